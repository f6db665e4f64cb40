/*
 * Starts one local HTTP server per JVM and keeps its folders in a system property. Later serve
 * calls therefore only swap the roots, and answer rereads them on every request, so the new roots
 * take effect at once.
 */
package com.torvador.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

/**
 * Stand-in web for the app's sites, which can't be reached here: stubs/hosts sends their host
 * names to 127.0.0.1, and this server answers on port 80 with the file
 * root/host/path (query dropped, "index.html" for a path ending in "/"), searching the roots it
 * was last given in order, and 404 when none holds it. Any method (GET or POST) gets the file.
 * Robolectric loads this class anew in each sandbox, so the roots and the running flag live in
 * system properties, which every copy shares.
 */
public class StandInWeb {

	public static final File PAGES = new File("stubs/web");

	private static final String ROOTS = "standinweb.roots";

	/** Starts the server once, then serves from the given roots (stubs/web when none). */
	public static synchronized void serve(File... folders) throws IOException {
		StringBuilder roots = new StringBuilder(folders.length == 0 ? PAGES.getPath() : "");
		for (File folder : folders) {
			roots.append(roots.length() == 0 ? "" : File.pathSeparator).append(folder.getPath());
		}
		if (System.getProperty(ROOTS) == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StandInWeb::answer);
			server.start();
			// On Android URL.getContent() gives an image's InputStream, which LiveScoreDetails
			// casts to; the JVM gives an image producer, so hand back the stream as Android does.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		}
		System.setProperty(ROOTS, roots.toString());
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "").toLowerCase();
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/")) path += "index.html";
		exchange.getRequestBody().readAllBytes();
		for (String root : System.getProperty(ROOTS).split(File.pathSeparator)) {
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
