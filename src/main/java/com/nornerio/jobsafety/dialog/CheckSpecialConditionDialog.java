/*
 * Top-anchored filter dialog that gathers search criteria for special items and passes them to an
 * OnFilter callback. Code and name are read from text boxes when Search is tapped. Department,
 * type, location, status and dates are chosen in child pickers, which store an id or value in this
 * dialog's fields and put a label in the matching EditView. The department tree, type tree and
 * location list are fetched asynchronously on the first tap, then cached for reuse, while the
 * status list is built locally. Reset clears the stored criteria and flags the next search so that
 * an empty filter is still delivered.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.SpecialTypeInfoBean;
import com.nornerio.jobsafety.bean.SpecialTypeListBean;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 *  查询处理专项筛选弹出框
 */

public class CheckSpecialConditionDialog extends Dialog implements View.OnClickListener {

    /**
     * Activity used to build the models, time pickers and child dialogs; only the single-argument
     * constructor sets it.
     */
    private Activity mContext;
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mDepartmentEv;
    private EditView mSpecialTypeEv;
    private EditView mSpecialLocationEv;
    private EditView mSpecialStateEv;
    private EditView mSpecialStartDateEv;
    private EditView mSpecialEndDateEv;
    private TextView mResetTv;
    private TextView mSearchTv;
    private TextView mTitleTv;
    private TextView mCancleTv;
    /**
     * Each picker is created on the first tap of its date field and reused, so later taps reopen
     * the same picker.
     */
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    /**
     * Created in initData, so the department and location loads depend on onCreate having run.
     */
    private CommonModel mCommonModel;
    /**
     * These stay null until their data loads with at least one entry; while null, the next tap
     * fetches again instead of showing a dialog.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private CommonTreeDialog<SpecialTypeInfoBean> mTypeDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;

    // 搜索条件
    private String mName;
    /**
     * Code and name are copied from the text boxes only when Search is tapped, so typing alone
     * does not change them.
     */
    private String mCode;
    /**
     * Ids taken from picker selections; null means no criterion for that field.
     */
    private String mOfficeId;
    private String mAccidentLocationId;
    private String mSpecialTypeId;
    /**
     * Stays 0 until a status is picked, and the empty-search check treats 0 as no status.
     */
    private int mStatus; // 0:默认
    private String mHappenDate;
    private String mEndDate;
    private String mSeverity;
    /**
     * The reset button sets this and the next delivered search clears it; while it is true, Search
     * skips the empty-criteria check.
     */
    private boolean mIsReset;

    /**
     * Built from mStatusList on its first tap, with no network call.
     */
    private CustomDialog<String> mStatusDialog;

    /**
     * Display order of the status choices; getStatus maps each label to a code by exact text, so
     * an entry whose text matches no branch there leaves mStatus unchanged.
     */
    private List<String> mStatusList = Arrays.asList("草稿", "未处理", "整改中", "已关闭", "已超时");
    /**
     * Must be set through setOnFilter before Search is tapped, because onClick calls it directly.
     */
    private OnFilter mOnFilter;

