/*
 * Fetches a URL with HttpURLConnection and returns the decoded body as one String. The read loop
 * uses a charset picked from the Content-Type header by charsetOf.
 */
package com.torvador.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

/**
 * Downloads a page with a plain GET and hands back its body as text.
 */
public class HTTPConnect {

	/**
	 * Connect timeout and read timeout, in milliseconds, each applied on its own.
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * Returns the body of the page at urlString. Redirects are followed. The body is decoded with
	 * the charset named in the Content-Type header, or UTF-8 when it names none. A bad URL, a
	 * network failure or any status other than 200 throws an IOException.
	 */
	public String openHttpConnection(String urlString) throws IOException {
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		// https passes this check, because HttpsURLConnection extends HttpURLConnection, while
		// other schemes are refused.
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection: " + urlString);
		}
		HttpURLConnection httpConn = (HttpURLConnection) conn;
		try {
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setConnectTimeout(TIMEOUT);
			httpConn.setReadTimeout(TIMEOUT);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			int response = httpConn.getResponseCode();
			if (response != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + response + " for " + urlString);
			}
			InputStream in = httpConn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, charsetOf(httpConn.getContentType())));
			try {
				StringBuilder body = new StringBuilder();
				char[] buffer = new char[4096];
				int read;
				while ((read = reader.read(buffer)) != -1) {
					body.append(buffer, 0, read);
				}
				return body.toString();
			} finally {
				// Closing the reader also closes the response stream.
				reader.close();
			}
		} finally {
			httpConn.disconnect();
		}
	}

	/**
	 * Picks the charset parameter out of a Content-Type value, e.g. "text/html; charset=ISO-8859-1"
	 * gives "ISO-8859-1".
	 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			String[] parts = contentType.split(";");
			// The loop starts at 1 to skip the media type. If a charset value is not supported,
			// later parameters are tried before the UTF-8 fallback.
			for (int i = 1; i < parts.length; i++) {
				String part = parts[i].trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// Quotes are stripped, so text/xml; charset="utf-8" gives utf-8.
					String charset = part.substring("charset=".length()).trim().replace("\"", "");
					try {
						if (Charset.isSupported(charset)) {
							return charset;
						}
					} catch (IllegalArgumentException e) {
						// an illegal charset name falls back to UTF-8
					}
				}
			}
		}
		return "UTF-8";
	}
}
