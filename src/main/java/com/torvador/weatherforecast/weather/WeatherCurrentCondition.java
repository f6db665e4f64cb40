/*
 * A plain holder that GoogleWeatherHandler fills with one reply's current conditions. Setters
 * store values as given.
 */
package com.torvador.weatherforecast.weather;

/**
 * The current conditions of a Google weather reply: condition text, icon path and temperature.
 */
public class WeatherCurrentCondition {

	private String condition = null;
	private String iconURL = null;
	/**
	 * An Integer so that a missing or unreadable temperature stays null instead of becoming 0.
	 */
	private Integer tempFahrenheit = null;

	/** The condition text, e.g. "Partly Cloudy", or null when the reply had none. */
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/** The icon path as sent, e.g. "/ig/images/weather/sunny.gif", or null. */
	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	/** The temp_f value, or null when it was missing or not a whole number. */
	public Integer getTempFahrenheit() {
		return tempFahrenheit;
	}

	public void setTempFahrenheit(Integer tempFahrenheit) {
		this.tempFahrenheit = tempFahrenheit;
	}
}
