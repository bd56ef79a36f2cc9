package com.norsavex.norsavex_library.base;

import android.view.View;

import com.norsavex.norsavex_library.R;

/**
 * Switches a page between its content and the loading, error, no-network and empty views of
 * layout_rh_state_view. Exactly one of them is visible at a time. A tap on the error or
 * no-network view runs the retry action, a tap on the empty view the empty retry action.
 */
class StateViewHelper {

    private final View mContentView;
    private final View[] mStateViews;

    StateViewHelper(View root, View contentView, final Runnable retry, final Runnable emptyRetry) {
        mContentView = contentView;
        mStateViews = new View[]{root.findViewById(R.id.rh_loading_view), root.findViewById(R.id.rh_error_view),
                root.findViewById(R.id.rh_no_network_view), root.findViewById(R.id.rh_empty_view)};
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry.run();
            }
        };
        mStateViews[1].setOnClickListener(retryListener);
        mStateViews[2].setOnClickListener(retryListener);
        mStateViews[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyRetry.run();
            }
        });
    }

    /**
     * @param state -1 shows the content; 0 loading, 1 error, 2 no network, 3 empty
     */
    void show(int state) {
        mContentView.setVisibility(state == -1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mStateViews.length; i++) {
            mStateViews[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
        }
    }
}
