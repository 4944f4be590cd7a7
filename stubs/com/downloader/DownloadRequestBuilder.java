// Small replacement for PRDownloader (com.downloader), written for this project.
package com.downloader;

import java.io.File;

/**
 * PRDownloader's builder also offers setTag, setPriority and setHeader.
 */
public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, new File(dirPath, fileName), PRDownloader.config);
    }
}
