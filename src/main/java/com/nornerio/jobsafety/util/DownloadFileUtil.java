/*
 * Downloads a URL into a named file in the download directory, asynchronously, with OkHttp.
 * downloadFile builds a GET request, enqueues it and returns at once; the callback later streams
 * the response body to disk in 1 KB chunks. Progress and outcome are reported only through
 * LogUtil, so the caller gets no return value or completion signal.
 */
package com.nornerio.jobsafety.util;

import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileUtil {
    public static void downloadFile(String url, final String fileName) {
        LogUtil.e("url:" + url);

        OkHttpClient okhttp = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();

        // enqueue runs the callback on an OkHttp worker thread, so the file write below happens
        // off the caller's thread.
        okhttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[1024];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    if (!response.isSuccessful()) {
                        LogUtil.e("下载失败" + response.code());
                        return;
                    }
                    long total = response.body().contentLength();
                    File file = new File(FileUtil.getDownloadDir(), fileName);
                    // FileOutputStream truncates an existing file of the same name, so a repeated
                    // download overwrites the earlier copy.
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Progress is a whole percent of the reported length. For example, 512 of
                        // 2048 bytes gives 25. The value is only logged.
                        int progress = (int) (sum * 1.0f / total * 100);

                        LogUtil.e("progress=" + progress);
                    }
                    fos.flush();

                    LogUtil.e("下载成功");
                } catch (Exception e) {
                    LogUtil.e("下载失败" + e.toString());
                } finally {

                    // Both streams are closed in finally, so they are released after success,
                    // after a bad status return and after an exception. Errors from close are
                    // ignored.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }
}
