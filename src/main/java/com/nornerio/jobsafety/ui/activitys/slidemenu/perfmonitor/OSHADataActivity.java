/*
 * Shows a month calendar of daily OSHA headcount and working hours for one office, lets users with
 * edit permission enter or change a day's figures, and exports a year's data as an Excel file.
 * Startup runs in a fixed chain: the permission lookup first, then the user-info lookup if no
 * office id is known, then the month's records, which are written into the calendar cells before
 * viewData sums them into week and month totals. Office, month, calendar cells and the offset of
 * day 1 are kept in fields shared by these steps. Export downloads through OkHttpDownloadUtil and
 * passes progress to a Handler, which updates the download dialog.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.DateBean;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.bean.OshaDataInfoBean;
import com.nornerio.jobsafety.bean.OshaDataListBean;
import com.nornerio.jobsafety.bean.UserInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.dialog.HourStatisticsDialog;
import com.nornerio.jobsafety.dialog.OshaDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.OSHAModel;
import com.nornerio.jobsafety.model.UserModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.CalendarView;
import com.nornerio.jobsafety.view.ClearEditText;
import com.nornerio.jobsafety.view.LabelView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description: OSHA数据
 */
public class OSHADataActivity extends RHBaseActivity implements View.OnClickListener {


    /**
     * Number of leading calendar cells before day 1 of the shown month; day d sits at list index d
     * + mPerivousDays - 1, so with 3 leading cells day 1 is index 3.
     */
    private int mPerivousDays;
    private LabelView mLabelView;
    private CalendarView mCalendarView;
    private TextView mFristWeekTv;
    private TextView mFirstWeekNumberTv;
    private TextView mFirstWeekHoursTv;
    private TextView mSecondWeekTv;
    private TextView mSecondWeekNumberTv;
    private TextView mSecondWeekHoursTv;
    private TextView mThirdWeekTv;
    private TextView mThirdNumberTv;
    private TextView mThirdHoursTv;
    private TextView mFourWeekTv;
    private TextView mFourWeekNumberTv;
    private TextView mFourWeekHoursTv;
    private LinearLayout mFifthWeekLl;
    private TextView mFifWeekTv;
    private TextView mFifWeekNumbertv;
    private TextView mFifthWeekHoursTv;
    private LinearLayout mSixthWeekLL;
    private TextView mSixthWeekTv;
    private TextView mSixthWeekNumberTv;
    private TextView mSixthWeekHoursTv;
    private TextView mMonthTv;
    private TextView mMonthTotalNumberTv;
    private TextView mMonthTotalHoursTv;
    private OSHAModel mOshaModel;
    /**
     * Cells of the shown month as returned by the calendar, including the leading cells; record
     * ids, counts and hours are written into these beans.
     */
    private List<DateBean> mDateList;
    /**
     * Output of getWorkingHours, overwritten on each call, so callers must read it right after the
     * call that filled it.
     */
    private int mPeopleNum;
    /**
     * Output of getWorkingHours, holding the sum of people × hours for the last range summed.
     */
    private float mWorkingHours;
    private TextView mExportExcelTv;
    private OshaDialog mOshaDialog;
    /**
     * Office whose data is loaded; starts from Constant and changes through the search dialog or
     * the user-info lookup.
     */
    private String mOfficeId;
    private String mOfficeName;
    /**
     * Selected month as "yyyy-MM", sent with the data request and passed to the search dialog as
     * its starting value.
     */
    private String mSelectDate;
    private OkHttpDownloadUtil mDownloadUtil;
    private boolean mIsCanClick = true;//选择时间是否能超过设定月时间
    private boolean mIsCurrDate; //当前时间
    /**
     * True only when the permission lookup returned exactly "edit;"; otherwise the day dialog is
     * read-only.
     */
    private boolean mIsHavaPermission;
    private DownloadDialog mDownloadDialog;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Cell of the last tapped day; the day dialog reads this field each time it opens or saves, so
     * one dialog instance serves every day.
     */
    private DateBean mDateBean;
    private HourStatisticsDialog mHourStatisticsDialog;
    /**
     * List index of the checked cell, -1 while none is checked; used to uncheck the old cell when
     * another is tapped.
     */
    private int mIndex = -1;
    /**
     * Name given to the last download, kept so the open action can build the saved file's path.
     */
    private String mFileName;
    /**
     * Set in onDestroy so the Handler ignores download messages that arrive after the activity is
     * gone.
     */
    private boolean mIsDestroyed;
    /**
     * Step that failed last, used by the retry action: 0 permission lookup, 1 month data, 2 user
     * info.
     */
    private int mErrorSign;

