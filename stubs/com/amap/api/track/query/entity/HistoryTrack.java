// Stand-in for the AMap track SDK: the points of a terminal's track in a time range.
package com.amap.api.track.query.entity;

import java.util.ArrayList;

public class HistoryTrack {

    private final ArrayList<Point> points = new ArrayList<>();

    public int getCount() {
        return points.size();
    }

    public ArrayList<Point> getPoints() {
        return points;
    }
}
