/*
 * Narrows each item of a news feed to its title and link for the roster screen.
 */
package com.torvador.rssreader;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a roster feed, an RSS 2.0 feed with one item per player, through RssNewsReader.
 */
public class RSSRoasterReader {

	/**
	 * Returns one object per item with "title" (the player's name as given) and "url" (the item's
	 * link), in feed order. A key the item lacks is left out. Failures throw as in RssNewsReader.
	 */
	public static JSONArray getLatestRssFeed(String url) throws IOException, XmlPullParserException, JSONException {
		JSONArray items = RssNewsReader.getLatestRssFeed(url);
		JSONArray roster = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject player = new JSONObject();
			// Description, date and image url are dropped here.
			if (item.has("title")) {
				player.put("title", item.getString("title"));
			}
			if (item.has("url")) {
				player.put("url", item.getString("url"));
			}
			// Every item adds an object, even an empty one when it has neither key, so the roster
			// is exactly as long as the feed's item list.
			roster.put(player);
		}
		return roster;
	}
}
