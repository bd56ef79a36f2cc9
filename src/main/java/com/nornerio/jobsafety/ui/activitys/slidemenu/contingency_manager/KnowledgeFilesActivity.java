/*
 * Shows a searchable list of emergency-knowledge files and lets permitted users download one and
 * open it. init wires the search box, button and list, then sends the first query; later queries
 * reuse the same model call with the typed keyword. Every query result refills one shared list
 * that the adapter reads. A download reports progress, success or failure through sendMsg into
 * mHandler, which drives the download dialog and, on success, opens the saved file as an image or
 * in a local file browser. mIsFirst splits the first load (full-page views) from later searches
 * (progress dialog only), and onDestroy stops queued messages and pending requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.FileAdapter;
import com.nornerio.jobsafety.bean.CommonListBean;
import com.nornerio.jobsafety.bean.FileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.ContingencyManagerModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.PullableMenuRecycleView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.KeyboardUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应急知识文件列表
 */
public class KnowledgeFilesActivity extends RHBaseActivity implements PullToRefreshLayoutTwo.OnRefreshListener, View.OnClickListener, OnSwipeMenuItemClickListener {
    //搜索栏
    private EditText mSearchEt;
    private TextView mSearchTv;
    
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableMenuRecycleView mRecycleView;
    private TextView mEmptyTv;
    
    /**
     * The adapter holds this same list, so each query clears and refills it in place rather than
     * assigning a new list.
     */
    private List<FileInfoBean> mFileList = new ArrayList<>();
    private FileAdapter mAdapter;
    
    private String mSearchContent;  //搜索关键字
    private String mFileId;   //应急知识id
    
    private ContingencyManagerModel mContingencyManagerModel;
    private DownloadDialog mDownloadDialog;
    private OkHttpDownloadUtil mDownloadUtil;
    private String mFileName;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Stays true until the first successful response, so a failed first load followed by a retry
     * is still handled as a first load.
     */
    private boolean mIsFirst =true;
    /**
     * Set in onDestroy and checked in handleMessage, so a download that finishes after the screen
     * is gone does not touch the dialog.
     */
    private boolean mDestroyed;

    @Override
    protected void init() {
        // initListener must run before initData, because it creates mAdapter, which the first
        // query's success callback notifies.
        initListener();
        initData();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_pull_menu_recyclerview;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("应急知识")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mEmptyTv = findViewById(R.id.tv_empty);
        mSearchTv = findViewById(R.id.tv_search);
        mSearchEt = findViewById(R.id.et_search);
        
        mRecycleView = view.findViewById(R.id.pull_rcv);
        mRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mSearchTv.setOnClickListener(this);
        // Triggers a search from the keyboard. Either the send action or an Enter key event is
        // consumed with true, but the search runs only when there is no event or on key-up.
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 隐藏软键盘
                if(actionId == EditorInfo.IME_ACTION_SEND
                        || (null != event && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    // 软键盘动作没有按键事件，按键时只在抬起时搜索
                    if(event == null || event.getAction() == KeyEvent.ACTION_UP){
                        // A hardware Enter delivers ACTION_DOWN and then ACTION_UP, so only the
                        // second one sends a request and one press gives one query.
                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mSearchContent = mSearchEt.getText().toString();
                        // Created on first use and reused for every later search, so a later
                        // success or failure can dismiss it.
                        if(mLoadingProgressDialog == null){
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        mLoadingProgressDialog.show();
                        checkContingencyKnowledgeFilesList(mSearchContent);
                    }
                    return true;
                }
                return false;
            }
        });    
        
