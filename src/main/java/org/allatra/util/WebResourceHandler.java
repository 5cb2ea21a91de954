package org.allatra.util;

import java.util.Locale;

/**
 * Language codes for web resources.
 */
public class WebResourceHandler {

	/**
	 * The ISO 639 code of a language given by its English name ("German") or by a code ("de",
	 * "deu", "DE"). A value that is neither is returned as it was given.
	 * @param language - the language name or code
	 * @param threeLetter - true for the three-letter code ("deu"), false for the two-letter one ("de")
	 */
	public static String getCode(String language, boolean threeLetter){
		String lang = language.trim();
		// The first ISO code that matches wins. The input is compared with the two-letter code,
		// the three-letter code and the English name. For example, " German " gives "de" or "deu".
		for (String code: Locale.getISOLanguages()){
			Locale locale = new Locale(code);
			if (code.equalsIgnoreCase(lang) || locale.getISO3Language().equalsIgnoreCase(lang)
					|| locale.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(lang))
				return threeLetter ? locale.getISO3Language() : code;
		}
		// No code matched, so the input is returned untrimmed, as it was given.
		return language;
	}

}
