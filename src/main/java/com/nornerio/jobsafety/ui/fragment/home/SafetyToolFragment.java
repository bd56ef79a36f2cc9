/*
 * Presents a grid of safety-tool tiles and sends each tap to a screen. findView binds the tiles
 * from the layout given by setContentLayout, init makes this fragment their click listener, and
 * onClick branches on the tapped tile's id. Some tiles open WebViewActivity straight away with a
 * title, an integer sign and a URL. Others build a selection dialog whose entries are filtered by
 * the permission list taken from Constant.SLING_DES_LIST, which is cached in mSlingDesList and
 * shared by all those tiles. Each such dialog and its item list are built once, on the first tap
 * that yields an entry, and reused afterwards.
 */
package com.nornerio.jobsafety.ui.fragment.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.zxing.integration.android.IntentIntegrator;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.HomeSelectDialog;
import com.nornerio.jobsafety.ui.activitys.CaptureActivity;
import com.nornerio.jobsafety.ui.activitys.WebViewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AddAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.CheckAccidentEventActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.AddChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts.CheckChangeShiftActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckRiskReportActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.CheckStaticActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ReportRiskActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskInvestigationActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.WriteObsevalCardActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全工具
 */
public class SafetyToolFragment extends RHBaseFragment implements View.OnClickListener {

    /**
     * Clickable tiles, one per tool. All nine stay null until findView assigns them, and
     * initListener then binds each one to this fragment's onClick.
     */
    private RelativeLayout mClassSafetyRl, mBehaviorSafetyRl, mRootAnalysisRl, mSpotInspectionRl, mRiskManagerRl,
            mWrokplaceRl, mMasterRl, mChangeShiftRl,mVedioMintorRl;

    //行为安全
    private HomeSelectDialog mHomeSelectDialog;

    /**
     * Entries of the behavior-safety dialog. The list starts empty and is filled on a tap in a
     * fixed order: permitted entries first, then the intro entry last. Nothing here clears it, so
     * an empty list means its dialog has not been created yet.
     */
    private List<String> mSeletItems = new ArrayList<>();

    //权限列表
    private List<String> mSlingDesList;

    /**
     * Accident-event dialog, created together with mAccidentEventItems in the root-analysis branch
     * and shown again on later taps.
     */
    private HomeSelectDialog mAccidentDialog;

    /**
     * Filled on the first root-analysis tap that finds a permitted entry. Its order is the order
     * of the dialog rows, so positions from the dialog index straight into it.
     */
    private List<String> mAccidentEventItems = new ArrayList<>();

    /**
     * Spot-inspection dialog. It exists only once mSpotInspectionItems holds the inspection entry
     * plus the intro entry.
     */
    private HomeSelectDialog mSpotInspectionDialog;

    /**
     * Holds at most two entries, the inspection entry and then the intro entry. The intro entry is
     * added only if the inspection entry was added.
     */
    private List<String> mSpotInspectionItems = new ArrayList<>();
    /**
     * Hazard-management dialog, built once from mHazardmanagerItems and reused on later taps.
     */
    private HomeSelectDialog mHazardmanagerDialog;

    /**
     * Up to three permitted hazard entries followed by the intro entry, in the order they are
     * checked in onClick.
     */
    private List<String> mHazardmanagerItems = new ArrayList<>();

    /**
     * Shift-handover dialog, built from mChangeShiftsItems on the first tap that finds a permitted
     * entry.
     */
    private HomeSelectDialog mChangeShiftsDialog;

    /**
     * The add and query handover entries, each present only if permitted, followed by the intro
     * entry.
     */
    private List<String> mChangeShiftsItems = new ArrayList<>();

    /**
     * A public no-argument constructor is what the framework calls when it re-creates a fragment,
     * so it is kept empty.
     */
    @SuppressLint("ValidFragment")
    public SafetyToolFragment() {

    }

    /**
     * Needs findView to have assigned the tile fields first. Otherwise every setOnClickListener
     * call in initListener would hit a null reference.
     */
    @Override
    protected void init() {
        initListener();
    }

