/*
 * Shows the found-conclusion step of a multi-screen management review form, editing the
 * reviewFoundConclusion of a ReviewDetailInfoBean received in the launching intent's "bundle"
 * extra. The user can go back, go forward to the attachment upload screen, or save or submit the
 * whole review through ManagerReviewModel. The target endpoint depends on whether the review is a
 * pending audit task. Results travel back down the chain: an empty RESULT_OK intent tells the
 * caller that the flow is finished, so each screen closes in turn.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * 管理评审
 */
public class AddManagerReviewActivityFour extends RHBaseActivity implements View.OnClickListener {
    private TitleBarHelper mTitleBarHelper;

    private EditView mFoundSummaryEv;

    private TextView mPerviousTv;
    private TextView mNextTv;

    private ManagerReviewModel mManagerReviewModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * The review being edited. Its fields supply every request parameter, and a serialized copy of
     * it goes to the next screen.
     */
    private ReviewDetailInfoBean mReviewInfoBean;
    /**
     * The text last read from the editor. It is refreshed on every button press, so requests never
     * use a stale value.
     */
    private String mReviewFoundSummary;

    /**
     * Chosen once in initData: the audit endpoint for pending tasks, otherwise the save endpoint.
     */
    private String mUrl;
    /**
     * Stays null until the attachment screen returns one. It is handed back to the previous step
     * so attachments picked here are not lost.
     */
    private UploadCommonBean mUploadCommonBean;
    /**
     * Holds "0" for save and "1" for submit. It is sent with the request and read again in the
     * success callback to choose the feedback.
     */
    private String mIsBtnSub;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_manager_review_found_summary;
    }

    /**
     * Listeners need the views from findView, and initData needs mTitleBarHelper from initTitle,
     * so both must already have run.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        mManagerReviewModel = new ManagerReviewModel(mActivity);
        // The bundle and its "review_info_bean" entry are required. Without them, the cast or the
        // field access below throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mReviewInfoBean = (ReviewDetailInfoBean) bundle.getSerializable("review_info_bean");

        // A pending audit task hides the save button, leaving only submit, and posts to the audit
        // endpoint.
        if (mReviewInfoBean.isWaitHandleTask) {
            mTitleBarHelper.setRightTextOne(null);
            mUrl = Urls.REVIEW_AUDIT;
        } else {
            mUrl = Urls.REVIEW_SAVE;
        }

        mFoundSummaryEv.setContentEt(mReviewInfoBean.reviewFoundConclusion);
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setMiddleTitleText("管理评审")
                .setRightTextOne("保存").setRightTextTwo("提交")
                .setLeftClickListener(this).setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mFoundSummaryEv = (EditView) view.findViewById(R.id.review_found_summary);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // Saving does not require an auditor. Only submitting checks auditUserId.
            case R.id.titlebar_right_tv_one:
                //保存
                mIsBtnSub = "0";
                mReviewFoundSummary = mFoundSummaryEv.getEditTextContent();
                saveOrCommitReview();
                break;
            case R.id.titlebar_right_tv_two:
                //提交
                mIsBtnSub = "1";
                mReviewFoundSummary = mFoundSummaryEv.getEditTextContent();
                if (StringUtil.isEmpty(mReviewInfoBean.auditUserId)) {
                    ToastUtil.showToast("请选择上报审核人");
                    return;
                }
                saveOrCommitReview();
                break;
            // The summary is returned as a separate extra rather than written into the bean. The
            // calling step copies it into its own bean when the string is non-null.
            case R.id.pervious_tv:
                //上一步
                mReviewFoundSummary = mFoundSummaryEv.getEditTextContent();

                Intent intent = new Intent();
                intent.putExtra("review_found_summary", mReviewFoundSummary);
                intent.putExtra("uploadCommonBean", mUploadCommonBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.next_tv:
                //下一步
                mReviewFoundSummary = mFoundSummaryEv.getEditTextContent();
                // The next screen receives a serialized copy, so the summary must be in the bean
                // before it is packed.
                mReviewInfoBean.reviewFoundConclusion = mReviewFoundSummary;

                Bundle bundle = new Bundle();
                bundle.putSerializable("review_info_bean", mReviewInfoBean);

                startActivityForResult(ReviewUploadAttachmentActivity.class, "bundle", bundle, RequestCode.REVIEW_UPLOAD_FILE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child screen changes nothing here.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == RequestCode.REVIEW_UPLOAD_FILE_REQUEST_CODE) {
            mUploadCommonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
            // A null upload bean is the child's signal that it finished the flow, for example
            // after saving. This screen then closes with an empty result, which makes its own
            // caller close too.
            if (mUploadCommonBean != null) {
                mReviewInfoBean.listFiles = mUploadCommonBean.listFiles;
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Creates the model and dialog lazily if needed, then sends every bean field with the current
     * summary and the save/submit flag. The dialog is dismissed in both callbacks.
     */
    public void saveOrCommitReview() {
        if (mManagerReviewModel == null)
            mManagerReviewModel = new ManagerReviewModel(mActivity);
        if (mLoadingProgressDialog == null)
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);

        mLoadingProgressDialog.show();
        mManagerReviewModel.saveOrCommitReview(mUrl, mReviewInfoBean.id, mReviewInfoBean.code, mReviewInfoBean.name,
                mReviewInfoBean.reporter, mReviewInfoBean.reviewDate, mReviewInfoBean.reviewType, mReviewInfoBean.reviewHeader,
                mReviewInfoBean.auditUserId, mReviewInfoBean.externalinfo, mReviewInfoBean.remarks, mReviewInfoBean.reviewFound,
                mReviewFoundSummary, mReviewInfoBean.listFiles, mReviewInfoBean.listReviewReviewitems, mIsBtnSub,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();

                        // A save of a newly added review refreshes the draft list quietly, and any
                        // other save shows a toast. A submit refreshes the console for pending
                        // tasks, or the draft list otherwise.
                        if (mIsBtnSub.equals("0")) {
                            if (mReviewInfoBean.isFirstAdd) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            } else {
                                ToastUtil.showToast("保存成功");
                            }
                        } else {
                            if (mReviewInfoBean.isWaitHandleTask) {
                                sendBroadcast(new Intent("console_refresh_view_action"));
                            } else {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        }

                        // The empty intent has no "review_found_summary", so the calling step
                        // reads null and finishes as well, unwinding the whole form.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String msg) {
                        // On failure the screen stays open with its input intact so the user can
                        // retry.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(msg, Toast.LENGTH_LONG, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's outstanding requests when the screen goes away.
        if (mManagerReviewModel != null) {
            mManagerReviewModel.cancelRequests();
        }
    }
}
