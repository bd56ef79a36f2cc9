/*
 * Screen for choosing the direct cause of an accident event and typing an explanation, which are
 * then handed back to the caller as an activity result. initData prefills the fields from a
 * serialized ImmReasonBean in the "imm_bundle" extra when one is passed. Tapping the cause field
 * loads the cause tree through AccidentModel and builds a CommonTreeDialog, which later taps
 * reuse. The id and name picked in the dialog are kept in fields and returned on confirm with the
 * explanation, which must not be empty.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.ImmReasonBean;
import com.nornerio.jobsafety.bean.TreeInfoBean;
import com.nornerio.jobsafety.bean.TreeInfoListBean;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

//事故事件--直接原因
public class ImmReasonActivity extends RHBaseActivity implements View.OnClickListener {
    private EditView mImmReasonEv;
    private EditView mExplainEv;
    private TextView mEnsureTv;

    /**
     * Built only after a successful load that returned a non-empty list. Null means the tree has
     * not been fetched yet, and onClick uses that to choose between fetching and showing.
     */
    private CommonTreeDialog<TreeInfoBean> mImmReasonDialog;//直接原因

    private AccidentModel mAccidentModel;
    //直接原因
    private String mImmResasonId;
    /**
     * Id and name hold either the prefilled values or the last dialog pick. If neither happened
     * they stay null and are still put into the result as null extras.
     */
    private String mImmReasonName;
    private String mExplain;

    @Override
    protected void init() {
        // initData writes into mImmReasonEv and mExplainEv, so findView must have run before init.
        initListener();
        initData();
    }

    private void initListener() {
        mImmReasonEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);
        Intent intent = getIntent();
        // Without this bundle the screen starts with both fields empty.
        Bundle bundle = intent.getBundleExtra("imm_bundle");
        if (bundle != null) {
            ImmReasonBean immReasonBean = (ImmReasonBean) bundle.getSerializable("imm_reason_info_bean");
            // immreason may be null. In that case id and name stay null and the cause field is
            // given null text.
            CommonInfoBean commonInfoBean = immReasonBean.immreason;
            if (commonInfoBean != null) {
                mImmResasonId = commonInfoBean.id;
                mImmReasonName = commonInfoBean.name;
            }
            mExplain = immReasonBean.immreasonDescr;
            mImmReasonEv.setContentTv(mImmReasonName);
            mExplainEv.setContentEt(mExplain);
        }
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件");
    }

    @Override
    protected void findView(View mainView) {
        mImmReasonEv = (EditView) mainView.findViewById(R.id.imm_reason_editview);
        mExplainEv = (EditView) mainView.findViewById(R.id.explain_editview);
        mEnsureTv = (TextView) mainView.findViewById(R.id.ensure_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_imm_reason;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back arrow in the title bar, wired by setLeftClickListener(this) in initTitle. It
            // finishes without setting a result.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.imm_reason_editview:
                if (mImmReasonDialog == null) {
                    // The field stays disabled until one of the callbacks re-enables it, so
                    // repeated taps cannot start parallel loads.
                    mImmReasonEv.setEnabled(false);
                    getImmReasonList();
                } else {
                    mImmReasonDialog.show();
                }
                break;
            case R.id.ensure_tv:
                // Only the explanation is validated here; confirming with no cause chosen is
                // allowed.
                mExplain = mExplainEv.getEditTextContent();
                if (StringUtil.isEmpty(mExplain)) {
                    ToastUtil.showToast("请输入原因说明");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("id", mImmResasonId);
                intent.putExtra("name", mImmReasonName);
                intent.putExtra("explain", mExplain);
                // The caller receives RESULT_OK with the extras "id", "name" and "explain".
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void getImmReasonList() {

        mAccidentModel.getImmReasonList(new ResponseResult() {
            @Override
            public void resSuccess(Object t) {
                // Re-enabled in both the success and failure callbacks, so the field never stays
                // locked after a load.
                if (!mImmReasonEv.isEnabled()) {
                    mImmReasonEv.setEnabled(true);
                }
                TreeInfoListBean listBean = (TreeInfoListBean) t;
                List<TreeInfoBean> accidentTypeList = listBean.list;
                if (accidentTypeList != null && accidentTypeList.size() > 0) {
                    // A null or empty list only shows a toast and leaves the dialog null, so the
                    // next tap fetches again.
                    mImmReasonDialog = new CommonTreeDialog<>(mActivity, "控制台", accidentTypeList);
                    mImmReasonDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(final Node t, int pos) {
                            if (t != null) {
                                // The selected node's id and name replace any prefilled values
                                // before the dialog closes.
                                mImmResasonId = t.getId();
                                mImmReasonName = t.getName();
                                mImmReasonEv.setContentTv(mImmReasonName);

                                mImmReasonDialog.dismiss();
                            }
                        }
                    });
                    mImmReasonDialog.show();
                } else {
                    ToastUtil.showToast("没有数据");
                }
            }

            @Override
            public void resFailure(String msg) {
                if (!mImmReasonEv.isEnabled()) {
                    mImmReasonEv.setEnabled(true);
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccidentModel != null) {
            // Cancels requests still pending from getImmReasonList once the screen is destroyed.
            mAccidentModel.cancelRequests();
        }
    }
}
