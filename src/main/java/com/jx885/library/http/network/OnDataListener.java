package com.jx885.library.http.network;

/**
 * A request run by AsyncTaskManager: doInBackground on a worker thread, then onSuccess with its
 * result or onFailure with the failure type and message, on the main thread.
 */
public interface OnDataListener {

    Object doInBackground(int requestCode, String param) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int errType, Object result);
}
