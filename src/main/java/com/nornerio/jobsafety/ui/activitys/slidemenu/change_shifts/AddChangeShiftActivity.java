/*
 * Drives one shift-handover record through creation, editing, handover confirmation, rejection and
 * read-only viewing. With no record id, the screen fetches a new code and the device list and
 * starts empty. With an id, it loads the record, and setView chooses the visible sections,
 * editable fields and title-bar actions from the status string "0" to "3" and the view-only flag.
 * Department, class, leader and member pickers are fetched lazily from ChangeShiftsModel and
 * cached in fields; a parent choice nulls out the cached child pickers so they are fetched again.
 * Save and submit copy the form into the String fields and send them all through
 * commitChangeShifts with the next status.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.change_shifts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChangeShiftsCommonInfoBean;
import com.nornerio.jobsafety.bean.ChangeShiftsDetailInfoBean;
import com.nornerio.jobsafety.bean.DeviceToolBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.MoreSelectDialog;
import com.nornerio.jobsafety.model.ChangeShiftsModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.AutoLinefeedLayout;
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
import com.norsavex.norsavex_library.util.ScreenSizeUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description 增加交接班(临时保存，,接班待确认，已接班)
 */

public class AddChangeShiftActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Display and input views for the form; the text items show chosen labels or names, while the
     * matching String fields below hold the ids that are sent.
     */
    private TextItemView mShiftCodeTiv;
    private TextItemView mStartDateTiv;
    private TextItemView mEndDateTiv;
    private TextItemView mOfficeTiv;
    private TextItemView mClzTiv;
    private TextItemView mClzLeaderTiv;
    private TextItemView mToClzTiv;
    private TextItemView mToClzLeaderTiv;
    private TextItemView mClzMemberTiv;
    /**
     * Head-count inputs whose text is read back as strings on save or submit, so an empty input is
     * sent as it is.
     */
    private EditItemView mMustNumPeopleEiv;
    private EditItemView mActualNumPeopleEiv;
    private TextItemView mDuringNameTiv;
    private TextItemView mAttachTiv;
    /**
     * Holds one EditView per device, added in the same loop that fills mDevicesList, so child i is
     * always the count input for mDevicesList entry i.
     */
    private AutoLinefeedLayout mAlflContainer;
    private EditText mChangeShiftsContentEt;
    private EditText mLicenceDesEt;
    private EditText mFileCollecDesEt;
    private EditText mSurplusQuestionDesEt;
    private EditText mOtherDesEt;
    /**
     * Reject-reason input and its container, shown for a rejected draft or while a status "2"
     * record can be rejected.
     */
    private EditText mRejectReasonEt;
    private LinearLayout mRejectReasonLl;

    private ChangeShiftsModel mChangeShiftsModel;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    /**
     * Cached pickers: each is built only after a non-empty fetch and is set back to null when a
     * parent choice changes, which makes the next tap fetch again.
     */
    private CustomDialog<ChangeShiftsCommonInfoBean> mOfficeDialog;
    private MoreSelectDialog<ChangeShiftsCommonInfoBean> mClzMemberDialog;
    private CustomDialog<ChangeShiftsCommonInfoBean> mDuringDialog;
    /**
     * One leader picker serves both the own-class leader and the handover leader;
     * mLeaderDialogShift records which class it was built for.
     */
    private CustomDialog<ChangeShiftsCommonInfoBean> mFromLeaderDialog;
    /**
     * One class picker serves both class items; mIsClz tells the click handler which item opened
     * it.
     */
    private CustomDialog<ChangeShiftsCommonInfoBean> mClzDialog;
    private LoadingProgressDialog mLoadingProgressDialog;
    private Bundle mBundle;
    private TitleBarHelper mTitleBarHelper;

    /**
     * Record id; null means a new record, and that choice drives the title, the buttons and the
     * status sent on save or submit.
     */
    private String mId;
    private String mCode;
    private String mStartTime;
    private String mEndTime;
    /**
     * Department id from the office picker, passed as the first argument of every member fetch.
     */
    private String mTerr;
    /**
     * Own-class id and handover-class id, taken from the class picker value or from the loaded
     * record.
     */
    private String mShift;
    private String mToShift;
    private String mFromLeader;
    private String mToLeader;
    /**
     * Comma-joined member ids from the multi-select picker, sent as the class members.
     */
    private String mShiftUsers;
    private String mShouldCount;
    private String mAcutalCount;
    /**
     * Comma-joined ids of absent members; the absent picker also uses this string to reject
     * duplicates.
     */
    private String mNotcomeUsers;
    private String mContent;
    private String mLicence;
    private String mFileData;
    private String mLeftProblem;
    private String mOther;
    private String mFileNames;
    /**
     * Status of the loaded record, "0" to "3"; it stays null for a new record, so every
     * "x".equals(mStatus) check is false then.
     */
    private String mStatus;
    /**
     * Reject reason; loaded from the record, or read from the reason input when saving in status
     * "2".
     */
    private String mRemarks;
    private String mShiftUsersName;
    private String mNotcomeUsersName;
    /**
     * Which request failed last: 1 for the code, 2 for the device list, 3 for the detail;
     * errorRetryRefreshListener reads it to pick the request to repeat.
     */
    private int mErrorSign;
    /**
     * Sent with every commit; saving in status "2" sets it to 1 and submitting in status "2" sets
     * it to 0.
     */
    private int mIsReject;//是否驳回接班
    private boolean mIsCheck;//是否查看
    private boolean mIsClz;//true本班班组选择框,false接班班组选择框
    private boolean mIsClzLeader;//true本班班组长，false接班班组长
    /**
     * Set when a different handover class is picked; it forces the next handover-leader tap to
     * fetch, and any member response clears it again.
     */
    private boolean mIsToClzChange;//接班班组是否已更换
    /**
     * Compared with mShift or mToShift before the cached leader picker is reused.
     */
    private String mLeaderDialogShift;//班组长选择框所属班组
    /**
     * "1" when the commit is a submit or a reject, "0" for a plain save; commitChangeShifts sends
     * it and its success handler reads it to choose the broadcasts.
     */
    private String mIsSubmit;//是否提交

    /**
     * Device entries whose count strings are filled from the container inputs just before each
     * commit; set from the record or built by getDeviceList.
     */
    private List<DeviceToolBean> mDevicesList;
    /**
     * Attachments, replaced by the list the attachment screen returns and passed back to that
     * screen on the next tap.
     */
    private List<FilesBean> mFilsList;
    /**
     * Members of the last member response whose type is "2", the source of the leader picker.
     */
    private List<ChangeShiftsCommonInfoBean> mFromLeaderList;
    /**
     * Members checked in the multi-select picker, in tap order; created once and cleared each time
     * that picker is rebuilt.
     */
    private List<ChangeShiftsCommonInfoBean> mClzMemberList;

    @Override
    protected void init() {
        // initData sets the title text and buttons through mTitleBarHelper, so it depends on
        // initTitle having created the helper first.
        initListener();
        initData();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_change_shifts;
    }

    @Override
    protected void initTitle() {
        // Only the back button is set here; the save and submit texts are added later, and only
        // for states that allow them.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mShiftCodeTiv = view.findViewById(R.id.tiv_shift_code);
        mStartDateTiv = view.findViewById(R.id.tiv_start_date);
        mEndDateTiv = view.findViewById(R.id.tiv_end_date);
        mOfficeTiv = view.findViewById(R.id.tiv_office);
        mClzTiv = view.findViewById(R.id.tiv_clz);
        mClzLeaderTiv = view.findViewById(R.id.tiv_clz_leader);
        mToClzTiv = view.findViewById(R.id.tiv_to_clz);
        mToClzLeaderTiv = view.findViewById(R.id.tiv_to_clz_leader);
        mClzMemberTiv = view.findViewById(R.id.tiv_clz_member);
        mMustNumPeopleEiv = view.findViewById(R.id.eiv_must_num_people);
        // Both head counts accept digits only.
        mMustNumPeopleEiv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mActualNumPeopleEiv = view.findViewById(R.id.eiv_actual_num_people);
        mActualNumPeopleEiv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mDuringNameTiv = view.findViewById(R.id.tiv_during_name);
        mChangeShiftsContentEt = view.findViewById(R.id.et_change_shifts_content);
        mLicenceDesEt = view.findViewById(R.id.et_licence_des);
        mFileCollecDesEt = view.findViewById(R.id.et_file_collec_des);
        mSurplusQuestionDesEt = view.findViewById(R.id.et_surplus_question_des);
        mOtherDesEt = view.findViewById(R.id.et_other_des);
        mRejectReasonEt = view.findViewById(R.id.et_reject_reason);
        mRejectReasonLl = view.findViewById(R.id.ll_reject_reason);
        mAlflContainer = view.findViewById(R.id.alfl_container);
        mAttachTiv = view.findViewById(R.id.tiv_attach);
    }

    private void initListener() {
        // Every picker item and the attachment item route to onClick; the title-bar text buttons
        // get the same listener only when they are shown.
        mStartDateTiv.setOnClickListener(this);
        mEndDateTiv.setOnClickListener(this);
        mOfficeTiv.setOnClickListener(this);
        mClzTiv.setOnClickListener(this);
        mClzLeaderTiv.setOnClickListener(this);
        mClzMemberTiv.setOnClickListener(this);
        mDuringNameTiv.setOnClickListener(this);
        mAttachTiv.setOnClickListener(this);
        mToClzTiv.setOnClickListener(this);
        mToClzLeaderTiv.setOnClickListener(this);
    }

    private void initData() {
        mChangeShiftsModel = new ChangeShiftsModel(mActivity);
        Intent intent = getIntent();
        // The id and view-only flag may come in a "bundle" extra or as top-level extras; the
        // bundle wins when it exists, and a missing flag means editable.
        mBundle = intent.getBundleExtra("bundle");
        if (mBundle != null) {
            mId = mBundle.getString("id");
            mIsCheck = mBundle.getBoolean("is_check");
        } else {
            mId = intent.getStringExtra("id");
            mIsCheck = intent.getBooleanExtra("is_check", false);
        }
        // No id means a new record: both actions are shown at once and the form starts empty apart
        // from the fetched code and device inputs.
        if (mId == null) {
            //新增时
            mTitleBarHelper.setMiddleTitleText("新增交接班")
                    .setRightTextOne("保存")
                    .setRightTextTwo("提交")
                    .setRightOneTvClickListener(this)
                    .setRightTwoTvClickListener(this);
            // The two requests run side by side; getCode switches to the data view, and
            // getDeviceList only adds the device inputs.
            getCode();
            getDeviceList();
        } else {
            //查看或点击
            if (mIsCheck) {
                mTitleBarHelper.setMiddleTitleText("交接班详情");
            } else {
                mTitleBarHelper.setMiddleTitleText("交接班");
            }
            // Actions and editability wait for the loaded status, so only the title is set before
            // the fetch.
            getChangeShiftsDetail(mId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Left title action: "save" for new or editable records, and "reject" in status "2",
            // where setView relabels it.
            case R.id.titlebar_right_tv_one:
                //保存
                int One = mAlflContainer.getChildCount();
                for (int i = 0; i < One; i++) {
                    EditView childAt = (EditView) mAlflContainer.getChildAt(i);
                    String editTextContent = childAt.getEditTextContent();
                    mDevicesList.get(i).count = editTextContent;
                }
                mShouldCount = mMustNumPeopleEiv.getContent();
                mAcutalCount = mActualNumPeopleEiv.getContent();
                mContent = mChangeShiftsContentEt.getText().toString();
                mLicence = mLicenceDesEt.getText().toString();
                mFileData = mFileCollecDesEt.getText().toString();
                mLeftProblem = mSurplusQuestionDesEt.getText().toString();
                mOther = mOtherDesEt.getText().toString();
                // In status "2" this button rejects, so the typed reason is captured and the
                // reject flag is raised before the commit.
                if ("2".equals(mStatus)) {
                    mRemarks = mRejectReasonEt.getText().toString();
                    mIsReject = 1;
                }
                // The loading dialog is created once and reused; the commit callbacks dismiss it.
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                // New record: saved as a draft with status "0". Status "2" reject: sent as a
                // submit with status "3" and the reject flag. Any other status is saved unchanged
                // with mIsSubmit "0".
                if (mId == null) {
                    mIsSubmit = "0";
                    commitChangeShifts("0");
                } else {
                    if ("2".equals(mStatus)) {
                        mIsSubmit = "1";
                        commitChangeShifts("3");
                    } else {
                        mIsSubmit = "0";
                        commitChangeShifts(mStatus);
                    }
                }
                break;
            // Right title action: submit for drafts and new records, and handover confirmation in
            // status "1" or "2".
            case R.id.titlebar_right_tv_two:
                //提交
                if (mId == null || "0".equals(mStatus)) {
                    //新增交接班时、点击临时保存为此状态（状态为：0）
                    //点击提交时
                    if (StringUtil.isEmpty(mStartTime)) {
                        // Checks run in form order and stop at the first missing value with a
                        // toast; for example, a form with times but no department stops at the
                        // department toast, before anything is sent.
                        ToastUtil.showToast("请选择开始时间");
                        return;
                    }
                    if (StringUtil.isEmpty(mEndTime)) {
                        ToastUtil.showToast("请选择结束时间");
                        return;
                    }
                    if (StringUtil.isEmpty(mTerr)) {
                        ToastUtil.showToast("请选择部门");
                        return;
                    }
                    if (StringUtil.isEmpty(mShift)) {
                        ToastUtil.showToast("请选择班组");
                        return;
                    }
                    if (StringUtil.isEmpty(mFromLeader)) {
                        ToastUtil.showToast("请选择本班班组长");
                        return;
                    }
                } else {
                    //接班待确认时（状态为1）点击提交时进行判断
                    if ("1".equals(mStatus)) {
                        // Submitting in status "1" needs the handover class and leader, which only
                        // this state lets the user pick.
                        if (StringUtil.isEmpty(mToShift)) {
                            ToastUtil.showToast("请选择接班班组");
                            return;
                        }
                        if (StringUtil.isEmpty(mToLeader)) {
                            ToastUtil.showToast("请选择接班班组长");
                            return;
                        }
                    } else {
                        //状态为2时点击提交
                        if ("2".equals(mStatus)) {
                            // Confirming in status "2" clears the reject flag that a load or an
                            // earlier save may have set.
                            mIsReject = 0;
                        }
                    }
                }
                // Same positional copy of device counts as in the save branch; the reject-reason
                // text is not read on this path.
                int Two = mAlflContainer.getChildCount();
                for (int i = 0; i < Two; i++) {
                    EditView childAt = (EditView) mAlflContainer.getChildAt(i);
                    String editTextContent = childAt.getEditTextContent();
                    mDevicesList.get(i).count = editTextContent;
                }

                mShouldCount = mMustNumPeopleEiv.getContent();
                mAcutalCount = mActualNumPeopleEiv.getContent();
                mContent = mChangeShiftsContentEt.getText().toString();
                mLicence = mLicenceDesEt.getText().toString();
                mFileData = mFileCollecDesEt.getText().toString();
                mLeftProblem = mSurplusQuestionDesEt.getText().toString();
                mOther = mOtherDesEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                // Every path below commits as a submit, so the success handler can broadcast the
                // list refreshes.
                mIsSubmit = "1";
                // The status moves one step: new or "0" goes to "1", "1" goes to "2", and "2" goes
                // to "3"; any other status sends no request.
                if (mId == null || "0".equals(mStatus)) {
                    //点击提交(状态:0变为1)
                    commitChangeShifts("1");
                } else {
                    if ("1".equals(mStatus)) {
                        //接班待确认时（状态为1）点击提交时状态变为2
                        commitChangeShifts("2");
                    } else {
                        if ("2".equals(mStatus)) {
                            //状态为2时提交后状态变为3
                            commitChangeShifts("3");
                        }
                    }
                }
                break;
            case R.id.tiv_start_date:
                // The selector is built on the first tap and reused, so it keeps its last
                // position; the lower bound is fixed and the upper bound is the end of the year
                // after DateUtil's current year.
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateTiv.setContentTv(time);
                            mStartTime = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // The picker offers year to minute, and the chosen time is formatted with the
                    // seconds pattern before it reaches the handler.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMDHM);
                    // This formatted string is both shown and stored in mStartTime, which the
                    // submit check and the commit read.
                    mStartTimeSelector.setPattern("yyyy-MM-dd HH:mm:ss");
                }
                mStartTimeSelector.show();
                break;
            case R.id.tiv_end_date:
                // Same lazy pattern and range as the start selector, writing to mEndTime.
                if (mEndTimeSelector == null) {
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mEndDateTiv.setContentTv(time);
                            mEndTime = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMDHM);
                    mEndTimeSelector.setPattern("yyyy-MM-dd HH:mm:ss");
                }
                mEndTimeSelector.show();
                break;
            case R.id.tiv_office:
                //选择部门
                if (mOfficeDialog == null) {
                    // The item is disabled until the fetch answers, so repeated taps cannot start
                    // parallel requests; both callbacks enable it again, and an empty result
                    // leaves the picker null so the next tap fetches again.
                    mOfficeTiv.setEnabled(false);
                    getOfficeList();
                } else {
                    mOfficeDialog.show();
                }
                break;
            case R.id.tiv_clz:
                // Set before the shared class picker opens, because its click handler reads the
                // flag at click time to choose which class it fills.
                mIsClz = true;
                // The class list does not depend on the department, so one cached picker serves
                // both class items until a department change nulls it.
                if (mClzDialog == null) {
                    mClzTiv.setEnabled(false);
                    getClzList();
                } else {
                    mClzDialog.show();
                }
                break;
            case R.id.tiv_clz_leader:
                // This check catches only null; an empty department string passes here, unlike the
                // other member pickers, which use StringUtil.isEmpty.
                if (mTerr == null) {
                    ToastUtil.showToast("请选择部门");
                    return;
                }
                if (StringUtil.isEmpty(mShift)) {
                    ToastUtil.showToast("请选择班组");
                    return;
                }
                // Tells the shared leader picker to write the own-class leader when an entry is
                // clicked.
                mIsClzLeader = true;
                // The cached leader picker is reused only if it was built for the current own
                // class; if it was last built for the handover class, it is fetched again.
                if (mFromLeaderDialog == null || !mShift.equals(mLeaderDialogShift)) {
                    mClzLeaderTiv.setEnabled(false);
                    getClzMemberList(mTerr, mShift, true, false);
                } else {
                    mFromLeaderDialog.show();
                }
                break;
            case R.id.tiv_clz_member:
                // Members and absent users both need a department and a class, since the member
                // fetch is keyed by both.
                if (StringUtil.isEmpty(mTerr)) {
                    ToastUtil.showToast("请选择部门");
                    return;
                }
                if (StringUtil.isEmpty(mShift)) {
                    ToastUtil.showToast("请选择班组");
                    return;
                }
                // The member picker is cached until the department or class changes; the same
                // fetch also rebuilds the leader and absent pickers.
                if (mClzMemberDialog == null) {
                    mClzMemberTiv.setEnabled(false);
                    getClzMemberList(mTerr, mShift, false, false);
                } else {
                    mClzMemberDialog.show();
                }
                break;
            case R.id.tiv_during_name:
                if (StringUtil.isEmpty(mTerr)) {
                    ToastUtil.showToast("请选择部门");
                    return;
                }
                if (StringUtil.isEmpty(mShift)) {
                    ToastUtil.showToast("请选择班组");
                    return;
                }
                // The absent picker comes from the same member fetch, and isDuring set to true
                // opens it instead of the others.
                if (mDuringDialog == null) {
                    mDuringNameTiv.setEnabled(false);
                    getClzMemberList(mTerr, mShift, false, true);
                } else {
                    mDuringDialog.show();
                }
                break;
            case R.id.tiv_to_clz:
                // Routes the shared class picker's next click to the handover-class item.
                mIsClz = false;
                if (mClzDialog == null) {
                    mToClzTiv.setEnabled(false);
                    getClzList();
                } else {
                    mClzDialog.show();
                }
                break;
            case R.id.tiv_to_clz_leader:
                // A handover leader can be chosen only after a handover class, because the fetch
                // uses mToShift as the class.
                if (StringUtil.isEmpty(mToShift)) {
                    ToastUtil.showToast("请选择接班班组");
                    return;
                }
                mIsClzLeader = false;
                // After a handover-class change the picker is always fetched again, even when the
                // cache check below would match.
                if (mIsToClzChange) {
                    mToClzLeaderTiv.setEnabled(false);
                    getClzMemberList(mTerr, mToShift, true, false);
                } else {
                    // Same reuse rule as the own-class leader, checked against the handover class.
                    if (mFromLeaderDialog == null || !mToShift.equals(mLeaderDialogShift)) {
                        mToClzLeaderTiv.setEnabled(false);
                        getClzMemberList(mTerr, mToShift, true, false);
                    } else {
                        mFromLeaderDialog.show();
                    }
                }
                break;
            case R.id.tiv_attach:
                // Passes the current attachment list; the receiving screen returns its edited list
                // under "files_bean_list".
                Bundle bundle = new Bundle();
                bundle.putSerializable("files_list_bean", (Serializable) mFilsList);
                // Status "2" and "3" records and view-only mode open the attachment screen
                // read-only.
                if ("2".equals(mStatus) || "3".equals(mStatus) || mIsCheck) {
                    bundle.putBoolean("is_check", true);
                }
                // The result is handled in onActivityResult under the same request code.
                startActivityForResult(ChangeShiftsAttachmentActivity.class, "bundle", bundle, RequestCode.CHANGE_SHIFTS_UPLOAD_FILE_REQUEST_CODE);
                break;
            // The back arrow closes the screen without saving.
            case R.id.titlebar_left_rl:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the attachments as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RequestCode.CHANGE_SHIFTS_UPLOAD_FILE_REQUEST_CODE) {
            // The returned list replaces mFilsList even when it is null or empty; in that case the
            // label and mFileNames keep their earlier text.
            mFilsList = (List<FilesBean>) data.getSerializableExtra("files_bean_list");
            // Builds the label from the new list, for example files "a.pdf" and "b.jpg" give
            // "a.pdf、b.jpg".
            if (mFilsList != null && mFilsList.size() > 0) {
                for (int i = 0; i < mFilsList.size(); i++) {
                    FilesBean filesBean = mFilsList.get(i);
                    if (i == 0) {
                        mFileNames = filesBean.fileName;
                    } else {
                        mFileNames = mFileNames + "、" + filesBean.fileName;
                    }
                }
                mAttachTiv.setContentTv(mFileNames);
            }
        }
    }

    /**
     * 错误点击刷新监听
     */
    @Override
    public void errorRetryRefreshListener() {
        // Repeats only the request that failed: 1 fetches the code again, 2 the device list, and
        // any other value, including the 3 set by the detail request, reloads the detail for mId.
        if (mErrorSign == 1) {
            getCode();
        } else {
            if (mErrorSign == 2) {
                getDeviceList();
            } else {
                if (mErrorSign == mErrorSign) {
                    getChangeShiftsDetail(mId);
                }
            }
        }
    }

    /**
     * Fetches the class list and builds the shared class picker; the click handler fills the own
     * class or the handover class according to mIsClz.
     */
    public void getClzList() {
        mChangeShiftsModel.getClzList(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // Enables again whichever class item was disabled when the fetch started.
                if (mIsClz) {
                    mClzTiv.setEnabled(true);
                } else {
                    mToClzTiv.setEnabled(true);
                }
                // An empty or null list builds no picker, so mClzDialog stays null and the next
                // tap fetches again.
                List<ChangeShiftsCommonInfoBean> beanList = (List<ChangeShiftsCommonInfoBean>) o;
                if (beanList != null && beanList.size() > 0) {
                    mClzDialog = new CustomDialog<ChangeShiftsCommonInfoBean>(mContext, beanList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, changeShiftsCommonInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // mIsClz is read when the entry is clicked, not when the
                                    // picker was built, so a cached picker follows the item that
                                    // opened it last.
                                    if (mIsClz) {
                                        mClzTiv.setContentTv(changeShiftsCommonInfoBean.label);
                                        // mShift still holds the previous class here; the new
                                        // value is stored at the end of this branch so the
                                        // comparison can see the old one.
                                        if (!changeShiftsCommonInfoBean.value.equals(mShift)) {
                                            mToClzLeaderTiv.setContentTv("");
                                            mToLeader = "";
                                        }
                                        // Every own-class pick clears the leader, members and
                                        // absent users and drops their pickers, even when the same
                                        // class is picked again.
                                        mFromLeader = "";
                                        mShiftUsersName = "";
                                        mShiftUsers = "";
                                        mNotcomeUsers = "";
                                        mNotcomeUsersName = "";

                                        mFromLeaderDialog = null;
                                        mDuringDialog = null;
                                        mClzMemberDialog = null;
                                        mClzLeaderTiv.setContentTv("");
                                        mClzMemberTiv.setContentTv("");
                                        mDuringNameTiv.setContentTv("");

                                        // Stored last, after the dependent state has been reset.
                                        mShift = changeShiftsCommonInfoBean.value;
                                    } else {
                                        mToClzTiv.setContentTv(changeShiftsCommonInfoBean.label);
                                        // Re-picking the same handover class keeps its leader; a
                                        // different class clears the leader and forces the next
                                        // leader tap to fetch.
                                        if (!changeShiftsCommonInfoBean.value.equals(mToShift)) {
                                            mToClzLeaderTiv.setContentTv("");
                                            mToLeader = "";
                                            mFromLeaderDialog = null;
                                            mIsToClzChange = true;
                                        }
                                        mToShift = changeShiftsCommonInfoBean.value;
                                    }
                                    // The picker is dismissed, not destroyed, so the next tap on
                                    // either class item shows it again.
                                    mClzDialog.dismiss();
                                }
                            });
                        }
                    };
                    mClzDialog.show();
                }
            }

            @Override
            public void resFailure(String result) {
                // On failure only the triggering item is enabled again; mClzDialog stays as it
                // was.
                if (mIsClz) {
                    mClzTiv.setEnabled(true);
                } else {
                    mToClzTiv.setEnabled(true);
                }
            }
        });
    }

    /**
     * Fetches departments and builds the office picker; a new department resets all class-level
     * state below it.
     */
    public void getOfficeList() {
        mChangeShiftsModel.getOfficeList(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                mOfficeTiv.setEnabled(true);
                List<ChangeShiftsCommonInfoBean> beanList = (List<ChangeShiftsCommonInfoBean>) o;
                // An empty result builds no picker, so the next office tap fetches again.
                if (beanList != null && beanList.size() > 0) {
                    mOfficeDialog = new CustomDialog<ChangeShiftsCommonInfoBean>(mContext, beanList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, changeShiftsCommonInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mOfficeTiv.setContentTv(changeShiftsCommonInfoBean.label);
                                    // Only a different department resets the class, leader,
                                    // members and absent users and nulls their pickers; re-picking
                                    // the same one keeps them.
                                    if (!changeShiftsCommonInfoBean.value.equals(mTerr)) {
                                        mShift = "";
                                        mFromLeader = "";
                                        mShiftUsersName = "";
                                        mShiftUsers = "";
                                        mNotcomeUsers = "";
                                        mNotcomeUsersName = "";

                                        mClzDialog = null;
                                        mDuringDialog = null;
                                        mFromLeaderDialog = null;
                                        mClzMemberDialog = null;
                                        mClzTiv.setContentTv("");
                                        mClzLeaderTiv.setContentTv("");
                                        mClzMemberTiv.setContentTv("");
                                        mDuringNameTiv.setContentTv("");
                                    }
                                    // Stored after the comparison above, which needs the previous
                                    // department.
                                    mTerr = changeShiftsCommonInfoBean.value;
                                    mOfficeDialog.dismiss();
                                }
                            });
                        }
                    };
                    mOfficeDialog.show();
                }
            }

            @Override
            public void resFailure(String result) {
                mOfficeTiv.setEnabled(true);
            }
        });
    }

    /**
     * Builds the person pickers from one member response: the leader picker from members whose
     * type is "2" and, when the class is the own class, the absent-user picker from every member
     * and the multi-select member picker. The flags choose which one opens: isLeader without
     * isDuring opens the leader picker, neither flag opens the member picker, and isDuring opens
     * the absent picker. Callers pass the department id and a class id as oid and oname.
     */
    public void getClzMemberList(String oid, final String oname, final boolean isLeader, final boolean isDuring) {
        // The one fetch builds up to three pickers, and the flags decide only which one is shown;
        // for example, a leader tap passes true and false, so the absent and member pickers are
        // rebuilt silently.
        mChangeShiftsModel.getClzMemberList(oid, oname, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // Enables again the item that started this fetch, using the same flag combinations
                // as the picker choice further down.
                if (isLeader && !isDuring) {
                    if (mIsClzLeader) {
                        mClzLeaderTiv.setEnabled(true);
                    } else {
                        mToClzLeaderTiv.setEnabled(true);
                    }
                } else {
                    if (!isLeader && !isDuring) {
                        mClzMemberTiv.setEnabled(true);
                    } else {
                        mDuringNameTiv.setEnabled(true);
                    }
                }
                // Clearing the flag lets later taps on the handover leader reuse the cached
                // picker while it holds the leaders of the handover class.
                if (mIsToClzChange) {
                    mIsToClzChange = false;
                }
                // An empty or null response leaves every picker field unchanged.
                List<ChangeShiftsCommonInfoBean> beanList = (List<ChangeShiftsCommonInfoBean>) o;
                if (beanList != null && beanList.size() > 0) {
                    // A new list is made each time, so a picker already built over the previous
                    // list keeps its own entries.
                    mFromLeaderList = new ArrayList<>();
                    for (ChangeShiftsCommonInfoBean leaderBean : beanList) {
                        // Only members whose type is "2" are offered as leaders.
                        if ("2".equals(leaderBean.type)) {
                            mFromLeaderList.add(leaderBean);
                        }
                    }
                    // The absent-user and member pickers are built only from the own class.
                    if (oname.equals(mShift)) {
                        // The absent picker lists every member of the own class.
                        mDuringDialog = new CustomDialog<ChangeShiftsCommonInfoBean>(mContext, beanList) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, changeShiftsCommonInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        String name = changeShiftsCommonInfoBean.name;
                                        String id = changeShiftsCommonInfoBean.id;
                                        // The first pick starts the strings; later picks append,
                                        // and a duplicate is refused with a toast. Wrapping in
                                        // commas makes the match exact, for example ids "12,34"
                                        // become ",12,34,", which does not contain ",3,".
                                        if (!StringUtil.isEmpty(mNotcomeUsersName)) {
                                            if (("," + mNotcomeUsers + ",").contains("," + id + ",")) {
                                                ToastUtil.showToast("请勿重复选择");
                                                return;
                                            } else {
                                                // Names are joined with "、" for display and ids with
                                                // "," for the request.
                                                mNotcomeUsersName = mNotcomeUsersName + "、" + name;
                                                mNotcomeUsers = mNotcomeUsers + "," + id;
                                            }
                                        } else {
                                            mNotcomeUsersName = name;
                                            mNotcomeUsers = id;
                                        }
                                        mDuringNameTiv.setContentTv(mNotcomeUsersName);
                                        mDuringDialog.dismiss();
                                    }
                                });
                            }
                        };
                        // Built silently unless the absent item started the fetch.
                        if (isDuring) {
                            mDuringDialog.show();
                        }
                    }

                    // With no leader-type members, the previous leader picker and
                    // mLeaderDialogShift are left as they were, and nothing opens.
                    if (mFromLeaderList.size() > 0) {
                        mFromLeaderDialog = new CustomDialog<ChangeShiftsCommonInfoBean>(mContext, mFromLeaderList) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, changeShiftsCommonInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The own/handover choice is read at click time from
                                        // mIsClzLeader, which the item taps set before opening or
                                        // fetching.
                                        if (mIsClzLeader) {
                                            mClzLeaderTiv.setContentTv(changeShiftsCommonInfoBean.name);
                                            mFromLeader = changeShiftsCommonInfoBean.id;
                                        } else {
                                            mToClzLeaderTiv.setContentTv(changeShiftsCommonInfoBean.name);
                                            mToLeader = changeShiftsCommonInfoBean.id;
                                        }
                                        mFromLeaderDialog.dismiss();
                                    }
                                });
                            }
                        };
                        // Records the class this picker was built for, which the leader taps check
                        // before reusing it.
                        mLeaderDialogShift = oname;
                        // Shown only for a leader tap; other fetches just refresh the cached
                        // leader picker.
                        if (isLeader && !isDuring) {
                            mFromLeaderDialog.show();
                        }
                    }

                    if (oname.equals(mShift)) {
                        // The selection list is created only once and is emptied on every picker
                        // rebuild, because the rebuilt picker starts with nothing selected.
                        if (mClzMemberList == null) {
                            mClzMemberList = new ArrayList<>();
                        }
                        mClzMemberList.clear();

                        // Multi-select picker over the own class; selection state lives on each
                        // bean's isSelected flag and in mClzMemberList.
                        mClzMemberDialog = new MoreSelectDialog<ChangeShiftsCommonInfoBean>(mActivity, beanList) {

                            @Override
                            protected void setData(final RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean infoBean) {
                                holder.setText(R.id.custom_dialog_tv, infoBean.name);
                                if (infoBean.isSelected) {
                                    holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                } else {
                                    holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                }
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // Toggles the row icon, the bean flag and the list
                                        // membership together, so the list always matches the
                                        // checked rows.
                                        if (infoBean.isSelected) {
                                            holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check);
                                            infoBean.isSelected = false;
                                            mClzMemberList.remove(infoBean);
                                        } else {
                                            holder.setImageByResource(R.id.item_select_iv, R.mipmap.icon_check_on);
                                            infoBean.isSelected = true;
                                            mClzMemberList.add(infoBean);
                                        }
                                    }
                                });
                            }

                            @Override
                            protected void ensureClick() {
                                // Confirm rebuilds both strings from scratch, so confirming with
                                // nothing checked clears the members to "".
                                mShiftUsersName = "";
                                mShiftUsers = "";
                                if (mClzMemberList.size() > 0) {
                                    for (int i = 0; i < mClzMemberList.size(); i++) {
                                        ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean = mClzMemberList.get(i);
                                        // Joins in tap order, for example checking B then A gives
                                        // names "B,A" and matching ids.
                                        if (i == 0) {
                                            mShiftUsersName = changeShiftsCommonInfoBean.name;
                                            mShiftUsers = changeShiftsCommonInfoBean.id;
                                        } else {
                                            mShiftUsersName = mShiftUsersName + "," + changeShiftsCommonInfoBean.name;
                                            mShiftUsers = mShiftUsers + "," + changeShiftsCommonInfoBean.id;
                                        }
                                    }
                                }
                                mClzMemberTiv.setContentTv(mShiftUsersName);
                                mClzMemberDialog.dismiss();
                            }
                        };
                        // Opened only when the member item started the fetch.
                        if (!isLeader && !isDuring) {
                            mClzMemberDialog.show();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String result) {
                // On failure only the triggering item is enabled again, and all cached pickers
                // stay as they were.
                if (isLeader && !isDuring) {
                    if (mIsClzLeader) {
                        mClzLeaderTiv.setEnabled(true);
                    } else {
                        mToClzLeaderTiv.setEnabled(true);
                    }
                } else {
                    if (!isLeader && !isDuring) {
                        mClzMemberTiv.setEnabled(true);
                    } else {
                        mDuringNameTiv.setEnabled(true);
                    }
                }
            }
        });
    }

    public void commitChangeShifts(final String status) {
        // Sends the whole form, with the status chosen by the caller and the current values of
        // mId, mIsSubmit, mRemarks and mIsReject.
        mChangeShiftsModel.commitChangeShifts(mId, mIsSubmit, status, mCode, mStartTime, mEndTime,
                mTerr, mShift, mToShift, mFromLeader, mToLeader, mShiftUsers, mShouldCount, mAcutalCount, mNotcomeUsers,
                mContent, mLicence, mFileData, mLeftProblem, mOther, mFilsList, mDevicesList, mRemarks,
                mIsReject, new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        // The loading dialog was shown by onClick before this call, so both
                        // callbacks dismiss it.
                        mLoadingProgressDialog.dismiss();
                        ToastUtil.showToast("成功", Toast.LENGTH_SHORT, 0);

                        // Broadcasts pick the lists to refresh: a "0" status refreshes the drafts
                        // list; a submit from a loaded draft refreshes the drafts list; any other
                        // submit, including a new record and a reject, refreshes both other lists;
                        // a plain save of another status sends nothing.
                        if (status.equals("0")) {
                            sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                        } else {
                            // mStatus is null for a new record, so submitting a new record takes
                            // the else branch and sends the two other refresh actions.
                            if (mIsSubmit.equals("1")) {
                                if ("0".equals(mStatus)) {
                                    sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                                } else {
                                    sendBroadcast(new Intent("wait_fragment_refresh_action"));
                                    sendBroadcast(new Intent("already_fragment_refresh_action"));
                                }
                            }
                        }
                        // The screen closes only on success; on failure it stays open with the
                        // form intact.
                        finish();
                    }

                    @Override
                    public void resFailure(String result) {
                        // The server message is shown as a long toast.
                        ToastUtil.showToast(result, Toast.LENGTH_LONG, 0);
                        mLoadingProgressDialog.dismiss();
                    }
                });
    }

    public void getChangeShiftsDetail(String id) {
        // Shows the loading view until the detail arrives; on success setView fills the form.
        showLoadingView();
        mChangeShiftsModel.getChangeShiftsDetail(id, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                showDataView();
                ChangeShiftsDetailInfoBean changeShiftsDetailInfoBean = (ChangeShiftsDetailInfoBean) o;
                setView(changeShiftsDetailInfoBean);
            }

            @Override
            public void resFailure(String result) {
                // Marks the detail as the request to repeat on retry.
                mErrorSign = 3;
                // This exact message selects the no-network view; any other failure shows the
                // general error view.
                if (result.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    private void setView(ChangeShiftsDetailInfoBean changeShiftsDetailInfoBean) {
        if (changeShiftsDetailInfoBean != null) {
            // Status and reject flag must be set before setEnable, which reads both.
            mStatus = changeShiftsDetailInfoBean.status;
            mIsReject = changeShiftsDetailInfoBean.isReject;
            setEnable();
            // A draft that came back rejected shows the reason, which setEnable has already made
            // read-only.
            if (1 == mIsReject && "0".equals(mStatus)) {
                mRejectReasonLl.setVisibility(View.VISIBLE);
                mRemarks = changeShiftsDetailInfoBean.remarks;
                mRejectReasonEt.setText(changeShiftsDetailInfoBean.remarks);
            }

            /**
             * 用来区分界面布局
             */
            if ("0".equals(mStatus) && !mIsCheck) {
                //临时保存状态(status:0)时，接班班组及接班班组长隐藏
                mToClzTiv.setVisibility(View.GONE);
                mToClzLeaderTiv.setVisibility(View.GONE);
                // Save and submit are offered only when the server marks the record as editable.
                if (changeShiftsDetailInfoBean.canEdit == 1) {
                    mTitleBarHelper.setRightTextOne("保存")
                            .setRightTextTwo("提交")
                            .setRightOneTvClickListener(this)
                            .setRightTwoTvClickListener(this);
                }
            } else if ("1".equals(mStatus) && !mIsCheck) {
                //(status:1)时显示并回显接班班组及接班班组长
                mToClzTiv.setVisibility(View.VISIBLE);
                mToClzLeaderTiv.setVisibility(View.VISIBLE);
                // In status "1" the handover ids are loaded too, so the submit check passes when
                // the record already has them.
                mToShift = changeShiftsDetailInfoBean.toShift;
                mToClzTiv.setContentTv(changeShiftsDetailInfoBean.toShiftName);
                mToLeader = changeShiftsDetailInfoBean.toLeader;
                mToClzLeaderTiv.setContentTv(changeShiftsDetailInfoBean.toLeaderName);
                if (changeShiftsDetailInfoBean.canEdit == 1) {
                    mTitleBarHelper.setRightTextOne("保存")
                            .setRightTextTwo("提交")
                            .setRightOneTvClickListener(this)
                            .setRightTwoTvClickListener(this);
                }
            } else if ("2".equals(mStatus)) {
                //(status:2)时显示接班班组及接班班组长，可编辑时显示驳回、接班确认按钮及驳回原因
                mToClzTiv.setVisibility(View.VISIBLE);
                mToClzLeaderTiv.setVisibility(View.VISIBLE);
                mToShift = changeShiftsDetailInfoBean.toShift;
                mToClzTiv.setContentTv(changeShiftsDetailInfoBean.toShiftName);
                mToLeader = changeShiftsDetailInfoBean.toLeader;
                mToClzLeaderTiv.setContentTv(changeShiftsDetailInfoBean.toLeaderName);
                // Reject and confirm are offered only when the record is editable and not opened
                // view-only; the reason input appears only then.
                if (changeShiftsDetailInfoBean.canEdit == 1 && !mIsCheck) {
                    mTitleBarHelper.setRightTextOne("驳回")
                            .setRightTextTwo("接班确认")
                            .setRightOneTvClickListener(this)
                            .setRightTwoTvClickListener(this);
                    mRejectReasonLl.setVisibility(View.VISIBLE);
                }
            } else if ("3".equals(mStatus)) {
                //(status:3)（已接班）只显示接班班组及接班班组长
                mToClzTiv.setVisibility(View.VISIBLE);
                mToClzLeaderTiv.setVisibility(View.VISIBLE);
                // Status "3" shows the handover names but does not load their ids, since nothing
                // can be edited in this state.
                mToClzTiv.setContentTv(changeShiftsDetailInfoBean.toShiftName);
                mToClzLeaderTiv.setContentTv(changeShiftsDetailInfoBean.toLeaderName);
            }
            // Header fields are always loaded, whatever the status, and the String fields are set
            // with the displayed values so a later commit resends them.
            mStartTime = changeShiftsDetailInfoBean.startTime;
            mStartDateTiv.setContentTv(mStartTime);
            mEndTime = changeShiftsDetailInfoBean.endTime;
            mEndDateTiv.setContentTv(mEndTime);
            mCode = changeShiftsDetailInfoBean.code;
            mShiftCodeTiv.setContentTv(mCode);
            mTerr = changeShiftsDetailInfoBean.terr;
            mOfficeTiv.setContentTv(changeShiftsDetailInfoBean.terrName);
            mShift = changeShiftsDetailInfoBean.shift;
            mClzTiv.setContentTv(changeShiftsDetailInfoBean.shiftName);
            mFromLeader = changeShiftsDetailInfoBean.fromLeader;
            mClzLeaderTiv.setContentTv(changeShiftsDetailInfoBean.fromLeaderName);
            mShiftUsers = changeShiftsDetailInfoBean.shiftUsers;
            // Member names are joined with "、" for display, while mShiftUsers keeps the id string
            // as the server sent it.
            List<ChangeShiftsCommonInfoBean> shiftUsersLists = changeShiftsDetailInfoBean.selectedUsers;
            if (shiftUsersLists != null && shiftUsersLists.size() > 0) {
                for (int i = 0; i < shiftUsersLists.size(); i++) {
                    String name = shiftUsersLists.get(i).name;
                    if (i == 0) {
                        mShiftUsersName = name;
                    } else {
                        mShiftUsersName = mShiftUsersName + "、" + name;
                    }
                }
            }
            mClzMemberTiv.setContentTv(mShiftUsersName);
            // Absent ids come from the record, so later picks in the absent picker append to the
            // loaded string and are checked against it for duplicates.
            mNotcomeUsers = changeShiftsDetailInfoBean.notcomeUsers;
            List<ChangeShiftsCommonInfoBean> notCameLists = changeShiftsDetailInfoBean.notcomeUsersList;
            if (notCameLists != null && notCameLists.size() > 0) {
                for (int i = 0; i < notCameLists.size(); i++) {
                    String name = notCameLists.get(i).name;
                    if (i == 0) {
                        mNotcomeUsersName = name;
                    } else {
                        mNotcomeUsersName = mNotcomeUsersName + "、" + name;
                    }
                }
            }
            mDuringNameTiv.setContentTv(mNotcomeUsersName);
            mShouldCount = changeShiftsDetailInfoBean.shouldCount;
            mMustNumPeopleEiv.setContentTv(mShouldCount);
            mAcutalCount = changeShiftsDetailInfoBean.actualCount;
            mActualNumPeopleEiv.setContentTv(mAcutalCount);
            mContent = changeShiftsDetailInfoBean.context;
            mChangeShiftsContentEt.setText(mContent);
            mLicence = changeShiftsDetailInfoBean.license;
            mLicenceDesEt.setText(mLicence);
            mFileData = changeShiftsDetailInfoBean.fileData;
            mFileCollecDesEt.setText(mFileData);
            mLeftProblem = changeShiftsDetailInfoBean.leftProblem;
            mSurplusQuestionDesEt.setText(mLeftProblem);
            mOther = changeShiftsDetailInfoBean.other;
            mOtherDesEt.setText(mOther);
            // Device inputs are added in list order, which keeps the positional mapping that
            // onClick relies on.
            mDevicesList = changeShiftsDetailInfoBean.qsafetyTbShiftChangeDevicesList;
            if (mDevicesList != null && mDevicesList.size() > 0) {
                for (int i = 0; i < mDevicesList.size(); i++) {
                    DeviceToolBean deviceToolBean = mDevicesList.get(i);
                    EditView editView = new EditView(mContext);
                    editView.showContentCet();
                    // Inputs are half the screen wide, two per row; with an odd count the last one
                    // takes the full width, for example 5 devices give widths half, half, half,
                    // half, full.
                    int screenWidth = ScreenSizeUtil.getInstance(mContext).getScreenWidth();
                    if (mDevicesList.size() % 2 != 0 && i == mDevicesList.size() - 1) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                        editView.setLayoutParams(lp);
                    } else {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                        editView.setLayoutParams(lp);
                    }
                    editView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editView.setDes(deviceToolBean.shiftChangeDeviceName);
                    editView.setContentEt(deviceToolBean.count);
                    // Device counts are read-only under the same rule that setEnable uses for the
                    // rest of the form.
                    if ("2".equals(mStatus) || "3".equals(mStatus) || mIsCheck) {
                        // 此时设备数量不能编辑
                        editView.setEtEnable(false);
                        editView.setContentHint("");
                    }
                    mAlflContainer.addView(editView);
                }
            }
            // The attachment label is built the same way as in onActivityResult.
            mFilsList = changeShiftsDetailInfoBean.listFiles;
            if (mFilsList != null && mFilsList.size() > 0) {
                for (int i = 0; i < mFilsList.size(); i++) {
                    FilesBean filesBean = mFilsList.get(i);
                    if (i == 0) {
                        mFileNames = filesBean.fileName;
                    } else {
                        mFileNames = mFileNames + "、" + filesBean.fileName;
                    }
                }
                mAttachTiv.setContentTv(mFileNames);
            }
        }
    }

    /**
     * Locks fields by state: a rejected draft locks only the reason, status "1" locks the
     * own-class header, and status "2", "3" or view-only locks everything and clears its hints. An
     * unrejected draft opened for editing stays fully editable.
     */
    public void setEnable() {
        if ("0".equals(mStatus) && 1 == mIsReject && !mIsCheck) {
            //(status)0且(isReject)1时驳回原因不可编辑 isReject:是否驳回（1：是；0：否）
            mRejectReasonEt.setEnabled(false);
        } else if ("1".equals(mStatus) && !mIsCheck) {
            //(status)1时本班信息不可以编辑
            mStartDateTiv.setEnabled(false);
            mEndDateTiv.setEnabled(false);
            mOfficeTiv.setEnabled(false);
            mClzTiv.setEnabled(false);
            mClzLeaderTiv.setEnabled(false);
        } else if ("2".equals(mStatus) || "3".equals(mStatus) || mIsCheck) {
            //(status)3和(status)2和(isCheck)为true时不可以编辑
            mStartDateTiv.setEnabled(false);
            mEndDateTiv.setEnabled(false);
            mOfficeTiv.setEnabled(false);
            mClzTiv.setEnabled(false);
            mClzLeaderTiv.setEnabled(false);
            mToClzTiv.setEnabled(false);
            mToClzLeaderTiv.setEnabled(false);
            mClzMemberTiv.setEnabled(false);
            mMustNumPeopleEiv.setEnable(false);
            mActualNumPeopleEiv.setEnable(false);
            mDuringNameTiv.setEnabled(false);
            mChangeShiftsContentEt.setEnabled(false);
            mLicenceDesEt.setEnabled(false);
            mFileCollecDesEt.setEnabled(false);
            mSurplusQuestionDesEt.setEnabled(false);
            mOtherDesEt.setEnabled(false);
            // In the full lock the reason input stays enabled, so it can be typed in status "2",
            // except for a draft opened view-only.
            if (mIsCheck && "0".equals(mStatus)) {
                mRejectReasonEt.setEnabled(false);
            }
            // Hints are cleared so that empty read-only fields show nothing instead of a prompt.
            mStartDateTiv.setHint("");
            mEndDateTiv.setHint("");
            mOfficeTiv.setHint("");
            mClzTiv.setHint("");
            mClzLeaderTiv.setHint("");
            mToClzTiv.setHint("");
            mToClzLeaderTiv.setHint("");
            mClzMemberTiv.setHint("");
            mMustNumPeopleEiv.setHint("");
            mActualNumPeopleEiv.setHint("");
            mDuringNameTiv.setHint("");
            mChangeShiftsContentEt.setHint("");
            mLicenceDesEt.setHint("");
            mFileCollecDesEt.setHint("");
            mSurplusQuestionDesEt.setHint("");
            mOtherDesEt.setHint("");
        }
    }

    /**
     * Fetches the number for a new record behind the loading view; the detail load supplies the
     * code for existing records instead.
     */
    public void getCode() {
        showLoadingView();
        mChangeShiftsModel.getCode(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // The code is stored as well as shown, because commitChangeShifts sends mCode.
                mCode = (String) o;
                mShiftCodeTiv.setContentTv(mCode);
                showDataView();
            }

            @Override
            public void resFailure(String result) {
                // Marks the code as the request to repeat on retry.
                mErrorSign = 1;
                if ("请检查您的网络设置".equals(result)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * Builds the device count inputs for a new record from the device dictionary.
     */
    public void getDeviceList() {
        mChangeShiftsModel.getDeviceList(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // On the first load getCode leaves the loading view; only a retry after a device
                // failure needs this call to show the data view.
                if (mErrorSign == 2) {
                    showDataView();
                }
                List<ChangeShiftsCommonInfoBean> beanList = (List<ChangeShiftsCommonInfoBean>) o;
                if (beanList != null && beanList.size() > 0) {
                    // The list is created once and then appended to, so each successful response
                    // adds its devices after any already present.
                    if (mDevicesList == null) {
                        mDevicesList = new ArrayList<>();
                    }
                    // Each dictionary entry becomes a DeviceToolBean with the value as the device
                    // id and the label as its name; count stays unset until a commit copies it
                    // from the input.
                    for (int i = 0; i < beanList.size(); i++) {
                        ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean = beanList.get(i);
                        DeviceToolBean deviceToolBean = new DeviceToolBean();
                        deviceToolBean.shiftChangeDevice = changeShiftsCommonInfoBean.value;
                        deviceToolBean.shiftChangeDeviceName = changeShiftsCommonInfoBean.label;
                        mDevicesList.add(deviceToolBean);
                        EditView editView = new EditView(mContext);
                        editView.showContentCet();
                        int screenWidth = ScreenSizeUtil.getInstance(mContext).getScreenWidth();
                        // Same width rule as setView: an odd count gives the last input the full
                        // screen width.
                        if (beanList.size() % 2 != 0 && i == beanList.size() - 1) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            editView.setLayoutParams(lp);
                        } else {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                            editView.setLayoutParams(lp);
                        }
                        editView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editView.setDes(changeShiftsCommonInfoBean.label);
                        editView.setContentHint("请填写");
                        // Added in the same iteration as the bean, keeping child i matched with
                        // list entry i.
                        mAlflContainer.addView(editView);
                    }
                }
            }

            @Override
            public void resFailure(String result) {
                // Marks the device list as the request to repeat on retry.
                mErrorSign = 2;
                if ("请检查您的网络设置".equals(result)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the model's outstanding requests when the screen is destroyed; the model may
        // still be null if destruction comes before initData.
        if (mChangeShiftsModel != null) {
            mChangeShiftsModel.cancelRequests();
        }
    }
}
