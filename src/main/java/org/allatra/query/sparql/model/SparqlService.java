package org.allatra.query.sparql.model;

import java.net.URI;

import org.allatra.query.sparql.SparqlQuery;

/**
 * A group of clauses that is sent to another endpoint: "SERVICE &lt;uri&gt; { clauses }".
 */
public class SparqlService extends SparqlSubWhere {

	private final URI uri;

	public SparqlService(URI uri){
		// The type goes to the superclass, but queryString is overridden so the URI stands between
		// the keyword and the group.
		super(SparqlQuery.SERVICE);
		this.uri = uri;
	}

	@Override
	public String queryString(){
		return SparqlQuery.SERVICE + " <" + uri + "> " + groupString();
	}

}
