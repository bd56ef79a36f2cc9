/*
 * Builds a filter dialog anchored to the top of the screen, where the user types a code and a
 * name, picks department, observation type, observed type, location and start and end dates, and
 * on search passes everything to an OnFilter callback. Each picker is built on its first click:
 * department and location lists are fetched through CommonModel and their dialogs built in the
 * success callback, while the two type pickers use fixed label lists. Every pick sets both the
 * text shown on its EditView and a separate id or code field, and search reads only those fields.
 * Use the Activity constructor and call setOnFilter before search is pressed.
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
import com.nornerio.jobsafety.model.CommonModel;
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
 * Needed for the raw List cast in getDepartmentList, which is handed to the typed
 * CommonTreeDialog.
 */
@SuppressWarnings("unchecked")
public class CheckObservalConditionDialog extends Dialog implements View.OnClickListener {
    /**
     * Set only by the Activity constructor; the two-argument constructor leaves it null, yet
     * CommonModel, TimeSelector and every picker dialog receive it.
     */
    private Activity mContext;
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mDepartmentEv;
    private EditView mObservalTypeEv;
    private EditView mBeObservalTypeEv;
    private EditView mLocationEv;
    private EditView mStartDateEv;
    private EditView mEndDateEv;
    private TextView mResetTv;
    private TextView mSearchTv;
    /**
     * Holds the id of the chosen tree node, while mDepartmentEv shows the node's name; search
     * sends this id, not the shown text.
     */
    private String mOfficeId;
    private String mAccidentLocationId;
    private CommonModel mCommonModel;
    /**
     * Stays null until a department load returns a non-empty list, so a click while it is null
     * sends the request again.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private CustomDialog<String> mTypeDialog;
    private CustomDialog<String> mBeTypeDialog;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    /**
     * Shown labels; getObservalTypeList maps each one by exact string match to a code, so changing
     * a label here also means changing the equals checks there.
     */
    private List<String> mObservalTypeList = Arrays.asList("自我", "同伴", "班长");
    private List<String> mBeObservalTypeList = Arrays.asList("员工", "承包商", "其它");
    private OnFilter mOnFilter;
    /**
     * mCode and mName are read from the edit fields only when search is pressed.
     */
    private String mCode;
    private String mName;
    /**
     * Holds the mapped code, not the label shown on screen.
     */
    private String mObservalType;
    private String mBeObservalType;
    private String mStartDate;
    private String mEndDate;
    /**
     * Set by the reset button and consumed by the next search: it is forwarded as true once and
     * then cleared.
     */
    private boolean mIsReset; // 用于判断是否重置
    private TextView mTitleTv;
    private TextView mCancleTv;

