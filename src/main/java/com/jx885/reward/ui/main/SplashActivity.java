/*
 * Runs the launch screen. On first launch it shows a rule dialog, and only after the dialog's
 * callback fires does it initialise the SDK and start requests; on later launches it does this
 * straight away. initData fires two requests and asks for storage permission.
 * getPermissionCallback then fires two more requests, shows either a cached splash image with a
 * skip button or a default layout, and starts either a splash ad or a one-second countdown. The
 * countdown, the ad's skip or dismiss callbacks and the skip buttons all end in jumpToMain, which
 * chooses the main or login screen by the stored user id.
 */
package com.jx885.reward.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.NLog;
import com.jx885.library.util.PermissionHelper;
import com.jx885.library.view.BaseActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.common.TencentAdManager;
import com.jx885.reward.http.AwardAction;
import com.jx885.reward.http.JavaDictionaryAction;
import com.jx885.reward.http.OSSAction;
import com.jx885.reward.model.BeanStaticParam;
import com.jx885.reward.model.StaticParamResponse;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.StaticParamPreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.dialog.CgRuleDialog;
import com.jx885.reward.ui.login.LoginActivity;
import com.jx885.reward.utils.Sp;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Locale;

public class SplashActivity extends BaseActivity {

    /**
     * Request ids passed to request(). doInBackground maps each id to a network call, and
     * onSuccess and onFailure switch on them, so the values must stay distinct.
     */
    private final int API_GET_SERVER = 8;
    private final int API_STATIC_PARAM = 18;
    private final int API_OSS_SPLASH = 28;
    private final int API_AWARD_STATIC_PARAM = 38;

    private TextView skipView;
    private ViewGroup container;
    private ImageView img_ids;
    private Button btnJump;
    private View layout_default;
    private RelativeLayout splash_main;

