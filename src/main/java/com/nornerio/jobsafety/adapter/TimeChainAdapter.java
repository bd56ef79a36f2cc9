/*
 * Shows time-chain entries: a date whose precision is chosen by dateType, the information source,
 * and the note on the related event.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.List;

public class TimeChainAdapter extends BaseMenuAdapter<TimeChainInfoBean> {

    private List<TimeChainInfoBean> mDatas;

    public TimeChainAdapter(Activity mActivity, List<TimeChainInfoBean> mDatas, int mLayoutId) {
        super(mActivity, mDatas, mLayoutId);

        this.mDatas = mDatas;
    }


    @Override
    public void convert(BaseViewHolder holder, int position) {
        TimeChainInfoBean rootCouseBean = mDatas.get(position);

        // dateType "1" shows year and month, "2" the full day, and "3" the day with hour and
        // minute. Any other value leaves the date empty.
        String date = "";
        if ("1".equals(rootCouseBean.dateType)) {
            // dateValue is parsed and formatted with the same pattern, so it has to be written in
            // that pattern already.
            date = DateUtil.format(DateUtil.parse(rootCouseBean.dateValue, "yyyy-MM"), "yyyy-MM");
        } else if ("2".equals(rootCouseBean.dateType)) {
            date = DateUtil.format(DateUtil.parse(rootCouseBean.dateValue, "yyyy-MM-dd"), "yyyy-MM-dd");
        } else if ("3".equals(rootCouseBean.dateType)) {
            date = DateUtil.format(DateUtil.parse(rootCouseBean.dateValue, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
        }

        holder.setText(R.id.item_time_range_tv, date);//时间区间

        holder.setText(R.id.item_info_sources_tv, rootCouseBean.sources);//信息来源
        holder.setText(R.id.item_accident_explain_tv, rootCouseBean.remarks);//关联事件说明
    }
}
