// Stand-in for the IPTV portal and the vendor's update site (servers that can't be had here):
// a small HTTP server on this machine that serves, from the files in data/,
//   player_api.php  (POST form or GET query) the account's JSON, or {"user_info":{"auth":0}};
//   get.php         the M3U playlist for a known account, else 401;
//   /               the vendor's page with the newest version in element id "versionip";
//   /updatediptv.apk the update.
// The vendor's fixed URLs reach it as an HTTP proxy (http.proxyHost / http.proxyPort).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PortalServer implements HttpHandler {

    private final File data;
    private final HttpServer server;

    /** Serves the files in data on the loopback address at port. */
    public PortalServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange), StandardCharsets.UTF_8), params);
        String[] account = findAccount(params.get("username"), params.get("password"));
        if (path.endsWith("/player_api.php")) {
            send(exchange, 200, userInfo(account).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/get.php")) {
            send(exchange, account == null ? 401 : 200,
                    account == null ? new byte[0] : file("playlist.m3u"));
        } else if (path.equals("/")) {
            send(exchange, 200, file("index.html"));
        } else if (path.equals("/updatediptv.apk")) {
            send(exchange, 200, file("updatediptv.apk"));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** accounts.txt: one account a line, "username password status exp_date|null created_at". */
    private String[] findAccount(String username, String password) throws IOException {
        List<String> lines = Files.readAllLines(new File(data, "accounts.txt").toPath());
        for (String line : lines) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 5 && !line.startsWith("#") && fields[0].equals(username)
                    && fields[1].equals(password)) {
                return fields;
            }
        }
        return null;
    }

    private static String userInfo(String[] account) {
        if (account == null) {
            return "{\"user_info\":{\"auth\":0}}";
        }
        String expDate = account[3].equals("null") ? "null" : "\"" + account[3] + "\"";
        return "{\"user_info\":{\"auth\":1,\"username\":\"" + account[0] + "\",\"status\":\""
                + account[2] + "\",\"exp_date\":" + expDate + ",\"created_at\":\"" + account[4]
                + "\"},\"exp_date\":" + expDate + "}";
    }

    private static void parse(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(data, name).toPath());
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
