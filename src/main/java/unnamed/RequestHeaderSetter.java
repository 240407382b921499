package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.net.HttpURLConnection;

public final class RequestHeaderSetter extends Lambda implements Function2 {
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
            // A null key or value is passed by name to Intrinsics.checkNotNullParameter, and the method then throws, so the
            // connection is never called with null.
            if (key == null) {
                Intrinsics.checkNotNullParameter(key, keyName);
                throw null;
            } else if (value != null) {
                ((HttpURLConnection) this.connection).addRequestProperty(key, value);
                return Unit.INSTANCE;
            } else {
                Intrinsics.checkNotNullParameter(value, valueName);
                throw null;
            }
        }
        String key = (String) first;
        String value = (String) second;
        if (key == null) {
            Intrinsics.checkNotNullParameter(key, keyName);
            throw null;
        } else if (value != null) {
            ((HttpURLConnection) this.connection).setRequestProperty(key, value);
            return Unit.INSTANCE;
        } else {
            // This branch passes the name "values" to Intrinsics.checkNotNullParameter, while the add branch passes "value".
            Intrinsics.checkNotNullParameter(value, "values");
            throw null;
        }
    }

    public RequestHeaderSetter(int kind, Object connection) {
        super(2);
        this.kind = kind;
        this.connection = connection;
    }
}
