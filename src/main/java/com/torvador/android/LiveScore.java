/*
 * Builds a list of sports split into a home-games section and an away-game-links section, and
 * opens a detail screen for the tapped entry. onCreate adds a ListView, fills DATA through
 * makeList and binds EfficientAdapter, which reads DATA by position. onItemClick reads the same
 * DATA entry and picks the target activity and URL from its section flag and sport name. The
 * scrolling ticker text comes from the newslist extra and is forwarded to each screen opened from
 * here.
 */
package com.torvador.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Screen that displays a list of items representing various sports. A user may
 * choose a home game to open {@link LiveScoreDetails}, or an away game to open
 * {@link WebviewForAwayGames}.
 */
public class LiveScore extends CustomMainScreen implements
		OnItemClickListener {

	LiveScore liveScore;
	LayoutInflater inflater;
	/**
	 * Entries in display order, with all home entries first and then all away entries; list
	 * positions index straight into it.
	 */
	ArrayList<ViewHolder> DATA;
	ListView liveScoreList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liveScore = this;
		inflater = LayoutInflater.from(LiveScore.this);
		super.setScreenTitle("Live Scores");
		RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		liveScoreList = new ListView(LiveScore.this);
		parentLayout.addView(liveScoreList);
		liveScoreList.setBackgroundColor(getResources().getColor(R.color.grey));
		liveScoreList.getBackground().setAlpha(200);
		liveScoreList.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		liveScoreList.setOnItemClickListener(this);
		boolean isFromNotification = getIntent().getBooleanExtra(
				"from_notification", false);

		// When the screen is opened from a notification, LiveScoreDetails is launched at once with
		// the forwarded extras. This activity is not finished, so the list below is still built
		// behind it.
		if (isFromNotification) {
			Intent intent = new Intent(liveScore, LiveScoreDetails.class);
			intent.putExtra("url", getIntent().getStringExtra("url"));
			intent.putExtra("game_name", getIntent()
					.getStringExtra("game_name"));
			intent.putExtra("newslist", getIntent()
					.getStringExtra("newslist"));
			startActivity(intent);
		}
		makeList();
		EfficientAdapter adap = new EfficientAdapter(LiveScore.this);
		liveScoreList.setAdapter(adap);
		adap.notifyDataSetChanged();
		adap.notifyDataSetInvalidated();
		ScrollingTextView newsTextView = (ScrollingTextView) super.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position maps directly into DATA because the adapter serves DATA in the same order.
		ViewHolder holder = DATA.get(position);
		String url = "";
		// The section flag picks the target: away entries open WebviewForAwayGames with a schedule
		// page, and home entries open LiveScoreDetails with a live stats page. Names are matched
		// exactly against the resource strings. A name with no match leaves url as the empty
		// string, and the activity is still started with it.
		if (holder.awayGameLinkFlag) {
			if (holder.sportsName.equals("Basketball"))
				url = "http://www.sports-site.example/sports/mbkb/2012-13/schedule";
			else if (holder.sportsName.equals("Football"))
				url = "http://www.sports-site.example/sports/fball/2012-13/schedule";
			else if (holder.sportsName.equals("Soccer"))
				url = "http://www.sports-site.example/sports/msoc/2012-13/schedule";
			else if (holder.sportsName.equals("Baseball"))
				url = "http://sports-site.example/sports/bsb/2012-13/schedule";
			else if (holder.sportsName.equals("Lacrosse"))
				url = "http://sports-site.example/sports/mlax/2012-13/schedule";
			Intent intent = new Intent(liveScore, WebviewForAwayGames.class);
			intent.putExtra("url", url);
			intent.putExtra("game_name", holder.sportsName);
			intent.putExtra("newslist", getIntent().getStringExtra("newslist"));
			startActivity(intent);
		} else {
			if (holder.sportsName.equals("Baseball"))
				url = "http://live-stats.example/Athletics/bsball/livestat/xlive.htm";
			else if (holder.sportsName.equals("Basketball"))
				url = "http://live-stats.example/Athletics/mbball/livestat/xlive.htm";
			else if (holder.sportsName.equals("Football"))
				url = "http://live-stats.example/Athletics/football/livestat/xlive.htm";
			else if (holder.sportsName.equals("Lacrosse"))
				url = "http://live-stats.example/Athletics/lacrosse/livestat/xlive.htm";
			else if (holder.sportsName.equals("Soccer"))
				url = "http://live-stats.example/Athletics/soccer/livestat/xlive.htm";
			Intent intent = new Intent(liveScore, LiveScoreDetails.class);
			intent.putExtra("url", url);
			intent.putExtra("game_name", holder.sportsName);
			intent.putExtra("newslist", getIntent().getStringExtra("newslist"));
			startActivity(intent);
		}
	}

	/**
	 * Appends both string-array resources in turn. showHeading is true only at index 0 of each
	 * array, and id restarts at 0 for the second array. For example, 5 home and 4 away names give
	 * 9 entries with headings at positions 0 and 5, and ids 0 to 4 followed by 0 to 3.
	 */
	private void makeList() {
		String[] strArray;
		int len = 0;
		DATA = new ArrayList<ViewHolder>();
		strArray = getResources().getStringArray(R.array.live_score_list);
		len = strArray.length;
		for (int i = 0; i < len; i++) {
			ViewHolder temp = new ViewHolder();
			temp.sportsName = strArray[i];
			temp.id = i;
			temp.awayGameLinkFlag = false;
			if (i == 0)
				temp.showHeading = true;
			else
				temp.showHeading = false;
			DATA.add(temp);
		}
		strArray = getResources().getStringArray(R.array.away_game_list);
		len = strArray.length;
		for (int i = 0; i < len; i++) {
			ViewHolder temp = new ViewHolder();
			temp.sportsName = strArray[i];
			temp.id = i;
			temp.awayGameLinkFlag = true;
			if (i == 0)
				temp.showHeading = true;
			else
				temp.showHeading = false;
			DATA.add(temp);
		}
	}

	class ViewHolder {
		int id;
		String sportsName;
		boolean showHeading;
		boolean awayGameLinkFlag;
	}

	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the position itself rather than the DATA entry; onItemClick reads DATA directly
		 * instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = DATA.get(position);
			// Rows are recycled, so the heading visibility and text are set on every call to
			// replace what an earlier position left behind.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.sports_list_row, null);
			}
			RelativeLayout headingLayout = (RelativeLayout) convertView
					.findViewById(R.id.sports_list_row_heading_layout);
			TextView headingText = (TextView) convertView
					.findViewById(R.id.sports_list_heading_text);
			if (holder.showHeading) {
				headingLayout.setVisibility(View.VISIBLE);
				// The heading text depends only on the section flag, so the first entry of each
				// section shows its section's label.
				if (holder.awayGameLinkFlag)
					headingText.setText("Away Game Links");
				else
					headingText.setText("Home Games");
			} else {
				headingLayout.setVisibility(View.GONE);
			}
			TextView sportsName = (TextView) convertView
					.findViewById(R.id.sports_list_title_text);
			sportsName.setText(holder.sportsName);
			return convertView;
		}
	}
}
