/*
 * A filter dialog slides in from the top of the screen and collects search criteria for review
 * records: name, code, responsible person, type, reporter, approver, and a start and end date. It
 * then hands them to an OnFilter callback. onCreate sizes the window, binds views and attaches
 * listeners, after which onClick drives the interaction. The date pickers and the type list are
 * built lazily on first click and store their results in member fields. The text fields are read
 * only when Search is pressed. The criteria fields and the mIsReset flag stay on the instance, so
 * values persist between shows of the same dialog.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CheckReviewConditionDialog extends Dialog implements View.OnClickListener {
    private EditView mNameEv;//考评标准名称
    private EditView mCodeEv;//标准编码
    private EditView mResponsePersonNameEv;//负责人
    private EditView mTypeEv;//考评类型
    private EditView mReporterEv;//制定人
    private EditView mApprovalPersonNameEv;//审批人
    private EditView mStartDateEv;//开始时间
    private EditView mEndDateEv;//结束时间
    private TextView mResetTv;
    private TextView mSearchTv;
    private TextView mCancleTv;
    private TextView mTitleTv;

    private Activity mContext;
    private CommonModel mCommonModel;
    private TimeSelector mStartTimeSelector;//开始时间
    private TimeSelector mEndTimeSelector;//结束时间
    private CustomDialog<String> mTypeDialog;
    /**
     * The position and wording of these labels matter: getReviewTypeList maps each label text to a
     * type code, so a renamed label here must also be renamed there, or picking it will leave
     * mReviewType unchanged.
     */
    private List<String> mTypeList = Arrays.asList("年度", "半年", "季度", "月度", "专项");

    private String mCode;
    private String mName;
    private String mResponsePersonName;
    private String mReviewType;
    private String mReporter;
    private String mApprovalPersonName;
    /**
     * The two dates are set only by the picker callbacks, not read from the fields, so they stay
     * null until a date is picked or reset clears them.
     */
    private Date mEndDate;
    private Date mStartDate;
    /**
     * This flag is set by the Reset button and consumed by the next Search, which lets a search
     * with no criteria go through once to clear the caller's filter.
     */
    private boolean mIsReset;

    /**
     * The callback must be registered through setOnFilter before Search is pressed, because
     * onClick calls it without a null check.
     */
    private OnFilter mOnFilter;

    public CheckReviewConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * This is the constructor that stores the Activity that the pickers, the type dialog and
     * CommonModel receive; the other constructor leaves mContext unset.
     */
    public CheckReviewConditionDialog(Activity context) {
        this(context, R.style.TopAnimation);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_review_condition);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Top gravity, full width and zero decor padding together make the dialog span edge to
        // edge under the top of the screen, matching the top animation style.
        params.gravity = Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.TopAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // initView must run first, because initListener and initData dereference the views it
        // finds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mNameEv = findViewById(R.id.condition_review_name_editview);
        mCodeEv = findViewById(R.id.condition_review_code_editview);
        mResponsePersonNameEv = findViewById(R.id.condition_review_response_person_editview);
        mTypeEv = findViewById(R.id.condition_review_type_editview);
        mReporterEv = findViewById(R.id.condition_reporter_editview);
        mApprovalPersonNameEv = findViewById(R.id.condition_approval_person_editview);
        mStartDateEv = findViewById(R.id.condition_start_date_editview);
        mEndDateEv = findViewById(R.id.condition_end_date_editview);
        mResetTv = findViewById(R.id.condition_reset_tv);
        mSearchTv = findViewById(R.id.condition_search_tv);
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
    }

    private void initListener() {
        mTypeEv.setOnClickListener(this);
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText("查询评审管理");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mCommonModel = new CommonModel(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.condition_start_date_editview://开始时间
                // The selector is created once and reused, so reopening it keeps its earlier
                // configuration; the selectable range ends at the last day of the year after the
                // current one.
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateEv.setContentTv(time);
                            // Parsing with the same pattern given to setPattern lets the displayed
                            // string convert back into the Date passed to the callback.
                            mStartDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.condition_end_date_editview://结束时间
                if (mEndTimeSelector == null) {
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mEndDateEv.setContentTv(time);
                            mEndDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.condition_review_type_editview:
                // On the first click, getReviewTypeList both builds and shows the list; later
                // clicks only reshow the cached dialog.
                if (mTypeDialog == null) {
                    getReviewTypeList();
                } else {
                    mTypeDialog.show();
                }
                break;
            case R.id.condition_reset_tv:
                mIsReset = true;
                reset();
                break;
            case R.id.condition_search_tv:
                // The free-text criteria are read here at search time, while the type and dates
                // were already stored when they were picked.
                mCode = mCodeEv.getEditTextContent();
                mName = mNameEv.getEditTextContent();
                mReporter = mReporterEv.getEditTextContent();
                mResponsePersonName = mResponsePersonNameEv.getEditTextContent();
                mApprovalPersonName = mApprovalPersonNameEv.getEditTextContent();
                // After a reset, the callback fires even with every criterion empty and isReset
                // true, and the flag is then cleared so the following search again requires at
                // least one criterion.
                if (mIsReset) {
                    mOnFilter.setFilterData(mCode, mName, mResponsePersonName, mReviewType, mReporter, mApprovalPersonName, mStartDate, mEndDate, mIsReset);
                    mIsReset = false;
                } else {
                    // Without a reset, at least one text, type or date criterion must be present;
                    // otherwise a toast is shown and the early return keeps the dialog open.
                    if (StringUtil.isEmpty(mCode) && StringUtil.isEmpty(mName) && StringUtil.isEmpty(mResponsePersonName)
                            && StringUtil.isEmpty(mReviewType) && StringUtil.isEmpty(mReporter) && StringUtil.isEmpty(mApprovalPersonName)
                            && mStartDate == null && mEndDate == null) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    mOnFilter.setFilterData(mCode, mName, mResponsePersonName, mReviewType, mReporter, mApprovalPersonName, mStartDate, mEndDate, mIsReset);
                }
                // The dialog closes only after the callback has received the criteria.
                dismiss();
                break;
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
        }
    }

    /**
     * 查询评审管理-评审类型
     */
    public void getReviewTypeList() {
        // setData binds each label to a row, and the row click converts the label into its type
        // code. For example, tapping "季度" shows that text in the type field, sets mReviewType to
        // "30" and closes the list.
        mTypeDialog = new CustomDialog<String>(mContext, mTypeList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, String state) {
                holder.setText(R.id.custom_dialog_tv, state);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mTypeEv.setContentTv(state);
                        if ("年度".equals(state)) {
                            mReviewType = "10";
                        } else if ("半年".equals(state)) {
                            mReviewType = "20";
                        } else if ("季度".equals(state)) {
                            mReviewType = "30";
                        } else if ("月度".equals(state)) {
                            mReviewType = "40";
                        } else if ("专项".equals(state)) {
                            mReviewType = "50";
                        }
                        mTypeDialog.dismiss();
                    }
                });
            }
        };
        mTypeDialog.show();
    }


    public void setOnFilter(OnFilter onFilter) {
        mOnFilter = onFilter;
    }


    /**
     * The type argument carries the numeric code string, not the label, and any argument except
     * isReset may be null when that criterion was not set.
     */
    public interface OnFilter {
        void setFilterData(String code, String name, String responsePersonName, String type, String reporter, String approvalPerson, Date startDate, Date endDate, boolean isReset);
    }

    /**
     * 重置搜索条件
     */
    public void reset() {
        mCode = null;
        mName = null;
        mResponsePersonName = null;
        mReviewType = null;
        mReporter = null;
        mApprovalPersonName = null;
        mStartDate = null;
        mEndDate = null;
        mCodeEv.setContentEt("");
        mNameEv.setContentEt("");
        mResponsePersonNameEv.setContentEt("");
        mTypeEv.setContentTv("");
        mReporterEv.setContentEt("");
        mApprovalPersonNameEv.setContentEt("");
        mStartDateEv.setContentTv("");
        mEndDateEv.setContentTv("");
    }

}
