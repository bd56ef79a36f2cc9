package com.norsavex.norsavex_library.decoration;

import android.content.Context;

/**
 * The support library's divider between list rows, under the library's name.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
