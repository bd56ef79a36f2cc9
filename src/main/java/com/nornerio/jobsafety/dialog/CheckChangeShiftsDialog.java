/*
 * Builds a top-anchored filter sheet for querying shift handovers. The user picks a start and end
 * time, a department and two class values, which are then handed to a caller-supplied OnFilter.
 * onCreate binds the views and routes every tap to onClick, which opens time pickers or list
 * dialogs that are built on first use. The list dialogs are filled by ChangeShiftsModel requests
 * and are created only after a non-empty reply. Chosen values stay in the m* string fields until
 * the search button passes them on. The reset button clears them and raises mIsReset, so the next
 * search is sent even with nothing chosen.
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
import com.nornerio.jobsafety.bean.ChangeShiftsCommonInfoBean;
import com.nornerio.jobsafety.model.ChangeShiftsModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * Dismissing clears no chosen value, so picks persist across later show calls until reset or the
 * reset button clears them.
 */
public class CheckChangeShiftsDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private TextView mTitleTv;
    private TextView mCancleTv;
    private TextView mResetTv;
    private TextView mSearchTv;
    private TextItemView mStartDateTiv;
    private TextItemView mEndDateTiv;
    private TextItemView mDepartmentTiv;
    private TextItemView mChangeClzTiv;
    private TextItemView mCarryOnLeaderTiv;

    /**
     * Built from the first non-empty department reply and then reused on later taps. It stays null
     * after an empty or failed reply, so the next tap requests again.
     */
    private CustomDialog<ChangeShiftsCommonInfoBean> mOfficeDialog;
    /**
     * One instance serves both class fields, so the list is fetched once and both fields show the
     * same rows.
     */
    private CustomDialog<ChangeShiftsCommonInfoBean> mClzDialog;
    private ChangeShiftsModel mChangeShiftsModel;
    /**
     * Hold the values sent on search. The times are the strings the pickers report. The other
     * three hold the value, not the label, of the chosen list item. Null means nothing is chosen.
     */
    private String mStartTime;
    private String mEndTime;
    private String mTerr;
    private String mShift;
    private String mToShift;

    /**
     * Set by the reset button and lowered after the next search. That search then skips the
     * empty-criteria check and passes isReset as true.
     */
    private boolean mIsReset;
    /**
     * True when the class field was tapped last, false when the carry-on leader field was.
     */
    private boolean mIsShift;

    private OnFilter mOnFilter;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;

    /**
     * Only this constructor stores the Activity in mContext. initData passes mContext to
     * ChangeShiftsModel, and onClick passes it to the pickers and list dialogs.
     */
    public CheckChangeShiftsDialog(Activity context) {
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    public CheckChangeShiftsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_change_shift);
        Window dialogWindow = getWindow();
        // Pins the window to the top at full width and content height, with no decor padding, so
        // the sheet spans the screen edge to edge.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.TopAnimation);
        dialogWindow.getDecorView().setPadding(0,0,0,0);
        // Back presses and outside taps do not close it. Only the cancel text or a search that
        // passes its checks dismisses it.
        setCancelable(false);
        // initListener and initData use the views that initView binds, so initView must run first.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
        mStartDateTiv = findViewById(R.id.tiv_start_date);
        mEndDateTiv = findViewById(R.id.tiv_end_date);
        mDepartmentTiv = findViewById(R.id.tiv_department);
        mChangeClzTiv = findViewById(R.id.tiv_change_clz);
        mCarryOnLeaderTiv = findViewById(R.id.tiv_carry_on_leader);
        mResetTv = findViewById(R.id.reset_tv);
        mSearchTv = findViewById(R.id.search_tv);

    }

    private void initListener() {
        mStartDateTiv.setOnClickListener(this);
        mEndDateTiv.setOnClickListener(this);
        mDepartmentTiv.setOnClickListener(this);
        mChangeClzTiv.setOnClickListener(this);
        mCarryOnLeaderTiv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText("查询交接班");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mChangeShiftsModel = new ChangeShiftsModel(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
            case R.id.tiv_start_date:
                // The picker is built on the first tap and then reused, so its range is fixed when
                // it is built and its handler keeps writing to the same field.
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateTiv.setContentTv(time);
                            mStartTime = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMDHM);
                    // The picker works in year-to-minute mode but reports its result in this
                    // pattern. That reported string is what mStartTime holds and what search
                    // sends.
                    mStartTimeSelector.setPattern("yyyy-MM-dd HH:mm:ss");
                }
                mStartTimeSelector.show();
                break;
            case R.id.tiv_end_date:
                // Built and reused the same way as the start picker, but it fills mEndTime. No
                // code compares the two times.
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
            case R.id.tiv_department:
                if (mOfficeDialog == null) {
                    // Disabling the field stops repeat taps from starting parallel requests. Both
                    // reply paths in getOfficeList enable it again.
                    mDepartmentTiv.setEnabled(false);
                    getOfficeList();
                } else {
                    mOfficeDialog.show();
                }
                break;
            case R.id.tiv_change_clz:
                // Both class fields share mClzDialog. Its item click reads mIsShift when the item
                // is clicked, so a choice fills whichever field was tapped last. Both fields wait
                // for the one list request.
                mIsShift = true;
                if (mClzDialog == null) {
                    mChangeClzTiv.setEnabled(false);
                    mCarryOnLeaderTiv.setEnabled(false);
                    getClzList();
                } else {
                    mClzDialog.show();
                }
                break;
            case R.id.tiv_carry_on_leader:
                // Marks the carry-on leader field as the target before the shared list is fetched
                // or shown.
                mIsShift = false;
                if (mClzDialog == null) {
                    mChangeClzTiv.setEnabled(false);
                    mCarryOnLeaderTiv.setEnabled(false);
                    getClzList();
                } else {
                    mClzDialog.show();
                }
                break;
            case R.id.reset_tv:
                // Clears the values and shown text but keeps the dialog open and keeps the cached
                // pickers and list dialogs, so later taps reuse them.
                mIsReset = true;
                mStartTime = null;
                mEndTime = null;
                mTerr = null;
                mShift = null;
                mToShift = null;
                mStartDateTiv.setContentTv("");
                mEndDateTiv.setContentTv("");
                mDepartmentTiv.setContentTv("");
                mChangeClzTiv.setContentTv("");
                mCarryOnLeaderTiv.setContentTv("");
                break;
            case R.id.search_tv:
                // After a reset the filter is sent even when every value is null, which lets the
                // caller drop its old filter. The flag is then lowered.
                if (mIsReset) {
                    // setOnFilter must have been called before any search tap, since mOnFilter is
                    // used here without a null check.
                    mOnFilter.setFilterData(mStartTime, mEndTime, mTerr, mShift, mToShift, mIsReset);
                    mIsReset = false;
                } else {
                    // Without a reset, at least one of the five values must be non-empty.
                    // Otherwise a toast is shown and the dialog stays open.
                    if (StringUtil.isEmpty(mStartTime) && StringUtil.isEmpty(mEndTime) && StringUtil.isEmpty(mTerr) && StringUtil.isEmpty(mShift)
                            && StringUtil.isEmpty(mToShift)) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    mOnFilter.setFilterData(mStartTime, mEndTime, mTerr, mShift, mToShift, mIsReset);
                }
                dismiss();
                break;
        }
    }

    public void setOnFilter(OnFilter onFilter) {
        this.mOnFilter = onFilter;
    }

    /**
     * Clears the same values and text as the reset button but leaves mIsReset unchanged, so the
     * next search still needs a criterion. The views are bound in onCreate, so this works only
     * after the dialog has been created.
     */
    public void reset() {
        mStartTime = null;
        mEndTime = null;
        mTerr = null;
        mShift = null;
        mToShift = null;
        mStartDateTiv.setContentTv("");
        mEndDateTiv.setContentTv("");
        mDepartmentTiv.setContentTv("");
        mChangeClzTiv.setContentTv("");
        mCarryOnLeaderTiv.setContentTv("");
    }

    /**
     * Requests departments. On a non-empty list it builds and shows mOfficeDialog, where a pick
     * shows the item's label but stores its value in mTerr.
     */
    public void getOfficeList() {
        mChangeShiftsModel.getOfficeList(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mDepartmentTiv.setEnabled(true);
                List<ChangeShiftsCommonInfoBean> list = (List<ChangeShiftsCommonInfoBean>) data;
                // A null or empty list leaves mOfficeDialog null, so the next department tap sends
                // the request again.
                if (list == null || list.size() <= 0) {
                    return;
                }
                mOfficeDialog = new CustomDialog<ChangeShiftsCommonInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, changeShiftsCommonInfoBean.label);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                mDepartmentTiv.setContentTv(changeShiftsCommonInfoBean.label);
                                mTerr = changeShiftsCommonInfoBean.value;
                                mOfficeDialog.dismiss();
                            }
                        });
                    }
                };
                mOfficeDialog.show();
            }

            @Override
            public void resFailure(String message) {
                // A failure only enables the field again. It shows no message and caches no
                // dialog.
                mDepartmentTiv.setEnabled(true);
            }
        });
    }

    /**
     * Fetches the class list once for both class fields and re-enables both. mIsShift decides, on
     * item click, which of mShift or mToShift is set.
     */
    public void getClzList() {
        mChangeShiftsModel.getClzList(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mChangeClzTiv.setEnabled(true);
                mCarryOnLeaderTiv.setEnabled(true);
                List<ChangeShiftsCommonInfoBean> list = (List<ChangeShiftsCommonInfoBean>) data;
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Built once and shown at once. Later taps on either class field reuse it without
                // a new request.
                mClzDialog = new CustomDialog<ChangeShiftsCommonInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final ChangeShiftsCommonInfoBean changeShiftsCommonInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, changeShiftsCommonInfoBean.label);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (mIsShift) {
                                    mChangeClzTiv.setContentTv(changeShiftsCommonInfoBean.label);
                                    mShift = changeShiftsCommonInfoBean.value;
                                } else {
                                    mCarryOnLeaderTiv.setContentTv(changeShiftsCommonInfoBean.label);
                                    mToShift = changeShiftsCommonInfoBean.value;
                                }
                                mClzDialog.dismiss();
                            }
                        });
                    }
                };
                mClzDialog.show();
            }

            @Override
            public void resFailure(String message) {
                // A failure only enables both fields again, leaving mClzDialog null so the next
                // tap retries.
                mChangeClzTiv.setEnabled(true);
                mCarryOnLeaderTiv.setEnabled(true);
            }
        });
    }

    /**
     * Receives the five values in the order of the fields on screen, plus whether this search
     * follows a reset.
     */
    public interface OnFilter {
        void setFilterData(String startTime, String endTime, String terr, String shift, String toShift, boolean isReset);
    }
}
