/*
 * Copies image bytes from a uri into the caller's stream and returns an expiry time in
 * milliseconds, or -1 on any failure or cancellation. The source depends on the uri's form: a path
 * starting with /, an assets/ entry, or otherwise a URL opened with the inherited timeouts. The
 * task is checked after each buffer, and progress is reported as bytes are copied.
 */
package com.almelix.fengbase.bitmap.download;

import com.almelix.fengbase.BitmapUtils;
import com.almelix.fengbase.util.IOUtils;
import com.almelix.fengbase.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 默认的下载器实现
 */
public class DefaultDownloader extends Downloader {

    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        // A missing, cancelled or unbound task yields -1 before any stream is opened.
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) return -1;

        BufferedInputStream input = null;
        long expiration = -1;
        long fileLen = 0;

        try {
            long current = 0;

            if (uri.startsWith("/")) {// this is file path
                FileInputStream fis = new FileInputStream(uri);
                fileLen = fis.available();
                input = new BufferedInputStream(fis);
                expiration = System.currentTimeMillis() + getDefaultExpiry();
            } else if (uri.startsWith("assets/")) {
                // substring(7) drops the assets/ prefix, so assets/a.png opens a.png; assets never
                // expire, hence Long.MAX_VALUE.
                InputStream inputStream = getContext().getAssets().open(uri.substring(7, uri.length()));
                fileLen = inputStream.available();
                input = new BufferedInputStream(inputStream);
                expiration = Long.MAX_VALUE;
            } else {
                URL url = new URL(uri);

                URLConnection urlConnection = url.openConnection();

                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());

                input = new BufferedInputStream(urlConnection.getInputStream());
                expiration = urlConnection.getExpiration();
                // An expiry in the past, including 0 when the server sent none, becomes now plus
                // the default expiry.
                expiration = expiration < System.currentTimeMillis() ? System.currentTimeMillis() + getDefaultExpiry() : expiration;
                // This is -1 when the length is unknown, and it is passed on to updateProgress as
                // the total.
                fileLen = urlConnection.getContentLength();
            }

            // Checked again because opening the source can block while the task is being
            // cancelled.
            if (task.isCancelled() || task.getTargetContainer() == null)
                return -1;

            // save bitmap to outputStream
            // mark: if task cancelled or the container it's bound reused return -1
            byte[] buffer = new byte[4096];
            int len = 0;
            // Only the wrapper is created here; outputStream is never closed in this method, so
            // the caller keeps ownership of it.
            BufferedOutputStream bufOut = new BufferedOutputStream(outputStream);
            while ((len = input.read(buffer)) != -1) {
                bufOut.write(buffer, 0, len);
                current += len;
                if (task.isCancelled() || task.getTargetContainer() == null) return -1;
                task.updateProgress(fileLen, current);
            }
            bufOut.flush();
            return expiration;
        } catch (Throwable e) {
            LogUtils.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(input);
        }
        return -1;
    }
}
