package com.galdato.serenity4.converter;

import java.util.List;

public class BooleanConverter {
	/**
	 * Unbox a list of booleans into a primitive array of the same order.
	 */
	public boolean[] fromArray(List<Boolean> list) {
		boolean[] output = new boolean[list.size()];
		for (int index = 0; index < output.length; index++) {
			output[index] = list.get(index);
		}
		return output;
	}
}
