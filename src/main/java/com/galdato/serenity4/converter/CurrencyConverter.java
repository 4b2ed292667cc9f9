package com.galdato.serenity4.converter;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;

public class CurrencyConverter {
	/**
	 * Format as currency and add the currency string to the end.
	 *
	 * @param currencyCode e.g. USD (optional)
	 */
	public String format(double value, String currencyCode, int decimals) {
		// Falls back to a plain number when Currency rejects the code (getInstance throws for null
		// or unknown codes). In that case the code is appended after a space. A null code gives
		// only the number.
		String output;
		try {
			NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
			numberFormat.setGroupingUsed(true);
			// Setting the minimum and maximum to the same value fixes the exact number of
			// decimals, so 5 with 2 decimals prints as "5.00" rather than "5".
			numberFormat.setMinimumFractionDigits(decimals);
			numberFormat.setMaximumFractionDigits(decimals);
			Currency currency = Currency.getInstance(currencyCode);
			numberFormat.setCurrency(currency);
			numberFormat.setRoundingMode(RoundingMode.HALF_UP);
			output = numberFormat.format(value);
		} catch (Exception e) {
			// Just print it as a simple number.
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setGroupingUsed(true);
			numberFormat.setMinimumFractionDigits(decimals);
			numberFormat.setMaximumFractionDigits(decimals);
			numberFormat.setRoundingMode(RoundingMode.HALF_UP);
			output = numberFormat.format(value) + (currencyCode != null ? " " + currencyCode : "");
		}
		return output;
	}

	/**
	 * Format without decimals.
	 */
	public String format(long value, String currencyCode) {
		String output;
		try {
			NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
			numberFormat.setGroupingUsed(true);
			// Lowering the maximum to 0 also lowers the minimum to 0, so no decimals are shown.
			numberFormat.setMaximumFractionDigits(0);
			Currency currency = Currency.getInstance(currencyCode);
			numberFormat.setCurrency(currency);
			numberFormat.setRoundingMode(RoundingMode.HALF_UP);
			output = numberFormat.format(value);
		} catch (Exception e) {
			// Just print it as a simple number.
			NumberFormat numberFormat = NumberFormat.getNumberInstance();
			numberFormat.setGroupingUsed(true);
			numberFormat.setMaximumFractionDigits(0);
			numberFormat.setRoundingMode(RoundingMode.HALF_UP);
			output = numberFormat.format(value) + (currencyCode != null ? " " + currencyCode : "");
		}
		return output;
	}

	public static CurrencyConverter get() {
		return new CurrencyConverter();
	}

	/**
	 * Return the currency symbol for an ISO 4217 currency code.
	 */
	public String getSymbol(String currencyCode) {
		// A null or unrecognised code makes getInstance throw, and the input is then returned as
		// given, including null. The symbol follows the default locale.
		try {
			currencyCode = Currency.getInstance(currencyCode).getSymbol();
			// e.g. "GBP" becomes "£"
		} catch (Exception e) {
			// Just return the original code.
		}
		return currencyCode;
	}
}
