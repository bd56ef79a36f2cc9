/*
 * Shows a list of observation cards, each with its own inner list of child items, and keeps a
 * running record of which child ids are selected and whether each is marked safe or at risk.
 * Position 0 gets the first title layout and labels its first five children 人, 机, 料, 法, 环. Later
 * positions get the second title layout, a bracketed label and an "all safe" image. The first time
 * a card with children is bound, each child id is appended with type "0". After that, the child
 * adapter's add, remove and update callbacks edit the lists and counters and report the totals
 * through SelectListener.count.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChildDataInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataInfoBean;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WriteObservalCardAdapter extends BaseRecycleViewAdapter<ObservalCardDataInfoBean> {
    private List<ChildDataInfoBean> mChildDataInfoBeanList;
    private WriteObservalCardChildAdapter mAdapter;
    /**
     * Child ids, kept index-aligned with mTypeDatas so that the type at index i belongs to the id
     * at index i.
     */
    public List<String> mSelectDatas = new ArrayList<>();
    /**
     * Type code for each id at the same index: "0" for safe, "1" for risk.
     */
    public List<String> mTypeDatas = new ArrayList<>();
    private SelectListener mListener;
    private int mRiskNum;
    /**
     * Running totals passed to SelectListener.count; the safe total starts at 30, and each add,
     * remove or update callback moves a total by one.
     */
    private int mSafetyNum = 30;
    public List<EditText> mViews = new ArrayList<>();
    /**
     * Cards whose children have already been seeded into mSelectDatas, so rebinding the same card
     * does not append its ids a second time.
     */
    private List<ObservalCardDataInfoBean> mRecordedCards = new ArrayList<>();
    public WriteObservalCardAdapter(Activity activity, List<ObservalCardDataInfoBean> datas, int layoutResId) {
        super(activity,datas, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ObservalCardDataInfoBean observalCardDataInfoBean, int position) {
        EditText editText = (EditText) holder.getView(R.id.item_observal_remark_cet);
        // Every convert call appends the row's remark field, so a row bound twice appears twice in
        // this list.
        mViews.add(editText);
        if (position==0){  // 第一张观察卡，子项标注人机料法环
            holder.getView(R.id.item_observal_title_second_ll).setVisibility(View.GONE);
            holder.getView(R.id.item_observal_title_first_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.item_observal_title_first_tv,observalCardDataInfoBean.name);
            // Kept in the field so the shared block after the if/else builds the inner list for
            // this card.
            mChildDataInfoBeanList = observalCardDataInfoBean.list;
            for (int i = 0; i < mChildDataInfoBeanList.size(); i++) {
                ChildDataInfoBean bean = mChildDataInfoBeanList.get(i);
                // Labels are assigned by index only. With three children, only 人, 机 and 料 are set,
                // and any child past the fifth keeps its existing titleDes.
                if (i==0){
                    bean.titleDes = "人";
                }else if (i == 1){
                    bean.titleDes = "机";
                }else if (i==2){
                    bean.titleDes = "料";
                }else if (i==3){
                    bean.titleDes = "法";
                }else if (i==4){
                    bean.titleDes = "环";
                }

            }
        }else {//  人 机 料 法 环 的观察卡
            holder.getView(R.id.item_observal_title_first_ll).setVisibility(View.GONE);
            holder.getView(R.id.item_observal_title_second_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.item_observal_title_second_tv,observalCardDataInfoBean.name);
            // Positions 1 to 5 map to a bracketed label, and positions above 5 get no label set
            // here.
            if (position == 1){
                holder.setText(R.id.item_observal_title_des_tv,"(人)");
            }else if (position == 2){
                holder.setText(R.id.item_observal_title_des_tv,"(机)");
            }else if (position ==3 ){
                holder.setText(R.id.item_observal_title_des_tv,"(料)");
            }else if (position ==4 ){
                holder.setText(R.id.item_observal_title_des_tv,"(法)");
            }else if (position ==5 ){
                holder.setText(R.id.item_observal_title_des_tv,"(环)");
            }
            mChildDataInfoBeanList = observalCardDataInfoBean.list;
            /**
             * 全部安全
             * */
            final ImageView imageView = (ImageView) holder.getView(R.id.item_select_iv);
            observalCardDataInfoBean.selectIv = imageView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (observalCardDataInfoBean.isSelected){  // 已经勾选
                        observalCardDataInfoBean.isSelected  = false;
                        imageView.setImageResource(R.mipmap.icon_check);
                    }else {
                        observalCardDataInfoBean.isSelected = true;
                        imageView.setImageResource(R.mipmap.icon_check_on);
                    }
                    // The card's adapter is assigned only further down, for positions above 0 that
                    // have children, so this stays null for a card with an empty list.
                    if (observalCardDataInfoBean.adapter != null) {
                        observalCardDataInfoBean.adapter.notifyChange(!observalCardDataInfoBean.isSelected);
                    }
                }
            });

        }

        // A card with a null or empty child list gets no inner list, no seeded ids and no child
        // callbacks.
        if (mChildDataInfoBeanList != null && mChildDataInfoBeanList.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_observal_rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            // The tag records that the divider was added, so a recycled RecyclerView does not
            // stack another divider on each rebind.
            if (recyclerView.getTag(R.id.item_observal_rcv) == null) {
                recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
                recyclerView.setTag(R.id.item_observal_rcv, Boolean.TRUE);
            }
            recyclerView.setFocusable(false);
            // contains uses the bean's equals. For a first-time card with three children, three
            // ids and three "0" entries are appended.
            if (!mRecordedCards.contains(observalCardDataInfoBean)) {
                mRecordedCards.add(observalCardDataInfoBean);
                for (int i = 0; i < mChildDataInfoBeanList.size(); i++) {
                    ChildDataInfoBean childDataInfoBean = mChildDataInfoBeanList.get(i);
                    mSelectDatas.add(childDataInfoBean.id);
                    mTypeDatas.add("0");//0 代表安全    1代表不安全


                }
            }
            // Only the first card uses the layout with the sign column, and only later cards store
            // their adapter on the bean for the select-all tap.
            if (position == 0) {
                mAdapter = new WriteObservalCardChildAdapter(mActivity,true,mChildDataInfoBeanList,mSelectDatas,observalCardDataInfoBean, R.layout.item_observal_card_childview);

            } else {
                mAdapter = new WriteObservalCardChildAdapter(mActivity,false,mChildDataInfoBeanList,mSelectDatas,observalCardDataInfoBean,R.layout.item_observal_card_childview2);
                observalCardDataInfoBean.adapter = mAdapter;
            }
            recyclerView.setAdapter(mAdapter);
            // A new listener is set on each bind, but every one writes to the same adapter-wide
            // lists and counters.
            mAdapter.setSelectListener(new WriteObservalCardChildAdapter.SelectListener() {
                @Override
                public void addItem(String id, String type) {  // 0 代表安全    1代表不安全
                    // Appends an id/type pair. For example, adding type "1" when the risk total is
                    // 0 raises it to 1.
                    mSelectDatas.add(id);
                    mTypeDatas.add(type);
                    if (type.equals("0")){
                        mSafetyNum++;
                    }else if (type.equals("1")){
                        mRiskNum++;
                    }
                    mListener.count(mSafetyNum,mRiskNum);

                }

                @Override
                public void removeItem(String id,String type) {
                    // Removes the first match for the id at the same index in both lists, which
                    // keeps the ids and types aligned.
                    int position = mSelectDatas.indexOf(id);
                    mSelectDatas.remove(position);
                    mTypeDatas.remove(position);
                    if (type.equals("0")){
                        mSafetyNum--;
                    }else if (type.equals("1")){
                        mRiskNum--;
                    }

                    mListener.count(mSafetyNum,mRiskNum);

                }

                @Override
                public void updateItem(String id,String type) {
                    int position = mSelectDatas.indexOf(id);
                    // Changes the type in place and moves one count between totals. For example,
                    // safe 31 and risk 0 become safe 30 and risk 1 for type "1".
                    mTypeDatas.set(position,type);
                    if (type.equals("0")){
                        mSafetyNum++;
                        mRiskNum--;
                    }else if (type.equals("1")){
                        mRiskNum++;
                        mSafetyNum--;
                    }

                    mListener.count(mSafetyNum,mRiskNum);
                }
            });
        }

    }
    public void setSelectListener(SelectListener listener){
        // Each child callback calls count on this listener, so it must be set before any child row
        // is tapped.
        this.mListener = listener;
    }
    public interface SelectListener{
         void count(int safetyNum,int riskNum);
    }
}
