package org.calvelin.service.link;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The associated links of a server: the other servers it is joined to, each kept under an id (in
 * the order added) with the server's handle.
 */
public class AssociatedLink {

	/**
	 * A LinkedHashMap keeps the order added; replacing a link keeps its first position.
	 */
	private LinkedHashMap<String, Object> links;

	/**
	 * Constructor for a server without associations.
	 */
	public AssociatedLink() {
		links = new LinkedHashMap<String, Object>();
	}// Constructor

	/**
	 * Adds a link; a link already held under the id is replaced.
	 */
	public void addLink(String linkID, Object handle) {
		links.put(linkID, handle);
	}// addLink

	/**
	 * Removes a link, returning its handle or null if there was none.
	 */
	public Object removeLink(String linkID) {
		return links.remove(linkID);
	}// removeLink

	/**
	 * Returns the handle kept under the id, or null.
	 */
	public Object getLink(String linkID) {
		return links.get(linkID);
	}// getLink

	/**
	 * Returns a new list of the link ids.
	 */
	public ArrayList<String> getAllLinkIDs() {
		// A copy, so changes to the list do not touch the links.
		return new ArrayList<String>(links.keySet());
	}// getAllLinkIDs

}// AssociatedLink
