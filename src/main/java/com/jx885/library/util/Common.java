/*
 * Shared helpers: sizes, text and money formats, status bar, soft keyboard, app and device facts.
 */
package com.jx885.library.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.jx885.library.BaseApp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public final class Common {

    private static final String WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final Random RANDOM = new Random();

    /**
     * dp times screen density, rounded: 8 dp at density 2.75 gives 22 pixels.
     */
    public static int getPixels(int dp) {
        return Math.round(dp * BaseApp.getContext().getResources().getDisplayMetrics().density);
    }

    public static String doNullStr(String s) {
        return s == null ? "" : s;
    }

    public static double string2double(String s) {
        try {
            // Null, blank or non-numeric text returns 0, since the failure from trim or parsing is
            // caught. "  3.5 " gives 3.5.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** At most two decimals, none when whole: 12.5 -> "12.5", 3.0 -> "3". */
    public static String double2string(double d) {
        // Rounds half-up to two decimals first, then "#.##" drops trailing zeros: 2.345 gives
        // 2.35. The decimal separator follows the default locale.
        return new DecimalFormat("#.##").format(BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP));
    }

    /** Always two decimals: 12.5 -> "12.50". */
    public static String double2Money(double d) {
        // toPlainString avoids scientific notation: 1.0E7 gives "10000000.00".
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static void setTransStatusBar(Activity activity) {
        new MyStatusBarUtils().setTransparent(activity);
    }

    public static void setTransStatusBar(Activity activity, View statusBarSpacer) {
        setTransStatusBar(activity);
        if (statusBarSpacer != null) {
            // The spacer's layout params must already exist. Its height becomes the status bar
            // height, so content laid out under a transparent bar isn't covered.
            statusBarSpacer.getLayoutParams().height = getStatusBarHeight();
        }
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        new MyStatusBarUtils().setColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static int getStatusBarHeight() {
        return new MyStatusBarUtils().getHeight(BaseApp.getContext());
    }

    public static boolean isCompatible(int apiLevel) {
        // isCompatible(23) is true on API level 23 and above.
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static String getWeixinAppId() {
        return WEIXIN_APP_ID;
    }

    public static boolean isWeixinInstalled() {
        try {
            // Installed means the package manager knows the package. NameNotFoundException means
            // it is absent.
            BaseApp.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shakeView(View view) {
        TranslateAnimation shake = new TranslateAnimation(0, getPixels(8), 0, 0);
        // The view moves up to 8 dp sideways, and CycleInterpolator(4) repeats that motion four
        // times within the 500 ms.
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setDuration(500);
        view.startAnimation(shake);
    }

    /** A string of random digits, e.g. for file names. */
    public static String getRandom(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is a digit from 0 to 9, so the result may start with 0. A length of 0
            // or less gives "".
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A random int from min to max, both included. */
    public static int getRandom(int min, int max) {
        // For (3, 5), nextInt(3) gives 0 to 2, so the result is 3 to 5. Equal or reversed bounds
        // return min.
        return max <= min ? min : min + RANDOM.nextInt(max - min + 1);
    }

    /** A mainland mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNO(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static int thisVersionCode() {
        PackageInfo info = packageInfo();
        // Unreadable package info gives 0 here and "" from thisVersion.
        return info == null ? 0 : info.versionCode;
    }

    public static String thisVersion() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo() {
        try {
            return BaseApp.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether a membership that runs until the given date ("yyyy-MM-dd", time optional) has ended; a
     * date that can't be read counts as ended.
     */
    public static boolean isMemberOverdue(String date) {
        if (TextUtils.isEmpty(date)) {
            return true;
        }
        // More than 10 characters means a time part is present. Exactly 10 characters means a date
        // alone.
        String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            Date end = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
            if (pattern.length() == 10) {
                // A date with no time ends at the start of the next day, so the whole given day
                // still counts as valid.
                end = new Date(end.getTime() + 24L * 3600 * 1000);
            }
            // Overdue once the current time reaches or passes the end.
            return !new Date().before(end);
        } catch (ParseException e) {
            return true;
        }
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to use, so nothing happens.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Focuses the view and opens the keyboard on it; may be called from any thread. */
    public static void showSoftInputFromWindow(View view) {
        view.post(() -> {
            // The view is made focusable before requestFocus, because requestFocus fails on a view
            // that can't take focus.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        });
    }

    /** Lets a field open the system keyboard, or keeps it closed while the field keeps its cursor. */
    public static void setEditTextShowSoftInput(EditText editText, boolean show) {
        editText.setShowSoftInputOnFocus(show);
        // Hiding right away also closes a keyboard that is already open for this field.
        if (!show) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void disableShowSoftInput(EditText editText) {
        setEditTextShowSoftInput(editText, false);
    }

    public static void copyFileToFile(String from, String to) {
        // The target file is overwritten. Failures are only logged, so the caller gets no signal
        // either way.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            NLog.e("Common", "copy " + from + " failed: " + e);
        }
    }

    public static boolean checkPermission_STORAGE() {
        // Every permission in the list must be granted; one missing returns false. An empty list
        // returns true.
        for (String permission : PermissionHelper._STORAGE) {
            if (ContextCompat.checkSelfPermission(BaseApp.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean CheckNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getPackageName() {
        return BaseApp.getContext().getPackageName();
    }

    public static void openApplicationMarket(Context context) {
        // A market: link for the context's own package. NEW_TASK lets a context that isn't an
        // Activity start it. With no market app installed, a toast is shown instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UtilToast.show("没有找到应用市场");
        }
    }

    /** Whether the app's task is not the one in front. */
    public static boolean isApplicationBroughtToBackgroundByTask(String packageName) {
        ActivityManager am = (ActivityManager) BaseApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the front task is checked. No task, or no top activity, counts as being in the
        // background.
        return tasks.isEmpty() || tasks.get(0).topActivity == null
                || !packageName.equals(tasks.get(0).topActivity.getPackageName());
    }

    public static Uri resourceIdToUri(int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + resId);
    }

    /** A file size for people: 1536 -> "1.5KB". */
    public static String convertSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes;
        int i = -1;
        // i starts at -1, so the first division lands on KB. Division stops at GB: 1048576 bytes
        // goes to 1024 (KB), then 1 (MB), giving "1MB".
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return new DecimalFormat("#.#").format(size) + units[i];
    }
}
