/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.model;

public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "VivoAdError " + code + ": " + msg;
    }
}
