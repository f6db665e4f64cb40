/*
 * The result object of one parse: GoogleWeatherHandler sets the current condition and appends
 * forecast days while reading.
 */
package com.torvador.weatherforecast.weather;

import java.util.ArrayList;

/**
 * Everything read from one Google weather reply: the current conditions and the forecast days in
 * document order.
 */
public class WeatherSet {

	private WeatherCurrentCondition weatherCurrentCondition = null;
	/**
	 * Made once and never replaced. There is no setter, so callers and the handler all work on
	 * this same list.
	 */
	private ArrayList<WeatherForecastCondition> weatherForecastConditions = new ArrayList<WeatherForecastCondition>();

	/** The current conditions, or null when the reply had no current_conditions element. */
	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return weatherCurrentCondition;
	}

	public void setWeatherCurrentCondition(WeatherCurrentCondition weatherCurrentCondition) {
		this.weatherCurrentCondition = weatherCurrentCondition;
	}

	/** The forecast days; the handler adds to this list as it reads them. Never null. */
	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return weatherForecastConditions;
	}
}
