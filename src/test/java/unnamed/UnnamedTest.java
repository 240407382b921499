/*
 * Checks two helpers by their output: RequestErrorMessage, whose text depends on its int kind and
 * the error it wraps, and RequestHeaderSetter, where kind 0 sets and kind 1 adds a header on an
 * HttpURLConnection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Response;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UnnamedTest {

    @Test
    public void requestErrorTextsAndHeaderSetOrAdd() throws Exception {
        IOException refused = new IOException("refused");
        // Kinds 0 and 2 give the same execution-error text, with the exception after a newline,
        // carriage return and tab; kind 1 gives the on-failure text instead.
        String execution = "[RequestTask] execution error\n\r\tjava.io.IOException: refused";
        assertEquals(execution, new RequestErrorMessage(0, refused).invoke());
        assertEquals(execution, new RequestErrorMessage(2, refused).invoke());
        assertEquals("[RequestTask] on failure (interrupted=java.io.IOException: refused)", new RequestErrorMessage(1, refused).invoke());
        // For a FuelError wrapping an InterruptedException, kind 1 prints interrupted=true in
        // place of the exception text.
        FuelError interrupted = new FuelError(new InterruptedException(), Response.Companion.error(new URL("http://x/")));
        assertEquals("[RequestTask] on failure (interrupted=true)", new RequestErrorMessage(1, interrupted).invoke());

        // openConnection does not connect, so headers can be set and read back without any server
        // listening.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/").openConnection();
        RequestHeaderSetter set = new RequestHeaderSetter(0, connection), add = new RequestHeaderSetter(1, connection);
        set.invoke("X-Set", "1");
        set.invoke("X-Set", "2");
        add.invoke("X-Add", "1");
        add.invoke("X-Add", "2");
        // Setting twice keeps only the last value; adding twice keeps both, listed newest first.
        assertEquals(Collections.singletonList("2"), connection.getRequestProperties().get("X-Set"));
        assertEquals(Arrays.asList("2", "1"), connection.getRequestProperties().get("X-Add"));
        // A null key or value throws NullPointerException, and the failed add leaves no X-None
        // header behind.
        assertThrows(NullPointerException.class, () -> set.invoke(null, "v"));
        assertThrows(NullPointerException.class, () -> add.invoke("X-None", null));
        assertNull(connection.getRequestProperty("X-None"));
    }
}
