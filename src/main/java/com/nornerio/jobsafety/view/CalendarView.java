/*
 * A month grid calendar view. getMonthDays rebuilds the shared mDatas list: first greyed cells for
 * the previous month's last days, so that day 1 lands in its weekday column of a 7-column grid,
 * then one cell per day of the month. The list is handed by reference to DateAdapter in a
 * RecyclerView. The constructor inflates the layout and builds today's month; refreshDate rebuilds
 * the list in place and notifies the adapter. Because the adapter and getDateList share this list
 * object, it is cleared and refilled and never reassigned. Item clicks are passed on to the
 * listener set from outside.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.DateAdapter;
import com.nornerio.jobsafety.bean.DateBean;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends RelativeLayout{
    private Context mContext;
    private  RecyclerView mRecyclerView;
    private DateAdapter mAdapter;
    /**
     * 非点击区域的分界位置（上月日期的个数）
     */
    private int mNotClickPosition = -1;

    private List<DateBean> mDatas;
    public int mCurrentYear;
    public int mCurrentMonth;
    private int mCurrentDay;
    private int mTodayPosition;
    public int mDays;
    private int mPerviousDays;
    private int mTodayIndex;
    private int mIndex;
    public String mTimeDate;

    private OnItemClickListener mOnItemClickListener;

    private boolean mIsClick;
    /**
     * Today's real year, month and day, fixed in initData. They decide which cell is marked as
     * today while other months are shown.
     */
    private int mYear;
    private int mMonth;
    private int mDay;


    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initData, which needs mContext and a non-null mDatas.
        init(context);
        View view = View.inflate(context, R.layout.calendar_view, this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.date_rcv);
        // Runs after mRecyclerView is assigned, because it sets the layout manager and adapter on
        // it.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mCurrentYear = DateUtil.getCurrentYear();
        mCurrentMonth = DateUtil.getCurrentMonth();
        mCurrentDay = DateUtil.getCurrentDay();

        mYear = mCurrentYear;
        mMonth = mCurrentMonth;
        mDay = mCurrentDay;

        // Fills mDatas before the adapter is built, so the adapter starts with this month's cells
        // in the same list object.
        getMonthDays(mCurrentYear, mCurrentMonth);
        mAdapter = new DateAdapter(mContext, mDatas, R.layout.item_calendar_view);

        // Seven columns make one week per row. The padding below treats the first column as
        // Sunday.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 7));
        mRecyclerView.setAdapter(mAdapter);

        // The adapter's click is passed on only if a listener is set. The field is read at click
        // time, so it may be set later.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    private void init(Context context) {
        //实例化属性
        mContext = context;
        mDatas = new ArrayList<>();

    }


    /**
     * 获取月份天数
     * @param year 年份
     * @param month 月份
     */
    public void getMonthDays(int year, int month) {
        mCurrentYear = year;
        mCurrentMonth = month;
        mTimeDate = year + "年" + month + "月";

        // Always resets to today's real day, not a day of the month being shown.
        mCurrentDay = mDay;
        mTodayPosition = 0;
        boolean isClick = mIsClick;
        //清空之前的数据
        mDatas.clear();

        //获取当月第一天是星期几
        int weekDay = DateUtil.getWeekOfMonth(year, month - 1, 1);

        //获取上月的天数
        if(month == 1) {
            mPerviousDays = DateUtil.getDayOfMonth(year - 1, 12);
        } else {
            mPerviousDays = DateUtil.getDayOfMonth(year, month - 1);
        }


        // Example: the 1st falls on a Wednesday (4) and the previous month has 30 days. Cells
        // "28", "29" and "30" are added, and mTodayPosition and mNotClickPosition both become 3. A
        // value outside 1 to 7 adds no padding and leaves mNotClickPosition as it was.
        switch (weekDay) {
            case 1:
                //周日为当月的第一天，不添加上月的日期
                mNotClickPosition = 0;
                break;
            case 2: //周一
                mDatas.add(new DateBean(mPerviousDays +"", false));
                mTodayPosition ++;
                //周一的话添加1位上月的日期（前一天），不可点击
                mNotClickPosition = 1;
                break;
            case 3:  //周二
                //周二的话添加2位上月的日期，不可点击
                mDatas.add(new DateBean((mPerviousDays - 1) +"", false));
                mDatas.add(new DateBean(mPerviousDays +"", false));
                //不能点击的区域为0~1（即0到1位置是不可点击）
                mTodayPosition += 2;
                mNotClickPosition = 2;
                break;
            case 4:  //周三
                //周三的话添加3位上月的日期，不可点击
                mDatas.add(new DateBean((mPerviousDays - 2) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 1) +"", false));
                mDatas.add(new DateBean(mPerviousDays +"", false));
                //不能点击的区域为0~2（即0到2位置是不可点击）
                mTodayPosition += 3;
                mNotClickPosition = 3;
                break;
            case 5:  //周四
                //周四的话添加4位上月的日期，不可点击
                mDatas.add(new DateBean((mPerviousDays - 3) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 2) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 1) +"", false));
                mDatas.add(new DateBean(mPerviousDays +"", false));
                //不能点击的区域为0~3（即0到3位置是不可点击）
                mTodayPosition += 4;
                mNotClickPosition = 4;
                break;
            case 6:  //周五
                //周五的话添加5位上月的日期，不可点击
                mDatas.add(new DateBean((mPerviousDays - 4) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 3) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 2) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 1) +"", false));
                mDatas.add(new DateBean(mPerviousDays +"", false));
                //不能点击的区域为0~4（即0到4位置是不可点击）
                mTodayPosition += 5;
                mNotClickPosition = 5;
                break;
            case 7:  //周六
                //周六的话添加6位上月的日期，不可点击
                mDatas.add(new DateBean((mPerviousDays - 5) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 4) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 3) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 2) +"", false));
                mDatas.add(new DateBean((mPerviousDays - 1) +"", false));
                mDatas.add(new DateBean(mPerviousDays +"", false));
                //不能点击的区域为0~5（即0到5位置是不可点击）
                mTodayPosition += 6;
                mNotClickPosition = 6;
                break;
        }
        //添加当月中所有天的日期
        mDays = DateUtil.getDayOfMonth(year, month);
        LogUtil.e(year + "年" + month + "月份一共有" + mDays + "天");

        // mTodayPosition starts at the padding count and adds today's day number. With 3 padding
        // cells and today the 15th it becomes 18, one past list index 17. In a month that is not
        // today's, mTodayIndex keeps its earlier value.
        for (int i = 1; i <= mDays; i++) {

            boolean isToday = false;
            if(i == mCurrentDay && mYear== year && mMonth == month) {
                isToday = true;
                mTodayPosition += i;
                mTodayIndex = mTodayPosition;
            }
            mDatas.add(new DateBean(i, false, isToday));
        }



    }

    /**
     * 获取周日和非点击区域的分界线
     */
    public int getPerivousDays() {
        // Returns the number of leading previous-month cells, which is also the list index of day
        // 1.
        return mNotClickPosition;
    }

    /**
     * 更新数据
     * @param year 年份
     * @param month 月份
     */
    public void refreshDate(int year, int month){
        // getMonthDays does not notify the adapter itself, so this pairing is needed for the grid
        // to redraw.
        getMonthDays(year, month);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取数据集合
     */
    public List<DateBean> getDateList(){
        // Returns the live list that the adapter also shows. Changes appear only after
        // notifyDataSetChanged, and the next refreshDate clears them.
        return mDatas;
    }

    public void notifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
