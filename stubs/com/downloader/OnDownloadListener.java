// Small replacement for PRDownloader (com.downloader), written for this project.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
