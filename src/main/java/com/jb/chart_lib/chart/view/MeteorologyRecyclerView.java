/*
 * Renders a horizontally scrolling chart in which each adapter item is one x category, with
 * grouped bars and line series drawn over the items by an item decoration. setData parses a
 * ChartStatisticInfoBean into bar and line lists, regroups bar values per x position, derives the
 * y-axis maximum and the pixel scales, and on the first call with series data builds the adapter,
 * layout manager, decoration and touch handling. The decoration's onDrawOver reads the shared
 * lists, selection state and mAnimationNum to paint bars, x labels, line paths, a highlight line
 * and a value popup. postInvalidateView drives animation by setting a 0–100 progress and
 * redrawing.
 */
package com.jb.chart_lib.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.jb.chart_lib.ColorTemplate;
import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.R;
import com.jb.chart_lib.bean.AxisLableBean;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.bean.ChartValueBean;
import com.jb.chart_lib.bean.LegendBean;
import com.jb.chart_lib.bean.XAxisBean;
import com.jb.chart_lib.bean.YAxisBean;
import com.jb.chart_lib.chart.adapter.ChartAdapter;
import com.jb.chart_lib.intf.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MeteorologyRecyclerView  extends RecyclerView{
    private int mMaxHeight;
    /**
     * Pixels per unit of bar value, set in setData to maxHeight / mMaxValue so the largest axis
     * value fills the chart height.
     */
    private double mScale = 1;
    private int mItemMargin;
    private int mXTextColor;
    private int mXIntervalNum;
    private int mTextSize;
    /**
     * Adapter position of the clicked column, or -1 after a single tap.
     */
    private int mSelectedIndex = -1;
    private GestureDetectorCompat mGestureDetectorCompat;
    private ChartAdapter mChartAdapter;
    private String mUnit;
    /**
     * Pixels per unit of line value; lines always use a fixed 0–120 range rather than the bar
     * maximum.
     */
    private double mLineScale = 1;
    
    private List<String> mLegendList = new ArrayList<>();
    private List<String> mXNameList = new ArrayList<>();
    private double mMaxValue = 0;
    private List<ChartDataBean> mLineDatas = new ArrayList<>();
    private List<ChartDataBean> mBarDatas = new ArrayList<>();
    /**
     * One entry per x position, holding that position's value from each bar series in bar-series
     * order; adapter positions index into it directly.
     */
    private List<ChartDataBean> mBarFilterDatas = new ArrayList<>();
    /**
     * Rows of the popup for the selected column: its bar values first, then one row per shown line
     * series.
     */
    private List<ChartValueBean> mItemDatas = new ArrayList<>();
    /**
     * Set by an item click and cleared at the end of the next decoration draw pass.
     */
    private boolean mIsSelected;
    private boolean mIsAnimation;
    /**
     * Animation progress as a percentage; 100 draws bars at full height and lines at full length.
     */
    private int mAnimationNum = 100;
    

    public MeteorologyRecyclerView(Context context) {
        super(context);
    }

    public MeteorologyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Rebuilds all chart state from statisticInfoBean and refreshes the list; with isInit true it
     * also rebuilds the legend in autoLineLayout, which it needs only when legend and series
     * counts match. Adapter, decoration and listeners are created on the first call that has
     * series data and reused afterwards.
     */
    public void setData(final int maxHeight, int itemMargin, int xIntervalNum, final int textSize, int maxValuePercision, int descriptColor,  int xTextColor, ChartStatisticInfoBean statisticInfoBean,
                        MeteorologyChartLevelView tempBlock,  
                        AutoLinefeedLayout autoLineLayout, boolean isInit){
        mMaxHeight = maxHeight;
        mXIntervalNum = xIntervalNum;
        mItemMargin = itemMargin;
        mTextSize = textSize;
        mXTextColor = xTextColor;

        // Lists are cleared up front so repeated calls do not append to the previous data set.
        if(mLineDatas.size() > 0){
            mLineDatas.clear();
        }
        if(mBarDatas.size() > 0){
            mBarDatas.clear();
        }
        if(mXNameList.size() > 0){
            mXNameList.clear();
        }
        if(mLegendList.size() > 0){
            mLegendList.clear();
        }
        
        // A null bean leaves the list empty: the regrouped bar data is dropped and any existing
        // adapter is told to redraw.
        if(statisticInfoBean == null){
            mBarFilterDatas.clear();
            if(mChartAdapter != null){
                mChartAdapter.notifyDataSetChanged();
            }
            return;
        }

        if(mBarFilterDatas.size() > 0){
            mBarFilterDatas.clear();
        }
        
        LegendBean legend = statisticInfoBean.legend;
        if(legend != null){
            List<String> data = legend.data;
            if(data != null && data.size() > 0){
                mLegendList.addAll(data);
            }
        }

        XAxisBean xAxis = statisticInfoBean.xAxis;
        if(xAxis != null){
            List<String> data = xAxis.data;
            mXNameList.addAll(data);
        }
        
        YAxisBean yAxis = statisticInfoBean.yAxis;
        if(yAxis != null){
            AxisLableBean axisLabel = yAxis.axisLabel;
            if(axisLabel != null){
                // For example a formatter of "{value}%" leaves a unit of "%".
                mUnit = axisLabel.formatter.replace("{value}", "");
            }else{
                mUnit = "";
            }
        }else{
            mUnit = "";
        }
        
        mMaxValue = 0;
        List<ChartDataBean> series = statisticInfoBean.series;
        if(series != null && series.size() > 0){
            for(int i = 0 ; i < series.size() ; i++){
                double tempMaxValue = 0;
                ChartDataBean chartDataBean = series.get(i);
                List<ChartValueBean> datas = chartDataBean.data;
                // When the legend does not name one entry per series, each series takes the x name
                // at its own index as its name.
                if(mLegendList.size() != series.size()){
                    if(mXNameList.size() > 0){
                        chartDataBean.name = mXNameList.get(i);
                    }
                }

                // Only bar series feed mMaxValue; line series are scaled against the fixed 120
                // range instead.
                if(chartDataBean.type.equals("bar")){
                    mBarDatas.add(chartDataBean);
                    
                    for(int j = 0 ; j < datas.size() ; j++){
                        double curValue = Double.parseDouble(datas.get(j).value);
                        if(tempMaxValue < curValue){
                            tempMaxValue = curValue;
                        }
                    }
                    
                    if(mMaxValue < tempMaxValue){
                        mMaxValue = tempMaxValue;
                    }
                }else if(chartDataBean.type.equals("line")){
                    mLineDatas.add(chartDataBean);
                }
            }
            // regroup the bar values per x position
            for(int i = 0 ; i < mXNameList.size() ; i++){
                // Every bar series must hold at least as many values as there are x names, because
                // value i is read from each one.
                List<ChartValueBean> newChartValueDatas = new ArrayList<>();
                ChartDataBean chartDataBean1 = new ChartDataBean();
                for(int j = 0 ; j < mBarDatas.size() ; j++){
                    ChartDataBean chartValueBean1 = mBarDatas.get(j);
                    ChartValueBean chartValueBean = chartValueBean1.data.get(i);
                    // The series name is written onto the value object itself so popup rows can
                    // label each bar value.
                    chartValueBean.name = chartValueBean1.name;
                    newChartValueDatas.add(chartValueBean);
                }
                chartDataBean1.data = newChartValueDatas;
                mBarFilterDatas.add(chartDataBean1);
            }
            
            // Adds 20% headroom and rounds up to a multiple of 4, e.g. a top bar value of 25 gives
            // ceil(300)/10 = 30, remainder 2, so the axis maximum becomes 32.
            mMaxValue = Math.ceil(mMaxValue * 12) / 10;
            double yushu = mMaxValue % 4;
            if(yushu != 0){
                mMaxValue += (4 - yushu);
            }

            // With no bar values above zero the axis falls back to 100 so the scale division below
            // is not by zero.
            if(mMaxValue == 0){
                mMaxValue = 100;
            }

            // For example maxHeight 320 and mMaxValue 32 give 10 px per bar unit, and the line
            // scale is 320/120 ≈ 2.67 px per unit.
            mScale = maxHeight/ mMaxValue;
            mLineScale = maxHeight/ 120.0;

            tempBlock.setMaxValue(mMaxValue , maxValuePercision, "", "%");
            
            // One-time setup; later calls only notify the existing adapter, which keeps reading
            // the same mXNameList instance.
            if(mChartAdapter == null){
                mChartAdapter = new ChartAdapter(mXNameList, mBarDatas.size(), maxHeight, DensityUtil.dpToPx(25, getContext()));
                setAdapter(mChartAdapter);
                setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                addItemDecoration(new ChartItemDecoration());
                // A single tap clears the selection; item clicks set it again through the adapter
                // listener.
                mGestureDetectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        mSelectedIndex = -1;
                        getAdapter().notifyDataSetChanged();
                        return super.onSingleTapUp(e);
                    }
                });
                
                // Returning false passes every touch on to the RecyclerView so scrolling and item
                // clicks still work while the detector only observes taps.
                setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        mGestureDetectorCompat.onTouchEvent(event);
                        return false;
                    }
                });
                
                
                // Builds the popup rows for the clicked column and raises mIsSelected so the next
                // draw pass shows the highlight line and popup.
                mChartAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if(mItemDatas.size() > 0){
                            mItemDatas.clear();
                        }
                        List<ChartValueBean> datas = mBarFilterDatas.get(position).data;
                        mItemDatas.addAll(datas);
                        
                        // Hidden line series are skipped, so the popup only lists lines currently
                        // drawn.
                        for(int j = 0 ; j < mLineDatas.size() ; j++){
                            ChartDataBean chartDataBean = mLineDatas.get(j);
                            if(chartDataBean.isShow){
                                String value = chartDataBean.data.get(position).value;
                                String name = chartDataBean.name;
                                ChartValueBean chartValueBeab = new ChartValueBean();
                                chartValueBeab.name = name;
                                chartValueBeab.value = value;
                                
                                mItemDatas.add(chartValueBeab);
                            }
                        }
                        mSelectedIndex = position;

                        mIsSelected = true;

                        mChartAdapter.notifyDataSetChanged();
                    }
                });

            }else{
                mChartAdapter.notifyDataSetChanged();
            }

            // Legend entries follow the drawing colors: bar i uses ColorTemplate.colors[i] and
            // line i uses colors[barCount + i].
            if(isInit){
                if(mLegendList.size() == series.size()){
                    if(autoLineLayout.getChildCount() > 0){
                        autoLineLayout.removeAllViews();
                    }
    
                    for(int i = 0 ; i < mBarDatas.size() ; i++){
                        String name = mBarDatas.get(i).name;
                        ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                        chartItemDesView.set(getResources().getColor(ColorTemplate.colors[i]), name, descriptColor);
                        autoLineLayout.addView(chartItemDesView);
                    }

                    for(int i = 0 ; i < mLineDatas.size() ; i++){
                        String name = mLineDatas.get(i).name;
                        ChartItemDesView chartItemDesView = new ChartItemDesView(getContext());
                        // Line legend entries get a 20dp by 2dp marker instead of the default bar
                        // swatch.
                        chartItemDesView.setParams(DensityUtil.dpToPx(20, getContext()), DensityUtil.dpToPx(2, getContext()));
                        chartItemDesView.set(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + i]), name, descriptColor);
                        autoLineLayout.addView(chartItemDesView);
    
                        final int finalI = i;
                        // Toggles visibility of this line series, greys or restores its legend
                        // entry, and redraws so the decoration skips or draws the line.
                        chartItemDesView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ChartItemDesView view1 = (ChartItemDesView) view;
                                ChartDataBean chartDataBean = mLineDatas.get(finalI);
                                if(chartDataBean.isShow){
                                    chartDataBean.isShow = false;
                                    view1.setGray(getResources().getColor(R.color.gray));
                                }else{
                                    chartDataBean.isShow = true;
                                    view1.setNormal(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + finalI]), getResources().getColor(R.color.color_464646));
                                }
    
                                mChartAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }else{
            // A bean with no series empties the bar and line data so only the cleared state is
            // drawn.
            if(mChartAdapter != null){
                mLineDatas.clear();
                mBarDatas.clear();
                mBarFilterDatas.clear();
                mChartAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Intended to be called repeatedly with progress from 0 to 100; postInvalidate schedules the
     * redraw, so callers need not be on the UI thread.
     */
    public void postInvalidateView(int animationNum){
        mAnimationNum = animationNum;
        postInvalidate();
    }


    /**
     * Selects whether lines are drawn as a growing partial path or in full; bars scale with
     * mAnimationNum either way.
     */
    public void setIsAnimation(boolean isAnimation) {
        mIsAnimation = isAnimation;
    }

    /**
     * Draws all chart content on top of the item views, using the outer view's data lists, scales
     * and selection state.
     */
    class ChartItemDecoration extends ItemDecoration{

        /**
         * Margin and text size are copied from the outer view when the decoration is created, so
         * later setData calls do not change them.
         */
        int itemMargin = mItemMargin;
        int textSize = mTextSize;
        int radiusOvil = DensityUtil.dpToPx(3, getContext());
        int lineWidth = DensityUtil.dpToPx(2, getContext());
        int selectedColor = getResources().getColor(R.color.color_0B6286);
        int popBgColor = getResources().getColor(R.color.color_515151);
        Rect titleRect = new Rect();
        Rect valueRect = new Rect();
        int popHorizontarMargin = DensityUtil.dpToPx(4, getContext());
        int popVerticalMargin = DensityUtil.dpToPx(4, getContext());
        Bitmap tempBitmap;
        Canvas tempCanvas;
        int popOffset = DensityUtil.dpToPx(5, getContext());
        int maxTitleWidth = 0;
        int maxValueWidth = 0;
        private boolean changeSelectedIndex = false;
        int tempOffsetX = popOffset;

        /**
         * The paint field initializer runs before this constructor body, so paint is already
         * non-null here even though it is declared further down.
         */
        public ChartItemDecoration(){
            paint.setStrokeWidth(lineWidth);
            paint.setTextSize(textSize);

            mLinePaint = new Paint();
            mLinePaint.setStrokeWidth(lineWidth);
            mLinePaint.setTextSize(textSize);
            mLinePaint.setStyle(Paint.Style.STROKE);
        }

        /**
         * Draws the value popup beside the column centered at x = left; the bitmap is rebuilt when
         * none exists or changeSelectedIndex is set, otherwise the cached one is reused.
         */
        private void drawPopWin(Canvas c, int left, int viewWidth){
            if(tempBitmap == null || changeSelectedIndex){
                maxTitleWidth = 0;
                maxValueWidth = 0;
                for(int i = 0 ; i < mItemDatas.size() ; i++){
                    ChartValueBean bean = mItemDatas.get(i);
                    paint.getTextBounds(bean.name, 0, bean.name.length(), titleRect);
                    maxTitleWidth = Math.max(maxTitleWidth, titleRect.width());
                    String value;
                    // The last popup row gets a % sign if it is a line value. Rows are bar values first, then the shown
                    // line series, so when a line is shown this row is the last of them.
                    if(i == mItemDatas.size() - 1 && i >= mBarDatas.size()){//为了显示百分号
                        value = bean.value + "%";
                    }else{
                        value = bean.value;
                    }
                    paint.getTextBounds(value, 0, value.length(), valueRect);
                    maxValueWidth = Math.max(maxValueWidth, valueRect.width());
                }

                tempOffsetX = popOffset;

                // Width is three margins plus the widest name and widest value; height is a margin
                // above each row and below the last, plus a row height taken from the taller of
                // the last measured title and value bounds.
                tempBitmap = Bitmap.createBitmap(popHorizontarMargin * 3 + maxTitleWidth + maxValueWidth,
                        titleRect.height() > valueRect.height() ? popVerticalMargin * (mItemDatas.size() + 1) + titleRect.height() * mItemDatas.size() : popVerticalMargin * (mItemDatas.size() + 1) + valueRect.height() * mItemDatas.size(),
                        Bitmap.Config.ARGB_8888);
                tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawColor(popBgColor);
                
                for(int i = 0 ; i < mItemDatas.size() ; i++){
                    ChartValueBean bean = mItemDatas.get(i);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    paint.setColor(Color.WHITE);
                    paint.setAlpha(178);
                    // Names are right-aligned against the title column at about 70% white (alpha
                    // 178 of 255), values left-aligned one margin further right at full opacity,
                    // each row's baseline stepping down by margin plus title height.
                    tempCanvas.drawText(bean.name, popHorizontarMargin + maxTitleWidth, (popVerticalMargin + titleRect.height()) * (i + 1), paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setAlpha(255);

                    if(i == mItemDatas.size() - 1 && i >= mBarDatas.size()){//为了显示百分号
                        tempCanvas.drawText(bean.value + "%", popHorizontarMargin + maxTitleWidth + popHorizontarMargin, (popVerticalMargin + titleRect.height()) * (i + 1), paint);
                    }else {
                        tempCanvas.drawText(bean.value, popHorizontarMargin + maxTitleWidth + popHorizontarMargin, (popVerticalMargin + titleRect.height()) * (i + 1), paint);
                    }
                    // Reset inside the row loop, so it stays set when there are no rows.
                    changeSelectedIndex = false;
                }

            }

            // The popup sits popOffset to the right of the column by default; tempOffsetX persists
            // between calls, so it is reset here when the last placement would start off the left
            // edge.
            if(tempOffsetX + left < 0){
                tempOffsetX = popOffset;
            }
            
            // When the popup would overflow the right edge it flips to the left of the column,
            // e.g. width 1080, left 1000, bitmap 150 gives offset -5dp - 150.
            if(tempOffsetX + left + tempBitmap.getWidth() > viewWidth){
                tempOffsetX = -popOffset - tempBitmap.getWidth();
            }

            c.drawBitmap(tempBitmap, left + tempOffsetX, 0, paint);
        }

        /**
         * Shared by dots, x labels, highlight line and popup; each user sets color and alignment
         * before drawing.
         */
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Path mPath = new Path();
        private Path mCutPath = new Path();
        Paint mLinePaint;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
            super.onDrawOver(c, parent, state);
            
            int childCount = parent.getChildCount();
            int recycleWidth = parent.getWidth();
            
            // mXIntervalNum must be at least 1 in both branches, since label positions are chosen
            // by position % mXIntervalNum.
            if(mBarFilterDatas.size() > 0){
                for(int i = 0 ; i < childCount ; i++){
                    View childView = parent.getChildAt(i);
                    int barWidth = childView.getWidth();
                    int itemLeftX = childView.getLeft();
                    int drawX = childView.getLeft() + childView.getWidth()/2;

                    int textY = parent.getHeight();

                    int childPosition = parent.getChildLayoutPosition(childView);
                    // Layout position maps each visible child to its column in mBarFilterDatas.
                    ChartDataBean chartDataBean = mBarFilterDatas.get(childPosition);
                    List<ChartValueBean> datas = chartDataBean.data;


                    for(int j = 0 ; j < datas.size() ; j++){
                        // This local paint shadows the field, giving bar j the same color as
                        // legend entry j.
                        Paint paint = new Paint();
                        paint.setColor(getResources().getColor(ColorTemplate.colors[j]));
                        paint.setStyle(Paint.Style.FILL);
                        ChartValueBean chartDataBean1 = datas.get(j);
                        // Height is value × mScale scaled by the progress percent, e.g. value 20
                        // at 10 px per unit and progress 50 gives 100 px, rounded by the +0.5
                        // before truncation.
                        double y = (Double.parseDouble(chartDataBean1.value) * mScale)/100;

                        y = y * mAnimationNum;

                        // The item width is split into equal integer slices per series, so with
                        // width 50 and 3 series each bar is 16 px wide and the last ends at 48.
                        Rect rect = new Rect(itemLeftX + barWidth/datas.size() * j, mMaxHeight - ((int) (y + 0.5)), itemLeftX + barWidth/datas.size() * (j + 1), mMaxHeight);
                        c.drawRect(rect, paint);
                    }

                    // Because mIsSelected is cleared at the end of this pass, the highlight line
                    // appears only in the draw that follows a click.
                    if(mIsSelected){
                        if(mSelectedIndex == parent.getChildLayoutPosition(childView)){
                            paint.setColor(selectedColor);
                            c.drawLine(drawX, 0, drawX, mMaxHeight, paint);
                        }
                    }

                    int pos = parent.getChildLayoutPosition(childView);
                    // Labels are drawn every mXIntervalNum positions, and position 0 is skipped
                    // whenever the interval is 2 or more.
                    if(mXNameList != null && pos %mXIntervalNum == 0){
                        paint.setColor(mXTextColor);
                        
                        if(mXIntervalNum >= 2 && pos == 0){
                            continue;
                        }
                        drawXValue(c, paint, mXNameList.get(pos), drawX, textY);
                    }
                }
            }else{
                // Without bar data only the x labels are drawn, with the same interval rules.
                for(int i = 0 ; i < childCount ; i++){
                    View childView = parent.getChildAt(i);
                    int drawX = childView.getLeft() + childView.getWidth()/2;

                    int textY = parent.getHeight();

                    int pos = parent.getChildLayoutPosition(childView);
                    if(mXNameList != null && pos %mXIntervalNum == 0){
                        paint.setColor(mXTextColor);
                        if(pos == 0 && mXIntervalNum > 1){
                            continue;
                        }
                        drawXValue(c, paint, mXNameList.get(pos), drawX, textY);
                    }
                }
            }


            // Each shown line series is traced through the centers of the visible items only, so
            // the path spans what is on screen.
            for(int i = 0 ; i < mLineDatas.size() ; i++){
                mPath.reset();
                mCutPath.reset();
                ChartDataBean chartDataBean = mLineDatas.get(i);
                if(chartDataBean.isShow){
                    List<ChartValueBean> datas = chartDataBean.data;

                    for(int j = 0 ; j < childCount ; j++){
                        View childView = parent.getChildAt(j);
                        int drawX = childView.getLeft() + childView.getWidth()/2;
                        int drawY;

                        int textY = parent.getHeight();

                        int childPosition = parent.getChildLayoutPosition(childView);
                        ChartValueBean chartValueBean = datas.get(childPosition);
                        // For example value 40 with mMaxHeight 320 and 320/120 px per unit lands
                        // at y = 320 - 106.67, truncated to 213.
                        drawY =(int) ( mMaxHeight - Double.parseDouble(chartValueBean.value) * mLineScale);
                        paint.setColor(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + i]));
                        
                        // The first visible dot is always drawn; later dots appear once the
                        // progress fraction of the view width reaches them, e.g. width 1000 at
                        // progress 40 shows dots with x up to 400.
                        if(j == 0){
                            c.drawOval(new RectF(drawX - radiusOvil, drawY - radiusOvil, drawX + radiusOvil, drawY + radiusOvil), paint);
                        }else{
                            if(recycleWidth * mAnimationNum / 100 >= drawX){
                                c.drawOval(new RectF(drawX - radiusOvil, drawY - radiusOvil, drawX + radiusOvil, drawY + radiusOvil), paint);
                            }
                        }
                        
                        mLinePaint.setColor(getResources().getColor(ColorTemplate.colors[mBarDatas.size() + i]));
                        if(j == 0){
                            mPath.moveTo(drawX, drawY);
                        }else{
                            mPath.lineTo(drawX, drawY);
                        }
                    }

                    // With progress 30 and a path 900 px long, the first 270 px are copied into
                    // mCutPath and drawn.
                    if(mIsAnimation){
                        // draw only the animated fraction of the line
                        PathMeasure pathMeasure = new PathMeasure(mPath, false);
                        pathMeasure.getSegment(0, pathMeasure.getLength()/100 * mAnimationNum, mCutPath, true);
                        c.drawPath(mCutPath, mLinePaint);
                    }else{
                        c.drawPath(mPath, mLinePaint);
                    }
                }
            }

            // The popup needs both line and bar data and is drawn once per click, since the flag
            // is cleared here.
            if(mIsSelected){
                mIsSelected = false;

                if(mLineDatas.size() > 0 && mBarFilterDatas.size() > 0){

                    if(parent.getChildCount() >= 2){
                        View tempFirstView = parent.getChildAt(0);
                        View tempSecondView = parent.getChildAt(1);
                        // The pitch between the first two visible children is used to extrapolate
                        // the selected column's center, e.g. first visible position 3 at x 40,
                        // pitch 60, selected 5 gives 40 + 2×60 = 160.
                        int itemWidth = tempSecondView.getLeft() - tempFirstView.getLeft();
                        int firstItemIndex = parent.getChildLayoutPosition(tempFirstView);
                        int firstItemX = tempFirstView.getLeft() + tempFirstView.getWidth()/2;
                        int drawX = firstItemX + (mSelectedIndex - firstItemIndex) * itemWidth;
                        changeSelectedIndex = true;
                        drawPopWin(c, drawX, parent.getWidth());
                    }else if(parent.getChildCount() == 1){
                        View tempFirstView = parent.getChildAt(0);
                        int drawX = tempFirstView.getLeft() + tempFirstView.getWidth()/2;
                        changeSelectedIndex = true;
                        drawPopWin(c, drawX, parent.getWidth());
                    }
                }
            }

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Equal left and right margins make the item pitch the child width plus twice
            // itemMargin.
            outRect.set(itemMargin, 0, itemMargin, 0);
        }
    }

    /**
     * Centers the label on x and shifts the baseline by the text bounds' center, which is negative
     * for text above the baseline, so the label is raised from y; it also leaves the paint
     * center-aligned.
     */
    private void drawXValue(Canvas c, Paint paint, String text, int x, int y){
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        paint.setTextAlign(Paint.Align.CENTER);
        c.drawText(text, x, y +rect.centerY(), paint);
    }
}
