/*
 * Shows a list of named wallpaper entries, each with a thumbnail, and opens a detail screen when
 * one is tapped. onCreate fills DATA in display order, builds a ListView backed by
 * EfficientAdapter and adds it to the screen's container. Rows load their thumbnails through the
 * shared ImageThreadLoader, and the list position indexes DATA both when drawing a row and when
 * handling a tap. The "newslist" intent extra sets the title here and is passed on to the detail
 * screen.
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

public class GalleryInfo extends CustomMainScreen implements AdapterView.OnItemClickListener {
	/**
	 * Entries in display order; adapter positions and click positions index straight into this
	 * list, so its size is the row count.
	 */
	ArrayList<ViewHolder> DATA;
	LayoutInflater mInflater;
	ImageThreadLoader imageLoader;
	RelativeLayout container;
	GalleryInfo galleryInfo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle("Wallpaper");
		
		// One loader for the whole screen, used by every row the adapter draws.
		imageLoader = new ImageThreadLoader(GalleryInfo.this);
		
		// Nine entries are added in a fixed order, so getCount returns 9 and position 0 is the
		// first entry added.
		DATA = new ArrayList<ViewHolder>();

		ViewHolder temp1 = new ViewHolder();
		temp1.name = "Team Logo";
		temp1.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/logo_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp1);

		ViewHolder temp2 = new ViewHolder();
		temp2.name = "Baseball";
		temp2.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/baseball_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp2);

		ViewHolder temp3 = new ViewHolder();
		temp3.name = "Basketball";
		temp3.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/basketball_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp3);

		ViewHolder temp4 = new ViewHolder();
		temp4.name = "Cross Country";
		temp4.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/cross_country_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp4);

		ViewHolder temp5 = new ViewHolder();
		temp5.name = "Football";
		temp5.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/football_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp5);

		ViewHolder temp6 = new ViewHolder();
		temp6.name = "Golf";
		temp6.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/golf_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp6);

		ViewHolder temp7 = new ViewHolder();
		temp7.name = "Lacrosse";
		temp7.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/lacrosse_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp7);

		ViewHolder temp8 = new ViewHolder();
		temp8.name = "Soccer";
		temp8.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/soccer_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp8);
		
		ViewHolder temp9 = new ViewHolder();
		temp9.name = "Tennis";
		temp9.imageUrl = "http://sports.example/information/multimedia/Wallpaper/2012-13/tennis_ipad.jpg?max_width=100&max_height=80";
		DATA.add(temp9);

		mInflater = LayoutInflater.from(this);
		
		container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		
		ListView galleryList = new ListView(this);
		galleryList.setBackgroundColor(getResources().getColor(R.color.grey));
		// The alpha of 200 out of 255 leaves the grey background slightly see-through.
		galleryList.getBackground().setAlpha(200);
		// A transparent cache color hint keeps the list from filling its background with a solid
		// color while it scrolls.
		galleryList.setCacheColorHint(getResources().getColor(R.color.transparent));
		galleryList.setOnItemClickListener(this);
		
		EfficientAdapter ef = new EfficientAdapter(this);
		galleryList.setAdapter(ef);
		ef.notifyDataSetChanged();
		ef.notifyDataSetInvalidated();
		container.addView(galleryList);
		// The title view is looked up on the base screen and takes its text from the "newslist"
		// extra, the same value forwarded in onItemClick.
		ScrollingTextView newsTextView = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	}

	public void createList() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(this, GalleryDetails.class);
		// position indexes DATA directly, so the row order must stay the same as the
		// list order built in onCreate.
		ViewHolder temp = DATA.get(position);
		// These extra keys must match the ones the receiving screen reads.
		i.putExtra("name", temp.name);
		i.putExtra("imageurl", temp.imageUrl);
		i.putExtra("newslist", getIntent().getStringExtra("newslist"));
		startActivity(i);

	}

	/**
	 * Builds the rows from DATA, reusing row views the list passes back and loading each row's
	 * thumbnail through imageLoader.
	 */
	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the position, not the ViewHolder; callers read the entry from DATA.
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * Ids equal positions, so id and position give the same index into DATA.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Looked up before inflating, so an out-of-range position fails here.
			final ViewHolder temp = DATA.get(position);
			
			// A recycled row is reused as is; only a new row is inflated from gallery_info.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.gallery_info, null);
			}
			
			TextView name = (TextView) convertView.findViewById(R.id.image_name);
			name.setText(temp.name);
			
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.galleryInfo);
			final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			
			// Clears any bitmap left on a recycled row so it doesn't show another entry's image
			// while this one loads, and shows the spinner again. The tag marks the row's entry.
			imageView.setImageBitmap(null);
			progressBar.setVisibility(View.VISIBLE);
			imageView.setTag(temp);
			
			// If loadImage returns a bitmap, it is shown at once below; if it returns null, the
			// row keeps its spinner until the listener runs.
			Bitmap cachedImage = null;
			try {
				cachedImage = imageLoader.loadImage(temp.imageUrl,
						new ImageThreadLoader.ImageLoadedListener() {
							public void imageLoaded(Bitmap imageBitmap) {
								// A row recycled for another entry keeps that entry's image.
								if (imageView.getTag() != temp) return;
								imageView.setImageBitmap(imageBitmap);
								notifyDataSetChanged();
								progressBar.setVisibility(View.INVISIBLE);
								imageView.setVisibility(View.VISIBLE);
							}
						});
			} catch (MalformedURLException e) {
				// With a malformed URL the spinner is hidden and the image is left empty, since no
				// load was started.
				e.printStackTrace();
				progressBar.setVisibility(View.INVISIBLE);
			}

			// Covers the case where the bitmap was already available, so no listener call is
			// needed to show it.
			if (cachedImage != null) {
				imageView.setImageBitmap(cachedImage);
				progressBar.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}
			// The row view is also tagged with its entry; nothing in this adapter reads that tag
			// back.
			convertView.setTag(temp);

			return convertView;
		}

		
	}

	/**
	 * Plain data pair shared by the list and the click handler: a display name and the thumbnail
	 * address.
	 */
	class ViewHolder {
		String name;
		String imageUrl;
	}

}
