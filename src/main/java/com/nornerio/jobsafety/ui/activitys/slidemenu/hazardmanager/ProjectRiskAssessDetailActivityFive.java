/*
 * Builds a risk sketch from a base map image by stamping one numbered marker for each step
 * analysis of the passed-in assessment. Each stamp goes through ImageUtil.Watermark with that
 * step's severity and possibility as integers. Each stamp builds on the previous result, so the
 * final bitmap carries every marker. The next button forwards the same bean to
 * ProjectRiskAssessDetailActivitySix; the previous and back buttons finish the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.bean.ProjectRiskAssessInfoBean;
import com.nornerio.jobsafety.util.ImageUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 项目风险评估详情-->风险示意图
 */
public class ProjectRiskAssessDetailActivityFive extends RHBaseActivity implements View.OnClickListener {

    private ImageView mSketchIv;
    private ProjectRiskAssessInfoBean mRiskAssessInfoBean;
    private TextView mPerviousTv;
    private TextView mNextTv;

    /**
     * Base map decoded on the first loop pass; mFinishBitmap then holds the result after each
     * stamp.
     */
    private Bitmap mSrcBitmap;
    private Bitmap mFinishBitmap;
    private Bitmap mAddBitmap;//标记图标

    /**
     * @Description 初始化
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
        // The starting intent must carry the "bundle" extra with this bean, since its step list is
        // read straight away.
        mRiskAssessInfoBean = (ProjectRiskAssessInfoBean) getIntent().getBundleExtra("bundle").getSerializable("risk_assess_info_bean");
        List<PraStepAnalysisBean> stepAnalysisBeanList = mRiskAssessInfoBean.listPraStepAnalysis;

        // With a null or empty list no bitmap is built, and the image view keeps what its layout
        // sets.
        if (stepAnalysisBeanList != null && stepAnalysisBeanList.size() > 0) {
            for (int i = 0; i < stepAnalysisBeanList.size(); i++) {
                PraStepAnalysisBean stepAnalysisBean = stepAnalysisBeanList.get(i);

                String severity = stepAnalysisBean.severity;
                String possibility = stepAnalysisBean.possibility;

                // Both strings must be integer text, since Integer.parseInt throws on anything
                // else.
                int severityNum = Integer.parseInt(severity);
                int possibilityNum = Integer.parseInt(possibility);

                // The marker icon is decoded on every pass, and each copy gets a number from i +
                // 1, so markers are numbered from 1 in list order.
                mAddBitmap = BitmapFactory.decodeResource(UIUtil.getResources(), R.mipmap.sketch_marker);

                // 带序号的标记图标
                Bitmap tempBitmap = ImageUtil.createBitmap(mAddBitmap, i + 1);

                // The first pass stamps onto the freshly decoded map and later passes stamp onto
                // the previous output; with three steps, marker 1 goes on the map, then 2 on that
                // result, then 3.
                if (i == 0) {
                    mSrcBitmap = BitmapFactory.decodeResource(UIUtil.getResources(), R.mipmap.risk_sketch_map);
                    mFinishBitmap = ImageUtil.Watermark(mSrcBitmap , tempBitmap, severityNum, possibilityNum);
                } else {
                    mFinishBitmap = ImageUtil.Watermark(mFinishBitmap, tempBitmap, severityNum, possibilityNum);
                }
            }
            // Set once after the loop, so only the finished image with all markers is shown.
            mSketchIv.setImageBitmap(mFinishBitmap);
        }
    }

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightClickListener(this)
                .setMiddleTitleText("风险示意图");
    }

    @Override
    protected void findView(View v) {
        mSketchIv = (ImageView)v.findViewById(R.id.sketch_iv);
        mPerviousTv = (TextView)v.findViewById(R.id.pervious_tv);
        mNextTv = (TextView)v.findViewById(R.id.next_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.pervious_tv:
                finish();
                break;
            case R.id.next_tv:
                Bundle bundle = new Bundle();
                // Same key it arrived under, so the next screen reads it the same way.
                bundle.putSerializable("risk_assess_info_bean", mRiskAssessInfoBean);
                startActivity("bundle", bundle, ProjectRiskAssessDetailActivitySix.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_sketch_detail;
    }
}
