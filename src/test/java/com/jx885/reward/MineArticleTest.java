package com.jx885.reward;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jx885.library.R.id;
import com.jx885.reward.ui.mine.MineArticleActivity;
import com.jx885.reward.ui.mine.MineArticleNewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main job J25: my articles, and the screen that tells how to send one in. */
public class MineArticleTest extends AppTestBase {

    @Test
    public void sendAnArticleCopiesTheServiceWeixin() throws Exception {
        signIn();
        MineArticleActivity articles = launch(MineArticleActivity.class, new Intent());
        waitFor(() -> articles.findViewById(R.id.information_head_mine_send) != null);
        assertEquals(MineArticleNewActivity.class.getName(), MineTest.opens(articles, R.id.information_head_mine_send));

        MineArticleNewActivity send = launch(MineArticleNewActivity.class, new Intent());
        click(send.getWindow().getDecorView(), R.id.article_btn_kf);
        ClipboardManager clipboard = (ClipboardManager) send.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support_wx_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("微信号已复制", ((TextView) dialog.findViewById(id.lib_succ_title)).getText().toString());
        click(dialog, id.lib_succ_button);
        assertEquals("你没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
