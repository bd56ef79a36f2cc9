/*
 * Runs the form for creating a new special governance record: a server-issued code is fetched on
 * start, and the pickers fill fields that hold ids and codes while the text inputs are read at
 * submit time. Pickers backed by network lists build their dialog from the first successful
 * response and reuse it on later taps. The next-step button hands a SpecialDetailInfoBean to
 * SpecialMadeChangeStepsActivity, whose result fills the corrective-item and file lists. Save
 * (flag "0") needs only a name, while submit (flag "1") needs the full validation, an auditor and
 * at least one corrective item. Both go through newBuildSpecialManagerInfo, and onDestroy cancels
 * requests on whichever models exist.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.CodeInfoBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.SpecialDetailInfoBean;
import com.nornerio.jobsafety.bean.SpecialTypeInfoBean;
import com.nornerio.jobsafety.bean.SpecialTypeListBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.ChildTreeDialog;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.console.SpecialMadeChangeStepsActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/*
* 创建专项治理
* 创建新专项治理
* */
public class AddSpecialManagerActivity extends RHBaseActivity implements View.OnClickListener {
    private TitleBarHelper mTitleBarHelper;
    private EditView mNameEv;
    /**
     * 编号
     */
    private EditView mCodeEv;
    private EditView mTypeEv;
    private EditView mLocationEv;
    private EditView mFoundDateEv;
    private EditView mPositionEv;
    private EditView mDepartmentEv;
    private EditView mSeriousLevelEv;
    /**
     * 上报审核人
     */
    private EditView mReportAuditPersonEv;
    private EditView mStepsDesEv;
    private EditView mTakeStepsEv;
    private EditView mImporveSuggestEv;
    private EditView mQuestionTypeEv;
    /**
     * 下一步
     */
    private TextView mNextTv;

    /**
     * Null until a type list has loaded with at least one entry; while null, a tap on the type
     * field fetches the list again instead of showing a dialog.
     */
    private ChildTreeDialog<SpecialTypeInfoBean> mTypeDialog;
    private CustomDialog<ReportPersonInfoBean> mReportDialog;
    /**
     * Raw-typed because it is assigned an anonymous CustomDialog of CheckAccidentLocationInfoBean
     * inside the location callback; null means no non-empty location list has arrived yet.
     */
    private CustomDialog mLocationDialog;
    private CustomDialog<String> mSeriousLevelDialog;
    /**
     * Built from the department tree response; stays null when the response is empty, so the next
     * tap requests the tree again.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    /**
     * Labels shown in the urgency picker, listed in the same order as the severity codes 0, 1 and
     * 2, although getSeriousLevelList maps a pick by its text rather than its position.
     */
    private List<String> mSerioutLevelDatas = Arrays.asList("非常紧迫", "紧迫", "一般");
    private CommonModel mCommonModel;
    /**
     * 编号
     */
    private String mCode;
    /*名称*/
    private String mName;
    /*专项类型*/
    private String mSpecialTypeId;
    /**
     * 发布日期
     */
    private Date mAccidentDate;
    /**
     * 位置
     */
    private String mPostion;
    /**
     * 紧急性等级
     * 0 非常紧迫
     * 1 紧迫
     * 2 一般
     */
    private String mSeverity;
    /**
     * 责任部门
     */
    private String mOfficeId;
    /**
     * 上报审核人
     */
    private String mReportPersonId;
    /**
     * 问题类别，取所选项在列表中的下标
     */
    private String mQuestionType;

