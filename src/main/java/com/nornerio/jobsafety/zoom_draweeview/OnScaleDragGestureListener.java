package com.nornerio.jobsafety.zoom_draweeview;

/**
 * Interface definition for a callback to be invoked when attached View scale, drag
 * or fling is occurred.
 *
 */
public interface OnScaleDragGestureListener {

    /**
     * Callback for when the scale is changed
     *
     * @param scaleFactor the scale factor (less than 1 for zoom out, greater than 1 for zoom in).
     * @param focusX      focal pointX of the focus.
     * @param focusY      focal pointY of the focus.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

    /**
     * Callback for when drag is occurred.
     *
     * @param dx The change of the coordinate in the focus's x direction.
     * @param dy The change of the coordinate in the focus's y direction.
     */
    void onDrag(float dx, float dy);

    /**
     * Callback for when fling is occurred.
     *
     * @param startX The X coordinate of the origin of the fling.
     * @param startY The Y coordinate of the origin of the fling.
     * @param velocityX The initial velocity of the fling in the X direction, measured in pixels per second.
     * @param velocityY The initial velocity of the fling in the Y direction, measured in pixels per second.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback for scale is ended
     */
    void onScaleEnd();
}
