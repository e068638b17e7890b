/*
 * Stand-in for the VPN provider's API server (Preferences.getServerUrl() points at it): a plain
 * HTTP server on this machine that answers /api/NAME from the data file NAME beside this file.
 * "activate" is a licence server's answer, so it always refuses with HTTP 403.
 * Run: java -cp target/classes server.ApiServer [port], from the project's folder.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ApiServer {
    private ApiServer() {
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/api/".length());
            Path file = Paths.get("stubs", "server", name);
            byte[] body = name.matches("\\w+") && Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : "{\"error\":\"not_found\"}".getBytes("UTF-8");
            int status = !Files.isRegularFile(file) ? 404 : name.equals("activate") ? 403 : 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("API stand-in on http://localhost:" + port + "/api/");
    }
}
