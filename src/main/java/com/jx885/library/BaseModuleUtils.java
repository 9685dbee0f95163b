/*
 * Which app the shared modules run in. This build is the coach app ("jpcyjl"); the driving-test
 * proxy variants (jk, axjk, lrjk) are off.
 */
package com.jx885.library;

public class BaseModuleUtils {

    public static String getAppId() {
        return "jpcyjl";
    }

    public static boolean isJpcyjl() {
        return true;
    }

    public static boolean isJkProxy() {
        return false;
    }

    public static boolean isAxjkProxy() {
        return false;
    }

    public static boolean isLrjkProxy() {
        return false;
    }
}
