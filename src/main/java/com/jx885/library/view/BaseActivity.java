/*
 * Base of the app's screens. Subclasses set their content view before super.onCreate, which then
 * calls initView. request(code) runs doInBackground(code) on a worker thread and hands its result
 * to onSuccess, or its failure to onFailure, on the main thread; the default onFailure closes the
 * loading spinner and tells the user what went wrong. permission(...) asks for runtime permissions
 * and always answers through getPermissionCallback. Screens hear BaseDataSynEvents through
 * onMessageEventPosting; event 1000 (signed out) closes them.
 */
package com.jx885.library.view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.AsyncTaskManager;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.http.network.OnDataListener;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.UtilToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements OnDataListener {

    /**
     * Set to this in onCreate, for subclasses that need an Activity reference.
     */
    protected Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registration succeeds for every subclass because this class declares a @Subscribe
        // method; an EventBus subscriber without one would throw here.
        EventBus.getDefault().register(this);
        // Runs last, with mContext set and the screen already subscribed; subclasses override it
        // to find and fill their views.
        initView();
    }

    public void initView() {
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed before super.onDestroy so no event reaches a destroyed screen; any loading
        // dialog still open is closed with it.
        EventBus.getDefault().unregister(this);
        PLDialogLoad.dismiss(this);
        super.onDestroy();
    }

    public void setDisplayHomeAsUpEnabled() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void request(int requestCode) {
        // This activity is the listener, so the result comes back to its own doInBackground,
        // onSuccess and onFailure overrides, told apart by requestCode.
        AsyncTaskManager.getInstance(this).request(requestCode, this);
    }

    @Override
    public Object doInBackground(int requestCode, String param) throws HttpException {
        // The default does no work and returns null; subclasses switch on requestCode.
        return null;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    @Override
    public void onFailure(int requestCode, int errType, Object result) {
        PLDialogLoad.dismiss(this);
        UtilToast.show(HttpUtils.getFailureDesc(errType, result));
    }

    public void permission(String... permissions) {
        permission(0, permissions);
    }

    /**
     * Stops at the first permission not yet granted and asks for the whole array; the answer
     * arrives through onRequestPermissionsResult. Example: CAMERA granted, STORAGE not, so both
     * are requested. If all are granted, or none are passed, the callback fires at once with true.
     */
    public void permission(int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        getPermissionCallback(requestCode, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false on an empty result array, which is what a cancelled request delivers, so
        // cancelling counts as denied. Example: [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        getPermissionCallback(requestCode, granted);
    }

    /**
     * Subclasses override this to act on the answer; it is called the same way whether the system
     * was asked or not.
     */
    public void getPermissionCallback(int requestCode, boolean granted) {
    }

    /**
     * MAIN mode means finish runs on the main thread even when the event is posted from a worker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventPosting(BaseDataSynEvent event) {
        if (event.getEventId() == 1000) {
            finish();
        }
    }
}
