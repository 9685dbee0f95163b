/*
 * Shows the signed-in user's profile screen, with avatar, blurred header background, name,
 * account, VIP and WeChat-bind tips, and a row of buttons that open other screens or actions.
 * Every onResume re-reads the stored user data from UserPreferences into the views, and may fire a
 * user-info request whose result is saved back and redrawn. Network work is keyed by two integer
 * ids that request, doInBackground and onSuccess all switch on. Changing the avatar is a chain:
 * ModifyHeadActivity returns an image path, which is stored in a field before the upload request
 * reads it.
 */
package com.jx885.reward.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.model.BeanVersion;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.FastBlur;
import com.jx885.library.util.NLog;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseFragment;
import com.jx885.library.view.CircleImageView;
import com.jx885.library.view.PLViewButtonLine;
import com.jx885.library.web.WebOtherActivity;
import com.jx885.reward.App;
import com.jx885.reward.R;
import com.jx885.reward.controller.IWeixinBindChangeListener;
import com.jx885.reward.controller.WeixinBindController;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.model.BeanWXUser;
import com.jx885.reward.storage.ParameterPreferences;
import com.jx885.reward.storage.TheNewPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;
import com.jx885.reward.ui.dev.DevSettingsActivity;
import com.jx885.reward.ui.mine.MineArticleActivity;
import com.jx885.reward.ui.mine.ModifyHeadActivity;
import com.jx885.reward.ui.mine.UserInfoActivity;

/**
 * Acts as the click handler for every button and as a WeChat-bind listener, so both callbacks work
 * from view ids or from preferences rather than from per-button state.
 */
public class HomeUserFragment extends BaseFragment implements View.OnClickListener, IWeixinBindChangeListener {

