/*
 * Shows one support page. The title and address come from the intent, and the page is fetched on a
 * worker thread. The text from the "mobile-article" marker up to "footer-links" is rebuilt into a
 * div and loaded with the page address as base URL, so relative links still resolve. Links open
 * inside the same WebView, and the back key walks its history before leaving the screen.
 */
package com.torvador.android;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torvador.util.HTTPConnect;
import com.torvador.util.MyUtility;

public class SupportDetails extends CustomMainScreen implements Runnable {

	String url;
	SupportDetails supportDetails;
	ProgressDialog progressDialog;
	WebView webView;
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		super.setScreenTitle(getIntent().getStringExtra("title"));
		supportDetails = this;
		progressDialog = MyUtility.getProgressDialog(this,
				"Loading Support details, please wait.");
		RelativeLayout container = (RelativeLayout) this
				.findViewById(R.id.custom_screen_main_container);
		LayoutInflater inFlator = LayoutInflater.from(this);

		url = getIntent().getStringExtra("url");

		RelativeLayout supportdetailLayout = (RelativeLayout) inFlator.inflate(
				R.layout.support_details, null);
		container.addView(supportdetailLayout);
		
		webView = (WebView) findViewById(R.id.support_detail_webview);
		// set webClient
		webView.setWebViewClient(new HelloWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		/** Set scrolling news */
		ScrollingTextView newsTextView = (ScrollingTextView) super
						.findViewById(R.id.actionbar_title);
		
		Typeface font = Typeface.createFromAsset(getAssets(),
						"AdobeGaramondBold.ttf");

		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
		
		// The dialog is shown before the worker starts. It is dismissed when the fetch fails, when
		// the fragment is handed to the WebView, and again in onPageFinished.
		progressDialog.show();

		new Thread(supportDetails).start();

	}

	@Override
	public void run() {
		try {
			final HTTPConnect connect = new HTTPConnect();
			final String response = connect.openHttpConnection(url);
			// div class="mobile-article"
			supportDetails.runOnUiThread(new Runnable() {

				public void run() {
					try {
						progressDialog.dismiss();
						// startIndex points inside a class attribute value, so the prefix "<div
						// class=" rebuilds the opening tag. If the marker is absent, substring(-1,
						// …) throws, the catch logs it, and the WebView stays blank.
						int startIndex = response.indexOf("mobile-article");
						int endIndex = response.indexOf("footer-links",
								startIndex);
						String divData = response.substring(startIndex,
								endIndex);
						webView.loadDataWithBaseURL(url, "<div class="
										+ divData + "footer-links>",
								"text/html", "UTF-8", null);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed fetch still closes the dialog.
			supportDetails.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}
			});
		}

	}

	/**
	 * Back pops WebView history while there is any; other keys, and back on the first page, go to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (webView.canGoBack())) {
			webView.goBack();
			retVal = true;
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}

		return retVal;
	}
	
	private class HelloWebViewClient extends WebViewClient {

		
		/**
		 * Left empty with no call to super.
		 */
		@Override
		public void onLoadResource(WebView view, String url) {
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// when finished dismiss the progress dialog
			progressDialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		/**
		 * Returning true after loadUrl keeps every link inside this WebView. This builds the
		 * history that onKeyDown walks.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
			return true;
		}

	}
}
