/*
 * Checks the SPARQL text that SparqlQuery.createQuery writes from prefixes, select and where
 * triples and clauses, and the lookup of where elements by ID. A SparqlTriple takes a filter type
 * (null for none), then the subject, predicate and object. A select triple carries its variable in
 * the subject place, and for COUNT its alias in the object place.
 */
package org.allatra.query.sparql;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.allatra.query.sparql.model.SparqlSubWhere;
import org.allatra.query.sparql.model.SparqlTriple;
import org.junit.Test;

public class SparqlQueryTest {

	@Test
	public void createQueryWritesPrefixSelectWhereAndLimit() throws Exception{
		SparqlQuery query = new SparqlQuery();
		query.addPrefix("foaf", new URI("http://xmlns.com/foaf/0.1/"));
		query.addSelect(new SparqlTriple(null, "?name", null, null));
		// ANYVAR adds nothing to the printed variable.
		query.addSelect(new SparqlTriple(SparqlQuery.ANYVAR, "?mbox", null, null));
		query.addWhere(new SparqlTriple(null, "?p", "foaf:name", "?name"));
		query.addWhere(new SparqlTriple(null, "?p", "foaf:mbox", "?mbox"));
		// With no limit set, the text ends with LIMIT 100. Each where triple is indented two
		// spaces and ends with " .".
		assertEquals("PREFIX foaf: <http://xmlns.com/foaf/0.1/>\n"
				+ "SELECT ?name ?mbox\n"
				+ "WHERE {\n  ?p foaf:name ?name .\n  ?p foaf:mbox ?mbox .\n}\n"
				+ " LIMIT 100", query.createQuery());
	}

	@Test
	public void createQueryWritesGroupAndOrderBeforeLimit() throws Exception{
		SparqlQuery query = new SparqlQuery();
		query.addSelect(new SparqlTriple(null, "?name", null, null));
		query.addWhere(new SparqlTriple(null, "?p", "foaf:name", "?name"));
		// ORDER BY is added before GROUP BY, yet the text puts GROUP BY first: createQuery fixes
		// the clause order, not the call order.
		query.addClause(SparqlQuery.ORDERBY, "?name");
		query.addClause(SparqlQuery.GROUPBY, "?name");
		assertEquals("SELECT ?name\nWHERE {\n  ?p foaf:name ?name .\n}\n"
				+ " GROUP BY ?name\n ORDER BY ?name\n LIMIT 100", query.createQuery());
	}

	@Test
	public void filterTypesShapeSelectAndWhereClauses() throws Exception{
		SparqlQuery query = new SparqlQuery();
		// The limit of 100 is replaced by 5.
		query.changeClause(SparqlQuery.LIMIT, 5);
		query.addSelect(new SparqlTriple(null, "?p", null, null));
		// DISTINCT is set on the second select triple but is written once, right after SELECT.
		query.addSelect(new SparqlTriple(SparqlQuery.DISTINCT, "?age", null, null));
		// The object of a COUNT triple becomes its alias: (COUNT(?mbox) AS ?n).
		query.addSelect(new SparqlTriple(SparqlQuery.COUNT, "?mbox", null, "?n"));
		// A sub-where with no type writes its triples inline, without braces.
		SparqlSubWhere root = new SparqlSubWhere(null);
		root.addClause(new SparqlTriple(null, "?p", "foaf:age", "?age"));
		query.addWhere(root);
		query.addWhere(new SparqlTriple(SparqlQuery.OPTIONAL, "?p", "foaf:mbox", "?mbox"));
		// A FILTER triple with GT between subject and object gives FILTER(?age > 30).
		SparqlTriple filter = new SparqlTriple(SparqlQuery.FILTER, "?age", SparqlQuery.GT, "30");
		query.addWhere(filter);
		// A NOTEXISTS sub-where becomes a FILTER NOT EXISTS block, with its triples indented one
		// level more.
		SparqlSubWhere minus = new SparqlSubWhere(SparqlQuery.NOTEXISTS);
		minus.addClause(new SparqlTriple(null, "?p", "foaf:nick", "?nick"));
		query.addWhere(minus);
		assertEquals("SELECT DISTINCT ?p ?age (COUNT(?mbox) AS ?n)\n"
				+ "WHERE {\n  ?p foaf:age ?age .\n  OPTIONAL { ?p foaf:mbox ?mbox . }\n  FILTER(?age > 30)\n"
				+ "  FILTER NOT EXISTS {\n    ?p foaf:nick ?nick .\n  }\n}\n"
				+ " LIMIT 5", query.createQuery());
		// The ID of an element in a part describes that whole part.
		assertEquals(query.getWhere().queryString(), query.partToString(filter.getUuid()));
		// getElement also finds elements nested inside the where tree by their ID.
		assertEquals(minus, query.getElement(minus.getUuid()));
	}

}
