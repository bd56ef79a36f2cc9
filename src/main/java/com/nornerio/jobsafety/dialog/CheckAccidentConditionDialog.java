/*
 * Shows a filter form for accident records at the top of the screen and reports the chosen
 * conditions through OnFilter. Code and name are typed into edit fields. Department, type,
 * location and status are picked in sub-dialogs built on first tap; the first three are built from
 * data fetched through CommonModel or AccidentModel. Each pick stores an id or code in a field and
 * shows its label. Dates come from two time selectors built on first tap. Search reads the stored
 * fields, calls the listener and dismisses, so setOnFilter has to be called before the user can
 * search.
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
import com.nornerio.jobsafety.bean.AccidentTypeInfoBean;
import com.nornerio.jobsafety.bean.AccidentTypeListBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.model.AccidentModel;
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

public class CheckAccidentConditionDialog extends Dialog implements View.OnClickListener {
    private EditView mCodeEv, mNameEv, mAccidentTypeEv, mAccidentLocationEv, mAccidentStateEv;
    private EditView mAccidentStartDateEv, mAccidentEndDateEv, mDepartmentEv;
    private TextView mResetTv, mSearchTv;
    private Activity mContext;
    private AccidentModel mAccidentModel;
    private CustomDialog<AccidentTypeInfoBean> mAccidentTypeDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private CustomDialog<String> mStatusDialog;
    private CommonModel mCommonModel;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private OnFilter mOnFilter;

    /**
     * Labels offered by the status picker in display order; getStatus maps each one to the status
     * code that is sent in the filter.
     */
    private List<String> mStatusList = Arrays.asList("草稿", "未处理", "整改中", "已关闭", "已超时");

    private TimeSelector mStartTimeSelector, mEndTimeSelector;
    private TextView mTitleTv, mCancleTv;
    /**
     * Filter values sent by search; the id and date fields stay null until a pick is made, and
     * both reset paths set them back to null.
     */
    private String mOfficeId, mAccidentTypeId, mAccidentLocationId, mName, mCode;
    private String mHappenDate, mEndDate, mStatus;
    /**
     * Set by the reset button so that the next search reports isReset true even when every
     * condition is empty; search clears it after reporting.
     */
    private boolean mIsReset;

    /**
     * Leaves mContext null; the models and pickers built later all take mContext, so only the
     * Activity constructor supplies one.
     */
    public CheckAccidentConditionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the TopAnimation style as the dialog theme and keeps the Activity for the models and
     * pickers.
     */
    public CheckAccidentConditionDialog(Activity context) {
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views; listeners and texts then need
        // those views, which is why initView, initListener and initData run in that order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_accident_condition);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog to the top of the screen at full width and only as tall as its
        // content; zeroing the decor padding lets it reach both edges.
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.TopAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Back presses and outside taps do not close the dialog; only the cancel text or a
        // completed search dismisses it.
        setCancelable(false);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mNameEv = (EditView) findViewById(R.id.condition_accident_name_editview);
        mCodeEv = (EditView) findViewById(R.id.condition_accident_code_editview);
        mDepartmentEv = (EditView) findViewById(R.id.condition_accident_department_editview);
        mAccidentTypeEv = (EditView) findViewById(R.id.condition_accident_type_editview);
        mAccidentLocationEv = (EditView) findViewById(R.id.condition_accident_location_editview);
        mAccidentStateEv = (EditView) findViewById(R.id.condition_accident_state_editview);
        mAccidentStartDateEv = (EditView) findViewById(R.id.condition_accident_start_date_editview);
        mAccidentEndDateEv = (EditView) findViewById(R.id.condition_accident_end_date_editview);
        mResetTv = (TextView) findViewById(R.id.condition_accident_reset_tv);
        mSearchTv = (TextView) findViewById(R.id.condition_accident_search_tv);
        mTitleTv = (TextView) findViewById(R.id.titlebar_center_tv);
        mCancleTv = (TextView) findViewById(R.id.titlebar_right_tv_one);
    }

    /**
     * The code and name fields get no click listener; their text is read only when search is
     * pressed.
     */
    private void initListener() {
        mDepartmentEv.setOnClickListener(this);
        mAccidentTypeEv.setOnClickListener(this);
        mAccidentLocationEv.setOnClickListener(this);
        mAccidentStateEv.setOnClickListener(this);
        mAccidentStartDateEv.setOnClickListener(this);
        mAccidentEndDateEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    /**
     * The title bar's right text is made visible and acts as the cancel action in onClick.
     */
    private void initData() {
        mTitleTv.setText("查询事故事件");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mCommonModel = new CommonModel(mContext);
        mAccidentModel = new AccidentModel(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
            // Each picker field is assigned only after its data arrives, so while it is still null
            // a tap requests the data again; once built, the same dialog and list are reused on
            // later taps.
            case R.id.condition_accident_department_editview:
                if (mDepartmentDialog == null) {
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.condition_accident_type_editview:
                if (mAccidentTypeDialog == null) {
                    getAccidentType();
                } else {
                    mAccidentTypeDialog.show();
                }
                break;
            case R.id.condition_accident_location_editview:
                if (mLocationDialog == null) {
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.condition_accident_state_editview:
                if (mStatusDialog == null) {
                    getStatus();
                } else {
                    mStatusDialog.show();
                }
                break;
            case R.id.condition_accident_start_date_editview:
                // Each selector is created once and reused; it picks whole days (YMD mode,
                // yyyy-MM-dd pattern) and accepts values up to the last day of the year after the
                // current one, because Java adds 1 to an int year before concatenating "-12-31".
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // The chosen string is both shown in the field and stored as
                            // mHappenDate, which search passes on as happenTime.
                            mAccidentStartDateEv.setContentTv(time);
                            mHappenDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.condition_accident_end_date_editview:
                if (mEndTimeSelector == null) {
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // Mirrors the start selector; the chosen value becomes mEndDate, which
                            // search passes as endTime.
                            mAccidentEndDateEv.setContentTv(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.condition_accident_reset_tv:
                // Clears every stored condition and both edit fields; setting mIsReset lets the
                // following empty search through instead of showing the prompt.
                mIsReset = true;
                mOfficeId = null;
                mAccidentLocationId = null;
                mAccidentTypeId = null;
                mStatus = null;
                mHappenDate = null;
                mEndDate = null;
                mCodeEv.setContentEt("");
                mNameEv.setContentEt("");
                mDepartmentEv.setContentTv("");
                mAccidentLocationEv.setContentTv("");
                mAccidentTypeEv.setContentTv("");
                mAccidentStateEv.setContentTv("");
                mAccidentStartDateEv.setContentTv("");
                mAccidentEndDateEv.setContentTv("");
                break;
            case R.id.condition_accident_search_tv:
                // The edit fields are read only here, so mCode and mName hold the text as it was
                // at the last search.
                mCode = mCodeEv.getEditTextContent();
                mName = mNameEv.getEditTextContent();
                // After a reset the listener is called even if every condition is empty, with
                // isReset true; the flag is then cleared so later searches follow the normal rule.
                if (mIsReset) {
                    mOnFilter.setFilterData(mCode, mName,
                            mOfficeId, mAccidentLocationId,
                            mAccidentTypeId, mStatus, mHappenDate, mEndDate,
                            mIsReset);
                    mIsReset = false;
                } else {
                    // Otherwise at least one of the eight conditions must be non-empty; if all are
                    // empty, a toast asks for a condition and the early return keeps the dialog
                    // open.
                    if (StringUtil.isEmpty(mCode)
                            && StringUtil.isEmpty(mName)
                            && StringUtil.isEmpty(mOfficeId)
                            && StringUtil.isEmpty(mAccidentLocationId)
                            && StringUtil.isEmpty(mAccidentTypeId)
                            && StringUtil.isEmpty(mHappenDate)
                            && StringUtil.isEmpty(mEndDate)
                            && StringUtil.isEmpty(mStatus)) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    // isReset is always false here because this branch runs only when mIsReset is
                    // false.
                    mOnFilter.setFilterData(mCode, mName,
                            mOfficeId, mAccidentLocationId,
                            mAccidentTypeId, mStatus, mHappenDate, mEndDate,
                            mIsReset);
                }
                dismiss();
                break;
        }
    }

    /**
     * Receives code, name, department id, location id, type id, status code, start date and end
     * date in that order; any picker value not chosen arrives as null.
     */
    public interface OnFilter {
        void setFilterData(String code, String name,
                           String officeId, String accidentLocationId,
                           String accidentTypeId, String status, String happenTime,
                           String endTime, boolean isReset);
    }

    public void setOnFilter(OnFilter onFilter) {
        mOnFilter = onFilter;
    }

    /**
     * Fetches the department tree and, when the result is non-empty, builds the tree dialog and
     * shows it. An empty result or a failure leaves mDepartmentDialog unchanged, so after a failed
     * first load the next tap fetches again; onClick passes "1" as the department id and null for
     * the other filters.
     */
    public void getDepartmentList(String departmentId, String checkDetailId,
                                  String accidentTypeId, String accidentLocId) {
        mCommonModel.getDepartmentList(departmentId, checkDetailId,
                accidentTypeId, accidentLocId, new ResponseResult() {
                    @Override
                    public void resSuccess(final Object result) {
                        // Unchecked cast; the callback expects CommonModel to deliver a List of
                        // DepartmentInfoBean.
                        List<DepartmentInfoBean> list = (List<DepartmentInfoBean>) result;
                        if (list != null && list.size() > 0) {
                            mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mContext, "查询事故事件", list);
                            mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(Node node, int position) {
                                    // A null node is ignored and the tree stays open; otherwise
                                    // the node's id becomes the department filter and its name is
                                    // shown in the field.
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
                    public void resFailure(String result) {

                    }
                });
    }

    /**
     * Loads the accident types and builds a single-choice list whose rows show each type's name. A
     * null bean, an empty list or a failure leaves mAccidentTypeDialog null, so the next tap
     * retries.
     */
    private void getAccidentType() {
        mAccidentModel.getAccidentType(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                AccidentTypeListBean typeListBean = (AccidentTypeListBean) result;
                if (typeListBean != null) {
                    final List<AccidentTypeInfoBean> list = typeListBean.list;
                    if (list != null && list.size() > 0) {
                        mAccidentTypeDialog = new CustomDialog<AccidentTypeInfoBean>(mContext, list) {
                            @Override
                            protected void setData(RecycleCommonViewHolder holder, final AccidentTypeInfoBean accidentTypeInfoBean) {
                                holder.setText(R.id.custom_dialog_tv, accidentTypeInfoBean.name);
                                holder.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int i) {
                                        // Picking a row stores its id as the type filter and
                                        // closes the list.
                                        mAccidentTypeEv.setContentTv(accidentTypeInfoBean.name);
                                        mAccidentTypeId = accidentTypeInfoBean.id;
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
            public void resFailure(String result) {

            }
        });
    }

    /**
     * Follows the same pattern as getAccidentType but for locations, and logs failures; the inner
     * null check means an existing location dialog is shown again instead of being rebuilt.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                CheckAccidentLocationListBean accidentLocationList = (CheckAccidentLocationListBean) result;
                if (accidentLocationList != null) {
                    final List<CheckAccidentLocationInfoBean> list = accidentLocationList.list;
                    if (list != null && list.size() > 0) {
                        if (mLocationDialog == null) {
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mContext, list) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder,
                                                       final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                    holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int positon) {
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
            public void resFailure(String result) {
                LogUtil.e(result);
            }
        });
    }

    private void getStatus() {
        // Builds the status list from the fixed labels without any network call; onClick calls
        // this only while mStatusDialog is null.
        mStatusDialog = new CustomDialog<String>(mContext, mStatusList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String state) {
                holder.setText(R.id.custom_dialog_tv, state);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int i) {
                        mAccidentStateEv.setContentTv(state);
                        // Maps the picked label to the status code that the filter sends; for
                        // example, picking the fourth label, 已关闭, sets mStatus to "70".
                        if ("草稿".equals(state)) {
                            mStatus = "10";
                        } else if ("未处理".equals(state)) {
                            mStatus = "20";
                        } else if ("整改中".equals(state)) {
                            mStatus = "60";
                        } else if ("已关闭".equals(state)) {
                            mStatus = "70";
                        } else if ("已超时".equals(state)) {
                            mStatus = "80";
                        }
                        mStatusDialog.dismiss();
                    }
                });
            }
        };
        mStatusDialog.show();
    }

    /**
     * Must run after onCreate because it uses the views found there. It clears the same conditions
     * and fields as the reset button but does not touch mIsReset, so a later empty search is still
     * refused unless the flag is already set.
     */
    public void reset() {
        mOfficeId = null;
        mAccidentLocationId = null;
        mAccidentTypeId = null;
        mStatus = null;
        mHappenDate = null;
        mEndDate = null;
        mCodeEv.setContentEt("");
        mNameEv.setContentEt("");
        mDepartmentEv.setContentTv("");
        mAccidentLocationEv.setContentTv("");
        mAccidentTypeEv.setContentTv("");
        mAccidentStateEv.setContentTv("");
        mAccidentStartDateEv.setContentTv("");
        mAccidentEndDateEv.setContentTv("");
    }
}
