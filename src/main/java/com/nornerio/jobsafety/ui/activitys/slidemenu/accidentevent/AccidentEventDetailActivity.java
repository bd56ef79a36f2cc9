/*
 * Loads one accident or event record by the ids carried in the "accident_detail_bundle" extra,
 * then fills read-only EditView rows and appends reporter and reviewer rows from the task process
 * list. showData caches the displayed values in fields. When next is tapped, getDetailBean
 * combines those cached values with the raw response into an AccidentEventDetailInfoBean. That
 * bean goes to AccidentEventDetailActivityTwo when isInjuries is "1", and to
 * UploadAttachmentDetailActivity otherwise. When that screen returns RESULT_OK without an intent,
 * this screen also finishes with RESULT_OK, and pending model requests are cancelled on destroy.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentDetailInfoBean;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.ListCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.TaskProcessInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccidentEventDetailActivity extends RHBaseActivity implements View.OnClickListener{
    private EditView mCompanyNameEv;
    private EditView mNameEv;
    private EditView mCodeEv;
    private EditView mHappenDateEv;
    private EditView mDepartmentEv;
    private EditView mLocationEv;
    private EditView mTypeEv;
    private EditView mActualSeriousEv;
    private EditView mPotentialSeriousEv;
    private EditView mPositionEv;
    private EditView mDetailDesEv;
    private EditView mPersonHurtEv;
    private EditView mTaskCategroyEv;
    private TextView mNextTv;
    private EditView mInitReporterTv; // 初审上报人
    private LinearLayout mReportUserContainerLl; // 上报人容器

    private String mAccidentId; // 事故事件ID
    private String mFlowStatusCode; // 状态编号
    private AccidentModel mAccidentModel;
    /**
     * Raw server response; it stays null until the first successful request, and both the next
     * button and getDetailBean read it.
     */
    private AccidentDetailInfoBean mDetailInfoBean;
    private AccidentEventDetailInfoBean mInfoBean;
    private String mTaskNodeId;
    private String mTaskProcessId;

    /**
     * Values cached by showData for getDetailBean; those that come from optional sub-objects stay
     * null when the sub-object is absent.
     */
    private String mCompanyName; // 公司名称
    private String mAccidentName; // 事故事件名称
    private String mCode; // 事故事件编号
    private Date mAccidentDate; // 事故事件发生时间
    private String mHappenAddress; // 发生地点
    private String mAddressName; // 发生区域
    private String mOfficeName; // 所属部门
    private String mAccidentTypeName; // 事故事件类型
    private String mDetailDes; // 详细内容描述
    private String mActualSerious; // 实际后果及严重程度
    private String mPotentialSerious; // 潜在后果及严重程度

    @Override
    protected void init() {
        // The next button's listener is wired before the request starts.
        initListener();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        showLoadingView();
        Intent intent = getIntent();
        // The caller must supply this bundle, because its keys are read without a null check; the
        // four ids are forwarded unchanged to the detail request.
        Bundle bundle = intent.getBundleExtra("accident_detail_bundle");
        mAccidentId = bundle.getString("accident_id");
        mFlowStatusCode = bundle.getString("flow_status_code");
        mTaskNodeId = bundle.getString("task_node_id");
        mTaskProcessId = bundle.getString("task_process_id");
        // 请求网络数据
        getTaskDetail();
    }

    private void initListener() {
        mNextTv.setOnClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_accident_event_detail;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件");
    }

    @Override
    protected void findView(View rootView) {
        mCompanyNameEv = (EditView) rootView.findViewById(R.id.accident_detail_company_name_editview);
        mNameEv = (EditView) rootView.findViewById(R.id.accident_detail_name_editview);
        mCodeEv = (EditView) rootView.findViewById(R.id.accident_detail_code_editview);
        mHappenDateEv = (EditView) rootView.findViewById(R.id.accident_detail_date_editview);
        mPositionEv = (EditView) rootView.findViewById(R.id.accident_detail_position_editview);
        mDepartmentEv = (EditView) rootView.findViewById(R.id.accident_detail_department_editview);
        mLocationEv = (EditView) rootView.findViewById(R.id.accident_detail_location_editview);
        mTypeEv = (EditView) rootView.findViewById(R.id.accident_detail_type_editview);
        mTaskCategroyEv = (EditView) rootView.findViewById(R.id.accident_detail_task_category_editview);
        mActualSeriousEv = (EditView) rootView.findViewById(R.id.accident_detail_actual_serious_editview);
        mPotentialSeriousEv = (EditView) rootView.findViewById(R.id.accident_detail_potential_serious_editview);
        mDetailDesEv = (EditView) rootView.findViewById(R.id.accident_detail_des_editview);
        mPersonHurtEv = (EditView) rootView.findViewById(R.id.accident_detail_hurt_editview);
        mInitReporterTv = (EditView) rootView.findViewById(R.id.init_reporter_editview);
        mNextTv = (TextView) rootView.findViewById(R.id.next_tv);
        mReportUserContainerLl = (LinearLayout) rootView.findViewById(R.id.ll_report_user_container);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.next_tv:
                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_info_bean", getDetailBean());
                // 根据是否伤人判断
                if ("1".equals(mDetailInfoBean.isInjuries)) {
                    startActivityForResult(AccidentEventDetailActivityTwo.class , "accident_info_bundle",
                            bundle, RequestCode.ACCIDENT_NEXT_REQUEST_CODE);
                } else {
                    startActivityForResult(UploadAttachmentDetailActivity.class , "accident_info_bundle",
                            bundle, RequestCode.ACCIDENT_NEXT_REQUEST_CODE);
                }

                break;
        }
    }

    /**
     * 封装数据
     * @return
     */
    private AccidentEventDetailInfoBean getDetailBean() {
        // A fresh bean is built on each tap and also kept in mInfoBean.
        mInfoBean = new AccidentEventDetailInfoBean();
        mInfoBean.id = mAccidentId;
        mInfoBean.flowStatusCode = mFlowStatusCode;
        mInfoBean.companyname = mCompanyName;
        mInfoBean.name = mAccidentName;
        mInfoBean.code = mCode;
        mInfoBean.happenDate = mAccidentDate;
        mInfoBean.happenAddress = mHappenAddress;
        mInfoBean.addressName = mAddressName;
        mInfoBean.officeName = mOfficeName;
        mInfoBean.remarks = mDetailDes;
        mInfoBean.actualSeverity = mActualSerious;
        mInfoBean.potentialSeverity = mPotentialSerious;
        mInfoBean.accidentTypeName = mAccidentTypeName;
        // From here on, values come straight from the raw response rather than from the fields
        // cached by showData.
        mInfoBean.isInjuries = mDetailInfoBean.isInjuries;
        mInfoBean.listWPeople = mDetailInfoBean.listWPeople;
        mInfoBean.listFiles = mDetailInfoBean.listFiles;
        // oshaName and groupLeaderUserName stay null when the matching sub-object is missing.
        if (mDetailInfoBean.oshatype != null) {
            mInfoBean.oshaName = mDetailInfoBean.oshatype.name;
        }
        mInfoBean.isExternal = mDetailInfoBean.isExternal;
        mInfoBean.externalInfo = mDetailInfoBean.externalInfo;
        if (mDetailInfoBean.groupLeaderUser != null) {
            mInfoBean.groupLeaderUserName = mDetailInfoBean.groupLeaderUser.name;
        }
        mInfoBean.status = mDetailInfoBean.status;
        mInfoBean.listSurveyInfoTime = mDetailInfoBean.listSurveyInfoTime;
        mInfoBean.listAnalysis = mDetailInfoBean.listAnalysis;
        mInfoBean.surveyInfo = mDetailInfoBean.surveyInfo;
        // The raw corrective list is passed unchanged here, while listCorrectiveInfo below
        // receives the converted copy.
        mInfoBean.correctiveInfoList = mDetailInfoBean.listCorrectiveInfo;
        mInfoBean.changeStepsLessNotify = mDetailInfoBean.lessNotify;
        mInfoBean.correctiveInfo = mDetailInfoBean.correctiveInfo;
        // 整改措施
        List<ListCorrectiveInfoBean> listCorrectiveInfo = mDetailInfoBean.listCorrectiveInfo;
        // Each ListCorrectiveInfoBean is converted into a CorrectiveInfoBean, and the head user's
        // id is wrapped in a CommonIdBean. When the list is null or empty, listCorrectiveInfo is
        // left unset.
        if (listCorrectiveInfo != null && listCorrectiveInfo.size() > 0) {
            List<CorrectiveInfoBean> list = new ArrayList<>();
            for (int i = 0; i < listCorrectiveInfo.size(); i++) {
                ListCorrectiveInfoBean bean = listCorrectiveInfo.get(i);
                CorrectiveInfoBean correctiveInfoBean = new CorrectiveInfoBean();
                CommonIdBean common = new CommonIdBean();
                // Every entry is expected to carry a userRectifihead, because its id and name are
                // read directly.
                common.id = bean.userRectifihead.id;
                correctiveInfoBean.name = bean.userRectifihead.name;
                correctiveInfoBean.descr = bean.descr;
                correctiveInfoBean.delFlag = bean.delFlag;
                correctiveInfoBean.id = bean.id;
                correctiveInfoBean.userRectifihead = common;
                // The date string is parsed by DateUtil.parse with a null second argument.
                correctiveInfoBean.targetcompleteDate = DateUtil.parse(bean.targetcompleteDate,
                        null);
                list.add(correctiveInfoBean);
            }
            mInfoBean.listCorrectiveInfo = list;
        }
        return mInfoBean;
    }

    /**
     * 请求网络数据
     */
    private void getTaskDetail() {
        showLoadingView();
        // The model is created lazily, so an error retry reuses the same instance.
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        mAccidentModel.getAccidentInfoDetail(mAccidentId, mFlowStatusCode, mTaskNodeId,
                mTaskProcessId, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        showDataView();
                        // The response is stored before showData, so the next button can read it
                        // later.
                        mDetailInfoBean = (AccidentDetailInfoBean) data;
                        showData(mDetailInfoBean);
                    }

                    @Override
                    public void resFailure(String msg) {
                        // The message text picks the no-network view or the generic error view;
                        // both offer retry through errorRetryRefreshListener.
                        if (msg.equals("请检查您的网络设置")) {
                            showNoNetworkView();
                        } else {
                            showErrorView();
                        }
                    }
                });
    }

    /**
     * 显示数据
     * @param data
     */
    private void showData(AccidentDetailInfoBean data) {
        // Each value is both cached for getDetailBean and written to its row.
        mCompanyName = data.companyname;
        mAccidentName = data.name;
        mCompanyNameEv.setContentTv(mCompanyName);
        mNameEv.setContentTv(mAccidentName);
        mCode = data.code;
        mCodeEv.setContentTv(mCode);
        mAccidentDate = data.happenDate;
        // The date row is filled only when a date is present, using the format yyyy-MM-dd HH:mm.
        if (mAccidentDate != null) {
            mHappenDateEv.setContentTv(DateUtil.format(mAccidentDate, "yyyy-MM-dd HH:mm"));
        }
        mHappenAddress = data.happenAddress;
        mPositionEv.setContentTv(mHappenAddress); // 发生地点
        // For office, address and type, a missing sub-object leaves both the row and the cached
        // name untouched.
        CommonInfoBean office = data.office;
        if (office != null) {
            mOfficeName = office.name;
            mDepartmentEv.setContentTv(mOfficeName);
        }
        CommonInfoBean address = data.address;
        if (address != null) {
            mAddressName = address.name;
            mLocationEv.setContentTv(mAddressName);
        }
        CommonInfoBean accidenttype = data.accidenttype;
        if (accidenttype != null) {
            mAccidentTypeName = accidenttype.name;
            mTypeEv.setContentTv(mAccidentTypeName);
        }
        // The job type is displayed but not cached, so it is not passed on to the next screen.
        CommonInfoBean jobtype = data.jobtype;
        if (jobtype != null) {
            mTaskCategroyEv.setContentTv(jobtype.name);
        }
        mActualSerious = data.actualSeverity;
        mActualSeriousEv.setContentTv(mActualSerious);
        mPotentialSerious = data.potentialSeverity;
        mPotentialSeriousEv.setContentTv(mPotentialSerious);
        mDetailDes = data.remarks;
        mDetailDesEv.setContentTv(mDetailDes); // 详细描述
        // "0" shows 否 (no) and "1" shows 是 (yes); any other value leaves the row as it is.
        if ("0".equals(data.isInjuries)) {
            mPersonHurtEv.setContentTv("否");
        } else if ("1".equals(data.isInjuries)) {
            mPersonHurtEv.setContentTv("是");
        }
        CommonSimpleBean initUser = data.initUser;
        if (initUser != null) {
            mInitReporterTv.setContentTv(initUser.name);
        }

        // 添加审批流程
        List<TaskProcessInfoBean> taskProcessList = data.taskProcessList;
        if (taskProcessList != null && taskProcessList.size() > 0) {
            // The list is walked from last to first. Example: entries with codes 10, 20 and 30 add
            // the 复审人 rows, then 初审人, then 上报人. Codes other than these three add nothing.
            for (int i = taskProcessList.size() - 1; i >= 0; i--) {
                TaskProcessInfoBean infoBean = taskProcessList.get(i);
                String flowCode = infoBean.flowStatusCode;
                // 拼装显示上报人与审批人
                if ("10".equals(flowCode)) {
                    addAuditFlow(infoBean, "上报人", "上报时间");
                } else if ("20".equals(flowCode)) {
                    addAuditFlow(infoBean, "初审人", "初审时间");
                } else if ("30".equals(flowCode)) {
                    addAuditFlow(infoBean, "复审人", "复审时间");
                }
            }
        }
    }

    /**
     * 配置审批流程用户节点卡片
     * @param infoBean
     * @param name
     * @param timeTitle
     */
    private void addAuditFlow(TaskProcessInfoBean infoBean, String name, String timeTitle) {
        // Each call appends two rows to the container: the person's name under the given label,
        // then the update time under the time label.
        EditView editView = new EditView(mContext);
        editView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        editView.showContentTv();
        editView.setDes(name);
        editView.setContentTv(infoBean.updateName);
        mReportUserContainerLl.addView(editView);

        EditView editViewTime = new EditView(mContext);
        editViewTime.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        editViewTime.showContentTv();
        editViewTime.setDes(timeTitle);
        editViewTime.setContentTv(DateUtil.format(infoBean.updateTime, "yyyy-MM-dd HH:mm"));
        mReportUserContainerLl.addView(editViewTime);
    }

    @Override
    public void errorRetryRefreshListener() {
        // The retry repeats the request with the same ids read in initData.
        getTaskDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for ACCIDENT_NEXT_REQUEST_CODE with a null intent finishes this screen.
        // If the returned intent is non-null, the screen stays open.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case RequestCode.ACCIDENT_NEXT_REQUEST_CODE:
                        if (data == null) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAccidentModel is still null when getTaskDetail has never run.
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
    }
}
