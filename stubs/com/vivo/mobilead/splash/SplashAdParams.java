/** Stand-in for the vivo ad SDK. */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    String posId;

    public static class Builder {
        private final SplashAdParams params = new SplashAdParams();

        public Builder(String posId) {
            params.posId = posId;
        }

        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setAppTitle(String title) {
            return this;
        }

        public Builder setAppDesc(String desc) {
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return params;
        }
    }
}
