/*
 * Lets the user attach files to one record taken from the launching intent (an accident, special
 * task, risk or rectification record), shows them in a swipeable list, and saves or submits that
 * record with its file list to the server. initData picks the record, fills the file lists and
 * adjusts the visible buttons. onClick then sends the title-bar save and submit clicks and the
 * body buttons to a model call chosen by record kind and flow status code. Uploads and downloads
 * report progress through sendMsg into mHandler, which drives the shared DownloadDialog on the
 * main thread. Three lists share state: mFileInfoBeanList backs the adapter, mFileList holds the
 * matching FilesBean entries at the same indexes, and mDelFileList collects entries flagged as
 * deleted, which are appended to mFileList before each send. Successful sends set RESULT_OK and
 * finish, and in some cases first broadcast a refresh action.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.UploadAttachmentAdapter;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.RectifyStepsInfoBean;
import com.nornerio.jobsafety.bean.RiskDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialDetailInfoBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.InspectionExplainDialog;
import com.nornerio.jobsafety.dialog.PhotoPickDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.ui.activitys.console.AccidentResearchInfoActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.util.PathUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.RenameDialog;
import com.norsavex.norsavex_library.helper.CropPhotoHelper;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.PhotoCallBack;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.intf.UploadListener;
import com.norsavex.norsavex_library.runtimepermission.PermissionsManager;
import com.norsavex.norsavex_library.runtimepermission.PermissionsResultAction;
import com.norsavex.norsavex_library.util.BitmapUtil;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity implements the click, editor-action and swipe-menu-item callbacks itself, so one
 * instance handles the title bar, the body buttons and the list's swipe menu.
 */
