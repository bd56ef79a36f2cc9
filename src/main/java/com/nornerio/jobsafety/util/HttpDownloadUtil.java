/*
 * Downloads a URL into a named file in the download directory, synchronously, through
 * HttpURLConnection, and reports progress, success and failure to a DownloadListener. The listener
 * must be set with setDownloadListener before downloadFiles is called, because every callback goes
 * to mListener without a null check. downloadFiles blocks the calling thread until the stream ends
 * or fails.
 */
package com.nornerio.jobsafety.util;

import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件工具类
 */
public class HttpDownloadUtil {
    public DownloadListener mListener;


    public void downloadFiles(String address, String fileName, String fileSize) {

        LogUtil.e("下载地址：" + address);

        InputStream is = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[2 * 1024];
        int len = 0;
        int currentSize = 0;
        double progress = 0;
        try {
            is = getInputStreamFromUrl(address);
            File file = new File(FileUtil.getDownloadDir(), fileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                currentSize += len;
                // Progress is a percent of the caller-supplied fileSize string, which is parsed
                // again on every chunk. With fileSize "4096", the first 2048-byte chunk gives 50.
                // A non-numeric fileSize throws NumberFormatException, which the IOException
                // handler below does not catch.
                progress = currentSize * 1.0 / Double.parseDouble(fileSize) * 100;
                mListener.onDownloading((int) progress);
            }
            fos.flush();
            mListener.onSuccess();
        } catch (IOException e) {
            e.printStackTrace();
            // onFailure fires only for an IOException. onSuccess fires only after the flush
            // completes.
            mListener.onFailure();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e2) {
                }
            }
        }
    }

    public InputStream getInputStreamFromUrl(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        // For HTTP error statuses, getInputStream throws an IOException, which sends downloadFiles
        // to onFailure.
        return urlConn.getInputStream();
    }

    public interface DownloadListener {
        void onSuccess();

        void onFailure();

        void onDownloading(int progress);

    }

    public void setDownloadListener(DownloadListener listener) {
        this.mListener = listener;
    }


}
