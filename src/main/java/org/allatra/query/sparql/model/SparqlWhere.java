package org.allatra.query.sparql.model;

import java.util.ArrayList;

import org.allatra.query.sparql.SparqlQuery;

/**
 * The WHERE part: a group of clauses in the order they were added. A clause is a triple or a
 * nested group (SparqlSubWhere). A where that has a select of its own is written as a sub-query,
 * "{ SELECT ... WHERE { clauses } }".
 * <p>
 * A triple is written by its filter type: none gives "s p o .", FILTER gives "FILTER(s p o)",
 * NOT EXISTS gives "FILTER NOT EXISTS { s p o . }" and any other type, such as OPTIONAL, UNION or
 * MINUS, gives "TYPE { s p o . }".
 */
public class SparqlWhere extends SparqlElement {

	protected final ArrayList<SparqlElement> clauses = new ArrayList<SparqlElement>();
	protected SparqlSelect select = null;

	public void addClause(SparqlTriple clause){
		clauses.add(clause);
	}

	public void addClause(SparqlSubWhere clause){
		clauses.add(clause);
	}

	/**
	 * Adds a projection to this where's own select, which is made on first use.
	 */
	public void addSelect(SparqlTriple project){
		if (select==null)
			select = new SparqlSelect();
		select.addProject(project);
	}

	public SparqlSelect getSelect(){
		return select;
	}

	/**
	 * Removes every clause and the select.
	 */
	public void reset(){
		clauses.clear();
		select = null;
	}

	@Override
	public String queryString(){
		return SparqlQuery.WHERE + " " + groupString();
	}

	/**
	 * The clauses in braces, as a sub-query if this where has a select.
	 */
	protected String groupString(){
		StringBuilder group = new StringBuilder("{\n");
		for (SparqlElement clause: clauses){
			// Each line of a clause gets two more spaces, including the inner lines of a nested
			// group, so the indent adds up with depth.
			group.append("  ").append(clauseString(clause).replace("\n", "\n  ")).append("\n");
		}
		group.append("}");
		if (select==null)
			return group.toString();
		// A sub-query wraps the braced group: "{ SELECT ?x WHERE {\n  ...\n} }".
		return "{ " + select.queryString() + " " + SparqlQuery.WHERE + " " + group + " }";
	}

	private static String clauseString(SparqlElement clause){
		// A nested group writes itself, with its own type.
		if (!(clause instanceof SparqlTriple))
			return clause.queryString();
		SparqlTriple triple = (SparqlTriple) clause;
		String type = triple.getFilterType();
		if (type==null)
			return triple.termString() + " .";
		// Case is ignored when matching the type, but the constants are written as they are
		// defined.
		if (type.equalsIgnoreCase(SparqlQuery.FILTER))
			return SparqlQuery.FILTER + "(" + triple.termString() + ")";
		String group = "{ " + triple.termString() + " . }";
		if (type.equalsIgnoreCase(SparqlQuery.NOTEXISTS))
			return SparqlQuery.FILTER + " " + SparqlQuery.NOTEXISTS + " " + group;
		return type.toUpperCase() + " " + group;
	}

	/**
	 * Returns this where if elemID is its own ID, its select's or that of a triple in it. A nested
	 * group is asked in turn, and the element it returns is passed on.
	 */
	@Override
	public SparqlElement getElement(String elemID){
		if (super.getElement(elemID)!=null || (select!=null && select.getElement(elemID)!=null))
			return this;
		for (SparqlElement clause: clauses){
			// A nested where passes on whatever it found, so the innermost group holding the ID is
			// returned. A matching triple returns this where.
			if (clause instanceof SparqlWhere){
				SparqlElement found = clause.getElement(elemID);
				if (found!=null)
					return found;
			}
			else if (clause.getElement(elemID)!=null)
				return this;
		}
		return null;
	}

	/**
	 * Whether one of the elements has the given ID.
	 */
	static boolean holds(ArrayList<? extends SparqlElement> elements, String elemID){
		// Each element is asked through getElement, so a container counts when any part inside it
		// matches.
		for (SparqlElement element: elements){
			if (element.getElement(elemID)!=null)
				return true;
		}
		return false;
	}

}
