/*
 * Callback given a download's current size, which MyDownLoaderTask compares with the full file
 * size.
 */
package com.priritra.code.down;

/**
 * 监控线程数据更新下载情况
 */
public interface DownloadProgressListener {

    void onDownloadSize(int size);
}
