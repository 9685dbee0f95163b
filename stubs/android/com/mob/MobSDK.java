/*
 * Stand-in for MobSDK (the ShareSDK core). Sharing and sign-in are not part of this build, so
 * there is nothing to initialise; the calls are accepted and do nothing.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    /** The app passes null as the callback. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
