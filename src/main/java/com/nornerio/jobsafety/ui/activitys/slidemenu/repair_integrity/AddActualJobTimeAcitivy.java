/*
 * A form that creates or edits one work-time entry: people count, hours and job classes. A
 * "bundle" extra, when present, prefills the fields for editing. The job-class field fetches the
 * "job_clz" options on its first tap and shows a multi-select dialog; confirming it joins the
 * ticked labels with commas. The title confirm checks that all three fields are filled, packs them
 * into a RepairWorktimeInfoBean and returns it with RESULT_OK.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.RepairIntegrityDiffDataInfoBean;
import com.nornerio.jobsafety.bean.RepairWorktimeInfoBean;
import com.nornerio.jobsafety.dialog.MoreSelectDialog;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class AddActualJobTimeAcitivy extends RHBaseActivity implements View.OnClickListener {

    private EditText mMemberNumEt;
    private EditText mHourCountEt;
    private TextView mWorkTypeTv;
    /**
     * Built once, after the first non-null option fetch, and reused; while it is null, tapping the
     * field fetches instead of showing.
     */
    private MoreSelectDialog<RepairIntegrityDiffDataInfoBean> mJobClzDialog;//多选框
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * Holds the ticked options in the order they were ticked, which is the order their labels are
     * joined in.
     */
    private List<RepairIntegrityDiffDataInfoBean> mWorkTypeSeletList = new ArrayList<>();
    private String mWorkTypeNames;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // Without a bundle the form opens in add mode with empty fields.
        if (bundle != null) {
            String memberNum = bundle.getString("member_num");
            String hours = bundle.getString("hours");
            String workType = bundle.getString("work_type");
            mMemberNumEt.setText(memberNum);
            mHourCountEt.setText(hours);
            // The prefilled job-class text does not feed the selection list, which starts empty,
            // so confirming the dialog replaces this text with only what is ticked there.
            mWorkTypeTv.setText(workType);
        }
        // Only digits and '.' can be typed, so an entry such as 7.5 is allowed; the string is
        // passed on without being parsed.
        mHourCountEt.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("新增实际工作时间").setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("确定").setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mMemberNumEt = view.findViewById(R.id.et_member_num);
        mHourCountEt = view.findViewById(R.id.et_hour_count);
        mWorkTypeTv = view.findViewById(R.id.tv_work_type);
        // The job-class field opens the option dialog through onClick.
        mWorkTypeTv.setOnClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_actual_job_time;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.titlebar_right_rl) {
            //确定
            String memberNum = mMemberNumEt.getText().toString();
            String hourCount = mHourCountEt.getText().toString();
            String workType = mWorkTypeTv.getText().toString();
            // The fields are checked in order and the first empty one stops the save; with all
            // three empty, only the people-count toast appears.
            if (StringUtil.isEmpty(memberNum)) {
                ToastUtil.showToast("人员数量不能为空");
                return;
            }
            if (StringUtil.isEmpty(hourCount)) {
                ToastUtil.showToast("小时数不能为空");
                return;
            }
            if (StringUtil.isEmpty(workType)) {
                ToastUtil.showToast("工种不能为空");
                return;
            }
            // All values stay as the raw strings from the form; the job class is the comma-joined
            // label text.
            RepairWorktimeInfoBean repairWorktimeInfoBean = new RepairWorktimeInfoBean();
            repairWorktimeInfoBean.peoples = memberNum;
            repairWorktimeInfoBean.hours = hourCount;
            repairWorktimeInfoBean.jobClz = workType;
            Intent intent = new Intent();
            intent.putExtra("wrok_time_info_bean", repairWorktimeInfoBean);
            // The caller reads this extra under both its add and its modify request codes.
            setResult(RESULT_OK, intent);
            finish();
        } else if (viewId == R.id.titlebar_left_rl) {
            finish();
        } else if (viewId == R.id.tv_work_type) {
            //工种
            if (mJobClzDialog == null) {
                // Disabled so repeated taps can't start parallel requests; every callback path
                // enables it again.
                mWorkTypeTv.setEnabled(false);
                getDiffData("job_clz");
            } else {
                mJobClzDialog.show();
            }
        }
    }

    public void getDiffData(String type) {
        // Created on the first job-class tap and reused for later fetches.
        if (mRepairIntegrityModel == null) {
            mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        }
        mRepairIntegrityModel.getDiffData(type, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                List<RepairIntegrityDiffDataInfoBean> datas = (List<RepairIntegrityDiffDataInfoBean>) obj;
                // A null result builds no dialog, so the next tap fetches again.
                if (datas == null) {
                    mWorkTypeTv.setEnabled(true);
                    return;
                }
                mWorkTypeTv.setEnabled(true);
                mJobClzDialog = new MoreSelectDialog<RepairIntegrityDiffDataInfoBean>(mContext,datas) {
                    @Override
                    protected void setData(final RecycleCommonViewHolder viewHolder, final RepairIntegrityDiffDataInfoBean repairIntegrityDiffDataInfoBean) {
                        viewHolder.setText(R.id.custom_dialog_tv, repairIntegrityDiffDataInfoBean.label);
                        // The icon follows the bean's isSelected flag, which persists across later
                        // shows because the same beans are kept.
                        if (repairIntegrityDiffDataInfoBean.isSelected) {
                            viewHolder.setImageByResource(R.id.item_select_iv,R.mipmap.icon_check_on);
                        } else {
                            viewHolder.setImageByResource(R.id.item_select_iv,R.mipmap.icon_check);
                        }
                        viewHolder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int viewPosition) {
                                // The flag, the icon and membership in mWorkTypeSeletList are
                                // changed together so they stay in step.
                                if (repairIntegrityDiffDataInfoBean.isSelected) {
                                    viewHolder.setImageByResource(R.id.item_select_iv,R.mipmap.icon_check);
                                    repairIntegrityDiffDataInfoBean.isSelected = false;
                                    mWorkTypeSeletList.remove(repairIntegrityDiffDataInfoBean);
                                } else {
                                    viewHolder.setImageByResource(R.id.item_select_iv,R.mipmap.icon_check_on);
                                    repairIntegrityDiffDataInfoBean.isSelected = true;
                                    mWorkTypeSeletList.add(repairIntegrityDiffDataInfoBean);
                                }
                            }
                        });
                    }

                    @Override
                    protected void ensureClick() {
                        // With nothing ticked, confirm does nothing: the dialog stays open and the
                        // text is unchanged.
                        if (mWorkTypeSeletList.size() > 0) {
                            mWorkTypeNames = "";
                            for (int i = 0; i < mWorkTypeSeletList.size(); i++) {
                                RepairIntegrityDiffDataInfoBean repairIntegrityDiffDataInfoBean = mWorkTypeSeletList.get(i);
                                // Builds the comma list in tick order: ticking A then B gives
                                // "A,B"; unticking A and ticking it again gives "B,A".
                                if (i == 0) {
                                    mWorkTypeNames = repairIntegrityDiffDataInfoBean.label;
                                } else {
                                    mWorkTypeNames = mWorkTypeNames + "," + repairIntegrityDiffDataInfoBean.label;
                                }
                            }
                            mWorkTypeTv.setText(mWorkTypeNames);
                            // Closed only after the text has been set, so a confirm with an empty
                            // selection leaves the dialog open.
                            mJobClzDialog.dismiss();
                        }
                    }
                };
                mJobClzDialog.show();
            }

            @Override
            public void resFailure(String errMsg) {
                mWorkTypeTv.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model exists only if the job-class field was tapped, hence the null check.
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
