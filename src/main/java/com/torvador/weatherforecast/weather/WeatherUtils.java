/*
 * Holds the one conversion helper used by the weather views.
 */
package com.torvador.weatherforecast.weather;

/**
 * Temperature conversion for the weather views.
 */
public class WeatherUtils {

	/**
	 * Converts whole degrees Celsius to Fahrenheit, rounded to the nearest degree: 20 gives 68,
	 * -3 gives 27.
	 */
	public static int celsiusToFahrenheit(int tempCelsius) {
		// 9 times the value is taken in int arithmetic before the float division. For example, 1
		// gives 33.8, which rounds to 34.
		return Math.round(tempCelsius * 9 / 5.0f + 32);
	}
}
