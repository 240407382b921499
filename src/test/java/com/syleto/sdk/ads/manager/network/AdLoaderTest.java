/*
 * Exercises AdLoader over real HTTP against an HttpServer on an ephemeral loopback port. Each
 * load() builds a loader on the shared AdRuntime executor and sends a JSON body with any extra
 * headers. Host.await then pumps the main looper until the listener has reported, and the listener
 * records which thread it ran on. The server records each request's headers, method and body.
 */
package com.syleto.sdk.ads.manager.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebSettings;

import com.ant.vpn.Host;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.syleto.sdk.Mediation;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.core.response.Response;
import app.ads.core.runtime.AdRuntime;

/** AdLoader against a server of the test's own on a free loopback port, which answers 200 with a cookie on /ok and 500 elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Filled from the server's handler threads, hence copy-on-write. results is appended by the
     * listener, which the tests expect to run on the main thread.
     */
    final List<Headers> headers = new CopyOnWriteArrayList<>();
    final List<String> requests = new CopyOnWriteArrayList<>();
    final List<String> results = new ArrayList<>();
    HttpServer server;
    String base;

    @Before
    public void setUp() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The user agent the loader sends comes from this context, as the last assertion in the
        // first test checks.
        Mediation.INSTANCE.setMContext(act.getApplicationContext());
        Mediation.INSTANCE.setMActivity(act);
        // Port 0 lets the system pick a free port; the real one is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            headers.add(exchange.getRequestHeaders());
            requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Set-Cookie", "sid=42");
            byte[] body = "<html>ad</html>".getBytes(StandardCharsets.UTF_8);
            // Only the path decides the status; the body and cookie are sent either way.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
            exchange.getResponseBody().write(body);
            // Closing the exchange ends the response, so the client's read completes.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void load(String url, Map<String, String> given) throws Exception {
        AdLoader loader = new AdLoader(AdRuntime.instance.executor, new AdLoader.LoadListener() {
            String thread() {
                // Records whether the callback ran on the main looper's thread.
                return Looper.myLooper() == Looper.getMainLooper() ? "main " : "worker ";
            }

            public void success(Response ad) {
                results.add(thread() + "success " + ad.body);
            }

            public void failure() {
                results.add(thread() + "failure");
            }
        });
        loader.setUrl(url);
        loader.setRequestBody("{\"unit_id\":\"u1\"}");
        loader.getHeaders().putAll(given);
        // Counting before the run lets the wait end on this load's own result, not an earlier one.
        int before = results.size();
        // The loader runs on the executor's thread. Host.await keeps idling the main looper, so
        // any result posted there gets delivered.
        AdRuntime.instance.executor.execute(loader);
        Host.await(() -> results.size() > before);
    }

    @Test
    public void postsJsonWithAppHeadersDeliversTheBodyAndSendsTheCookieBack() throws Exception {
        load(base + "/ok", Map.of());
        load(base + "/ok", Map.of("X-Requested-With", "com.host.app", "X-App-Name", "Host"));
        assertEquals(Arrays.asList("main success <html>ad</html>", "main success <html>ad</html>"), results);
        assertEquals(Arrays.asList("POST {\"unit_id\":\"u1\"}", "POST {\"unit_id\":\"u1\"}"), requests);
        Headers first = headers.get(0), second = headers.get(1);
        assertEquals("application/json", first.getFirst("Content-Type"));
        assertEquals("application/json", first.getFirst("Accept"));
        // Without given headers, the app's own package id and version are sent.
        assertEquals("com.ant.vpn", first.getFirst("X-App-Id"));
        assertEquals("2", first.getFirst("X-App-Version"));
        // No cookie on the first request, since none has been received yet.
        assertNull(first.getFirst("Cookie"));
        // given headers replace the package name; the first answer's Set-Cookie comes back
        assertEquals("com.host.app", second.getFirst("X-App-Id"));
        assertEquals("Host", second.getFirst("X-App-Name"));
        // Version is absent once headers are given, so the given set replaces the defaults rather
        // than merging with them.
        assertNull(second.getFirst("X-App-Version"));
        assertEquals("sid=42", second.getFirst("Cookie"));
        // the WebView's user agent, fetched on the main thread after the first request, is kept for the next
        assertEquals(WebSettings.getDefaultUserAgent(Mediation.INSTANCE.getContext()), second.getFirst("User-Agent"));
    }

    @Test
    public void anErrorStatusOrAnUnreachableServerIsAFailureOnTheMainThread() throws Exception {
        int closed;
        // Binding port 0 and then closing the socket leaves a port with no listener, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The path is not /ok, so the server answers 500.
        load(base + "/broken", Map.of());
        load("http://127.0.0.1:" + closed + "/ok", Map.of());
        // Both the 500 and the refused connection end in failure() on the main thread; neither
        // counts as a success.
        assertEquals(Arrays.asList("main failure", "main failure"), results);
    }
}
