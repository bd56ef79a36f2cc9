/*
 * Lists the corrective measures of one risk record as a step in a page flow with previous and next
 * buttons. The record arrives as a serializable bean in the intent. It is shown in a RecyclerView
 * only when it has corrective entries. Going next passes the record unchanged, in the same bundle
 * shape, to the attachment page.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.RiskChangeStepsPersonInfoAdapter;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailInfoBean;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

import java.util.List;

/**
 * @Description 整改措施人员信息页面
 */
public class RiskChangeStepsPersonInfoActivity extends RHBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mPerviousTv;
    private TextView mNextTv;
    /**
     * Kept so the next button can forward the same record under the keys it arrived with.
     */
    private RiskManagerDetailInfoBean mDetailInfoBean;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_change_steps_person_info;
    }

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
        Intent intent = getIntent();
        // The launcher must supply a bundle under "risk_detail_info" with the bean under
        // "detail_info"; if either is missing, this method throws.
        Bundle bundle = intent.getBundleExtra("risk_detail_info");
        mDetailInfoBean = (RiskManagerDetailInfoBean) bundle.getSerializable("detail_info");

        List<ListCorrectiveInfoBean> listCorrectiveInfo = mDetailInfoBean.listCorrectiveInfo;
        // With a null or empty list no adapter is set, and the list stays blank.
        if (listCorrectiveInfo != null && listCorrectiveInfo.size() > 0) {
            RiskChangeStepsPersonInfoAdapter adapter = new RiskChangeStepsPersonInfoAdapter(mActivity, listCorrectiveInfo, R.layout.item_risk_check_change_steps_personinfo);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("整改措施人员信息");
    }

    @Override
    protected void findView(View mContextView) {
        mRecyclerView = (RecyclerView) mContextView.findViewById(R.id.risk_rcv);
        mPerviousTv = (TextView) mContextView.findViewById(R.id.risk_pervious_tv);
        mNextTv = (TextView) mContextView.findViewById(R.id.risk_next_tv);
    }

    @Override
    public void onClick(View v) {
        // The title bar's back button and the previous button both just close this page, returning
        // to the one before it.
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.risk_pervious_tv:
                finish();
                break;
            case R.id.risk_next_tv:
                // Rebuilds the incoming bundle shape so the attachment page can read the record
                // with the same two keys.
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail_info", mDetailInfoBean);
                startActivity("risk_detail_info", bundle, UploadAttachmentDetailActivity.class);
                break;
        }
    }
}
