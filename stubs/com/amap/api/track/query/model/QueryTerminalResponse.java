// Stand-in for the AMap track SDK: the answer to a terminal query; a terminal id of 0 means not found.
package com.amap.api.track.query.model;

public class QueryTerminalResponse {

    private final boolean success;
    private final String errorMsg;
    private final long tid;

    public QueryTerminalResponse(boolean success, String errorMsg, long tid) {
        this.success = success;
        this.errorMsg = errorMsg;
        this.tid = tid;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isTerminalExist() {
        return tid != 0L;
    }

    public long getTid() {
        return tid;
    }
}
