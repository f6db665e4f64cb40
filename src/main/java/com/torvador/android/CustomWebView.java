/*
 * Opens the URL from the "url" extra in a JavaScript-enabled WebView inside the CustomMainScreen
 * container, with the "game_name" extra as the heading. A progress dialog is shown before loading
 * and dismissed when the page finishes or the activity stops, so onCreate, the web clients and
 * onStop share the dialog field. parseHtml fetches a response through HTTPConnect and walks a
 * namespace-aware pull parser to the end of the document without acting on any event.
 */
package com.torvador.android;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.torvador.util.HTTPConnect;
import com.torvador.util.MyUtility;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomWebView extends CustomMainScreen implements View.OnClickListener
{
	WebView detailWebview;

	ProgressDialog dialog;
	CustomWebView customWebView;

	int id;
	RelativeLayout container;
	LayoutInflater mInflater;

	RelativeLayout webViewLayout;
	String url = "";

	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			setTitle("");

			customWebView = this;
			// CustomMainScreen hides the window title bar, so the visible heading comes from
			// setScreenTitle below instead.
			setTitle("Map");
			container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);

			mInflater = LayoutInflater.from(this);
			webViewLayout = (RelativeLayout) mInflater.inflate(R.layout.webview, null);
			container.addView(webViewLayout);

			url = getIntent().getStringExtra("url");
			super.setScreenTitle(getIntent().getStringExtra("game_name"));

			dialog = MyUtility.getProgressDialog(this, "Loading live scores.");
			dialog.show();

			createList();
		}
		catch (Exception e)
		{
			dialog.dismiss();	
		}
	}

	public void createList()
	{
		try
		{
			detailWebview = (WebView) customWebView.findViewById(R.id.WebView01);
			detailWebview.getSettings().setJavaScriptEnabled(true);

			// Set before loadUrl so the first page's finish event reaches it; onPageFinished can
			// fire more than once, and dismissing an already dismissed dialog does nothing.
			detailWebview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url)
				{
					dialog.dismiss();

				}
			});
			
	
			detailWebview.loadUrl(url);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	
	class MyJavaScriptInterface
	{

		public void processHTML(String html)
		{

		}

	}

	
	/**
	 * A malformed response makes next() throw XmlPullParserException to the caller, after the
	 * dialog is already dismissed.
	 */
	public void parseHtml(String data) throws XmlPullParserException, IOException
	{

		HTTPConnect hc = new HTTPConnect();
		String response = hc.openHttpConnection(data);
		dialog.dismiss();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new StringReader(response));
		int eventType = xpp.getEventType();

		/* Walk through the document without handling any event. */
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			eventType = xpp.next();
		}

	}

	public void onStop()
	{
		dialog.dismiss();
		super.onStop();
	}

	public void onClick(View v)
	{

	}

	/*
	 * Chrome client that swallows JavaScript alert messages
	 */

	public class HelloChromeClient extends WebChromeClient
	{
		String x = null, y = null;

		public void onConsoleMessage(String message, int lineNumber, String sourceID)
		{

		}

		/**
		 * Returning true marks the alert as handled, so the WebView shows no dialog for it.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			return true;
		}
	}

	/*
	 * Web view client that shows the progress dialog while a page loads
	 */

	private class HelloWebViewClient extends WebViewClient
	{
		/**
		 * Returning true tells the WebView the link is handled here; the same view loads it with
		 * the dialog shown until onPageFinished.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			dialog.show();
			
			view.loadUrl(url);

			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			dialog.dismiss();

		}
   }

}
