package unnamed;

import d.a0.b.p;
import d.a0.c.i_2;
import d.a0.c.j_2;
import d.r;

import java.net.HttpURLConnection;

public final class RequestHeaderSetter extends j_2 implements p {
    // Selects setRequestProperty (0) or addRequestProperty (1)
    public final int kind;
    public final Object connection;

    @Override
    public final Object invoke(Object first, Object second) {
        String valueName = "value";
        String keyName = "key";
        // Kind 1 adds the header and keeps any earlier values for the key. Kind 0 replaces them.
        // Any other kind throws.
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            String key = (String) first;
            String value = (String) second;
            // A null key or value is passed by name to i_2.a, and the method then throws, so the
            // connection is never called with null.
            if (key == null) {
                i_2.a(keyName);
                throw null;
            } else if (value != null) {
                ((HttpURLConnection) this.connection).addRequestProperty(key, value);
                return r.a;
            } else {
                i_2.a(valueName);
                throw null;
            }
        }
        String key = (String) first;
        String value = (String) second;
        if (key == null) {
            i_2.a(keyName);
            throw null;
        } else if (value != null) {
            ((HttpURLConnection) this.connection).setRequestProperty(key, value);
            return r.a;
        } else {
            // This branch passes the name "values" to i_2.a, while the add branch passes "value".
            i_2.a("values");
            throw null;
        }
    }

    public RequestHeaderSetter(int i, Object obj) {
        super(2);
        this.kind = i;
        this.connection = obj;
    }
}
