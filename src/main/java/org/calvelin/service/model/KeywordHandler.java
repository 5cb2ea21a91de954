package org.calvelin.service.model;

import java.util.ArrayList;

/**
 * The keyword lists of a service. Lists of the same type, language and source are merged.
 */
public class KeywordHandler {

	private ArrayList<KeywordInfo> keywordLists;

	/**
	 * Constructor for a service without keywords.
	 */
	public KeywordHandler() {
		keywordLists = new ArrayList<KeywordInfo>();
	}// Constructor

	/**
	 * Adds a keyword list, or its new keywords to the list already held of the same kind.
	 */
	public void addKeywordList(KeywordInfo keywordInfo) {
		// At most one list is held per kind. Merged keywords go through addKeyword, so they are
		// trimmed and not repeated, and the merged object itself is not kept.
		for (KeywordInfo next : keywordLists) {
			if (next.sameKind(keywordInfo)) {
				for (String keyword : keywordInfo.getKeywords()) next.addKeyword(keyword);
				return;
			}
		}
		// A list of a new kind is kept as the object given, so later changes to it show here.
		keywordLists.add(keywordInfo);
	}// addKeywordList

	/**
	 * Returns the keyword lists, in the order added (the live list).
	 */
	public ArrayList<KeywordInfo> getKeywordLists() {
		// Lists added directly to this list are not merged.
		return keywordLists;
	}// getKeywordLists

}// KeywordHandler
