package org.allatra.query.sparql.model;

import java.util.ArrayList;

import org.allatra.query.sparql.SparqlQuery;

/**
 * The SELECT part: its projections in the order they were added. A DISTINCT or REDUCED on any
 * projection is written once, straight after SELECT. An aggregate (MIN, MAX, AVG, SUM, COUNT or
 * UCASE) applies to the subject and is named by the object: "(COUNT(?x) AS ?n)".
 */
public class SparqlSelect extends SparqlElement {

	private final ArrayList<SparqlTriple> projects = new ArrayList<SparqlTriple>();

	public void addProject(SparqlTriple project){
		projects.add(project);
	}

	public void reset(){
		projects.clear();
	}

	/**
	 * With no projections the query selects every variable, "SELECT *".
	 */
	@Override
	public String queryString(){
		StringBuilder query = new StringBuilder(SparqlQuery.SELECT);
		// The modifier comes from the first DISTINCT or REDUCED. Later ones do not change it, so
		// DISTINCT ?a then REDUCED ?b gives "SELECT DISTINCT ?a ?b".
		String modifier = null;
		StringBuilder terms = new StringBuilder();
		for (SparqlTriple project: projects){
			String type = project.getFilterType();
			if (SparqlQuery.DISTINCT.equalsIgnoreCase(type) || SparqlQuery.REDUCED.equalsIgnoreCase(type)){
				if (modifier==null)
					modifier = type.toUpperCase();
				// termString is used so the modifier is written once, not before every term.
				terms.append(" ").append(project.termString());
			}
			else if (isAggregate(type)){
				terms.append(" (").append(type.toUpperCase()).append("(").append(project.getSubject()).append(")");
				// Without an object the aggregate has no name: "(COUNT(?x))".
				if (project.getObject()!=null)
					terms.append(" AS ").append(project.getObject());
				terms.append(")");
			}
			else
				terms.append(" ").append(project.queryString());
		}
		if (modifier!=null)
			query.append(" ").append(modifier);
		// With no projections the text is SELECT, a space and ASTERIX.
		query.append(terms.length()>0 ? terms : " " + SparqlQuery.ASTERIX);
		return query.toString();
	}

	@Override
	public SparqlElement getElement(String elemID){
		return (super.getElement(elemID)!=null || SparqlWhere.holds(projects, elemID)) ? this : null;
	}

	private static boolean isAggregate(String type){
		if (type==null)
			return false;
		for (String aggregate: new String[]{SparqlQuery.MIN, SparqlQuery.MAX, SparqlQuery.AVG,
				SparqlQuery.SUM, SparqlQuery.COUNT, SparqlQuery.UCASE}){
			if (aggregate.equalsIgnoreCase(type))
				return true;
		}
		return false;
	}

}
