/*
 * Runs a site risk-inspection form and saves each filled form locally for offline use. The user
 * picks a project, an inspected section, a first-level category ("1" or "2") and a second-level
 * entry, then types a description and attaches photos. Submitting serializes these choices to JSON
 * and adds them to a local DAO record tagged with the user id. Picker dialogs are built from
 * project and scene-status lists cached as JSON in SharedPreferences; the "sync" button refreshes
 * both caches in sequence. Changing a higher-level choice to a different value deletes the
 * attached photo files, clears the description and resets dependent choices.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.RiskInvestigationAdapter;
import com.nornerio.jobsafety.bean.InvestigationDetailInfo;
import com.nornerio.jobsafety.bean.InvestigationInspectTypeBean;
import com.nornerio.jobsafety.bean.ProjectInfoBean;
import com.nornerio.jobsafety.bean.ProjectListBean;
import com.nornerio.jobsafety.bean.SceneStatusInfoBean;
import com.nornerio.jobsafety.bean.SceneStatusListBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.RiskInvestigationDataInfoParams;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.dao.RiskInvestigationDataDao;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.CropPhotoHelper;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.BitmapUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 风险隐患排查
 */

public class RiskInvestigationActivity extends RHBaseActivity implements View.OnClickListener{

    private TextView mPhotographTv;
    private TextView mSelectAlbumTv;
    private EditView mProjectNameEv;
    private EditView mCarySectionEv;
    private EditView mInspectTypeOneEv;
    private EditView mInspectTypeTwoEv;
    private EditView mQuestionDesEv;
    private RecyclerView mPicShowRcv;
    /**
     * Project picker, built on the first tap and rebuilt after a successful sync (see mIsUpdate);
     * otherwise the same dialog is shown again.
     */
    private CustomDialog<ProjectInfoBean> mProjectDetailDialog;
    /**
     * Project list parsed from the cache in initData or replaced by a sync; while null, the
     * project picker only shows a "sync first" toast.
     */
    private ProjectListBean mProjectListBean;
    /**
     * Scene-status list used for second-level entries when the first-level category is "2"; filled
     * from cache or by getSceneStatusList.
     */
    private SceneStatusListBean mSceneStatusListBean;
    private RiskManagerModel mRiskManagerModel;
    /**
     * Set true after a successful project sync so the next tap on the project field rebuilds
     * mProjectDetailDialog from the new list; reset to false on that tap.
     */
    private boolean mIsUpdate;
    /**
     * Set when the project changes to a different one so the next tap on the section field
     * rebuilds the section dialog from the new project's sections.
     */
    private boolean mCarySectionChange;
    private LoadingProgressDialog mUpdateDialog;
    /**
     * Sections of the currently picked project, copied from the chosen ProjectInfoBean on every
     * project pick.
     */
    private List<InvestigationDetailInfo> mListDetails;
    private CustomDialog<InvestigationDetailInfo> mInvestigationDetailInfoDialog;
    private String mDescr;
    /**
     * Id of the chosen section; null means none, which blocks the second-level picker and submit.
     */
    private String mDetailsId;
    /**
     * First-level category: "1" for the "安全行为" option, "2" for "现场状态", null until one is picked.
     */
    private String mInspectType;
    /**
     * Type of the chosen category-two entry under "1": "1" for the fixed project-department entry,
     * "3" for a construction office, "2" for a supervision office.
     */
    private String mBehaviorType;
    /**
     * Id of the chosen scene-status entry, used when the first-level category is "2".
     */
    private String mProjectStatusId;
    private String mProjectId;
    private String mBehaviorName;
    private List<String> mInspectTypeOneList;
    private CustomDialog<String> mInspectTypeOneDialog;
    private CustomDialog<InvestigationInspectTypeBean> mInspectTypeTwoDialog1;
    /**
     * Set when a section is first picked or changed so the next tap rebuilds the category-two
     * dialog for "1" from the refreshed mInspectTypeTwoList.
     */
    private boolean mInspectTypeChange;
    /**
     * Entries offered under first-level category "1"; rebuilt by changeInvestigationDetailInfo
     * whenever the chosen section changes.
     */
    private List<InvestigationInspectTypeBean> mInspectTypeTwoList = new ArrayList<>();
    private CustomDialog<SceneStatusInfoBean> mInspectTypeTwoDialog2;
    private RiskInvestigationAdapter mRiskInvestigationAdapter;
    private List<CommonParams> mListFiles;
    /**
     * Output Uri given to the camera; on API 24+ it is replaced with a file Uri of a re-saved copy
     * once the photo returns.
     */
    private Uri mImageUrl;
    private Bitmap mBitmap;
    /**
     * Absolute paths of saved, scaled photo files; backs the adapter and is copied into the
     * submitted JSON.
     */
    public List<String> mUrlList = new ArrayList<>();
    private RiskInvestigationDataDao mInvestigationDataDao;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_investigation;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        // Back, "sync" (right text one) and "submit" (right text two) all route to onClick, which
        // tells them apart by view id.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("隐患排查")
                .setRightTextOne("同步")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mPhotographTv = (TextView) v.findViewById(R.id.photograph_tv);
        mSelectAlbumTv = (TextView) v.findViewById(R.id.select_album_tv);
        mProjectNameEv = (EditView) v.findViewById(R.id.project_name_ev);
        mCarySectionEv = (EditView) v.findViewById(R.id.cary_section_ev);
        mInspectTypeOneEv = (EditView) v.findViewById(R.id.inspect_type_one_ev);
        mInspectTypeTwoEv = (EditView) v.findViewById(R.id.inspect_type_two_ev);
        mQuestionDesEv = (EditView) v.findViewById(R.id.question_des_ev);
        mPicShowRcv = (RecyclerView) v.findViewById(R.id.pic_show_rcv);
    }

    private void initListener() {
        mProjectNameEv.setOnClickListener(this);
        mCarySectionEv.setOnClickListener(this);
        mInspectTypeOneEv.setOnClickListener(this);
        mInspectTypeTwoEv.setOnClickListener(this);
        mPhotographTv.setOnClickListener(this);
        mSelectAlbumTv.setOnClickListener(this);
    }

    private void initData() {
        mRiskManagerModel = new RiskManagerModel(mActivity);
        //图片展示列表..
        mPicShowRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mPicShowRcv.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRiskInvestigationAdapter = new RiskInvestigationAdapter(mActivity, mUrlList, R.layout.item_risk_investigation);
        mPicShowRcv.setAdapter(mRiskInvestigationAdapter);
        mRiskInvestigationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a photo row removes both the file on disk and its path at the same
                // index, so the list and the stored files stay in step.
                File file = new File(mUrlList.get(position));
                file.delete();
                mUrlList.remove(position);
                mRiskInvestigationAdapter.notifyDataSetChanged();
            }
        });
        //读取缓存的基础数据..
        String projectDetailJson = SharedPreferencesUtil.getString(mContext, "investigation_project_detail");
        String sceneStatusJson = SharedPreferencesUtil.getString(mContext, "investigation_scene_status");
        // When a cached value comes back null, the matching bean stays null and the pickers that
        // depend on it show nothing or a toast.
        if (projectDetailJson != null) {
            mProjectListBean = com.alibaba.fastjson.JSON.parseObject(projectDetailJson, ProjectListBean.class);
        }

        if (sceneStatusJson != null) {
            mSceneStatusListBean = com.alibaba.fastjson.JSON.parseObject(sceneStatusJson, SceneStatusListBean.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.photograph_tv://拍照..
                // From API 23 camera and storage permissions are checked at runtime; if either is
                // missing they are requested and the camera opens from onGranted. Below API 23 the
                // camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean hasCameraPermission = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
                    boolean hasWriteExternalPermission = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasCameraPermission && hasWriteExternalPermission) {
                        try {
                            createPicture();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        grantCameraPermissons();
                    }
                }else {
                    createPicture();
                }
                break;
            case R.id.select_album_tv://从相册选择..
                getPhotoByLocal();
                break;
            case R.id.project_name_ev://项目名称..
                // The project dialog is only rebuilt when it does not exist yet or a sync has
                // replaced the project list.
                if (mProjectDetailDialog == null) {
                    getProjectName();
                }else if (mProjectDetailDialog != null && mIsUpdate) {
                    mIsUpdate = false;
                    getProjectName();
                }else {
                    mProjectDetailDialog.show();
                }
                break;
            case R.id.cary_section_ev://受检标段..
                // Sections come from the picked project, so a project must be chosen first.
                if (mProjectId == null){
                    ToastUtil.showToast("请先选择项目名称");
                    return;
                }
                // Rebuilt when new or after a project change, because the dialog was created over
                // the previous project's section list.
                if (mInvestigationDetailInfoDialog == null) {
                    getCarySection();
                }else if (mInvestigationDetailInfoDialog != null && mCarySectionChange){
                    mCarySectionChange = false;
                    getCarySection();
                }else {
                    mInvestigationDetailInfoDialog.show();
                }
                break;
            case R.id.inspect_type_one_ev://检查类别一类..
                // The two first-level options are fixed, so this dialog is built once and reused.
                if (mInspectTypeOneDialog == null) {
                    getInspectTypeOne();
                }else {
                    mInspectTypeOneDialog.show();
                }
                break;
            case R.id.inspect_type_two_ev://检查类别二类..
                // Category-two entries for "1" are derived from the chosen section, so a section
                // is required first.
                if (mDetailsId == null){
                    ToastUtil.showToast("请先选择受检标段");
                    return;
                }
                // The list offered depends on the first-level choice; with mInspectType still
                // null, a tap here does nothing.
                if ("1".equals(mInspectType)) {
                    if (mInspectTypeTwoDialog1 == null){
                        getInspectTypeTwo1();
                    }else if (mInspectTypeTwoDialog1 != null && mInspectTypeChange) {
                        mInspectTypeChange = false;
                        getInspectTypeTwo1();
                    }else {
                        mInspectTypeTwoDialog1.show();
                    }
                }else if ("2".equals(mInspectType)) {
                    // The scene-status dialog is built once and reused; it is not rebuilt per
                    // section because its list does not depend on the section.
                    if (mInspectTypeTwoDialog2 == null){
                        getInspectTypeTwo2();
                    }else {
                        mInspectTypeTwoDialog2.show();
                    }
                }
                break;
            case R.id.titlebar_right_tv_one://同步..
                // The progress dialog is created once and dismissed by either sync failure
                // callback or by the scene-status success callback.
                if (mUpdateDialog == null){
                    mUpdateDialog = new LoadingProgressDialog(mContext);
                }
                mUpdateDialog.show();
                getProjectList();
                break;
            case R.id.titlebar_right_tv_two://提交..
                // Submit requires project, section, first-level category, and at least one of
                // behavior type or scene-status id.
                if (mProjectId == null){
                    ToastUtil.showToast("项目名称不能为空");
                    return;
                }
                if (mDetailsId == null){
                    ToastUtil.showToast("受检标段不能为空");
                    return;
                }
                if (mInspectType == null){
                    ToastUtil.showToast("检查类别(一类)不能为空");
                    return;
                }
                if (mBehaviorType == null && mProjectStatusId == null){
                    ToastUtil.showToast("检查类别(二类)不能为空");
                    return;
                }
                mDescr = mQuestionDesEv.getEditTextContent();
                RiskInvestigationDataInfoParams params = new RiskInvestigationDataInfoParams();
                params.projectId = mProjectId;
                params.detailsId = mDetailsId;
                params.type = mInspectType;
                params.behaviorType = mBehaviorType;
                params.behaviorName = mBehaviorName;
                params.projectStatusId = mProjectStatusId;
                params.descr = mDescr;
                params.imageUrlList = mUrlList;
                // The photo paths go into the JSON as they are, so the saved record refers to the
                // files on disk.
                String json = JSON.toJSONString(params);
                //存储数据
                DBRiskInvestigationDataBean investigationDataBean = new DBRiskInvestigationDataBean();
                investigationDataBean.userId = Constant.USER_ID;
                investigationDataBean.riskInvestigationData = json;
                if (mInvestigationDataDao == null) {
                    mInvestigationDataDao = new RiskInvestigationDataDao(mContext);
                }
                // Adds the JSON as a new local record for Constant.USER_ID.
                mInvestigationDataDao.add(investigationDataBean);
                ToastUtil.showToast("离线数据保存成功");
                // Description and photo list are cleared without deleting the files, since the
                // stored record refers to them; the picker choices stay set for the next entry.
                mQuestionDesEv.setContentEt("");
                if (mUrlList.size() > 0){
                    mUrlList.clear();
                    mRiskInvestigationAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    private void grantCameraPermissons() {
        // Requests camera and external-storage write together; the camera opens only from
        // onGranted, and a denial just shows a toast.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        createPicture();
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showToast("权限被拒绝");
                    }
                });
    }

    private void getInspectTypeTwo1() {
        // Built over mInspectTypeTwoList, which must already hold the chosen section's entries
        // from changeInvestigationDetailInfo.
        mInspectTypeTwoDialog1 = new CustomDialog<InvestigationInspectTypeBean>(mContext, mInspectTypeTwoList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, InvestigationInspectTypeBean inspectTypeBean) {
                holder.setText(R.id.custom_dialog_tv, inspectTypeBean.name);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mInspectTypeTwoEv.setContentTv(inspectTypeBean.name);
                        mInspectTypeTwoDialog1.dismiss();
                        // Changes are detected by name, so picking an entry whose name equals the
                        // current one keeps the description and photos even if its type differs.
                        if (mBehaviorName != null &&  !mBehaviorName.equals(inspectTypeBean.name)){
                            //切换选择时清空描述和图片..
                            judgeUrl();
                        }
                        // Example: picking a construction-office entry stores type "3" and that
                        // office's name.
                        mBehaviorType = inspectTypeBean.type;
                        mBehaviorName = inspectTypeBean.name;
                    }
                });
            }
        };
        mInspectTypeTwoDialog1.show();
    }

    /**
     * Clears the description, deletes every photo file in mUrlList, then empties the list and
     * refreshes the adapter; called whenever a picker changes to a different value.
     */
    private void judgeUrl() {
        mQuestionDesEv.setContentEt("");
        if (mUrlList.size() > 0){
            for (int i = 0; i < mUrlList.size(); i++) {
                File file = new File(mUrlList.get(i));
                file.delete();
            }
            mUrlList.clear();
            mRiskInvestigationAdapter.notifyDataSetChanged();
        }
    }

    private void getInspectTypeTwo2() {
        // With no cached scene-status list or an empty one, no dialog is created, so the next tap
        // tries again.
        if (mSceneStatusListBean != null) {
            List<SceneStatusInfoBean> list = mSceneStatusListBean.list;
            if (list != null && list.size() > 0) {
                mInspectTypeTwoDialog2 = new CustomDialog<SceneStatusInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, SceneStatusInfoBean sceneStatusInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, sceneStatusInfoBean.name);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                mInspectTypeTwoEv.setContentTv(sceneStatusInfoBean.name);
                                mInspectTypeTwoDialog2.dismiss();
                                // Compared by id; the first pick (mProjectStatusId null) keeps the
                                // current description and photos.
                                if (mProjectStatusId != null &&  !mProjectStatusId.equals(sceneStatusInfoBean.id)){
                                    //切换选择时清空描述和图片..
                                    judgeUrl();
                                }
                                mProjectStatusId = sceneStatusInfoBean.id;
                            }
                        });
                    }
                };
                mInspectTypeTwoDialog2.show();
            }
        }
    }

    private void getInspectTypeOne() {
        // Position in this list maps to the stored category: first option becomes "1", second
        // becomes "2".
        mInspectTypeOneList = Arrays.asList("安全行为", "现场状态");
        mInspectTypeOneDialog = new CustomDialog<String>(mContext, mInspectTypeOneList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, String s) {
                holder.setText(R.id.custom_dialog_tv, s);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mInspectTypeOneEv.setContentTv(s);
                        mInspectTypeOneDialog.dismiss();
                        if ("安全行为".equals(s)){
                            // Switching from "2" to "1" clears the description and photos, the
                            // category-two text and the scene-status id; a first pick with
                            // mInspectType null clears nothing.
                            if (mInspectType != null && !mInspectType.equals("1")){
                                //切换选择时清空描述和图片..
                                judgeUrl();
                                mInspectTypeTwoEv.setContentTv("");
                                mProjectStatusId = null;
                            }
                            mInspectType = "1";
                        }else if ("现场状态".equals(s)){
                            // Switching from "1" to "2" likewise clears the behavior type and name
                            // picked from the section's offices.
                            if (mInspectType != null && !mInspectType.equals("2")){
                                judgeUrl();
                                mInspectTypeTwoEv.setContentTv("");
                                mBehaviorName = null;
                                mBehaviorType = null;
                            }
                            mInspectType = "2";
                        }
                    }
                });
            }
        };
        mInspectTypeOneDialog.show();
    }

    private void getCarySection() {
        // A project without sections produces no dialog, and the field stays empty.
        if (mListDetails != null && mListDetails.size() > 0){
            mInvestigationDetailInfoDialog = new CustomDialog<InvestigationDetailInfo>(mContext, mListDetails) {
                @Override
                protected void setData(RecycleCommonViewHolder holder, InvestigationDetailInfo investigationDetailInfo) {
                    holder.setText(R.id.custom_dialog_tv, investigationDetailInfo.name);
                    holder.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            mCarySectionEv.setContentTv(investigationDetailInfo.name);
                            mInvestigationDetailInfoDialog.dismiss();
                            // A different section invalidates the office-derived entries: photos
                            // and description are cleared, the category-two dialog is marked for
                            // rebuild, and under "1" the picked behavior is dropped before the
                            // list is rebuilt.
                            if (mDetailsId != null && !mDetailsId.equals(investigationDetailInfo.id)){
                                //切换标段时清空描述和图片..
                                judgeUrl();
                                mInspectTypeChange = true;
                                if ("1".equals(mInspectType)){
                                    mInspectTypeTwoEv.setContentTv("");
                                    mBehaviorType = null;
                                    mBehaviorName = null;
                                }
                                changeInvestigationDetailInfo(investigationDetailInfo);
                            }else if (mDetailsId == null){
                                mInspectTypeChange = true;
                                changeInvestigationDetailInfo(investigationDetailInfo);
                            }
                            mDetailsId = investigationDetailInfo.id;
                        }
                    });
                }
            };
            mInvestigationDetailInfoDialog.show();
        }

    }

    private void changeInvestigationDetailInfo(InvestigationDetailInfo investigationDetailInfo) {
        // Rebuilds the category-two list for "1": a fixed "项目部" entry of type "1", then one type
        // "3" entry per comma-separated construction office, then one type "2" entry per
        // supervision office. Example: constructionOffice "A,B" and supervisionOffice "C" give
        // four entries: 项目部/1, A/3, B/3, C/2.
        if (mInspectTypeTwoList.size() > 0){
            mInspectTypeTwoList.clear();
        }
        InvestigationInspectTypeBean info1 = new InvestigationInspectTypeBean();
        info1.name = "项目部";
        info1.type = "1";
        mInspectTypeTwoList.add(info1);
        String constructionOffice = investigationDetailInfo.constructionOffice;
        String[] bean = constructionOffice.split(",");
        if (bean != null && bean.length > 0) {
            for (int i = 0; i < bean.length; i++) {
                InvestigationInspectTypeBean investigationInspectTypeBean = new InvestigationInspectTypeBean();
                investigationInspectTypeBean.name = bean[i];
                investigationInspectTypeBean.type = "3";
                mInspectTypeTwoList.add(investigationInspectTypeBean);
            }
        }
        String supervisionOffice = investigationDetailInfo.supervisionOffice;
        String[] supervisionBean = supervisionOffice.split(",");
        if (supervisionBean != null && supervisionBean.length > 0) {
            for (int i = 0; i < supervisionBean.length; i++) {
                InvestigationInspectTypeBean investigationInspectTypeBean = new InvestigationInspectTypeBean();
                investigationInspectTypeBean.name = supervisionBean[i];
                investigationInspectTypeBean.type = "2";
                mInspectTypeTwoList.add(investigationInspectTypeBean);
            }
        }
    }

    private void getProjectName() {
        // Without a synced or cached project list the user is asked to sync first; an empty list
        // shows nothing.
        if (mProjectListBean != null) {
            List<ProjectInfoBean> list = mProjectListBean.list;
            if (list != null && list.size() > 0) {
                mProjectDetailDialog = new CustomDialog<ProjectInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, ProjectInfoBean projectInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, projectInfoBean.name);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                mProjectNameEv.setContentTv(projectInfoBean.name);
                                // Sections are taken from every pick, including picking the
                                // current project again.
                                mListDetails = projectInfoBean.listDetails;
                                mProjectDetailDialog.dismiss();
                                // A different project clears photos and description, marks the
                                // section dialog for rebuild, and clears the section; under "1"
                                // the behavior from the old section's offices is dropped too. The
                                // scene-status choice is kept.
                                if (mProjectId != null && !mProjectId.equals(projectInfoBean.id)){
                                    //切换项目时调..
                                    judgeUrl();

                                    mCarySectionChange = true;
                                    //重置所需相关信息..
                                    mCarySectionEv.setContentTv("");
                                    mDetailsId = null;
                                    if ("1".equals(mInspectType)){
                                        mInspectTypeTwoEv.setContentTv("");
                                        mBehaviorType = null;
                                        mBehaviorName = null;
                                    }
                                }
                                mProjectId = projectInfoBean.id;
                            }
                        });
                    }
                };
                mProjectDetailDialog.show();
            }
        }else {
            ToastUtil.showToast("请先同步数据后在操作");
        }
    }


    /**
     * 打开本地图库
     */
    public void getPhotoByLocal(){
        // Opens a picker for any openable image; the result arrives in onActivityResult under
        // TAKE_LOCAL_PICTURE.
        Intent picture = new Intent(Intent.ACTION_GET_CONTENT);
        picture.addCategory(Intent.CATEGORY_OPENABLE);
        picture.setType("image/*");
        startActivityForResult(picture, com.norsavex.norsavex_library.constant.Constant.OPE_PICTURE_CODE.TAKE_LOCAL_PICTURE);
    }

    /**
     * 打开相机进行拍照
     */
    public void createPicture(){
        // getRootDir must run first so mImageUrl points at the output file the camera writes to.
        getRootDir();
        Intent openCameraIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // On API 24+ the output is a content Uri, so the camera app is granted read access to
            // it.
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUrl);
        startActivityForResult(openCameraIntent, com.norsavex.norsavex_library.constant.Constant.OPE_PICTURE_CODE.TAKE_PHOTO);
    }

    /**
     * 获取图片路径
     */
    public void getRootDir() {
        // The same file name, image.jpg, is reused for every capture, so each shot overwrites the
        // previous one; handleBitmap makes the lasting copy under a unique name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            File file = new File(FileUtil.getFileStorage(), "image.jpg");
            // Uses FileProvider with the authority "com.nornerio.jobsafety" to turn the file into
            // a content Uri.
            mImageUrl = FileProvider.getUriForFile(mContext, "com.nornerio.jobsafety", file);
        }else {
            String out_put_image = FileUtil.getAbsRootDir(mContext) + File.separator + "image";
            File output = new File(out_put_image);
            if (!output.exists()) {
                output.mkdir();
            }
            mImageUrl = Uri.parse("file://" + FileUtil.getAbsRootDir(mContext) + File.separator + "image" + File.separator + "image.jpg");
        }
    }

    /**
     * 接收返回的图片信息，并进行处理
     * @param requestCode CODE
     * @param resultCode CODE
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A cancelled or failed pick or capture is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == com.norsavex.norsavex_library.constant.Constant.OPE_PICTURE_CODE.TAKE_LOCAL_PICTURE){
            if (data == null) {
                return;
            }
            Uri selectedImage = data.getData();
            // The gallery returns a content Uri, which CropPhotoHelper turns into a file path
            // before processing.
            String filePath = CropPhotoHelper.getPath(mContext, selectedImage);
            LogUtil.e("path:"+ filePath);
            handleBitmap(filePath, false);
        }else if (requestCode == com.norsavex.norsavex_library.constant.Constant.OPE_PICTURE_CODE.TAKE_PHOTO){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On API 24+ the capture is read back through the content resolver and re-saved as
                // a file, and mImageUrl becomes that file's Uri so a file path can be resolved
                // below; if reading fails, mImageUrl stays the content Uri.
                try (InputStream inputStream = mActivity.getContentResolver().openInputStream(mImageUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    String savePath = FileUtil.getIconDir() + "image.jpg";
                    File savedFile = BitmapUtil.SaveBitMap(mContext, savePath, bitmap);
                    mImageUrl = Uri.fromFile(savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = CropPhotoHelper.getPath(mContext, mImageUrl);
            LogUtil.e("url:"+ filePath);
            handleBitmap(filePath, true);
        }
    }

    /**
     * 对bitmap进行处理
     * @param filePath 路径
     */
    public void handleBitmap(String filePath, boolean isTakePhontoHandle) {
        // An empty or null path means nothing is added.
        if (!TextUtils.isEmpty(filePath)){
            mBitmap = BitmapUtil.decodeFile(filePath, 1000);
            // Photos are kept in a JobSafety folder under external storage, and the folder is
            // created on first use.
            final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JobSafety/示例检查";
            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The current time in milliseconds names each file, so successive photos get distinct
            // names.
            final String imgSavePath = savePath + File.separator + System.currentTimeMillis() + ".png";
            if (mBitmap != null) {
                // The bitmap is scaled to exactly 520×400, saved as the new file, and its path is
                // appended; the bitmap is then recycled since only the file is kept.
                mBitmap = zoomImg(mBitmap, 520 , 400);
                BitmapUtil.SaveBitMap(this, imgSavePath, mBitmap);
                mUrlList.add(imgSavePath);
                mRiskInvestigationAdapter.notifyDataSetChanged();
                try {
                    mBitmap.recycle();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 缩放图片
     */
    private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        // Scales to an exact size, not by aspect ratio, so width and height are stretched
        // independently.
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Example: a 1000×750 image gives scaleWidth 0.52 and scaleHeight about 0.533, producing
        // 520×400.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Bitmap.createBitmap applies this matrix to the whole source, with filtering enabled for
        // smoother output.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 同步项目信息
     */
    public void getProjectList() {
        // Sync runs in two steps: the project list first, then the scene-status list. Each success
        // replaces the in-memory bean and its SharedPreferences cache.
        mRiskManagerModel.getProjrctList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mProjectListBean = (ProjectListBean) object;
                String projectDetailJson = JSON.toJSONString(mProjectListBean);
                SharedPreferencesUtil.putString(mContext, "investigation_project_detail", projectDetailJson);
                //状态展示..
                getSceneStatusList();
                mIsUpdate = true;
            }

            @Override
            public void resFailure(String err) {
                // If the project request fails, the scene-status list is not requested and the
                // dialog is dismissed here.
                ToastUtil.showToast(err);
                mUpdateDialog.dismiss();
            }
        });
    }

    /**
     * 现场状态列表
     */
    public void getSceneStatusList() {
        mRiskManagerModel.getSceneStatusList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Ends a successful sync: the scene-status cache is written, the dialog is
                // dismissed and a success toast is shown.
                mSceneStatusListBean = (SceneStatusListBean) object;
                String sceneStatusJson = JSON.toJSONString(mSceneStatusListBean);
                SharedPreferencesUtil.putString(mContext, "investigation_scene_status", sceneStatusJson);
                mUpdateDialog.dismiss();
                ToastUtil.showToast("数据同步成功", 0, 0);
            }

            @Override
            public void resFailure(String err) {
                ToastUtil.showToast(err);
                mUpdateDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending in the model when the screen is destroyed.
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
    }
}
