/*
 * Stand-in for Getui's PushManager, a plain stand-in of the push service's entry. initialize starts the
 * push service that the app declares in its manifest (its subclass of PushService), which hands on what a
 * run or test gives it (see PushService). There is no Getui server here: silent time and feedback
 * reports have nowhere to go, and the calls that report a result return false.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String service = declared(context, PushService.class);
        if (service != null) {
            context.startService(new Intent().setClassName(context, service));
        }
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** The service that the app's manifest declares and that extends the given class, or null. */
    static String declared(Context context, Class<?> base) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo s : services == null ? new ServiceInfo[0] : services) {
                if (base.isAssignableFrom(Class.forName(s.name, false, context.getClassLoader()))) {
                    return s.name;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return null;
        }
        return null;
    }
}
