/*
 * Shows the category, formatted start, summary and description of one calendar event, picked by
 * its index in the shared CalendarInfo list. It also lets the user add that event to the device
 * calendar. onClick reuses the index read in onCreate, so the list must still hold the event when
 * the button is pressed.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

public class CalendarDetail extends CustomMainScreen implements View.OnClickListener{
	Button addEvent;
	/* This class is responsible to display more information about a perticular sport injected by the calandar screen. */

	CalendarDetail calendarDetail;
	LayoutInflater inflater;
	CalendarInfo calendarInfo;
	int id;
	@Override
	public void onCreate(Bundle icicle) {

		// Must run first: the parent sets the content view that holds the container, button and
		// title views looked up below.
		super.onCreate(icicle);
		calendarDetail = this;
		super.setScreenTitle("Calendar");

		inflater = LayoutInflater.from(calendarDetail);

		RelativeLayout container = (RelativeLayout) findViewById(R.id.custom_screen_main_container);
		RelativeLayout calendarDetilLayout = (RelativeLayout) inflater.inflate(R.layout.calendar_detail, null);

		/* Set Layout and set transparent color and alpha for the background. */
		container.addView(calendarDetilLayout);
		calendarDetilLayout.setBackgroundColor(this.getResources().getColor(R.color.grey));
		// An alpha of 200 out of 255 leaves the grey background about 78 percent opaque.
		calendarDetilLayout.getBackground().setAlpha(200);

		addEvent = (Button) findViewById(R.id.add_event_btn) ;
		addEvent.setOnClickListener(calendarDetail);
		
		// This is the list position passed by CalendarListing; -1 marks a missing extra and makes
		// fillLayout show an "Invalid ID" alert.
		id = getIntent().getIntExtra("id", -1);
		calendarInfo = CalendarInfo.getInstance();

		/*
		 * Fill the layout with the information of the selected item.
		 * */
		fillLayout(id) ;
		
		ScrollingTextView newsTextView=(ScrollingTextView)super.findViewById(R.id.actionbar_title);
		Typeface font = Typeface.createFromAsset(getAssets(), "AdobeGaramondBold.ttf");
		newsTextView.setTypeface(font);
		newsTextView.setText(getIntent().getStringExtra("newslist"));
		newsTextView.startScroll();
	}

	private void fillLayout(int id) {
		/* Set data for each fields. */
		
		if(id !=-1) {
			((TextView)findViewById(R.id.calendar_detail_title)).setText(calendarInfo.getItem(id).categories) ;
			((TextView) findViewById(R.id.calendar_detail_subtitle)).setText(calendarInfo.getItem(id).getDtStart()) ;
			((TextView) findViewById(R.id.calendar_detail_summary)).setText(calendarInfo.getItem(id).summary) ;
			((TextView) findViewById(R.id.calendar_detail_description)).setText(calendarInfo.getItem(id).description) ;
		}
		else{
			new AlertDialog.Builder(calendarDetail).setMessage("Invalid ID").setPositiveButton("Ok", null).show();
		}
	}

	public void onClick(View v) {
		if(v.getId() == addEvent.getId()){
			// Parses the raw start, such as "20110605T173000", again; if parsing fails the current
			// time is used.
			Date date = calendarInfo.getItem(id).getDtStartDate();

			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			// The calendar editor takes beginTime in epoch milliseconds.
			intent.putExtra("beginTime", date.getTime());
			intent.putExtra("title", calendarInfo.getItem(id).categories);
			startActivity(intent);
		}
	}
}
