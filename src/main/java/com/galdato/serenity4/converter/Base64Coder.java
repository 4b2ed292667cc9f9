/*
 * Decodes Base64 text with the DEFAULT flags, then reads the resulting bytes as UTF-8.
 */
package com.galdato.serenity4.converter;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Coder {
	public static Base64Coder get() {
		return new Base64Coder();
	}

	/**
	 * Decode a Base64 string into UTF-8 text.
	 */
	public String decodeString(String encoded) {
		return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
