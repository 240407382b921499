package app.ads.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/** Network helpers shared by the app and the SDK. */
public final class NetworkHelper {

    /**
     * GETs url with the token as its "token" query parameter and returns the body. Any failure,
     * including an answer other than 200, throws.
     */
    public static String fetchUrl(String url, String token) throws IOException {
        // The url must have no query string of its own, because "?token=" is appended to it. A
        // null token throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
        // 5 s to connect and 10 s for each read; a timeout surfaces as an IOException.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + code + " from " + url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads to the end of the stream in 8 KB chunks and keeps the whole body in memory.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            // Runs on success and when an exception is thrown.
            connection.disconnect();
        }
    }

    /** The country's name for an ISO code, in the language the app's resources use. */
    public static String countryName(Context context, String code) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For example, "DE" gives "Deutschland" when the resources are German. A code with no
        // known name comes back as the code itself.
        return new Locale("", code).getDisplayCountry(locale);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