    /**
     * Routes every tile to the single onClick below, which tells them apart by view id.
     */
    private void initListener() {
        mClassSafetyRl.setOnClickListener(this);
        mBehaviorSafetyRl.setOnClickListener(this);
        mRootAnalysisRl.setOnClickListener(this);
        mSpotInspectionRl.setOnClickListener(this);

        mRiskManagerRl.setOnClickListener(this);
        mWrokplaceRl.setOnClickListener(this);
        mMasterRl.setOnClickListener(this);
        mChangeShiftRl.setOnClickListener(this);

        mVedioMintorRl.setOnClickListener(this);
    }

    /**
     * The view ids looked up in findView must exist in this layout, or the casts there receive
     * null.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_safety_tool;
    }

    /**
     * Looks up each tile by id in the inflated view and casts it to RelativeLayout. The layout
     * must therefore declare these ids as RelativeLayout elements.
     */
    @Override
    protected void findView(View v) {
        mClassSafetyRl = (RelativeLayout) v.findViewById(R.id.homefragment_class_safety_rl);
        mBehaviorSafetyRl = (RelativeLayout) v.findViewById(R.id.homefragment_behavior_safety_rl);
        mRootAnalysisRl = (RelativeLayout) v.findViewById(R.id.homefragment_root_analysis_rl);
        mSpotInspectionRl = (RelativeLayout) v.findViewById(R.id.homefragment_spot_inspection_rl);

        mRiskManagerRl = (RelativeLayout) v.findViewById(R.id.homefragment_risk_manager_rl);
        mWrokplaceRl = (RelativeLayout) v.findViewById(R.id.homefragment_wrokplace_rl);
        mMasterRl = (RelativeLayout) v.findViewById(R.id.homefragment_master_rl);
        mChangeShiftRl = (RelativeLayout) v.findViewById(R.id.homefragment_change_shift_rl);

        mVedioMintorRl = (RelativeLayout) v.findViewById(R.id.homefragment_video_mintor_rl);
    }