        //列表数据初始化
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext,DividerItemDecoration.VERTICAL));
        mAdapter = new FileAdapter(mActivity, mFileList, R.layout.item_commom_file_view);
        mRecycleView.setAdapter(mAdapter);
        //用户类型为4、5时不提供下载菜单
        String userType = SharedPreferencesUtil.getString(mContext, "user_type");
        // Only users whose stored type is neither 4 nor 5 get a right swipe menu with a single
        // download item and the click listener. Other users see rows with no menu.
        if (!userType.equals("4") && !userType.equals("5")){
            mRecycleView.setSwipeMenuCreator((swipeLeftMenu, swipeRightMenu, viewType) -> {
                // Each menu item is dp_60 wide and fills the row's height.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                SwipeMenuItem hideItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("下载")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                swipeRightMenu.addMenuItem(hideItem);
            });
            mRecycleView.setSwipeMenuItemClickListener(this);
        }
    }

    private void initData() {
        // Pull-down and pull-up are both disabled, which is why onRefresh and onLoadMore do
        // nothing.
        mRecycleView.setCanPullDown(false);
        mRecycleView.setCanPullUp(false);
        // This id is sent with every query, including searches and retries.
        mFileId = getIntent().getStringExtra("file_id");

        mContingencyManagerModel = new ContingencyManagerModel(mActivity);
        //请求列表数据
        showLoadingView();
        // The first request goes out with mSearchContent still null, so no keyword filter is
        // applied.
        checkContingencyKnowledgeFilesList(mSearchContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.tv_search: //搜索
                // Same path as the keyboard search: read the keyword, show the progress dialog and
                // query again.
                mSearchContent = mSearchEt.getText().toString();
                if(mLoadingProgressDialog == null){
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                checkContingencyKnowledgeFilesList(mSearchContent);
                break;
        }
    }

    /**
     * 查询应急知识文件列表
     */
    private void checkContingencyKnowledgeFilesList(String mSearchContent) {
        // Results arrive through this callback. Success replaces the list and failure picks a page
        // or closes the dialog depending on mIsFirst.
        mContingencyManagerModel.checkContingencyKnowledgeFilesList( mFileId,mSearchContent, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                //初始化完毕，显示列表页面
                if (mIsFirst){
                    // On the first success the loading page gives way to the list. On later ones
                    // only the progress dialog opened by a search is closed.
                    showDataView();
                    mIsFirst = false;
                }else {
                    mLoadingProgressDialog.dismiss();
                }

                // Old rows are cleared before the empty check, so an empty result does not leave
                // earlier rows in the backing list.
                if (mFileList.size()>0) mFileList.clear();
                CommonListBean mListBean = (CommonListBean) data;
                List<FileInfoBean> files = mListBean.list;
                if (files == null || files.size() <= 0) {
                    // The empty text and the list swap visibility only when the state actually
                    // changes, in both directions.
                    if(mEmptyTv.getVisibility()==View.GONE) {
                        mEmptyTv.setVisibility(View.VISIBLE);
                        mRefreshLayout.setVisibility(View.GONE);
                    }
                } else {
                    if(mEmptyTv.getVisibility()==View.VISIBLE) {
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Rows are appended to the cleared list and the adapter is refreshed. For
                    // example, 3 old rows and 5 new ones leave exactly 5.
                    mFileList.addAll(files);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String message) {
                //首次加载失败时显示错误页面
                if(mIsFirst) {
                    //如果没有网络，显示无网络页面
                    if ("请检查您的网络设置".equals(message)) {
                        // The message text is compared exactly, and only this text selects the
                        // no-network page. Any other first-load failure shows the generic error
                        // page.
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                }else {
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo refreshLayout) {
        //此处未使用上下拉刷新
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo refreshLayout) {

    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int position, int direction) {
        // The menu closes before the download starts so the row slides back.
        closeable.smoothCloseRightMenu();
        switch (position) {
            case 0:    //下载
                // adapterPosition indexes mFileList, while position is the menu item index, where
                // 0 is the only item.
                final FileInfoBean checkBean = mFileList.get(adapterPosition);
                // The URL is the file's base URL joined directly to its stored name, with no
                // separator added.
                String downLoadUrl = checkBean.fileUrl + checkBean.realName;
                if(mDownloadDialog == null){
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();
                mDownloadDialog.setProgressPromot("下载中...");
                //开始下载
                if(mDownloadUtil == null){
                    // Built once and reused for later downloads. Its listener only forwards codes
                    // 0 for progress, 1 for success and 2 for failure through sendMsg.
                    mDownloadUtil = new OkHttpDownloadUtil();
                    mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            sendMsg(1,0);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            sendMsg(0,progress);
                        }

                        @Override
                        public void onFailure() {
                            sendMsg(2,0);
                        }
                    });
                }
                //文件命名为：时间戳&文件名称
                mFileName = System.currentTimeMillis()+"&"+checkBean.fileName;
                // Each saved name starts with the current millisecond count and an ampersand, for
                // example "123&manual.pdf", so repeated downloads of one file get separate names.
                mDownloadUtil.downLoadFile(downLoadUrl, mFileName );
                break;
        }
    }
    
    /**
     * Wraps a result code and a boxed progress value in a Message for mHandler, which casts obj
     * back to Integer for code 0.
     */
    private void sendMsg(int what,int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }
    
    /**
     * Created while the activity is being constructed, so it handles messages on that thread's
     * looper. The dialog is therefore updated there whatever thread the download listener calls
     * from.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after onDestroy are dropped here.
            if (mDestroyed) return;
            switch (msg.what){
                case 0://更新进度条
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:   //下载完成
                    ToastUtil.showToast("下载成功,已保存至下载中心",Toast.LENGTH_SHORT,0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // The open action reads mFileName when the user taps it, so it opens the most
                    // recently started download.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The suffix is whatever follows the last dot. "123&photo.JPG" gives
                            // "JPG", which lowercases to "jpg" and opens in the image dialog. A
                            // name with no dot yields the whole name and goes to the file browser.
                            String suffix = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            // The full path is the download directory joined with the saved name
                            // passed to downLoadFile.
                            String filePath = FileUtil.getDownloadDir() + mFileName ;
                            if ("jpg".equals(suffix.toLowerCase()) || "png".equals(suffix.toLowerCase()) || "jpeg".equals(suffix.toLowerCase())) {
                                //打开图片
                                CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mContext, "file://" + filePath);
                                checkBigImageDialog.show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", filePath);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:   //下载失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败",Toast.LENGTH_LONG,0);
                    break;
                case 3:
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Called from the error page: it shows the data view again and repeats the query with the
     * current keyword, while mIsFirst is still true.
     */
    @Override
    public void errorRetryRefreshListener() {
        showDataView();
        checkContingencyKnowledgeFilesList(mSearchContent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Pending progress or result messages are removed so none are handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (null != mDownloadDialog) {
            mDownloadDialog.dismiss();
        }
        if (null != mContingencyManagerModel) {
            // Outstanding list queries are cancelled so their callbacks do not run against a
            // destroyed screen.
            mContingencyManagerModel.cancelRequests();
        }
    }
}
