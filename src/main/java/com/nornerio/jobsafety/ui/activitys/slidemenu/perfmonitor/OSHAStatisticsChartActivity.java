/*
 * Shows a fixed two-column grid of eight statistics chart images, each with a caption, behind a
 * title bar whose back button closes the screen. initData pairs each entry of the image array with
 * the caption at the same index into OshaChartBean items and hands the list to OshaChartAdapter.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.OshaChartAdapter;
import com.nornerio.jobsafety.bean.OshaChartBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.GridItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OSHA图表
 */

public class OSHAStatisticsChartActivity extends RHBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Image resources in display order; entry i is paired with caption i in mImageDes, so
     * reordering one list without the other mismatches images and captions.
     */
    private int[] mImages = {R.mipmap.statistics_01, R.mipmap.statistics_02, R.mipmap.statistics_03,
            R.mipmap.statistics_04, R.mipmap.statistics_05, R.mipmap.statistics_06, R.mipmap.statistics_07,
            R.mipmap.statistics_08};
    private List<OshaChartBean> mOshaChartBeanList = new ArrayList<>();
    private List<String> mImageDes;
    private OshaChartAdapter mAdapter;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_osha_statistics_chart;
    }

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        mImageDes = Arrays.asList("职业伤害事故和职业病记录表",
                "人员伤害事故和职业病汇总表",
                "可记录事故率曲线图",
                "工时可记录事故率对比图",
                "离岗事故率曲线图",
                "工时及可记录事故率对比图",
                "可记录事故率与离岗事故率曲线图",
                "OSHA伤害事故金字塔");

        // The bound of eight is fixed rather than taken from either list, so both mImages and
        // mImageDes must hold at least eight entries or indexing throws.
        for (int i = 0; i < 8; i++) {
            OshaChartBean oshaChartBean = new OshaChartBean();
            oshaChartBean.image = mImages[i];
            oshaChartBean.des = mImageDes.get(i);
            mOshaChartBeanList.add(oshaChartBean);
        }

        mAdapter = new OshaChartAdapter(mActivity, mOshaChartBeanList, R.layout.item_osha_statistics_chart);
        // Two columns over eight items gives four rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRecyclerView.addItemDecoration(new GridItemDecoration(3, UIUtil.getColor(R.color.color_gray)));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("OSHA数据")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.statistics_chart_rcv);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The title bar's left area is wired to this listener in initTitle, so its click id is the
        // only one handled.
        if (id == R.id.titlebar_left_rl) {
            finish();
        }
    }
}
