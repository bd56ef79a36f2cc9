/*
 * Shows one accident event received through the intent and lets the user fill in its notification
 * part: injury and death counts with descriptions for staff, contractors and third parties,
 * business impact, measures taken, and two responsible persons with phone numbers. init wires the
 * listeners, reads the serializable bean and fills the views through showData. After that, onClick
 * drives every action. Submit, next and previous first copy the view contents into the cached
 * String fields, either through verifyInfo (which checks them) or getInputInfo (which does not).
 * getLessNotifyBean then moves those cached values into the shared mLessNotifyBean. Both person
 * fields share one lazily built picker dialog, and mIndex routes a pick to the field that opened
 * it. Requests run through two lazily created models, which are cancelled in onDestroy.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.view.ClearEditText;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class MajorAccidentActivity extends RHBaseActivity implements View.OnClickListener{

    /**
     * Header fields that only display values from the loaded event bean; showData fills them, and
     * no method reads them back.
     */
    private EditView mCompanyNameEv;
    private EditView mAccidentNameEv;
    private EditView mDepartmentEv;
    private EditView mPublisherEv;
    private EditView mFoundLocationEv;
    private EditView mFoundTimeEv;
    private EditView mAccidentDesEv;

    /**
     * Editable rows for company staff. Together with the contractor and third-party rows below,
     * verifyInfo and getInputInfo read them into the matching cached String fields.
     */
    private EditView mStaffInjuredNumEv;
    private EditView mStaffDieNumEv;
    private EditView mStaffDesEv;

    private EditView mContratorInjuredNumEv;
    private EditView mContratorDieNumEv;
    private EditView mContratorDesEv;

    private EditView mThirdPartyInjuredNumEv;
    private EditView mThirdPartyDieNumEv;
    private EditView mThirdPartyDesEv;

    private EditView mBusinessDesEv;

    private EditView mTakeStepsEv;

    private EditView mSurveyResponsiblePersonEv;
    private ClearEditText mContactNumberCet;
    private EditView mJobCompanyResponbilePersonEv;
    private ClearEditText mJobCompanyContactNumberCet;

    private TextView mPerviousTv;
    private TextView mNextTv;

    // 上页传过来的事故事件实体类
    private AccidentEventDetailInfoBean mDetailInfoBean;

    // 企业收集上报实体类
    private LessNotifyBean mLessNotifyBean;

    // 事故调查负责人id
    private String mGroupLeaderUserId;

    // 事故调查负责人姓名
    private String mGroupLeaderUserName;
    // 事故调查负责人电话
    private String mTelephoneGroupLeader;
    // 作业单位负责人id
    private String mOperdeptUserId;
    // 作业单位负责人姓名
    private String mOperdeptUserName;
    // 作业单位负责人电话
    private String mTelephoneOperdept;

    // 更改人id
    private String mUserId;

    /**
     * Created on the first person-list request and reused for later ones, so onDestroy can cancel
     * its pending requests.
     */
    private CommonModel mCommonModel;

    // 事故调查负责人角标
    private static final int LEADER_INDEX = 1;
    // 作业单位负责人角标
    private static final int OPERDEPT_INDEX = 2;

    // 报告人下拉列表角标
    private int mIndex;

    /**
     * Stays null until a person-list request returns a non-empty list. After that, both person
     * fields reuse the same instance and its items, and the list is not requested again.
     */
    private CustomDialog<ReportPersonInfoBean> mResponsebilityDialog;

    /**
     * Cached form values, set by verifyInfo or getInputInfo and copied into mLessNotifyBean by
     * getLessNotifyBean; if neither read ran first, the copy uses whatever values were cached
     * before.
     */
    private String mCompanyInjureds;
    private String mCompanyDeaths;
    private String mCompanyDescr;

    private String mContractorInjureds;
    private String mContractorDeaths;
    private String mContractorDescr;

    private String mThirdpartyInjureds;
    private String mThirdpartyDeaths;
    private String mThirdpartyDescr;

    private String mBusinessDescr;

    private String mMeasuresTakenDescr;

    /**
     * Built on the first submit and reused, so the same window is dismissed by the callbacks and
     * by onDestroy.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    private AccidentModel mAccidentModel;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_major_accident;
    }

    @Override
    protected void initTitle() {
        // Back and submit share this activity as listener; onClick tells them apart by the
        // titlebar_left_rl and titlebar_right_rl ids.
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this).setMiddleTitleText("事故事件")
                .setRightText("提交").setRightClickListener(this);
    }

    @Override
    protected void findView(View parentView) {
        mCompanyNameEv = (EditView) parentView.findViewById(R.id.company_name_editview);
        mAccidentNameEv = (EditView) parentView.findViewById(R.id.accident_name_editview);
        mDepartmentEv = (EditView) parentView.findViewById(R.id.department_editview);
        mPublisherEv = (EditView) parentView.findViewById(R.id.publisher_editview);
        mFoundLocationEv = (EditView) parentView.findViewById(R.id.found_location_editview);
        mFoundTimeEv = (EditView) parentView.findViewById(R.id.found_time_editview);
        mAccidentDesEv = (EditView) parentView.findViewById(R.id.accident_des_editview);

        mStaffInjuredNumEv = (EditView) parentView.findViewById(R.id.staff_injured_num_editview);
        mStaffDieNumEv = (EditView) parentView.findViewById(R.id.staff_die_num_editview);
        mStaffDesEv = (EditView) parentView.findViewById(R.id.staff_des_editview);

        mContratorInjuredNumEv = (EditView) parentView.findViewById(R.id.contrator_injured_num_editview);
        mContratorDieNumEv = (EditView) parentView.findViewById(R.id.contrator_die_num_editview);
        mContratorDesEv = (EditView) parentView.findViewById(R.id.contrator_des_editview);

        mThirdPartyInjuredNumEv = (EditView) parentView.findViewById(R.id.third_party_injured_num_editview);
        mThirdPartyDieNumEv = (EditView) parentView.findViewById(R.id.third_party_die_num_editview);
        mThirdPartyDesEv = (EditView) parentView.findViewById(R.id.third_party_des_editview);
        mBusinessDesEv = (EditView) parentView.findViewById(R.id.business_des_editview);

        mTakeStepsEv = (EditView) parentView.findViewById(R.id.take_steps_editview);

        mSurveyResponsiblePersonEv = (EditView) parentView.findViewById(R.id.survey_responsible_person_editview);
        mContactNumberCet = (ClearEditText) parentView.findViewById(R.id.contact_number_cet);
        mJobCompanyResponbilePersonEv = (EditView) parentView.findViewById(R.id.job_company_responsible_person_editview);
        mJobCompanyContactNumberCet = (ClearEditText) parentView.findViewById(R.id.job_company_contact_number_cet);

        mPerviousTv = (TextView) parentView.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) parentView.findViewById(R.id.next_tv);
    }

    @Override
    protected void init() {
        // Listeners are attached before the data loads, but nothing fires until the user
        // interacts, so the order only matters if initData starts triggering clicks.
        initListener();
        initData();
    }

    private void initListener(){
        mSurveyResponsiblePersonEv.setOnClickListener(this);
        mJobCompanyResponbilePersonEv.setOnClickListener(this);

        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    private void initData(){

        // The count fields get a numeric keyboard, but their values are still read, checked and
        // sent as Strings; only emptiness is validated, not the number itself.
        mStaffInjuredNumEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mStaffDieNumEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mContratorInjuredNumEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mContratorDieNumEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mThirdPartyInjuredNumEv.setInputType(InputType.TYPE_CLASS_NUMBER);
        mThirdPartyDieNumEv.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The launching screen must supply a bundle under accident_detail_info_bundle holding the
        // bean under accident_detail_info_bean; if either is absent this line or showData throws.
        // The next_tv branch passes the bean on under the same two keys.
        mDetailInfoBean = (AccidentEventDetailInfoBean) getIntent().getBundleExtra("accident_detail_info_bundle").getSerializable("accident_detail_info_bean");

        showData(mDetailInfoBean);
    }

    private void showData(AccidentEventDetailInfoBean detailInfoBean){
        mCompanyNameEv.setContentTv(detailInfoBean.companyname);
        mAccidentNameEv.setContentTv(detailInfoBean.name);
        mDepartmentEv.setContentTv(detailInfoBean.officeName);
        mFoundLocationEv.setContentTv(detailInfoBean.addressName);
        mAccidentDesEv.setContentTv(detailInfoBean.remarks);
        // addBy is dereferenced without a check, so a bean loaded here must carry a publisher.
        mPublisherEv.setContentTv(detailInfoBean.addBy.name);

        Date date = detailInfoBean.happenDate;
        if(date != null){
            // With no event time, the found-time field keeps its layout default instead of showing
            // an empty formatted string.
            mFoundTimeEv.setContentTv(DateUtil.format(date, "yyyy-MM-dd HH:mm"));
        }

        // The loaded notification bean becomes the working object, so getLessNotifyBean later
        // updates it in place and keeps any fields this screen does not edit.
        mLessNotifyBean = detailInfoBean.lessNotify;

        if(mLessNotifyBean != null){
            mStaffInjuredNumEv.setContentEt(mLessNotifyBean.companyInjureds);
            mStaffDieNumEv.setContentEt(mLessNotifyBean.companyDeaths);
            mStaffDesEv.setContentEt(mLessNotifyBean.companyDescr);
            mContratorInjuredNumEv.setContentEt(mLessNotifyBean.contractorInjureds);
            mContratorDieNumEv.setContentEt(mLessNotifyBean.contractorDeaths);
            mContratorDesEv.setContentEt(mLessNotifyBean.contractorDescr);
            mThirdPartyInjuredNumEv.setContentEt(mLessNotifyBean.thirdpartyInjureds);
            mThirdPartyDieNumEv.setContentEt(mLessNotifyBean.thirdpartyDeaths);
            mThirdPartyDesEv.setContentEt(mLessNotifyBean.thirdpartyDescr);
            mBusinessDesEv.setContentEt(mLessNotifyBean.businessDescr);
            mTakeStepsEv.setContentEt(mLessNotifyBean.measuresTakenDescr);

            CommonInfoBean leader = mLessNotifyBean.groupLeaderUser;
            if(leader != null){
                // Only the id is cached here. verifyInfo takes the display name back from the
                // view, so a preset leader counts as selected without opening the dialog.
                mGroupLeaderUserId = leader.id;
                mSurveyResponsiblePersonEv.setContentTv(leader.name);
            }

            mContactNumberCet.setText(mLessNotifyBean.telephoneGroupLeader);

            CommonInfoBean operdeptUser = mLessNotifyBean.operdeptUser;
            if(operdeptUser != null){
                mOperdeptUserId = operdeptUser.id;
                mJobCompanyResponbilePersonEv.setContentTv(operdeptUser.name);
            }

            mJobCompanyContactNumberCet.setText(mLessNotifyBean.telephoneOperdept);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // verifyInfo returns true when something is missing. It has already shown a toast,
                // so the click just stops.
                if(verifyInfo())
                    return;

                // The return value is ignored because the method fills mLessNotifyBean in place,
                // and notifySurveyLeader sends that field.
                getLessNotifyBean();
                notifySurveyLeader();
                break;

            case R.id.survey_responsible_person_editview:
                // mIndex is set before the dialog opens, because the item listener reads it at
                // pick time to decide which person field receives the choice.
                mIndex = LEADER_INDEX;

                if(mResponsebilityDialog == null){
                    // 当请求结束前，禁止二次点击
                    mSurveyResponsiblePersonEv.setEnabled(false);
                    // Both fields request the same list with the same arguments, so whichever
                    // field first triggers a successful load also builds the dialog the other
                    // field will reuse.
                    getResponsebilityPersonList(false, "1");
                }else{
                    mResponsebilityDialog.show();
                }
                break;

            case R.id.job_company_responsible_person_editview:
                mIndex = OPERDEPT_INDEX;

                if(mResponsebilityDialog == null){
                    // 当请求结束前，禁止二次点击
                    mJobCompanyResponbilePersonEv.setEnabled(false);
                    getResponsebilityPersonList(false, "1");
                }else{
                    // Reusing the dialog skips the network call; the list shown is the one fetched
                    // by the first successful request.
                    mResponsebilityDialog.show();
                }
                break;

            case R.id.next_tv:
                if(verifyInfo())
                    return;

                mLessNotifyBean = getLessNotifyBean();
                // The detail bean carries the updated notification forward, because the next
                // screen receives only this bundle.
                mDetailInfoBean.lessNotify = mLessNotifyBean;

                Bundle bundle = new Bundle();
                bundle.putSerializable("accident_detail_info_bean", mDetailInfoBean);

                // The result comes back through onActivityResult under ACCIDENT_ANNOUNCE_PERSON.
                startActivityForResult(AnnouncePerosnActivity.class, "accident_detail_info_bundle", bundle, RequestCode.ACCIDENT_ANNOUNCE_PERSON);
                break;

            case R.id.pervious_tv:
                // Going back skips validation, so partly filled or empty values are still handed
                // to the previous screen and are not lost.
                getInputInfo();
                mLessNotifyBean = getLessNotifyBean();

                Intent intent = new Intent();
                // The previous screen gets the edited bean under less_notify_bean with RESULT_OK,
                // even if no field was changed.
                intent.putExtra("less_notify_bean", mLessNotifyBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Checks each field in screen order and stops at the first empty one, so only one toast
     * appears per tap. For example, with the staff counts filled but the staff description empty,
     * it caches the two counts and returns true at that description. Each read also stores the
     * value, so a true result can leave some cached fields updated and others stale.
     */
    private boolean verifyInfo() {
        mCompanyInjureds = mStaffInjuredNumEv.getEditTextContent();
        if (StringUtil.isEmpty(mCompanyInjureds)) {
            ToastUtil.showToast("请填写公司员工的受伤人数");
            return true;
        }

        mCompanyDeaths = mStaffDieNumEv.getEditTextContent();
        if (StringUtil.isEmpty(mCompanyDeaths)) {
            ToastUtil.showToast("请填写公司员工的死亡人数");
            return true;
        }

        mCompanyDescr = mStaffDesEv.getEditTextContent();
        if (StringUtil.isEmpty(mCompanyDescr)) {
            ToastUtil.showToast("请填写公司描述");
            return true;
        }

        mContractorInjureds = mContratorInjuredNumEv.getEditTextContent();
        if (StringUtil.isEmpty(mContractorInjureds)) {
            ToastUtil.showToast("请填写承包商的受伤人数");
            return true;
        }

        mContractorDeaths = mContratorDieNumEv.getEditTextContent();
        if (StringUtil.isEmpty(mContractorDeaths)) {
            ToastUtil.showToast("请填写承包商的死亡人数");
            return true;
        }

        mContractorDescr = mContratorDesEv.getEditTextContent();
        if (StringUtil.isEmpty(mContractorDescr)) {
            ToastUtil.showToast("请填写承包商描述");
            return true;
        }

        mThirdpartyInjureds = mThirdPartyInjuredNumEv.getEditTextContent();
        if (StringUtil.isEmpty(mThirdpartyInjureds)) {
            ToastUtil.showToast("请填写第三方的受伤人数");
            return true;
        }

        mThirdpartyDeaths = mThirdPartyDieNumEv.getEditTextContent();
        if (StringUtil.isEmpty(mThirdpartyDeaths)) {
            ToastUtil.showToast("请填写第三方的死亡人数");
            return true;
        }

        mThirdpartyDescr = mThirdPartyDesEv.getEditTextContent();
        if (StringUtil.isEmpty(mThirdpartyDescr)) {
            ToastUtil.showToast("请填写第三方描述");
            return true;
        }

        mBusinessDescr = mBusinessDesEv.getEditTextContent();
        if (StringUtil.isEmpty(mBusinessDescr)) {
            ToastUtil.showToast("请填写业务影响/破坏/损失描述");
            return true;
        }

        mMeasuresTakenDescr = mTakeStepsEv.getEditTextContent();
        if (StringUtil.isEmpty(mMeasuresTakenDescr)) {
            ToastUtil.showToast("请填写采取的措施描述");
            return true;
        }

        // The person names come from the display text, which is set either by showData or by a
        // pick in the dialog. The ids are never checked, only the names.
        mGroupLeaderUserName = mSurveyResponsiblePersonEv.getContent();
        if(StringUtil.isEmpty(mGroupLeaderUserName)){
            ToastUtil.showToast("请选择事故调查负责人");
            return true;
        }

        // getText() on the edit field is converted directly; StringUtil.isEmpty then catches an
        // empty phone number.
        mTelephoneGroupLeader = mContactNumberCet.getText().toString();
        if(StringUtil.isEmpty(mTelephoneGroupLeader)){
            ToastUtil.showToast("请填写事故调查负责人联系电话");
            return true;
        }

        mOperdeptUserName = mJobCompanyResponbilePersonEv.getContent();
        if(StringUtil.isEmpty(mOperdeptUserName)){
            ToastUtil.showToast("请选择作业单位负责人");
            return true;
        }

        mTelephoneOperdept = mJobCompanyContactNumberCet.getText().toString();
        if(StringUtil.isEmpty(mTelephoneOperdept)){
            ToastUtil.showToast("请填写作业单位负责人联系电话");
            return true;
        }

        return false;
    }

    /**
     * 获取保存界面数据
     */
    private void getInputInfo(){
        // Same reads as verifyInfo, without checks or toasts. Its only caller is the previous-page
        // path, which must return whatever the user typed.
        mMeasuresTakenDescr = mTakeStepsEv.getEditTextContent();
        mBusinessDescr = mBusinessDesEv.getEditTextContent();

        mThirdpartyInjureds = mThirdPartyInjuredNumEv.getEditTextContent();
        mThirdpartyDeaths = mThirdPartyDieNumEv.getEditTextContent();
        mThirdpartyDescr = mThirdPartyDesEv.getEditTextContent();

        mContractorInjureds = mContratorInjuredNumEv.getEditTextContent();
        mContractorDeaths = mContratorDieNumEv.getEditTextContent();
        mContractorDescr = mContratorDesEv.getEditTextContent();

        mCompanyInjureds = mStaffInjuredNumEv.getEditTextContent();
        mCompanyDeaths = mStaffDieNumEv.getEditTextContent();
        mCompanyDescr = mStaffDesEv.getEditTextContent();

        mGroupLeaderUserName = mSurveyResponsiblePersonEv.getContent();
        mTelephoneGroupLeader = mContactNumberCet.getText().toString();

        mOperdeptUserName = mJobCompanyResponbilePersonEv.getContent();
        mTelephoneOperdept = mJobCompanyContactNumberCet.getText().toString();
    }

    /**
     * Creates the bean only when no bean came with the event. Otherwise it overwrites the edited
     * fields of the existing instance, which mDetailInfoBean may also reference through
     * lessNotify.
     */
    private LessNotifyBean getLessNotifyBean(){
        if(mLessNotifyBean == null)
            mLessNotifyBean = new LessNotifyBean();

        mLessNotifyBean.companyInjureds = mCompanyInjureds;
        mLessNotifyBean.companyDeaths = mCompanyDeaths;
        mLessNotifyBean.companyDescr = mCompanyDescr;

        mLessNotifyBean.contractorInjureds = mContractorInjureds;
        mLessNotifyBean.contractorDeaths = mContractorDeaths;
        mLessNotifyBean.contractorDescr = mContractorDescr;

        mLessNotifyBean.thirdpartyInjureds = mThirdpartyInjureds;
        mLessNotifyBean.thirdpartyDeaths = mThirdpartyDeaths;
        mLessNotifyBean.thirdpartyDescr = mThirdpartyDescr;

        mLessNotifyBean.businessDescr = mBusinessDescr;
        mLessNotifyBean.measuresTakenDescr = mMeasuresTakenDescr;

        // New person objects on every call. The ids come from the loaded bean or from a pick in
        // the dialog.
        CommonInfoBean groupLeaderUser = new CommonInfoBean();
        groupLeaderUser.id = mGroupLeaderUserId;
        groupLeaderUser.name = mGroupLeaderUserName;

        CommonInfoBean operdeptUser = new CommonInfoBean();
        CommonInfoBean notifyUser = new CommonInfoBean();

        operdeptUser.id = mOperdeptUserId;
        operdeptUser.name = mOperdeptUserName;

        // mUserId is set only when the announce-person screen returns, so before that the notify
        // user goes out with a null id.
        notifyUser.id = mUserId;

        mLessNotifyBean.groupLeaderUser = groupLeaderUser;
        mLessNotifyBean.operdeptUser = operdeptUser;
        mLessNotifyBean.telephoneGroupLeader = mTelephoneGroupLeader;
        mLessNotifyBean.telephoneOperdept = mTelephoneOperdept;
        mLessNotifyBean.notifyUser = notifyUser;

        return mLessNotifyBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed child screen changes nothing here, and the data intent is only
        // read after this check.
        if(resultCode != RESULT_OK)
            return;

        switch (requestCode){
            case RequestCode.ACCIDENT_ANNOUNCE_PERSON:
                // The user id is stored even when is_success is false, so a later submit or
                // next-page build includes it in notifyUser.
                mUserId = data.getStringExtra("user_id");

                boolean isSuccess = data.getBooleanExtra("is_success", false);
                if(isSuccess){
                    // This screen closes with RESULT_OK only when the child reports success, and
                    // that result passes on to the screen that opened it.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
                break;
        }
    }

    /**
     * 获取报告人、负责人等下拉列表值
     */
    public void getResponsebilityPersonList(boolean isCompany, String type){
        // The model is built lazily and kept in the field so onDestroy can cancel requests started
        // from either person field.
        if(mCommonModel == null){
            mCommonModel = new CommonModel(mActivity);
        }

        mCommonModel.getReportPersonList(isCompany, type, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                // Re-enables both fields, since either may have been disabled in onClick.
                mSurveyResponsiblePersonEv.setEnabled(true);
                mJobCompanyResponbilePersonEv.setEnabled(true);

                // The response is cast without a type check, so the model must deliver a List of
                // ReportPersonInfoBean.
                final List<ReportPersonInfoBean> personList = (List<ReportPersonInfoBean>) response;
                // An empty or null list shows nothing and leaves the dialog null, so the next tap
                // on either field requests the list again.
                if(personList != null && personList.size() > 0){

                    mResponsebilityDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, personList) {

                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv, reportPersonInfoBean.name );
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // mIndex is read when the item is clicked, not when the dialog
                                    // is built, so one shared dialog serves both fields correctly.
                                    if(mIndex == LEADER_INDEX){
                                        mGroupLeaderUserId = reportPersonInfoBean.id;
                                        mGroupLeaderUserName = reportPersonInfoBean.name;
                                        mSurveyResponsiblePersonEv.setContentTv(mGroupLeaderUserName);
                                    }else if(mIndex == OPERDEPT_INDEX){
                                        mOperdeptUserId = reportPersonInfoBean.id;
                                        mOperdeptUserName = reportPersonInfoBean.name;
                                        mJobCompanyResponbilePersonEv.setContentTv(mOperdeptUserName);
                                    }
                                    mResponsebilityDialog.dismiss();
                                }
                            });
                        }
                    };

                    mResponsebilityDialog.show();
                }
            }

            @Override
            public void resFailure(String errorMsg) {
                // On failure both fields are enabled again and the dialog stays unbuilt, so the
                // user can tap to retry.
                mSurveyResponsiblePersonEv.setEnabled(true);
                mJobCompanyResponbilePersonEv.setEnabled(true);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * 通知调查组组长事故详情
     */
    public void notifySurveyLeader(){
        // The loading dialog is shown before the request and dismissed in both callbacks, covering
        // the whole submit.
        if(mLoadingProgressDialog == null)
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);

        mLoadingProgressDialog.show();

        if(mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }

        // Most arguments are passed through unchanged from the loaded event; this screen only
        // supplies the freshly built mLessNotifyBean and the literal "1".
        mAccidentModel.notifySurveyLeader(mDetailInfoBean.id, mDetailInfoBean.code, mDetailInfoBean.companyname,
                mDetailInfoBean.name, mDetailInfoBean.happenAddress, mDetailInfoBean.happenDate, mDetailInfoBean.actualSeverity,
                mDetailInfoBean.potentialSeverity, mDetailInfoBean.isInjuries, mDetailInfoBean.remarks, "1",
                mDetailInfoBean.officeId, mDetailInfoBean.addressId, mDetailInfoBean.accidentTypeId, mDetailInfoBean.jobTypeId,
                mDetailInfoBean.oshaTypeId, mDetailInfoBean.auditUserId, mDetailInfoBean.listWPeople, mDetailInfoBean.listFiles,
        mDetailInfoBean.isExternal, mDetailInfoBean.groupLeaderUserId, mDetailInfoBean.externalInfo, mLessNotifyBean, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                mLoadingProgressDialog.dismiss();

                // The console_refresh_view_action broadcast lets any registered receiver reload
                // its data after a successful submit, before this screen closes.
                MajorAccidentActivity.this.sendBroadcast(new Intent("console_refresh_view_action"));

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void resFailure(String errorMsg) {
                mLoadingProgressDialog.dismiss();

                // On failure the screen stays open with the user's input intact, so the user can
                // submit again.
                ToastUtil.showToast(errorMsg, 1, 0);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each model exists only if its feature was used, so each is null-checked before its
        // pending requests are cancelled.
        if(mCommonModel != null){
            mCommonModel.cancelRequests();
        }

        if(mAccidentModel != null){
            mAccidentModel.cancelRequests();
        }

        if(mLoadingProgressDialog != null){
            // The loading dialog is dismissed here too, in case the screen is destroyed while a
            // submit is still running.
            mLoadingProgressDialog.dismiss();
        }
    }
}
