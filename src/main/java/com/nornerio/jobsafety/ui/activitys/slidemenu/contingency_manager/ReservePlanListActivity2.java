/*
 * Shows a paged list of emergency plans for the project and type taken from the intent's "bundle"
 * extra. initData loads page 1. A pull-down refresh reloads page 1 and replaces the rows, and a
 * pull-up load requests the page after mCurrPage and appends it, with 10 items per page. The flags
 * mIsFirst, mIsRefresh and mIsLoadMore tell the shared callback which mode a response belongs to.
 * Tapping a row previews an image attachment or downloads any other file, with progress passed
 * from a pool thread through sendMsg to mHandler. onDestroy stops queued messages and pending
 * requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ReservePlanAdapter2;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReservePlanDetailInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应急预案列表界面
 */
public class ReservePlanListActivity2 extends RHBaseActivity implements View.OnClickListener
        , PullToRefreshLayoutTwo.OnRefreshListener {

    private PullableRecycleView mRecyclerView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private TitleBarHelper mTitleBarHelper;
    private ReservePlanAdapter2 mAdapter;
    private String mType;//类型 10.综合应急预案  20.专项应急预案  30.现场处置方案
    private String mProjectId;//项目id
    /**
     * Set by onRefresh and cleared by the callback, so a response knows whether to replace the
     * rows.
     */
    private boolean mIsRefresh;//是否刷新
    /**
     * Set by onLoadMore and cleared by the callback, so a response knows whether to finish the
     * pull-up footer.
     */
    private boolean mIsLoadMore;//是否加载更多
    /**
     * Updated only when a request succeeds. After a failed load more it still names the last
     * loaded page, so the next pull-up asks for the same page again.
     */
    private int mCurrPage = 1;//当前页
    private ContingencyManagerModel mContingencyManagerModel;
    /**
     * The list handed to the adapter. It is changed in place and then notifyDataSetChanged is
     * called.
     */
    private List<ReservePlanDetailInfoBean> mDatas = new ArrayList<>();
    /**
     * Stays true until the first success, so failures and errorRetryRefreshListener retries are
     * treated as the initial load.
     */
    private boolean mIsFirst = true;
    private DownloadDialog mDownloadDialog;//下载进度对话框
    private boolean mDestroyed;
    private HttpDownloadUtil mDownloadUtil;
    private String mFileName;//文件名称

    @Override
    protected int setContentLayout() {
        return R.layout.pull_refresh_recycleview;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }


    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    //设置事件监听
    private void initListener() {
        // Requires findView to have run, or mRefreshLayout is still null.
        mRefreshLayout.setOnRefreshListener(this);
    }

    //初始化数据
    private void initData() {
        // Reads the extras packed by ReservePlanListActivity under "bundle". The title is set only
        // for types "20" and "30", and any other type leaves the middle title unset.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mProjectId = bundle.getString("project_id");
        mType = bundle.getString("type");
        if ("20".equals(mType)) {
            // Relies on initTitle having already created mTitleBarHelper.
            mTitleBarHelper.setMiddleTitleText("专项应急预案");
        } else if ("30".equals(mType)) {
            mTitleBarHelper.setMiddleTitleText("现场处置方案");
        }
        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        //获取数据
        checkReservePlanDetailList(mCurrPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Every load mode goes through this method. It passes the page number and page size 10, and
     * the flags decide how the result is merged.
     */
    public void checkReservePlanDetailList(final int currPage) {
        mContingencyManagerModel.getReservePlanDetailList(currPage, 10, mProjectId, mType, new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                // The page is committed only on success. For example, a load more for page 3 that
                // succeeds sets mCurrPage to 3.
                mCurrPage = currPage;
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                if (mIsRefresh) {
                    mIsRefresh = false;
                    if (mDatas.size() > 0) {
                        // The old rows are cleared only once new data has arrived, so a failed
                        // refresh leaves the previous list visible.
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }
                CommonListBean commonListBean = (CommonListBean) o;
                List<ReservePlanDetailInfoBean> mMoreDatas = commonListBean.list;
                if (mMoreDatas != null) {
                    mDatas.addAll(mMoreDatas);
                    // A short page means there is nothing more, so pull-up is disabled. A full
                    // page of 10 allows another load.
                    if (mMoreDatas.size() < 10) {
                        mRecyclerView.setCanPullUp(false);
                    } else {
                        mRecyclerView.setCanPullUp(true);
                    }
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    // The first response sets up the layout, the divider and the adapter. Later
                    // responses only notify it.
                    if (mAdapter == null) {
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
                        mAdapter = new ReservePlanAdapter2(mActivity, mDatas, R.layout.item_common_signle_des_list);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Looks up the clicked row in mDatas, the same list the adapter
                                // displays.
                                FilesBean filesBean = mDatas.get(position).content;
                                if (filesBean != null) {
                                    String fileName = filesBean.fileName;
                                    // Same suffix rule as the other screen: "Photo.PNG" gives
                                    // "png" and opens the image dialog. A name with no dot uses
                                    // the whole name as its suffix.
                                    String suffixName = fileName.substring(fileName.lastIndexOf(".") + 1);
                                    if ("jpg".equals(suffixName.toLowerCase()) || "jpeg".equals(suffixName.toLowerCase())) {
                                        new CheckBigImageDialog(mContext, filesBean.fileUrl + filesBean.realName).show();
                                    } else if ("png".equals(suffixName.toLowerCase())) {
                                        new CheckBigImageDialog(mContext, filesBean.fileUrl + filesBean.realName).show();
                                    } else {
                                        download(filesBean);
                                    }

                                }
                            }
                        });
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A null list means no more data. On load more it marks notData on the layout,
                    // and otherwise it shows the empty view and clears any rows already shown.
                    mRecyclerView.setCanPullUp(false);
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    } else {
                        showEmptyView();
                        if (mAdapter != null) {
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String message) {
                if (mIsFirst) {
                    // This exact message string selects the no-network view. Any other first-load
                    // failure shows the generic error view.
                    if ("请检查您的网络设置".equals(message)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else if (mIsRefresh) {
                    mIsRefresh = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) {
                    mIsLoadMore = false;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                }
            }
        });
    }

    public void download(final FilesBean filesBean) {
        if (mDownloadDialog == null) {
            mDownloadDialog = new DownloadDialog(mContext);
        }
        mDownloadDialog.show();
        // The listener is attached once, when the util is created, and later downloads reuse it.
        if (mDownloadUtil == null) {
            mDownloadUtil = new HttpDownloadUtil();
            mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                @Override
                public void onSuccess() {
                    sendMsg(1, 0);
                }

                @Override
                public void onDownloading(int progress) {
                    sendMsg(0, progress);
                }

                @Override
                public void onFailure() {
                    sendMsg(2, 0);
                }
            });
        }
        ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
            @Override
            public void run() {
                // The local name is millis, "&", then the original name, such as "1234&plan.pdf".
                // openFile uses it later to find the file.
                mFileName = System.currentTimeMillis() + "&" + filesBean.fileName;
                mDownloadUtil.downloadFiles(filesBean.fileUrl + filesBean.realName, mFileName, filesBean.fileSize);
            }
        });
    }

    /**
     * The what codes are 0 for progress, 1 for success and 2 for failure. The progress value is
     * boxed into obj.
     */
    private void sendMsg(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after onDestroy, when the dialog may already be
            // dismissed.
            if (mDestroyed) return;
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1://下载成功
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The suffix comes from the local name, so the timestamp prefix does
                            // not affect it.
                            String sufixName = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(sufixName.toLowerCase()) || "png".equals(sufixName.toLowerCase()) || "jpeg".equals(sufixName.toLowerCase())) {
                                new CheckBigImageDialog(mContext, "file://" + filePath).show();
                            } else {
                                // Non-image files open in LocalFileBrowseActivity with the local
                                // path as "url".
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", filePath);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2://下载失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
            }
        }
    };

    @Override
    public void errorRetryRefreshListener() {
        // Retries mCurrPage, which is still 1 if nothing has loaded yet.
        showLoadingView();
        checkReservePlanDetailList(mCurrPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Clears queued download messages. cancelRequests keeps pending list callbacks from
        // reaching the views.
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (mContingencyManagerModel != null) {
            mContingencyManagerModel.cancelRequests();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        // Pull-up is allowed again before the request, and the response may disable it if page 1
        // comes back short.
        mRecyclerView.setCanPullUp(true);
        checkReservePlanDetailList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Asks for the page after the last successful one. mCurrPage advances only when this
        // request succeeds.
        checkReservePlanDetailList(mCurrPage + 1);
    }
}
