/*
 * Builds the home screen's grid of safety modules and turns each tap into navigation. convert
 * writes each cell's label, picks its icon by matching the label text, and attaches a click
 * listener that branches on the same label. Simple modules open WebViewActivity with a title, a
 * sign number and a URL from Urls. Permission-aware modules filter a fixed set of sub-entries
 * against Constant.SLING_DES_LIST, append an introduction entry, and show a HomeSelectDialog that
 * is built on the first tap and cached in a field. When the permission list is null, or none of a
 * module's sub-entries is permitted, the tap falls back to that module's introduction page through
 * one of the private jump methods.
 */
package com.nornerio.jobsafety.adapter;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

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
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyDrillActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyKnowledgeActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyLiaisonActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.MaterialWarnActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ReservePlanActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.AddProjectRiskAssessActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system.ManageSystemListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.CheckManagerReviewActivity;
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
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over plain label strings. Each string is both the text shown in the cell and the key
 * that selects its icon and destination, so the labels given to the constructor must match the
 * literals in convert exactly. A label matching none of them gets no icon, and tapping it does
 * nothing, because the click chain also has no branch for it.
 */
public class HomeMenuAdapter extends BaseRecycleViewAdapter<String> {

    /**
     * Dialog for the "行为安全" module, paired with mSeletItems. Like every dialog field here, it
     * stays null until the first tap that finds at least one permitted sub-entry. It is never
     * reset in this class, so that same instance is reshown on every later tap.
     */
    private HomeSelectDialog mHomeSelectDialog;
    /**
     * Dialogs for the remaining modules, each paired with the items list of the same stem.
     * mOshaDialog serves "绩效监控", mJobSafetyAnalysisDialog serves "风险管理" and mManagerReviewDialog
     * serves "安全会".
     */
    private HomeSelectDialog mOshaDialog;
    private HomeSelectDialog mManagerSystemDialog;
    private HomeSelectDialog mOnlineTrainingDialog;
    private HomeSelectDialog mAccidentDialog;
    private HomeSelectDialog mSpotInspectionDialog;
    private HomeSelectDialog mHazardmanagerDialog;
    private HomeSelectDialog mChangeShiftsDialog;
    private HomeSelectDialog mContingencyManagerDialog;
    private HomeSelectDialog mManagerReviewDialog;
    private HomeSelectDialog mJobSafetyAnalysisDialog;
    private HomeSelectDialog mProfessionHealthDialog;
    /**
     * Entry lists backing the dialogs. Each list is filled only while it is empty, on the first
     * tap of its module, and is never cleared in this class, so its contents stay as they were at
     * that tap. Whenever a dialog is built, the introduction entry is the last element, and list
     * indexes equal the positions the dialog passes to its click callback.
     */
    private List<String> mOshaItems = new ArrayList<>();
    private List<String> mManagerSystemItems = new ArrayList<>();
    private List<String> mOnlineTrainingItems = new ArrayList<>();
    /**
     * Backs mHomeSelectDialog for the "行为安全" module, although its name does not follow the pattern
     * of the other lists.
     */
    private List<String> mSeletItems = new ArrayList<>();
    private List<String> mAccidentEventItems = new ArrayList<>();
    private List<String> mSpotInspectionItems = new ArrayList<>();
    private List<String> mHazardmanagerItems = new ArrayList<>();
    private List<String> mChangeShiftsItems = new ArrayList<>();
    private List<String> mContingencyManagerItems = new ArrayList<>();
    private List<String> mManagerReviewItems = new ArrayList<>();
    private List<String> mJobSafetyAnalysisItems = new ArrayList<>();
    private List<String> mProfessionHealthItems = new ArrayList<>();
    /**
     * Local reference to Constant.SLING_DES_LIST, read lazily by whichever permission-aware module
     * is tapped first. Only the reference is stored, so later changes to that same list object are
     * visible, but reassigning the Constant field after the first non-null read is not. Because a
     * module filters only while its own list is empty, each module in practice sees the permission
     * list as it stood at that module's first tap.
     */
    private List<String> mSlingDesList;

    /**
     * Hands the host activity, the label list and the cell layout straight to the base adapter.
     * The layout is expected to contain item_name_tv and item_logo_iv, the two views convert
     * writes to.
     */
    public HomeMenuAdapter(Activity context, List<String> dataList, int menuItmeLayoutId) {
        super(context, dataList, menuItmeLayoutId);
    }

