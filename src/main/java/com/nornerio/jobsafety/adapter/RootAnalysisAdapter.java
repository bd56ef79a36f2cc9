/*
 * Binds each root-cause analysis record to a list row: the root-cause remark plus three texts
 * joined with newlines, built from the record's direct reasons, its indirect reasons, and the
 * management reasons attached to those indirect reasons. The adapter keeps its own reference to
 * the list it hands to BaseMenuAdapter and reads rows from it by position. convert resets the
 * three joined-text fields and rebuilds them for every row, so they carry nothing from one call to
 * the next.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.ImmReasonBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.RootIndReasonBean;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.List;

/**
 * 事故事件关联分析
 */
public class RootAnalysisAdapter extends BaseMenuAdapter<RootAnalysisBean> {

    private String mIndReason; //间接原因集合

    private String mSystemReason; // 管理原因集合

    private String mImmReason;  //直接原因集合

    /**
     * Same list passed to the base class; convert reads rows from it by position.
     */
    private List<RootAnalysisBean> mDatas;

    public RootAnalysisAdapter(Activity context, List<RootAnalysisBean> mDatas, int mLayoutId) {
        super(context, mDatas, mLayoutId);

        this.mDatas = mDatas;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        // 每一项重新拼接，避免沿用上一项的内容
        mImmReason = null;
        mIndReason = null;
        mSystemReason = null;

        RootAnalysisBean rootAnalysisBean = mDatas.get(position);
        List<ImmReasonBean> listImmReason = rootAnalysisBean.listImmReason;//直接原因
        List<RootIndReasonBean> listIndReason = rootAnalysisBean.listIndReason;//间接原因
        holder.setText(R.id.item_crux_accident_des_tv, rootAnalysisBean.remarks);//事故根本原因

        //直接原因
        if (listImmReason != null && listImmReason.size() > 0) {
            // Names are joined with "\n", so direct reasons A, B and C give "A\nB\nC". If the list
            // is null or empty, the field stays null.
            for (int i = 0; i < listImmReason.size(); i++) {
                ImmReasonBean immReasonBean = listImmReason.get(i);// 获取直接原因
                String immName = immReasonBean.immreason.name;//获取直接原因名称

                if (i == 0) {
                    mImmReason = immName;
                } else {
                    mImmReason = mImmReason + "\n" + immName;
                }
            }
        }

        // 间接原因
        if (listIndReason != null && listIndReason.size() > 0) {
            for (int i = 0; i < listIndReason.size(); i++) {
                CommonInfoBean indReason = listIndReason.get(i).indreason;//获取间接原因
                String indName = indReason.name;//获取间接原因名称
                CommonInfoBean systemReason = indReason.systemReason;//管理原因

                // 间接原因
                if (i == 0) {
                    mIndReason = indName;
                } else {
                    mIndReason = mIndReason + "\n" + indName;
                }

                // An indirect reason with no management reason adds nothing here, so the
                // management text can have fewer lines than the indirect text.
                if (systemReason != null) {//管理原因
                    String systemName = systemReason.name;//获取管理原因名称

                    if (i == 0) {
                        mSystemReason = systemName;
                    } else {

                        // If no earlier indirect reason carried a management reason, the field is
                        // still empty, so this name starts the text instead of following a
                        // newline. For example, management reasons [none, X, Y] give "X\nY".
                        if (StringUtil.isEmpty(mSystemReason)) {
                            mSystemReason = systemName;
                        } else {
                            mSystemReason = mSystemReason + "\n" + systemName;
                        }
                    }
                }
            }
        }

        //直接原因
        holder.setText(R.id.item_imm_reason_tv, mImmReason);

        //间接原因
        holder.setText(R.id.item_ind_reason_tv, mIndReason);

        //管理原因
        holder.setText(R.id.item_system_reason_tv, mSystemReason);
    }
}