    public static final String TAG = HomeUserFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fragment_home_user);
    }

    /**
     * The listener is removed again in onStop and registered again in onResume, which also
     * re-reads the unionid, so the bind tip is refreshed whenever the screen comes back.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        WeixinBindController.getInstance().registerWeixinBindListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        WeixinBindController.getInstance().unRegisterWeixinBindListener(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request id for fetching the user profile; it must differ from API_UPDATE_HEAD because
     * doInBackground and onSuccess branch on it.
     */
    private final int API_GET_USER = 18;

    private PLViewButtonLine btnQcbj;
    private CircleImageView mImgHead;
    private ImageView mImgHeadBg;
    private TextView tvHeadTips, tvHeadName;
    private View mViewBindTips, mViewVipTips;

    /**
     * Caches the views that later methods write to and wires clicks to onClick; btnUpdate is
     * assigned here, so setUnreadUpdate must not run before onCreateView.
     */
    private View initView(LayoutInflater inflater, int layoutResID) {
        View view = inflater.inflate(layoutResID, null);
        mImgHeadBg = view.findViewById(R.id.user_info_bg);
        mImgHead = view.findViewById(R.id.user_info_headphoto);
        tvHeadTips = view.findViewById(R.id.user_info_tips);
        tvHeadName = view.findViewById(R.id.user_info_name);
        mViewBindTips = view.findViewById(R.id.weixin_bind_tips);
        mViewVipTips = view.findViewById(R.id.user_info_vip);

        btnQcbj = view.findViewById(R.id.user_btn_qcbj);

        PLViewButtonLine btnArticle = view.findViewById(R.id.user_btn_article);
        PLViewButtonLine btnKf = view.findViewById(R.id.user_btn_kf);
        btnUpdate = view.findViewById(R.id.user_btn_update);
        PLViewButtonLine btnAbout = view.findViewById(R.id.user_btn_about);
        btnArticle.setOnClickListener(this);
        btnKf.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        view.findViewById(R.id.user_info_headphoto).setOnClickListener(this);
        view.findViewById(R.id.user_info_setting_click).setOnClickListener(this);
        view.findViewById(R.id.user_info_head_layout).setOnClickListener(this);

        // When the feature is off, its "new" flag is cleared as well, so no badge state lingers
        // for a hidden button.
        if (ParameterPreferences.isShowQcbj()) {
            btnQcbj.setVisibility(View.VISIBLE);
            btnQcbj.setOnClickListener(this);
        } else {
            btnQcbj.setVisibility(View.GONE);
            TheNewPreferences.unFunQcbj();
        }

        Common.setTransStatusBar(getActivity(), view.findViewById(R.id.actionbar_statusbar));

        Button btnDev = view.findViewById(R.id.btn_dev);
        // The developer button is always wired, but it can only be tapped when App.isPengl() makes
        // it visible.
        btnDev.setVisibility(App.isPengl() ? View.VISIBLE : View.GONE);
        btnDev.setOnClickListener(this);
        return view;
    }

    /**
     * Runs before super.onResume so the update badge and profile fields are refreshed from
     * preferences each time the screen returns.
     */
    @Override
    public void onResume() {
        WeixinBindController.getInstance().registerWeixinBindListener(this);
        setUnreadTag();
        initDefData();
        super.onResume();
    }

    /**
     * Clearing the cached URL forces setHeadBgPic to load and blur again into the newly inflated
     * header image when the view is recreated.
     */
    @Override
    public void onDestroyView() {
        lastIndexUrl = null;
        super.onDestroyView();
    }

    private void initDataClean() {
        tvHeadName.setText("请登录");
        tvHeadTips.setVisibility(View.GONE);
    }

    /**
     * A user id of 0 or less counts as logged out, and only the name and tips line are reset; the
     * other views keep whatever they showed before.
     */
    private void initDefData() {
        if (UserPreferences.getUserId() <= 0) {
            initDataClean();
            return;
        }

        user = UserPreferences.getUserInfo();
        String name = UserPreferences.getName();
        String head = UserPreferences.getHead();
        String account = UserPreferences.getAccount();
        String vipStatus = UserPreferences.getViddate();
        // The VIP badge shows only when a date string is stored and Common.isMemberOverdue says it
        // has not lapsed; an empty string and an overdue date both hide it.
        if (TextUtils.isEmpty(vipStatus)) {
            mViewVipTips.setVisibility(View.GONE);
        } else if (Common.isMemberOverdue(vipStatus)) {
            mViewVipTips.setVisibility(View.GONE);
        } else {
            mViewVipTips.setVisibility(View.VISIBLE);
        }
        // A stored head value becomes a URL through JX885Action.getPhotoHead and falls back to the
        // default head image on error; with no head value the upload prompt icon is shown.
        if (!TextUtils.isEmpty(head)) {
            Glide.with(mImgHead.getContext())
                    .load(JX885Action.getPhotoHead(head))
                    .error(R.mipmap.ic_default_head)
                    .into(mImgHead);
        } else mImgHead.setImageResource(R.mipmap.icon_head_upload);
        tvHeadName.setText(name);
        tvHeadTips.setText(account);
        tvHeadTips.setVisibility(View.VISIBLE);
        setHeadBgPic();

        // The bind tip is visible exactly when no WeChat unionid is stored; onWeixinBindChange
        // applies the same rule.
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            mViewBindTips.setVisibility(View.VISIBLE);
        } else {
            mViewBindTips.setVisibility(View.GONE);
        }

        btnQcbj.setTextDesc(TheNewPreferences.isFunQcbj() ? "新" : "");

        // TimePreferences decides whether a refresh is due; when it is, the server profile arrives
        // in onSuccess, is saved, and this method runs again to redraw.
        if (TimePreferences.isNeedGetUserInfo())
            request(API_GET_USER);
    }

    /**
     * URL last sent to the blurred background, used to skip reloading the same image on every
     * resume.
     */
    private String lastIndexUrl;

    /**
     * Chooses the background source in priority order: stored head index, then the avatar, then
     * the built-in image. For example, an empty headIndex with a head set gives the avatar URL;
     * both empty sets the default image and leaves lastIndexUrl untouched.
     */
    private void setHeadBgPic() {
        String head = UserPreferences.getHead();
        //是否有背景
        String headIndex = UserPreferences.getHeadIndex();
        String url = "";
        if (!TextUtils.isEmpty(headIndex)) {
            url = JX885Action.getPhotoHead(headIndex);
        } else if (TextUtils.isEmpty(head)) {
            mImgHeadBg.setImageResource(R.mipmap.person_bg_head);
            return;
        } else {
            url = JX885Action.getPhotoHead(head);
        }

        // Only a changed URL starts a new load; with the same URL the already blurred bitmap stays
        // in place.
        if (TextUtils.equals(lastIndexUrl, url)) return;
        lastIndexUrl = url;
        Glide.with(mImgHeadBg.getContext())
                .asBitmap()
                .load(url)
                .error(R.mipmap.person_bg_head)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Animation fadein = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                        mImgHeadBg.startAnimation(fadein);
                        mImgHeadBg.setImageBitmap(resource);
                        // Blur the loaded image once it has been laid out
                        mImgHeadBg.getViewTreeObserver()
                                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // Removing itself first makes the blur run once; left
                                        // registered, every later frame would blur the already
                                        // blurred image again.
                                        mImgHeadBg.getViewTreeObserver().removeOnPreDrawListener(this);
                                        // The drawing cache holds the image as rendered at the
                                        // view's laid-out size, which is what FastBlur receives
                                        // along with the view.
                                        mImgHeadBg.buildDrawingCache();
                                        Bitmap bmp = mImgHeadBg.getDrawingCache();
                                        mImgHeadBg.setImageBitmap(FastBlur.getBlurBitmap(bmp, mImgHeadBg));
                                        return true;
                                    }
                                });
                    }

                    // A failed load still fades in the default background, so the header is never
                    // left empty; lastIndexUrl keeps the failed URL, so it is not retried until
                    // the view is recreated.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        Animation fadein = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
                        mImgHeadBg.startAnimation(fadein);
                        mImgHeadBg.setImageResource(R.mipmap.person_bg_head);
                        super.onLoadFailed(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_btn_kf:
                // This case casts the host to MainActivity and does nothing when the fragment is
                // detached.
                if (getActivity() == null) return;
                ((MainActivity) getActivity()).startChatService();
                break;
            case R.id.btn_dev:
                DevSettingsActivity.start(getActivity());
                break;
            case R.id.user_btn_update:
                // Shows the loading dialog, then asks MainActivity for a version check with true
                // as its argument.
                if (getActivity() != null) {
                    PLDialogLoad.show(mContext);
                    ((MainActivity) getActivity()).getVersion(true);
                }
                break;
            case R.id.user_info_headphoto:
                String photo = UserPreferences.getHead();
                // With an avatar, tapping it opens the avatar screen for a result tagged
                // REQ_UPLOAD_HEAD; without one it opens the basic user-info screen, the same as
                // tapping the header row.
                if (!TextUtils.isEmpty(photo)) {
                    Intent intent = new Intent(getActivity(), ModifyHeadActivity.class);
                    intent.putExtra("imgUrl", JX885Action.getPhotoHead(photo));
                    intent.putExtra("title", "我的头像");
                    startActivityForResult(intent, REQ_UPLOAD_HEAD);
                } else
                    UserInfoActivity.startBase(getActivity(), getString(R.string.title_activity_userinfo_base));
                break;
            case R.id.user_info_setting_click:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.user_info_head_layout:
                UserInfoActivity.startBase(getActivity(), getString(R.string.title_activity_userinfo_base));
                break;
            case R.id.user_btn_article:
                startActivity(new Intent(getActivity(), MineArticleActivity.class));
                break;
            case R.id.user_btn_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.user_btn_qcbj:
                // Opening the feature clears its "new" flag, so the badge is gone on the next
                // initDefData.
                TheNewPreferences.unFunQcbj();
                WebOtherActivity.start(getActivity(), "https://siteapp.news18a.com/m/price/index/index/jiapeichuangyejiaolian/");
                break;
        }
    }

    /**
     * Request id for uploading a new avatar; its payload is read from updateHeadPath, which must
     * be set before request(API_UPDATE_HEAD).
     */
    private final int API_UPDATE_HEAD = 28;

    @Override
    public Object doInBackground(int id, String act) throws HttpException {
        switch (id) {
            case API_GET_USER:
                return UserAction.getUser();
            case API_UPDATE_HEAD:
                return UserAction.postHead(updateHeadPath);
        }
        // Ids not handled here fall through to the base class.
        return super.doInBackground(id, act);
    }

    private BeanUser user = null;

    /**
     * Both branches save the returned user to UserPreferences before touching views, so the stored
     * copy is updated even when the screen is hidden.
     */
    @Override
    public void onSuccess(int tag, Object obj) {
        switch (tag) {
            case API_GET_USER:
                UserResponse res = (UserResponse) obj;
                if (res.isSucc()) {
                    user = res.getUser();
                    UserPreferences.setUser(user);
                    // isVisible keeps hidden views untouched; the saved data is picked up by the
                    // next onResume anyway.
                    if (isVisible())
                        initDefData();
                }
                break;
            case API_UPDATE_HEAD:
                // The dialog is closed on any reply, success or not, because onActivityResult
                // opened it before the upload.
                PLDialogLoad.dismiss(mContext);
                res = (UserResponse) obj;
                if (res.isSucc()) {
                    user = res.getUser();
                    UserPreferences.setUser(user);
                    if (isVisible()) {
                        Glide.with(mImgHead.getContext())
                                .load(JX885Action.getPhotoHead(user.getHeadpic()))
                                .error(R.mipmap.ic_default_head)
                                .into(mImgHead);
                        setHeadBgPic();
                    }
                } else {
                    UtilToast.show("头像更新失败");
                }
                break;
        }
        super.onSuccess(tag, obj);
    }

    /**
     * Request code matched in onActivityResult; only results with this code and RESULT_OK start an
     * upload.
     */
    private static final int REQ_UPLOAD_HEAD = 0x16;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NLog.i("info", "requestCode=" + requestCode + ",resultCode=" + resultCode + ",data" + (data == null ? "=null" : "!=null"));
        // Cancelled picks and results without an Intent are ignored entirely, including the base
        // call.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQ_UPLOAD_HEAD) {
                // The path is stored before the request because doInBackground reads the field
                // instead of taking an argument.
                updateHeadPath = data.getStringExtra("imagePath");
                PLDialogLoad.show(mContext);
                request(API_UPDATE_HEAD);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The passed bindUser is not read; the tip depends only on the unionid already stored in
     * preferences.
     */
    @Override
    public void onWeixinBindChange(BeanWXUser bindUser) {
        if (TextUtils.isEmpty(UserPreferences.getWxUnionid())) {
            mViewBindTips.setVisibility(View.VISIBLE);
        } else {
            mViewBindTips.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each resume: refreshes the host's unread marker when the host is MainActivity,
     * then refreshes the update badge without a toast.
     */
    public void setUnreadTag() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showUnreadTag();
        }

        setUnreadUpdate(null);
    }

    private String updateHeadPath;

    private PLViewButtonLine btnUpdate;

    /**
     * Compares the version code saved in TheNewPreferences with the installed one. For example,
     * stored 12 and installed 10 gives the red new-version badge. With stored 10 or less it shows
     * "v" plus the version name on a transparent background, and only a non-null obj adds the
     * already-latest toast, so the null call from setUnreadTag stays silent.
     */
    public void setUnreadUpdate(BeanVersion obj) {
        NLog.d("Hyt", "服务器最新版本:" + TheNewPreferences.getUpdateVersionCode() + ", 当前软件版本thisVersionCode:" + Common.thisVersionCode());
        if (TheNewPreferences.getUpdateVersionCode() > Common.thisVersionCode()) {
            btnUpdate.setTextDesc("有新版本了");
            btnUpdate.setTextDescBg(R.drawable.bg_r16_red);
            btnUpdate.setTextDescColor(R.color.colorWhite);
        } else {
            btnUpdate.setTextDesc("v" + Common.thisVersion());
            btnUpdate.setTextDescBg(R.drawable.trans);
            btnUpdate.setTextDescColor(R.color.text_secondary);
            if (obj != null) {
                UtilToast.showSucc("已经是最新版本！");
            }
        }
    }
}
