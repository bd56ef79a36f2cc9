/*
 * Edits or creates one notified person on a lesson notice. When the activity is launched with a
 * "bundle" extra holding a LessonNoticePersonInfoBean, it prefills the user and remarks and keeps
 * the record id; otherwise both ids start as null. Tapping the user field loads a person list once
 * through CommonModel and shows it in a CustomDialog, where picking a row stores that user's id.
 * Save sends the record id, user id and remarks through AccidentModel, returns RESULT_OK and
 * closes on success, and onDestroy cancels any pending AccidentModel request.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.LessonNoticePersonInfoBean;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * 新建通报人
 */
public class NewBuildLessonNoticePersonInfoActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mSaveTv;
    private EditView mUserEv, mRemarksDesEv;
    //通报人自定义弹出框
    private CustomDialog<ReportPersonInfoBean> mUserDialog;

    /**
     * Id of the chosen user, taken from the passed bean or from a dialog pick; it is sent
     * unchanged on save and is null if neither happened.
     */
    private String mUserId;
    /**
     * Record id from the passed bean; it stays null when the screen is opened without a bundle.
     */
    private String mId;

    /**
     * Built on the first save only, so onDestroy cancels requests only when a save was attempted.
     */
    private AccidentModel mAccidentModel;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mSaveTv.setOnClickListener(this);
        mUserEv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // When the bundle exists, the bean and its user are read directly, so the caller must
            // store both under this key.
            LessonNoticePersonInfoBean bean = (LessonNoticePersonInfoBean) bundle.getSerializable("lesson_person_info_bean");
            mUserEv.setContentTv(bean.user.name);
            mUserId = bean.user.id;
            mId = bean.id;
            mRemarksDesEv.setContentEt(bean.remarks);
        }
    }

    @Override
    protected void initTitle() {
        //标题栏
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件");
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_new_build_announce_person;
    }

    @Override
    protected void findView(View view) {
        mSaveTv = view.findViewById(R.id.save_tv);
        mUserEv = view.findViewById(R.id.user_editview);
        mRemarksDesEv = view.findViewById(R.id.remarks_des_editview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.save_tv:
                saveAnnouncePerson(mRemarksDesEv.getEditTextContent());
                break;
            case R.id.user_editview:
                // The first tap disables the field so repeated taps can't start more loads; both
                // callbacks enable it again. Later taps reopen the cached dialog without reloading
                // the list.
                if (mUserDialog == null) {
                    mUserEv.setEnabled(false);
                    // Only page "1" is ever requested, so the dialog lists just that page.
                    getUserList(false, "1");
                } else {
                    mUserDialog.show();
                }
                break;
        }
    }

    public void getUserList(boolean hasDialog, String pageNum) {
        new CommonModel(mActivity).getReportPersonList(hasDialog, pageNum, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mUserEv.isEnabled()) {
                    mUserEv.setEnabled(true);
                }
                List<ReportPersonInfoBean> list = (List<ReportPersonInfoBean>) object;
                // A null or empty list leaves mUserDialog null, so the next tap requests the list
                // again.
                if (list != null && list.size() > 0) {
                    mUserDialog = new CustomDialog<ReportPersonInfoBean>(mActivity, list) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final ReportPersonInfoBean dialogInfo) {
                            holder.setText(R.id.custom_dialog_tv,dialogInfo.name);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // dialogInfo is the bean bound to this row, so the click
                                    // stores that person and ignores the position argument.
                                    mUserEv.setContentTv(dialogInfo.name);
                                    mUserId = dialogInfo.id;
                                    mUserDialog.dismiss();
                                }
                            });
                        }
                    };
                    mUserDialog.show();
                }
            }

            @Override
            public void resFailure(String msg) {
                // The field is enabled again on failure as well, so the user can retry the load.
                if (!mUserEv.isEnabled()) {
                    mUserEv.setEnabled(true);
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    public void saveAnnouncePerson(final String remarks) {
        if (mAccidentModel==null){
            mAccidentModel=new AccidentModel(mActivity);
        }
        // No field is checked before sending, so a null user id or record id reaches the model as
        // it is.
        mAccidentModel.saveAnnouncePerson(mId,mUserId,remarks, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // No data intent comes back with the result, so the caller only learns that the
                // save succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccidentModel!=null){
            mAccidentModel.cancelRequests();
        }
    }
}
