/*
 * Shows the hazard-identification steps of a project risk assessment as a swipeable list, and lets
 * the user add, edit or delete them, then move back, move on or save. The assessment bean arrives
 * in the launching intent's "bundle" extra. Its listPraStepAnalysis is copied into a local list,
 * which the adapter displays and every action edits. Before any navigation or save, that local
 * list is written back onto the bean. Add and edit open NewBuildHazardIdentifyActivity for a
 * result, which onActivityResult merges. A result from the next page either refreshes two text
 * fields or, when it carries no bean, closes this page as well.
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
import com.nornerio.jobsafety.adapter.HazardIdentifyAdapter;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.params.CommonParams;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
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
 * 新建项目风险评估 第四页
 */
public class AddProjectRiskAssessActivityFour extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {

    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Working copy of the steps. The adapter is built over this same list object, so a change here
     * followed by notifyDataSetChanged is what the screen shows.
     */
    private List<PraStepAnalysisBean> mHazardIdentifyBeanList = new ArrayList<>();
    private TextView mPerviousTv;
    private TextView mNextTv;
    /**
     * Step last chosen from a swipe menu. It stays set from launching the edit screen until
     * onActivityResult with request code 10 writes the edited fields onto this same object in the
     * list.
     */
    private PraStepAnalysisBean mPraStepAnalysisBean;
    private HazardIdentifyAdapter mAdapter;
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;
    private HazardManagerModel mHazardManagerModel;
    /**
     * Status sent with the request. This page only ever sets "0", the value the later pages mark
     * as save.
     */
    private String mStatus;
    private LoadingProgressDialog mLoadingProgressDialog;
    private String mProjectLeaderId;
    private TextView mAddTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_indentify;
    }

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
        // Expects the launching page to pass the assessment under "risk_assess_info_bean" inside
        // the "bundle" extra.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");
        // A null or empty step list leaves the working list empty, so the page opens with no rows.
        if (mRiskAssessInfoBean.listPraStepAnalysis != null && mRiskAssessInfoBean.listPraStepAnalysis.size() > 0) {
            // Copies the elements instead of sharing the bean's list. Edits made here reach the
            // bean only when a navigation or save assigns the working list back.
            mHazardIdentifyBeanList.addAll(mRiskAssessInfoBean.listPraStepAnalysis);
        }
        mAdapter = new HazardIdentifyAdapter(mActivity, mHazardIdentifyBeanList, R.layout.item_tra_step_analysis);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setAdapter(mAdapter);
        // MySwipeMenuCreator builds the row menus; the order of its items decides the menuPosition
        // values handled in onItemClick.
        mRecyclerView.setSwipeMenuCreator(new MySwipeMenuCreator());
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("危害识别")
                .setLeftClickListener(this)
                .setRightText("保存")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.hazard_identify_rcv);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
        mAddTv = (TextView) view.findViewById(R.id.add_tv);
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // Closes the swiped row's menu before acting, so it is not left open over a row being
        // edited or removed.
        closeable.smoothCloseRightMenu();
        mPraStepAnalysisBean = mHazardIdentifyBeanList.get(adapterPosition);
        // Position 0 is the edit item and position 1 the delete item, matching the order in which
        // MySwipeMenuCreator adds them to the right menu.
        if (menuPosition == 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("step_analysis_bean", mPraStepAnalysisBean);
            // Request code 10 marks an edit: the result is copied onto mPraStepAnalysisBean
            // instead of being added as a new row.
            startActivityForResult(NewBuildHazardIdentifyActivity.class, "bundle", bundle, 10);
        } else if (menuPosition == 1) {
            // Deletion only changes the working list. The bean sees it at the next navigation and
            // the server at the next save.
            mHazardIdentifyBeanList.remove(adapterPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        Intent intent;
        switch (view.getId()) {
            case R.id.titlebar_left_rl: //返回
                finish();
                break;
            case R.id.titlebar_right_rl://保存
                // Save uses status "0". Only the job name is checked here, so a list with zero
                // steps can still be saved.
                mStatus = "0";
                // Hands over the working list, so the bean and the request both carry the current
                // steps.
                mRiskAssessInfoBean.listPraStepAnalysis = mHazardIdentifyBeanList;
                if (StringUtil.isEmpty(mRiskAssessInfoBean.name)) {
                    ToastUtil.showToast("请填写作业名称");
                    return;
                }
                saveOrCommintProjectRiskAssess();
                break;
            case R.id.pervious_tv://上一步
                // Going back passes the updated bean in the result intent under
                // "risk_assess_info_bean". The caller must read it from there to keep the step
                // edits.
                mRiskAssessInfoBean.listPraStepAnalysis = mHazardIdentifyBeanList;
                intent = new Intent();
                intent.putExtra("risk_assess_info_bean", mRiskAssessInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.next_tv://下一步
                // The next page can only be reached with at least one step. With zero rows, the
                // toast is shown and nothing is launched.
                if (mHazardIdentifyBeanList.size() < 1) {
                    ToastUtil.showToast("请新增危害识别");
                    return;
                }
                mRiskAssessInfoBean.listPraStepAnalysis = mHazardIdentifyBeanList;
                bundle = new Bundle();
                bundle.putSerializable("risk_assess_info_bean", mRiskAssessInfoBean);
                // The result of this request is handled in onActivityResult, where a result
                // without a bean closes this page.
                startActivityForResult(AddProjectRiskAssessActivityFive.class, "bundle", bundle, RequestCode.HAZARD_ADD_HAZARD_SKETCH_NEXT);
                break;
            case R.id.add_tv:
                // Request code 2 marks a new entry; a returned step is appended to the end of the
                // list.
                startActivityForResult(NewBuildHazardIdentifyActivity.class, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen changes nothing, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            PraStepAnalysisBean bean = (PraStepAnalysisBean) data.getSerializableExtra("step_analysis_bean");
            if (bean != null) {
                mHazardIdentifyBeanList.add(bean);
                mAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 10) {
            PraStepAnalysisBean bean = (PraStepAnalysisBean) data.getSerializableExtra("step_analysis_bean");
            // Copies the edited fields one by one onto the existing object, so the row stays the
            // same element of the list. Any field not listed here keeps its old value.
            mPraStepAnalysisBean.measuresUser = bean.measuresUser;
            mPraStepAnalysisBean.endDate = bean.endDate;
            mPraStepAnalysisBean.severity = bean.severity;
            mPraStepAnalysisBean.possibility = bean.possibility;
            mPraStepAnalysisBean.measuresAdvice = bean.measuresAdvice;
            mPraStepAnalysisBean.descrStep = bean.descrStep;
            mPraStepAnalysisBean.risk = bean.risk;
            mPraStepAnalysisBean.descrPotential = bean.descrPotential;
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == RequestCode.HAZARD_ADD_HAZARD_SKETCH_NEXT) {
            ProjectRiskAssessInfoBean infoBean = (ProjectRiskAssessInfoBean) data.getSerializableExtra("risk_assess_info_bean");
            // A returned bean means the user stepped back from the next page. Only controlMeasures
            // and riskConclusion are taken from it, so the step list kept here stays the one in
            // use.
            if (infoBean != null) {
                mRiskAssessInfoBean.controlMeasures = infoBean.controlMeasures;
                mRiskAssessInfoBean.riskConclusion = infoBean.riskConclusion;
            } else {
                // No bean in the result: this page also finishes with RESULT_OK and an empty
                // intent, so its own caller can react in turn.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * 保存或提交项目风险评估
     */
    public void saveOrCommintProjectRiskAssess() {
        // The dialog and the model are created on the first save and reused for any later attempt.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        // With no project leader, the request sends whatever mProjectLeaderId already holds, which
        // is null on a first save.
        CommonParams projectLeader = mRiskAssessInfoBean.projectLeader;
        if (projectLeader != null) {
            mProjectLeaderId = projectLeader.id;
        }
        // Sends the bean's fields together with the working step list and the status; the callback
        // below runs when the model reports the outcome.
        mHazardManagerModel.saveOrCommintProjectRiskAssess(mRiskAssessInfoBean.id, mRiskAssessInfoBean.code
                , mRiskAssessInfoBean.name, mRiskAssessInfoBean.members
                , mRiskAssessInfoBean.descr, mRiskAssessInfoBean.severity, mRiskAssessInfoBean.possibility
                , mRiskAssessInfoBean.controlMeasures, mRiskAssessInfoBean.riskConclusion, mProjectLeaderId
                , mHazardIdentifyBeanList, mStatus, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        // Only an assessment that is not marked as temporary data triggers the
                        // "temporary_fragment_refresh_action" broadcast.
                        if (!mRiskAssessInfoBean.isTemporaryData) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        }
                        // Finishes with RESULT_OK and an empty intent that carries no bean.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String errorInfo) {
                        mLoadingProgressDialog.dismiss();
                        // On failure the page stays open with its data, so the user can try the
                        // save again.
                        ToastUtil.showToast(errorInfo, 1, 0);
                    }
                });
    }

    /**
     * Builds the same two-item right-side menu for every row; viewType is not used to vary it.
     */
    private class MySwipeMenuCreator implements SwipeMenuCreator {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Both items share the dp_60 width and take the row's full height.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            SwipeMenuItem editItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.color_199ed8)
                    .setText("修改")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(editItem);
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                    .setText("删除") // 文字
                    .setBackgroundDrawable(R.color.color_15aa5a)
                    .setTextColor(Color.WHITE) // 文字颜色
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Added second, so a tap on it arrives as menuPosition 1.
            rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHazardManagerModel != null) {
            // Cancels the model's outstanding requests when the page is destroyed. If there is no
            // model, no request was ever sent.
            mHazardManagerModel.cancelRequests();
        }
    }
}
