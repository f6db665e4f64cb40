/*
 * A process-wide holder for a list of WeatherItem1 entries. It is created lazily by getInstance
 * and shared through static fields, which other screens fill and which WeatherDetail reads by
 * index.
 */
package com.torvador.android;

import java.util.ArrayList;

class WeatherInfo1 {

	public static WeatherInfo1 weatherInfo;
	public static ArrayList<WeatherItem1> weatherList;

	private WeatherInfo1() { }

	public static WeatherInfo1 getInstance() {

		if (weatherInfo == null) {
			weatherInfo = new WeatherInfo1();
			// The list is created only together with the first instance.
			weatherList = new ArrayList<WeatherItem1>();
		}

		return weatherInfo;
	}

	public void addItem(WeatherItem1 calendarItem) {
		weatherList.add(calendarItem);
	}

	public WeatherItem1 getItem(int index) {
		return weatherList.get(index);
	}

	public ArrayList<WeatherItem1> getAllItem() {
		return weatherList;
	}

	public void clearItem() {
		weatherList.clear();
	}

	public int getSize() {
		return weatherList.size();
	}

	/**
	 * Replaces the list instead of clearing it, so lists already returned by getAllItem keep their
	 * old contents; clearItem empties the list in place.
	 */
	public static void clearAllItem() {
		weatherList = new ArrayList<WeatherItem1>();
	}
}
