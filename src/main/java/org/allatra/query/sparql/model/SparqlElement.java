package org.allatra.query.sparql.model;

import org.jlog2.util.UuidHandler;

/**
 * One part of a SPARQL query. Every part gets its own ID when it is made, by which the query can
 * find it again, and writes itself out as query text.
 */
public abstract class SparqlElement {

	private static final int UUIDLENGTH = 12;

	/**
	 * Every part gets its ID once, at construction, and keeps it.
	 */
	private final String uuid = UuidHandler.getUuid(UUIDLENGTH);

	public String getUuid(){
		return uuid;
	}

	/**
	 * The text of this part as it appears in the query.
	 */
	public abstract String queryString();

	/**
	 * A description of this part for display. By default this is its query text.
	 */
	public String partToString(){
		return queryString();
	}

	/**
	 * Finds the part with the given ID. A part that holds other elements returns itself when one
	 * of them has that ID. Returns null if there is no match.
	 */
	public SparqlElement getElement(String elemID){
		// A part that holds no others matches only its own ID. Container parts override this.
		return uuid.equals(elemID) ? this : null;
	}

}
