/*
 * A filter panel for work orders that drops down from the top of the screen. The user types a code
 * and an equipment number and picks a state, an executor and a location from pickers that load on
 * demand. Pressing search, or one of the two shortcut buttons, hands the collected values to the
 * OnFilter callback and closes the panel. Each picker is fetched through a model on its first tap,
 * and later taps reopen the cached picker. The chosen ids live in fields shared by the picker
 * callbacks, onClick and reset, and setOnFilter must be called before anything is submitted.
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
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.bean.WorkOrderStateInfoBean;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

public class CheckWorkOrderManagerDialog extends Dialog implements View.OnClickListener {
    private EditItemView mEquipNumEiv, mCodeEiv;
    private TextView mResetTv, mSearchTv, mTitleTv, mCancleTv;
    private Activity mContext;
    private String mTitle;
    private TextItemView mWorkorderStatusTiv, mWorkorderExcutorTiv;
    /**
     * Picked filter values, where null means no condition. mPreview and mOnlyWeek are set only by
     * the two shortcut buttons; the search button always sends null in their place.
     */
    private String mWorkOrderState, mPreview, mOnlyWeek, mExcutorId;
    private String mEquipLocationId;
    private OnFilter mOnFilter;
    private RepairIntegrityModel mRepairIntegrityModel;
    private CustomDialog<WorkOrderStateInfoBean> mWorkOrderStateDialog;
    private SearchDialog mSearchDialog;
    /**
     * Becomes true when reset is tapped and stays true until the next submission, which passes it
     * to the callback and then clears it.
     */
    private boolean mIsReset;
    private TextItemView mEquipLocationTiv;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private CommonModel mCommonModel;
    private TextView mOverstockWorkorderTv, mExpireWorkorderTv;

    /**
     * The Activity is kept because the models and pickers built later are constructed with it.
     */
    public CheckWorkOrderManagerDialog(Activity context, String title) {
        this(context, R.style.TopAnimation);
        mContext = context;
        mTitle = title;
    }

    /**
     * Sets only the theme and leaves mContext and mTitle unset; the Activity constructor fills
     * them in after delegating here.
     */
    public CheckWorkOrderManagerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_work_order_manager);
        Window window = getWindow();
        // Anchors the window to the top at full width with wrapped height. Zero decor padding lets
        // the panel reach the screen edges.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.TopAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // initView has to run first, because initListener and initData use the views it finds.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mEquipNumEiv = findViewById(R.id.eiv_equip_num);
        mCodeEiv = findViewById(R.id.eiv_code);
        mWorkorderStatusTiv = findViewById(R.id.tiv_workorder_status);
        mResetTv = findViewById(R.id.condition_accident_reset_tv);
        mSearchTv = findViewById(R.id.condition_accident_search_tv);
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
        mWorkorderExcutorTiv = findViewById(R.id.tiv_workorder_excutor);
        mEquipLocationTiv = findViewById(R.id.tiv_equip_location);
        mOverstockWorkorderTv = findViewById(R.id.tv_overstock_workorder);
        mExpireWorkorderTv = findViewById(R.id.tv_expire_workorder);
    }

    private void initListener() {
        mWorkorderStatusTiv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
        mWorkorderExcutorTiv.setOnClickListener(this);
        mEquipLocationTiv.setOnClickListener(this);
        mOverstockWorkorderTv.setOnClickListener(this);
        mExpireWorkorderTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText(mTitle);
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.condition_accident_reset_tv:
                mIsReset = true;
                reset();
                break;
            case R.id.condition_accident_search_tv:
                String code = mCodeEiv.getContent();
                String equipCode = mEquipNumEiv.getContent();
                // Right after a reset, the submission skips the empty-condition check, so the
                // caller receives cleared values with isReset set to true.
                if (mIsReset) {
                    mOnFilter.setFilterData(code, equipCode, mWorkOrderState, mExcutorId, mEquipLocationId, null, null, mIsReset);
                    mIsReset = false;
                } else {
                    // Outside the reset case, at least one of equipment number, state, executor or
                    // location must be set. Otherwise a toast is shown and the return keeps the
                    // panel open.
                    if (StringUtil.isEmpty(equipCode) && StringUtil.isEmpty(mWorkOrderState)
                            && StringUtil.isEmpty(mExcutorId) && StringUtil.isEmpty(mEquipLocationId)) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    mOnFilter.setFilterData(code, equipCode, mWorkOrderState, mExcutorId, mEquipLocationId, null, null, mIsReset);
                }
                // Reached only after the callback has run.
                dismiss();
                break;
            case R.id.tiv_workorder_status:
                // The first tap disables the row so that repeated taps cannot start several
                // requests. Both load callbacks enable it again. When the loaded list is empty no
                // picker is stored, so the next tap requests again.
                if (mWorkOrderStateDialog == null) {
                    mWorkorderStatusTiv.setEnabled(false);
                    getWorkOrderState();
                } else {
                    mWorkOrderStateDialog.show();
                }
                break;
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
            case R.id.tiv_workorder_excutor:
                if (mSearchDialog == null) {
                    mWorkorderExcutorTiv.setEnabled(false);
                    // Loads without caching and passes the search string "1".
                    getReportPersonList(false, "1");
                } else {
                    mSearchDialog.show();
                }
                break;
            case R.id.tiv_equip_location:
                if (mLocationDialog == null) {
                    mEquipLocationTiv.setEnabled(false);
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.tv_overstock_workorder:
                //积压工单
                mPreview = "1";
                mOnlyWeek = null;
                if (mIsReset) {
                    mOnFilter.setFilterData(null, mEquipNumEiv.getContent(), mWorkOrderState, mExcutorId, mEquipLocationId, mPreview, mOnlyWeek, mIsReset);
                    mIsReset = false;
                } else {
                    mOnFilter.setFilterData(null, mEquipNumEiv.getContent(), mWorkOrderState, mExcutorId, mEquipLocationId, mPreview, mOnlyWeek, mIsReset);
                }
                dismiss();
                break;
            case R.id.tv_expire_workorder:
                //过期工单
                mPreview = null;
                mOnlyWeek = "1";
                if (mIsReset) {
                    mOnFilter.setFilterData(null, mEquipNumEiv.getContent(), mWorkOrderState, mExcutorId, mEquipLocationId, mPreview, mOnlyWeek, mIsReset);
                    mIsReset = false;
                } else {
                    mOnFilter.setFilterData(null, mEquipNumEiv.getContent(), mWorkOrderState, mExcutorId, mEquipLocationId, mPreview, mOnlyWeek, mIsReset);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnFilter(OnFilter onFilter) {
        mOnFilter = onFilter;
    }

    /**
     * Empties the inputs and every stored condition but does not set mIsReset; onClick does that.
     * The cached pickers are kept, so their lists are not fetched again.
     */
    public void reset() {
        mCodeEiv.setContentTv("");
        mEquipNumEiv.setContentTv("");
        mWorkorderStatusTiv.setContentTv("");
        mWorkOrderState = null;
        mPreview = null;
        mOnlyWeek = null;
        mExcutorId = null;
        mEquipLocationId = null;
        mWorkorderExcutorTiv.setContentTv("");
        mEquipLocationTiv.setContentTv("");
    }

    /**
     * 获取工单状态列表
     */
    public void getWorkOrderState() {
        // Created lazily on the first state request and reused afterwards.
        if (mRepairIntegrityModel == null) {
            mRepairIntegrityModel = new RepairIntegrityModel(mContext);
        }
        mRepairIntegrityModel.getWorkOrderState("repair_order_status", new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mWorkorderStatusTiv.setEnabled(true);
                // The result is cast without a check, so the model must deliver a list of
                // WorkOrderStateInfoBean.
                List<WorkOrderStateInfoBean> workOrderStates = (List<WorkOrderStateInfoBean>) result;
                if (workOrderStates != null && workOrderStates.size() > 0) {
                    // A successful load with items builds the picker. A row shows its label; a tap
                    // shows that label in the status row, stores the bean's value (not the label)
                    // as mWorkOrderState, and closes the picker.
                    mWorkOrderStateDialog = new CustomDialog<WorkOrderStateInfoBean>(mContext, workOrderStates) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final WorkOrderStateInfoBean workOrderStateInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, workOrderStateInfoBean.label);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    mWorkorderStatusTiv.setContentTv(workOrderStateInfoBean.label);
                                    mWorkOrderState = workOrderStateInfoBean.value;
                                    mWorkOrderStateDialog.dismiss();
                                }
                            });
                        }
                    };
                    mWorkOrderStateDialog.show();
                }
            }

            @Override
            public void resFailure(String msg) {
                // On failure the row is only enabled again. Unlike the other two loaders, no
                // message is shown.
                mWorkorderStatusTiv.setEnabled(true);
            }
        });
    }

    /**
     * 获取上报人姓名列表
     *
     * @param isCache      是否进行缓存
     * @param searchString 检索内容
     */
    public void getReportPersonList(boolean isCache, String searchString) {
        // mCommonModel is shared by the executor and location loaders, whichever creates it first.
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mContext);
        }
        mCommonModel.getReportPersonList(isCache, searchString, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                if (!mWorkorderExcutorTiv.isEnabled()) {
                    mWorkorderExcutorTiv.setEnabled(true);
                }
                List<ReportPersonInfoBean> statusLists = (List<ReportPersonInfoBean>) result;
                if (statusLists != null && statusLists.size() > 0) {
                    // Tapping a person shows the name in the executor row, stores the person's id
                    // and closes the picker.
                    mSearchDialog = new SearchDialog(mContext, statusLists);
                    mSearchDialog.setOnItemClickListener(new SearchDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(ReportPersonInfoBean reportPersonInfoBean) {
                            mWorkorderExcutorTiv.setContentTv(reportPersonInfoBean.name);
                            mExcutorId = reportPersonInfoBean.id;
                            mSearchDialog.dismiss();
                        }
                    });
                    mSearchDialog.show();
                }
            }

            @Override
            public void resFailure(String msg) {
                if (!mWorkorderExcutorTiv.isEnabled()) {
                    mWorkorderExcutorTiv.setEnabled(true);
                }
                // On failure the model's message is shown.
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * 获取事故地点列表
     */
    public void getAccidentLocation() {
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mContext);
        }
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mEquipLocationTiv.setEnabled(true);
                CheckAccidentLocationListBean locationList = (CheckAccidentLocationListBean) result;
                if (locationList != null) {
                    final List<CheckAccidentLocationInfoBean> locationInfo = locationList.list;
                    if (locationInfo != null && locationInfo.size() > 0) {
                        // If getAccidentLocation is called again while the picker exists, it is
                        // not rebuilt; the existing picker is just shown.
                        if (mLocationDialog == null) {
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mContext, locationInfo) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                    holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            // The id goes into the filter and the name into the
                                            // row.
                                            mEquipLocationId = checkAccidentLocationInfoBean.id;
                                            mEquipLocationTiv.setContentTv(checkAccidentLocationInfoBean.name);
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
            public void resFailure(String msg) {
                ToastUtil.showToast(msg);
                mEquipLocationTiv.setEnabled(true);
            }
        });
    }

    /**
     * Receives the filter values in a fixed order. isPreview and onlyWeek come only from the
     * shortcut buttons, and isReset reports whether a reset came before this submission.
     */
    public interface OnFilter {
        /**
         * 将用户筛选的数据传到下一界面
         */
        void setFilterData(String code, String equipCode, String workOrderState, String excutorId,
                           String equipLocationId, String isPreview, String onlyWeek, boolean isReset);
    }
}
