/*
 * Shows a version's name, size and notes, and drives the update from one button whose label acts
 * as its state. "立即更新" starts startDownload, "下载失败" closes the dialog, and "立即安装" installs the
 * downloaded package. Depending on the file path, startDownload opens the path in an external
 * viewer, downloads an .apk with progress shown in place of the button, or opens the application
 * market. The download listener moves the label from the first state to one of the other two.
 */
package com.jx885.reward.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.jx885.library.http.model.BeanVersion;
import com.jx885.library.util.Common;
import com.jx885.library.util.DownloadUtils;
import com.jx885.library.util.UtilToast;
import com.jx885.reward.R;

public class UpdateAppDialog extends Dialog {

    private BeanVersion version;
    private TextView tv_version;
    private TextView tv_size;
    private TextView tv_content;
    private ProgressBar progress_percentage;
    private TextView progress_percentage_tv;
    private Button btn_fixed;
    /**
     * File name of the download. It is set only when a download starts, so install is skipped
     * while it is empty.
     */
    private String apkName;

    /**
     * Views are bound here, before onCreate, so setVersion works right after construction;
     * onCreate applies the version again once the dialog is created.
     */
    public UpdateAppDialog(Context context, BeanVersion version) {
        super(context, R.style.AppDialog_TransBg);
        setContentView(R.layout.dialog_update_app);
        this.version = version;

        tv_version = findViewById(R.id.tv_version);
        tv_size = findViewById(R.id.tv_size);
        tv_content = findViewById(R.id.tv_content);
        AppCompatImageButton btn_close = findViewById(R.id.btn_close);
        btn_fixed = findViewById(R.id.btn_fixed);
        progress_percentage = findViewById(R.id.progress_percentage);
        progress_percentage_tv = findViewById(R.id.progress_percentage_tv);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_fixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden while downloading, so clicks during a download are ignored.
                if (btn_fixed.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (TextUtils.equals(btn_fixed.getText().toString(), "立即更新")) {
                    startDownload();
                } else if (TextUtils.equals(btn_fixed.getText().toString(), "下载失败")) {
                    dismiss();
                } else if (TextUtils.equals(btn_fixed.getText().toString(), "立即安装")) {
                    if (!TextUtils.isEmpty(apkName)) {
                        DownloadUtils.installAPK(getContext(), apkName);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVersion(version);
    }

    /**
     * The null checks allow a call before the views are bound, but version itself must not be
     * null.
     */
    public void setVersion(BeanVersion version) {
        this.version = version;
        if (tv_version != null)
            tv_version.setText("v" + version.getVersionName());
        if (tv_size != null)
            tv_size.setText(Common.convertSize(version.getFileSize()));
        if (tv_content != null)
            tv_content.setText(version.getContent());
    }

    private void startDownload() {
        // Paths containing these host fragments are opened with ACTION_VIEW instead of being
        // downloaded. NEW_TASK lets the start succeed even when the dialog's context is not an
        // Activity.
        if (version.getFilePath().contains("app.qq.com") || version.getFilePath().contains("fir.im/") || version.getFilePath().contains("myapp.com")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(version.getFilePath()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        } else if (version.getFilePath().endsWith(".apk")) {
            UtilToast.show("正在下载更新包，请稍候...");
            // Outside taps are blocked during the download, and the progress bar and its text take
            // the place of the hidden button.
            setCanceledOnTouchOutside(false);
            btn_fixed.setVisibility(View.GONE);
            progress_percentage.setVisibility(View.VISIBLE);
            progress_percentage_tv.setVisibility(View.VISIBLE);
            // Built from the package name, the version code and a suffix from Common.getRandom(4).
            // For version code 12 this gives a name like package_12_suffix.apk.
            apkName = getContext().getPackageName() + "_" + version.getVersionCode() + "_" + Common.getRandom(4) + ".apk";
            progress_percentage.setMax(100);
            DownloadUtils downloadUtils = new DownloadUtils(getContext(), version.getFilePath(), apkName, new DownloadUtils.OnProgressListener() {
                @Override
                public void progress(int percent) {
                    // 100 means finished and -10086 means failure; both bring the button back with
                    // a new label and hide the progress views. Any other value updates the bar and
                    // the percentage text.
                    if (percent == 100) {
                        btn_fixed.setText("立即安装");
                        btn_fixed.setVisibility(View.VISIBLE);
                        progress_percentage.setVisibility(View.GONE);
                        progress_percentage_tv.setVisibility(View.GONE);
                    } else if (percent == -10086) {
                        btn_fixed.setText("下载失败");
                        btn_fixed.setVisibility(View.VISIBLE);
                        progress_percentage.setVisibility(View.GONE);
                        progress_percentage_tv.setVisibility(View.GONE);
                    } else {
                        progress_percentage.setProgress(percent);
                        progress_percentage_tv.setText(percent + "%");
                    }
                }
            });
            downloadUtils.start();
        } else {
            // Paths that match none of the host fragments and don't end in .apk fall back to the
            // application market.
            Common.openApplicationMarket(getContext());
            dismiss();
        }
    }

}
