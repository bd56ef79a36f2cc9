/*
 * Runs the middle page of the job risk analysis form, where the user reviews the job steps and
 * hazards of an analysis bean and can add, edit or delete them. From here the user can also go
 * back, move on to the emergency-measure page, or save a draft. The bean comes in the "bundle"
 * extra, and its step list is copied into mTraStepAnalysisBeanList, which the adapter displays.
 * Every change edits that list and then calls notifyDataSetChanged. Step details are edited on
 * AddStepRiskAnalysisActivityTwo, and onActivityResult merges what comes back, telling the cases
 * apart by request code. Before leaving in either direction, the list is written back into the
 * bean so that the neighbouring page gets the edits.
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
import com.nornerio.jobsafety.adapter.TraStepAnalysisAdapter;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailInfoBean;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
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

public class AddJobRiskAnalysisActivityTwo extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener {
    private TextView mPerviousTv;

    private TextView mNextTv;

    private SwipeMenuRecyclerView mRecyclerView;

    private TraStepAnalysisAdapter mAdapter;

    /**
     * Shared by reference with the adapter, so adds and removes here appear on screen after
     * notifyDataSetChanged.
     */
    private List<TraStepAnalysisBean> mTraStepAnalysisBeanList = new ArrayList<>();

    private HazardManagerModel mHazardManagerModel;

    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * Only "0" is ever assigned on this page, so the page saves but never submits.
     */
    private String mStatus;//状态
    private JobRiskAnalysisDetailInfoBean mStepAnalysisDetailBean;
    /**
     * Holds the step picked from the swipe menu in onItemClick; an edit result is merged into this
     * same object, which is also the list entry.
     */
    private TraStepAnalysisBean mTraStepAnalysisBean;
    private TextView mAddTv;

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
        // The bean is used without a null check, so the launching intent must carry it in the
        // "bundle" extra.
        mStepAnalysisDetailBean = (JobRiskAnalysisDetailInfoBean) getIntent().getBundleExtra("bundle").getSerializable("step_analysis_detail_bean");
        // Copies the steps into the working list instead of reusing the bean's list; the bean's
        // list field is pointed at the working list only by previous or next.
        if(mStepAnalysisDetailBean.listTraStepAnalysis !=null&&mStepAnalysisDetailBean.listTraStepAnalysis.size()>0){
            mTraStepAnalysisBeanList.addAll(mStepAnalysisDetailBean.listTraStepAnalysis);
        }
        mAdapter = new TraStepAnalysisAdapter(mActivity, mTraStepAnalysisBeanList, R.layout.item_tra_step_analysis);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setSwipeMenuCreator(new MySwipeMenuCreator());
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("作业步骤及危害分析")
                .setLeftClickListener(this)
                .setRightText("保存")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.risk_analysis_rcv);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
        mAddTv = (TextView) view.findViewById(R.id.add_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_job_step_risk_analysis_two;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.pervious_tv:
                // Returns the bean, now holding the edited step list, to the caller as the result;
                // the title-bar back button instead finishes with no result.
                mStepAnalysisDetailBean.listTraStepAnalysis = mTraStepAnalysisBeanList;
                Intent intent = new Intent();
                intent.putExtra("step_analysis_detail_bean",mStepAnalysisDetailBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.next_tv:
                // Attaches the current list to the bean before it is serialized, so the next page
                // sends these steps when it saves or submits.
                mStepAnalysisDetailBean.listTraStepAnalysis = mTraStepAnalysisBeanList;
                Bundle bundle = new Bundle();
                bundle.putSerializable("step_analysis_detail_bean", mStepAnalysisDetailBean);
                startActivityForResult(AddJobRiskAnalysisActivityThree.class, "bundle", bundle, RequestCode.HAZARD_JOB_RISK_ANALYSIS_ADD_NEXT);
                break;
            case R.id.titlebar_right_rl:
                // Save sends the bean's measures field, which holds text from the next page only
                // if the user came back from it with its previous button.
                mStatus = "0";
                saveOrCommintJobRiskAnalysis();
                break;
            case R.id.add_tv:
                startActivityForResult(AddStepRiskAnalysisActivityTwo.class,RequestCode.HAZARD_ADD_STEP_RISK_ANALYSIS);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child activity, such as one left through its back button, changes nothing
        // here.
        if(resultCode!=RESULT_OK){
            return;
        }
        if(requestCode == RequestCode.HAZARD_ADD_STEP_RISK_ANALYSIS){
            TraStepAnalysisBean traStepAnalysisBean = (TraStepAnalysisBean) data.getSerializableExtra("step_analysis_bean");
            if(traStepAnalysisBean != null){
                // New steps are added at the end of the list.
                mTraStepAnalysisBeanList.add(traStepAnalysisBean);
                mAdapter.notifyDataSetChanged();
            }
        }else if(requestCode ==RequestCode.HAZARD_MODIFY_STEP_RISK_ANALYSIS){
            // The returned bean is a deserialized copy, so its fields are copied one by one into
            // the selected list entry; any field not listed keeps the value the entry already had.
            TraStepAnalysisBean traStepAnalysisBean = (TraStepAnalysisBean) data.getSerializableExtra("step_analysis_bean");
            mTraStepAnalysisBean.measuresUser = traStepAnalysisBean.measuresUser;
            mTraStepAnalysisBean.severity= traStepAnalysisBean.severity;
            mTraStepAnalysisBean.possibility= traStepAnalysisBean.possibility;
            mTraStepAnalysisBean.risk= traStepAnalysisBean.risk;
            mTraStepAnalysisBean.startDate= traStepAnalysisBean.startDate;
            mTraStepAnalysisBean.endDate= traStepAnalysisBean.endDate;
            mTraStepAnalysisBean.measuresAdvice= traStepAnalysisBean.measuresAdvice;
            mTraStepAnalysisBean.descrStep= traStepAnalysisBean.descrStep;
            mTraStepAnalysisBean.descrPotential= traStepAnalysisBean.descrPotential;
            mAdapter.notifyDataSetChanged();
        }else if(requestCode == RequestCode.HAZARD_JOB_RISK_ANALYSIS_ADD_NEXT){
            // Non-null text means the next page returned through its previous button. Null means
            // it saved or submitted, so this page also finishes with RESULT_OK, and the form
            // closes back to its own caller.
            String emergence_meauser = data.getStringExtra("emergence_meauser");
            if(emergence_meauser != null){
                mStepAnalysisDetailBean.measures = emergence_meauser;
            }else{
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }

    private class MySwipeMenuCreator implements SwipeMenuCreator {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Both menu items share one width, the dp_60 dimension in pixels.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

            //右侧添加菜单
            SwipeMenuItem changeItem = new SwipeMenuItem(mContext)
                    .setBackgroundDrawable(R.color.color_199ed8)
                    .setText("修改")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // This item is added first, so it arrives as menuPosition 0 in onItemClick.
            rightMenu.addMenuItem(changeItem); // 添加一个按钮到右侧菜单。

            SwipeMenuItem closeItem = new SwipeMenuItem(mContext)
                    .setText("删除")
                    .setBackgroundDrawable(R.color.color_15aa5a)
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // This item is added second, so it arrives as menuPosition 1.
            rightMenu.addMenuItem(closeItem); // 添加一个按钮到右侧菜单。
        }
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The row's menu is closed first, whichever item was pressed.
        closeable.smoothCloseRightMenu();
        // adapterPosition indexes the working list directly because the adapter was built over
        // that same list.
        mTraStepAnalysisBean = mTraStepAnalysisBeanList.get(adapterPosition);

         if (menuPosition == 0) {// 修改按钮。
            Bundle bundle = new Bundle();
            bundle.putSerializable("step_analysis_bean",mTraStepAnalysisBean);
             startActivityForResult(AddStepRiskAnalysisActivityTwo.class, "bundle", bundle,RequestCode.HAZARD_MODIFY_STEP_RISK_ANALYSIS);
        } else if (menuPosition == 1) {
            // Removes the step only from the local list; the server receives the shorter list on
            // the next save from this page or the next.
            mTraStepAnalysisBeanList.remove(adapterPosition);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void saveOrCommintJobRiskAnalysis() {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if (mHazardManagerModel == null) {
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
         // Unlike the next page, this request sends the local list and the bean's stored measures,
         // always with status "0".
         mHazardManagerModel.saveOrCommintJobRiskAnalysis(mStepAnalysisDetailBean.id,mStepAnalysisDetailBean.code,
                mStepAnalysisDetailBean.name,mStepAnalysisDetailBean.office.id,mStepAnalysisDetailBean.location,
                 mStepAnalysisDetailBean.evaluator,mStepAnalysisDetailBean.address,mStepAnalysisDetailBean.evaluatorDate,
                 mStepAnalysisDetailBean.approvalUser.id,mStepAnalysisDetailBean.approvalUser.name,mStepAnalysisDetailBean.approvalDate,
                 mStepAnalysisDetailBean.evaluators,mStepAnalysisDetailBean.referenceCode,mStepAnalysisDetailBean.descr,
                 mStepAnalysisDetailBean.measures,mStatus, mTraStepAnalysisBeanList,new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        mLoadingProgressDialog.dismiss();
                        // After a save, the temporary list is refreshed only when the record was
                        // not already marked as temporary data.
                        if(!mStepAnalysisDetailBean.isTemporaryData){
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));//刷新暂存数据页面
                        }
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String failureMessage) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(failureMessage, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only after a save has been attempted, so it may still be null here.
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
