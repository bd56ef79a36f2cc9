/*
 * Shows the corrective-measure person entries of a special-management record as a list, then
 * either goes back or forwards the same record to the attachment detail screen. init needs
 * findView to have run first, because initListener and initData use the views that findView binds.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.SpecialChangeStepsPersonInfoAdapter;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerDetailInfoBean;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

import java.util.List;

public class SpecialChangeStepsPersonInfoActivity extends RHBaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private TextView mPerviousTv;
    private TextView mNextTv;
    private SpecialManagerDetailInfoBean mDetailInfoBean;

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
        // The launching intent must carry a bundle under "special_detail_info" that holds the
        // record under "detail_info". The same two keys are reused when forwarding in onClick, so
        // the next screen can read the record the same way.
        Bundle bundle = getIntent().getBundleExtra("special_detail_info");
        mDetailInfoBean = (SpecialManagerDetailInfoBean) bundle.getSerializable("detail_info");
        List<CorrectiveInfoBean> listCorrectiveInfo = mDetailInfoBean.listCorrectiveInfo;
        // A null or empty list leaves the RecyclerView without an adapter, so the screen shows no
        // rows.
        if (listCorrectiveInfo != null && listCorrectiveInfo.size() > 0) {
            SpecialChangeStepsPersonInfoAdapter adapter = new SpecialChangeStepsPersonInfoAdapter(mActivity,listCorrectiveInfo,R.layout.item_special_change_steps_personinfo);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("整改措施人员信息");
    }

    @Override
    protected void findView(View contentView) {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.special_rcv);
        mPerviousTv = (TextView) contentView.findViewById(R.id.special_pervious_tv);
        mNextTv = (TextView) contentView.findViewById(R.id.special_next_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_special_change_steps_person_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id is the title bar's left area, which reaches this listener through
            // setLeftClickListener in initTitle.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.special_pervious_tv:
                // Previous only closes this screen, which returns to whichever screen launched it.
                finish();
                break;
            case R.id.special_next_tv:
                Bundle bundle = new Bundle();
                // The same record object is forwarded unchanged, under the same bundle and key
                // names this screen read it from.
                bundle.putSerializable("detail_info", mDetailInfoBean);
                startActivity("special_detail_info", bundle, UploadAttachmentDetailActivity.class);
                break;
        }
    }
}
