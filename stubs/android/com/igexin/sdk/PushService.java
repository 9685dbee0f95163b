/*
 * Stand-in for Getui's PushService, a plain stand-in of the push connection (the app declares a
 * subclass in its manifest). There is no Getui server here: a run or test plays it by starting this
 * service with what the server hands the device, as extras: "clientid" when the device is registered,
 * or a transparent message ("payload" bytes, with "appid", "taskid", "messageid"). The service hands
 * each on to the app's GTIntentService, the one its manifest declares, as the push service does.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String receiver = PushManager.declared(this, GTIntentService.class);
        if (receiver != null && intent != null && intent.getExtras() != null) {
            startService(new Intent().setClassName(this, receiver).putExtras(intent.getExtras()));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
