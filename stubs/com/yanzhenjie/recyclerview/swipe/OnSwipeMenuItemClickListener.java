// Stand-in for the recyclerview-swipe library: told when an item of a row's swipe menu is clicked.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    /**
     * @param closeable       the row, to close its menu
     * @param adapterPosition the adapter position of the row
     * @param menuPosition    the index of the clicked item in its menu, in the order it was added
     * @param direction       which menu was clicked: {@link SwipeMenuRecyclerView#RIGHT_DIRECTION} for the right one
     */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
