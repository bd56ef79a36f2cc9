/*
 * Turns a horizontal RecyclerView into a line chart. setData stores three reference levels and
 * computes a rounded axis maximum and a value-to-pixel scale. It also rebuilds the legend and, on
 * its first call with data, wires up the adapter, layout manager, item decoration and touch
 * handling. The inner decoration does all of the drawing in onDrawOver: the reference lines, the x
 * labels, a dot for each visible item joined by segments, and a marker plus a popup for the tapped
 * item. The click listener, the tap detector and the decoration share the selection state
 * (mSelectedIndex, mIsSelected, mItemDatas). The scale and the screen width come from setData, so
 * it must run before data can be drawn.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.bean.ChartValueBean;
import com.jb.chart_lib.chart.adapter.LineChartAdapter;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 气象安全的recyclerview
 */

public class SafetyMeteorologyChartView extends RecyclerView {
    /**
     * Created on the first setData call with data and reused afterwards, so later calls only
     * refresh it.
     */
    private LineChartAdapter mLineChartAdapter;
    // 纵坐标实际值和view上高度的比例
    private double mScale = 1;
    /**
     * Top of the y axis in data units. It is never 0 once data is set, because mScale is
     * mMaxHeight divided by it.
     */
    private double mMaxValue;
    /**
     * Reference levels in data units. The decoration turns each into y = mMaxHeight - value *
     * mScale.
     */
    private double mMaxLine = 0;
    private double mMinLine = 0;
    private double mAverageLine = 0;
    /**
     * -1 means nothing is selected. An item click sets it, and a single tap or a new setData call
     * resets it.
     */
    private int mSelectedIndex = -1;
    /**
     * Set by the item click listener. The decoration needs both this and a non-negative
     * mSelectedIndex before it draws the popup.
     */
    private boolean mIsSelected;
    private GestureDetectorCompat mGestureDetectorCompat;
    private List<String> mLineNameList = new ArrayList<>();
    private ArrayList<String> mXNameList = new ArrayList<>();
    private List<ChartValueBean> mDatas = new ArrayList<>();
    /**
     * Entries listed in the popup. The click listener clears it first, so it holds at most the one
     * tapped entry.
     */
    private List<ChartValueBean> mItemDatas = new ArrayList<>();
    /**
     * Appended to each value in the popup text.
     */
    private String mUnit = "";
    /**
     * A label is drawn only where position % mXIntervalNum == 0, so the value must not be zero.
     */
    private int mXIntervalNum = 1;
    /**
     * Plot height in pixels. A value of 0 maps to y = mMaxHeight and mMaxValue maps to y = 0.
     */
    private float mMaxHeight = DensityUtil.dpToPx(200, this.getContext());
    /**
     * Read from the display metrics once, on the first setData call. The reference lines span this
     * width.
     */
    private int mScreenWidth;

    public SafetyMeteorologyChartView(Context context) {
        super(context);
    }

