/*
 * Downloads a url with OkHttp into getSaveDir() and reports to the listener inherited from
 * HttpDownloadUtil. downLoadFile builds the request and enqueues it. The callback runs on OkHttp's
 * thread, where save streams the body to disk and reports percentages, after which the listener
 * gets success or failure and the response is closed. A single client is shared by all instances,
 * and mCall holds the latest call so that cancel and isCanceled act on it.
 */
package com.nornerio.jobsafety.util;

import com.norsavex.norsavex_library.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with OkHttp in the background into the download directory. The listener set
 * with setDownloadListener gets progress, success and failure on OkHttp's thread.
 */
public class OkHttpDownloadUtil extends HttpDownloadUtil {
    /**
     * Created lazily on the first download and reused afterwards, so all downloads share its
     * connection pool.
     */
    private static OkHttpClient sClient;
    private Call mCall;

    /** Directory the file is saved in. */
    protected String getSaveDir() {
        return FileUtil.getDownloadDir();
    }

    public void downLoadFile(String url, final String fileName) {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        Request request;
        try {
            // The builder throws IllegalArgumentException for a malformed or non-http(s) url. The
            // failure is then reported at once on the caller's thread.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mListener.onFailure();
            return;
        }
        // Each call replaces mCall, so cancel only reaches the most recent download.
        mCall = sClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mListener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, new File(getSaveDir(), fileName));
                    mListener.onSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    mListener.onFailure();
                } finally {
                    // Closing in finally releases the connection even when saving throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Stops the download; one still running then reports onFailure.
     */
    public void cancel() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    public boolean isCanceled() {
        return mCall != null && mCall.isCanceled();
    }

    private void save(Response response, File file) throws IOException {
        if (!response.isSuccessful()) {
            // Without this check, a non-2xx reply's body would be saved as the file.
            throw new IOException("HTTP " + response.code());
        }
        // contentLength is -1 when the server sends no length, which turns progress reporting off
        // below.
        long total = response.body().contentLength();
        InputStream is = response.body().byteStream();
        // Creates or overwrites the file. A missing directory makes this throw, and that ends in
        // onFailure.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[4096];
            long current = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                // Without a Content-Length no progress can be given until the end.
                if (total > 0) {
                    // Multiplying before dividing keeps the percentage exact in long arithmetic:
                    // 1500 of 3000 bytes gives 150000 / 3000 = 50.
                    mListener.onDownloading((int) (current * 100 / total));
                }
            }
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
