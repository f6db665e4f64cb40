/*
 * Holds one feed entry's summary, start stamp, categories and description, cleaning the text as
 * each setter runs and turning the stamp into a Date or display text on demand. The summary and
 * description setters drop everything up to the first ")" and render HTML to plain text. The
 * description setter also moves " vs." and " at " onto new lines. The three date methods share one
 * stamp layout: a four-digit year, a two-digit month and a two-digit day, then, if the stamp is
 * longer than eight characters, the hour at indexes 9–10 and the minutes at 11–12, with index 8
 * skipped.
 */
package com.torvador.android;

import android.text.Html;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeatherItem1 {
	 String summary;
	 /**
	  * Kept as the raw stamp exactly as given, and parsed again on every getter call.
	  */
	 String dtStart;
	 String categories;
	 String description;
	 public int listType;
	 
	 public String getDtStart() {
			// Returns display text rather than the stored stamp, so getDtStart and setDtStart do
			// not round-trip.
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
			// When there is no ")", ind is -1 and substring(0) keeps the whole string; a null
			// summary throws here.
			int ind = summary.indexOf(")");
			
				// Html.fromHtml gives a Spanned, and the string concatenation turns it into plain
				// text without markup.
				this.summary = "" + Html.fromHtml(summary.substring(ind+1, summary.length()));		
				
				this.summary = this.summary.trim();
		}

		public String getCategories() {
			return categories;
		}

		public void setCategories(String categories) {
			// Removes every "Men's" occurrence, not just a leading one, and then trims the
			// leftover spaces.
			this.categories = categories.replace("Men's", "").trim();
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = "" + Html.fromHtml(description.substring(description.indexOf(")") + 1, description.length()));
			
			if(this.description.indexOf(" vs.") != -1){
				// Each match keeps its leading space after the new line, so "A vs. B" becomes "A"
				// followed by a line " vs. B".
				this.description= this.description.replace(" vs.", "\n vs.");
			}
			if(this.description.indexOf(" at ")!= -1){
				this.description= this.description.replace(" at ", "\n at ");
			}
			// The trim runs after the replacements, so a break inserted at the very start or end
			// is removed again.
			this.description = this.description.trim();
		}
		
		
		

		/**
		 * Every failure ends with a Date: a null, short or non-numeric date part gives the current
		 * time, and a bad time part gives midnight of the parsed day.
		 */
		public Date getFormattedDate(String dt) {
			Date d = null;
			try{
			int year = Integer.parseInt(dt.substring(0, 4));
			int mounth = Integer.parseInt(dt.substring(4, 6));
			int day = Integer.parseInt(dt.substring(6, 8));
			
			// A stamp of 9 to 12 characters fails inside the inner try and falls back to the date
			// alone.
			if(dt.length() > 8){
				try{
					int hour = Integer.parseInt(dt.substring(9, 11));
					int minutes = Integer.parseInt(dt.substring(11, 13));
					// The deprecated constructor takes the year minus 1900 and a zero-based month,
					// in the default time zone, so month "03" is passed as 2.
					d = new Date(year -1900, mounth -1, day, hour, minutes );
				}catch(Exception e){
					e.printStackTrace();
					d = new Date(year -1900, mounth -1, day);
				}
			}else{
				d = new Date(year -1900, mounth -1, day);
			}
			}catch(Exception e){
				e.printStackTrace();
				d = new Date();
			}
		return d;
		}
		
		/**
		 * Null dt returns null, and unparseable dt comes back unchanged. hh is a 12-hour clock
		 * with its AM/PM marker, so 14:30 prints as 02:30 PM and a date-only value as 12:00 AM.
		 */
		public String getFormattedDateString(String dt) {
			try{
			if(dt !=null){
				int year = Integer.parseInt(dt.substring(0, 4));
				int mounth = Integer.parseInt(dt.substring(4, 6));
				int day = Integer.parseInt(dt.substring(6, 8));
				Date d;
				if(dt.length() > 8){
					try{
					int hour = Integer.parseInt(dt.substring(9, 11));
					int minutes = Integer.parseInt(dt.substring(11, 13));
					d = new Date(year -1900, mounth -1, day, hour, minutes );
					}catch(Exception e){
						e.printStackTrace();
						d = new Date(year -1900, mounth -1, day);
					}
				}else{
					d = new Date(year -1900, mounth -1, day);
				}
			// The month name follows the device's default locale.
			SimpleDateFormat simpleDate = new SimpleDateFormat("MMM dd, yyyy");
			SimpleDateFormat timeDate = new SimpleDateFormat("hh:mm a");
			
			// Gives text such as "Mar 05, <year> at 02:30 PM", with the date and time joined by "
			// at ".
			dt = simpleDate.format(d) + " at " + timeDate.format(d);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		return dt;
		}
		
		/**
		 * Returns true only when the parsed moment is now or already past; unlike
		 * getFormattedDate, any parse failure, including null, returns false instead of falling
		 * back to now.
		 */
		public boolean isApplicable(String dt) {
			try{
			Date cur = new Date();
			Date d = null;
			int year = Integer.parseInt(dt.substring(0, 4));
			int mounth = Integer.parseInt(dt.substring(4, 6));
			int day = Integer.parseInt(dt.substring(6, 8));
			
			if(dt.length() > 8){
				try{
					int hour = Integer.parseInt(dt.substring(9, 11));
					int minutes = Integer.parseInt(dt.substring(11, 13));
					d = new Date(year -1900, mounth -1, day, hour, minutes );
				}catch(Exception e){
					e.printStackTrace();
					d = new Date(year -1900, mounth -1, day);
				}
			}else{
				d = new Date(year -1900, mounth -1, day);
			}
		int comparison = cur.compareTo(d);
		// compareTo is zero or positive when the current time equals or follows d.
		if(comparison >= 0){
			return true;
		}else{
		return false;
		}
		}catch(Exception e){
			try{
				e.printStackTrace();
			}catch(Exception ex){
				e.printStackTrace();
			}
		}
		return false;
		}
		
}
