/*
 * Shows and edits the investigation part of an accident record (secrecy flag, responsibility
 * handling, survey description), which it takes from a serialized bean in the launching intent.
 * The bean's flowStatusCode picks the mode: 40 leaves the fields editable, 50 locks them, and 60
 * or 70 lock them and also blank the save label. Each click handler first reads the two edit views
 * into fields and copies them into the bean's surveyInfo. It then sends the bean through
 * AccidentModel, returns it to the caller with setResult, or hands it to the change-steps or
 * announce screen and waits for a result. Both network calls share one lazily created loading
 * dialog, and onDestroy cancels the model's requests.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 调查情况说明
 */
public class ResearchSituationDesActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    /**
     * Not typed into: a click opens a yes/no dialog whose choice sets both the shown text and
     * mIsSecret.
     */
    private EditView mIsSecrectEv;
    private EditView mResponsiblityHandleEv;
    private EditView mResearchDesEv;
    private TextView mPerviousTv;
    private TextView mMakeChangeStepsTv;
    private TextView mNextTv;
    /**
     * Built on the first click of the secrecy view and then reused, so later clicks only show it
     * again.
     */
    private CustomDialog<String> mIsSecrectDialog;
    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Changed in place by every handler and passed on as is; a result from the announce screen can
     * replace it.
     */
    private AccidentEventDetailInfoBean mAccidentInfoBean;
    private AccidentModel mAccidentModel;
    private List<String> mSecrectSelectList;


    /**
     * Holds "1" or "0" once chosen in the dialog; from showData it keeps whatever raw value the
     * bean had, and stays null if neither set it.
     */
    private String mIsSecret;
    private String mResponsibility;
    private String mSurveyDesc;
    /**
     * "0" for save and "1" for submit; the success callback reads it later to decide whether to
     * broadcast, so it must be set before the request starts.
     */
    private String mIsBtnSub;
    /**
     * Added to the back result only in status 70, and only when it is non-null.
     */
    private UploadCommonBean mUploadCommonBean;
    /**
     * Added to the back result together with mFeedDes only in status 60.
     */
    private String mActualFinishDate;
    private String mFeedDes;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_research_situation_des;
    }

    @Override
    protected void init() {
        // Both steps use the views bound in findView, so those fields must already be set.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mIsSecrectEv.setOnClickListener(this);
        mMakeChangeStepsTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);
        // The list order fixes the dialog rows: yes first, then no.
        mSecrectSelectList = Arrays.asList("是", "否");
        //传递过来的数据
        Bundle accidentInfoBundle = getIntent().getBundleExtra("accident_info_bundle");
        // Only when the bundle is present is the bean loaded and shown.
        if (accidentInfoBundle != null) {
            mAccidentInfoBean = (AccidentEventDetailInfoBean) accidentInfoBundle.getSerializable("accident_info_bean");
            showData(mAccidentInfoBean);
        }
    }

    private void showData(AccidentEventDetailInfoBean accidentInfoBean) {
        SurveyInfoBean surveyInfo = accidentInfoBean.surveyInfo;
        if (surveyInfo != null) {
            mIsSecret = surveyInfo.isSecret;
            // Any value other than "1" or "0" leaves the secrecy view as laid out.
            if ("1".equals(mIsSecret)) {
                mIsSecrectEv.setContentTv("是");
            } else if ("0".equals(mIsSecret)) {
                mIsSecrectEv.setContentTv("否");
            }
            mResponsibility = surveyInfo.responsibility;
            mResponsiblityHandleEv.setContentEt(mResponsibility);

            mSurveyDesc = surveyInfo.surveyDesc;
            mResearchDesEv.setContentEt(mSurveyDesc);
        }
        // Only 50, 60 and 70 lock the form; 40 and any code not listed here leave it editable.
        if ("40".equals(mAccidentInfoBean.flowStatusCode)) {
            //40状态可编辑
        } else if ("50".equals(mAccidentInfoBean.flowStatusCode)) {
            //50状态不能编辑
            noEnable();
        } else if ("60".equals(mAccidentInfoBean.flowStatusCode)
                || "70".equals(mAccidentInfoBean.flowStatusCode)) {
            //60、70状态都不能编辑并且隐藏保存按钮
            noEnable();
            // Setting an empty label removes the visible save text in the read-only statuses.
            mTitleBarHelper.setRightTextOne("");
        }
    }

    /**
     * A disabled view does not deliver onClick, so in locked statuses the secrecy dialog cannot be
     * opened; the two text editors are switched through EditView.setFocus.
     */
    private void noEnable() {
        mIsSecrectEv.setEnabled(false);
        mResponsiblityHandleEv.setFocus(false);
        mResearchDesEv.setFocus(false);
    }

    @Override
    protected void initTitle() {
        // The right text is the save action handled as titlebar_right_tv_one in onClick; the left
        // image finishes the screen with no result.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setMiddleTitleText("事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mIsSecrectEv = (EditView) rootView.findViewById(R.id.is_secrect_editview);
        mResponsiblityHandleEv = (EditView) rootView.findViewById(R.id.responsibility_handle_editview);
        mResearchDesEv = (EditView) rootView.findViewById(R.id.research_des_editview);
        mPerviousTv = (TextView) rootView.findViewById(R.id.research_previous_tv);
        mMakeChangeStepsTv = (TextView) rootView.findViewById(R.id.make_change_steps_tv);
        mNextTv = (TextView) rootView.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存
                // Save works only in status 40 (survey save) and 50 (change-steps save after
                // validation); in other statuses it just updates the bean and sends nothing.
                mIsBtnSub = "0";
                mResponsibility = mResponsiblityHandleEv.getEditTextContent();
                mSurveyDesc = mResearchDesEv.getEditTextContent();
                SurveyInfoBean surveyInfo = mAccidentInfoBean.surveyInfo;
                // Creates surveyInfo when missing, so the requests below always get an object to
                // send.
                if (surveyInfo == null) {
                    surveyInfo = new SurveyInfoBean();
                    mAccidentInfoBean.surveyInfo = surveyInfo;
                }
                surveyInfo.isSecret = mIsSecret;
                surveyInfo.responsibility = mResponsibility;
                surveyInfo.surveyDesc = mSurveyDesc;
                if ("40".equals(mAccidentInfoBean.flowStatusCode)) {
                    //调查人员保存
                    surveyLeaderSaveOrCommit();
                } else if ("50".equals(mAccidentInfoBean.flowStatusCode)) {
                    // verifyChangeStepsInfo returns true when a field is empty, so the request
                    // goes out only when both fields are filled.
                    if (!verifyChangeStepsInfo()) {
                        saveOrCommintChangeSteps();
                    }
                }
                break;

            case R.id.titlebar_right_tv_two://提交
                mResponsibility = mResponsiblityHandleEv.getEditTextContent();
                mSurveyDesc = mResearchDesEv.getEditTextContent();
                mIsBtnSub = "1";
                // Both fields are required before submitting; verifyInfo also writes them into
                // surveyInfo on success.
                if (!verifyInfo()) {
                    surveyLeaderSaveOrCommit();
                }
                break;

            case R.id.is_secrect_editview:
                if (mIsSecrectDialog == null) {
                    getIsSecrext();
                } else {
                    mIsSecrectDialog.show();
                }
                break;
            case R.id.research_previous_tv://上一步
                // Goes back to the previous step with RESULT_OK; which extras go with the bean
                // depends on the status.
                Intent intent = new Intent();
                // In status 40 the unsaved edits are kept in the bean, so the previous screen gets
                // them back.
                if ("40".equals(mAccidentInfoBean.flowStatusCode)) {
                    mResponsibility = mResponsiblityHandleEv.getEditTextContent();
                    mSurveyDesc = mResearchDesEv.getEditTextContent();
                    SurveyInfoBean si = mAccidentInfoBean.surveyInfo;
                    if (si == null) {
                        si = new SurveyInfoBean();
                    }
                    si.isSecret = mIsSecret;
                    si.responsibility = mResponsibility;
                    si.surveyDesc = mSurveyDesc;
                    mAccidentInfoBean.surveyInfo = si;
                } else if ("60".equals(mAccidentInfoBean.flowStatusCode)) {
                    intent.putExtra("actual_finish_date", mActualFinishDate);
                    intent.putExtra("feedback_des", mFeedDes);
                } else if ("70".equals(mAccidentInfoBean.flowStatusCode)) {
                    if (mUploadCommonBean != null) {
                        intent.putExtra("uploadCommonBean", mUploadCommonBean);
                    }
                }
                // The bean is returned in every status, under the same key the next screens use.
                intent.putExtra("accident_detail_info_bean", mAccidentInfoBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.make_change_steps_tv:
                mResponsibility = mResponsiblityHandleEv.getEditTextContent();
                mSurveyDesc = mResearchDesEv.getEditTextContent();
                // Both fields must be filled before the change-steps screen opens; its OK result
                // is handled in onActivityResult.
                if (!verifyChangeStepsInfo()) {
                    SurveyInfoBean csi = mAccidentInfoBean.surveyInfo;
                    // When the bean has no surveyInfo, the entered values are not stored before
                    // the bean is passed on.
                    if (csi != null) {
                        csi.isSecret = mIsSecret;
                        csi.responsibility = mResponsibility;
                        csi.surveyDesc = mSurveyDesc;
                    }
                    Bundle mAccidentInfoBundle = new Bundle();
                    mAccidentInfoBundle.putSerializable("accident_detail_info_bean", mAccidentInfoBean);
                    startActivityForResult(AccidentMadeChangeStepsActivity.class, "accident_detail_info_bundle", mAccidentInfoBundle, RequestCode.ACCIDENT_MAKE_CHANGE_STEPS);
                }
                break;
            case R.id.next_tv:
                mResponsibility = mResponsiblityHandleEv.getEditTextContent();
                mSurveyDesc = mResearchDesEv.getEditTextContent();
                SurveyInfoBean sif = mAccidentInfoBean.surveyInfo;
                if (sif != null) {
                    sif.isSecret = mIsSecret;
                    sif.responsibility = mResponsibility;
                    sif.surveyDesc = mSurveyDesc;
                }
                mAccidentInfoBean.surveyInfo = sif;
                Bundle accidentInfoBundle = new Bundle();
                accidentInfoBundle.putSerializable("accident_detail_info_bean", mAccidentInfoBean);
                // Statuses other than 40 and 50 open the announce screen with is_check set to
                // true; 40 and 50 leave the flag out.
                if (!"40".equals(mAccidentInfoBean.flowStatusCode)
                        && !"50".equals(mAccidentInfoBean.flowStatusCode)) {
                    accidentInfoBundle.putBoolean("is_check", true);
                }
                startActivityForResult(AccidentEventLessAnnounceActivity.class, "accident_detail_info_bundle", accidentInfoBundle, RequestCode.ACCIDENT_CHANGE_ANNOUNCE_PERSON_NEXT);
                break;
        }
    }

    /**
     * Same inverted result as verifyChangeStepsInfo: true means a required field is empty. It
     * copies the values into surveyInfo only when both fields are filled, creating surveyInfo if
     * it is missing.
     */
    private boolean verifyInfo() {
        // Unlike verifyChangeStepsInfo, this does not read the views again; the caller must have
        // put the latest text into the fields already.
        SurveyInfoBean sif = mAccidentInfoBean.surveyInfo;
        if (StringUtil.isEmpty(mResponsibility)) {
            ToastUtil.showToast("请填写责任处理");
            return true;
        } else if (StringUtil.isEmpty(mSurveyDesc)) {
            ToastUtil.showToast("请填写调查描述");
            return true;
        } else {
            if (sif == null) {
                sif = new SurveyInfoBean();
                mAccidentInfoBean.surveyInfo = sif;
            }
            sif.isSecret = mIsSecret;
            sif.responsibility = mResponsibility;
            sif.surveyDesc = mSurveyDesc;
        }
        return false;
    }

    private boolean verifyChangeStepsInfo() {
        // Reads both views itself, so callers always validate the current text. Responsibility is
        // checked before description, so at most one toast is shown per call.
        mResponsibility = mResponsiblityHandleEv.getEditTextContent();
        mSurveyDesc = mResearchDesEv.getEditTextContent();
        if (StringUtil.isEmpty(mResponsibility)) {
            ToastUtil.showToast("请填写责任处理");
            return true;
        } else if (StringUtil.isEmpty(mSurveyDesc)) {
            ToastUtil.showToast("请填写调查描述");
            return true;
        }
        return false;
    }

    private void getIsSecrext() {
        // Each row shows its string; a tap closes the dialog, puts the text in the secrecy view
        // and maps "是" to "1" and any other item to "0".
        mIsSecrectDialog = new CustomDialog<String>(mActivity, mSecrectSelectList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String item) {
                holder.setText(R.id.custom_dialog_tv, item);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mIsSecrectDialog.dismiss();
                        mIsSecrectEv.setContentTv(item);
                        if ("是".equals(item)) {
                            mIsSecret = "1";
                        } else {
                            mIsSecret = "0";
                        }
                    }
                });
            }
        };
        mIsSecrectDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled screens and any result other than OK are ignored.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case RequestCode.ACCIDENT_MAKE_CHANGE_STEPS:
                // When change steps finish, this screen also ends with OK and an empty intent, so
                // the whole chain closes back to its caller.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case RequestCode.ACCIDENT_CHANGE_ANNOUNCE_PERSON_NEXT:
                // With no data the announce screen counts as done and this screen closes too; with
                // data the bean is replaced and the screen stays open for more edits.
                if (data == null) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    mAccidentInfoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_detail_info_bean");
                }
                break;
        }
    }

    /**
     * 调查人员保存/提交调查内容
     */
    private void surveyLeaderSaveOrCommit() {
        // Created on first use and shared with saveOrCommintChangeSteps.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Sends the record id, surveyInfo and the bean's lists along with mIsBtnSub; the server
        // call and its result come back through the callback.
        mAccidentModel.surveyLeaderSaveOrCommit(mAccidentInfoBean.id, mAccidentInfoBean.surveyInfo, mAccidentInfoBean.listSurveyInfoTime, mAccidentInfoBean.listAnalysis, mAccidentInfoBean.listCorrectiveInfo,
                mAccidentInfoBean.changeStepsLessNotify, mIsBtnSub, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        // Only a submit ("1") sends the refresh broadcast; a save just returns OK.
                        if (mIsBtnSub.equals("1")) {
                            sendBroadcast(new Intent("console_refresh_view_action"));//发送广播，刷新主页面数据
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String errorCode) {
                        // On failure the dialog closes and the screen stays open, so the user can
                        // retry.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorCode, 1, 0);
                    }
                });

    }

    /**
     * 保存/上报整改措施
     */
    public void saveOrCommintChangeSteps() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Needs a non-null surveyInfo; the save path creates one before calling this. The views
        // are read again here, so the latest text is sent.
        mAccidentInfoBean.surveyInfo.isSecret = mIsSecret;
        mAccidentInfoBean.surveyInfo.responsibility = mResponsiblityHandleEv.getEditTextContent();
        mAccidentInfoBean.surveyInfo.surveyDesc = mResearchDesEv.getEditTextContent();

        // Sends nearly every field of the bean as separate arguments, with mIsBtnSub as the
        // save/report flag.
        mAccidentModel.saveOrCommitChangeSteps(mAccidentInfoBean.id, mAccidentInfoBean.code, mAccidentInfoBean.companyname, mAccidentInfoBean.name, mAccidentInfoBean.officeId,
                mAccidentInfoBean.happenDate, mAccidentInfoBean.addressId, mAccidentInfoBean.happenAddress, mAccidentInfoBean.accidentTypeId, mAccidentInfoBean.actualSeverity,
                mAccidentInfoBean.potentialSeverity, mAccidentInfoBean.isInjuries, mAccidentInfoBean.jobTypeId, mAccidentInfoBean.oshaTypeId, mAccidentInfoBean.isExternal, mAccidentInfoBean.groupLeaderUserId,
                mAccidentInfoBean.externalInfo, mAccidentInfoBean.remarks, mAccidentInfoBean.auditUserId, mAccidentInfoBean.surveyInfo, mAccidentInfoBean.listWPeople, mAccidentInfoBean.listSurveyInfoTime,
                mAccidentInfoBean.listAnalysis, null, mAccidentInfoBean.listFiles,
                mIsBtnSub, mAccidentInfoBean.changeStepsLessNotify, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        // On success the caller gets OK with no data, the same as after the survey
                        // save.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String errorCode) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorCode, 1, 0);
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen that is destroyed before initData created the model.
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }
}
