// Stand-in for the media.example video server: /videos?dir=NAME answers the number of files in folder NAME.
package example.media;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class MediaServer {
	public static HttpServer start(final File root) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/videos", exchange -> {
			String dir = exchange.getRequestURI().getQuery().split("=")[1];
			byte[] page = ("<span id=\"count\">" + new File(root, dir).list().length + "</span>").getBytes();
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.start();
		return server;
	}
}
