/*
 * Shows a two-row list of social pages. createList fills DATA, and the inner adapter draws each
 * row from it. A tap opens SocialMediaDetail with the URL matching the row, the shared ticker text
 * and a fixed heading.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SocialMediaMain extends CustomMainScreen implements
		AdapterView.OnItemClickListener {
	ListView socialMediaList;
	LayoutInflater inflater;
	/**
	 * Row data for the list, built once by createList and read by position in both the adapter and
	 * onItemClick.
	 */
	ArrayList<ViewHolder> DATA;
	SocialMediaMain socialMediaMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.socialMediaMain = this;
		this.inflater = LayoutInflater.from(this);
		super.setScreenTitle("Social Media");
		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		RelativeLayout socialMediaLayout = (RelativeLayout) inflater.inflate(
				R.layout.social_media_main, null);
		container.addView(socialMediaLayout);

		socialMediaList = (ListView) findViewById(R.id.socialmedia_listview);

		// Must run before setAdapter, since getCount reads DATA.size() and DATA stays null until
		// createList fills it.
		this.createList();

		EfficientAdapter efficientAdapter = new EfficientAdapter(
				this.socialMediaMain);

		this.socialMediaList.setAdapter(efficientAdapter);

		this.socialMediaList.setOnItemClickListener(this.socialMediaMain);

		ScrollingTextView newsTextView = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");

		newsTextView.setTypeface(font);

		newsTextView.setText(getIntent().getStringExtra("newslist"));

		newsTextView.startScroll();

	}

	private class EfficientAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return SocialMediaMain.this.DATA.size();
		}

		@Override
		public Object getItem(int position) {
			return SocialMediaMain.this.DATA.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The rows are fixed, so the position itself serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder temp = SocialMediaMain.this.DATA.get(position);
			// A recycled row is reused as it is. The icon and title are set again on every call,
			// so the row never keeps another row's content.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.social_media_row, null);
			}

			ImageView socialMediaImageIcon = (ImageView) convertView.findViewById(R.id.social_media_image);
			
			// Index 0 gets the first icon, and every other index gets the second.
			if(temp.listIndex == 0) {
				socialMediaImageIcon.setBackgroundResource(R.drawable.facebook);
			}else {
				socialMediaImageIcon.setBackgroundResource(R.drawable.twitter);
			}
			
			TextView socialMediaName = (TextView) convertView.findViewById(R.id.social_media_title);
			
			socialMediaName.setText(temp.socialMediaName);
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds one row's data: its index, which picks the icon and the URL, and the label shown.
	 */
	private class ViewHolder {
		int listIndex;
		String socialMediaName;
	}

	private void createList() {

		DATA = new ArrayList<ViewHolder>();

		// Fills indexes 0 and 1, so the list always has exactly two rows.
		for (int i = 0; i < 2; i++) {
			ViewHolder holder = new ViewHolder();
			holder.listIndex = i;
			if (i == 0)
				holder.socialMediaName = "Facebook";
			else
				holder.socialMediaName = "Twitter";

			DATA.add(holder);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String url;

		// The URL is chosen by the row's listIndex, not its position. createList makes the two
		// match, so tapping position 1 opens the second URL.
		if (DATA.get(position).listIndex == 0)
			url = "http://facebook.com/ExampleTeam";
		else
			url = "https://twitter.com/#!/exampleteam";

		Intent intent = new Intent(this.socialMediaMain, SocialMediaDetail.class);
		intent.putExtra("url", url);
		intent.putExtra("newslist", getIntent().getStringExtra("newslist"));

		intent.putExtra("heading","Social Media");

		startActivity(intent);

	}

}
