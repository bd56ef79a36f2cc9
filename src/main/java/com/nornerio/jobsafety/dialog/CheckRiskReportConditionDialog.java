/*
 * Collects search criteria for hazard reports in a full-width dialog pinned to the top of the
 * screen, then hands them to an OnFilter callback. Code and name are typed text, read only when
 * search is pressed. Category, level, location, status and the two dates come from pickers, and
 * each picker stores its choice in a field as soon as it is made. The level and status pickers are
 * built on their first tap and then reused. Location is fetched through CommonModel, while the
 * category tree is fetched again on every tap. The reset button clears every criterion and flags
 * the next search so it goes through even when nothing is chosen.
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
import com.nornerio.jobsafety.bean.RiskTypeListBean;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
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
 * 隐患报告查询条件对话框
 */
public class CheckRiskReportConditionDialog extends Dialog implements View.OnClickListener {
    /**
     * Assigned only by the Activity constructor; the models, pickers and sub-dialogs are all built
     * with it.
     */
    private Activity mContext;
    /**
     * Must be set through setOnFilter before search is pressed, because onClick calls it directly.
     */
    private OnFilter mOnFilter;
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mCategoryEv;
    private EditView mLevelEv;
    private EditView mRiskLocationEv;
    private EditView mRiskStateEv;
    private EditView mRiskStartDateEv;
    private EditView mRiskEndDateEv;
    private TextView mResetTv;
    private TextView mSearchTv;
    private TextView mTitleTv;
    private TextView mCancleTv;

    private String mCode; // 隐患编号
    private String mOfficeId; // 归属办公室
    private String mName; // 隐患名称
    private String mAccidentLocationId; // 隐患地点
    private String mBaseHTroubleTypeId; // 隐患分类
    /**
     * 0 means no status chosen; getStatus maps each label to 10, 20, 60, 70 or 80, and the search
     * check treats 0 as empty.
     */
    private int mStatus = 0; // 状态
    private String mHappenDate; // 开始日期
    private String mEndDate; // 结束日期
    /**
     * Null means no level chosen; the value is passed to OnFilter as a string code, not as an int.
     */
    private String mSeverity; // 隐患级别 0：重大隐患;1：中级隐患;2：一般;
    /**
     * Set by the reset button and cleared by the next search, which skips the empty-criteria check
     * once so that cleared filters can be sent.
     */
    private boolean mIsReset;

    private CommonModel mCommonModel;
    /**
     * getSeriousLevelList turns these exact strings into codes with equals, so a renamed label
     * would still be shown but would no longer set mSeverity.
     */
    private List<String> mSerioutLevelDatas = Arrays.asList("重大隐患", "中级隐患", "一般");
    /**
     * Matched by exact string in getStatus, in the same way as the level labels.
     */
    private List<String> mStatusList = Arrays.asList("草稿", "未处理", "整改中", "已关闭", "已超时");
    /**
     * These three pickers are built on first use and kept; the location one is created only after
     * a fetch that succeeds and returns a non-empty list.
     */
    private CustomDialog<String> mSeriousLevelDialog;
    private CustomDialog<String> mStatusDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;

    /**
     * Created on the first tap of its date field and kept, so later taps reopen the same picker.
     */
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;

