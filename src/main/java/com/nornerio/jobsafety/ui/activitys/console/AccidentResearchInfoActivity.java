/*
 * Shows the accident investigation step: whether the investigators are hired from outside, who the
 * group leader or internal contact is, and the external members with other information. All of it
 * is pre-filled from the AccidentEventDetailInfoBean passed in "accident_detail_info_bundle". In
 * review mode ("is_check") the inputs are read-only and the main button opens
 * ResearchPlanContentActivity with request code 10. Otherwise the main button validates the input,
 * submits everything through AccidentModel.notifySurveyLeader, broadcasts a console refresh and
 * finishes. The previous button returns either the detail bean or the edited values, and both
 * models cancel their pending requests in onDestroy.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.AccidentEventDetailInfoBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class AccidentResearchInfoActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * True in review mode. It decides whether the inputs are read-only, the main button's label
     * and action, and what the previous button sends back.
     */
    private boolean mIsCheck;

    /**
     * Detail of the accident being handled. Its fields supply most of the arguments of
     * notifySurveyLeader, and it is replaced by the bean returned from request code 10.
     */
    private AccidentEventDetailInfoBean mDetailInfoBean;

    private EditView mOutSideResearchEv;

    private EditView mResearchLeaderEv;

    private EditView mOtherInfoEv;

    private TextView mNotifyLeaderTv;

    private TextView mPreviousTv;

    private CustomDialog<String> mOutsideDialog;
    private List<String> mOutsideResearchList;
    /**
     * "1" for yes and "0" for no, matching the codes read from isExternal; it stays null if
     * neither the record nor the dialog sets it.
     */
    private String mIsOutsideResearch;
    /**
     * Must be set before submitting; it is filled from the record or by a pick in the person
     * dialog.
     */
    private String mGroupLeaderUserId;
    private CustomDialog<ReportPersonInfoBean> mResearchDialog;
    private CommonModel mCommonModel;
    private String mGroupLeaderUserName;
    private LoadingProgressDialog mLoadingProgressDialog;
    private AccidentModel mAccidentModel;
    private String mOtherInfo;
    /**
     * Notification data taken from the record at load time and sent with the submission.
     */
    private LessNotifyBean mLessNotifyBean;
    private NormalAlertDialog mPromotDialog;
    /**
     * Set to "1" just before submitting and passed to notifySurveyLeader as a flag.
     */
    private String mIsBtnSub;

    @Override
    protected int setContentLayout() {
        return R.layout.console_accident_research_person;
    }

    @Override
    protected void init() {

        initListener();

        initData();


    }

    private void initListener() {
        mOutSideResearchEv.setOnClickListener(this);
        mResearchLeaderEv.setOnClickListener(this);
        mNotifyLeaderTv.setOnClickListener(this);
        mPreviousTv.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("accident_detail_info_bundle");
        // The bundle is dereferenced without a check, so this screen needs the
        // "accident_detail_info_bundle" extra to open.
        mDetailInfoBean = (AccidentEventDetailInfoBean) bundle.getSerializable("accident_detail_info_bean");

        //是否复核操作，是则只读
        mIsCheck = bundle.getBoolean("is_check");

        // Review mode disables both pickers and the text input, and relabels the main button as
        // the next step.
        if (mIsCheck){
            mOutSideResearchEv.setEnabled(false);
            mResearchLeaderEv.setEnabled(false);
            mOtherInfoEv.setFocus(false);
            mNotifyLeaderTv.setText("下一步");
        }

        // Fixed yes/no choices; getIsOutsideResearch maps the chosen text back to "1" or "0".
        mOutsideResearchList = Arrays.asList("是","否");
        //获取详情信息,不为空则回填原有数据
        if (mDetailInfoBean != null){
            mIsOutsideResearch = mDetailInfoBean.isExternal;
            // Only "1" and "0" are shown in the field. Any other value leaves the field empty,
            // while the raw code is still kept in mIsOutsideResearch and submitted.
            if ("1".equals(mIsOutsideResearch)){
                mOutSideResearchEv.setContentTv("是");
            }else if ("0".equals(mIsOutsideResearch)){
                mOutSideResearchEv.setContentTv("否");
            }
            mGroupLeaderUserId = mDetailInfoBean.groupLeaderUserId;
            // The id and name are copied into fields here. Picking a person in the dialog
            // replaces both.
            mGroupLeaderUserName = mDetailInfoBean.groupLeaderUserName;
            mResearchLeaderEv.setContentTv(mGroupLeaderUserName);
            mOtherInfo = mDetailInfoBean.externalInfo;
            mOtherInfoEv.setContentEt(mOtherInfo);
            mLessNotifyBean = mDetailInfoBean.lessNotify;
        }

    }

    @Override
    protected void initTitle() {

        new TitleBarHelper(mActivity)
                .setMiddleTitleText("事故调查人员")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);

    }

    @Override
    protected void findView(View rootView) {

        mOutSideResearchEv = rootView.findViewById(R.id.research_outside_editview);
        mResearchLeaderEv = rootView.findViewById(R.id.research_leader_editview);
        mOtherInfoEv = rootView.findViewById(R.id.research_other_info_editview);
        mNotifyLeaderTv = rootView.findViewById(R.id.research_notify_leader_tv);
        mPreviousTv = rootView.findViewById(R.id.research_previous_tv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.research_outside_editview://是否外聘
                // The yes/no dialog is built once from the fixed list and reused on later taps.
                if (mOutsideDialog == null){
                    getIsOutsideResearch();
                }else {
                    mOutsideDialog.show();
                }
                break;
            case R.id.research_leader_editview://内部联络人
                if (mResearchDialog == null){
                    // The field is disabled while the person list loads so a second tap cannot
                    // start another request; both callbacks enable it again. An empty list leaves
                    // mResearchDialog null, so the next tap requests again.
                    mResearchLeaderEv.setEnabled(false);
                    getResearchPersonList(false,"1");
                }else {
                    mResearchDialog.show();
                }
                break;
            case R.id.research_notify_leader_tv://发放通知
                // In review mode the button only moves on to the plan content screen with the
                // current bean; its result arrives in onActivityResult under request code 10.
                if (mIsCheck){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("accident_info_bean",mDetailInfoBean);
                    startActivityForResult(ResearchPlanContentActivity.class,"accident_info_bundle",bundle,10);
                }else {
                    // The leader id must be set first, then the other-info text must be non-empty.
                    // The outside-research choice is not required, so a null flag can be
                    // submitted.
                    mOtherInfo = mOtherInfoEv.getEditTextContent();
                    if (mGroupLeaderUserId == null){
                        ToastUtil.showToast("请选择调查组长/内部联络人");
                        return;
                    }
                    if (StringUtil.isEmpty(mOtherInfo)){
                        ToastUtil.showToast("请填写外部组员及其他信息");
                        return;
                    }
                    mIsBtnSub = "1";
                    notifySurveyLeader();
                }

                break;
            case R.id.research_previous_tv://上一步
                Intent intent = new Intent();
                // Review mode returns the detail bean, which may have been updated by request 10.
                // Edit mode returns each edited value under its own key, with the notification
                // bean taken from mDetailInfoBean.
                if (mIsCheck){
                    intent.putExtra("accident_info_bean",mDetailInfoBean);
                }else {
                    mOtherInfo = mOtherInfoEv.getEditTextContent();
                    intent.putExtra("is_outside_research",mIsOutsideResearch);
                    intent.putExtra("group_leader_user_id",mGroupLeaderUserId);
                    intent.putExtra("other_info",mOtherInfo);
                    intent.putExtra("group_leader_user_name",mGroupLeaderUserName);
                    intent.putExtra("less_notify_bean",mDetailInfoBean.lessNotify);
                }
                setResult(RESULT_OK,intent);
                finish();
                break;

        }
    }

    /**
     * 请求回调监听区域
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored for every request code.
        if (resultCode != RESULT_OK)return;

        if (requestCode == 10){
            // A successful result without data ends this screen as well, passing RESULT_OK back to
            // the caller.
            if (data == null){
                //没有返回数据时直接返回上一页
                setResult(RESULT_OK);
                finish();
                return;
            }
            // The returned bean replaces mDetailInfoBean, so a later tap on the previous button in
            // review mode sends this updated copy back.
            mDetailInfoBean = (AccidentEventDetailInfoBean) data.getSerializableExtra("accident_info_bean");
        }else if (requestCode == 20){
            // Request code 20 is not started in this class but is still handled. A returned
            // notification bean is stored on the detail bean; a missing one ends this screen with
            // an empty RESULT_OK intent.
            LessNotifyBean bean = (LessNotifyBean) data.getSerializableExtra("less_notify_bean");
            if (bean!=null){
                mDetailInfoBean.lessNotify = bean;
            }else {
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }

    }

    /**
     * 选择及网络请求区域
     */

    private void getIsOutsideResearch() {
        // Creates and shows the yes/no dialog. A pick writes the chosen text to the field and sets
        // the flag to "1" only for "是", and to "0" for any other item.
        mOutsideDialog = new CustomDialog<String>(mActivity,mOutsideResearchList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, String item) {
                holder.setText(R.id.custom_dialog_tv,item);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mOutsideDialog.dismiss();
                        mOutSideResearchEv.setContentTv(item);
                        if ("是".equals(item)){
                            mIsOutsideResearch = "1";
                        }else {
                            mIsOutsideResearch = "0";
                        }
                    }
                });
            }
        };
        mOutsideDialog.show();
    }

    /**
     * Same flow as the person picker on the measure screen. The list comes from CommonModel, which
     * is created on first use, and on a non-empty success a CustomDialog of names is built, stored
     * for reuse and shown. On failure the error text is shown as a toast.
     */
    public void getResearchPersonList(boolean isShowProgress,String type) {
        if (mCommonModel == null){
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getReportPersonList(isShowProgress, type, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {

                if (!mResearchLeaderEv.isEnabled()){
                    mResearchLeaderEv.setEnabled(true);
                }

                List<ReportPersonInfoBean> reportPersonInfoBeanList =(List<ReportPersonInfoBean>)data;
                if (reportPersonInfoBeanList != null && reportPersonInfoBeanList.size()>0){
                    mResearchDialog = new CustomDialog<ReportPersonInfoBean>(mActivity,reportPersonInfoBeanList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, ReportPersonInfoBean reportPersonInfoBean) {
                            holder.setText(R.id.custom_dialog_tv,reportPersonInfoBean.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Name and id are updated together, so the displayed leader
                                    // and the submitted id refer to the same person.
                                    mGroupLeaderUserName = reportPersonInfoBean.name;
                                    mResearchLeaderEv.setContentTv(mGroupLeaderUserName);
                                    mGroupLeaderUserId = reportPersonInfoBean.id;
                                    mResearchDialog.dismiss();
                                }
                            });
                        }
                    };
                    mResearchDialog.show();
                }

            }

            @Override
            public void resFailure(String failStr) {
                if (!mResearchLeaderEv.isEnabled()){
                    mResearchLeaderEv.setEnabled(true);
                }

                ToastUtil.showToast(failStr);
            }
        });
    }

    /**
     * 发放调查通知
     */
    public  void notifySurveyLeader(){
        // The model and the loading dialog are created on the first submit and reused if the user
        // retries after a failure.
        if (mAccidentModel == null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Sends the stored detail fields unchanged, together with the values edited on this screen
        // (outside flag, leader id, other info), the notification bean and the submit flag.
        mAccidentModel.notifySurveyLeader(mDetailInfoBean.id,mDetailInfoBean.code,
                mDetailInfoBean.companyname,mDetailInfoBean.name,mDetailInfoBean.happenAddress,
                mDetailInfoBean.happenDate,mDetailInfoBean.actualSeverity,mDetailInfoBean.potentialSeverity,
                mDetailInfoBean.isInjuries,mDetailInfoBean.remarks,mIsBtnSub,mDetailInfoBean.officeId,
                mDetailInfoBean.addressId,mDetailInfoBean.accidentTypeId,mDetailInfoBean.jobTypeId,
                mDetailInfoBean.oshaTypeId,mDetailInfoBean.auditUserId,mDetailInfoBean.listWPeople,
                mDetailInfoBean.listFiles,mIsOutsideResearch,mGroupLeaderUserId,mOtherInfo,
                mLessNotifyBean,new ResponseResult(){

            @Override
            public void resSuccess(Object data) {
                // On success the loading dialog is dismissed, the console refresh action is
                // broadcast, and RESULT_OK is returned before finishing.
                mLoadingProgressDialog.dismiss();
                sendBroadcast(new Intent("console_refresh_view_action"));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String failStr) {
                // On failure the error is shown as a long toast and the screen stays open, so the
                // user can correct the input and submit again.
                ToastUtil.showToast(failStr,Toast.LENGTH_LONG,0);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests of both models when the activity is destroyed.
        if (mAccidentModel != null){
            mAccidentModel.cancelRequests();
        }

        if (mCommonModel != null){
            mCommonModel.cancelRequests();
        }
    }
}
