/*
 * Stand-in for Getui's GTIntentService: the service whose callbacks receive push events. The push
 * service (see PushService) starts it with each event as extras; a transparent message ("payload")
 * reaches onReceiveMessageData, a registration ("clientid" alone) onReceiveClientId.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra("payload");
        if (payload != null) {
            GTTransmitMessage msg = new GTTransmitMessage();
            msg.setAppid(intent.getStringExtra("appid"));
            msg.setTaskId(intent.getStringExtra("taskid"));
            msg.setMessageId(intent.getStringExtra("messageid"));
            msg.setPayload(payload);
            msg.setPkgName(getPackageName());
            msg.setClientId(intent.getStringExtra("clientid"));
            onReceiveMessageData(this, msg);
        } else if (intent != null && intent.hasExtra("clientid")) {
            onReceiveClientId(this, intent.getStringExtra("clientid"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * This stub never calls onReceiveServicePid, onReceiveOnlineState, onReceiveCommandResult or
     * the two notification callbacks, unlike Getui's SDK, which calls each when its event occurs.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
