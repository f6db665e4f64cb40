/*
 * A SAX handler that builds a WeatherSet while the parser streams the Google weather XML.
 * startElement routes each element by name to the current condition or to the forecast day being
 * read. endElement closes those sections again. The state between the two is the
 * in_current_conditions flag and the currentForecast reference. Callers read the result with
 * getWeatherSet after parsing.
 */
package com.torvador.weatherforecast.weather;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the Google weather XML (xml_api_reply/weather). Each value sits in the "data"
 * attribute of its element, e.g. &lt;temp_f data="72"/&gt;. Elements inside current_conditions
 * fill the current condition; each forecast_conditions element adds one forecast day. Everything
 * else (forecast_information, temp_c, humidity, wind_condition) is ignored.
 */
public class GoogleWeatherHandler extends DefaultHandler {

	private WeatherSet myWeatherSet = new WeatherSet();
	/**
	 * True only between the start and end tags of current_conditions.
	 */
	private boolean in_current_conditions = false;
	/**
	 * Non-null only between the start and end tags of forecast_conditions, so day values outside a
	 * forecast block are ignored.
	 */
	private WeatherForecastCondition currentForecast = null;

	/**
	 * Returns what has been read so far; never null, even when parsing failed part way.
	 */
	public WeatherSet getWeatherSet() {
		return myWeatherSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		String name = elementName(localName, qName);
		// The value is null when the element has no data attribute. Null text is stored as is, and
		// numbers become null.
		String data = atts.getValue("data");

		if (name.equals("current_conditions")) {
			in_current_conditions = true;
			// Each current_conditions element starts a fresh object, so a second one replaces the
			// first.
			myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
		} else if (name.equals("forecast_conditions")) {
			currentForecast = new WeatherForecastCondition();
			myWeatherSet.getWeatherForecastConditions().add(currentForecast);
		} else if (in_current_conditions) {
			WeatherCurrentCondition current = myWeatherSet.getWeatherCurrentCondition();
			if (name.equals("condition")) {
				current.setCondition(data);
			} else if (name.equals("temp_f")) {
				current.setTempFahrenheit(toInteger(data));
			} else if (name.equals("icon")) {
				current.setIconURL(data);
			}
		} else if (currentForecast != null) {
			if (name.equals("day_of_week")) {
				currentForecast.setDayofWeek(data);
			} else if (name.equals("low")) {
				// Low and high are stored in the Celsius fields exactly as sent, without
				// conversion.
				currentForecast.setTempMinCelsius(toInteger(data));
			} else if (name.equals("high")) {
				currentForecast.setTempMaxCelsius(toInteger(data));
			} else if (name.equals("icon")) {
				currentForecast.setIconURL(data);
			} else if (name.equals("condition")) {
				currentForecast.setCondition(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String name = elementName(localName, qName);
		if (name.equals("current_conditions")) {
			in_current_conditions = false;
		} else if (name.equals("forecast_conditions")) {
			currentForecast = null;
		}
	}

	/**
	 * A parser without namespace processing may leave localName empty and give the name in qName.
	 */
	private static String elementName(String localName, String qName) {
		if (localName != null && localName.length() > 0) {
			return localName;
		}
		return qName == null ? "" : qName;
	}

	/**
	 * Whole numbers only, e.g. "72" or "-3"; anything else gives null.
	 */
	private static Integer toInteger(String data) {
		if (data == null) {
			return null;
		}
		try {
			// Surrounding white space is trimmed first, so " 72 " gives 72.
			return Integer.valueOf(data.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
