// Stand-in for the online wallpaper library that the app names, which can't be had here: an HTTP
// server on 127.0.0.1 that serves the files of a folder by request path. Java's http.proxyHost /
// http.proxyPort settings point the app's http: URLs at it, whatever host they name.
package wallpaperlib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public class LibraryServer {
	/** The sample library that ships beside this file. */
	public static final File SAMPLE = new File("stubs/library/sample");

	private final File root;
	private final HttpServer server;

	/** Serves the files under root on a free port of 127.0.0.1 and makes it the http proxy. */
	public LibraryServer(File root) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void serve(HttpExchange exchange) throws IOException {
		// A proxy-form request names the whole URL; its path is the file's place under root.
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (file.isFile() && file.toPath().startsWith(root.toPath())) {
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	/** The proxy settings stay, so a late request is refused here and never leaves this machine. */
	public void stop() {
		server.stop(0);
	}
}
