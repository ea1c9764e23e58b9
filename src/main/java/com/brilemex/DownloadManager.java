/*
 * Runs DownloadRequests on a fixed-size thread pool, each as a Task. A Task picks its target file
 * once and then loops over attempts. Each attempt opens the URL, streams the body to the file and
 * posts progress. Failed attempts sleep and retry until the request's retry count is used up.
 * Every callback goes through post, which hands it to a main-looper Handler. Waiting tasks sit in
 * a PriorityBlockingQueue ordered by Task.compareTo, so ordering applies only once all threads are
 * busy. While core threads are still free, execute starts a thread for the task directly.
 */
package com.brilemex;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载队列：在线程池里用 HttpURLConnection 下载到应用的外部下载目录（没有时用缓存目录），
 * 失败按请求的次数和间隔重试，回调在主线程。等待中的请求按优先级排序。
 */
public class DownloadManager {
    /**
     * Application context, so Tasks that outlive an Activity do not hold on to it.
     */
    private final Context context;
    private final ThreadPoolExecutor executor;
    /**
     * Shared by all Tasks so every callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Download ids start at 1 and also serve as the FIFO tie-breaker in Task.compareTo.
     */
    private final AtomicInteger ids = new AtomicInteger();

    private DownloadManager(Context context, int threadPoolSize) {
        this.context = context.getApplicationContext();
        // Core and max size are equal and keep-alive is 0, so the pool size stays fixed.
        // PriorityBlockingQueue needs Comparable elements, and execute queues the Task itself,
        // which is why Task implements Comparable.
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
    }

    /**
     * threadPoolSize defaults to 3. context must be set before build, because the constructor
     * calls getApplicationContext on it and a null context throws there.
     */
    public static class Builder {
        private Context context;
        private int threadPoolSize = 3;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(context, threadPoolSize);
        }
    }

    /** 加入队列，返回下载 id */
    public int add(DownloadRequest request) {
        // The id is taken before queueing, so it is known even if the task starts immediately.
        int id = ids.incrementAndGet();
        executor.execute(new Task(id, request));
        return id;
    }

    /**
     * One queued download. statusCode is written by download and read after a failure, all on the
     * same worker thread.
     */
    private class Task implements Runnable, Comparable<Task> {
        final int id;
        final DownloadRequest request;
        /**
         * Stays -1 when no HTTP response code was obtained, for example when the connection fails;
         * that value is passed to onFailure.
         */
        int statusCode = -1;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        /** 优先级高的在前，同优先级先加入的在前 */
        @Override
        public int compareTo(Task o) {
            // The operands are reversed so that a higher enum ordinal sorts first. For example,
            // when this task is NORMAL and o is HIGH, HIGH.compareTo(NORMAL) is positive, so this
            // task goes after o.
            int c = o.request.priority.compareTo(request.priority);
            // For equal priority, the lower id, which was added earlier, goes first.
            return c != 0 ? c : id - o.id;
        }

        @Override
        public void run() {
            // Computed once, so every attempt writes the same file; FileOutputStream truncates it
            // each time.
            File file = targetFile();
            // With retryTime 2, attempts 0, 1 and 2 run, which makes three tries. With retryTime 0
            // there is exactly one try.
            for (int attempt = 0; ; attempt++) {
                try {
                    download(file);
                    post(new Runnable() {
                        public void run() {
                            request.callback.onSuccess(id, file.getPath());
                        }
                    });
                    return;
                } catch (final IOException e) {
                    // Only IOException reaches this retry logic. That includes non-2xx responses,
                    // which download turns into an IOException.
                    if (attempt >= request.retryTime) {
                        // Copied into a final local so the posted Runnable can capture it.
                        final int code = statusCode;
                        post(new Runnable() {
                            public void run() {
                                // String.valueOf turns a null exception message into the text
                                // "null" instead of passing null.
                                request.callback.onFailure(id, code, String.valueOf(e.getMessage()));
                            }
                        });
                        return;
                    }
                }
                // The wait between attempts runs on the worker thread, so the thread stays
                // occupied for it. An interrupt ends the task with no success or failure callback.
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException e) {
                    return;
                }
                // onRetry is posted after the sleep, right before the next attempt begins.
                post(new Runnable() {
                    public void run() {
                        request.callback.onRetry(id);
                    }
                });
            }
        }

        private File targetFile() {
            // Uses the app-specific external Downloads directory. getExternalFilesDir returns null
            // when external storage is unavailable, and then the internal cache directory is used.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getCacheDir();
            }
            // The result of mkdirs is not checked. If the directory is missing, opening the file
            // later throws FileNotFoundException, which goes down the retry path.
            dir.mkdirs();
            String name = Uri.parse(request.url).getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = "download_" + id;
            }
            return new File(dir, name);
        }

        private void download(File file) throws IOException {
            // Reset on every attempt so a connection failure does not report the previous
            // attempt's HTTP code.
            statusCode = -1;
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                statusCode = conn.getResponseCode();
                // Integer division keeps only the hundreds digit: 404 gives 4 and 301 gives 3, and
                // both throw. Redirects are therefore treated as failures too.
                if (statusCode / 100 != 2) {
                    throw new IOException("HTTP " + statusCode);
                }
                // getContentLength returns -1 when the length is unknown. That -1 is passed
                // unchanged to onStart and onProgress.
                final long total = conn.getContentLength();
                post(new Runnable() {
                    public void run() {
                        request.callback.onStart(id, total);
                    }
                });
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long written = 0;
                    // Starts at -1 so that even an empty body (written 0) gets a final progress
                    // call.
                    long reported = -1;
                    // Starts at 0, so the first chunk is always reported because now - 0 exceeds
                    // any interval. An interval of 0 reports every chunk.
                    long lastProgress = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        written += n;
                        long now = System.currentTimeMillis();
                        if (now - lastProgress >= request.progressIntervalMillis) {
                            lastProgress = now;
                            reported = written;
                            progress(written, total);
                        }
                    }
                    // Flushes the last count when the final chunks fell inside the throttle
                    // window. The callback then always ends with the full byte count.
                    if (reported != written) {
                        progress(written, total);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        }

        /**
         * written and total are final copies, so the posted Runnable reports the values at call
         * time, not later ones.
         */
        private void progress(final long written, final long total) {
            post(new Runnable() {
                public void run() {
                    request.callback.onProgress(id, written, total);
                }
            });
        }

        /**
         * With a null callback nothing is posted, but the download itself still runs.
         */
        private void post(Runnable r) {
            if (request.callback != null) {
                handler.post(r);
            }
        }
    }
}