    @Override
    protected void init() {
        // The listener is attached before initData starts the network chain.
        initListener();
        initData();
    }

    private void initListener() {
        mExportExcelTv.setOnClickListener(this);
    }

    private void initData() {
        mOshaModel = new OSHAModel(mActivity);
        mOfficeId = Constant.COMPANY_ID;
        mOfficeName = Constant.COMPANY_NAME;
        // The month defaults to the current one, in the same "yyyy-MM" form the search dialog
        // returns.
        mSelectDate = DateUtil.getCurrentTime("yyyy-MM");
        //权限
        getPermission();
        mCalendarView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Indexes below the offset are leading cells that belong to no day of this month,
                // so taps on them are ignored.
                if (index < mPerivousDays) {
                    return;
                }
                // mIsCanClick is false only for a month after the current one, so no day of such a
                // month can be opened.
                if (!mIsCanClick) {
                    ToastUtil.showToast("不能超过当前时间");
                    return;
                }
                // In the current month, days after today are refused: with 3 leading cells and
                // today the 10th, the last allowed index is 3 + 10 - 1 = 12, which is day 10.
                if (mIsCurrDate && index > mPerivousDays + DateUtil.getCurrentDay() - 1) {
                    ToastUtil.showToast("不能超过当前时间");
                    return;
                }
                if (mIndex >= 0) {
                    mDateList.get(mIndex).setChecked(false);
                }
                mIndex = index;
                mDateBean = mDateList.get(index);
                // The dialog is built once; its overrides read mDateBean and mCalendarView when
                // they run, not when the dialog is built, so later taps see the new day.
                if (mHourStatisticsDialog == null) {
                    mHourStatisticsDialog = new HourStatisticsDialog(mContext) {
                        @Override
                        protected void setData(String number, String hours) {
                            // Builds a "yyyy-MM-dd" date with zero-padded month and day, e.g. year
                            // 2020, month 3, day 7 gives "2020-03-07".
                            String month = mCalendarView.mCurrentMonth < 10 ? "0" + mCalendarView
                                    .mCurrentMonth : "" + mCalendarView.mCurrentMonth;
                            String day = mDateBean.getDay() < 10 ? "0" + mDateBean.getDay() : "" + mDateBean.getDay();
                            // The hours text must be numeric, because Double.parseDouble throws on
                            // other input; the number is passed on as text.
                            addOrModifyOshaData(mDateBean.getId(), mCalendarView.mCurrentYear +
                                    "-" + month + "-" + day, Double.parseDouble(hours), number);
                        }

                        @Override
                        protected void getView(ClearEditText hourEd, ClearEditText numberEd, TextView
                                totalTv, TextView okTv) {
                            // A non-null id means the day already has a saved record, so its
                            // values and their product are shown; e.g. 5 people and 8.0 hours show
                            // a total of 40.0.
                            if (mDateBean.getId() != null) {
                                numberEd.setText("" + mDateBean.getNumber());
                                hourEd.setText("" + mDateBean.getHours());
                                totalTv.setText("" + mDateBean.getNumber() * mDateBean.getHours());
                            } else {
                                numberEd.setText("");
                                hourEd.setText("");
                                totalTv.setText("");
                            }

                            // Without edit permission the fields and the OK button stay visible
                            // but cannot be used, so the dialog only shows the figures.
                            if (!mIsHavaPermission) {
                                hourEd.setEnabled(false);
                                hourEd.setFocusable(false);
                                numberEd.setEnabled(false);
                                numberEd.setFocusable(false);
                                okTv.setEnabled(false);
                                okTv.setBackgroundColor(UIUtil.getColor(R.color.color_gray));
                            }
                        }

                    };
                }
                // The cell is marked checked after the dialog opens, and the calendar is redrawn
                // to show the mark.
                mHourStatisticsDialog.show();
                mDateBean.setChecked(true);
                mCalendarView.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitle() {
        // The left and right title-bar areas both report to this activity's onClick, which tells
        // them apart by view id.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("OSHA数据")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mLabelView = (LabelView) view.findViewById(R.id.label_view);
        mCalendarView = (CalendarView) view.findViewById(R.id.calendar_view);
        mFristWeekTv = (TextView) view.findViewById(R.id.first_week_tv);
        mFirstWeekNumberTv = (TextView) view.findViewById(R.id.first_week_number_tv);
        mFirstWeekHoursTv = (TextView) view.findViewById(R.id.first_week_hours_tv);
        mSecondWeekTv = (TextView) view.findViewById(R.id.second_week_tv);
        mSecondWeekNumberTv = (TextView) view.findViewById(R.id.second_week_number_tv);
        mSecondWeekHoursTv = (TextView) view.findViewById(R.id.second_week_hours_tv);
        mThirdWeekTv = (TextView) view.findViewById(R.id.third_week_tv);
        mThirdNumberTv = (TextView) view.findViewById(R.id.third_week_number_tv);
        mThirdHoursTv = (TextView) view.findViewById(R.id.third_week_hours_tv);
        mFourWeekTv = (TextView) view.findViewById(R.id.fourth_week_tv);
        mFourWeekNumberTv = (TextView) view.findViewById(R.id.fourth_week_number_tv);
        mFourWeekHoursTv = (TextView) view.findViewById(R.id.fourth_week_hours_tv);
        mFifthWeekLl = (LinearLayout) view.findViewById(R.id.fifth_week_ll);
        mFifWeekTv = (TextView) view.findViewById(R.id.fifth_week_tv);
        mFifWeekNumbertv = (TextView) view.findViewById(R.id.fifth_week_number_tv);
        mFifthWeekHoursTv = (TextView) view.findViewById(R.id.fifth_week_hours_tv);
        mSixthWeekLL = (LinearLayout) view.findViewById(R.id.sixth_week_ll);
        mSixthWeekTv = (TextView) view.findViewById(R.id.sixth_week_tv);
        mSixthWeekNumberTv = (TextView) view.findViewById(R.id.sixth_week_number_tv);
        mSixthWeekHoursTv = (TextView) view.findViewById(R.id.sixth_week_hours_tv);
        mMonthTv = (TextView) view.findViewById(R.id.month_tv);
        mMonthTotalNumberTv = (TextView) view.findViewById(R.id.month_total_bumber);
        mMonthTotalHoursTv = (TextView) view.findViewById(R.id.month_total_hours);
        mExportExcelTv = (TextView) view.findViewById(R.id.export_excel_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_osha_data;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // The search dialog is built once with the values current at that time; later
                // choices come back through the DataListener.
                if (mOshaDialog == null) {
                    mOshaDialog = new OshaDialog(mActivity, "OSHA数据", mOfficeName, mOfficeId, mSelectDate);
                    mOshaDialog.setDataListener(new OshaDialog.DataListener() {
                        @Override
                        public void setData(String officeName, String officeId, String dateTime) {
                            mSelectDate = dateTime;
                            mOfficeName = officeName;
                            mOfficeId = officeId;
                            // Calendar.MONTH counts from 0, so one is added before the calendar is
                            // redrawn for the chosen month; checkOshaData then reloads records for
                            // the new office and month.
                            Date date = DateUtil.parse(dateTime, "yyyy-MM");
                            Calendar instance = Calendar.getInstance();
                            instance.setTime(date);
                            mCalendarView.refreshDate(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1);
                            checkOshaData();
                        }
                    });
                }
                mOshaDialog.show();
                break;
            case R.id.export_excel_tv:
                // The download dialog is shown before the export request starts, so progress
                // messages from the Handler have a dialog to update.
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();
                exportExcel(".xlsx");
                break;
        }
    }

    private void viewData() {
        // Month totals come from summing days 1 to the month's length.
        mLabelView.setText("总工时统计(" + mCalendarView.mTimeDate + ")");
        mMonthTv.setText("本月(" + mCalendarView.mCurrentMonth + "月)");
        int monthDays = mCalendarView.mDays;
        getWorkingHours(1, monthDays);
        mMonthTotalNumberTv.setText("" + mPeopleNum + "人");
        mMonthTotalHoursTv.setText("" + mWorkingHours + "小时");
        // Matches the calendar's label against today's year and month written the same way, to
        // find out whether the shown month is the current one.
        if ((DateUtil.getCurrentYear() + "年" + DateUtil.getCurrentMonth() + "月").equals(mCalendarView.mTimeDate)) {
            mIsCanClick = true;
            mIsCurrDate = true;
        } else {
            // A later year, or the same year with a later month, is a future month and blocks
            // every tap; mIsCurrDate is left as it was in that case, since the mIsCanClick check
            // runs first.
            if (DateUtil.getCurrentYear() < mCalendarView.mCurrentYear || (DateUtil.getCurrentYear() ==
                    mCalendarView.mCurrentYear && DateUtil.getCurrentMonth() < mCalendarView.mCurrentMonth)) {
                mIsCanClick = false;
            } else {
                mIsCanClick = true;
                mIsCurrDate = false;
            }
        }

        // Both extra rows are hidden first, and only the setters that are called below make them
        // visible again, so a short month shows only the rows it needs.
        mFifthWeekLl.setVisibility(View.GONE);
        mSixthWeekLL.setVisibility(View.GONE);
        // The first week holds 7 - mPerivousDays days and each later week holds 7; e.g. with 3
        // leading cells the weeks are 1-4, 5-11, 12-18, 19-25, and the fifth runs from 26 to the
        // month's end.
        switch (mPerivousDays) {
            case 0:
                setFirstWeekDate(1, 7);
                setSecondWeekDate(8, 14);
                setThirdWeekDate(15, 21);
                setFourthWeekDate(22, 28);
                // With no leading cells and a 28-day month no fifth-week setter is called, so that
                // row stays hidden.
                if (monthDays == 29) {
                    setFifthWeekDate(29, 29);
                } else if (monthDays == 30) {
                    setFifthWeekDate(29, 30);
                } else if (monthDays == 31) {
                    setFifthWeekDate(29, 31);
                }
                break;
            case 1:
                setFirstWeekDate(1, 6);
                setSecondWeekDate(7, 13);
                setThirdWeekDate(14, 20);
                setFourthWeekDate(21, 27);
                if (monthDays == 28) {
                    setFifthWeekDate(28, 28);
                } else if (monthDays == 29) {
                    setFifthWeekDate(28, 29);
                } else if (monthDays == 30) {
                    setFifthWeekDate(28, 30);
                } else if (monthDays == 31) {
                    setFifthWeekDate(28, 31);
                }
                break;
            case 2:
                setFirstWeekDate(1, 5);
                setSecondWeekDate(6, 12);
                setThirdWeekDate(13, 19);
                setFourthWeekDate(20, 26);
                if (monthDays == 28) {
                    setFifthWeekDate(27, 28);
                } else if (monthDays == 29) {
                    setFifthWeekDate(27, 29);
                } else if (monthDays == 30) {
                    setFifthWeekDate(27, 30);
                } else if (monthDays == 31) {
                    setFifthWeekDate(27, 31);
                }
                break;
            case 3:
                setFirstWeekDate(1, 4);
                setSecondWeekDate(5, 11);
                setThirdWeekDate(12, 18);
                setFourthWeekDate(19, 25);
                if (monthDays == 28) {
                    setFifthWeekDate(26, 28);
                } else if (monthDays == 29) {
                    setFifthWeekDate(26, 29);
                } else if (monthDays == 30) {
                    setFifthWeekDate(26, 30);
                } else if (monthDays == 31) {
                    setFifthWeekDate(26, 31);
                }
                break;
            case 4:
                setFirstWeekDate(1, 3);
                setSecondWeekDate(4, 10);
                setThirdWeekDate(11, 17);
                setFourthWeekDate(18, 24);
                if (monthDays == 28) {
                    setFifthWeekDate(25, 28);
                } else if (monthDays == 29) {
                    setFifthWeekDate(25, 29);
                } else if (monthDays == 30) {
                    setFifthWeekDate(25, 30);
                } else if (monthDays == 31) {
                    setFifthWeekDate(25, 31);
                }
                break;
            case 5:
                setFirstWeekDate(1, 2);
                setSecondWeekDate(3, 9);
                setThirdWeekDate(10, 16);
                setFourthWeekDate(17, 23);
                if (monthDays == 28) {
                    setFifthWeekDate(24, 28);
                } else if (monthDays == 29) {
                    setFifthWeekDate(24, 29);
                } else if (monthDays == 30) {
                    setFifthWeekDate(24, 30);
                } else if (monthDays == 31) {
                    // With 5 leading cells a 31-day month needs six rows: the fifth row is full at
                    // 24-30, so day 31 goes into a sixth row.
                    setFifthWeekDate(24, 30);
                    setSixthWeekDate(31, 31);
                }
                break;
            case 6:
                setFirstWeekDate(1, 1);
                setSecondWeekDate(2, 8);
                setThirdWeekDate(9, 15);
                setFourthWeekDate(16, 22);
                if (monthDays == 28) {
                    setFifthWeekDate(23, 28);
                } else if (monthDays == 29) {
                    setFifthWeekDate(23, 29);
                } else if (monthDays == 30) {
                    // With 6 leading cells the fifth row fills at 23-29, so day 30, and day 31 in
                    // a 31-day month, go into the sixth row.
                    setFifthWeekDate(23, 29);
                    setSixthWeekDate(30, 30);
                } else if (monthDays == 31) {
                    setFifthWeekDate(23, 29);
                    setSixthWeekDate(30, 31);
                }
                break;
        }
    }

    /**
     * The label shows a single day when the range is one day long, as when 6 leading cells leave
     * only day 1 in the first week.
     */
    private void setFirstWeekDate(int from, int to) {
        if (from == to) {
            mFristWeekTv.setText("第一周(" + from + "号) ");
        } else {
            mFristWeekTv.setText("第一周(" + from + "号~" + to + "号) ");
        }

        getWorkingHours(from, to);
        mFirstWeekNumberTv.setText("" + mPeopleNum + "人");
        mFirstWeekHoursTv.setText("" + mWorkingHours + "小时");
    }

    private void setSecondWeekDate(int from, int to) {
        // The second to fourth weeks are always full 7-day ranges, so no single-day label is
        // needed here.
        mSecondWeekTv.setText("第二周(" + from + "号~" + to + "号) ");
        getWorkingHours(from, to);
        mSecondWeekNumberTv.setText("" + mPeopleNum + "人");
        mSecondWeekHoursTv.setText("" + mWorkingHours + "小时");
    }

    private void setThirdWeekDate(int from, int to) {
        mThirdWeekTv.setText("第三周(" + from + "号~" + to + "号) ");
        getWorkingHours(from, to);
        mThirdNumberTv.setText("" + mPeopleNum + "人");
        mThirdHoursTv.setText("" + mWorkingHours + "小时");
    }

    private void setFourthWeekDate(int from, int to) {
        mFourWeekTv.setText("第四周(" + from + "号~" + to + "号) ");
        getWorkingHours(from, to);
        mFourWeekNumberTv.setText("" + mPeopleNum + "人");
        mFourWeekHoursTv.setText("" + mWorkingHours + "小时");
    }

    private void setFifthWeekDate(int from, int to) {
        // Showing the row here pairs with the hiding in viewData, so the row appears only in
        // months that reach a fifth week.
        mFifthWeekLl.setVisibility(View.VISIBLE);
        if (from == to) {
            mFifWeekTv.setText("第五周(" + from + "号) ");
        } else {
            mFifWeekTv.setText("第五周(" + from + "号~" + to + "号) ");
        }
        getWorkingHours(from, to);
        mFifWeekNumbertv.setText("" + mPeopleNum + "人");
        mFifthWeekHoursTv.setText("" + mWorkingHours + "小时");
    }

    private void setSixthWeekDate(int from, int to) {
        mSixthWeekLL.setVisibility(View.VISIBLE);
        if (from == to) {
            mSixthWeekTv.setText("第六周(" + from + "号) ");
        } else {
            mSixthWeekTv.setText("第六周(" + from + "号~" + to + "号) ");
        }
        getWorkingHours(from, to);
        mSixthWeekNumberTv.setText("" + mPeopleNum + "人");
        mSixthWeekHoursTv.setText("" + mWorkingHours + "小时");
    }

    /**
     * Sums an inclusive range of day numbers into the two fields; e.g. days 1-2 with 5 people × 8
     * h and 4 people × 10 h give 9 people and 80.0 hours.
     */
    public void getWorkingHours(int startDate, int endDate) {
        mPeopleNum = 0;
        mWorkingHours = 0;
        // Day numbers are shifted by the leading-cell count and the loop starts one lower, so the
        // range covers list indexes from startDate + offset - 1 through endDate + offset - 1.
        int start = startDate + mPerivousDays;
        int end = endDate + mPerivousDays;
        for (int i = start - 1; i < end; i++) {
            DateBean dateBean = mDateList.get(i);
            mWorkingHours += dateBean.getHours() * dateBean.getNumber();
            mPeopleNum += dateBean.getNumber();
        }
    }

    private void checkUserInfo() {
        // Runs only when no office id is known after the permission lookup; the company from the
        // user's profile becomes the office to load.
        UserModel model = new UserModel(this);
        model.checkUserInfo(Constant.USER_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                showDataView();
                UserInfoBean userInfoBean = (UserInfoBean) response;
                // The fetched profile is also stored in the shared Constant field, where other
                // code can read it.
                Constant.USER_INFO_BEAN = userInfoBean;
                mOfficeName = userInfoBean.companyName;
                mOfficeId = userInfoBean.companyId;
                checkOshaData();
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 2;
                // The error text is compared with a fixed message to choose between the no-network
                // view and the general error view.
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    public void getPermission() {
        // The loading view stays until a later step shows the data view or an error view.
        showLoadingView();
        CommonModel commonModel = new CommonModel(mActivity);
        commonModel.getPermission(Constant.OSHA_DATA_ID, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                String permission = (String) response;

                // A null result or any value other than exactly "edit;" leaves editing off.
                if (permission != null) {
                    if ("edit;".equals(permission)) {
                        mIsHavaPermission = true;
                    }
                }
                // Permission is resolved before any data loads, so the day dialog always knows
                // whether to lock its fields.
                if (mOfficeId == null) {
                    checkUserInfo();
                } else {
                    checkOshaData();
                }
            }

            @Override
            public void resFailure(String error) {
                mErrorSign = 0;
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    public void checkOshaData() {
        // The list and the offset are re-read from the calendar on every load, so they match the
        // month it currently shows, including after refreshDate.
        mDateList = mCalendarView.getDateList();
        mPerivousDays = mCalendarView.getPerivousDays();
        mOshaModel.checkOshaData(mOfficeId, mSelectDate, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                showDataView();
                // Closes the progress dialog opened by addOrModifyOshaData, since a successful
                // save reloads through this method.
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                    mLoadingProgressDialog.dismiss();
                }
                OshaDataListBean oshaDataListBean = (OshaDataListBean) response;
                List<OshaDataInfoBean> list = oshaDataListBean.list;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        OshaDataInfoBean dataInfo = list.get(i);
                        // Each record's day of the month selects its cell through the same offset
                        // rule as getWorkingHours.
                        Date date = DateUtil.parse(dataInfo.recordDate, null);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        DateBean dateBean = mDateList.get(mPerivousDays - 1 + day);
                        dateBean.setId(dataInfo.id);
                        dateBean.setNumber(dataInfo.peopleNum);
                        // The hours arrive as text and are parsed to a float for the cell.
                        dateBean.setHours(Float.parseFloat(dataInfo.workingHours));
                    }
                }
                // Cells get their values before viewData runs, because the totals are read from
                // those cells.
                mCalendarView.notifyDataSetChanged();
                viewData();
            }

            @Override
            public void resFailure(String error) {
                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                    mLoadingProgressDialog.dismiss();
                }
                mErrorSign = 1;
                if (error.equals("请检查您的网络设置")) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });

    }

