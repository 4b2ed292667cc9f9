package com.galdato.serenity4.converter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encoder {
	/**
	 * Return the MD5 hash of the UTF-8 bytes of a string as 32 lower-case hex digits.
	 */
	public static String encode(String string) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
			StringBuilder output = new StringBuilder();
			for (byte b : digest) {
				output.append(String.format("%02x", b));
			}
			return output.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
