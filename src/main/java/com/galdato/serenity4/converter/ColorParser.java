package com.galdato.serenity4.converter;

import android.graphics.Color;

public class ColorParser {
	/**
	 * Parse a colour string such as "#RRGGBB" or "#AARRGGBB", or return the default colour when
	 * the string is null or can't be parsed.
	 */
	public static int parseColor(String color, int defaultColor) {
		if (color == null) {
			return defaultColor;
		}
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return defaultColor;
		}
	}
}
