/*
 * Stand-in for Umeng's analytics set-up (the served SDK's obfuscated classes fail the JVM's
 * bytecode verifier under Robolectric). Analytics is an outside service that is not rebuilt: set-up
 * does nothing here.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
