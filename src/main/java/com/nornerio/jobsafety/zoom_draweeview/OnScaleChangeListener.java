package com.nornerio.jobsafety.zoom_draweeview;

/**
 * Interface definition for a callback to be invoked when the internal Matrix has changed for
 * this View.
 *
 */
public interface OnScaleChangeListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed. This could be because
     * the View's bounds have changed, or the user has zoomed.
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in).
     * @param focusX      focal pointX of the focus.
     * @param focusY      focal pointY of the focus.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);

}
