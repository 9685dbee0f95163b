/*
 * Base of the app's fragments: the same request / onSuccess / onFailure cycle as BaseActivity.
 */
package com.jx885.library.view;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.UtilToast;

public class BaseFragment extends Fragment implements OnDataListener {

    /**
     * Null until the first onAttach and never cleared afterwards; request needs it set.
     */
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void request(int requestCode) {
        // The fragment is the listener, so the result comes back to its own overrides, told apart
        // by requestCode.
        AsyncTaskManager.getInstance(mContext).request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int errType, Object result) {
        // The dialog can only be closed once a context is known; the toast is shown either way.
        if (mContext != null) {
            PLDialogLoad.dismiss(mContext);
        }
        UtilToast.show(HttpUtils.getFailureDesc(errType, result));
    }
}
