/*
 * Shortens a size by dividing by 1000 up to three times, tagging KB, MB or GB, and formats it
 * through NumberConverter.
 */
package com.galdato.serenity4.converter;

public class FileSizeConverter {
	public String shorten(double value, int decimals) {
		String type = null;
		// 1K
		if (value >= 1000 || value <= -1000) {
			value /= 1000;
			type = "KB";
		}
		// 1M
		if (value >= 1000 || value <= -1000) {
			// Each check uses the already divided value, so 2,500,000 becomes 2500 KB here and
			// then 2.5 MB.
			value /= 1000;
			type = "MB";
		}
		// 1G
		if (value >= 1000 || value <= -1000) {
			value /= 1000;
			type = "GB";
		}
		return NumberConverter.get().format(value, decimals) + (type != null ? " " + type : "");
	}

	public String shorten(long value) {
		// Uses zero decimals, so the value is rounded half up to a whole number.
		return shorten(value, 0);
	}

	public static FileSizeConverter get() {
		return new FileSizeConverter();
	}
}
