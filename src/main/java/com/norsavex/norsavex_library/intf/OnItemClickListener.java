package com.norsavex.norsavex_library.intf;

/**
 * Click on a list row, given by its position.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
