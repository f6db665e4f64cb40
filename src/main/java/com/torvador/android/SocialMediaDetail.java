/*
 * Shows a web page in a WebView under a title taken from the opening intent, with a scrolling news
 * ticker and a progress dialog that stays up until the page finishes. Followed links stay in the
 * same WebView, and the Back key steps back through its history before leaving the screen.
 */
package com.torvador.android;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torvador.util.MyUtility;

public class SocialMediaDetail extends CustomMainScreen {
	SocialMediaDetail socialMediaDetail;
	LayoutInflater inflater;
	WebView webView;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setScreenTitle(getIntent().getStringExtra("heading"));
		
		this.socialMediaDetail = this;
		this.inflater = LayoutInflater.from(this);
		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		RelativeLayout socialMediaDetailLayout = (RelativeLayout) inflater
				.inflate(R.layout.social_media_detail, null);
		container.addView(socialMediaDetailLayout);

		// The page to show comes from the "url" extra set by the screen that opened this one.
		String url = getIntent().getStringExtra("url");

		webView = (WebView) findViewById(R.id.social_media_webview);

		webView.setWebViewClient(new HelloWebViewClient());

		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setSupportZoom(true);

		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.getSettings().setDomStorageEnabled(true);

		webView.loadUrl(url);
		
		customScreenLeftButton.setVisibility(View.GONE);
		
		customScreenLeftButton.setText("Back");
		
		customScreenLeftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				socialMediaDetail.finish();
			}
		});

		ScrollingTextView newsTextView = (ScrollingTextView) super.findViewById(R.id.actionbar_title);

		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");

		newsTextView.setTypeface(font);

		newsTextView.setText(getIntent().getStringExtra("newslist"));

		newsTextView.startScroll();
		
		// The dialog is shown after loadUrl, which returns before loading ends; onPageFinished
		// dismisses it later on the UI thread.
		progressDialog = MyUtility.getProgressDialog(this, "Please wait.");
		
		progressDialog.show();

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the url here and returning true keeps every followed link inside this
			// WebView rather than handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);		
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first; only when there is none does the default handling
		// close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
