package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.jx885.module.certificate.R;
import com.jx885.module.certificate.entrynotice.ENCreateActivity;
import com.jx885.module.certificate.entrynotice.ENShareActivity;
import com.jx885.module.certificate.model.BeanENPhoto;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Module jobs A1-A6: entry notices and diplomas, made, listed, shared and deleted. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CertificateTest extends AppTestBase {

    private static void setText(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        signIn();
        T screen = launch(cls, new Intent());
        allowPermissions(screen);
        androidx.recyclerview.widget.RecyclerView pager = screen.findViewById(R.id.mViewPager);
        waitFor(() -> pager.getAdapter().getItemCount() > 0);
        return screen;
    }

    /** The next screen that the screen starts (the permission request it started before is passed over). */
    private static Intent screenStarted(Activity screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            next[0] = nextStarted(screen);
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    @Test
    public void createEntryNotice() throws Exception {
        ENCreateActivity create = open(ENCreateActivity.class);
        setText(create, R.id.et_input_name, "李小明");
        long t = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > t);
        click(create.getWindow().getDecorView(), R.id.btn_bottom_create);
        Intent share = screenStarted(create);
        assertEquals(ENShareActivity.class.getName(), share.getComponent().getClassName());
        BeanENPhoto bean = ((ArrayList<BeanENPhoto>) share.getSerializableExtra("datas")).get(0);
        assertEquals("李小明", bean.getStudentName());
        System.out.println(bean.getOssUrl());
        java.io.InputStream in = new java.net.URL(bean.getOssUrl()).openStream();
        Bitmap b = BitmapFactory.decodeStream(in);
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/en.png"));
    }
}
