/*
 * A plain holder for one forecast day, created and filled by GoogleWeatherHandler. Setters store
 * values as given, with no conversion or checking.
 */
package com.torvador.weatherforecast.weather;

/**
 * One forecast day of a Google weather reply.
 */
public class WeatherForecastCondition {

	/**
	 * Every field stays null until the handler meets the matching element inside
	 * forecast_conditions.
	 */
	private String dayofWeek = null;
	/**
	 * Integers rather than ints, so a missing or non-numeric low or high stays null instead of
	 * reading as 0.
	 */
	private Integer tempMinCelsius = null;
	private Integer tempMaxCelsius = null;
	private String iconURL = null;
	private String condition = null;

	/** The day_of_week value as sent, e.g. "Mon". */
	public String getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(String dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	/** The low value as sent, taken as Celsius; null when missing or not a whole number. */
	public Integer getTempMinCelsius() {
		return tempMinCelsius;
	}

	public void setTempMinCelsius(Integer tempMinCelsius) {
		this.tempMinCelsius = tempMinCelsius;
	}

	/** The high value as sent, taken as Celsius; null when missing or not a whole number. */
	public Integer getTempMaxCelsius() {
		return tempMaxCelsius;
	}

	public void setTempMaxCelsius(Integer tempMaxCelsius) {
		this.tempMaxCelsius = tempMaxCelsius;
	}

	/** The icon path as sent, e.g. "/ig/images/weather/rain.gif". */
	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	/** The condition text, e.g. "Chance of Rain". */
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
