/*
 * A bottom-sheet dialog that lists people alphabetically, with letter header rows, a side bar that
 * jumps to a letter, and a name filter. initData writes a pinyin key into each person, inserts the
 * header rows into the same list, sorts it and binds it to the main RecyclerView. Typing a
 * non-empty name hides the main content and shows a second RecyclerView, which searchUser refills
 * with the people whose names contain the text. Clearing the text swaps the main content back.
 * Tapping a person row passes that bean to the ItemClickListener, and the dialog stays open.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ReportPersonInfoBean;
import com.nornerio.jobsafety.view.LetterComparator;
import com.nornerio.jobsafety.view.PinnedHeaderDecoration;
import com.nornerio.jobsafety.view.WaveSideBarView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchDialog extends Dialog {

    private RecyclerView mRecyclerView;
    /**
     * This is the caller's list, held by reference. initData changes it in place by setting pys,
     * inserting the header rows and sorting.
     */
    private List<ReportPersonInfoBean> mDatas;
    private DialogAdapter mAdapter;
    private WaveSideBarView mSideBarView;
    private ItemClickListener mListener;

    private RecyclerView mSearchRcv;
    private RelativeLayout mContentRl;
    private EditText mSearchUserNameEt;

    private DialogAdapter mSerachAdapter;
    /**
     * One list instance is kept for the whole dialog, and searchUser clears and refills it. The
     * search adapter holds this same instance, so it sees each new result.
     */
    private List<ReportPersonInfoBean> mSearchList = new ArrayList<>();
    private Context mContext;


    public void setOnItemClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(ReportPersonInfoBean infoBean);
    }

    public SearchDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SearchDialog(Context context, List<ReportPersonInfoBean> list) {
        // Uses BottomDialogStyle, then keeps the context for the layout managers and view holders,
        // and keeps the list.
        this(context, R.style.BottomDialogStyle);
        this.mContext = context;
        this.mDatas = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_layout);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Clearing the decor view padding lets the bottom sheet reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mSearchRcv = (RecyclerView) findViewById(R.id.search_rcv);
        mRecyclerView = (RecyclerView) findViewById(R.id.dialog_rcv);
        mSideBarView = (WaveSideBarView) findViewById(R.id.side_view);
        mSearchUserNameEt = (EditText) findViewById(R.id.search_username_et);
        mContentRl = (RelativeLayout) findViewById(R.id.content_rl);
        findViewById(R.id.customdialog_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initListener() {
        mSearchUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = s.toString();
                // The visibility checks swap the two panels only when the state changes, so typing
                // further letters just runs the search again.
                if (!StringUtil.isEmpty(input)) {
                    if (mSearchRcv.getVisibility() == View.GONE) {
                        mSearchRcv.setVisibility(View.VISIBLE);
                        mContentRl.setVisibility(View.GONE);
                    }
                    // 开始查询
                    searchUser(input);
                } else {
                    if (mContentRl.getVisibility() == View.GONE) {
                        mSearchRcv.setVisibility(View.GONE);
                        mContentRl.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds mSearchList from mDatas on each text change. It creates the search adapter on the
     * first call and afterwards only notifies it.
     */
    public void searchUser(String input) {
        if (mSearchList.size() > 0) {
            mSearchList.clear();
        }
        for (ReportPersonInfoBean infoBean : mDatas) {
            String name = infoBean.name;
            // The header rows inserted by initData carry no name, so this null check keeps them
            // out of the results.
            if (name != null) {
                // String.contains is a case-sensitive substring match. For example, the input "an"
                // matches any name that has that run of characters anywhere in it.
                if (name.contains(input)) {
                    mSearchList.add(infoBean);
                }
            }
        }
        if (mSerachAdapter == null) {
            mSearchRcv.setLayoutManager(new LinearLayoutManager(mContext));
            mSerachAdapter = new DialogAdapter(mSearchList);
            mSearchRcv.setAdapter(mSerachAdapter);
        } else {
            // notifyDataSetChanged is enough here, because the adapter already holds mSearchList,
            // which was just refilled.
            mSerachAdapter.notifyDataSetChanged();
        }

    }

    private void initData() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Registers the header layout as the pinned type. The creator returns true for every
        // position it is asked about.
        decoration.registerTypePinnedHeader(R.layout.item_pinned_header, new PinnedHeaderDecoration.PinnedHeaderCreator() {
            @Override
            public boolean create(RecyclerView parent, int adapterPosition) {
                return true;
            }
        });
        mRecyclerView.addItemDecoration(decoration);

        // 字母插入
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                ReportPersonInfoBean bean = mDatas.get(i);
                // Each person's pinyin key is stored in pys, the field that LetterComparator and
                // the side bar lookups use.
                String pinyin = StringUtil.getPinYin(bean.name);
                bean.pys = pinyin;
            }
            // Parses a fixed set of header rows. Each has type 1 and a single-letter pys, and they
            // are put at the front of mDatas before sorting.
            List<ReportPersonInfoBean> letters = JSON.parseObject("[{\"pys\":\"A\",\"type\":1},{\"pys\":\"B\",\"type\":1},{\"pys\":\"C\",\"type\":1},{\"pys\":\"D\",\"type\":1},{\"pys\":\"E\",\"type\":1},{\"pys\":\"F\",\"type\":1},{\"pys\":\"G\",\"type\":1},{\"pys\":\"H\",\"type\":1},{\"pys\":\"J\",\"type\":1},{\"pys\":\"K\",\"type\":1},{\"pys\":\"L\",\"type\":1},{\"pys\":\"M\",\"type\":1},{\"pys\":\"N\",\"type\":1},{\"pys\":\"P\",\"type\":1},{\"pys\":\"Q\",\"type\":1},{\"pys\":\"R\",\"type\":1},{\"pys\":\"S\",\"type\":1},{\"pys\":\"T\",\"type\":1},{\"pys\":\"W\",\"type\":1},{\"pys\":\"X\",\"type\":1},{\"pys\":\"Y\",\"type\":1},{\"pys\":\"Z\",\"type\":1}]",
                    new TypeReference<List<ReportPersonInfoBean>>(){}.getType());
            if (letters != null && letters.size() > 0) {
                mDatas.addAll(0, letters);
            }
        }
        // Header and person rows are sorted together, so each header's place among the people
        // comes only from LetterComparator.
        Collections.sort(mDatas, new LetterComparator());

        mAdapter = new DialogAdapter(mDatas);
        mRecyclerView.setAdapter(mAdapter);

        mSideBarView.setOnTouchLetterChangeListener(new WaveSideBarView.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The position is the first header row for the touched letter. When that letter
                // has no header row, -1 comes back and nothing scrolls.
                int position = mAdapter.getLetterPosition(letter);
                if (position != -1) {
                    mRecyclerView.scrollToPosition(position);
                    LinearLayoutManager mLayoutManager =
                            (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // An offset of 0 lines the header row up with the top of the list, which
                    // scrollToPosition alone does not promise.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }

            }
        });
    }


    /**
     * Used by both lists. It takes type 1 rows as headers and every other row as a person.
     */
    public class DialogAdapter extends RecyclerView.Adapter<RecycleCommonViewHolder> {

        private List<ReportPersonInfoBean> mDatas;

        public DialogAdapter(List<ReportPersonInfoBean> list) {
            this.mDatas = list;
        }

        @Override
        public int getItemViewType(int position) {
            ReportPersonInfoBean infoBean = mDatas.get(position);
            LogUtil.e("infoBean.type:" + infoBean.type);
            // The layout resource id is used as the view type, so onCreateViewHolder can pass the
            // type straight to the holder factory as the layout.
            if (infoBean.type == 1) {
                return R.layout.item_pinned_header;
            } else {
                return R.layout.item_user;
            }
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return RecycleCommonViewHolder.getViewHolder(mContext, parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
            final ReportPersonInfoBean infoBean = mDatas.get(position);

            if (getItemViewType(position) == R.layout.item_pinned_header) {
                // A header row shows only the first character of its pys.
                holder.setText(R.id.contact_tip, infoBean.pys.substring(0, 1));
            } else {
                holder.setText(R.id.item_user_tv, infoBean.name);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The click reports the bean bound at this position. Closing the dialog is
                        // left to the listener.
                        mListener.onItemClick(infoBean);
                    }
                });
            }
        }

        /**
         * A linear scan over header rows that returns the first exact match of pys against the
         * letter, or -1 when none matches.
         */
        public int getLetterPosition(String letter) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).type == 1) {
                    if (mDatas.get(i).pys.equals(letter)) {
                        return i;
                    }
                }
            }
            return -1;
        }

    }
}
