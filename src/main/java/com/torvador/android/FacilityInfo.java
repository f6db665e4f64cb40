/*
 * Lists eight fixed facilities, each with a thumbnail, and opens the detail screen for the one
 * tapped. onCreate fills DATA with ViewHolder entries, builds a semi-transparent ListView over the
 * screen container and backs it with EfficientAdapter. The adapter inflates one row per entry and
 * asks ImageThreadLoader for that row's thumbnail. A thumbnail arrives either at once, as
 * loadImage's return value, or later through the listener, and each row's tag decides whether a
 * late bitmap still belongs there. onItemClick turns a row position back into its DATA entry and
 * passes the name and page address on in an intent.
 */
package com.torvador.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.util.ArrayList;

public class FacilityInfo extends CustomMainScreen implements
		AdapterView.OnItemClickListener {
	FacilityInfo facilityInfo;
	/**
	 * Filled once in onCreate and not changed afterwards in this class; adapter positions and
	 * click positions both index into it directly.
	 */
	ArrayList<ViewHolder> DATA;
	LayoutInflater mInflater;
	RelativeLayout container;
	/**
	 * Shared by every row, so all thumbnails go through one loader bound to this activity.
	 */
	ImageThreadLoader imageLoaderThread;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle("Facilities");

		facilityInfo = this;
		imageLoaderThread = new ImageThreadLoader(facilityInfo);
		DATA = new ArrayList<FacilityInfo.ViewHolder>();

		// populating informations
		ViewHolder temp = new ViewHolder();
		// The name doubles as a key: FacilityDetails compares it against this exact text to choose
		// which markers cut out the page.
		temp.name = "Fitness Center / TigeRec";
		// picUrl feeds the row thumbnail; imageUrl is the page address handed to the detail screen
		// as the "imageurl" extra.
		temp.picUrl = "http://www.college.example/Images/TigeRec/squat1.jpg";
		temp.imageUrl = "http://www.college.example/TigeRec.html";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Hellmuth-Pritzlaff Field";
		temp.picUrl = "http://www.sportsclub.example/information/facilities/preitzlaff.jpg";
		temp.imageUrl = "http://www.sportsclub.example/information/facilities/Hellmuth-Pritzlaff_Field";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Kirby Fieldhouse";
		temp.picUrl = "http://sportsclub.example/information/Facilities/kirby1v2.jpg";
		temp.imageUrl = "http://sportsclub.example/information/facilities/Kirby_Fieldhouse";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Kirk Athletic Center";
		temp.picUrl = "http://sportsclub.example/information/Facilities/kirk1.jpg";
		temp.imageUrl = "http://sportsclub.example/information/facilities/Kirk_Athletic_Center";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Lewis C. Everett Stadium";
		temp.picUrl = "http://sportsclub.example/information/Facilities/everett1.jpg";
		temp.imageUrl = "http://sportsclub.example/information/facilities/Lewis_C._Everett_Stadium";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Miller Field";
		temp.picUrl = "http://sportsclub.example/information/facilities/miller1.jpg";
		temp.imageUrl = "http://sportsclub.example/information/facilities/Miller_Field";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Ty Cobb Ballpark";
		temp.picUrl = "http://sportsclub.example/information/facilities/cobb1.jpg";
		temp.imageUrl = "http://sportsclub.example/information/facilities/Ty_Cobb";
		DATA.add(temp);

		temp = new ViewHolder();
		temp.name = "Venable Field";
		temp.picUrl = "http://sportsclub.example/information/facilities/venable.JPG";
		temp.imageUrl = "http://sportsclub.example/information/facilities/venable";
		DATA.add(temp);

		mInflater = LayoutInflater.from(this);
		container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		ListView facilityList = new ListView(this);
		facilityList.setBackgroundColor(getResources().getColor(R.color.grey));
		// Alpha 200 of 255 keeps the list background about 78% opaque. The transparent cache hint
		// keeps rows from being drawn over a solid colour while scrolling over it.
		facilityList.getBackground().setAlpha(200);
		facilityList.setCacheColorHint(getResources().getColor(
				R.color.transparent));
		facilityList.setOnItemClickListener(this);
		EfficientAdapter ef = new EfficientAdapter(this);
		facilityList.setAdapter(ef);
		ef.notifyDataSetChanged();
		ef.notifyDataSetInvalidated();
		container.addView(facilityList);

		ScrollingTextView newsTextView = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	}

	class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return DATA.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the entry. Callers read DATA directly.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: convertView is inflated only when the ListView has none to reuse,
			// so every field below must be reset for the current entry.
			final ViewHolder temp = DATA.get(position);

			if (convertView == null)
				convertView = mInflater.inflate(R.layout.facilities_list, null);

			((TextView) convertView.findViewById(R.id.facility_name))
					.setText(temp.name);

			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.facility_image);
			final ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.facility_progress_bar);
			// Clears the picture of a recycled row so it does not show the previous facility while
			// the new one loads, and shows the spinner again. The tag marks the row's facility.
			imageView.setImageBitmap(null);
			progressBar.setVisibility(View.VISIBLE);
			imageView.setTag(temp);
			Bitmap cachedImage = null;
			try {
				// The size query is appended to picUrl, so the loader is asked for, for example,
				// ".../miller1.jpg?max_width=200&max_height=150". A non-null return is a bitmap
				// ready now; otherwise the listener supplies it later.
				cachedImage = imageLoaderThread.loadImage(temp.picUrl + "?max_width=200&max_height=150",
						new ImageThreadLoader.ImageLoadedListener() {
							public void imageLoaded(Bitmap imageBitmap) {
								// A row recycled for another facility keeps that one's image.
								if (imageView.getTag() != temp) return;
								imageView.setImageBitmap(imageBitmap);
								notifyDataSetChanged();
								progressBar.setVisibility(View.INVISIBLE);
								imageView.setVisibility(View.VISIBLE);
							}
						});

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// A malformed URL leaves the row with no picture and hides the spinner so it does
				// not spin forever.
				progressBar.setVisibility(View.INVISIBLE);
			}
			if (cachedImage != null) {
				imageView.setImageBitmap(cachedImage);
				progressBar.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}
			convertView.setTag(temp);
			return convertView;
		}

	}

	/**
	 * Position maps straight into DATA because the list has no header rows.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(FacilityInfo.this, FacilityDetails.class);
		ViewHolder temp = DATA.get(position);
		i.putExtra("name", temp.name);
		i.putExtra("imageurl", temp.imageUrl);
		i.putExtra("newslist", getIntent().getStringExtra("newslist"));
		startActivity(i);
	}

	/**
	 * Plain data record for one facility rather than a holder of row views; its object identity is
	 * what the row tags compare.
	 */
	class ViewHolder {
		String name;
		String picUrl;
		String imageUrl;

	}
}
