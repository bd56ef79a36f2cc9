// Stand-in for the AMap track SDK: the answer to a history track query.
package com.amap.api.track.query.model;

import com.amap.api.track.query.entity.HistoryTrack;

public class HistoryTrackResponse {

    private final boolean success;
    private final HistoryTrack historyTrack;

    public HistoryTrackResponse(boolean success, HistoryTrack historyTrack) {
        this.success = success;
        this.historyTrack = historyTrack;
    }

    public boolean isSuccess() {
        return success;
    }

    public HistoryTrack getHistoryTrack() {
        return historyTrack;
    }
}
