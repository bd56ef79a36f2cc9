// Stand-in for the AMap track SDK: the client of the track service, which it keeps in memory for the
// whole process. A point handed to a terminal (addPoint) makes that terminal on first use; a terminal
// query finds it by service id and name (a terminal id of 0 when there is none), and a history query
// answers the terminal's points whose time lies in the asked range, oldest first. Answers come on the
// main thread.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class AMapTrackClient {

    /** "service id/terminal name" -> terminal id */
    private static final Map<String, Long> TERMINALS = new ConcurrentHashMap<>();
    /** terminal id -> its points, each with its time as the key */
    private static final Map<Long, List<Map.Entry<Long, Point>>> POINTS = new ConcurrentHashMap<>();
    private static final AtomicLong LAST_TID = new AtomicLong();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    /** Records a position (time in milliseconds) on the terminal of the given name. */
    public void addPoint(long serviceId, String terminalName, long time, double lat, double lng) {
        long tid = TERMINALS.computeIfAbsent(serviceId + "/" + terminalName, k -> LAST_TID.incrementAndGet());
        POINTS.computeIfAbsent(tid, k -> new CopyOnWriteArrayList<>())
                .add(new AbstractMap.SimpleEntry<>(time, new Point(lat, lng)));
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        Long tid = TERMINALS.get(request.getServiceId() + "/" + request.getTerminalName());
        final QueryTerminalResponse response = new QueryTerminalResponse(true, "", tid == null ? 0L : tid);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(response);
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        List<Map.Entry<Long, Point>> fixes = new ArrayList<>();
        for (Map.Entry<Long, Point> f : POINTS.getOrDefault(request.getTerminalId(), new ArrayList<>())) {
            if (f.getKey() >= request.getStartTime() && f.getKey() <= request.getEndTime()) fixes.add(f);
        }
        fixes.sort(Map.Entry.comparingByKey());
        HistoryTrack track = new HistoryTrack();
        for (Map.Entry<Long, Point> f : fixes) track.getPoints().add(f.getValue());
        final HistoryTrackResponse response = new HistoryTrackResponse(true, track);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(response);
            }
        });
    }
}
