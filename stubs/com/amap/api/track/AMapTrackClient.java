// Stand-in for the AMap track SDK: the client of the track service. No track service is reachable
// from this build, so every query is answered, on the main thread, with an empty result: the
// terminal is not found and a history track holds no points.
package com.amap.api.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

public class AMapTrackClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
    }

    public void queryTerminal(QueryTerminalRequest request, final OnTrackListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryTerminalCallback(new QueryTerminalResponse(true, "", 0L));
            }
        });
    }

    public void queryHistoryTrack(HistoryTrackRequest request, final OnTrackListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(new HistoryTrackResponse(true, new HistoryTrack()));
            }
        });
    }
}
