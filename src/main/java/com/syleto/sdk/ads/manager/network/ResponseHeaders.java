package com.syleto.sdk.ads.manager.network;

import android.util.Log;
import android.webkit.CookieManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the headers of the last successful ad response, and stores its cookies under the URL that
 * AdLoader reads the Cookie header from, so the next request sends them back.
 */
public final class ResponseHeaders {

    /**
     * AdLoader must read cookies for this same URL; changing it in one place only stops cookies
     * from being sent back.
     */
    static final String COOKIE_URL = "https://ads.adserver.example/v1/request";

    /**
     * The map is replaced whole and never modified. It starts empty, not null, and volatile makes
     * each new map visible across threads.
     */
    public static volatile Map<String, List<String>> last = Collections.emptyMap();

    private ResponseHeaders() {
    }

    public static void record(Map<String, List<String>> headers) {
        // A null map leaves both the previous headers and the stored cookies as they were.
        if (headers == null) {
            return;
        }
        last = headers;
        // AdLoader calls this inside its request, so a cookie failure must not escape.
        try {
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                // Names are compared ignoring case, so "set-cookie" also matches. Each value is
                // stored as one cookie, and a null list is skipped.
                if ("Set-Cookie".equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                    for (String cookie : header.getValue()) {
                        CookieManager.getInstance().setCookie(COOKIE_URL, cookie);
                    }
                }
            }
        } catch (Exception e) {
            Log.w("AdRequest", "Cookie not stored: " + e.getMessage());
        }
    }
}
