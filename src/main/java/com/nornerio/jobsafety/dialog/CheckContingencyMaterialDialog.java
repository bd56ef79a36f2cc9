/*
 * Builds a top-anchored filter sheet for emergency supplies with three chained pickers: company,
 * then material name within that company, then material type within both. Each picker is a
 * CustomDialog filled by a ContingencyManagerModel request on its first tap and then cached.
 * Picking a higher level drops the cached lower dialogs and clears shown lower values, so they are
 * fetched again for the new parent. The search button reads the shown text of all three fields and
 * hands it to a caller-supplied OnFilter. The reset button clears everything and raises mIsReset,
 * so the next search goes through even when empty.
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
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.ContingencyNameInfoBean;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * Chosen values persist across dismiss and show until reset or the reset button clears them.
 */
public class CheckContingencyMaterialDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private TextView mTitleTv;
    private TextView mCancleTv;
    private TextView mResetTv;
    private TextView mSearchTv;
    private TextItemView mCompanyNameTiv;
    private TextItemView mContingencyMaterialNameTiv;
    private TextItemView mContingencyMaterialTypeTiv;

    /**
     * Null until the first non-empty company reply. After that nothing sets it back to null, so
     * the company list is not requested again for this dialog.
     */
    private CustomDialog<ContingencyNameInfoBean> mCompanyDialog;
    /**
     * These belong to the company they were fetched for. A company pick sets both to null, so the
     * next tap fetches rows for the new company.
     */
    private CustomDialog<ContingencyNameInfoBean> mMaterialNameDialog;
    private CustomDialog<ContingencyNameInfoBean> mMaterialTypeDialog;

    private ContingencyManagerModel mContingencyManagerModel;
    /**
     * Names of the chosen items, sent as request parameters for the lower lists. The search path
     * overwrites them from the fields' shown text.
     */
    private String mCompanyName;
    private String mMaterialName;
    private String mMaterialType;
    /**
     * Set by the reset button and lowered after the next search. That search skips the
     * empty-criteria check and passes isReset as true.
     */
    private boolean mIsReset;

    private OnFilter mOnFilter;

    /**
     * Only this constructor stores the Activity in mContext, which the model and every list dialog
     * receive.
     */
    public CheckContingencyMaterialDialog(Activity context) {
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    public CheckContingencyMaterialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_material_condition);
        // Pins the window to the top at full width and content height with no decor padding.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.TopAnimation);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Back presses and outside taps do not close it. Only the cancel text or a search that
        // passes its checks dismisses it.
        setCancelable(false);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mResetTv = findViewById(R.id.condition_accident_reset_tv);
        mSearchTv = findViewById(R.id.condition_accident_search_tv);
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
        mCompanyNameTiv = findViewById(R.id.tiv_company_name);
        mContingencyMaterialNameTiv = findViewById(R.id.tiv_contingency_material_name);
        mContingencyMaterialTypeTiv = findViewById(R.id.tiv_contingency_material_type);
    }

    private void initListener() {
        mCompanyNameTiv.setOnClickListener(this);
        mContingencyMaterialNameTiv.setOnClickListener(this);
        mContingencyMaterialTypeTiv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData() {
        mTitleTv.setText("应急物资");
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mContingencyManagerModel = new ContingencyManagerModel(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.condition_accident_reset_tv:
                // Clears the values and shown text but keeps the cached dialogs. Because
                // mCompanyName becomes null, the name and type fields refuse taps until a company
                // is picked again, and that pick drops the old lower dialogs.
                mIsReset = true;
                mCompanyName = null;
                mMaterialName = null;
                mMaterialType = null;
                mCompanyNameTiv.setContentTv("");
                mContingencyMaterialNameTiv.setContentTv("");
                mContingencyMaterialTypeTiv.setContentTv("");
                break;
            case R.id.condition_accident_search_tv:
                // Values are re-read from the shown text, so what is sent is what the fields
                // display, not only what the last pick stored.
                mCompanyName = mCompanyNameTiv.getContent();
                mMaterialName = mContingencyMaterialNameTiv.getContent();
                mMaterialType = mContingencyMaterialTypeTiv.getContent();
                if (mIsReset) {
                    // setOnFilter must have been called before any search tap, since mOnFilter is
                    // used without a null check.
                    mOnFilter.setFilterData(mCompanyName, mMaterialName, mMaterialType, mIsReset);
                    mIsReset = false;
                } else {
                    // Without a reset, at least one field must show text. Otherwise a toast is
                    // shown and the dialog stays open.
                    if (StringUtil.isEmpty(mCompanyName) && StringUtil.isEmpty(mMaterialType) && StringUtil.isEmpty(mMaterialName)) {
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    mOnFilter.setFilterData(mCompanyName, mMaterialName, mMaterialType, mIsReset);
                }
                dismiss();
                break;
            case R.id.tiv_company_name:
                if (mCompanyDialog == null) {
                    // Until a non-empty reply has built the dialog, every tap sends a new request.
                    // Nothing is disabled while a request is pending.
                    getCompanyList();
                } else {
                    mCompanyDialog.show();
                }
                break;
            case R.id.tiv_contingency_material_name:
                // The name list is requested per company, so a company must be picked first.
                // Otherwise the tap ends with a toast.
                if (StringUtil.isEmpty(mCompanyName)) {
                    ToastUtil.showToast("请选择单位名称");
                    return;
                }
                if (mMaterialNameDialog == null) {
                    getMaterialNameList();
                } else {
                    mMaterialNameDialog.show();
                }
                break;
            case R.id.tiv_contingency_material_type:
                // The type list is requested with both the company and the material name. Until a
                // name is picked, the tap ends with a toast.
                if (StringUtil.isEmpty(mMaterialName)) {
                    ToastUtil.showToast("请选择物资名称");
                    return;
                }
                if (mMaterialTypeDialog == null) {
                    getMaterialTypeList();
                } else {
                    mMaterialTypeDialog.show();
                }
                break;
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
        }
    }

    public void setOnFilter(OnFilter onFilter) {
        this.mOnFilter = onFilter;
    }

    /**
     * Requests companies and builds mCompanyDialog from the reply's list. A null bean or an empty
     * list leaves it null, so the next tap retries.
     */
    private void getCompanyList() {
        mContingencyManagerModel.getCompanyList(new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CommonListBean<ContingencyNameInfoBean> commonBean = (CommonListBean<ContingencyNameInfoBean>) data;
                if (commonBean == null) {
                    return;
                }
                final List<ContingencyNameInfoBean> list = commonBean.list;
                if (list == null || list.size() <= 0) {
                    return;
                }
                mCompanyDialog = new CustomDialog<ContingencyNameInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final ContingencyNameInfoBean contingencyNameInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, contingencyNameInfoBean.name);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The company's name, not an id, is stored. That name is the
                                // parameter later sent for the name and type lists.
                                mCompanyName = contingencyNameInfoBean.name;
                                mCompanyNameTiv.setContentTv(mCompanyName);
                                // The cached name and type dialogs are always dropped. The lower
                                // lists are then fetched again for the new company instead of
                                // reusing the old company's rows. A shown name and type are
                                // cleared.
                                String materialName = mContingencyMaterialNameTiv.getContent();
                                mMaterialNameDialog = null;
                                mMaterialTypeDialog = null;
                                if (!StringUtil.isEmpty(materialName)) {
                                    mMaterialNameDialog = null;
                                    mMaterialName = "";
                                    mContingencyMaterialNameTiv.setContentTv("");
                                    String materialType = mContingencyMaterialTypeTiv.getContent();
                                    if (!StringUtil.isEmpty(materialType)) {
                                        mMaterialTypeDialog = null;
                                        mMaterialType = "";
                                        mContingencyMaterialTypeTiv.setContentTv("");
                                    }
                                }
                                mCompanyDialog.dismiss();
                            }
                        });
                    }
                };
                mCompanyDialog.show();
            }

            // A failure does nothing: no message is shown and no dialog is cached, so the next tap
            // requests again.
            @Override
            public void resFailure(String message) {

            }
        });
    }

    /**
     * Requests material names for mCompanyName as it stands at request time. The resulting dialog
     * is reused until a company pick sets it to null.
     */
    private void getMaterialNameList() {
        mContingencyManagerModel.getMaterialNameList(mCompanyName, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CommonListBean<ContingencyNameInfoBean> commonBean = (CommonListBean<ContingencyNameInfoBean>) data;
                if (commonBean == null) {
                    return;
                }
                final List<ContingencyNameInfoBean> list = commonBean.list;
                if (list == null || list.size() <= 0) {
                    return;
                }
                mMaterialNameDialog = new CustomDialog<ContingencyNameInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final ContingencyNameInfoBean contingencyNameInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, contingencyNameInfoBean.name);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                mMaterialName = contingencyNameInfoBean.name;
                                mContingencyMaterialNameTiv.setContentTv(mMaterialName);
                                String materialType = mContingencyMaterialTypeTiv.getContent();
                                // A new name makes a shown type stale, so the type and its cached
                                // dialog are cleared. The type list is then fetched again for the
                                // new name on the next tap.
                                if (!StringUtil.isEmpty(materialType)) {
                                    mMaterialTypeDialog = null;
                                    mMaterialType = "";
                                    mContingencyMaterialTypeTiv.setContentTv("");
                                }
                                mMaterialNameDialog.dismiss();
                            }
                        });
                    }
                };
                mMaterialNameDialog.show();
            }

            // A failure is ignored, and mMaterialNameDialog stays null for a retry.
            @Override
            public void resFailure(String message) {

            }
        });
    }

    /**
     * Requests types for the current company and name. A pick only stores the type and closes the
     * dialog, since no other field depends on it.
     */
    private void getMaterialTypeList() {
        mContingencyManagerModel.getMaterialTypeList(mCompanyName, mMaterialName, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                CommonListBean<ContingencyNameInfoBean> commonBean = (CommonListBean<ContingencyNameInfoBean>) data;
                if (commonBean == null) {
                    return;
                }
                final List<ContingencyNameInfoBean> list = commonBean.list;
                if (list == null || list.size() <= 0) {
                    return;
                }
                mMaterialTypeDialog = new CustomDialog<ContingencyNameInfoBean>(mContext, list) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final ContingencyNameInfoBean contingencyNameInfoBean) {
                        holder.setText(R.id.custom_dialog_tv, contingencyNameInfoBean.name);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                mMaterialType = contingencyNameInfoBean.name;
                                mContingencyMaterialTypeTiv.setContentTv(mMaterialType);
                                mMaterialTypeDialog.dismiss();
                            }
                        });
                    }
                };
                mMaterialTypeDialog.show();
            }

            // A failure is ignored, and mMaterialTypeDialog stays null for a retry.
            @Override
            public void resFailure(String message) {

            }
        });
    }

    /**
     * Clears the same values and text as the reset button but leaves mIsReset and the cached
     * dialogs unchanged. The views are bound in onCreate, so call it only once the dialog has been
     * created.
     */
    public void reset() {
        mCompanyName = null;
        mMaterialName = null;
        mMaterialType = null;
        mContingencyMaterialNameTiv.setContentTv("");
        mContingencyMaterialTypeTiv.setContentTv("");
        mCompanyNameTiv.setContentTv("");
    }

    /**
     * Receives the shown text of the three fields in screen order, plus whether this search
     * follows a reset.
     */
    public interface OnFilter {
        void setFilterData(String companyName, String materialName, String materialType, boolean isReset);
    }

}
