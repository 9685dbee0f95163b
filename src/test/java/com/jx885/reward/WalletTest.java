/*
 * Exercises the wallet screens end to end against the test server. It covers balance and earnings
 * display, the withdrawal channel dialog and forms, refusals by the server, tip history paging,
 * the leaderboard, the account log, preset tip amounts and the received-tip screen. Each test
 * starts signed in and with the dictionary parameters loaded. Helpers read views by id from an
 * activity's decor view or the latest dialog, and take activities the app started from its
 * application context. The list helpers idle the main looper and scroll rows into view before
 * reading them, so assertions see bound rows.
 */
package com.jx885.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jx885.library.dialog.PLDialogSucc;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.model.BeanRewardHistory;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.main.MainActivity;
import com.jx885.reward.ui.wallet.RewardHistoryActivity;
import com.jx885.reward.ui.wallet.RewardRankActivity;
import com.jx885.reward.ui.wallet.RewardReceiverTipsActivity;
import com.jx885.reward.ui.wallet.RewardSettingMoneyActivity;
import com.jx885.reward.ui.wallet.WalletActivity;
import com.jx885.reward.ui.wallet.WalletExchangeActivity;
import com.jx885.reward.ui.wallet.WalletExchangeHistoryActivity;
import com.pengl.PLRecyclerView.PLRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** Main jobs J14-J19, J42 and the tip screen of J39: the wallet, withdrawals, tips, leaderboard, log. */
public class WalletTest extends AppTestBase {

    /** The seed coach, with the settings (withdrawal limits "1,10") the launch stores. */
    @Before
    public void signInWithSettings() throws Exception {
        signIn();
        // Loading the parameters here means no test has to open a screen first just to get the
        // stored limits and flags.
        JavaDictionaryAction.getStaticParameters();
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A missing view yields an empty string instead of throwing, so waitFor conditions can
        // poll before a layout or dialog holds the id.
        return view == null ? "" : view.getText().toString();
    }

    private static View decor(Activity a) {
        // The decor view is the window's root, so lookups from it cover the whole window and not
        // just the content area.
        return a.getWindow().getDecorView();
    }

    private static View dialogView() {
        // This is always the most recently shown dialog, so a dialog opened later by the same tap
        // becomes the target; it throws if no dialog has been shown yet.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void setText(View root, int id, String value) {
        ((EditText) root.findViewById(id)).setText(value);
    }

    private static void bindWeixin() throws Exception {
        // Binds a fixed WeChat identity for the signed-in user on the server; the nickname passed
        // here is what the channel dialog later displays.
        assertTrue(UserAction.bindWeixin(new BeanWXUser("o-wx-1001", "u-wx-1001", "建国微信", "", "男")).isSucc());
    }

    private static String balanceOnServer() throws Exception {
        // This is the balance string from UserAction.getUser; it reads 128.50 for the seed user
        // before any withdrawal in these tests.
        return UserAction.getUser().getUser().getBalance();
    }

    /**
     * The stand-alone wallet once Getuser has drawn it. Its window is shown before it resumes, as
     * on a device, where the reply to the resume's request cannot come before the window.
     */
    private static WalletActivity openWallet() {
        return openWallet(new Intent());
    }

