/*
 * Robolectric tests for the my-articles list and the screen that explains how to send an article,
 * run against the shared test `server`. The helpers reach through the PLRecyclerView to its inner
 * RecyclerView and adapter, and `row` lays a position out before reading it. Loading is
 * asynchronous, so every check on loaded data polls with `waitFor`. Each test except the
 * refused-list one signs in first.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jx885.library.R.id;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.ui.article.ArticleDetailsActivity;
import com.jx885.reward.ui.mine.MineArticleActivity;
import com.jx885.reward.ui.mine.MineArticleNewActivity;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.PLRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main job J25: my articles, their review states and pages, and the screen that tells how to send one in. */
public class MineArticleTest extends AppTestBase {

    private static RecyclerView recycler(MineArticleActivity screen) {
        // PLRecyclerView wraps a plain RecyclerView that `get()` returns; the cast assumes the
        // layout id holds a PLRecyclerView.
        return ((PLRecyclerView) screen.findViewById(R.id.mRecyclerView)).get();
    }

    private static AbstractAdapter<?, ?> list(MineArticleActivity screen) {
        // AbstractAdapter gives `getDataSize` (articles only) and `get`, which the tests index
        // from 1 for the first article, matching `row`.
        return (AbstractAdapter<?, ?>) recycler(screen).getAdapter();
    }

    /** The row at the adapter position (the header is row 0), scrolled into view. */
    private static View row(MineArticleActivity screen, int position) {
        recycler(screen).scrollToPosition(position);
        // Idling the main looper runs the layout pass; without it the holder for a position just
        // scrolled to is not built yet.
        shadowOf(Looper.getMainLooper()).idle();
        // `findViewHolderForAdapterPosition` returns null for a position that is not laid out, so
        // this throws rather than returning a stale row.
        return recycler(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEachReviewStateAndOpensAnArticle() throws Exception {
        signIn();
        MineArticleActivity screen = launch(MineArticleActivity.class, new Intent());
        // Fifteen is one full first page; the next test relies on that to trigger paging.
        waitFor(() -> list(screen).getDataSize() == 15);
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.information_head_mine_reply).getVisibility());

        View approved = row(screen, 1);
        assertEquals("我的学员三个月拿证的经验", text(approved, R.id.info_title));
        // An approved article shows an empty status and, below, its visible read and reward
        // counts.
        assertEquals("", text(approved, R.id.info_status));
        assertEquals(View.VISIBLE, approved.findViewById(R.id.info_count_layout).getVisibility());
        assertEquals("阅读 356", text(approved, R.id.info_count_review));
        assertEquals("赏金 16元", text(approved, R.id.info_count_share));

        View inReview = row(screen, 2);
        assertEquals("审核中", text(inReview, R.id.info_status));
        // INVISIBLE, not GONE, so rows keep the same height whatever their state.
        assertEquals(View.INVISIBLE, inReview.findViewById(R.id.info_count_layout).getVisibility());

        View refused = row(screen, 3);
        assertEquals("未通过：内容与驾培无关", text(refused, R.id.info_status));
        // The refusal text is drawn in the theme's red, compared as the resolved colour int.
        assertEquals(screen.getResources().getColor(R.color.colorRed), ((TextView) refused.findViewById(R.id.info_status)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, refused.findViewById(R.id.info_count_layout).getVisibility());

        refused.findViewById(R.id.layout).performClick();
        Intent details = nextStarted(screen);
        assertEquals(ArticleDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details URL is built on the current server root, so it follows whatever
        // `server.getRoot()` returns.
        assertEquals(server.getRoot() + "net/info/Wx_Newinfo_App.aspx?id=203&jlid=1001", details.getStringExtra("url"));
        assertEquals("未通过", details.getStringExtra("shareTitle"));
    }

    @Test
    public void listLoadsTheNextPageAtItsEndAndRefreshesFromTheFirst() throws Exception {
        signIn();
        MineArticleActivity screen = launch(MineArticleActivity.class, new Intent());
        AbstractAdapter<?, ?> list = list(screen);
        waitFor(() -> list.getDataSize() == 15);

        // a full page asks for the next one once its end shows
        row(screen, list.getItemCount() - 1);
        // The second page holds one article, so the total grows from 15 to 16.
        waitFor(() -> list.getDataSize() == 16);
        assertEquals("练车时间怎么排最合理", ((BeanInformation) list.get(16)).getTitle());

        // In this layout the SwipeRefreshLayout is the direct parent of the inner RecyclerView.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) recycler(screen).getParent();
        // The refresh listener is read from the library's private field and called directly,
        // standing in for a pull-down gesture; a rename of that field inside androidx would break
        // this.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh reloads page one and replaces the list, so the size drops back to 15 rather
        // than growing.
        waitFor(() -> list.getDataSize() == 15);
        assertEquals("我的学员三个月拿证的经验", ((BeanInformation) list.get(1)).getTitle());
    }

    @Test
    public void aListTheServerRefusesLeavesThePromptToWriteOne() {
        // No sign-in here, so the list request is refused and the empty state stays.
        MineArticleActivity screen = launch(MineArticleActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.information_head_mine_reply) != null);
        assertEquals(0, list(screen).getDataSize());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.information_head_mine_reply).getVisibility());
    }

    @Test
    public void sendAnArticleCopiesTheServiceWeixin() throws Exception {
        signIn();
        MineArticleActivity articles = launch(MineArticleActivity.class, new Intent());
        waitFor(() -> articles.findViewById(R.id.information_head_mine_send) != null);
        // Only the started intent is checked; the new screen is then launched on its own below.
        assertEquals(MineArticleNewActivity.class.getName(), MineTest.opens(articles, R.id.information_head_mine_send));

        MineArticleNewActivity send = launch(MineArticleNewActivity.class, new Intent());
        click(send.getWindow().getDecorView(), R.id.article_btn_kf);
        ClipboardManager clipboard = (ClipboardManager) send.getSystemService(Context.CLIPBOARD_SERVICE);
        // The service WeChat id goes to the clipboard before any dialog is confirmed.
        assertEquals("support_wx_01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("微信号已复制", ((TextView) dialog.findViewById(id.lib_succ_title)).getText().toString());
        // Confirming tries to open WeChat, which the test device does not have, so the fallback
        // toast appears.
        click(dialog, id.lib_succ_button);
        assertEquals("你没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
