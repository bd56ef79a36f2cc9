/*
 * Loads one management review by the "review_id" string in the "bundle" extra and shows its
 * read-only fields. It then starts a walkthrough of the same review across several screens. init
 * wires the next button and requests the detail through ManagerReviewModel. The success callback
 * copies the result into member fields and views through showData. Tapping next rebuilds a
 * ReviewDetailInfoBean from those fields and hands it on: type "10" goes to
 * ManagerReviewDetailActivityTwo and any other value to ManagerReviewDetailActivityThree, and both
 * continue to ManagerReviewDetailActivityFour. A failed load is retried through
 * errorRetryRefreshListener.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.ReviewItemInfoBean;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.Date;
import java.util.List;

/**
 * Description : 管理评审 详情界面
 */
public class ManagerReviewDetailActivity extends RHBaseActivity implements View.OnClickListener {

    //评审对象
    private ReviewDetailInfoBean mReviewInfoBean;

    //各种属性
    private String mReviewId;
    private String mCode;
    private String mName;
    private Date mReviewDate;
    private String mReviewHeader;
    private String mReviewType;

    //审批人id
    private String mAuditUserId;
    /**
     * Shown in the member field (mMemberEv) and passed on as externalinfo.
     */
    private String mExternalInfo;
    private String mRemarks;
    private String mReviewFound;

    //评审结论
    private String mReviewFoundSummary;
    /**
     * Both lists are the fetched bean's own list references and stay null until a load succeeds.
     */
    private List<FilesBean> mFileList;
    private List<ReviewItemInfoBean> mReviewItemList;
    private String mReporter;

