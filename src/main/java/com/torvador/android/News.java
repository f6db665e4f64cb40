/*
 * News screen: a list of feed articles, each with title, date, description and thumbnail, where a
 * tap opens NewsDetails. onCreate adds the list to the shared container, shows a progress dialog
 * and starts run on a background thread. run fetches the feed, then on the UI thread fills DATA
 * and attaches EfficientAdapter. DATA is shared by the adapter and onItemClick. It stays null
 * until that UI step, and rows exist only after it. Thumbnails come from ImageThreadLoader, either
 * at once from its return value or later through its listener.
 */
package com.torvador.android;

import android.app.ProgressDialog;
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

import com.torvador.rssreader.RssNewsReader;
import com.torvador.util.MyUtility;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends CustomMainScreen implements Runnable,AdapterView.OnItemClickListener{
	
	ProgressDialog progressDialog;
	News news;
	ListView newsList;
	/**
	 * Articles in feed order. Each index equals its list row position.
	 */
	ArrayList<ViewHolder> DATA;
	ImageThreadLoader imageLoaderThread;

	public void onCreate(Bundle bundle) { 
		super.onCreate(bundle);
		super.setScreenTitle("News");
		news=this;
		newsList = new ListView(this);
		imageLoaderThread = new ImageThreadLoader(this);
		progressDialog=MyUtility.getProgressDialog(this);
		RelativeLayout container=(RelativeLayout)findViewById(R.id.custom_screen_main_container);
		container.addView(newsList);
		newsList.setBackgroundColor(getResources().getColor(R.color.grey));
		// Alpha 200 of 255 keeps the grey background partly see-through.
		newsList.getBackground().setAlpha(200);
		// A transparent cache hint keeps the list from painting a solid color behind rows while
		// scrolling.
		newsList.setCacheColorHint(getResources().getColor(R.color.transparent));
		newsList.setOnItemClickListener(this);
		progressDialog.show();
		new Thread(this).start();
		ScrollingTextView newsTextView=(ScrollingTextView) findViewById(R.id.actionbar_title);
        Typeface font = Typeface.createFromAsset(getAssets(),"AdobeGaramondBold.ttf");
        newsTextView.setTypeface(font);
        newsTextView.setText(getIntent().getStringExtra("newslist"));
        newsTextView.startScroll();
	}

	@Override
	public void run() {

		// The fetch runs on this background thread. All view and DATA changes happen in the posted
		// runnable.
		final JSONArray tempArray=getFeed();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				DATA = new ArrayList<News.ViewHolder>();
				JSONObject tempObject;
				ViewHolder temp;
				// Output pattern: abbreviated weekday, abbreviated month, day of month and
				// four-digit year.
				SimpleDateFormat dateFormat=new SimpleDateFormat("E, MMM d, yyyy");
				// A null array gives an empty list. An entry missing any of the five keys, or
				// with a date that Date(String) cannot read, is skipped whole, so DATA positions
				// stay aligned with list rows.
				for (int i=0;tempArray!=null && i<tempArray.length();i++){
					try {
						tempObject=tempArray.getJSONObject(i);
						temp=new ViewHolder();
						temp.title=tempObject.getString("title");
						temp.description=tempObject.getString("description");
						temp.updatedTime=dateFormat.format(new Date(tempObject.getString("date")));
						temp.imageUrl=tempObject.getString("imageurl");
						temp.url=tempObject.getString("url");
						DATA.add(temp);
					} catch (JSONException | IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
				// A fresh adapter is built for each load. The notify calls after setAdapter make
				// the list redraw from the new DATA.
				EfficientAdapter ef = new EfficientAdapter(news);
				newsList.setAdapter(ef);
				ef.notifyDataSetChanged();
				ef.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Returns null on any failure, and the UI step treats null as an empty feed.
	 */
	public JSONArray getFeed(){
		JSONArray jsonArray=null;
		try {
			jsonArray= RssNewsReader.getLatestRssFeed(MyUtility.newsFeedUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonArray;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position. It is also the DATA index, because the adapter maps rows to
		// entries one to one.
		ViewHolder tempViewHolder=DATA.get(arg2);
		Intent i=new Intent(this,NewsDetails.class);
		i.putExtra("title", tempViewHolder.title);
		i.putExtra("description", tempViewHolder.description);
		i.putExtra("updatedtime", tempViewHolder.updatedTime);
		i.putExtra("imageurl", tempViewHolder.imageUrl);
		i.putExtra("url", tempViewHolder.url);
		// Passes the ticker text on unchanged, so NewsDetails shows the same ticker.
		i.putExtra("newslist",getIntent().getStringExtra("newslist"));
		startActivity(i);
	}

	class ViewHolder {
		String title;
		String description;
		String updatedTime;
		String url;
		String imageUrl;
	}

	class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the position, not the entry. Rows read DATA directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ViewHolder temp = DATA.get(position);
			// A recycled row is reused when one is given. Its texts and image are set again below.
			if (view == null) {
				view = mInflater.inflate(R.layout.news_list_row, null);
			}
			
			((TextView)view.findViewById(R.id.title_text)).setText(temp.title);
			((TextView)view.findViewById(R.id.updated_date_text)).setText(temp.updatedTime);
			((TextView)view.findViewById(R.id.descrption)).setText(temp.description);
			final ImageView imageView=(ImageView)view.findViewById(R.id.article_image);
			final ProgressBar progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
			// Clears the recycled row's old thumbnail before the new one arrives.
			imageView.setImageBitmap(null);
			Bitmap cachedImage=null;
			try {
				// replace any query with the thumbnail size
				int queryStart=temp.imageUrl.lastIndexOf('?');
				if (queryStart>=0) {
					temp.imageUrl=temp.imageUrl.substring(0, queryStart);
				}
				// Storing the result back stays stable across redraws, because any earlier
				// appended query is cut off first. So "a.jpg?w=500" becomes
				// "a.jpg?max_width=100&max_height=80" and keeps that value.
				temp.imageUrl=temp.imageUrl+"?max_width=100&max_height=80";
				// A non-null return is shown at once below. Otherwise the listener sets the bitmap
				// when loading finishes, hides the spinner and redraws the list.
				cachedImage = imageLoaderThread.loadImage(temp.imageUrl, new ImageThreadLoader.ImageLoadedListener() {
					public void imageLoaded(Bitmap imageBitmap) {
						imageView.setImageBitmap(imageBitmap);
						notifyDataSetChanged();
						progressBar.setVisibility(View.INVISIBLE);
						imageView.setVisibility(View.VISIBLE);
					}
				});
			} catch (MalformedURLException e) {
				e.printStackTrace();
				progressBar.setVisibility(View.INVISIBLE);
			}

			if (cachedImage != null) {
				imageView.setImageBitmap(cachedImage);
				progressBar.setVisibility(View.INVISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}

			view.setTag(temp);
			
			return view;
		}
	}
	
	@Override
	protected void onDestroy() {
		// A screen left while the feed loads must not keep its dialog's window.
		progressDialog.dismiss();
		imageLoaderThread.trimCache(this);
		super.onDestroy();
	}

}
