package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvador.util.MyUtility;
import com.torvador.weatherforecast.view.HSCSingleWeatherInfoView;
import com.torvador.weatherforecast.weather.GoogleWeatherHandler;
import com.torvador.weatherforecast.weather.WeatherCurrentCondition;
import com.torvador.weatherforecast.weather.WeatherForecastCondition;
import com.torvador.weatherforecast.weather.WeatherSet;
import com.torvador.weatherforecast.weather.WeatherUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class HSCWeatherForecast extends CustomMainScreen implements Runnable {

	HSCWeatherForecast ObjHSCWeatherForecast;
	ProgressDialog dialog;
	LayoutInflater inflater;
	URL url;
	private final String DEBUG_TAG = "WeatherForcaster";
	MyLocation myLocation = new MyLocation();
	public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
		@Override
		public void gotLocation(final Location location) {
			// Geocoding and the weather download run on whichever thread delivers this callback.
			// No location within MyLocation's time limit gets the same alert as a failed geocoder.
			if (location == null) {
				new AlertDialog.Builder(ObjHSCWeatherForecast).setMessage("There is some problem with GPS. Please try again").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ObjHSCWeatherForecast.finish();
					}
				}).show();
				return;
			}
			getAddress(location.getLatitude(), location.getLongitude());

		}
	};
	String addressStr;
	TextView cityName;

	@Override
	public void onCreate(final Bundle icicle) {
		
		super.onCreate(icicle);
		// Kept so anonymous listeners, such as the GPS error dialog, can reach the activity.
		ObjHSCWeatherForecast = this;
		super.setScreenTitle("Weather Report");

		inflater = LayoutInflater.from(ObjHSCWeatherForecast);

		final RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		final LinearLayout weatherInfoLayout = (LinearLayout) inflater
				.inflate(R.layout.weather_info, null);
		container.addView(weatherInfoLayout);

		dialog = MyUtility.getProgressDialog(HSCWeatherForecast.this,
				"Please wait.");
		// Dismissed at the end of weatherGetter, once all five views are filled or cleared.
		dialog.show();

		new Thread(this).start();

		cityName = (TextView) findViewById(R.id.cityName);
		ScrollingTextView newsTextView = (ScrollingTextView) findViewById(R.id.actionbar_title);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	}

	@Override
	public void run() {

		try {
			// The worker thread does nothing but post locationClick back to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					locationClick();
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void locationClick() {

		myLocation = new MyLocation();

		myLocation.init(this, locationResult);

	}

	/**
	 * Updates a single forecast weather information view.
	 * 
	 * @param resId
	 *            is the view id for the weather information view to update
	 * @param aWFIS
	 *            is the weather information to put into view
	 */
	private void updateWeatherInfoView(int resId,
			final WeatherForecastCondition aWFIS) throws MalformedURLException {
		// The icon value is appended to the host as a path.
		final URL imgURL = new URL("http://www.google.com" + aWFIS.getIconURL());
		((HSCSingleWeatherInfoView) findViewById(resId))
				.setRemoteImage(imgURL);

		int tempMin = aWFIS.getTempMinCelsius();
		int tempMax = aWFIS.getTempMaxCelsius();

		String weeksData = aWFIS.getDayofWeek();
		String condition = aWFIS.getCondition();
		// Forecasts arrive in Celsius and are shown in Fahrenheit, e.g. 20 becomes 68. The current
		// condition uses its own Fahrenheit value.
		tempMin = WeatherUtils.celsiusToFahrenheit(tempMin);
		tempMax = WeatherUtils.celsiusToFahrenheit(tempMax);
		((HSCSingleWeatherInfoView) findViewById(resId)).setTempFahrenheitMinMax(tempMin, tempMax, weeksData, condition);
	}

	/**
	 * Updates the current-condition weather information view.
	 * 
	 * @param resId
	 *            is the view id for the weather information view to update
	 * @param aWCIS
	 *            is the weather information to put into view
	 */
	private void updateWeatherInfoView(int resId,
			final WeatherCurrentCondition aWCIS) throws MalformedURLException {

		final String weatherCondition = aWCIS.getCondition();
		final URL imgURL = new URL("http://www.google.com" + aWCIS.getIconURL());
		((HSCSingleWeatherInfoView) findViewById(resId))
				.setRemoteImage(imgURL);
		((HSCSingleWeatherInfoView) findViewById(resId))
				.setTempFahrenheit(aWCIS.getTempFahrenheit(), weatherCondition);
	}

	/**
	 * Clears all of the weather information views.
	 */
	private void resetWeatherInfoViews() {
		((HSCSingleWeatherInfoView) findViewById(R.id.weather_today)).reset();
		((HSCSingleWeatherInfoView) findViewById(R.id.weather_1)).reset();
		((HSCSingleWeatherInfoView) findViewById(R.id.weather_2)).reset();
		((HSCSingleWeatherInfoView) findViewById(R.id.weather_3)).reset();
		((HSCSingleWeatherInfoView) findViewById(R.id.weather_4)).reset();
	}
	
	public void getAddress(double lat, double lng) {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			// Only the first geocoder match is used. An IOException or no match at all shows the
			// alert that closes the screen.
			Address obj = geocoder.getFromLocation(lat, lng, 1).get(0);
			addressStr = "";
			// Joins up to three address lines with ", ", leaving out missing ones. The result is
			// also the weather query and the city label.
			addressStr = addressStr + obj.getAddressLine(0);
			if (obj.getAddressLine(1) != null) addressStr = addressStr + ", " + obj.getAddressLine(1);
			if (obj.getAddressLine(2) != null) addressStr = addressStr + ", " + obj.getAddressLine(2);
			
			weatherGetter();
		} catch (IOException | IndexOutOfBoundsException e) {
			e.printStackTrace();
			
			new AlertDialog.Builder(ObjHSCWeatherForecast).setMessage("There is some problem with GPS. Please try again").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ObjHSCWeatherForecast.finish();
				}
			}).show();
		}
	}
	
	public void weatherGetter(){
		try {
			cityName.setText(addressStr);
			cityName.setTextSize(16);
			// URLEncoder turns spaces into "+", so "Main St" is sent as "Main+St".
			String queryString = "http://www.google.com/ig/api?weather="+URLEncoder.encode(addressStr, "UTF-8");
			url = new URL(queryString.replace(" ", "%20"));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Never resolve external entities from the remote document
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty source rather than null, because null lets the parser open the
					// systemId itself.
					return new InputSource(new StringReader(""));
				}
			});

			GoogleWeatherHandler gwh = new GoogleWeatherHandler();
			xr.setContentHandler(gwh);

			// A failed download or parse is only logged. The data the handler has collected so far
			// is still used below.
			try {
				InputStream iStream = url.openStream();

				InputSource is = new InputSource(iStream);
				// Forces ISO-8859-1 for the byte stream, whatever the document declares.
				is.setEncoding("ISO-8859-1");
				xr.parse(is);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			WeatherSet ws = gwh.getWeatherSet();

			updateWeatherInfoView(R.id.weather_today,
					ws.getWeatherCurrentCondition());
			// Needs at least four forecast entries, mapped in order to weather_1 through
			// weather_4. With fewer, get throws and the outer catch clears all views.
			updateWeatherInfoView(R.id.weather_1, ws.getWeatherForecastConditions().get(0));
			updateWeatherInfoView(R.id.weather_2, ws.getWeatherForecastConditions().get(1));
			updateWeatherInfoView(R.id.weather_3, ws.getWeatherForecastConditions().get(2));
			updateWeatherInfoView(R.id.weather_4, ws.getWeatherForecastConditions().get(3));
			dialog.dismiss();
		} catch (Exception e) {
			// Any failure while filling the views leaves every view blank rather than partly
			// filled.
			resetWeatherInfoViews();
			dialog.dismiss();
			Log.e(DEBUG_TAG, "WeatherQueryError", e);
		}
	}
}
