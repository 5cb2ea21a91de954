package org.allatra.query.sparql.model;

import java.net.URI;

import org.allatra.query.sparql.SparqlQuery;

/**
 * A PREFIX declaration: a short name that stands for the start of an IRI.
 */
public class SparqlPrefix extends SparqlElement {

	private String prefixID;
	private URI uri;

	public void setPrefixID(String prefixID){
		this.prefixID = prefixID;
	}

	public void setUri(URI uri){
		this.uri = uri;
	}

	/**
	 * A prefix ID given with or without its trailing colon is written with one.
	 */
	@Override
	public String queryString(){
		// For example, an ID given as "ex" or as "ex" plus NSEP gives the same PREFIX line.
		String id = prefixID.endsWith(SparqlQuery.NSEP) ? prefixID : prefixID + SparqlQuery.NSEP;
		return SparqlQuery.PREFIX + " " + id + " <" + uri + ">";
	}

}
