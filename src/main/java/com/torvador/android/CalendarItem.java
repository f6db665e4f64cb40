package com.torvador.android;

import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One calendar event. dtStart keeps the raw iCalendar value, such as 20110605T173000, and the
 * getters format it on every call.
 */
class CalendarItem {
	/*
	 * This class is responsible to store each perticular calendar events with
	 * proper date formate for an object.
	 */

	String dtStart;
	String summary;
	String categories;
	String description;

	public int listType;

	public String getDtStart() { // 20110605T173000
		return getFormattedDateString(dtStart);
	}

	public Date getDtStartDate() {
		return getFormattedDate(dtStart);
	}

	public void setDtStart(String dtStart) {
		this.dtStart = dtStart;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		// Keeps only the text after the first ")" and strips HTML, e.g. "(Away) Game" becomes
		// "Game". With no ")", indexOf gives -1 and the whole string is kept.
		int index = summary.indexOf(")");
		this.summary = ("" + Html.fromHtml(summary.substring(index + 1, summary.length()))).trim();
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		// Removes every "Men's", e.g. "Men's Soccer" becomes "Soccer".
		categories = categories.replace("Men's", "").trim();
		this.categories = categories;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		/* Remove everything up to the first ")" to reduce lenth of the string. * */
		description = "" + Html.fromHtml(description.substring(description.indexOf(")") + 1, description.length()));
		if (description.indexOf(" vs.") != -1) {
			/* Check if the string contains any " vs. " string then insert a new line ahead of that. */
			description = description.replace(" vs.", "\n vs.");
		}
		/* Check if the string contains any " at " string then insert a new line ahead of that. */
		if (description.indexOf(" at ") != -1) {
			description = description.replace(" at ", "\n at ");
		}
		this.description = description.trim();
	}

	/**
	 * Reads yyyyMMdd, then HHmm from after index 8. "20110605T173000" becomes June 5 2011 17:30
	 * local time. Date takes year minus 1900 and a zero-based month. A bad time part falls back to
	 * midnight, and a bad date part gives the current time.
	 */
	public Date getFormattedDate(String dateStr) {
		Date date = null;
		try {
			/* Parse date form the raw string for year, mounth, day. */
			int startYear = Integer.parseInt(dateStr.substring(0, 4));
			int startMounth = Integer.parseInt(dateStr.substring(4, 6));
			int startDay = Integer.parseInt(dateStr.substring(6, 8));
			if (dateStr.length() > 8) {
				/*
				 * In case a date which has moth,day,year and time.
				 * Otherwise there will be none empty for time.
				 */
				try {
					int startHour;
					startHour = Integer.parseInt(dateStr.substring(9, 11));
					int startMunite = Integer.parseInt(dateStr.substring(11, 13));

					date = new Date(startYear - 1900, startMounth - 1, startDay, startHour, startMunite);
				} catch (Exception e) {
					e.printStackTrace();
					date = new Date(startYear - 1900, startMounth - 1, startDay);
				}
			} else {
				date = new Date(startYear - 1900, startMounth - 1, startDay);
			}
		} catch (Exception e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * Parses like getFormattedDate and returns e.g. "Jun 05, 2011 at 05:30 PM", a 12-hour clock with
	 * its AM/PM marker. CalendarListing splits on "at", so it depends on this shape. On null or a
	 * parse failure the input comes back unchanged.
	 */
	public String getFormattedDateString(String dateStr) {
		try {
			if (dateStr != null) {
				/* Parse date form Raw string for year, mounth, day. */
				int startYear = Integer.parseInt(dateStr.substring(0, 4));
				int startMounth = Integer.parseInt(dateStr.substring(4, 6));
				int startDay = Integer.parseInt(dateStr.substring(6, 8));
				Date date;
				if (dateStr.length() > 8) {
					/*
					 * In case a date which has moth,day,year and time.
					 * Otherwise there will be none empty for time.
					 */
					try {
						int startHour;
						startHour = Integer.parseInt(dateStr.substring(9, 11));
						int startMunite = Integer.parseInt(dateStr.substring(11, 13));

						date = new Date(startYear - 1900, startMounth - 1, startDay, startHour, startMunite);
					} catch (Exception e) {
						e.printStackTrace();
						date = new Date(startYear - 1900, startMounth - 1, startDay);
					}

				} else {
					date = new Date(startYear - 1900, startMounth - 1, startDay);
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
				SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
				dateStr = dateFormat.format(date) + " at " + timeFormat.format(date);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	public boolean isApplicable(String dateStr) {
		/*
		 * Returns true if the event date is not after the current date
		 * (the event has already started). Otherwise returns false.
		 */
		try {
			Date today = new Date();
			/* Parse date form Raw string for year, mounth, day. */
			int startYear = Integer.parseInt(dateStr.substring(0, 4));
			int startMounth = Integer.parseInt(dateStr.substring(4, 6));
			int startDay = Integer.parseInt(dateStr.substring(6, 8));
			Date date;
			if (dateStr.length() > 8) {
				/*
				 * In case a date which has moth,day,year and time.
				 * Otherwise there will be none empty for time.
				 */
				try {
					int startHour;
					startHour = Integer.parseInt(dateStr.substring(9, 11));
					int startMunite = Integer.parseInt(dateStr.substring(11, 13));

					date = new Date(startYear - 1900, startMounth - 1, startDay, startHour, startMunite);
				} catch (Exception e) {
					e.printStackTrace();
					date = new Date(startYear - 1900, startMounth - 1, startDay);
				}
			} else {
				date = new Date(startYear - 1900, startMounth - 1, startDay);
			}

			/* Check if current date is after the passed date. */
			int comparison = today.compareTo(date);

			// True when now is at or after the start. A parse failure returns false, which keeps
			// the event.
			if (comparison >= 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