    /**
     * Leaves mContext null.
     */
    public CheckObservalConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckObservalConditionDialog(Activity context) {
        // Uses TopAnimation as the theme; onCreate also applies it as the window animation.
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_observal_card_condition);
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.TopAnimation);
        // Layout params make the window full width, top gravity and wrap height; clearing decor
        // padding lets the content reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        // initView must run first because initListener and initData use the views it finds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mNameEv = findViewById(R.id.condition_observal_name_editview);
        mCodeEv = findViewById(R.id.condition_observal_code_editview);
        mDepartmentEv = findViewById(R.id.condition_observal_department_editview);
        mObservalTypeEv = findViewById(R.id.condition_observal_type_editview);
        mBeObservalTypeEv = findViewById(R.id.condition_observal_be_type_editview);
        mLocationEv = findViewById(R.id.condition_observal_location_editview);
        mStartDateEv = findViewById(R.id.condition_observal_start_date_editview);
        mEndDateEv = findViewById(R.id.condition_observal_end_date_editview);
        mResetTv = findViewById(R.id.condition_observal_reset_tv);
        mSearchTv = findViewById(R.id.condition_observal_search_tv);
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
    }

    private void initListener() {
        mDepartmentEv.setOnClickListener(this);
        mObservalTypeEv.setOnClickListener(this);
        mBeObservalTypeEv.setOnClickListener(this);
        mLocationEv.setOnClickListener(this);
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText("查询统计");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        // CommonModel is created here, so getDepartmentList and getAccidentLocation only work
        // after onCreate has run.
        mCommonModel = new CommonModel(mContext);
    }

    @Override
    public void onClick(View view) {
        // Each picker is created once and shown again on later clicks, so it keeps its list and
        // the selection made through it.
        switch (view.getId()) {
            case R.id.condition_observal_department_editview:
                // 部门
                if (mDepartmentDialog == null) {
                    // Type "1" with no parent or client ids; the dialog is built and shown from
                    // the response, not here.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.condition_observal_type_editview:
                // 观察类型
                if (mTypeDialog == null) {
                    getObservalTypeList();
                } else {
                    mTypeDialog.show();
                }
                break;
            case R.id.condition_observal_be_type_editview:
                // 被观察类型
                if (mBeTypeDialog == null) {
                    getBeObservalTypeList();
                } else {
                    mBeTypeDialog.show();
                }
                break;
            case R.id.condition_observal_location_editview:
                // 发生地点
                if (mLocationDialog == null) {
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.condition_observal_start_date_editview:
                // 开始时间
                if (mStartTimeSelector == null) {
                    // The selector covers 1970-01-01 up to a bound built from
                    // DateUtil.getCurrentYear() + 1 followed by "-12-31 00:00"; its handler writes
                    // both the shown text and mStartDate.
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateEv.setContentTv(time);
                            mStartDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // YMD mode with pattern yyyy-MM-dd makes handle receive a date-only string;
                    // start and end dates are never compared with each other.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);//只有年月日
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.condition_observal_end_date_editview:
                // 结束时间
                if (mEndTimeSelector == null) {
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Same as the start selector, but writes mEndDate.
                            mEndDateEv.setContentTv(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);//只有年月日
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.condition_observal_reset_tv:
                // 重置
                mIsReset = true;
                mOfficeId = null;
                mAccidentLocationId = null;
                mObservalType = null;
                mBeObservalType = null;
                mStartDate = null;
                mEndDate = null;
                mCodeEv.setContentEt("");
                mNameEv.setContentEt("");
                mDepartmentEv.setContentTv("");
                mLocationEv.setContentTv("");
                mObservalTypeEv.setContentTv("");
                mBeObservalTypeEv.setContentTv("");
                mStartDateEv.setContentTv("");
                mEndDateEv.setContentTv("");
                break;
            case R.id.condition_observal_search_tv:
                // 搜索
                mCode = mCodeEv.getEditTextContent();
                mName = mNameEv.getEditTextContent();
                // After a reset the empty-condition check is skipped, so the caller gets the
                // cleared conditions with isReset true; the flag is then cleared so the next
                // search runs the check.
                if (mIsReset) {
                    // 重置
                    mOnFilter.setFilterData(mCode, mName, mOfficeId, mAccidentLocationId, mObservalType, mBeObservalType, mStartDate, mEndDate, mIsReset);
                    mIsReset = false;
                } else if (StringUtil.isEmpty(mCode) &&
                        StringUtil.isEmpty(mName) &&
                        StringUtil.isEmpty(mOfficeId) &&
                        StringUtil.isEmpty(mAccidentLocationId) &&
                        StringUtil.isEmpty(mObservalType) &&
                        StringUtil.isEmpty(mBeObservalType) &&
                        StringUtil.isEmpty(mStartDate) &&
                        StringUtil.isEmpty(mEndDate)) {
                    // Only a toast is shown; dismiss below still runs, so the dialog closes
                    // without calling mOnFilter.
                    ToastUtil.showToast("请选择搜索的条件");
                } else {
                    mOnFilter.setFilterData(mCode, mName, mOfficeId, mAccidentLocationId, mObservalType, mBeObservalType, mStartDate, mEndDate, mIsReset);
                }
                // Runs after all three branches; setOnFilter must have been called before this
                // point for the two forwarding branches.
                dismiss();
                break;
            case R.id.titlebar_right_tv_one:
                // 取消
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 获取部门信息
     */
    public void getDepartmentList(String type, String parentName, String clientId, String treeClientId) {
        // Each successful non-empty response builds a new tree dialog and shows it; a null or
        // empty list does nothing, leaving mDepartmentDialog null.
        mCommonModel.getDepartmentList(type, parentName, clientId, treeClientId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                // The response is taken as a List of department entries for CommonTreeDialog.
                List list = (List) data;
                if (list != null && list.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<>(mContext, "查询统计", list);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A null node is ignored and the tree dialog stays open.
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
            public void resFailure(String erroMsg) {
                // The error is logged and toasted; the dialog field is unchanged, so a later click
                // can retry.
                LogUtil.e(erroMsg);
                ToastUtil.showToast(erroMsg);
            }
        });
    }

    /**
     * Built from the fixed label list with no request and shown at once. Example: picking the
     * second label shows that label and stores "Buddy" in mObservalType; a label matching none of
     * the checks would keep the previous code.
     */
    public void getObservalTypeList() {
        mTypeDialog = new CustomDialog<String>(mContext, mObservalTypeList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String type) {
                holder.setText(R.id.custom_dialog_tv, type);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mObservalTypeEv.setContentTv(type);
                        if (type.equals("自我")) {
                            mObservalType = "Self";
                        } else if (type.equals("同伴")) {
                            mObservalType = "Buddy";
                        } else if (type.equals("班长")) {
                            mObservalType = "Supv";
                        }
                        mTypeDialog.dismiss();
                    }
                });
            }
        };
        mTypeDialog.show();
    }

    /**
     * Same pattern as getObservalTypeList; picking the third label, for example, stores "Others"
     * in mBeObservalType.
     */
    public void getBeObservalTypeList() {
        mBeTypeDialog = new CustomDialog<String>(mContext, mBeObservalTypeList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String type) {
                holder.setText(R.id.custom_dialog_tv, type);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mBeObservalTypeEv.setContentTv(type);
                        if (type.equals("员工")) {
                            mBeObservalType = "Employee";
                        } else if (type.equals("承包商")) {
                            mBeObservalType = "Contractor";
                        } else if (type.equals("其它")) {
                            mBeObservalType = "Others";
                        }
                        mBeTypeDialog.dismiss();
                    }
                });
            }
        };
        mBeTypeDialog.show();
    }

    /**
     * Fetches locations and builds the picker only when the bean and its list are non-null and
     * non-empty; otherwise mLocationDialog stays null and the next click fetches again.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CheckAccidentLocationListBean checkAccidentLocationListBean = (CheckAccidentLocationListBean) data;
                if (checkAccidentLocationListBean != null) {
                    List<CheckAccidentLocationInfoBean> list = checkAccidentLocationListBean.list;
                    if (list != null && list.size() > 0) {
                        mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mContext, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // The bean id goes to the filter, while its name is only
                                        // shown.
                                        mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                        mLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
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
            public void resFailure(String erroMsg) {
                // Failure is only logged, with no toast, unlike the department request.
                LogUtil.e(erroMsg);
            }
        });
    }

    /**
     * Must be set before search is pressed.
     */
    public void setOnFilter(OnFilter onFilter) {
        mOnFilter = onFilter;
    }

    /**
     * isReset is true only on the first search after the reset button; code and name may be empty
     * strings while other unset conditions are null.
     */
    public interface OnFilter {
        void setFilterData(String code, String name, String officeId, String accidentLocationId, String observalType, String beObservalType, String startDate, String endDate, boolean isReset);
    }

    /**
     * Clears the same state as the reset button but leaves mIsReset unchanged, so a following
     * search with no conditions shows the toast instead of forwarding; the views must exist, so
     * call it only after onCreate.
     */
    public void reset() {
        mOfficeId = null;
        mAccidentLocationId = null;
        mObservalType = null;
        mBeObservalType = null;
        mStartDate = null;
        mEndDate = null;
        mCodeEv.setContentEt("");
        mNameEv.setContentEt("");
        mDepartmentEv.setContentTv("");
        mLocationEv.setContentTv("");
        mObservalTypeEv.setContentTv("");
        mBeObservalTypeEv.setContentTv("");
        mStartDateEv.setContentTv("");
        mEndDateEv.setContentTv("");
    }
}
