// Stand-in for the AMap track SDK: receives the answers of the track client's queries.
package com.amap.api.track;

import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.QueryTerminalResponse;

public interface OnTrackListener {

    void onQueryTerminalCallback(QueryTerminalResponse response);

    void onHistoryTrackCallback(HistoryTrackResponse response);
}
