/*
 * Screen for offline mode: a title bar whose back button closes the screen, and one action that
 * submits risk investigation data. Tapping that action first checks that the network is connected.
 * When it is, the screen creates an InvestigationCommitDao on first use and asks it to check the
 * risk investigation data.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.offlinemodel;

import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.dao.InvestigationCommitDao;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

public class OfflineModelActivity extends RHBaseActivity implements View.OnClickListener {
    private TextView mRiskInvestigationCommitTv;/*风险调查提交*/
    private InvestigationCommitDao mInvestigationCommitDao;

    @Override
    protected void init() {
        // Relies on findView having already assigned mRiskInvestigationCommitTv; if init ran
        // first, the listener call would hit a null view.
        initListener();
    }

    private void initListener() {
        mRiskInvestigationCommitTv.setOnClickListener(this);
    }


    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("离线模式");


    }

    @Override
    protected void findView(View mContentView) {
        mRiskInvestigationCommitTv = (TextView) mContentView.findViewById(R.id.risk_investigation_offline_commit_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id belongs to the title bar's left area, which initTitle wires to this
            // listener.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.risk_investigation_offline_commit_tv:
                // Stops early with a toast when there is no connection, so the DAO is neither
                // created nor called offline.
                if(!NetUtil.isNetworkConnected(false)){
                    ToastUtil.showToast("请检查网络是否连接");
                    return;
                }
                // Created on the first online tap and reused on later taps.
                if(mInvestigationCommitDao == null){
                    mInvestigationCommitDao = new InvestigationCommitDao(mActivity);
                }
                mInvestigationCommitDao.checkRiskInvestigationData();
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_offline_model;
    }


}
