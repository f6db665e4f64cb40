/*
 * Shows one sport's news list from an RSS feed, with buttons that open the roster, schedule and
 * results views. onCreate builds the screen, shows a progress dialog and starts this object as a
 * Runnable on a worker thread. run() fetches the feed there, then on the UI thread turns it into
 * DATA and attaches EfficientAdapter, which reads DATA directly, as onItemClick does. onClick sets
 * scheduleFlag and resultFlag, and onKeyDown reads them to decide whether back returns to the news
 * view or closes the activity.
 */
package com.torvador.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvador.rssreader.RssNewsReader;
import com.torvador.util.HTTPConnect;
import com.torvador.util.MyUtility;

import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SportDetail extends CustomMainScreen implements AdapterView.OnItemClickListener,Runnable,View.OnClickListener{

	/**
	 * Stays null until the first feed load finishes; each load then replaces the whole list.
	 */
	ArrayList<ViewHolder> DATA ;
	ListView newsList;
	SportDetail sportDetail;
	View tempView;
	RelativeLayout container;
	LayoutInflater inflater;
	Typeface font;
	ImageThreadLoader imageLoaderThread;
	RelativeLayout winLossLayout; 
	
	Button newsButton;
	Button resultButton;
	Button roasterButton;
	/**
	 * onClick sets at most one of these two flags, and onKeyDown clears both once it has handled
	 * back.
	 */
	boolean scheduleFlag=false;
	boolean resultFlag=false;
	/**
	 * Holds the schedule or result object most recently created in onClick.
	 */
	Object object;
	Button scheduleButton;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title=getIntent().getStringExtra("title");
		
		super.setScreenTitle(title);
		sportDetail=this;
		
		// Supplies the row thumbnails; onDestroy trims its cache.
		imageLoaderThread=new ImageThreadLoader(this);
		progressDialog=MyUtility.getProgressDialog(this, "Please wait.");
		
		inflater=this.getLayoutInflater();
		container=(RelativeLayout)findViewById(R.id.custom_screen_main_container);
		RelativeLayout sportDetailLayout = (RelativeLayout)inflater.inflate(R.layout.sport_detail, null);
		container.addView(sportDetailLayout);
		font=Typeface.createFromAsset(getAssets(),"AdobeGaramondBold.ttf");
		
		// Kept hidden until the feed has loaded and the get_win_loss extra decides whether to show
		// it.
		winLossLayout=(RelativeLayout)sportDetail.findViewById(R.id.sport_detail_win_loss_part);
		winLossLayout.setVisibility(View.GONE);
		
		newsList=(ListView)findViewById(R.id.sports_function_listview);
		newsList.setBackgroundColor(getResources().getColor(R.color.grey));
		newsList.getBackground().setAlpha(200);
		newsList.setCacheColorHint(getResources().getColor(R.color.transparent));
		newsList.setOnItemClickListener(this);
		// The dialog is shown before the worker starts; run() dismisses it on the UI thread
		// whether or not the feed loaded.
		progressDialog.show();
		new Thread(this).start();
		
		ScrollingTextView newsTextView=(ScrollingTextView)super.findViewById(R.id.actionbar_title);
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
		
		
		roasterButton = (Button)findViewById(R.id.sport_standings_button);
		roasterButton.setTypeface(font);
		roasterButton.setOnClickListener(sportDetail);
		
		newsButton = (Button)findViewById(R.id.sport_news_button);
		newsButton.setTypeface(font);
		newsButton.setOnClickListener(sportDetail);
		
		scheduleButton = (Button)findViewById(R.id.sport_schedule_button);
		scheduleButton.setTypeface(font);
		scheduleButton.setOnClickListener(sportDetail);
		
		// This button is looked up by the sport_roaster_button id, and onClick sends it to
		// SportsResult.
		resultButton = (Button)findViewById(R.id.sport_roaster_button);
		resultButton.setTypeface(font);
		resultButton.setOnClickListener(sportDetail);
		
	}
	@Override
	public void run() {
		// The feed download runs on this worker thread, and every view update is posted through
		// runOnUiThread.
		final JSONArray tempArray=getFeed();
		runOnUiThread(new Runnable() {
			
			public void run() {
				progressDialog.dismiss();
				// getFeed returns null when the feed could not be loaded
				if(tempArray==null) return;
				System.out.println("Sports array length: "+tempArray.length());
				System.out.println("sports news array: "+tempArray.toString());
				// A new list on each load means a reload from the news button replaces the old
				// entries rather than adding to them.
				DATA =new ArrayList<ViewHolder>();
				// Formats as abbreviated weekday, abbreviated month, day and four-digit year in
				// the device's default locale.
				SimpleDateFormat sdf = new SimpleDateFormat("E, MMM d, yyyy");
				for(int i=0;i<tempArray.length();i++){
					// Set when any one of the five keys is missing; such an entry is skipped at
					// the add below.
					boolean check=false;
					try {
						JSONObject tempObject =tempArray.getJSONObject(i);
						
						ViewHolder temp=new ViewHolder();
						if(tempObject.has("title")){
							temp.title=tempObject.getString("title");
						}
						else check=true;
						if(tempObject.has("description")){
							temp.description=tempObject.getString("description");
						}
						else check =true;
						if(tempObject.has("date")){
							temp.updatedTime= sdf.format(new Date(tempObject.getString("date")));
						}
						else check=true;
						if(tempObject.has("imageurl")){
							temp.imageUrl=tempObject.getString("imageurl");
						}
						else check=true;
						if(tempObject.has("url")){
							temp.url=tempObject.getString("url");
						}
						else check=true;
						if(check!=true) DATA.add(temp);
						
					} catch (JSONException | IllegalArgumentException e) {
						// A date that Date(String) cannot read drops the entry as well.
						System.out.println("position: "+i);
						e.printStackTrace();
					}
					
					
				}
				// A new adapter is built for each load, and since it reads DATA itself, the list
				// shows the entries just parsed.
				EfficientAdapter ef=new EfficientAdapter(sportDetail);
				newsList.setAdapter(ef);
				ef.notifyDataSetChanged();
				ef.notifyDataSetInvalidated();
				// The win/loss row appears only when the caller sets "get_win_loss"; it defaults
				// to hidden. The record page is downloaded on a worker thread.
				boolean getWinLoss=getIntent().getBooleanExtra("get_win_loss", false);
				if(getWinLoss){
					winLossLayout.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {
							totalWinLoss();
						}
					}).start();
				}else{
					winLossLayout.setVisibility(View.GONE);
				}
				
			}
		});
	}
	
	/**
	 * Downloads the "schedule_url" page and cuts out the text from the team-record div up to the
	 * next plain table div. The first "data" element is split on its first '-'. For example, "7-3
	 * Overall" gives Win=7 and Loss=3, where the loss runs up to the first space after the dash
	 * ("7-3" gives Loss=3). It is called off the UI thread and posts the labels back to it. A
	 * missing marker makes indexOf return -1, so substring throws. The catch logs it and leaves
	 * the labels as they were.
	 */
	public void totalWinLoss(){
		try{	
			System.out.println("Inside total wins and url="+getIntent().getStringExtra("schedule_url"));
			final HTTPConnect connect=new HTTPConnect();	
			final String response=connect.openHttpConnection(getIntent().getStringExtra("schedule_url"));

			sportDetail.runOnUiThread(new Runnable() {	
				public void run() {
					try{


						int startindex=response.indexOf("<div class=\"table team-record\">");			
						int endindex = response.indexOf("<div class=\"table\">",startindex);	
						String divData= response.substring(startindex,endindex);
						Document doc=Jsoup.parse(divData);
						String winlossString = "";

						// The first element with class "data" is turned from its HTML into
						// displayable text by Html.fromHtml.
						winlossString=winlossString+Html.fromHtml(doc.getElementsByClass("data").get(0)+ "".trim());
						System.out.println("Main Selected String: "+winlossString);

						// With no dash this is -1, so substring(0, -1) throws and the catch below
						// leaves both labels unchanged.
						int dechIndex = winlossString.indexOf("-");
						System.out.println("Getting win loss "+winlossString);
						TextView winTextView = (TextView)sportDetail.findViewById(R.id.win_label);
						winTextView.setTypeface(font);
						winTextView.setText("Win="+winlossString.substring(0, dechIndex)+", ");


						TextView lossTextView = (TextView)sportDetail.findViewById(R.id.loss_label);
						lossTextView.setTypeface(font);
						// The loss runs to the first space after the dash, or to the end when there is none.
						int spaceIndex = winlossString.indexOf(" ",dechIndex);
						lossTextView.setText("Loss="+winlossString.substring(dechIndex+1, spaceIndex<0 ? winlossString.length() : spaceIndex));
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Performs the network fetch, so it must run off the UI thread. Any exception is logged and
	 * gives null, which run() checks for.
	 */
	public JSONArray getFeed(){
		JSONArray array=null;
		try {
			System.out.println("Sprorts news URLLLLLLLLLLL: "+getIntent().getStringExtra("rss_url"));
			array=RssNewsReader.getLatestRssFeed(getIntent().getStringExtra("rss_url"));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
		
	}
	
	/**
	 * Makes one row per DATA entry, reusing recycled row views. It binds the three text fields and
	 * asks the image loader for the thumbnail.
	 */
	class EfficientAdapter extends BaseAdapter {	
		
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the position, not the entry; onItemClick reads DATA by position instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder temp=DATA.get(position);
			// A row is inflated only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_list_row, null);
			}
			
			((TextView) convertView.findViewById(R.id.title_text)).setText(temp.title);
			((TextView) convertView.findViewById(R.id.updated_date_text)).setText(temp.updatedTime);
			((TextView) convertView.findViewById(R.id.descrption)).setText(temp.description);

			final ImageView imageView = (ImageView) convertView.findViewById(R.id.article_image);
			final ProgressBar progressBar=(ProgressBar)convertView.findViewById(R.id.progress_bar);
			
			 // Clears the bitmap so a recycled row does not show the previous entry's image while
			 // the new one loads.
			 imageView.setImageBitmap(null);
			Bitmap cachedImage = null;
			try {
				// replace any query string with the thumbnail size parameters
				int queryIndex=temp.imageUrl.lastIndexOf('?');
				// The stored imageUrl is overwritten, so the suffix is stripped before being added
				// again. "a.jpg" becomes "a.jpg?max_width=100&max_height=80", and the next getView
				// strips that back to "a.jpg" and re-adds it instead of adding a second suffix.
				if(queryIndex>=0) temp.imageUrl=temp.imageUrl.substring(0, queryIndex);
				
				temp.imageUrl=temp.imageUrl+"?max_width=100&max_height=80";
				// A non-null return is treated as an image ready now and shown below; otherwise
				// the listener sets the bitmap when loading finishes.
				cachedImage = imageLoaderThread.loadImage(temp.imageUrl,
						new ImageThreadLoader.ImageLoadedListener() {
					
							public void imageLoaded(Bitmap imageBitmap) {
								imageView.setImageBitmap(imageBitmap);
								// Refreshes the list so the row redraws with the newly set bitmap.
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
			convertView.setTag(temp);

			return convertView;
		}
	}    

	/**
	 * Holds one parsed feed entry, not view references; every field is set for each entry that
	 * reaches DATA.
	 */
	static class ViewHolder 
	{
		String title,updatedTime,description;
		String imageUrl;
		String url;

	}
	
	
	/**
	 * Opens NewsDetails for the tapped entry, passing its fields and the scrolling ticker text.
	 * imageurl already carries the thumbnail suffix if that row has been drawn.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		ViewHolder tempViewHolder=DATA.get(position);
		Intent i=new Intent(this,NewsDetails.class);
		i.putExtra("title", tempViewHolder.title);
		i.putExtra("description", tempViewHolder.description);
		i.putExtra("updatedtime", tempViewHolder.updatedTime);
		i.putExtra("imageurl", tempViewHolder.imageUrl);
		i.putExtra("url", tempViewHolder.url);
		i.putExtra("newslist", getIntent().getStringExtra("newslist"));
		startActivity(i);
	}
	@Override
	protected void onDestroy() {
		
		// The image cache is trimmed before the activity's own teardown.
		imageLoaderThread.trimCache(this);
		super.onDestroy();
	}
	/**
	 * Buttons are told apart by view id. The news button reruns the same feed load as onCreate,
	 * and the schedule and result buttons build their views from schedule_url and set the matching
	 * flag, which the back key relies on.
	 */
	public void onClick(View v) {
		
		if(v.getId()==roasterButton.getId()){
			scheduleFlag=false;
			resultFlag=false;
			Intent intent=new Intent(sportDetail,SportsRoaster.class);
			intent.putExtra("url",getIntent().getStringExtra("roaster_url"));
			intent.putExtra("title", getIntent().getStringExtra("title"));
			intent.putExtra("newslist", getIntent().getStringExtra("newslist"));
			startActivity(intent);
		}
		else if(v.getId()==newsButton.getId()){
			scheduleFlag=false;
			resultFlag=false;
			progressDialog.show();
			new Thread(this).start();
		}
		else if(v.getId()==scheduleButton.getId()){
			scheduleFlag=true;
			resultFlag=false;
			object=new SportsSchedule(sportDetail,getIntent().getStringExtra("schedule_url"));
		}
		else if(v.getId()==resultButton.getId()){
			scheduleFlag=false;
			resultFlag=true;
			System.out.println("Inside result");
			object=new SportsResult(sportDetail,getIntent().getStringExtra("schedule_url"));
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If a schedule or result view is showing, back swaps the container's first child for
		// tempView and hides the left button; otherwise the activity finishes. Both branches
		// return true, so the superclass never receives BACK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(scheduleFlag==true || resultFlag==true){
				scheduleFlag=false;
				resultFlag=false;
				container.removeViewAt(0);
				container.addView(tempView);
				sportDetail.customScreenLeftButton.setVisibility(View.GONE);
			}
			else {
				System.out.println("Neither coming from schedule nor from Roaster");
				sportDetail.finish();
			}
			return true;
		} 

		return super.onKeyDown(keyCode, event);
	}
	
}
