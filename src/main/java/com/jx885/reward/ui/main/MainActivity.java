/*
 * Hosts the four bottom-navigation tabs and routes each launch or new intent to a tab, or to a
 * follow-up screen, chosen by the "showType" extra. On create it starts either the version check
 * or, when no check is due, the message-popup query. The base class runs doInBackground for each
 * request code and passes the result to onSuccess, where the version branch always chains into
 * getPopupNotify, so both checks run in that order. Results go into TheNewPreferences, and
 * showUnreadTag reads those same values to toggle the badge on the fourth tab. It also handles
 * double-back exit, event-bus events and opening an encrypted customer-service chat page.
 */
package com.jx885.reward.ui.main;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.fc.csplatform.common.crypto.Base64Util;
import com.alipay.fc.csplatform.common.crypto.CustomerInfoCryptoUtil;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.model.BeanVersion;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.storage.BaseDefaultPreferences;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.JavaMsgAction;
import com.jx885.reward.http.OSSAction;
import com.jx885.reward.http.response.GetVersionResponse;
import com.jx885.reward.http.response2.MsgPopupResponse;
import com.jx885.reward.model.BeanInformation;
import com.jx885.reward.model.BeanMessage;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.TheNewPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.article.ArticleDetailsActivity;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.ui.message.MsgPopupDialog;
import com.jx885.reward.ui.wallet.RewardHistoryActivity;
import com.jx885.reward.ui.web.WebActivity;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

public class MainActivity extends BaseActivity {

    // 请求码
    private final int API_VERSION = 8;
    private final int API_QUERY_MESSAGE_POPUP = 18;

    // fragments
    private HomeAwardFragment awFragment;
    private HomeUserFragment userFragment;

    /**
     * Values of the "showType" extra read by jumpToFragment; 1, 2, 31 and 4 only select the
     * matching tab.
     */
    public static final int JUMP_TO_PAGE_1 = 1;   // 首页
    public static final int JUMP_TO_PAGE_2 = 2;
    public static final int JUMP_TO_PAGE_31 = 31;
    public static final int JUMP_TO_PAGE_4 = 4;

    /**
     * These values select a tab and then open a further screen using data from the same bundle.
     */
    public static final int JUMP_TO_PAGE_1_INFORMATION = 101; // 资讯页面
    public static final int JUMP_TO_PAGE_AW_HISTORY = 102;   // 打赏历史
    public static final int JUMP_TO_PAGE_CUSTOMIZE = 103;   // 定制
    public static final int JUMP_TO_PAGE_WEB = 104;   // 跳转至Web界面

    // 底部菜单
    private BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // navigation is assigned in initView, and jumpToFragment below dereferences it, so
        // initView must have run by the end of super.onCreate.
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        jumpToFragment(getIntent().getExtras());// 跳转显示页面

