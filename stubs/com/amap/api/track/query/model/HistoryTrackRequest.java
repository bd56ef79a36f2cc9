// Stand-in for the AMap track SDK: asks a track service for a terminal's points between two times
// (milliseconds). The processing and paging options are passed through as given.
package com.amap.api.track.query.model;

public class HistoryTrackRequest {

    private final long serviceId;
    private final long terminalId;
    private final long startTime;
    private final long endTime;
    private final int[] options;
    private final String trackId;

    public HistoryTrackRequest(long serviceId, long terminalId, long startTime, long endTime, int correction,
                               int recoup, int gap, int order, int page, int pageSize, String trackId) {
        this.serviceId = serviceId;
        this.terminalId = terminalId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.options = new int[]{correction, recoup, gap, order, page, pageSize};
        this.trackId = trackId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public long getTerminalId() {
        return terminalId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
