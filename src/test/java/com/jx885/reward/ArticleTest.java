/*
 * Drives the main screen's article feed, the search screen and the article details screen against
 * the StubServer from AppTestBase, reading results from the PLRecyclerView adapter and from the
 * intents each screen starts. Because pages and shares arrive on other threads, every check polls
 * through waitFor, which idles the main looper between tries.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jx885.reward.http.JX885Action;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.ui.article.ArticleDetailsActivity;
import com.jx885.reward.ui.article.ArticleListFragment;
import com.jx885.reward.ui.article.ArticleSearchActivity;
import com.jx885.reward.ui.award.AWCreateActivity;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.view.DialogShare;
import com.pengl.PLRecyclerView.AbstractAdapter;
import com.pengl.PLRecyclerView.PLRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Content jobs J12-J14: the article feed, searching it, reading and sharing an article. */
public class ArticleTest extends AppTestBase {

    /**
     * get() returns the RecyclerView that PLRecyclerView wraps, whose adapter, layout manager and
     * view holders the helpers below need; the fragment's view must already exist or getView() is
     * null.
     */
    private static RecyclerView recycler(Fragment page) {
        return ((PLRecyclerView) page.getView().findViewById(R.id.recycler)).get();
    }

    private static String titleAt(AbstractAdapter<?, ?> list, int i) {
        return ((BeanInformation) list.get(i)).getTitle();
    }

    /**
     * Scrolling and idling first gets the row bound; findViewHolderForAdapterPosition returns null
     * for a row never laid out, and the click would then throw. The click goes to the row's
     * R.id.layout child, not to itemView.
     */
    private static void tapRow(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layout).performClick();
    }

    /** The text of the list's last row: its footer, or the state row. */
    private static String lastRowText(Fragment page) {
        // getItemCount also counts the trailing footer or state row, so the last adapter position
        // is that row.
        RecyclerView recycler = recycler(page);
        View row = recycler.getLayoutManager().findViewByPosition(recycler.getAdapter().getItemCount() - 1);
        // Null when that row isn't laid out or lacks tv_content, so waitFor keeps polling instead
        // of failing on an exception.
        TextView text = row == null ? null : row.findViewById(R.id.tv_content);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The feed test relies on the last row coming into view to fetch the next page: one call grows
     * the list from 15 to 19 rows.
     */
    private static void loadMore(RecyclerView recycler) {
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedPagesToItsEndRefreshesAndOpensRows() throws Exception {
        signIn();
        // turned: the pager takes its pages back from the fragment manager
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().recreate().get();
        Fragment daily = MainTest.tab(main).getChildFragmentManager().getFragments().get(0);
        AbstractAdapter<?, ?> list = MainTest.listOf(daily);
        waitFor(() -> list.getDataSize() == 15);
        // pinned articles first, then the newest
        assertEquals("做一张奖状送给拿证的学员", titleAt(list, 0));
        assertEquals("我的学员三个月拿证的经验", titleAt(list, 2));

        // 15 rows plus a second page of 4 gives 19; the next scroll finds nothing more, so the
        // footer shows the end text and the count stays at 19.
        loadMore(recycler(daily));
        waitFor(() -> list.getDataSize() == 19);
        loadMore(recycler(daily));
        waitFor(() -> "没有更多了".equals(lastRowText(daily)));
        assertEquals(19, list.getDataSize());

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_layout);
        // No swipe gesture is simulated: the private mListener is read by reflection and called
        // directly, after setRefreshing(true), so the wait can see the spinner stop and the list
        // fall back to 15 rows.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list.getDataSize() == 15 && !swipe.isRefreshing());

        // a pinned article with an in-app id opens that screen, any other its page
        tapRow(recycler(daily), 0);
        assertEquals(AWCreateActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Row 2 opens the details screen with a URL built from the server root, article id 201 and
        // jlid 1001.
        tapRow(recycler(daily), 2);
        Intent details = nextStarted(main);
        assertEquals(ArticleDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(server.getRoot() + "net/info/Wx_Newinfo_App.aspx?id=201&jlid=1001", details.getStringExtra("url"));
    }

    @Test
    public void searchByKeywordAndByTag() {
        ArticleSearchActivity search = Robolectric.buildActivity(ArticleSearchActivity.class, new Intent())
                .setup().recreate().get();
        // turned: the restored results are the only ones
        assertEquals(1, search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArticleListFragment).count());
        Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.layout_search_data);
        AbstractAdapter<?, ?> list = MainTest.listOf(results);
        waitFor(() -> list.getDataSize() == 15);
        EditText input = search.findViewById(R.id.search_input);
        View tags = search.findViewById(R.id.layout_tags);

        // an empty search is ignored
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(tags.isShown());

        input.setText("科目三");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A real query hides the tag grid at once, before results arrive; two of the 15 articles
        // match.
        assertFalse(tags.isShown());
        waitFor(() -> list.getDataSize() == 2);
        assertEquals("科目三直线行驶的方向盘控制", titleAt(list, 0));
        assertEquals("科目三夜间灯光模拟考试口诀", titleAt(list, 1));

        input.setText("摩托车");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting for the end text, not just for a size of 0, makes sure the empty answer has
        // actually been shown.
        waitFor(() -> "没有更多了".equals(lastRowText(results)));
        assertEquals(0, list.getDataSize());

        click(search.findViewById(R.id.mViewSearch), R.id.search_clean);
        assertTrue(tags.isShown());
        GridView grid = (GridView) tags;
        // the second tag: most shared first
        View tag = grid.getAdapter().getView(1, null, grid);
        // getView builds the tag view straight from the adapter, outside the grid's layout; its
        // button fills the input with the tag text and runs that search.
        tag.findViewById(R.id.tag_btn).performClick();
        assertEquals("转发最多", input.getText().toString());
        waitFor(() -> list.getDataSize() == 15);
        assertEquals("驾考新规：科目二项目调整说明", titleAt(list, 0));
        assertEquals("科目三夜间灯光模拟考试口诀", titleAt(list, 1));
    }

    @Test
    public void openAnArticleAndShareIt() throws Exception {
        signIn();
        BeanInformation article = JX885Action.getEssayInfo("112").getArticle();
        Intent intent = new Intent().putExtra("url", server.getRoot() + "net/info/Wx_Newinfo_App.aspx?id=112&jlid=1001")
                .putExtra("isShowShare", true).putExtra("information", article);
        ArticleDetailsActivity details = launch(ArticleDetailsActivity.class, intent);
        click(details.getWindow().getDecorView(), R.id.btn_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShare);
        // WeChat is installed before the chat target is tapped, so the WeChat SDK finds it when
        // the request is built.
        installWeChat();
        click(share.getWindow().getDecorView(), R.id.share_weixin_chat);
        assertFalse(share.isShowing());
        Intent toWeChat = weChatRequest(details);
        // Scene 0 is the chat scene (the friends target in AwardTest sends 1); the link shared is
        // the Wx_Newinfo page, not the Wx_Newinfo_App page the screen was opened with.
        assertEquals(0, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals(server.getRoot() + "net/info/Wx_Newinfo.aspx?id=112&jlid=1001",
                toWeChat.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("驾考新规：科目二项目调整说明", toWeChat.getStringExtra("_wxobject_title"));
        // Polling the server until the share count reads 1521 shows the share was reported;
        // BooleanSupplier can't throw checked exceptions, so they are wrapped.
        waitFor(() -> {
            try {
                return "1521".equals(JX885Action.getEssayInfo("112").getArticle().getFxcount());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

}
