/*
 * Wraps three steps for the forecast XML: getXmlFromUrl fetches the body as text, getDomElement
 * turns it into a Document, and getValue reads the text of a named child. Callers run them in that
 * order.
 */
package com.torvador.android;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Small DOM helper for the forecast XML: fetch the text, build a Document, read child values.
 */
public class XMLParser {

	/**
	 * Fetches url with an HTTP GET and returns the body as text, decoded with the charset the
	 * response names, or UTF-8. A network failure or a status other than 200 throws.
	 */
	public String getXmlFromUrl(String url) throws IOException {
		// A new client is made per call and shut down in the finally block, so no connections
		// outlive the call.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				// Reads the body of the failed response to its end before throwing.
				EntityUtils.consume(httpEntity);
				throw new IOException("HTTP " + status + " for " + url);
			}
			if (httpEntity == null) {
				throw new IOException("Empty response for " + url);
			}
			// UTF-8 is used only when the entity's Content-Type names no charset.
			return EntityUtils.toString(httpEntity, "UTF-8");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Parses xml into a DOM Document. External entities are never fetched: each one resolves to
	 * empty text.
	 */
	public Document getDomElement(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// The factory is left at its defaults, so names keep their prefixes and getValue must
		// match the tag as written.
		DocumentBuilder db = dbf.newDocumentBuilder();
		db.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		InputSource is = new InputSource(new StringReader(xml));
		return db.parse(is);
	}

	/**
	 * Returns the text of the first element named tag under item, or "" when there is none. The
	 * text is the element's own text and CDATA nodes joined, with surrounding white space trimmed.
	 */
	public String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children. item(0) is null when there is no match, and that null becomes "".
		Node element = item.getElementsByTagName(tag).item(0);
		return getElementValue(element);
	}

	private String getElementValue(Node element) {
		if (element == null) {
			return "";
		}
		StringBuilder value = new StringBuilder();
		// Only direct text and CDATA children count, so text inside nested elements is skipped.
		// For example, <a>x<b>y</b>z</a> gives "xz".
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				value.append(child.getNodeValue());
			}
		}
		return value.toString().trim();
	}
}
