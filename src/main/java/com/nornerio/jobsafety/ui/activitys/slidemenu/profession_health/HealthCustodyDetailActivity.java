/*
 * Shows the health-monitoring record details for the record id passed in the launching Intent,
 * listing its inspection items and opening an item's medical-record attachments on tap. initData
 * reads the id and calls getHealthCustodyDetail, which swaps the page between loading, data,
 * empty, no-network and error views from the model's reply. Tapping an item shows a shared loading
 * dialog and calls checkMedicalRecordInfo, whose callbacks must dismiss that same dialog.
 * onDestroy cancels outstanding model requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.profession_health;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.HealthCustodyDetailAdapter;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.HealthCustodyDetailInfoBean;
import com.nornerio.jobsafety.bean.InspectProjectInfoBean;
import com.nornerio.jobsafety.bean.MedicalRecordInfoBean;
import com.nornerio.jobsafety.model.ProfessionHealthModel;
import com.nornerio.jobsafety.ui.activitys.UploadAttachmentDetailActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 职业健康监护档案详情
 */

public class HealthCustodyDetailActivity extends RHBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private ProfessionHealthModel mProfessionHealthModel;
    private String mId;
    /**
     * Created lazily on the first item tap and reused for later taps; checkMedicalRecordInfo
     * dismisses it, so that method expects it to exist already.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.common_recyclerview;
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("职业健康监护档案")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.common_rcv);
    }

    private void initData() {
        mProfessionHealthModel = new ProfessionHealthModel(mActivity);
        // Key "id" must match the extra set by the list screen; a missing extra gives null, which
        // is passed to the model unchanged.
        mId = getIntent().getStringExtra("id");
        getHealthCustodyDetail();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.titlebar_left_rl) {
            finish();
        }
    }

    public void getHealthCustodyDetail() {
        showLoadingView();
        mProfessionHealthModel.getHealthCustodyDetail(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // The data view is shown as soon as any reply arrives; the branches below switch
                // to the empty view when there is nothing to list.
                showDataView();
                HealthCustodyDetailInfoBean healthCustodyDetailInfoBean = (HealthCustodyDetailInfoBean) obj;
                if (healthCustodyDetailInfoBean != null) {
                    // Declared final so the item click listener can index into the same list the
                    // adapter displays.
                    final List<InspectProjectInfoBean> infoBeanList = healthCustodyDetailInfoBean.listDetails;
                    if (infoBeanList != null && infoBeanList.size() > 0) {
                        showDataView();
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                        HealthCustodyDetailAdapter adapter = new HealthCustodyDetailAdapter(mActivity, infoBeanList,
                                R.layout.item_health_custody_detail);
                        mRecyclerView.setAdapter(adapter);

                        adapter.setClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A single dialog instance is kept so repeated taps reuse it
                                // instead of creating a new dialog each time.
                                if (mLoadingProgressDialog == null) {
                                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                }
                                //显示loading
                                mLoadingProgressDialog.show();
                                // position comes from the adapter built on infoBeanList, so it
                                // indexes the same list.
                                InspectProjectInfoBean project = infoBeanList.get(position);
                                //查看就诊详情
                                checkMedicalRecordInfo(project.id);
                            }
                        });
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void resFailure(String errMsg) {
                // Only this exact message selects the no-network view; any other failure text gets
                // the generic error view.
                if ("请检查您的网络设置".equals(errMsg)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    /**
     * 查看就诊详情
     */
    public void checkMedicalRecordInfo(String id) {
        // Both callbacks dismiss the loading dialog, so the dialog closes whether the lookup
        // succeeds or fails.
        mProfessionHealthModel.checkMedicalRecordInfo(id, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                //隐藏loading
                mLoadingProgressDialog.dismiss();
                MedicalRecordInfoBean medicalRecordInfoBean = (MedicalRecordInfoBean) obj;
                // A null bean ends the flow silently after the dialog is dismissed; only an empty
                // or missing file list shows a toast.
                if (medicalRecordInfoBean != null) {
                    List<FilesBean> filesBeanList = medicalRecordInfoBean.listFiles;
                    if (filesBeanList != null && filesBeanList.size() > 0) {
                        Bundle bundle = new Bundle();
                        // The cast to Serializable succeeds only when the list's runtime class
                        // implements Serializable, otherwise it throws ClassCastException.
                        bundle.putSerializable("files_bean_list", (Serializable) filesBeanList);
                        // The files are passed under key "files_bean_list" inside a bundle named
                        // "medical_record_bundle"; the attachment screen must read both names.
                        startActivity("medical_record_bundle", bundle, UploadAttachmentDetailActivity.class);
                    } else {
                        ToastUtil.showToast("暂无病历");
                    }
                }

            }

            @Override
            public void resFailure(String errMsg) {
                //隐藏loading
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initData has created the model.
        if (mProfessionHealthModel != null) {
            mProfessionHealthModel.cancelRequests();
        }
    }
}
