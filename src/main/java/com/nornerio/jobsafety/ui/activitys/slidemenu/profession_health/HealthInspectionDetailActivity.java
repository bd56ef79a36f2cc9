/*
 * Loads one inspection record by the id passed in the intent, fills the detail rows, and lets the
 * user open its attachment. Tapping the attachment either previews it online right away or,
 * depending on the stored user type, offers a choice between downloading and previewing. Downloads
 * run through OkHttpDownloadUtil, whose listener callbacks are sent as messages to mHandler, and
 * the handler updates DownloadDialog. mDestroyed and onDestroy's message removal keep late
 * download events from touching dialogs after the activity is gone.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.HealthInspectInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.ProfessionHealthModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.ui.activitys.OnlineBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;

/**
 * 职业健康卫生检测详情
 */

public class HealthInspectionDetailActivity extends RHBaseActivity implements View.OnClickListener {
    private TextItemView mInspectDateTiv, mInspectLocationTiv,mAttachTiv;
    private TextView mInspectContentTv, mNotItemTv, mRectifyConditionTv;

    private ProfessionHealthModel mProfessionHealthModel;
    /**
     * mId comes from the "id" extra. mFileName and mFileUrl stay null until a loaded record
     * includes file information.
     */
    private String mId,mFileName,mFileUrl;
    /**
     * Local name of the last download: the current millisecond count, then "&", then the original
     * name. The open action later uses it to find the saved file.
     */
    private String mFileName1;
    /**
     * Created on the first download only, and its listener is attached at that time, so later
     * downloads reuse both.
     */
    private OkHttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy. The handler drops any message that arrives after that.
     */
    private boolean mDestroyed;
    private AlertDialog mOpenTypeDialog;
    private CheckBigImageDialog mBigImageDialog;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_health_inspection_detial;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("职业健康卫生检测详情")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mInspectDateTiv = (TextItemView) view.findViewById(R.id.tiv_inspect_date);
        mInspectLocationTiv = (TextItemView) view.findViewById(R.id.tiv_inspect_location);
        mInspectContentTv = (TextView) view.findViewById(R.id.tv_inspect_content);
        mNotItemTv = (TextView) view.findViewById(R.id.tv_not_item);
        mRectifyConditionTv = (TextView) view.findViewById(R.id.tv_rectify_condition);
        mAttachTiv = (TextItemView)view.findViewById(R.id.tiv_attach);
    }

    private void initListener() {
        mAttachTiv.setOnClickListener(this);
    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        mId = getIntent().getStringExtra("id");
        getHealthInspectDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.tiv_attach:
                // Before the detail loads, or when the record has no file, both values are null.
                // onlineCheck then returns early, and the download option is skipped because the
                // URL is empty.
                openFile(mFileUrl,mFileName);
                break;
        }
    }

    private void openFile(final String fileUrl, final String fileName) {
        String user_type = SharedPreferencesUtil.getString(mContext, "user_type");
        // User types "4" and "5" skip the dialog and always preview online. Every other type
        // chooses between downloading and previewing.
        if (user_type.equals("4") || user_type.equals("5")) {
            onlineCheck(fileUrl, fileName);
        } else{
            mOpenTypeDialog = new AlertDialog.Builder(mContext)
                    .setMessage("请选择打开方式")
                    .setPositiveButton("下载查看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the download option checks the URL. The preview option passes
                            // it on unchecked.
                            if (!StringUtil.isEmpty(fileUrl)) {
                                downloadFile(fileUrl, fileName);
                            }
                        }
                    })
                    .setNegativeButton("在线预览", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onlineCheck(fileUrl, fileName);
                        }
                    })
                    .create();
            mOpenTypeDialog.show();
        }
    }

    private void onlineCheck(String fileUrl, String fileName) {
        if (fileName == null) {
            return;
        }
        // The extension is the text after the last dot. With no dot, lastIndexOf returns -1, so
        // the whole name is used. For example, "scan.JPG" gives "JPG", which lowercases to "jpg"
        // and opens the image dialog.
        String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        if ("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase())) {
            // Images open in a dialog straight from the URL, and every other file type opens in
            // OnlineBrowseActivity.
            new CheckBigImageDialog(mContext, fileUrl).show();
        } else {
            Intent intent = new Intent(mContext, OnlineBrowseActivity.class);
            intent.putExtra("url", fileUrl);
            startActivity(intent);
        }
    }

    public void downloadFile(String fileUrl, String fileName) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("下载中...");
        if (mDownloadUtil == null) {
            mDownloadUtil = new OkHttpDownloadUtil();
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
        // The timestamp prefix gives repeated downloads of the same attachment distinct local
        // names.
        mFileName1 = System.currentTimeMillis() + "&" + fileName;
        mDownloadUtil.downLoadFile(fileUrl, mFileName1);
    }

    /**
     * Routes listener events through mHandler, so dialog updates run on the looper of the thread
     * that created the activity. Code 0 means progress, with the percentage in obj, 1 means
     * success and 2 means failure.
     */
    private void sendMsg(int msgId, int param) {
        Message message = new Message();
        message.what = msgId;
        // The int is autoboxed to an Integer here and unboxed again in case 0.
        message.obj = param;
        mHandler.sendMessage(message);
    }
    /**
     * A Handler built with no looper argument binds to the looper of the thread that constructs
     * the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) return;
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    // Progress is forced to 100 on success, whatever the last reported value was.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The extension comes from the server-side name, but the path uses the
                            // timestamped name that was passed to downLoadFile.
                            String fileType = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String filePath = FileUtil.getDownloadDir() + mFileName1;
                            if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())) {
                                new CheckBigImageDialog(mContext, "file://" + filePath).show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", filePath);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 0:
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
                case 3:
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };

    public void getHealthInspectDetail() {
        // The loading view is shown on every call, including retries from the error view.
        showLoadingView();
        mProfessionHealthModel.getHealthInspectDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                HealthInspectInfoBean healthInspectInfoBean = (HealthInspectInfoBean) result;
                if (healthInspectInfoBean != null) {
                    Date date = healthInspectInfoBean.detectionDate;
                    if (date != null) {
                        // The date is shown as yyyy-MM-dd. Without a date, the row is left
                        // untouched.
                        mInspectDateTiv.setContentTv(DateUtil.format(date,"yyyy-MM-dd"));
                    }
                    mInspectLocationTiv.setContentTv(healthInspectInfoBean.address);
                    mInspectContentTv.setText(healthInspectInfoBean.content);
                    mNotItemTv.setText(healthInspectInfoBean.noConformItem);
                    mRectifyConditionTv.setText(healthInspectInfoBean.rectificationSituation);

					 /*附件信息*/
                    FilesBean filesBean = healthInspectInfoBean.files;
                    if (filesBean != null) {
                        mFileName = filesBean.fileName;
                        mAttachTiv.setContentTv(mFileName);
                        // The download or preview URL is fileUrl followed directly by realName,
                        // while the row shows the separate display name fileName.
                        mFileUrl=filesBean.fileUrl+filesBean.realName;
						
                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {

            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Refetches with the same mId.
        getHealthInspectDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before queued messages are removed, so the handler also ignores any
        // message the downloader posts after this point.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (mProfessionHealthModel != null) {
            mProfessionHealthModel.cancelRequests();
        }
    }
}
