/*
 * Home screen: a grid of twelve button images, each opening another screen, plus a scrolling
 * ticker of the latest news headlines. onCreate decodes the button bitmaps, attaches the first
 * grid with MyAdapter, shows a progress dialog and starts a background thread on this activity's
 * run. run fetches the feed off the UI thread. Then, on the UI thread, it fills the static
 * NEWS_DATA, builds the ticker text in newsList and starts it scrolling. onItemClick maps a grid
 * position to a screen and passes newsList as the "newslist" extra, so each opened screen can show
 * the same ticker.
 */
package com.torvador.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvador.rssreader.RssNewsReader;
import com.torvador.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivtiy extends Activity implements AdapterView.OnItemClickListener,Runnable {

	ProgressDialog progressDialog;
	/**
	 * Rebuilt from scratch each time run's UI step executes, and holds only the feed titles.
	 */
	public static ArrayList<ViewHolder> NEWS_DATA;

	/**
	 * Ticker text: up to five headlines, each followed by ten spaces. It stays null until a feed
	 * with at least one title arrives.
	 */
	StringBuffer newsList;

	int templateCounter=1;

	Bitmap[] bitmap1 ;
	Bitmap[] bitmap2 ;

	RelativeLayout pageControlBar;

	ImageView pageControl_1;
	ImageView pageControl_2;

	LinearLayout firstGridContainer,secondGridContainer;
	GridView  gridView1,gridView2;
	MyAdapter adapter1,adapter2;

	RelativeLayout gridContainer;

	View.OnTouchListener gestureListener;
	GestureDetector gestureScanner;

	MainActivtiy mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		mainActivity = this;
		progressDialog=MyUtility.getProgressDialog(this);

		// The order of bitmap1 is the grid order. Index i is drawn at grid position i, and
		// onItemClick dispatches on the same i, so reordering these lines changes which screen
		// each button opens.
		bitmap1 = new Bitmap[12];
		bitmap2 = new Bitmap[4];

		bitmap1[0] =  BitmapFactory.decodeResource(getResources(), R.drawable.newsbutton);
		bitmap1[1] =  BitmapFactory.decodeResource(getResources(), R.drawable.sportsbutton);
		bitmap1[2] =  BitmapFactory.decodeResource(getResources(), R.drawable.calendarbutton);
		bitmap1[3] =  BitmapFactory.decodeResource(getResources(), R.drawable.scoresbutton);
		bitmap1[4] =  BitmapFactory.decodeResource(getResources(), R.drawable.mapbutton);
		bitmap1[5] =  BitmapFactory.decodeResource(getResources(), R.drawable.socialbutton);
		bitmap1[6] =  BitmapFactory.decodeResource(getResources(), R.drawable.settingsbutton);
		bitmap1[7] =  BitmapFactory.decodeResource(getResources(), R.drawable.gallerybutton);
		bitmap1[8] =  BitmapFactory.decodeResource(getResources(), R.drawable.halloffame);
		bitmap1[9] =  BitmapFactory.decodeResource(getResources(), R.drawable.facilitiesbutton);
		bitmap1[10] =  BitmapFactory.decodeResource(getResources(), R.drawable.weatherbutton);
		bitmap1[11] =  BitmapFactory.decodeResource(getResources(), R.drawable.givebutton);

		// Inflated without a parent and then added to grid_container below.
		firstGridContainer = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.grid_1, null);
		gridView1=(GridView)firstGridContainer.findViewById(R.id.grid_1);
		gridView1.setOnItemClickListener(this);
		adapter1=new MyAdapter(this, bitmap1);
		gridView1.setAdapter(adapter1);

		gridContainer = (RelativeLayout) findViewById(R.id.grid_container);
		gridContainer.addView(firstGridContainer);
		// Only run's UI step dismisses the dialog, and that step runs whether or not the feed
		// loaded.
		progressDialog.show();
		new Thread(this).start();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only clicks from the first grid are handled. Positions 0 to 11 pick the screen matching
		// bitmap1 at that index: for example, position 3 (scoresbutton) opens LiveScore and 11
		// (givebutton) opens Support.
		if (arg0.getId()==gridView1.getId()){
			if (arg2==0){
				Intent i=new Intent(this,News.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);

			}else if (arg2==1){
				Intent i=new Intent(this,Sports.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==2){
				Intent i=new Intent(this,CalendarListing.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==4){
				Intent i=new Intent(this,Maps.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==5){
				Intent i=new Intent(this,SocialMediaMain.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==3){
				Intent i=new Intent(this,LiveScore.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==8){
				Intent i=new Intent(this,HallOfFame.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==7){
				Intent i=new Intent(this,GalleryInfo.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==9){
				Intent i=new Intent(this,FacilityInfo.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==10){
				Intent i=new Intent(this,HSCWeatherReport.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==11){
				Intent i=new Intent(this,Support.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}else if (arg2==6){
				Intent i=new Intent(this,Settings.class);
				i.putExtra("newslist",newsList+"");
				startActivity(i);
			}
		}
	}

	@Override
	public void run() {
		// The network fetch runs on this background thread. Only the view work below is posted to
		// the main thread.
		final JSONArray tempArray = getFeed();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				NEWS_DATA = new ArrayList<ViewHolder>();
				JSONObject tempObject;
				ViewHolder temp;
				// A null array, meaning the fetch failed, leaves NEWS_DATA empty. An entry without
				// a title is logged and skipped.
				for (int i = 0; tempArray != null && i < tempArray.length(); i++) {
					try {
						tempObject = tempArray.getJSONObject(i);
						temp = new ViewHolder();
						temp.title = tempObject.getString("title");
						NEWS_DATA.add(temp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				ScrollingTextView newsTextView = (ScrollingTextView) mainActivity.findViewById(R.id.news_title);
				if (NEWS_DATA.size() > 0){
					newsList=new StringBuffer();
					// Caps the ticker at five headlines: 7 entries give 5 titles, and 3 entries
					// give 3.
					int length = 5;
					if(NEWS_DATA.size()<5) {
						length = NEWS_DATA.size();
					}
					for (int i=0;i<length;i++){
						ViewHolder holder=NEWS_DATA.get(i);
						newsList.append(holder.title+"          ");
					}
					Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
					newsTextView.setTypeface(font);
					newsTextView.setText(newsList.toString());
					newsTextView.startScroll();
				} else{
					// Reached when the fetch failed or no entry had a title. In that case newsList
					// keeps its previous value.
					newsTextView.setText("There is some problem in loading news");
				}
			}
		});
	}

	/**
	 * Returns null instead of throwing on any failure, so run needs only a null check.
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

	class ViewHolder {
		String title;
	}

	/**
	 * Grid adapter over a fixed bitmap array: one cell per bitmap, with the item id equal to the
	 * position.
	 */
	class MyAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		private Context context;
		private Bitmap[] bitmapDATA;

		MyAdapter(Context ctx, Bitmap[] bitmap){
			context=ctx;
			layoutInflater=LayoutInflater.from(context);
			bitmapDATA=bitmap;
		}

		public int getCount() {
			return bitmapDATA.length;
		}

		public Object getItem(int position) {
			return bitmapDATA[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			View gridView=null;

			// A cell is inflated only when the grid has none to recycle. A recycled cell just gets
			// the new bitmap.
			if (convertView==null) {
				gridView = layoutInflater.inflate(R.layout.main_row_view, null);
			}
			else gridView=convertView;

			ImageView imageView = (ImageView) gridView.findViewById(R.id.image);
			imageView.setImageBitmap(bitmapDATA[position]);
			return gridView;
		}

	}

}