    private final Handler handler = new Handler();
    /**
     * Seconds left on the countdown. getPermissionCallback resets it before the timer is first
     * posted: to 1 when no splash image is stored, otherwise to the stored waiting time.
     */
    private int downSecTime = 5;
    private Sp sp = new Sp();
    /**
     * Format for the ad skip label; onADTick fills the %d with the remaining ad time rounded to
     * whole seconds.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";
    /**
     * Decrements before checking, so a start value of 5 shows 4, 3, 2, 1 and the fifth tick
     * navigates away. A start value of 1 navigates on the first tick, one second after posting.
     * Removing callbacks before reposting keeps only one tick pending.
     */
    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            downSecTime--;
            if (downSecTime == 0) {
                jumpToMain();
            } else {
                btnJump.setText("跳过(" + downSecTime + ")");
                handler.removeCallbacks(timer);
                handler.postDelayed(timer, 1000);
            }
        }
    };

    private SplashAD mSplashAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it closes at once instead of running the
        // launch flow again.
        if (!isTaskRoot()) {// 判断当前activity是不是所在任务栈的根
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        Common.setTransStatusBar(this);
        btnJump = findViewById(R.id.btn_jump);
        layout_default = findViewById(R.id.layout_default);
        img_ids = findViewById(R.id.img_ids);
        splash_main = findViewById(R.id.splash_main);
        container = this.findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        // The login cache flag records that the rule dialog was accepted; showRuleDialog sets it,
        // so SDK init and initData wait until the dialog's callback runs.
        if (!sp.getLoginCache()) {
            //展示用户隐私弹窗
            showRuleDialog();
        } else {
            App app = (App) getApplication();
            app.initSdk();
            initData();
        }
    }

    /**
     * Starts the award static-parameter and domain requests, then asks for storage permission. The
     * flow continues in getPermissionCallback once BaseActivity reports the permission result.
     */
    private void initData() {
        request(API_AWARD_STATIC_PARAM);
        request(API_GET_SERVER);
        // 请求权限、API接口
        permission(PermissionHelper._STORAGE);

    }

    /**
     * Hands the ad container and skip view to the ad manager. Both skip and dismiss lead to
     * jumpToMain, and a no-ad result falls back to the countdown so the screen still advances.
     */
    private void initSplashAd() {
        TencentAdManager.initSplashAD(SplashActivity.this, container, skipView, new TencentAdManager.MySplashAdListener() {
            @Override
            public void skipToMain() {
                jumpToMain();
            }

            @Override
            public void getSplashAD(SplashAD splashAD) {
                if (splashAD != null) {
                    mSplashAD = splashAD;
                }
            }

            @Override
            public void onADDismissed() {
                jumpToMain();
            }

            @Override
            public void onNoAD(AdError adError) {
                // On this path nothing else would leave the screen, so the countdown is started as
                // the fallback.
                handler.postDelayed(timer, 1000);
                NLog.e("gdt_ad_mob", "errorCode: " + adError.getErrorCode() + "errorMsg:" + adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {
                NLog.e("gdt_ad_mob", "onADPresent");
                skipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Example: 4600 ms left gives Math.round(4.6) = 5, so the label shows 5.
                skipView.setText(String.format(Locale.CHINA, SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
            }

            @Override
            public void onADExposure() {
                splash_main.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLoaded(long l) {

            }
        }, 0);
    }

    /**
     * The isFinishing guard lets the timer, the ad callbacks and the skip button all call this
     * without starting the next screen twice. A stored user id above zero goes to MainActivity;
     * zero or below goes to LoginActivity.
     */
    private void jumpToMain() {
        if (!isFinishing()) {
            Intent intent = null;
            if (UserPreferences.getUserId() > 0) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void getPermissionCallback(int what, boolean undeniable) {
        // onFailure drops failures of these two requests without further handling, so the splash
        // keeps running when they fail.
        request(API_STATIC_PARAM);
        request(API_OSS_SPLASH);
        // The image path is read from preferences, not from the result of the request just
        // started.
        String imgUrl = ParameterPreferences.getSplashImagePath();
        if (TextUtils.isEmpty(imgUrl)) {
            // With no image, the countdown is cut to a single tick and only the default layout
            // shows.
            downSecTime = 1;
            btnJump.setVisibility(View.GONE);
            layout_default.setVisibility(View.VISIBLE);
            img_ids.setVisibility(View.GONE);
        } else {
            // The stored waiting time becomes the countdown length and appears on the skip button
            // before the first tick.
            downSecTime = ParameterPreferences.getSplashWaitingTime();
            btnJump.setVisibility(View.VISIBLE);
            layout_default.setVisibility(View.GONE);
            img_ids.setVisibility(View.VISIBLE);
            Glide.with(img_ids.getContext())
                    .load(imgUrl)
                    .dontAnimate()
                    .into(img_ids);
            btnJump.setText("跳过(" + downSecTime + ")");
        }

        // Ads are considered only after the rule dialog has been accepted. They show when
        // def_ShowAd is "1" or the parsed version exceeds 2112151; for example, "2112152" shows
        // the ad. A null or unparsable version leaves showAdVersion at 0, so def_ShowAd alone
        // decides.
        Boolean isLogin = sp.getLoginCache();
        String def_ShowAd = StaticParamPreferences.getDef_ShowAd();
        String def_ShowAdVersion = StaticParamPreferences.getDef_ShowAdVersion();
        int showAdVersion = 0;
        if (def_ShowAdVersion != null) {
            try {
                showAdVersion = Integer.parseInt(def_ShowAdVersion);
                NLog.d("HYttt", "当前静态参数数值->def_showAd :" + def_ShowAd + ",showAdVersion:" + def_ShowAdVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isLogin) {
            if (def_ShowAd.equals("1") || 2112151 < showAdVersion) {
                // changeViewState hides the image, the default layout and the skip button so the
                // ad container fills the screen. No countdown is posted on this path, so
                // navigation is left to the ad callbacks.
                changeViewState();
                initSplashAd();
            } else {
                handler.postDelayed(timer, 1000);
            }
        } else {
            handler.postDelayed(timer, 1000);
        }
        super.getPermissionCallback(what, undeniable);
    }

    @Override
    public Object doInBackground(int what, String param) throws HttpException {
        if (what == API_GET_SERVER) {
            return OSSAction.getDomain();
        } else if (what == API_STATIC_PARAM) {
            return JavaDictionaryAction.getStaticParameters();
        } else if (what == API_OSS_SPLASH) {
            return JavaDictionaryAction.getSplashBg();
        } else if (what == API_AWARD_STATIC_PARAM) {
            return AwardAction.getStaticParam();
        }
        return super.doInBackground(what, param);
    }

    @Override
    public void onSuccess(int what, Object result) {
        switch (what) {
            case API_AWARD_STATIC_PARAM: {
                // Keeps only items of type "static", puts their key/value pairs into one JSON
                // object and converts it to BeanStaticParam with fastjson. If a key repeats, the
                // later item overwrites the earlier one. An unsuccessful or empty response leaves
                // the stored parameters unchanged.
                StaticParamResponse resp = (StaticParamResponse) result;
                if (resp.isSucc()) {
                    List<StaticParamResponse.ItemBean> data = resp.getData();
                    if (data != null && data.size() > 0) {
                        JSONObject jsonObject = new JSONObject();
                        for (StaticParamResponse.ItemBean item : data) {
                            if (TextUtils.equals("static", item.getType())) {
                                jsonObject.put(item.getKey(), item.getValue());
                            }
                        }
                        BeanStaticParam param = JSON.toJavaObject(jsonObject, BeanStaticParam.class);
                        if (param != null) {
                            NLog.d("StaticParamPreferences", "静态参数缓存->开始");
                            StaticParamPreferences.set(param);
                        } else {
                            NLog.d("StaticParamPreferences", "静态参数缓存失败");
                        }
                    }
                }
            }
            break;
        }
        super.onSuccess(what, result);
    }

    @Override
    public void onFailure(int what, int code, Object result) {
        // Failures of the domain, static-parameter and splash requests stop here. The award
        // static-parameter request, and any other id, reaches BaseActivity's failure handling.
        switch (what) {
            case API_GET_SERVER:
            case API_STATIC_PARAM:
            case API_OSS_SPLASH:
                break;
            default:
                super.onFailure(what, code, result);
                break;
        }
    }

    private void changeViewState() {
        splash_main.setVisibility(View.VISIBLE);
        layout_default.setVisibility(View.GONE);
        btnJump.setVisibility(View.GONE);
        img_ids.setVisibility(View.GONE);
    }

    /**
     * Ends the countdown early; onDestroy removes the pending tick, so it does not fire after the
     * screen closes.
     */
    public void onClickJump(View view) {
        jumpToMain();
    }

    /**
     * Handles a tap on the splash image. Users without a stored id go to login. Otherwise the
     * stored event type picks the target: 1 opens MainActivity on the custom page and 2 on the web
     * page, both passing the stored event path; any other value acts like skipping.
     */
    public void onClickIds(View view) {
        if (isFinishing())
            return;
        if (UserPreferences.getUserId() <= 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        int eventType = ParameterPreferences.getSplashEventType();
        if (eventType == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("showType", MainActivity.JUMP_TO_PAGE_CUSTOMIZE);
            intent.putExtra("eventPath", ParameterPreferences.getSplashEventPath());
            NLog.d("info", "eventPath=" + ParameterPreferences.getSplashEventPath());
            startActivity(intent);
            finish();
        } else if (eventType == 2) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("showType", MainActivity.JUMP_TO_PAGE_WEB);
            intent.putExtra("eventPath", ParameterPreferences.getSplashEventPath());
            NLog.d("info", "eventPath=" + ParameterPreferences.getSplashEventPath());
            startActivity(intent);
            finish();
        } else {
            jumpToMain();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the countdown from calling jumpToMain after this screen
        // is gone.
        handler.removeCallbacks(timer);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键和HOME键
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            // Consuming back and home keeps the user on this screen; other keys get default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Accepting stores the flag so later launches skip the dialog, then runs the same SDK init and
     * initData as a returning launch. Cancel closes the screen without initialising anything.
     */
    private void showRuleDialog() {
        CgRuleDialog.DialogInter dialogInter = new CgRuleDialog.DialogInter() {
            @Override
            public void callback(String from) {
                sp.setLoginCache();
                App app = (App) getApplication();
                app.initSdk();
                initData();
            }

            @Override
            public void cancel() {
                finish();
            }
        };
        CgRuleDialog dialog = new CgRuleDialog(this);
        dialog.setDialogInter(dialogInter);
        dialog.show();
    }

}
