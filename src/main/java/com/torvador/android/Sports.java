/*
 * Shows a fixed menu of sports on a translucent list over the shared main screen, and opens a
 * detail screen for the chosen sport. makeSportsList turns each name from the string resource into
 * a ViewHolder record with that sport's feed and page addresses, stores the records in DATA and
 * attaches the adapter. The adapter and the click handler both read DATA by list position, so row
 * order matches the resource order. A click copies the chosen record, plus the news ticker text
 * this screen received, into extras for SportDetail.
 */
package com.torvador.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Sports extends CustomMainScreen implements AdapterView.OnItemClickListener {
	
	/**
	 * Reference to this activity, set in onCreate and passed as the adapter's context.
	 */
	Sports sports;
	ListView sportsList;
	/**
	 * One record per sports name, in resource order; makeSportsList fills it before attaching the
	 * adapter that reads it.
	 */
	ArrayList<ViewHolder> DATA;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle("Sports");
		sports = this;
		sportsList = new ListView(this);
		sportsList.setCacheColorHint(Color.TRANSPARENT);
		// The list goes into the container from the base screen's layout, so super.onCreate must
		// already have set that layout.
		RelativeLayout container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		container.addView(sportsList);
		sportsList.setBackgroundColor(getResources().getColor(R.color.grey));
		// Alpha runs from 0 to 255, so 200 leaves the grey about 78 percent opaque; this must
		// follow setBackgroundColor, which supplies the drawable being changed.
		sportsList.getBackground().setAlpha(200);
		sportsList.setCacheColorHint(getResources().getColor(R.color.transparent));
		sportsList.setOnItemClickListener(this);
		makeSportsList();
		
		// ***********************  News ***************************
		ScrollingTextView news_tv = (ScrollingTextView) super.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
		news_tv.setTypeface(font);
		// The ticker shows whatever text the starting intent passed as newslist; onItemClick
		// forwards the same extra so the next screen shows it too.
		news_tv.setText(getIntent().getStringExtra("newslist"));
		news_tv.startScroll();
	}
	
	public void makeSportsList() {
		DATA = new ArrayList<Sports.ViewHolder>();
		String[] sportsNames = getResources().getStringArray(R.array.sports_name_list);
		int len = sportsNames.length;
		for (int i = 0; i < len; i++) {
			Sports.ViewHolder temp = new Sports.ViewHolder();
			temp.sportsName = sportsNames[i];
			// id is the index into the resource array, which is also the row's position in the
			// list.
			temp.id = i;
			// Names are matched exactly and case-sensitively; a name not listed here keeps null
			// addresses and getWinLoss false, but is still added as a row.
			if(temp.sportsName.equals("Baseball")){
				// This flag only travels to SportDetail, as the get_win_loss extra.
				temp.getWinLoss = true;
				temp.sportsNewsUrl = "http://athletics.example/sports/bsb/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/bsb/2013-14/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/bsb/2013-14/schedule";
			}else if(temp.sportsName.equals("Basketball")){
				temp.getWinLoss = true;
				temp.sportsNewsUrl = "http://athletics.example/sports/mbkb/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/mbkb/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/mbkb/2013-14/schedule";
			}else if(temp.sportsName.equals("Cross Country")){
				temp.getWinLoss = false;
				temp.sportsNewsUrl = "http://athletics.example/sports/mxc/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/mxc/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://www.athletics.example/sports/mxc/2013-14/schedule";
			}else if(temp.sportsName.equals("Football")){
				temp.getWinLoss = true;
				temp.sportsNewsUrl = "http://athletics.example/sports/fball/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/fball/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/fball/2014-15/schedule";
			}else if(temp.sportsName.equals("Golf")){
				temp.getWinLoss = false;
				temp.sportsNewsUrl = "http://athletics.example/sports/mgolf/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/mgolf/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/mgolf/2013-14/schedule";
			}else if(temp.sportsName.equals("Lacrosse")){
				temp.getWinLoss = true;
				temp.sportsNewsUrl = "http://athletics.example/sports/mlax/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/mlax/2013-14/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/mlax/2013-14/schedule";
			}else if(temp.sportsName.equals("Soccer")){
				temp.getWinLoss = true;
				temp.sportsNewsUrl = "http://athletics.example/sports/msoc/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/msoc/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/msoc/2013-14/schedule";
			}else if(temp.sportsName.equals("Swimming")){
				temp.getWinLoss = false;
				temp.sportsNewsUrl = "http://athletics.example/sports/mswim/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/mswim/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://athletics.example/sports/mswim/2013-14/schedule";
			}else if(temp.sportsName.equals("Tennis")){
				temp.getWinLoss = true;
				temp.sportsNewsUrl = "http://athletics.example/sports/mten/headlines-featured?feed=rss_2.0";
				temp.roster_url = "http://www.athletics.example/sports/mten/2014-15/roster?feed=rss_2.0";
				temp.schedule_url = "http://www.athletics.example/sports/mten/2013-14/schedule";
			}
			
			
			DATA.add(temp);
		}
		// Created after DATA is complete, since getCount reads DATA.size directly.
		EfficientAdapter ef = new EfficientAdapter(sports);
		sportsList.setAdapter(ef);
		ef.notifyDataSetChanged();
		ef.notifyDataSetInvalidated();
	}
	
	/**
	 * Renders each DATA entry as one sports_list_row showing only the sport's name.
	 */
	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return DATA.size();
		}

		public Object getItem(int position) {
			// Returns the position itself, not the record; code that needs the record reads DATA,
			// as onItemClick does.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder temp = DATA.get(position);

			// A recycled row is reused and only its text replaced, so each call must set every
			// field the row shows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sports_list_row, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.sports_list_title_text);
			tv.setText(temp.sportsName);

			
			// The tag lets the row view carry its record.
			convertView.setTag(temp);

			return convertView;
		}
	}

	/**
	 * Plain record for one sport; it holds no views.
	 */
	class ViewHolder {
		int id;
		String sportsName;
		String sportsNewsUrl;
		String roster_url;
		String schedule_url;
		boolean getWinLoss;

	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// The position indexes DATA directly, which works because the adapter shows DATA in order
		// with no extra rows.
		ViewHolder tempViewHolder =  DATA.get(position);
		Intent i = new Intent(this, SportDetail.class);
		i.putExtra("id", tempViewHolder.id);
		i.putExtra("title", tempViewHolder.sportsName);
		i.putExtra("rss_url", tempViewHolder.sportsNewsUrl);
		i.putExtra("newslist", getIntent().getStringExtra("newslist"));
		// The roster address goes under the key roaster_url, so the receiving screen must read
		// that exact key.
		i.putExtra("roaster_url", tempViewHolder.roster_url);
		i.putExtra("schedule_url", tempViewHolder.schedule_url);
		i.putExtra("get_win_loss", tempViewHolder.getWinLoss);
		startActivity(i);
	}
	
	

}
