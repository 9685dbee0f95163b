/*
 * Drives library UI helpers through a plain Robolectric activity from screen(): the poster dialog,
 * the promotion dialog, the status bar helper, the one-player-per-resource audio helper and the
 * two title bars. The poster dialog fetches its image from server, writes the shown image into the
 * Poster share folder and hands that file's path to WeChat. putPoster uploads a known two-colour
 * image first, so pixel checks on the shared file can tell whether the image kept its left and
 * right halves. NATIVE graphics mode gives bitmaps real pixels, which those colour checks need.
 */
package com.jx885.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jx885.library.dialog.DialogSharePoster;
import com.jx885.library.dialog.TuiGuangDialog;
import com.jx885.library.interfaceA.TuiGuangListener;
import com.jx885.library.util.MyStatusBarUtils;
import com.jx885.library.util.UtilInstanceAudio;
import com.jx885.library.view.customView.SimpleTitle;
import com.jx885.library.view.customView.TitleBarLeft;
import com.jx885.library.util.WXShareUtils;
import com.jx885.reward.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The library's Kotlin parts (modules C1-C6), as a screen of the app would use them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPartsTest extends AppTestBase {

    /**
     * Each call builds a fresh activity through its lifecycle up to resume, so a test that
     * finishes one screen leaves the next screen untouched.
     */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Stores a poster on the stand-in server: its left half red, its right half blue. */
    private static String putPoster(String key) throws Exception {
        // The image is 720 by 720 with the colour split at x = 360, so samples taken a quarter and
        // three quarters across (180 and 540 at this size) fall well inside the red and blue
        // halves at any width.
        Bitmap poster = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.RED);
        for (int y = 0; y < 720; y++) {
            for (int x = 360; x < 720; x++) {
                poster.setPixel(x, y, Color.BLUE);
            }
        }
        // PNG is lossless, so the 100 is ignored and the colours reach the server unchanged.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image goes up by HTTP PUT under key; the 200 check stops the test here if the upload
        // failed, rather than later as a poster that never appears.
        HttpURLConnection put = (HttpURLConnection) new URL(server.getRoot() + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, put.getResponseCode());
        return server.getRoot() + key;
    }

    @Test
    public void posterDialogSharesTheShownPosterToMoments() throws Exception {
        installWeChat();
        Activity screen = screen();
        // The last argument is the file name of the shared copy, as the check on p1.jpg inside the
        // Poster folder shows.
        DialogSharePoster dialog = new DialogSharePoster(screen, putPoster("posters/p1.png"), "p1.jpg");
        AtomicInteger clicks = new AtomicInteger();
        // The listener counts share clicks; the single tap on poster_share below must raise it to
        // exactly 1.
        dialog.setOnClickListener(clicks::incrementAndGet);
        dialog.show();
        ImageView poster = dialog.findViewById(R.id.poster_poster);
        // The poster loads asynchronously, so the test waits until the view holds a drawable;
        // idling the main looper then runs any work posted before the tap.
        waitFor(() -> poster.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping share writes the image to disk and sends it on; the checks below read that file
        // back.
        click(dialog.getWindow().getDecorView(), R.id.poster_share);
        File shared = new File(WXShareUtils.getFileDir(screen, "Poster"), "p1.jpg");
        assertTrue(shared.exists());
        Bitmap file = BitmapFactory.decodeFile(shared.getPath());
        // The file has the image view's width, so what is shared is the image as the view shows
        // it.
        assertEquals(poster.getWidth(), file.getWidth());
        // Both samples come from the middle row; with a 720-wide file they land at x = 180 and x =
        // 540. The loose bounds (above 200, below 60) leave room for JPEG and scaling shifts.
        int left = file.getPixel(file.getWidth() / 4, file.getHeight() / 2);
        int right = file.getPixel(file.getWidth() * 3 / 4, file.getHeight() / 2);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 60);
        // The request to WeChat names scene 1 and the exact path of the file written above.
        Intent toWeChat = weChatRequest(screen);
        assertEquals(1, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(shared.getPath(), toWeChat.getStringExtra("_wximageobject_imagePath"));
        assertEquals(1, clicks.get());
        click(dialog.getWindow().getDecorView(), R.id.poster_cancel);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promotionDialogReportsEachChoice() {
        StringBuilder chosen = new StringBuilder();
        // The listener appends one word per callback, so the final string shows both which methods
        // ran and in what order.
        TuiGuangListener listener = new TuiGuangListener() {
            @Override
            public void nextTimeClick() {
                chosen.append("next;");
            }

            @Override
            public void gotoBazaarClick() {
                chosen.append("market;");
            }
        };
        // Each button gets a new dialog, because a tap closes its dialog; the expected
        // "next;market;" proves each button calls its own method once.
        for (int button : new int[]{R.id.nextTime, R.id.gotoBazaar}) {
            TuiGuangDialog dialog = new TuiGuangDialog(screen());
            dialog.setOnNextTimeClickListener(listener);
            dialog.show();
            click(dialog.getWindow().getDecorView(), button);
            assertFalse(dialog.isShowing());
        }
        assertEquals("next;market;", chosen.toString());
    }

    @Test
    public void statusBarTakesColourIconContrastAndTransparency() {
        Window window = screen().getWindow();
        MyStatusBarUtils bar = new MyStatusBarUtils();
        // White is a light colour, so the helper sets LIGHT_STATUS_BAR, which gives dark icons.
        bar.setColor(window, Color.WHITE);
        assertEquals(Color.WHITE, window.getStatusBarColor());
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // A dark blue, rgb(20, 30, 90), leaves the visibility at exactly LAYOUT_STABLE, so the
        // light flag is cleared rather than kept from the white call.
        bar.setColor(window, Color.rgb(20, 30, 90));
        assertEquals(Color.rgb(20, 30, 90), window.getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, window.getDecorView().getSystemUiVisibility());
        // Transparent adds LAYOUT_FULLSCREEN to LAYOUT_STABLE, letting content draw under the
        // status bar.
        bar.setTransparent(window);
        assertEquals(Color.TRANSPARENT, window.getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                window.getDecorView().getSystemUiVisibility());
    }

    @Test
    public void soundPlaysThenPausesOnTheNextCall() {
        Activity screen = screen();
        // The device's player: every sound lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AtomicReference<MediaPlayer> created = new AtomicReference<>();
        // Each MediaPlayer is captured as it is created, so the test can keep the first player and
        // tell whether a later call made a new one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(player));
        // The same resource is played three times: it plays, the second call pauses it, and the
        // third resumes it, all on the one captured player.
        UtilInstanceAudio.play(screen, com.jx885.reward.R.raw.cash_recived);
        MediaPlayer player = created.get();
        assertTrue(player.isPlaying());
        UtilInstanceAudio.play(screen, com.jx885.reward.R.raw.cash_recived);
        assertFalse(player.isPlaying());
        UtilInstanceAudio.play(screen, com.jx885.reward.R.raw.cash_recived);
        assertTrue(player.isPlaying());
        // another resource gets a player of its own
        UtilInstanceAudio.play(screen, android.R.raw.loaderror);
        // created now holds the newer player, built from the other resource's id.
        assertTrue(created.get() != player);
        assertEquals(android.R.raw.loaderror, shadowOf(created.get()).getSourceResId());
        assertTrue(created.get().isPlaying());
        // The helper's players are freed at the end of the test.
        UtilInstanceAudio.release();
    }

    @Test
    public void titleBarsShowTitleAndColourAndGoBack() {
        Activity screen = screen();
        // The attributes are built as a layout would supply them: a literal title and a colour
        // resource reference, which resolves to black.
        SimpleTitle simple = new SimpleTitle(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "我的奖状").addAttribute(R.attr.title_color, "@color/black").build());
        TextView simpleText = simple.findViewById(R.id.simpleTitleText);
        assertEquals("我的奖状", simpleText.getText().toString());
        assertEquals(Color.BLACK, simpleText.getCurrentTextColor());
        simple.setTitle("新标题");
        assertEquals("新标题", simpleText.getText().toString());
        // With no back listener set, the back button finishes the hosting activity.
        simple.findViewById(R.id.simpleTitleBack).performClick();
        assertTrue(screen.isFinishing());

        Activity other = screen();
        // This bar takes its colour as a hex literal; "#ff112233" reads back as the int
        // 0xff112233.
        TitleBarLeft left = new TitleBarLeft(other, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.TitleBar_titleText, "设置").addAttribute(R.attr.TitleBar_titleColor, "#ff112233")
                .build());
        TextView leftText = left.findViewById(R.id.viewTitleBar_title);
        ImageView back = left.findViewById(R.id.viewTitleBar_backImg);
        assertEquals("设置", leftText.getText().toString());
        assertEquals(0xff112233, leftText.getCurrentTextColor());
        // setColor tints both the title text and the back arrow's image tint list.
        left.setColor(Color.GREEN);
        assertEquals(Color.GREEN, leftText.getCurrentTextColor());
        assertEquals(Color.GREEN, back.getImageTintList().getDefaultColor());
        AtomicInteger backs = new AtomicInteger();
        // Once a back listener is set on the simple title, its back click reaches that listener,
        // so the counter becomes 1.
        simple.setBackListener(v -> backs.incrementAndGet());
        simple.findViewById(R.id.simpleTitleBack).performClick();
        assertEquals(1, backs.get());
        back.performClick();
        assertTrue(other.isFinishing());
    }
}
