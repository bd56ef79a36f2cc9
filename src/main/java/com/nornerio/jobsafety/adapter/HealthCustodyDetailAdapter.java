/*
 * Lists health examination entries with the disease name, a result word chosen from the
 * checkResult code, the check date and the next check date. A check-case view in each row reports
 * the row position to a listener given through setClickListener. Result text color is handled by
 * defaultColors, which stores the view's first text colors in its tag so a row can be put back to
 * them.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.InspectProjectInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.Date;
import java.util.List;

/**
 * 健康监护Adapter
 */
public class HealthCustodyDetailAdapter extends BaseRecycleViewAdapter<InspectProjectInfoBean> {
    /**
     * Stays null until setClickListener runs; the check-case handler reads it when tapped.
     */
    private OnItemClickListener mListener;
    public HealthCustodyDetailAdapter(Activity activity, List<InspectProjectInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, InspectProjectInfoBean bean, final int position) {
        CommonSimpleBean diseaseBean=bean.disease;
        if(diseaseBean!=null){
            holder.setText(R.id.item_inspect_project_name_tv,diseaseBean.name);
        }
        String result=bean.checkResult;
        // Code "1" shows the no-anomaly text in the view's saved default colors, and code "2"
        // shows the anomaly text in R.color.color_15aa5a. Any other code, including null, leaves
        // both the text and the color as they were.
        if("1".equals(result)){
            holder.setText(R.id.item_inspect_result_tv,"无异常");
            TextView tv_normal=(TextView)holder.getView(R.id.item_inspect_result_tv);
            tv_normal.setTextColor(defaultColors(tv_normal));
        }else if("2".equals(result)){
            holder.setText(R.id.item_inspect_result_tv,"有异常");
            TextView tv_result=(TextView)holder.getView(R.id.item_inspect_result_tv);
            // Called only so the original colors get stored in the tag before setTextColor
            // overwrites them; its return value is not needed here.
            defaultColors(tv_result);
            tv_result.setTextColor(UIUtil.getColor(R.color.color_15aa5a));
        }
        Date checkDate=bean.checkDate;
        // Both dates are written only when present, each formatted as yyyy-MM-dd.
        if(checkDate!=null){
            holder.setText(R.id.item_inspect_date_tv, DateUtil.format(checkDate,"yyyy-MM-dd"));
        }
        Date nextCheckDate=bean.nextCheckDate;
        if(nextCheckDate!=null){
            holder.setText(R.id.item_next_date_tv, DateUtil.format(nextCheckDate,"yyyy-MM-dd"));
        }
        // Only the check-case view reacts to taps; the rest of the row gets no handler here.
        holder.getView(R.id.item_check_case_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position);
            }
        });
    }

    /**
     * item点击
     */
    public void setClickListener(OnItemClickListener listener){
        mListener=listener;
    }

    /**
     * Returns the view's original text colors. On first use the tag holds no ColorStateList, so
     * the current colors are stored there, and later calls return that stored value even after
     * setTextColor has changed the view. A tag holding an object of any other type is replaced.
     */
    private static ColorStateList defaultColors(TextView tv){
        if(!(tv.getTag() instanceof ColorStateList)){
            tv.setTag(tv.getTextColors());
        }
        return (ColorStateList)tv.getTag();
    }
}
