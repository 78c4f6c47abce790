// Stand-in for the PersistentCookieJar library's ClearableCookieJar (not served here): the
// CookieJar type that JcodecraeerApiFactory hands to OkHttp. Written from its callers only.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Declares nothing here, while the library's interface adds clear and clearSession.
 */
public interface ClearableCookieJar extends CookieJar {
}
