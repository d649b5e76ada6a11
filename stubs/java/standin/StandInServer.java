package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the studio's apps server and the ad library's server, which can't be had here.
 * On 127.0.0.1:80 it answers every GET or POST with the file at the request's path under the data
 * folder it is given (404 where none), and prints each request with its form fields. stubs/hosts
 * points the servers' host names here.
 */
public class StandInServer {
    private final HttpServer server;
    private final File data;
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private StandInServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public static StandInServer start(File data) throws IOException {
        return new StandInServer(data);
    }

    /** Each request seen, as "METHOD host/path form", oldest first. */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form;
        try (InputStream in = exchange.getRequestBody()) {
            form = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
        }
        String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path
                + (form.isEmpty() ? "" : " " + form);
        requests.add(line);
        System.out.println("server: " + line);

        File file = new File(data, path);
        boolean found = file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath());
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/server"));
    }
}