    private static WalletActivity openWallet(Intent intent) {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, intent)
                .create().start().postCreate(null).visible().resume().postResume().get();
        // Returns only once the earnings line matches the seed user's total, so callers can tap
        // buttons that depend on the loaded user.
        waitFor(() -> text(decor(wallet), R.id.money_tips1).equals("历史总收益￥356.8"));
        return wallet;
    }

    /** What the app started from its own context (the withdrawal forms are started so). */
    private static Intent appStarted() {
        // Polls because the start is posted from a callback; getNextStartedActivity then removes
        // it, so the next call sees the start that follows.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps withdraw in the wallet and then a route in the channel dialog; returns the form it opens. */
    private static WalletExchangeActivity formFromDialog(int route) {
        // A fresh wallet is opened on every call, and only the form it leads to is returned.
        click(decor(openWallet()), R.id.head_btn_extract);
        // The WeChat nickname field fills only once the dialog has loaded the binding, so a
        // non-empty text marks the dialog as ready to tap.
        waitFor(() -> !"".equals(text(dialogView(), R.id.exchange_type_weixin_tips)));
        // route is the id of a button in the channel dialog, such as R.id.exchange_type_weixin or
        // R.id.exchange_type_bank.
        click(dialogView(), route);
        return launch(WalletExchangeActivity.class, appStarted());
    }

    /** Submits the form and confirms "提现吧". */
    private static void submit(Activity form) {
        click(decor(form), R.id.exchange_btn_fixed);
        // The cast needs the confirm dialog to be an androidx AlertDialog; if any other dialog is
        // the latest one, this throws.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills a bank card or Alipay form, submits it and closes the success dialog. */
    private static void withdraw(Activity form, String account, String amount) {
        setText(decor(form), R.id.exchange_et_name, "王建国");
        // Bank-card and Alipay forms share this account field; only its label differs, as the
        // tests check through tv_bankcard_title.
        setText(decor(form), R.id.exchange_et_bankcard, account);
        setText(decor(form), R.id.exchange_et_input, amount);
        submit(form);
        closeSuccess();
    }

    /** Waits for the success dialog and closes it. */
    private static void closeSuccess() {
        // The success dialog appears only after the server replies, so the test waits on the type
        // of the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PLDialogSucc);
        assertEquals("提现申请已提交", text(dialogView(), com.jx885.library.R.id.lib_succ_title));
        click(dialogView(), com.jx885.library.R.id.lib_succ_button);
    }

    private static PLRecyclerView listOf(Activity screen, int id) {
        PLRecyclerView list = screen.findViewById(id);
        // Idling once lets the list attach its adapter and run the first queued work before
        // callers count rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static int rows(PLRecyclerView list) {
        // getDataSize counts loaded records; loadMore uses the adapter's getItemCount instead, and
        // the two can differ.
        return ((com.pengl.PLRecyclerView.AbstractAdapter<?, ?>) list.get().getAdapter()).getDataSize();
    }

    private static View row(PLRecyclerView list, int position) {
        RecyclerView rv = list.get();
        // Scrolls first and then idles for 100 ms so the row is laid out and bound; a row that is
        // still not attached gives a null holder, and this line throws.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the list's end, so that it asks for the next page, and waits for the rows. */
    private static void loadMore(PLRecyclerView list, int expectedRows) {
        // Scrolling to the last adapter position makes the list request the next page.
        row(list, list.get().getAdapter().getItemCount() - 1);
        // expectedRows is the total after the next page, such as 10 on the first page plus 2 more
        // giving 12.
        waitFor(() -> rows(list) == expectedRows);
    }

    @Test
    public void walletTabShowsBalanceEarningsTipsAndBindTip() {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_money);
        waitFor(() -> text(decor(main), R.id.money_tips1).equals("历史总收益￥356.8"));
        // Waits one more second after the earnings line appears so that the other fields filled
        // from the same reply settle before they are asserted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("128.5", text(decor(main), R.id.head_tv_money));
        assertEquals("历史总收益￥356.8", text(decor(main), R.id.money_tips1));
        assertEquals("收入100%归你，可提现至微信钱包或银行卡", text(decor(main), R.id.money_tips2));
        assertEquals("加入会员", text(decor(main), R.id.reward_btn_member_title));
        assertEquals(View.GONE, main.findViewById(R.id.user_info_vip).getVisibility());
        // No WeChat binding is made in this test, so the bind prompt shows; the standalone test
        // binds first and expects it hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.weixin_bind_tips).getVisibility());
        // The close button stays hidden inside the tab; the standalone wallet shows it, and the
        // test there taps it to finish the screen.
        assertEquals(View.GONE, main.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void articleHomeShowsTheTipTotalOfAllCoaches() {
        MainActivity main = launch(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_information);
        waitFor(() -> text(decor(main), R.id.banner_laud_count_tv1).equals("赞赏总额19587.40元"));
    }

    @Test
    public void standaloneWalletStartsAndCloses() throws Exception {
        bindWeixin();
        // The wallet is started from the application context, which is why the intent is taken
        // with appStarted.
        WalletActivity.start(RuntimeEnvironment.getApplication());
        WalletActivity wallet = openWallet(appStarted());
        assertEquals(View.GONE, wallet.findViewById(R.id.weixin_bind_tips).getVisibility());
        click(decor(wallet), R.id.btn_close);
        assertTrue(wallet.isFinishing());
    }

    @Test
    public void withdrawToWeixinLowersBalanceAndRefreshesTheLog() throws Exception {
        bindWeixin();
        WalletExchangeHistoryActivity log = launch(WalletExchangeHistoryActivity.class, new Intent());
        PLRecyclerView logList = listOf(log, R.id.recycler);
        // Opening the log first gives a baseline of 10 rows, so the test can see the same screen
        // refresh after the withdrawal.
        waitFor(() -> rows(logList) == 10);

        click(decor(openWallet()), R.id.head_btn_extract);
        waitFor(() -> "建国微信".equals(text(dialogView(), R.id.exchange_type_weixin_tips)));
        // The two stored limits feed these labels: 1 as the WeChat minimum and 10 as the bank
        // minimum.
        assertEquals("(1元起提)", text(dialogView(), R.id.exchange_type_weixin_money));
        assertEquals("(10元起提)", text(dialogView(), R.id.exchange_type_bank_money));
        click(dialogView(), R.id.exchange_type_weixin);
        Intent started = appStarted();
        // showType 1 marks the WeChat route on the form's intent.
        assertEquals(1, started.getIntExtra("showType", 0));
        WalletExchangeActivity form = launch(WalletExchangeActivity.class, started);
        assertEquals("提现金额(1元起提)", text(decor(form), R.id.exchange_tv_title));
        assertEquals(View.GONE, form.findViewById(R.id.exchange_layout_realname).getVisibility());
        setText(decor(form), R.id.exchange_et_input, "100");
        submit(form);
        closeSuccess();
        assertTrue(form.isFinishing());
        // 128.50 minus the 100 withdrawn leaves 28.50 on the server.
        assertEquals("28.50", balanceOnServer());

        // The log that is already open updates without a relaunch, and the new withdrawal comes
        // first.
        waitFor(() -> "- 100.00".equals(text(row(logList, 0), R.id.money)));
        assertEquals("提现至微信钱包", text(row(logList, 0), R.id.doctype));
        assertEquals("处理中", text(row(logList, 0), R.id.state));
    }

    @Test
    public void bankButtonOfTheChannelDialogOpensTheBankForm() throws Exception {
        bindWeixin();
        WalletExchangeActivity form = formFromDialog(R.id.exchange_type_bank);
        assertEquals("提现金额(10元起提)", text(decor(form), R.id.exchange_tv_title));
        assertEquals("银行卡号", text(decor(form), R.id.tv_bankcard_title));
        withdraw(form, "6222020200001234567", "120");
        // 128.50 minus the 120 withdrawn leaves 8.50.
        assertEquals("8.50", balanceOnServer());
        // The newest log entry has doc type 3, the same type these tests pass to PostWithDraw for
        // a bank card.
        assertEquals("3", JX885Action.getAccountLog(1).getDatas().get(0).getDocType());
    }

    @Test
    public void alipayWithdrawalIsLoggedAsAlipay() throws Exception {
        // With the Alipay flag set, the withdraw tap opens the form directly, and no channel
        // dialog is clicked.
        ParameterPreferences.setWithdrawAlipay(1);
        click(decor(openWallet()), R.id.head_btn_extract);
        WalletExchangeActivity form = launch(WalletExchangeActivity.class, appStarted());
        assertEquals("支付宝帐号", text(decor(form), R.id.tv_bankcard_title));
        withdraw(form, "wjg@example.com", "20");

        WalletExchangeHistoryActivity log = launch(WalletExchangeHistoryActivity.class, new Intent());
        PLRecyclerView list = listOf(log, R.id.recycler);
        waitFor(() -> rows(list) == 10);
        assertEquals("提现至支付宝", text(row(list, 0), R.id.doctype));
        assertEquals("- 20.00", text(row(list, 0), R.id.money));
    }

    @Test
    public void withdrawRoutingChecksBalanceBindingAndLimits() throws Exception {
        // The listener is cleared so that a non-null listener afterwards proves the bind flow set
        // it.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(null);
        click(decor(openWallet()), R.id.head_btn_extract);
        assertTrue(text(dialogView(), com.jx885.library.R.id.pl_dialog_message).contains("您尚未绑定微信"));
        click(dialogView(), com.jx885.library.R.id.pl_dialog_left);
        assertNotNull("bind flow started", ShareSDK.getPlatform(Wechat.NAME).getPlatformActionListener());

        bindWeixin();
        // Withdrawing 123.5 of 128.50 leaves 5.00, which is below the bank minimum of 10, so
        // choosing the bank gives a toast and starts no activity.
        assertTrue(JX885Action.PostWithDraw("6222", "", "", "王建国", "123.5", 3).isSucc());
        WalletActivity wallet = openWallet();
        click(decor(wallet), R.id.head_btn_extract);
        waitFor(() -> "建国微信".equals(text(dialogView(), R.id.exchange_type_weixin_tips)));
        click(dialogView(), R.id.exchange_type_bank);
        assertEquals("不足起提金额，请使用微信提现", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // With the second limit at 0, the same balance of 5.00 makes the tap start the WeChat form
        // at once (showType 1), without the channel dialog.
        ParameterPreferences.setWithdrawLimitMoney("1,0");
        click(decor(wallet), R.id.head_btn_extract);
        assertEquals(1, appStarted().getIntExtra("showType", 0));

        // 5.00 minus 4.5 leaves 0.50, which is below the WeChat minimum of 1, so the rules dialog
        // shows instead.
        assertTrue(JX885Action.PostWithDraw("6222", "", "", "王建国", "4.5", 3).isSucc());
        click(decor(openWallet()), R.id.head_btn_extract);
        assertEquals("提现规则", text(dialogView(), com.jx885.library.R.id.pl_dialog_title));

        // 0.50 minus 0.5 leaves nothing, which gives the no-balance message.
        assertTrue(JX885Action.PostWithDraw("6222", "", "", "王建国", "0.5", 3).isSucc());
        click(decor(openWallet()), R.id.head_btn_extract);
        assertTrue(text(dialogView(), com.jx885.library.R.id.pl_dialog_message).contains("您当前没有余额"));
    }

    @Test
    public void withdrawFormChecksAmountNameAndAccount() throws Exception {
        bindWeixin();
        WalletExchangeActivity form = formFromDialog(R.id.exchange_type_bank);
        View root = decor(form);
        View fixed = form.findViewById(R.id.exchange_btn_fixed);
        // 200 exceeds the 128.50 balance, and 9 is under the bank minimum of 10; both keep submit
        // disabled.
        setText(root, R.id.exchange_et_input, "200");
        assertFalse("over the balance", fixed.isEnabled());
        setText(root, R.id.exchange_et_input, "9");
        assertFalse("under the bank limit", fixed.isEnabled());
        // The all button fills in the whole-yuan part of the balance, 128 of 128.50, and that
        // amount enables submit.
        click(root, R.id.exchange_btn_all);
        assertEquals("128", text(root, R.id.exchange_et_input));
        assertTrue(fixed.isEnabled());

        // The checks run in order: the name first, then the account, and each failure is shown as
        // an error on its field.
        click(root, R.id.exchange_btn_fixed);
        assertEquals("请填写真实姓名", ((EditText) form.findViewById(R.id.exchange_et_name)).getError().toString());
        setText(root, R.id.exchange_et_name, "王建国");
        click(root, R.id.exchange_btn_fixed);
        assertEquals("请输入银行卡号", ((EditText) form.findViewById(R.id.exchange_et_bankcard)).getError().toString());

        UserAction.unBindWeixin();
        // After unbinding, a null WeChat user leaves the form asking for a binding, and submitting
        // only raises a toast.
        WalletExchangeActivity.startWeixin(null);
        WalletExchangeActivity weixin = launch(WalletExchangeActivity.class, appStarted());
        waitFor(() -> "请绑定需提现的微信号".equals(text(decor(weixin), R.id.exchange_weixin_name)));
        setText(decor(weixin), R.id.exchange_et_input, "50");
        click(decor(weixin), R.id.exchange_btn_fixed);
        assertEquals("请绑定需提现的微信号", ShadowToast.getTextOfLatestToast());

        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(null);
        // An empty first id makes the binding count as unfinished; tapping the head then restarts
        // the bind flow, seen through the listener it sets.
        WalletExchangeActivity.startWeixin(new BeanWXUser("", "u-wx-1001", "建国微信", "", "男"));
        WalletExchangeActivity unfinished = launch(WalletExchangeActivity.class, appStarted());
        waitFor(() -> "您尚未完成绑定微信的操作".equals(text(decor(unfinished), R.id.exchange_weixin_name)));
        click(decor(unfinished), R.id.exchange_weixin_head);
        assertNotNull("bind flow started", ShareSDK.getPlatform(Wechat.NAME).getPlatformActionListener());
    }

    @Test
    public void serverRefusesWrongSignAndAmountOverBalance() throws Exception {
        BeanUser stale = UserPreferences.getUserInfo();
        // Changing only the stored user's creation time is enough for the server to refuse the
        // signature, so that field takes part in signing.
        stale.setCreatetime("2021-03-02 09:15:01");
        UserPreferences.setUser(stale);
        assertEquals("签名错误", JX885Action.PostWithDraw("6222", "", "", "王建国", "10", 3).getErrInfo());
        signIn();
        // 129 is just over the 128.50 balance; the unchanged balance shows that the refusal booked
        // nothing.
        assertEquals("提现金额超过可用余额", JX885Action.PostWithDraw("6222", "", "", "王建国", "129", 3).getErrInfo());
        assertEquals("128.50", balanceOnServer());
    }

    @Test
    public void tipHistoryPagesAndHidesSystemTips() {
        RewardHistoryActivity history = launch(RewardHistoryActivity.class, new Intent());
        PLRecyclerView list = listOf(history, R.id.recycler);
        waitFor(() -> rows(list) == 10);
        // Position 0 holds the checkbox row, so records start at position 1, and 12 loaded records
        // reach position 12.
        View first = row(list, 1);
        assertEquals("张同学", text(first, R.id.user_name));
        assertEquals("5", text(first, R.id.money1));
        assertEquals("文", text(first, R.id.types));
        assertEquals("05月28日", text(first, R.id.date));
        loadMore(list, 12);
        assertEquals("科目一易错题汇总", text(row(list, 12), R.id.money2));

        ((android.widget.CheckBox) row(list, 0).findViewById(R.id.check)).setChecked(false);
        waitFor(() -> rows(list) == 10);
        loadMore(list, 13);
        assertEquals("新人奖励", text(row(list, 13), R.id.money2));
    }

    @Test
    public void leaderboardHighlightsAndScrollsToOwnRow() {
        RewardRankActivity rank = launch(RewardRankActivity.class, new Intent());
        PLRecyclerView list = listOf(rank, R.id.mRecyclerView);
        // Own rank 17 sits at index 16, the only row with the white selector; row 15 keeps the
        // normal one.
        waitFor(() -> rows(list) == 21);
        View mine = rank.findViewById(R.id.rank_mine);
        assertEquals("17", text(mine, R.id.rank_num));
        assertEquals("356", text(mine, R.id.rank_money));
        assertEquals("139****2001", text(row(list, 0), R.id.rank_phone));
        assertEquals(R.drawable.list_selector_white,
                shadowOf(row(list, 16).findViewById(R.id.layout_main).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.list_selector,
                shadowOf(row(list, 15).findViewById(R.id.layout_main).getBackground()).getCreatedFromResId());

        // Scrolling to the top first means the own row must be brought back into view by tapping
        // the own-rank bar.
        row(list, 0);
        mine.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        LinearLayoutManager lm = (LinearLayoutManager) list.get().getLayoutManager();
        // After two seconds of scrolling, index 16 lies between the first and last visible
        // positions.
        assertTrue(lm.findFirstVisibleItemPosition() <= 16 && lm.findLastVisibleItemPosition() >= 16);
    }

    @Test
    public void leaderboardLoadsWhenTheOwnRankFails() throws Exception {
        // A successful ranking request is made before the server stops; the screen still fills 21
        // rows, and the own-rank bar shows its medal.
        assertTrue(JX885Action.getLaudRanking(false).isSucc());
        server.stop();
        RewardRankActivity rank = launch(RewardRankActivity.class, new Intent());
        PLRecyclerView list = listOf(rank, R.id.mRecyclerView);
        waitFor(() -> rows(list) == 21);
        assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_mine).findViewById(R.id.rank_medal).getVisibility());
    }

    @Test
    public void accountLogShowsIncomeWithdrawalsAndStates() {
        WalletExchangeHistoryActivity log = launch(WalletExchangeHistoryActivity.class, new Intent());
        PLRecyclerView list = listOf(log, R.id.recycler);
        waitFor(() -> rows(list) == 10);
        assertEquals("打赏收益", text(row(list, 0), R.id.doctype));
        assertEquals("+ 5.00", text(row(list, 0), R.id.money));
        assertEquals("提现至微信钱包", text(row(list, 3), R.id.doctype));
        // Row 3, a WeChat withdrawal, has its state view hidden, while the failed Alipay row at 9
        // shows the reason.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.state).getVisibility());
        assertEquals("提现至支付宝", text(row(list, 9), R.id.doctype));
        assertEquals("提现失败：支付宝帐号与姓名不一致", text(row(list, 9), R.id.state));
        // The second page brings the total to 17 and adds the bank-card and membership entries.
        loadMore(list, 17);
        assertEquals("提现至银行卡", text(row(list, 10), R.id.doctype));
        assertEquals("会员续费", text(row(list, 12), R.id.doctype));
    }

    @Test
    public void presetTipAmountsAreSavedWithinTheirBounds() throws Exception {
        RewardSettingMoneyActivity setting = launch(RewardSettingMoneyActivity.class, new Intent());
        click(decor(setting), R.id.reward_btn_money_3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.setting_money_input);
        View fixed = dialog.findViewById(R.id.dialog_fixed);
        // 250 is over the allowed bound, so confirm stays disabled.
        input.setText("250");
        assertFalse(fixed.isEnabled());
        // The input filter drops the leading zero of 05, and 0 still leaves confirm disabled.
        input.setText("05");
        assertEquals("0", input.getText().toString());
        assertFalse(fixed.isEnabled());
        // The filter cuts 12.345 to two decimals, giving 12.34, which is valid and saved both
        // locally and on the server.
        input.setText("12.345");
        assertEquals("12.34", input.getText().toString());
        assertTrue(fixed.isEnabled());
        fixed.performClick();
        waitFor(() -> "12.34".equals(UserPreferences.getLaud(3)));
        assertEquals("12.34", UserAction.getUser().getUser().getLaud3());

        // The server refuses a preset of 0 or 200.01, and the saved third amount stays 12.34.
        assertFalse(JX885Action.setLoadMoney(new String[]{"1", "2", "0", "8", "10", "20"}).isSucc());
        assertFalse(JX885Action.setLoadMoney(new String[]{"1", "2", "200.01", "8", "10", "20"}).isSucc());
        assertEquals("12.34", UserAction.getUser().getUser().getLaud3());
    }

    @Test
    public void receivedTipShowsTheLatestTipAndItsPayer() throws Exception {
        // getLoadLogLastOne returns exactly one record, the latest tip, whose payer's name fills
        // the message.
        java.util.List<BeanRewardHistory> last = JX885Action.getLoadLogLastOne().getRewardHistory();
        assertEquals(1, last.size());
        RewardReceiverTipsActivity tips = launch(RewardReceiverTipsActivity.class,
                new Intent().putExtra("data", last.get(0)).putExtra("msgType", 7));
        assertEquals("张同学给您打赏了", text(decor(tips), R.id.reward_tips_content));
        assertEquals("5", text(decor(tips), R.id.reward_tips_money));
        assertEquals("打赏", text(decor(tips), R.id.reward_tips_type));

        // The record at index 1 of the first page has no payer name, so the screen falls back to
        // the generic message.
        BeanRewardHistory anonymous = JX885Action.getLoadLog(1, false).getRewardHistory().get(1);
        RewardReceiverTipsActivity second = launch(RewardReceiverTipsActivity.class,
                new Intent().putExtra("data", anonymous).putExtra("msgType", 7));
        assertEquals("有人给您打赏了，快去看看吧", text(decor(second), R.id.reward_tips_content));
        assertEquals("10", text(decor(second), R.id.reward_tips_money));
    }
}
