/*
 * Shows the page named by the "url" intent extra inside the container that CustomMainScreen
 * provides. The title comes from the "game_name" extra, and a scrolling action-bar title comes
 * from the "newslist" extra in the AdobeGaramondBold asset font. The inherited customBar is shown
 * while the page loads and hidden when progress reaches 100. Load errors are shown as a short
 * toast that includes the WebView's description.
 */
package com.torvador.android;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class WebviewForAwayGames extends CustomMainScreen{

	WebView webView;
	WebviewForAwayGames webviewForAwayGames;
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Anonymous clients below need the activity itself, because inside them "this" means the
		// client.
		this.webviewForAwayGames = this;
			
		webView = new WebView(this);
		// super.onCreate must run first so that the parent's layout, with this container and the
		// title view, is already set.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		rl.addView(webView);
		
		super.setScreenTitle(getIntent().getStringExtra("game_name"));
		customBar.setVisibility(View.VISIBLE);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		//loading progress bar
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress){
				webviewForAwayGames.setProgress(progress * 1000);
				if(progress == 100){
					// The bar is hidden only at exactly 100, so a load that stops earlier leaves
					// it showing.
					customBar.setVisibility(View.GONE);
				}
			}
		});			 
		webView.setWebViewClient(new WebViewClient() {
               public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(webviewForAwayGames, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                  
               }
          });
		     
		
		// The clients are installed before this call, so progress and error callbacks also cover
		// the first load.
		webView.loadUrl(getIntent().getStringExtra("url"));
		
		 ScrollingTextView tv = (ScrollingTextView) super.findViewById(R.id.actionbar_title); 
		// createFromAsset throws if the asset is missing, which would end onCreate here.
		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
		 tv.setTypeface(font);
		   tv.setText(getIntent().getStringExtra("newslist"));
		   tv.startScroll();
		
	
		
	}

}
