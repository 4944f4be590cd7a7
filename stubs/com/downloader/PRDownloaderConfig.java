// Small replacement for PRDownloader (com.downloader), written for this project.
package com.downloader;

public class PRDownloaderConfig {
    private final int readTimeout;
    private final int connectTimeout;

    private PRDownloaderConfig(Builder b) {
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        // Accepted and ignored: this replacement keeps no database.
        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public Builder setReadTimeout(int ms) {
            readTimeout = ms;
            return this;
        }

        public Builder setConnectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