    public SafetyMeteorologyChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each data value is parsed with Double.parseDouble, so it must be a numeric string. levelView
     * and autoLinefeedLayout are used whenever data is non-empty. The reference values define the
     * lines drawn in onDrawOver, and the data defines the points.
     */
    public void setData(double maxDate, double minDate, double averageDate, List<String> xList,
                        List<String> nameList, List<ChartValueBean> data,
                        ChartLevelView levelView, AutoLinefeedLayout autoLinefeedLayout) {
        mMaxLine = maxDate;
        mMinLine = minDate;
        mAverageLine = averageDate;
        if (mScreenWidth == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            mScreenWidth = outMetrics.widthPixels;
        }
        // The selection is kept across redraws, so new data drops it.
        mSelectedIndex = -1;
        if (mDatas.size() > 0)
            mDatas.clear();
        if (mXNameList.size() > 0)
            mXNameList.clear();
        if (mLineNameList.size() > 0)
            mLineNameList.clear();
        // Null or empty data still clears the previous lists and refreshes the adapter, but
        // returns before the legend is updated.
        if (data == null || data.size() <= 0) {
            if (mLineChartAdapter != null) {
                mLineChartAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (nameList != null) {
            mLineNameList.addAll(nameList);
        }
        if (xList != null) {
            mXNameList.addAll(xList);
        }
        // The axis maximum starts at the max reference level (or at 0 if that is lower) and is
        // then raised to the largest data value.
        mMaxValue = 0;
        if (mMaxValue < maxDate)
            mMaxValue = maxDate;
        if (data.size() > 0) {
            mDatas.addAll(data);
            for (int i = 0; i < mDatas.size(); i++) {
                double itemDate = Double.parseDouble(mDatas.get(i).value);
                if (mMaxValue < itemDate) {
                    mMaxValue = itemDate;
                }
            }
            // Adds 20% headroom, rounds up to a tenth, then rounds up to a multiple of 4. For
            // example, 45 becomes ceil(540) / 10 = 54, then 54 % 4 = 2 raises it to 56, while 50
            // becomes 60 and stays there.
            mMaxValue = Math.ceil(mMaxValue * 12) / 10;
            double temp = mMaxValue % 4;
            if (temp != 0) {
                mMaxValue += 4 - temp;
            }
            // The maximum only rises from 0, so it is 0 only when every value and the max level
            // are at most 0. Using 100 then keeps the division below from dividing by zero.
            if (mMaxValue == 0) {
                mMaxValue = 100;
            }
            // Pixels per data unit. With mMaxHeight at 600 px and mMaxValue at 60, one unit is 10
            // px.
            mScale = mMaxHeight / mMaxValue;
            levelView.setMaxValue(mMaxValue, Color.DKGRAY, "");
            if (mLineChartAdapter == null) {
                // mXNameList is the same list object on every call and is cleared and refilled in
                // place, not replaced.
                mLineChartAdapter = new LineChartAdapter(mXNameList, (int) mMaxHeight);
                setAdapter(mLineChartAdapter);
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                addItemDecoration(new ChartItemDecoration());
                // A single tap clears the selection and redraws, which removes the marker and the
                // popup.
                mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        mSelectedIndex = -1;
                        getAdapter().notifyDataSetChanged();
                        return super.onSingleTapUp(e);
                    }
                });
                // 添加点击监听
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        mGestureDetectorCompat.onTouchEvent(motionEvent);
                        // Returning false lets the RecyclerView go on handling scrolls and item
                        // touches after the detector has seen the event.
                        return false;
                    }
                });
                mLineChartAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (mItemDatas.size() > 0) {
                            mItemDatas.clear();
                        }
                        // The adapter position is used directly as an index into mDatas.
                        ChartValueBean itemData = mDatas.get(position);
                        mItemDatas.add(itemData);
                        mSelectedIndex = position;
                        mIsSelected = true;
                        mLineChartAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                mLineChartAdapter.notifyDataSetChanged();
            }
            // The legend is rebuilt from scratch on each call that has data.
            if (autoLinefeedLayout.getChildCount() > 0) {
                autoLinefeedLayout.removeAllViews();
            }
            // These colours match, in order, the data line and the max, average and min lines
            // drawn in onDrawOver. Each legend name takes the colour at its index, so this array
            // covers at most four names.
            int[] colors = {R.color.color_171717, R.color.color_c30f0f, R.color.color_ffff1f, R.color.color_46aac5};
            for (int i = 0; i < mLineNameList.size(); i++) {
                String lineName = mLineNameList.get(i);
                ChartItemDesView desViewItem = new ChartItemDesView(getContext());
                desViewItem.setParams(DensityUtil.dpToPx(20, this.getContext()), DensityUtil.dpToPx(2, this.getContext()));
                desViewItem.set(getResources().getColor(colors[i]), lineName, getResources().getColor(R.color.color_464646));
                autoLinefeedLayout.addView(desViewItem);
            }

        } else {
            if (mLineChartAdapter != null) {
                mDatas.clear();
                mLineChartAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Text is centred horizontally on positionX. Glyph bounds usually sit above the baseline, so
     * rect.centerY() is negative and moves the baseline up by about half the text height.
     */
    private void drawXValue(Canvas canvas, Paint paint, String text, int positionX, int positionY) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, positionX, positionY + rect.centerY(), paint);
    }

    /**
     * Spaces the items apart and draws the whole chart over them. The popup is kept as a bitmap in
     * tempBitmap, and tempOffsetX is where it sits relative to the selected x.
     */
    class ChartItemDecoration extends ItemDecoration {
        Paint paint;
        Canvas tempCanvas;
        int itemMargin;
        int textSize;
        int radiusOvil;
        int lineWidth;
        int selectedColor;
        int popBgColor;
        Bitmap tempBitmap;
        Rect titleRect;
        Rect valueRect;
        int popHorizontarMargin;
        int popVerticalMargin;
        int tempOffsetX;
        int popOffset;
        private boolean changeSelectedIndex;

        public ChartItemDecoration() {
            itemMargin = DensityUtil.dpToPx(2, getContext());
            textSize = DensityUtil.spToPx(12, getContext());
            radiusOvil = DensityUtil.dpToPx(3, getContext());
            lineWidth = DensityUtil.dpToPx(2, getContext());
            selectedColor = getResources().getColor(R.color.color_0B6286);
            popBgColor = getResources().getColor(R.color.color_515151);
            titleRect = new Rect();
            valueRect = new Rect();
            changeSelectedIndex = false;
            popHorizontarMargin = DensityUtil.dpToPx(4, getContext());
            popVerticalMargin = DensityUtil.dpToPx(4, getContext());
            popOffset = DensityUtil.dpToPx(5, getContext());
            tempOffsetX = popOffset;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(lineWidth);
            paint.setTextSize(textSize);
        }

        /**
         * Rebuilds the popup when none exists or when a rebuild is flagged. Width is three margins
         * plus the widest name and widest value. Height is one margin more than the row count,
         * plus one text height per row, taken from the last measured bounds. With one row, a 12 px
         * margin and 30 px text, the height is 12 * 2 + 30 = 54 and the baseline sits at 42.
         */
        private void drawPopWin(Canvas canvas, int positionX, int xWidth) {
            if (null == tempBitmap || changeSelectedIndex) {
                int titleMaxWidth = 0;
                int valueMaxWidth = 0;
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.getTextBounds(valueBean.name, 0, valueBean.name.length(), titleRect);
                    titleMaxWidth = Math.max(titleMaxWidth, titleRect.width());
                    String value = valueBean.value + mUnit;
                    paint.getTextBounds(value, 0, value.length(), valueRect);
                    valueMaxWidth = Math.max(valueMaxWidth, valueRect.width());
                }
                tempOffsetX = popOffset;
                int tempRectHeight = (titleRect.height() > valueRect.height()) ? (popVerticalMargin * (mItemDatas.size() + 1) + titleRect.height() * mItemDatas.size()) : (popVerticalMargin * (mItemDatas.size() + 1) + valueRect.height() * mItemDatas.size());
                tempBitmap = Bitmap.createBitmap(popHorizontarMargin * 3 + titleMaxWidth + valueMaxWidth, tempRectHeight, Bitmap.Config.ARGB_8888);
                tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawColor(popBgColor);
                for (int i = 0; i < mItemDatas.size(); i++) {
                    ChartValueBean valueBean = mItemDatas.get(i);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setColor(Color.WHITE);
                    // The name is drawn at about 70% opacity, and the value after it at full
                    // opacity.
                    paint.setAlpha(178);
                    tempCanvas.drawText(valueBean.name, popHorizontarMargin + titleMaxWidth, (i + 1) * (popVerticalMargin + titleRect.height()), paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setAlpha(255);
                    tempCanvas.drawText(valueBean.value + mUnit, popHorizontarMargin + titleMaxWidth + popHorizontarMargin, (i + 1) * (popVerticalMargin + titleRect.height()), paint);
                    changeSelectedIndex = false;
                }
            }
            // The popup starts popOffset to the right of the marker. If it would pass xWidth, it
            // flips to the left. With xWidth 1080, positionX 1000, a 200 px bitmap and popOffset
            // 15: 1000 + 15 + 200 > 1080, so the offset becomes -215 and the popup is drawn at x
            // 785.
            if (tempOffsetX + positionX < 0) {
                tempOffsetX = popOffset;
            }
            if (tempOffsetX + positionX + tempBitmap.getWidth() > xWidth) {
                tempOffsetX = -popOffset - tempBitmap.getWidth();
            }
            canvas.drawBitmap(tempBitmap, positionX + tempOffsetX, 0, paint);

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Adds 2 dp on each side of every item, which sets the horizontal spacing of the
            // points.
            outRect.set(itemMargin, 0, itemMargin, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            super.onDrawOver(c, parent, state);
            // The reference lines are drawn first, so the data line and the popup appear on top of
            // them. With mMaxHeight 600 and mScale 10, a max level of 45 lands at y 150.
            double maxLineY = mMaxHeight - mMaxLine * mScale;
            paint.setColor(getResources().getColor(R.color.color_c30f0f));
            c.drawLine(0, (int) (maxLineY), mScreenWidth, (int) (maxLineY), paint);
            maxLineY = mMaxHeight - mAverageLine * mScale;
            paint.setColor(getResources().getColor(R.color.color_ffff1f));
            c.drawLine(0, (int) (maxLineY), mScreenWidth, (int) (maxLineY), paint);
            maxLineY = mMaxHeight - mMinLine * mScale;
            paint.setColor(getResources().getColor(R.color.color_46aac5));
            c.drawLine(0, (int) (maxLineY), mScreenWidth, (int) (maxLineY), paint);
            int childCount = parent.getChildCount();

            if (mDatas.size() > 0) {
                int bottomY = 0;
                int bottomX = 0;
                for (int i = 0; i < childCount; i++) {
                    View childAt = parent.getChildAt(i);
                    int positionX = childAt.getLeft() + childAt.getWidth() / 2;
                    int positionY = parent.getHeight();
                    // The layout position indexes both mXNameList and mDatas, so both lists must
                    // cover every adapter position.
                    int position = parent.getChildLayoutPosition(childAt);
                    if (mXNameList != null && position % mXIntervalNum == 0) {
                        paint.setColor(getResources().getColor(R.color.color_999999));
                        drawXValue(c, paint, mXNameList.get(position), positionX, positionY);
                    }
                    ChartValueBean curData = mDatas.get(position);
                    int dateLineY = (int) (mMaxHeight - Double.parseDouble(curData.value) * mScale);
                    if (mIsSelected) {
                        if (mSelectedIndex == position) {
                            paint.setColor(selectedColor);
                            // The vertical marker spans the full plot height at the selected item.
                            c.drawLine(positionX, 0, positionX, mMaxHeight, paint);
                        }
                    }
                    paint.setColor(getResources().getColor(R.color.color_171717));
                    c.drawOval(new RectF(positionX - radiusOvil, dateLineY - radiusOvil, positionX + radiusOvil, dateLineY + radiusOvil), paint);
                    // Each segment joins the previous visible child's point to this one, so the
                    // first visible child gets only a dot.
                    if (i > 0) {
                        c.drawLine(bottomX, bottomY, positionX, dateLineY, paint);
                    }
                    bottomX = positionX;
                    bottomY = dateLineY;
                }
                if (mIsSelected && mSelectedIndex >= 0) {
                    // The selected item may be scrolled out of view, so its x is extrapolated from
                    // the first child using the distance between the first two children. If the
                    // first child is at position 3 with its centre at x 50, the spacing is 100 and
                    // the selection is 5, then x = 50 + 2 * 100 = 250.
                    if (parent.getChildCount() >= 2) {
                        View firstChild = parent.getChildAt(0);
                        int childSpace = parent.getChildAt(1).getLeft() - firstChild.getLeft();
                        int firstPositionX = firstChild.getLeft() + firstChild.getWidth() / 2;
                        int firstChildPosition = parent.getChildLayoutPosition(firstChild);
                        firstPositionX += (mSelectedIndex - firstChildPosition) * childSpace;
                        // Setting this flag makes drawPopWin rebuild the bitmap on every frame, so
                        // the popup always matches mItemDatas.
                        changeSelectedIndex = true;
                        drawPopWin(c, firstPositionX, parent.getWidth());
                    } else if (parent.getChildCount() == 1) {
                        View firstChild = parent.getChildAt(0);
                        int firstPositionX = firstChild.getLeft() + firstChild.getWidth() / 2;
                        changeSelectedIndex = true;
                        drawPopWin(c, firstPositionX, parent.getWidth());
                    }
                }

            } else {
                // With no data, only the labels are drawn. When the label interval is 2 or more,
                // position 0 is skipped.
                for (int i = 0; i < childCount; i++) {
                    View childAt = parent.getChildAt(i);
                    int positionX = childAt.getLeft() + childAt.getWidth() / 2;
                    int positionY = parent.getHeight();
                    int position = parent.getChildLayoutPosition(childAt);
                    if (mXNameList != null && position % mXIntervalNum == 0) {
                        paint.setColor(getResources().getColor(R.color.color_999999));
                        if (mXIntervalNum < 2) {
                            drawXValue(c, paint, mXNameList.get(position), positionX, positionY);
                        } else {
                            if (position != 0) {
                                drawXValue(c, paint, mXNameList.get(position), positionX, positionY);
                            }
                        }
                    }
                }
            }
        }
    }

}
