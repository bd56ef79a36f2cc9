/*
 * Drives the home screen: a banner carousel fetched from the server, a three-page ViewPager
 * switched by three text tabs, and a panel of module tiles that can slide between a
 * common-functions layout and a more-modules layout. init wires every click target to onClick. It
 * then calls initData, which starts the banner request, builds the pager pages and registers a
 * receiver that refetches the banner on broadcast while none has loaded. Most module tiles build a
 * chooser dialog on first tap from the entries present in Constant.SLING_DES_LIST, cache it with
 * its item list, and fall back to a web introduction page when the list is null or no entry
 * qualifies. Failed loads show an error view whose retry first fetches a sign key when none is
 * stored.
 */
package com.nornerio.jobsafety.ui.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HomeFragmentAdapter;
import com.nornerio.jobsafety.bean.HomeBannerInfoBean;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.HomeSelectDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.nornerio.jobsafety.ui.activitys.CaptureActivity;
import com.nornerio.jobsafety.ui.activitys.WebViewActivity;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.CheckAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckProjectRiskAssessmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.ManageSystemListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.online_training.OnlineTrainingActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHADataActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAStatisticsChartActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthCustodyFileListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspecProjectListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectionActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.InspectExceptionStatisticsDetailActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckRiskReportActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckStaticActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskInvestigationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.WriteObsevalCardActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.ViewPagerOnItemClickListener;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.NetUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.util.UIUtil;
import com.norsavex.norsavex_library.view.BannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomeFragment2 extends RHBaseFragment implements View.OnClickListener, ViewPagerOnItemClickListener, ViewPager.OnPageChangeListener {

    /**
     * Carousel whose page index matches the index into mBannerInfoBeanList, because getBanner
     * fills mBannerList in the same order.
     */
    private BannerView mHomeBannerView;
    /**
     * Image URLs fed to the carousel; getBanner appends one per banner bean.
     */
    private List<String> mBannerList = new ArrayList<>();
    private LinearLayout mCommonUseFuncLl, mMoreModuleLl;
    private RecyclerView mRecyclerView;

    private TextView mSafetyToolTv;
    private TextView mStrategicManagerTv;
    private TextView mStepManagerTv;

    private RelativeLayout mBackRl;
    private RelativeLayout mMoreRl;
    private RelativeLayout mSpotInspectionRl;
    private RelativeLayout mRiskManagerRl;
    private RelativeLayout mBehaviorSafetyRl;
    private RelativeLayout mPefremenceMonitorRl;
    private RelativeLayout mHazardManagerRl;
    private RelativeLayout mAccidentEventRl;
    private RelativeLayout mChangeShiftRl;
    private RelativeLayout mCarrerHealthRl;
    private RelativeLayout mManagerSystemRl;

    /**
     * Slide-in and slide-out animations for the more-modules panel, loaded on first use in onClick
     * and reused afterwards.
     */
    private Animation mInAnimation;
    private Animation mOutAnimation;

    /**
     * Created and registered in registerReceiver and unregistered in onDestroy; both calls go
     * through the same mContext.
     */
    private HomeBroadCastReceiver mReceiver;
    private ViewPager mViewPager;

    /**
     * Pager pages in tab order: index 0 strategic manager, 1 step manager, 2 safety tool. onClick
     * and onPageSelected depend on this order.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private StrategicManagerFragment mStrategicManagerFragment;
    private StepManagerFragment mStepManagerFragment;
    private SafetyToolFragment mSafetyToolFragment;

    /**
     * Created on the first getBanner call and reused for retries and broadcast refetches.
     */
    private CommonModel mCommonModel;
    /**
     * Last banner list returned by the server. It stays null until a request succeeds, and that
     * null check gates both onItemClick and the broadcast refetch.
     */
    private List<HomeBannerInfoBean> mBannerInfoBeanList;
    /**
     * Each chooser dialog is paired with the item list below it. The list is handed to the dialog
     * and the click listener reads it by position, so list order is the row order, with the
     * introduction entry always last.
     */
    private HomeSelectDialog mBehaviorDialog;
    private List<String> mBehaviorItems = new ArrayList<>();
    private HomeSelectDialog mHazardmanagerDialog;
    private List<String> mHazardmanagerItems = new ArrayList<>();
    private HomeSelectDialog mSpotInspectionDialog;
    private List<String> mSpotInspectionItems = new ArrayList<>();

    private HomeSelectDialog mAccidentDialog;
    private List<String> mAccidentEventItems = new ArrayList<>();
    private HomeSelectDialog mRiskManagerDialog;
    private List<String> mRiskManagerItems = new ArrayList<>();
    private HomeSelectDialog mChangeShiftsDialog;
    private List<String> mChangeShiftsItems = new ArrayList<>();

    private HomeSelectDialog mOshaDialog;
    private List<String> mOshaItems = new ArrayList<>();
    private HomeSelectDialog mCarrerHealthDialog;
    private List<String> mCarrerHealthItems = new ArrayList<>();
    private HomeSelectDialog mManagerSystemDialog;
    private List<String> mManagerSystemItems = new ArrayList<>();
    /**
     * Copied from Constant.SLING_DES_LIST on a module tap while still null. A chooser entry
     * appears only if this list holds that exact string, and a null list sends each tap straight
     * to the module's introduction page.
     */
    private List<String> mSlingDesList;
    private HomeSelectDialog mOnlineTrainingDialog;
    private List<String> mOnlineTrainingItems = new ArrayList<>();

    @Override
    protected int setContentLayout() {
        // Layout that findView searches for every view below.
        return R.layout.homefragment_layout2;
    }

    @Override
    protected void init() {
        // Listeners go first, then data. Both use views assigned in findView, so findView must
        // already have run.
        initListener();
        initData();
    }

    @Override
    protected void findView(View parentView) {
        // Every view used by initListener and onClick is looked up here. A missing id in the
        // layout would leave a field null, and initListener would then throw when it sets a
        // listener on it.
        mHomeBannerView = (BannerView) parentView.findViewById(R.id.homefragment_banner_view);
        mViewPager = (ViewPager) parentView.findViewById(R.id.homefragment_viewpager);
        mSafetyToolTv = (TextView) parentView.findViewById(R.id.safety_tool_tv);
        mStrategicManagerTv = (TextView) parentView.findViewById(R.id.strategic_manager_tv);
        mStepManagerTv = (TextView) parentView.findViewById(R.id.step_manager_tv);
        mMoreModuleLl = (LinearLayout) parentView.findViewById(R.id.more_module_ll);

        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.homefragment_rcv);
        mBackRl = (RelativeLayout) parentView.findViewById(R.id.back_rl);
        mMoreRl = (RelativeLayout) parentView.findViewById(R.id.home_more_rl);
        // The common-functions layout and the more-modules layout share one area and are shown one
        // at a time by the home_more_rl and back_rl branches of onClick.
        mCommonUseFuncLl = (LinearLayout) parentView.findViewById(R.id.common_use_func_ll);

        mSpotInspectionRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_spot_inspection_rl);
        mRiskManagerRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_risk_manager_rl);
        mBehaviorSafetyRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_behavior_safety_rl);
        mPefremenceMonitorRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_performent_monitor_rl);
        mHazardManagerRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_hazard_manager_rl);
        mAccidentEventRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_accident_event_rl);
        mChangeShiftRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_change_shift_rl);

        mCarrerHealthRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_carrer_health_rl);
        mManagerSystemRl = (RelativeLayout) parentView.findViewById(R.id.homefragment_manager_system_rl);

    }

    /**
     * Routes every clickable tile, tab and the banner to this fragment's onClick.
     */
    private void initListener() {
        mHomeBannerView.setOnClickListener(this);
        mSafetyToolTv.setOnClickListener(this);
        mStrategicManagerTv.setOnClickListener(this);
        mStepManagerTv.setOnClickListener(this);
        mMoreRl.setOnClickListener(this);
        mBackRl.setOnClickListener(this);
        // Banner taps arrive as a page index through onItemClick rather than through onClick.
        mHomeBannerView.setViewpagerItemClickListener(this);
        // Swipes report to onPageSelected, which keeps the tab colors in step with the visible
        // page.
        mViewPager.addOnPageChangeListener(this);
        mSpotInspectionRl.setOnClickListener(this);
        mRiskManagerRl.setOnClickListener(this);
        mBehaviorSafetyRl.setOnClickListener(this);
        mPefremenceMonitorRl.setOnClickListener(this);

        mHazardManagerRl.setOnClickListener(this);
        mAccidentEventRl.setOnClickListener(this);
        mChangeShiftRl.setOnClickListener(this);
        mCarrerHealthRl.setOnClickListener(this);
        mManagerSystemRl.setOnClickListener(this);

    }

    /**
     * Requests the banner, builds the three pager pages in tab order and registers the refresh
     * receiver.
     */
    private void initData() {
        getBanner();

        mStrategicManagerFragment = new StrategicManagerFragment();
        mStepManagerFragment = new StepManagerFragment();
        mSafetyToolFragment = new SafetyToolFragment();

        // Insertion order sets the page indices that the tabs and onPageSelected use.
        mFragments.add(mStrategicManagerFragment);
        mFragments.add(mStepManagerFragment);
        mFragments.add(mSafetyToolFragment);

        // The child fragment manager is used because the pages live inside this fragment.
        HomeFragmentAdapter fragmentAdapter = new HomeFragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setAdapter(fragmentAdapter);

        // Registration happens once per init; onDestroy undoes it.
        registerReceiver();

    }

    private void registerReceiver() {
        mReceiver = new HomeBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only this action is registered, and HomeBroadCastReceiver checks it again before
        // refetching.
        filter.addAction("refresh_home_banner");
        mContext.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        // Tiles and tabs are told apart by view id; an unknown id falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.home_more_rl:
                // The animation is loaded once and cached in mInAnimation for later taps.
                if (mInAnimation == null) {
                    //在左边滑动
                    mInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_left);
                }
                mMoreModuleLl.startAnimation(mInAnimation);
                // Opening swaps the layouts at once, while closing waits for the out animation to
                // end.
                mCommonUseFuncLl.setVisibility(View.GONE);
                mMoreModuleLl.setVisibility(View.VISIBLE);
                mBackRl.setVisibility(View.VISIBLE);
                break;
            case R.id.strategic_manager_tv:
                // The tapped tab turns white and the other two turn gray, then the pager moves to
                // the matching index. onPageSelected repeats the same coloring when the page
                // changes.
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.white));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));

                mViewPager.setCurrentItem(0);
                break;
            case R.id.step_manager_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.white));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.safety_tool_tv:
                mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.white));
                mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
                mViewPager.setCurrentItem(2);
                break;
            case R.id.back_rl:
                // The listener is attached only when the animation is first created, so later taps
                // reuse it.
                if (mOutAnimation == null) {
                    mOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.translate_from_right);
                    mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restores the common-functions layout and hides the more-modules
                            // panel and the back button, undoing the home_more_rl branch.
                            mCommonUseFuncLl.setVisibility(View.VISIBLE);
                            mMoreModuleLl.setVisibility(View.GONE);
                            mBackRl.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                // The panel stays on screen during this slide; the listener above swaps the
                // layouts once the slide ends.
                mMoreModuleLl.startAnimation(mOutAnimation);

                break;
            case R.id.homefragment_spot_inspection_rl:
                // Read lazily, so a list set in Constant after this fragment was created is still
                // picked up on the first tap. Once non-null it is not read again.
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                // With no permission list, the tap opens the introduction page and returns from
                // onClick, skipping all dialog logic.
                if (mSlingDesList == null) {
                    jumpSpotInspection();
                    return;
                }
                // An empty item list means the dialog has not been built yet. After the first
                // build the list is non-empty, so later taps take the else branch and reshow the
                // cached dialog.
                if (mSpotInspectionItems.size() < 1) {
                    if (mSlingDesList.contains("现场巡检")) {
                        mSpotInspectionItems.add("现场巡检");
                    }
                    // The introduction entry is added only when at least one real entry qualified,
                    // so a dialog never holds only the introduction row.
                    if (mSpotInspectionDialog == null && mSpotInspectionItems.size() > 0) {
                        // Added after the check so the introduction row is always the last
                        // position.
                        mSpotInspectionItems.add("介绍现场巡检");
                        mSpotInspectionDialog = new HomeSelectDialog(mContext, mActivity, mSpotInspectionItems);
                        mSpotInspectionDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // Position indexes mSpotInspectionItems, the same list the dialog
                                // shows, so rows and items line up.
                                final String item = mSpotInspectionItems.get(position);
                                if (item.equals("现场巡检")) {
                                    // The key is built from the stored user id plus a suffix: a
                                    // user_id of "42" reads the value under "42_inspection_type".
                                    // A null value means no inspection has been started, and the
                                    // scan is refused.
                                    String sessionId = SharedPreferencesUtil.getString(mContext, SharedPreferencesUtil.getString(mContext, "user_id")
                                            + "_inspection_type");
                                    // The dialog is dismissed here because the return skips the
                                    // dismiss call at the end of the listener.
                                    if (sessionId == null) {
                                        ToastUtil.showToast("请先确认开始巡检");
                                        mSpotInspectionDialog.dismiss();
                                        return;
                                    }

                                    // Runtime camera permission exists only from Android M onward;
                                    // older versions are granted it at install time and scan
                                    // directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if(PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA)){
                                            // The integrator is built from the host activity, so
                                            // the scan result goes to that activity's
                                            // onActivityResult rather than this fragment's.
                                            IntentIntegrator integrator = new IntentIntegrator(mActivity); // 传入当前Activity
                                            /** 设置自己定义的捕获扫码的界面 */
                                            integrator.setCaptureActivity(CaptureActivity.class);
                                            integrator.initiateScan(); //开始扫描
                                        }else {
                                            // Without the permission, no scan starts on this tap
                                            // and a permission request is shown instead.
                                            grantCameraPermissons();
                                        }
                                    } else {
                                        IntentIntegrator integrator = new IntentIntegrator(mActivity); // 传入当前Activity
                                        /** 设置自己定义的捕获扫码的界面 */
                                        integrator.setCaptureActivity(CaptureActivity.class);
                                        integrator.initiateScan(); //开始扫描
                                    }

                                } else if (item.equals("介绍现场巡检")) {
                                    jumpSpotInspection();
                                }
                                // Reached for every choice except the missing-session path, which
                                // dismisses the dialog itself before returning.
                                mSpotInspectionDialog.dismiss();
                            }
                        });
                        mSpotInspectionDialog.show();
                    } else {
                        // A still-empty list means no entry was found in the permission list. The
                        // tap falls back to the introduction page, and the same check repeats on
                        // the next tap.
                        if (mSpotInspectionItems.size() < 1) {
                            jumpSpotInspection();
                        }
                    }
                } else {
                    // Reuses the dialog and list built on the first tap; later changes to the
                    // permission list do not alter them.
                    mSpotInspectionDialog.show();
                }
                break;
            case R.id.homefragment_risk_manager_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpHazardManager();
                    return;
                }
                // This tile offers hazard reporting and querying entries from the permission list,
                // plus the construction investigation entry.
                if (mHazardmanagerItems.size() < 1) {
                    if (mSlingDesList.contains("上报新隐患")) {
                        mHazardmanagerItems.add("上报新隐患");
                    }
                    if (mSlingDesList.contains("查询隐患报告")) {
                        mHazardmanagerItems.add("查询隐患报告");
                    }

                    // This entry is added regardless of the permission list, so whenever
                    // mSlingDesList is non-null the dialog gets built and the introduction
                    // fallback below is not reached.
                    if (true) {
                        mHazardmanagerItems.add("建设工程隐患排查");
                    }
                    if (mSlingDesList.contains("建设工程隐患排查")) {

                    }

                    // Example: with only "上报新隐患" in the permission list, the rows are 上报新隐患,
                    // 建设工程隐患排查, 介绍隐患管理, and tapping position 1 opens RiskInvestigationActivity.
                    if (mHazardmanagerDialog == null && mHazardmanagerItems.size() > 0) {
                        mHazardmanagerItems.add("介绍隐患管理");
                        mHazardmanagerDialog = new HomeSelectDialog(mContext, mActivity, mHazardmanagerItems);
                        mHazardmanagerDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // Items are compared by text, so each string here must match the
                                // one added above exactly.
                                String item = mHazardmanagerItems.get(position);
                                if (item.equals("上报新隐患")) {
                                    ActivityUtil.startActivity(mActivity, ReportRiskActivity.class);
                                } else if (item.equals("查询隐患报告")) {
                                    ActivityUtil.startActivity(mActivity, CheckRiskReportActivity.class);
                                } else if (item.equals("建设工程隐患排查")) {
                                    ActivityUtil.startActivity(mActivity, RiskInvestigationActivity.class);
                                } else if (item.equals("介绍隐患管理")) {
                                    jumpHazardManager();
                                }
                                mHazardmanagerDialog.dismiss();
                            }
                        });
                        mHazardmanagerDialog.show();
                    } else {
                        if (mHazardmanagerItems.size() < 1) {
                            jumpHazardManager();
                        }
                    }
                } else {
                    // The dialog always exists here, because the list becomes non-empty only in
                    // the same pass that creates the dialog.
                    mHazardmanagerDialog.show();
                }
                break;
            case R.id.homefragment_behavior_safety_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpBehaviorSafety();
                    return;
                }
                // Up to two entries come from the permission list, plus the introduction row. With
                // both present there are three rows, with the introduction at position 2.
                if (mBehaviorItems.size() < 1) {
                    if (mSlingDesList.contains("行为安全观察")) {
                        mBehaviorItems.add("行为安全观察");
                    }
                    if (mSlingDesList.contains("查询统计")) {
                        mBehaviorItems.add("查询统计");
                    }
                    if (mBehaviorDialog == null && mBehaviorItems.size() > 0) {
                        mBehaviorItems.add("介绍行为安全");
                        mBehaviorDialog = new HomeSelectDialog(mContext, mActivity, mBehaviorItems);
                        mBehaviorDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String item = mBehaviorItems.get(position);
                                if (item.equals("行为安全观察")) {
                                    ActivityUtil.startActivity(mActivity, WriteObsevalCardActivity.class);
                                } else if (item.equals("查询统计")) {
                                    ActivityUtil.startActivity(mActivity, CheckStaticActivity.class);
                                } else if (item.equals("介绍行为安全")) {
                                    jumpBehaviorSafety();
                                }
                                mBehaviorDialog.dismiss();
                            }
                        });
                        mBehaviorDialog.show();
                    } else {
                        if (mBehaviorItems.size() < 1) {
                            jumpBehaviorSafety();
                        }
                    }
                } else {
                    mBehaviorDialog.show();
                }
                break;
            case R.id.homefragment_change_shift_rl:

                // This tile does not consult mSlingDesList. The training entry is added
                // unconditionally, so the dialog is built on the first tap and reshown on every
                // later tap.
                if (mOnlineTrainingItems.size() < 1) {
                    mOnlineTrainingItems.add("在线培训");
                    if (mOnlineTrainingDialog == null && mOnlineTrainingItems.size() > 0) {
                        mOnlineTrainingItems.add("介绍在线培训");
                        mOnlineTrainingDialog = new HomeSelectDialog(mContext, mActivity, mOnlineTrainingItems);
                        mOnlineTrainingDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String item = mOnlineTrainingItems.get(position);
                                if (item.equals("在线培训")) {
                                    ActivityUtil.startActivity(mActivity, OnlineTrainingActivity.class);
                                } else if (item.equals("介绍在线培训")) {
                                    jumpOnlineTraining();
                                }
                                mOnlineTrainingDialog.dismiss();
                            }
                        });
                        mOnlineTrainingDialog.show();
                    } else {
                        if (mOnlineTrainingItems.size() < 1) {
                            jumpOnlineTraining();
                        }
                    }
                } else {
                    mOnlineTrainingDialog.show();
                }
                break;
            // This tile id opens the JSA/TRA/PRA analysis chooser, and its fallback is
            // jumpRiskManager.
            case R.id.homefragment_hazard_manager_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpRiskManager();
                    return;
                }
                if (mRiskManagerItems.size() < 1) {
                    // Each of the three analysis entries is added only when its exact text,
                    // including the parenthesised code, is in the permission list.
                    if (mSlingDesList.contains("作业安全分析(JSA)")) {
                        mRiskManagerItems.add("作业安全分析(JSA)");
                    }
                    if (mSlingDesList.contains("作业风险分析(TRA)")) {
                        mRiskManagerItems.add("作业风险分析(TRA)");
                    }
                    if (mSlingDesList.contains("项目风险评估(PRA)")) {
                        mRiskManagerItems.add("项目风险评估(PRA)");
                    }

                    // The same build-once rule as the other tiles applies: the dialog is created
                    // only on the first tap that finds at least one permitted entry.
                    if (mRiskManagerDialog == null && mRiskManagerItems.size() > 0) {
                        mRiskManagerItems.add("介绍风险管理");
                        mRiskManagerDialog = new HomeSelectDialog(mContext, mActivity, mRiskManagerItems);
                        mRiskManagerDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // Example: if only TRA and PRA are permitted, position 0 opens
                                // CheckJobRiskAnalysisActivity, position 1 opens
                                // CheckProjectRiskAssessmentActivity and position 2 opens the
                                // introduction.
                                String item = mRiskManagerItems.get(position);
                                if (item.equals("作业安全分析(JSA)")) {
                                    ActivityUtil.startActivity(mActivity, CheckJobSafetyAnalysisActivity.class);
                                } else if (item.equals("作业风险分析(TRA)")) {
                                    ActivityUtil.startActivity(mActivity, CheckJobRiskAnalysisActivity.class);
                                } else if (item.equals("项目风险评估(PRA)")) {
                                    ActivityUtil.startActivity(mActivity, CheckProjectRiskAssessmentActivity.class);
                                } else if (item.equals("介绍风险管理")) {
                                    jumpRiskManager();
                                }
                                mRiskManagerDialog.dismiss();
                            }
                        });
                        mRiskManagerDialog.show();
                    } else {
                        if (mRiskManagerItems.size() < 1) {
                            jumpRiskManager();
                        }
                    }
                } else {
                    mRiskManagerDialog.show();
                }
                break;
            case R.id.homefragment_carrer_health_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpCarrerHealth();
                    return;
                }
                // Four entries are checked in fixed order. With all four present the dialog shows
                // five rows, with the introduction last at position 4.
                if (mCarrerHealthItems.size() < 1) {
                    if (mSlingDesList.contains("职业危害因素检测")) {
                        mCarrerHealthItems.add("职业危害因素检测");
                    }
                    if (mSlingDesList.contains("职业健康岗位信息")) {
                        mCarrerHealthItems.add("职业健康岗位信息");
                    }
                    if (mSlingDesList.contains("职业健康监护档案")) {
                        mCarrerHealthItems.add("职业健康监护档案");
                    }
                    if (mSlingDesList.contains("检测异常统计")) {
                        mCarrerHealthItems.add("检测异常统计");
                    }

                    if (mCarrerHealthDialog == null && mCarrerHealthItems.size() > 0) {
                        mCarrerHealthItems.add("介绍职业健康");
                        mCarrerHealthDialog = new HomeSelectDialog(mContext, mActivity, mCarrerHealthItems);
                        mCarrerHealthDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // Each permitted row opens its own activity; the last row opens
                                // the introduction page.
                                String item = mCarrerHealthItems.get(position);
                                if (item.equals("职业危害因素检测")) {
                                    ActivityUtil.startActivity(mActivity, HealthInspectionActivity.class);
                                } else if (item.equals("职业健康岗位信息")) {
                                    ActivityUtil.startActivity(mActivity, HealthInspecProjectListActivity.class);
                                } else if (item.equals("职业健康监护档案")) {
                                    ActivityUtil.startActivity(mActivity, HealthCustodyFileListActivity.class);
                                } else if (item.equals("检测异常统计")) {
                                    ActivityUtil.startActivity(mActivity, InspectExceptionStatisticsDetailActivity.class);
                                } else if (item.equals("介绍职业健康")) {
                                    jumpCarrerHealth();
                                }
                                mCarrerHealthDialog.dismiss();
                            }
                        });
                        mCarrerHealthDialog.show();
                    } else {
                        if (mCarrerHealthItems.size() < 1) {
                            jumpCarrerHealth();
                        }
                    }
                } else {
                    mCarrerHealthDialog.show();
                }
                break;
            case R.id.homefragment_manager_system_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpManagerSystem();
                    return;
                }
                // A single permitted entry plus the introduction gives a two-row dialog; without
                // that entry the tap opens the introduction page.
                if (mManagerSystemItems.size() < 1) {
                    if (mSlingDesList.contains("管理体系")) {
                        mManagerSystemItems.add("管理体系");
                    }
                    if (mManagerSystemDialog == null && mManagerSystemItems.size() > 0) {
                        mManagerSystemItems.add("介绍管理体系");
                        mManagerSystemDialog = new HomeSelectDialog(mContext, mActivity, mManagerSystemItems);
                        mManagerSystemDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String item = mManagerSystemItems.get(position);
                                if (item.equals("管理体系")) {
                                    ActivityUtil.startActivity(mActivity, ManageSystemListActivity.class);
                                } else if (item.equals("介绍管理体系")) {
                                    jumpManagerSystem();
                                }
                                mManagerSystemDialog.dismiss();
                            }
                        });
                        mManagerSystemDialog.show();
                    } else {
                        if (mManagerSystemItems.size() < 1) {
                            jumpManagerSystem();
                        }
                    }
                } else {
                    mManagerSystemDialog.show();
                }
                break;
            case R.id.homefragment_performent_monitor_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpOsha();
                    return;
                }
                // Two permitted entries, for data entry and for charts; the introduction row
                // follows whichever of them were added.
                if (mOshaItems.size() < 1) {
                    if (mSlingDesList.contains("工时数据录入")) {
                        mOshaItems.add("工时数据录入");
                    }
                    if (mSlingDesList.contains("统计图表")) {
                        mOshaItems.add("统计图表");
                    }
                    // A tap with neither entry permitted opens the performance introduction page
                    // instead.
                    if (mOshaDialog == null && mOshaItems.size() > 0) {
                        mOshaItems.add("介绍绩效监控");
                        mOshaDialog = new HomeSelectDialog(mContext, mActivity, mOshaItems);
                        mOshaDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String item = mOshaItems.get(position);
                                if (item.equals("工时数据录入")) {
                                    ActivityUtil.startActivity(mActivity, OSHADataActivity.class);
                                } else if (item.equals("统计图表")) {
                                    ActivityUtil.startActivity(mActivity, OSHAStatisticsChartActivity.class);
                                } else if (item.equals("介绍绩效监控")) {
                                    jumpOsha();
                                }
                                mOshaDialog.dismiss();
                            }
                        });
                        mOshaDialog.show();
                    } else {
                        if (mOshaItems.size() < 1) {
                            jumpOsha();
                        }
                    }
                } else {
                    mOshaDialog.show();
                }
                break;

            case R.id.homefragment_accident_event_rl:
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpAccidentEvent();
                    return;
                }
                // The add and query entries are checked separately, so either one alone still
                // produces a dialog.
                if (mAccidentEventItems.size() < 1) {
                    if (mSlingDesList.contains("新增事故事件")) {
                        mAccidentEventItems.add("新增事故事件");
                    }
                    if (mSlingDesList.contains("查询事故事件")) {
                        mAccidentEventItems.add("查询事故事件");
                    }
                    if (mAccidentDialog == null && mAccidentEventItems.size() > 0) {
                        mAccidentEventItems.add("介绍事故事件");
                        mAccidentDialog = new HomeSelectDialog(mContext, mActivity, mAccidentEventItems);
                        mAccidentDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String item = mAccidentEventItems.get(position);
                                if (item.equals("新增事故事件")) {
                                    ActivityUtil.startActivity(mActivity, AddAccidentEventActivity.class);
                                } else if (item.equals("查询事故事件")) {
                                    ActivityUtil.startActivity(mActivity, CheckAccidentEventActivity.class);
                                } else if (item.equals("介绍事故事件")) {
                                    jumpAccidentEvent();
                                }
                                mAccidentDialog.dismiss();
                            }
                        });
                        mAccidentDialog.show();
                    } else {
                        if (mAccidentEventItems.size() < 1) {
                            jumpAccidentEvent();
                        }
                    }
                } else {
                    mAccidentDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the camera through the library's permission manager, with this fragment as the
     * requester.
     */
    private void grantCameraPermissons() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest
                .permission.CAMERA}, new PermissionsResultAction() {
            // Nothing runs on grant, so a scan starts only when the user picks the inspection
            // entry again.
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                // Denial only shows a toast; no scan is started.
                ToastUtil.showToast("权限被拒绝");
            }
        });
    }

    /**
     * Every jump method fills the same three keys (a title, an integer sign and a page URL from
     * Urls) and passes them under the "bundle" key to WebViewActivity. Only the values differ per
     * module.
     */
    private void jumpOnlineTraining() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "在线培训");
        bundle.putInt("sign", 4);
        bundle.putString("url", Urls.HOME_ONLINE_TRAIN);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpManagerSystem() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "管理体系");
        bundle.putInt("sign", 8);
        bundle.putString("url", Urls.HOME_MANAGER_SYSTEM);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpCarrerHealth() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "职业健康");
        bundle.putInt("sign", 18);
        bundle.putString("url", Urls.HOME_CARRERR_HEALTH);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpChangeShifts() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "交接班");
        bundle.putInt("sign", 24);
        bundle.putString("url", Urls.HOME_CHANGE_SHIFT);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpBehaviorSafety() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "行为安全");
        bundle.putInt("sign", 6);
        bundle.putString("url", Urls.HOME_BEHAVIOR_SAFETy);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpHazardManager() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐患管理");
        bundle.putInt("sign", 12);
        bundle.putString("url", Urls.HOME_HAZARD_MANAGER);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpSpotInspection() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "现场巡检");
        bundle.putInt("sign", 10);
        bundle.putString("url", Urls.HOME_SPOT_INSPECTION);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpAccidentEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "事故事件");
        bundle.putInt("sign", 7);
        bundle.putString("url", Urls.HOME_ROOT_ANALYSIS);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpRiskManager() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "风险管理");
        bundle.putInt("sign", 3);
        bundle.putString("url", Urls.HOME_RISK_MANAGER);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    private void jumpOsha() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "绩效监控");
        bundle.putInt("sign", 17);
        bundle.putString("url", Urls.HOME_PERFORMENT_MONITOR);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    @Override
    public void onItemClick(int pos) {
        // Taps are ignored until a banner list has loaded.
        if (mBannerInfoBeanList != null) {
            // Auto-scroll stops while the banner page is open and is restarted in
            // onActivityResult.
            mHomeBannerView.stopAutoScroll();
            // pos is a carousel page index. It is valid here because mBannerList was filled from
            // this list in the same order.
            HomeBannerInfoBean homeBannerInfoBean = mBannerInfoBeanList.get(pos);
            Bundle bundle = new Bundle();
            bundle.putString("title", homeBannerInfoBean.title);
            bundle.putString("url", homeBannerInfoBean.newsUrl);
            // Opened for a result so that the return can restart the carousel.
            startActivityForResult(BannerWebViewActivity.class, "bundle", bundle, RequestCode.HOME_BANNER_CODE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors the tab coloring done in onClick, so swipes and tab taps leave the same
        // highlight; positions outside 0 to 2 change nothing.
        if (position == 0) {
            mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.white));
            mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
        } else if (position == 1) {
            mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStepManagerTv.setTextColor(UIUtil.getColor(R.color.white));
        } else if (position == 2) {
            mSafetyToolTv.setTextColor(UIUtil.getColor(R.color.white));
            mStrategicManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
            mStepManagerTv.setTextColor(UIUtil.getColor(R.color.color_888888));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK returns early, so auto-scroll resumes only after an OK
        // return from the banner page.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            // Only the banner page's request code has follow-up work here.
            case RequestCode.HOME_BANNER_CODE:
                mHomeBannerView.startAutoScroll();
                break;
        }
    }

    public void getBanner() {
        // The model is created once and reused by every later banner request.
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getHomeBanner(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // Switches to the data view before the payload is checked, so an empty or null
                // result still shows the data view.
                showDataView();
                // The result is cast unchecked to the banner list. A null result leaves
                // mBannerInfoBeanList null, so the receiver requests the banner again on the next
                // broadcast.
                mBannerInfoBeanList = (List<HomeBannerInfoBean>) obj;
                if (mBannerInfoBeanList != null && mBannerInfoBeanList.size() > 0) {
                    // One image URL per bean, kept in bean order so that a carousel index maps
                    // back to the same bean.
                    for (int i = 0; i < mBannerInfoBeanList.size(); i++) {
                        HomeBannerInfoBean homeBannerInfoBean = mBannerInfoBeanList.get(i);
                        mBannerList.add(homeBannerInfoBean.imageUrl);
                    }
                }

                mHomeBannerView.setImagesUrl(mBannerList);
            }

            @Override
            public void resFailure(String msg) {
                // The exact network-failure message selects the no-network view; any other message
                // gets the generic error view.
                if (msg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void errorRetryRefreshListener() {
        // The base class runs first, then this method decides how to reload.
        super.errorRetryRefreshListener();
        // Retry does nothing while offline, leaving the current error view in place.
        boolean isNetConnected = NetUtil.isNetworkConnected(false);
        if (!isNetConnected) return;
        // The loading view replaces the error view before either request starts.
        showLoadingView();
        // Without a stored sign key, the key is fetched first and the banner is requested from its
        // success callback; otherwise the banner is requested directly.
        if (StringUtil.isEmpty(Constant.SIGNKEY)) {
            getSignKey();
        } else {
            getBanner();
        }
    }

    private void getSignKey() {
        new GetSignKeyModel().getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                SignKeyInfoBean signkeyInfoBean = (SignKeyInfoBean) obj;
                if (signkeyInfoBean != null) {
                    // The key is stored globally in Constant, so later retries skip this request.
                    Constant.SIGNKEY = signkeyInfoBean.signKey;
                }
                // The banner is requested even when the bean is null; in that case
                // Constant.SIGNKEY stays as it was.
                getBanner();
            }

            @Override
            public void resFailure(String msg) {
                // Uses the same message check as the failure path in getBanner.
                if (msg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Receives the refresh broadcast whose action registerReceiver put in the filter.
     */
    private class HomeBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_home_banner")) {
                // Refetches only while no banner list has loaded, so a broadcast after a
                // successful load changes nothing.
                if (mBannerInfoBeanList == null) {
                    getBanner();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters through the same context that registered the receiver in registerReceiver.
        mContext.unregisterReceiver(mReceiver);
    }
}
