/*
 * Sends JSON, plain GET or POST, and multipart upload requests through one shared OkHttp client
 * and delivers each outcome to an HttpResponseCallback on the main thread. Every overload builds a
 * Request.Builder and hands it to send, which tags it with this model, lets setRequestHeader add
 * headers, enqueues it and turns the response into onSuccess with the fastjson-parsed body or into
 * onFailure. Delivery goes through post, which drops the callback if the call was cancelled, so
 * cancelRequests also silences results not yet delivered.
 */
package com.norsavex.norsavex_library.http.model;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.intf.UploadListener;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 文件描述：基于 OkHttp 的网络请求模型。每个请求都先经过 setRequestHeader，
 * 响应体用 fastjson 解析成给定的类型，结果在主线程回调。
 * 上传时表单字段 "params" 放参数 JSON，"file" 放文件，设置了 UploadListener 时报告上传进度。
 */
public class OkHttpModel extends HttpModel {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    /**
     * 所有模型共用一个客户端（连接池和线程池）
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    /**
     * Every callback is posted here, so HttpResponseCallback code may touch views.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UploadListener mUploadListener;

    /**
     * 上传进度监听，在发送请求的线程（非主线程）回调
     */
    public void setUploadListener(UploadListener listener) {
        // Read when an upload body is built, so it only affects uploads started after this call.
        mUploadListener = listener;
    }

    /**
     * 子类在这里给每个请求加请求头，默认不加
     */
    protected Request.Builder setRequestHeader(Request.Builder builder) {
        // The builder already carries url, method, body and tag; whatever builder this returns is
        // the one built, so an override must return one that keeps them.
        return builder;
    }

    public <T> void sendAsyncRequest(String url, String json, Class<T> clazz, HttpResponseCallback<T> callback) {
        send(new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_JSON, json)), clazz, callback);
    }

    public <T> void sendAsyncRequest(HttpMethod method, String url, Class<T> clazz, HttpResponseCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == HttpMethod.GET) {
            builder.get();
        } else {
            // OkHttp rejects a POST without a body, so an empty JSON body is sent.
            builder.post(RequestBody.create(MEDIA_TYPE_JSON, ""));
        }
        send(builder, clazz, callback);
    }

    public <T> void sendAsyncRequest(String url, String json, File file, Class<T> clazz, HttpResponseCallback<T> callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("params", json)
                .addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file))
                .build();
        if (mUploadListener != null) {
            // The wrapper reports the multipart content type and length unchanged and only counts
            // bytes as they are written.
            body = new ProgressRequestBody(body, mUploadListener);
        }
        send(new Request.Builder().url(url).post(body), clazz, callback);
    }

    /**
     * 上传文件，同 sendAsyncRequest(url, json, file, clazz, callback)
     */
    public <T> void sendUploadAsyncRequest(String url, String json, File file, Class<T> clazz, HttpResponseCallback<T> callback) {
        sendAsyncRequest(url, json, file, clazz, callback);
    }

    /**
     * 请求以本模型为 tag，按 tag 取消排队中和执行中的请求
     */
    public void cancelRequests() {
        for (Call call : sClient.dispatcher().queuedCalls()) {
            // Identity comparison: only calls started by this instance are cancelled, even though
            // the client and its dispatcher are shared.
            if (call.request().tag() == this) call.cancel();
        }
        for (Call call : sClient.dispatcher().runningCalls()) {
            if (call.request().tag() == this) call.cancel();
        }
    }

    private <T> void send(Request.Builder builder, final Class<T> clazz, final HttpResponseCallback<T> callback) {
        Request request = setRequestHeader(builder.tag(this)).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection-level failures report status -1; some IOExceptions have no message,
                // so toString supplies the class name instead.
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                postFailure(call, callback, -1, message);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    postFailure(call, callback, code, e.toString());
                    return;
                } finally {
                    // Closes the response on both paths; code, isSuccessful and message below
                    // still work after closing because they do not read the body.
                    response.close();
                }
                if (!response.isSuccessful()) {
                    postFailure(call, callback, code, "HTTP " + code + " " + response.message());
                    return;
                }
                final T value;
                try {
                    // fastjson can return null, e.g. for an empty body, which is reported as a
                    // failure below instead of reaching onSuccess.
                    value = JSON.parseObject(body, clazz);
                } catch (RuntimeException e) {
                    postFailure(call, callback, code, "响应解析失败: " + e.getMessage());
                    return;
                }
                if (value == null) {
                    postFailure(call, callback, code, "响应为空");
                    return;
                }
                post(call, new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(code, value);
                    }
                });
            }
        });
    }

    private <T> void postFailure(Call call, final HttpResponseCallback<T> callback, final int code, final String message) {
        post(call, new Runnable() {
            @Override
            public void run() {
                // Failures never carry a parsed value, so the third argument is always null.
                callback.onFailure(code, message, null);
            }
        });
    }

    /**
     * 在主线程执行；期间被取消的请求不再回调
     */
    private void post(final Call call, final Runnable runnable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the runnable runs, so a cancelRequests made
                // after the response arrived but before delivery still suppresses the callback.
                if (!call.isCanceled()) runnable.run();
            }
        });
    }

    /**
     * 写出请求体时统计已写的字节数
     */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final UploadListener mListener;

        ProgressRequestBody(RequestBody body, UploadListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read on each writeTo; if OkHttp writes the body again, a new counting sink starts
            // from zero.
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    // Runs on OkHttp's worker thread. For a 10000-byte body flushed as 8192 then
                    // 1808 bytes, the listener gets (8192, 10000, false) then (10000, 10000,
                    // true).
                    mListener.uploadLength(mWritten, total, mWritten == total);
                }
            });
            mBody.writeTo(counting);
            // The buffered wrapper holds the tail of the body until flushed; without this the last
            // bytes and the done report would not reach the counting sink.
            counting.flush();
        }
    }
}
