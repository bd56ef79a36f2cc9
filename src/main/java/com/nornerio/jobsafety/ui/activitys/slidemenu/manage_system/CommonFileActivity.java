/*
 * A screen that shows a fixed list of file entries and switches to a search mode with a separate
 * result list. Tapping the search box enters search mode: the title bar hides and a back icon
 * appears. Each text change rebuilds the result list through searchFile. The back icon, or the
 * back callback from BackEditText, restores the normal list. The cursor visibility of the search
 * box and mIsClose together record whether search mode is active, and each transition updates
 * both.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.FileAdapter;
import com.nornerio.jobsafety.bean.FileInfoBean;
import com.nornerio.jobsafety.view.BackEditText;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.KeyboardUtil;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The findView override assigns the view fields and must run before init, because initListener
 * dereferences them.
 */
public class CommonFileActivity extends RHBaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private BackEditText mSearchEt;
    private RecyclerView mFileListRcv;
    private RecyclerView mSearchResultRcv;
    private TitleBarHelper mTitleBarHelper;
    private List<FileInfoBean> mFileList;
    /**
     * True only while search mode is open; the BackEditText back callback acts only when it is
     * set.
     */
    private boolean mIsClose;
    /**
     * Backing list of mSearchAdapter, refilled in place so the adapter keeps the same list. It is
     * non-empty only after searchFile has created mSearchAdapter, so the clear-and-notify branches
     * elsewhere never see a null adapter.
     */
    private List<FileInfoBean> mSearchList = new ArrayList<>();
    private FileAdapter mSearchAdapter;
    private TextView mEmptyTv;
    private RelativeLayout mSearchRl;

    @Override
    protected void init() {
        // Listeners are attached before initData fills the list, but the first search can only run
        // after this list exists.
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mBackIv = (ImageView) view.findViewById(R.id.iv_back);
        mSearchEt = (BackEditText) view.findViewById(R.id.et_search);
        mFileListRcv = (RecyclerView) view.findViewById(R.id.rcv_file_list);
        mSearchResultRcv = (RecyclerView) view.findViewById(R.id.rcv_search_result);
        mEmptyTv = (TextView) view.findViewById(R.id.tv_empty);
        mSearchRl = (RelativeLayout) view.findViewById(R.id.rl_search);
    }

    private void initListener() {
        mBackIv.setOnClickListener(this);
        mSearchEt.setOnClickListener(this);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchWord = s.toString();
                // A non-empty word rebuilds results. Clearing the box hides the empty text, shows
                // the result list again and drops old results, so search mode starts blank.
                if (!StringUtil.isEmpty(searchWord)) {
                    searchFile(searchWord);
                } else {
                    if (mEmptyTv.getVisibility() == View.VISIBLE) {
                        mSearchResultRcv.setVisibility(View.VISIBLE);
                        mEmptyTv.setVisibility(View.GONE);
                    }
                    if (mSearchList.size() > 0) {
                        mSearchList.clear();
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mSearchEt.setBackListener(new BackEditText.BackListener() {

            @Override
            public void back(TextView v) {
                // Guarded by mIsClose so a back press outside search mode changes nothing here.
                // Setting the text to empty below also re-enters onTextChanged with an empty word.
                if (mIsClose) {
                    mIsClose = false;
                    mSearchEt.setCursorVisible(false);
                    mBackIv.setVisibility(View.GONE);
                    mTitleBarHelper.setShowTitleBar();
                    mSearchResultRcv.setVisibility(View.GONE);
                    mFileListRcv.setVisibility(View.VISIBLE);
                    mSearchEt.setText("");
                    if (mSearchList.size() > 0) {
                        mSearchList.clear();
                        mSearchAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initData() {
        mSearchEt.setCursorVisible(false);
        // The title comes from the "type" string in the "bundle" extra. Codes other than "1" to
        // "5" leave the middle title unset, as does a missing bundle.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            String type = bundle.getString("type");
            if (type.equals("1")) {
                mTitleBarHelper.setMiddleTitleText("管理要素");
            } else if (type.equals("2")) {
                mTitleBarHelper.setMiddleTitleText("公司管理制度与方法");
            } else if (type.equals("3")) {
                mTitleBarHelper.setMiddleTitleText("项目管理制度");
            } else if (type.equals("4")) {
                mTitleBarHelper.setMiddleTitleText("标准/工具/指南");
            } else if (type.equals("5")) {
                mTitleBarHelper.setMiddleTitleText("体系审核与改进");
            }
        }
        mFileListRcv.setLayoutManager(new LinearLayoutManager(mContext));
        mFileListRcv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mFileList = new ArrayList<>();
        // Fills the list with 500 default-constructed beans; searchFile selects from these same
        // objects.
        for (int i = 0; i < 500; i++) {
            FileInfoBean bean = new FileInfoBean();
            mFileList.add(bean);
        }
        FileAdapter adapter = new FileAdapter(mActivity, mFileList, R.layout.item_commom_file_view);
        mFileListRcv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaves search mode: it hides the cursor and keyboard, restores the title bar and
                // full list, and empties the search text and results.
                mSearchEt.setCursorVisible(false);
                KeyboardUtil.hideSoftKeyboard(mSearchEt);
                mBackIv.setVisibility(View.GONE);
                mTitleBarHelper.setShowTitleBar();
                mSearchResultRcv.setVisibility(View.GONE);
                mFileListRcv.setVisibility(View.VISIBLE);
                mSearchEt.setText("");
                if (mSearchList.size() > 0) {
                    mSearchList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.et_search:
                // The hidden cursor means search mode is closed, so repeated taps while searching
                // do nothing here.
                if (!mSearchEt.isCursorVisible()) {
                    mIsClose = true;
                    mSearchEt.setCursorVisible(true);
                    mBackIv.setVisibility(View.VISIBLE);
                    mTitleBarHelper.setHideTitleBar();
                    mSearchResultRcv.setVisibility(View.VISIBLE);
                    mFileListRcv.setVisibility(View.GONE);
                }
                break;
            // This id belongs to the left area of the title bar set up in initTitle.
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Selection depends only on position. Every entry at an even index is kept, so 500 entries
     * give 250 results (indices 0, 2, 4 … 498). The adapter and result RecyclerView are configured
     * lazily on the first call. Later calls only notify, so the divider decoration is added once.
     */
    public void searchFile(String searchWord) {
        if (mSearchList.size() > 0) {
            mSearchList.clear();
        }
        for (int i = 0; i < mFileList.size(); i++) {
            if (i % 2 == 0) {
                FileInfoBean bean = mFileList.get(i);
                mSearchList.add(bean);
            }
        }
        if (mSearchAdapter == null) {
            mSearchResultRcv.setLayoutManager(new LinearLayoutManager(mContext));
            mSearchResultRcv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            mSearchAdapter = new FileAdapter(mActivity, mSearchList, R.layout.item_commom_file_view);
            mSearchResultRcv.setAdapter(mSearchAdapter);
        } else {
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_common_file;
    }
}
