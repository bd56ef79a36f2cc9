package com.norsavex.norsavex_library.http.model;

import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;

import java.io.File;

/**
 * 文件描述：网络请求模型，子类提供具体的 HTTP 实现
 */
public abstract class HttpModel {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * 以 JSON 字符串为请求体发送 POST 请求
     */
    public abstract <T> void sendAsyncRequest(String url, String json, Class<T> clazz,
                                              HttpResponseCallback<T> callback);

    /**
     * 不带请求体的请求
     */
    public abstract <T> void sendAsyncRequest(HttpMethod method, String url, Class<T> clazz,
                                              HttpResponseCallback<T> callback);

    /**
     * 上传文件：表单中带参数 JSON 和文件
     */
    public abstract <T> void sendAsyncRequest(String url, String json, File file, Class<T> clazz,
                                              HttpResponseCallback<T> callback);

    /**
     * 取消本模型发出的、尚未结束的请求，它们不再回调
     */
    public abstract void cancelRequests();
}