    public CheckSpecialConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses TopAnimation as the dialog theme and keeps the Activity for later use.
     */
    public CheckSpecialConditionDialog(Activity context) {
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_special_condition);
        // The window is pinned to the top at full width and content height, and its decor padding
        // is cleared so the content is not inset from the screen edges.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.TopAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // initView must run first, because initListener and initData use the views it finds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mNameEv = findViewById(R.id.condition_special_name_editview);
        mCodeEv = findViewById(R.id.condition_special_code_editview);
        mDepartmentEv = findViewById(R.id.condition_special_department_editview);
        mSpecialTypeEv = findViewById(R.id.condition_special_type_editview);
        mSpecialLocationEv = findViewById(R.id.condition_special_location_editview);
        mSpecialStateEv = findViewById(R.id.condition_special_state_editview);
        mSpecialStartDateEv = findViewById(R.id.condition_special_start_date_editview);
        mSpecialEndDateEv = findViewById(R.id.condition_special_end_date_editview);
        mResetTv = findViewById(R.id.condition_special_reset_tv);
        mSearchTv = findViewById(R.id.condition_special_search_tv);
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
    }

    private void initListener() {
        mDepartmentEv.setOnClickListener(this);
        mSpecialTypeEv.setOnClickListener(this);
        mSpecialLocationEv.setOnClickListener(this);
        mSpecialStateEv.setOnClickListener(this);
        mSpecialStartDateEv.setOnClickListener(this);
        mSpecialEndDateEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText("查询专项治理");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mCommonModel = new CommonModel(mContext);
    }

    @Override
    public void onClick(View v) {
        // Each picker field either shows its cached dialog or builds one; the builders show the
        // dialog themselves once it is ready.
        switch (v.getId()) {
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
            case R.id.condition_special_department_editview:
                if(mDepartmentDialog == null) {
                    // Requests the tree with type "1" and no parent, construction flag or name
                    // filter; the dialog appears only after the response arrives.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.condition_special_type_editview:
                if(mTypeDialog == null) {
                    getSpecialTypeList();
                } else {
                    mTypeDialog.show();
                }
                break;
            case R.id.condition_special_location_editview:
                if(mLocationDialog == null) {
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.condition_special_state_editview:
                if(mStatusDialog == null) {
                    getStatus();
                } else {
                    mStatusDialog.show();
                }
                break;
            case R.id.condition_special_start_date_editview:
                if(mStartTimeSelector == null) {
                    // The picker accepts 1970-01-01 through December 31 of next year; for a
                    // current year Y the upper bound is "(Y+1)-12-31 00:00", fixed when the picker
                    // is first built.
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mSpecialStartDateEv.setContentTv(time);
                            mHappenDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);//隐藏时分秒
                    // This pattern sets the format of the string stored in mHappenDate and sent to
                    // the filter.
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.condition_special_end_date_editview:
                if(mEndTimeSelector == null) {
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mSpecialEndDateEv.setContentTv(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    // Same range and format as the start picker; the result goes to mEndDate.
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);//隐藏时分秒
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.condition_special_reset_tv:
                // Setting this lets the next Search deliver the cleared criteria with isReset
                // true, even though every criterion is empty.
                mIsReset = true;
                mOfficeId = null;
                mAccidentLocationId = null;
                mSpecialTypeId = null;
                mStatus = 0;
                mHappenDate = null;
                mEndDate = null;
                // The text boxes must be cleared as well, because Search rereads code and name
                // from them.
                mCodeEv.setContentEt("");
                mNameEv.setContentEt("");
                mDepartmentEv.setContentTv("");
                mSpecialLocationEv.setContentTv("");
                mSpecialTypeEv.setContentTv("");
                mSpecialStateEv.setContentTv("");
                mSpecialStartDateEv.setContentTv("");
                mSpecialEndDateEv.setContentTv("");
                break;
            case R.id.condition_special_search_tv:
                mCode = mCodeEv.getEditTextContent();
                mName = mNameEv.getEditTextContent();
                // After a reset the criteria go out unchecked and the flag is cleared, so only the
                // first search after a reset may be empty.
                if(mIsReset) {
                    mOnFilter.setFilterData(mCode, mName, mOfficeId, mAccidentLocationId, mSpecialTypeId, mStatus, mHappenDate, mEndDate, mSeverity, mIsReset);
                    mIsReset = false;
                } else {
                    // Without a reset, at least one text, id, date or non-zero status must be
                    // present; otherwise a toast asks for a condition, and the early return keeps
                    // the dialog open.
                    if(StringUtil.isEmpty(mCode) && StringUtil.isEmpty(mName) && StringUtil.isEmpty(mOfficeId)
                            && StringUtil.isEmpty(mAccidentLocationId) && StringUtil.isEmpty(mSpecialTypeId)
                            && StringUtil.isEmpty(mHappenDate) && StringUtil.isEmpty(mEndDate) && StringUtil.isEmpty(mSeverity)
                            && mStatus == 0) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    // Argument order is code, name, department id, location id, type id, status,
                    // start date, end date, severity and reset flag.
                    mOnFilter.setFilterData(mCode, mName, mOfficeId, mAccidentLocationId, mSpecialTypeId, mStatus, mHappenDate, mEndDate, mSeverity, mIsReset);
                }
                // The dialog closes only after a filter has been delivered.
                dismiss();
                break;
        }
    }

    /**
     * Builds the status picker over mStatusList and shows it; a row click maps its label to a code
     * (草稿 10, 未处理 20, 整改中 60, 已关闭 70, 已超时 80), shows the label and closes the picker.
     */
    private void getStatus() {
        mStatusDialog = new CustomDialog<String>(mContext, mStatusList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String state) {
                holder.setText(R.id.custom_dialog_tv, state);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mSpecialStateEv.setContentTv(state);
                        // For example, tapping 整改中 skips the first two branches and sets mStatus
                        // to 60 before dismissing.
                        if("草稿".equals(state)) {
                            mStatus = 10;
                        } else if("未处理".equals(state)) {
                            mStatus = 20;
                        } else if("整改中".equals(state)) {
                            mStatus = 60;
                        } else if("已关闭".equals(state)) {
                            mStatus = 70;
                        } else if("已超时".equals(state)) {
                            mStatus = 80;
                        }
                        mStatusDialog.dismiss();
                    }
                });
            }
        };
        mStatusDialog.show();
    }

    /**
     * 获取机构树节点数据信息，用于动态显示机构树形结构
     */
    public void getDepartmentList(String type, String parentCode, String isConstruction, String name) {
        // The dialog is built only for a non-empty list; a null or empty result leaves
        // mDepartmentDialog null, so the next tap requests again. Failures are logged and shown as
        // a toast.
        mCommonModel.getDepartmentList(type, parentCode, isConstruction, name, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<DepartmentInfoBean> managerList = (List<DepartmentInfoBean>) data;
                if(managerList != null && managerList.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mContext, "查询专项治理", managerList);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int level) {
                            // Any node, leaf or branch, is accepted as the department, and its id
                            // becomes mOfficeId.
                            if(node != null) {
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
            public void resFailure(String errMsg) {
                LogUtil.e(errMsg);
                ToastUtil.showToast(errMsg);
            }
        });

    }

    /**
     * 获取专项类型列表
     */
    public void getSpecialTypeList() {
        // A new model is created on each call rather than kept in a field.
        SpecialManagerModel specialModel = new SpecialManagerModel(mContext);
        specialModel.getSpecialTypeList(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                SpecialTypeListBean specialTypeListBean = (SpecialTypeListBean) data;
                if(specialTypeListBean != null) {
                    final List<SpecialTypeInfoBean> list = specialTypeListBean.list;
                    if(list != null && list.size() > 0) {
                        // Failures and empty results leave mTypeDialog null, so the next tap on
                        // the type field fetches again.
                        mTypeDialog = new CommonTreeDialog<SpecialTypeInfoBean>(mContext, "查询专项治理", list);
                        mTypeDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(Node node, int level) {
                                if(node != null) {
                                    // Only leaf types are accepted; tapping a branch node sets
                                    // nothing and leaves the dialog open.
                                    if (node.isLeaf()) {
                                        mSpecialTypeEv.setContentTv(node.getName());
                                        mSpecialTypeId = node.getId();
                                        mTypeDialog.dismiss();
                                    }
                                }
                            }
                        });
                        mTypeDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String errMsg) {
                // Failures are only logged, so the user sees no message and the field stays empty
                // until a later tap succeeds.
                LogUtil.e(errMsg);
            }
        });
    }

    /**
     * 获取隐患所属位置列表
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CheckAccidentLocationListBean accidentLocalBean = (CheckAccidentLocationListBean) data;
                if(accidentLocalBean != null) {
                    final List<CheckAccidentLocationInfoBean> list = accidentLocalBean.list;
                    if(list != null && list.size() > 0) {
                        // Each row shows the location name, and clicking it stores that entry's id
                        // and name.
                        mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mContext, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                        mSpecialLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
                                        mLocationDialog.dismiss();
                                    }
                                });
                            }
                        };
                        mLocationDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String errMsg) {
                // Same as the type load: the failure is logged, no toast is shown and the next tap
                // retries.
                LogUtil.e(errMsg);
            }
        });
    }


    /**
     * Set this before the user can tap Search.
     */
    public void setOnFilter(OnFilter onFilter) {
        this.mOnFilter = onFilter;
    }

    /**
     * Clears the same criteria and fields as the reset button but leaves mIsReset untouched, so a
     * search right after this call with nothing entered is refused with the toast. Requires
     * onCreate to have run, because it writes to views found in initView.
     */
    public void reset() {
        mOfficeId = null;
        mAccidentLocationId = null;
        mSpecialTypeId = null;
        mStatus = 0;
        mHappenDate = null;
        mEndDate = null;
        mCodeEv.setContentEt("");
        mNameEv.setContentEt("");
        mDepartmentEv.setContentTv("");
        mSpecialLocationEv.setContentTv("");
        mSpecialTypeEv.setContentTv("");
        mSpecialStateEv.setContentTv("");
        mSpecialStartDateEv.setContentTv("");
        mSpecialEndDateEv.setContentTv("");
    }

    /**
     * Values arrive by position from the Search branch: contractorId receives the department id,
     * projectAreaId the location id, deptId the type id, startDate and endDate the picked dates
     * and remark the severity.
     */
    public interface OnFilter {
        void setFilterData(String code, String special_name, String contractorId, String projectAreaId, String deptId, int status, String startDate, String endDate, String remark, boolean isReset);
    }

}
