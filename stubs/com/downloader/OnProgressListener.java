// Small replacement for PRDownloader (com.downloader), written for this project.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
