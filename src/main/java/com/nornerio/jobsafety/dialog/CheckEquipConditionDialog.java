/*
 * A top-anchored, full-width dialog that collects equipment filter fields: tag, name and type text
 * inputs, plus system name, manufacturer and "manufactor" text views. The constructor that takes
 * an Activity applies the TopAnimation style. onCreate then sizes the window and calls initView,
 * initListener and initData in that order. All clicks go through onClick. The reset button clears
 * every field and sets mIsReset. The title bar's right button dismisses the dialog. Because
 * setCancelable(false) is applied, that button is the only dismissal path in this class.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

/**
 * description：查询设备条件dialog
 */
public class CheckEquipConditionDialog extends Dialog implements View.OnClickListener{

    /**
     * Set only by the single-argument constructor; the two-argument constructor leaves it null.
     */
    private Activity mContext;
    private EditText mEquipTagEt;
    private EditText mEquipNameEt;
    private EditText mEquipTypeEt;
    private TextView mSystemNameTv;
    private TextView mManufacturerTv;
    private TextView mManufactorTv;
    private TextView mResetTv;
    private TextView mSearchTv;
    private OnFilter mOnFilter;
    /**
     * Set to true by the reset button; nothing in this class sets it back to false.
     */
    private boolean mIsReset;
    private TextView mTitleTv;
    private TextView mCancleTv;


    public CheckEquipConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckEquipConditionDialog(Activity context) {
        // Delegates with R.style.TopAnimation as the theme, then keeps the activity reference.
        this(context, R.style.TopAnimation);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_equip_condition);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the window to the top edge, spanning the full width, with its height wrapping the
        // content.
        lp.gravity = Gravity.TOP;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.TopAnimation);
        // Clearing the decor view padding lets the content reach the screen edges instead of
        // sitting inside the theme's default inset.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // The back key and outside touches do not close the dialog.
        setCancelable(false);

        // initView must run first, because initListener and initData use the views it looks up and
        // would otherwise throw NullPointerException.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        mEquipTagEt = (EditText) findViewById(R.id.et_equip_tag);
        mEquipNameEt = (EditText) findViewById(R.id.et_equip_name);
        mEquipTypeEt = (EditText) findViewById(R.id.et_equip_type);
        mSystemNameTv = (TextView) findViewById(R.id.tv_system_name);
        mManufacturerTv = (TextView) findViewById(R.id.tv_manufacturer);
        mManufactorTv = (TextView) findViewById(R.id.tv_manufactor);
        mResetTv = (TextView) findViewById(R.id.tv_reset);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mTitleTv = (TextView) findViewById(R.id.titlebar_center_tv);
        mCancleTv = (TextView) findViewById(R.id.titlebar_right_tv_one);
    }

    private void initListener(){
        mSystemNameTv.setOnClickListener(this);
        mManufacturerTv.setOnClickListener(this);
        mManufactorTv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData(){
        mTitleTv.setText("设备清单");
        // The title bar's right text view is hidden by default in the layout usage and is reused
        // here as the cancel button.
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            /** 系统名称 */
            case R.id.tv_system_name:
                break;
            /** 生产厂家 */
            case R.id.tv_manufacturer:
                break;
            /** 制造商 */
            case R.id.tv_manufactor:
                break;
            /** 重置 */
            case R.id.tv_reset:
                // Empties the three edit texts and the three selector text views, and records that
                // a reset happened.
                mIsReset = true;
                mEquipTagEt.setText("");
                mEquipNameEt.setText("");
                mEquipTypeEt.setText("");
                mSystemNameTv.setText("");
                mManufacturerTv.setText("");
                mManufactorTv.setText("");
                break;
            /** 搜索 */
            case R.id.tv_search:
                break;
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
        }
    }

    /**
     * Callback registered through setOnFilter; it carries only the reset flag.
     */
    public interface OnFilter{
        public void setFilterData( boolean isReset);
    }

    public void setOnFilter(OnFilter onFilter){
        mOnFilter = onFilter;
    }

}
