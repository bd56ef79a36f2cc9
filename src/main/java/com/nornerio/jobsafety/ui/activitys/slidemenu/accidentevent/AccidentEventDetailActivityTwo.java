/*
 * Shows a page of an accident event's details: it reads a serialized detail bean from the
 * launching intent, shows its OSHA type name and lists its wounded persons in a recycler view. One
 * list field is both the adapter's data and the source the click handler reads from. Tapping a
 * person opens a detail screen for that person. "Next" passes the same event bean on to the
 * attachment screen and waits for a result, while "previous" and the title bar's back button close
 * this screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BaseMenuAdapter;
import com.nornerio.jobsafety.adapter.HurtPersonInfoAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AccidentEventDetailActivityTwo extends RHBaseActivity implements View.OnClickListener {

    /**
     * Filled once from the detail bean in showData and shared with the adapter, so list positions
     * match adapter positions.
     */
    private ArrayList<WoundedInfoBean> mWoundedInfoBeanList = new ArrayList<>();
    private HurtPersonInfoAdapter mAdapter;
    private TextView mPerivousTv;
    private TextView mNextTv;
    private TextView mOshaTypeTv;
    private SwipeMenuRecyclerView mRecyclerView;
    private AccidentEventDetailInfoBean mDetailInfoBean;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_event_detail_two;
    }

    @Override
    protected void init() {
        // The listeners use views that are assigned only in findView, so findView must have run
        // before init.
        initListener();
        initData();
    }

    private void initListener() {
        mPerivousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        //1.获取Bundle,然后再获取bean
        Bundle bundle = getIntent().getBundleExtra("accident_info_bundle");
        mDetailInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_info_bean");

        //2.展示数据
        if (mDetailInfoBean != null) {
            // Runs before the adapter is built, so the list already holds the wounded persons when
            // it is handed to the adapter.
            showData(mDetailInfoBean);
        }

        //3.创建适配器
        //3.1 创建LayoutManager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //3.2 添加分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        //3.3 创建适配器
        mAdapter = new HurtPersonInfoAdapter(mActivity, mWoundedInfoBeanList, R.layout.item_hurt_person_info);
        mRecyclerView.setAdapter(mAdapter);
        //3.4 设置点击事件
        mAdapter.setOnItemClickListner(new BaseMenuAdapter.OnItemClickListner() {
            @Override
            public void onItemClickListner(View view, int position) {
                // Uses the same position the adapter reports, for example tapping the third row
                // opens the wounded person at index 2.
                WoundedInfoBean woundedInfoBean = mWoundedInfoBeanList.get(position);
                Bundle woundedInfoBundle = new Bundle();
                woundedInfoBundle.putSerializable("wounded_info_bean", woundedInfoBean);
                startActivity("bundle", woundedInfoBundle, WoundedInfoDetailActivity.class);
            }
        });
    }

    private void showData(AccidentEventDetailInfoBean detailInfoBean) {
        mOshaTypeTv.setText(detailInfoBean.oshaName);
        //伤者信息数据
        List<WoundedInfoBean> listWPeople = detailInfoBean.listWPeople;
        // A null or empty wounded list adds nothing and leaves the recycler view with no rows.
        if (listWPeople != null && listWPeople.size() > 0) {
            mWoundedInfoBeanList.addAll(listWPeople);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("事故事件")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.hurt_person_info_rcv);
        mPerivousTv = (TextView) view.findViewById(R.id.hurt_pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.hurt_next_tv);
        mOshaTypeTv = (TextView) view.findViewById(R.id.accident_osha_type_tv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.titlebar_left_rl:
            // Both back paths close this screen. Nothing is passed back to the previous screen.
            case R.id.hurt_pervious_tv:
                finish();
                break;
            case R.id.hurt_next_tv:
                Bundle attachmentBundle = new Bundle();
                // Reuses the bundle key and bean key this screen was launched with, so the
                // attachment screen reads the event the same way. The bean is null if none was
                // received.
                attachmentBundle.putSerializable("accident_info_bean", mDetailInfoBean);
                startActivityForResult(UploadAttachmentDetailActivity.class, "accident_info_bundle", attachmentBundle, RequestCode.ACCIDENT_ATTACH_REUQEST_CODE);

                break;

        }
    }
}
