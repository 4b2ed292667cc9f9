package com.galdato.serenity4.converter;

import android.content.Context;

import com.galdato.serenity4.R;

import java.math.RoundingMode;
import java.text.NumberFormat;

public class NumberConverter {
	/**
	 * Format as number.
	 *
	 * @param value The number to display
	 * @return The value as a simple number.
	 */
	public String format(double value) {
		// Uses the number instance's default fraction digits (at most 3), so 1.23456 prints as
		// "1.235" in an English locale.
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		return numberFormat.format(value);
	}

	/**
	 * Shorten a number.
	 */
	public String shorten(Context context, double value, int decimals) {
		// Same 1000 steps as FileSizeConverter, at most three, with billion as the largest unit.
		// Rounding runs after the unit is chosen, so 999,600 with 0 decimals gives "1,000" plus
		// the thousand label.
		String type = null;
		// 1K
		if (value >= 1000 || value <= -1000) {
			value /= 1000;
			type = context.getString(R.string.short_thousand);
		}
		// 1M
		if (value >= 1000 || value <= -1000) {
			value /= 1000;
			type = context.getString(R.string.short_million);
		}
		// 1G
		if (value >= 1000 || value <= -1000) {
			value /= 1000;
			type = context.getString(R.string.short_billion);
		}
		return format(value, decimals) + (type != null ? " " + type : "");
	}

	/**
	 * Format as decimal with specified decimals.
	 */
	public String format(double value, int decimals) {
		return format(value, decimals, true);
	}

	/**
	 * Shorten a number.
	 */
	public String shorten(Context context, long value) {
		return shorten(context, value, 0);
	}

	/**
	 * Format as decimal with specified decimals.
	 */
	public String format(double value, int decimals, boolean groupingUsed) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(groupingUsed);
		numberFormat.setMinimumFractionDigits(decimals);
		numberFormat.setMaximumFractionDigits(decimals);
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		return numberFormat.format(value);
	}

	/**
	 * Format a long as a simple number. Don't use decimals.
	 *
	 * @param value The number to display
	 * @return The value as a simple number.
	 */
	public String format(long value) {
		return format(value, true);
	}

	/**
	 * Format a long as a simple number. Don't use decimals.
	 *
	 * @param value The number to display
	 * @return The value as a simple number.
	 */
	public String format(long value, boolean groupingUsed) {
		NumberFormat numberFormat = NumberFormat.getNumberInstance();
		numberFormat.setGroupingUsed(groupingUsed);
		numberFormat.setMinimumFractionDigits(0);
		numberFormat.setMaximumFractionDigits(0);
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		return numberFormat.format(value);
	}

	public static NumberConverter get() {
		return new NumberConverter();
	}

	/**
	 * Format a number as percentage.
	 *
	 * @param value The number to display
	 * @return The value as a percentage.
	 */
	public String formatPercentage(double value, int decimals) {
		// The percent instance multiplies by 100: 0.256 with 1 decimal gives "25.6%".
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setGroupingUsed(true);
		numberFormat.setMinimumFractionDigits(decimals);
		numberFormat.setMaximumFractionDigits(decimals);
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		return numberFormat.format(value);
	}

	/**
	 * Parse a string to a Double, or 0 if it can't be parsed.
	 */
	public double toDouble(String string) {
		// Null or unparseable input returns 0, which cannot be told apart from a parsed zero.
		// parse reads only a leading number and follows the default locale, so "12abc" gives 12
		// and "1,5" gives 15 in an English locale.
		double output = 0;
		try {
			output = NumberFormat.getNumberInstance().parse(string).doubleValue();
		} catch (Exception e) {
		}
		return output;
	}
}
