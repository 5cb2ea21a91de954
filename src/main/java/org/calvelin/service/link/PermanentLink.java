package org.calvelin.service.link;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The permanent links of one service: the services it links to and the services that link to it,
 * each kept under the linked service's id (in the order added) with its handle.
 */
public class PermanentLink {

	/**
	 * The two maps are independent: one service may be both linked to and linking from, and
	 * removing one link leaves the other.
	 */
	private LinkedHashMap<String, Object> linksTo;
	private LinkedHashMap<String, Object> linksFrom;

	/**
	 * Constructor for a service without links.
	 */
	public PermanentLink() {
		linksTo = new LinkedHashMap<String, Object>();
		linksFrom = new LinkedHashMap<String, Object>();
	}// Constructor

	/**
	 * Adds a link to another service; a link already held under the id is replaced.
	 */
	public void addLinkToService(String serviceID, Object handle) {
		// Replacing a link keeps its first position in the order.
		linksTo.put(serviceID, handle);
	}// addLinkToService

	/**
	 * Adds a link from another service; a link already held under the id is replaced.
	 */
	public void addLinkFromService(String serviceID, Object handle) {
		linksFrom.put(serviceID, handle);
	}// addLinkFromService

	/**
	 * Removes the link to a service, returning its handle or null if there was none.
	 */
	public Object removeLinkToService(String serviceID) {
		return linksTo.remove(serviceID);
	}// removeLinkToService

	/**
	 * Removes the link from a service, returning its handle or null if there was none.
	 */
	public Object removeLinkFromService(String serviceID) {
		return linksFrom.remove(serviceID);
	}// removeLinkFromService

	/**
	 * Returns the handle of the linked-to service, or null.
	 */
	public Object getLinkToService(String serviceID) {
		return linksTo.get(serviceID);
	}// getLinkToService

	/**
	 * Returns the handle of the linking service, or null.
	 */
	public Object getLinkFromService(String serviceID) {
		return linksFrom.get(serviceID);
	}// getLinkFromService

	/**
	 * Returns a new list of the ids of the services linked to.
	 */
	public ArrayList<String> getAllLinkToServiceIDs() {
		// Both ID lists are copies, so changing them does not touch the links.
		return new ArrayList<String>(linksTo.keySet());
	}// getAllLinkToServiceIDs

	/**
	 * Returns a new list of the ids of the services linking to this one.
	 */
	public ArrayList<String> getAllLinkFromServiceIDs() {
		return new ArrayList<String>(linksFrom.keySet());
	}// getAllLinkFromServiceIDs

}// PermanentLink
