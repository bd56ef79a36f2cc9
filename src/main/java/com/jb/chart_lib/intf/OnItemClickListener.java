package com.jb.chart_lib.intf;

/**
 * Click on a chart item, given by its position.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
