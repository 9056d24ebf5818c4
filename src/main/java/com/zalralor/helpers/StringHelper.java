package com.zalralor.helpers;

/**
 * String utilities.
 */
public final class StringHelper {

	private StringHelper() {
	}

	/**
	 * Removes all white space.
	 *
	 * @param text the text
	 * @return the text without white space
	 */
	public static String removeSpaces(String text) {
		return text.replaceAll("\\s", "");
	}

	/**
	 * Splits the text around the matches of a regular expression.
	 *
	 * @param text the text
	 * @param regex the regular expression
	 * @return the parts
	 */
	public static String[] explode(String text, String regex) {
		return text.split(regex);
	}

	/**
	 * Concatenates the parts.
	 *
	 * @param parts the parts
	 * @return the joined text
	 */
	public static String build(String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts)
			builder.append(part);
		return builder.toString();
	}
}
