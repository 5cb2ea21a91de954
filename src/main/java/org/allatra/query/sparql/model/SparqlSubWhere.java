package org.allatra.query.sparql.model;

import org.allatra.query.sparql.SparqlQuery;

/**
 * A group of clauses nested in a where, led by its type: OPTIONAL, UNION, MINUS or NOT EXISTS
 * (written "FILTER NOT EXISTS"), or a plain group for no type (null or ANYVAR).
 */
public class SparqlSubWhere extends SparqlWhere {

	private final String type;

	public SparqlSubWhere(String type){
		// The type is upper-cased once, so queryString compares it exactly. Null and ANYVAR both
		// mean a plain group.
		this.type = (type==null || type.equals(SparqlQuery.ANYVAR)) ? null : type.toUpperCase();
	}

	/**
	 * A where with the same clauses and select, to stand as the root WHERE of a query. The type is
	 * not carried over.
	 */
	public SparqlWhere toWhere(){
		// The clause list is new, but the clauses and the select are the same objects. A
		// projection added to either where lands in the shared select.
		SparqlWhere where = new SparqlWhere();
		where.clauses.addAll(clauses);
		where.select = select;
		return where;
	}

	@Override
	public String queryString(){
		if (type==null)
			return groupString();
		if (type.equals(SparqlQuery.NOTEXISTS))
			return SparqlQuery.FILTER + " " + SparqlQuery.NOTEXISTS + " " + groupString();
		return type + " " + groupString();
	}

}
