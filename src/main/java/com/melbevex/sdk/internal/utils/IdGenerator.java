/*
 * Builds random strings by drawing characters uniformly, with repeats, from an alphabet that
 * defaults to ASCII letters and digits.
 */
package com.melbevex.sdk.internal.utils;

import java.util.Random;

public class IdGenerator {

	private String alphabet;
	
	public IdGenerator(String alphabet) {
		this.alphabet = alphabet;
	}
	
	public IdGenerator() {
		this("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
	}
	
	public String get(int length) {
		StringBuilder builder = new StringBuilder();
		Random random = new Random();
		// A length of zero or less returns an empty string; an empty alphabet makes nextInt throw.
		while (length-- > 0) {
			int index = random.nextInt(alphabet.length());
			builder.append(alphabet.charAt(index));
		}
		return builder.toString();
	}
	
}
