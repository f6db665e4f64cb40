/*
 * Shows one facility's web page inside a WebView. onCreate reads the name and page address from
 * the launching intent, builds the layout, shows a progress dialog and starts this object on a
 * background thread. run() fetches the page over HTTP off the UI thread, then hands the text to
 * the UI thread. There, the part between two markers is cut out and only that fragment is loaded.
 * The nested client keeps followed links inside the WebView, and the back key walks its history
 * before leaving the screen.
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

public class FacilityDetails extends CustomMainScreen implements Runnable {

	FacilityDetails facilityDetails;
	String imageUrl;
	String name;

	ProgressDialog progressDialog;
	WebView webView;
	LayoutInflater inflater;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle((getIntent().getStringExtra("heading")));

		facilityDetails = this;
		inflater = LayoutInflater.from(facilityDetails);
		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		RelativeLayout socialMediaDetailLayout = (RelativeLayout) inflater
				.inflate(R.layout.social_media_detail, null);
		container.addView(socialMediaDetailLayout);
		imageUrl = getIntent().getStringExtra("imageurl");
		name = getIntent().getStringExtra("name");
		super.setScreenTitle(name);
		webView = (WebView) findViewById(R.id.social_media_webview);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);

		ScrollingTextView newsTextView = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();

		progressDialog = MyUtility.getProgressDialog(this, "Please wait.");
		progressDialog.show();

		new Thread(this).start();
	}

	public void run() {
		try {
			HTTPConnect connect = new HTTPConnect();
			final String response = connect.openHttpConnection(imageUrl);
			// The WebView and dialog may only be touched on the UI thread, so the parsing and the
			// load are posted there.
			facilityDetails.runOnUiThread(new Runnable() {
				public void run() {
					try {
						progressDialog.dismiss();
						// The first facility's page uses different markers. The end marker is
						// searched from startIndex, which skips any earlier occurrence: with the
						// start marker at 100 and the end marker at 500, divData is the 400
						// characters from 100 to 499. If a marker is absent, indexOf gives -1 and
						// substring throws; the catch prints that and the view stays empty.
						if (name.equals("Fitness Center / TigeRec")) {
							String divData;
							int startIndex = response.indexOf("deptmain");
							int endIndex = response
									.indexOf("clearfix", startIndex);
							divData = response.substring(startIndex, endIndex);
							// Passing the page address as base URL lets relative links and images
							// in the fragment resolve against the fetched page.
							webView.loadDataWithBaseURL(imageUrl, "<div id="
									+ divData + ">\ufffd</div>", "text/html", "UTF-8",
									null);
						} else {
							String divData;
							int startIndex = response.indexOf("mobile-article");
							int endIndex = response
									.indexOf("footer-links", startIndex);
							divData = response.substring(startIndex, endIndex);
							webView.loadDataWithBaseURL(imageUrl, "<div class="
									+ divData + "footer-links>", "text/html",
									"UTF-8", null);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			// On a fetch failure the dialog still has to be closed, again from the UI thread.
			facilityDetails.runOnUiThread(new Runnable() {
				public void run() {
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView.canGoBack() == true) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private class HelloWebViewClient extends WebViewClient {
		public void onLoadResource(WebView view, String url) {

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {
			wv.loadUrl(url);
			return true;
		}

	}

}
