/*
 * Non-cancellable dialog that shows a new version's details, downloads the package with
 * OkHttpDownloadUtil and starts the system installer. Download callbacks are moved to the main
 * thread through a main-looper Handler before they touch the views. AppDownloadCache keeps a
 * finished flag that is cleared at the start of each download and set from its outcome, so a later
 * confirm can install an existing file instead of downloading again. Cancel stops the download and
 * dismisses the dialog, and onDownloadEnd then ignores the cancelled result.
 */
package com.nornerio.jobsafety.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.File;

/**
 * 版本更新对话框：显示新版本的信息，下载安装包并调起安装。
 * Call setData after show(), since the views are looked up in onCreate.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView mVersionTv;
    private TextView mContentTv;
    private ProgressBar mProgressBar;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private String mDownloadUrl;
    private File mApkFile;
    private OkHttpDownloadUtil mDownloadUtil;
    /**
     * Bound to the main looper so progress and end callbacks, which may arrive on another thread,
     * update the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateDialog(Context context) {
        super(context, R.style.NormalDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_view);
        // Back and outside touches cannot close it; only the cancel button, through pause,
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mVersionTv = (TextView) findViewById(R.id.update_version_tv);
        mContentTv = (TextView) findViewById(R.id.update_content_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.update_progress_bar);
        mCancelBtn = (Button) findViewById(R.id.update_cancel_btn);
        mConfirmBtn = (Button) findViewById(R.id.update_confirm_btn);
        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * @param descr     版本信息
     * @param version   版本名称
     * @param versionNo 版本号，用来命名安装包
     * @param dloadUrl  下载地址
     */
    public void setData(String descr, String version, String versionNo, String dloadUrl) {
        mDownloadUrl = dloadUrl;
        // The file name carries the version number, e.g. versionNo 12 gives jobsafety_12.apk in
        // the download directory, so a package from another version is not reused.
        mApkFile = new File(FileUtil.getDownloadDir(), "jobsafety_" + versionNo + ".apk");
        mVersionTv.setText("发现新版本 V" + version);
        mContentTv.setText(descr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_cancel_btn:
                pause();
                break;
            case R.id.update_confirm_btn:
                // A package already downloaded for this version is installed without downloading again.
                if (AppDownloadCache.getFinish(mContext) && mApkFile.exists()) {
                    // Reuses the package only when the saved flag says a download finished and the
                    // file is still present.
                    installApk();
                } else {
                    download();
                }
                break;
        }
    }

    private void download() {
        // Disabled so a second tap cannot start a second download while one is running.
        mConfirmBtn.setEnabled(false);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        // Cleared first so an interrupted or failed download is never taken as finished on a later
        // confirm.
        AppDownloadCache.saveFinish(mContext, false);
        mDownloadUtil = new OkHttpDownloadUtil();
        mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
            @Override
            public void onSuccess() {
                postDownloadEnd(true);
            }

            @Override
            public void onFailure() {
                LogUtil.e("下载安装包失败");
                postDownloadEnd(false);
            }

            @Override
            public void onDownloading(final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setProgress(progress);
                    }
                });
            }
        });
        // Only the file name is passed; installApk opens mApkFile, so the download must be written
        // into FileUtil.getDownloadDir().
        mDownloadUtil.downLoadFile(mDownloadUrl, mApkFile.getName());
    }

    private void postDownloadEnd(final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadEnd(success);
            }
        });
    }

    private void onDownloadEnd(boolean success) {
        // After cancel the dialog is already dismissed, so the result is dropped and the finished
        // flag stays false.
        if (mDownloadUtil.isCanceled()) {
            return;
        }
        mConfirmBtn.setEnabled(true);
        // Saves the outcome so the confirm button knows next time whether the file can be
        // installed directly.
        AppDownloadCache.saveFinish(mContext, success);
        if (success) {
            mProgressBar.setProgress(100);
            mConfirmBtn.setText("立即安装");
            // Installs right away; the button text now reads 立即安装 so a later tap installs the same
            // file.
            installApk();
        } else {
            mProgressBar.setVisibility(View.GONE);
            ToastUtil.showToast("下载失败");
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string has to match the provider declared in the app manifest, or
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(mContext, "com.nornerio.jobsafety", mApkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mApkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because mContext may not be an activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 停止下载并关闭对话框（所在页面销毁时调用）
     */
    public void pause() {
        // Null when no download was ever started, e.g. when cancel is tapped first.
        if (mDownloadUtil != null) {
            mDownloadUtil.cancel();
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