    @Override
    public void onClick(View v) {
        // Each case ends in break, or in return on the no-permission-list path, so only one tool
        // opens per tap.
        switch (v.getId()) {
            case R.id.homefragment_class_safety_rl://卓越班组
                Bundle masterBundle = new Bundle();
                // This tile has no permission filter. It opens the page every time, passing an
                // escaped label as the title, sign 5 and Urls.HOME_CLASS.
                masterBundle.putString("title", "\u5353\u8d8a\u73ed\u7ec4");
                masterBundle.putInt("sign", 5);
                masterBundle.putString("url",Urls.HOME_CLASS);
                // The bundle is handed to ActivityUtil under the key "bundle", so the receiving
                // screen must read that same key.
                ActivityUtil.startActivity(mActivity, "bundle", masterBundle, WebViewActivity.class);
                break;
            case R.id.homefragment_spot_inspection_rl://现场巡检
                // Copies the reference from Constant on the first tap of any filtered tile. Once
                // it is non-null it is kept, so a later replacement of Constant.SLING_DES_LIST is
                // not seen by this fragment.
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                // With no permission list at all, filtering is skipped and the intro page opens
                // directly. Here return leaves onClick with the same effect as break.
                if (mSlingDesList == null) {
                    jumpSpotInspection();
                    return;
                }
                // An empty item list means the menu is not built yet. It is tried again on every
                // tap until at least one permitted entry appears.
                if (mSpotInspectionItems.size() < 1) {
                    if (mSlingDesList.contains("\u73b0\u573a\u5de1\u68c0")) {
                        mSpotInspectionItems.add("\u73b0\u573a\u5de1\u68c0");
                    }
                    // The intro entry is appended only after some permitted entry, so it is always
                    // last and the list is never intro-only. Example: with the inspection
                    // permission present, the list becomes [inspection, intro]; pos 0 starts a
                    // scan and pos 1 opens the intro page.
                    if (mSpotInspectionDialog == null&&mSpotInspectionItems.size()>0) {
                        mSpotInspectionItems.add("\u4ecb\u7ecd\u73b0\u573a\u5de1\u68c0");
                        mSpotInspectionDialog = new HomeSelectDialog(mContext, mActivity,mSpotInspectionItems);
                        mSpotInspectionDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int pos) {
                                // Entries are matched by their text, not by position. This keeps
                                // each branch correct whichever permitted entries were left out of
                                // the list.
                                String items = mSpotInspectionItems.get(pos);
                                if (items.equals("\u73b0\u573a\u5de1\u68c0")) {
                                    // The inspection type is stored per user. Its key is the saved
                                    // user_id value followed by "_inspection_type".
                                    String inspectionType =SharedPreferencesUtil.getString(mContext,SharedPreferencesUtil.getString(mContext,"user_id")+"_inspection_type");
                                    // With no stored type, a toast is shown and the dialog is
                                    // closed here before returning. This skips both the scan and
                                    // the shared dismiss below.
                                    if(inspectionType == null){
                                        ToastUtil.showToast("\u8bf7\u5148\u786e\u8ba4\u5f00\u59cb\u5de1\u68c0");
                                        mSpotInspectionDialog.dismiss();
                                        return;
                                    }
                                    // Runtime permission checks apply from API 23, Android 6.0.
                                    // Below that the camera permission is granted at install time,
                                    // so the scan starts directly.
                                    if(Build.VERSION.SDK_INT >= 23){
                                        //先判断是否有权限，没有则申请
                                        if (PermissionsManager.getInstance()
                                                .hasPermission(mContext, Manifest.permission.CAMERA)){
                                            // ZXing's IntentIntegrator launches CaptureActivity
                                            // for the scan. Because it is built on mActivity, the
                                            // scan result goes to the host activity's
                                            // onActivityResult rather than to this fragment.
                                            new IntentIntegrator(mActivity).setCaptureActivity(CaptureActivity.class).initiateScan();
                                        } else {
                                            // Asks for the camera permission. The same scan starts
                                            // only from the granted callback.
                                            grantCameraPermissons();
                                        }
                                    }else{
                                        new IntentIntegrator(mActivity).setCaptureActivity(CaptureActivity.class).initiateScan();
                                    }
                                } else if (items.equals("\u4ecb\u7ecd\u73b0\u573a\u5de1\u68c0")) {
                                    jumpSpotInspection();
                                }
                                // Runs after every other branch, including the permission request,
                                // so the dialog closes while a permission prompt or a new screen
                                // is opening.
                                mSpotInspectionDialog.dismiss();
                            }
                        });
                        mSpotInspectionDialog.show();
                    }else if(mSpotInspectionItems.size()<1){
                        jumpSpotInspection();
                    }
                } else {
                    // A non-empty list means the dialog was already created from it, so the cached
                    // dialog is shown without checking the permissions again.
                    mSpotInspectionDialog.show();
                }
                break;
            case R.id.homefragment_risk_manager_rl://隐患管理
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpHazardManager();
                    return;
                }
                // Same pattern as spot inspection, but with three possible entries. Example: if
                // only the report and investigation permissions are present, the list is [report,
                // investigation, intro], pos 1 opens RiskInvestigationActivity and pos 2 opens the
                // hazard intro page.
                if (mHazardmanagerItems.size() < 1) {
                    if (mSlingDesList.contains("\u4e0a\u62a5\u65b0\u9690\u60a3")) {
                        mHazardmanagerItems.add("\u4e0a\u62a5\u65b0\u9690\u60a3");
                    }
                    if (mSlingDesList.contains("\u67e5\u8be2\u9690\u60a3\u62a5\u544a")) {
                        mHazardmanagerItems.add("\u67e5\u8be2\u9690\u60a3\u62a5\u544a");
                    }
                    if (mSlingDesList.contains("\u5efa\u8bbe\u5de5\u7a0b\u9690\u60a3\u6392\u67e5")) {
                        mHazardmanagerItems.add("\u5efa\u8bbe\u5de5\u7a0b\u9690\u60a3\u6392\u67e5");
                    }
                    // The intro entry goes in only when at least one of the three was permitted.
                    // It is then the last row of the dialog.
                    if (mHazardmanagerDialog == null&&mHazardmanagerItems.size()>0) {
                        mHazardmanagerItems.add("\u4ecb\u7ecd\u9690\u60a3\u7ba1\u7406");
                        mHazardmanagerDialog = new HomeSelectDialog(mContext, mActivity,mHazardmanagerItems);
                        mHazardmanagerDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int pos) {
                                // Compares the chosen row's text with the same literals that were
                                // used to fill the list. Both sets of strings must change
                                // together.
                                String items = mHazardmanagerItems.get(pos);
                                if (items.equals("\u4e0a\u62a5\u65b0\u9690\u60a3")) {
                                    ActivityUtil.startActivity(mActivity, ReportRiskActivity.class);
                                } else if (items.equals("\u67e5\u8be2\u9690\u60a3\u62a5\u544a")) {
                                    ActivityUtil.startActivity(mActivity, CheckRiskReportActivity.class);
                                } else if (items.equals("\u5efa\u8bbe\u5de5\u7a0b\u9690\u60a3\u6392\u67e5")) {
                                    ActivityUtil.startActivity(mActivity, RiskInvestigationActivity.class);
                                } else if (items.equals("\u4ecb\u7ecd\u9690\u60a3\u7ba1\u7406")) {
                                    jumpHazardManager();
                                }
                                mHazardmanagerDialog.dismiss();
                            }
                        });
                        mHazardmanagerDialog.show();
                    }else if(mHazardmanagerItems.size()<1){
                        jumpHazardManager();
                    }
                } else {
                    // The list and its dialog were set up together on an earlier tap. Later
                    // changes to permissions do not reach this menu.
                    mHazardmanagerDialog.show();
                }
                break;
            case R.id.homefragment_wrokplace_rl://作业场所
                // This tile has no permission filter. It opens WebViewActivity with sign 15 and
                // Urls.HOME_JOB_LOCATION on every tap.
                Bundle workplaceBundle = new Bundle();
                workplaceBundle.putString("title", "\u4f5c\u4e1a\u573a\u6240");
                workplaceBundle.putInt("sign", 15);
                workplaceBundle.putString("url",Urls.HOME_JOB_LOCATION);
                ActivityUtil.startActivity(mActivity, "bundle", workplaceBundle, WebViewActivity.class);
                break;
            case R.id.homefragment_behavior_safety_rl://行为安全
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpBehaviorSafety();
                    return;
                }
                // Entries are checked in a fixed order, so the observation entry always comes
                // before the statistics entry, whatever their order in the permission list.
                if (mSeletItems.size() < 1) {
                    if (mSlingDesList.contains("\u884c\u4e3a\u5b89\u5168\u89c2\u5bdf")) {
                        mSeletItems.add("\u884c\u4e3a\u5b89\u5168\u89c2\u5bdf");
                    }
                    if (mSlingDesList.contains("\u67e5\u8be2\u7edf\u8ba1")) {
                        mSeletItems.add("\u67e5\u8be2\u7edf\u8ba1");
                    }
                    // The intro entry is appended last only when an observation or statistics
                    // entry exists. Example: with both permitted, the list is [observation,
                    // statistics, intro] and pos 2 calls jumpBehaviorSafety.
                    if (mHomeSelectDialog == null&&mSeletItems.size()>0) {
                        mSeletItems.add("\u4ecb\u7ecd\u884c\u4e3a\u5b89\u5168");
                        mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                        mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int pos) {
                                String items = mSeletItems.get(pos);
                                if (items.equals("\u884c\u4e3a\u5b89\u5168\u89c2\u5bdf")) {
                                    ActivityUtil.startActivity(mActivity, WriteObsevalCardActivity.class);
                                } else if (items.equals("\u67e5\u8be2\u7edf\u8ba1")) {
                                    ActivityUtil.startActivity(mActivity, CheckStaticActivity.class);
                                } else if (items.equals("\u4ecb\u7ecd\u884c\u4e3a\u5b89\u5168")) {
                                    jumpBehaviorSafety();
                                }
                                mHomeSelectDialog.dismiss();
                            }
                        });
                        mHomeSelectDialog.show();
                    }else if(mSeletItems.size()<1){
                        jumpBehaviorSafety();
                    }
                } else {
                    // Reuses the dialog built on the first successful tap. Its listener still
                    // reads mSeletItems by position.
                    mHomeSelectDialog.show();
                }
                break;
            case R.id.homefragment_master_rl://师徒
                // This tile has no permission filter: a fixed title, sign 19 and Urls.HOME_MASTER
                // are passed on every tap.
                Bundle teacherBundle = new Bundle();
                teacherBundle.putString("title", "\u5e08\u5f92\u673a\u5236");
                teacherBundle.putInt("sign", 19);
                teacherBundle.putString("url",Urls.HOME_MASTER);
                ActivityUtil.startActivity(mActivity, "bundle", teacherBundle, WebViewActivity.class);
                break;
            case R.id.homefragment_root_analysis_rl://事故事件 root 根源
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpAccidentEvent();
                    return;
                }
                // Same lazy build as the other filtered tiles, using the add and query accident
                // entries.
                if (mAccidentEventItems.size() < 1) {
                    if (mSlingDesList.contains("\u65b0\u589e\u4e8b\u6545\u4e8b\u4ef6")) {
                        mAccidentEventItems.add("\u65b0\u589e\u4e8b\u6545\u4e8b\u4ef6");
                    }
                    if (mSlingDesList.contains("\u67e5\u8be2\u4e8b\u6545\u4e8b\u4ef6")) {
                        mAccidentEventItems.add("\u67e5\u8be2\u4e8b\u6545\u4e8b\u4ef6");
                    }
                    // Example: if only the query permission is present, the list becomes [query,
                    // intro]. pos 0 then opens CheckAccidentEventActivity and pos 1 opens the
                    // accident intro page.
                    if (mAccidentDialog == null&&mAccidentEventItems.size()>0) {
                        mAccidentEventItems.add("\u4ecb\u7ecd\u4e8b\u6545\u4e8b\u4ef6");
                        mAccidentDialog = new HomeSelectDialog(mContext, mActivity, mAccidentEventItems);
                        mAccidentDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int pos) {
                                String items = mAccidentEventItems.get(pos);
                                if (items.equals("\u65b0\u589e\u4e8b\u6545\u4e8b\u4ef6")) {
                                    ActivityUtil.startActivity(mActivity, AddAccidentEventActivity.class);
                                } else if (items.equals("\u67e5\u8be2\u4e8b\u6545\u4e8b\u4ef6")) {
                                    ActivityUtil.startActivity(mActivity, CheckAccidentEventActivity.class);
                                } else if (items.equals("\u4ecb\u7ecd\u4e8b\u6545\u4e8b\u4ef6")) {
                                    jumpAccidentEvent();
                                }
                                mAccidentDialog.dismiss();
                            }
                        });
                        mAccidentDialog.show();
                    }else if(mAccidentEventItems.size()<1){
                        // With no accident entry permitted, the intro page opens, and the next tap
                        // rebuilds from the permission list.
                        jumpAccidentEvent();
                    }
                } else {
                    mAccidentDialog.show();
                }
                break;
            case R.id.homefragment_change_shift_rl://交接班
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                if (mSlingDesList == null) {
                    jumpChangeShifts();
                    return;
                }
                // Filters the add and query handover entries in that order. The intro entry is
                // appended only if one of them is present.
                if (mChangeShiftsItems.size() < 1) {
                    if (mSlingDesList.contains("\u65b0\u589e\u4ea4\u63a5\u73ed")) {
                        mChangeShiftsItems.add("\u65b0\u589e\u4ea4\u63a5\u73ed");
                    }
                    if (mSlingDesList.contains("\u67e5\u8be2\u4ea4\u63a5\u73ed")) {
                        mChangeShiftsItems.add("\u67e5\u8be2\u4ea4\u63a5\u73ed");
                    }
                    // Example: with both permitted, the list is [add, query, intro]. pos 0 opens
                    // AddChangeShiftActivity and pos 2 opens the handover intro page.
                    if (mChangeShiftsDialog == null&&mChangeShiftsItems.size()>0) {
                        mChangeShiftsItems.add("\u4ecb\u7ecd\u4ea4\u63a5\u73ed");
                        mChangeShiftsDialog = new HomeSelectDialog(mContext, mActivity, mChangeShiftsItems);
                        mChangeShiftsDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int pos) {
                                String items = mChangeShiftsItems.get(pos);
                                if (items.equals("\u65b0\u589e\u4ea4\u63a5\u73ed")) {
                                    ActivityUtil.startActivity(mActivity, AddChangeShiftActivity.class);
                                } else if (items.equals("\u67e5\u8be2\u4ea4\u63a5\u73ed")) {
                                    ActivityUtil.startActivity(mActivity, CheckChangeShiftActivity.class);
                                } else if (items.equals("\u4ecb\u7ecd\u4ea4\u63a5\u73ed")) {
                                    jumpChangeShifts();
                                }
                                mChangeShiftsDialog.dismiss();
                            }
                        });
                        mChangeShiftsDialog.show();
                    }else if(mChangeShiftsItems.size()<1){
                        // No handover entry is permitted, so the handover intro page opens
                        // directly.
                        jumpChangeShifts();
                    }
                } else {
                    mChangeShiftsDialog.show();
                }
                break;
            case R.id.homefragment_video_mintor_rl://视频监控
                // Opens the separate monitoring app through its launcher intent when it is
                // installed. Otherwise it sends the user to a download page in the stock browser,
                // or in the default browser when the stock one is missing.
                if (isAppInstalled(mContext, "com.nornerio")) {
                    Intent it = new Intent();
                    // Uses the package's launcher intent from PackageManager, so the other app
                    // opens at its own entry screen.
                    it = mContext.getPackageManager().getLaunchIntentForPackage("com.nornerio");
                    startActivity(it);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wandoujia.com/apps/com.nornerio"));
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    // resolveActivity returns null when no installed activity matches the explicit
                    // component. Clearing the component turns the intent back into an implicit
                    // ACTION_VIEW for the URL, which the system hands to whichever app handles it.
                    if (intent.resolveActivity(mContext.getPackageManager()) == null) {
                        intent.setComponent(null);
                    }
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the hazard-management intro page. Called when there is no permission list, when no
     * hazard entry is permitted, and from the dialog's intro entry.
     */
    private void jumpHazardManager() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "\u9690\u60a3\u7ba1\u7406");
        bundle.putInt("sign", 12);
        bundle.putString("url",Urls.HOME_HAZARD_MANAGER);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * Opens the spot-inspection intro page with sign 10. It is reached on the same three paths as
     * the hazard intro page.
     */
    private void jumpSpotInspection() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "\u73b0\u573a\u5de1\u68c0");
        bundle.putInt("sign", 10);
        bundle.putString("url",Urls.HOME_SPOT_INSPECTION);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * Opens the accident-event page with sign 7 and Urls.HOME_ROOT_ANALYSIS, the URL tied to the
     * root-analysis tile.
     */
    private void jumpAccidentEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "\u4e8b\u6545\u4e8b\u4ef6");
        bundle.putInt("sign", 7);
        bundle.putString("url",Urls.HOME_ROOT_ANALYSIS);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * Opens the behavior-safety intro page with sign 6. Used as the fallback and as the dialog's
     * intro entry.
     */
    private void jumpBehaviorSafety() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "\u884c\u4e3a\u5b89\u5168");
        bundle.putInt("sign", 6);
        bundle.putString("url",Urls.HOME_BEHAVIOR_SAFETy);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * Opens the shift-handover intro page with sign 24 and Urls.HOME_CHANGE_SHIFT.
     */
    private void jumpChangeShifts() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "\u4ea4\u63a5\u73ed");
        bundle.putInt("sign", 24);
        bundle.putString("url",Urls.HOME_CHANGE_SHIFT);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    //申请相机权限
    private void grantCameraPermissons() {
        // PermissionsManager is given this fragment and the CAMERA permission, and reports the
        // result through the callback. onGranted starts the same ZXing scan as the direct path.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // permissions granted
                new IntentIntegrator(mActivity).setCaptureActivity(CaptureActivity.class).initiateScan();
            }

            @Override
            public void onDenied(String permission) {
                // Shows a toast on denial. The dialog has already been dismissed by the caller, so
                // there is nothing else to undo.
                ToastUtil.showToast("\u6743\u9650\u88ab\u62d2\u7edd");
            }
        });
    }
    /*
     * 判断是否安装了某应用
     */
    private boolean isAppInstalled(Context context, String packagename) {
        // Stays null unless getPackageInfo finds the package, so the return value below depends
        // only on whether that lookup succeeded.
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra details, since only the presence of the package matters. A
            // package that is not installed raises NameNotFoundException.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is the usual not-installed case. It is logged, and the method falls
            // through to return false.
            e.printStackTrace();
        }
        return packageInfo != null;
    }
}