    /**
     * 问题描述
     */
    private String mDescr;
    /**
     * 采取措施并复测情况
     */
    private String mTakeStepsDes;
    /**
     * 改进建议
     */
    private String mImporveSuggestDes;
    /**
     * 事故位置id
     */
    private String mAccidentLocationId;
    /*复测过后的整改信息集合*/
    private List<CorrectiveInfoBean> mCorrectiveInfoBeanList;
    /**
     * Created on the first tap of the date field and then reused, so the allowed date range is
     * fixed when it is first built.
     */
    private TimeSelector mTimeSelector;
    /*复测过后上传的文件信息*/
    private List<FilesBean> mListFiles;
    /**
     * 是否保存
     */
    private boolean mIsSave;
    /**
     * 0-保存，1-直接提交
     */
    private String mIsBtnSub;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Created lazily by getSpecialTypeList or newBuildSpecialManagerInfo, whichever runs first;
     * both reuse the same instance.
     */
    private SpecialManagerModel mSpecialManagerModel;
    /**
     * Rebuilt by every call to getQuestionType; onClick only calls that while this is still null.
     */
    private CustomDialog<String> mQuestionTypeDialog;


    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_special_manager;
    }

    /**
     * Listeners are attached before initData starts the code request, and both rely on the views
     * looked up in findView already being set.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mTypeEv.setOnClickListener(this);
        mFoundDateEv.setOnClickListener(this);
        mLocationEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mSeriousLevelEv.setOnClickListener(this);
        mReportAuditPersonEv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
        mQuestionTypeEv.setOnClickListener(this);
    }

    /**
     * The loading view stays up until getCode answers, and the CommonModel must exist before
     * getCode runs because that request goes through it.
     */
    private void initData() {
        showLoadingView();
        mCommonModel = new CommonModel(mActivity);
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        getCode();
    }

    /**
     * The back icon and the two right-hand texts (save and submit) all use this activity as
     * listener, and onClick tells them apart by the title bar view ids.
     */
    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setMiddleTitleText("新增专项治理")
                .setLeftImageRes(R.mipmap.back)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setLeftClickListener(this)
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mNameEv = (EditView) rootView.findViewById(R.id.special_name_editview);
        mCodeEv = (EditView) rootView.findViewById(R.id.special_code_editview);
        mTypeEv = (EditView) rootView.findViewById(R.id.special_type_editview);
        mLocationEv = (EditView) rootView.findViewById(R.id.special_location_editview);
        mFoundDateEv = (EditView) rootView.findViewById(R.id.special_found_date_editview);
        mPositionEv = (EditView) rootView.findViewById(R.id.special_position_editview);
        mDepartmentEv = (EditView) rootView.findViewById(R.id.special_department_editview);
        mSeriousLevelEv = (EditView) rootView.findViewById(R.id.potential_serious_level_editview);
        mReportAuditPersonEv = (EditView) rootView.findViewById(R.id.report_audit_person_editview);
        mStepsDesEv = (EditView) rootView.findViewById(R.id.special_steps_des_editview);
        mTakeStepsEv = (EditView) rootView.findViewById(R.id.special_take_steps_editview);
        mImporveSuggestEv = (EditView) rootView.findViewById(R.id.special_improve_suggest_editview);
        mQuestionTypeEv = (EditView) rootView.findViewById(R.id.question_type_editview);
        mNextTv = (TextView) rootView.findViewById(R.id.special_next_tv);
    }

    /**
     * For network-backed pickers the first tap disables the field before requesting, so repeated
     * taps cannot start parallel requests; each response handler re-enables it, on failure too.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.special_type_editview:
                // A null dialog means the types have never loaded, so a request is started and the
                // dialog is shown from its callback.
                if (mTypeDialog == null) {
                    mTypeEv.setEnabled(false);
                    getSpecialTypeList();
                } else {
                    mTypeDialog.show();
                }
                break;
            case R.id.report_audit_person_editview:
                if (mReportDialog == null) {
                    mReportAuditPersonEv.setEnabled(false);
                    // The arguments are fixed, and the resulting auditor list is cached in
                    // mReportDialog after the first non-empty response.
                    getReportPersonList(false, "3");
                } else {
                    mReportDialog.show();
                }
                break;
            case R.id.special_found_date_editview:
                // The upper bound is 31 December of the year after the one DateUtil.getCurrentYear
                // reports, and the lower bound is the start of 1970.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFoundDateEv.setContentTv(time);
                            // The pattern here matches the one set on the selector, so the text it
                            // hands back parses into the Date that verifyIsEmpty requires.
                            mAccidentDate = DateUtil.parse(time, "yyyy-MM-dd");
                            LogUtil.e("mAccidentDate:" + mAccidentDate.toString());
                        }

                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.special_location_editview:
                if (mLocationDialog == null) {
                    mLocationEv.setEnabled(false);
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.special_department_editview:
                if (mDepartmentDialog == null) {
                    mDepartmentEv.setEnabled(false);
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.potential_serious_level_editview:
                // The urgency list is local, so no request is made and the field is never
                // disabled.
                if (mSeriousLevelDialog == null) {
                    getSeriousLevelList();
                } else {
                    mSeriousLevelDialog.show();
                }
                break;
            case R.id.question_type_editview:
                // The category list is also local, so the dialog is built and shown in one step.
                if (mQuestionTypeDialog == null) {
                    getQuestionType();
                } else {
                    mQuestionTypeDialog.show();
                }
                break;

            case R.id.special_next_tv:

                // verifyIsEmpty also copies the text inputs into mName, mPostion, mDescr and the
                // other text fields, but the bean below reads the views again directly.
                if (verifyIsEmpty()) {
                    SpecialDetailInfoBean bean = new SpecialDetailInfoBean();
                    bean.code = mCode;
                    bean.name = mNameEv.getEditTextContent();
                    bean.code = mCode;
                    bean.happenDate = mAccidentDate;
                    bean.addressId = mAccidentLocationId;
                    bean.happenAddress = mPositionEv.getEditTextContent();
                    bean.severity = mSeverity;
                    bean.officeId = mOfficeId;
                    bean.descr = mStepsDesEv.getEditTextContent();
                    bean.measuresTaken = mTakeStepsEv.getEditTextContent();
                    bean.correctiveAdvice = mImporveSuggestEv.getEditTextContent();
                    bean.strackingTypeId = mSpecialTypeId;
                    bean.auditUserid = mReportPersonId;

                    // Both lists are null until the step screen has returned once; after that they
                    // carry its last result back, so reopening the step screen starts from it.
                    bean.listFiles = mListFiles;
                    bean.listCorrectiveInfo = mCorrectiveInfoBeanList;
                    bean.problemType = mQuestionType;

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("special_task_info", bean);
                    // Marks the step screen's input as a new record; the result comes back under
                    // SPECIAL_MAKE_CHANGE_STEPS in onActivityResult.
                    mBundle.putBoolean("is_add", true);
                    startActivityForResult(SpecialMadeChangeStepsActivity.class, "special_info_bundle", mBundle, RequestCode.SPECIAL_MAKE_CHANGE_STEPS);
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                //保存

                mIsSave = true;
                // Both flags are set before any check, because the response callback reads mIsSave
                // and the request sends mIsBtnSub.
                mIsBtnSub = "0";

                // Saving checks only the name, so ids, date, severity and lists are sent as they
                // stand, possibly null; the text values come straight from the views, not from the
                // fields verifyIsEmpty fills.
                String name = mNameEv.getEditTextContent();
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.showToast("治理名称不能为空");
                    return;
                }
                newBuildSpecialManagerInfo(null, name, mPositionEv.getEditTextContent(),
                        mStepsDesEv.getEditTextContent(), mTakeStepsEv.getEditTextContent(),
                        mImporveSuggestEv.getEditTextContent());
                break;
            case R.id.titlebar_right_tv_two:

                mIsSave = false;
                mIsBtnSub = "1";

                //提交
                if (verifyIsEmpty()) {
                    // The auditor is not part of verifyIsEmpty, so it is checked here only for
                    // submit; save can go out without one.
                    if (StringUtil.isEmpty(mReportPersonId)) {
                        ToastUtil.showToast("请选择上报的审核人");
                        return;
                    }
                    // Submit needs the corrective list that the step screen returns; a null or
                    // empty list stops here with a prompt to add action item people.
                    if (mCorrectiveInfoBeanList == null||mCorrectiveInfoBeanList.size()<1) {
                        ToastUtil.showToast("请新增行动项人员");
                        return;
                    }
                    // The text arguments are the fields verifyIsEmpty has just refreshed from the
                    // views.
                    newBuildSpecialManagerInfo(null, mName, mPostion,
                            mDescr, mTakeStepsDes, mImporveSuggestDes);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when all required values are present, showing a toast for the first one
     * missing and stopping there. The name is checked before the other text fields are copied, so
     * an empty name leaves those fields holding their earlier values. Position, measures taken and
     * improvement advice are copied but never required. The question type is checked against null
     * rather than empty because it is only ever set from a list position.
     */
    private boolean verifyIsEmpty() {
        mName = mNameEv.getEditTextContent();
        if (StringUtil.isEmpty(mName)) {
            ToastUtil.showToast("治理名称不能为空");
            return false;
        }
        //位置
        mPostion = mPositionEv.getEditTextContent();
        //问题描述
        mDescr = mStepsDesEv.getEditTextContent();
        //采取措施并复测
        mTakeStepsDes = mTakeStepsEv.getEditTextContent();
        //改进建议
        mImporveSuggestDes = mImporveSuggestEv.getEditTextContent();
        // The checks run in this order, so with both the type and the date missing only the type
        // toast is shown.
        if (StringUtil.isEmpty(mSpecialTypeId)) {
            ToastUtil.showToast("请选择专项类型");
            return false;
        } else if (mAccidentDate == null) {
            ToastUtil.showToast("请选择发布日期");
            return false;
        } else if (StringUtil.isEmpty(mOfficeId)) {
            ToastUtil.showToast("请选择责任部门");
            return false;
        } else if (StringUtil.isEmpty(mSeverity)) {
            ToastUtil.showToast("请选择紧迫性等级");
            return false;
        } else if (mQuestionType == null) {
            ToastUtil.showToast("请选择问题类别");
            return false;
        } else if (StringUtil.isEmpty(mDescr)) {
            ToastUtil.showToast("请填写专项治理描述");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled step screen leaves the earlier corrective and file lists untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCode.SPECIAL_MAKE_CHANGE_STEPS:
                // An OK result with no Intent closes this screen as well as the step screen.
                if (data == null) {
                    finish();
                    return;
                }
                // Both lists are replaced outright, and a missing extra makes getSerializableExtra
                // return null, which clears the earlier value.
                mCorrectiveInfoBeanList = (List<CorrectiveInfoBean>) data.getSerializableExtra("rectify_info_list_bean");
                mListFiles = (List<FilesBean>) data.getSerializableExtra("uploadCommonBean");
                break;
            default:
                break;
        }
    }

    /**
     * Builds the category picker from a fixed list of seven labels. The field stores the clicked
     * position as a string, not the label, so with zero-based positions the fifth label yields
     * "4".
     */
    public void getQuestionType() {
        final List<String> questionTypes = Arrays.asList("生产工艺类", "电气类", "仪表类", "机械设备类", "消防类", "文件类", "其他类");
        mQuestionTypeDialog = new CustomDialog<String>(mContext, questionTypes) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String item) {
                holder.setText(R.id.custom_dialog_tv, item);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mQuestionTypeEv.setContentTv(item);
                        // The dialog is dismissed before mQuestionType is set, but both happen in
                        // the same click, so verifyIsEmpty sees the new value on its next run.
                        mQuestionTypeDialog.dismiss();
                        mQuestionType = position + "";
                    }
                });
            }
        };
        mQuestionTypeDialog.show();
    }

    /**
     * Maps the picked label to the severity code by comparing text: "紧迫" becomes "1". A label
     * matching none of the three leaves mSeverity unchanged.
     */
    private void getSeriousLevelList() {
        mSeriousLevelDialog = new CustomDialog<String>(mActivity, mSerioutLevelDatas) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String item) {
                holder.setText(R.id.custom_dialog_tv, item);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mSeriousLevelEv.setContentTv(item);
                        if ("非常紧迫".equals(item)) {
                            mSeverity = "0";
                        } else if ("紧迫".equals(item)) {
                            mSeverity = "1";
                        } else if ("一般".equals(item)) {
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
     * Passes its arguments through to CommonModel.getDepartmentList. Success and failure both
     * re-enable the field. A null or empty tree returns before the dialog is built, leaving
     * mDepartmentDialog null so the next tap fetches again. A pick stores the node id in mOfficeId
     * and shows its name.
     */
    public void getDepartmentList(String type,
                                  String parentIds,
                                  String noParentIds,
                                  String flag) {

        mCommonModel.getDepartmentList(type, parentIds,
                noParentIds, flag, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        if (!mDepartmentEv.isEnabled()) {
                            mDepartmentEv.setEnabled(true);
                        }
                        List<DepartmentInfoBean> treeList = (List<DepartmentInfoBean>) object;
                        if (treeList == null || treeList.size() <= 0) return;
                        mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity, "控制台", treeList);
                        mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(Node node, int position) {
                                // A null node is ignored, so the dialog stays open and mOfficeId
                                // keeps its value.
                                if (node == null) return;
                                mOfficeId = node.getId();
                                mDepartmentEv.setContentTv(node.getName());
                                mDepartmentDialog.dismiss();
                            }

                        });
                        mDepartmentDialog.show();

                    }

                    @Override
                    public void resFailure(String error) {
                        if (!mDepartmentEv.isEnabled()) {
                            mDepartmentEv.setEnabled(true);
                        }
                        ToastUtil.showToast(error);
                    }
                });

    }


    /**
     * Unlike the other loaders, this one builds the dialog only if none exists yet, so a second
     * successful response reuses the first dialog and its list. A null bean or empty list shows
     * nothing, and the next tap retries.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                CheckAccidentLocationListBean locationListBean = (CheckAccidentLocationListBean) object;
                if (locationListBean == null) {
                    return;
                }
                final List<CheckAccidentLocationInfoBean> locationList = locationListBean.list;
                if (locationList == null || locationList.size() <= 0) {
                    return;
                }
                if (mLocationDialog == null) {
                    mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, locationList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder viewHolder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                            viewHolder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                            viewHolder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The location id goes to mAccidentLocationId, which is sent
                                    // both in the next-step bean and in the save or submit
                                    // request.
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

            @Override
            public void resFailure(String error) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }


    /**
     * A non-empty response replaces mReportDialog with a new dialog and shows it. A pick sets the
     * name on the field and the id in mReportPersonId, which submit requires. A failure only
     * re-enables the field and shows the error.
     */
    public void getReportPersonList(boolean isParam1, String accidentType) {
        mCommonModel.getReportPersonList(isParam1, accidentType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mReportAuditPersonEv.isEnabled()) {
                    mReportAuditPersonEv.setEnabled(true);
                }
                List<ReportPersonInfoBean> reportPersonList = (List<ReportPersonInfoBean>) object;
                if (reportPersonList == null || reportPersonList.size() <= 0) return;
                mReportDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, reportPersonList) {
                    @Override
                    protected void setData(RecycleCommonViewHolder viewHolder, final ReportPersonInfoBean reportPersonInfoBean) {
                        viewHolder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name);
                        viewHolder.setOnItemClickListener(new OnItemClickListener() {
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

            @Override
            public void resFailure(String error) {
                if (!mReportAuditPersonEv.isEnabled()) {
                    mReportAuditPersonEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }


    /**
     * Shows the special types as a tree, where a click on a node that is not a leaf does nothing
     * here. A leaf sets mSpecialTypeId and closes the dialog. A null bean or empty list returns
     * early, so mTypeDialog stays null and the next tap requests again.
     */
    public void getSpecialTypeList() {

        // This uses the mSpecialManagerModel field, so onDestroy cancels this request too.
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mSpecialManagerModel.getSpecialTypeList(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mTypeEv.isEnabled()) {
                    mTypeEv.setEnabled(true);
                }
                SpecialTypeListBean typeListBean = (SpecialTypeListBean) object;
                if (typeListBean == null) {
                    return;
                }
                List<SpecialTypeInfoBean> typeList = typeListBean.list;
                if (typeList == null || typeList.size() <= 0) {
                    return;
                }
                mTypeDialog = new ChildTreeDialog<SpecialTypeInfoBean>(mActivity, "新增专项治理", typeList);
                mTypeDialog.setOnItemClickListener(new ChildTreeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(Node node, int position) {
                        // Only leaf types can be chosen, so a parent id never reaches
                        // mSpecialTypeId.
                        if (node.isLeaf()) {
                            mTypeEv.setContentTv(node.getName());
                            mSpecialTypeId = node.getId();
                            mTypeDialog.dismiss();
                        }
                    }
                });
                mTypeDialog.show();
            }

            @Override
            public void resFailure(String error) {
                if (!mTypeEv.isEnabled()) {
                    mTypeEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }


    /**
     * Swaps the loading view for the form on any success, even when the bean is null, in which
     * case mCode stays null and is sent that way. On failure the error text is compared with one
     * exact message to choose the no-network view over the general error view.
     */
    public void getCode() {
        mCommonModel.getCode("1", new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                showDataView();
                CodeInfoBean codeInfoBean = (CodeInfoBean) object;
                if (codeInfoBean == null) return;
                mCode = codeInfoBean.code;
                mCodeEv.setContentTv(mCode);
            }

            @Override
            public void resFailure(String error) {
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * The retry on the error and no-network views runs the same code request again, which swaps
     * back to the form on success.
     */
    @Override
    public void errorRetryRefreshListener() {
        //重新获取Code
        getCode();
    }

    /**
     * Both buttons call this with a null sid, and one further argument of the request is also
     * always null here. The loading dialog is dismissed in both callbacks. On success a save sends
     * the "temporary_fragment_refresh_action" broadcast, a submit does not, and either way the
     * screen closes. On failure the screen stays open with every field intact, so the user can try
     * again.
     */
    public void newBuildSpecialManagerInfo(String sid, String name, String happenAddress,
                                           String descr, String measuresTaken, String correctiveAdvice) {
        // The model is created lazily on the first request that needs it. onDestroy checks it for
        // null for that reason.
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mLoadingProgressDialog.show();
        mSpecialManagerModel.saveOrReportSpecialManagerInfo(Urls.SPECIAL_MANAGER_NEWBUILD, sid,
                mCode, name, mAccidentDate, happenAddress, mSeverity,
                descr, measuresTaken, correctiveAdvice, mIsBtnSub, mOfficeId,
                mAccidentLocationId, mSpecialTypeId, mReportPersonId, mListFiles,
                null, mQuestionType, mCorrectiveInfoBeanList, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        mLoadingProgressDialog.dismiss();
                        // mIsSave was set by whichever title bar button started this request, and
                        // that decides the toast text and whether the broadcast is sent.
                        if (mIsSave) {
                            ToastUtil.showToast("保存成功", 0, 0);
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        } else {
                            ToastUtil.showToast("提交成功", 0, 0);
                        }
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

    /**
     * Either model may still be null: the special-manager one exists only after a type request or
     * a save or submit. Each check avoids calling cancelRequests on a model that was never
     * created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }
}
