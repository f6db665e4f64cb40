/*
 * Shows the map image bundled in the app's assets in a zoomable WebView inside the shared
 * CustomMainScreen frame, titled Maps. It also scrolls the ticker text passed in the "newslist"
 * extra.
 */
package com.torvador.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Maps extends CustomMainScreen {
	
	LayoutInflater inflater;
	Maps maps;

	public void onCreate(Bundle bundle) { 
		super.onCreate(bundle);
		super.setScreenTitle("Maps");
		
		maps=this;
		
		inflater=getLayoutInflater();
	
		RelativeLayout container=(RelativeLayout)findViewById(R.id.custom_screen_main_container);
		LinearLayout mapDetailLayout = (LinearLayout) inflater.inflate(R.layout.maps,null);
		container.addView(mapDetailLayout);
		
		WebView mapsWebView=(WebView)findViewById(R.id.maps);
		WebSettings webSetting=mapsWebView.getSettings();
		webSetting.setBuiltInZoomControls(true);
		webSetting.setSupportZoom(true);
		webSetting.setUseWideViewPort(true);
		// Scale 1 starts the page zoomed out as far as the WebView allows. From there the user
		// zooms in with the built-in controls over the wide viewport.
		mapsWebView.setInitialScale(1);
		mapsWebView.loadUrl("file:///android_asset/map.jpg");
		
		ScrollingTextView newsTextView=(ScrollingTextView) super.findViewById(R.id.actionbar_title);
        Typeface font = Typeface.createFromAsset(getAssets(),"AdobeGaramondBold.ttf");
        newsTextView.setTypeface(font);
        newsTextView.setText(getIntent().getStringExtra("newslist"));
        newsTextView.startScroll();
		
	}

}
