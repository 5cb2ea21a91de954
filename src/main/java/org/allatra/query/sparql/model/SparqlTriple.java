package org.allatra.query.sparql.model;

import org.allatra.query.sparql.SparqlQuery;

/**
 * A subject, predicate and object, any of which may be left out (null or ANYVAR), with an
 * optional filter type (for example DISTINCT, COUNT, OPTIONAL or FILTER) that says how the part
 * holding it writes it out: a projection of a SELECT, a graph of a FROM, or a clause of a WHERE.
 */
public class SparqlTriple extends SparqlElement {

	private final String filterType;
	private final String subject;
	private final String predicate;
	private final String object;

	/**
	 * @param filterType - a filter type of SparqlQuery, or null (or ANYVAR) for none
	 */
	public SparqlTriple(String filterType, String subject, String predicate, String object){
		this.filterType = filterType;
		this.subject = subject;
		this.predicate = predicate;
		this.object = object;
	}

	/**
	 * The filter type, or null if there is none.
	 */
	String getFilterType(){
		// An empty string and ANYVAR count as no filter type, the same as null.
		return isSet(filterType) ? filterType : null;
	}

	String getSubject(){
		return subject;
	}

	String getObject(){
		return object;
	}

	/**
	 * The terms that are set, separated by a space, without the filter type.
	 */
	String termString(){
		StringBuilder terms = new StringBuilder();
		// The order is subject, predicate, object, and unset terms are skipped. For example, ?s,
		// ANYVAR, ?o gives "?s ?o".
		for (String term: new String[]{subject, predicate, object}){
			if (isSet(term)){
				if (terms.length()>0)
					terms.append(" ");
				terms.append(term);
			}
		}
		return terms.toString();
	}

	/**
	 * The filter type followed by the terms.
	 */
	@Override
	public String queryString(){
		String type = getFilterType();
		return type==null ? termString() : type + " " + termString();
	}

	private static boolean isSet(String term){
		return term!=null && !term.equals("") && !term.equals(SparqlQuery.ANYVAR);
	}

}
