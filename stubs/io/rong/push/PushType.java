// Stand-in for RongCloud Push's PushType (not served): the channel a push came through.
package io.rong.push;

import java.util.Locale;

public enum PushType {
    RONG, FCM, HUAWEI, XIAOMI, MEIZU, VIVO, OPPO, UNKNOWN;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }

    public static PushType getType(String name) {
        for (PushType t : values()) {
            if (t.getName().equals(name)) return t;
        }
        return UNKNOWN;
    }
}
