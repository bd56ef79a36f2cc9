/*
 * Shows a tabbed console with three child pages and three task counts above them. init builds the
 * pager, registers a broadcast receiver and fetches the counts. The receiver fetches them again
 * whenever one of its refresh actions arrives, and onDestroy unregisters it and cancels pending
 * requests. The counts come from ConsoleModel and are written straight into three text views.
 */
package com.nornerio.jobsafety.ui.fragment.console;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ConsoleFragmentAdapter;
import com.nornerio.jobsafety.bean.TaskCountInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.ConsoleModel;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.ArrayList;
import java.util.List;

public class ConsoleFragment extends RHBaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab labels for pending tasks, temporarily saved data and handled tasks; they are passed to
     * the adapter together with mFragments, so the two lists must stay in the same order.
     */
    private String[] titles = {"待处理的任务", "暂存数据", "已处理的任务"};
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        return R.layout.consolefragment_layout;
    }

    @Override
    protected void findView(View view) {
        mTabLayout = (TabLayout) view.findViewById(R.id.consolefragment_tab_layout);
        mViewPager = (ViewPager) view.findViewById(R.id.consolefragment_viewpager);
        mWaitHandleCountTv = (TextView) view.findViewById(R.id.wait_handle_count_tv);
        mTemproryHandleCountTv = (TextView) view.findViewById(R.id.temprory_handle_count_tv);
        mAlreadyHandleCountTv = (TextView) view.findViewById(R.id.alredy_handle_count_tv);
    }

    @Override
    protected void init() {
        // initListener is empty, so initData does all the work here, and it relies on the views
        // already found in findView.
        initListener();
        initData();//网络请求
    }

    /**
     * Listens for the three per-page refresh actions, the console refresh action and the
     * new-message action; onDestroy removes this registration.
     */
    private void registReceiver() {
        mReceiver = new ConsoleBroadcasetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wait_fragment_refresh_action");
        intentFilter.addAction("console_refresh_view_action");
        intentFilter.addAction("temporary_fragment_refresh_action");
        intentFilter.addAction("already_fragment_refresh_action");
        intentFilter.addAction(Constant.HAVE_MESSAGE);
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    private void initData() {
        //注册广播接收器
        registReceiver();
        mFragments.add(new WaitHandleTaskFragment());
        mFragments.add(new TemporarySaveDataFragment());
        mFragments.add(new AlreadyHandleTaskFragment());
        ConsoleFragmentAdapter adapter = new ConsoleFragmentAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(adapter);
        mViewPager.setOffscreenPageLimit(0);
        mTabLayout.setupWithViewPager(mViewPager);
        // Counts are loaded once here; later updates come only from the receiver or from outside
        // calls to the public getAllTaskCount.
        getAllTaskCount();//获取待处理任务、暂存数据和已处理任务的个数
    }

    public void getAllTaskCount() {
        // The model is created lazily and reused for every later count request, so onDestroy can
        // cancel them all through one instance.
        if (mConsoleModel == null) {
            mConsoleModel = new ConsoleModel(mActivity);
        }
        mConsoleModel.getAllTaskCount(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                TaskCountInfoBean bean = (TaskCountInfoBean) result;
                // A null result leaves the previous numbers on screen; each count is joined with
                // "" to pass a String, since setText(int) would treat the number as a resource id.
                if (bean != null) {
                    mWaitHandleCountTv.setText(bean.count + "");
                    mTemproryHandleCountTv.setText(bean.countTemporaryData + "");
                    mAlreadyHandleCountTv.setText(bean.countComplete + "");
                }
            }

            @Override
            public void resFailure(String errorMsg) {

            }
        });
    }


    private void initListener() {

    }

    private class ConsoleBroadcasetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("wait_fragment_refresh_action")) {//刷新待处理任务
                getAllTaskCount();
            } else if (intent.getAction().equals("console_refresh_view_action")) {
                getAllTaskCount();
            } else if (intent.getAction().equals("temporary_fragment_refresh_action")) {//刷新暂存数据fragment
                getAllTaskCount();
            } else if (intent.getAction().equals("already_fragment_refresh_action")) {//刷新已处理任务fragment
                getAllTaskCount();
            } else if (intent.getAction().equals(Constant.HAVE_MESSAGE)) {
                boolean isRefreshWait = intent.getBooleanExtra("is_refresh_wait", false);
                boolean isRefreshTemporary = intent.getBooleanExtra("is_refresh_temporary", false);
                if (isRefreshWait || isRefreshTemporary) {
                    getAllTaskCount();
                }
            }
        }
    }

    private ConsoleBroadcasetReceiver mReceiver;
    private TextView mWaitHandleCountTv;
    private TextView mTemproryHandleCountTv;
    private ConsoleModel mConsoleModel;
    private TextView mAlreadyHandleCountTv;

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除广播接收器
        mContext.unregisterReceiver(mReceiver);
        // The model exists only once getAllTaskCount has run, hence the null check before
        // cancelling.
        if (mConsoleModel != null) {
            mConsoleModel.cancelRequests();
        }
    }
}
