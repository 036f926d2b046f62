package util;

public class SortUtils {

	/** Removes whitespace, control and other characters not legal in a URL or id; null gives "". */
	public static String filterSpecialChars(String text) {
		return text == null ? "" : text.replaceAll("[\\s\\p{Cntrl}\\p{Z}<>\"{}|\\\\^`]", "");
	}
}
