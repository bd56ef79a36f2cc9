/*
 * Shows the risk sketch map of a project risk assessment as one screen of the multi-screen form,
 * working on the ProjectRiskAssessInfoBean received in the "bundle" extra. Each analysed step is
 * drawn as a numbered marker on the map, using that step's severity and possibility. The previous
 * button returns the bean with an OK result. The next button opens AddProjectRiskAssessActivitySix
 * and stores its control measure and risk summary back into the bean. The save button sends the
 * whole bean through HazardManagerModel.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.HazardManagerModel;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.util.ImageUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 风险评估
 * 风险示意图
 */
public class AddProjectRiskAssessActivityFive extends RHBaseActivity implements View.OnClickListener {
    private ImageView mSketchIv;

    private TextView mPerviousTv;

    private TextView mNextTv;

    /**
     * Holds the marker icon, the untouched base map, and the map with all markers drawn so far;
     * the image view shows the last of these.
     */
    private Bitmap mAddBitmap,mFinishBitmap,mSrcBitmap;

    /**
     * Bean shared along the form's screens; results from later screens are written into it, so the
     * previous button and the save request both carry them.
     */
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;

    private HazardManagerModel mHazardManagerModel;

    private String mStatus,mProjectLeaderId;

    private LoadingProgressDialog mLoadingProgressDialog;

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
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) bundle.getSerializable("risk_assess_info_bean");

        List<PraStepAnalysisBean> stepAnalysisBeanList = mRiskAssessInfoBean.listPraStepAnalysis;
        // A null or empty step list leaves the image view with whatever the layout sets.
        if (stepAnalysisBeanList != null && stepAnalysisBeanList.size() > 0){
            for (int i = 0;i<stepAnalysisBeanList.size();i++){
                PraStepAnalysisBean stepAnalysisBean = stepAnalysisBeanList.get(i);
                String severity = stepAnalysisBean.severity;
                String possibility = stepAnalysisBean.possibility;
                // Both strings are parsed as integers, so non-numeric text makes parseInt throw.
                int severityR = Integer.parseInt(severity);
                int possibilityR = Integer.parseInt(possibility);
                //标点图
                mAddBitmap = BitmapFactory.decodeResource(UIUtil.getResources(),R.mipmap.sketch_marker);
                // Markers are numbered from 1 in list order, so the first step gets marker 1.
                Bitmap bitmap = ImageUtil.createBitmap(mAddBitmap,i+1);
                // The first marker is drawn on a freshly decoded base map and each later one on
                // the previous result, so with three steps the final bitmap holds markers 1, 2 and
                // 3.
                if (i == 0){
                    //示意图
                    mSrcBitmap = BitmapFactory.decodeResource(UIUtil.getResources(),R.mipmap.risk_sketch_map);
                    mFinishBitmap = ImageUtil.Watermark(mSrcBitmap,bitmap,severityR,possibilityR);
                }else {
                    mFinishBitmap = ImageUtil.Watermark(mFinishBitmap,bitmap,severityR,possibilityR);
                }
            }
            mSketchIv.setImageBitmap(mFinishBitmap);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("风险示意图")
                .setRightText("保存")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mSketchIv = (ImageView) view.findViewById(R.id.sketch_iv);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pervious_tv://上一步
                Intent intent = new Intent();
                // Handing the bean back with RESULT_OK lets the previous screen take over any
                // control measure and conclusion set from the next screen.
                intent.putExtra("risk_assess_info_bean",mRiskAssessInfoBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.next_tv://下一步
                Bundle bundle = new Bundle();
                bundle.putSerializable("risk_assess_info_bean",mRiskAssessInfoBean);
                startActivityForResult(AddProjectRiskAssessActivitySix.class,"bundle",bundle,RequestCode.HAZARD_CONTROL_STEP_NEXT);
                break;
            case R.id.titlebar_left_rl://返回键
                finish();
                break;
            case R.id.titlebar_right_rl:
                // Saving here uses status "0", the same value the first screen's save button
                // sends.
                mStatus = "0";
                saveOrCommintProjectRiskAssess();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode!= RESULT_OK) {return;}
        if(requestCode == RequestCode.HAZARD_CONTROL_STEP_NEXT){
            String controlMeasure = data.getStringExtra("control_measure");
            String riskSummary = data.getStringExtra("risk_summary");
            // A result without a control measure is passed up as an empty OK result and this
            // screen closes, so the screen below receives an OK result with no bean.
            if (controlMeasure != null){
                mRiskAssessInfoBean.controlMeasures = controlMeasure;
                mRiskAssessInfoBean.riskConclusion = riskSummary;
            }else {
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }

    /** 保存项目风险评估*/
    public void saveOrCommintProjectRiskAssess(){
        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();

        if (mHazardManagerModel == null){
            mHazardManagerModel = new HazardManagerModel(mActivity);
        }
        // The leader id comes from the bean's leader params; if those are null, the field keeps
        // its earlier value, which is null before any save.
        CommonParams projectLeader = mRiskAssessInfoBean.projectLeader;
        if (projectLeader != null){
            mProjectLeaderId = projectLeader.id;
        }
        mHazardManagerModel.saveOrCommintProjectRiskAssess(mRiskAssessInfoBean.id, mRiskAssessInfoBean.code,
                mRiskAssessInfoBean.name, mRiskAssessInfoBean.members, mRiskAssessInfoBean.descr,
                mRiskAssessInfoBean.severity,mRiskAssessInfoBean.possibility,mRiskAssessInfoBean.controlMeasures,
                mRiskAssessInfoBean.riskConclusion, mProjectLeaderId, mRiskAssessInfoBean.listPraStepAnalysis,
                mStatus, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        mLoadingProgressDialog.dismiss();
                        // Only a new record triggers the refresh broadcast; either way an empty OK
                        // result is passed to the previous screen before this one closes.
                        if (!mRiskAssessInfoBean.isTemporaryData) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        }
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(error, 1, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created only when a save is attempted, so it may still be null here.
        if (mHazardManagerModel != null){
            mHazardManagerModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_sketch;
    }
}
