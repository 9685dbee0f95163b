/*
 * Stand-in for Getui's PushService (the app declares a subclass). There is no push connection to
 * run, so the service does nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
