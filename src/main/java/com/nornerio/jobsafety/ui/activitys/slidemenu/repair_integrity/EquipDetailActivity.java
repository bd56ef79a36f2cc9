/*
 * Shows a read-only detail screen for one piece of equipment. On init, the id passed in the
 * launching Intent under "equip_id" is sent to RepairIntegrityModel.getEquipDetail while the
 * loading view is shown. On success, the returned bean is copied field by field into the text
 * views looked up in findView. On failure, either the no-network view or the generic error view
 * replaces the content. The title bar's back button finishes the activity, and onDestroy cancels
 * the model's requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.EquipDetailInfoBean;
import com.nornerio.jobsafety.bean.PositionLevelBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;

/**
 * 维修完整性管理-设备详情
 */

public class EquipDetailActivity extends RHBaseActivity implements View.OnClickListener {


    /**
     * Equipment id read from the launching Intent; it may be null if the extra was absent, and it
     * is passed to the model unchanged.
     */
    private String mEquipId;
    /**
     * Value labels filled only by setView, each from one bean field; view and field names do not
     * always match, e.g. mWiringDiagramTv shows electricMeterChart while mConnectionDiagramTv
     * shows wiringDiagram.
     */
    private TextView mEquipLabelTv;
    private TextView mEquipLabelDesTv;
    private TextView mEquipNameTv;
    private TextView mEquipNameDesTv;
    private TextView mEquipLocationTv;
    private TextView mSystemNameTv;
    private TextView mEquipTypeTv;
    private TextView mImportanceTv;
    private TextView mSafetyEquipTv;
    private TextView mSafetyLevelTv;
    private TextView mFaultCodeTv;
    private TextView mRiotAreaTv;
    private TextView mProcessFlowChartTv;
    private TextView mManufacturerTv;
    private TextView mManufacturerDataSheetTv;
    private TextView mManufacturerNameTv;
    private TextView mManualTv;
    private TextView mSerialNumberTv;
    private TextView mFactoryLayoutTv;
    private TextView mModelTv;
    private TextView mWiringDiagramTv;
    private TextView mOrderNumberTv;
    private TextView mMeterScanTv;
    private TextView mMediumDesTv;
    private TextView mCausalRelationDiagramTv;
    private TextView mProjectStartDiagramTv;
    private TextView mDetailDiagramTv;
    private TextView mChannelStandardChartTv;
    private TextView mSafetyEquipDataChartTv;
    private TextView mSketchMapTv;
    private TextView mElectricConnectionDiagramTv;
    private TextView mConnectionDiagramTv;
    private TextView mAxonDiagramTv;
    /**
     * Created in initData and kept so onDestroy can cancel its requests; null until then.
     */
    private RepairIntegrityModel mRepairIntegrityModel;

    @Override
    protected int setContentLayout() {
        // The layout must define every tv_* id looked up in findView, since a missing id leaves a
        // field null and setView would then throw.
        return R.layout.activity_equip_detail;
    }

    @Override
    protected void init() {

        // All work is delegated to initData, which reads the Intent and starts the request.
        initData();

    }

