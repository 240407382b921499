/*
 * Turns the data object a load task holds into a Bitmap by checking its runtime type, with each
 * branch handing the bytes to BitmapFactory. Only a String goes over the network, through
 * download(), with its own timeouts and status check. The Context supplies the ContentResolver and
 * the resources.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Decodes a Uri (through the ContentResolver), File, String (an http(s) URL), Integer (a drawable
 * resource id), FileDescriptor or byte[] into a Bitmap. Failure is an exception or null.
 */
public class ImageDecoder {
    public final Context context;

    public ImageDecoder(Context context) {
        this.context = context;
    }

    /**
     * The instanceof chain is tried in order. Null matches no branch and reaches the
     * IllegalArgumentException, as does any other type, for example a Long.
     */
    public Bitmap decode(Object data) throws IOException {
        if (data instanceof Uri) {
            try (InputStream in = context.getContentResolver().openInputStream((Uri) data)) {
                // The ContentResolver may return a null stream; that is reported as a null bitmap
                // instead of a NullPointerException.
                return in == null ? null : BitmapFactory.decodeStream(in);
            }
        } else if (data instanceof File) {
            try (InputStream in = new FileInputStream((File) data)) {
                return BitmapFactory.decodeStream(in);
            }
        } else if (data instanceof String) {
            return download((String) data);
        } else if (data instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) data);
        } else if (data instanceof FileDescriptor) {
            return BitmapFactory.decodeFileDescriptor((FileDescriptor) data);
        } else if (data instanceof byte[]) {
            byte[] bytes = (byte[]) data;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        throw new IllegalArgumentException("Unsupported data: " + data);
    }

    private static Bitmap download(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // A URL whose scheme opens a non-HTTP connection, such as file:, is refused here. An
        // unknown scheme has already thrown MalformedURLException, an IOException, from new URL.
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an http(s) URL: " + url);
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setConnectTimeout(10000);
        http.setReadTimeout(15000);
        try {
            int code = http.getResponseCode();
            // Anything outside 200 to 299 throws, so a redirect that was not followed becomes an
            // IOException instead of an attempt to decode its body.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = http.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } finally {
            // Runs after the stream has closed and also on the throw paths, so the connection is
            // released either way.
            http.disconnect();
        }
    }
}