    /**
     * recordId is the cell's record id, null when the day has no record yet, as the day dialog's
     * check shows.
     */
    private void addOrModifyOshaData(String recordId, String dateTime, double hours, String number) {
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mOshaModel.addOrModifyOshaData(recordId, dateTime, hours, number, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                // A successful save reloads the whole month so cells and totals show the stored
                // values; the progress dialog is closed by that reload.
                checkOshaData();
            }

            @Override
            public void resFailure(String error) {
                // On failure the progress dialog is closed here, because no reload follows.
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }

    private void exportExcel(String fileType) {
        // The export covers the calendar's current year for the selected office, passed as text.
        mOshaModel.exportExcel(mOfficeId, mOfficeName, mCalendarView.mCurrentYear + "", new ResponseResult() {
            public int sum = 0;

            @Override
            public void resSuccess(Object response) {
                DownloadInfoBean downloadInfoBean = (DownloadInfoBean) response;
                String url = downloadInfoBean.fileUrl;
                // The download helper and its listener are created once and reused by later
                // exports.
                if (mDownloadUtil == null) {
                    mDownloadUtil = new OkHttpDownloadUtil();
                    mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            // Download callbacks only post messages; the Handler then makes every
                            // change to the download dialog.
                            sendMsg(1, 0);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            sendMsg(0, progress);
                        }

                        @Override
                        public void onFailure() {
                            sendMsg(2, 0);
                        }
                    });
                }
                // A millisecond timestamp is put before the file name, and the result is kept in
                // mFileName for opening the file later.
                mFileName = System.currentTimeMillis() + "&" + downloadInfoBean.fileName + fileType;
                mDownloadUtil.downLoadFile(url, mFileName);
            }

            @Override
            public void resFailure(String error) {
                // A failed export request is reported the same way as a failed download.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * Message codes: 0 progress with the percentage in obj, 1 finished, 2 failed; the int is boxed
     * into obj.
     */
    private void sendMsg(int what, int obj) {
        Message message = new Message();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * Created without a Looper argument while the activity is constructed, so messages are handled
     * on the thread that created the activity, whatever thread sent them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIsDestroyed) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // obj holds the boxed progress value put there by sendMsg.
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // The open action is set only after the download finishes, and it builds the
                    // path from the download directory and the saved name.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            String url = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    // On failure the dialog is closed, so the next export starts with a newly
                    // shown dialog.
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1, 0);
                    break;
            }
        }
    };

    @Override
    public void errorRetryRefreshListener() {
        // Retries only the step that failed; the chain then goes on from that step as it does at
        // startup.
        if (mErrorSign == 0) {
            getPermission();
        } else if (mErrorSign == 1) {
            checkOshaData();
        } else if (mErrorSign == 2) {
            checkUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set after the base class's onDestroy, and pending OSHA model requests are
        // cancelled.
        mIsDestroyed = true;
        if (mOshaModel != null) {
            mOshaModel.cancelRequests();
        }
    }
}
