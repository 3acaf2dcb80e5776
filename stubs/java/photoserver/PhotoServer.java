// Stand-in for the gallery's photo server: serves the files of a folder under the path of
// Gallery.IMAGE_DIR on 127.0.0.1, 404 for any other. The app reaches it through Java's proxy
// settings, so a request's URI is absolute.
// Run: java stubs/java/photoserver/PhotoServer.java PORT [FOLDER]
package photoserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PhotoServer {
    static final String PATH = "/sport_wall/volleyball/";

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            if (!path.equals(PATH + file.getName()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/photos"));
        System.out.println("Photo server on 127.0.0.1:" + server.getAddress().getPort());
    }
}
