/*
 * Drives a form for reporting a new hazard. On open it loads a generated code, then lets the user
 * pick a classification, department, location, severity, date, auditor and before-rectification
 * images through dialogs and child screens. It then saves a draft or submits the report. Dialog
 * choices are kept as id fields, while free text is copied from the edit views into fields by
 * verifyIsEmpty or the save branch just before newBuildRiskManagerInfo sends everything through
 * RiskManagerModel. The three classification levels are chained: each level is requested with the
 * id chosen one level up, and a new choice clears the levels below. Next passes the current form
 * to the attachment screen, whose returned files go out with the later save or submit.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CodeInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.RiskDetailInfoBean;
import com.nornerio.jobsafety.bean.RiskTypeListBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CommonDialog;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.MeasuresTypeDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.CommonUploadImageActivity;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.EditView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 上报新隐患页面
 */

public class ReportRiskActivity extends RHBaseActivity implements View.OnClickListener {
    private TitleBarHelper mTitleBarHelper;
    /**
     * Form fields. The ones registered in initListener act as pickers, the name, position and
     * description fields are read with getEditTextContent, and the code field only displays the
     * loaded code.
     */
    private EditView mNameEv,mCodeEv,mDepartmentEv,mFirstSortEv,mSecondSortEv,mThirdSortEv, mSeriousLevelEv,mLocationEv,mPositionEv,mStartDateEv,mReportAuditPersonEv,mStepsDesEv,mTakeStepsDesEv;
    private TextItemView mRectifyBeforeImageTiv;
    private EditItemView mChangeStepsDesEv;
    private TextView mNextTv;
    /**
     * Labels shown by the severity dialog. getSeriousLevelList maps them by text, not by position,
     * to the codes "0", "1" and "2".
     */
    private List<String> mSerioutLevelDatas = Arrays.asList("重大隐患","中级隐患","一般隐患");
    private CommonModel mCommonModel;
    /**
     * Values sent by newBuildRiskManagerInfo. The text values are refreshed from the views only by
     * verifyIsEmpty or the save branch, so they hold whatever was read last. The ids come from
     * picker dialogs, and mIsBtnSub is "0" for save and "1" for submit.
     */
    private String mCode,mName,mOfficeId,mSeverity,mReportPersonId,mAccidentLocationId,mTakeStepsDes,mImporveSuggestDes,mPostion,mDescr,mIsBtnSub,mBeforeImageNames;
    /**
     * One tree dialog shared by the department and location fields; mSelectIndex decides which
     * field a click fills.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    /**
     * 1 while the department is being picked, 2 while the location is. The shared dialog reads it
     * at click time, so it must be set before the dialog is fetched or shown.
     */
    private int mSelectIndex;
    private CustomDialog<String> mSeriousLevelDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private CustomDialog<ReportPersonInfoBean> mReportDialog;
    /**
     * Parsed from the picker's yyyy-MM-dd text; null until a date is chosen, which verifyIsEmpty
     * rejects.
     */
    private Date mAccidentDate;
    private TimeSelector mTimeSelector;
    private MeasuresTypeDialog mMeasuresTypeDialog;
    /**
     * mIsSave picks the success and failure messages and decides whether a refresh broadcast
     * follows a successful request.
     */
    private boolean mIsSave,mIsNext;
    private RiskManagerModel mRiskManagerModel;
    /**
     * Ids of the first, second and third classification levels. The second and third are requested
     * with the level above as parent and are reset to null when a higher level changes.
     */
    private String mBaseHYroubleTypeId,mBaseHYroubleTypeId2,mBaseHYroubleTypeId3;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Attachments returned by the attachment screen; null until that screen returns a bean.
     */
    private List<FilesBean> mListFiles;
    /**
     * Before-rectification images from the image screen, kept with any entries flagged deleted.
     * The list is sent as-is and passed back to that screen on the next visit.
     */
    private List<UploadFileInfoBean> mRectifyBeforeImageList;
    @Override
    protected int setContentLayout() {
        return R.layout.activity_report_risk;
    }

    @Override
    protected void init() {
        initListener();
        initData();

    }

