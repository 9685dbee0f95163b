/*
 * Declares one callback that takes any number of untyped arguments, in an order the two sides
 * agree on.
 */
package com.jx885.library.util;

public interface ICallBack {
    void onCallBack(Object... objs);
}
