package org.allatra.query.sparql.model;

import java.net.URI;

/**
 * The address of the endpoint that a query is meant for. It is not part of the query text itself.
 */
public class SparqlEndpoint extends SparqlElement {

	private URI uri;

	public void setUri(URI uri){
		this.uri = uri;
	}

	@Override
	public String queryString(){
		// The bare URI is written, without angle brackets. An unset URI throws
		// NullPointerException.
		return uri.toString();
	}

}
