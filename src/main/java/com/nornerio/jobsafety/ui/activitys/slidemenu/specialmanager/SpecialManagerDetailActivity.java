/*
 * Fetches one special-governance record through SpecialManagerModel and fills a read-only form
 * with it. The request uses an id, a flow status code and a task node id taken from the
 * "special_detail_bundle" extra. A loading view is shown first. Success switches to the data view
 * and stores the bean. Failure shows the no-network or the error view, and the retry hook repeats
 * the same fetch. "Next" passes the stored bean on to SpecialHandleResultActivity, and onDestroy
 * cancels the model's requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;

public class SpecialManagerDetailActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mNameEv, mCodeEv, mTypeEv, mPositionEv, mDepartmentEv, mLocationEv, mSeriousLevelEv, mManagerDesEv,
            mFoundDateEv, mTakeStepsEv, mStepsSuggestEv, mQuestionTypeEv, mRejectReasonEv;
    private TextView mNextTv;
    private SpecialManagerModel mSpecialManagerModel;
    private SpecialManagerDetailInfoBean mDetailInfoBean;
    /**
     * These three values are read from the intent once in initData and reused by every fetch,
     * retries included.
     */
    private String mSpecialId, mFlowStatusCode, mTaskNodeId;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_special_manager_detail;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        // The loading view is shown before the request starts, so the screen has a state until a
        // callback replaces it with data, no-network or error.
        showLoadingView();

        Bundle bundle = getIntent().getBundleExtra("special_detail_bundle");
        mSpecialId = bundle.getString("special_id");
        mFlowStatusCode = bundle.getString("flow_status_code");
        mTaskNodeId = bundle.getString("task_node_id");

        getSpecialManagerDetail(mSpecialId);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setMiddleTitleText("专项治理").setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mNameEv = (EditView) view.findViewById(R.id.special_detail_name_editview);
        mCodeEv = (EditView) view.findViewById(R.id.special_detail_code_editview);
        mTypeEv = (EditView) view.findViewById(R.id.special_detail_type_editview);
        mPositionEv = (EditView) view.findViewById(R.id.special_detail_position_editview);
        mDepartmentEv = (EditView) view.findViewById(R.id.special_detail_department_editview);
        mLocationEv = (EditView) view.findViewById(R.id.special_detail_location_editview);
        mSeriousLevelEv = (EditView) view.findViewById(R.id.special_detail_serious_level_editview);
        mManagerDesEv = (EditView) view.findViewById(R.id.special_detail_des_editview);
        mFoundDateEv = (EditView) view.findViewById(R.id.special_detail_found_date_editview);
        mTakeStepsEv = (EditView) view.findViewById(R.id.special_detail_take_steps_editview);
        mStepsSuggestEv = (EditView) view.findViewById(R.id.special_detail_steps_suggest_editview);
        mQuestionTypeEv = (EditView) view.findViewById(R.id.special_detail_question_type_editview);
        mRejectReasonEv = (EditView) view.findViewById(R.id.special_detail_reject_reason_editview);

        mNextTv = (TextView) view.findViewById(R.id.special_detail_next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.special_detail_next_tv:
                Bundle bundle = new Bundle();
                // If "next" is tapped before any fetch has succeeded, mDetailInfoBean is still
                // null. SpecialHandleResultActivity then skips filling its fields.
                bundle.putSerializable("detail_info", mDetailInfoBean);
                startActivity("special_detail_info", bundle, SpecialHandleResultActivity.class);
                break;
        }
    }


    // 获得专项治理详情
    public void getSpecialManagerDetail(String id) {
        // The model is created once, on the first fetch, and reused by retries. It is the same
        // instance that onDestroy cancels.
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }

        mSpecialManagerModel.getSpecialManagerDetail(id,mFlowStatusCode,mTaskNodeId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                showDataView();
                // The cast expects the model to deliver a SpecialManagerDetailInfoBean on success.
                // The bean is kept for the "next" button.
                mDetailInfoBean = (SpecialManagerDetailInfoBean) obj;
                showDetailInfo(mDetailInfoBean);
            }

            @Override
            public void resFailure(String reason) {
                // Only this exact message text selects the no-network view. Any other failure
                // reason falls through to the generic error view.
                if (reason.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Only the id is passed; the flow status code and task node id are read from their fields
        // inside getSpecialManagerDetail.
        getSpecialManagerDetail(mSpecialId);
    }

    private void showDetailInfo(SpecialManagerDetailInfoBean bean) {
        mNameEv.setContentTv(bean.name);
        mCodeEv.setContentTv(bean.code);
        // Nested objects are null-checked; when one is missing, its field is simply left unset.
        if (bean.strackingtype != null) {
            mTypeEv.setContentTv(bean.strackingtype.name);
        }
        mPositionEv.setContentTv(bean.happenAddress);
        if (bean.office != null) {
            mDepartmentEv.setContentTv(bean.office.name);
        }
        if (bean.address != null) {
            mLocationEv.setContentTv(bean.address.name);
        }
        mFoundDateEv.setContentTv(bean.happenDate);

        // Severity codes map to labels: "0", "1" and "2" each get their own. Any other value, null
        // included, leaves the field unset. Calling equals on the literal avoids a
        // NullPointerException when severity is null.
        String severity = bean.severity;
        if ("0".equals(severity)) {
            mSeriousLevelEv.setContentTv("非常紧迫");
        } else if ("1".equals(severity)) {
            mSeriousLevelEv.setContentTv("紧迫");
        } else if ("2".equals(severity)) {
            mSeriousLevelEv.setContentTv("一般");
        }

        mManagerDesEv.setContentTv(bean.descr);
        mTakeStepsEv.setContentTv(bean.measuresTaken);
        mStepsSuggestEv.setContentTv(bean.correctiveAdvice);

        // Problem-type codes "0" through "6" each map to one label. Any other code, or null,
        // leaves the question-type field empty.
        String problemtype = bean.problemtype;
        if ("0".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("生产工艺类");
        } else if ("1".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("电气类");
        } else if ("2".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("仪表类");
        } else if ("3".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("机械设备类");
        } else if ("4".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("消防类");
        } else if ("5".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("文件类");
        } else if ("6".equals(problemtype)) {
            mQuestionTypeEv.setContentTv("其它类");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards the case where no fetch ever created the model.
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }
}