    /**
     * Chains to Dialog with the given theme; on this path mContext is not assigned.
     */
    public CheckRiskReportConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses TopAnimation both as the dialog theme and, in onCreate, as the window animation.
     */
    public CheckRiskReportConditionDialog(Activity context) {
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    /**
     * The content view must be set before initView looks up views, and initView must run before
     * initListener and initData because both use those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_risk_report_condition);
        Window window = this.getWindow();
        // Changing these layout params after the content is set places the dialog at the top, at
        // full width and at content height.
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.TOP;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.TopAnimation);
        // Clears the decor view's padding so the MATCH_PARENT width reaches the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mNameEv = (EditView) findViewById(R.id.condition_risk_name_editview);
        mCodeEv = (EditView) findViewById(R.id.condition_risk_code_editview);
        mCategoryEv = (EditView) findViewById(R.id.condition_risk_category_editview);
        mLevelEv = (EditView) findViewById(R.id.condition_risk_level_editview);
        mRiskLocationEv = (EditView) findViewById(R.id.condition_risk_location_editview);
        mRiskStateEv = (EditView) findViewById(R.id.condition_risk_state_editview);
        mRiskStartDateEv = (EditView) findViewById(R.id.condition_risk_start_date_editview);
        mRiskEndDateEv = (EditView) findViewById(R.id.condition_risk_end_date_editview);
        mResetTv = (TextView) findViewById(R.id.condition_risk_reset_tv);
        mSearchTv = (TextView) findViewById(R.id.condition_risk_search_tv);

        mTitleTv = (TextView) findViewById(R.id.titlebar_center_tv);
        mCancleTv = (TextView) findViewById(R.id.titlebar_right_tv_one);
    }

    private void initListener() {
        mCategoryEv.setOnClickListener(this);
        mLevelEv.setOnClickListener(this);
        mRiskLocationEv.setOnClickListener(this);
        mRiskStateEv.setOnClickListener(this);
        mRiskStartDateEv.setOnClickListener(this);
        mRiskEndDateEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText("查询隐患报告");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");

        // getAccidentLocation depends on this model, so it works only after onCreate has run.
        mCommonModel = new CommonModel(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.condition_risk_category_editview:
                // Requests type 1 with no location each time, so the category tree is fetched
                // fresh and a new CommonDialog is shown on every tap.
                getRiskType(1, null);
                break;
            case R.id.condition_risk_level_editview:
                // The first tap builds and shows the dialog; later taps show the same instance
                // again, along with its list.
                if (mSeriousLevelDialog == null) {
                    getSeriousLevelList();
                } else {
                    mSeriousLevelDialog.show();
                }
                break;
            case R.id.condition_risk_location_editview:
                // If the fetch failed or returned nothing, mLocationDialog stays null and the next
                // tap tries again.
                if (mLocationDialog == null) {
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.condition_risk_state_editview:
                if (mStatusDialog == null) {
                    getStatus();
                } else {
                    mStatusDialog.show();
                }
                break;
            case R.id.condition_risk_start_date_editview:
                if (mStartTimeSelector == null) {
                    // int addition happens before string concatenation, so the upper bound is the
                    // last day of the year after the current one. Without that order, the year
                    // would be followed by the digit 1.
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mRiskStartDateEv.setContentTv(time);
                            mHappenDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // YMD mode with a yyyy-MM-dd pattern means handle receives a date without a
                    // time, which is stored as is in mHappenDate.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.condition_risk_end_date_editview:
                if (mEndTimeSelector == null) {
                    // Built the same way as the start picker, but its result goes to mEndDate and
                    // the end-date field.
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mRiskEndDateEv.setContentTv(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.condition_risk_reset_tv:
                // Does the same clearing as reset() and also sets mIsReset. mCode and mName are
                // not cleared here; they are re-read at search time from the edit fields emptied
                // below.
                mIsReset = true;
                mOfficeId = null;
                mAccidentLocationId = null;
                mBaseHTroubleTypeId = null;
                mStatus = 0;
                mHappenDate = null;
                mEndDate = null;
                mSeverity = null;
                mCodeEv.setContentEt("");
                mNameEv.setContentEt("");
                mRiskLocationEv.setContentTv("");
                mCategoryEv.setContentTv("");
                mRiskStateEv.setContentTv("");
                mRiskStartDateEv.setContentTv("");
                mRiskEndDateEv.setContentTv("");
                mLevelEv.setContentTv("");
                break;
            case R.id.condition_risk_search_tv:
                // Typed text is read only at this point, so edits made after the last search take
                // effect only when search is pressed again.
                mCode = mCodeEv.getEditTextContent();
                mName = mNameEv.getEditTextContent();
                // After a reset, the callback fires even if every criterion is empty and receives
                // isReset true. The flag is then cleared, so later searches need a criterion
                // again.
                if (mIsReset) {
                    mOnFilter.setFilterData(mCode, mName, mOfficeId, mAccidentLocationId, mBaseHTroubleTypeId, mStatus, mHappenDate, mEndDate, mSeverity, mIsReset);
                    mIsReset = false;
                } else {
                    // Without a reset, a search with no criterion only shows a toast and returns
                    // before dismiss, so the dialog stays open. A status of 0 counts as empty.
                    if (StringUtil.isEmpty(mCode) && StringUtil.isEmpty(mName) && StringUtil.isEmpty(mOfficeId)
                            && StringUtil.isEmpty(mAccidentLocationId) && StringUtil.isEmpty(mBaseHTroubleTypeId) && StringUtil.isEmpty(mHappenDate)
                            && StringUtil.isEmpty(mEndDate) && StringUtil.isEmpty(mSeverity) && mStatus == 0) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    mOnFilter.setFilterData(mCode, mName, mOfficeId, mAccidentLocationId, mBaseHTroubleTypeId, mStatus, mHappenDate, mEndDate, mSeverity, mIsReset);
                }

                // Dismissal follows the callback. The cancel button below dismisses without
                // calling back, and the chosen values stay in the fields for the next time the
                // dialog is shown.
                this.dismiss();
                break;
            case R.id.titlebar_right_tv_one:
                this.dismiss();
                break;
        }
    }

    /**
     * Loads the risk-type tree and shows it in a CommonDialog. A failure, a null bean or an empty
     * list shows nothing at all. Only type 1 writes the category; for other types a leaf tap just
     * closes the dialog.
     */
    public void getRiskType(final int type, String riskLocationId) {
        RiskManagerModel riskManagerModel = new RiskManagerModel(mContext);
        riskManagerModel.getRiskTypeList(type, riskLocationId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                RiskTypeListBean listBean = (RiskTypeListBean) data;
                if (listBean == null) {
                    return;
                }
                List riskTypeList = listBean.list;
                if (riskTypeList == null || riskTypeList.size() <= 0) {
                    return;
                }
                final CommonDialog riskTypeDialog = new CommonDialog(mContext, riskTypeList);
                riskTypeDialog.setOnItemClickListener(new CommonDialog.OnItemClickListener() {

                    @Override
                    public void onItemClick(Node node, int position) {
                        // A tap on a non-leaf node neither stores a value nor closes the dialog.
                        if (node.isLeaf()) {
                            if (type == 1) {
                                mBaseHTroubleTypeId = node.getId();
                                mCategoryEv.setContentTv(node.getName());
                            }
                            riskTypeDialog.dismiss();
                        }
                    }
                });
                riskTypeDialog.show();
            }

            @Override
            public void resFailure(String msg) {

            }
        });
    }

    /**
     * Creates the level picker over the fixed labels; setData binds each row and its tap handler.
     * For example, tapping the second label shows it in mLevelEv and sets mSeverity to "1".
     */
    private void getSeriousLevelList() {
        mSeriousLevelDialog = new CustomDialog<String>(mContext, mSerioutLevelDatas) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String s) {
                holder.setText(R.id.custom_dialog_tv, s);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mLevelEv.setContentTv(s);
                        // A label that matches none of the branches would still be displayed,
                        // while the previous mSeverity is kept.
                        if ("重大隐患".equals(s)) {
                            mSeverity = "0";
                        } else if ("中级隐患".equals(s)) {
                            mSeverity = "1";
                        } else if ("一般".equals(s)) {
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
     * Creates the status picker in the same way as the level picker. For example, tapping the
     * third label sets mStatus to 60 and shows that label in mRiskStateEv.
     */
    private void getStatus() {
        mStatusDialog = new CustomDialog<String>(mContext, mStatusList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String s) {
                holder.setText(R.id.custom_dialog_tv, s);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mRiskStateEv.setContentTv(s);
                        if ("草稿".equals(s)) {
                            mStatus = 10;
                        } else if ("未处理".equals(s)) {
                            mStatus = 20;
                        } else if ("整改中".equals(s)) {
                            mStatus = 60;
                        } else if ("已关闭".equals(s)) {
                            mStatus = 70;
                        } else if ("已超时".equals(s)) {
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
     * Asynchronous: the dialog is created and shown only inside the success callback, and a
     * failure is only logged.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CheckAccidentLocationListBean listBean = (CheckAccidentLocationListBean) data;
                if (listBean == null) {
                    return;
                }
                List<CheckAccidentLocationInfoBean> list = listBean.list;
                if (list == null || list.size() <= 0) {
                    return;
                }
                // 隐患地点
                mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The id is stored for the filter, while the name is what the
                                // field shows.
                                mAccidentLocationId = checkAccidentLocationInfoBean.id;
                                mRiskLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
                                mLocationDialog.dismiss();
                            }
                        });
                    }
                };
                mLocationDialog.show();
            }

            @Override
            public void resFailure(String msg) {
                LogUtil.e(msg);
            }
        });
    }

    /**
     * The listener is kept for the lifetime of the dialog and is called on each search that passes
     * the empty-criteria check.
     */
    public void setOnFilter(OnFilter onFilter) {
        mOnFilter = onFilter;
    }

    /**
     * Clears the same criteria and fields as the reset button but leaves mIsReset unchanged, so a
     * search right afterwards still needs a criterion. It writes to views found in onCreate, so it
     * needs onCreate to have run first.
     */
    public void reset() {
        mOfficeId = null;
        mAccidentLocationId = null;
        mBaseHTroubleTypeId = null;
        mStatus = 0;
        mHappenDate = null;
        mEndDate = null;
        mSeverity = null;
        mCodeEv.setContentEt("");
        mNameEv.setContentEt("");
        mRiskLocationEv.setContentTv("");
        mCategoryEv.setContentTv("");
        mRiskStateEv.setContentTv("");
        mRiskStartDateEv.setContentTv("");
        mRiskEndDateEv.setContentTv("");
        mLevelEv.setContentTv("");
    }

    /**
     * All criteria arrive in one call. Null strings and a status of 0 mean not chosen, and isReset
     * is true only for the first search after the reset button.
     */
    public interface OnFilter {
        void setFilterData(String code, String name, String officeId, String accidentLocationId, String baseHTroubleTypeId, int status,
                           String beginDate, String endDate, String severity, boolean isReset);
    }
}
