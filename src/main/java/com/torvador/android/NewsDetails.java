/*
 * Shows a news article downloaded from the "url" intent extra in a WebView. onCreate builds the
 * screen, shows a progress dialog and starts run on a new thread. run fetches the page through
 * HTTPConnect and posts a trimmed part of the HTML back to the UI thread. The fetch, the WebView
 * client and onDestroy each dismiss the same dialog. Tapped links open in the same WebView, and
 * the back key steps back through them before leaving the screen.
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

public class NewsDetails extends CustomMainScreen implements Runnable {
    WebView webView;
    /**
     * Article address, also used as the base URL so relative links and images in the loaded HTML
     * resolve.
     */
    String url;
    NewsDetails newsDetails;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setScreenTitle("News");
        newsDetails = this;
        progressDialog = MyUtility.getProgressDialog(newsDetails);
        RelativeLayout mainContainer = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
        LayoutInflater inFlator = LayoutInflater.from(this);
        url = getIntent().getStringExtra("url");
        RelativeLayout newsdetailLayout = (RelativeLayout) inFlator.inflate(
                R.layout.newsdetails, null);
        mainContainer.addView(newsdetailLayout);
        webView = (WebView) findViewById(R.id.news_detail_webview);
        // The client keeps tapped links inside this WebView, which builds the history that
        // onKeyDown walks back through.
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
        progressDialog.show();
        // Runs run() off the UI thread, and the dialog shown just before stays up until the fetch
        // ends.
        new Thread(newsDetails).start();
    }

    @Override
    public void run() {
        try {
            HTTPConnect connect = new HTTPConnect();
            String response = connect.openHttpConnection( url );
            // WebView and dialog calls have to happen on the UI thread, so the result is posted
            // back rather than applied here.
            newsDetails.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.dismiss();
                        // Keep only the page part between the secondary navbar and the footer links
                        int index = response.indexOf("navbar-secondary");
                        // The footer search starts at index so that last lies after the start. If
                        // either marker is missing, indexOf gives -1, substring throws, and the
                        // catch logs it, leaving the WebView empty.
                        int last = response.indexOf("footer-links", index);
                        String divData = response.substring(index, last);
                        // The "<div class=" prefix and "footer-links>" suffix put back the tag
                        // text cut off at each end of divData.
                        webView.loadDataWithBaseURL(url, "<div class="
                                + divData + "footer-links>", "text/html",
                                "UTF-8", null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // A failed fetch still closes the dialog.
            newsDetails.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // A screen left while the article loads must not keep its dialog's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first returns through links opened in the WebView, and the screen handles it only
        // when there is no such history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading in the same view and returning true keeps navigation on this screen.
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

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

    }
}
