/*
 * Lets the user fill in one corrective measure and hands it back to the caller as a
 * CorrectiveInfoBean result: reason category with its remarks, person in charge, target completion
 * date and the measure text. When the launching intent carries a "bundle" extra, the screen
 * switches to modify mode, pre-fills the fields from "steps_info" and takes the reason categories
 * from "reason_list". Each picker dialog is built on first tap and then reused, and the person
 * list is fetched through CommonModel. The confirm button checks three fields before returning the
 * assembled bean under "steps_info".
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.SearchDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class AccidentNewBuildChangeStepsActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mReasonSortEv;

    private EditView mReasonRemarksEv;

    private EditView mChangeChargePersonEv;

    private EditView mTargetCompleteDateEv;

    private EditView mInputChangeStepsEv;

    private TextView mEnsureTv;

    /**
     * Reason categories supplied by the caller; it stays null when no bundle is passed, so
     * getReasonSortList only shows its empty-list toast.
     */
    private List<CommonInfoBean> mReasonList;

    private String mReasonSort;

    private String mReasonRemarks;

    /**
     * True only when the screen was opened with a bundle. It decides whether mStepsId is copied
     * into the returned bean, and it is reset to false once the result is built.
     */
    private boolean mIsModify;

    private CustomDialog<CommonInfoBean> mReasonSortDialog;

    private TimeSelector mTimeSelector;
    private CommonModel mCommonModel;

    public CustomDialog<ReportPersonInfoBean> mReportDialog;
    /**
     * Id of the selected person in charge, set from the edited record or from a SearchDialog pick,
     * and sent back wrapped in a CommonIdBean.
     */
    public String mChargePersonId;
    /**
     * Built on the first successful person-list response with at least one entry and reused after
     * that; while it is null, a tap on the person field starts a new request.
     */
    private SearchDialog mSearchDialog;
    private String mName;
    /**
     * Set from the edited record or by parsing the picker's "yyyy-MM-dd" text, so it matches what
     * the date field shows.
     */
    private Date mTargetDate;
    private String mStepsDes;
    /**
     * Id of the record being modified; it goes into the result only in modify mode, so a new
     * measure carries no id.
     */
    private String mStepsId;


    @Override
    protected int setContentLayout() {
        return R.layout.console_accident_new_build_change_steps;
    }

    @Override
    protected void init() {
        // Both steps dereference the view fields, so findView must already have assigned them.
        initListener();

        initData();


    }

    private void initListener() {
        mReasonSortEv.setOnClickListener(this);
        mTargetCompleteDateEv.setOnClickListener(this);
        mChangeChargePersonEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        // The mere presence of this extra switches on modify mode, even if "steps_info" inside it
        // is missing.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle!=null){
            mIsModify = true;
            CorrectiveInfoBean infoBean = (CorrectiveInfoBean) bundle.getSerializable("steps_info");
            if (infoBean!=null){
                setViewData(infoBean);
            }
            //整改原因类别列表
            mReasonList = (List<CommonInfoBean>) bundle.getSerializable("reason_list");
        }
    }

    /**
     * Copies the edited record into the same fields onClick later reads to build the result, then
     * shows them. The date is rendered through DateUtil.format with a null pattern, which leaves
     * the format choice to that helper.
     */
    private void setViewData(CorrectiveInfoBean infoBean) {
        mReasonSort = infoBean.correctReasonClass;
        mReasonRemarks = infoBean.correctReasonDesc;
        mName = infoBean.name;
        mStepsId = infoBean.id;
        mTargetDate = infoBean.targetcompleteDate;
        mChargePersonId = infoBean.userRectifihead.id;
        mStepsDes = infoBean.descr;

        mReasonSortEv.setContentTv(mReasonSort);
        mReasonRemarksEv.setContentTv(mReasonRemarks);
        mChangeChargePersonEv.setContentTv(mName);
        mTargetCompleteDateEv.setContentTv(DateUtil.format(mTargetDate,null));
        mInputChangeStepsEv.setContentEt(mStepsDes);
    }

    @Override
    protected void initTitle() {

        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("新增整改措施")
                .setLeftClickListener(this);

    }

    @Override
    protected void findView(View rootView) {

        mReasonSortEv = rootView.findViewById(R.id.console_reason_sort_editview);
        mReasonRemarksEv = rootView.findViewById(R.id.console_reason_remarks_editview);
        mChangeChargePersonEv = rootView.findViewById(R.id.console_change_charge_person_editview);
        mTargetCompleteDateEv = rootView.findViewById(R.id.console_target_complete_date_editview);
        mInputChangeStepsEv = rootView.findViewById(R.id.console_input_change_steps_editview);
        mEnsureTv = rootView.findViewById(R.id.console_ensure_new_build_tv);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl://返回
                finish();
                break;
            case R.id.console_reason_sort_editview://原因类别
                // The category dialog is created once from mReasonList, and afterwards the same
                // instance is shown again.
                if (mReasonSortDialog == null){
                    getReasonSortList();
                }else {
                    mReasonSortDialog.show();
                }
                break;
            case R.id.console_change_charge_person_editview://整改负责人
                if (mSearchDialog == null){
                    // The field is disabled while the request runs so repeated taps cannot queue
                    // more requests; both response callbacks enable it again. If the list comes
                    // back empty, mSearchDialog stays null and the next tap requests again.
                    mChangeChargePersonEv.setEnabled(false);
                    getReportPersonList(false,"1");
                }else {
                    mSearchDialog.show();
                }

                break;
            case R.id.console_target_complete_date_editview://目标完成日期
                // The selector is created once, with a range from its fixed start string to
                // December 31 of the year after the current one. The end string is built left to
                // right, so a numeric year has 1 added before the suffix is appended.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mTargetCompleteDateEv.setContentTv(time);
                            // Parsing with the same pattern given to setPattern keeps mTargetDate
                            // in step with the text shown in the field.
                            mTargetDate = DateUtil.parse(time,"yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00",DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.console_ensure_new_build_tv://确定
                //整改措施
                mStepsDes = mInputChangeStepsEv.getEditTextContent();
                // Checks run in the order person, date, measure text, and the first empty one
                // shows a toast and returns without finishing. The reason category is not checked,
                // so the result may carry a null category and null remarks.
                if (StringUtil.isEmpty(mChangeChargePersonEv.getContent())){
                    ToastUtil.showToast("请选择整改负责人");
                    return;
                }
                if (StringUtil.isEmpty(mTargetCompleteDateEv.getContent())){
                    ToastUtil.showToast("请选择目标完成日期");
                    return;
                }
                if (StringUtil.isEmpty(mStepsDes)){
                    ToastUtil.showToast("请输入整改的措施");
                    return;
                }
                //返回整改记录
                CorrectiveInfoBean correctiveInfoBean = new CorrectiveInfoBean();
                CommonIdBean idBean = new CommonIdBean();
                idBean.id = mChargePersonId;
                correctiveInfoBean.targetcompleteDate = mTargetDate;
                correctiveInfoBean.descr = mStepsDes;
                correctiveInfoBean.userRectifihead = idBean;
                correctiveInfoBean.name = mName;
                correctiveInfoBean.correctReasonClass = mReasonSort;
                correctiveInfoBean.correctReasonDesc = mReasonRemarks;
                // The returned record is always marked with delFlag "0".
                correctiveInfoBean.delFlag = "0";
                // Only a modified record keeps its id; the flag is cleared so a second build in
                // this instance would not reuse it.
                if (mIsModify){
                    correctiveInfoBean.id = mStepsId;
                    mIsModify = false;
                }
                // The bean goes back under "steps_info", the same key this screen reads when it is
                // opened for modify.
                Intent intent = new Intent();
                intent.putExtra("steps_info",correctiveInfoBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    //显示原因类别列表
    public void getReasonSortList(){

        // The category dialog is built only when the caller supplied a non-empty list. Otherwise a
        // toast is shown and mReasonSortDialog stays null, so every later tap comes back here.
        if (mReasonList!=null && mReasonList.size()>0){
            mReasonSortDialog = new CustomDialog<CommonInfoBean>(mContext,mReasonList) {
                @Override
                protected void setData(RecycleCommonViewHolder holder, CommonInfoBean commonInfoBean) {
                    holder.setText(R.id.custom_dialog_tv,commonInfoBean.name);
                    holder.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Picking a category sets both its name and its remarks, overwriting
                            // any remarks shown before.
                            mReasonSort = commonInfoBean.name;
                            mReasonRemarks =commonInfoBean.remarks;
                            mReasonSortEv.setContentTv(mReasonSort);
                            mReasonRemarksEv.setContentTv(mReasonRemarks);
                            mReasonSortDialog.dismiss();
                        }
                    });
                }
            };
            mReasonSortDialog.show();
        }else {
            ToastUtil.showToast("没有原因类别");
        }

    }

    /**
     * Fetches the person list through a CommonModel created on first use; isShowProgress and type
     * are passed on unchanged, and onClick passes false and "1". On a non-empty success a
     * SearchDialog is built, stored for reuse and shown. On failure the error text is shown as a
     * toast.
     */
    public void getReportPersonList(boolean isShowProgress,String type) {
        if (mCommonModel == null){
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getReportPersonList(isShowProgress, type, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {

                if (!mChangeChargePersonEv.isEnabled()){
                    mChangeChargePersonEv.setEnabled(true);
                }

                List<ReportPersonInfoBean> reportPersonInfoBeanList =(List<ReportPersonInfoBean>)data;
                if (reportPersonInfoBeanList != null && reportPersonInfoBeanList.size()>0){
                    mSearchDialog = new SearchDialog(mContext,reportPersonInfoBeanList);
                    mSearchDialog.setOnItemClickListener(new SearchDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(ReportPersonInfoBean item) {
                            // Name and id are updated together, so the displayed person and the
                            // returned id refer to the same entry.
                            mName = item.name;
                            mChangeChargePersonEv.setContentTv(mName);
                            mChargePersonId = item.id;
                            mSearchDialog.dismiss();
                        }
                    });
                    mSearchDialog.show();
                }

            }

            @Override
            public void resFailure(String failStr) {
                if (!mChangeChargePersonEv.isEnabled()){
                    mChangeChargePersonEv.setEnabled(true);
                }

                ToastUtil.showToast(failStr);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any person-list request still pending when the activity is destroyed.
        if (mCommonModel != null){
            mCommonModel.cancelRequests();
        }
    }
}
