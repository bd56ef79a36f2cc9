/*
 * Draws a funnel chart from a ChartDataBean inside an XCL-Charts ChartView. setData rebuilds the
 * shared FunnelData list from the bean's entries, then configures the FunnelChart with padding,
 * title, ascending sort and white labels, and binds touch handling to it. onSizeChanged passes
 * each new view size to the chart, and render hands the canvas to the chart to draw.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.utils.ColorTemplate;
import com.nornerio.jobsafety.bean.ChartDataBean;
import com.nornerio.jobsafety.bean.ChartDataListBean;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.chart.FunnelChart;
import org.xclcharts.chart.FunnelData;
import org.xclcharts.common.DensityUtil;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class FunnelChartView extends ChartView {
    private FunnelChart chart = new FunnelChart();

    /**
     * Filled by chartDataSet and given to the chart as its data source; it is cleared on each
     * setData so repeated calls replace entries instead of adding to them.
     */
    private List<FunnelData> chartData  = new ArrayList<FunnelData>();

    public FunnelChartView(Context context) {
        super(context);
    }

    public FunnelChartView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public FunnelChartView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setData(ChartDataBean chartDataBean,String title){
        initView(chartDataBean,title);
    }

    private void initView(ChartDataBean chartDataBean,String title)
    {
    	// Builds the entries first, then configures the chart that reads them.
    	chartDataSet(chartDataBean);
        chartRender(title);

        //綁定手势滑动事件
        this.bindTouch(this,chart);
    }

    private void chartRender(String title)
    {
        try {
        	// Padding values are given in dp and converted to pixels for the device density.
        	chart.setPadding(DensityUtil.dip2px(getContext(), 40), DensityUtil.dip2px(getContext(), 60),
        			DensityUtil.dip2px(getContext(), 20), DensityUtil.dip2px(getContext(), 40));
        	 //设置标题
            chart.setTitle(title);
            
            chart.setDataSource(chartData);
      
              //设置排序
            chart.setSortType(XEnum.SortType.ASC);//升序
          
            //标签居左
            chart.setLabelAlign(XEnum.HorizontalAlign.LEFT);
            
            chart.syncLabelLineColor();
            //設置顏色
            chart.getLabelPaint().setColor(Color.WHITE); 
            //字體大小
            chart.getLabelPaint().setTextSize(18);
            //線的顏色
            chart.getFunnelLinePaint().setColor(Color.WHITE);   
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void chartDataSet(ChartDataBean chartDataBean)
    {
    	 if(chartData.size()>0){chartData.clear();}
    	 List<ChartDataListBean> dataListBeanList= chartDataBean.data;
    	   
    
               //由高到低(或由低到高)排列于图表中的色块
               for (int i = 0; i < dataListBeanList.size(); i++) {
            	   ChartDataListBean chartDataListBean =dataListBeanList.get(i);
         		   // Colours cycle through the palette by index, so the entry at index equal to
         		   // the palette length reuses the first colour.
         		   int color= ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length];
                   // A name "A" with value 3.7 gives label "A:3" and a funnel value of about 37.
                   chartData.add(new FunnelData( 
                		   chartDataListBean.name+":"
                           +(int)chartDataListBean.value
                           , chartDataListBean.value*10 //数据源中的值
                           , color)//漏斗色块的颜色
                           );
                }//end for
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
    	// Keeps the chart's drawing range equal to the view's size after every resize.
    	chart.setChartRange(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        try{
           chart.render(canvas);
        } catch (Exception e){}
    }
    
}
