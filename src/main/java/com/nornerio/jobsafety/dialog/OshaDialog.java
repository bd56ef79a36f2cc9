/*
 * A filter dialog, pinned to the top of the screen, for choosing a company from a department tree
 * and a year-month, with Reset and Search buttons. The constructor stores the opening values, and
 * initData shows them in the two fields. The company field lazily loads the department list
 * through CommonModel and shows it in a CommonTreeDialog. The date field lazily builds a
 * TimeSelector. Both pickers write into the working fields. Search hands the working values, or
 * the opening ones where nothing was picked, to the DataListener, then closes the dialog.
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
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;

import java.util.List;

/**
 * OSHA查询
 */
public class OshaDialog extends Dialog implements View.OnClickListener {

    private EditView mCompanyNameEv, mDateEv;
    private TextView mTitleTv, mResetTv, mSearchTv, mCancleTv;
    private Activity mContext;

    private String mTitle;
    /**
     * The opening values given to the constructor. Reset restores them, and Search falls back to
     * them when the user has picked nothing.
     */
    private String mSaveCompanyName, mSaveCompanyId, mSaveDate;
    /**
     * The working values. They stay null until the user picks a company or month, or presses
     * Reset.
     */
    private String mCompanyName, mCompanyId, mDate;

    /**
     * Built only after the first department request succeeds with a non-empty list, then reused on
     * later taps.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private DataListener mListener;
    private TimeSelector mTimeSelector;

    public void setDataListener(DataListener listener) {
        mListener = listener;
    }

    public interface DataListener {
        void setData(String companyName, String companyId, String date);
    }

    /**
     * Delegates to the theme constructor with DialogStyle first, then keeps the opening values.
     * The working values are left null.
     */
    public OshaDialog(Activity context, String title, String companyName, String companyId, String date) {
        this(context, R.style.DialogStyle);
        this.mContext = context;
        this.mTitle = title;
        this.mSaveCompanyName = companyName;
        this.mSaveCompanyId = companyId;
        this.mSaveDate = date;
    }

    public OshaDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_osha_layout);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog hangs from the top edge at full screen width, and its height follows the
        // layout.
        params.gravity = Gravity.TOP;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // initView must run first, because the title, listener and data steps all use the views it
        // looks up.
        initView();
        initTitle();
        initListener();
        initData();
    }

    private void initListener() {
        mCompanyNameEv.setOnClickListener(this);
        mDateEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
    }


    private void initTitle() {
        mTitleTv.setText(mTitle);
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        mCompanyNameEv = (EditView) findViewById(R.id.company_name_editview);
        mDateEv = (EditView) findViewById(R.id.date_editview);

        mTitleTv = (TextView) findViewById(R.id.titlebar_center_tv);
        mCancleTv = (TextView) findViewById(R.id.titlebar_right_tv_one);
        mResetTv = (TextView) findViewById(R.id.reset_tv);
        mSearchTv = (TextView) findViewById(R.id.search_tv);

    }

    private void initData() {
        mCompanyNameEv.setContentTv(mSaveCompanyName);
        mDateEv.setContentTv(mSaveDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_name_editview:
                // A null tree dialog means no list has loaded yet, either because this is the
                // first tap or because the earlier request failed or came back empty, so the list
                // is fetched again.
                if (mDepartmentDialog == null) {
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            // Working values go back to the opening ones, and both fields show them again.
            case R.id.reset_tv: // 重置
                mCompanyName = mSaveCompanyName;
                mCompanyId = mSaveCompanyId;
                mDate = mSaveDate;
                mCompanyNameEv.setContentTv(mSaveCompanyName);
                mDateEv.setContentTv(mSaveDate);
                break;
            case R.id.search_tv:  // 搜索
                // Name and id fall back together, so a picked company name is never sent with the
                // saved id.
                if (mCompanyName == null) {
                    mCompanyName = mSaveCompanyName;
                    mCompanyId = mSaveCompanyId;
                }
                if (mDate == null) {
                    mDate = mSaveDate;
                }
                // A DataListener must be set before Search is tapped, because it is called here
                // without a check.
                mListener.setData(mCompanyName, mCompanyId, mDate);
                dismiss();
                break;
            case R.id.date_editview:
                // The selector is built on the first tap only, so its range and mode stay fixed
                // for the life of this dialog.
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mDate = time;
                            mDateEv.setContentTv(time);
                            LogUtil.e("time:" + time);
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // Set to year-month mode with pattern yyyy-MM, so the handler above receives
                    // only a year and month.
                    mTimeSelector.setMode(TimeSelector.MODE.YM);
                    mTimeSelector.setPattern("yyyy-MM");
                }
                mTimeSelector.show();
                break;
        }
    }

    /**
     * Asks CommonModel for the department list. On success it builds the tree dialog, wires the
     * selection and shows it. On failure nothing happens and mDepartmentDialog stays null.
     */
    public void getDepartmentList(String type, String parentId, String filterSection, String ids) {
        CommonModel model = new CommonModel(mContext);
        model.getDepartmentList(type, parentId, filterSection, ids, new ResponseResult() {
            @Override
            public void resFailure(String errorStr) {

            }

            @Override
            public void resSuccess(Object response) {
                List<DepartmentInfoBean> list = (List<DepartmentInfoBean>) response;
                // A null or empty list leaves mDepartmentDialog null, so the next tap on the
                // company field sends a new request.
                if (list != null && list.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mContext, "OSHA数据", list);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A selected node sets the company id and name together, and only the
                            // tree dialog closes. The filter dialog stays open for Search.
                            if (node != null) {
                                mCompanyId = node.getId();
                                mCompanyName = node.getName();
                                mCompanyNameEv.setContentTv(mCompanyName);
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }
        });
    }
}