    @Override
    protected void initTitle() {

        // The left back icon sends its clicks to onClick, which matches them by the
        // titlebar_left_rl id.
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setMiddleTitleText("设备详情")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);

    }

    @Override
    protected void findView(View contentView) {

        mEquipLabelTv = (TextView) contentView.findViewById(R.id.tv_equip_label);
        mEquipLabelDesTv = (TextView) contentView.findViewById(R.id.tv_equip_label_des);
        mEquipNameTv = (TextView) contentView.findViewById(R.id.tv_equip_name);
        mEquipNameDesTv = (TextView) contentView.findViewById(R.id.tv_equip_name_des);
        mEquipLocationTv = (TextView) contentView.findViewById(R.id.tv_equip_location);
        mSystemNameTv = (TextView) contentView.findViewById(R.id.tv_system_name);
        mEquipTypeTv = (TextView) contentView.findViewById(R.id.tv_equip_type);
        mImportanceTv = (TextView) contentView.findViewById(R.id.tv_importance);
        mSafetyEquipTv = (TextView) contentView.findViewById(R.id.tv_safety_equip);
        mSafetyLevelTv = (TextView) contentView.findViewById(R.id.tv_safety_level);
        mFaultCodeTv = (TextView) contentView.findViewById(R.id.tv_fault_code);
        mRiotAreaTv = (TextView) contentView.findViewById(R.id.tv_riot_area);
        mProcessFlowChartTv = (TextView) contentView.findViewById(R.id.tv_process_flow_chart);
        mManufacturerTv = (TextView) contentView.findViewById(R.id.tv_manufacturer);
        mManufacturerDataSheetTv = (TextView) contentView.findViewById(R.id.tv_manufacturer_data_sheet);
        mManufacturerNameTv = (TextView) contentView.findViewById(R.id.tv_manufacturer_name);
        mManualTv = (TextView) contentView.findViewById(R.id.tv_manual);
        mSerialNumberTv = (TextView) contentView.findViewById(R.id.tv_serial_number);
        mFactoryLayoutTv = (TextView) contentView.findViewById(R.id.tv_factory_layout);
        mModelTv = (TextView) contentView.findViewById(R.id.tv_model);
        mWiringDiagramTv = (TextView) contentView.findViewById(R.id.tv_wiring_diagram);
        mOrderNumberTv = (TextView) contentView.findViewById(R.id.tv_order_number);
        mMeterScanTv = (TextView) contentView.findViewById(R.id.tv_meter_scan);
        mMediumDesTv = (TextView) contentView.findViewById(R.id.tv_medium_des);
        mCausalRelationDiagramTv = (TextView) contentView.findViewById(R.id.tv_causal_relation_diagram);
        mProjectStartDiagramTv = (TextView) contentView.findViewById(R.id.tv_project_start_diagram);
        mDetailDiagramTv = (TextView) contentView.findViewById(R.id.tv_detail_diagram);
        mChannelStandardChartTv = (TextView) contentView.findViewById(R.id.tv_channel_standard_chart);
        mSafetyEquipDataChartTv = (TextView) contentView.findViewById(R.id.tv_safety_equip_data_chart);
        mSketchMapTv = (TextView) contentView.findViewById(R.id.tv_sketch_map);
        mElectricConnectionDiagramTv = (TextView) contentView.findViewById(R.id.tv_electric_connection_diagram);
        mConnectionDiagramTv = (TextView) contentView.findViewById(R.id.tv_connection_diagram);
        mAxonDiagramTv = (TextView) contentView.findViewById(R.id.tv_axon_diagram);
    }

    private void initData() {

        // Read before the model is used so the request carries this id; no default is applied when
        // the extra is missing.
        mEquipId = getIntent().getStringExtra("equip_id");

        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);

        // Issues the request at once; the result arrives later through the callback set up in
        // getEquipDetailInfo.
        getEquipDetailInfo();

    }

    @Override
    public void onClick(View view) {
        // Only the title bar's left area is handled, and any other clicked view falls through with
        // no effect.
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Copies the bean onto the views; it needs findView to have run and a non-null bean. Fields
     * are set as given, so a null string field leaves that label empty.
     */
    public void setView(EquipDetailInfoBean equipDetailInfoBean) {
        mEquipLabelTv.setText(equipDetailInfoBean.tag);
        mEquipLabelDesTv.setText(equipDetailInfoBean.tagDescr);
        mEquipNameTv.setText(equipDetailInfoBean.name);
        mEquipNameDesTv.setText(equipDetailInfoBean.nameDescr);
        // Location sits in a nested object; when positionLevel is null, the location view keeps
        // whatever text the layout gave it.
        PositionLevelBean positionLevel = equipDetailInfoBean.positionLevel;
        if (positionLevel != null) {
            mEquipLocationTv.setText(positionLevel.name);
        }
        mSystemNameTv.setText(equipDetailInfoBean.systemName);
        mEquipTypeTv.setText(equipDetailInfoBean.deviceType);
        mImportanceTv.setText(equipDetailInfoBean.deviceImportantName);
        mSafetyEquipTv.setText(equipDetailInfoBean.deviceImportantPositionName);
        mSafetyLevelTv.setText(equipDetailInfoBean.deviceIntegrityLevelName);
        mFaultCodeTv.setText(equipDetailInfoBean.deviceFaultCodeName);
        mRiotAreaTv.setText(equipDetailInfoBean.deviceExplosionPartitionName);
        mProcessFlowChartTv.setText(equipDetailInfoBean.processFlowDiagram);
        mManufacturerTv.setText(equipDetailInfoBean.deviceProducersName);
        mManufacturerDataSheetTv.setText(equipDetailInfoBean.producersDataTable);
        mManufacturerNameTv.setText(equipDetailInfoBean.deviceManufacturersName);
        mManualTv.setText(equipDetailInfoBean.producersManual);
        mSerialNumberTv.setText(equipDetailInfoBean.serialNumber);
        mFactoryLayoutTv.setText(equipDetailInfoBean.factoryLayoutDiagram);
        mModelTv.setText(equipDetailInfoBean.model);
        mWiringDiagramTv.setText(equipDetailInfoBean.electricMeterChart);
        mOrderNumberTv.setText(equipDetailInfoBean.orderNo);
        mMeterScanTv.setText(equipDetailInfoBean.instrumentList);
        mMediumDesTv.setText(equipDetailInfoBean.deviceMediumDescrName);
        mCausalRelationDiagramTv.setText(equipDetailInfoBean.causalityDiagram);
        mProjectStartDiagramTv.setText(equipDetailInfoBean.projectStartDiagram);
        mDetailDiagramTv.setText(equipDetailInfoBean.detailDiagram);
        mChannelStandardChartTv.setText(equipDetailInfoBean.pipingSpecificationTable);
        mSafetyEquipDataChartTv.setText(equipDetailInfoBean.safetyCrieqdataTable);
        mSketchMapTv.setText(equipDetailInfoBean.schematicDiagram);
        mElectricConnectionDiagramTv.setText(equipDetailInfoBean.electricalWiringDiagram);
        mConnectionDiagramTv.setText(equipDetailInfoBean.wiringDiagram);
        mAxonDiagramTv.setText(equipDetailInfoBean.axonometricDiagram);
    }

    public void getEquipDetailInfo() {

        // The loading view is shown before the asynchronous call and is replaced in whichever
        // callback runs.
        showLoadingView();

        mRepairIntegrityModel.getEquipDetail(mEquipId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // The data view is shown before the fields are filled; the cast assumes the model
                // delivers an EquipDetailInfoBean for this call.
                showDataView();
                EquipDetailInfoBean equipDetailInfoBean = (EquipDetailInfoBean) object;
                setView(equipDetailInfoBean);
            }

            @Override
            public void resFailure(String result) {

                // The failure text is compared with the exact network-settings message. Any other
                // text, including null, shows the generic error view.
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
        // The null check covers the activity being torn down before initData has created the
        // model.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
