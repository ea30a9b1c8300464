// Stand-in for RongCloud Push's PushConfig (not served).
package io.rong.push.pushconfig;

public class PushConfig {
    private final boolean fcmEnabled;

    private PushConfig(boolean fcmEnabled) {
        this.fcmEnabled = fcmEnabled;
    }

    public boolean isFCMEnabled() {
        return fcmEnabled;
    }

    /**
     * Only the FCM switch is kept here, while RongCloud's builder also turns on vendor channels
     * such as Huawei and Xiaomi push.
     */
    public static class Builder {
        private boolean fcm;

        public Builder enableFCM(boolean enable) {
            this.fcm = enable;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(fcm);
        }
    }
}
