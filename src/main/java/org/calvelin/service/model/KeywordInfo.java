package org.calvelin.service.model;

import java.util.ArrayList;

/**
 * A list of keywords of one kind (such as "Service" or a method parameter), in one language, from
 * one source.
 */
public class KeywordInfo {

	/** what the keywords describe */
	public String keywordType;
	/** the language code, or null */
	public String language;
	/** the source the keywords were taken from (a URL), or null */
	public String source;

	private ArrayList<String> keywords;

	/**
	 * Constructor
	 * @param keywordType what the keywords describe
	 * @param language the language code, or null
	 * @param source the source of the keywords, or null
	 */
	public KeywordInfo(String keywordType, String language, String source) {
		this.keywordType = keywordType;
		this.language = language;
		this.source = source;
		keywords = new ArrayList<String>();
	}// Constructor

	/**
	 * Adds a keyword (trimmed) unless it is blank or already listed.
	 */
	public void addKeyword(String keyword) {
		if (keyword == null) return;
		keyword = keyword.trim();
		// Repeats are found after trimming but with case, so "Java" and "java" are both kept.
		if (!keyword.equals("") && !keywords.contains(keyword)) keywords.add(keyword);
	}// addKeyword

	/**
	 * Returns the keywords (the live list).
	 */
	public ArrayList<String> getKeywords() {
		// Keywords added directly to this list skip the trimming and the check for repeats.
		return keywords;
	}// getKeywords

	/**
	 * True if the other list is of the same type, language and source.
	 */
	public boolean sameKind(KeywordInfo other) {
		// Two null values count as the same; other must not be null.
		return same(keywordType, other.keywordType) && same(language, other.language) && same(source, other.source);
	}// sameKind

	private static boolean same(String a, String b) {
		return (a == null) ? b == null : a.equals(b);
	}// same

}// KeywordInfo
