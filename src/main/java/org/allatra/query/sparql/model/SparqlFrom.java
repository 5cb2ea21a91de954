package org.allatra.query.sparql.model;

import java.util.ArrayList;

import org.allatra.query.sparql.SparqlQuery;

/**
 * The FROM part: one line "FROM &lt;graph&gt;" per graph added, or "FROM NAMED &lt;graph&gt;" for
 * a graph whose filter type is NAMED.
 */
public class SparqlFrom extends SparqlElement {

	private final ArrayList<SparqlTriple> projects = new ArrayList<SparqlTriple>();

	public void addProject(SparqlTriple project){
		projects.add(project);
	}

	public void reset(){
		projects.clear();
	}

	@Override
	public String queryString(){
		StringBuilder query = new StringBuilder();
		for (SparqlTriple project: projects){
			// A newline goes only between graphs, so there is no trailing newline. With no graphs
			// the text is empty.
			if (query.length()>0)
				query.append("\n");
			query.append(SparqlQuery.FROM).append(" ").append(project.queryString());
		}
		return query.toString();
	}

	@Override
	public SparqlElement getElement(String elemID){
		// The FROM itself is returned even when the ID belongs to one of its graphs.
		return (super.getElement(elemID)!=null || SparqlWhere.holds(projects, elemID)) ? this : null;
	}

}