        // Only one request starts here: when the version check is due, its onSuccess calls
        // getPopupNotify afterwards; otherwise the popup query runs at once.
        if (TimePreferences.isNeedGetVersion()) {
            getVersion(false); // 检测版本更新
        } else {
            getPopupNotify();  // 检测消息推送
        }
    }

    @Override
    public void initView() {
        super.initView();
        navigation = findViewById(R.id.navigation);
        navigation.inflateMenu(R.menu.navigation_1);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // A null tint list keeps the icons' own colors instead of tinting them by selection state.
        navigation.setItemIconTintList(null);

        // 为底部导航栏第3、4项添加角标
        BottomNavigationMenuView bottomNavigationMenuView =
                (BottomNavigationMenuView) navigation.getChildAt(0);
        // Child 0 of the navigation view is the menu view, and its children are the item views in
        // menu order, so indexes 2 and 3 are the third and fourth tabs; reordering the menu moves
        // the badges.
        View thirdItem = bottomNavigationMenuView.getChildAt(2);
        // Inflated against the menu view for layout params but not attached, then added to the
        // item view by hand.
        View thirdBadge = LayoutInflater.from(this).inflate(R.layout.view_badge, bottomNavigationMenuView, false);
        BottomNavigationItemView itemView = (BottomNavigationItemView) thirdItem;
        itemView.addView(thirdBadge);

        View fourthItem = bottomNavigationMenuView.getChildAt(3);
        View fourthBadge = LayoutInflater.from(this).inflate(R.layout.view_badge, bottomNavigationMenuView, false);
        itemView = (BottomNavigationItemView) fourthItem;
        itemView.addView(fourthBadge);

        // Only the fourth tab's badge text is kept, for showUnreadTag to toggle.
        tvTab4New = fourthBadge.findViewById(R.id.tv_new_num);
    }

    /**
     * Assigned in initView, so showUnreadTag must not run before initView.
     */
    private TextView tvTab4New;

    /**
     * 判断提示信息
     */
    public void showUnreadTag() {
        // The badge shows if any of four flags is set, e.g. a stored newest version code of 12
        // against an installed 11, a new broadcast, an unread count above 0, or a new award
        // feature; onSuccess and the award tab write these values.
        boolean flagUpdate = TheNewPreferences.getUpdateVersionCode() > Common.thisVersionCode(); // 未读更新
        boolean newBroadcast = TheNewPreferences.isNewBroadcast();
        boolean flagMsg = TheNewPreferences.getMsgUnreadNum() > 0; // 未读消息
        boolean funAward = TheNewPreferences.isNewFun();
        if (flagUpdate || newBroadcast || flagMsg || funAward) {
            tvTab4New.setVisibility(View.VISIBLE);
        } else {
            tvTab4New.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume because the preferences it reads can change while other
        // screens are in front.
        showUnreadTag();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Same routing as onCreate for an intent delivered to the running instance, so a re-launch
        // with a new showType switches tabs.
        jumpToFragment(intent.getExtras());// 跳转显示页面
        super.onNewIntent(intent);
    }

    /**
     * True for 2000 ms after the first back press; a second press inside that window finishes the
     * activity.
     */
    private boolean isQuit;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key, so holding back never counts as
        // two presses; returning true consumes the event, so default back handling and back-stack
        // popping never run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doubleBackLogout(); // 按两次返回键回桌面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按两次返回键回桌面
     */
    private void doubleBackLogout() {
        if (isQuit) {
            finish();//正真的退出
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            Toast.makeText(this, R.string.main_double_logout, Toast.LENGTH_SHORT).show();
            isQuit = true;
            // Presses more than 2 seconds apart, e.g. 2.5 s, each only show the toast again.
            new Handler().postDelayed(() -> isQuit = false, 2000);
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Returning true lets the view mark the item as selected; an unknown id returns false
            // and leaves the selection unchanged.
            switch (item.getItemId()) {
                case R.id.navigation_information:
                    changeFragment(new HomeArticleFragment(), HomeArticleFragment.TAG);
                    return true;
                case R.id.navigation_award:
                    // Clears the new-feature flag that showUnreadTag reads; the badge itself
                    // updates only on the next showUnreadTag call.
                    TheNewPreferences.unFunAward();
                    if (awFragment == null)
                        awFragment = new HomeAwardFragment();
                    changeFragment(awFragment, HomeAwardFragment.TAG);
                    return true;
                case R.id.navigation_money:
                    changeFragment(new HomeWalletFragment(), HomeWalletFragment.TAG);
                    return true;
                case R.id.navigation_mine:
                    if (userFragment == null)
                        userFragment = new HomeUserFragment();
                    changeFragment(userFragment, HomeUserFragment.TAG);
                    return true;
            }
            return false;
        }
    };

    /**
     * 跳转到指定fragments
     *
     * @param bundle bundle
     */
    private void jumpToFragment(Bundle bundle) {
        // A null bundle opens the first tab; a bundle without "showType" reads 0, which matches no
        // branch and leaves the current tab as it is.
        if (bundle != null) {
            int showType = bundle.getInt("showType");
            if (showType == JUMP_TO_PAGE_1) { // 首页
                // Selecting an item triggers the listener above, which performs the fragment
                // switch.
                navigation.setSelectedItemId(R.id.navigation_information);
            } else if (showType == JUMP_TO_PAGE_2) {
                navigation.setSelectedItemId(R.id.navigation_award);
            } else if (showType == JUMP_TO_PAGE_31) {
                navigation.setSelectedItemId(R.id.navigation_money);
            } else if (showType == JUMP_TO_PAGE_4) {
                navigation.setSelectedItemId(R.id.navigation_mine);
            } else if (showType == JUMP_TO_PAGE_1_INFORMATION) { // 资讯页面
                navigation.setSelectedItemId(R.id.navigation_information);
                // The tab is selected before the data check, so a missing article still lands on
                // the first tab.
                BeanInformation art = (BeanInformation) bundle.getSerializable("data");
                if (art == null) return;
                int userId = UserPreferences.getUserId();
                Intent intent = new Intent(this, ArticleDetailsActivity.class);
                // The URL carries the article id and the current user id; a user id above 0 counts
                // as logged in and enables sharing.
                intent.putExtra("url", BaseAction.getUrlInformation() + "/Wx_Newinfo_App.aspx?id=" + art.getID() + "&jlid=" + userId);
                intent.putExtra("isShowShare", userId > 0);
                intent.putExtra("information", art);
                startActivity(intent);
            } else if (showType == JUMP_TO_PAGE_AW_HISTORY) { // 打赏历史
                navigation.setSelectedItemId(R.id.navigation_money);
                startActivity(new Intent(this, RewardHistoryActivity.class));
            } else if (showType == JUMP_TO_PAGE_CUSTOMIZE) { // 定制
                navigation.setSelectedItemId(R.id.navigation_information);
                String path = bundle.getString("eventPath");
                // An empty or missing path stops after the tab selection, with no further screen.
                if (TextUtils.isEmpty(path)) return;
                App.jumpToActivity(mContext, path);
            } else if (showType == JUMP_TO_PAGE_WEB) {       // 跳转至Web界面
                navigation.setSelectedItemId(R.id.navigation_information);
                String path = bundle.getString("eventPath");
                if (TextUtils.isEmpty(path)) return;
                WebActivity.start(this, path);
            }
        } else {
            navigation.setSelectedItemId(R.id.navigation_information);

        }
    }

    /**
     * 切换Fragment
     *
     * @param fragment fragment
     * @param TAG      TAG
     */
    public void changeFragment(Fragment fragment, String TAG) {
        // Returns early while finishing, or when the given fragment is already on screen, which
        // makes reselecting the current tab do nothing.
        if (isFinishing()) {
            return;
        }
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment with no arguments gives way to one the manager already holds under the same
        // tag, so the new HomeArticleFragment made on each selection is replaced by the existing
        // instance.
        if (fragment != null && fragment.getArguments() == null) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(TAG);
            if (f != null) {
                fragment = f;
            }
        }
        if (fragment != null) {
            // replace clears the container, and each switch is pushed onto the back stack;
            // commitAllowingStateLoss lets this run after state is saved, e.g. from onNewIntent,
            // but such a change can be lost on restore.
            transaction.replace(R.id.tabcontent, fragment, TAG);
            transaction.addToBackStack(TAG);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public Object doInBackground(int code, String taskName)
            throws HttpException {
        if (code == API_VERSION) {
            return OSSAction.getVersion();
        } else if (code == API_QUERY_MESSAGE_POPUP) {
            return JavaMsgAction.queryMessagePopup();
        }
        return super.doInBackground(code, taskName);
    }

    @Override
    public void onSuccess(int code, Object result) {
        // Stores the newest version code and the check time even when no update exists; e.g.
        // server 12 with installed 11 shows the update dialog and refreshes the badge, while
        // server 11 is only stored.
        if (code == API_VERSION) {
            PLDialogLoad.dismiss(mContext);
            GetVersionResponse gvr = (GetVersionResponse) result;
            if (gvr.isSucc()) {
                BeanVersion ver = gvr.getData();
                int newVer = ver.getVersionCode();
                NLog.d("Hyt", "设置的最新版本" + newVer);
                TheNewPreferences.setUpdateVersionCode(newVer);
                TimePreferences.setGetVersionTime();
                if (ver.getVersionCode() > Common.thisVersionCode()) {
                    new UpdateAppDialog(this, ver).show();
                    showUnreadTag();
                }
                // Only a forced check, getVersion(true), pushes the version into the user
                // fragment, and only if that tab is on screen.
                if (isForceGetVersion && userFragment != null && userFragment.isVisible()) {
                    userFragment.setUnreadUpdate(ver);
                }
            }
            // Runs whether or not the version response succeeded, so every version result that
            // reaches here is followed by the popup query.
            getPopupNotify();
        } else if (code == API_QUERY_MESSAGE_POPUP) {
            MsgPopupResponse response = (MsgPopupResponse) result;
            if (response.isSucc()) {
                // The modal message pops up only while popup notifications are enabled in
                // settings.
                if (ParameterPreferences.isMessageShowPopupNotify() && response.getData() != null) { // 弹出式消息提醒
                    BeanMessage msg = response.getData().getModalMessage();
                    if (msg != null) {
                        new MsgPopupDialog(this, msg).show();
                    }
                }

                MsgPopupResponse.BeanResult data = response.getData();
                // A successful response with no data resets the unread count to 0 and the last
                // broadcast time to empty, clearing those badge inputs.
                if (data == null) {
                    TheNewPreferences.setMsgUnreadNum(0);
                    TheNewPreferences.setBroadcastLastTime("");
                } else {
                    TheNewPreferences.setMsgUnreadNum(data.getUnreadMessage());
                    TheNewPreferences.setBroadcastLastTime(data.getLastBroadcastTime());
                }
                showUnreadTag();
            }
        }
        super.onSuccess(code, result);
    }

    /**
     * Set by getVersion before each request and read in onSuccess; a second call overwrites it
     * before the first response arrives.
     */
    private boolean isForceGetVersion = false;

    /**
     * 获取版本更新
     *
     * @param isForceGetVersion 是否是强制更新
     */
    public void getVersion(boolean isForceGetVersion) {
        this.isForceGetVersion = isForceGetVersion;
        request(API_VERSION);
    }

    /**
     * 获取是否有新消息
     */
    public void getPopupNotify() {
        boolean showBroadcast = ParameterPreferences.isMessageShowBroadcast(); // 广播消息
        boolean showNotify = ParameterPreferences.isMessageShowNotify(); // 通知消息
        boolean showPopupNotify = ParameterPreferences.isMessageShowPopupNotify(); // 弹出消息
        // With all three message kinds turned off no request is made, and the stored unread values
        // keep their last state.
        if (!showBroadcast && !showNotify && !showPopupNotify) return;
        request(API_QUERY_MESSAGE_POPUP);
    }

    // 事件处理
    @Override
    public void onMessageEventPosting(BaseDataSynEvent synEvent) {
        super.onMessageEventPosting(synEvent);
        int event = synEvent.getEventId();
        // Event 1001 clears the stored user and replaces this screen with the login screen.
        if (event == 1001) {
            UserPreferences.setUser(null);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if (event == DataSynEvent.AW_ADD_SUCC) { // 刷新打赏数据
            // Events 41 and 43 act only when the award tab is selected and its fragment exists;
            // otherwise they are dropped.
            if (navigation.getSelectedItemId() == R.id.navigation_award) {
                if (awFragment != null) { // 当前是打赏界面时刷新数据
                    awFragment.refresh();
                }
            }
        } else if (event == DataSynEvent.AW_SHOW_HELP) { // 打开帮助
            if (navigation.getSelectedItemId() == R.id.navigation_award) {
                if (awFragment != null) { // 当前是打赏界面时打开帮助
                    awFragment.toHelpFragment();
                }
            }
        }
    }


    // 客服系统
    private static String pub_key = "";
    private static String url = "https://cschat-ccs.aliyun.com/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=SCE00008023";

    /**
     * Reads the "service_key" manifest meta-data, Base64-decodes it and builds an RSA key from the
     * X.509 bytes, also caching the string in the static pub_key; exceptions propagate to
     * startChatService.
     */
    private PublicKey getPubKey() throws Exception {
        ApplicationInfo appInfo = getPackageManager()
                .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        pub_key = appInfo.metaData.getString("service_key");

        // 得到公钥字符串
        String publicKey = pub_key;
        // 通过X509编码的Key指令获得公钥对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64Util.decode(publicKey));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * Builds a JSON customer profile, encrypts it with the public key and opens the chat page with
     * the returned key and ciphertext appended; on any exception nothing opens and the stack trace
     * is only printed.
     */
    public void startChatService() {

        // 组织cInfo对象
        JSONObject cInfo = new JSONObject();
        JSONObject extInfo = new JSONObject();
        // Gives display names and types for the extInfo keys isVip, qnmId, onDate and userName,
        // and is itself sent inside extInfo.
        JSONObject schema = JSON
                .parseObject(" {\"properties\": {\"isVip\": {\"name\": \"是否VIP\",\"type\": \"text\"},\"qnmId\": {\"name\": \"用户Id\",\"type\": \"text\"},\"onDate\": {\"name\": \"到期时间\",\"type\": \"text\"},\"userName\": {\"name\": \"用户名称\",\"type\": \"text\"}}}");
        String qnmId;// 数字
        String userName;// 用户名
        qnmId = BaseDefaultPreferences.getUserIdString();
        String phone, nName;// 昵称、手机号
        nName = UserPreferences.getName();
        phone = UserPreferences.getPhone();
        // Joins nickname and phone with an underscore, e.g. "Li" and "123" give "Li_123"; a null
        // part appears as "null" through string concatenation.
        userName = nName + "_" + phone;

        extInfo.put("userId", qnmId);
        extInfo.put("qnmId", qnmId);
        // Fixed values: the profile always reports a non-VIP user with no expiry date.
        extInfo.put("isVip", false);
        extInfo.put("onDate", "无");
        extInfo.put("userName", userName);// 用户名
        extInfo.put("schema", schema);
        cInfo.put("userId", qnmId);
        // 时间戳(1970年1月1日0时起的毫秒数)
        cInfo.put("timestamp", String.valueOf(System.currentTimeMillis()));
        cInfo.put("extInfo", extInfo);
        try {
            PublicKey publicKey = getPubKey();
            // 调用传入公钥进行加密的接口获取cInfo对象
            Map<String, String> result = CustomerInfoCryptoUtil
                    .encryptByPublicKey(cInfo.toString(), publicKey);

            // The encryption result map supplies "key" and "text", which become the key and cinfo
            // query parameters on the base URL.
            String key = result.get("key");
            String text = result.get("text");
            String cinfo = "&cinfo=" + text;

            String finalUrl = url + "&key=" + key + cinfo;
            WebActivity.start(this, finalUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
