/*
 * Shows a roster list for one sport, read from a feed whose address arrives as the url extra, and
 * opens a detail screen for a tapped entry. onCreate builds the list and ticker, shows a progress
 * dialog and starts a thread. run fetches the feed through getFeed off the UI thread, then on the
 * UI thread turns each JSON entry into a ViewHolder with a reordered, capitalized title and its
 * url. DATA is rebuilt there and read by position by both the adapter and onItemClick. An empty or
 * failed feed shows an alert that closes the screen.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvador.android.component.TextViewBold;
import com.torvador.rssreader.RSSRoasterReader;
import com.torvador.util.MyUtility;

import java.util.ArrayList;

import org.apache.commons.lang.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportsRoaster extends CustomMainScreen implements AdapterView.OnItemClickListener, Runnable {

	SportsRoaster sportsRoaster;
	ArrayList<ViewHolder> DATA;
	RelativeLayout container;
	ListView roasterListView;
	ProgressDialog progressDialog;
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The heading comes from the title extra of the starting intent.
		super.setScreenTitle(getIntent().getStringExtra("title"));
		sportsRoaster = this;

		inflater = LayoutInflater.from(sportsRoaster);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		// normal_listview must contain a ListView with id listview, which the next line looks up.
		inflater.inflate(R.layout.normal_listview, container);
		roasterListView = (ListView) findViewById(R.id.listview);
		roasterListView.setOnItemClickListener(this);

		// ***********************    News    ******************************************
		ScrollingTextView news_tv = (ScrollingTextView) super.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
		news_tv.setTypeface(font);
		news_tv.setText(getIntent().getStringExtra("newslist"));
		news_tv.startScroll();

		progressDialog = MyUtility.getProgressDialog(sportsRoaster, "Please wait.");
		progressDialog.show();
		// run is this thread's entry point, so getFeed runs off the UI thread.
		new Thread(this).start();

	}

	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return DATA.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the record; onItemClick reads DATA itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder temp = DATA.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sports_list_row, null);
			}

			TextViewBold tv_title = (TextViewBold) convertView.findViewById(R.id.sports_list_title_text);
			// Clears a recycled row's text before the new title is set.
			tv_title.setText(null);
			tv_title.setText(temp.title);

			return convertView;
		}
	}

	class ViewHolder {
		String title;
		String url;
	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The position maps straight into DATA, which the adapter shows in order.
		ViewHolder tempViewHolder = DATA.get(position);
		Intent intent = new Intent(sportsRoaster, SportRoasterDetail.class);
		intent.putExtra("url", tempViewHolder.url);
		intent.putExtra("heading", tempViewHolder.title);
		intent.putExtra("newslist", sportsRoaster.getIntent().getStringExtra("newslist"));
		sportsRoaster.startActivity(intent);
	}

	@Override
	public void run() {
		JSONArray feed = getFeed();
		// a failed download yields an empty list so the error dialog is shown
		final JSONArray tempArray = feed != null ? feed : new JSONArray();
		sportsRoaster.runOnUiThread(new Runnable() {

			public void run() {
				// Dismissed before anything else so the dialog closes on every outcome.
				progressDialog.dismiss();
				// Replaced on each run; the adapter set at the end reads this new list.
				DATA = new ArrayList<SportsRoaster.ViewHolder>();
				System.out.println("Sports Roaster feed array length: " + tempArray.length());
				System.out.println("Sports Roaster feed array: " + tempArray.toString());

				if (tempArray.length() > 0) {
					for (int i = 0; i < tempArray.length(); i++) {
						try {
							// A missing title or url key throws JSONException, so that entry is
							// skipped and the remaining entries are still processed.
							JSONObject tempObject = tempArray.getJSONObject(i);

							SportsRoaster.ViewHolder temp = new SportsRoaster.ViewHolder();
							String title = tempObject.getString("title").trim();
							// Scans the trimmed title up to the second space. index is that
							// space's position; hasDesh only sees dashes before it, or in the
							// whole title when there are fewer than two spaces.
							int count = 0;
							int index = -1;
							boolean hasDesh = false;
							for (int j = 0; j < title.length(); j++) {
								if (title.charAt(j) == '-')
									hasDesh = true;
								if (title.charAt(j) == ' ')
									count++;
								if (count == 2) {
									index = j;
									break;
								}
							}

							title = title.trim();

							// Small Hack
							if (count < 2) {
								// Titles with no space, or with one space and no dash, are only
								// capitalized; for example, "jane doe" becomes "Jane Doe".
								if (!hasDesh || title.indexOf(' ') < 0) {
									temp.title = WordUtils.capitalize(title);
								} else {
									// A title with one space and a dash is swapped around the
									// space, dropping the character before it: "smith- john"
									// becomes "John Smith". A dash without a space, as in
									// "mary-kate", is only capitalized above.
									String temp_title = WordUtils.capitalize(title);
									int index_of_space = title.indexOf(' ');

									temp_title = temp_title.substring(index_of_space + 1, temp_title.length()) + " "
											+ temp_title.substring(0, index_of_space - 1);

									temp.title = temp_title;
								}
							} else {
								// With two or more spaces, only the first two words are kept and
								// swapped: "doe john smith" has index 8 and a first space at 3, so
								// it becomes "John Doe".
								String temp_title = WordUtils.capitalize(title.substring(0, index));
								int index_of_space = temp_title.indexOf(' ');

								// capitalize only changes letter case, so index still marks the
								// end of the second word in temp_title.
								temp_title = temp_title.substring(index_of_space + 1, index) + " "
										+ temp_title.substring(0, index_of_space);
								temp.title = temp_title;
							}

							temp.url = tempObject.getString("url");

							DATA.add(temp);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}

				else {
					// Shown for an empty or failed feed; pressing Ok closes this screen.
					new AlertDialog.Builder(sportsRoaster).setMessage("Unable to download roaster information.")
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									sportsRoaster.finish();
								}
							}).show();
				}
				// Attached on both branches, so after a failure the list is simply empty.
				EfficientAdapter ef = new EfficientAdapter(sportsRoaster);
				roasterListView.setAdapter(ef);
				ef.notifyDataSetChanged();
				ef.notifyDataSetInvalidated();

			}
		});
	}

	/**
	 * Returns null when the reader throws; run replaces null with an empty array.
	 */
	public JSONArray getFeed() {
		JSONArray tempArray = null;
		try {
			System.out.println(" roaster URLLLLLLLLLLL: " + getIntent().getStringExtra("url"));
			tempArray = RSSRoasterReader.getLatestRssFeed(getIntent().getStringExtra("url"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		return tempArray;
	}

}
