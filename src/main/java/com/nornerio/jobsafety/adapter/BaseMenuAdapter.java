package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 需要划动的Base基类Adapter 被其他Adapter继承 需要被继承实现convert()方法
 *
 */
public abstract class BaseMenuAdapter<T> extends SwipeMenuAdapter<BaseViewHolder> {
    /**
     * This is the caller's list itself, so changes made to it appear once the adapter is notified.
     */
    private List<T> mDatas;
    public int mLayoutId;
    public Activity mActivity;
    private OnItemClickListner onItemClickListner;
    private OnItemLongClickListner onItemLongClickListner;

    public BaseMenuAdapter(Activity context, List<T> datas, int layoutId) {
        this.mActivity = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public View onCreateContentView(ViewGroup viewGroup, int viewType) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(mLayoutId, viewGroup, false);
    }

    @Override
    public BaseViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Listeners are attached once per created holder, not on every bind. The position is read
        // at click time through getLayoutPosition.
        final BaseViewHolder holder = new BaseViewHolder(realContentView, mActivity);
        realContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListner != null) {
                    onItemClickListner.onItemClickListner(view, holder.getLayoutPosition());
                }
            }
        });

        realContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListner != null) {
                    onItemLongClickListner.onItemLongClickListner(view, holder.getLayoutPosition());
                }
                // The long press is always consumed, even with no listener set, so a normal click
                // does not also fire.
                return true;
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public abstract void convert(BaseViewHolder helper, int position);

    //点击事件
    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }
    public interface OnItemClickListner {
        void onItemClickListner(View v, int pos);
    }

    //设置长按事件
    public void setOnItemLongClickListner(
            OnItemLongClickListner onItemLongClickListner) {
        this.onItemLongClickListner = onItemLongClickListner;
    }
    public interface OnItemLongClickListner {
        void onItemLongClickListner(View v, int pos);
    }
}
