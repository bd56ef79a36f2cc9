/*
 * Shows three entry rows for a project's emergency plans and reacts to taps on them. The first row
 * fetches one page of type "10" plans and opens only the first item's attachment: JPG, JPEG and
 * PNG files appear in an image dialog, and any other file is downloaded. The other two rows open
 * ReservePlanListActivity2 with type "20" or "30". A download runs on a pool thread and reports
 * through the listener to sendMsg and mHandler, which update DownloadDialog on the main thread.
 * onDestroy sets mDestroyed and clears the queue so that late messages are dropped.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReservePlanDetailInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * 应急预案界面
 */
public class ReservePlanListActivity extends RHBaseActivity implements View.OnClickListener {

    private RelativeLayout mSynthesizeReservePlanRl;
    private RelativeLayout mSpecialReservePlanRl;
    private RelativeLayout mSiteDisposalSchemeRl;
    /**
     * Read from the "project_id" intent extra and passed both to the request and to the second
     * screen.
     */
    private String mProjectId;//项目id
    private ContingencyManagerModel mContingencyManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    private DownloadDialog mDownloadDialog;//下载进度对话框
    /**
     * Set in onDestroy and checked first by mHandler, so a download that finishes after teardown
     * does not touch the dialog.
     */
    private boolean mDestroyed;
    private HttpDownloadUtil mDownloadUtil;
    /**
     * Written by the worker thread in download and read later on the main thread by openFile to
     * rebuild the saved file's path.
     */
    private String mFileName;//文件名称

    @Override
    protected int setContentLayout() {
        return R.layout.activity_reserve_plan_list;
    }

    @Override
    protected void init() {
        // Both calls need findView to have run already, or the row fields and intent data are not
        // ready.
        initListener();
        initData();
    }


    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("应急预案")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mSynthesizeReservePlanRl = (RelativeLayout) view.findViewById(R.id.rl_synthesize_reserve_plan);
        mSpecialReservePlanRl = (RelativeLayout) view.findViewById(R.id.rl_special_reserve_plan);
        mSiteDisposalSchemeRl = (RelativeLayout) view.findViewById(R.id.rl_site_disposal_scheme);
    }

    //设置事件监听
    private void initListener() {
        mSynthesizeReservePlanRl.setOnClickListener(this);
        mSpecialReservePlanRl.setOnClickListener(this);
        mSiteDisposalSchemeRl.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        mProjectId = getIntent().getStringExtra("project_id");
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.rl_synthesize_reserve_plan:
                // The comprehensive plan (type "10") is opened here directly, without a list
                // screen.
                checkReservePlanDetailList(mProjectId, "10");
                break;
            case R.id.rl_special_reserve_plan:
                bundle = new Bundle();
                bundle.putString("project_id", mProjectId);
                bundle.putString("type", "20");
                // The extras go inside a Bundle stored under the key "bundle", which is the key
                // ReservePlanListActivity2.initData reads.
                startActivity("bundle", bundle, ReservePlanListActivity2.class);
                break;
            case R.id.rl_site_disposal_scheme:
                bundle = new Bundle();
                bundle.putString("project_id", mProjectId);
                bundle.putString("type", "30");
                startActivity("bundle", bundle, ReservePlanListActivity2.class);
                break;
        }
    }

    //请求综合应急预案
    public void checkReservePlanDetailList(String projectId, String type) {
        // The model and the loading dialog are created on first use and reused, so onDestroy can
        // cancel the model's requests.
        if (mContingencyManagerModel == null) {
            mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Requests page 1 with page size 10, but only the first item is used below.
        mContingencyManagerModel.getReservePlanDetailList(1, 10, projectId, type, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                mLoadingProgressDialog.dismiss();
                CommonListBean commonListBean = (CommonListBean) o;
                List<ReservePlanDetailInfoBean> mDatas = commonListBean.list;
                // A null or empty list only dismisses the loading dialog and shows no message.
                if (mDatas != null && mDatas.size() > 0) {
                    FilesBean filesBean = mDatas.get(0).content;
                    if (filesBean != null) {
                        String fileName = filesBean.fileName;
                        // The suffix is the text after the last dot, so "Plan.JPG" gives "JPG",
                        // which matches once lowercased. A name with no dot gives lastIndexOf -1,
                        // so the whole name becomes the suffix.
                        String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1);
                        if ("jpg".equals(suffixName.toLowerCase()) || "jpeg".equals(suffixName.toLowerCase())) {
                            // The remote address is fileUrl and realName joined as they are, with
                            // no separator added.
                            new CheckBigImageDialog(mContext, filesBean.fileUrl + filesBean.realName).show();
                        } else if ("png".equals(suffixName.toLowerCase())) {
                            new CheckBigImageDialog(mContext, filesBean.fileUrl + filesBean.realName).show();
                        } else {
                            download(filesBean);
                        }
                    }
                }
            }

            @Override
            public void resFailure(String message) {
                // A failed request only hides the loading dialog.
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    public void download(final FilesBean filesBean) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        // The listener is attached only when the util is first created, so every later download
        // reports through the same callbacks.
        if (mDownloadUtil == null) {
            mDownloadUtil = new HttpDownloadUtil();
            mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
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
        }
        // The download runs on a pool thread. Its results reach the UI only through sendMsg and
        // mHandler.
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                // The local name is the current millis, "&", then the original name, for example
                // "1234&plan.pdf". The prefix keeps repeated downloads of the same file from
                // sharing a name.
                mFileName = System.currentTimeMillis() + "&" + filesBean.fileName;
                mDownloadUtil.downloadFiles(filesBean.fileUrl + filesBean.realName, mFileName, filesBean.fileSize);
            }
        });
    }

    /**
     * The what codes are 0 for progress, 1 for success and 2 for failure. The progress int is
     * boxed into obj, and handleMessage casts it back.
     */
    private void sendMsg(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates it. Here that is the
     * main thread, because the field is initialised when the activity is constructed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) return;
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1://下载成功
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // The open action is wired only after success, when the saved file can be
                    // found from mFileName.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The suffix is taken from the local name, and the timestamp prefix
                            // does not change it: "1234&plan.pdf" still gives "pdf".
                            String sufixName = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(sufixName.toLowerCase()) || "png".equals(sufixName.toLowerCase()) || "jpeg".equals(sufixName.toLowerCase())) {
                                new CheckBigImageDialog(mContext, "file://" + filePath).show();
                            } else {
                                // Non-image files go to LocalFileBrowseActivity, with the full
                                // local path in the "url" extra.
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", filePath);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2://下载失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Removes any queued download messages. cancelRequests stops a pending plan request from
        // calling back after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (mContingencyManagerModel != null) {
            mContingencyManagerModel.cancelRequests();
        }
    }

}
