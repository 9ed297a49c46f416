/*
 * Stand-in for the radio web service: a small local HTTP server (the JDK's
 * com.sun.net.httpserver) on a free loopback port that answers each GET with the file of the
 * same path under its data folder (stubs/webservice: per-country regions and podcasts, ad
 * settings, privacy page, streams, images). A missing file, e.g. an unknown country, is a 404.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class RadioWebServer {

    private final HttpServer server;

    private RadioWebServer(HttpServer server) {
        this.server = server;
    }

    /** Starts serving the files under {@code dataDir} on a free loopback port. */
    public static RadioWebServer start(File dataDir) throws IOException {
        final Path root = dataDir.getCanonicalFile().toPath();
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                final Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if ("GET".equals(exchange.getRequestMethod()) && file.startsWith(root) && Files.isRegularFile(file))
                    send(exchange, file);
                else
                    exchange.sendResponseHeaders(404, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return new RadioWebServer(server);
    }

    private static void send(HttpExchange exchange, Path file) throws IOException {
        final String name = file.getFileName().toString();
        final String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".wav") ? "audio/wav"
                : "application/octet-stream";
        final byte[] body = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** @return e.g. {@code http://127.0.0.1:PORT/}. */
    public String getBaseUrl() {
        final InetSocketAddress address = server.getAddress();
        final String host = address.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + address.getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
