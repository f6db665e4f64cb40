/*
 * Shows one row per induction year, newest first, each titled with the year and "Inductees".
 * Tapping a row opens HallOfFameDetail with that year and its page address. makeList fills DATA
 * once before the adapter is attached, and getView and onItemClick both index DATA by row
 * position.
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

public class HallOfFame extends CustomMainScreen implements
		OnItemClickListener {

	ListView hallOfFameList;
	/**
	 * Holds the activity for use as the Intent context.
	 */
	HallOfFame hallOfFame;
	/**
	 * Rows in display order, so position n holds the nth year counting down.
	 */
	ArrayList<ViewHolder> DATA;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle("Hall of Fame");
		hallOfFame = this;
		hallOfFameList = new ListView(this);
		RelativeLayout child = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		child.addView(hallOfFameList);
		hallOfFameList.setBackgroundColor(getResources().getColor(R.color.grey));
		hallOfFameList.getBackground().setAlpha(200);
		hallOfFameList.setCacheColorHint(getResources().getColor(R.color.transparent));
		hallOfFameList.setOnItemClickListener(this);
		makeList();

		EfficientAdapter ef = new EfficientAdapter(this);
		hallOfFameList.setAdapter(ef);
		ef.notifyDataSetChanged();
		ef.notifyDataSetInvalidated();

		ScrollingTextView t = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");
		t.setTypeface(font);
		t.setText(getIntent().getStringExtra("newslist"));
		t.startScroll();

	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

		ViewHolder holder = DATA.get(position);

		Intent goToHallOfFameDetail = new Intent(hallOfFame,
				HallOfFameDetail.class);
		goToHallOfFameDetail.putExtra("name",holder.year);
		goToHallOfFameDetail.putExtra("url",holder.url);
		goToHallOfFameDetail.putExtra("newslist", getIntent().getStringExtra("newslist"));
		goToHallOfFameDetail.putExtra("heading", "Hall Of Fame");
		startActivity(goToHallOfFameDetail);

	}

	/**
	 * One holder per year, counting down, so position 0 is the newest; 2013 - 1988 + 1 = 26 rows,
	 * and each url is the fixed prefix plus the year.
	 */
	private void makeList() {
		DATA = new ArrayList<HallOfFame.ViewHolder>();
		for (int i=2013;i>=1988;i--){
			ViewHolder holder = new ViewHolder();
			holder.year = i;
			holder.url = "http://www.athletics.example/information/Hall_of_Fame/Hall_of_Fames_Classes/"+i;
			DATA.add(holder);
		}

	}

	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * 26 after makeList.
		 */
		public int getCount() {
			return DATA.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = DATA.get(position);


			// When convertView is not null, we can reuse it directly, there is no need
			// to re-inflate it. We only inflate a new View when the convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sports_list_row, null);
			}

			// Bind the data with the holder.
			((TextView) convertView.findViewById(R.id.sports_list_title_text)).setText(holder.year + " Inductees");
			// The holder is stored on the row view as its tag; nothing in this class reads it.
			convertView.setTag(holder);

			return convertView;
		}



	}
	/**
	 * year is both the row title and the suffix of url.
	 */
	class ViewHolder{
		int year;
		String url;
	}

}
