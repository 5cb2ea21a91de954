package org.allatra.query.sparql.model;

import java.net.URI;

import org.allatra.query.sparql.SparqlQuery;

/**
 * The BASE of a query, against which relative IRIs are resolved.
 */
public class SparqlBase extends SparqlElement {

	private URI uri;

	public void setUri(URI uri){
		this.uri = uri;
	}

	@Override
	public String queryString(){
		// A URI that was never set is written as "<null>".
		return SparqlQuery.BASE + " <" + uri + ">";
	}

}