    //M层对象
    private ManagerReviewModel mManagerReviewModel;
    //各种输入框
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mDateEv;
    private EditView mResponsePersonNameEv;
    private EditView mTypeEv;
    private EditView mMemberEv;
    private EditView mApprovalNameEv;
    private EditView mReportPersonNameEv;
    private EditView mExplainDesEv;
    //下一步view
    private TextView mNextTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_manager_review_detail;
    }

    @Override
    protected void init() {

        // initListener uses mNextTv, so findView must already have run. Because the listener is
        // attached before the request returns, next can be tapped early; the bean then carries
        // only null fields, and the null type selects ManagerReviewDetailActivityThree.
        initListener();

        initData();
    }

    private void initListener() {

        mNextTv.setOnClickListener(this);
    }

    private void initData() {

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without the "bundle" extra no request is sent, and every field stays empty.
        if (bundle != null) {
            mReviewId = bundle.getString("review_id");

            getReviewDetail();
        }
    }

    @Override
    protected void initTitle() {

        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("管理评审");

    }

    @Override
    protected void findView(View fatherView) {

        mNameEv = (EditView) fatherView.findViewById(R.id.review_name_editview);
        mCodeEv = (EditView) fatherView.findViewById(R.id.review_code_editview);
        mDateEv = (EditView) fatherView.findViewById(R.id.review_date_editview);
        mTypeEv = (EditView) fatherView.findViewById(R.id.review_type_editview);
        mResponsePersonNameEv = (EditView) fatherView.findViewById(R.id.review_response_person_editview);
        mReportPersonNameEv = (EditView) fatherView.findViewById(R.id.report_person_editview);
        mApprovalNameEv = (EditView) fatherView.findViewById(R.id.approval_editview);
        mMemberEv = (EditView) fatherView.findViewById(R.id.review_member_editview);
        mExplainDesEv = (EditView) fatherView.findViewById(R.id.explain_des_editview);
        mNextTv = (TextView) fatherView.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.next_tv:

                ReviewDetailInfoBean bean = getReviewInfoBean();
                Bundle bundle = new Bundle();
                bundle.putSerializable("review_info_bean", bean);
                // Only the exact string "10" leads to the review-item screen; "20" to "50", any
                // other code, or null lead to the findings screen.
                if ("10".equals(mReviewType)) {
                    startActivity("bundle", bundle, ManagerReviewDetailActivityTwo.class);
                } else {
                    startActivity("bundle", bundle, ManagerReviewDetailActivityThree.class);
                }
                break;

        }

    }

    /**
     * Reuses the fetched bean when one exists and overwrites only the fields listed here. Fields
     * not set here, such as reviewFound, reviewFoundConclusion and reporter, keep their fetched
     * values, which ManagerReviewDetailActivityThree and ManagerReviewDetailActivityFour read. If
     * no load has succeeded, a new bean is created and those fields are null.
     */
    private ReviewDetailInfoBean getReviewInfoBean() {

        if (mReviewInfoBean == null) {
            mReviewInfoBean = new ReviewDetailInfoBean();
        }
        mReviewInfoBean.id = mReviewId;
        mReviewInfoBean.code = mCode;
        mReviewInfoBean.name = mName;
        mReviewInfoBean.reviewDate = mReviewDate;
        mReviewInfoBean.reviewHeader = mReviewHeader;
        mReviewInfoBean.reviewType = mReviewType;
        mReviewInfoBean.auditUserId = mAuditUserId;
        mReviewInfoBean.externalinfo = mExternalInfo;
        mReviewInfoBean.remarks = mRemarks;

        mReviewInfoBean.listFiles = mFileList;
        mReviewInfoBean.listReviewReviewitems = mReviewItemList;

        return mReviewInfoBean;
    }

    private void getReviewDetail() {

        // Created on the first request and reused by retries; onDestroy cancels its requests.
        if (mManagerReviewModel == null)
            mManagerReviewModel = new ManagerReviewModel(mActivity);

        // The loading view stays until a callback swaps in the data view, the no-network view or
        // the error view.
        showLoadingView();
        mManagerReviewModel.getReviewDetail(mReviewId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {

                showDataView();

                mReviewInfoBean = (ReviewDetailInfoBean) obj;

                showData(mReviewInfoBean);
            }

            @Override
            public void resFailure(String message) {


                // Only this exact message from the model selects the no-network view; any other
                // message shows the generic error view, from which errorRetryRefreshListener can
                // reload.
                if (message.equals("请检查您的网络设置")) {

                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });

    }

    private void showData(ReviewDetailInfoBean reviewInfoBean) {

        mName = reviewInfoBean.name;
        // Replaces the id taken from the intent with the id in the response, so later steps carry
        // the server's id.
        mReviewId = reviewInfoBean.id;
        mCode = reviewInfoBean.code;
        mReporter = reviewInfoBean.reporter;
        mReviewDate = reviewInfoBean.reviewDate;

        CommonSimpleBean mAuditUser = reviewInfoBean.auditUser;
        // With no audit user, the approval field and mAuditUserId keep their earlier values, so on
        // a first load getReviewInfoBean passes a null auditUserId.
        if (mAuditUser != null) {
            mApprovalNameEv.setContentTv(mAuditUser.name);
            mAuditUserId = mAuditUser.id;
        }

        // A null type leaves mReviewType unchanged, and "next" in onClick then takes the non-annual
        // branch.
        if (reviewInfoBean.reviewType != null) {
            mReviewType = reviewInfoBean.reviewType;
            //评审类别
            if (mReviewType.equals("10")) {
                mTypeEv.setContentTv("年度");
            } else if (mReviewType.equals("20")) {
                mTypeEv.setContentTv("半年");
            } else if (mReviewType.equals("30")) {
                mTypeEv.setContentTv("季度");
            } else if (mReviewType.equals("40")) {
                mTypeEv.setContentTv("月度");
            } else if (mReviewType.equals("50")) {
                mTypeEv.setContentTv("专项");
            }
        }
        mReviewHeader = reviewInfoBean.reviewHeader;
        mExternalInfo = reviewInfoBean.externalinfo;

        mRemarks = reviewInfoBean.remarks;

        // Stored here but not shown on this screen; the later screens read these values from the
        // bean instead.
        mReviewFound = reviewInfoBean.reviewFound;
        mReviewFoundSummary = reviewInfoBean.reviewFoundConclusion;

        mFileList = reviewInfoBean.listFiles;
        mReviewItemList = reviewInfoBean.listReviewReviewitems;

        mNameEv.setContentTv(mName);
        mCodeEv.setContentTv(mCode);
        // A null date leaves the date field as it was instead of being passed to DateUtil.format.
        if (mReviewDate != null) {
            mDateEv.setContentTv(DateUtil.format(mReviewDate, null));
        }
        mReportPersonNameEv.setContentTv(mReporter);
        mResponsePersonNameEv.setContentTv(mReviewHeader);
        mMemberEv.setContentTv(mExternalInfo);
        mExplainDesEv.setContentTv(mRemarks);


    }

    @Override
    public void errorRetryRefreshListener() {

        // Retries with the same mReviewId, which is null if initData found no bundle.
        getReviewDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The model exists only if a request was made, so nothing is cancelled when no bundle
        // arrived.
        if (mManagerReviewModel != null) {
            mManagerReviewModel.cancelRequests();

        }
    }
}
