/*
 * Edits the list of step and hazard analyses in a job safety analysis, then saves or submits it.
 * The bean arrives in the "bundle" extra; its step list is copied into mJsaStepAnalysisBeanList,
 * which backs the adapter. Rows are added through AddStepRiskAnalysisActivity, and swiping a row
 * opens a menu to edit or delete it. The previous button writes the list back into the bean and
 * returns that bean. Results from the step editor and from AddJobSafetyAnalysisActivityThree come
 * back through onActivityResult. The next button is hidden in initData.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.JsaStepAnalysisAdapter;
import com.nornerio.jobsafety.bean.JobSafetyAnalysisDetailInfoBean;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤及危害分析
 */

public class AddJobSafetyAnalysisActivityTwo extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {
    private SwipeMenuRecyclerView mRecyclerView;
    private TextView mPerviousTv;
    private TextView mNextTv;
    private TextView mAddTv;

    /**
     * This list backs the adapter, so every add, remove or in-place edit must be followed by
     * notifyDataSetChanged. It holds the same bean objects as the incoming list, not copies of
     * them.
     */
    private List<JsaStepAnalysisBean> mJsaStepAnalysisBeanList = new ArrayList<>();
    private JsaStepAnalysisAdapter mAdapter;
    /**
     * The row chosen by the last swipe-menu tap; a HAZARD_MODIFY_STEP_RISK_ANALYSIS result is
     * written into this object.
     */
    private JsaStepAnalysisBean mJsaStepAnalysisBean;

    private String mStatus;

    private HazardManagerModel mHazardManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;

