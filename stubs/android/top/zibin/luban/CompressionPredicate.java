/*
 * Stand-in for Luban's CompressionPredicate: apply(path) false keeps that file as it is.
 */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
