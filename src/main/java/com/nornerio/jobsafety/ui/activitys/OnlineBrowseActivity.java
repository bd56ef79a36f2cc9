/*
 * Downloads a remote file named by the "url" extra into the cache directory and then shows it in a
 * TbsReaderView. initData shows a loading dialog and starts the download, and the download
 * listener posts what codes through sendMsg to mHandler. Code 1 opens the cached file in the
 * reader, code 2 only closes the dialog, and code 0 (progress) has no case and is ignored.
 * mDestroyed, the handler and onDestroy together keep messages that arrive after teardown from
 * touching views, and remove the cached copy.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.util.OnlineBrowseDownloadUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * 在线预览
 */
public class OnlineBrowseActivity extends RHBaseActivity implements TbsReaderView
        .ReaderCallback, View.OnClickListener {

    private TbsReaderView mTbsReaderView;
    private RelativeLayout mRootRl;
    private LoadingProgressDialog mLoadingProgressDialog;
    private String mFileName;
    /**
     * Set in onDestroy. A download thread can still post after removeCallbacksAndMessages has
     * cleared the queue, so the handler checks this flag.
     */
    private boolean mDestroyed;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_online_browse;
    }

    @Override
    protected void init() {
        initData();
        // 创建阅读器
        mTbsReaderView = new TbsReaderView(mContext, this);
        // 添加阅读器到遮罩控件中
        mRootRl.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void initData() {
        // 显示进度条
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();
        // 获取带传过来的文件路径
        String url = getIntent().getStringExtra("url");

        // The cache file name is everything after the last slash, so ".../files/report.pdf" gives
        // "report.pdf". A URL with no slash keeps its whole text.
        mFileName = url.substring(url.lastIndexOf("/") + 1);
        OnlineBrowseDownloadUtil downloadUtil = new OnlineBrowseDownloadUtil();
        downloadUtil.setDownloadListener(new OnlineBrowseDownloadUtil.DownloadListener() {
            @Override
            public void onSuccess() {
                sendMsg(1, 0);
            }

            @Override
            public void onDownloading(int progress) {
                sendMsg(0, progress);
            }

            @Override
            public void onFailure() {
                sendMsg(2, 0);
            }
        });
        // The reader is created only after this call returns, which is safe because results reach
        // the reader only through mHandler messages.
        downloadUtil.downLoadFile(url, mFileName);
    }

    /**
     * The progress is boxed into obj as an Integer. what 0 means progress, 1 means success and 2
     * means failure.
     */
    private void sendMsg(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the UI thread even though the listener calls come from the downloader.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) {
                // If a success arrives after teardown, the file was written after onDestroy
                // already tried to delete it, so it is removed here.
                if (msg.what == 1) {
                    new File(FileUtil.getCacheDir() + mFileName).delete();
                }
                return;
            }
            switch (msg.what) {
                case 1:
                    // 下载完成，显示文件内容
                    mLoadingProgressDialog.dismiss();
                    Bundle bundle = new Bundle();
                    LogUtil.e("path:" + FileUtil.getCacheDir() + mFileName);
                    bundle.putString("filePath", FileUtil.getCacheDir() + mFileName);
                    bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath
                            ());
                    // The reader type is the extension of the cached name, for example "pdf" from
                    // "report.pdf". If preOpen refuses it, the dialog is already gone and nothing
                    // is shown.
                    boolean result = mTbsReaderView.preOpen(mFileName.substring(mFileName
                            .lastIndexOf(".") + 1), false);
                    if (result) {
                        mTbsReaderView.openFile(bundle);
                    }
                    break;
                case 2:
                    // 下载失败，关闭进度窗口
                    mLoadingProgressDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void initTitle() {
        // 初始化标题栏
        new TitleBarHelper(mActivity).setMiddleTitleText("在线预览")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRootRl = (RelativeLayout) view.findViewById(R.id.rl_root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the queue is cleared, so any later message only takes the cleanup
        // branch.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mLoadingProgressDialog.dismiss();
        // Deletes the downloaded copy so the cache keeps no files after the screen closes. A
        // success that arrives later is handled by the mDestroyed branch instead.
        File file = new File(FileUtil.getCacheDir() + mFileName);
        if (file.exists()) {
            file.delete();
        }
        mTbsReaderView.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }
}
