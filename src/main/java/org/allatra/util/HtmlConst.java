package org.allatra.util;

import java.util.Locale;

/**
 * Finds HTML markup in text.
 */
public class HtmlConst {

	private static final String TABLESTART = "<table";
	private static final String TABLEEND = "</table>";

	/**
	 * The position of the first table start tag, "&lt;table" in any case, or -1 if there is none.
	 */
	public static int startTableIndex(String html){
		// Locale.ROOT keeps the lower-casing the same whatever the default locale is.
		return html.toLowerCase(Locale.ROOT).indexOf(TABLESTART);
	}

	/**
	 * The position where the first closing table tag starts, or -1 if there is none.
	 */
	public static int endTableIndex(String html){
		// Only "</table>" with nothing before the ">" is found, in any case.
		return html.toLowerCase(Locale.ROOT).indexOf(TABLEEND);
	}

}
