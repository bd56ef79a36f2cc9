package com.norsavex.norsavex_library.intf;

/**
 * Progress of an upload: bytes sent so far, the total, and whether it is complete.
 */
public interface UploadListener {

    void uploadLength(long bytesWritten, long contentLength, boolean done);
}
