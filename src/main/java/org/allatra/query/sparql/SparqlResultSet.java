package org.allatra.query.sparql;

import java.util.ArrayList;

import org.calmebex.tree.Tree;

/**
 * The result of a SPARQL query as read by SparqlParser: the reply text, the names of the result
 * columns and a tree with one child node per result row, whose children are the row's cells.
 */
public class SparqlResultSet {

	/** The reply as it was received. */
	public String replyString = null;
	/** The column names, in the order the reply gives them. */
	public final ArrayList<String> headSet = new ArrayList<String>();
	/** One child node per row. */
	public Tree resultSet = null;

}
