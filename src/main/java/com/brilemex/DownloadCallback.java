/*
 * Listener for one download's events, keyed by the id that DownloadManager.add returns. onStart
 * can fire again on each retried attempt.
 */
package com.brilemex;

/**
 * 下载状态回调，都在主线程调用
 */
public interface DownloadCallback {
    void onStart(int downloadId, long totalBytes);

    void onRetry(int downloadId);

    void onProgress(int downloadId, long bytesWritten, long totalBytes);

    void onSuccess(int downloadId, String filePath);

    void onFailure(int downloadId, int statusCode, String errMsg);
}