    /**
     * Picker fields, Next and the title bar buttons route to this activity's onClick. The
     * suggestions field gets its own listener because it opens a local dialog rather than a
     * request.
     */
    private void initListener(){
        mFirstSortEv.setOnClickListener(this);
        mSecondSortEv.setOnClickListener(this);
        mThirdSortEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mSeriousLevelEv.setOnClickListener(this);
        mLocationEv.setOnClickListener(this);
        mStartDateEv.setOnClickListener(this);
        mReportAuditPersonEv.setOnClickListener(this);
        mRectifyBeforeImageTiv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mChangeStepsDesEv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once and reused, so the same content listener keeps appending to the
                // field.
                if (mMeasuresTypeDialog == null){
                    mMeasuresTypeDialog = new MeasuresTypeDialog(mContext);
                    mMeasuresTypeDialog.setContentFinishListener(new MeasuresTypeDialog.ContentFinishListener() {
                        @Override
                        public void getContent(String s) {
                            // Each chosen text is appended after a blank line instead of replacing
                            // the old text. Existing "A" plus choice "B" gives "A", two CRLFs,
                            // then "B"; an empty field just takes "B".
                            String changeContent = mChangeStepsDesEv.getContent();
                            if (!StringUtil.isEmpty(changeContent)){
                                mChangeStepsDesEv.setContentTv(changeContent+"\r\n\r\n"+s);
                            }else {
                                mChangeStepsDesEv.setContentTv(s);
                            }
                        }
                    });
                }
                mMeasuresTypeDialog.show();
            }
        });
    }
    private void initData(){
        // The loading view stays until getCode succeeds and calls showDataView; on failure the
        // no-network or error view replaces it.
        showLoadingView();
        mCommonModel = new CommonModel(mActivity);
        mRiskManagerModel = new RiskManagerModel(mActivity);
        getCode();
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
    }

    @Override
    protected void initTitle() {
        // Right text one is save and right text two is submit. Both, like the back arrow, are
        // handled in onClick by their title bar view ids.
        mTitleBarHelper = new TitleBarHelper(mActivity).setMiddleTitleText("上报新隐患")
                .setLeftImageRes(R.mipmap.back).setRightTextOne("保存").setRightTextTwo("提交")
                .setLeftClickListener(this).setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mNameEv = (EditView)v.findViewById(R.id.risk_name_editview);
        mCodeEv = (EditView)v.findViewById(R.id.risk_code_editview);
        mFirstSortEv = (EditView)v.findViewById(R.id.risk_first_sort_editview);
        mSecondSortEv = (EditView)v.findViewById(R.id.risk_second_sort_editview);
        mThirdSortEv = (EditView)v.findViewById(R.id.risk_third_sort_editview);
        mDepartmentEv = (EditView)v.findViewById(R.id.risk_department_editview);
        mSeriousLevelEv = (EditView)v.findViewById(R.id.risk_serious_level_editview);
        mLocationEv = (EditView)v.findViewById(R.id.risk_location_editview);
        mPositionEv = (EditView)v.findViewById(R.id.risk_position_editview);
        mStartDateEv = (EditView)v.findViewById(R.id.risk_start_date_editview);
        mReportAuditPersonEv = (EditView)v.findViewById(R.id.risk_report_audit_person_editview);
        mStepsDesEv = (EditView)v.findViewById(R.id.risk_steps_des_editview);
        mTakeStepsDesEv = (EditView)v.findViewById(R.id.risk_take_steps_des_editview);
        mChangeStepsDesEv = (EditItemView)v.findViewById(R.id.risk_change_steps_des_editview);
        mNextTv = (TextView)v.findViewById(R.id.risk_next_tv);
        mRectifyBeforeImageTiv = (TextItemView)v.findViewById(R.id.tiv_rectify_before_image);
    }

    @Override
    public void onClick(View v) {
        // Pickers that need a request disable their field first, and both request callbacks enable
        // it again, so repeated taps cannot start a second request while one is pending.
        switch (v.getId()){
            case R.id.risk_first_sort_editview://一级分类
                mFirstSortEv.setEnabled(false);
                // The first level has no parent, so null is passed.
                getRiskType(1,null);
                break;
            case R.id.risk_second_sort_editview://二级分类
                mSecondSortEv.setEnabled(false);
                // Requested under the chosen first-level id; if none has been chosen yet, null
                // goes as the parent.
                getRiskType(2,mBaseHYroubleTypeId);
                break;
            case R.id.risk_third_sort_editview://三级分类
                mThirdSortEv.setEnabled(false);
                // Requested under the chosen second-level id, or null when none is chosen.
                getRiskType(3,mBaseHYroubleTypeId2);
                break;
            case R.id.risk_department_editview://部门班组
                // Set before fetching or showing, so the shared dialog writes its choice into
                // mOfficeId and the department field.
                mSelectIndex = 1;
                // The tree is fetched until a non-empty list has built the dialog; after that the
                // same dialog is shown again without a request.
                if (mDepartmentDialog == null){
                    mDepartmentEv.setEnabled(false);
                    getDepartmentList("1",null,null,null);
                }else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.risk_serious_level_editview://隐患严重等级
                getSeriousLevelList();
                break;
            case R.id.risk_location_editview://发现地点
                // The location reuses the department tree; index 2 makes a click fill
                // mAccidentLocationId instead of mOfficeId.
                mSelectIndex = 2;
                if (mDepartmentDialog == null){
                    mLocationEv.setEnabled(false);
                    getDepartmentList("1",null,null,null);
                }else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.risk_start_date_editview://发现日期
                if (mTimeSelector == null){
                    // Built once, with an upper bound of December 31 of the year after the current
                    // one. If the current year is N, the bound string is "(N+1)-12-31 00:00".
                    mTimeSelector =new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateEv.setContentTv(time);
                            // The shown text and mAccidentDate come from the same yyyy-MM-dd
                            // string, so they always match.
                            mAccidentDate = DateUtil.parse(time,"yyyy-MM-dd");
                        }
                    },"1970-01-01 00:00",(DateUtil.getCurrentYear()+1)+"-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.risk_report_audit_person_editview://上报审核人
                // The auditor list is requested with module type "3" until a non-empty list builds
                // the dialog; later taps reuse it.
                if (mReportDialog == null){
                    mReportAuditPersonEv.setEnabled(false);
                    getReportPersonList(false,"3");
                }else {
                    mReportDialog.show();
                }
                break;
            case R.id.tiv_rectify_before_image://整改前图片
                Bundle bundle = new Bundle();
                // The current image list, null before the first visit, goes to the image screen
                // with module type "31" and is_before set. The result returns in onActivityResult
                // under RISK_REPORT_UPLOAD_IMAGE.
                bundle.putSerializable("files_list", (Serializable) mRectifyBeforeImageList);
                bundle.putString("module_type", "31");
                bundle.putBoolean("is_before",true);
                startActivityForResult(CommonUploadImageActivity.class,"bundle",bundle,RequestCode.RISK_REPORT_UPLOAD_IMAGE);
                break;
            case R.id.risk_next_tv:
                mIsNext = true;
                // Next requires the same fields as submit but no auditor. verifyIsEmpty also
                // refreshes the text values read below.
                if (verifyIsEmpty()){
                    // Everything chosen so far, including earlier attachments and before images,
                    // is packed into one serializable bean for the attachment screen.
                    RiskDetailInfoBean riskBean = new RiskDetailInfoBean();
                    riskBean.code = mCode;
                    riskBean.name =mNameEv.getEditTextContent();
                    riskBean.code = mCode;
                    riskBean.happenDate=mAccidentDate;
                    riskBean.addressId=mAccidentLocationId;
                    riskBean.happenAddress=mPositionEv.getEditTextContent();
                    riskBean.severity=mSeverity;
                    riskBean.officeId=mOfficeId;
                    riskBean.descr=mStepsDesEv.getEditTextContent();
                    riskBean.measuresTaken=mTakeStepsDesEv.getEditTextContent();
                    riskBean.correctiveAdvice=mChangeStepsDesEv.getContent();
                    riskBean.auditUserid=mReportPersonId;
                    riskBean.baseHTroubleTypeId=mBaseHYroubleTypeId;
                    riskBean.baseHTroubleTypeId2=mBaseHYroubleTypeId2;
                    riskBean.baseHTroubleTypeId3=mBaseHYroubleTypeId3;
                    riskBean.listFiles=mListFiles;
                    riskBean.listBeforeFiles=mRectifyBeforeImageList;
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("risk_task_info",riskBean);
                    // The attachment screen answers under RISK_REPORT_OR_SAVE; onActivityResult
                    // stores its files or closes this screen.
                    startActivityForResult(UploadAttachmentActivity.class,"risk_info_bundle",bundle1,RequestCode.RISK_REPORT_OR_SAVE);
                }
                break;
            case R.id.titlebar_left_rl://返回按钮
                finish();
                break;
            case R.id.titlebar_right_tv_one://保存按钮
                // Save requires only a name. Every other value is sent as currently held, so
                // unselected ids go as null.
                mIsSave = true;
                mIsBtnSub = "0";
                mName =mNameEv.getEditTextContent();
                if (StringUtil.isEmpty(mName)){
                    ToastUtil.showToast("请填写隐患名称");
                    return;
                }
                // Read here because save skips verifyIsEmpty, the other place these values are
                // copied.
                mPostion = mPositionEv.getEditTextContent();
                mDescr = mStepsDesEv.getEditTextContent();
                mTakeStepsDes=mTakeStepsDesEv.getEditTextContent();
                mImporveSuggestDes=mChangeStepsDesEv.getContent();
                // Dismissed again in both callbacks of newBuildRiskManagerInfo.
                mLoadingProgressDialog.show();
                newBuildRiskManagerInfo(null,mName,mPostion,mDescr,mTakeStepsDes,mImporveSuggestDes);
                break;
            case R.id.titlebar_right_tv_two://提交按钮
                // Clearing mIsSave makes the callbacks use the submit messages and skip the
                // refresh broadcast.
                mIsSave = false;
                mIsBtnSub = "1";
                if (verifyIsEmpty()){
                    // The auditor is checked here rather than in verifyIsEmpty because Next does
                    // not need one.
                    if (mReportPersonId == null){
                        ToastUtil.showToast("请选择上报审核人");
                        return;
                    }
                    mLoadingProgressDialog.show();
                    // This call must follow verifyIsEmpty, because that method copies the name and
                    // text values into the fields passed here.
                    newBuildRiskManagerInfo(null,mName,mPostion,mDescr,mTakeStepsDes,mImporveSuggestDes);
                }
                break;
        }
    }

    /**
     * 验证是否为空
     * @return
     */
    private boolean verifyIsEmpty(){
        // Checks run in screen order and stop at the first missing value with one toast. Once the
        // name passes, the other text values are copied before any check, so they are refreshed
        // even when a later check fails.
        mName =mNameEv.getEditTextContent();
        if (StringUtil.isEmpty(mName)){
            ToastUtil.showToast("请填写隐患名称");
            return false;
        }
        mPostion = mPositionEv.getEditTextContent();
        mDescr = mStepsDesEv.getEditTextContent();
        mTakeStepsDes=mTakeStepsDesEv.getEditTextContent();
        mImporveSuggestDes=mChangeStepsDesEv.getContent();
        // The levels are checked top-down, so the toast names the highest missing level.
        if (StringUtil.isEmpty(mBaseHYroubleTypeId)){
            ToastUtil.showToast("请选择一级分类");
            return false;
        }
        if (StringUtil.isEmpty(mBaseHYroubleTypeId2)){
            ToastUtil.showToast("请选择二级分类");
            return false;
        }
        if (StringUtil.isEmpty(mBaseHYroubleTypeId3)){
            ToastUtil.showToast("请选择三级分类");
            return false;
        }
        if (StringUtil.isEmpty(mOfficeId)){
            ToastUtil.showToast("请选择部门班组");
            return false;
        }
        if (StringUtil.isEmpty(mSeverity)){
            ToastUtil.showToast("请选择隐患严重等级");
            return false;
        }
        if (StringUtil.isEmpty(mPostion)){
            ToastUtil.showToast("请填写发现位置");
            return false;
        }
        if (StringUtil.isEmpty(mAccidentLocationId)){
            ToastUtil.showToast("请选择发现地点");
            return false;
        }
        // The date is tested for null because it is a parsed Date, not text.
        if (mAccidentDate == null){
            ToastUtil.showToast("请选择发现日期");
            return false;
        }
        if (StringUtil.isEmpty(mDescr)){
            ToastUtil.showToast("请填写隐患描述");
            return false;
        }
        if (StringUtil.isEmpty(mTakeStepsDes)){
            ToastUtil.showToast("请填写采取的措施");
            return false;
        }
        if (StringUtil.isEmpty(mImporveSuggestDes)){
            ToastUtil.showToast("请填写整改措施建议");
            return false;
        }
        return true;
    }


    /**
     * 选择隐患附件或整改前图片后返回页面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child screens change nothing here.
        if (resultCode!= Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case RequestCode.RISK_REPORT_OR_SAVE:
                // A returned bean supplies the attachment list to send later; a missing bean
                // closes this screen.
                UploadCommonBean dailyCommonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
                if (dailyCommonBean !=null){
                    mListFiles = dailyCommonBean.listFiles;
                }else {
                    finish();
                }
                break;
            case RequestCode.RISK_REPORT_UPLOAD_IMAGE:
                // The names text is rebuilt from scratch on each return.
                mBeforeImageNames = "";
                // The returned list replaces the old one whole, deleted entries included, so it
                // can be passed back to the image screen and sent with the report.
                mRectifyBeforeImageList = (List<UploadFileInfoBean>) data.getSerializableExtra("files_list");
                if (mRectifyBeforeImageList!=null && mRectifyBeforeImageList.size()>0){
                    for (int i = 0; i < mRectifyBeforeImageList.size(); i++) {
                        UploadFileInfoBean upBean = mRectifyBeforeImageList.get(i);
                        //1：表示删除状态
                        if (!"1".equals(upBean.delFlag)){
                            if (StringUtil.isEmpty(mBeforeImageNames)){
                                mBeforeImageNames = upBean.fileName;
                            }else {
                                mBeforeImageNames +="、"+upBean.fileName;
                            }
                        }
                        // Updated on every pass, so the field ends with the full joined text. If
                        // the returned list is null or empty, the old text stays.
                        mRectifyBeforeImageTiv.setContentTv(mBeforeImageNames);
                    }
                }
                break;
        }
    }
    /**
     * 获取隐患编码
     */
    public void getCode(){
        // Module "2" is requested. A non-null result fills mCode and the code field, which both
        // the report and the Next bean use.
        mCommonModel.getCode("2", new ResponseResult() {
            @Override
            public void resSuccess(Object s) {
                showDataView();
                CodeInfoBean codeInfoBean = (CodeInfoBean) s;
                if (codeInfoBean!=null){
                    mCode = codeInfoBean.code;
                    mCodeEv.setContentTv(mCode);
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // The failure text is compared with a fixed network message to choose between the
                // no-network view and the generic error view.
                if (errorMsg.equals("请检查您的网络设置")){//没网络了
                    showNoNetworkView();
                }else {//请求失败
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retries only the code request, the one request whose failure replaces the page.
        getCode();
    }

    /**
     * 获取隐患严重等级集合
     */
    private void getSeriousLevelList(){
        // A new dialog is built on every tap, unlike the other pickers.
        mSeriousLevelDialog = new CustomDialog<String>(mActivity,mSerioutLevelDatas) {

            @Override
            protected void setData(RecycleCommonViewHolder holder, String level) {
                holder.setText(R.id.custom_dialog_tv,level);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mSeriousLevelEv.setContentTv(level);
                        // Maps by label: major hazard to "0", medium to "1", general to "2". The
                        // dialog closes after any choice.
                        if ("重大隐患".equals(level)){
                            mSeverity = "0";
                        }else if ("中级隐患".equals(level)){
                            mSeverity = "1";
                        }else if("一般隐患".equals(level)){
                            mSeverity = "2";
                        }
                        mSeriousLevelDialog.dismiss();
                    }
                });
            }
        };
        mSeriousLevelDialog.show();
    }

    /**
     * 获取部门集合（部门班组、发现地点共用）
     * @param isAll
     * @param type
     * @param officeIds
     * @param moduleType
     */
    public void getDepartmentList(String isAll,String type,String officeIds,String moduleType){
        // Both callbacks re-enable whichever field mSelectIndex marks, since that field was
        // disabled before the request.
        mCommonModel.getDepartmentList(isAll, type, officeIds, moduleType, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (mSelectIndex == 1){
                    if (!mDepartmentEv.isEnabled()){
                        mDepartmentEv.setEnabled(true);
                    }
                }else if (mSelectIndex == 2){
                    if (!mLocationEv.isEnabled()){
                        mLocationEv.setEnabled(true);
                    }
                }
                List<DepartmentInfoBean> departmentList = (List<DepartmentInfoBean>) o;
                // Only a non-empty list builds and shows the dialog. Otherwise mDepartmentDialog
                // stays null and the next tap fetches again.
                if (departmentList!=null && departmentList.size()>0){
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity,"上报新隐患",departmentList);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // mSelectIndex is read at click time, so one dialog fills the
                            // department or the location, depending on which field opened it.
                            if (node != null){
                                if (mSelectIndex == 1){
                                    mOfficeId = node.getId();
                                    mDepartmentEv.setContentTv(node.getName());
                                }else if (mSelectIndex == 2){
                                    mAccidentLocationId = node.getId();
                                    mLocationEv.setContentTv(node.getName());
                                }
                                // The dialog closes only for a non-null node; a null node leaves
                                // it open.
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                if (mSelectIndex == 1){
                    if (!mDepartmentEv.isEnabled()){
                        mDepartmentEv.setEnabled(true);
                    }
                }else if (mSelectIndex == 2){
                    if (!mLocationEv.isEnabled()){
                        mLocationEv.setEnabled(true);
                    }
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }


    /**
     * 获取检查地点集合(发现地点)
     */
    public void getAccidentLocation(){
        // Fetches a flat list of locations. On a non-empty result it builds the dialog once,
        // reuses it, and shows it; a choice fills mAccidentLocationId and the location field.
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // Re-enabled in both callbacks, before the result is checked.
                if (!mLocationEv.isEnabled()){
                    mLocationEv.setEnabled(true);
                }
                CheckAccidentLocationListBean locationListBean = (CheckAccidentLocationListBean) o;
                if (locationListBean !=null){
                    List<CheckAccidentLocationInfoBean> locationList = locationListBean.list;
                    if (locationList!=null && locationList.size()>0){
                        if (mLocationDialog == null){
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity,locationList) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                    holder.setText(R.id.custom_dialog_tv,checkAccidentLocationInfoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                            mLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
                                            mLocationDialog.dismiss();
                                        }
                                    });

                                }
                            };
                        }
                        mLocationDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                if (!mLocationEv.isEnabled()){
                    mLocationEv.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 上报审核人集合
     * @param isAll
     * @param moduleType "3":隐患
     */
    public void getReportPersonList(boolean isAll,String moduleType){
        // Unlike the department tree, this dialog is rebuilt on every successful non-empty
        // response. A tap sets both the shown name and mReportPersonId.
        mCommonModel.getReportPersonList(isAll, moduleType, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mReportAuditPersonEv.isEnabled()){
                    mReportAuditPersonEv.setEnabled(true);
                }
                List<ReportPersonInfoBean> reportList = (List<ReportPersonInfoBean>) o;
                if (reportList !=null && reportList.size()>0){
                    mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity,reportList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv,reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mReportAuditPersonEv.setContentTv(reportPersonInfoBean.name);
                                    mReportPersonId = reportPersonInfoBean.id;
                                    mReportDialog.dismiss();
                                }
                            });
                        }
                    };
                    mReportDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                if (!mReportAuditPersonEv.isEnabled()){
                    mReportAuditPersonEv.setEnabled(true);
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 获取一级、二级、三级隐患分类集合
     * @param type
     * @param parentId
     */
    public void getRiskType(int type,String parentId){
        // type (1, 2 or 3) selects which field is re-enabled and which id a choice fills. parentId
        // goes with the request as the id chosen one level up, or null for level 1.
        mRiskManagerModel.getRiskTypeList(type, parentId,new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // The field is re-enabled before the list is checked, so an empty or null result
                // still frees it.
                switch (type){
                    case 1:
                        if (!mFirstSortEv.isEnabled()){
                            mFirstSortEv.setEnabled(true);
                        }
                        break;
                    case 2:
                        if (!mSecondSortEv.isEnabled()){
                            mSecondSortEv.setEnabled(true);
                        }
                        break;
                    case 3:
                        if (!mThirdSortEv.isEnabled()){
                            mThirdSortEv.setEnabled(true);
                        }
                        break;
                }
                RiskTypeListBean riskTypeListBean = (RiskTypeListBean) o;
                if (riskTypeListBean !=null){
                    List riskTypeInfoList = riskTypeListBean.list;
                    if (riskTypeInfoList!=null&& riskTypeInfoList.size()>0){
                        // A new dialog is built from the raw list for each request.
                        CommonDialog riskTypeDialog= new CommonDialog<>(mContext,riskTypeInfoList);
                        riskTypeDialog.setOnItemClickListener(new CommonDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(Node node, int position) {
                                // Only leaf nodes are accepted; tapping any other node does
                                // nothing here and leaves the dialog open.
                                if (node.isLeaf()){
                                    switch (type){
                                        case 1:
                                            mBaseHYroubleTypeId = node.getId();
                                            mFirstSortEv.setContentTv(node.getName());
                                            // A new first level clears any second and third
                                            // choice, both text and id. After choosing A, then B
                                            // under A, then C under B, picking a new first level
                                            // leaves only that level set.
                                            if (!StringUtil.isEmpty(mSecondSortEv.getContent())){
                                                mSecondSortEv.setContentTv("");
                                                mBaseHYroubleTypeId2=null;
                                            }
                                            if (!StringUtil.isEmpty(mThirdSortEv.getContent())){
                                                mThirdSortEv.setContentTv("");
                                                mBaseHYroubleTypeId3=null;
                                            }
                                            break;
                                        case 2:
                                            mBaseHYroubleTypeId2 = node.getId();
                                            mSecondSortEv.setContentTv(node.getName());
                                            // A new second level likewise clears the third.
                                            if (!StringUtil.isEmpty(mThirdSortEv.getContent())){
                                                mThirdSortEv.setContentTv("");
                                                mBaseHYroubleTypeId3=null;
                                            }
                                            break;
                                        case 3:
                                            mBaseHYroubleTypeId3 = node.getId();
                                            mThirdSortEv.setContentTv(node.getName());
                                            break;
                                        default:
                                            break;
                                    }
                                    riskTypeDialog.dismiss();
                                }
                            }
                        });
                        riskTypeDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // Mirrors the success path so the field is usable again after a failed request.
                switch (type){
                    case 1:
                        if (!mFirstSortEv.isEnabled()){
                            mFirstSortEv.setEnabled(true);
                        }
                        break;
                    case 2:
                        if (!mSecondSortEv.isEnabled()){
                            mSecondSortEv.setEnabled(true);
                        }
                        break;
                    case 3:
                        if (!mThirdSortEv.isEnabled()){
                            mThirdSortEv.setEnabled(true);
                        }
                        break;
                }
                ToastUtil.showToast(errorMsg);
            }
        });
    }


    /**
     * 新建上报保存和提交
     * @param id
     * @param name:隐患名称
     * @param position：发现位置
     * @param descr：隐患描述
     * @param takeDesc：采取的措施
     * @param improveDesc：整改措施建议
     */
     public void newBuildRiskManagerInfo(String id,String name,String position,String descr,String takeDesc,String improveDesc){
         // id is null and the new-build URL is used. Every other value is read from fields, so
         // callers must refresh them first; mIsBtnSub tells save ("0") from submit ("1").
         mRiskManagerModel.saveOrReportRiskManagerInfo(Urls.RISK_MANAGER_NEW_BUILD, id, mCode, name, mAccidentDate, position, mSeverity, descr, takeDesc, improveDesc, mIsBtnSub, mOfficeId, mAccidentLocationId, mBaseHYroubleTypeId, mBaseHYroubleTypeId2, mBaseHYroubleTypeId3, mReportPersonId, mListFiles, mRectifyBeforeImageList, null, null, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (mLoadingProgressDialog.isShowing()){
                    mLoadingProgressDialog.dismiss();
                }
                // Only a save sends the temporary_fragment_refresh_action broadcast; both kinds of
                // success close the screen.
                if (mIsSave){
                    ToastUtil.showToast("保存成功", Toast.LENGTH_SHORT,0);
                    Intent intent = new Intent("temporary_fragment_refresh_action");
                    sendBroadcast(intent);
                }else {
                    ToastUtil.showToast("提交成功", Toast.LENGTH_SHORT,0);
                }
                finish();
            }

            @Override
            public void resFailure(String errorMsg) {
                // On failure the screen stays open with its values intact, so the same button can
                // be pressed again; save and submit failures differ only in the message.
                mLoadingProgressDialog.dismiss();
                if (mIsSave){
                    ToastUtil.showToast("保存失败", Toast.LENGTH_LONG,0);
                }else {
                    ToastUtil.showToast("提交失败", Toast.LENGTH_LONG,0);
                }
            }
        });
     }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests on both models are cancelled; the null checks cover a destroy before
        // initData has created them.
        if (mCommonModel !=null){
            mCommonModel.cancelRequests();
        }
        if (mRiskManagerModel !=null){
            mRiskManagerModel.cancelRequests();
        }
    }
}
