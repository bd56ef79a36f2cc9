/*
 * Collects a new accident or incident report on one form screen and sends it to the server either
 * as a draft save or as a submission. Free-text values are read from the EditViews when a
 * title-bar button or "next" is pressed. Picker values are set by dialogs built on first use, the
 * list-backed ones only after a fetch through CommonModel or AccidentModel. "Next" packs the state
 * into an AccidentEventDetailInfoBean and opens the injury page or the attachment page; their
 * results return via onActivityResult and feed saveOrReportAccidentEvent. init fetches the event
 * code, and onDestroy cancels both models' requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.AccidentTypeInfoBean;
import com.nornerio.jobsafety.bean.AccidentTypeListBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CodeInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.JobTypeInfoBean;
import com.nornerio.jobsafety.bean.JobTypeListBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.SearchDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One activity is the click listener for every clickable field and both title-bar buttons, and
 * onClick dispatches on view id. Members not declared here, such as mActivity, mContext and
 * showLoadingView, are inherited.
 */
public class AddAccidentEventActivity extends RHBaseActivity implements View.OnClickListener {
    private EditView mAccidentCodeEv;
    private EditView mAccidentDateEv;
    private EditView mAccidentLocationEv;
    private EditView mAccidentNameEv;
    private EditView mAccidentPositionEv;
    private EditView mAccidentTypeEv;
    private EditView mAuditPersonEv;
    private EditView mCompanyNameEv;
    private EditView mDepartmentEv;
    private EditView mDetailDesEv;
    private EditView mInitReporterEv;
    private EditView mPersonHurtEv;
    private EditView mPotentialSeriousEv;
    private EditView mTaskCategoryEv;
    private TextView mActualSeriousTv;
    private TextView mNextTv;
    private ImageView mLevelPromotIv;

