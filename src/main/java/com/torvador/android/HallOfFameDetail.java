/*
 * Fetches a remote page on a background thread and shows a cut-out fragment of it in an embedded
 * WebView under a scrolling news ticker. onCreate configures the WebView, shows a progress dialog
 * and starts a thread on this activity. That thread's run fetches the url extra through
 * HTTPConnect, then hands the response to the UI thread, which dismisses the dialog and loads the
 * fragment. Back presses step through WebView history before leaving the screen.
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

/**
 * Displays the detail view of a Hall Of Fame entry.
 */
public class HallOfFameDetail extends CustomMainScreen implements Runnable {

	WebView webView;
	HallOfFameDetail hallOfFameDetail;
	ProgressDialog progressDialog;
	String url;
	String name;
	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle(getIntent().getStringExtra("heading"));
		hallOfFameDetail = this;
		inflater = LayoutInflater.from(HallOfFameDetail.this);
		RelativeLayout mainLayout = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.social_media_detail, null);
		mainLayout.addView(layout);
		url = getIntent().getStringExtra("url");
		// The name extra is read as an int that defaults to -1, so 12 gives the title "12
		// Inductees" and a missing extra gives "-1 Inductees"; this replaces the heading title set
		// above.
		int intent_name = getIntent().getIntExtra("name", -1);
		name = intent_name + " Inductees";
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
		progressDialog = MyUtility.getProgressDialog(HallOfFameDetail.this,
				"Please wait.");
		progressDialog.show();
		Thread t1 = new Thread(HallOfFameDetail.this);
		t1.start();
	}

	@Override
	public void run() {
		try {
			HTTPConnect conn = new HTTPConnect();
			final String response = conn.openHttpConnection(url);
			// Dialog and WebView calls have to run on the UI thread, so the response is passed
			// back through runOnUiThread.
			hallOfFameDetail.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						progressDialog.dismiss();
						String dataToAppend = "mobile-article";
						// Keeps the text from the first "mobile-article" up to the next
						// "footer-links" after it, and wraps that text in a div opening and
						// closing fragment. If either marker is absent, substring throws, the
						// exception is printed and nothing is loaded.
						int index = response.indexOf(dataToAppend);
						int index2 = response.indexOf("footer-links", index);
						String newsString = "<div class="
								+ response.substring(index, index2)
								+ "footer-links>";
						// Using the fetched url as the base lets relative links and resources in
						// the fragment resolve against the original page.
						webView.loadDataWithBaseURL(url, newsString,
								"text/html", "UTF-8", null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// On a failed fetch the dialog is still dismissed, on the UI thread.
			hallOfFameDetail.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history and falls through to the default handling
		// only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
}
