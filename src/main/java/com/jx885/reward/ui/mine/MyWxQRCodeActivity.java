/*
 * Lets the user pick a gallery image and checks that it holds a QR code whose decoded text starts
 * with "http" and contains "wechat". If it does, the image is previewed and uploaded, and the
 * uploaded path is then submitted along with the decoded text. Control passes from onClick to
 * onActivityResult to request(_WX_QRCODE_UPLOAD_OSS). The upload's result list arrives later
 * through event 1900 in onMessageEventPosting, which fires request(_MODIFY_WX_QRCODE). onSuccess
 * then stores the returned user and posts event 20, which makes initData redraw from preferences.
 * The three wxQrcode_* fields carry state between these steps, so each must be set before the step
 * that reads it.
 */
package com.jx885.reward.ui.mine;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jx885.library.dialog.PLDialogLoad;
import com.jx885.library.http.BaseAction;
import com.jx885.library.http.network.HttpException;
import com.jx885.library.util.BaseDataSynEvent;
import com.jx885.library.util.Common;
import com.jx885.library.util.QRCodeUtils;
import com.jx885.library.util.UtilToast;
import com.jx885.library.util.UtilUri;
import com.jx885.library.view.BaseActivity;
import com.jx885.library.view.RoundedImageView;
import com.jx885.library.web.WebOtherActivity;
import com.jx885.reward.R;
import com.jx885.reward.common.DataSynEvent;
import com.jx885.reward.http.UserAction;
import com.jx885.reward.http.response2.UserResponse;
import com.jx885.reward.storage.UserPreferences;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MyWxQRCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to request() and told apart in doInBackground and onSuccess, so the two
     * values must stay distinct within this activity.
     */
    private final int _WX_QRCODE_UPLOAD_OSS = 28;
    private final int _MODIFY_WX_QRCODE = 8;

    private RoundedImageView img_wx_qrcode;
    private TextView img_wx_qrcode_tips;
    /**
     * Code for the gallery pick, matched in onActivityResult together with RESULT_OK and non-null
     * data.
     */
    public static final int REQUEST_CODE_PICK_GALLERY = 1;

    /** 本地地址 **/
    private String wxQrcode_filePath_local;
    /** 上传OSS后文件路径 **/
    private String wxQrcode_filePath_oss;
    /**
     * Decoded QR text from the picked image, set only when it passes the http/wechat check, and
     * sent with the uploaded path in the modify request.
     */
    private String wxQrcode_values;
    /** true:获取不到图片，直接根据二维码地址生成 **/
    private boolean isShowQRCodeValues = false;
    /**
     * True from onResume until onStop, so only a visible instance reacts to an upload-result event
     * and fires the modify request.
     */
    private boolean isActivityVisibility;

    /**
     * NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyWxQRCodeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initData runs after it, because initData
        // uses the view fields that initView assigns.
        setContentView(R.layout.activity_my_wx_qrcode);

        super.onCreate(savedInstanceState);
        setDisplayHomeAsUpEnabled();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fixed, menu);
        MenuItem itemFixed = menu.findItem(R.id.action_fixed);
        itemFixed.setTitle("完成");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_fixed)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisibility = true;
    }

    @Override
    protected void onStop() {
        isActivityVisibility = false;
        super.onStop();
    }

    public void initView()
    {
        super.initView();
        findViewById(R.id.img_wx_qrcode).setOnClickListener(this);
        findViewById(R.id.my_wx_qrcode_btn_help).setOnClickListener(this);

        img_wx_qrcode = findViewById(R.id.img_wx_qrcode);
        img_wx_qrcode_tips = findViewById(R.id.img_wx_qrcode_tips);
    }

    private void initData()
    {
        // Three display states: no stored QR text shows the add-image placeholder; stored text
        // with no stored path (or isShowQRCodeValues) regenerates the QR bitmap from the text at
        // Common.getPixels(200); otherwise the stored image path is loaded with Glide.
        String wxQrcodeValues = UserPreferences.getWxQrcodeValues();
        if (TextUtils.isEmpty(wxQrcodeValues))
        {
            img_wx_qrcode_tips.setText("点击上传您的微信二维码");
            img_wx_qrcode.setImageResource(R.drawable.btn_add_img);
            return;
        }
        String wxQrcodePath = UserPreferences.getWxQrcodePath();
        if (isShowQRCodeValues || TextUtils.isEmpty(wxQrcodePath))
        {
            Bitmap bitmap = QRCodeUtils.createQRCodeImage(wxQrcodeValues, Common.getPixels(200));
            img_wx_qrcode.setImageBitmap(bitmap);
        }
        else
        {
            Glide.with(this).load(wxQrcodePath).centerCrop().dontAnimate().into(img_wx_qrcode);
        }
        img_wx_qrcode_tips.setText("点击修改您的微信二维码");
    }

    public void onMessageEventPosting(BaseDataSynEvent event) {
        super.onMessageEventPosting(event);
        int eventId = event.getEventId();
        if (eventId == 1900) {
            // Ignored while this screen is not visible, so a background instance does not submit a
            // second modify request.
            if (!isActivityVisibility) return;
            // A non-empty list means the upload worked, and its first entry becomes the path for
            // the modify request; a null or empty list closes the loading dialog opened in
            // onActivityResult and asks the user to retry.
            ArrayList<String> imgList = (ArrayList<String>) event.getData();
            if (imgList != null && imgList.size() > 0) {
                wxQrcode_filePath_oss = imgList.get(0);
                request(_MODIFY_WX_QRCODE);
            } else {
                PLDialogLoad.dismiss(mContext);
                UtilToast.showErr("上传失败，请重试");
            }
        }
        else if (eventId == DataSynEvent.USER_INFO_UPDATE)
		{
			// Event 20 is posted by onSuccess after a successful modify, so the display is rebuilt
			// from the freshly stored user data.
			initData();
		}
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_wx_qrcode:
                // Any app that returns an image may answer; if none is installed, a toast is shown
                // instead of a crash.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "No image source available", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.my_wx_qrcode_btn_help:
                WebOtherActivity.start(this, "http://static.example/jpcyjl/html/wx_qrcode_help/index.htm");
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_GALLERY && resultCode == RESULT_OK && data != null)
        {
            Uri pickedUri = data.getData();
            if (pickedUri == null)
            {
                UtilToast.showAlert("没有选择图片");
                return;
            }
            // The content URI is turned into a file path because both decodeFile and the later
            // upload work on the local path.
            wxQrcode_filePath_local = UtilUri.getPath(this, pickedUri);
            if (TextUtils.isEmpty(wxQrcode_filePath_local))
            {
                UtilToast.showAlert("没有选择图片");
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(wxQrcode_filePath_local);
            String result = QRCodeUtils.scanQRCode(bitmap);
            // The result has three outcomes: empty means no QR was found; text that starts with
            // "http" and contains "wechat" is accepted; any other text is rejected as not being a
            // WeChat code.
            if (TextUtils.isEmpty(result))
            {
                UtilToast.showAlert("该图片不含二维码，请重新选择");
            }
            else if (result.startsWith("http") && result.contains("wechat"))
            {
                // 显示二维码
                wxQrcode_values = result;
                // The preview loads from the URI at once, before the upload, and the loading
                // dialog stays up until the upload-result event or the modify response closes it.
                Glide.with(this).load(pickedUri).centerCrop().dontAnimate().into(img_wx_qrcode);
                PLDialogLoad.show(mContext);
                request(_WX_QRCODE_UPLOAD_OSS);
            }
            else
            {
                UtilToast.showAlert("不是微信二维码哟，请重新选择");
            }
        }
    }

    @Override
    public Object doInBackground(int requestCode, String apiName) throws HttpException {
        if (requestCode == _WX_QRCODE_UPLOAD_OSS) {
            // The upload branch returns nothing itself and falls through to super; its resulting
            // path reaches this class through event 1900.
            BaseAction.ossUpload(mContext, wxQrcode_filePath_local, "jpcyjl/userinfo/wx_qrcode/", "wx_");
        }
        else if (requestCode == _MODIFY_WX_QRCODE)
        {
            return UserAction.modifyWXQRCode(wxQrcode_filePath_oss, wxQrcode_values);
        }
        return super.doInBackground(requestCode, apiName);
    }

    @Override
    public void onSuccess(int what, Object result) {
        // Only the modify response is handled here; the upload request gives no result to this
        // method, so the dialog is not closed for it.
        if (what == _MODIFY_WX_QRCODE) {
            PLDialogLoad.dismiss(mContext);
            UserResponse response = (UserResponse) result;
            if (response.isSuccess()) {
                UserPreferences.setUser(response.getUser());
                EventBus.getDefault().post(new DataSynEvent(DataSynEvent.USER_INFO_UPDATE));
                UtilToast.showSucc("提交成功");
            } else {
                UtilToast.show(response.getErrInfo());
            }
        }
        super.onSuccess(what, result);
    }
}
