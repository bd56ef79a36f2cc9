/*
 * Home-screen panel of nine tiles that sends each tap to another screen. findView binds the tiles,
 * init makes this fragment their shared click listener, and onClick dispatches on the view id. Six
 * tiles open WebViewActivity directly, with a title, a sign number and a URL packed into a Bundle.
 * The management-system, online-training and performance-monitoring tiles instead build a
 * HomeSelectDialog on first use, cache it in a field and reshow it on later taps. Two of those
 * dialogs offer only the options named in Constant.SLING_DES_LIST and fall back to an intro web
 * page when none is found.
 */
package com.nornerio.jobsafety.ui.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.HomeSelectDialog;
import com.nornerio.jobsafety.ui.activitys.WebViewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.ManageSystemListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.online_training.OnlineTrainingActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHADataActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAStatisticsChartActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's fragment-validity check is suppressed; the class declares no constructor, so only the
 * implicit no-argument one exists.
 */
@SuppressLint("ValidFragment")
public class StrategicManagerFragment extends RHBaseFragment implements View.OnClickListener {
    //安全治理
    private RelativeLayout mSafetyGovernRl;
    //安全文化
    private RelativeLayout mSafetyCultureRl;
    //行为与能力
    private RelativeLayout mBehaviorAbilityRl;
    //管理体系
    private RelativeLayout mManagerSystemRl;
    //安全培训
    private RelativeLayout mSafetyTrainRl;
    //绩效监控
    private RelativeLayout mPefremenceMonitorRl;
    //安全气象
    private RelativeLayout mSafetyWeatherRl;
    //评估改进
    private RelativeLayout mAssessImproveRl;
    //工作分析
    private RelativeLayout mJobSafetyRl;

