// Stand-in for RongCloud IMKit's RongContext (not served): the user info cache, filled by refreshUserInfoCache
// and by the app's UserInfoProvider.
package io.rong.imkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.UserInfo;

public class RongContext {
    private static final RongContext INSTANCE = new RongContext();
    private final Map<String, UserInfo> cache = new HashMap<>();
    // Ids the provider was asked for; a provider that answers later does so through refreshUserInfoCache.
    private final Set<String> asked = new HashSet<>();
    RongIM.UserInfoProvider provider;
    boolean cacheProvided = true;

    public static RongContext getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return userId == null ? null : cache.get(userId);
    }

    /** The cached entry, or the provider's answer (cached when setUserInfoProvider asked for it); the provider is asked once per id. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = getUserInfoFromCache(userId);
        if (info == null && userId != null && provider != null && asked.add(userId)) {
            info = provider.getUserInfo(userId);
            if (info != null && cacheProvided) cache.put(userId, info);
        }
        return info;
    }

    /** Forgets the users of the session that ended. */
    void clear() {
        cache.clear();
        asked.clear();
    }

    void putUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) cache.put(info.getUserId(), info);
    }
}
