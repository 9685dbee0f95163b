/*
 * Stand-in for Umeng's analytics agent: an outside service that is not rebuilt; it sends nothing.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String userId) {
    }
}
