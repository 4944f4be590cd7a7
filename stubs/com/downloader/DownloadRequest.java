// Small replacement for PRDownloader (com.downloader), written for this project.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final File file;
    private final PRDownloaderConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPauseListener pauseListener; // only stored: nothing pauses
    private OnProgressListener progressListener;

    DownloadRequest(String url, File file, PRDownloaderConfig config) {
        this.url = url;
        this.file = file;
        this.config = config;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /**
     * Each start downloads from the first byte; PRDownloader can resume a paused download where it
     * stopped.
     */
    public int start(final OnDownloadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Error error = download();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            listener.onDownloadComplete();
                        } else {
                            listener.onError(error);
                        }
                    }
                });
            }
        });
        // The id is a running counter here; PRDownloader instead derives it from url, dirPath and
        // fileName, so a repeated request keeps its id there.
        return NEXT_ID.getAndIncrement();
    }

    // Runs on the background thread; returns null on success.
    private Error download() {
        URLConnection conn = null;
        try {
            conn = new URL(url).openConnection();
            conn.setConnectTimeout(config.getConnectTimeout());
            conn.setReadTimeout(config.getReadTimeout());
            if (conn instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) conn).getResponseCode();
                if (code >= 400) {
                    return new Error(true, "HTTP " + code);
                }
            }
            long total = conn.getContentLengthLong();
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        progress(done, total);
                    }
                    progress(done, total);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return null;
        } catch (Exception e) {
            return new Error(false, e.toString());
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    private void progress(long current, long total) {
        final OnProgressListener l = progressListener;
        if (l != null) {
            final Progress p = new Progress(current, total);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    l.onProgress(p);
                }
            });
        }
    }
}
