package org.calvelin.parsers.types;

/**
 * Helpers for showing XML text to a reader.
 */
public class ElementParser {

	/**
	 * Returns the text with the XML character references for the special characters
	 * (&amp;lt; &amp;gt; &amp;quot; &amp;apos; &amp;amp;) replaced by the characters, so that a
	 * reply written as XML reads as plain text. "&amp;amp;lt;" gives "&amp;lt;", not "&lt;".
	 * Null stays null.
	 */
	public static String replaceElementSpecs(String text) {
		if (text == null) return null;
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			String ref = null;
			char c = 0;
			// Each reference is matched at the current position and the index then moves past it,
			// so a produced character is never read again: "&amp;lt;" gives "&lt;" and not "<".
			if (text.startsWith("&lt;", i)) { ref = "&lt;"; c = '<'; }
			else if (text.startsWith("&gt;", i)) { ref = "&gt;"; c = '>'; }
			else if (text.startsWith("&quot;", i)) { ref = "&quot;"; c = '"'; }
			else if (text.startsWith("&apos;", i)) { ref = "&apos;"; c = '\''; }
			else if (text.startsWith("&amp;", i)) { ref = "&amp;"; c = '&'; }
			if (ref == null) {
				// A lone "&", a numeric reference or any other reference is copied as it stands.
				out.append(text.charAt(i));
				i++;
			}
			else {
				out.append(c);
				i += ref.length();
			}
		}
		return out.toString();
	}// replaceElementSpecs

}// ElementParser
