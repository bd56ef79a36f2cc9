/*
 * Lists knowledge-base categories by their class name. Tapping one opens KnowledgeFilesActivity,
 * which receives the category's id so it can show the files in that category.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ContingencyKnowledgeInfoBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager.KnowledgeFilesActivity;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.List;

/**
 * 知识库
 */
public class ContingencyKnowledgeAdapter extends BaseRecycleViewAdapter<ContingencyKnowledgeInfoBean> {

    public ContingencyKnowledgeAdapter(Activity activity, List<ContingencyKnowledgeInfoBean> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ContingencyKnowledgeInfoBean contingencyKnowledgeInfoBean, int position) {
        // Only the class name is bound. No other bean field reaches the row.
        holder.setText(R.id.item_knowledge_type_tv, contingencyKnowledgeInfoBean.clzName);
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 跳转详情
                Intent intent = new Intent(mActivity, KnowledgeFilesActivity.class);
                // The extra key is "file_id", but its value is the category bean's id. The
                // receiving screen must read it under that key.
                intent.putExtra("file_id", contingencyKnowledgeInfoBean.id);
                mActivity.startActivity(intent);
            }
        });
    }
}
