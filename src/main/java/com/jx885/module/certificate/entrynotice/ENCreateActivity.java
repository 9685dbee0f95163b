/*
 * Builds an admission-notice image from a user-chosen template and publishes it. Template and
 * layout settings are fetched first. The user then fills in the student, school, coach and phone
 * fields and picks a background in a horizontally paged carousel. On create, the input is drawn
 * onto the template's empty background and saved as a PNG. The PNG is uploaded to OSS, and the
 * returned URL is used to create the notice record on the server before the share screen opens.
 * The steps pass state through fields that must be set in order: mBeanENTemplate, then
 * attachPathFileName, then ossPath.
 */
package com.jx885.module.certificate.entrynotice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.JpcyjlUserAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.http.network.HttpUtils;
import com.jx885.library.storage.BaseUserPreferences;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.ICallBack;
import com.jx885.library.util.NLog;
import com.jx885.library.util.PermissionHelper;
import com.jx885.library.util.QRCodeUtils;
import com.jx885.library.util.UtilPicture;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.ViewToBitmapUtil;
import com.jx885.library.view.BaseActivity;
import com.jx885.module.certificate.ModuleUtils;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.http.NoticeDiplomaAction;
import com.jx885.module.certificate.http.response.ENAddResponse;
import com.jx885.module.certificate.http.response.GetENTemplateResponse;
import com.jx885.module.certificate.model.BeanENTemplate;
import com.jx885.module.certificate.model.BeanENTemplateCommon;
import com.jx885.module.certificate.storage.CertificatePreferences;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ENCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from any Context, not only from an
     * Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ENCreateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Request tags passed to request() and routed again by value in doInBackground and onSuccess;
     * they only need to be distinct from each other.
     */
    private final int _GET_EN_TEMPLATE = 8;
    private final int _ADD_ADMISSION_NOTICE = 18;
    private final int _EN_UPLOAD_OSS = 28;
    private final int _MODIFY_SCHOOL = 38;

    private RecyclerViewPager mRecyclerView;
    private PagerAdapter mPagerAdapter;
    private EditText et_input_name, et_input_school, et_input_coach, et_input_phone;
    private View btn_bottom_create;

    private BeanENTemplateCommon mBeanENTemplateCommon;
    private List<BeanENTemplate> mENTemplateDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.en_activity_create);
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Index 0 marks the startup request: when granted, getPermissionCallback only sets
        // attachPath and does not start creation.
        permission(0, PermissionHelper._STORAGE);
        // The template response arrives in onSuccess, which fills mBeanENTemplateCommon and
        // mENTemplateDatas; until then the carousel is empty and the create button does nothing.
        request(_GET_EN_TEMPLATE);
    }

    @Override
    public void initView() {
        super.initView();

        mRecyclerView = findViewById(R.id.mViewPager);
        et_input_name = findViewById(R.id.et_input_name);
        et_input_school = findViewById(R.id.et_input_school);
        et_input_coach = findViewById(R.id.et_input_coach);
        et_input_phone = findViewById(R.id.et_input_phone);

        // 预填充培训机构
        String lastSchoolName = CertificatePreferences.getLastSchoolName();
        // The school name saved after the last successful notice takes priority; the profile
        // school name is used only when none has been saved yet.
        if (TextUtils.isEmpty(lastSchoolName)) {
            et_input_school.setText(CertificatePreferences.getSchoolName());
        } else {
            et_input_school.setText(lastSchoolName);
        }

        // 预填充教练名字
        et_input_coach.setText(BaseUserPreferences.getName());

        // 预填充教练手机号
        et_input_phone.setText(BaseUserPreferences.getPhone());

        btn_bottom_create = findViewById(R.id.btn_bottom_create);
        btn_bottom_create.setOnClickListener(this);

        // getItemCount reads mENTemplateDatas directly, so the adapter shows zero pages until
        // notifyDataSetChanged runs after templates load.
        mPagerAdapter = new PagerAdapter(this);
        final LinearLayoutManager layout = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layout);
        mRecyclerView.setAdapter(mPagerAdapter);
        mRecyclerView.setHasFixedSize(true);

        // 3d ui 背景切换
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                {
                    int childCount = mRecyclerView.getChildCount();
                    // The first child's width stands in for every page, so all pages are assumed
                    // equal in width; padding is the left edge a centered page would have.
                    int width = mRecyclerView.getChildAt(0).getWidth();
                    int padding = (mRecyclerView.getWidth() - width) / 2;

                    // For example, with a recycler 1000 px wide and pages 800 px wide, padding is
                    // 100. A page at left 100 gets rate 0 and scale 1.0. A page at left -300 gets
                    // rate 0.5 and scale 0.9.
                    for (int j = 0; j < childCount; j++) {
                        View v = recyclerView.getChildAt(j);
                        //往左 从 padding 到 -(v.getWidth()-padding) 的过程中，由大到小
                        if (v.getLeft() <= padding) {
                            float rate;
                            if (v.getLeft() >= padding - v.getWidth()) {
                                rate = (padding - v.getLeft()) * 1f / v.getWidth();
                            } else {
                                rate = 1;
                            }
                            v.setScaleY(1 - rate * 0.2f);
                            v.setScaleX(1 - rate * 0.2f);
                            //往右 从 padding 到 recyclerView.getWidth()-padding 的过程中，由小到大
                        } else {
                            float rate;
                            // On the right side, a page at left 500 in that example gets rate
                            // (1000-100-500)/800 = 0.5 and scale 0.9. A page starting past width
                            // minus padding stays at the minimum 0.8.
                            if (v.getLeft() <= recyclerView.getWidth() - padding) {
                                rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                            } else {
                                rate = 0;
                            }
                            v.setScaleY(0.8f + rate * 0.2f);
                            v.setScaleX(0.8f + rate * 0.2f);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });

        // 3d ui 背景切换 第一次渲染（等recyclerview绑定view了再调用）
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // onScrolled does not run before the first scroll, so the initial shrink of the side
            // pages is applied here once the children are laid out.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 两侧未居中的条目缩小
                View sideItem;
                // With only two children attached, the one that is not current is shrunk: at
                // position 0 the pair is current and next, so child 1 shrinks. With three
                // children, the outer two shrink.
                if (mRecyclerView.getChildCount() < 3) {
                    if (mRecyclerView.getChildAt(1) != null) {
                        if (mRecyclerView.getCurrentPosition() == 0) {
                            sideItem = mRecyclerView.getChildAt(1);
                        } else {
                            sideItem = mRecyclerView.getChildAt(0);
                        }
                        sideItem.setScaleY(0.8f);
                        sideItem.setScaleX(0.8f);
                    }
                } else {
                    if (mRecyclerView.getChildAt(0) != null) {
                        sideItem = mRecyclerView.getChildAt(0);
                        sideItem.setScaleY(0.8f);
                        sideItem.setScaleX(0.8f);
                    }

                    if (mRecyclerView.getChildAt(2) != null) {
                        sideItem = mRecyclerView.getChildAt(2);
                        sideItem.setScaleY(0.8f);
                        sideItem.setScaleX(0.8f);
                    }
                }
            }
        });
    }

    @Override
    public void getPermissionCallback(int index, boolean granted) {
        if (granted) {
            // attachPath is set only after storage is granted, and compositePhoto saves into it,
            // so creation cannot proceed without this grant.
            attachPath = ModuleUtils.getAttachPath("entryNotice");
            // Index 1 comes from the create button's own permission request, so the click is
            // replayed once access is granted.
            if (index == 1) {
                onClick(btn_bottom_create);
            }
        } else {
            UtilToast.showAlert(getString(R.string.permission_no));
        }
        super.getPermissionCallback(index, granted);
    }

    @Override
    public void onMessageEventPosting(BaseDataSynEvent messageEvent) {
        // Event 1900 carries the result of the OSS upload started for _EN_UPLOAD_OSS. The first
        // URL becomes ossPath, which the server record request then reads.
        if (messageEvent.getEventId() == 1900) {
            ArrayList<String> urlList = (ArrayList<String>) messageEvent.getData();
            if (urlList != null && urlList.size() > 0) {
                ossPath = urlList.get(0);
                request(_ADD_ADMISSION_NOTICE);
            } else {
                // On an empty or missing URL list, the loading dialog shown on create is closed
                // here, because no later request will close it.
                PLDialogLoad.dismiss(mContext);
                UtilToast.showErr("上传失败，请重试");
            }
        }
        super.onMessageEventPosting(messageEvent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.en_menu_create, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_en_history) {
            // The history screen needs the common template settings, which exist only after the
            // template request has succeeded.
            if (mBeanENTemplateCommon == null) {
                UtilToast.showAlert("请稍候...");
            } else {
                ENHistoryActivity.start(this, mBeanENTemplateCommon);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private BeanENTemplate mBeanENTemplate;

    private String attachPath;
    private String attachPathFileName;
    private String ossPath;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bottom_create) {
            // Creation is ignored until the template response has produced settings and at least
            // one template.
            if (mBeanENTemplateCommon == null || mENTemplateDatas == null || mENTemplateDatas.size() == 0) {
                return;
            }

            //存储
            if (!Common.checkPermission_STORAGE()) {
                permission(1, PermissionHelper._STORAGE);
                return;
            }
            //姓名
            String name = et_input_name.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(name)) {
                UtilToast.showAlert("请输入学员姓名");
                Common.shakeView(et_input_name);
                return;
            }
            //学校名称
            String school = et_input_school.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(school)) {
                UtilToast.showAlert("请输入驾校名称");
                Common.shakeView(et_input_school);
                return;
            }
            //教练名字
            String coach = et_input_coach.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(coach)) {
                UtilToast.showAlert("请输入姓名");
                Common.shakeView(et_input_coach);
                return;
            }
            //教练电话
            String phone = et_input_phone.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(phone)) {
                UtilToast.showAlert("请输入电话");
                Common.shakeView(et_input_phone);
                return;
            }

            // The school update runs alongside creation, and its response is only logged in
            // onSuccess, so a failure does not block the notice.
            if (ModuleUtils.isJpcyjl() && TextUtils.isEmpty(CertificatePreferences.getSchoolName())) {
                request(_MODIFY_SCHOOL);
            }

            // The template is taken from the carousel's current page and must be set before
            // compositePhoto and the later add request, which both read mBeanENTemplate.
            mBeanENTemplate = mENTemplateDatas.get(mRecyclerView.getCurrentPosition());
            // The dialog stays open across compositing, upload and record creation. It is closed
            // when the background fails to load, in onSuccess for _ADD_ADMISSION_NOTICE or in the
            // upload-failure branch of event 1900.
            PLDialogLoad.show(mContext);
            compositePhoto(new ICallBack() {
                @Override
                public void onCallBack(Object... os) {
                    request(_EN_UPLOAD_OSS);
                }
            });
        }
    }


    @Override
    public Object doInBackground(int tag, String statusInfo) throws HttpException {
        if (_GET_EN_TEMPLATE == tag) {
            return NoticeDiplomaAction.getDictEntryNotice();
        }

        // The upload branch produces no response of its own and falls through to super; its URL
        // comes back asynchronously as event 1900.
        if (_EN_UPLOAD_OSS == tag) {
            // 上传结果通过事件 1900 回传
            BaseAction.ossUpload(mContext, attachPath + "/" + attachPathFileName, "jpcyjl/entryNotice/image/", "en_");
        } else {
            if (_ADD_ADMISSION_NOTICE == tag) {
                // The student name is sent exactly as typed, without the space stripping used
                // during validation, which matches what compositePhoto draws on the image.
                return NoticeDiplomaAction.createNoticeDiploma(1, mBeanENTemplate.getIndex(), ossPath, et_input_name.getText().toString());
            }

            if (_MODIFY_SCHOOL == tag) {
                // The school name is normalised the same way as during validation.
                return JpcyjlUserAction.modifyUserInfoSchoolName(et_input_school.getText().toString().trim().replace(" ", ""));
            }
        }

        return super.doInBackground(tag, statusInfo);
    }

    @Override
    public void onSuccess(int requestCode, Object data) {
        if (_GET_EN_TEMPLATE == requestCode) {
            GetENTemplateResponse resp = (GetENTemplateResponse) data;
            if (resp.isSucc()) {
                // The template response is used only when data, common settings and template list
                // are all present; otherwise an error toast is shown and nothing is stored.
                if (resp.getData() == null || resp.getData().getCommon() == null || resp.getData().getTemplate() == null) {
                    UtilToast.showErr(HttpUtils.getDefErrTips("没有数据"));
                    return;
                }
                mBeanENTemplateCommon = resp.getData().getCommon();
                mENTemplateDatas = resp.getData().getTemplate().getENTemplate();

                // The coach head is built once here at the size from the common settings; its
                // picture loads meanwhile, and every compositePhoto call renders it.
                coachHeadView = new ENViewCoachHead(mContext, mBeanENTemplateCommon.getCoachHeadSize());

                // Starts the asynchronous QR image load, so qrcodeBitmap may still be null when
                // the user creates a notice.
                createJKQrcode();

                mPagerAdapter.notifyDataSetChanged();

                // 预选中上次成功保存的模板
                int lastEnTemplateBgId = CertificatePreferences.getEnTemplateBgId();
                int lastEnTemplatePosition = -1;

                for (int i = 0, j = mENTemplateDatas.size(); i < j; i++) {
                    if (lastEnTemplateBgId == mENTemplateDatas.get(i).getIndex()) {
                        lastEnTemplatePosition = i;
                        break;
                    }
                }
                if (lastEnTemplatePosition >= 0 && lastEnTemplatePosition < mENTemplateDatas.size()) {
                    mRecyclerView.scrollToPosition(lastEnTemplatePosition);
                }
            } else {
                UtilToast.showErr(HttpUtils.getDefErrTips(resp.getMsg()));
            }
        } else if (_ADD_ADMISSION_NOTICE == requestCode) {
            // The loading dialog opened on create is closed whatever the server answers.
            PLDialogLoad.dismiss(mContext);
            ENAddResponse resp = (ENAddResponse) data;
            if (resp.isSucc()) {
                // 记录成功保存的模板供下次预选中
                CertificatePreferences.setEnTemplateBgId(mBeanENTemplate.getIndex());
                CertificatePreferences.setLastSchoolName(et_input_school.getText().toString().trim().replace(" ", ""));
                ENShareActivity.start(this, mBeanENTemplateCommon, resp.getData());
                // Only the student name is cleared, so the school, coach and phone fields carry
                // over to the next notice.
                et_input_name.setText("");
                overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
            } else {
                UtilToast.showErr(resp.getMsg());
            }
        } else if (_MODIFY_SCHOOL == requestCode) {
            NLog.d("info", "修改驾校名字响应，无须做有效性处理");
        }

        super.onSuccess(requestCode, data);
    }

    /**
     * Shows a large preview of each template as one carousel page, reading list and settings
     * straight from the activity fields.
     */
    private class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.ViewHolder> {

        private LayoutInflater inflater;


        PagerAdapter(Context mContext) {
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.en_listview_template_big, viewGroup, false);
            return new ViewHolder(view);
        }


        @Override
        public int getItemCount() {
            return mENTemplateDatas == null ? 0 : mENTemplateDatas.size();
        }


        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {

            // The image URL is the common base URL joined with the template's file, resized to the
            // common template size and center-cropped into the page.
            Glide.with(mContext)
                    .load(mBeanENTemplateCommon.getTemplateUrl() + mENTemplateDatas.get(position).getTemplate())
                    .override(mBeanENTemplateCommon.getTemplateSizeW(), mBeanENTemplateCommon.getTemplateSizeH())
                    .centerCrop()
                    .into(viewHolder.template);
        }


        class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView template;

            ViewHolder(View view) {
                super(view);
                template = view.findViewById(R.id.photo);
            }
        }
    }


    /**
     * coachHeadView is built in the template branch of onSuccess and rendered into coachHeadBitmap
     * by compositePhoto, and qrcodeBitmap is filled by the load in createJKQrcode.
     * qrcodeBitmapFromView holds the QR layer rendered by the latest compositePhoto.
     */
    private View coachHeadView = null;
    private Bitmap coachHeadBitmap = null;
    private Bitmap qrcodeBitmap = null;
    private Bitmap qrcodeBitmapFromView = null;

    /**
     * The selected template's empty background is loaded, copied onto a new bitmap of the same
     * size, and then up to five layers are drawn on it. Each layer is drawn only when its x and y
     * are both greater than 0. The result is saved as a PNG in attachPath, and iCallBack runs only
     * after the image is saved.
     */
    private void compositePhoto(ICallBack iCallBack) {

        Glide.with(mContext)
                .asBitmap()
                .load(mBeanENTemplateCommon.getTemplateUrl() + mBeanENTemplate.getTemplateEmpty())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // A new ARGB_8888 bitmap is drawn on instead of the loaded resource
                        // itself, and its size equals the background, so template coordinates are
                        // plain pixel offsets into it.
                        Bitmap mBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(mBitmap);

                        Rect srcR = new Rect(0, 0, resource.getWidth(), resource.getHeight());
                        // The source and destination rectangles are equal, so the background is
                        // copied pixel for pixel with no scaling.
                        canvas.drawBitmap(resource, srcR, srcR, null);

                        // x，y都须大于0
                        if (mBeanENTemplate.getStudentNameX() > 0 && mBeanENTemplate.getStudentNameY() > 0) {
                            ENViewStudentInfo viewStudentInfo = new ENViewStudentInfo(mContext, mBeanENTemplateCommon, mBeanENTemplate);
                            viewStudentInfo.setName(et_input_name.getText().toString());

                            Bitmap viewStudentInfoBitmap = ViewToBitmapUtil.convertViewToBitmap(viewStudentInfo);
                            if (viewStudentInfoBitmap != null) {
                                canvas.drawBitmap(viewStudentInfoBitmap, mBeanENTemplate.getStudentNameX(), mBeanENTemplate.getStudentNameY(), null);
                            }
                        }

                        // x，y都须大于0
                        if (mBeanENTemplate.getSchoolNameAxisX() > 0 && mBeanENTemplate.getSchoolNameAxisY() > 0) {
                            // The text box is inset by the school x offset on both sides, so it is
                            // horizontally centered: a 750 px wide template with x 75 gives a 600
                            // px box.
                            int width = mBeanENTemplateCommon.getTemplateSizeW() - mBeanENTemplate.getSchoolNameAxisX() * 2;

                            TextView schoolView = new TextView(mContext);
                            schoolView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The template's school color must be a string Color.parseColor
                            // accepts, such as "#RRGGBB".
                            schoolView.setTextColor(Color.parseColor(mBeanENTemplate.getSchoolNameColor()));
                            // The size is set in raw pixels because the canvas works in template
                            // pixel space, not density-scaled units.
                            schoolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBeanENTemplate.getSchoolNameSize());
                            schoolView.setGravity(Gravity.CENTER);

                            String schoolName = et_input_school.getText().toString().trim().replace(" ", "");
                            // A name longer than 14 characters keeps its first 7 and last 4 with
                            // "..." between, so a 20-character name is drawn as 14 characters.
                            if (schoolName.length() > 14) {
                                schoolName = schoolName.substring(0, 7) + "..." + schoolName.substring(schoolName.length() - 4);
                            }
                            schoolView.setText(schoolName);

                            schoolView.getPaint().setFakeBoldText(true);
                            schoolView.setWidth(width);

                            Bitmap schoolViewBitmap = ViewToBitmapUtil.convertViewToBitmap(schoolView);
                            if (schoolViewBitmap != null) {
                                canvas.drawBitmap(schoolViewBitmap, mBeanENTemplate.getSchoolNameAxisX(), mBeanENTemplate.getSchoolNameAxisY(), null);
                            }

                        }

                        if (mBeanENTemplate.getCoachHeadAxisX() > 0 && mBeanENTemplate.getCoachHeadAxisY() > 0) {
                            coachHeadBitmap = ViewToBitmapUtil.convertViewToBitmap(coachHeadView);
                            // The coach head layer is skipped if the head bitmap was never built
                            // or has been recycled.
                            if (coachHeadBitmap != null && !coachHeadBitmap.isRecycled()) {
                                canvas.drawBitmap(coachHeadBitmap, mBeanENTemplate.getCoachHeadAxisX(), mBeanENTemplate.getCoachHeadAxisY(), null);
                            }
                        }

                        if (mBeanENTemplate.getCoachNameAxisX() > 0 && mBeanENTemplate.getCoachNameAxisY() > 0) {
                            // 姓名电话
                            ENViewCoachInfo viewCoachInfo = new ENViewCoachInfo(mContext, mBeanENTemplateCommon, mBeanENTemplate);
                            viewCoachInfo.setData(
                                    et_input_coach.getText().toString().trim().replace(" ", ""),
                                    et_input_phone.getText().toString().trim().replace(" ", "")
                            );
                            Bitmap viewCoachInfoBitmap = ViewToBitmapUtil.convertViewToBitmap(viewCoachInfo);

                            if (viewCoachInfoBitmap != null) {
                                canvas.drawBitmap(viewCoachInfoBitmap, mBeanENTemplate.getCoachNameAxisX(), mBeanENTemplate.getCoachNameAxisY(), null);
                            }
                        }

                        if (mBeanENTemplate.getQcodeAxisX() > 0 && mBeanENTemplate.getQcodeAxisY() > 0) {
                            // On this branch a fresh QR code is generated. It encodes the stored
                            // getWxQrcodeValues string when non-empty, otherwise the common QR
                            // values, at the common QR size.
                            if (ModuleUtils.isJpcyjl()) {
                                String wxQrcodeValues = CertificatePreferences.getWxQrcodeValues();

                                Bitmap qrcode = QRCodeUtils.createQRCodeImage(
                                        TextUtils.isEmpty(wxQrcodeValues) ? mBeanENTemplateCommon.getQrcodeValues() : wxQrcodeValues,
                                        mBeanENTemplateCommon.getQrcodeSize()
                                );
                                if (qrcode != null) {
                                    canvas.drawBitmap(qrcode, mBeanENTemplate.getQcodeAxisX(), mBeanENTemplate.getQcodeAxisY(), null);
                                }
                            } else {
                                // On other branches the QR layer is an ImageView capped to a
                                // square of the common QR size. It shows the downloaded code if
                                // createJKQrcode has finished, otherwise a bundled default chosen
                                // by isAxjkProxy.
                                ImageView viewQRcode = new ImageView(mContext);

                                viewQRcode.setLayoutParams(new ViewGroup.LayoutParams(mBeanENTemplateCommon.getQrcodeSize(), mBeanENTemplateCommon.getQrcodeSize()));
                                viewQRcode.setAdjustViewBounds(true);
                                viewQRcode.setMaxWidth(mBeanENTemplateCommon.getQrcodeSize());
                                viewQRcode.setMaxHeight(mBeanENTemplateCommon.getQrcodeSize());

                                if (qrcodeBitmap != null) {
                                    viewQRcode.setImageBitmap(qrcodeBitmap);
                                } else {
                                    // 没有加载到二维码图片时，设置默认二维码
                                    if (ModuleUtils.isAxjkProxy()) {
                                        viewQRcode.setImageResource(R.mipmap.axjk_default_xcx_qrcode);
                                    } else {
                                        viewQRcode.setImageResource(R.mipmap.lrjk_default_xcx_qrcode);
                                    }
                                }

                                qrcodeBitmapFromView = ViewToBitmapUtil.convertViewToBitmap(viewQRcode);
                                if (qrcodeBitmapFromView != null) {
                                    canvas.drawBitmap(qrcodeBitmapFromView, mBeanENTemplate.getQcodeAxisX(), mBeanENTemplate.getQcodeAxisY(), null);
                                }
                            }
                        }

                        // The timestamped name gives each composite its own file; doInBackground
                        // reads attachPathFileName to find the file to upload.
                        attachPathFileName = "tmp_" + System.currentTimeMillis() + ".png";

                        File saveFile = new File(attachPath + "/" + attachPathFileName);
                        // Any file already at that path is removed before saving the new image.
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }

                        UtilPicture.saveSelfDirectoryPng(mBitmap, 90, attachPath, attachPathFileName);

                        // Continues to the OSS upload through _EN_UPLOAD_OSS; this runs only when
                        // the background loaded.
                        iCallBack.onCallBack();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A background that fails to load ends the create and closes the loading
                        // dialog shown on create.
                        PLDialogLoad.dismiss(mContext);
                        UtilToast.showErr("创建失败，请重试");
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    private void createJKQrcode() {
        // The downloaded QR code is needed only when isJkProxy holds; otherwise qrcodeBitmap stays
        // null.
        if (!ModuleUtils.isJkProxy()) {
            return;
        }

        // The QR URL is read from preferences and loaded asynchronously. If compositePhoto runs
        // before this finishes, the bundled default QR image is drawn instead.
        Glide.with(mContext)
                .asBitmap()
                .load(CertificatePreferences.getQrcodeUrl())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                         qrcodeBitmap = resource;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
