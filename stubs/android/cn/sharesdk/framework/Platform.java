/*
 * Stand-in for ShareSDK's Platform. Sharing and sign-in are not available in this build: share()
 * writes what it was asked to share to the log (tag "ShareSDK"), and share() and showUser() report
 * onError(platform, action, Throwable("... not available")) on the main thread to the listener set
 * with setPlatformActionListener. Wechat signs in from a setting instead (see Wechat).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {
    /** Share type of a web page link. */
    public static final int SHARE_WEBPAGE = 4;

    // Action codes passed to the listener.
    public static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", name + " share type " + params.shareType + ": " + params.title + " | " + params.text
                + " | " + params.url + " | " + params.imageUrl);
        reportNotAvailable(ACTION_SHARE, "sharing");
    }

    public void showUser(String account) {
        reportNotAvailable(ACTION_USER_INFOR, "sign-in");
    }

    /** Reports the user now in getDb() to the listener, as a completed sign-in. */
    protected void reportUser() {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(() -> l.onComplete(this, ACTION_USER_INFOR, new HashMap<>()));
    }

    private void reportNotAvailable(final int action, String what) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        final Throwable error = new Throwable(name + " " + what + " is not available");
        new Handler(Looper.getMainLooper()).post(() -> l.onError(this, action, error));
    }

    public static class ShareParams {
        private int shareType;
        private String title;
        private String text;
        private String imageUrl;
        private String url;
        private String[] customFlag;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCustomFlag(String[] customFlag) {
            this.customFlag = customFlag;
        }
    }
}
