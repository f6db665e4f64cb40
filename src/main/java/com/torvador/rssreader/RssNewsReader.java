/*
 * Turns an RSS document into JSON: getLatestRssFeed downloads the text with HTTPConnect, and parse
 * walks it with a pull parser. parse opens an object at each item start tag and hands image tags
 * to readImage. It adds the object to the array when the matching item end tag arrives.
 */
package com.torvador.rssreader;

import com.torvador.util.HTTPConnect;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an RSS 2.0 feed into a JSONArray, one object per item, in feed order.
 */
public class RssNewsReader {

	/**
	 * Downloads and parses the feed at url. Each item becomes an object with these keys:
	 * <ul>
	 * <li>"title": the item's title</li>
	 * <li>"description": the item's description as given (it may hold HTML), "" when absent</li>
	 * <li>"date": the pubDate text as given, an RFC-822 date such as
	 * "Tue, 10 Jun 2003 04:00:00 GMT" that new Date(String) parses</li>
	 * <li>"imageurl": the url attribute of the first of media:content, media:thumbnail or
	 * enclosure in the item, "" when it has none</li>
	 * <li>"url": the item's link</li>
	 * </ul>
	 * "title", "date" and "url" are left out of an item that lacks them, so callers that read
	 * every key skip that item. Texts are trimmed. A failed download (see HTTPConnect) or a
	 * malformed feed throws.
	 */
	public static JSONArray getLatestRssFeed(String url) throws IOException, XmlPullParserException, JSONException {
		return parse(new HTTPConnect().openHttpConnection(url));
	}

	/**
	 * Namespace processing is off, so prefixed names such as "media:content" arrive as written.
	 */
	private static JSONArray parse(String feed) throws IOException, XmlPullParserException, JSONException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(false);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(feed));

		JSONArray items = new JSONArray();
		JSONObject item = null;
		// The depth of the open item's start tag. For rss > channel > item > title, the item is at
		// depth 3 and its fields are at 4.
		int itemDepth = 0;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// Tags outside an item, such as the channel's own title and link, are skipped.
				if (item == null) {
					if (name.equals("item")) {
						item = new JSONObject();
						// Defaults are set first, so these two keys always exist and readImage can
						// call getString on imageurl.
						item.put("description", "");
						item.put("imageurl", "");
						itemDepth = parser.getDepth();
					}
				} else if (parser.getDepth() == itemDepth + 1) {
					if (name.equals("title")) {
						// nextText leaves the parser on this element's end tag, so parser.next()
						// below moves past it. An element holding child elements makes nextText
						// throw, which fails the whole feed.
						item.put("title", parser.nextText().trim());
					} else if (name.equals("description")) {
						item.put("description", parser.nextText().trim());
					} else if (name.equals("pubDate")) {
						item.put("date", parser.nextText().trim());
					} else if (name.equals("link")) {
						item.put("url", parser.nextText().trim());
					} else if (name.equals("media:content") || name.equals("media:thumbnail") || name.equals("enclosure")) {
						readImage(parser, item);
					}
				} else if (name.equals("media:content") || name.equals("media:thumbnail")) {
					// a media:thumbnail may sit inside a media:group or media:content
					readImage(parser, item);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				// The depth check matches this item's own end tag. A deeper item tag inside it
				// neither starts nor ends an entry.
				if (item != null && parser.getDepth() == itemDepth && parser.getName().equals("item")) {
					items.put(item);
					item = null;
				}
			}
			eventType = parser.next();
		}
		return items;
	}

	/**
	 * Keeps only the first image url of an item.
	 */
	private static void readImage(XmlPullParser parser, JSONObject item) throws JSONException {
		String imageUrl = parser.getAttributeValue(null, "url");
		// An empty or blank url attribute is ignored, so a later image tag can still supply one.
		if (imageUrl != null && imageUrl.trim().length() > 0 && item.getString("imageurl").length() == 0) {
			item.put("imageurl", imageUrl.trim());
		}
	}
}
