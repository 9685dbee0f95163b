/*
 * Runs the honor-certificate creation screen: it loads the template list, shows the templates in a
 * horizontal pager, and collects the student name, coach, school and phone. Tapping create checks
 * the input, draws the text, seal, date and an optional QR code onto the chosen blank template,
 * saves the result as a PNG and issues the upload request. An event with id 1900 then supplies
 * ossPath, which triggers the add request. When that succeeds, the share screen opens. The steps
 * share fields: mBeanDCTemplate, attachPathFileName and ossPath are set by one step and read by a
 * later request, so the steps must run in this order.
 */
package com.jx885.module.certificate.diploma;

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
import com.jx885.library.util.UtilPicture;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.ViewToBitmapUtil;
import com.jx885.library.view.BaseActivity;
import com.jx885.module.certificate.ModuleUtils;
import com.jx885.module.certificate.R;
import com.jx885.module.certificate.http.NoticeDiplomaAction;
import com.jx885.module.certificate.http.response.ENAddResponse;
import com.jx885.module.certificate.http.response.GetDCTemplateResponse;
import com.jx885.module.certificate.model.BeanDCTemplate;
import com.jx885.module.certificate.model.BeanDCTemplateCommon;
import com.jx885.module.certificate.storage.CertificatePreferences;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DCCreateActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Request codes given to request() and matched again in doInBackground and onSuccess, so each
   * value must stay distinct.
   */
  private final int _GET_DC_TEMPLATE = 8;
  private final int _ADD_DC = 18; // 新增荣誉证书

  private final int _UPLOAD_DC_OSS = 28; // 上传荣誉证书到OSS

  private final int _MODIFY_SCHOOL  = 38; // 修改驾校的名字

  private RecyclerViewPager mRecyclerView;
  private PagerAdapter mPagerAdapter;
  private EditText et_input_name, et_input_coach, et_input_school, et_input_phone;
  /**
   * Stays null until the template response arrives, and the adapter reports zero items until then.
   */
  private List<BeanDCTemplate> mDCTemplateDatas;
  /**
   * Holds the template base URL and the template size; while it is null, the create button and the
   * history menu do nothing.
   */
  private BeanDCTemplateCommon mBeanDCTemplateCommon;
  /**
   * The template chosen when create is tapped; compositePhoto, the add request and its success
   * handler all read it later.
   */
  private BeanDCTemplate mBeanDCTemplate;
  private View btn_bottom_create;
  /**
   * attachPath is set only after storage permission is granted; attachPathFileName is new for
   * every composed image; ossPath comes from event 1900.
   */
  private String attachPath, attachPathFileName, ossPath;
  /**
   * Filled asynchronously by createJKQrcode; if it is still null when composing, a bundled default
   * QR image is drawn instead.
   */
  private Bitmap qrcodeBitmap = null;
  private Bitmap qrcodeBitmapFromView = null;

  public static void start(Context context) {
    Intent starter = new Intent(context, DCCreateActivity.class);
    // The new-task flag lets callers start this screen from a context that is not an activity.
    starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.en_activity_create);
    super.onCreate(savedInstanceState);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Request code 0 means a grant here only sets attachPath; code 1, used by the create button,
    // also retries the click.
    permission(0, PermissionHelper._STORAGE);

    // The template fetch starts at once; until it succeeds, taps on create are ignored.
    request(_GET_DC_TEMPLATE);
  }

  @Override
  public void initView() {
    mRecyclerView = findViewById(R.id.mViewPager);
    et_input_name = findViewById(R.id.et_input_name);
    et_input_school = findViewById(R.id.et_input_school);
    et_input_coach = findViewById(R.id.et_input_coach);
    et_input_phone = findViewById(R.id.et_input_phone);

    // Prefers the school saved after the last successful certificate and falls back to the profile
    // school name.
    String schoolName = CertificatePreferences.getLastSchoolName();
    if (TextUtils.isEmpty(schoolName)) {
      et_input_school.setText(CertificatePreferences.getSchoolName());
    } else {
      et_input_school.setText(schoolName);
    }
    et_input_coach.setText(BaseUserPreferences.getName());
    et_input_phone.setText(BaseUserPreferences.getPhone());

    btn_bottom_create = findViewById(R.id.btn_bottom_create);
    btn_bottom_create.setOnClickListener(this);

    mPagerAdapter = new PagerAdapter(this);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mPagerAdapter);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Scales each visible page by its distance from the centred position mid; for example, a
        // width of 1080 and a page width of 800 give mid = 140.
        int count = mRecyclerView.getChildCount();
        int indexW = mRecyclerView.getChildAt(0).getWidth();
        int mid = (mRecyclerView.getWidth() - indexW) / 2;
        for (int j = 0; j < count; j++) {
          View v = recyclerView.getChildAt(j);
          // On the left side, a page at left = 140 gets scale 0 and stays at 1.0, and a page at
          // left = -260 gets 400/800 = 0.5 and is drawn at 0.9; pages beyond mid minus their
          // width use 1 and shrink to 0.8.
          if (v.getLeft() <= mid) {
            float scale = (v.getLeft() >= mid - v.getWidth()) ?
                (mid - v.getLeft()) * 1.0f / v.getWidth() : 1f;
            v.setScaleY(1 - scale * 0.2f);
            v.setScaleX(1 - scale * 0.2f);
          } else {
            // On the right side, with the same numbers, a page at left = 540 gets (940 - 540)/800
            // = 0.5 and is drawn at 0.9, and a page at left 940 or beyond is drawn at 0.8.
            float scale = (v.getLeft() <= recyclerView.getWidth() - mid) ?
                (recyclerView.getWidth() - mid - v.getLeft()) * 1.0f / v.getWidth() : 0;
            v.setScaleY(0.8f + scale * 0.2f);
            v.setScaleX(0.8f + scale * 0.2f);
          }
        }
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

      }
    });
    mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Sets the first scales before any scroll. With two pages visible, the one that is not
        // current is shrunk; with three, the outer two are shrunk and the middle one is taken as
        // current.
        if (mRecyclerView.getChildCount() < 3) {
          if (mRecyclerView.getChildAt(1) != null) {
            if (mRecyclerView.getCurrentPosition() == 0) {
              View sideItem = mRecyclerView.getChildAt(1);
              sideItem.setScaleY(0.8f);
              sideItem.setScaleX(0.8f);
            } else {
              View sideItem = mRecyclerView.getChildAt(0);
              sideItem.setScaleY(0.8f);
              sideItem.setScaleX(0.8f);
            }
          }
        } else {
          if (mRecyclerView.getChildAt(0) != null) {
            View sideItem = mRecyclerView.getChildAt(0);
            sideItem.setScaleY(0.8f);
            sideItem.setScaleX(0.8f);
          }

          if (mRecyclerView.getChildAt(2) != null) {
            View sideItem = mRecyclerView.getChildAt(2);
            sideItem.setScaleY(0.8f);
            sideItem.setScaleX(0.8f);
          }
        }
      }
    });
  }

  @Override
  public void getPermissionCallback(int requestCode, boolean isAgree) {
    if (isAgree) {
      // attachPath is resolved only once permission is granted, because the composed PNG is saved
      // there.
      attachPath = ModuleUtils.getAttachPath("diploma");
      if (requestCode == 1) {
        onClick(btn_bottom_create);
      }
    } else {
      UtilToast.showAlert(getString(R.string.permission_no));
    }
    super.getPermissionCallback(requestCode, isAgree);
  }

  @Override
  public void onMessageEventPosting(BaseDataSynEvent dataSynEvent) {
    // The first string in the list becomes ossPath, the image location sent with the add request;
    // an empty or missing list ends the flow and closes the loading dialog.
    if (dataSynEvent.getEventId() == 1900) {
      ArrayList<String> data = (ArrayList<String>) dataSynEvent.getData();
      if (data != null && data.size() > 0) {
        ossPath = data.get(0);
        request(_ADD_DC);
      } else {
        PLDialogLoad.dismiss(mContext);
        UtilToast.showErr("上传失败，请重试");
      }
    }
    super.onMessageEventPosting(dataSynEvent);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.en_menu_create, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_en_history) {
      // The history screen needs the common template data, so it waits until the template request
      // has succeeded.
      if (mBeanDCTemplateCommon == null) {
        UtilToast.showAlert("请稍候...");
      } else {
        DCHistoryActivity.start(this, mBeanDCTemplateCommon);
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_bottom_create) {
      // The guards run in order: templates loaded, storage permission granted, then the required
      // inputs; spaces are removed from every field before it is checked.
      if (mBeanDCTemplateCommon == null) {
        return;
      }
      if (mDCTemplateDatas == null || mDCTemplateDatas.size() == 0) {
        return;
      }
      if (!Common.checkPermission_STORAGE()) {
        permission(1, PermissionHelper._STORAGE);
        return;
      }
      String name = et_input_name.getText().toString().trim().replace(" ", "");
      if (TextUtils.isEmpty(name)) {
        UtilToast.showAlert("请输入学员姓名");
        Common.shakeView(et_input_name);
        return;
      }
      // School may be empty, because compositePhoto then substitutes a default association name.
      String school = et_input_school.getText().toString().trim().replace(" ", "");
      String coach = et_input_coach.getText().toString().trim().replace(" ", "");
      if (TextUtils.isEmpty(coach)) {
        UtilToast.showAlert("请输入姓名");
        Common.shakeView(et_input_coach);
        return;
      }
      String phone = et_input_phone.getText().toString().trim().replace(" ", "");
      if (TextUtils.isEmpty(phone)) {
        UtilToast.showAlert("请输入电话");
        Common.shakeView(et_input_phone);
        return;
      }
      // The school-name update runs alongside certificate creation, and its response is only
      // logged.
      if (ModuleUtils.isJpcyjl()) {
        // 如果之前没有设置过驾校名字，需要更新一下用户的信息
        if (TextUtils.isEmpty(CertificatePreferences.getSchoolName())) {
          request(_MODIFY_SCHOOL);
        }
      }

      // Takes the template from the pager's current page and stores it, because compositing and
      // the add request run later and read this field.
      mBeanDCTemplate = mDCTemplateDatas.get(mRecyclerView.getCurrentPosition());
      // The loading dialog stays up through compositing and upload and is closed by a failed
      // composite, the add response or a failed event 1900.
      PLDialogLoad.show(mContext);
      compositePhoto(new ICallBack() {
        @Override
        public void onCallBack(Object... objects) {
          request(_UPLOAD_DC_OSS);
        }
      });
    }
  }

  @Override
  public Object doInBackground(int requestCode, String id) throws HttpException {
    // Each branch returns the response object that onSuccess receives under the same code; the
    // upload branch returns nothing of its own and falls through to the base class.
    if (requestCode == _GET_DC_TEMPLATE) {
      return NoticeDiplomaAction.getDictDiploma();
    } else if (requestCode == _UPLOAD_DC_OSS) {
      BaseAction.ossUpload(mContext, attachPath + "/" + attachPathFileName, "jpcyjl/diploma/image/", "dc_");
    } else if (requestCode == _ADD_DC) {
      // Reads the name field at request time, so it must not be cleared before this runs;
      // onSuccess clears it only after the response. The name is sent as compositePhoto draws it.
      String username = et_input_name.getText().toString().trim().replace(" ", "");
      return NoticeDiplomaAction.createNoticeDiploma(2,
          mBeanDCTemplate.getIndex(), ossPath, username.length() > 5 ? username.substring(0, 5) : username);
    } else if (requestCode == _MODIFY_SCHOOL) {
      return JpcyjlUserAction.modifyUserInfoSchoolName(et_input_school.getText().toString().trim().replace(" ", ""));
    }
    return super.doInBackground(requestCode, id);
  }

  @Override
  public void onSuccess(int requestCode, Object o) {
    if (requestCode == _GET_DC_TEMPLATE) {
      GetDCTemplateResponse response = (GetDCTemplateResponse) o;
      if (response.isSucc()) {
        // All three parts must be present; otherwise the screen stays empty and shows a no-data
        // error.
        if (response.getData() != null && response.getData().getCommon() != null
            && response.getData().getTemplate() != null) {
          mBeanDCTemplateCommon = response.getData().getCommon();
          mDCTemplateDatas = response.getData().getTemplate().getDCTemplate();
          mPagerAdapter.notifyDataSetChanged();

          // The QR code is fetched only after the templates load, so it may still be loading when
          // the user composes.
          createJKQrcode();

          // Restores the page of the last used template by matching its stored index. For example,
          // a saved id of 3 with indexes [1, 3, 5] gives position 1; with no match, the value
          // stays -1 and the first page remains.
          int myDCTemplateBgId = CertificatePreferences.getDCTemplateBgId();
          int myTemplateBgPosition = -1;
          int size = mDCTemplateDatas.size();
          for (int i = 0; i < size; i++) {
            if (myDCTemplateBgId == mDCTemplateDatas.get(i).getIndex()) {
              myTemplateBgPosition = i;
              break;
            }
          }
          if (myTemplateBgPosition >= 0 && myTemplateBgPosition < mDCTemplateDatas.size()) {
            mRecyclerView.scrollToPosition(myTemplateBgPosition);
          }
        } else {
          UtilToast.showErr(HttpUtils.getDefErrTips("没有数据"));
        }
      } else {
        UtilToast.showErr(HttpUtils.getDefErrTips(response.getMsg()));
      }
    } else if (requestCode == _ADD_DC) {
      PLDialogLoad.dismiss(mContext);
      ENAddResponse response = (ENAddResponse) o;
      if (response.isSucc()) {
        // Saves the template index and school, so the next visit preselects the same template and
        // prefills the school.
        CertificatePreferences.setDCTemplateBgId(mBeanDCTemplate.getIndex());
        CertificatePreferences.setLastSchoolName(et_input_school.getText().toString().trim().replace(" ", ""));
        DCShareActivity.start(this, mBeanDCTemplateCommon, response.getData());
        // Only the student name is cleared, so the next certificate keeps the coach, school and
        // phone.
        et_input_name.setText("");
        overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
      } else {
        UtilToast.showErr(response.getMsg());
      }
    } else if (requestCode == _MODIFY_SCHOOL) {
      // The school update response needs no handling.
      NLog.d("info", "修改驾校名字响应，无须做有效性处理");
    }
    super.onSuccess(requestCode, o);
  }

  /**
   * 将填写的信息绘制到所选模板的空白图上并保存
   */
  private void compositePhoto(final ICallBack callBack) {
    // Loads the blank version of the chosen template, the base URL plus its empty-template name,
    // and copies it into a same-size RGB_565 bitmap that has no alpha.
    Glide.with(mContext).asBitmap().load(mBeanDCTemplateCommon.getTemplateUrl()
        + mBeanDCTemplate.getTemplateEmpty()).into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        Bitmap outBitmap = Bitmap.createBitmap(resource.getWidth(),
            resource.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outBitmap);
        Rect bounds = new Rect(0, 0, resource.getWidth(), resource.getHeight());
        canvas.drawBitmap(resource, bounds, bounds, null);

        String coach = et_input_coach.getText().toString().trim().replace(" ", "");
        // Coach names longer than five characters are cut to five, both in the seal and on the
        // coach line.
        if (coach.length() > 5) {
          coach = coach.substring(0, 5);
        }
        String school = et_input_school.getText().toString().trim().replace(" ", "");
        if (TextUtils.isEmpty(school)) {
          school = "驾培创业教练精英协会";
        } else if (school.length() > 14) {
          school = school.substring(0, 7) + "..." + school.substring(school.length() - 4);
        }
        String phone = et_input_phone.getText().toString().trim().replace(" ", "");
        // The phone is cut to 11 characters.
        if (phone.length() > 11) {
          phone = phone.substring(0, 11);
        }

        int studentNameX = mBeanDCTemplate.getStudentNameX();
        // An X of 0 stretches the text view to the full template width, so the centred name sits
        // in the middle; a negative X or a Y of 0 or less skips the name.
        if (studentNameX >= 0 && mBeanDCTemplate.getStudentNameY() > 0) {
          TextView textView = new TextView(mContext);
          if (studentNameX == 0) {
            textView.setWidth(mBeanDCTemplateCommon.getTemplateSizeW());
          }
          textView.setTextColor(Color.parseColor(mBeanDCTemplate.getStudentNameTextColor()));
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBeanDCTemplate.getStudentNameTextSize());
          textView.setGravity(Gravity.CENTER);
          // 模板空白图必须有姓名位置的留白，否则显示不了姓名
          String username = et_input_name.getText().toString().trim().replace(" ", "");
          if (username.length() > 5) {
            textView.setText(username.substring(0, 5));
          } else {
            textView.setText(username);
          }
          Bitmap studentNameBitmap = ViewToBitmapUtil.convertViewToBitmap(textView);
          // If any rendered piece fails to become a bitmap, the method closes the loading dialog
          // and returns before saving, so the upload callback never runs.
          if (studentNameBitmap == null) {
            PLDialogLoad.dismiss(mContext);
            UtilToast.showErr("创建失败，请重试");
            return;
          }
          canvas.drawBitmap(studentNameBitmap, studentNameX, mBeanDCTemplate.getStudentNameY(), null);
        }

        int sealAxisX = mBeanDCTemplate.getSealAxisX();
        int sealAxisY = mBeanDCTemplate.getSealAxisY();
        // The seal is drawn only when both coordinates are positive, and it is built from the
        // template's seal size and color, the school and the coach.
        if (sealAxisX > 0 && sealAxisY > 0) {
          DCViewSeal dcViewSeal = new DCViewSeal(mContext, mBeanDCTemplate.getSealSize(), mBeanDCTemplate.getSealColor(), school, coach);
          Bitmap sealBitmap = ViewToBitmapUtil.convertViewToBitmap(dcViewSeal);
          if (sealBitmap == null) {
            PLDialogLoad.dismiss(mContext);
            UtilToast.showErr("创建失败，请重试");
            return;
          }
          canvas.drawBitmap(sealBitmap, sealAxisX, sealAxisY, null);
        }

        int coachNameX = mBeanDCTemplate.getCoachNameAxisX();
        int coachNameY = mBeanDCTemplate.getCoachNameAxisY();
        // Coach and phone lines need both coordinates positive; unlike the name and the date, they
        // have no full-width X of 0 case.
        if (coachNameX > 0 && coachNameY > 0) {
          TextView textView = new TextView(mContext);
          textView.setTextColor(Color.parseColor(mBeanDCTemplate.getCoachNameTextColor()));
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBeanDCTemplate.getCoachNameTextSize());
          textView.setGravity(Gravity.CENTER);
          textView.setText("教练：" + coach);
          Bitmap coachNameBitmap = ViewToBitmapUtil.convertViewToBitmap(textView);
          if (coachNameBitmap == null) {
            PLDialogLoad.dismiss(mContext);
            UtilToast.showErr("创建失败，请重试");
            return;
          }
          canvas.drawBitmap(coachNameBitmap, coachNameX, coachNameY, null);
        }

        int phoneX = mBeanDCTemplate.getPhoneAxisX();
        int phoneY = mBeanDCTemplate.getPhoneAxisY();
        if (phoneX > 0 && phoneY > 0) {
          TextView textView = new TextView(mContext);
          textView.setTextColor(Color.parseColor(mBeanDCTemplate.getPhoneTextColor()));
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBeanDCTemplate.getPhoneTextSize());
          textView.setGravity(Gravity.CENTER);
          textView.setText("电话：" + phone);
          Bitmap coachPhoneBitmap = ViewToBitmapUtil.convertViewToBitmap(textView);
          if (coachPhoneBitmap == null) {
            PLDialogLoad.dismiss(mContext);
            UtilToast.showErr("创建失败，请重试");
            return;
          }
          canvas.drawBitmap(coachPhoneBitmap, phoneX, phoneY, null);
        }

        int dateAxisX = mBeanDCTemplate.getDateAxisX();
        int dateAxisY = mBeanDCTemplate.getDateAxisY();
        // Stamps today's date in the device locale, with the same X of 0 rule as the student name.
        if (dateAxisX >= 0 && dateAxisY > 0) {
          TextView textView = new TextView(mContext);
          if (dateAxisX == 0) {
            textView.setWidth(mBeanDCTemplateCommon.getTemplateSizeW());
          }
          textView.setTextColor(Color.parseColor(mBeanDCTemplate.getDateColor()));
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBeanDCTemplate.getDateSize());
          textView.setGravity(Gravity.CENTER);
          textView.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(System.currentTimeMillis()));
          Bitmap dateBitmap = ViewToBitmapUtil.convertViewToBitmap(textView);
          if (dateBitmap == null) {
            PLDialogLoad.dismiss(mContext);
            UtilToast.showErr("创建失败，请重试");
            return;
          }
          canvas.drawBitmap(dateBitmap, dateAxisX, mBeanDCTemplate.getDateAxisY(), null);
        }

        // Only builds where isJkProxy is true add a QR code; the cached download is used when
        // present, otherwise a bundled default for the build.
        if (ModuleUtils.isJkProxy()) {
          int qcodeAxisX = mBeanDCTemplate.getQrcodeAxisX();
          int qcodeAxisY = mBeanDCTemplate.getQrcodeAxisY();
          if (qcodeAxisX > 0 && qcodeAxisY > 0) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(mBeanDCTemplate.getQcodeSize(),  mBeanDCTemplate.getQcodeSize()));
            imageView.setAdjustViewBounds(true); // 开启自动缩放模式
            imageView.setMaxWidth(mBeanDCTemplate.getQcodeSize());
            imageView.setMaxHeight(mBeanDCTemplate.getQcodeSize());
            if (qrcodeBitmap != null) {
              imageView.setImageBitmap(qrcodeBitmap);
            } else {
              if (ModuleUtils.isAxjkProxy()) {
                imageView.setImageResource(R.mipmap.axjk_default_xcx_qrcode);
              } else {
                // 其它驾考
                imageView.setImageResource(R.mipmap.lrjk_default_xcx_qrcode);
              }
            }

            qrcodeBitmapFromView = ViewToBitmapUtil.convertViewToBitmap(imageView);
            // A QR image that fails to convert is skipped without an error, and composing
            // continues.
            if (qrcodeBitmapFromView != null) {
              canvas.drawBitmap(qrcodeBitmapFromView, qcodeAxisX, qcodeAxisY, null);
            }
          }
        }

        // The timestamp gives every composed image a new file name; any file already at that path
        // is deleted first.
        attachPathFileName = "tmp_" + System.currentTimeMillis() + ".png";

        String fileName = attachPath + "/" + attachPathFileName;
        File file = new File(fileName);
        if (file.exists()) {
          file.delete();
        }
        // Saves at quality 90 under attachPath; the upload request then reads the same attachPath
        // and file name, so both must be unchanged when it runs.
        UtilPicture.saveSelfDirectoryPng(outBitmap, 90, attachPath, attachPathFileName);
        callBack.onCallBack();
      }

      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // A blank template that fails to download ends the create, as a failed piece does.
        PLDialogLoad.dismiss(mContext);
        UtilToast.showErr("创建失败，请重试");
      }

      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {
      }
    });
  }

  /**
   * 获取驾考二维码
   */
  private void createJKQrcode() {
    // Builds that are not QR builds keep qrcodeBitmap null and never use it.
    if (!ModuleUtils.isJkProxy()) {
      return;
    }
    Glide.with(mContext).asBitmap().load(CertificatePreferences.getQrcodeUrl()).into(new CustomTarget<Bitmap>() {
      @Override
      public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The loaded bitmap is kept for later compositing; onLoadCleared leaves this reference in
        // place.
        qrcodeBitmap = resource;
      }
      @Override
      public void onLoadCleared(@Nullable Drawable placeholder) {

      }
    });
  }

  private class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.ViewHolder> {
    private LayoutInflater inflater;

    PagerAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    // In this method you must create a new view holder,
    // never create a new view holder in the onBindViewHolder() method.
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View view = inflater.inflate(R.layout.en_listview_template_big, viewGroup, false);
      return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
      // Reports zero items until the template list has arrived.
      return mDCTemplateDatas == null ? 0 : mDCTemplateDatas.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
      // Shows the preview image, not the blank one, scaled to the common template size and
      // centre-cropped into the page.
      Glide.with(viewHolder.template.getContext()).load(mBeanDCTemplateCommon.getTemplateUrl()
          + mDCTemplateDatas.get(position).getTemplate()).override(mBeanDCTemplateCommon.getTemplateSizeW(),
          mBeanDCTemplateCommon.getTemplateSizeH()).centerCrop().into(viewHolder.template);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      private ImageView template;
      ViewHolder(View view) {
        super(view);
        template = view.findViewById(R.id.photo);
      }
    }
  }

}
