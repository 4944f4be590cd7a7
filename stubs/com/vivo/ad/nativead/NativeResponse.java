/** Stand-in for the vivo ad SDK. */
package com.vivo.ad.nativead;

public class NativeResponse {
    private final int materialMode;

    public NativeResponse(int materialMode) {
        this.materialMode = materialMode;
    }

    public int getMaterialMode() {
        return materialMode;
    }
}