    /**
     * Called by the base adapter for each cell that is bound, with item being the label at that
     * position. Every call installs a new click listener that captures this call's item, so the
     * listener always acts on the label the cell currently shows.
     */
    @Override
    public void convert(RecycleCommonViewHolder holder, final String item, int position) {
        // The label is shown unchanged. The comparisons below call item.equals, so a null label
        // would throw a NullPointerException at the first comparison.
        holder.setText(R.id.item_name_tv, item);
        // Icons are chosen by exact string equality against known labels, each mapped to one
        // mipmap resource. An unknown label falls through every branch and no image is set.
        if (item.equals("安全治理")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo01);
        } else if (item.equals("安全文化")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo004);
        } else if (item.equals("行为与能力")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo010);
        } else if (item.equals("管理体系")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo07);
        } else if (item.equals("在线培训")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo013);
        } else if (item.equals("绩效监控")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo016);
        } else if (item.equals("安全气象")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo19);
        } else if (item.equals("评估改进")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo022);
        } else if (item.equals("卓越班组")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo03);
        } else if (item.equals("行为安全")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo015);
        } else if (item.equals("事故事件")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo21);
        } else if (item.equals("现场巡检")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo006);
        } else if (item.equals("隐患管理")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo09);
        } else if (item.equals("作业场所")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo012);
        } else if (item.equals("师徒机制")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo018);
        } else if (item.equals("交接班")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo024);
        } else if (item.equals("摄像头")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo25);
        } else if (item.equals("风险管理")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo02);
        } else if (item.equals("作业控制")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo005);
        } else if (item.equals("工艺安全")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo08);
        } else if (item.equals("承包商")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo011);
        } else if (item.equals("应急管理")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo014);
        } else if (item.equals("职业健康")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo017);
        } else if (item.equals("环境保护")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo20);
        } else if (item.equals("安全会")) {
            holder.setImageByResource(R.id.item_logo_iv, R.mipmap.img_logo023);
        }
        // The position argument of onItemClick is not used. The screen that opens depends only on
        // the captured label.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Plain WebView modules all follow one pattern: a Bundle with a "title" string, an
                // int "sign" and a "url" from Urls, passed to ActivityUtil.startActivity with the
                // key "bundle" and WebViewActivity as the target. Across this class, the 24
                // WebView destinations (opened inline or through a jump method) each pass a
                // different sign from 1 to 24.
                if (item.equals("安全治理")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "安全治理");
                    bundle.putInt("sign", 1);
                    bundle.putString("url", Urls.HOME_SAFETY_MANAGER);
                    // The opened page gets its title, sign and url only through this Bundle.
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("安全文化")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "安全文化");
                    bundle.putInt("sign", 2);
                    bundle.putString("url", Urls.HOME_SAFETY_CULTURE);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("行为与能力")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "行为与能力");
                    bundle.putInt("sign", 13);
                    bundle.putString("url", Urls.HOME_BEHAVIOR_ABILITY);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("管理体系")) {
                    // Pattern shared by every dialog module except "在线培训": take the permission
                    // list from Constant the first time it is needed. While that list is still
                    // null, the dialog is skipped and the next tap tries Constant again.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    // With no list to filter against, no sub-entry can be offered, so the tap
                    // opens the introduction WebView and returns before touching the items list or
                    // the dialog.
                    if (mSlingDesList == null) {
                        jumpManagerSystem();
                        return;
                    }
                    // An empty entry list means the dialog has not been built yet. Once it has
                    // been built, this check sends every later tap to the else branch, which
                    // reshows the cached dialog without looking at the permission list again.
                    if (mManagerSystemItems.size() < 1) {
                        // A sub-entry is offered only when its exact label appears in the
                        // permission list. Here the single candidate has the same name as the
                        // module itself.
                        if (mSlingDesList.contains("管理体系"))
                            mManagerSystemItems.add("管理体系");
                        // The dialog is built only if at least one permitted entry was found, and
                        // the introduction entry is added after this check, so the introduction
                        // alone never produces a dialog. Example: with "管理体系" permitted, the list
                        // becomes ["管理体系", "介绍管理体系"]; position 0 opens ManageSystemListActivity
                        // and position 1 opens the introduction page.
                        if (mManagerSystemDialog == null && mManagerSystemItems.size() > 0) {
                            mManagerSystemItems.add("介绍管理体系");
                            mManagerSystemDialog = new HomeSelectDialog(mActivity, mActivity, mManagerSystemItems);
                            mManagerSystemDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    // The callback dispatches on the label at the tapped position,
                                    // not on the index itself. This keeps the branches correct
                                    // whichever subset of entries was permitted.
                                    String selectItem = mManagerSystemItems.get(position);
                                    if (selectItem.equals("管理体系")) {
                                        ActivityUtil.startActivity(mActivity, ManageSystemListActivity.class);
                                    } else if (selectItem.equals("介绍管理体系")) {
                                        jumpManagerSystem();
                                    }
                                    // Dismissed after every choice, including the introduction
                                    // entry.
                                    mManagerSystemDialog.dismiss();
                                }
                            });
                            mManagerSystemDialog.show();
                        } else if (mManagerSystemItems.size() < 1) {
                            jumpManagerSystem();
                        }
                    } else {
                        // A non-empty list always has a built dialog, because entries are added
                        // only in the block that creates it in the same pass.
                        mManagerSystemDialog.show();
                    }
                } else if (item.equals("在线培训")) {
                    // "在线培训" does not consult the permission list. Its own entry is added
                    // unconditionally, so the first tap always builds the two-entry dialog
                    // ["在线培训", "介绍在线培训"], and later taps reshow it.
                    if (mOnlineTrainingItems.size() < 1) {
                        mOnlineTrainingItems.add("在线培训");
                        if (mOnlineTrainingDialog == null && mOnlineTrainingItems.size() > 0) {
                            mOnlineTrainingItems.add("介绍在线培训");
                            mOnlineTrainingDialog = new HomeSelectDialog(mActivity, mActivity, mOnlineTrainingItems);
                            mOnlineTrainingDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mOnlineTrainingItems.get(position);
                                    if (selectItem.equals("在线培训")) {
                                        ActivityUtil.startActivity(mActivity, OnlineTrainingActivity.class);
                                    } else if (selectItem.equals("介绍在线培训")) {
                                        jumpOnlineTraining();
                                    }
                                    mOnlineTrainingDialog.dismiss();
                                }
                            });
                            mOnlineTrainingDialog.show();
                        } else if (mOnlineTrainingItems.size() < 1) {
                            jumpOnlineTraining();
                        }
                    } else {
                        mOnlineTrainingDialog.show();
                    }
                } else if (item.equals("绩效监控")) {
                    // Same permission-aware flow as "管理体系", here with two candidate entries.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpOsha();
                        return;
                    }
                    // Candidates are checked in a fixed order, and that order becomes the dialog
                    // order. Example: if only "统计图表" is permitted, the list is ["统计图表", "介绍绩效监控"],
                    // so position 0 opens OSHAStatisticsChartActivity and position 1 the
                    // introduction page.
                    if (mOshaItems.size() < 1) {
                        if (mSlingDesList.contains("工时数据录入"))
                            mOshaItems.add("工时数据录入");
                        if (mSlingDesList.contains("统计图表"))
                            mOshaItems.add("统计图表");
                        // With both candidates permitted, the dialog holds three entries, and
                        // "介绍绩效监控" is at position 2.
                        if (mOshaDialog == null && mOshaItems.size() > 0) {
                            mOshaItems.add("介绍绩效监控");
                            mOshaDialog = new HomeSelectDialog(mActivity, mActivity, mOshaItems);
                            mOshaDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mOshaItems.get(position);
                                    if (selectItem.equals("工时数据录入")) {
                                        ActivityUtil.startActivity(mActivity, OSHADataActivity.class);
                                    } else if (selectItem.equals("统计图表")) {
                                        ActivityUtil.startActivity(mActivity, OSHAStatisticsChartActivity.class);
                                    } else if (selectItem.equals("介绍绩效监控")) {
                                        jumpOsha();
                                    }
                                    mOshaDialog.dismiss();
                                }
                            });
                            mOshaDialog.show();
                        } else if (mOshaItems.size() < 1) {
                            jumpOsha();
                        }
                    } else {
                        mOshaDialog.show();
                    }
                } else if (item.equals("安全气象")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "安全气象");
                    bundle.putInt("sign", 20);
                    bundle.putString("url", Urls.HOME_SAFETY_WEATHER);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("评估改进")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "评估改进");
                    bundle.putInt("sign", 22);
                    bundle.putString("url", Urls.HOME_ASSESS_IMPORVE);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("卓越班组")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "卓越班组");
                    bundle.putInt("sign", 5);
                    bundle.putString("url", Urls.HOME_CLASS);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("行为安全")) {
                    // Same flow, using mSeletItems and mHomeSelectDialog.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpBehaviorSafety();
                        return;
                    }
                    // Example: if neither "行为安全观察" nor "查询统计" is in the permission list, nothing
                    // is added and no dialog is built, so the tap opens the behaviour-safety
                    // introduction page instead.
                    if (mSeletItems.size() < 1) {
                        if (mSlingDesList.contains("行为安全观察"))
                            mSeletItems.add("行为安全观察");
                        if (mSlingDesList.contains("查询统计"))
                            mSeletItems.add("查询统计");
                        // With both entries permitted, positions 0, 1 and 2 open
                        // WriteObsevalCardActivity, CheckStaticActivity and the introduction page.
                        if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                            mSeletItems.add("介绍行为安全");
                            mHomeSelectDialog = new HomeSelectDialog(mActivity, mActivity, mSeletItems);
                            mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mSeletItems.get(position);
                                    if (selectItem.equals("行为安全观察")) {
                                        ActivityUtil.startActivity(mActivity, WriteObsevalCardActivity.class);
                                    } else if (selectItem.equals("查询统计")) {
                                        ActivityUtil.startActivity(mActivity, CheckStaticActivity.class);
                                    } else if (selectItem.equals("介绍行为安全")) {
                                        jumpBehaviorSafety();
                                    }
                                    mHomeSelectDialog.dismiss();
                                }
                            });
                            mHomeSelectDialog.show();
                        } else if (mSeletItems.size() < 1) {
                            jumpBehaviorSafety();
                        }
                    } else {
                        mHomeSelectDialog.show();
                    }
                } else if (item.equals("事故事件")) {
                    // Same flow, with entries for adding and for querying accident events. The
                    // introduction page loads Urls.HOME_ROOT_ANALYSIS.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpAccidentEvent();
                        return;
                    }
                    if (mAccidentEventItems.size() < 1) {
                        if (mSlingDesList.contains("新增事故事件"))
                            mAccidentEventItems.add("新增事故事件");
                        if (mSlingDesList.contains("查询事故事件"))
                            mAccidentEventItems.add("查询事故事件");
                        // Example: with only "查询事故事件" permitted, position 0 opens
                        // CheckAccidentEventActivity and position 1 the introduction page.
                        if (mAccidentDialog == null && mAccidentEventItems.size() > 0) {
                            mAccidentEventItems.add("介绍事故事件");
                            mAccidentDialog = new HomeSelectDialog(mActivity, mActivity, mAccidentEventItems);
                            mAccidentDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mAccidentEventItems.get(position);
                                    if (selectItem.equals("新增事故事件")) {
                                        ActivityUtil.startActivity(mActivity, AddAccidentEventActivity.class);
                                    } else if (selectItem.equals("查询事故事件")) {
                                        ActivityUtil.startActivity(mActivity, CheckAccidentEventActivity.class);
                                    } else if (selectItem.equals("介绍事故事件")) {
                                        jumpAccidentEvent();
                                    }
                                    mAccidentDialog.dismiss();
                                }
                            });
                            mAccidentDialog.show();
                        } else if (mAccidentEventItems.size() < 1) {
                            jumpAccidentEvent();
                        }
                    } else {
                        mAccidentDialog.show();
                    }
                } else if (item.equals("现场巡检")) {
                    // Same flow with a single candidate that shares the module name. Choosing that
                    // entry starts a QR scan rather than opening an activity.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpSpotInspection();
                        return;
                    }
                    if (mSpotInspectionItems.size() < 1) {
                        if (mSlingDesList.contains("现场巡检"))
                            mSpotInspectionItems.add("现场巡检");
                        // The dialog therefore holds either two entries or none; when it holds
                        // none, the introduction page opens directly.
                        if (mSpotInspectionDialog == null && mSpotInspectionItems.size() > 0) {
                            mSpotInspectionItems.add("介绍现场巡检");
                            mSpotInspectionDialog = new HomeSelectDialog(mActivity, mActivity, mSpotInspectionItems);
                            mSpotInspectionDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mSpotInspectionItems.get(position);
                                    if (selectItem.equals("现场巡检")) {
                                        // The inspection type is stored per user. The stored
                                        // "user_id" value is read first and prefixed to
                                        // "_inspection_type" to form the second key, so a user
                                        // whose id is 42 is looked up under "42_inspection_type".
                                        String inspectionType = SharedPreferencesUtil.getString(mActivity, SharedPreferencesUtil.getString(mActivity, "user_id") + "_inspection_type");
                                        // A null value means no inspection type is stored for this
                                        // user, so the scan is refused with a toast asking the
                                        // user to confirm starting the inspection first.
                                        if (inspectionType == null) {
                                            ToastUtil.showToast("请先确认开始巡检");
                                            // The dialog is dismissed here because the return
                                            // skips the dismiss at the end of the callback.
                                            mSpotInspectionDialog.dismiss();
                                            return;
                                        }
                                        // Runtime permissions apply only from API 23 on, where the
                                        // camera permission is requested only if it is not yet
                                        // held. Otherwise the scan starts at once.
                                        if (Build.VERSION.SDK_INT >= 23 && !PermissionsManager.getInstance().hasPermission(mActivity, Manifest.permission.CAMERA))
                                            grantCameraPermissons();
                                        else
                                            new IntentIntegrator(mActivity).setCaptureActivity(CaptureActivity.class).initiateScan();
                                    } else if (selectItem.equals("介绍现场巡检")) {
                                        jumpSpotInspection();
                                    }
                                    // Runs for both entries, after the scan or the permission
                                    // request has been started.
                                    mSpotInspectionDialog.dismiss();
                                }
                            });
                            mSpotInspectionDialog.show();
                        } else if (mSpotInspectionItems.size() < 1) {
                            jumpSpotInspection();
                        }
                    } else {
                        mSpotInspectionDialog.show();
                    }
                } else if (item.equals("隐患管理")) {
                    // Same flow with three candidates, matching ReportRiskActivity,
                    // CheckRiskReportActivity and RiskInvestigationActivity in that order.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpHazardManager();
                        return;
                    }
                    if (mHazardmanagerItems.size() < 1) {
                        if (mSlingDesList.contains("上报新隐患"))
                            mHazardmanagerItems.add("上报新隐患");
                        if (mSlingDesList.contains("查询隐患报告"))
                            mHazardmanagerItems.add("查询隐患报告");
                        if (mSlingDesList.contains("建设工程隐患排查"))
                            mHazardmanagerItems.add("建设工程隐患排查");

                        // Example: with all three permitted, the dialog holds four entries and
                        // "介绍隐患管理" is at position 3. With only "建设工程隐患排查" permitted, it holds two
                        // entries, and position 0 opens RiskInvestigationActivity.
                        if (mHazardmanagerDialog == null && mHazardmanagerItems.size() > 0) {
                            mHazardmanagerItems.add("介绍隐患管理");
                            mHazardmanagerDialog = new HomeSelectDialog(mActivity, mActivity, mHazardmanagerItems);
                            mHazardmanagerDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mHazardmanagerItems.get(position);
                                    if (selectItem.equals("上报新隐患")) {
                                        ActivityUtil.startActivity(mActivity, ReportRiskActivity.class);
                                    } else if (selectItem.equals("查询隐患报告")) {
                                        ActivityUtil.startActivity(mActivity, CheckRiskReportActivity.class);
                                    } else if (selectItem.equals("建设工程隐患排查")) {
                                        ActivityUtil.startActivity(mActivity, RiskInvestigationActivity.class);
                                    } else if (selectItem.equals("介绍隐患管理")) {
                                        jumpHazardManager();
                                    }
                                    mHazardmanagerDialog.dismiss();
                                }
                            });
                            mHazardmanagerDialog.show();
                        } else if (mHazardmanagerItems.size() < 1) {
                            jumpHazardManager();
                        }
                    } else {
                        mHazardmanagerDialog.show();
                    }
                } else if (item.equals("作业场所")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "作业场所");
                    bundle.putInt("sign", 15);
                    bundle.putString("url", Urls.HOME_JOB_LOCATION);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("师徒机制")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "师徒机制");
                    bundle.putInt("sign", 19);
                    bundle.putString("url", Urls.HOME_MASTER);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("交接班")) {
                    // Same flow for shift handover, with entries for adding and querying.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpChangeShifts();
                        return;
                    }
                    if (mChangeShiftsItems.size() < 1) {
                        if (mSlingDesList.contains("新增交接班"))
                            mChangeShiftsItems.add("新增交接班");
                        if (mSlingDesList.contains("查询交接班"))
                            mChangeShiftsItems.add("查询交接班");
                        // With both permitted, positions 0, 1 and 2 open AddChangeShiftActivity,
                        // CheckChangeShiftActivity and the introduction page.
                        if (mChangeShiftsDialog == null && mChangeShiftsItems.size() > 0) {
                            mChangeShiftsItems.add("介绍交接班");
                            mChangeShiftsDialog = new HomeSelectDialog(mActivity, mActivity, mChangeShiftsItems);
                            mChangeShiftsDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mChangeShiftsItems.get(position);
                                    if (selectItem.equals("新增交接班")) {
                                        ActivityUtil.startActivity(mActivity, AddChangeShiftActivity.class);
                                    } else if (selectItem.equals("查询交接班")) {
                                        ActivityUtil.startActivity(mActivity, CheckChangeShiftActivity.class);
                                    } else if (selectItem.equals("介绍交接班")) {
                                        jumpChangeShifts();
                                    }
                                    mChangeShiftsDialog.dismiss();
                                }
                            });
                            mChangeShiftsDialog.show();
                        } else if (mChangeShiftsItems.size() < 1) {
                            jumpChangeShifts();
                        }
                    } else {
                        mChangeShiftsDialog.show();
                    }
                } else if (item.equals("摄像头")) {

                } else if (item.equals("风险管理")) {
                    // Same flow. The items list and dialog fields carry JobSafetyAnalysis names
                    // but serve the "风险管理" module.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpRiskManager();
                        return;
                    }
                    if (mJobSafetyAnalysisItems.size() < 1) {
                        // These labels include the parenthesised abbreviations. List.contains
                        // compares with equals, so the permission list must carry exactly these
                        // strings, abbreviations and brackets included.
                        if (mSlingDesList.contains("作业安全分析(JSA)"))
                            mJobSafetyAnalysisItems.add("作业安全分析(JSA)");
                        if (mSlingDesList.contains("作业风险分析(TRA)"))
                            mJobSafetyAnalysisItems.add("作业风险分析(TRA)");
                        if (mSlingDesList.contains("项目风险评估(PRA)"))
                            mJobSafetyAnalysisItems.add("项目风险评估(PRA)");

                        // Example: with "作业风险分析(TRA)" and "项目风险评估(PRA)" permitted, positions 0, 1
                        // and 2 open AddJobRiskAnalysisActivity, AddProjectRiskAssessActivity and
                        // the introduction page.
                        if (mJobSafetyAnalysisDialog == null && mJobSafetyAnalysisItems.size() > 0) {
                            mJobSafetyAnalysisItems.add("介绍风险管理");
                            mJobSafetyAnalysisDialog = new HomeSelectDialog(mActivity, mActivity, mJobSafetyAnalysisItems);
                            mJobSafetyAnalysisDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mJobSafetyAnalysisItems.get(position);
                                    if (selectItem.equals("作业安全分析(JSA)")) {
                                        ActivityUtil.startActivity(mActivity, AddJobSafetyAnalysisActivity.class);
                                    } else if (selectItem.equals("作业风险分析(TRA)")) {
                                        ActivityUtil.startActivity(mActivity, AddJobRiskAnalysisActivity.class);
                                    } else if (selectItem.equals("项目风险评估(PRA)")) {
                                        ActivityUtil.startActivity(mActivity, AddProjectRiskAssessActivity.class);
                                    } else if (selectItem.equals("介绍风险管理")) {
                                        jumpRiskManager();
                                    }
                                    mJobSafetyAnalysisDialog.dismiss();
                                }
                            });
                            mJobSafetyAnalysisDialog.show();
                        } else if (mJobSafetyAnalysisItems.size() < 1) {
                            jumpRiskManager();
                        }
                    } else {
                        mJobSafetyAnalysisDialog.show();
                    }
                } else if (item.equals("作业控制")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "作业控制");
                    bundle.putInt("sign", 9);
                    bundle.putString("url", Urls.HOME_JOB_CONTROL);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("工艺安全")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "工艺安全");
                    bundle.putInt("sign", 11);
                    bundle.putString("url", Urls.HOME_PROCESS_SAFETY);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("承包商")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "承包商");
                    bundle.putInt("sign", 14);
                    bundle.putString("url", Urls.HOME_CONTRALTOR);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("应急管理")) {
                    // Same flow with up to five candidates. Their fixed order matches
                    // ReservePlanActivity, MaterialWarnActivity, ContingencyLiaisonActivity,
                    // ContingencyKnowledgeActivity and ContingencyDrillActivity.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpContingencyManager();
                        return;
                    }
                    if (mContingencyManagerItems.size() < 1) {
                        if (mSlingDesList.contains("应急预案"))
                            mContingencyManagerItems.add("应急预案");
                        if (mSlingDesList.contains("应急物资"))
                            mContingencyManagerItems.add("应急物资");
                        if (mSlingDesList.contains("应急联络人"))
                            mContingencyManagerItems.add("应急联络人");
                        if (mSlingDesList.contains("应急知识"))
                            mContingencyManagerItems.add("应急知识");
                        if (mSlingDesList.contains("应急演练"))
                            mContingencyManagerItems.add("应急演练");

                        // This dialog can hold between two and six entries. Example: with "应急物资"
                        // and "应急演练" permitted, positions 0, 1 and 2 map to MaterialWarnActivity,
                        // ContingencyDrillActivity and the introduction page.
                        if (mContingencyManagerDialog == null && mContingencyManagerItems.size() > 0) {
                            mContingencyManagerItems.add("介绍应急管理");
                            mContingencyManagerDialog = new HomeSelectDialog(mActivity, mActivity, mContingencyManagerItems);
                            mContingencyManagerDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mContingencyManagerItems.get(position);
                                    if (selectItem.equals("应急预案")) {
                                        ActivityUtil.startActivity(mActivity, ReservePlanActivity.class);
                                    } else if (selectItem.equals("应急物资")) {
                                        ActivityUtil.startActivity(mActivity, MaterialWarnActivity.class);
                                    } else if (selectItem.equals("应急联络人")) {
                                        ActivityUtil.startActivity(mActivity, ContingencyLiaisonActivity.class);
                                    } else if (selectItem.equals("应急知识")) {
                                        ActivityUtil.startActivity(mActivity, ContingencyKnowledgeActivity.class);
                                    } else if (selectItem.equals("应急演练")) {
                                        ActivityUtil.startActivity(mActivity, ContingencyDrillActivity.class);
                                    } else if (selectItem.equals("介绍应急管理")) {
                                        jumpContingencyManager();
                                    }
                                    mContingencyManagerDialog.dismiss();
                                }
                            });
                            mContingencyManagerDialog.show();
                        } else if (mContingencyManagerItems.size() < 1) {
                            jumpContingencyManager();
                        }
                    } else {
                        mContingencyManagerDialog.show();
                    }
                } else if (item.equals("职业健康")) {
                    // Same flow with four candidates in a fixed order.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpProfessionHealth();
                        return;
                    }
                    if (mProfessionHealthItems.size() < 1) {
                        if (mSlingDesList.contains("职业健康卫生检测"))
                            mProfessionHealthItems.add("职业健康卫生检测");
                        if (mSlingDesList.contains("职业健康岗位信息"))
                            mProfessionHealthItems.add("职业健康岗位信息");
                        if (mSlingDesList.contains("职业健康监护档案"))
                            mProfessionHealthItems.add("职业健康监护档案");
                        if (mSlingDesList.contains("检测异常统计"))
                            mProfessionHealthItems.add("检测异常统计");

                        // With all four candidates permitted, the dialog holds five entries and
                        // "介绍职业健康" is at position 4. With only "检测异常统计" permitted, position 0
                        // opens InspectExceptionStatisticsDetailActivity.
                        if (mProfessionHealthDialog == null && mProfessionHealthItems.size() > 0) {
                            mProfessionHealthItems.add("介绍职业健康");
                            mProfessionHealthDialog = new HomeSelectDialog(mActivity, mActivity, mProfessionHealthItems);
                            mProfessionHealthDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mProfessionHealthItems.get(position);
                                    if (selectItem.equals("职业健康卫生检测")) {
                                        ActivityUtil.startActivity(mActivity, HealthInspectionActivity.class);
                                    } else if (selectItem.equals("职业健康岗位信息")) {
                                        ActivityUtil.startActivity(mActivity, HealthInspecProjectListActivity.class);
                                    } else if (selectItem.equals("职业健康监护档案")) {
                                        ActivityUtil.startActivity(mActivity, HealthCustodyFileListActivity.class);
                                    } else if (selectItem.equals("检测异常统计")) {
                                        ActivityUtil.startActivity(mActivity, InspectExceptionStatisticsDetailActivity.class);
                                    } else if (selectItem.equals("介绍职业健康")) {
                                        jumpProfessionHealth();
                                    }
                                    mProfessionHealthDialog.dismiss();
                                }
                            });
                            mProfessionHealthDialog.show();
                        } else if (mProfessionHealthItems.size() < 1) {
                            jumpProfessionHealth();
                        }
                    } else {
                        mProfessionHealthDialog.show();
                    }
                } else if (item.equals("环境保护")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "环境保护");
                    bundle.putInt("sign", 21);
                    bundle.putString("url", Urls.HOME_ENVIROMENT_PROTECT);
                    ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
                } else if (item.equals("安全会")) {
                    // Same flow for "安全会". Its entries open AddManagerReviewActivity and
                    // CheckManagerReviewActivity.
                    if (mSlingDesList == null) mSlingDesList = Constant.SLING_DES_LIST;
                    if (mSlingDesList == null) {
                        jumpManageReview();
                        return;
                    }
                    if (mManagerReviewItems.size() < 1) {
                        if (mSlingDesList.contains("新增评审"))
                            mManagerReviewItems.add("新增评审");
                        if (mSlingDesList.contains("查看评审"))
                            mManagerReviewItems.add("查看评审");

                        // Example: with only "查看评审" permitted, the list becomes ["查看评审", "介绍安全会"].
                        if (mManagerReviewDialog == null && mManagerReviewItems.size() > 0) {
                            mManagerReviewItems.add("介绍安全会");
                            mManagerReviewDialog = new HomeSelectDialog(mActivity, mActivity, mManagerReviewItems);
                            mManagerReviewDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                                @Override
                                public void onClickListener(int position) {
                                    String selectItem = mManagerReviewItems.get(position);
                                    if (selectItem.equals("新增评审")) {
                                        ActivityUtil.startActivity(mActivity, AddManagerReviewActivity.class);
                                    } else if (selectItem.equals("查看评审")) {
                                        ActivityUtil.startActivity(mActivity, CheckManagerReviewActivity.class);
                                    } else if (selectItem.equals("介绍安全会")) {
                                        jumpManageReview();
                                    }
                                    mManagerReviewDialog.dismiss();
                                }
                            });
                            mManagerReviewDialog.show();
                        } else if (mManagerReviewItems.size() < 1) {
                            jumpManageReview();
                        }
                    } else {
                        mManagerReviewDialog.show();
                    }
                }
            }
        });
    }

    /****************************************************************************************
     *                                     Private Method
     ****************************************************************************************/

    /**
     * 申请相机权限
     */
    private void grantCameraPermissons() {
        // Requests CAMERA through the PermissionsManager singleton and reports the outcome to the
        // anonymous PermissionsResultAction. It is called only from the spot-inspection dialog,
        // when running on API 23 or later without that permission.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mActivity,
                new String[]{Manifest.permission.CAMERA},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showToast("权限被拒绝");
                    }
                });
    }

    /**
     * 进入职业健康页面
     */
    private void jumpProfessionHealth() {
        // Each jump method opens its module's introduction WebView. It is used as the dialog's
        // last entry, and as the fallback when the permission list is null or none of the module's
        // sub-entries is permitted. This one passes sign 18 with Urls.HOME_CARRERR_HEALTH.
        Bundle bundle = new Bundle();
        bundle.putString("title", "职业健康");
        bundle.putInt("sign", 18);
        bundle.putString("url", Urls.HOME_CARRERR_HEALTH);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入管理体系页面
    private void jumpManagerSystem() {
        // Fallback for "管理体系". It is reached directly when the permission list does not contain
        // "管理体系", the module's only candidate.
        Bundle bundle = new Bundle();
        bundle.putString("title", "管理体系");
        bundle.putInt("sign", 8);
        bundle.putString("url", Urls.HOME_MANAGER_SYSTEM);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入在线培训页面
    private void jumpOnlineTraining() {
        // Because "在线培训" always builds its dialog, this page is reached through the dialog's
        // "介绍在线培训" entry.
        Bundle bundle = new Bundle();
        bundle.putString("title", "在线培训");
        bundle.putInt("sign", 4);
        bundle.putString("url", Urls.HOME_ONLINE_TRAIN);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入绩效监控页面
    private void jumpOsha() {
        // Uses sign 17 and Urls.HOME_PERFORMENT_MONITOR. It opens directly when neither
        // performance sub-entry is permitted.
        Bundle bundle = new Bundle();
        bundle.putString("title", "绩效监控");
        bundle.putInt("sign", 17);
        bundle.putString("url", Urls.HOME_PERFORMENT_MONITOR);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入隐患管理页面
    private void jumpHazardManager() {
        // Fallback for "隐患管理", with sign 12. It opens directly only when none of the three hazard
        // sub-entries is permitted.
        Bundle bundle = new Bundle();
        bundle.putString("title", "隐患管理");
        bundle.putInt("sign", 12);
        bundle.putString("url", Urls.HOME_HAZARD_MANAGER);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入现场巡检页面
    private void jumpSpotInspection() {
        // Fallback for "现场巡检". It is also the only way into that module when "现场巡检" itself is
        // missing from the permission list, since the QR scan is offered only through the dialog.
        Bundle bundle = new Bundle();
        bundle.putString("title", "现场巡检");
        bundle.putInt("sign", 10);
        bundle.putString("url", Urls.HOME_SPOT_INSPECTION);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入事故事件页面
    private void jumpAccidentEvent() {
        // The URL constant here is Urls.HOME_ROOT_ANALYSIS, while the title passed is still
        // "事故事件".
        Bundle bundle = new Bundle();
        bundle.putString("title", "事故事件");
        bundle.putInt("sign", 7);
        bundle.putString("url", Urls.HOME_ROOT_ANALYSIS);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入行为安全页面
    private void jumpBehaviorSafety() {
        // Fallback for "行为安全", paired with mHomeSelectDialog and mSeletItems.
        Bundle bundle = new Bundle();
        bundle.putString("title", "行为安全");
        bundle.putInt("sign", 6);
        bundle.putString("url", Urls.HOME_BEHAVIOR_SAFETy);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * 进入交接班页面
     */
    private void jumpChangeShifts() {
        // Uses sign 24, the highest sign passed in this class.
        Bundle bundle = new Bundle();
        bundle.putString("title", "交接班");
        bundle.putInt("sign", 24);
        bundle.putString("url", Urls.HOME_CHANGE_SHIFT);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * 进入安全会页面
     */
    private void jumpManageReview() {
        // Opened for "安全会" with Urls.HOME_SAFETY_MEETING, even though the related fields and
        // activities carry ManagerReview names.
        Bundle bundle = new Bundle();
        bundle.putString("title", "安全会");
        bundle.putInt("sign", 23);
        bundle.putString("url", Urls.HOME_SAFETY_MEETING);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    // 进入风险管理页面
    private void jumpRiskManager() {
        // Fallback for "风险管理", with sign 3. It opens directly when none of the JSA, TRA or PRA
        // entries is permitted.
        Bundle bundle = new Bundle();
        bundle.putString("title", "风险管理");
        bundle.putInt("sign", 3);
        bundle.putString("url", Urls.HOME_RISK_MANAGER);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

    /**
     * 进入应急管理页面
     */
    private void jumpContingencyManager() {
        // Fallback for "应急管理", with sign 16. It opens directly when none of its five sub-entries
        // is permitted.
        Bundle bundle = new Bundle();
        bundle.putString("title", "应急管理");
        bundle.putInt("sign", 16);
        bundle.putString("url", Urls.HOME_CONTINGENCE);
        ActivityUtil.startActivity(mActivity, "bundle", bundle, WebViewActivity.class);
    }

}
