/*
 * Builds a screen that lists upcoming calendar events, and each event's date heading shows that
 * day's forecast. onCreate shows a progress dialog and starts run on a background thread. run
 * first fills DATA from the forecast XML through weatherInfoGetter. It then fetches the calendar
 * and hands the stream to saveIcalFile, which parses it into the WeatherInfo1 singleton and, on
 * the UI thread, attaches EfficientAdapter. The adapter and onItemClick both map an event's date
 * to a DATA index by a whole-day offset, shifted by one when the first forecast period is
 * Overnight. DATA and weatherInfo are written on the background thread and read on the UI thread.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HSCWeatherReport extends CustomMainScreen implements OnItemClickListener, Runnable {

	URL url;
	/**
	 * One ViewHolder per forecast entry, in forecast order, so index 0 is the earliest; run
	 * replaces the list and weatherInfoGetter fills it.
	 */
	ArrayList<ViewHolder> DATA;
	ListView weatherList;
	ProgressDialog progressDialog;
	ProgressDialog weatherDialog;
	/**
	 * Holds this activity so the anonymous runnables and the adapter can use it as a Context.
	 */
	HSCWeatherReport weatherListing;
	/**
	 * Parsed calendar events; set in parseIcalFile and indexed by list position in getView and
	 * onItemClick.
	 */
	WeatherInfo1 weatherInfo;
	private final String DEBUG_TAG = "WeatherForcaster";
	// XML node keys
	static final String KEY_ITEM = "period"; // parent node
	/**
	 * Child tag names read from each period element; the LOW_TEMP value goes into high_temp for
	 * the first period of a pair and into low_temp for the second.
	 */
	static final String DAY = "valid";
	static final String IMAGE = "image";
	static final String LOW_TEMP = "temp";
	static final String WEATHER = "weather";
	static final String WEATHER_DETAIL = "text";
	/**
	 * Prefix that is joined with a period's image value to form the icon address loaded in
	 * getView.
	 */
	String imageUrl = "http://mobile.wrh.noaa.gov/weather/images/fcicons/";
	String weatherImageUrl;
	String picUrl;
	ImageThreadLoader imageLoader;
	TextView cityName;

	/**
	 * Gets one map of tag values per period element read in weatherInfoGetter.
	 */
	ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();
	static final String URL = "http://forecast.weather.gov/MapClick.php?lat=37.29750&lon=-78.39600&FcstType=xml";
	public ImageView myWeatherImageView=null;
	public TextView myTempTextView=null; 
	
	/**
	 * The list gets its adapter only later, when saveIcalFile posts back to the UI thread; until
	 * then the progress dialog covers it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle("Weather");
		weatherListing = this;
		weatherList = new ListView(this);
		RelativeLayout child = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		child.addView(weatherList);
		weatherList.setBackgroundColor(getResources().getColor(R.color.grey));
		weatherList.getBackground().setAlpha(200);
		weatherList.setCacheColorHint(getResources().getColor(R.color.transparent));
		weatherList.setOnItemClickListener(this);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading weather information.");
		weatherDialog = new ProgressDialog(this);
		weatherDialog.setMessage("Getting weather information.");
		DATA = new ArrayList<ViewHolder>();

		imageLoader = new ImageThreadLoader(this);
		
		// The dialog is shown before the thread starts, so the dismiss posted back by the
		// background work comes after the show.
		progressDialog.show();
		// Call background thread
		new Thread(this).start();
		ScrollingTextView t = (ScrollingTextView) super.findViewById(R.id.actionbar_title);
		t.setText(getIntent().getStringExtra("newslist"));
		t.startScroll();
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		Date currentDate = new Date();
		WeatherItem1 weatherItem = weatherInfo.getItem(position);
		Date tempForDate = weatherItem.getDtStartDate();
		// Without a forecast there is nothing to show for the event's day.
		if (DATA.isEmpty()) {
			showAlert("Weather info", "Unable to download updated weather information.");
			return;
		}

		// Whole days from today's midnight to the event day's midnight, also across a month end.
		// For example, an event on the 14th viewed on the 12th gives 2, which selects the third
		// forecast entry.
		int myDate = (int) Math.round((new Date(tempForDate.getYear(), tempForDate.getMonth(), tempForDate.getDate()).getTime() - new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate()).getTime()) / 86400000.0);
		// data starts as the first entry; if the indexed get below throws, the extras describe
		// that entry instead of the event's day.
		ViewHolder data = DATA.get(0);

		// An Overnight first period is stored alone as entry 0, so the next day/night pair is
		// entry 1 and every offset shifts by one; for example, an event tomorrow (myDate 1) reads
		// DATA.get(2).
		if(data.day.equalsIgnoreCase("Overnight")){


			try {
				// An event past the last forecast entry makes get throw here. The catch leaves
				// data as DATA.get(0).
				data = DATA.get(myDate+1);
			}
			catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

		}
		else {

			// Without the shift, offset 0 is the first pair; an event beyond the last entry makes
			// get throw, and data stays as entry 0.
			try {
				data = DATA.get(myDate);
			}
			catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}


		Intent goToWeatherDetail= new Intent(weatherListing,WeatherDetail.class);
		goToWeatherDetail.putExtra("id", position);
		goToWeatherDetail.putExtra("day morning",data.day);
		goToWeatherDetail.putExtra("day night",data.night);
		goToWeatherDetail.putExtra("image morning",data.dayImage);
		goToWeatherDetail.putExtra("image night",data.nightImage);
		// high temp carries the first period's temp value and low temp the second's; low temp is
		// null when the entry had no second period, such as an Overnight entry or an unpaired last
		// one.
		goToWeatherDetail.putExtra("low temp",data.low_temp);
		goToWeatherDetail.putExtra("high temp",data.high_temp);
		goToWeatherDetail.putExtra("weather morning",data.morningWeather);
		goToWeatherDetail.putExtra("weather night",data.nightWeather);
		goToWeatherDetail.putExtra("newslist", getIntent().getStringExtra("newslist"));

		weatherListing.startActivity(goToWeatherDetail);
	}
	/**
	 * The order matters: DATA is filled before the calendar is fetched, so it is complete by the
	 * time saveIcalFile attaches the adapter that reads it. Any failure in the request leaves page
	 * null, which saveIcalFile reports. The connection manager is shut down only after
	 * saveIcalFile has parsed the whole stream.
	 */
	public void run() {
		// A fresh list replaces the one created in onCreate.
		DATA = new ArrayList<ViewHolder>();

		weatherInfoGetter();

		DefaultHttpClient hc = new DefaultHttpClient();
		InputStream page = null;
		HttpEntity entity = null;

		try {
			HttpPost postMethod = new HttpPost(new URI("http://www.athletics.example/composite?print=ical"));
			HttpResponse resp = hc.execute(postMethod);
			entity = resp.getEntity();
			page = entity.getContent();

		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Called with null when the request failed, so the else branch of saveIcalFile shows the
		// alert.
		saveIcalFile(page);
		hc.getConnectionManager().shutdown();
	}
	/**
	 * Parses the stream into weatherInfo on the calling background thread, then on the UI thread
	 * dismisses the dialog and attaches a new adapter; with null input, it dismisses the dialog
	 * and shows an alert instead.
	 */
	public void saveIcalFile(InputStream fromFileInput) {
		if (fromFileInput != null) {

			parseIcalFile(fromFileInput);

			runOnUiThread(new Runnable() {
				public void run() {
					try {
						progressDialog.dismiss();
						// The adapter is built only after parsing, so getCount reads the filled
						// weatherInfo.
						EfficientAdapter ef = new EfficientAdapter(weatherListing);
						weatherList.setAdapter(ef);
						weatherList.invalidate();
						ef.notifyDataSetChanged();
						ef.notifyDataSetInvalidated();
					}
					catch (NullPointerException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					showAlert("Weather info", "Unable to download updated weather information.");


				}

			});

		}
	}
	/**
	 * Clears the WeatherInfo1 singleton and builds a calendar from the stream. It adds events
	 * whose start lies between now and seven days ahead, and the scan stops at the first later
	 * event outside that window. listType 1 marks an event that starts a new date and gets a
	 * heading; 0 marks an event on the same date as the one before.
	 */
	public void parseIcalFile(InputStream filePath) {

		Calendar calendar = null;
		WeatherInfo1.clearAllItem();
		try {
			CalendarBuilder builder = new CalendarBuilder();
			calendar = builder.build(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserException e) {
			e.printStackTrace();
		}
		weatherInfo = WeatherInfo1.getInstance();
		if(calendar!=null){


			Iterator i = calendar.getComponents().iterator();
			int counter1 = 1;
			String prevDateString="";
			String prevDate="";
			boolean flag1=false;
			Date currentDate = new Date();
			// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, seven days after now; this still fits in
			// an int.
			Date endDate = new Date(currentDate.getTime()+ (( 7 * 24 * 60 * 60 * 1000)));
			while (i.hasNext()) {

				Component component = (Component) i.next();
				WeatherItem1 weatherItem = new WeatherItem1();
				Iterator iterator = component.getProperties().iterator();


				// flag is cleared only when isApplicable returns true for the start value, which
				// drops the event.
				boolean flag=true;
				while (iterator.hasNext()) {
					Property property = (Property) iterator.next();
					if (property.getName().equals("DTSTART")) {

						if(!weatherItem.isApplicable(property.getValue())){
							// The first event that passes isApplicable skips the window check and
							// gets listType 1 unconditionally.
							if(counter1==1){

								// The value must begin with year, month and day digits; the
								// day-month-year string built from them has no zero padding, and
								// the same form is compared below.
								int year = Integer.parseInt(property.getValue().substring(0, 4));
								int month = Integer.parseInt(property.getValue().substring(4,6));
								int day = Integer.parseInt(property.getValue().substring(6,8));

								prevDateString=day+"-"+month+"-"+year;
								prevDate = property.getValue();


								System.out.println("Date checking first time: "+new Date(year-1900,month-1,day));
								weatherItem.setDtStart(property.getValue());

								weatherItem.listType = 1;

								counter1++;
							}
							else{
								System.out.println("Error: checking: "+property.getValue());
								int year = Integer.parseInt(property.getValue().substring(0, 4));
								int month = Integer.parseInt(property.getValue().substring(4,6));
								int day = Integer.parseInt(property.getValue().substring(6,8));
								Date checkDate;
								try {
									// Characters 9 to 12 hold the hour and minute after the T of a
									// date-time value; an 8-character date-only value makes
									// substring throw, and the event is checked at midnight
									// instead.
									int hour = Integer.parseInt(property.getValue().substring(9,11));
									int minutes = Integer.parseInt(property.getValue().substring(11,13));
									checkDate = new Date(year-1900,month-1,day,hour,minutes);
								} catch (StringIndexOutOfBoundsException e) {
									e.printStackTrace();
									checkDate = new Date(year-1900,month-1,day);

								}


								// The window is inclusive at both ends, from now through seven
								// days ahead.
								if((checkDate.getTime()>=currentDate.getTime())&&(checkDate.getTime()<=endDate.getTime())){
									String currentDateString = day+"-"+month+"-"+year;
									System.out.println("prev date: "+prevDateString);
									System.out.println("current date: "+currentDateString);
									// Same date as the previous event: it gets listType 0, so the
									// row shows no date heading.
									if(prevDateString.equals(currentDateString)){

										weatherItem.setDtStart(property.getValue());

										weatherItem.listType = 0;
									}
									else{
										prevDateString = currentDateString;
										prevDate = property.getValue();
										weatherItem.setDtStart(property.getValue());

										weatherItem.listType = 1;
									}

								}
								else{
									System.out.println("Check Date: "+checkDate.toString());
									System.out.println("current Date: "+currentDate.toString());
									System.out.println("end Date: "+endDate.toString());
									// flag1 makes the check below skip this event and end the
									// scan, so later events are never read even if they fall
									// inside the window.
									flag1 = true;
								}
								counter1++;

							}

							flag=true;
						}
						else{
							flag = false;
							break;
						}
					}
					else if (property.getName().equals("SUMMARY")) {
						weatherItem.setSummary(property.getValue());
					}
					else if (property.getName().equals("CATEGORIES")) {
						weatherItem.setCategories(property.getValue());
					}
					else if (property.getName().equals("DESCRIPTION")) {
						weatherItem.setDescription(property.getValue());
					}


				}

				// counter1 > 1 keeps components seen before the first event, such as those without
				// DTSTART, out of the list; after that, a component without DTSTART is added with
				// no start, and getView hides its row.
				if(flag){
					if(counter1>1&&!flag1)
						weatherInfo.addItem(weatherItem);
					if(flag1)
						break;
				}

			}

		}
		else{
			// Posted because this runs on the background thread; saveIcalFile still attaches an
			// adapter afterwards, which then has no rows because the singleton was cleared.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
					showAlert("Weather info", "Unable to download updated weather information.");


				}

			});
		}


	}
	/**
	 * Shows a one-button dialog; the background paths reach it through runOnUiThread.
	 */
	public void showAlert(String title,String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("Ok", null);
		alert.show();
	}
	/**
	 * Copies the stream into ical/ical.ics under the app cache directory, overwriting earlier
	 * contents, in 1024-byte chunks until read returns 0 or less.
	 */
	public void saveFile(InputStream fromFileInput){
		String fromFile = "/ical.ics";
		byte[] buffer = new byte[1024];
		int length;
		InputStream myInput = fromFileInput;
		try {
			String outFileName = getApplicationContext().getCacheDir()+ "/ical";
			File dir = new File (outFileName);
			dir.mkdirs();
			File file = new File(outFileName + fromFile);
			file.createNewFile();
			OutputStream myOutput = new FileOutputStream(file,false);
			while( (length = myInput.read(buffer) ) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (FileNotFoundException e) {
			try {
				myInput.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * One forecast entry: the first period of a pair fills day, dayImage, morningWeather and
	 * high_temp; the second fills night, nightImage, nightWeather and low_temp.
	 */
	class ViewHolder {
		String day;
		String dayImage;
		String night;
		String nightImage;
		String weather_detail;
		String high_temp;
		String low_temp;
		String morningWeather;
		String nightWeather;
	}

	/**
	 * One row per event in weatherInfo; each row shows category and description, and a listType 1
	 * row also shows the date heading, temperatures and icon for that day.
	 */
	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			// The count follows weatherInfo, not DATA.
			return weatherInfo.getSize();

		}

		/**
		 * Returns the position itself; onItemClick reads weatherInfo directly instead.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				WeatherItem1 weatherItem = weatherInfo.getItem(position);


				// When convertView is not null, we can reuse it directly, there is no need
				// to re-inflate it. We only inflate a new View when the convertView supplied
				// by ListView is null.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.weather_report, null);

				}

				Date currentDate = new Date();
				// Components stored without a start get a hidden row.
				if(weatherItem.getDtStart()!=null){
					RelativeLayout weatherLayout = (RelativeLayout)convertView.findViewById(R.id.weather_main);
					weatherLayout.setVisibility(View.VISIBLE);

					// The heading is the formatted start up to the first "at"; if it has none,
					// index is -1, substring throws, and the catch below leaves the row partly
					// bound.
					int index = weatherItem.getDtStart().indexOf("at");
					System.out.println("Checking date: "+weatherItem.getDtStart());
					Date tempForDate = weatherItem.getDtStartDate();

					// Same whole-day offset as onItemClick; Date(year, month, date) drops the
					// time, and rounding absorbs a daylight-saving hour, for example 23 hours / 24
					// = 0.958, which rounds to 1.
					int myDate = (int) Math.round((new Date(tempForDate.getYear(), tempForDate.getMonth(), tempForDate.getDate()).getTime() - new Date(currentDate.getYear(), currentDate.getMonth(), currentDate.getDate()).getTime()) / 86400000.0);

					try {


						ViewHolder data = DATA.get(0);
						if(data.day.equalsIgnoreCase("Overnight")){


							try {
								// With the shift, an offset whose shifted index equals DATA.size()
								// is past the last entry, so the weather block is hidden and get
								// throws, leaving data as entry 0.
								if(myDate+1 == DATA.size())
								{
									RelativeLayout visibility = (RelativeLayout)convertView.findViewById(R.id.weather_main);
									visibility.setVisibility(View.GONE);

								}
								data = DATA.get(myDate+1);
							}
							catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}
						else {

							try {
								data = DATA.get(myDate);
							}
							catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}



						// Both branches set the heading's visibility because a recycled row keeps
						// whatever state its last event left.
						if(weatherItem.listType == 1){
							weatherImageUrl = data.dayImage;
							picUrl = imageUrl+weatherImageUrl;
							final ImageView imageView;
							((TextView) convertView.findViewById(R.id.weather_heading_text)).setText((weatherItem.getDtStart().substring(0, index)));
							// When the chosen entry's day is Overnight or it has no second period,
							// one temperature shows; otherwise high 75 and low 58 read "75F-58F".
							if(data.day.equalsIgnoreCase("Overnight"))
								((TextView) convertView.findViewById(R.id.weather_today)).setText(data.high_temp+"F");
							else if(data.low_temp==null)
								((TextView) convertView.findViewById(R.id.weather_today)).setText(data.high_temp+"F");
							else
								((TextView) convertView.findViewById(R.id.weather_today)).setText(data.high_temp+"F" + "-"+ data.low_temp+"F");
							RelativeLayout headingLayout = (RelativeLayout)convertView.findViewById(R.id.weather_heading_layout);
							headingLayout.setVisibility(View.VISIBLE);
							imageView = (ImageView) convertView.findViewById(R.id.weather_image);
							// Clearing first keeps a recycled row from showing the previous
							// event's icon.
							imageView.setImageBitmap(null);

							Bitmap bitmapPic = null;
							// show The Image
							try {
								// A non-null return is shown at once below; the listener sets the
								// bitmap it receives and calls notifyDataSetChanged so the list
								// redraws.
								bitmapPic = imageLoader.loadImage(picUrl,new ImageThreadLoader.ImageLoadedListener() {
									public void imageLoaded(Bitmap imageBitmap) {
										imageView.setImageBitmap(imageBitmap);
										notifyDataSetChanged();
										imageView.setVisibility(View.VISIBLE);
										notifyDataSetChanged();

									}
								});
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							if(bitmapPic!=null){
								imageView.setImageBitmap(bitmapPic);
								imageView.setVisibility(View.VISIBLE);
							}	
						}
						else {
							RelativeLayout headingLayout = (RelativeLayout)convertView.findViewById(R.id.weather_heading_layout);
							headingLayout.setVisibility(View.GONE);
						}
						((TextView) convertView.findViewById(R.id.new_weather_title_text)).setText((weatherItem.getCategories()));
						((TextView) convertView.findViewById(R.id.new_weather_subtitle_text)).setText((weatherItem.getDescription()));
					} 
					catch (Exception e) {
						e.printStackTrace();

					}
				}
				else{
					RelativeLayout weatherLayout = (RelativeLayout)convertView.findViewById(R.id.weather_main);
					weatherLayout.setVisibility(View.GONE);
				}

			}

			catch (NullPointerException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}
	/**
	 * Groups period elements from the forecast XML into DATA, normally two per entry. A first
	 * period labelled Overnight is stored alone, and i then advances by one instead of two. For
	 * example, labels Overnight, A, B, C give [Overnight], [A, B], [C]. Any exception is logged
	 * and leaves the entries added so far.
	 */
	public void weatherInfoGetter(){
		try {
			XMLParser parser = new XMLParser();
			String xml = parser.getXmlFromUrl(URL); // getting XML from URL

			NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
			int myCount = 0;
			// Cleared so that a repeated call does not append to an earlier forecast.
			DATA.clear();
			// looping through all period nodes, a day period and the following night period per entry
			for (int i = 0; i < nl.getLength();) {
				myCount = i;
				boolean myFlag = false;
				ViewHolder holder = new ViewHolder();

				// Covers at most two periods starting at i; the bound check ends it at the last
				// element when the count is odd.
				for (int j=myCount;j<=myCount+1;j++)
				{
					if(j>=nl.getLength())
					{
						break;
					}
					// current element
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(j);
					// adding each child node to HashMap key => value
					map.put(DAY, parser.getValue(e, DAY));
					map.put(IMAGE, parser.getValue(e, IMAGE));
					map.put(LOW_TEMP, parser.getValue(e, LOW_TEMP));
					map.put(WEATHER, parser.getValue(e, WEATHER));
					map.put(WEATHER_DETAIL, parser.getValue(e, WEATHER_DETAIL));
					// adding HashList to ArrayList
					menuItems.add(map);
					// Reset for each element, so only the first period of a pair can set it.
					myFlag = false;

					if(j==myCount){
						holder.day = parser.getValue(e,DAY);
						holder.dayImage = parser.getValue(e,IMAGE);
						holder.morningWeather = parser.getValue(e,WEATHER);
						holder.high_temp = parser.getValue(e,LOW_TEMP);
						if(holder.day.equalsIgnoreCase("Overnight"))
							myFlag=true;
					}
					else{
						holder.night = parser.getValue(e,DAY);
						holder.nightImage = parser.getValue(e,IMAGE);
						holder.nightWeather = parser.getValue(e,WEATHER);
						holder.low_temp = parser.getValue(e,LOW_TEMP);
					}
					// Skipping j ends the inner loop, so an Overnight period never gets a second
					// period.
					if(myFlag==true){
						j++;
					}
				}

				DATA.add(holder);
				if(myFlag==true){
					i++;
				}
				else{
					i=i+2;
				}
			}

			for(int k=0;k<DATA.size();k++){
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			Log.e(DEBUG_TAG, "WeatherQueryError", e);
		}
	}

}
