/*
 * Replaces the first view in a SportDetail container with a list of a sport's game results, filled
 * from the sport's schedule web page. The constructor swaps the views, shows a progress dialog and
 * starts a thread whose run downloads the page; parsing and all view changes then happen on the UI
 * thread. The HTML is cut down to the schedule table, parsed with Jsoup and split into one record
 * per date cell, keeping only rows that have a result. With no results, an alert lets the user put
 * the original view back.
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

public class SportsResult implements AdapterView.OnItemClickListener, Runnable {

	SportsResult sportsResult;
	SportDetail sportDetail;
	ProgressDialog progressDialog;
	ArrayList<ViewHolder> DATA;
	String scheduleUrl;
	ListView sportsListView;

	public SportsResult(SportDetail sportDetail, String scheduleUrl) {
		this.sportDetail = sportDetail;
		sportsResult = this;
		this.scheduleUrl = scheduleUrl;
		sportsListView = new ListView(sportDetail);
		// The removed child is kept in SportDetail.tempView so that the no-result alert can
		// restore it.
		sportDetail.tempView = sportDetail.container.getChildAt(0);
		sportDetail.container.removeView(sportDetail.tempView);
		sportDetail.container.addView(sportsListView);
		sportsListView.setBackgroundColor(sportDetail.getResources().getColor(R.color.grey));
		sportsListView.getBackground().setAlpha(200);
		sportsListView.setCacheColorHint(sportDetail.getResources().getColor(R.color.transparent));

		progressDialog = MyUtility.getProgressDialog(sportDetail, "Please wait.");
		progressDialog.show();
		// run executes on this new thread; the dialog stays up until run dismisses it on either
		// path.
		new Thread(this).start();
	}

	class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return DATA.size();
		}

		public Object getItem(int position) {
			return DATA.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder temp = DATA.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.calender_row, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.calendar_title_text);
			tv.setText(temp.result.trim());

			tv = (TextView) convertView.findViewById(R.id.calendar_subtitle_text);
			tv.setText(temp.opponent.trim());

			tv = (TextView) convertView.findViewById(R.id.calendar_time_text);

			// For example, date Sep 5 with time 7:00 PM shows as "Sep 5 at 7:00 PM", a Cancelled
			// time shows as "Sep 5 Cancelled", and an empty time leaves "Sep 5 " with no "at".
			if (temp.time.trim().equals("Cancelled") || temp.time.trim().length() == 0)
				tv.setText(temp.date.trim() + " " + temp.time.trim());
			else
				tv.setText(temp.date.trim() + " at " + temp.time.trim());

			return convertView;
		}
	}

	class ViewHolder {
		/**
		 * Plain text taken from one schedule row's date, time, opponent and result cells.
		 */
		String time, date, opponent, result, more;

	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {

	}

	@Override
	public void run() {
		try {
			HTTPConnect connect = new HTTPConnect();
			// This network call blocks, which is why run must stay off the UI thread.
			final String response = connect.openHttpConnection(scheduleUrl);
			sportDetail.runOnUiThread(new Runnable() {
				public void run() {
					try {
						// Dismissed first so the dialog closes even if the parsing below throws.
						progressDialog.dismiss();
						DATA = new ArrayList<SportsResult.ViewHolder>();

						String htmlData;
						// If either marker is missing, indexOf gives -1 and substring throws; the
						// catch below only prints the trace, so the list stays empty.
						int start_index = response.indexOf("<div class=\"table\">");
						int end_index = response.indexOf("footer-links", start_index);
						htmlData = response.substring(start_index, end_index);

						start_index = htmlData.indexOf("<div class=\"item  even \">");
						end_index = htmlData.length();
						// Keeps everything from the first row div except the last character, then
						// appends a footer-links fragment.
						htmlData = htmlData.substring(start_index, end_index - 1);
						htmlData += "\"footer-links\">";

						Document doc2 = Jsoup.parse(htmlData);

						// Cells are matched by index across the four classes, so row i pairs the
						// i-th date, opponent, result and time cells; if another class has fewer
						// cells than date, get throws and parsing stops.
						for (int i = 0; i < doc2.getElementsByClass("date").size(); i++) {
							ViewHolder holder = new ViewHolder();
							// Html.fromHtml turns the element's markup into its text, and
							// concatenating with "" makes that a String.
							holder.date = "" + Html.fromHtml(doc2.getElementsByClass("date").get(i) + "".trim());
							holder.opponent = "" + Html.fromHtml(doc2.getElementsByClass("opponent").get(i) + "".trim());
							holder.result = "" + Html.fromHtml(doc2.getElementsByClass("result").get(i) + "".trim());
							holder.time = "" + Html.fromHtml(doc2.getElementsByClass("time").get(i) + "".trim());
							// Rows whose result cell has no text are left out of the list.
							if (holder.result.length() > 0)
								DATA.add(holder);
						}

						// The adapter is attached only when at least one row was kept.
						if (DATA.size() > 0) {
							EfficientAdapter ef = new EfficientAdapter(sportDetail);
							sportsListView.setAdapter(ef);
							ef.notifyDataSetChanged();
							ef.notifyDataSetInvalidated();
						} else {
							// code for there is no result
							AlertDialog.Builder builder = new AlertDialog.Builder(sportDetail);
							builder.setMessage("No Result for " + sportDetail.getIntent().getStringExtra("title"));
							builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Reverses the constructor's swap: the list is removed and the
									// saved view returns.
									sportDetail.container.removeView(sportsListView);
									sportDetail.container.addView(sportDetail.tempView);
									sportDetail.customScreenLeftButton.setVisibility(View.GONE);
								}
							}).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			// Reached when the download throws; only the dialog is closed, and the container keeps
			// the empty list.
			e.printStackTrace();
			sportDetail.runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}

}
