/*
 * A top-anchored filter dialog for a hazard or analysis list, with code, name and department
 * fields and a caller-supplied title. The department field opens a tree picker, which is built on
 * the first non-empty result from CommonModel.getDepartmentList; the chosen node's id is kept in
 * mOfficeId. Reset clears the fields and raises mIsReset. Search normally requires at least one
 * non-empty condition, but right after a reset it passes empty values through once so the caller
 * can reload unfiltered data. setProjectRiskInfo reuses the same dialog with different labels and
 * no department row.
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
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * description：查询条件dialog
 */
public class CheckHazardManagerConditionDialog extends Dialog implements View.OnClickListener{

    private Activity mContext;
    private EditView mCodeEv;
    private EditView mNameEv;
    private EditView mDepartmentEv;
    private TextView mResetTv;
    private TextView mSearchTv;
    private OnFilter mOnFilter;
    /**
     * True from a reset click until the next search; while true, search skips the empty-condition
     * check.
     */
    private boolean mIsReset;
    private String mCode;
    private String mName;
    private String mTitle;
    /**
     * Id of the department node picked in the tree dialog; null until a pick, and "" after a
     * reset.
     */
    private String mOfficeId;
    private CommonModel mCommonModel;
    /**
     * Built once on the first non-empty department load, then reused on later clicks.
     */
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private TextView mTitleTv;
    private TextView mCancleTv;


    public CheckHazardManagerConditionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CheckHazardManagerConditionDialog(Activity context, String title) {
        this(context, R.style.TopAnimation);
        this.mContext = context;
        // Shown as the title bar text by initData.
        this.mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_job_safety_analysis_condition);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.TopAnimation);
        // Unlike the equipment dialog, cancelable is left at its default, so the back key can also
        // close this dialog.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // Order matters, because initListener and initData use the views that initView looks up.
        initView();
        initListener();
        initData();
    }

    private void initView(){
        mNameEv = (EditView) findViewById(R.id.condition_accident_name_editview);
        mCodeEv = (EditView) findViewById(R.id.condition_accident_code_editview);
        mDepartmentEv = (EditView) findViewById(R.id.condition_department_editview);
        mResetTv = (TextView) findViewById(R.id.condition_accident_reset_tv);
        mSearchTv = (TextView) findViewById(R.id.condition_accident_search_tv);
        mTitleTv = (TextView) findViewById(R.id.titlebar_center_tv);
        mCancleTv = (TextView) findViewById(R.id.titlebar_right_tv_one);
    }

    private void initListener(){
        mDepartmentEv.setOnClickListener(this);
        mResetTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mCancleTv.setOnClickListener(this);
    }

    private void initData(){
        mTitleTv.setText(mTitle);
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            /** 部门 */
            case R.id.condition_department_editview: {
                if(mDepartmentDialog == null){
                    // Requests the list with type "1" and no parent, keyword or state; the picker
                    // opens from the success callback.
                    getDepartmentList("1",null,null,null);
                }else{
                    mDepartmentDialog.show();
                }
            }break;
            /** 重置 */
            case R.id.condition_accident_reset_tv:{
                mIsReset = true;
                mCodeEv.setContentEt("");
                mNameEv.setContentEt("");
                mDepartmentEv.setContentTv("");
                // Setting this to "" keeps the previously chosen department id out of the next
                // search.
                mOfficeId = "";
            } break;
            /** 搜索 */
            case R.id.condition_accident_search_tv:{
                // Example: with code "A1" and nothing else, and no prior reset, the callback
                // receives ("A1", name, officeId, false) and the dialog closes. With all three
                // fields empty and no reset, a toast is shown and the dialog stays open.
                mCode = mCodeEv.getEditTextContent();
                mName = mNameEv.getEditTextContent();
                if(mIsReset){
                    // mOnFilter must be registered through setOnFilter before search is tapped.
                    // The flag is cleared afterwards, so only one empty search is allowed per
                    // reset.
                    mOnFilter.setFilterData(mCode,mName,mOfficeId,mIsReset);
                    mIsReset = false;
                }else {
                    if(StringUtil.isEmpty(mCode) &&
                            StringUtil.isEmpty(mName) &&
                            StringUtil.isEmpty(mOfficeId)){
                        ToastUtil.showToast("请选择搜索的条件");
                        return;
                    }
                    mOnFilter.setFilterData(mCode,mName,mOfficeId,mIsReset);
                }
                dismiss();
            } break;
            case R.id.titlebar_right_tv_one:
                dismiss();
                break;
        }
    }

    public interface OnFilter{
        /**
         * isReset tells the receiver that the values come from a cleared form and may all be
         * empty.
         */
        public void setFilterData(String code,String name,String officeId, boolean isReset);
    }

    public void setOnFilter(OnFilter onFilter){
        mOnFilter = onFilter;
    }

    /**
     * 重置条件
     */
    public void reset(){
        // Clears the same fields as the reset button but leaves mIsReset untouched. A later search
        // with nothing filled is therefore refused unless a reset click already set the flag.
        mCodeEv.setContentEt("");
        mNameEv.setContentEt("");
        mDepartmentEv.setContentTv("");
        mOfficeId = "";
    }

    public void getDepartmentList(String type,String parentId,String keyword,String state) {

        // The model is created lazily with the activity and reused on every later call.
        if(mCommonModel == null){
            mCommonModel = new CommonModel(mContext);
        }
        mCommonModel.getDepartmentList(type,parentId,keyword,state,new ResponseResult(){

            @Override
            public void resSuccess(Object data) {

                // The success data is cast unchecked to a list of DepartmentInfoBean.
                List<DepartmentInfoBean> departmentList = (List<DepartmentInfoBean>) data;

                // On a null or empty list no picker is built and mDepartmentDialog stays null, so
                // the next department click requests the list again.
                if(departmentList != null && departmentList.size() > 0 ) {

                    mDepartmentDialog = new CommonTreeDialog<>(mContext, "控制台", departmentList);

                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {

                            // Stores the node's id for the search, shows its name in the
                            // department field, and closes the picker.
                            if(node != null ) {
                                mOfficeId = node.getId();
                                mDepartmentEv.setContentTv(node.getName());
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                // Shows the failure message; the picker is not created.
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * 项目一般风险
     */
    public void setProjectRiskInfo(){
        // show() comes first because the first show runs onCreate, which looks up mCodeEv and the
        // other views. Calling setDes before that would hit null fields. The department row is
        // hidden, but any mOfficeId already chosen is still passed to the callback.
        show();
        mCodeEv.setDes("编码");
        mNameEv.setDes("项目名称");
        mDepartmentEv.setVisibility(View.GONE);
    }


}
