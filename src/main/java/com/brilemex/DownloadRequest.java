/*
 * Value object for one download, filled through Builder. Its package-private fields are read
 * directly by DownloadManager.Task. Retry count and intervals default to 0, which means a single
 * attempt and unthrottled progress.
 */
package com.brilemex;

import java.util.concurrent.TimeUnit;

/**
 * 一个下载请求，用 Builder 创建后交给 DownloadManager.add
 */
public class DownloadRequest {
    String url;
    DownloadCallback callback;
    /**
     * Number of extra attempts after the first failure, not the total number of attempts.
     */
    int retryTime;
    long retryIntervalMillis;
    long progressIntervalMillis;
    /**
     * If this is set to null, Task.compareTo fails once the task is compared in the waiting queue.
     */
    Priority priority = Priority.NORMAL;

    private DownloadRequest() {
    }

    public static class Builder {
        /**
         * build returns this same instance, so setters called after build still change the request
         * already handed out.
         */
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            request.callback = callback;
            return this;
        }

        /** 失败后重试的次数 */
        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            // Converts to milliseconds at set time. For example, 2 SECONDS is stored as 2000.
            request.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        /** onProgress 最多每隔这么久调用一次 */
        public Builder progressInterval(long interval, TimeUnit unit) {
            request.progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
