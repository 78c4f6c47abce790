// Stand-in for the PersistentCookieJar library's SetCookieCache (not served here): the in-memory
// cookie set of PersistentCookieJar, one cookie per name, domain and path, the newest winning.
// Written from its callers only.
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.put(key(cookie), cookie);
        }
    }

    public void removeAll(Collection<Cookie> oldCookies) {
        for (Cookie cookie : oldCookies) {
            cookies.remove(key(cookie));
        }
    }

    public List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }

    private static String key(Cookie cookie) {
        // Ignores the secure and host-only flags, which the library's cookie identity also
        // compares.
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }
}
