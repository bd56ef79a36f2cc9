/*
 * Lets a user review a rectification step's verification, choose pass or fail, set a date and
 * remarks, and then save, submit, go back with the edits, or open the attachment screen. initData
 * unpacks the step bean from the launching intent, and showInfo fills the form and the pass/fail
 * flags. The click handler turns the two mutually exclusive icons into mIsSuccess, validates the
 * form and hands off to one of two model calls chosen by mType. Both model callbacks close the
 * screen with RESULT_OK on success, and onActivityResult takes the attachment list back from the
 * upload screen.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.RectifyStepsInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

/**
 * Screen for recording the verification of a rectification step. Type 2 sends date, remarks and
 * files directly. Type 1 sends the corrective bean and the files the accident's pages hand on, so
 * remarks are copied into it and the attachment button is hidden.
 */
public class VerifyInfoActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private EditView mChargePersonEv, mVerifyDateEv, mVerifyExplainEv;
    private TextView mPerviousTv, mAttachmentTv;

    /**
     * Pass and fail selection flags; the icon handlers keep at most one of them true, and both may
     * be false.
     */
    private boolean mIsAdpot, mIsUnAdpot;
    private ImageView mAdpotIv, mUnAdpotIv;
    private TimeSelector mTimeSelector;

    private int mType; //隐患整改为2，事故事件为1
    private RiskManagerModel mRiskManagerModel;
    private AccidentModel mAccidentModel;
    private RectifyStepsInfoBean mRectifyInfoBean;
    private Date mVerifyDate;//验证日期
    private List<FilesBean> mListFiles;
    /**
     * mIsSuccess holds "0" for pass and "1" for fail and is seeded from the bean; mIsBtnSub is "0"
     * for save and "1" for submit and is read again by the response callbacks.
     */
    private String mCorrAuditRemarks, mIsBtnSub, mTaskprocess, mIsSuccess;
    private LoadingProgressDialog mLoadingProgressDialog;

    private CommonCorrectiveInfoBean mCorrectiveInfoBean;

    @Override
    protected void init() {
        // Both steps use the views bound in findView, and initData also needs mTitleBarHelper from
        // initTitle to set the middle title.
        initListener();
        initData();
    }

    private void initListener() {
        mVerifyDateEv.setOnClickListener(this);
        mPerviousTv.setOnClickListener(this);
        mAttachmentTv.setOnClickListener(this);
        mAdpotIv.setOnClickListener(this);
        mUnAdpotIv.setOnClickListener(this);
    }

    private void initData() {

        Bundle extraBundle = getIntent().getBundleExtra("rectify_info_bundle");
        mType = extraBundle.getInt("type", 0);//区分隐患整改和事故事件 type 1 为事故事件 type2 为隐患整改
        mRectifyInfoBean = (RectifyStepsInfoBean) extraBundle.getSerializable("rectify_info_bean");
        // showInfo runs after mType is read because it branches on it for type 1.
        showInfo(mRectifyInfoBean);
        if (mType == 1) {
            mTitleBarHelper.setMiddleTitleText("事故事件");
            // Accident steps get no attachment button, so their file list stays as it came in the
            // bundle.
            mAttachmentTv.setVisibility(View.GONE);

        } else if (mType == 2) {
            mTitleBarHelper.setMiddleTitleText("隐患报告");
        }
    }

    private void showInfo(RectifyStepsInfoBean bean) {

        mVerifyDate = bean.corrAuditDate;
        mListFiles = bean.listFiles;
        // A step without a stored date leaves the date field blank and mVerifyDate null, which
        // blocks submit until a date is picked.
        if (mVerifyDate != null) {
            mVerifyDateEv.setContentTv(DateUtil.format(mVerifyDate, null));
        }
        mChargePersonEv.setContentTv(mRectifyInfoBean.measuresName);
        mVerifyExplainEv.setContentEt(bean.corrAuditRemarks);
        if (mType == 1) {
            // The accident request carries the remarks only inside correctiveInfoBean, so they must
            // be stored in it.
            bean.correctiveInfoBean.remarks = bean.corrAuditRemarks;
        }
        mTaskprocess = bean.taskProcessId;

        mIsSuccess = bean.isSuccess;
        // Maps the stored result onto the icons: "1" (fail) lights the fail icon and "0" (pass)
        // the pass icon; any other value leaves both unselected while mIsSuccess still keeps it.
        if (!StringUtil.isEmpty(mIsSuccess)) {
            if ("1".equals(mIsSuccess)) {
                mUnAdpotIv.setImageResource(R.mipmap.adopt);
                mIsUnAdpot = true;
            } else if ("0".equals(mIsSuccess)) {
                mAdpotIv.setImageResource(R.mipmap.adopt);
                mIsAdpot = true;
            }
        }
    }

    @Override
    protected void initTitle() {
        // Right text one is save and right text two is submit; all three title clicks go to
        // onClick, which tells them apart by view id.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mChargePersonEv = (EditView) v.findViewById(R.id.vierify_charge_person_editview);
        mVerifyDateEv = (EditView) v.findViewById(R.id.vierify_date_editview);
        mVerifyExplainEv = (EditView) v.findViewById(R.id.vierify_explain_editview);
        mPerviousTv = (TextView) v.findViewById(R.id.pervious_tv);
        mAttachmentTv = (TextView) v.findViewById(R.id.upload_attachment_tv);
        mAdpotIv = (ImageView) v.findViewById(R.id.verify_adpot_iv);
        mUnAdpotIv = (ImageView) v.findViewById(R.id.verify_unadpot_iv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vierify_date_editview://验证日期
                // The picker is built on first tap and reused, so later taps reopen the same
                // picker.
                if (mTimeSelector == null) {
                    // The upper bound adds 1 to the current year before concatenating, because
                    // both ints come first, so a current year Y gives Y+1 followed by -12-31
                    // 00:00.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mVerifyDateEv.setContentTv(time);
                            // The picker runs in year-month-day mode with pattern yyyy-MM-dd, so
                            // the returned text parses back with the same pattern.
                            mVerifyDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;

            case R.id.pervious_tv:
                // With neither icon selected, mIsSuccess keeps its earlier value, either the
                // bean's or one derived on a previous click.
                if (mIsAdpot && !mIsUnAdpot) {
                    mIsSuccess = "0";//0 通过
                } else if (mIsUnAdpot && !mIsAdpot) {
                    mIsSuccess = "1";//1 不通过
                }
                // Hands the unsaved form back to the caller as a result instead of calling the
                // server; the remarks are read from the edit field at this moment.
                UploadCommonBean uploadCommonBean = new UploadCommonBean();
                uploadCommonBean.corrAuditDate = mVerifyDate;
                uploadCommonBean.corrAuditRemarks = mVerifyExplainEv.getEditTextContent();
                uploadCommonBean.listFiles = mListFiles;
                uploadCommonBean.isSuccess = mIsSuccess;

                Intent intent = new Intent();
                intent.putExtra("uploadCommonBean", uploadCommonBean);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.upload_attachment_tv:
                if (mIsAdpot && !mIsUnAdpot) {
                    mIsSuccess = "0";//0 通过
                } else if (mIsUnAdpot && !mIsAdpot) {
                    mIsSuccess = "1";//1 不通过
                }
                // The current form is written into the shared bean before launching, so the upload
                // screen gets the latest date, remarks, result and files.
                mRectifyInfoBean.isSuccess = mIsSuccess;
                mRectifyInfoBean.corrAuditDate = mVerifyDate;
                mRectifyInfoBean.corrAuditRemarks = mVerifyExplainEv.getEditTextContent();
                mRectifyInfoBean.listFiles = mListFiles;
                Bundle bundle = new Bundle();
                bundle.putSerializable("rectify_info_bean", mRectifyInfoBean);
                // The result comes back in onActivityResult under UPLOAD_RECTIFY_CODE.
                startActivityForResult(UploadAttachmentActivity.class, "rectify_info_bundle", bundle, RequestCode.UPLOAD_RECTIFY_CODE);
                break;

            case R.id.verify_adpot_iv:
                // Tapping the selected icon clears it; tapping the other one selects it and clears
                // the fail side, which keeps the two flags exclusive.
                if (mIsAdpot) {
                    mAdpotIv.setImageResource(R.mipmap.unadopt);
                    mIsAdpot = false;
                } else {
                    mAdpotIv.setImageResource(R.mipmap.adopt);
                    mUnAdpotIv.setImageResource(R.mipmap.unadopt);
                    mIsAdpot = true;
                    mIsUnAdpot = false;
                }
                break;

            case R.id.verify_unadpot_iv:
                // Mirror of the pass icon: selecting fail clears pass.
                if (mIsUnAdpot) {
                    mUnAdpotIv.setImageResource(R.mipmap.unadopt);
                    mIsUnAdpot = false;
                } else {
                    mUnAdpotIv.setImageResource(R.mipmap.adopt);
                    mAdpotIv.setImageResource(R.mipmap.unadopt);
                    mIsUnAdpot = true;
                    mIsAdpot = false;
                }
                break;

            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.titlebar_right_tv_one://保存
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                // Save sends "0" as the button flag and, unlike submit, does not require a
                // verification date.
                mIsBtnSub = "0";
                if (mIsAdpot && !mIsUnAdpot) {
                    mIsSuccess = "0";//0 通过
                } else if (mIsUnAdpot && !mIsAdpot) {
                    mIsSuccess = "1";//1 不通过
                }

                // A null result blocks both types, but an empty string blocks only type 1, so type
                // 2 may save or submit with an empty result.
                if (mIsSuccess == null || (mType == 1 && StringUtil.isEmpty(mIsSuccess))) {
                    ToastUtil.showToast("请选择验证是否通过");
                    return;
                }
                mCorrAuditRemarks = mVerifyExplainEv.getEditTextContent();
                mLoadingProgressDialog.show();
                // For type 1 the remarks are written into the step's corrective bean, the object
                // the accident request sends; "1" goes to the reject endpoint and "0" to the audit
                // endpoint.
                if (mType == 1) {
                    mCorrectiveInfoBean = mRectifyInfoBean.correctiveInfoBean;
                    mCorrectiveInfoBean.remarks = mCorrAuditRemarks;
                    if (mIsSuccess.equals("1")) {
                        accidentVerifyRectifyInfo(Urls.ACCIDENT_MANAGER_CHANGE_REJECT);
                    } else if (mIsSuccess.equals("0")) {
                        accidentVerifyRectifyInfo(Urls.ACCIDENT_MANAGER_CHANGE_AUDIT);
                    }

                } else if (mType == 2) {
                    verifyRectifyInfo();
                }
                break;
            case R.id.titlebar_right_tv_two://提交
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                // Submit sends "1" and runs the same checks as save plus a required date, which is
                // checked before the dialog appears, so a failed check leaves no spinner.
                mIsBtnSub = "1";
                if (mIsAdpot && !mIsUnAdpot) {
                    mIsSuccess = "0";//0 通过
                } else if (mIsUnAdpot && !mIsAdpot) {
                    mIsSuccess = "1";//1 不通过
                }

                if (mIsSuccess == null || (mType == 1 && StringUtil.isEmpty(mIsSuccess))) {
                    ToastUtil.showToast("请选择验证是否通过");
                    return;
                }
                mCorrAuditRemarks = mVerifyExplainEv.getEditTextContent();
                if (mVerifyDate == null) {
                    ToastUtil.showToast("请选择验证日期");
                    return;
                }
                mLoadingProgressDialog.show();
                if (mType == 1) {
                    mCorrectiveInfoBean = mRectifyInfoBean.correctiveInfoBean;
                    mCorrectiveInfoBean.remarks = mCorrAuditRemarks;
                    if (mIsSuccess.equals("1")) {
                        accidentVerifyRectifyInfo(Urls.ACCIDENT_MANAGER_CHANGE_REJECT);
                    } else if (mIsSuccess.equals("0")) {
                        accidentVerifyRectifyInfo(Urls.ACCIDENT_MANAGER_CHANGE_AUDIT);
                    }

                } else if (mType == 2) {
                    verifyRectifyInfo();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child results are ignored, and the current file list is kept.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case RequestCode.UPLOAD_RECTIFY_CODE:
                UploadCommonBean uploadCommonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
                // A result bean replaces the file list; a RESULT_OK result without one closes this
                // screen with RESULT_OK as well.
                if (uploadCommonBean != null) {
                    mListFiles = uploadCommonBean.listFiles;
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    /**
     * 隐患整改的验证
     */
    private void verifyRectifyInfo() {
        // The model is created on first use and reused, and onDestroy cancels its requests.
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        // Type 2 sends the step's ids, node, feedback and planned date together with the form's
        // result, date, remarks, files and task process id.
        mRiskManagerModel.saveOrCommitAuditChangeInfo(mRectifyInfoBean.riskOrAccidentId, mRectifyInfoBean.correctiveId,
                mRectifyInfoBean.nodeId, mRectifyInfoBean.feedbackDescr, mRectifyInfoBean.plancompleteDate, mIsBtnSub,
                mIsSuccess, mVerifyDate, mCorrAuditRemarks, mListFiles, mTaskprocess,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        mLoadingProgressDialog.dismiss();
                        // The save toast shows only when the result is an empty string, which
                        // validation allows only for type 2. A successful submit broadcasts
                        // console_refresh_view_action, and every success then closes with
                        // RESULT_OK.
                        if (mIsBtnSub.equals("0") && StringUtil.isEmpty(mIsSuccess)) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else if (mIsBtnSub.equals("1")) {

                            sendBroadcast(new Intent("console_refresh_view_action"));
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        // On failure the screen stays open with the form intact so the user can
                        // retry.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(msg, 1, 0);
                    }
                });
    }

    /**
     * 事故事件的验证
     */
    public void accidentVerifyRectifyInfo(String url) {
        // The model is created lazily like the hazard model and is cancelled in onDestroy.
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        // The date is not part of this request. The remarks travel inside mCorrectiveInfoBean.
        mAccidentModel.saveOrCommitAuditChangeInfo(url, mRectifyInfoBean.riskOrAccidentId,
                mIsBtnSub, mRectifyInfoBean.flowId, mRectifyInfoBean.status, mCorrectiveInfoBean, mListFiles,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        mLoadingProgressDialog.dismiss();
                        // Same completion rules as the hazard callback: submit broadcasts the
                        // refresh action, and any success closes the screen with RESULT_OK.
                        if (mIsBtnSub.equals("0") && StringUtil.isEmpty(mIsSuccess)) {
                            ToastUtil.showToast("保存成功", 0, 0);
                        } else if (mIsBtnSub.equals("1")) {
                            sendBroadcast(new Intent("console_refresh_view_action"));
                        }
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(msg, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the models that were created have requests to cancel; either may be null if no save
        // or submit ran for that type.
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_verify_info;
    }
}
