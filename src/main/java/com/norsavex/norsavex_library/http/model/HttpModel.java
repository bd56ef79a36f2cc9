package com.norsavex.norsavex_library.http.model;

/**
 * 文件描述：网络请求模型的基类，定义请求方法；具体的 HTTP 实现见 OkHttpModel
 */
public abstract class HttpModel {

    public enum HttpMethod {
        GET, POST
    }
}
