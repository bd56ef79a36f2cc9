package com.nornerio.jobsafety.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.List;

/**
 * The drawer menu tree; its groups carry their icons, which the common tree row shows.
 */
public class SlidingTreeAdapter<T> extends CommonTreeAdapter<T> {

    public SlidingTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }
}
