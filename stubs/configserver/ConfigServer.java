// Replacement for the app's config server, which can't be had: answers GET /app/jump/{id} and /app/open/{id}
// as plain text with the jump address and open switch held for that app id ({id}.jump, {id}.open), 404 otherwise.
// Run: java stubs/configserver/ConfigServer.java stubs/configserver/apps.properties [port, 9080]
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigServer {
    public static HttpServer start(Properties apps, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/app/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/"); // "", "app", "jump" or "open", id
            String answer = path.length == 4 ? apps.getProperty(path[3] + "." + path[2]) : null;
            byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Properties apps = new Properties();
        try (FileReader data = new FileReader(args[0])) {
            apps.load(data);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 9080;
        start(apps, port);
        System.out.println("config server on 127.0.0.1:" + port);
    }
}
