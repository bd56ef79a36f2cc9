package com.nornerio.jobsafety.view;

import com.nornerio.jobsafety.bean.ReportPersonInfoBean;

import java.util.Comparator;

/**
 * Orders people by pinyin, ignoring case, so each letter header (type 1) comes right before the
 * names that start with its letter. Rows without pinyin go last.
 */
public class LetterComparator implements Comparator<ReportPersonInfoBean> {

    @Override
    public int compare(ReportPersonInfoBean l, ReportPersonInfoBean r) {
        if (l.pys == null || r.pys == null) {
            return l.pys == null ? (r.pys == null ? 0 : 1) : -1;
        }
        int result = l.pys.toUpperCase().compareTo(r.pys.toUpperCase());
        if (result == 0) {
            // A header sorts before a name with the same pinyin.
            result = (r.type == 1 ? 1 : 0) - (l.type == 1 ? 1 : 0);
        }
        return result;
    }
}
