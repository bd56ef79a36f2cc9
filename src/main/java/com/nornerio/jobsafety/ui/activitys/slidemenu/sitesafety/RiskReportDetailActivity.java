/*
 * Fetches one hazard report by id and shows it read-only, including who reported and reviewed it
 * and when. initData shows a loading view, takes "risk_id" from the "risk_detail_bundle" extra and
 * calls RiskManagerModel.checkRiskDetail. On success the view switches to data and showDetailInfo
 * fills the fields, appending two rows per recognised audit step. On failure a no-network or error
 * view appears, and retry re-requests with the stored id. The loaded bean is handed on to
 * RiskHandleResultActivity or, as a file list, to CommonUploadImageActivity. onDestroy cancels the
 * model's requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.bean.TaskProcessInfoBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.ui.activitys.CommonUploadImageActivity;
import com.nornerio.jobsafety.view.EditView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 现场安全-隐患上报
 * 情况描述
 */

public class RiskReportDetailActivity extends RHBaseActivity implements View.OnClickListener {


    private TextView mPreviousTv;
    private TextView mNextTv;
    private TextItemView mRectifyBeforeImageTiv;
    private TextItemView mRectifyAfterImageTiv;
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mDepartmentEv;
    private EditView mLocationEv;
    private EditView mFirstSortEv;
    private EditView mSecondSortEv;
    private EditView mThirdSortEv;
    private EditView mPositionEv;
    private EditView mFoundDateEv;
    private EditView mTakeStepsDesEv;
    private EditView mStepsDesEv;
    private EditView mStepsSuggestEv;
    /**
     * Image file names joined with "、", rebuilt from index 0 each time showDetailInfo runs.
     */
    private String mAfterImageNames;
    private String mBeforeImageNames;
    /**
     * Null until the first successful response; the next and image-row clicks read it, so they
     * depend on the load having succeeded.
     */
    private RiskManagerDetailInfoBean mDetailInfoBean;
    private LinearLayout mReportUserContainerLl;
    private EditView mSeriousLevelEv;
    /**
     * Kept so errorRetryRefreshListener can repeat the request without rereading the intent.
     */
    private String mRiskId;
    /**
     * Created lazily on the first request and reused by retries; onDestroy cancels through it only
     * if it exists.
     */
    private RiskManagerModel mRiskManagerModel;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPreviousTv.setOnClickListener(RiskReportDetailActivity.this);
        mNextTv.setOnClickListener(RiskReportDetailActivity.this);
        mRectifyBeforeImageTiv.setOnClickListener(RiskReportDetailActivity.this);
        mRectifyAfterImageTiv.setOnClickListener(RiskReportDetailActivity.this);
    }

    private void initData() {
        // The loading view stays up until a callback replaces it with the data, no-network or
        // error view.
        showLoadingView();
        // Throws if the intent carries no "risk_detail_bundle" extra.
        Bundle bundle = getIntent().getBundleExtra("risk_detail_bundle");
        mRiskId = bundle.getString("risk_id");
        getRiskReportDetail(mRiskId);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper helper = new TitleBarHelper(mActivity);
        helper.setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("隐患报告")
                .setLeftClickListener(RiskReportDetailActivity.this);
    }

    @Override
    protected void findView(View contentView) {
        mNameEv = (EditView) contentView.findViewById(R.id.risk_detail_name_editview);
        mCodeEv = (EditView) contentView.findViewById(R.id.risk_detail_code_editview);
        mFirstSortEv = (EditView) contentView.findViewById(R.id.risk_detail_first_sort_editview);
        mSecondSortEv = (EditView) contentView.findViewById(R.id.risk_detail_second_sort_editview);
        mThirdSortEv = (EditView) contentView.findViewById(R.id.risk_detail_third_sort_editview);
        mLocationEv = (EditView) contentView.findViewById(R.id.risk_detail_location_editview);
        mSeriousLevelEv = (EditView) contentView.findViewById(R.id.risk_detail_serious_level_editview);
        mDepartmentEv = (EditView) contentView.findViewById(R.id.risk_detail_department_editview);
        mPositionEv = (EditView) contentView.findViewById(R.id.risk_detail_position_editview);
        mFoundDateEv = (EditView) contentView.findViewById(R.id.risk_detail_found_date_editview);
        mStepsDesEv = (EditView) contentView.findViewById(R.id.risk_detail_steps_des_editview);
        mTakeStepsDesEv = (EditView) contentView.findViewById(R.id.risk_detail_take_steps_editview);
        mStepsSuggestEv = (EditView) contentView.findViewById(R.id.risk_detail_steps_suggest_editview);
        mPreviousTv = (TextView) contentView.findViewById(R.id.risk_detail_pervious_tv);
        mNextTv = (TextView) contentView.findViewById(R.id.risk_detail_next_tv);
        mRectifyBeforeImageTiv = (TextItemView) contentView.findViewById(R.id.tiv_rectify_before_image);
        mRectifyAfterImageTiv = (TextItemView) contentView.findViewById(R.id.tiv_rectify_after_image);
        mReportUserContainerLl = (LinearLayout) contentView.findViewById(R.id.ll_report_user_container);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.risk_detail_pervious_tv:
                finish();
                break;
            case R.id.risk_detail_next_tv:
                bundle = new Bundle();
                bundle.putSerializable("detail_info", mDetailInfoBean);
                // Uses the keys that RiskHandleResultActivity.initData reads back.
                startActivity("risk_detail_info", bundle, RiskHandleResultActivity.class);
                break;
            case R.id.tiv_rectify_before_image:
                bundle = new Bundle();
                // The list field is cast because Bundle.putSerializable requires a Serializable,
                // so this fails at runtime if the list instance is not Serializable.
                bundle.putSerializable("files_list", (Serializable) mDetailInfoBean.listBeforeFiles);
                bundle.putBoolean("is_check", true);
                startActivity("bundle", bundle, CommonUploadImageActivity.class);
                break;
            case R.id.tiv_rectify_after_image:
                bundle = new Bundle();
                // Same extras as the before-image row; only the file list sent differs.
                bundle.putSerializable("files_list", (Serializable) mDetailInfoBean.listAfterFiles);
                bundle.putBoolean("is_check", true);
                startActivity("bundle", bundle, CommonUploadImageActivity.class);
                break;
        }
    }

    /**
     * 获取隐患报告详情
     */
    public void getRiskReportDetail(String risk_id) {
        // Lazy creation lets retries share one model, so onDestroy's cancel covers every request
        // made here.
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        mRiskManagerModel.checkRiskDetail(risk_id, null, null, null, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // Switches away from the loading view before the fields are filled.
                showDataView();
                mDetailInfoBean = (RiskManagerDetailInfoBean) o;
                showDetailInfo(mDetailInfoBean);
            }

            @Override
            public void resFailure(String s) {
                // Compares against the exact network-failure message to choose the no-network
                // view; any other message gets the generic error view.
                if (s.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Repeats the request with the id saved in initData.
        getRiskReportDetail(mRiskId);
    }

    /**
     * Nested beans that are null are skipped, so their fields keep whatever the layout shows by
     * default; plain string fields are passed through unchecked.
     */
    private void showDetailInfo(RiskManagerDetailInfoBean mDetailInfoBean) {
        mNameEv.setContentTv(mDetailInfoBean.name);
        mCodeEv.setContentTv(mDetailInfoBean.code);

        CommonInfoBean troubleType = mDetailInfoBean.baseHTroubleType;
        if (troubleType != null) {
            mFirstSortEv.setContentTv(troubleType.name);
        }

        CommonInfoBean troubleType2 = mDetailInfoBean.baseHTroubleType2;
        if (troubleType2 != null) {
            mSecondSortEv.setContentTv(troubleType2.name);
        }

        CommonInfoBean troubleType3 = mDetailInfoBean.baseHTroubleType3;
        if (troubleType3 != null) {
            mThirdSortEv.setContentTv(troubleType3.name);
        }

        CommonInfoBean office = mDetailInfoBean.office;
        if (office != null) {
            mDepartmentEv.setContentTv(office.name);
        }

        // Severity codes map "0" to major hazard, "1" to intermediate and "2" to general; any
        // other value, null included, leaves the field untouched.
        if ("0".equals(mDetailInfoBean.severity)) {
            mSeriousLevelEv.setContentTv("重大隐患");
        } else if ("1".equals(mDetailInfoBean.severity)) {
            mSeriousLevelEv.setContentTv("中级隐患");
        } else if ("2".equals(mDetailInfoBean.severity)) {
            mSeriousLevelEv.setContentTv("一般隐患");
        }

        CommonInfoBean address = mDetailInfoBean.address;
        if (address != null) {
            mLocationEv.setContentTv(address.name);
        }

        mPositionEv.setContentTv(mDetailInfoBean.happenAddress);
        mFoundDateEv.setContentTv(mDetailInfoBean.happenDate);
        mStepsDesEv.setContentTv(mDetailInfoBean.descr);
        mTakeStepsDesEv.setContentTv(mDetailInfoBean.measuresTaken);
        mStepsSuggestEv.setContentTv(mDetailInfoBean.correctiveAdvice);

        // A null or empty list leaves both the names and the row unchanged.
        List<UploadFileInfoBean> before_list = mDetailInfoBean.listBeforeFiles;
        if (before_list != null && before_list.size() > 0) {
            for (int i = 0; i < before_list.size(); i++) {
                UploadFileInfoBean bean = before_list.get(i);
                // The first name starts the string and later ones are appended after "、", so files
                // a.jpg and b.jpg give "a.jpg、b.jpg".
                if (i == 0) {
                    mBeforeImageNames = bean.fileName;
                } else {
                    mBeforeImageNames = mBeforeImageNames + "、" + bean.fileName;
                }
                // Written on every pass, so the row shows partial joins until the last pass leaves
                // the full string.
                mRectifyBeforeImageTiv.setContentTv(mBeforeImageNames);
            }
        }

        // Same joining as the before-image list, applied to the after-rectification files.
        List<UploadFileInfoBean> after_list = mDetailInfoBean.listAfterFiles;
        if (after_list != null && after_list.size() > 0) {
            for (int i = 0; i < after_list.size(); i++) {
                UploadFileInfoBean bean = after_list.get(i);
                if (i == 0) {
                    mAfterImageNames = bean.fileName;
                } else {
                    mAfterImageNames = mAfterImageNames + "、" + bean.fileName;
                }
                mRectifyAfterImageTiv.setContentTv(mAfterImageNames);
            }
        }

        List<TaskProcessInfoBean> taskProcessList = mDetailInfoBean.taskProcessList;
        if (taskProcessList != null && taskProcessList.size() > 0) {
            // Walks the list from last to first, so the rows are appended in reverse of the
            // server's order; for a list [10, 20], the first-review rows appear above the reporter
            // rows.
            for (int i = taskProcessList.size() - 1; i >= 0; i--) {
                TaskProcessInfoBean bean = taskProcessList.get(i);
                String flowStatusCode = bean.flowStatusCode;

                // Codes "10", "20" and "30" add reporter, first-review and second-review rows; any
                // other code adds nothing.
                if ("10".equals(flowStatusCode)) {
                    addAuditFlow(bean, "上报人", "上报时间");
                } else if ("20".equals(flowStatusCode)) {
                    addAuditFlow(bean, "初审人", "初审时间");
                } else if ("30".equals(flowStatusCode)) {
                    addAuditFlow(bean, "复审人", "复审时间");
                }
            }
        }
    }

    /**
     * Appends two rows to the container, one for the step's updater name and one for its time,
     * each labelled with the given caption and filling the width at its content height.
     */
    private void addAuditFlow(TaskProcessInfoBean bean, String desc, String time) {
        EditView ev = new EditView(mContext);
        RelativeLayout.LayoutParams params_ev = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ev.setLayoutParams(params_ev);
        ev.showContentTv();
        ev.setDes(desc);
        ev.setContentTv(bean.updateName);
        // The container is never cleared here, so rows from every call accumulate.
        mReportUserContainerLl.addView(ev);

        EditView ev_time = new EditView(mContext);
        RelativeLayout.LayoutParams params_ev_time = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ev_time.setLayoutParams(params_ev_time);
        ev_time.showContentTv();
        ev_time.setDes(time);
        // Formats the step's update time to minute precision on a 24-hour clock.
        ev_time.setContentTv(DateUtil.format(bean.updateTime, "yyyy-MM-dd HH:mm"));
        mReportUserContainerLl.addView(ev_time);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_report_detail;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when no request was ever made, because the model is only created in
        // getRiskReportDetail.
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
    }
}
