package com.torvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in web for the app's sites, which can't be reached here: stubs/hosts sends their host
 * names to 127.0.0.1, and this server answers on port 80 with the file
 * root/host/path (query dropped, "index.html" for a path ending in "/"), searching the roots it
 * was last given in order, and 404 when none holds it. Any method (GET or POST) gets the file.
 */
public class StandInWeb {

	public static final File PAGES = new File("stubs/web");

	private static HttpServer server;
	private static volatile File[] roots = { PAGES };

	/** Starts the server once, then serves from the given roots (stubs/web when none). */
	public static synchronized void serve(File... folders) throws IOException {
		roots = folders.length == 0 ? new File[] { PAGES } : folders;
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StandInWeb::answer);
			server.start();
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/")) path += "index.html";
		exchange.getRequestBody().readAllBytes();
		for (File root : roots) {
			File file = new File(new File(root, host), path);
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				String type = URLConnection.guessContentTypeFromName(file.getName());
				exchange.getResponseHeaders().set("Content-Type", type == null ? "text/html" : type);
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
				return;
			}
		}
		exchange.sendResponseHeaders(404, -1);
		exchange.close();
	}
}
