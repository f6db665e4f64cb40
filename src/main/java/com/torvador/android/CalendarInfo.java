package com.torvador.android;

import java.util.ArrayList;

/**
 * Process-wide holder of the parsed events. The list is created only by the first getInstance
 * call, so that call must come before any other method.
 */
class CalendarInfo {
	/* This class is responsible to store all calandar data in an array list. */

	public static ArrayList<CalendarItem> calendarList;
	public static CalendarInfo calendarInfo = null;
	private CalendarInfo() {}

	public static CalendarInfo getInstance() {
		if (calendarInfo == null) {
			/*
			 * initialize variable for the first time and initializing  the
			 * array list.
			 */
			calendarInfo = new CalendarInfo();
			calendarList = new ArrayList<CalendarItem>();
		}
		return calendarInfo;
	}

	public void addItem(CalendarItem calendarItem) {
		calendarList.add(calendarItem);
	}

	public CalendarItem getItem(int id) {
		return calendarList.get(id);
	}

	public ArrayList<CalendarItem> getAllItem() {
		return calendarList;
	}

	public void clearItem() {
		calendarList.clear();
	}

	public int getSize(){
		return calendarList.size();
	}
}
