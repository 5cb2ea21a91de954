/*
 * Checks SparqlParser on the three reply forms it reads: SPARQL XML results, SPARQL JSON results
 * and an HTML table. Each yields a SparqlResultSet whose headSet lists the variable names and
 * whose resultSet tree holds one child per row. Rows are named RS-n for XML and HTML, and resultn
 * for JSON.
 */
package org.allatra.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.allatra.query.sparql.SparqlResultSet;
import org.calmebex.tree.TreeNode;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;
import org.junit.Test;

public class SparqlParserTest {

	/**
	 * Looks up the row node, then the column node under it; a missing row makes the second lookup
	 * throw, since getChildNode gives null for an absent name.
	 */
	private static String cell(SparqlResultSet result, String row, String column){
		return String.valueOf(result.resultSet.getChildNode(row).getChildNode(column).getValue());
	}

	@Test
	public void parseXMLReadsHeadAndRows() throws Exception{
		String reply = "<sparql xmlns=\"http://www.w3.org/2005/sparql-results#\">"
				+ "<head><variable name=\"s\"/><variable name=\"name\"/></head><results>"
				+ "<result><binding name=\"s\"><uri>http://ex.org/a</uri></binding>"
				+ "<binding name=\"name\"><literal xml:lang=\"en\">Alice</literal></binding></result>"
				+ "<result><binding name=\"s\"><uri>http://ex.org/b</uri></binding>"
				+ "<binding name=\"name\"><literal>Bob</literal></binding></result>"
				+ "</results></sparql>";
		// The xml:lang tag on the literal is not part of the cell value.
		SparqlResultSet result = new SparqlParser().parseXML(reply);
		assertEquals(reply, result.replyString);
		assertEquals(Arrays.asList("s", "name"), result.headSet);
		assertEquals(2, result.resultSet.getChildNodes().size());
		assertEquals("http://ex.org/a", cell(result, "RS-1", "s"));
		assertEquals("Alice", cell(result, "RS-1", "name"));
		assertEquals("Bob", cell(result, "RS-2", "name"));
	}

	@Test
	public void parseXMLKeepsAnEmptyResultAsOneRow() throws Exception{
		String reply = "<sparql><head><variable name=\"s\"/></head><results>"
				+ "<result><binding name=\"s\"><uri>http://ex.org/a</uri></binding></result>"
				+ "<result/></results></sparql>";
		SparqlResultSet result = new SparqlParser().parseXML(reply);
		// A result with no bindings still counts as a row, yet no node is found under RS-2.
		assertEquals(2, result.resultSet.getChildNodes().size());
		assertEquals("http://ex.org/a", cell(result, "RS-1", "s"));
		assertEquals(null, result.resultSet.getChildNode("RS-2"));
	}

	/**
	 * json-simple's JSONObject and JSONArray are raw map and list types, so put and add raise
	 * unchecked warnings.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void parseJSONReadsHeadAndRows() throws Exception{
		JSONObject head = new JSONObject();
		JSONArray vars = new JSONArray();
		vars.add("s");
		vars.add("name");
		head.put("vars", vars);
		JSONObject name = new JSONObject();
		name.put("type", "literal");
		name.put("value", "Alice");
		JSONObject row = new JSONObject();
		row.put("name", name);
		JSONArray bindings = new JSONArray();
		bindings.add(row);
		// An empty binding object stands for a row with no bound variables, and its value prints
		// as {}.
		bindings.add(new JSONObject());
		JSONObject results = new JSONObject();
		results.put("bindings", bindings);
		JSONObject reply = new JSONObject();
		reply.put("head", head);
		reply.put("results", results);

		SparqlResultSet result = new SparqlParser().parseJSON(reply.toJSONString());
		assertEquals(Arrays.asList("s", "name"), result.headSet);
		assertEquals(2, result.resultSet.getChildNodes().size());
		assertEquals("Alice", cell(result, "result1", "name"));
		TreeNode empty = result.resultSet.getChildNode("result2");
		assertEquals("{}", String.valueOf(empty.getValue()));
	}

	@Test
	public void parseXMLTableKeepsTheFirstTable() throws Exception{
		String reply = "<html><body><p>Results</p><TABLE><tr><td>1</td></tr></TABLE>"
				+ "<table><tr><td>2</td></tr></table></body></html>";
		// The first table matches despite its upper-case tag. The second table and the paragraph
		// outside it are dropped, and the kept table is rewrapped in html and body.
		SparqlResultSet result = new SparqlParser().parseXMLTable(reply);
		assertEquals(1, result.resultSet.getChildNodes().size());
		assertEquals("<html><body><TABLE><tr><td>1</td></tr></TABLE></body></html>",
				String.valueOf(result.resultSet.getChildNode("RS-1").getValue()));
	}

	@Test
	public void parseJSONRejectsAReplyThatIsNotAnObject() throws Exception{
		try{
			new SparqlParser().parseJSON("[{\"head\": {}}]");
			// fail throws an AssertionError, which the ParseException catch below does not take,
			// so the test fails when no exception comes.
			fail("a JSON array is not a SPARQL reply");
		}
		catch (ParseException e){
			assertEquals(ParseException.ERROR_UNEXPECTED_TOKEN, e.getErrorType());
		}
	}

}
