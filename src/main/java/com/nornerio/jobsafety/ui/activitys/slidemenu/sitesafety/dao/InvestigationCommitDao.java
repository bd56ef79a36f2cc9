/*
 * Uploads the current user's locally saved risk investigation records and then submits them
 * together in one request. checkRiskInvestigationData reads the rows and parses each record's JSON
 * on a pool thread. For each image it posts uploadImage to the main handler and spins until
 * mIsStop is cleared, then replaces the image paths with the returned file ids. After all records
 * it posts commitRiskInvestigationData; on success the rows are deleted and the image files in
 * mSaveUrlList are removed on another pool thread. The dialog, counters and lists are instance
 * state shared by these steps.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.dao;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.base.BaseApplication;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.RiskInvestigationDataInfoParams;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自己提交隐患数据数据
 */

public class InvestigationCommitDao {
    /**
     * Activity used to build the dialogs, the DAO and the model.
     */
    private Activity mContext;
    private LoadingProgressDialog mUploadCommitDialog;
    private RiskInvestigationDataDao mInvestigationDataDao;
    /**
     * Rows read by the last check, kept so the commit success handler deletes exactly these rows.
     */
    private List<DBRiskInvestigationDataBean> mInvestigationDataBeanList;
    /** Written on the main thread and polled by the upload worker, so it is volatile. */
    private volatile boolean mIsStop;
    /**
     * Parsed records with file ids filled in, collected for the single commit request; cleared at
     * the start of each check.
     */
    private List<RiskInvestigationDataInfoParams> mInvestigationDataInfoParams = new ArrayList<>();
    /**
     * Starts at 1 and is incremented before each image is posted, so mCount - 1 is the number of
     * the image being uploaded; for the second image mCount is 3 and the prompt shows 2.
     */
    private int mCount = 1;
    /**
     * Latest failure dialog; its own button handlers dismiss it through this field.
     */
    private NormalAlertDialog mFailDialog;
    private RiskManagerModel mRiskManagerModel;
    /**
     * 上传子目录：behaviorType 1：100，2：110，3：120；有 projectStatusId 时：130
     */
    private String mSubDir;
    /**
     * Sequence number passed to uploadFile, pre-incremented on every attempt including retries and
     * never reset, so it keeps growing across checks on one instance.
     */
    private int mSqe;
    /**
     * Paths of images that were uploaded or skipped; these files are deleted after a successful
     * commit. Not cleared between checks.
     */
    private List<String> mSaveUrlList = new ArrayList<>();

