/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    String posId;
    int adCount = 1;

    public static class Builder {
        private final NativeAdParams params = new NativeAdParams();

        public Builder(String posId) {
            params.posId = posId;
        }

        public Builder setAdCount(int adCount) {
            params.adCount = adCount;
            return this;
        }

        public NativeAdParams build() {
            return params;
        }
    }
}
