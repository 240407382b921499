// Stand-in for the app's cipher library (com.cipher with its native libJNIEncrypt), which is not
// part of this source. It decodes nothing: the stand-in server list sends its values plain.
package com.cipher;

import android.content.Context;

public class Encrypt {
    /** The token the stand-in server list answers to; the bundled list asset is named after it. */
    public static String getTokenn(Context context) {
        return "local";
    }

    /** Hands the server's value through unchanged. */
    public static String decode(Context context, String value) {
        return value;
    }
}
