package com.norsavex.norsavex_library.intf;

/**
 * Result of a request: the parsed object on success, or the message to show on failure. Most
 * callers use it raw, taking the result as an Object.
 */
public interface ResponseResult<T> {

    void resSuccess(T result);

    void resFailure(String errorMsg);
}
