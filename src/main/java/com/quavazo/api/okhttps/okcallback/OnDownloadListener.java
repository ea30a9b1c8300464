/*
 * Callbacks a file download reports to: total length, integer progress, then either the finished
 * File or the failure exception.
 */
package com.quavazo.api.okhttps.okcallback;

import java.io.File;

public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        void onDownloading(int progress);
        void onDownLoadTotal(long contentLocalLength);
        void onDownloadFailed(Exception e);
    }
