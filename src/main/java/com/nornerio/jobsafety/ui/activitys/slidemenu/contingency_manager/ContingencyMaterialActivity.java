/*
 * Shows the read-only details of one emergency-supply record that the caller passes in. findView
 * binds ten labelled text rows, and init copies the fields of the ContingencyMaterialInfoBean
 * found in the intent extra "material_info_bean" into them. The only interaction is the title
 * bar's back control, which closes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ContingencyMaterialInfoBean;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

/**
 * 应急物资
 */

public class ContingencyMaterialActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * Display rows, one per bean field; initData fills them once and nothing in this class changes
     * them afterwards.
     */
    private TextItemView mMaterialNameTiv;
    private TextItemView mMaterialTypeTiv;
    private TextItemView mSpecificationModelTiv;
    private TextItemView mRatedStockNumTiv;
    private TextItemView mActualStockNumTiv;
    private TextItemView mStorageLocationTiv;
    private TextItemView mChargeNameTiv;
    private TextItemView mOfficePhoneTiv;
    private TextItemView mMobilePhoneTiv;
    private TextItemView mRemarksTiv;

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("物资详情")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mMaterialNameTiv = (TextItemView) rootView.findViewById(R.id.tiv_material_name);
        mMaterialTypeTiv = (TextItemView) rootView.findViewById(R.id.tiv_material_type);
        mSpecificationModelTiv = (TextItemView) rootView.findViewById(R.id.tiv_specification_model);
        mRatedStockNumTiv = (TextItemView) rootView.findViewById(R.id.tiv_rated_stock_num);
        mActualStockNumTiv = (TextItemView) rootView.findViewById(R.id.tiv_actual_stock_num);
        mStorageLocationTiv = (TextItemView) rootView.findViewById(R.id.tiv_storage_location);
        mChargeNameTiv = (TextItemView) rootView.findViewById(R.id.tiv_charge_name);
        mOfficePhoneTiv = (TextItemView) rootView.findViewById(R.id.tiv_office_phone);
        mMobilePhoneTiv = (TextItemView) rootView.findViewById(R.id.tiv_mobile_phone);
        mRemarksTiv = (TextItemView) rootView.findViewById(R.id.tiv_remarks);
    }

    /**
     * Needs findView to have run so the rows exist. If the extra is missing, the rows keep
     * whatever the layout shows, and no error view is shown and the screen stays open.
     */
    private void initData(){
        ContingencyMaterialInfoBean infoBean = (ContingencyMaterialInfoBean) getIntent().getSerializableExtra("material_info_bean");
        if(infoBean != null){
            mMaterialNameTiv.setContentTv(infoBean.name);
            mMaterialTypeTiv.setContentTv(infoBean.type);
            mSpecificationModelTiv.setContentTv(infoBean.modal);
            // Rated and actual stock are passed through exactly as the bean holds them, with no
            // formatting and no comparison between the two.
            mRatedStockNumTiv.setContentTv(infoBean.ratedInventory);
            mActualStockNumTiv.setContentTv(infoBean.actualInventory);
            mStorageLocationTiv.setContentTv(infoBean.storageAddress);
            mChargeNameTiv.setContentTv(infoBean.contactHead);
            mOfficePhoneTiv.setContentTv(infoBean.phone);
            mMobilePhoneTiv.setContentTv(infoBean.mobile);
            mRemarksTiv.setContentTv(infoBean.remarks);
        }
    }

    /**
     * Only the back control is routed here; the detail rows get no click listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * This layout has to contain every tiv_ id looked up in findView, or the casts there yield
     * null rows.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.activity_reserve_material;
    }
}