    /**
     * Form state sent to the server. The two severities start at defaults taken from the option
     * lists in initData, so a report carries a severity even if the user never opens those
     * pickers. mIsBtnSub is "0" for save and "1" for submit. mIsHavePersonHurt stays null until
     * the injury dialog is used, then holds "1" or "0".
     */
    private String mCompanyName, mAccidentName, mHappenAddress, mDetailDes, mAccidentLocationId, mAccidentTypeId, mOshaId, mOshaName, mAuditPersonId,
            mJobTypeId, mIsHavePersonHurt, mCode, mIsBtnSub, mOfficeId, mActualSerious = "1级", mPotentialSerious = "低", mInitReporterName, mInitReporterId;
    /**
     * Set only by the time picker handler; null means no date was chosen, which verifyInfo
     * rejects.
     */
    private Date mAccidentDate;
    /**
     * Filled only from the injury page's result. Submit needs a non-empty list, plus mOshaId, when
     * the injury flag is "1".
     */
    private ArrayList<WoundedInfoBean> mWoundedInfoBeanList;
    /**
     * Replaced by whichever follow-up page last returned OK, and sent as is on save or submit.
     */
    private List<FilesBean> mListFiles;
    private TimeSelector mTimeSelector;
    private LoadingProgressDialog mProgressDialog;
    /**
     * Fixed option lists for the three local pickers; the chosen string itself is stored and sent,
     * not an index.
     */
    private List<String> mActualSeriousList, mPotentialSeriousList, mHurtList;
    /**
     * The dialogs below are built lazily. While a field is null, a click fetches or builds it;
     * once it is set, the click only reshows it, so each list is fetched at most once per
     * successful non-empty response.
     */
    private CustomDialog<JobTypeInfoBean> mJobTypeDialog;
    private CustomDialog<AccidentTypeInfoBean> mAccidentTypeDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private CustomDialog<ReportPersonInfoBean> mReportDialog;
    private CustomDialog<String> mSeriousDialog, mPotentialSeriousDialog, mHurtDialog;
    private CommonModel mCommonModel;
    private AccidentModel mAccidentModel;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private SearchDialog mSearchDialog;
    private NormalAlertDialog mLevelPromotDialog;
    /**
     * Created on the first "next" press and reused; every press overwrites all its fields from the
     * current member state before it is passed on.
     */
    private AccidentEventDetailInfoBean mEventInfoBean;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mAccidentModel = new AccidentModel(mActivity);
        // The default "1级" for mActualSerious and "低" for mPotentialSerious are members of these
        // lists, so the dialogs can show and replace them.
        mActualSeriousList = Arrays.asList("1级", "2级", "3级", "4级", "5级");
        mPotentialSeriousList = Arrays.asList("高", "中", "低");
        // getIsPersonHurt maps the first label to "1" and any other choice to "0".
        mHurtList = Arrays.asList("是", "否");
        // Shows the default severities before the user picks anything.
        mActualSeriousTv.setText(mActualSerious);
        mPotentialSeriousEv.setContentTv(mPotentialSerious);
        // Starts the code fetch, which drives the loading, data or error view of the whole screen.
        getCode();
    }

    private void initListener() {
        mNextTv.setOnClickListener(this);
        mAccidentDateEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mAccidentLocationEv.setOnClickListener(this);
        mAccidentTypeEv.setOnClickListener(this);
        mTaskCategoryEv.setOnClickListener(this);
        mActualSeriousTv.setOnClickListener(this);
        mPotentialSeriousEv.setOnClickListener(this);
        mAuditPersonEv.setOnClickListener(this);
        mPersonHurtEv.setOnClickListener(this);
        mInitReporterEv.setOnClickListener(this);
        mLevelPromotIv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        // The left, first-right and second-right views are matched in onClick by titlebar_left_rl,
        // titlebar_right_tv_one (save, mIsBtnSub "0") and titlebar_right_tv_two (submit, mIsBtnSub
        // "1").
        new TitleBarHelper(mActivity).setMiddleTitleText("新增事故事件").setLeftImageRes(R.mipmap.back).setRightTextOne("保存").setRightTextTwo("提交")
                .setLeftClickListener(this).setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mCompanyNameEv = view.findViewById(R.id.company_name_editview);
        mAccidentNameEv = view.findViewById(R.id.accident_name_editview);
        mAccidentCodeEv = view.findViewById(R.id.accident_code_editview);
        mAccidentDateEv = view.findViewById(R.id.accident_date_editview);
        mAccidentPositionEv = view.findViewById(R.id.accident_position_editview);
        mDepartmentEv = view.findViewById(R.id.select_department_editview);
        mAccidentLocationEv = view.findViewById(R.id.accident_location_editview);
        mAccidentTypeEv = view.findViewById(R.id.accident_type_editview);
        mTaskCategoryEv = view.findViewById(R.id.task_category_editview);
        mActualSeriousTv = view.findViewById(R.id.tv_actual_serious);
        mPotentialSeriousEv = view.findViewById(R.id.potential_serious_editview);
        mAuditPersonEv = view.findViewById(R.id.report_audit_person_editview);
        mDetailDesEv = view.findViewById(R.id.detail_des_editview);
        mPersonHurtEv = view.findViewById(R.id.person_hurt_editview);
        mInitReporterEv = view.findViewById(R.id.init_reporter_editview);
        mNextTv = view.findViewById(R.id.next_tv);
        mLevelPromotIv = view.findViewById(R.id.iv_level_promot);

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_event;
    }

    @Override
    public void onClick(View v) {
        // Each case either acts at once or opens a picker; the picker cases share one pattern of
        // build or fetch on first tap, then reshow.
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                // Save reads the four free-text fields itself because it does not call verifyInfo.
                // Only company and accident name are required, so date, department, location and
                // other fields may still be null when sent.
                mIsBtnSub = "0";
                mCompanyName = mCompanyNameEv.getEditTextContent();
                mAccidentName = mAccidentNameEv.getEditTextContent();
                mHappenAddress = mAccidentPositionEv.getEditTextContent();
                mDetailDes = mDetailDesEv.getEditTextContent();
                if (TextUtils.isEmpty(mCompanyName)) {
                    ToastUtil.showToast("请输入公司名称");
                    return;
                } else if (TextUtils.isEmpty(mAccidentName)) {
                    ToastUtil.showToast("请输入事故名称");
                    return;
                }
                // One progress dialog is reused across attempts; both callbacks of
                // saveOrReportAccidentEvent dismiss it, so it must exist before that request
                // starts.
                if (mProgressDialog == null) {
                    mProgressDialog = new LoadingProgressDialog(mContext);
                }
                mProgressDialog.show();
                saveOrReportAccidentEvent();
                break;
            case R.id.titlebar_right_tv_two:
                // Submit runs the full verifyInfo checks. When the injury flag is "1" it also
                // needs an OSHA id and at least one wounded entry, and both come only from the
                // injury page result. With the flag null or "0", no injury data is needed.
                mIsBtnSub = "1";
                if (verifyInfo()) {
                    return;
                }
                if ("1".equals(mIsHavePersonHurt)) {
                    if (mOshaId == null) {
                        ToastUtil.showToast("请进入下一页选择OSHA职业伤害类别");
                        return;
                    } else if (mWoundedInfoBeanList == null || mWoundedInfoBeanList.size() < 1) {
                        ToastUtil.showToast("请进入下一页录入人员伤害人员信息");
                        return;
                    }
                }
                if (mProgressDialog == null) {
                    mProgressDialog = new LoadingProgressDialog(mContext);
                }
                mProgressDialog.show();
                saveOrReportAccidentEvent();
                break;
            case R.id.next_tv:
                // verifyInfo also refreshes the text fields from the EditViews, so the bean below
                // carries what is currently typed.
                if (verifyInfo()) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (mEventInfoBean == null) {
                    mEventInfoBean = new AccidentEventDetailInfoBean();
                }
                mEventInfoBean.companyname = mCompanyName;
                mEventInfoBean.name = mAccidentName;
                mEventInfoBean.code = mCode;
                mEventInfoBean.happenDate = mAccidentDate;
                mEventInfoBean.happenAddress = mHappenAddress;
                mEventInfoBean.officeId = mOfficeId;
                mEventInfoBean.addressId = mAccidentLocationId;
                mEventInfoBean.accidentTypeId = mAccidentTypeId;
                mEventInfoBean.jobTypeId = mJobTypeId;
                mEventInfoBean.actualSeverity = mActualSerious;
                mEventInfoBean.potentialSeverity = mPotentialSerious;
                mEventInfoBean.auditUserId = mAuditPersonId;
                mEventInfoBean.remarks = mDetailDes;
                mEventInfoBean.isInjuries = mIsHavePersonHurt;
                mEventInfoBean.oshaTypeId = mOshaId;
                mEventInfoBean.oshaName = mOshaName;
                mEventInfoBean.listWPeople = mWoundedInfoBeanList;
                mEventInfoBean.listFiles = mListFiles;
                mEventInfoBean.initReporterId = mInitReporterId;
                mEventInfoBean.initReporterName = mInitReporterName;
                bundle.putSerializable("accident_info_bean", mEventInfoBean);
                // A "1" injury flag opens the injury page with ACCIDENT_NEXT_REUQEST_CODE.
                // Anything else, including a null flag because the injury picker was never used,
                // opens the attachment page with request code 1, and onActivityResult matches both
                // codes.
                if ("1".equals(mIsHavePersonHurt)) {
                    startActivityForResult(AddAccidentEventActivityTwo.class, "accident_info_bundle", bundle, RequestCode.ACCIDENT_NEXT_REUQEST_CODE);
                } else {
                    startActivityForResult(UploadAttachmentActivity.class, "accident_info_bundle", bundle, 1);
                }
                break;
            case R.id.accident_date_editview:
                if (mTimeSelector == null) {
                    // The range runs from the start of 1970 to the current time taken when the
                    // picker is first built. That upper bound is not recomputed on later opens.
                    // The handler shows the picked text and parses it with the same "yyyy-MM-dd
                    // HH:mm" pattern into mAccidentDate.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mAccidentDateEv.setContentTv(time);
                            mAccidentDate = DateUtil.parse(time, "yyyy-MM-dd HH:mm");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
                    mTimeSelector.setPattern("yyyy-MM-dd HH:mm");
                }
                mTimeSelector.show();
                break;
            case R.id.select_department_editview:
                // The field is disabled while the list loads so repeated taps cannot start
                // duplicate requests; both callbacks re-enable it. An empty result leaves the
                // dialog null, so the next tap fetches again.
                if (mDepartmentDialog == null) {
                    mDepartmentEv.setEnabled(false);
                    // Requests grade "1" with no code or flag filters.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.accident_location_editview:
                if (mLocationDialog == null) {
                    mAccidentLocationEv.setEnabled(false);
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.accident_type_editview:
                if (mAccidentTypeDialog == null) {
                    mAccidentTypeEv.setEnabled(false);
                    getAccidentType();
                } else {
                    mAccidentTypeDialog.show();
                }
                break;
            case R.id.task_category_editview:
                if (mJobTypeDialog == null) {
                    mTaskCategoryEv.setEnabled(false);
                    getJobType();
                } else {
                    mJobTypeDialog.show();
                }
                break;
            case R.id.tv_actual_serious:
                // The two severity pickers and the injury picker use local lists, so no fetch or
                // disabling is needed.
                if (mSeriousDialog == null) {
                    getActualSerious();
                } else {
                    mSeriousDialog.show();
                }
                break;
            case R.id.iv_level_promot:
                // Built once: a single-button alert describing the five actual-severity levels,
                // shown from the help icon beside the severity text.
                if (mLevelPromotDialog == null) {
                    mLevelPromotDialog = new NormalAlertDialog.Builder(mActivity).setSingleMode(true)
                            .setSingleButtonText("关闭").setTitleVisible(false).setContentText("1级  (轻微事故、单人简单医疗处理、未遂处理；直接经济损失1万元以下；环境轻微影响；声誉轻微影响)\n" +
                                    "2级  (一般事故、1~2人损失工作日或多人简单医疗处理；直接经济损失1~10万元；环境较小影响；声誉较小影响)\n" +
                                    "3级  (较大事故、1~2人重伤或3人以上损失工作日；直接经济损失10~100万元；环境公司范围内影响；声誉公司范围内影响)\n" +
                                    "4级  (重大事故、1~2人死亡或3~9人重伤；直接经济损失100~1000万元；环境重大影响；声誉重大影响)\n" +
                                    "5级  (特别重大事故、3人死亡或10人以上重伤；直接经济损失1000万元以上；环境严重影响；声誉严重影响)\n")
                            .setCanceledOnTouchOutside(true).setCancleable(true).setSingleListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mLevelPromotDialog.dismiss();
                                }
                            }).build();
                }
                mLevelPromotDialog.show();
                break;
            case R.id.potential_serious_editview:
                if (mPotentialSeriousDialog == null) {
                    getPotentialSerious();
                } else {
                    mPotentialSeriousDialog.show();
                }
                break;
            case R.id.init_reporter_editview:
                // The initial reporter uses a SearchDialog and the audit person a CustomDialog;
                // both come from getReportPersonList, which uses type "1" or "3" to choose which
                // field to fill.
                if (mSearchDialog == null) {
                    mInitReporterEv.setEnabled(false);
                    getReportPersonList(false, "1");
                } else {
                    mSearchDialog.show();
                }
                break;
            case R.id.report_audit_person_editview:
                if (mReportDialog == null) {
                    mAuditPersonEv.setEnabled(false);
                    getReportPersonList(false, "3");
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.person_hurt_editview:
                if (mHurtDialog == null) {
                    getIsPersonHurt();
                } else {
                    mHurtDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true after toasting the first failed check and false when all pass, so callers
     * return early on true. Only one message shows at a time, in this order: company, accident
     * name, date, department, position text, location, type. Job type, audit person, reporter and
     * injury flag are not checked here.
     */
    private boolean verifyInfo() {
        mCompanyName = mCompanyNameEv.getEditTextContent();
        mAccidentName = mAccidentNameEv.getEditTextContent();
        mHappenAddress = mAccidentPositionEv.getEditTextContent();
        mDetailDes = mDetailDesEv.getEditTextContent();
        if (TextUtils.isEmpty(mCompanyName)) {
            ToastUtil.showToast("请输入公司名称");
            return true;
        } else if (TextUtils.isEmpty(mAccidentName)) {
            ToastUtil.showToast("请输入事故名称");
            return true;
        }
        if (mAccidentDate == null) {
            ToastUtil.showToast("请选择发生日期");
            return true;
        } else if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择部门班组");
            return true;
        } else if (StringUtil.isEmpty(mAccidentPositionEv.getEditTextContent())) {
            ToastUtil.showToast("请输入事发位置");
            return true;
        } else if (StringUtil.isEmpty(mAccidentLocationId)) {
            ToastUtil.showToast("请选择事发地点");
            return true;
        } else if (StringUtil.isEmpty(mAccidentTypeId)) {
            ToastUtil.showToast("请选择事故类型");
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so backing out of a follow-up page keeps
        // this screen's state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // From the injury page, a missing intent or missing wounded list closes this screen too.
        // The file list is replaced even when absent, and the OSHA values are read only when the
        // list is present.
        if (requestCode == RequestCode.ACCIDENT_NEXT_REUQEST_CODE) {
            if (data != null) {
                mWoundedInfoBeanList = (ArrayList<WoundedInfoBean>) data.getSerializableExtra("wounded_info_bean_list");
                mListFiles = (List<FilesBean>) data.getSerializableExtra("file_list");
                if (mWoundedInfoBeanList != null) {
                    LogUtil.e("mWoundedInfoBeanList:" + mWoundedInfoBeanList.size());
                    mOshaId = data.getStringExtra("osha_id");
                    mOshaName = data.getStringExtra("osha_name");
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == 1) {
            if (data != null) {
                AccidentEventDetailInfoBean bean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
                if (bean != null) {
                    mListFiles = bean.listFiles;
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Builds the yes/no dialog once and shows it. Picking an item updates the text and the "1"/"0"
     * flag that decides which page "next" opens and whether submit needs injury data.
     */
    private void getIsPersonHurt() {
        mHurtDialog = new CustomDialog<String>(mActivity, mHurtList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String value) {
                holder.setText(R.id.custom_dialog_tv, value);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        mHurtDialog.dismiss();
                        mPersonHurtEv.setContentTv(value);
                        if ("是".equals(value)) {
                            mIsHavePersonHurt = "1";
                        } else {
                            mIsHavePersonHurt = "0";
                        }
                    }
                });
            }
        };
        mHurtDialog.show();
    }

    /**
     * flag is passed to the model unchanged. type picks the target: "3" fills the audit person via
     * a CustomDialog and "1" fills the initial reporter via a SearchDialog. For any other type the
     * success callback does nothing.
     */
    public void getReportPersonList(boolean flag, final String type) {
        mCommonModel.getReportPersonList(flag, type, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                List<ReportPersonInfoBean> list = (List<ReportPersonInfoBean>) o;
                // Each branch first re-enables the field disabled in onClick, even when the list
                // is null or empty. That way the user can tap again to retry, since the dialog
                // field stays null.
                if (type.equals("3")) {
                    if (!mAuditPersonEv.isEnabled()) {
                        mAuditPersonEv.setEnabled(true);
                    }
                    if (list != null && list.size() > 0) {
                        mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        mAuditPersonEv.setContentTv(reportPersonInfoBean.name);
                                        mAuditPersonId = reportPersonInfoBean.id;
                                        mReportDialog.dismiss();
                                    }
                                });
                            }
                        };
                        mReportDialog.show();
                    }
                } else if (type.equals("1")) {
                    if (!mInitReporterEv.isEnabled()) {
                        mInitReporterEv.setEnabled(true);
                    }
                    if (list != null && list.size() > 0) {
                        // The search dialog gets the whole list; choosing a person stores both
                        // name and id, and both are sent on save or submit.
                        mSearchDialog = new SearchDialog(mContext, list);
                        mSearchDialog.setOnItemClickListener(new SearchDialog.ItemClickListener() {
                            @Override
                            public void onItemClick(ReportPersonInfoBean bean) {
                                mInitReporterName = bean.name;
                                mInitReporterEv.setContentTv(mInitReporterName);
                                mInitReporterId = bean.id;
                                mSearchDialog.dismiss();
                            }
                        });
                        mSearchDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String s) {
                // On failure the matching field is re-enabled before the server's message is
                // toasted, so a retry tap works.
                if (type.equals("3")) {
                    if (!mAuditPersonEv.isEnabled()) {
                        mAuditPersonEv.setEnabled(true);
                    }
                } else if (type.equals("1")) {
                    if (!mInitReporterEv.isEnabled()) {
                        mInitReporterEv.setEnabled(true);
                    }
                }
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * Builds the actual-severity dialog once; later taps reshow it. The picked label replaces the
     * default in both the member and the TextView.
     */
    private void getActualSerious() {
        mSeriousDialog = new CustomDialog<String>(mActivity, mActualSeriousList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String serious) {
                holder.setText(R.id.custom_dialog_tv, serious);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        mActualSerious = serious;
                        mActualSeriousTv.setText(serious);
                        mSeriousDialog.dismiss();
                    }
                });
            }
        };
        mSeriousDialog.show();
    }

    /**
     * Same pattern for potential severity, shown in an EditView instead of a plain TextView.
     */
    private void getPotentialSerious() {
        mPotentialSeriousDialog = new CustomDialog<String>(mActivity, mPotentialSeriousList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String serious) {
                holder.setText(R.id.custom_dialog_tv, serious);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        mPotentialSerious = serious;
                        mPotentialSeriousEv.setContentTv(serious);
                        mPotentialSeriousDialog.dismiss();
                    }
                });
            }
        };
        mPotentialSeriousDialog.show();
    }

    /**
     * Fetches job types and unwraps JobTypeListBean.list. The field is re-enabled first in both
     * callbacks. A null bean or empty list builds no dialog, so the next tap fetches again.
     */
    private void getJobType() {
        mAccidentModel.getJobType(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mTaskCategoryEv.isEnabled()) {
                    mTaskCategoryEv.setEnabled(true);
                }
                JobTypeListBean listBean = (JobTypeListBean) o;
                if (listBean != null) {
                    final List<JobTypeInfoBean> list = listBean.list;
                    if (list != null && list.size() > 0) {
                        mJobTypeDialog = new CustomDialog<JobTypeInfoBean>(mActivity, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final JobTypeInfoBean jobTypeInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, jobTypeInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        mTaskCategoryEv.setContentTv(jobTypeInfoBean.name);
                                        mJobTypeId = jobTypeInfoBean.id;
                                        mJobTypeDialog.dismiss();
                                    }
                                });
                            }
                        };
                        mJobTypeDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String s) {
                if (!mTaskCategoryEv.isEnabled()) {
                    mTaskCategoryEv.setEnabled(true);
                }
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * Same fetch-then-build pattern for accident types. The picked id is one of the values
     * verifyInfo requires.
     */
    private void getAccidentType() {
        mAccidentModel.getAccidentType(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mAccidentTypeEv.isEnabled()) {
                    mAccidentTypeEv.setEnabled(true);
                }
                AccidentTypeListBean listBean = (AccidentTypeListBean) o;
                if (listBean != null) {
                    final List<AccidentTypeInfoBean> list = listBean.list;
                    if (list != null && list.size() > 0) {
                        mAccidentTypeDialog = new CustomDialog<AccidentTypeInfoBean>(mActivity, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final AccidentTypeInfoBean infoBean) {
                                holder.setText(R.id.custom_dialog_tv, infoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        mAccidentTypeId = infoBean.id;
                                        mAccidentTypeEv.setContentTv(infoBean.name);
                                        mAccidentTypeDialog.dismiss();
                                    }
                                });
                            }
                        };
                        mAccidentTypeDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String s) {
                if (!mAccidentTypeEv.isEnabled()) {
                    mAccidentTypeEv.setEnabled(true);
                }
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * Shows the loading view, then the data view on success. A null bean leaves mCode null, and it
     * is then sent as null. Also called again by errorRetryRefreshListener.
     */
    public void getCode() {
        showLoadingView();
        mCommonModel.getCode("0", new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                showDataView();
                CodeInfoBean bean = (CodeInfoBean) o;
                if (bean != null) {
                    mCode = bean.code;
                    mAccidentCodeEv.setContentTv(mCode);
                }
            }

            @Override
            public void resFailure(String s) {
                // The failure message is compared exactly with the network-settings text to choose
                // the no-network view; every other message shows the generic error view.
                if (s.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        getCode();
    }

    /**
     * Builds a tree dialog titled with this screen's title from the department list. A tapped
     * node's id becomes mOfficeId, which verifyInfo requires. A null node is ignored and the
     * dialog stays open.
     */
    public void getDepartmentList(String grade, String code, String ishsecomm, String islastsecomm) {
        mCommonModel.getDepartmentList(grade, code, ishsecomm, islastsecomm, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                List<DepartmentInfoBean> list = (List<DepartmentInfoBean>) o;
                if (list != null && list.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<>(mActivity, "新增事故事件", list);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            if (node != null) {
                                mOfficeId = node.getId();
                                mDepartmentEv.setContentTv(node.getName());
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String s) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * Fetches locations through CommonModel and unwraps the list bean. An empty or null list shows
     * nothing, and the re-enabled field lets the user retry.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                if (!mAccidentLocationEv.isEnabled()) {
                    mAccidentLocationEv.setEnabled(true);
                }
                CheckAccidentLocationListBean listBean = (CheckAccidentLocationListBean) o;
                if (listBean != null) {
                    final List<CheckAccidentLocationInfoBean> list = listBean.list;
                    if (list != null && list.size() > 0) {
                        // The dialog is built only if still null, then shown either way.
                        if (mLocationDialog == null) {
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, list) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                    holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int i) {
                                            mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                            mAccidentLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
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
            public void resFailure(String s) {
                if (!mAccidentLocationEv.isEnabled()) {
                    mAccidentLocationEv.setEnabled(true);
                }
                ToastUtil.showToast(s);
            }
        });
    }

    /**
     * Sends every piece of state to the new-build URL; the second argument is passed as null here.
     * The same call serves save and submit, and mIsBtnSub, set just before, tells them apart.
     */
    public void saveOrReportAccidentEvent() {
        mAccidentModel.saveOrReportAccidentEvent(Urls.ACCIDENT_EVENT_NEW_BUILD, null, mCode, mCompanyName,
                mAccidentName, mHappenAddress, mAccidentDate, mActualSerious, mPotentialSerious, mIsHavePersonHurt, mDetailDes, mIsBtnSub,
                mOfficeId, mAccidentLocationId, mAccidentTypeId, mJobTypeId, mOshaId, mAuditPersonId, mWoundedInfoBeanList, mListFiles,
                mInitReporterId, mInitReporterName,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        mProgressDialog.dismiss();
                        // Only a successful save broadcasts "temporary_fragment_refresh_action",
                        // for receivers of that action. Both successful save and submit close this
                        // screen.
                        if ("0".equals(mIsBtnSub)) {
                            ToastUtil.showToast("保存成功", Toast.LENGTH_SHORT, 0);
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        } else {
                            ToastUtil.showToast("提交成功", Toast.LENGTH_SHORT, 0);
                        }
                        finish();
                    }

                    @Override
                    public void resFailure(String s) {
                        // On failure the screen stays open with all state intact, so the user can
                        // press save or submit again.
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(s, Toast.LENGTH_LONG, 0);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }
}
