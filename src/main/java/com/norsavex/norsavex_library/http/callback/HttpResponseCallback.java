package com.norsavex.norsavex_library.http.callback;

/**
 * 文件描述：网络请求的结果回调，两个方法都在主线程执行
 *
 * @param <T> 响应体经 fastjson 解析后的类型
 */
public abstract class HttpResponseCallback<T> {

    /**
     * 请求成功（HTTP 2xx）且响应体已解析
     */
    public abstract void onSuccess(int statusCode, T value);

    /**
     * 请求失败：连接失败时 statusCode 为 -1，result 为异常信息；
     * 服务器返回非 2xx 或响应体无法解析时 result 为说明或响应体，value 为 null
     */
    public abstract void onFailure(int statusCode, String result, T value);
}
