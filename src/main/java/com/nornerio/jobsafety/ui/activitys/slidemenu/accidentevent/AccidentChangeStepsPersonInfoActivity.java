/*
 * Lists the corrective-measure entries of an accident event in a scrolling list. The event's
 * detail bean arrives serialized in the launching intent, and its correctiveInfoList is copied
 * into the adapter's data list. The title bar's back button finishes the activity.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.MadeChangePersonInfoDetailAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AccidentChangeStepsPersonInfoActivity extends RHBaseActivity implements View.OnClickListener{

    private SwipeMenuRecyclerView mRecyclerView;
    private MadeChangePersonInfoDetailAdapter mPersonInfoAdapter;
    private List<ListCorrectiveInfoBean> mDatas;
    private AccidentEventDetailInfoBean mDetailInfoBean;


    @Override
    protected void init() {
        initData();
    }

    /**
     * Expects mRecyclerView to have been set by findView already, since it is used without a
     * check.
     */
    private void initData() {
        mDatas = new ArrayList<>();
        // The intent must carry "accident_detail_info_bundle" with a serialized bean under
        // "accident_detail_info_bean"; otherwise this throws.
        Bundle data = getIntent().getBundleExtra("accident_detail_info_bundle");
        mDetailInfoBean = (AccidentEventDetailInfoBean) data.getSerializable("accident_detail_info_bean");
        List<ListCorrectiveInfoBean> tempList = mDetailInfoBean.correctiveInfoList;
        // A null or empty list leaves mDatas empty, so the list shows no rows instead of failing.
        if (tempList != null && tempList.size() > 0) {
            mDatas.addAll(tempList);
        }

        mPersonInfoAdapter = new MadeChangePersonInfoDetailAdapter(mActivity,mDatas, R.layout.item_change_steps_personinfo_detail);
        // Rows are stacked vertically, with a divider drawn between them.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        //设置适配器
        mRecyclerView.setAdapter(mPersonInfoAdapter);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("事故事件")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mRecyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.console_change_steps_rcv);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back area is handled here; any other view that sends a click does
        // nothing.
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_change_steps_person_info;
    }
}
