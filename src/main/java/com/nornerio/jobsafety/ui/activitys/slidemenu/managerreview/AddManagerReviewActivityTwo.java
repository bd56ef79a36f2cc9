/*
 * Second step of editing a management review: it takes a ReviewDetailInfoBean from the launching
 * intent and shows its review items as a tree in a ListView. From there the user can save, submit,
 * go back or go forward. Items come from the bean when it carries any, otherwise from the server
 * through ManagerReviewModel. Before saving, submitting or navigating, getListModifyInfo copies
 * the note being edited into the item list and sets mDatas, which saveOrCommitReview then sends.
 * The previous step receives the edited bean through setResult, and the summary and files returned
 * by AddManagerReviewActivityFour are written back into the same bean.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ReviewItemTreeAdapter;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.ReviewItemInfoBean;
import com.nornerio.jobsafety.bean.ReviewItemListBean;
import com.nornerio.jobsafety.bean.UploadCommonBean;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.view.ClearEditText;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加管理评审活动
 */
public class AddManagerReviewActivityTwo extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    /**
     * Backing list handed to the tree adapter. It is filled from either the incoming bean or the
     * server reply, and it is what gets written back into the bean when moving between steps.
     */
    private List<ReviewItemInfoBean> mReviewItemInfoBeanList = new ArrayList<>();
    private ManagerReviewModel mManagerReviewModel;
    private ListView mListView;
    private TextView mPerviousTv, mNextTv;
    private LoadingProgressDialog mLoadingProgressDialog;
    private List<FilesBean> mFileList;
    /**
     * Summary text returned by the next step; null until that step returns one.
     */
    private String mReviewFoundSummary;
    private UploadCommonBean mUploadCommonBean;
    /**
     * mUrl is fixed in initData: the audit endpoint for pending tasks, the save endpoint
     * otherwise. mIsBtnSub is "0" for save and "1" for submit, and the success callback reads it
     * again to pick which broadcast to send.
     */
    private String mUrl, mIsBtnSub;
    private ReviewDetailInfoBean mReviewInfoBean;
    private ReviewItemTreeAdapter<ReviewItemInfoBean> mAdapter;

    /**
     * Item list that saveOrCommitReview actually sends. It stays null until getListModifyInfo
     * runs, so that call has to come first.
     */
    private List<ReviewItemInfoBean> mDatas;

    @Override
    protected void init() {
        // Both calls use the views and the title bar helper, so findView and initTitle must
        // already have assigned them when init runs.
        initListener();
        initData();
    }

    private void initListener() {
        mPerviousTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mManagerReviewModel = new ManagerReviewModel(mActivity);
        // Expects a Bundle extra named "bundle" holding the serialized bean under
        // "review_info_bean"; without it this line throws.
        mReviewInfoBean = (ReviewDetailInfoBean) getIntent().getBundleExtra("bundle").getSerializable("review_info_bean");
        List<ReviewItemInfoBean> listReviewReviewitems = mReviewInfoBean.listReviewReviewitems;
        if (mReviewInfoBean.isWaitHandleTask) {
            //待办评审数据，提交时调用REVIEW_AUDIT
            mTitleBarHelper.setRightTextOne(null); /*没有保存按钮*/
            mUrl = Urls.REVIEW_AUDIT;
        } else {
            mUrl = Urls.REVIEW_SAVE;
        }
        /*传递过来的评审事项数据不为空时直接显示，否则从服务器获取*/
        if (listReviewReviewitems != null && listReviewReviewitems.size() > 0) {
            mReviewItemInfoBeanList.addAll(listReviewReviewitems);
            initListView();
        } else getReviewItem();
    }

    private void initListView() {
        try {
            // If adapter construction throws IllegalAccessException, the trace is printed and the
            // list gets no adapter, so getListModifyInfo falls back to the raw backing list.
            mAdapter = new ReviewItemTreeAdapter<>(mListView, mContext, mReviewItemInfoBeanList, 10);
            mListView.setAdapter(mAdapter);
            mListView.setDivider(null); // 隐藏listview的分割线
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initTitle() {
        // The back icon and both right-hand buttons all route to this activity's onClick. For
        // pending tasks, initData later clears the save text.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setMiddleTitleText("管理评审").setRightTextOne("保存")
                .setRightTextTwo("提交").setLeftClickListener(this).setRightOneTvClickListener(this).setRightTwoTvClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mListView = (ListView) view.findViewById(R.id.review_listview);
        mPerviousTv = (TextView) view.findViewById(R.id.pervious_tv);
        mNextTv = (TextView) view.findViewById(R.id.next_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_manager_review_item;
    }

    /***************************************************************************
     *
     * @Title: getReviewItem
     * @Description: 获取评审事项数据
     **************************************************************************/
    public void getReviewItem() {
        showLoadingView();
        mManagerReviewModel.getReviewItem(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                showDataView();
                ReviewItemListBean bean = (ReviewItemListBean) result;
                List<ReviewItemInfoBean> list = bean.list;
                // An empty or missing list leaves the data view shown with no adapter set.
                if (list != null && list.size() > 0) {
                    mReviewItemInfoBeanList.addAll(list);
                    initListView();
                }
            }

            @Override
            public void resFailure(String failureMsg) {
                // Only this exact failure message switches to the no-network view. Any other
                // message shows the generic error view, whose retry calls getReviewItem again
                // through errorRetryRefreshListener.
                if (failureMsg.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else showErrorView();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                // 返回
                finish();
                break;
            case R.id.titlebar_right_tv_one:
                // 保存
                getListModifyInfo();
                // getListModifyInfo runs before the request so that mDatas holds the current
                // notes.
                mIsBtnSub = "0";
                saveOrCommitReview();
                break;
            case R.id.titlebar_right_tv_two:
                // 提交
                mIsBtnSub = "1";
                /*没有上报审核人ID时，提示选择*/
                if (StringUtil.isEmpty(mReviewInfoBean.auditUserId)) {
                    ToastUtil.showToast("请选择上报审核人");
                } else {
                    /*获取适配器数据并对数据做修改*/
                    getListModifyInfo();
                    saveOrCommitReview();
                }
                break;
            case R.id.pervious_tv:
                getListModifyInfo();
                /*传递修改过的数据到上个页面*/
                mReviewInfoBean.listReviewReviewitems = mReviewItemInfoBeanList;
                // Summary and files are only overwritten when set; otherwise the bean keeps its
                // earlier values.
                if (mReviewFoundSummary != null) mReviewInfoBean.reviewFoundConclusion = mReviewFoundSummary;
                if (mFileList != null) mReviewInfoBean.listFiles = mFileList;
                Intent intent = new Intent();
                intent.putExtra("review_info_bean", mReviewInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.next_tv:
                getListModifyInfo();
                mReviewInfoBean.listReviewReviewitems = mReviewItemInfoBeanList;
                Bundle bundle = new Bundle();
                bundle.putSerializable("review_info_bean", mReviewInfoBean);
                // The next step's result comes back in onActivityResult under this request code.
                startActivityForResult(AddManagerReviewActivityFour.class, "bundle", bundle, RequestCode.REVIEW_FOUND_SUMMARY_REQUEST_CODE);
                break;
        }
    }

    /**
     * @Title: getListModifyInfo
     * @Description: 获取适配器数据并写入当前节点的说明
     */
    public void getListModifyInfo() {
        // Without an adapter there is no edited node, so the unchanged backing list is what gets
        // sent.
        if (mAdapter == null) {
            mDatas = mReviewItemInfoBeanList;
            return;
        }
        mDatas = mAdapter.mDatas;
        // The adapter exposes the node whose note is currently open, along with its edit field.
        // Only that node's text is copied, matched to items by id. Example: if the open node has
        // id 7, every item with id 7 gets the field's text as remarks, and all other items keep
        // what they had.
        ClearEditText mExplainCet = mAdapter.mExplainCet;
        Node mNode = mAdapter.mNode;
        if (mNode != null) {
            String remarks = mExplainCet.getText().toString();
            for (int i = 0; i < mDatas.size(); i++) {
                ReviewItemInfoBean reviewItemInfoBean = mDatas.get(i);
                if (mNode.getId() == reviewItemInfoBean.id) {
                    reviewItemInfoBean.remarks = remarks;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return from the next step that is not RESULT_OK changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        /***************************************************************************
         *
         * @Description:会议总结
         **************************************************************************/
        if (requestCode == RequestCode.REVIEW_FOUND_SUMMARY_REQUEST_CODE) {
            mReviewFoundSummary = data.getStringExtra("review_found_summary");
            // A null summary means the next step ended the whole flow. This step then also closes
            // with RESULT_OK, passing the closure back to the step before it.
            if (mReviewFoundSummary != null) {
                mUploadCommonBean = (UploadCommonBean) data.getSerializableExtra("uploadCommonBean");
                mReviewInfoBean.reviewFoundConclusion = mReviewFoundSummary;
                if (mUploadCommonBean!=null) {
                    mReviewInfoBean.listFiles = mUploadCommonBean.listFiles;
                }
            } else {
                setResult(RESULT_OK,new Intent());
                finish();
            }
        }
    }

    @Override
    public void errorRetryRefreshListener() {
        getReviewItem();
    }

    /***************************************************************************
     * @Description: 保存或提交评审数据
     **************************************************************************/
    public void saveOrCommitReview() {
        // Model and dialog are created lazily, so this method works even if the model from
        // initData is not there yet.
        if (mManagerReviewModel == null) {
            mManagerReviewModel = new ManagerReviewModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // The request carries every bean field plus mDatas, and mUrl decides whether the review is
        // saved or audited.
        mManagerReviewModel.saveOrCommitReview(mUrl, mReviewInfoBean.id, mReviewInfoBean.code, mReviewInfoBean.name,
                mReviewInfoBean.reporter, mReviewInfoBean.reviewDate, mReviewInfoBean.reviewType, mReviewInfoBean.reviewHeader,
                mReviewInfoBean.auditUserId, mReviewInfoBean.externalinfo, mReviewInfoBean.remarks, mReviewInfoBean.reviewFound,
                mReviewInfoBean.reviewFoundConclusion, mReviewInfoBean.listFiles, mDatas, mIsBtnSub, new ResponseResult() {
                    @Override
                    public void resSuccess(Object result) {
                        mLoadingProgressDialog.dismiss();
                        // On save, a first-time add refreshes the list fragment by broadcast,
                        // otherwise only a toast appears. On submit, pending tasks refresh the
                        // console and other reviews refresh the fragment.
                        if (mIsBtnSub.equals("0")) {
                            /*mIsBtnSub为0时，是点击的“保存”按钮*/
                            if (mReviewInfoBean.isFirstAdd) {
                                //第一次添加后保存，fragment刷新
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            } else ToastUtil.showToast("保存成功");
                        } else {
                            if (mReviewInfoBean.isWaitHandleTask) {
                                //提交待办评审数据,控制台刷新
                                sendBroadcast(new Intent("console_refresh_view_action"));
                            } else {
                                //提交评审数据,fragment刷新
                                sendBroadcast(new Intent("temporary_fragment_refresh_action"));
                            }
                        }
                        // Every successful reply closes this step with RESULT_OK, whichever button
                        // was pressed.
                        setResult(RESULT_OK,new Intent());
                        finish();
                    }

                    @Override
                    public void resFailure(String failureMsg) {
                        mLoadingProgressDialog.dismiss();
                        // On failure the dialog closes and the page stays open with its edits, so
                        // the user can press the button again.
                        ToastUtil.showToast(failureMsg, 1, 0);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManagerReviewModel != null) mManagerReviewModel.cancelRequests();
    }
}