    public InvestigationCommitDao(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * 检查是否有隐患提交的数据1，重新提交 2， 删除；
     */
    public void checkRiskInvestigationData() {
        // Per-run state is reset here, but mSaveUrlList and mSqe are not.
        mCount = 1;
        if (mInvestigationDataInfoParams.size() > 0) {
            mInvestigationDataInfoParams.clear();
        }
        if (mInvestigationDataDao == null) {
            mInvestigationDataDao = new RiskInvestigationDataDao(mContext);
        }
        // queryAll returns null on an SQL error; null and an empty list both lead to the "no data"
        // toast.
        mInvestigationDataBeanList = mInvestigationDataDao.queryAll(Constant.USER_ID);
        if (mInvestigationDataBeanList != null && mInvestigationDataBeanList.size() > 0) {

            if (mUploadCommitDialog == null) {
                mUploadCommitDialog = new LoadingProgressDialog(mContext);
            }
            mUploadCommitDialog.show();
            mUploadCommitDialog.showPromotText();
            mUploadCommitDialog.setPromotText("正在上传" + "第 " + mCount + " 张图片,请稍后...");
            ThreadPoolProxyFactory.createNormalThreadPoolProxy().executor(new Runnable() {
                @Override
                public void run() {

                    for (int i = 0; i < mInvestigationDataBeanList.size(); i++) {
                        final List<CommonParams> fileList = new ArrayList<>();

                        // Turns the stored JSON string back into request parameters.
                        RiskInvestigationDataInfoParams investigationDataInfoParams = JSON.parseObject(mInvestigationDataBeanList.get(i).riskInvestigationData, RiskInvestigationDataInfoParams.class);
                        List<String> imageUrlList = investigationDataInfoParams.imageUrlList;

                        String behaviorType = investigationDataInfoParams.behaviorType;
                        String projectStatusId = investigationDataInfoParams.projectStatusId;
                        LogUtil.e("behaviorType:" + behaviorType + "---projectStatusId:" + projectStatusId);
                        // Picks the upload subdirectory, e.g. behaviorType "2" gives "110", and a
                        // null behaviorType with a projectStatusId gives "130"; when nothing
                        // matches, mSubDir keeps the previous record's value, or null for the
                        // first record.
                        if (behaviorType == null) {
                            if (projectStatusId != null) {
                                mSubDir = "130";
                            }
                        } else {
                            if ("1".equals(behaviorType)) {
                                mSubDir = "100";
                            } else if ("2".equals(behaviorType)) {
                                mSubDir = "110";
                            } else if ("3".equals(behaviorType)) {
                                mSubDir = "120";
                            }
                        }
                        if (imageUrlList != null && imageUrlList.size() > 0) {
                            for (int j = 0; j < imageUrlList.size(); j++) {
                                mCount++;
                                final String imageUrl = imageUrlList.get(j);
                                if (mRiskManagerModel == null) {
                                    mRiskManagerModel = new RiskManagerModel(mContext);
                                }
                                // Set before posting so the worker blocks until resSuccess or the
                                // left "否" button clears it; the upload itself is started on the
                                // main thread through the handler.
                                mIsStop = true;
                                BaseApplication.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // mCount is read when this runs, after the worker has
                                        // already incremented it.
                                        mUploadCommitDialog.setPromotText("正在上传" + "第 " + (mCount - 1) + " 张图片,请稍后...");
                                        uploadImage(imageUrl, fileList);
                                    }
                                });
                                // 等待当前图片上传结束
                                while (mIsStop) {
                                }
                            }
                        }
                        // Only ids of successfully uploaded images end up in listFiles, and
                        // imageUrlList is nulled so local paths are not sent.
                        investigationDataInfoParams.listFiles = fileList;
                        investigationDataInfoParams.imageUrlList = null;
                        mInvestigationDataInfoParams.add(investigationDataInfoParams);

                    }
                    // Posted only after every record's images are resolved, so the commit runs
                    // once on the main thread.
                    BaseApplication.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mUploadCommitDialog.setPromotText("图片上传完成,正在提交数据");
                            commitRiskInvestigationData(mInvestigationDataInfoParams);
                        }
                    });

                }
            });
        } else {

            ToastUtil.showToast("暂无数据需要提交");
        }
    }

    /**
     * On success the returned id is added to fileList. On failure the user can retry, which calls
     * this method again with the same arguments, or skip. A success or a skip clears mIsStop and
     * releases the waiting worker, while a retry keeps it waiting.
     */
    private void uploadImage(final String imageUrl, final List<CommonParams> fileList) {
        mRiskManagerModel.uploadFile(imageUrl, mSubDir, ++mSqe, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                // Recorded so the local file is deleted after a successful commit.
                mSaveUrlList.add(imageUrl);
                UploadFileInfoBean bean = (UploadFileInfoBean) data;
                CommonParams params = new CommonParams();
                // Only the server-side file id is carried into the commit parameters.
                params.id = bean.id;

                fileList.add(params);
                mIsStop = false;
            }

            @Override
            public void resFailure(String error) {
                // Built anew for each failure so its buttons act on the current image.
                mFailDialog = new NormalAlertDialog.Builder(mContext)
                        .setLeftButtonText("否")
                        .setRightButtonText("继续")
                        .setTitleText("温馨提示")
                        .setContentText("一张图片上传失败,是否继续上传").setTitleVisible(true).setCanceledOnTouchOutside(false).setCancleable(false)
                        .setOnclickListener(new DialogOnClickListener() {
                            @Override
                            public void clickLeftButton(View view) {
                                // A skipped image is also added to mSaveUrlList, so its local file
                                // is deleted after commit although it was never uploaded.
                                mIsStop = false;
                                mSaveUrlList.add(imageUrl);
                                mFailDialog.dismiss();
                            }

                            @Override
                            public void clickRightButton(View view) {
                                mFailDialog.dismiss();
                                // Each retry consumes a new sequence number.
                                uploadImage(imageUrl, fileList);
                            }
                        }).build();

                mFailDialog.show();
            }
        });
    }


    /**
     * 请求提交隐患登录记录
     */
    public void commitRiskInvestigationData(List<RiskInvestigationDataInfoParams> investigationDataInfoParams) {
        // Created lazily here too, since this public method does not depend on a prior check.
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mContext);
        }

        // All records are sent in one request, so they succeed or fail together.
        mRiskManagerModel.commitRiskInvestigationData(investigationDataInfoParams, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                ToastUtil.showToast("提交成功", 0, 0);
                mUploadCommitDialog.dismiss();
                // Row and file deletion run off the main thread.
                ThreadPoolProxyFactory.createDownloadThreadPoolProxy().executor(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes the rows read by the last check, matched by their ids.
                        mInvestigationDataDao.delAll(mInvestigationDataBeanList);
                        for (int j = 0; j < mSaveUrlList.size(); j++) {
                            new File(mSaveUrlList.get(j)).delete();
                        }
                    }
                });

            }

            @Override
            public void resFailure(String error) {
                // On failure the rows and files stay, so the next check uploads every image again
                // and resubmits.
                ToastUtil.showToast(error, 1, 0);
                mUploadCommitDialog.dismiss();

            }
        });
    }
}
