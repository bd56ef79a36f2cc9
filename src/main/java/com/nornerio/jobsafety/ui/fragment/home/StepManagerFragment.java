/*
 * Turns the home screen's nine tiles into navigation. Each tap goes through onClick, which either
 * opens a web page or opens a native screen. Four tiles (risk, contingency, occupational health
 * and safety meeting) build a pick-list dialog from the labels found in Constant.SLING_DES_LIST.
 * They fall back to a web page when that list is null or contains none of the tile's labels. Those
 * four tiles share one cached label list, and each owns an item list and a dialog that are built
 * on first use and then reused. The jump* helpers and the plain web tiles all start
 * WebViewActivity with a Bundle holding title, sign and url.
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
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyDrillActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyKnowledgeActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ContingencyLiaisonActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.MaterialWarnActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.ReservePlanActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobRiskAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckJobSafetyAnalysisActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager.CheckProjectRiskAssessmentActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.AddManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview.CheckManagerReviewActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthCustodyFileListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspecProjectListActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.HealthInspectionActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health.InspectExceptionStatisticsDetailActivity;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is suppressed here; the class declares only the public no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class StepManagerFragment extends RHBaseFragment implements View.OnClickListener {
    /**
     * Copied from Constant.SLING_DES_LIST on the first tap of any of the four list-driven tiles
     * and shared by all of them; once non-null it is never re-read, so a later reassignment of the
     * constant is not seen here.
     */
    private List<String> mSlingDesList;
    private RelativeLayout mHazardManagerRl;
    /**
     * Paired with mSeletItems and created at most once, on the first tap where at least one risk
     * label is present in mSlingDesList.
     */
    private HomeSelectDialog mHomeSelectDialog;
    /**
     * Filled in place on the first tap; it stays empty only when no risk label matched, in which
     * case the checks are repeated on every tap.
     */
    private List<String> mSeletItems = new ArrayList<>();
    private RelativeLayout mJobControlRl;
    private RelativeLayout mProcessSafetyRl;
    private RelativeLayout mContratorRl;
    private RelativeLayout mContingenceRl;
    /**
     * Paired with mContingencyManagerDialog in the same way that mSeletItems is paired with
     * mHomeSelectDialog.
     */
    private List<String> mContingencyManagerItems = new ArrayList<>();
    private HomeSelectDialog mContingencyManagerDialog;
    private RelativeLayout mStepManagerRl;
    private RelativeLayout mEnviromentProtectRl;
    private RelativeLayout mSafetyMeetingRl;
    private RelativeLayout mCarrerrHealthRl;
    /**
     * mManagerReviewItems and mManagerReviewDialog back the safety meeting tile, and
     * mCarrerHealthItems and mCarrerHealthDialog back the occupational health tile; each pair
     * follows the same build-once rule.
     */
    private List<String> mManagerReviewItems = new ArrayList<>();
    private List<String> mCarrerHealthItems = new ArrayList<>();
    private HomeSelectDialog mManagerReviewDialog;
    private HomeSelectDialog mCarrerHealthDialog;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public StepManagerFragment() {
    }

    /**
     * findView looks up nine tile ids in the view, so this layout must contain all of them, or
     * initListener will dereference null.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_step_manager;
    }

    /**
     * initListener uses the fields assigned in findView, so findView must have run before init.
     */
    @Override
    protected void init() {
        initListener();
    }

    /**
     * Every tile reports to this fragment's onClick, which tells them apart by view id.
     */
    private void initListener() {
        mHazardManagerRl.setOnClickListener(this);
        mJobControlRl.setOnClickListener(this);
        mProcessSafetyRl.setOnClickListener(this);
        mContratorRl.setOnClickListener(this);
        mContingenceRl.setOnClickListener(this);
        mCarrerrHealthRl.setOnClickListener(this);
        mEnviromentProtectRl.setOnClickListener(this);
        mSafetyMeetingRl.setOnClickListener(this);
        mStepManagerRl.setOnClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mHazardManagerRl = ((RelativeLayout) view.findViewById(R.id.homefragment_hazard_manager_rl));
        mJobControlRl = ((RelativeLayout) view.findViewById(R.id.homefragment_job_control_rl));
        mProcessSafetyRl = ((RelativeLayout) view.findViewById(R.id.homefragment_process_safety_rl));
        mContratorRl = ((RelativeLayout) view.findViewById(R.id.homefragment_contrator_rl));
        mContingenceRl = ((RelativeLayout) view.findViewById(R.id.homefragment_contingence_rl));
        mCarrerrHealthRl = ((RelativeLayout) view.findViewById(R.id.homefragment_carrer_health_rl));
        mEnviromentProtectRl = ((RelativeLayout) view.findViewById(R.id.homefragment_enviroment_protect_rl));
        mSafetyMeetingRl = ((RelativeLayout) view.findViewById(R.id.homefragment_safety_meeting_rl));
        mStepManagerRl = ((RelativeLayout) view.findViewById(R.id.homefragment_step_manager_rl));
    }

    /**
     * Dispatches on the tapped view's id. The job control, process safety, contractor and
     * environment tiles open a web page. The four list-driven tiles open a dialog or a fallback
     * page. The step manager tile only shows a toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homefragment_hazard_manager_rl://危害管理
                // The risk branch is the first of four that cache the shared list, so whichever of
                // those tiles is tapped first fills it for all of them.
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
                // With no label list at all, the tile skips the dialog and goes straight to the
                // introduction page.
                if (mSlingDesList == null) {
                    jumpRiskManager();
                    return;
                }
                // The candidates are only built while the list is empty. They are added in a fixed
                // order, and only those whose exact label appears in mSlingDesList.
                if (mSeletItems.size() < 1) {
                    if (mSlingDesList.contains("作业安全分析(JSA)"))
                        mSeletItems.add("作业安全分析(JSA)");
                    if (mSlingDesList.contains("作业风险分析(TRA)"))
                        mSeletItems.add("作业风险分析(TRA)");
                    if (mSlingDesList.contains("项目风险评估(PRA)"))
                        mSeletItems.add("项目风险评估(PRA)");
                    // The introduction entry is appended last and only when something matched. For
                    // example, if only the JSA and PRA labels are present, the list becomes [JSA,
                    // PRA, introduction], and position 2 resolves to the introduction.
                    if (mHomeSelectDialog == null && mSeletItems.size() > 0) {
                        mSeletItems.add("介绍风险管理");
                        mHomeSelectDialog = new HomeSelectDialog(mContext, mActivity, mSeletItems);
                        // The listener maps the tapped position back to its label and compares
                        // strings, so the labels here must match the ones added above exactly.
                        mHomeSelectDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String clickItem = mSeletItems.get(position);
                                if (clickItem.equals("作业安全分析(JSA)")) {
                                    ActivityUtil.startActivity(mActivity, CheckJobSafetyAnalysisActivity.class);
                                } else if (clickItem.equals("作业风险分析(TRA)")) {
                                    ActivityUtil.startActivity(mActivity, CheckJobRiskAnalysisActivity.class);
                                } else if (clickItem.equals("项目风险评估(PRA)")) {
                                    ActivityUtil.startActivity(mActivity, CheckProjectRiskAssessmentActivity.class);
                                } else if (clickItem.equals("介绍风险管理")) {
                                    jumpRiskManager();
                                }
                                // The dialog is dismissed after any choice, including the one that
                                // opens the introduction page.
                                mHomeSelectDialog.dismiss();
                            }
                        });
                        mHomeSelectDialog.show();
                    } else {
                        // Nothing matched, so the item list is still empty; this tap opens the
                        // introduction page, and the next tap will check the labels again.
                        if (mSeletItems.size() < 1) jumpRiskManager();
                    }
                } else {
                    // Later taps reuse the dialog built on the first one, so labels that appear in
                    // the shared list after that first build never show here.
                    mHomeSelectDialog.show();
                }
                break;
            // Each web tile passes title, sign and url in one Bundle under the key "bundle"; the
            // sign value differs per tile and is read only by WebViewActivity.
            case R.id.homefragment_job_control_rl://作业控制
                Bundle bundle_job = new Bundle();
                bundle_job.putString("title", "作业控制");
                bundle_job.putInt("sign", 9);
                bundle_job.putString("url", Urls.HOME_JOB_CONTROL);
                ActivityUtil.startActivity(mActivity, "bundle", bundle_job, WebViewActivity.class);
                break;
            case R.id.homefragment_process_safety_rl://工艺安全
                Bundle bundle_process = new Bundle();
                bundle_process.putString("title", "工艺安全");
                bundle_process.putInt("sign", 11);
                bundle_process.putString("url", Urls.HOME_PROCESS_SAFETY);
                ActivityUtil.startActivity(mActivity, "bundle", bundle_process, WebViewActivity.class);
                break;
            case R.id.homefragment_contrator_rl://承包商
                Bundle bundle_con = new Bundle();
                bundle_con.putString("title", "承包商");
                bundle_con.putInt("sign", 14);
                bundle_con.putString("url", Urls.HOME_CONTRALTOR);
                ActivityUtil.startActivity(mActivity, "bundle", bundle_con, WebViewActivity.class);
                break;
            // The contingency tile follows the same pattern as the risk tile, with up to five
            // labels plus an introduction entry. If all five match, positions 0 to 4 open the five
            // native screens and position 5 calls jumpContingencyManager.
            case R.id.homefragment_contingence_rl://应急管理
                if (mSlingDesList == null) {
                    mSlingDesList = Constant.SLING_DES_LIST;
                }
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
                    // The dialog and its introduction entry are only created while the dialog is
                    // still null, so the introduction label is never added twice.
                    if (mContingencyManagerDialog == null && mContingencyManagerItems.size() > 0) {
                        mContingencyManagerItems.add("介绍应急管理");
                        mContingencyManagerDialog = new HomeSelectDialog(mContext, mActivity, mContingencyManagerItems);
                        mContingencyManagerDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String clickItem = mContingencyManagerItems.get(position);
                                if (clickItem.equals("应急预案")) {
                                    ActivityUtil.startActivity(mActivity, ReservePlanActivity.class);
                                } else if (clickItem.equals("应急物资")) {
                                    ActivityUtil.startActivity(mActivity, MaterialWarnActivity.class);
                                } else if (clickItem.equals("应急联络人")) {
                                    ActivityUtil.startActivity(mActivity, ContingencyLiaisonActivity.class);
                                } else if (clickItem.equals("应急知识")) {
                                    ActivityUtil.startActivity(mActivity, ContingencyKnowledgeActivity.class);
                                } else if (clickItem.equals("应急演练")) {
                                    ActivityUtil.startActivity(mActivity, ContingencyDrillActivity.class);
                                } else if (clickItem.equals("介绍应急管理")) {
                                    jumpContingencyManager();
                                }
                                mContingencyManagerDialog.dismiss();
                            }
                        });
                        mContingencyManagerDialog.show();
                    } else {
                        if (mContingencyManagerItems.size() < 1) jumpContingencyManager();
                    }
                } else {
                    mContingencyManagerDialog.show();
                }
                break;
            // The occupational health tile uses the same build-once scheme with four candidate
            // labels. If only the statistics label matches, the list is [statistics,
            // introduction], and tapping position 0 opens
            // InspectExceptionStatisticsDetailActivity.
            case R.id.homefragment_carrer_health_rl://职业健康
                if(mSlingDesList==null){
                    mSlingDesList= Constant.SLING_DES_LIST;
                }
                // Without a label list, this tile opens the occupational health page directly.
                if(mSlingDesList==null){jumpCarrerHealth();return;}
                if(mCarrerHealthItems.size()<1){
                    if(mSlingDesList.contains("职业危害因素检测"))
                        mCarrerHealthItems.add("职业危害因素检测");
                    if(mSlingDesList.contains("职业健康岗位信息"))
                        mCarrerHealthItems.add("职业健康岗位信息");
                    if(mSlingDesList.contains("职业健康监护档案"))
                        mCarrerHealthItems.add("职业健康监护档案");
                    if(mSlingDesList.contains("检测异常统计"))
                        mCarrerHealthItems.add("检测异常统计");
                    // The introduction entry is added only when at least one of the four labels
                    // matched, so an item list is never made of the introduction entry alone.
                    if(mCarrerHealthDialog==null&&mCarrerHealthItems.size()>0){
                        mCarrerHealthItems.add("介绍职业健康");
                        mCarrerHealthDialog=new HomeSelectDialog(mContext,mActivity,mCarrerHealthItems);
                        mCarrerHealthDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                String clickItem=mCarrerHealthItems.get(position);
                                if(clickItem.equals("职业危害因素检测")){
                                    ActivityUtil.startActivity(mActivity,HealthInspectionActivity.class);
                                }else if(clickItem.equals("职业健康岗位信息")){
                                    ActivityUtil.startActivity(mActivity,HealthInspecProjectListActivity.class);
                                }else if(clickItem.equals("职业健康监护档案")){
                                    ActivityUtil.startActivity(mActivity,HealthCustodyFileListActivity.class);
                                }else if(clickItem.equals("检测异常统计")){
                                    ActivityUtil.startActivity(mActivity,InspectExceptionStatisticsDetailActivity.class);
                                }else if(clickItem.equals("介绍职业健康")){
                                    jumpCarrerHealth();
                                }
                                mCarrerHealthDialog.dismiss();
                            }
                        });
                        mCarrerHealthDialog.show();
                    }else{
                        // The label list exists but none of the four labels is in it, so the user
                        // lands on the web page instead of an empty dialog.
                        if(mCarrerHealthItems.size()<1){
                            jumpCarrerHealth();
                        }
                    }
                }else{
                    mCarrerHealthDialog.show();
                }
                break;
            case R.id.homefragment_enviroment_protect_rl://环境保护
                Bundle bundle_enviroment = new Bundle();
                bundle_enviroment.putString("title", "环境保护");
                bundle_enviroment.putInt("sign", 21);
                bundle_enviroment.putString("url", Urls.HOME_ENVIROMENT_PROTECT);
                ActivityUtil.startActivity(mActivity, "bundle", bundle_enviroment, WebViewActivity.class);
                break;
            // The safety meeting tile offers at most two review screens, adding and viewing, plus
            // an introduction entry. Its fallback is jumpManageReview.
            case R.id.homefragment_safety_meeting_rl://安全会
                if(mSlingDesList==null){
                    mSlingDesList= Constant.SLING_DES_LIST;
                }
                if(mSlingDesList==null){jumpManageReview();return;}
                if(mManagerReviewItems.size()<1){
                    if(mSlingDesList.contains("新增评审"))
                        mManagerReviewItems.add("新增评审");
                    if(mSlingDesList.contains("查看评审"))
                        mManagerReviewItems.add("查看评审");
                    // As in the other branches, the dialog is built only once and only if at least
                    // one review label matched; otherwise the else branch opens the page on every
                    // tap.
                    if(mManagerReviewDialog==null&&mManagerReviewItems.size()>0){
                        mManagerReviewItems.add("介绍安全会");
                        mManagerReviewDialog=new HomeSelectDialog(mContext,mActivity,mManagerReviewItems);
                        mManagerReviewDialog.setItemClickListener(new HomeSelectDialog.ItemClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                // Position 0 is whichever review label was added first. If only
                                // the viewing label matched, position 0 opens
                                // CheckManagerReviewActivity and position 1 opens the
                                // introduction.
                                String clickItem=mManagerReviewItems.get(position);
                                if(clickItem.equals("新增评审")){
                                    ActivityUtil.startActivity(mActivity,AddManagerReviewActivity.class);
                                }else if(clickItem.equals("查看评审")){
                                    ActivityUtil.startActivity(mActivity,CheckManagerReviewActivity.class);
                                }else if(clickItem.equals("介绍安全会")){
                                    jumpManageReview();
                                }
                                mManagerReviewDialog.dismiss();
                            }
                        });
                        mManagerReviewDialog.show();
                    }else{
                        if(mManagerReviewItems.size()<1){
                            jumpManageReview();
                        }
                    }
                }else{
                    mManagerReviewDialog.show();
                }
                break;
            // No screen is opened for this tile; the user only gets a toast message.
            case R.id.homefragment_step_manager_rl:
                ToastUtil.showToast("此功能需定制");
                break;
        }
    }
    /**
     * This is the safety meeting web page. It opens when the label list is null, when neither
     * review label matches, or when the introduction entry is picked.
     */
    private void jumpManageReview(){
        Bundle bundle_safety_miting = new Bundle();
        bundle_safety_miting.putString("title", "安全会");
        bundle_safety_miting.putInt("sign", 23);
        bundle_safety_miting.putString("url", Urls.HOME_SAFETY_MEETING);
        ActivityUtil.startActivity(mActivity, "bundle", bundle_safety_miting, WebViewActivity.class);
    }

    /**
     * This is the risk web page, used by the hazard branch both as its no-match fallback and for
     * the introduction entry. It uses the same bundle layout as the other web tiles.
     */
    private void jumpRiskManager(){
        Bundle bundle_risk = new Bundle();
        bundle_risk.putString("title", "风险管理");
        bundle_risk.putInt("sign", 3);
        bundle_risk.putString("url", Urls.HOME_RISK_MANAGER);
        ActivityUtil.startActivity(mActivity, "bundle", bundle_risk, WebViewActivity.class);
    }
    /**
     * This is the contingency web page, reached through the same three routes as the other
     * helpers: no label list, no matching labels, or the introduction entry.
     */
    private void jumpContingencyManager(){
        Bundle bundle_con = new Bundle();
        bundle_con.putString("title", "应急管理");
        bundle_con.putInt("sign", 16);
        bundle_con.putString("url", Urls.HOME_CONTINGENCE);
        ActivityUtil.startActivity(mActivity, "bundle", bundle_con, WebViewActivity.class);
    }
    /**
     * This is the occupational health web page, reached through the same three routes.
     */
    private void jumpCarrerHealth(){
        Bundle bundle_carrr_health = new Bundle();
        bundle_carrr_health.putString("title", "职业健康");
        bundle_carrr_health.putInt("sign", 18);
        bundle_carrr_health.putString("url", Urls.HOME_CARRERR_HEALTH);
        ActivityUtil.startActivity(mActivity, "bundle", bundle_carrr_health, WebViewActivity.class);
    }
}
