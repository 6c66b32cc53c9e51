// A plain stand-in of the ad service (not the real one), for the tests and the example.
// It answers by path: /ip the caller's address as it sees it, /domains the JSON object in
// stubs/domains.json, /banner a small page holding one link, any other path the file of that
// name in stubs/files (404 where there is none). The library reaches it through the JVM's
// http.proxyHost and http.proxyPort. Alone, from the project's root:
//   java stubs/adservice/AdService.java [port]
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdService {
    private final HttpServer server;

    // starts on 127.0.0.1 (port 0: a free one) and points the JVM's proxy settings at it
    public AdService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File("stubs/files", path);
        byte[] body;
        int status = 200;
        if (path.equals("/ip")) {
            body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/domains")) {
            body = Files.readAllBytes(new File("stubs/domains.json").toPath());
        } else if (path.equals("/banner")) {
            body = "<html><body><a href=\"www.talrito.com\">Talrito</a></body></html>".getBytes(StandardCharsets.UTF_8);
        } else if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdService service = new AdService(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ad service stand-in on 127.0.0.1:" + service.server.getAddress().getPort());
    }
}
