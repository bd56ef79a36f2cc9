/*
 * Screen for choosing the indirect cause of an accident event, together with its linked system
 * reason, and for typing an explanation; all of these are returned as an activity result. initData
 * prefills from a serialized RootIndReasonBean in the "ind_bundle" extra, including the nested
 * systemReason of the cause. Tapping the cause field loads the cause tree once through
 * AccidentModel into a reusable CommonTreeDialog. A node picked there supplies the cause id and
 * name, plus the system reason through its des and desId. Confirm requires a non-empty explanation
 * and returns five extras.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.RootIndReasonBean;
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

//事故事件--间接原因
public class IndReasonActivity extends RHBaseActivity implements View.OnClickListener {
    private EditView mIndReasonEv;
    private EditView mExplainEv;
    private TextView mEnsureTv;

    /**
     * Null until the first successful non-empty load. onClick checks it to decide whether to fetch
     * the tree or just show it again.
     */
    private CommonTreeDialog<TreeInfoBean> mIndReasonDialog;

    private AccidentModel mAccidentModel;

    private String mIndResasonId;
    private String mIndReasonName;
    private String mExplain;
    /**
     * The system reason name and id travel with the cause. They come from the prefilled bean or
     * from the picked node, and are returned as "system_reason" and "system_reason_id".
     */
    private String mSystemReason;
    private String mSystemReasonId;

    @Override
    protected void init() {
        initListener();
        // initData fills mIndReasonEv and mExplainEv, so findView must already have run.
        initData();
    }

    private void initListener() {
        mIndReasonEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("ind_bundle");
        if (bundle != null) {
            RootIndReasonBean rootIndReasonBean = (RootIndReasonBean) bundle.getSerializable("ind_reason_info_bean");
            // indreason may be null. All four cause and system-reason fields then stay null, and
            // null text is shown in the cause field.
            CommonInfoBean commonInfoBean = rootIndReasonBean.indreason;
            if (commonInfoBean != null) {
                mIndResasonId = commonInfoBean.id;
                mIndReasonName = commonInfoBean.name;

                // The system reason is nested inside the cause bean, so it is read only when a
                // cause is present.
                CommonInfoBean systemReasonBean = commonInfoBean.systemReason;
                if (systemReasonBean != null) {
                    mSystemReason = systemReasonBean.name;
                    mSystemReasonId = systemReasonBean.id;
                }
            }

            mExplain = rootIndReasonBean.indreasonDescr;
            mIndReasonEv.setContentTv(mIndReasonName);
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
        mIndReasonEv = (EditView) mainView.findViewById(R.id.ind_reason_editview);
        mExplainEv = (EditView) mainView.findViewById(R.id.explain_editview);
        mEnsureTv = (TextView) mainView.findViewById(R.id.ensure_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_ind_reason;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title bar back arrow, routed here by setLeftClickListener(this). It leaves without a
            // result.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.ind_reason_editview:
                if (mIndReasonDialog == null) {
                    // The field is disabled until a callback re-enables it, so extra taps during
                    // the load do not queue more requests.
                    mIndReasonEv.setEnabled(false);
                    getIndReasonList();
                } else {
                    mIndReasonDialog.show();
                }
                break;
            case R.id.ensure_tv:
                mExplain = mExplainEv.getEditTextContent();
                // Only the explanation is checked. Cause and system reason may still be null and
                // are returned as null extras.
                if (StringUtil.isEmpty(mExplain)) {
                    ToastUtil.showToast("请输入原因说明");
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("id", mIndResasonId);
                intent.putExtra("name", mIndReasonName);
                intent.putExtra("explain", mExplain);
                intent.putExtra("system_reason", mSystemReason);
                // The caller receives RESULT_OK with the extras "id", "name", "explain",
                // "system_reason" and "system_reason_id".
                intent.putExtra("system_reason_id",mSystemReasonId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    public void getIndReasonList() {
        mAccidentModel.getIndReasonList(new ResponseResult() {
            @Override
            public void resSuccess(Object t) {
                // Re-enabling happens in both callbacks, so the field is usable again whatever the
                // outcome.
                if (!mIndReasonEv.isEnabled()) {
                    mIndReasonEv.setEnabled(true);
                }
                TreeInfoListBean listBean = (TreeInfoListBean) t;
                List<TreeInfoBean> accidentTypeList = listBean.list;
                // A null or empty list only shows a toast. The dialog stays null and the next tap
                // fetches again.
                if (accidentTypeList != null && accidentTypeList.size() > 0) {
                    mIndReasonDialog = new CommonTreeDialog<>(mActivity, "控制台", accidentTypeList);
                    mIndReasonDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(final Node t, int pos) {
                            if (t != null) {
                                mIndResasonId = t.getId();
                                mIndReasonName = t.getName();

                                // A tree node carries its system reason in des and desId. Picking
                                // a node therefore replaces the prefilled system reason along with
                                // the cause.
                                mSystemReason = t.getDes();
                                mSystemReasonId = t.getDesId();

                                mIndReasonEv.setContentTv(mIndReasonName);

                                mIndReasonDialog.dismiss();
                            }
                        }
                    });
                    mIndReasonDialog.show();
                } else {
                    ToastUtil.showToast("没有数据");
                }
            }

            @Override
            public void resFailure(String msg) {
                if (!mIndReasonEv.isEnabled()) {
                    mIndReasonEv.setEnabled(true);
                }
                ToastUtil.showToast(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccidentModel != null) {
            // Cancels requests still pending from getIndReasonList when the screen is destroyed.
            mAccidentModel.cancelRequests();
        }
    }
}
