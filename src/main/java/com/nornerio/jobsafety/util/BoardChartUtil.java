/*
 * Builds the fixed default list of dashboard chart definitions. One static method loops over
 * indices 0 to 24 and fills one ChartTypeBean per index from a hard-coded else-if chain, returning
 * the beans in index order. Each bean carries a type code string, a statistics category from
 * Constant, a display name, a date range, a chart kind string, a selected flag and a one-based
 * position. The date ranges come from DateUtil at call time, so a call made after the year or day
 * changes yields different ranges.
 */
package com.nornerio.jobsafety.util;

import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.config.Constant;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表类型工具类
 */
public class BoardChartUtil {
    /**
     * Returns a new list of 25 beans on every call. Every bean has isSelected true and selectIndex
     * equal to its list position plus one, so the first entry is 1 and the last is 25. Each call
     * builds a fresh ArrayList, so a caller can modify its list without affecting later calls.
     */
    public static List<ChartTypeBean> getChartList() {

        List<ChartTypeBean> chartList = new ArrayList<>();

        // The bound of 25 matches the branches below one for one. The chain has no final else, so
        // raising the bound without adding a branch would append beans whose fields keep their
        // defaults.
        for (int i = 0; i < 25; i++) {
            ChartTypeBean chart = new ChartTypeBean();
            if (i == 0) {
                // The type values are plain strings with gaps between them (05 to 08, then 11, 13,
                // 14 and so on), so a type cannot be derived from the loop index.
                chart.type = "05";
                // The statistics category changes in blocks as the index grows: ACCIDENT_EVENT for
                // 0 to 3, RISK_MANAGER for 4 to 6, SPECIAL_MANAGER for 7 to 10, OBSERVAL_CARD for
                // 11 to 18 and OSHA for 19 to 24.
                chart.statisticsType = Constant.ACCIDENT_EVENT;
                chart.chartName = "事故数量统计(月)";
                // String concatenation turns the current year into a first-of-January date, so
                // with current year Y the range starts at Y-01-01.
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                // This range ends today in yyyy-MM-dd form rather than on December 31, unlike
                // every other entry, so it covers only the elapsed part of the year.
                chart.endDate = DateUtil.getCurrentTime("yyyy-MM-dd");
                chart.chartType = "bar";
                chart.isSelected = true;
                // selectIndex is i+1 in every branch, which gives a one-based order from 1 to 25
                // that mirrors the list position.
                chart.selectIndex = i+1;
            } else if (i == 1) {
                chart.type = "06";
                chart.statisticsType = Constant.ACCIDENT_EVENT;
                chart.chartName = "事故数量统计(年)";
                // Both operators are left-associative and evaluate left to right, so the
                // subtraction happens before the string append. With current year Y the start is
                // (Y-2)-01-01. The expression only compiles because getCurrentYear returns a
                // numeric type.
                chart.startDate = DateUtil.getCurrentYear() - 2 + "-01-01";
                // Together with the start, this range spans three full calendar years, Y-2 through
                // Y, for the chart named as yearly.
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 2) {
                chart.type = "07";
                chart.statisticsType = Constant.ACCIDENT_EVENT;
                chart.chartName = "事故整改状态对比图";
                // Entries 2 through 24 all use the full current calendar year, Y-01-01 to Y-12-31.
                // Only indices 0 and 1 have their own ranges.
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                // The chart kind values used in this list are bar, pie, line, line_and_bar and
                // funnel.
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 3) {
                chart.type = "08";
                chart.statisticsType = Constant.ACCIDENT_EVENT;
                chart.chartName = "各部门事故数量柱状图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 4) {
                chart.type = "11";
                chart.statisticsType = Constant.RISK_MANAGER;
                chart.chartName = "隐患整改状态对比图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 5) {
                chart.type = "13";
                chart.statisticsType = Constant.RISK_MANAGER;
                chart.chartName = "各部门隐患数量饼图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 6) {
                chart.type = "14";
                chart.statisticsType = Constant.RISK_MANAGER;
                chart.chartName = "隐患类别统计图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 7) {
                chart.type = "21";
                chart.statisticsType = Constant.SPECIAL_MANAGER;
                chart.chartName = "所有专项整改状态对比图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 8) {
                chart.type = "22";
                chart.statisticsType = Constant.SPECIAL_MANAGER;
                chart.chartName = "专项整改分类统计图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 9) {
                chart.type = "25";
                chart.statisticsType = Constant.SPECIAL_MANAGER;
                chart.chartName = "责任分布图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 10) {
                chart.type = "26";
                chart.statisticsType = Constant.SPECIAL_MANAGER;
                chart.chartName = "专项类别统计图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 11) {
                chart.type = "31";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "观察卡数量统计图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 12) {
                chart.type = "32";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "各部门观察卡曲线图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                // Index 12 is the first line chart. The line kind appears at indices 12, 18, 19,
                // 21, 22 and 23.
                chart.chartType = "line";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 13) {
                chart.type = "33";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "冒险行为小项分布图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 14) {
                chart.type = "34";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "冒险行为大项分布图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 15) {
                chart.type = "35";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "安全观察卡数量统计图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 16) {
                chart.type = "36";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "安全行为大项分布图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "pie";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 17) {
                chart.type = "37";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "安全行为小项分布图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            }  else if (i == 18) {
                chart.type = "38";
                chart.statisticsType = Constant.OBSERVAL_CARD;
                chart.chartName = "各观察人类别观察卡曲线图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "line";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 19) {
                chart.type = "43";
                chart.statisticsType = Constant.OSHA;
                chart.chartName = "可记录事故率曲线图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "line";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 20) {
                chart.type = "44";
                chart.statisticsType = Constant.OSHA;
                chart.chartName = "工时可记录事故率对比图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                // Index 20 is the only entry with the combined line_and_bar kind.
                chart.chartType = "line_and_bar";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 21) {
                chart.type = "45";
                chart.statisticsType = Constant.OSHA;
                chart.chartName = "离岗事故率曲线图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "line";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 22) {
                chart.type = "46";
                chart.statisticsType = Constant.OSHA;
                chart.chartName = "工时及可记录事故率对比图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "line";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            } else if (i == 23) {
                chart.type = "47";
                chart.statisticsType = Constant.OSHA;
                chart.chartName = "可记录事故率与离岗事故率曲线图";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                chart.chartType = "line";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            }  else if (i == 24) {
                chart.type = "48";
                chart.statisticsType = Constant.OSHA;
                chart.chartName = "OSHA伤害事故金字塔";
                chart.startDate = DateUtil.getCurrentYear() + "-01-01";
                chart.endDate = DateUtil.getCurrentYear() + "-12-31";
                // Index 24 is the last branch and the only funnel entry. The loop ends right after
                // it.
                chart.chartType = "funnel";
                chart.isSelected = true;
                chart.selectIndex = i+1;
            }
            // The bean is added after the chain whichever branch ran, so the list order is exactly
            // the index order 0 to 24.
            chartList.add(chart);
        }
        return chartList;
    }

}
