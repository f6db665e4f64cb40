package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the iCalendar feed on a worker thread and fills CalendarInfo with upcoming events.
 * They are listed with a date heading above the first event of each day.
 */
public class CalendarListing extends CustomMainScreen implements AdapterView.OnItemClickListener, Runnable {
	/* This class is responsible to list up upcoming calader events for paticular sports. */

	CalendarListing calendarListing;
	ListView calenderList;
	ProgressDialog progressDialog;
	CalendarInfo calendarInfo;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		super.setScreenTitle("Calendar");
		calendarListing = this;

		/* Initialize the list view inside the main container. */
		calenderList = new ListView(this);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);

		container.addView(calenderList);
		/* Set background and alpha of the list view.* */
		calenderList.setBackgroundColor(getResources().getColor(R.color.grey));
		calenderList.getBackground().setAlpha(200);
		calenderList.setCacheColorHint(getResources().getColor(R.color.transparent));
		/* Set on item selected listener. */	
		calenderList.setOnItemClickListener(this);

		/* Initialize a progress dialog for make the process running. */
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading calendar information.");
		progressDialog.show();

		/* start a new thread for downloading and parsing the calendar information. */
		new Thread(this).start();
		ScrollingTextView newsTextView=(ScrollingTextView)super.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	}

	/**
	 * The adapter maps rows one-to-one onto CalendarInfo, so position is also the item index the
	 * detail screen reads.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		/* Clickable list item. * */
		Intent detailScreen = new Intent(this, CalendarDetail.class);
		/* Pass the position of the item to the detail screen. * */
		detailScreen.putExtra("id", position);
		detailScreen.putExtra("newslist", getIntent().getStringExtra("newslist"));
		startActivity(detailScreen);
	}

	/**
	 * Any request failure leaves input null, and saveIcalFile reports that as a download error.
	 */
	public void run() {
		/* Create a default http client for the post request. * */
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost post = null;
		HttpResponse response = null;
		HttpEntity responseEntity = null;

		InputStream input = null;
		try {
			/* Send http request to the server for download the ical file. */
			post = new HttpPost(new URI("http://www.athletics.example/composite?print=ical"));
			response = httpClient.execute(post);
			responseEntity = response.getEntity();
			input = responseEntity.getContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		/* Pass the result in form of inpout stream. * */
		saveIcalFile(input);
		httpClient.getConnectionManager().shutdown();
	}

	/**
	 * Runs on the worker thread. Only the Runnables passed to runOnUiThread touch views.
	 */
	public void saveIcalFile(InputStream input) {
		/*
		 * Parses the downloaded ical stream and updates the UI depending on
		 * whether the ical file was downloaded or not.
		 */

		if (input != null) {
			/* Parse the stream into the calendar list. * */
			parseIcalFile(input);

			// parseIcalFile has already filled the list, so the adapter made here sees the
			// complete data.
			runOnUiThread(new Runnable() { // Run on the UI thread.

				public void run() {
					progressDialog.dismiss();

					/*   Initialize the a listAdapter for the listView with context. * */
					EfficientAdapter ef = new EfficientAdapter(calendarListing);
					calenderList.setAdapter(ef);
					ef.notifyDataSetChanged();
					ef.notifyDataSetInvalidated();
				}
			});
		} else {
			/* If downloding the calendar file is fails. */
			runOnUiThread(new Runnable() {// Run on the UI thread.

				public void run() {

					progressDialog.dismiss();
					showAlert("Calender info", "Unable to download updated calendar information.");
				}
			});

		}
	}

	/**
	 * If the stream cannot be built into a calendar, this method posts its own dismiss and alert.
	 * saveIcalFile still posts the adapter setup afterwards, which lists the events kept from an
	 * earlier download, if any.
	 */
	public void parseIcalFile(InputStream input) {
		/* Parses the ical stream to array list. * */
		Calendar calendar = null;
		try {
			CalendarBuilder builder = new CalendarBuilder();
			calendar = builder.build(input);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserException e) {
			e.printStackTrace();
		}

		/* Initialize the info object. * */
		calendarInfo = CalendarInfo.getInstance();
		if (calendar != null) {
			// headerId counts kept DTSTART values. 1 means none yet, so the first kept event
			// always gets a heading.
			int headerId = 1;
			/* These below variables are placeholder for date. * */
			String tempDate = "";
			String tempDateString = "";
			/* Clear the previous items of the array list. * */
			calendarInfo.clearItem();
			/*
			 * Parse each calendar item and add them to the array list for
			 * display with each list items.
			 */
			for (Iterator<?> i = calendar.getComponents().iterator(); i.hasNext();) {
				Component component = (Component) i.next();

				CalendarItem xmlItem = new CalendarItem();
				boolean isValid = true;

				/* Create a instance of the calender item with each component. * */
				for (Iterator<?> j = component.getProperties().iterator(); j.hasNext();) {
					Property property = (Property) j.next();

					/* Set key=value for each component. * */
					if (property.getName().equals("DTSTART")) {
						// An event whose start is at or before now ends its property loop.
						// Properties after DTSTART are not read, and the item is not added.
						if (xmlItem.isApplicable(property.getValue())) {

							/*
							 * Skip the event if its DTStart date has already
							 * passed.
							 */
							isValid = false;
							break;
						} else {
							isValid = true;
						}
						/* Divide the item into multiple row for each day. * */
						if (headerId == 1) {
							/* Add the first item to a isolated row.  */
							int startYear = Integer.parseInt(property.getValue().substring(0, 4));
							int startMounth = Integer.parseInt(property.getValue().substring(4, 6));
							int startDay = Integer.parseInt(property.getValue().substring(6, 8));
							/* filter everything to string format. * */
							tempDateString = startYear + "-" + startMounth + "-" + startDay;
							tempDate = property.getValue();
							xmlItem.setDtStart(property.getValue());
							xmlItem.listType = 1; /* Set list type to one.... */
							headerId++;
							System.out.println("DTStart: " + property.getValue()); /* Log a message for dstart. */
						} else {
							/*
							 * Check the event is in same date with the previous
							 * event. then set list type 0. otherwise set 1. So
							 * this process listview will know witch item should
							 * have date hearder and witch item will return null
							 * for dateheader.
							 */
							int startYear = Integer.parseInt(property.getValue().substring(0, 4));
							int startMounth = Integer.parseInt(property.getValue().substring(4, 6));
							int startDay = Integer.parseInt(property.getValue().substring(6, 8));
							String now = startYear + "-" + startMounth + "-" + startDay;

							// Same day as the previous kept event: listType 0 hides the date
							// heading for this row.
							if (tempDateString.equals(now)) {
								xmlItem.setDtStart(property.getValue());
								xmlItem.listType = 0;
								System.out.println("DTStart: " + property.getValue());
							} else {
								tempDateString = now;
								tempDate = property.getValue();
								xmlItem.setDtStart(property.getValue());
								xmlItem.listType = 1;
								System.out.println("DTStart: " + property.getValue());
							}
							headerId++;
						}
					} else if (property.getName().equals("SUMMARY")) {
						xmlItem.setSummary(property.getValue());
					} else if (property.getName().equals("CATEGORIES")) {
						xmlItem.setCategories(property.getValue());
					} else if (property.getName().equals("DESCRIPTION")) {
						xmlItem.setDescription(property.getValue());
					}
				}
				// headerId > 1 only requires that some kept DTSTART has been seen so far, in this
				// component or an earlier one.
				if (isValid && headerId > 1) {
					calendarInfo.addItem(xmlItem);
				}
			}
		} else {
			runOnUiThread(new Runnable() {// Run on the UI thread.

				public void run() {
					progressDialog.dismiss();
					showAlert("Calender info", "Unable to download updated calendar information.");
				}
			});
		}
	}

	class ViewHolder {
		String sportsName;
		int id;
	}
   
	/**
	 * Reads CalendarInfo directly, so the row count follows the list's current size.
	 */
	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return calendarInfo.getSize() ;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				CalendarItem tempItem = calendarInfo.getItem(position) ;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.calender_row_new, null);
				}

				if (tempItem.getDtStart() != null) {
					((RelativeLayout) convertView.findViewById(R.id.calender_main)).setVisibility(View.VISIBLE);
					// Splits the formatted start at the first "at". "Jun 05, 2011 at 05:30 PM" gives
					// the heading "Jun 05, 2011 " and, after skipping "at ", the time "05:30 PM".
					final int viewPoint = tempItem.getDtStart().indexOf("at");

					/* Check if the date filed is requested to show or not.  * */
					if (tempItem.listType == 1) {
						System.out.println("Calender date: " + tempItem.getDtStart());
						((TextView) convertView.findViewById(R.id.calendar_heading_text)).setText(tempItem.getDtStart().substring(0, viewPoint));
						((TextView) convertView.findViewById(R.id.calendar_heading_text)).setVisibility(View.VISIBLE);
					} else {
						/* Hide date field from the item. * */
						((TextView) convertView.findViewById(R.id.calendar_heading_text)).setVisibility(View.GONE);
					}

					/*  Set context for each row. * */
					((TextView) convertView.findViewById(R.id.new_calendar_title_text)).setText(tempItem.getCategories());
					((TextView) convertView.findViewById(R.id.new_calendar_subtitle_text)).setText(tempItem.getDescription());
					((TextView) convertView.findViewById(R.id.new_calendar_time_text)).setText(tempItem.getDtStart().substring(viewPoint + 3, tempItem.getDtStart().length()));
				} else {
					((RelativeLayout) convertView.findViewById(R.id.calender_main)).setVisibility(View.GONE);
				}
			} catch (NullPointerException ee) {
				// On a null, the row is returned as inflated or recycled, without the updates
				// above.
				ee.printStackTrace();
			}
			return convertView;
		}
	}

	public void showAlert(String title, String message) {
		AlertDialog.Builder alert;
		alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("Ok", null);
		alert.show();
	}

	/**
	 * Overwrites cache/ical/ical.ics on each call, creating the folder if needed. The input stream
	 * is closed on success and when the file cannot be opened.
	 */
	public void saveFile(InputStream input) {
		/*
		 * Saves the stream to ical/ical.ics inside the cache directory.
		 */

		try {
			final String tempString = getApplicationContext().getCacheDir() + "/ical";

			File dir = new File(tempString);
			dir.mkdirs();

			File file = new File(tempString + "/ical.ics");
			file.createNewFile();

			OutputStream myOutput = new FileOutputStream(file, false);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream. The > 0 test also stops on a zero-length
			// read.
			while ((length = input.read(buffer)) > 0) {// Reads each chunk from the stream.
				myOutput.write(buffer, 0, length);// Write this off to the local file.
			}
			myOutput.flush();
			myOutput.close();
			input.close();
		} catch (FileNotFoundException e) {
			try {
				input.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
