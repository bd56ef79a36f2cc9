// Stand-in for the recyclerview-swipe library: a list row whose swipe menu can be closed again.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    /** Scrolls the row back so that no menu shows. */
    void smoothCloseMenu();

    /** Scrolls the row back over its right menu. */
    void smoothCloseRightMenu();
}
