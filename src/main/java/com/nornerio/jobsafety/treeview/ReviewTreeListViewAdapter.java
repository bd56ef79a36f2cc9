package com.nornerio.jobsafety.treeview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

/**
 * 评审项树形列表适配器。Review rows hold score pickers and explanation fields, so the list lets
 * its rows' views take focus; otherwise it is the plain tree adapter.
 */
public abstract class ReviewTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    public ReviewTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        mTree.setItemsCanFocus(true);
        mTree.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }
}
