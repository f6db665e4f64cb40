/*
 * Shows the detail screen for one forecast. An id and the day and night fields arrive as intent
 * extras. The title, subtitle, summary and description come from the WeatherInfo1 entry at that
 * id. The day and night panels get their temperature text and an icon loaded through
 * ImageThreadLoader. A missing id (-1) shows an alert and leaves every field unfilled.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;

public class WeatherDetail extends CustomMainScreen implements View.OnClickListener {

	

	/** For url loading **/
	String weatherImageUrl;
	
	String picUrl;
	/** For Laying the Layout **/
	ImageThreadLoader imageLoader;
	ImageView imageView;

	Button addEvent;
	WeatherDetail weatherDetail;
	LayoutInflater inflater;

	WeatherInfo1 weatherInfo;
	int id;
	
	String day_morning;
	String day_night;
	String high_temp;
	String image_morning;
	String image_night;
	String low_temp;
	String weather_morning;
	String weather_night;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		weatherDetail = this;
		super.setScreenTitle("Weather");

		inflater = LayoutInflater.from(weatherDetail);

		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		RelativeLayout weatherDetailLayout = (RelativeLayout) inflater.inflate(
				R.layout.weather_detail, null);
		container.addView(weatherDetailLayout);

		weatherDetailLayout.setBackgroundColor(getResources().getColor(
				R.color.grey));
		weatherDetailLayout.getBackground().setAlpha(200);

		imageLoader = new ImageThreadLoader(WeatherDetail.this);

		// -1 marks a missing extra. Any other value must be a valid index into WeatherInfo1's
		// list, or getItem throws.
		id = getIntent().getIntExtra("id", -1);
		
		// On a first call this creates an empty list, so the list must already have been filled
		// earlier in the same process.
		weatherInfo = WeatherInfo1.getInstance();
		
		day_morning = getIntent().getStringExtra("day morning");
		day_night = getIntent().getStringExtra("day night");
		image_morning = getIntent().getStringExtra("image morning");
		image_night = getIntent().getStringExtra("image night");
		low_temp = getIntent().getStringExtra("low temp");
		high_temp = getIntent().getStringExtra("high temp");
		weather_morning = getIntent().getStringExtra("weather morning");
		weather_night = getIntent().getStringExtra("weather night");
		
		fillLayout(id);

		/** Set scrolling news */
		ScrollingTextView newsTextView = (ScrollingTextView) super
						.findViewById(R.id.actionbar_title);

		Typeface font = Typeface.createFromAsset(getAssets(),
						"AdobeGaramondBold.ttf");

		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	
	}

	private void fillLayout(int id) {
		
		if (!(id == -1)) {
			
			 ((TextView) findViewById(R.id.weather_detail_title))
			 .setText(weatherInfo.getItem(id).categories);
			 ((TextView) findViewById(R.id.weather_detail_subtitle))
			 .setText(weatherInfo.getItem(id).getDtStart());
			 ((TextView) findViewById(R.id.weather_detail_summary))
			 .setText(weatherInfo.getItem(id).summary);			 
			 ((TextView) findViewById(R.id.weather_detail_description))
			 .setText(weatherInfo.getItem(id).description);
			 
			dayValues();
			
			nightValues();
			
			
		}

		else {
			new AlertDialog.Builder(weatherDetail)
			.setMessage("Invalid ID")
			.setPositiveButton("Ok", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		
		
	}

	public void dayValues(){
		
		weatherImageUrl = image_morning;		
		// The icon file name is appended to a fixed base path, so a missing extra yields a path
		// ending in "null".
		picUrl = "http://mobile.wrh.noaa.gov/weather/images/fcicons/"+
				 weatherImageUrl;				
		// Unlike nightValues, the day text has no null check: a missing high temp shows as
		// "nullF".
		imageFetcher(picUrl,1);
		
	
		
		((TextView) findViewById(R.id.day_temp))
		.setText(high_temp+"F" );
		
		((TextView) findViewById(R.id.day_temp_dscp))
		.setText(weather_morning );
	}

	public void nightValues(){
		
		weatherImageUrl = image_night;		
		picUrl = "http://mobile.wrh.noaa.gov/weather/images/fcicons/"+
				 weatherImageUrl;				
		imageFetcher(picUrl,3);

		
		// The night text is shown only when both extras are present; otherwise both fields are
		// blanked.
		if(low_temp != null && weather_night != null){
			((TextView) findViewById(R.id.night_temp))
			.setText(low_temp+"F" );
			
			((TextView) findViewById(R.id.night_temp_dscp))
			.setText(weather_night );
		}else{
			((TextView) findViewById(R.id.night_temp))
			.setText("" );
			
			((TextView) findViewById(R.id.night_temp_dscp))
			.setText("" );
		}
		
	}
	
	/**
	 * num 1 selects the day image view, and any other value selects the night view (callers pass 1
	 * and 3).
	 */
	public void imageFetcher(String picUrl, int num){
		
		if(num==1){
			imageView = (ImageView) findViewById(R.id.day_image);
		}else{
			imageView = (ImageView) findViewById(R.id.night_image);
		}
		// Clears the previous bitmap so no stale icon shows while the new one loads.
		imageView.setImageBitmap(null);
		// The field is reassigned by the next call (day, then night), so the callback captures its
		// own final target.
		final ImageView target = imageView;
		Bitmap cachedImage;
		try {
			// A non-null return is shown at once; otherwise the listener sets the bitmap on target
			// when it is delivered.
			cachedImage = imageLoader.loadImage(picUrl,
					new ImageThreadLoader.ImageLoadedListener() {
						public void imageLoaded(Bitmap imageBitmap) {
							target.setVisibility(android.view.View.VISIBLE);
							target.setImageBitmap(imageBitmap);
						}
					});
			if (cachedImage != null) {
				imageView.setVisibility(android.view.View.VISIBLE);
				imageView.setImageBitmap(cachedImage);
			}
		}
		// When imageLoader is trying to grab a file from internet we need to
		// catch the
		// "malformed URL exception"
		catch (MalformedURLException e) {
			e.printStackTrace();
			Log.d("Error:::", "error name - " + e.toString()
					+ "error message" + e.getMessage());
		}
		
	}
	
	
}
