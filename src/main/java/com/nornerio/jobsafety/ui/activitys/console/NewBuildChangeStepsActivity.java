/*
 * Form for creating or editing one rectification step, made up of a responsible person, a target
 * completion date and a description. The result goes back to the caller as a CorrectiveInfoBean in
 * the "steps_info" extra. If a "bundle" extra is present the form is in modify mode: its
 * "is_special" flag relabels the screen as an action item, and a serialized bean, if included,
 * prefills the fields. The person is chosen from a SearchDialog that CommonModel loads on first
 * use, and the date from a lazily built TimeSelector. Confirm requires all three fields before it
 * builds the result.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.SearchDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.nornerio.jobsafety.view.LabelView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;
import java.util.List;

//控制台-新建整改项
public class NewBuildChangeStepsActivity extends RHBaseActivity implements View.OnClickListener {
    private LabelView mTitleDesLv;
    private EditView mChangeChargePersonEv;//整改责任人
    private EditView mTargetCompleteDateEv;//目标完成时间
    private EditView mInputChangeStepsEv;//输入整改的步骤
    private TextView mEnsureTv;//确定

    private CommonModel mCommonModel;
    private SearchDialog mSearchDialog;//搜索对话框
    public CustomDialog<ReportPersonInfoBean> mReportDialog;

    private TimeSelector mTimeSelector;
    /**
     * Id of the step being edited. It is copied into the result only in modify mode.
     */
    private String mStepsId;
    private String mName;//责任人
    /**
     * The id is stored apart from the displayed name, so each can come from a different source
     * (the prefilled bean or the search pick).
     */
    public String mChargePersonId;//责任人ID
    private Date mTargetDate;//整改目标完成日期
    private String mStepsDes;//措施描述

    /**
     * True whenever a "bundle" extra was passed, even if it holds no "steps_info". It is cleared
     * once the result bean has taken mStepsId.
     */
    private boolean mIsModify;

    private TitleBarHelper mTitleBarHelper;

    @Override
    protected void init() {
        initListener();
        // initData uses the views and mTitleBarHelper, so findView and initTitle must both run
        // before init.
        initData();
    }

    private void initListener() {
        mTargetCompleteDateEv.setOnClickListener(this);
        mChangeChargePersonEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mIsModify = true;
            // When "is_special" is true, only the labels and the title change; the stored data and
            // the result are the same.
            boolean isSpecial = bundle.getBoolean("is_special");
            if (isSpecial) {
                mTitleDesLv.setText("新增行动项");
                mChangeChargePersonEv.setDes("行动项负责人");
                mInputChangeStepsEv.setDes("行动项描述");
                mTargetCompleteDateEv.setDes("限定完成日期");
                mTitleBarHelper.setMiddleTitleText("新增行动项");
            }

            CorrectiveInfoBean correctiveInfoBean = (CorrectiveInfoBean) bundle.getSerializable("steps_info");
            if (correctiveInfoBean != null) {
                setViewData(correctiveInfoBean);
            }
        }
    }

    private void setViewData(CorrectiveInfoBean correctiveInfoBean) {
        mName = correctiveInfoBean.name;
        mStepsId = correctiveInfoBean.id;
        mTargetDate = correctiveInfoBean.targetcompleteDate;
        // The person id always comes from the nested userRectifihead bean. The displayed name uses
        // the bean's own name and falls back to userRectifihead.name when that name is null.
        mChargePersonId = correctiveInfoBean.userRectifihead.id;
        mStepsDes = correctiveInfoBean.descr;

        if (mName == null) {
            mChangeChargePersonEv.setContentTv(correctiveInfoBean.userRectifihead.name);
        } else {
            mChangeChargePersonEv.setContentTv(mName);
        }

        mTargetCompleteDateEv.setContentTv(DateUtil.format(mTargetDate, null));
        mInputChangeStepsEv.setContentEt(mStepsDes);
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("新增整改措施")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View mainView) {
        mTitleDesLv = (LabelView) mainView.findViewById(R.id.lv_title_des);
        mChangeChargePersonEv = (EditView) mainView.findViewById(R.id.console_change_charge_person_editview);
        mTargetCompleteDateEv = (EditView) mainView.findViewById(R.id.console_target_complete_date_editview);
        mInputChangeStepsEv = (EditView) mainView.findViewById(R.id.console_input_change_steps_editview);
        mEnsureTv = (TextView) mainView.findViewById(R.id.console_ensure_new_build_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.console_new_build_change_steps;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.console_change_charge_person_editview://整改责任人
                if (mSearchDialog == null) {
                    mChangeChargePersonEv.setEnabled(false);
                    // Requests the person list with isDept false and office id "1". The field
                    // stays disabled until a callback runs.
                    getReportPersonList(false, "1");
                } else {
                    mSearchDialog.show();
                }
                break;
            case R.id.console_target_complete_date_editview://目标完成时间
                if (mTimeSelector == null) {
                    // Built once and reused, so the picker keeps its settings between taps.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mTargetCompleteDateEv.setContentTv(time);
                            // The selector emits text in the yyyy-MM-dd pattern set below. Parsing
                            // with the same pattern keeps mTargetDate matching the shown text.
                            mTargetDate = DateUtil.parse(time, "yyyy-MM-dd");
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mTimeSelector.setPattern("yyyy-MM-dd");
                }
                mTimeSelector.show();
                break;
            case R.id.console_ensure_new_build_tv://确定
                mStepsDes = mInputChangeStepsEv.getEditTextContent();

                // Person and date are validated by the text displayed in their fields, not by
                // mChargePersonId or mTargetDate.
                if (StringUtil.isEmpty(mChangeChargePersonEv.getContent())) {
                    ToastUtil.showToast("请选择整改负责人");
                    return;
                }
                if (StringUtil.isEmpty(mTargetCompleteDateEv.getContent())) {
                    ToastUtil.showToast("请选择目标完成日期");
                    return;
                }
                if (StringUtil.isEmpty(mStepsDes)) {
                    ToastUtil.showToast("请输入整改的措施");
                    return;
                }

                // A fresh bean is built rather than the passed one being edited. Only the person's
                // id goes into userRectifihead, and delFlag is always set to "0".
                CorrectiveInfoBean bean = new CorrectiveInfoBean();
                CommonIdBean userRectifiheadBean = new CommonIdBean();
                userRectifiheadBean.id = mChargePersonId;
                bean.targetcompleteDate = mTargetDate;
                bean.descr = mStepsDes;
                bean.userRectifihead = userRectifiheadBean;
                bean.name = mName;
                bean.delFlag = "0";
                // In create mode the id stays unset. In modify mode it carries mStepsId, which may
                // be null when the bundle had no "steps_info".
                if (mIsModify) {//修改过后的
                    bean.id = mStepsId;
                    mIsModify = false;
                }
                Intent intent = new Intent();
                intent.putExtra("steps_info", bean);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    public void getReportPersonList(boolean isDept, String officeId) {
        if (mCommonModel == null)
            mCommonModel = new CommonModel(mActivity);
        mCommonModel.getReportPersonList(isDept, officeId, new ResponseResult() {
            @Override
            public void resSuccess(Object t) {
                // Re-enabled in both callbacks so that a finished or failed load never leaves the
                // field locked.
                if (!mChangeChargePersonEv.isEnabled()) {
                    mChangeChargePersonEv.setEnabled(true);
                }
                List<ReportPersonInfoBean> reportPersonInfoBeen = (List<ReportPersonInfoBean>) t;
                // If the list is null or empty, no dialog is built and no message is shown.
                // mSearchDialog then stays null, so the next tap fetches again.
                if (reportPersonInfoBeen != null && reportPersonInfoBeen.size() > 0) {
                    mSearchDialog = new SearchDialog(mContext, reportPersonInfoBeen);
                    mSearchDialog.setOnItemClickListener(new SearchDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(ReportPersonInfoBean d) {
                            // Picking a person updates the name, the displayed text and the id
                            // together. Nothing is returned until confirm.
                            mName = d.name;
                            mChangeChargePersonEv.setContentTv(mName);
                            mChargePersonId = d.id;
                            mSearchDialog.dismiss();
                        }
                    });
                    mSearchDialog.show();
                }
            }

            @Override
            public void resFailure(String msg) {
                if (!mChangeChargePersonEv.isEnabled()) {
                    mChangeChargePersonEv.setEnabled(true);
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonModel != null) {
            // Cancels requests still pending from getReportPersonList. mCommonModel stays null if
            // no person lookup was ever made.
            mCommonModel.cancelRequests();
        }
    }
}
