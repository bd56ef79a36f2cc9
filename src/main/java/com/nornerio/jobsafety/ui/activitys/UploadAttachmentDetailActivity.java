/*
 * Lists the attachments of a record passed in through one of several intent bundles and lets users
 * download them by swiping a row. initData picks the file list and decides whether the "next"
 * button appears, and users whose type is not "4" or "5" get a swipe menu with a download item.
 * onItemClick runs the download on a pooled thread. The listener posts progress, success or
 * failure to mHandler, which drives a DownloadDialog whose open action shows images in a dialog
 * and other files in LocalFileBrowseActivity. mFileName is shared between the worker thread that
 * sets it and the handler that reads it.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.AttachmentDetailAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.ui.activitys.console.VerifyInfoDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.ResearchInfoDetailActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 附件详情
 */
public class UploadAttachmentDetailActivity extends RHBaseActivity implements View.OnClickListener,
        OnSwipeMenuItemClickListener {
    /**
     * 获取关键控件
     */
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Shown only for accident records, and for risk records that carry a flow status code. onClick
     * relies on this to know which bean is filled.
     */
    private TextView mNext;
    /**
     * 下载管理类
     */
    private HttpDownloadUtil mDownloadUtil;
    /**
     * Created on the first download and reused by later ones. onDestroy dismisses it only if it
     * exists.
     */
    private DownloadDialog mDownloadDialog;
    private boolean mDestroyed;

    /**
     * Stays null when none of the known bundles is present. The adapter then gets a null list.
     */
    private List<FilesBean> mListFiles;
    private AccidentEventDetailInfoBean mAccidentInfoBean;
    private boolean mIsAccidentEvent;
    private RiskManagerDetailInfoBean mRiskDetailInfoBean;
    /**
     * The local download name, made as a timestamp, "&", then the base name. The handler uses it
     * to build the saved path and to find the extension.
     */
    private String mFileName;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_upload_attachment_detail;
    }

    @Override
    protected void init() {
        initListener();

        initData();
    }

    /**
     * The bundles are checked in a fixed order: accident, special, risk, review, then medical
     * record. Only the first one that is present is used, and the others are ignored.
     */
    private void initData() {
        String userType = SharedPreferencesUtil.getString(mContext, "user_type");
        Intent intent = getIntent();
        //事故事件currentActivity--->附件详情
        Bundle accidentBundle = intent.getBundleExtra("accident_info_bundle");
        //特种管理currentActivity--->附件详情
        Bundle specialBundle = intent.getBundleExtra("special_detail_info");
        //风险管理currentActivity--->附件详情
        Bundle riskManagerBundle = intent.getBundleExtra("risk_detail_info");
        //取得审批详情的数据;
        Bundle reviewBundle = intent.getBundleExtra("review_bundle");
        //取得病历档案详情的数据;
        Bundle medicalRecordBundle = intent.getBundleExtra("medical_record_bundle");


        if (accidentBundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) accidentBundle.getSerializable
                    ("accident_info_bean");
            mListFiles = mAccidentInfoBean.listFiles;
            mIsAccidentEvent = true;
            mNext.setVisibility(View.VISIBLE);
        } else if (specialBundle != null) {
            SpecialManagerDetailInfoBean specialDetailInfo = (SpecialManagerDetailInfoBean)
                    specialBundle.getSerializable("detail_info");
            mListFiles = specialDetailInfo.listFiles;
        } else if (riskManagerBundle != null) {
            mRiskDetailInfoBean = (RiskManagerDetailInfoBean) riskManagerBundle
                    .getSerializable("detail_info");

            // Only checked for null. Any status value, even an empty one, makes the next button
            // visible.
            String flowStatusCode = riskManagerBundle.getString("flow_Status_code");
            mListFiles = mRiskDetailInfoBean.listFiles;
            if (flowStatusCode != null) {
                mNext.setVisibility(View.VISIBLE);
            }
        } else if (reviewBundle != null) {
            ReviewDetailInfoBean reviewDetailInfoBean = (ReviewDetailInfoBean) reviewBundle
                    .getSerializable("review_info_bean");
            mListFiles = reviewDetailInfoBean.listFiles;

        } else if (medicalRecordBundle != null) {
            mListFiles = (List<FilesBean>) medicalRecordBundle.getSerializable("files_bean_list");
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        mRecyclerView.setAdapter(new AttachmentDetailAdapter(mActivity, mListFiles, R.layout
                .item_uoload_attachment));
        // User types "4" and "5" get no swipe menu, so they can view the list but never reach
        // onItemClick.
        if (!userType.equals("4") && !userType.equals("5")) {
            mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                    // The right menu has exactly one item, the download button, so it arrives in
                    // onItemClick as menuPosition 0.
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                    SwipeMenuItem openItem = new SwipeMenuItem(mContext)
                            .setBackgroundDrawable(R.color.color_199ed8)
                            .setText("下载")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(openItem);
                }
            });
            mRecyclerView.setSwipeMenuItemClickListener(this);
        }

    }

    private void initListener() {
        mNext.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("附件详情")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.upload_detail_rcv);
        mNext = (TextView) view.findViewById(R.id.upload_detail_next_editview);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_detail_next_editview:
                // Accident records go on to the research detail screen with the whole bean.
                // Otherwise the risk bean's corrective info is unpacked into three strings for the
                // verify screen.
                if (mIsAccidentEvent) {//事故事件的详情进入
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accident_info_bean", mAccidentInfoBean);
                    //附件详情--->研判信息的详情
                    startActivity("accident_info_bundle", bundle, ResearchInfoDetailActivity
                            .class);
                } else {
                    CommonCorrectiveInfoBean correctiveInfoBean = mRiskDetailInfoBean
                            .correctiveInfo;
                    Bundle bundle = new Bundle();
                    bundle.putString("charge_name", correctiveInfoBean.measuresPeople.name);
                    bundle.putString("verify_date", correctiveInfoBean.corrAuditDate);
                    bundle.putString("verify_explain", correctiveInfoBean.corrAuditRemarks);
                    //附件详情--->核查信息详情
                    startActivity("verify_info_bundle", bundle, VerifyInfoDetailActivity.class);
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int
            direction) {
        // The row is closed before the download starts, so the menu does not stay open behind the
        // dialog.
        closeable.smoothCloseRightMenu();
        switch (menuPosition) {
            case 0:
                // 取得当前点击的条目的文件
                final FilesBean filesBean = mListFiles.get(adapterPosition);
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();
                // The download utility and its listener are created once and shared by every later
                // download from this screen.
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
                // The download runs on the shared common thread pool so network I/O stays off the
                // UI thread. mFileName is assigned on that worker thread.
                ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                    @Override
                    public void run() {
                        // 开始下载
                        mFileName = System.currentTimeMillis() + "&" + getBaseFileName(filesBean.fileName);
                        // The remote address is the file's URL followed by its stored real name.
                        // The size is passed along with it.
                        mDownloadUtil.downloadFiles(filesBean.fileUrl + filesBean.realName,
                                mFileName, filesBean.fileSize);
                    }
                });
                break;
        }
    }

    /**
     * Keeps the text after the last '/' or '\', so "docs\\plan.docx" gives "plan.docx". If there
     * is no separator the index is -1 and the whole name is kept. A null name returns null, which
     * the caller then concatenates as "null".
     */
    private static String getBaseFileName(String name) {
        if (name == null) {
            return null;
        }
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    private void sendMsg(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Messages from a download that finishes after onDestroy are dropped here, because the
            // dialog may already be gone.
            if (mDestroyed) return;
            switch (msg.what) {
                case 0:
                    // obj was boxed from an int in sendMsg, so the cast to Integer matches.
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:
                    // 下载成功
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    // Forces the bar to full on success, since the last progress report may be
                    // below 100.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // 取得文件后缀，判断后使用不同的方式显示
                            String type = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String path = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(type.toLowerCase()) || "png".equals(type.toLowerCase()) || "jpeg".equals(type.toLowerCase())) {
                                CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog
                                        (mContext, "file://" + path);
                                checkBigImageDialog.show();

                            } else {
                                // 文件浏览
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                // LocalFileBrowseActivity reads this "url" extra as a local path
                                // and takes the file type from its extension.
                                intent.putExtra("url", path);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:
                    // 下载失败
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
        // Removes queued messages. Ones posted later by a running download are caught by the
        // mDestroyed check.
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
    }
}
