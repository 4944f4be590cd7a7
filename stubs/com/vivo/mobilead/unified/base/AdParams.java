/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

public class AdParams {
    private String posId;

    public String getPositionId() {
        return posId;
    }

    public static class Builder {
        private final AdParams params = new AdParams();

        public Builder(String posId) {
            params.posId = posId;
        }

        public Builder setBackUrlInfo(BackUrlInfo info) {
            return this;
        }

        public AdParams build() {
            return params;
        }
    }
}
