/*
 * Base for view holders that build and fill their view in the constructor. initHolderView runs
 * first and its view is stored in mHolderView, then setDataAndRefreshUI receives the data. Both
 * abstract methods run from the superclass constructor, so subclass fields are not yet set when
 * they run.
 */
package com.nornerio.jobsafety.base;

import android.content.Context;
import android.view.View;

import com.nornerio.jobsafety.intf.HeaderDataListener;

public abstract class BaseHolderView<T> {
    public View mView;  //外部需要用到的控件对象，例如需要getText等,用于在不同的Item页面传递数据
    public View mHolderView; //加载和return回去的整个view
    public HeaderDataListener mListener;

    /**
     * Only this constructor sets mView and mListener; the other two leave them null.
     */
    public BaseHolderView(Context context, T data,View view,HeaderDataListener listener){
        this.mView = view;
        this.mListener = listener;
        mHolderView = initHolderView(context); //加载view视图对象并返回
        setDataAndRefreshUI(context,data);  //设置数据并刷新界面
    }


    public BaseHolderView(Context context, T data){
        mHolderView = initHolderView(context); //加载view视图对象并返回
        setDataAndRefreshUI(context,data);  //设置数据并刷新界面
    }
    /**
     * Passes null data, so subclasses built this way must accept null in setDataAndRefreshUI.
     */
    public BaseHolderView(Context context){
        mHolderView = initHolderView(context); //加载view视图对象并返回
        setDataAndRefreshUI(context,null);  //设置数据并刷新界面
    }
    /**
     * 设置页面的数据以及刷新界面
     * */
    public abstract void setDataAndRefreshUI(Context context,T data);

    /**
     * 初始化页面
     * */
    protected abstract View initHolderView(Context context);
}
