// Stand-in for the XCL-Charts library: draws its data as stacked bands of a funnel, each band's width
// in proportion to its value and its label written on it, with the title above.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FunnelChart {

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFunnelLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<FunnelData> mDataSource = new ArrayList<>();
    private String mTitle = "";
    private XEnum.SortType mSortType;
    private XEnum.HorizontalAlign mLabelAlign;
    private boolean mSyncLabelLineColor;
    private float mPadLeft, mPadTop, mPadRight, mPadBottom;
    private float mWidth, mHeight;

    public FunnelChart() {
        mLabelPaint.setColor(Color.BLACK);
        mFunnelLinePaint.setStyle(Paint.Style.STROKE);
        mFunnelLinePaint.setColor(Color.WHITE);
    }

    public void setPadding(float left, float top, float right, float bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDataSource(List<FunnelData> dataSource) {
        mDataSource = dataSource;
    }

    public void setSortType(XEnum.SortType sortType) {
        mSortType = sortType;
    }

    public void setLabelAlign(XEnum.HorizontalAlign align) {
        mLabelAlign = align;
    }

    public void syncLabelLineColor() {
        mSyncLabelLineColor = true;
    }

    public Paint getLabelPaint() {
        return mLabelPaint;
    }

    public Paint getFunnelLinePaint() {
        return mFunnelLinePaint;
    }

    /** The size of the area the chart is drawn in. */
    public void setChartRange(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public void render(Canvas canvas) {
        float left = mPadLeft, top = mPadTop, right = mWidth - mPadRight, bottom = mHeight - mPadBottom;
        if (mTitle != null && mTitle.length() > 0) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(Math.max(mLabelPaint.getTextSize(), mPadTop / 3f));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mTitle, mWidth / 2f, mPadTop / 2f, mPaint);
        }
        if (mDataSource == null || mDataSource.isEmpty() || right <= left || bottom <= top) {
            return;
        }
        List<FunnelData> items = new ArrayList<>(mDataSource);
        if (mSortType == XEnum.SortType.ASC) {
            Collections.sort(items, new Comparator<FunnelData>() {
                @Override
                public int compare(FunnelData a, FunnelData b) {
                    return Double.compare(a.value, b.value);
                }
            });
        }
        double max = 0;
        for (FunnelData d : items) {
            max = Math.max(max, d.value);
        }
        float band = (bottom - top) / items.size();
        float centre = (left + right) / 2f;
        for (int i = 0; i < items.size(); i++) {
            FunnelData d = items.get(i);
            float topHalf = halfWidth(d, max, right - left);
            float bottomHalf = i + 1 < items.size() ? halfWidth(items.get(i + 1), max, right - left) : topHalf;
            float y = top + i * band;
            Path path = new Path();
            path.moveTo(centre - topHalf, y);
            path.lineTo(centre + topHalf, y);
            path.lineTo(centre + bottomHalf, y + band);
            path.lineTo(centre - bottomHalf, y + band);
            path.close();
            mPaint.setColor(d.color);
            canvas.drawPath(path, mPaint);
            canvas.drawPath(path, mFunnelLinePaint);
            float textY = y + band / 2f + mLabelPaint.getTextSize() / 3f;
            if (mLabelAlign == XEnum.HorizontalAlign.LEFT) {
                mLabelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(d.label, centre - Math.max(topHalf, bottomHalf) + 4, textY, mLabelPaint);
            } else {
                mLabelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(d.label, centre, textY, mLabelPaint);
            }
        }
    }

    private static float halfWidth(FunnelData d, double max, float width) {
        return max > 0 ? (float) (Math.max(0, d.value) / max * width / 2f) : 0f;
    }
}
