/*
 * Can be passed wherever an OnTrackListener is required; terminal-query and history-track
 * responses are dropped unless a subclass overrides them.
 */
package com.nornerio.jobsafety.intf;

import com.amap.api.track.OnTrackListener;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 轨迹查询回调的空实现，使用者只需重写关心的回调。
 */
public class SimpleOnTrackListener implements OnTrackListener {

    @Override
    public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
    }

    @Override
    public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
    }
}
