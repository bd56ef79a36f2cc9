/*
 * Feeds a RecyclerView of board charts from a list of ChartTypeBean, choosing the row layout from
 * each bean's type string. The layout resource id doubles as the view type, so the choice made in
 * getItemViewType reaches onCreateViewHolder and is handed to
 * RecycleCommonViewHolder.getViewHolder. No binding happens here: onBindViewHolder passes every
 * holder and position to the DataSetListener, so setDataSetListener has to be called before the
 * first bind.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class BoardAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

    private List<ChartTypeBean> mDatas;
    private Activity mActivity;
    public DataSetListener mListener;

    public interface DataSetListener{
        void convert(RecycleCommonViewHolder holder, int position);
    }

    public BoardAdapter(Activity activity, List<ChartTypeBean> datas) {
        mActivity = activity;
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecycleCommonViewHolder.getViewHolder(mActivity, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
        mListener.convert(holder, position);
    }

    /**
     * Type "0" gives the dashboard row, "3" the eight-statistics row and "4" the special-data row.
     * "1", "2" and any other value, null included, fall through to the line chart row.
     */
    public int getItemViewType(int position){
        String type = mDatas.get(position).type;
        if("0".equals(type)){
            return R.layout.item_board_dashboard_view;
        }else if("1".equals(type)){
            return R.layout.item_board_linechart_view;
        }else if("2".equals(type)){
            return R.layout.item_board_linechart_view;
        }else if("3".equals(type)){
            return R.layout.item_board_eight_statistics_view;
        }else if("4".equals(type)){
            return R.layout.item_board_special_data_view;
        }else{
            return R.layout.item_board_linechart_view;
        }
    }

    public void setDataSetListener(DataSetListener listener){
        mListener = listener;
    }
}