public class UploadAttachmentActivity extends RHBaseActivity implements View.OnClickListener,TextView.OnEditorActionListener,OnSwipeMenuItemClickListener {
    private TextView mUploadTv;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Rows shown by the adapter. Index i must describe the same file as index i of mFileList,
     * because onItemClick removes the same position from both lists.
     */
    private List<UploadFileInfoBean> mFileInfoBeanList;
    private UploadAttachmentAdapter mAdapter;
    /**
     * Incremented before each CropPhotoHelper.createPicture call, so each camera launch gets a new
     * value: 1 for the first, 2 for the second.
     */
    private int mCount;
    /**
     * Request code for the system file chooser started in chooseFile and matched in
     * onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 0;
    private PhotoPickDialog mPhotoPickDialog;
    /**
     * Set when the chosen file is a jpg or png that goes through the copy-and-rename path. The
     * upload success callback clears it and deletes the temporary copy and the renamed file.
     */
    private boolean mIsPicture;
    /**
     * Fixed copy target for a picked picture, so each new pick overwrites the same image.jpg.
     */
    private String mCopyUrl;
    /**
     * Path where the rename dialog writes the bitmap that is then uploaded.
     */
    private String mDesUrl;
    private RenameDialog mRenameDialog;
    private CommonModel mCommonModel;
    private AccidentEventDetailInfoBean mAccidentInfoBean;
    private SpecialDetailInfoBean mSpecialTaskInfoBean;
    /**
     * Sent with every upload. initData sets it to "10", "20" or "30" by record kind, and it stays
     * null when no bundle matched.
     */
    private String mSubDir;
    /**
     * Save/submit flag sent to the server: "0" from the save button, "1" from submit and from the
     * correction-steps button. The accident, special-audit and rectify callbacks also read it to
     * choose toasts.
     */
    private String mIsBtnSub;
    /**
     * True for the save button and false for submit. The special and risk callbacks choose toasts
     * and broadcasts from this flag rather than from mIsBtnSub.
     */
    private boolean mIsSave;
    private boolean mIsAddSpecialManager;
    private boolean mIsAddRiskManager;
    private RiskDetailInfoBean mRiskTaskInfoBean;
    /**
     * Read from whichever matching bundle initData parses last. On success it decides between the
     * temporary and console refresh broadcasts.
     */
    private boolean mIsTemporary;
    /**
     * Flow status code of the loaded record. It picks endpoints, button labels and validation, and
     * is null for rectify records or when the record carries none.
     */
    private String mFlowStatusCode;
    private TextView mUplaodPerviousTv;
    /**
     * Files sent with every save or submit. Visible entries come first, in display order, followed
     * by any entries moved here from mDelFileList just before a send.
     */
    private List<FilesBean> mFileList = new ArrayList<>();
    /**
     * Entries with delFlag "1", either loaded that way or deleted through the swipe menu. They are
     * kept so the server receives them with the flag set.
     */
    private List<FilesBean> mDelFileList = new ArrayList<>();
    /**
     * Passed to each upload and then incremented, so successive uploads get 0, 1, 2 and so on.
     */
    private int mSqe;
    /**
     * Endpoint chosen just before a save, submit or correction-steps call. Some paths leave it
     * unchanged, so it can carry over from an earlier click.
     */
    private String mUrl;
    private boolean mIsAudit;
    private TextView mAppointLeaderTv;
    private boolean mIsAddAccidentEvent;
    private String mIsOutsideResearch;
    private String mOtherInfo;
    private AccidentModel mAccidentModel;
    private String mGroupLeaderUserId;
    private String mGroupLeaderUserName;
    private LessNotifyBean mLessNotifyBean;
    private TextView mMakeChangeStepsTv;
    private SpecialManagerModel mSpecialManagerModel;
    private TextView mUploadTv2;
    private FrameLayout mBtnFl;
    private TextView mNextTv;
    private boolean mIsRectify;
    private RectifyStepsInfoBean mRectifyInfoBean;
    /**
     * Rectify pass flag from the rectify bean. Submit refuses to send while it is null.
     */
    private String mIsSuccess;
    private Date mCorrAuditDate;
    private String mCorrAuditRemarks;
    private String mTaskprocess;
    private OkHttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy so mHandler ignores any message that arrives afterwards.
     */
    private boolean mDestroyed;
    /**
     * Decoded picked picture. The rename dialog's listener reads it later, which is why it is a
     * field rather than a local.
     */
    private Bitmap mBitmap;
    /**
     * Name of the latest download. The open-file listener reads it when the user taps open.
     */
    private String mFileName;
    private InspectionExplainDialog mRejectDialog;
    private LoadingProgressDialog mLoadingProgressDialog;
    private TitleBarHelper mTitleBarHelper;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_upload_attachment ;
    }

    @Override
    protected void initTitle() {
        // Right text one acts as the save button and right text two as submit. initData may
        // relabel or clear them later, but onClick still dispatches by view id, not by label.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setMiddleTitleText("上传附件")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mUploadTv = (TextView) view.findViewById(R.id.upload_tv) ;
        mRecyclerView  = (SwipeMenuRecyclerView) view.findViewById(R.id.upload_rcv);
        mUplaodPerviousTv = (TextView) view.findViewById(R.id.upload_pervious_tv);
        mAppointLeaderTv = (TextView) view.findViewById(R.id.upload_appoint_leader_tv);
        mMakeChangeStepsTv = (TextView) view.findViewById(R.id.upload_make_change_steps_tv);
        mUploadTv2 = (TextView) view.findViewById(R.id.upload2_tv);
        mNextTv = (TextView) view.findViewById(R.id.upload_next_tv);
        mBtnFl = (FrameLayout) view.findViewById(R.id.upload_btn_fl);
    }

    @Override
    protected void init() {
        // initListener wires only the body buttons. initData then reads the intent, fills the
        // lists and builds the adapter and swipe menu.
        initListener();
        initData();
    }

    /**
     * The title-bar views get their listeners in initTitle. Only the body buttons are wired here.
     */
    private void initListener() {
        mUploadTv.setOnClickListener(this);
        mUplaodPerviousTv.setOnClickListener(this);
        mAppointLeaderTv.setOnClickListener(this);
        mMakeChangeStepsTv.setOnClickListener(this);
        mUploadTv2.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mFileInfoBeanList = new ArrayList<>() ;
        // Each bundle is read on its own. If several are present, mIsTemporary keeps the value
        // from the last one read, in the order accident, special, risk.
        Intent intent = getIntent();
        Bundle accidentBundle = intent.getBundleExtra("accident_info_bundle");
        if(accidentBundle != null){
            mAccidentInfoBean = (AccidentEventDetailInfoBean) accidentBundle.getSerializable("accident_info_bean");
            mIsTemporary = accidentBundle.getBoolean("accident_is_temporary",false);
        }
        Bundle specialBundle = intent.getBundleExtra("special_info_bundle");
        if(specialBundle != null){
            mSpecialTaskInfoBean = (SpecialDetailInfoBean) specialBundle.getSerializable("special_task_info");
            mIsTemporary = specialBundle.getBoolean("special_is_temporary",false);
            mIsAudit = specialBundle.getBoolean("is_audit", false);
        }
        Bundle riskBundle = intent.getBundleExtra("risk_info_bundle");
        if(riskBundle != null){
            mRiskTaskInfoBean = (RiskDetailInfoBean) riskBundle.getSerializable("risk_task_info");
            mIsTemporary = riskBundle.getBoolean("risk_is_temporary",false);
        }
        Bundle rectifyBundle = intent.getBundleExtra("rectify_info_bundle");
        if(rectifyBundle != null){
            mRectifyInfoBean = (RectifyStepsInfoBean) rectifyBundle.getSerializable("rectify_info_bean");
        }
        // Only the first non-null record, in the order accident, special, risk, rectify, drives
        // the screen. Any others that were read are ignored.
        if(mAccidentInfoBean != null){
            mIsAddAccidentEvent = true;
            mSubDir = "10";
            mFlowStatusCode = mAccidentInfoBean.flowStatusCode;
            List<FilesBean> files = mAccidentInfoBean.listFiles;
            if(files != null && files.size() > 0){
                parseFileList(files);
            }
            // An accident flagged isAppointLeader shows the appoint-leader button. Otherwise,
            // status 50 swaps the upload button for the next-step button and clears the submit
            // label.
            if(mAccidentInfoBean.isAppointLeader){
                mBtnFl.setVisibility(View.VISIBLE);
                mAppointLeaderTv.setVisibility(View.VISIBLE);
            }else {
                if(mAccidentInfoBean.status == 50){
                    mNextTv.setVisibility(View.VISIBLE);
                    mUploadTv.setVisibility(View.GONE);
                    mTitleBarHelper.setRightTextTwo(null);
                }
            }
        }else if(mSpecialTaskInfoBean != null){
            mIsAddSpecialManager = true;
            mSubDir = "20";
            mFlowStatusCode = mSpecialTaskInfoBean.flowStatusCode;
            List<FilesBean> files = mSpecialTaskInfoBean.listFiles;
            if(files != null && files.size() > 0){
                parseFileList(files);
            }
            // For special tasks at flow status "20" or "30", the button bar is shown, auditors
            // also get the correction-steps button, and the title buttons are relabelled as reject
            // and report.
            if("20".equals(mFlowStatusCode) || "30".equals(mFlowStatusCode)){
                mBtnFl.setVisibility(View.VISIBLE);
                if(mIsAudit){
                    mMakeChangeStepsTv.setVisibility(View.VISIBLE);
                    mMakeChangeStepsTv.setText("审批并发送整改措施");
                }
                mTitleBarHelper.setRightTextOne("驳回");
                mTitleBarHelper.setRightTextTwo("上报");
            }else if("60".equals(mFlowStatusCode) || "70".equals(mFlowStatusCode)){
                mTitleBarHelper.setRightTextOne("");
            }else if("100".equals(mFlowStatusCode)){
                mTitleBarHelper.setRightTextOne("驳回");
                mTitleBarHelper.setRightTextTwo("通过");
            }
        }else if(mRiskTaskInfoBean != null){
            mSubDir = "30";
            mIsAddRiskManager = true;
            mFlowStatusCode = mRiskTaskInfoBean.flowStatusCode;
            List<FilesBean> files = mRiskTaskInfoBean.listFiles;
            if(files != null && files.size() > 0){
                parseFileList(files);
            }
        }else if(mRectifyInfoBean != null){
            // Rectify records share upload subdirectory "30" with risk records. Their pass flag,
            // audit date and remarks are copied so submit can check them.
            mSubDir = "30";
            mIsRectify = true;
            mCorrAuditDate = mRectifyInfoBean.corrAuditDate;
            mCorrAuditRemarks = mRectifyInfoBean.corrAuditRemarks;
            mIsSuccess = mRectifyInfoBean.isSuccess;
            List<FilesBean> files = mRectifyInfoBean.listFiles;
            mTaskprocess = mRectifyInfoBean.taskProcessId;
            if(files != null && files.size() > 0){
                parseFileList(files);
            }
        }
        // The adapter is given mFileInfoBeanList itself, so every later change to that list must
        // be followed by a notify call on mAdapter.
        mAdapter = new UploadAttachmentAdapter(mActivity,mFileInfoBeanList,R.layout.item_uoload_attachment);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,1));
        mRecyclerView.setAdapter(mAdapter);
        // The swipe menu is added only for user types other than "4" and "5". Without it the list
        // offers no download or delete.
        String user_type = SharedPreferencesUtil.getString(mContext,"user_type");
        if(!user_type.equals("4") && !user_type.equals("5")){
            mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                    // Item order matters: the first item arrives in onItemClick as position 0
                    // (download) and the second as position 1 (delete).
                    rightMenu.addMenuItem(new SwipeMenuItem(mContext)
                            .setBackgroundDrawable(R.color.color_199ed8)
                            .setText("下载")
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                    rightMenu.addMenuItem(new SwipeMenuItem(mContext)
                            .setText("删除")
                            .setBackgroundDrawable(R.color.color_15aa5a)
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
                }
            });
            mRecyclerView.setSwipeMenuItemClickListener(this);
        }
    }

    /**
     * Splits entries by delFlag. Entries with "1" go only to mDelFileList. Any other value,
     * including null, adds the entry to both mFileList and the display list at the same index,
     * which keeps the two aligned.
     */
    private void parseFileList(List<FilesBean> fileList) {
        if(fileList != null && fileList.size() > 0){
            for (int i = 0;i<fileList.size();i++){
                FilesBean file = fileList.get(i);
                if("1".equals(file.delFlag)){
                    mDelFileList.add(file);
                }else {
                    mFileList.add(file);
                    UploadFileInfoBean uploadFileInfoBean  = new UploadFileInfoBean();
                    uploadFileInfoBean.id = file.id;
                    uploadFileInfoBean.addDate = file.addDate;
                    uploadFileInfoBean.fileSize = file.fileSize;
                    // The display URL joins fileUrl and realName; for example "/files/" plus
                    // "a1.pdf" gives "/files/a1.pdf".
                    uploadFileInfoBean.fileUrl = file.fileUrl + file.realName;
                    uploadFileInfoBean.fileName = file.fileName;
                    mFileInfoBeanList.add(uploadFileInfoBean);
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Shared by the cases that open another screen with a bundle.
        Bundle bundle = null;
        switch (v.getId()){
            // Both upload buttons open the same file-or-camera picker.
            case R.id.upload_tv:
            case R.id.upload2_tv:
                photography();
                break;
            case R.id.upload_pervious_tv://上一步
                // The deleted entries are moved to the end of mFileList. removeAll runs first, so
                // pressing a button again does not add them twice; addAll then appends them after
                // the visible entries, whose indexes stay aligned with mFileInfoBeanList. Every
                // send path below repeats this step.
                if(mDelFileList.size() > 0) {
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                Intent intent = new Intent();
                // Accident records are handed back as the whole updated bean. Other kinds get only
                // the file list, wrapped in an UploadCommonBean.
                if(mIsAddAccidentEvent){
                    mAccidentInfoBean.listFiles = mFileList;
                    intent.putExtra("accident_info_bean",mAccidentInfoBean);
                }else {
                    UploadCommonBean bean = new UploadCommonBean();
                    bean.listFiles = mFileList;
                    intent.putExtra("uploadCommonBean",bean);
                }
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.upload_next_tv://下一步
                bundle = new Bundle();
                // The next step opens the research screen in check mode, and its result comes back
                // under ACCIDENT_RESEARCH_CONTENT_REUQEST_CODE.
                bundle.putSerializable("accident_detail_info_bean",mAccidentInfoBean);
                bundle.putBoolean("is_check",true);
                startActivityForResult(AccidentResearchInfoActivity.class,"accident_detail_info_bundle",bundle,RequestCode.ACCIDENT_RESEARCH_CONTENT_REUQEST_CODE);
                break;
            case R.id.upload_appoint_leader_tv:
                if(mDelFileList.size() > 0) {
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                // The file list is stored on the bean before the leader-appointment screen opens,
                // so that screen receives the current attachments.
                mAccidentInfoBean.listFiles = mFileList;
                bundle = new Bundle();
                bundle.putSerializable("accident_detail_info_bean", mAccidentInfoBean);
                startActivityForResult(AccidentResearchInfoActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_APPOINT_LEADER_REUQEST_CODE);
                break;
            case R.id.upload_make_change_steps_tv:
                if(mDelFileList.size() > 0){
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                // Correction steps always submit, with mIsBtnSub "1", through their own endpoint.
                // mIsSave is not touched here, so it keeps its value from an earlier click.
                mUrl = Urls.SPECIAL_MANAGER_CORRECT_STEPS;
                mIsBtnSub = "1";
                saveOrReportSpecialManagerInfo();
                break;
            // Back closes the screen without setting a result.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存
                if(mDelFileList.size() > 0) {
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                mIsSave = true;
                mIsBtnSub = "0";
                // Saving an accident at status 50 first validates the investigation fields. Any
                // other status saves the event directly.
                if(mIsAddAccidentEvent){
                    if(mAccidentInfoBean.status == 50){
                        // verifyChangeStepsInfo returns true when a field is missing, so the
                        // request is sent only when it returns false.
                        if (!verifyChangeStepsInfo()) {
                            saveOrCommintChangeSteps();
                        }
                    }else {
                        saveOrReportAccidentEvent();
                    }
                }else if(mIsAddSpecialManager){
                    // Special tasks save through the new-build endpoint when the status is null or
                    // "10". At "20", "30" or "100" the save button acts as reject and opens the
                    // reject dialog. Other codes do nothing.
                    if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
                        mUrl = Urls.SPECIAL_MANAGER_NEWBUILD;
                        saveOrReportSpecialManagerInfo();
                    }else if("20".equals(mFlowStatusCode) || "30".equals(mFlowStatusCode) || "100".equals(mFlowStatusCode)){
                        showReject();
                    }
                }else if(mIsAddRiskManager){
                    saveOrReportRiskManagerInfo();
                }else if(mIsRectify){
                    // Rectify save skips the pass-flag and date checks that submit enforces.
                    verifyRectifyInfo();
                }
                break;
            case R.id.titlebar_right_tv_two://提交
                if(mDelFileList.size() > 0){
                    mFileList.removeAll(mDelFileList);
                    mFileList.addAll(mDelFileList);
                }
                mIsSave = false;
                mIsBtnSub = "1";
                if(mIsAddAccidentEvent){
                    // Accident submit requires a chosen audit user, and nothing is sent until one
                    // is set.
                    if (StringUtil.isEmpty(mAccidentInfoBean.auditUserId)) {
                        ToastUtil.showToast("请选择上报审核人");
                        return;
                    }
                    saveOrReportAccidentEvent();
                }else if(mIsAddSpecialManager){
                    // Special submit by status: null or "10" uses the new-build endpoint, while
                    // "20" and "30" use the trail endpoint. Each of these needs an audit user.
                    if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
                        if (StringUtil.isEmpty(mSpecialTaskInfoBean.auditUserid)) {
                            ToastUtil.showToast("请选择上报审核人");
                            return;
                        }
                        mUrl = Urls.SPECIAL_MANAGER_NEWBUILD;
                        saveOrReportSpecialManagerInfo();
                    }else if("20".equals(mFlowStatusCode)){
                        mUrl = Urls.SPECIAL_MANAGER_TRAIL;
                        if (StringUtil.isEmpty(mSpecialTaskInfoBean.auditUserid)) {
                            ToastUtil.showToast("请选择上报审核人");
                            return;
                        }
                        saveOrReportSpecialManagerInfo();
                    }else if("30".equals(mFlowStatusCode)){
                        mUrl = Urls.SPECIAL_MANAGER_TRAIL;
                        if (StringUtil.isEmpty(mSpecialTaskInfoBean.auditUserid)) {
                            ToastUtil.showToast("请选择上报审核人");
                            return;
                        }
                        saveOrReportSpecialManagerInfo();
                    }else if("60".equals(mFlowStatusCode)){
                       if(StringUtil.isEmpty(mSpecialTaskInfoBean.correctiveInfo.plancompleteDate)){
                           ToastUtil.showToast("请选择实际完成日期");
                           return;
                       }
                       specialAuditChangeInfo();
                    }else if("70".equals(mFlowStatusCode)){
                        if (StringUtil.isEmpty(mSpecialTaskInfoBean.auditUserid)) {
                            ToastUtil.showToast("请选择指定验证人");
                            return;
                        }
                        specialAuditChangeInfo();
                    }else if("100".equals(mFlowStatusCode)){
                        specialAuditChangeInfo();
                    }
                }else if(mIsAddRiskManager){
                    // Risk submit requires an audit user before sending.
                    if (StringUtil.isEmpty(mRiskTaskInfoBean.auditUserid)) {
                        ToastUtil.showToast("请选择上报审核人");
                        return;
                    }
                    saveOrReportRiskManagerInfo();
                }else if(mIsRectify){
                    // Rectify submit needs both the pass flag and the audit date.
                    if(mIsSuccess== null){
                        ToastUtil.showToast("请选择验证是否通过");
                        return;
                    }
                    if(mCorrAuditDate== null){
                        ToastUtil.showToast("请选择验证日期");
                        return;
                    }
                    verifyRectifyInfo();
                }
                break;
        }
    }

    /**
     * Checks the fields in a fixed order, shows a toast for the first one missing and returns
     * true. It returns false only when all are present. Injury type and injured people are checked
     * only when isInjuries is "1". listWPeople, surveyInfo, listSurveyInfoTime and listAnalysis
     * must be non-null here, since only their emptiness is tested.
     */
    private boolean verifyChangeStepsInfo() {
        if(TextUtils.isEmpty(mAccidentInfoBean.companyname)){
            ToastUtil.showToast("请输入公司名称");
            return true;
        }
        if(TextUtils.isEmpty(mAccidentInfoBean.name)){
            ToastUtil.showToast("请输入事故名称");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.happenAddress)){
            ToastUtil.showToast("请输入事故的位置");
            return true;
        }
        if("1".equals(mAccidentInfoBean.isInjuries)){
            if(StringUtil.isEmpty(mAccidentInfoBean.oshaTypeId)){
                ToastUtil.showToast("请选择OSHA职业伤害/职业病类别");
                return true;
            }
            if(mAccidentInfoBean.listWPeople.size() < 1){
                ToastUtil.showToast("请录入伤员信息");
                return true;
            }
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.investigationPlan)){
            ToastUtil.showToast("请填写调查计划");
            return true;
        }
        if(mAccidentInfoBean.listSurveyInfoTime.size() < 1){
            ToastUtil.showToast("请填写时间事件链");
            return true;
        }
        if(mAccidentInfoBean.listAnalysis.size() < 1){
            ToastUtil.showToast("请填写根源分析");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.analysisDiagram)){
            ToastUtil.showToast("请填写原因分析图");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.responsibility)){
            ToastUtil.showToast("请填写责任处理");
            return true;
        }
        if(StringUtil.isEmpty(mAccidentInfoBean.surveyInfo.surveyDesc)){
            ToastUtil.showToast("请填写调查描述");
            return true;
        }
        return false;
    }

    /**
     * The dialog and its callback are built on first use and reused afterwards. Position 1 picks a
     * file, 2 opens the camera and 3 cancels.
     */
    private void photography() {
        if (mPhotoPickDialog == null) {
            mPhotoPickDialog = new PhotoPickDialog(mContext,R.string.file,R.string.camera,R.string.cancel);
            mPhotoPickDialog.setCallBack(new PhotoCallBack() {
                @Override
                public void photoValue(int position) {
                    switch (position) {
                        case 1://选择文件
                            chooseFile();
                            mPhotoPickDialog.dismiss();
                            break;
                        case 2://开启摄像头
                            // From Android M on, camera and storage access must be granted at
                            // runtime. Below M the picture is started directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                boolean hasC = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
                                boolean hasW = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if (hasC && hasW) {
                                    try {
                                        mCount++;
                                        CropPhotoHelper.createPicture(mActivity, mCount);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The dialog is dismissed at once. When permission is granted
                                    // later, the picture is started from onGranted.
                                    grantCameraPermissons();
                                }
                            } else {
                                mCount++;
                                CropPhotoHelper.createPicture(mActivity, mCount);
                            }
                            mPhotoPickDialog.dismiss();
                            break;
                        case 3:
                            if (mPhotoPickDialog.isShowing()) {
                                mPhotoPickDialog.dismiss();
                            }
                            break;
                    }
                }
            });
        }
        mPhotoPickDialog.show();
    }

    /**
     * onGranted does the same counter step and picture start as the direct path. A denial only
     * shows a toast.
     */
    private void grantCameraPermissons() {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {

            @Override
            public void onGranted() {
                mCount++;
                CropPhotoHelper.createPicture(mActivity, mCount);
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast("权限被拒绝");
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
        // A search action hides the soft keyboard from the focused view and consumes the event.
        // Any other action returns false so default handling runs.
        if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
            );
            return true;
        }
        return false;
    }
    /**
     * 调用文件选择软件来选择文件
     **/
    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.showToast("亲，木有文件管理器啊");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here, and other results go to super. An OK result
        // with a code not listed below is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == FILE_SELECT_CODE) {
                Uri uri = data.getData();
                String path = PathUtil.getPath(mActivity, uri);
                // The type is the text after the last dot: "/storage/a/photo.png" gives "png". The
                // comparison is case-sensitive, so "PHOTO.JPG" is uploaded directly without
                // renaming. A path with no dot yields the whole path.
                String fileType = path.substring(path.lastIndexOf(".") + 1);
                if ("jpg".equals(fileType) || "png".equals(fileType)) {
                    mIsPicture = true;
                    mCopyUrl = FileUtil.getAbsRootDir(mContext) + File.separator + "image" + File.separator + "image.jpg";
                    // The picture is copied first, so the rename step works on a private copy. If
                    // the copy fails, nothing is uploaded.
                    boolean isCopySuccess = FileUtil.copyFile(path, mCopyUrl, false);
                    if (isCopySuccess) {
                        mBitmap = BitmapUtil.decodeFile(mCopyUrl, 800);
                        if (mRenameDialog == null) {
                            mRenameDialog = new RenameDialog(mContext);
                            // The listener is attached only when the dialog is first created. It
                            // saves the bitmap of the image picked last.
                            mRenameDialog.setBtnListener(new RenameDialog.BtnListener() {
                                @Override
                                public void cancleListener() {
                                    // Cancelling the rename still uploads the picture, named by
                                    // the current time in milliseconds.
                                    mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + System.currentTimeMillis() + ".jpg";
                                    BitmapUtil.SaveBitMap(mContext, mDesUrl, mBitmap);
                                    uploadFile(mDesUrl, mSubDir);
                                }

                                @Override
                                public void ensureListener(String value) {
                                    // Confirming uses the typed name. The file is saved under the
                                    // same root directory before upload.
                                    mDesUrl = Constant.OPE_PICTURE_CODE.ROOT_DIR + value + ".jpg";
                                    BitmapUtil.SaveBitMap(mContext, mDesUrl, mBitmap);
                                    uploadFile(mDesUrl, mSubDir);
                                }
                            });
                        }
                        mRenameDialog.show();
                    }
                } else {
                    // Files that are not pictures are uploaded from their original path with no
                    // copy.
                    uploadFile(path, mSubDir);
                }
            } else if (requestCode == Constant.OPE_PICTURE_CODE.TAKE_PHOTO) {
                // A finished camera capture goes on to the crop screen, and the crop result
                // returns with CLIP_CODE.
                CropPhotoHelper.startPhotoZoom(mActivity, null, Constant.CORP_MODE.CUSTOM_CROP);

            } else if (requestCode == Constant.OPE_PICTURE_CODE.CLIP_CODE) {
                // The cropped image path arrives in the "value" extra.
                uploadFile(data.getStringExtra("value"), mSubDir);
            }else if(requestCode == RequestCode.ACCIDENT_APPOINT_LEADER_REUQEST_CODE){
                // With no data, the screen just ends with an OK result.
                if(data == null){
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                mIsOutsideResearch = data.getStringExtra("is_outside_research");
                mGroupLeaderUserId = data.getStringExtra("group_leader_user_id");
                mOtherInfo = data.getStringExtra("other_info");
                mGroupLeaderUserName = data.getStringExtra("group_leader_user_name");
                mLessNotifyBean = (LessNotifyBean) data.getSerializableExtra("less_notify_bean");
                // The leader-appointment answers are copied into the bean, so a later save or
                // submit sends them.
                mAccidentInfoBean.isExternal = mIsOutsideResearch;
                mAccidentInfoBean.externalInfo = mOtherInfo;
                mAccidentInfoBean.groupLeaderUserId = mGroupLeaderUserId;
                mAccidentInfoBean.groupLeaderUserName = mGroupLeaderUserName;
                mAccidentInfoBean.lessNotify = mLessNotifyBean;
            }else if(requestCode == RequestCode.ACCIDENT_RESEARCH_CONTENT_REUQEST_CODE){
                if(data == null){
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // Only the survey info, the time-event chain and the analysis list are taken from
                // the returned bean.
                AccidentEventDetailInfoBean bean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
                if(bean != null){
                    mAccidentInfoBean.surveyInfo = bean.surveyInfo;
                    mAccidentInfoBean.listSurveyInfoTime = bean.listSurveyInfoTime;
                    mAccidentInfoBean.listAnalysis = bean.listAnalysis;
                }
            }else if(requestCode == 18){
                setResult(RESULT_OK,new Intent());
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the shared DownloadDialog as an upload progress view, starts the upload, and then
     * installs the progress listener. All UI updates go through sendMsg, so they run on mHandler's
     * thread.
     */
    public void uploadFile(String url, String subDir) {
        //1.弹出进度条
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        mDownloadDialog.setProgressPromot("上传中...");
        //2.请求上传
        mCommonModel.uploadFile(url,subDir, mSqe++,new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Message 3 sets the dialog to 100 and closes it.
                sendMsg(3,0);
                // Only the picture path made temporary files, so only that path deletes the copy
                // and the renamed file.
                if(mIsPicture){
                    mIsPicture = false;
                    File origFile = new File(mCopyUrl);
                    File desFile = new File(mDesUrl);
                    origFile.delete();
                    desFile.delete();
                }
                UploadFileInfoBean bean = (UploadFileInfoBean) object;
                if(bean != null){
                    mFileInfoBeanList.add(bean);
                    FilesBean filesBean = new FilesBean();
                    filesBean.id = bean.id;
                    filesBean.delFlag = "0";
                    filesBean.addDate = bean.addDate;
                    filesBean.fileUrl = bean.fileUrl;
                    filesBean.fileName = bean.fileName;
                    filesBean.fileSize = bean.fileSize;
                    // The new entry goes at the last visible index, not at the end of mFileList.
                    // After a failed send, mFileList can hold deleted entries at its tail;
                    // inserting before them keeps every visible file at the same index in both
                    // lists. For example, with two visible files and one deleted entry, the third
                    // upload goes to index 2, ahead of the deleted entry.
                    mFileList.add(mFileInfoBeanList.size() - 1, filesBean);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String error) {
                // Message 4 closes the dialog without a toast. The server error is shown instead.
                sendMsg(4,0);
                ToastUtil.showToast(error);
            }
        });

        //3.更新进度条
        mCommonModel.setUploadListener(new UploadListener() {
            @Override
            public void uploadLength(long bytesRead, long contentLength, boolean done) {
                // The multiplication happens in long before dividing, so large files don't
                // overflow: 512 of 2048 bytes gives 512*100/2048 = 25. An unknown length of 0 or
                // less reports 0.
                sendMsg(0, contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0);
            }
        });
    }

    /**
     * The dialog and its listener are created once. On the first show the titles are set after
     * show(), and later calls just show it again.
     */
    public void showReject() {
        if(mRejectDialog ==null){
            mRejectDialog = new InspectionExplainDialog(mContext);
            mRejectDialog.setOnBtnClickListener(new InspectionExplainDialog.OnBtnClickListener() {
                @Override
                public void onLeftClick() {
                    mRejectDialog.dismiss();
                }

                @Override
                public void onRightClick(String value) {
                    if(mLoadingProgressDialog == null){
                        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                    }
                    mLoadingProgressDialog.show();
                    if(mSpecialManagerModel == null){
                        mSpecialManagerModel = new SpecialManagerModel(mActivity);
                    }
                    // Sends the task id, the typed reason and the corrective info. A success
                    // refreshes the waiting list and ends the screen.
                    mSpecialManagerModel.reject(mSpecialTaskInfoBean.id,value,mSpecialTaskInfoBean.correctiveInfo,new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            mLoadingProgressDialog.dismiss();
                            sendBroadcast(new Intent("wait_fragment_refresh_action"));
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void resFailure(String error) {
                            mLoadingProgressDialog.dismiss();
                            ToastUtil.showToast("驳回失败",1,0);
                        }
                    });
                    // The dialog closes right after the request starts. The loading dialog and the
                    // toast report the outcome.
                    mRejectDialog.dismiss();
                }
            });
            mRejectDialog.show();
            mRejectDialog.setTitleDes("请输入驳回理由","取消驳回","确认驳回");
        }else {
            mRejectDialog.show();
        }
    }

//--------------------------事故监管------------------------------------
    /**
     * 保存事故信息
     */
    public void saveOrReportAccidentEvent() {
        // Sends the whole accident record and the file list in one request. mIsBtnSub tells the
        // server whether this is a save or a submit.
        if(mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // The endpoint follows the flow status. For any status other than null, "10", "20" or
        // "30", mUrl keeps whatever value it already had.
        if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
            mUrl = Urls.ACCIDENT_EVENT_NEW_BUILD;
        }else if("20".equals(mFlowStatusCode)){
            mUrl = Urls.ACCIDENT_EVENT_TRAIL;
        }else if("30".equals(mFlowStatusCode)){
            mUrl = Urls.ACCIDENT_EVENT_REVIEWED;
        }
        if(mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        mAccidentModel.saveOrReportAccidentEvent(mUrl,mAccidentInfoBean.id,
                mAccidentInfoBean.code,mAccidentInfoBean.companyname,
                mAccidentInfoBean.name,mAccidentInfoBean.happenAddress,
                mAccidentInfoBean.happenDate,mAccidentInfoBean.actualSeverity,
                mAccidentInfoBean.potentialSeverity,mAccidentInfoBean.isInjuries,
                mAccidentInfoBean.remarks,mIsBtnSub,mAccidentInfoBean.officeId,
                mAccidentInfoBean.addressId,mAccidentInfoBean.accidentTypeId,
                mAccidentInfoBean.jobTypeId,mAccidentInfoBean.oshaTypeId,
                mAccidentInfoBean.auditUserId,mAccidentInfoBean.listWPeople,
                mFileList,mAccidentInfoBean.initReporterId,mAccidentInfoBean.initReporterName,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        // On save, only a record that is not temporary and is new (null or "10")
                        // refreshes the temporary list. On submit, a temporary record refreshes
                        // that list with no toast. Otherwise a record past "10" refreshes the
                        // console, and a new one refreshes the temporary list.
                        if("0".equals(mIsBtnSub)){
                            ToastUtil.showToast("保存成功",0,0);
                            LogUtil.e("mIsTemporary:" + mIsTemporary);
                            if(!mIsTemporary){
                                if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        }else {
                            if(mIsTemporary){
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }else {
                                ToastUtil.showToast("提交成功",0,0);
                                if(mFlowStatusCode != null && !"10".equals(mFlowStatusCode)){
                                    sendBroadcast(new Intent("console_refresh_view_action"));
                                }else {
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        // Both branches show the server's error text in the same way.
                        if("0".equals(mIsBtnSub)){
                            ToastUtil.showToast(error,1,0);
                        }else {
                            ToastUtil.showToast(error,1,0);
                        }
                    }
                });

    }

//-------------------------专项管理--------------------------------------------------
    public void saveOrReportSpecialManagerInfo() {
        // Sends the special task fields, the file list and the corrective list to the endpoint in
        // mUrl. That endpoint must be chosen by the caller, since this method never sets it.
        if(mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if(mSpecialManagerModel == null){
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mSpecialManagerModel.saveOrReportSpecialManagerInfo(mUrl,mSpecialTaskInfoBean.id,
                mSpecialTaskInfoBean.code,mSpecialTaskInfoBean.name,
                mSpecialTaskInfoBean.happenDate,mSpecialTaskInfoBean.happenAddress,
                mSpecialTaskInfoBean.severity,mSpecialTaskInfoBean.descr,
                mSpecialTaskInfoBean.measuresTaken,mSpecialTaskInfoBean.correctiveAdvice,
                mIsBtnSub,mSpecialTaskInfoBean.officeId,mSpecialTaskInfoBean.addressId,
                mSpecialTaskInfoBean.strackingTypeId,mSpecialTaskInfoBean.auditUserid,
                mFileList,mSpecialTaskInfoBean.auditUserAdvice,mSpecialTaskInfoBean.problemType,
                mSpecialTaskInfoBean.listCorrectiveInfo,new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        // The toast and broadcast choice mirrors the accident callback, but keys
                        // on mIsSave instead of mIsBtnSub.
                        if(mIsSave){
                            ToastUtil.showToast("保存成功", 0, 0);
                            if(!mIsTemporary){
                                if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        }else {
                            if(mIsTemporary){
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }else {
                                ToastUtil.showToast("提交成功",0,0);
                                if(mFlowStatusCode != null && !"10".equals(mFlowStatusCode)){
                                    sendBroadcast(new Intent("console_refresh_view_action"));
                                }else {
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        if(mIsSave){
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else {
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

//---------------专项审核整改内容----------------------
    public void specialAuditChangeInfo() {
        // Sends the current corrective info with the file list for the audit steps. Success always
        // ends the screen, and a submit also refreshes the console.
        if(mLoadingProgressDialog== null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        if(mSpecialManagerModel == null){
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mSpecialManagerModel.saveOrCommitChangeStepsInfo(mSpecialTaskInfoBean.id,
                mSpecialTaskInfoBean.correctiveInfo.id,
                DateUtil.parse(mSpecialTaskInfoBean.correctiveInfo.plancompleteDate,null),
                mSpecialTaskInfoBean.correctiveInfo.feedbackDescr,
                mIsBtnSub,mFileList,mSpecialTaskInfoBean.correctiveInfo.taskprocess,
                mSpecialTaskInfoBean.auditUserid,new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        if("0".equals(mIsBtnSub)){
                            ToastUtil.showToast("保存成功",0,0);
                        }else {
                            sendBroadcast(new Intent("console_refresh_view_action"));
                            ToastUtil.showToast("提交成功",0,0);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        if("0".equals(mIsBtnSub)){
                            ToastUtil.showToast("保存失败",1,0);
                        }else {
                            ToastUtil.showToast("提交失败",1,0);
                        }
                    }
                });
    }

//---------------------风险管理---------------------------
    /**
     * 保存风险预警内容
     */
    public void saveOrReportRiskManagerInfo() {
        if(mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();

        // The endpoint is chosen the same way as for accidents: null or "10" is a new build, "20"
        // the trail endpoint and "30" the review endpoint. Any other status keeps the previous
        // mUrl.
        if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
            mUrl = Urls.RISK_MANAGER_NEW_BUILD;
        }else if("20".equals(mFlowStatusCode)){
            mUrl = Urls.RISK_MANAGER_TRAIL;
        }else if("30".equals(mFlowStatusCode)){
            mUrl = Urls.RISK_MANAGER_REVIEW;
        }
        // A new model is built on every call, unlike the cached accident and special models.
        RiskManagerModel riskManagerModel = new RiskManagerModel(mActivity);
        riskManagerModel.saveOrReportRiskManagerInfo(mUrl, mRiskTaskInfoBean.id,
                mRiskTaskInfoBean.code, mRiskTaskInfoBean.name,
                mRiskTaskInfoBean.happenDate, mRiskTaskInfoBean.happenAddress,
                mRiskTaskInfoBean.severity, mRiskTaskInfoBean.descr,
                mRiskTaskInfoBean.measuresTaken, mRiskTaskInfoBean.correctiveAdvice,
                mIsBtnSub, mRiskTaskInfoBean.officeId, mRiskTaskInfoBean.addressId,
                mRiskTaskInfoBean.baseHTroubleTypeId, mRiskTaskInfoBean.baseHTroubleTypeId2,
                mRiskTaskInfoBean.baseHTroubleTypeId3, mRiskTaskInfoBean.auditUserid,
                mFileList, mRiskTaskInfoBean.listBeforeFiles, mRiskTaskInfoBean.listAfterFiles,
                mRiskTaskInfoBean.auditUserAdvice, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存成功", 0, 0);
                            if(!mIsTemporary) {
                                if(mFlowStatusCode == null || "10".equals(mFlowStatusCode)){
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        } else {
                            if(mIsTemporary){
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }else {
                                ToastUtil.showToast("提交成功",0,0);
                                if(mFlowStatusCode != null && !"10".equals(mFlowStatusCode)){
                                    sendBroadcast(new Intent("console_refresh_view_action"));
                                }else {
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                }
                            }
                        }
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        if (mIsSave) {
                            ToastUtil.showToast("保存失败", 1, 0);
                        } else {
                            ToastUtil.showToast("提交失败", 1, 0);
                        }
                    }
                });
    }

//-------------------------整改验证------------------------------------------
    private void verifyRectifyInfo() {
        // Sends the rectification result, with the pass flag, audit date, remarks and files, for
        // both save and submit.
        if(mLoadingProgressDialog== null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        RiskManagerModel riskManagerModel = new RiskManagerModel(mActivity);
        riskManagerModel.saveOrCommitAuditChangeInfo(mRectifyInfoBean.riskOrAccidentId,
                mRectifyInfoBean.correctiveId,mRectifyInfoBean.nodeId,
                mRectifyInfoBean.feedbackDescr,mRectifyInfoBean.plancompleteDate,
                mIsBtnSub,mIsSuccess,mCorrAuditDate,mCorrAuditRemarks,
                mFileList,mTaskprocess,new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        LogUtil.e("isBtnsub:" + mIsBtnSub + "   mIsSuccess:"+mIsSuccess);
                        // A save with no pass flag shows a toast. A submit with flag "0" or "1"
                        // refreshes the console. Other combinations finish silently.
                        if(mIsBtnSub.equals("0") && StringUtil.isEmpty(mIsSuccess)){
                            ToastUtil.showToast("保存成功",0,0);
                        }else if(mIsBtnSub.equals("1") && "0".equals(mIsSuccess)){
                            sendBroadcast(new Intent("console_refresh_view_action"));
                        }else if(mIsBtnSub.equals("1") && "1".equals(mIsSuccess)){
                            sendBroadcast(new Intent("console_refresh_view_action"));
                        }
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        // Failure of a save with no pass flag names the save; every other failure
                        // shows a general failure toast.
                        if(mIsBtnSub.equals("0") && StringUtil.isEmpty(mIsSuccess)){
                            ToastUtil.showToast("保存失败",1,0);
                        }else {
                            ToastUtil.showToast("失败",1,0);
                        }
                    }
                });
    }

    /**
     * Sends the full accident record with the survey data, the lists and the change-step
     * notification. A success ends the screen with no toast or broadcast. A failure shows the
     * server error and keeps the screen open.
     */
    public void saveOrCommintChangeSteps() {
        if(mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        if(mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mAccidentModel.saveOrCommitChangeSteps(mAccidentInfoBean.id,
                mAccidentInfoBean.code, mAccidentInfoBean.companyname,
                mAccidentInfoBean.name, mAccidentInfoBean.officeId,
                mAccidentInfoBean.happenDate, mAccidentInfoBean.addressId,
                mAccidentInfoBean.happenAddress, mAccidentInfoBean.accidentTypeId,
                mAccidentInfoBean.actualSeverity, mAccidentInfoBean.potentialSeverity,
                mAccidentInfoBean.isInjuries, mAccidentInfoBean.jobTypeId,
                mAccidentInfoBean.oshaTypeId, mAccidentInfoBean.isExternal,
                mAccidentInfoBean.groupLeaderUserId, mAccidentInfoBean.externalInfo,
                mAccidentInfoBean.remarks, mAccidentInfoBean.auditUserId,
                mAccidentInfoBean.surveyInfo, mAccidentInfoBean.listWPeople,
                mAccidentInfoBean.listSurveyInfoTime, mAccidentInfoBean.listAnalysis,
                null,mFileList, mIsBtnSub, mAccidentInfoBean.changeStepsLessNotify,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String error) {
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast(error,1,0);
                    }
                });
    }

    //文件下载与删除
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int position, int direction) {
        // The swiped row is closed first, so it does not stay open after the action.
        closeable.smoothCloseRightMenu();// 关闭被点击的菜单。
        // Position 0 is the download item: it shows the dialog as download progress and fetches
        // the row's URL.
        if (position == 0) {
            UploadFileInfoBean fileInfoBean = mFileInfoBeanList.get(adapterPosition);
            String url = fileInfoBean.fileUrl;
            if(mDownloadDialog == null){
                mDownloadDialog = new DownloadDialog(mContext);
            }
            mDownloadDialog.show();
            mDownloadDialog.setProgressPromot("下载中...");
            // The listener is attached once and reused for later downloads. Its callbacks reach
            // the UI only through sendMsg.
            if(mDownloadUtil == null){
                mDownloadUtil = new OkHttpDownloadUtil();
                mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        sendMsg(1, 0);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        sendMsg(0, progress);
                    }

                    @Override
                    public void onFailure() {
                        sendMsg(2, 0);
                    }
                });
            }
            // The time in milliseconds is prefixed so repeated downloads don't clash: "report.pdf"
            // becomes "<millis>&report.pdf".
            mFileName = System.currentTimeMillis() + "&" + fileInfoBean.fileName;
            mDownloadUtil.downLoadFile(url,mFileName);
        } else if (position == 1) {
            // Delete flags the entry object, removes it at the same index from both lists to keep
            // them aligned, and keeps it in mDelFileList. The server learns of the delete only on
            // the next save or submit.
            FilesBean filesBean = mFileList.get(adapterPosition);
            filesBean.delFlag = "1";
            mFileInfoBeanList.remove(adapterPosition);
            mFileList.remove(adapterPosition);
            mDelFileList.add(filesBean);
            mAdapter.notifyItemRemoved(adapterPosition);
        }
    }
    /**
     * Created as a field, so it is bound to the thread that builds the activity, the main thread.
     * Message codes: 0 sets the progress, 1 ends a download successfully, 2 reports a failed
     * download, 3 ends a successful upload, and 4 closes the dialog after a failed upload.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy are dropped, so the dialog is never touched
            // once the activity is gone.
            if(mDestroyed) return;
            switch (msg.what) {
                case 0:
                    // sendMsg boxes the progress value as an Integer, and only code 0 reads it.
                    int progress = (int) msg.obj;
                    mDownloadDialog.setProgress(progress);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心",0,0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // A new open listener is set after every successful download. It reads
                    // mFileName when tapped, so it opens the latest download.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The extension is lower-cased here, so "PHOTO.JPG" opens in the image
                            // dialog. Other types open in LocalFileBrowseActivity.
                            String sub = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String path = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(sub.toLowerCase())||"png".equals(sub.toLowerCase())||"jpeg".equals(sub.toLowerCase())) {
                                CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mContext, "file://" + path);
                                checkBigImageDialog.show();
                            }else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", path);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败",1,0);
                    break;
                case 3:
                    //成功
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    //失败
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Always stores the progress in obj, even for codes that ignore it, and queues the message on
     * mHandler.
     */
    private void sendMsg(int what,int progress) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // A null token removes every pending message and callback on this handler. This keeps
        // queued progress updates from running after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if(mDownloadDialog != null){
            mDownloadDialog.dismiss();
        }
        // Cancelling the model requests keeps their callbacks from trying to update or finish a
        // screen that is already destroyed.
        if(mAccidentModel != null){
            mAccidentModel.cancelRequests();
        }
        if(mCommonModel != null){
            mCommonModel.cancelRequests();
        }
    }
}
