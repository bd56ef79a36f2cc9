/*
 * Shows a paged, searchable list of maintenance plans loaded through RepairIntegrityModel, with
 * pull-to-refresh, load-more, select-all and batch delete. Every load goes through
 * checkMaintenancePlanList. The flags mIsRefresh, mIsLoadMore, mIsSearch and mIsFirst record which
 * action started a request, so its callback knows whether to clear mDatas, which finish animation
 * to end and which page view to show. mDatas is shared with the adapter, which is created on the
 * first successful response and afterwards only notified. A "refresh_list" broadcast, registered
 * in initData and unregistered in onDestroy, starts a refresh, and deletion sends the selected ids
 * joined in mId before removing those beans locally.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.repair_integrity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.MaintenancePlanAdapter;
import com.nornerio.jobsafety.bean.RepairIntegrityInfoBean;
import com.nornerio.jobsafety.bean.RepairIntegrityListBean;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.KeyboardUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 维保计划
 *
 */

public class MaintenancePlanActivity extends RHBaseActivity implements View.OnClickListener
    , PullToRefreshLayoutTwo.OnRefreshListener{

    private TextView mEmptyTv;
    private TextView mSearchTv;
    private EditText mSearchEt;
    /**
     * Page last loaded successfully, starting at 1. It is updated only in the success callback, so
     * a failed load-more asks for the same next page again.
     */
    private int mCurrPage = 1;
    /**
     * Current search keyword. It is null before any search, emptied by pull-to-refresh, and reused
     * by load-more and retry so paging stays within the same search.
     */
    private String mCode;
    /**
     * Each of these flags is set just before a request and cleared in its callback. The failure
     * callback checks them in a fixed order: first load, then refresh, then load-more, then
     * search.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private boolean mIsSearch;
    /**
     * True until the first page succeeds. While it is set, success switches to the data view and
     * failure picks the no-network or error page.
     */
    private boolean mIsFirst = true;
    private LoadingProgressDialog mLoadingProgressDialog;
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * Mirrors the select-all icon and is toggled on each tap of that icon.
     */
    private boolean mIsAllSelect;
    /**
     * Comma-joined ids sent with the delete request, for example beans with ids 3, 8 and 12 give
     * "3,8,12".
     */
    private String mId;
    /**
     * Handed to the adapter as its list, so changes made here appear after notifyDataSetChanged.
     */
    private List<RepairIntegrityInfoBean> mDatas = new ArrayList<>();
    /**
     * Beans chosen for the pending delete, kept so the success callback removes exactly those from
     * mDatas.
     */
    private List<RepairIntegrityInfoBean> mDeleteDatas = new ArrayList<>();
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private MaintenancePlanReceiver mReceiver;

    private ImageView mAllSelectIv;
    private TextView mDeleteTv;

    @Override
    protected int setContentLayout() {//设置layout布局
        return R.layout.activity_work_order_manager;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("维保计划")
                .setLeftImageRes(R.mipmap.back)
                .setRightText("新增")
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mEmptyTv = (TextView)findViewById(R.id.tv_empty);
        mSearchTv = (TextView)findViewById(R.id.tv_search);
        mSearchEt = (EditText)findViewById(R.id.et_search);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo)view.findViewById(R.id.pull_refresh_layout);
        mAllSelectIv = (ImageView) view.findViewById(R.id.iv_all_select);
        mDeleteTv = (TextView) view.findViewById(R.id.tv_delete);
    }

    private void initData(){
        mRefreshLayout.setOnRefreshListener(this);
        // Shows a search action on the keyboard, which the editor listener set in initListener
        // handles.
        mSearchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEt.setInputType(InputType.TYPE_CLASS_TEXT);
        mRepairIntegrityModel = new RepairIntegrityModel(mActivity);

        //请求网络
        showLoadingView();
        // The first load uses the null keyword and page 1.
        checkMaintenancePlanList(mCode, mCurrPage);

        // Registered here and unregistered in onDestroy, so each activity instance holds one
        // receiver.
        registerReceiver();
    }

    private void registerReceiver(){
        mReceiver = new MaintenancePlanReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_list");
        registerReceiver(mReceiver,filter);
    }


    private void initListener(){
        mAllSelectIv.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
        mSearchTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard search action or to a hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    //先隐藏键盘
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {

                        KeyboardUtil.hideSoftKeyboard(mSearchEt);
                        mCode = mSearchEt.getText().toString(); //获取查询关键字

                        // The dialog is created lazily and shared by search and delete.
                        if (mLoadingProgressDialog == null){
                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                        }
                        mLoadingProgressDialog.show();
                        mIsSearch = true;
                        // A search always starts from page 1. mDatas is cleared only when the
                        // response succeeds, so a failed search keeps the old list on screen.
                        checkMaintenancePlanList(mCode, 1);//查询
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl://新增
                startActivity(AddMaintenancePlanActivity.class);
                break;
            case R.id.iv_all_select:
                // Toggles the icon and the flag together, then applies the new state to every row.
                if (!mIsAllSelect){
                    mAllSelectIv.setImageResource(R.mipmap.icon_check_on);
                    mIsAllSelect = true;
                }else{
                    mAllSelectIv.setImageResource(R.mipmap.icon_check);
                    mIsAllSelect = false;
                }

                setIsAllSelect(mIsAllSelect);//全选或全不选
                break;
            case R.id.tv_delete:

                // Clears the previous round's selection before collecting the current one.
                if (mDeleteDatas.size()>0){
                    mDeleteDatas.clear();
                }

                if (mDatas.size()>0){
                    //获取要删除的数据
                    for (RepairIntegrityInfoBean bean:mDatas){
                        if (bean.isSelect){
                            mDeleteDatas.add(bean);
                        }
                    }

                    //获取所有选中数据的ID
                    if (mDeleteDatas.size()>0){
                        // Builds mId from scratch: the first id starts the string and each later
                        // id is appended after a comma.
                        for (int i=0;i<mDeleteDatas.size();i++){
                            RepairIntegrityInfoBean bean = mDeleteDatas.get(i);
                            if (i==0){
                                mId = bean.id;
                            }else{
                                mId = mId+","+bean.id;
                            }
                        }
                        LogUtil.e("ids:"+mId);
                        if (!StringUtil.isEmpty(mId)){
                            deleteMaintenancePlan();
                        }
                    }else {
                        ToastUtil.showToast("请选择要删除的数据");
                    }

                }

                break;
            case R.id.tv_search:
                mCode = mSearchEt.getText().toString(); //获取查询关键字
                if (mLoadingProgressDialog == null){
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mIsSearch = true;
                checkMaintenancePlanList(mCode, 1);//查询
                break;
        }
    }

    /**
     * Sets or clears isSelect on every bean in mDatas and rebuilds mId to match, for example
     * selecting all of ids 5 and 9 gives "5,9", while clearing sets mId empty. The adapter is
     * notified only if it exists, because it is created after the first successful load.
     */
    private void setIsAllSelect(boolean isSelect){
        if (isSelect){

            for (int i=0;i<mDatas.size();i++){
                RepairIntegrityInfoBean bean = mDatas.get(i);
                if (!bean.isSelect){
                    bean.isSelect = true;
                }

                if (i==0){
                    mId = bean.id;
                }else{
                    mId = mId+","+bean.id;
                }
            }

        }else{
            for (RepairIntegrityInfoBean bean:mDatas){
                if (bean.isSelect){
                    bean.isSelect = false;
                }
            }
            mId = "";
        }
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Resets the keyword and the search box so the list returns to the unfiltered first page.
        // Pull-up is re-enabled in case an earlier short page had turned it off.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mCode = ""; //下拉刷新初始化关键字
        mSearchEt.setText("");
        checkMaintenancePlanList(mCode, 1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Asks for the page after the last successful one, with the current keyword.
        mIsLoadMore = true;
        checkMaintenancePlanList(mCode, mCurrPage+1);
    }

    /**
     * Requests one page of ten plans for the keyword. The callback reads the flags to decide how
     * to merge the result into mDatas.
     */
    public void checkMaintenancePlanList(String code, final int pageNo){
        mRepairIntegrityModel.checkMaintenancePlanList(code, pageNo, 10, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {

                // Recorded only on success, so mCurrPage+1 in onLoadMore points at the right page
                // even after a failure.
                mCurrPage = pageNo;//当前页数
                /*记录首页加载成功*/
                if (mIsFirst){
                    showDataView();
                    mIsFirst = false;
                }

                // Refresh and search replace the list, so mDatas is emptied before the new page is
                // added, while load-more keeps it and appends.
                if (mIsRefresh){
                    mIsRefresh = false;
                    if (mDatas.size()>0){
                        mDatas.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                if (mIsSearch){
                    mLoadingProgressDialog.dismiss();
                    mIsSearch = false;
                    if (mDatas.size()>0){
                        mDatas.clear();
                    }
                }

                // A null list takes the no-data branch. An empty non-null list takes the data
                // branch, adds nothing and turns off pull-up because its size is below ten.
                List<RepairIntegrityInfoBean> list = ((RepairIntegrityListBean) response).list;
                if (list != null){//有数据
                    if (mEmptyTv.getVisibility() == View.VISIBLE){
                        mEmptyTv.setVisibility(View.GONE);
                        mRefreshLayout.setVisibility(View.VISIBLE);
                    }

                    mDatas.addAll(list);
                    // A page shorter than ten means no further pages: 7 items on page 2 turn off
                    // pull-up. Exactly 10 items leave it on, and the next load-more may then
                    // return null.
                    if (list.size() < 10){
                        mRecycleView.setCanPullUp(false);
                    }else{
                        mRecycleView.setCanPullUp(true);
                    }
                    //结束加载更多
                    if (mIsLoadMore){
                        mIsLoadMore = false;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }

                }else{//没有数据

                    // A null page during load-more marks the layout as having no more data.
                    // Otherwise the list itself is empty, so the empty text replaces the list.
                    if (mIsLoadMore){
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true ;//代表没有数据加载
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        mRecycleView.setCanPullUp(false);
                    }else{
                        //空数据页面
                        if (mEmptyTv.getVisibility() == View.GONE){
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                        if (mAdapter!= null){
                            mDatas.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
                //刷新生成列表
                if (mAdapter == null){
                    mAdapter = new MaintenancePlanAdapter(mActivity, mDatas, R.layout.item_maintenance_plan);
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                    mRecycleView.setAdapter(mAdapter);
                }else {
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void resFailure(String content) {
                //首页加载失败
                if (mIsFirst){
                    // On a first-load failure, the message text chooses the no-network page when
                    // it equals the network-settings message; any other message shows the generic
                    // error page.
                    if ("请检查您的网络设置".equals(content)){
                        showNoNetworkView();
                    }else{
                        showErrorView();
                    }
                }
                //刷新失败
                else if (mIsRefresh){
                    mIsRefresh = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                }
                //加载失败
                else if (mIsLoadMore){
                    mIsLoadMore = false;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                }
                //搜索失败
                else if (mIsSearch){
                    mIsSearch = false;
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

    //无网络页面：重试加载或刷新数据
    @Override
    public void errorRetryRefreshListener() {
        // Setting mIsFirst again makes the next result update the whole-page view, through
        // showDataView or one of the error views.
        mIsFirst = true;
        checkMaintenancePlanList(mCode, mCurrPage);
    }

    private MaintenancePlanAdapter mAdapter;
    /**
     * Sends mId to the server. On success it clears mId, removes the collected beans from mDatas
     * and notifies the adapter. The adapter exists here because delete only runs when mDatas is
     * non-empty, which needs a successful load. On failure the list and the selection stay as they
     * were.
     */
    public void deleteMaintenancePlan(){
        if (mLoadingProgressDialog == null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mRepairIntegrityModel.deleteMaintenancePlan(mId, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                mId = "";
                mLoadingProgressDialog.dismiss();
                mDatas.removeAll(mDeleteDatas);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void resFailure(String content) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    private class MaintenancePlanReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the action it was registered for, and starts a refresh through the
            // pull layout.
            if (intent.getAction().equals("refresh_list")){
                mRefreshLayout.autoRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerReceiver and cancels the model's outstanding
        // requests.
        unregisterReceiver(mReceiver);
        if (mRepairIntegrityModel != null){
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
