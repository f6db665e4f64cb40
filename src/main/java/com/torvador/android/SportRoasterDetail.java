/*
 * Shows a roster page in a WebView. The worker thread downloads the HTML at the "url" extra, then
 * on the UI thread cuts out the text from the first "wiki" to the next "footer-links", rewraps it
 * and loads it with the page address as base URL. The progress dialog shown in onCreate is
 * dismissed after the download whether it succeeded or failed, and again whenever a page finishes
 * loading. The back key steps through WebView history before leaving the screen.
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

public class SportRoasterDetail extends CustomMainScreen implements Runnable{

	WebView webView;
	LayoutInflater inflater;
	String name,url;
	SportRoasterDetail sportRoasterDetail;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle(getIntent().getStringExtra("heading"));
		
		sportRoasterDetail=this;
		inflater=LayoutInflater.from(this);
		RelativeLayout container=(RelativeLayout)super.findViewById(R.id.custom_screen_main_container);
		RelativeLayout socialMediaDetailLayout = (RelativeLayout)inflater.inflate(R.layout.social_media_detail, null);
		
		container.addView(socialMediaDetailLayout);
		
		url=getIntent().getStringExtra("url");
		name=getIntent().getStringExtra("heading");
		System.out.println("URL: "+url);
		super.setScreenTitle(name);
		webView=(WebView)findViewById(R.id.social_media_webview);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		ScrollingTextView newsTextView=(ScrollingTextView)super.findViewById(R.id.actionbar_title);
		Typeface font=Typeface.createFromAsset(getAssets(),"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
		progressDialog=MyUtility.getProgressDialog(this, "Please wait.");
		progressDialog.show();
		new Thread(this).start();
	}	
	public void run() {

		try{
			final HTTPConnect connect=new HTTPConnect(); 	
			final String response = connect.openHttpConnection(url);

			sportRoasterDetail.runOnUiThread(new Runnable() {
				public void run() {
					try{
						progressDialog.dismiss();
						// Without "wiki" this is -1, so substring throws below and the catch
						// leaves the WebView empty.
						int startIndex = response.indexOf("wiki");

						int endIndex = response.indexOf("footer-links",startIndex);

						// The cut starts at "wiki" and ends just before "footer-links". The
						// wrapper puts "<div class=" in front and "footer-links>" after it,
						// restoring the markup at both cut points.
						final String divData= response.substring(startIndex,endIndex);
						// The original URL as base lets relative links and images in the fragment
						// resolve against the real page.
						webView.loadDataWithBaseURL(url,"<div class="+divData+"footer-links>","text/html", "UTF-8", null);
					}catch (Exception e) {
						e.printStackTrace();
					}	
				}
			});	
		}catch (Exception e) {
			e.printStackTrace();
			sportRoasterDetail.runOnUiThread(new Runnable() {
				public void run() {
					try{
						progressDialog.dismiss();	
					}catch (Exception e) {
						e.printStackTrace();
					}	
				}
			});	

		}
	}
	
	 @Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

	 // Back first steps through WebView history; the activity handles it only when there is
	 // nothing to go back to.
	 if (keycode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	 webView.goBack();
	 return true;
	 }
	 return super.onKeyDown(keycode, event);
	 }

	 private class HelloWebViewClient extends WebViewClient {
		 @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
		 }
	 /**
	  * Tapped links load in this same WebView, so they enter the history the back key walks
	  * through.
	  */
	 public boolean shouldOverrideUrlLoading(WebView wv, String url) {
	 wv.loadUrl(url);
	 return true;
	 }
		
	public void onLoadResource(WebView view, String url) {
			
		}
		
	public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Pages loaded later from links also dismiss the dialog when they finish.
			progressDialog.dismiss(); 
			
		}
	 }
}
