/*
 * Wraps a response body unchanged. parse logs the body under the RESPONSE tag before wrapping it.
 */
package app.ads.core.response;

import android.util.Log;

public class Response {
    public final String body;

    public Response(String body) {
        this.body = body;
    }

    public static Response parse(String body) {
        Log.d("RESPONSE", body);
        return new Response(body);
    }
}