    /**
     * Read lazily from Constant.SLING_DES_LIST on the first management-system or performance tap.
     * Its entries decide which dialog options appear, and while it stays null those tiles go
     * straight to their intro pages.
     */
    private List<String> mSlingDesList;
    /**
     * Options for the performance dialog. Empty means no dialog has been built, so the next tap
     * checks the permitted options again. Once filled, its order fixes which dialog position opens
     * which screen.
     */
    private List<String> mOshaItems = new ArrayList<>();
    /**
     * Created on the first tap that finds at least one option, then reused. It is set whenever
     * mOshaItems is non-empty, and the reshow branch relies on that.
     */
    private HomeSelectDialog mOshaDialog;
    /**
     * Same role as mOshaItems for the management-system dialog: empty until a permitted option is
     * found.
     */
    private List<String> mManagerSystemItems = new ArrayList<>();
    private HomeSelectDialog mManagerSystemDialog;
    /**
     * Options for the online-training dialog, filled on its first tap.
     */
    private List<String> mOnlineTrainingItems = new ArrayList<>();
    private HomeSelectDialog mOnlineTrainingDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.fragment_strategic_manager;
    }

    @Override
    protected void init() {
        // initData has an empty body, so init in effect only attaches the click listeners.
        initData();
        initListener();
    }

    /**
     * findView must have run first, because each tile field is dereferenced here and a null one
     * would throw.
     */
    private void initListener() {
        mSafetyGovernRl.setOnClickListener(this);
        mSafetyCultureRl.setOnClickListener(this);
        mSafetyTrainRl.setOnClickListener(this);
        mManagerSystemRl.setOnClickListener(this);
        mBehaviorAbilityRl.setOnClickListener(this);
        mPefremenceMonitorRl.setOnClickListener(this);
        mSafetyWeatherRl.setOnClickListener(this);
        mAssessImproveRl.setOnClickListener(this);
        mJobSafetyRl.setOnClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mSafetyGovernRl = (RelativeLayout) view.findViewById(R.id.homefragment_safety_govern_rl);
        mSafetyCultureRl = (RelativeLayout) view.findViewById(R.id.homefragment_safety_cultrue_rl);
        mBehaviorAbilityRl = (RelativeLayout) view.findViewById(R.id.homefragment_behavior_ability_rl);
        mManagerSystemRl = (RelativeLayout) view.findViewById(R.id.homefragment_manager_system_rl);
        mSafetyTrainRl = (RelativeLayout) view.findViewById(R.id.homefragment_online_train_rl);
        mPefremenceMonitorRl = (RelativeLayout) view.findViewById(R.id.homefragment_performent_monitor_rl);
        mSafetyWeatherRl = (RelativeLayout) view.findViewById(R.id.homefragment_safety_weather_rl);//安全气象
        mAssessImproveRl = (RelativeLayout) view.findViewById(R.id.homefragment_assess_improve_rl);//评估改进
        mJobSafetyRl = (RelativeLayout) view.findViewById(R.id.homefragment_job_safety_rl);//工作分析
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Every tile shares this listener; an id matching no case does nothing.
        switch (v.getId()) {
            //安全治理
            case R.id.homefragment_safety_govern_rl:
                bundle = new Bundle();
                bundle.putString("title","安全治理");
                bundle.putInt("sign",1);
                bundle.putString("url", Urls.HOME_SAFETY_MANAGER);
                // The Bundle is handed over under the key "bundle". Every web-page launch in this
                // class uses that key with the same title, sign and url entries.
                ActivityUtil.startActivity(mActivity,"bundle",bundle, WebViewActivity.class);
                break;
            //安全文化
            case R.id.homefragment_safety_cultrue_rl:
                bundle = new Bundle();
                bundle.putString("title","安全文化");
                bundle.putInt("sign",2);
                bundle.putString("url", Urls.HOME_SAFETY_CULTURE);
                ActivityUtil.startActivity(mActivity,"bundle",bundle, WebViewActivity.class);
                break;
            case R.id.homefragment_manager_system_rl:
                //管理体系
                if (mSlingDesList == null) {
                    // The field is filled only when still null, so a list set in Constant after
                    // earlier taps is picked up; once set, it is kept.
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                // Without the list no option can be offered, so the tap opens the intro page and
                // never builds a dialog.
                if (mSlingDesList == null) {
                    jumpManagerSystem();
                    return;
                }
                // An empty list means no dialog exists yet. A tap that found no permitted option
                // leaves it empty, so the check runs again next time.
                if (mManagerSystemItems.size() < 1) {
                    if (mSlingDesList.contains("管理体系"))
                        mManagerSystemItems.add("管理体系");
                    // Example: the list contains "管理体系", so items become ["管理体系", "介绍管理体系"].
                    // Position 0 opens ManageSystemListActivity and position 1 opens the intro
                    // page. The intro entry is appended only after a real option, so it never
                    // stands alone.
                    if (mManagerSystemDialog == null&&mManagerSystemItems.size()>0) {
                        mManagerSystemItems.add("介绍管理体系");
                        mManagerSystemDialog = new HomeSelectDialog(mContext, mActivity, mManagerSystemItems);
                        mManagerSystemDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // The handler matches on the title at the tapped position, not on
                                // a fixed index, so it stays correct whichever options were added.
                                String title = mManagerSystemItems.get(position);
                                if (title.equals("管理体系")) {
                                    ActivityUtil.startActivity(mActivity,ManageSystemListActivity.class);
                                } else if (title.equals("介绍管理体系")){
                                    jumpManagerSystem();
                                }
                                mManagerSystemDialog.dismiss();
                            }
                        });
                        mManagerSystemDialog.show();
                    }else {
                        // Taken when no option was permitted; the tap falls back to the intro
                        // page, and the list stays empty so the next tap checks again.
                        if (mManagerSystemItems.size() < 1)
                            jumpManagerSystem();
                    }
                }else {
                    // A non-empty list means the dialog was built on an earlier tap, so it is
                    // non-null here.
                    mManagerSystemDialog.show();
                }
                break;
            //行为与能力
            case R.id.homefragment_behavior_ability_rl:
                bundle = new Bundle();
                bundle.putString("title", "行为与能力");
                bundle.putInt("sign", 13);
                bundle.putString("url", Urls.HOME_BEHAVIOR_ABILITY);
                ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                break;
            //在线培训
            case R.id.homefragment_online_train_rl:
                if (mOnlineTrainingItems.size() < 1) {
                    // Added without checking SLING_DES_LIST, unlike the other two dialogs, so the
                    // first tap builds a dialog of ["在线培训", "介绍在线培训"].
                    mOnlineTrainingItems.add("在线培训");
                    if (mOnlineTrainingDialog == null&&mOnlineTrainingItems.size()>0) {
                        mOnlineTrainingItems.add("介绍在线培训");
                        mOnlineTrainingDialog = new HomeSelectDialog(mContext, mActivity, mOnlineTrainingItems);
                        mOnlineTrainingDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String title = mOnlineTrainingItems.get(position);
                                if (title.equals("在线培训")) {
                                    ActivityUtil.startActivity(mActivity, OnlineTrainingActivity.class);
                                } else if (title.equals("介绍在线培训")){
                                    jumpOnlineTraining();
                                }
                                mOnlineTrainingDialog.dismiss();
                            }
                        });
                        mOnlineTrainingDialog.show();
                    }else {
                        if (mOnlineTrainingItems.size() < 1)
                            jumpOnlineTraining();
                    }
                }else {
                    // Later taps reuse the cached dialog and its listener.
                    mOnlineTrainingDialog.show();
                }
                break;
            //绩效监控
            case R.id.homefragment_performent_monitor_rl:
                //弹出提示框
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpOsha();
                    return;
                }
                // Example: the list holds only "统计图表", so items become ["统计图表", "介绍绩效监控"] and
                // position 0 opens OSHAStatisticsChartActivity. With both options permitted,
                // "工时数据录入" takes position 0 and the intro entry moves to position 2.
                if (mOshaItems.size() < 1) {
                    if (mSlingDesList.contains("工时数据录入"))
                        mOshaItems.add("工时数据录入");
                    if (mSlingDesList.contains("统计图表"))
                        mOshaItems.add("统计图表");
                    if (mOshaDialog == null&&mOshaItems.size()>0) {
                        //表示以前没有弹出过对话框,则new 一下
                        mOshaItems.add("介绍绩效监控");
                        mOshaDialog = new HomeSelectDialog(mContext, mActivity, mOshaItems);
                        mOshaDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // Matching on the title keeps each entry tied to its screen
                                // however many options were added before it.
                                String title = mOshaItems.get(position);
                                if (title.equals("工时数据录入")) {
                                    ActivityUtil.startActivity(mActivity, OSHADataActivity.class);
                                } else if (title.equals("统计图表")) {
                                    ActivityUtil.startActivity(mActivity, OSHAStatisticsChartActivity.class);
                                }else if (title.equals("介绍绩效监控")) {
                                    jumpOsha();
                                }
                                // The dialog is dismissed after any choice, including a title that
                                // matches no branch.
                                mOshaDialog.dismiss();
                            }
                        });
                        mOshaDialog.show();
                    }else {
                        //没有可选项,则直接跳转介绍页
                        if(mOshaItems.size() <1)
                            jumpOsha();
                    }
                }else {
                    // Reached only after a dialog was built, since items are added only on the tap
                    // that creates it.
                    mOshaDialog.show();
                }
                break;
            //安全气象
            case R.id.homefragment_safety_weather_rl:
                bundle = new Bundle();
                bundle.putString("title", "安全气象");
                bundle.putInt("sign", 20);
                bundle.putString("url", Urls.HOME_SAFETY_WEATHER);
                ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                break;
            //评估改进
            case R.id.homefragment_assess_improve_rl:
                bundle = new Bundle();
                bundle.putString("title", "评估改进");
                bundle.putInt("sign", 22);
                bundle.putString("url", Urls.HOME_ASSESS_IMPORVE);
                ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                break;
            //工作分析
            case R.id.homefragment_job_safety_rl:
                bundle = new Bundle();
                // This tile's title differs from its label and its URL comes from Urls.BANNER_ONE
                // rather than a HOME_ constant.
                bundle.putString("title", "量化系统及其移动终端");
                bundle.putInt("sign", 26);
                bundle.putString("url", Urls.BANNER_ONE);
                ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                break;
        }
    }

    /**
     * Opens the management-system intro page. It runs when no SLING_DES_LIST is available, when no
     * option is permitted, or from the dialog's intro entry.
     */
    private void jumpManagerSystem() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "管理体系");
        bundle.putInt("sign", 8);
        bundle.putString("url", Urls.HOME_MANAGER_SYSTEM);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * Intro page for online training, opened only from that dialog's intro entry.
     */
    private void jumpOnlineTraining() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "在线培训");
        bundle.putInt("sign", 4);
        bundle.putString("url", Urls.HOME_ONLINE_TRAIN);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * Intro page for performance monitoring. It runs on a null SLING_DES_LIST, when neither option
     * is permitted, or from the dialog's intro entry.
     */
    private void jumpOsha() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "绩效监控");
        bundle.putInt("sign", 17);
        bundle.putString("url", Urls.HOME_PERFORMENT_MONITOR);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }


    /**
     * Called from init before the listeners are attached; its body is empty.
     */
    private void initData() {

    }
}
