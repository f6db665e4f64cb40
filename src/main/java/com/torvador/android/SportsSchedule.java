/*
 * Shows the upcoming games for one sport inside the SportDetail screen. The constructor takes out
 * the container's first child and puts a list in its place. It then fetches the schedule page on a
 * worker thread. On the UI thread, the reply is cut down to the table section and parsed with
 * Jsoup, and only the rows with an empty result are kept. If any rows remain, the inner adapter
 * shows them; if none do, an alert says there is no schedule, and its OK button puts the saved
 * view back. DATA is filled before the adapter that reads it is created.
 */
package com.torvador.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvador.util.HTTPConnect;
import com.torvador.util.MyUtility;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SportsSchedule implements AdapterView.OnItemClickListener, Runnable {

	ListView scheduleListView;

	SportDetail sportDetail;

	SportsSchedule sportsSchedule;
	/**
	 * Rebuilt on each UI-thread pass and holds only the rows that passed the empty-result filter;
	 * the adapter reads it by position.
	 */
	ArrayList<ViewHolder> DATA;

	ProgressDialog progressDialog;
	String scheduleUrl;

	public SportsSchedule(SportDetail context, String string) {
		sportDetail = context;
		sportsSchedule = this;
		scheduleUrl = string;
		/* set display of list */
		System.out.println("Schedule url: " + scheduleUrl);
		scheduleListView = new ListView(sportDetail);
		// The displaced first child is kept on SportDetail so the empty-schedule alert can restore
		// it later.
		sportDetail.tempView = sportDetail.container.getChildAt(0);
		sportDetail.container.removeView(sportDetail.tempView);
		sportDetail.container.addView(scheduleListView);
		scheduleListView.setBackgroundColor(context.getResources().getColor(
				R.color.grey));
		scheduleListView.getBackground().setAlpha(200);
		scheduleListView.setCacheColorHint(context.getResources().getColor(
				R.color.transparent));
		// progress dialog to display time to load.
		progressDialog = MyUtility.getProgressDialog(sportDetail,
				"Please wait.");
		progressDialog.show();

		// The dialog is shown before the thread starts, and run() dismisses it on both the success
		// path and the failure path.
		new Thread(this).start();
	}

	@Override
	public void run() {
		try {
			final HTTPConnect connect = new HTTPConnect();
			// The network call runs off the UI thread; all view and dialog work is posted back
			// with runOnUiThread.
			final String response = connect.openHttpConnection(scheduleUrl);
			sportDetail.runOnUiThread(new Runnable() {

				public void run() {
					try {
						progressDialog.dismiss();
						DATA = new ArrayList<ViewHolder>();

						// Getting DataArray from Web Response.
						int startIndex = response
								.indexOf("<div class=\"table\">");
						int endIndex = response.indexOf("footer-links",
								startIndex);
						final String divData = response.substring(startIndex,
								endIndex);
						startIndex = divData
								.indexOf("<div class=\"item  even \">");
						// The slice ends just before the footer marker. Its last character is
						// dropped, and the marker is appended again in quoted form before Jsoup
						// parses the fragment.
						String divData2 = divData.substring(startIndex,
								divData.length() - 1);
						Document doc = Jsoup.parse(divData2
								+ "\"footer-links\">");
						// The loop count comes from the "date" elements. Opponent, result and time
						// are read at the same index, so if any of those classes is shorter,
						// get(i) throws and the whole list is abandoned.
						for (int i = 0; i < doc.getElementsByClass("date")
								.size(); i++) {
							ViewHolder holder = new ViewHolder();
							// The trim applies only to the empty literal. The element's outer HTML
							// passes through Html.fromHtml, which strips the tags, so a date cell
							// holding Sep 5 becomes the text "Sep 5".
							holder.date = ""
									+ Html.fromHtml(doc
											.getElementsByClass("date").get(i)
											+ "".trim());
							holder.opponent = ""
									+ Html.fromHtml(doc
											.getElementsByClass("opponent")
											.get(i)
											+ "".trim());
							holder.result = ""
									+ Html.fromHtml(doc
											.getElementsByClass("result").get(i)
											+ "".trim());
							holder.time = ""
									+ Html.fromHtml(doc
											.getElementsByClass("time").get(i)
											+ "".trim());
							// Rows that already have a result are dropped, so only games not yet
							// played are listed. If every row has a result, the alert branch runs.
							if (holder.result.length() == 0) {
								DATA.add(holder);
							}
						}

						if (DATA.size() > 0) {

							EfficientAdapter ef = new EfficientAdapter(
									sportDetail);
							scheduleListView.setAdapter(ef);
							ef.notifyDataSetChanged();
							ef.notifyDataSetInvalidated();
						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									sportDetail);
							// The sport name in the message comes from SportDetail's "title"
							// intent extra.
							builder.setMessage(
									"No Schedule for "
											+ sportDetail
													.getIntent()
													.getStringExtra("title"))
									.setPositiveButton(
											"Ok",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Undoes the swap made in the constructor and hides
													// the left button on the custom screen.
													sportDetail.container
															.removeView(scheduleListView);
													sportDetail.container
															.addView(sportDetail.tempView);
													sportDetail.customScreenLeftButton
															.setVisibility(View.GONE);
												}
											}).show();

						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();

			sportDetail.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}

	}

	/**
	 * Left empty; this class is never registered as the list's click listener here.
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {

	}

	/**
	 * A plain row record holding the converted text of each schedule cell.
	 */
	class ViewHolder {
		String date;

		String opponent;
		String result;
		String time;

		String more;

	}

	class EfficientAdapter extends BaseAdapter 
	{
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * The number of items in the list is determined by the number of
		 * schedule entries.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return DATA.size();
		}

		/**
		 * Returns the schedule entry at the given position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(int position) {
			return DATA.get(position);
		}

		/**
		 * Use the array index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			// Builds the time line. Time "7:00 PM" with date "Sep 5" gives "Sep 5 at 7:00 PM".
			// "Postponed" gives "Sep 5 Postponed", and an empty time gives "Sep 5 " with a
			// trailing space. An empty date shows the time alone.
			ViewHolder temp = DATA.get(position);
			if (convertView == null) {

				// A recycled row is reused as is, and all three texts are reset on every call, so
				// old values never carry over.
				convertView = mInflater.inflate(
						R.layout.calender_row, null);

			}

			((TextView) convertView.findViewById(R.id.calendar_title_text))
					.setText(sportDetail.getIntent().getStringExtra("title"));
			((TextView) convertView.findViewById(R.id.calendar_subtitle_text))
					.setText(temp.opponent.trim());
			if (temp.time.trim().equals("Cancelled")
					|| temp.time.trim().length() == 0
					|| temp.time.trim().equals("Postponed")) {
				if (temp.date.trim().length() > 0)
					((TextView) convertView.findViewById(R.id.calendar_time_text))
							.setText(temp.date.trim() + " " + temp.time.trim());
				else
					((TextView) convertView.findViewById(R.id.calendar_time_text))
					.setText(temp.time.trim());
			} else {
				if (temp.date.trim().length() > 0)
					((TextView) convertView.findViewById(R.id.calendar_time_text))
							.setText(temp.date.trim() + " at "
									+ temp.time.trim());
				else
					((TextView) convertView.findViewById(R.id.calendar_time_text))
					.setText(temp.time.trim());

			}
			return convertView;
		}

	}


}
