package com.galdato.serenity4.converter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class JSONConverter {
	/**
	 * Get the value as a double or 0 if not found.
	 */
	public double optDouble(JSONObject json, String key) {
		return optDouble(json, key, 0);
	}

	/**
	 * Get the value as a integer or 0 if not found.
	 */
	public int optInt(JSONObject json, String key) {
		return optInt(json, key, 0);
	}

	/**
	 * Get the value as a long or 0 if not found.
	 */
	public long optLong(JSONObject json, String key) {
		return optLong(json, key, 0);
	}

	/**
	 * Get the value as a string or null if not found.
	 */
	public String optString(JSONObject json, String key) {
		return optString(json, key, null);
	}

	/**
	 * Get the value as a double.
	 */
	public double optDouble(JSONObject json, String key, double defaultValue) {
		double output = (json != null ? json.optDouble(key, defaultValue) : defaultValue);
		// A stored NaN is also replaced by the default, so NaN is returned only when the default
		// itself is NaN.
		return Double.isNaN(output) ? defaultValue : output;
	}

	/**
	 * Get the value as a integer.
	 */
	public int optInt(JSONObject json, String key, int defaultValue) {
		return (json != null ? json.optInt(key, defaultValue) : defaultValue);
	}

	/**
	 * Get the value as a long.
	 */
	public long optLong(JSONObject json, String key, long defaultValue) {
		return (json != null ? json.optLong(key, defaultValue) : defaultValue);
	}

	/**
	 * Get the value as a string.
	 */
	public String optString(JSONObject json, String key, String defaultValue) {
		String output = (json != null ? json.optString(key, defaultValue) : defaultValue);
		// A literal "null" string becomes null, even when a non-null default was given.
		return (output == null || output.equals("null")) ? null : output;
	}

	public static JSONConverter get() {
		return new JSONConverter();
	}

	/**
	 * Sort keys alphabetically.
	 */
	public LinkedHashMap<String, String> sortKeys(JSONObject json) {
		// json must not be null. Keys are sorted in natural String order, which is case-sensitive
		// ("B" comes before "a"), and the LinkedHashMap keeps that order. Non-string values are
		// stored as their optString text.
		LinkedHashMap<String, String> output = new LinkedHashMap<>();

		// Add all keys to this list.
		ArrayList<String> keys = new ArrayList<>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			keys.add(key);
		}

		// Sort them...
		Collections.sort(keys);

		// Now add them to the map.
		for (String key : keys) {
			output.put(key, json.optString(key));
		}

		return output;
	}

	/**
	 * Sort values alphabetically.
	 */
	public LinkedHashMap<String, String> sortValues(JSONObject json) {
		// json must not be null. Every key is scanned once for each sorted value, so the cost
		// grows with the square of the key count. Keys sharing a value are put again on later
		// passes, but a LinkedHashMap keeps a key's first position, so such keys stay in
		// json.keys() order.
		LinkedHashMap<String, String> output = new LinkedHashMap<>();

		// Add all values to this list.
		ArrayList<String> values = new ArrayList<>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			values.add(json.optString(key));
		}

		// Sort them...
		Collections.sort(values);

		// Now add them to the map.
		for (String value : values) {
			// For each value, find the KEY.
			iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (json.optString(key).equals(value)) {
					output.put(key, value);
				}
			}
		}

		return output;
	}
}
