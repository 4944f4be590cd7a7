// Small replacement for PRDownloader (com.downloader), written for this project.
package com.downloader;

public class Error {
    private final boolean serverError;
    private final String reason;

    Error(boolean serverError, String reason) {
        this.serverError = serverError;
        this.reason = reason;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return !serverError;
    }

    @Override
    public String toString() {
        return "Error{" + reason + "}";
    }
}
