/*
 * Shows and edits the signed-in user's basic profile (real name, school, sex, avatar, area and
 * WeChat QR status) from the copy cached in UserPreferences. onActivityCreated fills the views
 * from that cache and may fetch the user again. Each edit stores its arguments in the modify
 * fields or updateHeadPath, shows a loading dialog and calls request with an action id.
 * doInBackground reads those fields for the matching server call, and onSuccess saves the returned
 * user, redraws the views if the fragment is visible and posts a DataSynEvent(20). The fields must
 * therefore be set before request is called.
 */
package com.jx885.reward.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialogInput;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.Common;
import com.jx885.library.util.UtilToast;
import com.jx885.library.view.BaseFragment;
import com.jx885.library.view.RoundedImageView;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.JX885Action;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.model.BeanArea;
import com.jx885.reward.model.BeanUser;
import com.jx885.reward.storage.DefaultPreferences;
import com.jx885.reward.storage.TheLackPreferences;
import com.jx885.reward.storage.TimePreferences;
import com.jx885.reward.storage.UserPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人基本信息页
 */
public class UserInfoBaseFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = UserInfoBaseFragment.class.getSimpleName();

    /**
     * Action ids passed to request and matched by equality in doInBackground and onSuccess, so
     * each must differ from the others.
     */
    private final int API_GET_USER        = 18;
    private final int API_UPDATE_HEAD     = 28;
    private final int API_MODIFY_INFO     = 38;
    private final int API_MODIFY_AREA     = 48;

    /**
     * Request code for ModifyHeadActivity; onActivityResult acts only on this code.
     */
    private final int REQ_CHOOSE_HEAD     = 21;

    private TextView     etRealName;
    private TextView     etArea;
    private TextView     etSchool;
    private TextView     tvWxQrcode;
    private CheckBox     cbSexWoman;
    private CheckBox     cbSexMan;
    private RoundedImageView btnHead;
    private TextView         tvHeadTips;

    /**
     * The user currently shown. initDataUser replaces it from UserPreferences, a successful edit
     * replaces it with the server's user, and the area chooser changes it in place.
     */
    private BeanUser user        = null;
    /**
     * doInBackground reads these arguments when the matching action runs, so callers set them just
     * before calling request.
     */
    private String   updateHeadPath;
    private String   modifyKey;
    private String   modifyValues;
    private String   modifyProvince;
    private String   modifyCity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, R.layout.fragment_userinfo_base);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDataUser();

        // Fetches again only when the API cache is ignored or TimePreferences reports that a
        // refresh is due; otherwise the cached user shown above stays.
        if (DefaultPreferences.isIgnoreApiCache() || TimePreferences.isNeedGetUserInfo()) {
            request(API_GET_USER);
        }
    }

    /**
     * Inflates without a parent, finds the value views and sends clicks on every editable row,
     * both sex boxes and the avatar to this fragment's onClick.
     */
    private View initView(LayoutInflater inflater, int resViewId) {
        View v = inflater.inflate(resViewId, null);

        tvHeadTips = v.findViewById(R.id.userinfo_item_head_tips);
        etRealName = v.findViewById(R.id.userinfo_item_realname_values);
        etArea = v.findViewById(R.id.userinfo_item_area_values);
        etSchool = v.findViewById(R.id.userinfo_item_school_values);
        tvWxQrcode = v.findViewById(R.id.userinfo_item_wxqrcode_values);

        cbSexMan = v.findViewById(R.id.setting_item_sex_man);
        cbSexWoman = v.findViewById(R.id.setting_item_sex_woman);

        btnHead = v.findViewById(R.id.userinfo_item_head);

        cbSexMan.setOnClickListener(this);
        cbSexWoman.setOnClickListener(this);
        btnHead.setOnClickListener(this);

        v.findViewById(R.id.userinfo_item_realname_layout).setOnClickListener(this);
        v.findViewById(R.id.userinfo_item_area_layout).setOnClickListener(this);
        v.findViewById(R.id.userinfo_item_school_layout).setOnClickListener(this);
        v.findViewById(R.id.userinfo_item_wxqrcode_layout).setOnClickListener(this);

        return v;
    }

    /**
     * Copies the cached user into the views and records in TheLackPreferences whether the basic
     * profile is incomplete. The flag is true if name, school (stored as message), sex or avatar
     * is empty; area and QR code do not count. For example, a user with a name, school and sex but
     * no avatar still sets the flag.
     */
    public void initDataUser() {
        boolean isLackBase = false;

        this.user = UserPreferences.getUserInfo();

        String name = user.getName();
        if (TextUtils.isEmpty(name)) {
            isLackBase = true;
            etRealName.setText("");
        } else {
            etRealName.setText(name);
        }

        String school = user.getMessage();
        if (TextUtils.isEmpty(school)) {
            isLackBase = true;
            etSchool.setText("");
        } else {
            etSchool.setText(school);
        }


        // Sex may be stored either as the localized label or as "1"/"2", so each box accepts both
        // forms. When sex is empty, both boxes keep their previous state.
        if (TextUtils.isEmpty(user.getSex())) {
            isLackBase = true;
        } else {
            cbSexMan.setChecked(TextUtils.equals(getString(R.string.tv_sex_man), user.getSex()) || TextUtils.equals("1", user.getSex()));
            cbSexWoman.setChecked(TextUtils.equals(getString(R.string.tv_sex_woman), user.getSex()) || TextUtils.equals("2", user.getSex()));
        }

        String head = user.getHeadpic();
        // With an avatar, Glide loads it through JX885Action.getPhotoHead and falls back to the
        // default head on error. Without one, an add-image button and the upload prompt are shown
        // instead.
        if (!TextUtils.isEmpty(head)) {
            tvHeadTips.setText(R.string.userinfo_base_modifyhead_tips);
            Glide.with(btnHead.getContext())
                    .load(JX885Action.getPhotoHead(head))
                    .error(R.mipmap.ic_default_head)
                    .centerCrop()
                    .dontAnimate()
                    .into(btnHead);
        } else {
            isLackBase = true;
            btnHead.setImageResource(R.drawable.btn_add_img);
            tvHeadTips.setText(R.string.userinfo_base_uploadhead_tips);
        }

        TheLackPreferences.setLackBase(isLackBase);

        // Province and city share one label, separated by a tab.
        etArea.setText(Common.doNullStr(user.getProvince()) + "\t" + Common.doNullStr(user.getCity()));
        // Only whether a QR value exists is shown: "未上传" when none is stored, "已上传" otherwise.
        tvWxQrcode.setText(TextUtils.isEmpty(user.getWx_qrcode_values()) ? "未上传" : "已上传");
    }

    @Override
    public void onClick(View v) {
        // The avatar opens ModifyHeadActivity with the current image, if there is one, and waits
        // for the chosen path in onActivityResult.
        if (v == btnHead) {
            String userhead = UserPreferences.getHead();

            Intent intent = new Intent(getActivity(), ModifyHeadActivity.class);
            if (!TextUtils.isEmpty(userhead)) {
                intent.putExtra("imgUrl", JX885Action.getPhotoHead(userhead));
            }
            intent.putExtra("title", getString(R.string.userinfo_base_myhead));
            startActivityForResult(intent, REQ_CHOOSE_HEAD);
        } else if (v == cbSexMan) {
            // The two boxes act as a pair: clicking one clears the other, then sends the fixed
            // value for that sex.
            cbSexWoman.setChecked(false);
            PLDialogLoad.show(mContext);
            modifyKey = "sex";
            modifyValues = "男";
            request(API_MODIFY_INFO);
        } else if (v == cbSexWoman) {
            cbSexMan.setChecked(false);
            PLDialogLoad.show(mContext);
            modifyKey = "sex";
            modifyValues = "女";
            request(API_MODIFY_INFO);
        } else if (v.getId() == R.id.userinfo_item_realname_layout) {
            // The old text is captured here so the dialog callback can skip unchanged input; empty
            // input is also ignored and sends nothing.
            final String oldStr = etRealName.getText().toString();
            PLDialogInput plDialogInput = new PLDialogInput(getActivity(), getString(R.string.userinfo_base_realname_input), getString(R.string.btn_fixed), new PLDialogInput.PLDialogInputCallBack() {
                @Override
                public void onClick(String input) {
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    if (!TextUtils.equals(input, oldStr)) {
                        PLDialogLoad.show(mContext);
                        modifyKey = "name";
                        modifyValues = input;
                        request(API_MODIFY_INFO);
                    }
                }
            });
            plDialogInput.setSingleLine();
            plDialogInput.show();
        } else if (v.getId() == R.id.userinfo_item_area_layout) {
            new DialogChooseArea(getActivity(), user.getProvince(), user.getCity(), new DialogChooseArea.OnResult() {
                @Override
                public void result(BeanArea bProvince, BeanArea bCity) {
                    // Sends only when province or city actually changed. The local user is updated
                    // first, so reopening the chooser starts from the new choice even before the
                    // server answers.
                    if (!TextUtils.equals(user.getProvince(), bProvince.getValue()) || !TextUtils.equals(user.getCity(), bCity.getValue())) {
                        user.setProvince(bProvince.getValue());
                        user.setCity(bCity.getValue());
                        modifyProvince = bProvince.getValue();
                        modifyCity = bCity.getValue();
                        PLDialogLoad.show(mContext);
                        request(API_MODIFY_AREA);
                    }
                }
            }).show();
        } else if (v.getId() == R.id.userinfo_item_school_layout) {
            // Same pattern as the name row, but the value is saved under the "school" key.
            final String oldStr = etSchool.getText().toString();
            PLDialogInput plDialogInput = new PLDialogInput(getActivity(), getString(R.string.userinfo_base_school_input), getString(R.string.btn_fixed), new PLDialogInput.PLDialogInputCallBack() {
                @Override
                public void onClick(String input) {
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    if (!TextUtils.equals(input, oldStr)) {
                        PLDialogLoad.show(mContext);
                        modifyKey = "school";
                        modifyValues = input;
                        request(API_MODIFY_INFO);
                    }
                }
            });
            plDialogInput.setSingleLine();
            plDialogInput.show();
        } else if (v.getId() == R.id.userinfo_item_wxqrcode_layout) {
            MyWxQRCodeActivity.start(getActivity());
        }

    }


    @Override
    public Object doInBackground(int action, String actionName) throws HttpException {
        // Runs the server call for the given action id, using the fields set before request;
        // unknown ids fall through to the base class.
        if (action == API_GET_USER) {
            return UserAction.getUser();
        }
        if (action == API_UPDATE_HEAD) {
            return UserAction.postHead(updateHeadPath);
        }
        if (action == API_MODIFY_INFO) {
            return UserAction.modifyUserInfo(modifyKey, modifyValues);
        }
        if (action == API_MODIFY_AREA) {
            return UserAction.modifyUserInfoArea(modifyProvince, modifyCity);
        }
        return super.doInBackground(action, actionName);
    }

    @Override
    public void onSuccess(int action, Object entity) {
        // A refresh saves the new user even when the fragment is hidden and redraws only while it
        // is visible. A failed refresh shows nothing, since no loading dialog was opened for it.
        if (action == API_GET_USER) {
            UserResponse response = (UserResponse) entity;
            if (response.isSucc()) {
                UserPreferences.setUser(response.getUser());
                if (isVisible()) {
                    initDataUser();
                }
                EventBus.getDefault().post(new DataSynEvent(DataSynEvent.USER_INFO_UPDATE));
            }
        } else if (action == API_UPDATE_HEAD) {
            // The dialog is dismissed first so it closes whatever the outcome.
            PLDialogLoad.dismiss(mContext);
            UserResponse response = (UserResponse) entity;
            if (response.isSucc()) {
                this.user = response.getUser();
                UserPreferences.setUser(user);
                // The avatar is reloaded from the preferences just saved. Unlike the other
                // actions, the sync event here is posted only while the fragment is visible.
                if (isVisible()) {
                    String userhead = UserPreferences.getHead();
                    Glide.with(btnHead.getContext())
                            .load(JX885Action.getPhotoHead(userhead))
                            .error(R.mipmap.ic_default_head)
                            .centerCrop()
                            .dontAnimate()
                            .into(btnHead);
                    EventBus.getDefault().post(new DataSynEvent(DataSynEvent.USER_INFO_UPDATE));
                }
            } else {
                UtilToast.show("头像更新失败");
            }
        } else if (action == API_MODIFY_INFO || action == API_MODIFY_AREA) {
            PLDialogLoad.dismiss(mContext);
            UserResponse response = (UserResponse) entity;
            if (response.isSucc()) {
                this.user = response.getUser();
                UserPreferences.setUser(user);
                if (isVisible()) {
                    initDataUser();
                }
                EventBus.getDefault().post(new DataSynEvent(DataSynEvent.USER_INFO_UPDATE));
            } else {
                UtilToast.show(response.getErrInfo());

            }
        }
        super.onSuccess(action, entity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks return early, before super is called.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picked image path arrives in the "imagePath" extra and is uploaded through
        // API_UPDATE_HEAD while a loading dialog is shown.
        if (requestCode == REQ_CHOOSE_HEAD && data != null) {
            updateHeadPath = data.getStringExtra("imagePath");
            PLDialogLoad.show(mContext);
            request(API_UPDATE_HEAD);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
