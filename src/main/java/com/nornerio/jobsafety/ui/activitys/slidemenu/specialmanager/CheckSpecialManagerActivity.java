/*
 * Shows a paged list of records fetched through SpecialManagerModel ten per page, with pull-down
 * refresh, pull-up load-more, a filter dialog and Excel or Word export. The refresh, load-more and
 * filter entry points set flag fields and a page counter and then call checkSpecialManagerList.
 * Its callback reads and clears those flags to decide whether to clear, append to or leave the
 * shared mDatas list, and which pull gesture to finish. Unfiltered paging uses mCurrPage and
 * filtered paging uses mFilterPage, with mIsFilter choosing between them. Export decodes a Base64
 * payload returned by downloadFile, writes it to the download directory and reports progress to
 * DownloadDialog through mHandler messages 0, 1 and 2.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

import Decoder.BASE64Decoder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckSpecialManagerAdapter;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerInfoBean;
import com.nornerio.jobsafety.bean.SpecialManagerListBean;
import com.nornerio.jobsafety.dialog.CheckSpecialConditionDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CheckSpecialManagerActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {
    private TextView mExportExcelTv;
    private TextView mExportWordTv;
    private TextView mGraphStatisticTv;
    private PullableRecycleView mRecycleView;
    private CheckSpecialManagerAdapter mSpecialManagerAdapter;
    /**
     * The single backing list handed to the adapter. It is only cleared and refilled in place, so
     * the adapter keeps seeing the same instance after notifyDataSetChanged.
     */
    private List<SpecialManagerInfoBean> mDatas = new ArrayList<>();
    private PullToRefreshLayoutTwo mRefreshLayout;
    private CheckSpecialConditionDialog mSpecialConditionDialog;
    /**
     * Holds the layout passed to the latest onRefresh. The success path finishes the refresh
     * gesture on it.
     */
    private PullToRefreshLayoutTwo mRefresh;
    /**
     * Holds the layout passed to the latest onLoadMore. Both load-more branches of the success
     * path finish on it.
     */
    private PullToRefreshLayoutTwo mLoadMore;
    /**
     * Set by onRefresh and cleared by the response callback. While it is true, the next successful
     * response replaces the list instead of appending to it.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    /**
     * Page counter for unfiltered loading. It starts at 1, onLoadMore increments it before each
     * request, and a failed load-more rolls it back.
     */
    private int mCurrPage = 1;
    /**
     * Page counter for filtered loading. The filter callback and onRefresh reset it to 1.
     */
    private int mFilterPage = 1;

    /**
     * Criteria last received from the filter dialog. Filtered page loads and every export send
     * them to the model.
     */
    private String mCode;
    private String mName;
    private String mOfficeId;
    private String mAddressId;
    private String mStrackTypeId;
    /**
     * Zero is the value the unfiltered calls pass, and errorRetryRefreshListener restores it.
     */
    private int mStatus;
    private String mHappenStartDate;
    private String mHappenEndDate;
    private String mSeverity;
    /**
     * Marks a pull-up while filtering, so the callback appends the page instead of replacing the
     * list.
     */
    private boolean mIsFIlterLoadMore;
    private DownloadDialog mDownloadDialog;
    /**
     * True while the list shows filtered results. Only the dialog's non-reset path sets it, so
     * mSpecialConditionDialog exists whenever it is true.
     */
    private boolean mIsFilter;
    private SpecialManagerModel mSpecialManagerModel;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_check_special_manager;
    }

    @Override
    protected void init() {
        // initListener dereferences the views assigned in findView, so those must already be
        // populated when init runs.
        initListener();
        initData();
    }

    private void initListener() {
        mGraphStatisticTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
    }

    private void initData() {
        showLoadingView();
        mSpecialManagerModel = new SpecialManagerModel(mActivity);
        // The first load asks for page 1 with no criteria. The refresh listener is registered
        // right after the request is issued.
        checkSpecialManagerList(mCurrPage, null, null, null, null,
                null, 0, null, null, null);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper helper = new TitleBarHelper(mActivity);
        // The left and right title-bar areas both report to onClick, where titlebar_left_rl closes
        // the screen and titlebar_right_rl opens the filter dialog.
        helper.setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("查询专项治理")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mExportExcelTv = (TextView) view.findViewById(R.id.check_export_excel_tv);
        mExportWordTv = (TextView) view.findViewById(R.id.check_export_word_tv);
        mGraphStatisticTv = (TextView) view.findViewById(R.id.check_graph_statistics_tv);

        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);

        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // The dialog and its filter callback are created once and reused on every later
                // tap.
                if (mSpecialConditionDialog == null) {
                    mSpecialConditionDialog = new CheckSpecialConditionDialog(mActivity);
                    mSpecialConditionDialog.setOnFilter(new CheckSpecialConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, String addressId, String strackTypeId,
                                                  int status, String startDate, String endDate, String severity, boolean isReset) {
                            mCode = code;
                            mName = name;
                            mOfficeId = officeId;
                            mAddressId = addressId;
                            mStrackTypeId = strackTypeId;
                            mStatus = status;
                            mHappenStartDate = startDate;
                            mHappenEndDate = endDate;
                            mSeverity = severity;
                            mFilterPage = 1;
                            // Reset leaves filter mode, re-enables both pull directions and hands
                            // the reload to the layout's autoRefresh. The values stored above
                            // still feed downloadFile.
                            if (isReset) {
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            } else {
                                // A new filter always starts from page 1. Because
                                // mIsFIlterLoadMore is false here, the success path clears mDatas
                                // before adding the results.
                                mIsFilter = true;
                                showLoadingView();
                                checkSpecialManagerList(mFilterPage, mCode, mName, mOfficeId,
                                        mAddressId, mStrackTypeId, mStatus, mHappenStartDate, mHappenEndDate, mSeverity);
                            }
                        }
                    });
                }
                mSpecialConditionDialog.show();
                break;
            case R.id.check_graph_statistics_tv:
                startActivity(SpecialChartStatisticsActivity.class);
                break;
            case R.id.check_export_excel_tv:
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();
                // A null id selects no single record, while the current filter fields are still
                // sent with the request.
                downloadFile(null, "excel", ".xlsx");
                break;
            case R.id.check_export_word_tv:
                // The adapter is only created after the first successful response, so a null
                // adapter means nothing is listed to choose from.
                if (mSpecialManagerAdapter == null) {
                    ToastUtil.showToast("请选择一条数据");
                    return;
                }
                LogUtil.e("size:" + mSpecialManagerAdapter.mIdList.size());
                // The Word export needs exactly one selected id. Zero ids and more than one id
                // each end in a toast without downloading.
                if (mSpecialManagerAdapter.mIdList.size() > 1) {
                    ToastUtil.showToast("只能操作单条数据");
                } else {
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    if (mSpecialManagerAdapter.mIdList.size() == 1) {
                        mDownloadDialog.show();
                        downloadFile(mSpecialManagerAdapter.mIdList.get(0), "word", ".docx");
                    } else {
                        ToastUtil.showToast("请选择一条数据");
                    }
                }
                break;
        }
    }

    private void checkSpecialManagerList(final int page, String searchCode, String searchName, String searchOffice, String searchDate,
                                         String searchAttribute, int searchLevel, String searchStartTime,
                                         String searchEndTime, String seachSeverity) {
        // The page size of 10 must match the data.size() < 10 test in the callback that decides
        // whether another page may exist.
        mSpecialManagerModel.checkSpecialManagerList(page, 10, searchCode, searchName, searchOffice, searchDate, searchAttribute, searchLevel,
                searchStartTime, searchEndTime, seachSeverity, new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        SpecialManagerListBean bean = (SpecialManagerListBean) obj;
                        if (bean != null) {
                            List<SpecialManagerInfoBean> data = bean.list;
                            // The empty view is shown only for a first page with no rows. Later
                            // empty pages keep the rows already listed.
                            if (page == 1 && (data == null || data.size() < 1)) {
                                showEmptyView();
                            } else {
                                showDataView();
                            }
                            // On a refresh the old rows are dropped before the new page is
                            // appended below.
                            if (mIsRefresh) {
                                // 刷新
                                mIsRefresh = false;
                                mRefreshLayout.notData = false;
                                mDatas.clear();
                                mRefresh.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                            if (data != null) {
                                // A short page means the server has no more rows. For example, 7
                                // rows disable pull-up, while exactly 10 rows keep it enabled for
                                // a further request.
                                if (data.size() < 10) {
                                    // 没有更多数据了,禁用上啦
                                    mRecycleView.setCanPullUp(false);
                                } else {
                                    // 开启上啦加载
                                    mRecycleView.setCanPullUp(true);
                                }
                                // The load-more flag is checked before the filter flag. An
                                // unfiltered pull-up therefore just finishes the gesture and
                                // appends.
                                if (mIsLoadMore) {
                                    // 加载更多
                                    mIsLoadMore = false;
                                    mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                } else if (mIsFilter) {
                                    // 过滤
                                    mRecycleView.setCanPullDown(false);
                                    // While filtering, a pull-up appends the new page and a first
                                    // filtered page replaces the list. Pull-down stays disabled
                                    // until onRefresh, a reset or a retry turns filter mode off.
                                    if (mIsFIlterLoadMore) {
                                        // 过滤加载
                                        mIsFIlterLoadMore = false;
                                        mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    } else {
                                        mDatas.clear();
                                    }
                                }
                                // This runs after any clearing above, so mDatas holds either the
                                // accumulated pages or just this page.
                                mDatas.addAll(data);
                                // The first successful response creates the adapter over mDatas
                                // and sets up the divider, layout manager and adapter once. Later
                                // responses only notify it.
                                if (mSpecialManagerAdapter == null) {
                                    mSpecialManagerAdapter = new CheckSpecialManagerAdapter(mActivity, mDatas, R.layout.item_check_special_manager);
                                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                                    mRecycleView.setAdapter(mSpecialManagerAdapter);
                                } else {
                                    mSpecialManagerAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // 禁用上啦加载
                                mRecycleView.setCanPullUp(false);
                                // A null list during load-more sets notData on the layout and
                                // finishes the gesture, leaving the existing rows as they are.
                                if (mIsLoadMore) {
                                    mIsLoadMore = false;
                                    mRefreshLayout.notData = true;
                                    mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    mRecycleView.setCanPullUp(false);
                                } else if (mIsFilter) {
                                    if (mIsFIlterLoadMore) {
                                        // 过滤加载
                                        mIsFIlterLoadMore = false;
                                        mRefreshLayout.notData = true;
                                        mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                        mRecycleView.setCanPullUp(false);
                                    } else {
                                        // 禁用上啦加载下啦刷新
                                        mRecycleView.setCanPullDown(false);
                                        // The list is emptied only when an adapter already shows
                                        // rows, so a stale result does not stay visible under the
                                        // new criteria.
                                        if (mSpecialManagerAdapter != null) {
                                            // 存在有数据的情况,清空数据
                                            mDatas.clear();
                                            mSpecialManagerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    if (mSpecialManagerAdapter != null) {
                                        // 存在有数据的情况,清空数据
                                        mDatas.clear();
                                        mSpecialManagerAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // With no bean at all, only a first page changes the view to empty.
                            // Later pages leave the screen unchanged.
                            if (page == 1) {
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // Each failure ends the gesture that started the request and rolls back
                        // the counter it advanced. For example, if loading page 3 fails, mCurrPage
                        // returns to 2 and the next pull-up asks for page 3 again.
                        if (mIsRefresh) {
                            // 下啦刷新
                            mRefreshLayout
                                    .refreshFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsRefresh = false;
                        } else if (mIsLoadMore) {
                            mCurrPage--;
                            mRefreshLayout
                                    .loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsLoadMore = false;
                        } else if (mIsFIlterLoadMore) {
                            mFilterPage--;
                            mRefreshLayout
                                    .loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsFIlterLoadMore = false;
                        } else {
                            // Failures outside a gesture (first load, retry or a new filter) pick
                            // the no-network view only when errorMsg exactly matches that message
                            // text, and the general error view otherwise.
                            if (errorMsg.equals("请检查您的网络设置")) {
                                // 监听网络请求失败
                                showNoNetworkView();
                            } else {
                                showErrorView();
                            }
                        }
                    }
                });
    }

    /**
     * The export uses whatever filter criteria are stored in the fields, so it follows the last
     * filter received from the dialog even after a reset.
     */
    public void downloadFile(String id, String type, String suffix) {
        mSpecialManagerModel.downloadFile(id, type, mCode, mName, mOfficeId, mAddressId, mStrackTypeId,
                mHappenStartDate, mStatus, mHappenEndDate, mSeverity, new ResponseResult() {
                    // A field of this callback instance holds the running byte count. Each
                    // downloadFile call creates a new callback, so the count starts at zero for
                    // each export.
                    int sum = 0;

                    @Override
                    public void resSuccess(Object obj) {
                        InputStream inStream = null;
                        FileOutputStream fos = null;
                        BufferedOutputStream bos = null;
                        try {
                            DownloadInfoBean infoBean = (DownloadInfoBean) obj;
                            String fileByte = infoBean.fileByte;
                            BASE64Decoder decoder = new BASE64Decoder();
                            // The whole file arrives as one Base64 string in fileByte and is
                            // decoded in memory before anything is written.
                            byte[] bt = decoder.decodeBuffer(fileByte);
                            int size = bt.length;
                            inStream = new ByteArrayInputStream(bt);
                            byte[] buf = new byte[2048];
                            int len = 0;
                            // A time prefix keeps repeated exports apart. For example, a fileName
                            // of "dir/report" with suffix ".xlsx" becomes "<millis>&report.xlsx"
                            // in the download directory.
                            mFileName = System.currentTimeMillis() + "&" + baseName(infoBean.fileName) + suffix;
                            File file = new File(FileUtil.getDownloadDir(), mFileName);
                            fos = new FileOutputStream(file);
                            bos = new BufferedOutputStream(fos);
                            while ((len = inStream.read(buf)) != -1){
                                bos.write(buf, 0, len);
                                sum += len;
                                // Progress is a percentage of the decoded length. For a 5000-byte
                                // file, the first 2048-byte chunk gives 2048/5000*100 = 40.96,
                                // which is truncated to 40.
                                int progress = (int) ((sum * 1.0 / size) * 100 * 1.0);
                                sendMsg(0, progress);
                            }
                            // Message 1 is sent after every chunk has been written, and the
                            // handler then sets the dialog to 100.
                            sendMsg(1, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendMsg(2, 0);
                        } finally {
                            // The buffered stream is closed before the file stream so its
                            // remaining bytes are flushed into the file first.
                            if (bos != null) {
                                try {
                                    bos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        sendMsg(2, 0);
                    }
                });
    }

    /**
     * Keeps only the last path component, so "a/b/report" becomes "report". A null name returns
     * null, which the concatenation in resSuccess turns into the text null.
     */
    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * The progress value is boxed into message.obj, and handleMessage casts it back to int for
     * case 0.
     */
    private void sendMsg(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity,
     * so the dialog updates run on that thread whichever thread the download callback uses.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Case 0 carries the percentage computed in resSuccess.
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心", Toast.LENGTH_SHORT, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // Rebuilds the saved file's location from the mFileName stored by the
                            // latest successful export.
                            String url = FileUtil.getDownloadDir() + mFileName;
                            Intent in = new Intent(mContext, LocalFileBrowseActivity.class);
                            in.putExtra("url", url);
                            startActivity(in);
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", Toast.LENGTH_LONG, 0);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Written by resSuccess and read later by the dialog's open action, so it always refers to the
     * most recent export.
     */
    private String mFileName;

    @Override
    public void onRefresh(PullToRefreshLayoutTwo layout) {
        // The layout is saved so the success path can call refreshFinish on it.
        this.mRefresh = layout;
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        // A refresh always returns to unfiltered page 1 and also resets the filter counter,
        // although the stored criteria stay in their fields.
        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        checkSpecialManagerList(mCurrPage, null, null, null, null,
                null, 0, null, null, null);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo layout) {
        // The counter for the current mode is advanced before the request. The failure branch
        // undoes that step, so retries repeat the same page.
        this.mLoadMore = layout;
        if (mIsFilter) {
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkSpecialManagerList(mFilterPage, mCode, mName, mOfficeId,
                    mAddressId, mStrackTypeId, mStatus, mHappenStartDate, mHappenEndDate, mSeverity);
        } else {
            mIsLoadMore = true;
            mCurrPage++;
            checkSpecialManagerList(mCurrPage, null, null, null, null,
                    null, 0, null, null, null);
        }
    }

    @Override
    public void errorRetryRefreshListener() {
        // A retry always reloads unfiltered page 1. If a filter was active, its fields and the
        // dialog's inputs are cleared first, and pull-down is re-enabled because filtering had
        // disabled it.
        if (mIsFilter) {
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            mSpecialConditionDialog.reset();
            mCode = null;
            mName = null;
            mOfficeId = null;
            mAddressId = null;
            mStrackTypeId = null;
            mStatus = 0;
            mHappenStartDate = null;
            mHappenEndDate = null;
            mSeverity = null;
            mRecycleView.setCanPullDown(true);
        }

        if (mDatas.size() > 0) {
            mDatas.clear();
        }
        mCurrPage = 1;
        // Both gesture flags are cleared so the retried response neither finishes a gesture nor
        // appends to stale rows.
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkSpecialManagerList(mCurrPage, null, null, null, null,
                null, 0, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSpecialManagerModel != null) {
            // Pending requests are cancelled when the screen is destroyed, so their callbacks do
            // not touch the views afterwards.
            mSpecialManagerModel.cancelRequests();
        }
    }
}
