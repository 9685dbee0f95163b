/*
 * Drives a scripted first launch of the app under Robolectric and writes a numbered PNG of each
 * screen it reaches. The test starts a local StubServer and points the stored server root at it.
 * It then builds the launcher activity, confirms the privacy dialog if one is showing, and grants
 * whatever permissions were last requested. After that it follows the activity intents each screen
 * starts, for ten one-second rounds. Every capture goes through save, which shares the shot
 * counter, so file names keep the order of capture.
 */
package com.jx885.reward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the stand-in server, boots the app and its launcher activity
 * under Robolectric as a user's first start, agrees to the privacy terms and allows storage, lets
 * the launch run and saves a PNG of each screen it reaches under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The start.out system property chooses the parent directory and defaults to target, so files
     * land in a start folder beneath it.
     */
    private final File out = new File(System.getProperty("start.out", "target"), "start");
    /**
     * save pre-increments this, so the first file is numbered 01 and names sort in capture order.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; getRoot then gives the address the app has to
        // use.
        StubServer server = StubServer.start(0);
        // This must run before the splash is built, or its first requests would go to the
        // configured root instead of this server.
        BaseDefaultPreferences.setServerRoot(server.getRoot());
        out.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jx885.reward", "com.jx885.reward.ui.main.SplashActivity");
        // The class comes from the launch intent's own component, and that same intent is handed
        // to the activity; setup runs create through resume and makes the window visible.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is actually showing is captured and confirmed; when none appears, the
        // flow goes on straight to permissions.
        if (dialog != null && dialog.isShowing()) {
            save(activity, dialog, "privacy");
            dialog.findViewById(R.id.btn_save).performClick();
        }
        // The user reads the permission request for a moment while the first answers arrive.
        for (int i = 0; i < 5; i++) {
            // The real sleep gives background network threads time to reply, and idling the main
            // looper then runs the callbacks they posted; five rounds take about 1.5 s.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // There is one result per requested permission, in the same order; two requested
            // permissions give an array of two PERMISSION_GRANTED values.
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Granting at the application shadow as well makes later permission checks agree with
            // the result passed to the activity.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, null, "splash");
        // Each screen that the previous one opens is started in turn, as the system would.
        for (int i = 0; i < 10; i++) {
            // Moves the main looper's clock on by one second per round, so delayed posted work can
            // run and start the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only explicit intents can be built here; a round with no usable intent still counts
            // toward the ten.
            if (next == null || next.getComponent() == null) {
                continue;
            }
            // Replacing activity makes the next round look for intents started by this new screen;
            // the previous screen is left as it is.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            save(activity, null, activity.getClass().getSimpleName());
        }
        server.stop();
    }

    private void save(Activity activity, Dialog dialog, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a view with zero width or height would
        // make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View panel = dialog.getWindow().getDecorView();
            // An alpha of 120 out of 255 darkens the screen behind the dialog panel, which is
            // drawn after it.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Centres the panel: a root 720 px wide and a panel 600 px wide shift it 60 px to the
            // right.
            canvas.translate((root.getWidth() - panel.getWidth()) / 2f, (root.getHeight() - panel.getHeight()) / 2f);
            panel.draw(canvas);
        }
        // The third capture, named splash, is written as 03-splash.png.
        File file = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + file);
    }
}
