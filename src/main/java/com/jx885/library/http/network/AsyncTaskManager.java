/*
 * Runs requests on worker threads and hands their results back on the main thread.
 */
package com.jx885.library.http.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jx885.library.util.NLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskManager {

    /**
     * One shared instance. getInstance returns it for any context.
     */
    private static final AsyncTaskManager sInstance = new AsyncTaskManager();
    /**
     * Cached pool: each request gets an idle thread or a new one, so requests run in parallel and
     * may finish in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AsyncTaskManager getInstance(Context context) {
        return sInstance;
    }

    public void request(final int requestCode, final OnDataListener listener) {
        executor.execute(() -> {
            try {
                // doInBackground runs on the worker thread. Its return value becomes the success
                // result.
                final Object result = listener.doInBackground(requestCode, null);
                // Results and failures are posted to the main looper, so listener callbacks can
                // touch views.
                handler.post(() -> listener.onSuccess(requestCode, result));
            } catch (HttpException e) {
                // An HttpException keeps its own error type and user message.
                handler.post(() -> listener.onFailure(requestCode, e.getType(), e.getMessage()));
            } catch (Exception e) {
                NLog.e("AsyncTaskManager", Log.getStackTraceString(e));
                // Any other exception is logged with its stack trace and reported as
                // HttpUtils.ERR_DATA with a null message.
                handler.post(() -> listener.onFailure(requestCode, HttpUtils.ERR_DATA, null));
            }
        });
    }
}
