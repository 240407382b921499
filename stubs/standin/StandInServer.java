// Stand-in for the servers this app talks to, none of which can be reached from here: the server
// list (servers_url, servers2_url), the flag images (flag_url), the EEA check (eea_check_url), the
// mediation config and the stats endpoint (Request.mediationUrl, Request.statUrl), the own ad
// network's ad server (ad_server_url) and the privacy policy page (policy_url). One JDK HTTP server
// on 127.0.0.1:8642, where those settings point; the start command and the tests start it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class StandInServer {
    public static final int PORT = 8642;
    /** The token the server list answers to. */
    public static final String TOKEN = "local";
    /** country, city, load % of each location; each has one server of type A ("sw") and one of B ("ss"). */
    static final String[][] LOCATIONS = {
            {"de", "Frankfurt", "23"}, {"nl", "Amsterdam", "47"}, {"us", "New York", "64"},
            {"gb", "London", "81"}, {"fr", "Paris", "35"}};

    /** Paths that answer 503, as a server that is down would. */
    public static final Set<String> down = ConcurrentHashMap.newKeySet();
    /** The bodies of the stats the app posted. */
    public static final List<String> stats = new CopyOnWriteArrayList<>();
    /** The mediation config: the networks the SDK is to use, with priority and unit ids. */
    public static volatile String mediation;
    /** While false the ad server has no ad (204). */
    public static volatile boolean adFill;
    /** The EEA check's answer. A loopback client can't be placed: unknown, which counts as in. */
    public static volatile boolean inEea;
    /** The "line" the list's "ads" entry carries. */
    public static volatile int adsLine;

    static HttpServer server;

    public static synchronized void start() throws IOException {
        reset();
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static void reset() {
        down.clear();
        stats.clear();
        mediation = "[" + network("sparrow", 100) + "," + network("admob", 90) + "]";
        adFill = true;
        inEea = true;
        adsLine = 1;
    }

    public static String network(String name, int priority) {
        return String.format("{\"name\":\"%1$s\",\"enable\":true,\"priority\":%2$d,\"app_id\":\"%1$s-app\","
                + "\"interstitial_id\":\"%1$s-int\",\"banner_id\":\"%1$s-ban\",\"rewarded_id\":\"%1$s-rew\"}", name, priority);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (down.contains(path)) {
            send(exchange, 503, "text/plain", "down");
        } else if (path.equals("/servers") || path.equals("/servers2")) {
            if (("token=" + TOKEN).equals(query)) send(exchange, 200, "application/json", serverList());
            else send(exchange, 403, "text/plain", "unknown token");
        } else if (path.equals("/eea")) {
            send(exchange, 200, "application/json", "{\"is_request_in_eea_or_unknown\":" + inEea + "}");
        } else if (path.equals("/mediation")) {
            send(exchange, 200, "application/json", mediation);
        } else if (path.equals("/stats")) {
            stats.add(body);
            send(exchange, 200, "text/plain", "ok");
        } else if (path.equals("/ad")) {
            ad(exchange, body);
        } else if (path.equals("/policy") || path.equals("/landing")) {
            send(exchange, 200, "text/html", "<html><body><h1>" + path.substring(1) + "</h1></body></html>");
        } else if (path.matches("/flags/[a-z]{2}\\.png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            reply(exchange, 200, flag(path.substring(7, 9)));
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    static String serverList() {
        StringBuilder list = new StringBuilder("[");
        for (String[] location : LOCATIONS) {
            list.append(server("sw", location, "a", 500, "500,4500", "ikev2")).append(',');
            list.append(server("ss", location, "b", 8388, "", "chacha20-ietf-poly1305")).append(',');
        }
        return list.append("{\"type\":\"ads\",\"load\":").append(adsLine).append("}]").toString();
    }

    static String server(String type, String[] location, String suffix, int port, String ports, String method) {
        String code = location[0];
        return String.format("{\"type\":\"%s\",\"id\":\"%s-%s\",\"flag\":\"%s\",\"country\":\"%s\",\"host\":\"%s-%s.vpn.test\","
                        + "\"password\":\"pw-%s-%s\",\"port\":%d,\"ports\":\"%s\",\"method\":\"%s\",\"city\":\"%s\",\"user\":\"vpn-%s\",\"load\":%s}",
                type, code, suffix, code, code, code, suffix, code, suffix, port, ports, method, location[1], code, location[2]);
    }

    /** An MRAID creative for the asked ad type (1 interstitial, 2 banner), or 204 without fill. */
    static void ad(HttpExchange exchange, String request) throws IOException {
        Matcher type = Pattern.compile("\"ad_type\"\\s*:\\s*(\\d+)").matcher(request);
        Matcher unit = Pattern.compile("\"unit_id\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
        if (!adFill || !type.find() || !(type.group(1).equals("1") || type.group(1).equals("2"))) {
            reply(exchange, 204, null);
            return;
        }
        String unitId = unit.find() ? unit.group(1) : "";
        String size = type.group(1).equals("2") ? "width:320px;height:50px" : "width:100%;height:100%";
        send(exchange, 200, "text/html", "<html><head><script src=\"mraid.js\"></script></head>"
                + "<body style=\"margin:0\"><a href=\"http://127.0.0.1:" + PORT + "/landing?unit=" + unitId + "\" style=\"display:block;"
                + size + ";background:#1565C0;color:#FFFFFF;font:16px sans-serif;text-align:center\">Sparrow ad " + unitId + "</a></body></html>");
    }

    /** A 30x20 PNG in one solid colour, its own for each country code. */
    static byte[] flag(String code) throws IOException {
        int rgb = (int) ((code.charAt(0) * 31L + code.charAt(1)) * 2654435761L >>> 8) & 0xFFFFFF;
        int width = 30, height = 20;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            rows.write(0);
            for (int x = 0; x < width; x++) {
                rows.write(rgb >> 16 & 0xFF);
                rows.write(rgb >> 8 & 0xFF);
                rows.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        png.write(name);
        png.write(data);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }
}