    private JobSafetyAnalysisDetailInfoBean mStepAnalysisDetailBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mAddTv.setOnClickListener(this);

        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    private void initData() {
        // The next button is hidden, though its click handling below remains.
        mNextTv.setVisibility(View.GONE);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        mStepAnalysisDetailBean = (JobSafetyAnalysisDetailInfoBean) bundle.getSerializable("step_analysis_detail_bean");

        // A null or empty incoming list leaves the working list empty, which blocks submit until a
        // step is added.
        if (mStepAnalysisDetailBean.listJsaStepAnalysis != null && mStepAnalysisDetailBean.listJsaStepAnalysis.size() > 0) {
            mJsaStepAnalysisBeanList.addAll(mStepAnalysisDetailBean.listJsaStepAnalysis);
        }

        mAdapter = new JsaStepAnalysisAdapter(mActivity, mJsaStepAnalysisBeanList, R.layout.item_jsa_step_analysis);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setAdapter(mAdapter);
        // The creator fixes the menu item order that onItemClick relies on.
        mRecyclerView.setSwipeMenuCreator(new MySwipeMenuCreator());
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("步骤及危害分析")
                .setLeftClickListener(this)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mRecyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.risk_analysis_rcv);
        mPerviousTv = (TextView) rootView.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) rootView.findViewById(R.id.next_tv);
        mAddTv = (TextView) rootView.findViewById(R.id.add_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_step_risk_analysis;
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closes the swiped menu before acting, so the row is not left open after an edit or
        // delete.
        closeable.smoothCloseRightMenu();

        mJsaStepAnalysisBean = mJsaStepAnalysisBeanList.get(adapterPosition);

        // Menu positions follow the order in MySwipeMenuCreator: 0 is edit, 1 is delete. For
        // example, tapping the second item on row 2 removes index 2.
        if (menuPosition == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("step_analysis_bean", mJsaStepAnalysisBean);
            startActivityForResult(AddStepRiskAnalysisActivity.class, "bundle", bundle, RequestCode.HAZARD_MODIFY_STEP_RISK_ANALYSIS);
        } else if (menuPosition == 1) {
            mJsaStepAnalysisBeanList.remove(adapterPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;

            // A click on the whole right title area saves as a draft, the same as the save text.
            case R.id.titlebar_right_rl:
                mStatus = "0";
                saveOrCommintJobSafetyAnalysis();
                break;

            case R.id.titlebar_right_tv_one:
                mStatus = "0";
                saveOrCommintJobSafetyAnalysis();
                break;

            case R.id.titlebar_right_tv_two:
                // Submit needs at least one step; saving a draft does not.
                if (mJsaStepAnalysisBeanList.size() == 0) {
                    ToastUtil.showToast("请添加步骤及危害分析");
                    return;
                }

                mStatus = "1";
                saveOrCommintJobSafetyAnalysis();
                break;

            case R.id.pervious_tv:
                // The list is put back into the bean so the previous page sees adds and deletes
                // made here.
                mStepAnalysisDetailBean.listJsaStepAnalysis = mJsaStepAnalysisBeanList;

                Intent intent = new Intent();
                intent.putExtra("step_analysis_detail_bean", mStepAnalysisDetailBean);
                setResult(RESULT_OK, intent);
                finish();
                break;

            case R.id.next_tv:
                mStepAnalysisDetailBean.listJsaStepAnalysis = mJsaStepAnalysisBeanList;
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_detail_bean", mStepAnalysisDetailBean);
                startActivityForResult(AddJobSafetyAnalysisActivityThree.class, "bundle", bundle, RequestCode.HAZARD_JOB_SAFETY_ANALYSIS_ADD_NEXT);
                break;

            case R.id.add_tv:
                startActivityForResult(AddStepRiskAnalysisActivity.class, RequestCode.HAZARD_ADD_STEP_RISK_ANALYSIS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == RequestCode.HAZARD_ADD_STEP_RISK_ANALYSIS) {
            // A null result adds nothing.
            JsaStepAnalysisBean stepAnalysisBean = (JsaStepAnalysisBean) data.getSerializableExtra("step_analysis_bean");

            if (stepAnalysisBean != null) {
                mJsaStepAnalysisBeanList.add(stepAnalysisBean);

                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == RequestCode.HAZARD_MODIFY_STEP_RISK_ANALYSIS) {
            JsaStepAnalysisBean stepAnalysisBean = (JsaStepAnalysisBean) data.getSerializableExtra("step_analysis_bean");
            // Only these four fields are copied into the selected row's object. Because the list
            // holds that same reference, the row updates without being replaced.
            mJsaStepAnalysisBean.measuresUser = stepAnalysisBean.measuresUser;
            mJsaStepAnalysisBean.measuresAdvice = stepAnalysisBean.measuresAdvice;
            mJsaStepAnalysisBean.descrStep = stepAnalysisBean.descrStep;
            mJsaStepAnalysisBean.descrPotential = stepAnalysisBean.descrPotential;
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == RequestCode.HAZARD_JOB_SAFETY_ANALYSIS_ADD_NEXT) {
            String measures = data.getStringExtra("emergence_meauser");

            if (measures != null) {
                // The measures typed on the emergency page are kept in the bean, so a later save
                // from this page sends them.
                mStepAnalysisDetailBean.measures = measures;
            } else {
                // The next page saved or submitted, so close this page as well
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * Builds the same two right-side items for every row: edit and then delete, each 60dp wide.
     */
    private class MySwipeMenuCreator implements SwipeMenuCreator {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
            rightMenu.addMenuItem(new SwipeMenuItem(mContext).setBackgroundDrawable(R.color.color_199ed8)
                    .setText("修改")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));

            rightMenu.addMenuItem(new SwipeMenuItem(mContext).setText("删除")
                    .setBackgroundDrawable(R.color.color_15aa5a)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 保存或提交作业安全分析
     */
    public void saveOrCommintJobSafetyAnalysis() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }

        mLoadingProgressDialog.show();

        // The model is created once and reused for later saves; onDestroy cancels its requests.
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }

        // The measures come from the bean, which holds either the incoming value or the one
        // returned from the emergency page. The step list is this page's working list, not the
        // bean's own field.
        mHazardManagerModel.saveOrCommintJobSafetyAnalysis(
                mStepAnalysisDetailBean.id,
                mStepAnalysisDetailBean.code,
                mStepAnalysisDetailBean.name,
                mStepAnalysisDetailBean.office.id,
                mStepAnalysisDetailBean.location,
                mStepAnalysisDetailBean.address,
                mStepAnalysisDetailBean.evaluatorDate,
                mStepAnalysisDetailBean.approvalUser.id,
                mStepAnalysisDetailBean.approvalUser.name,
                mStepAnalysisDetailBean.evaluators,
                mStepAnalysisDetailBean.descr,
                mStepAnalysisDetailBean.measures,
                mStatus,
                mJsaStepAnalysisBeanList,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();

                        // The broadcast choice matches AddJobSafetyAnalysisActivityThree: a draft
                        // save refreshes the temporary list only for non-temporary records, and a
                        // submit sends "hazard_manager_action" and also refreshes the temporary
                        // list when the record was temporary.
                        if (mStatus.equals("0")) {
                            if (!mStepAnalysisDetailBean.isTemporaryData) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        } else {
                            if (mStepAnalysisDetailBean.isTemporaryData) {
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }

                            sendBroadcast(new Intent("hazard_manager_action"));
                        }

                        // Returning RESULT_OK with an empty Intent lets the page that opened this
                        // one close as well.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // On failure the page stays open with its list intact for a retry.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(errorMsg, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a model that was created on a save can have requests to cancel.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
