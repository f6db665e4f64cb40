/*
 * A vertical LinearLayout with an icon above a text, both built in the constructor. setRemoteImage
 * fills the icon through this view's own ImageThreadLoader. The two text setters overwrite the
 * whole text each time, and reset clears both children. The imageUrl field ties async icon loads
 * to the latest request, so a late result cannot replace a newer icon.
 */
package com.torvador.weatherforecast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvador.android.ImageThreadLoader;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * One weather cell for a layout: a condition icon above a text with the temperature and the
 * condition. Both child views are built here, so no layout file is needed. The icon is fetched
 * through ImageThreadLoader, off the UI thread, and is cached like the other images of the app.
 */
public class HSCSingleWeatherInfoView extends LinearLayout {

	/**
	 * The degree sign followed by F.
	 */
	private static final String DEGREES_F = "\u00B0F";

	private ImageView myWeatherImageView;
	private TextView myTempTextView;
	private ImageThreadLoader imageLoader;
	/** The icon asked for last; a load that finishes after reset() or a newer request is dropped. */
	private String imageUrl = null;

	public HSCSingleWeatherInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		myWeatherImageView = new ImageView(context);
		addView(myWeatherImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		myTempTextView = new TextView(context);
		myTempTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(myTempTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Each view gets its own loader and worker thread, while the memory and file caches are
		// shared with every other loader.
		imageLoader = new ImageThreadLoader(context);
	}

	/**
	 * Shows the icon at aURL. A cached icon shows at once; otherwise it appears when its download
	 * finishes, and a failed download leaves the icon empty. Call on the UI thread.
	 */
	public void setRemoteImage(URL aURL) {
		final String url = aURL.toString();
		// The url is recorded before loading starts, so a listener call for an older request finds
		// a different value and is dropped.
		imageUrl = url;
		// The previous icon is cleared so it does not show while the new one loads.
		myWeatherImageView.setImageBitmap(null);
		try {
			Bitmap cachedImage = imageLoader.loadImage(url, new ImageThreadLoader.ImageLoadedListener() {
				public void imageLoaded(Bitmap imageBitmap) {
					// The listener runs on the UI thread, the same thread as the setters, so
					// imageUrl is compared without a lock. For example, after requests for A and
					// then B, a late result for A does not match B and is ignored.
					if (url.equals(imageUrl)) {
						myWeatherImageView.setImageBitmap(imageBitmap);
					}
				}
			});
			if (cachedImage != null) {
				// On a cache hit no request is queued and the listener is never called, so the
				// bitmap is set here.
				myWeatherImageView.setImageBitmap(cachedImage);
			}
		} catch (MalformedURLException e) {
			// cannot happen for a URL object, the icon just stays empty
			e.printStackTrace();
		}
	}

	/**
	 * Shows the current temperature and condition, e.g. "72°F" over "Sunny".
	 */
	public void setTempFahrenheit(int aTemp, String condition) {
		// For example, 72 and null give "72°F" with an empty second line, since textOf turns null
		// into "".
		myTempTextView.setText(aTemp + DEGREES_F + "\n" + textOf(condition));
	}

	/**
	 * Shows a forecast day: the day, the low and high, and the condition, e.g. "Mon" over
	 * "50°F / 68°F" over "Partly Cloudy".
	 */
	public void setTempFahrenheitMinMax(int aMinTemp, int aMaxTemp, String dayOfWeek, String condition) {
		myTempTextView.setText(textOf(dayOfWeek) + "\n" + aMinTemp + DEGREES_F + " / " + aMaxTemp + DEGREES_F
				+ "\n" + textOf(condition));
	}

	/**
	 * Clears the icon and the text, and drops any icon still loading.
	 */
	public void reset() {
		imageUrl = null;
		myWeatherImageView.setImageBitmap(null);
		myTempTextView.setText("");
	}

	private static String textOf(String value) {
		return value == null ? "" : value;
	}
}
