/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.banner;

import com.vivo.mobilead.model.BackUrlInfo;

public class BannerAdParams {
    String posId;

    public static class Builder {
        private final BannerAdParams params = new BannerAdParams();

        public Builder(String posId) {
            params.posId = posId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            return this;
        }

        public Builder setBackUrlInfo(BackUrlInfo info) {
            return this;
        }

        public BannerAdParams build() {
            return params;
        }
    }
}
