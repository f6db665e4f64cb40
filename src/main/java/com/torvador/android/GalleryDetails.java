/*
 * Shows one gallery image full-size in a zoomable WebView and lets the user save it to external
 * storage or email a link to it. onCreate strips the query from the incoming address, loads it,
 * and wires a "More" button whose dialog offers save and email; a long press on the WebView also
 * offers save. Both save paths run downLoadFile on a new thread and post the outcome to the UI
 * thread, branching on its "-1" failure value. The progress dialog opened at the end of onCreate
 * is closed by the WebView client when the page finishes.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvador.util.MyUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import java.util.Date;

public class GalleryDetails extends CustomMainScreen implements
		View.OnLongClickListener {

	GalleryDetails galleryDetails;
	String imageUrl;
	String name;

	ProgressDialog progressDialog;
	WebView webView;
	LayoutInflater inflater;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setScreenTitle((getIntent().getStringExtra("heading")));

		galleryDetails = this;
		inflater = LayoutInflater.from(galleryDetails);
		RelativeLayout container = (RelativeLayout) super
				.findViewById(R.id.custom_screen_main_container);
		RelativeLayout galleryDetailsLayout = (RelativeLayout) inflater
				.inflate(R.layout.gallery_details, null);
		container.addView(galleryDetailsLayout);
		imageUrl = getIntent().getStringExtra("imageurl");
		name = getIntent().getStringExtra("name");
		super.setScreenTitle(name);
		webView = (WebView) findViewById(R.id.gallery_details_webview);
		webView.setWebViewClient(new HelloWebViewClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// The address must contain '?': "a.jpg?max_width=200" becomes "a.jpg", so the full-size
		// file is loaded, saved and emailed. With no '?', lastIndexOf gives -1 and substring
		// throws.
		imageUrl = imageUrl.substring(0, imageUrl.lastIndexOf('?'));
		webView.loadUrl(imageUrl);
		webView.setOnLongClickListener(galleryDetails);

		customScreenRightButton.setVisibility(View.VISIBLE);
		customScreenRightButton.setText("More");
		customScreenRightButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A fresh layout is inflated on each press, so both buttons get new listeners
				// every time the dialog opens.
				LinearLayout saveEmailLayout = (LinearLayout) inflater.inflate(
						R.layout.save_email_cancel, null);
				Button saveButton = (Button) saveEmailLayout
						.findViewById(R.id.save_button);
				Button emailButton = (Button) saveEmailLayout
						.findViewById(R.id.email_button);
				AlertDialog.Builder builder = new AlertDialog.Builder(galleryDetails);
				builder.setView(saveEmailLayout);
				builder.setPositiveButton("Cancel", null);
				builder.show();

				saveButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						final ProgressDialog dialog = new ProgressDialog(
								galleryDetails);
						dialog.setMessage("Please wait, while saving your image.");
						dialog.show();
						// The download runs off the UI thread; the dialog is only dismissed, and
						// results are only shown, back on it.
						new Thread(new Runnable() {
							public void run() {
								// The timestamp keeps each save's name distinct: name "Game" with
								// getTime() 123456 gives "Game123456", stored as Game123456.jpg.
								final String saveFilePath = downLoadFile(
										imageUrl, name + new Date().getTime());
								// "-1" is downLoadFile's marker for a failed download.
								if (!saveFilePath.equals("-1")) {
									galleryDetails.runOnUiThread(new Runnable() {
										public void run() {
											dialog.dismiss();
											new AlertDialog.Builder(
													galleryDetails).setMessage(
													"Image saved in "
															+ saveFilePath)
													.setPositiveButton("Ok",
															null).show();
										}
									});
								} else {
									galleryDetails.runOnUiThread(new Runnable() {
										public void run() {
											dialog.dismiss();
											AlertDialog.Builder builder = new AlertDialog.Builder(
													galleryDetails);
											builder.setMessage("There is some problem, please try again.");
											builder.setPositiveButton("Ok", null);
											builder.show();
										}
									});
								}
							}
						}).start();

					}
				});

				emailButton.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						try {
							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							emailIntent.setType("text/html");
							emailIntent.putExtra(
									android.content.Intent.EXTRA_SUBJECT,
									"Image");
							// Html.fromHtml turns the anchor markup into styled text, so the mail
							// body carries a tappable link to the image address rather than the
							// image itself.
							StringBuffer emailText = new StringBuffer();
							emailText
									.append("<a href=\""
											+ imageUrl
											+ "\" >Click here to see the Image</a><br/>");
							emailIntent.putExtra(
									android.content.Intent.EXTRA_TEXT,
									Html.fromHtml(emailText.toString()));
							// The chooser lets the user pick the sending app; any failure here is
							// only printed.
							startActivity(Intent.createChooser(emailIntent,
									"Send your email in:"));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		});

		ScrollingTextView newsTextView = (ScrollingTextView) super
				.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(),
				"AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();

		progressDialog = MyUtility.getProgressDialog(this, "Please wait.");
		progressDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through pages opened inside the WebView; only when there is no history
		// does the activity handle it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& webView.canGoBack() == true) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	public boolean onLongClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(galleryDetails);
		builder.setMessage("You want to Save the Image?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// The save runs on a worker thread like the "More" save; the result is shown back
				// on the UI thread.
				new Thread(new Runnable() {
					public void run() {
						// Unlike the "More" path, no progress dialog is shown while this download
						// runs.
						final String saveFilePath = downLoadFile(imageUrl, name
								+ new Date().getTime());
						galleryDetails.runOnUiThread(new Runnable() {
							public void run() {
								new AlertDialog.Builder(galleryDetails).setMessage(
										saveFilePath.equals("-1") ? "There is some problem, please try again."
												: "Image saved in " + saveFilePath).setPositiveButton(
										"Ok", null).show();
							}
						});
					}
				}).start();

			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();

		// Returning false leaves the long press unconsumed, so the WebView may still act on it
		// too.
		return false;
	}

	/**
	 * Saves the URL's body as fileName + ".jpg" under TorvaDor on external storage. Returns
	 * the file path, or "-1" on any exception or when the response is not 200.
	 */
	public String downLoadFile(String urlStr, String fileName) {
		URL url;
		// Starts as the failure value; a non-200 response never assigns it, which is how that case
		// returns "-1".
		String filePath = "-1";
		HttpURLConnection httpConn = null;
		OutputStream myOutput = null;
		try {
			// Spaces become "%20" before the URL is parsed.
			urlStr = urlStr.replace(" ", "%20");
			url = new URL(urlStr);
			URLConnection ucon = url.openConnection();

			// Only HTTP and HTTPS connections give a status code. Anything else throws the
			// IOException below, lands in the catch and yields "-1".
			if (ucon instanceof HttpURLConnection) {
				httpConn = (HttpURLConnection) ucon;
				httpConn.connect();

				int resCode = httpConn.getResponseCode();

				if (resCode == HttpURLConnection.HTTP_OK) {
					InputStream myInput = httpConn.getInputStream();

					byte[] buffer = new byte[256];
					int length = 0;
					int byteSum = 0;
					StringBuffer outText = new StringBuffer();
					File file = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/TorvaDor/");
					// mkdirs creates TorvaDor and any missing parent on first use. Its result is
					// not checked, so a failure shows up when the file is created and ends in
					// "-1".
					if (!file.exists()) {
						file.mkdirs();
					}

					filePath = Environment.getExternalStorageDirectory()
							.toString()
							+ "/TorvaDor/" + fileName + ".jpg";
					File file1 = new File(filePath);
					file1.createNewFile();
					myOutput = new FileOutputStream(file1, true);
					// Copies in 256-byte chunks: a 1000-byte image takes three full reads and one
					// of 232 bytes before read returns -1.
					while ((length = myInput.read(buffer)) != -1) {
						myOutput.write(buffer, 0, length);
						byteSum += length;
					}
					myOutput.close();
					myInput.close();
				}
			} else {
				throw new IOException("URL is not an Http URL");
			}

		} catch (Exception ex) {
			// filePath is assigned before the copy starts, so it is reset here; callers never
			// receive a path for a failed save.
			filePath = "-1";
		} finally {
			// A failed read or write still closes the file, and disconnect releases the input.
			try {
				if (myOutput != null) myOutput.close();
			} catch (IOException e) {
			}
			if (httpConn != null) httpConn.disconnect();
		}
		return filePath;
	}

	/**
	 * Fetches url and decodes its content into a Drawable. It returns null, after printing the
	 * exception, when the fetch, the InputStream cast or the decoding throws.
	 */
	public Drawable imageOperations(String url, String saveFilename) {
		Drawable temp = null;
		try {
			InputStream is = (InputStream) this.fetch(url);
			temp = Drawable.createFromStream(is, "src");
			galleryDetails.runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});

		} catch (Exception e) {
			System.out.println("Exception " + e.toString());
		}
		return temp;
	}

	public static Object fetch(String address) throws MalformedURLException,
			IOException {
		URL url = new URL(address);
		// The result is cast to InputStream by imageOperations; content of any other type ends in
		// that method's catch.
		return url.getContent();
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
			// Closes the dialog opened at the end of onCreate once the image page, or any page
			// reached from it, finishes loading.
			progressDialog.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {
			// Loading the URL here and returning true keeps followed links in this WebView.
			wv.loadUrl(url);
			return true;
		}

	}

}
