/*
 * Tests the query models: nesting Xml patterns under their previous sibling, refusing a nesting
 * that has no sibling to go into, creating models by type name, and the constraint-type lists
 * QueryEngine gives the query form. Each test builds its own model, so the tests share no state.
 */
package org.allatra.query.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.allatra.query.QueryEngine;
import org.junit.Test;

public class QueryModelTest {

	/**
	 * Builds an Xml model with one top-level pattern per name, in the order given; the cast holds
	 * because createModel("Xml") gives a QueryModelXml.
	 */
	private static QueryModelXml xmlQuery(String... names){
		QueryModelXml query = (QueryModelXml) QueryModel.createModel("Xml");
		for (String name: names){
			PatternElement pattern = new PatternElement("Xml");
			pattern.setValue(name);
			query.addQueryPattern(pattern);
		}
		return query;
	}

	@Test
	public void nestingKeepsThePatternOrder(){
		QueryModelXml query = xmlQuery("a", "b", "c", "d");
		// Indexes count patterns in nested order, as getPatternNestedAt does. Nesting b (1) gives
		// a{b}, c, d. Then d (3) goes under its previous sibling c, and c (2) goes under a.
		query.patternToNested(1);
		query.patternToNested(3);
		query.patternToNested(2);
		// a { b, c { d } }
		assertEquals(1, query.getPatterns().size());
		assertEquals(4, query.getTotalPatternCount());
		// Nesting must not reorder the patterns: a depth-first walk still reads a, b, c, d.
		for (int i=0; i<4; i++)
			assertEquals("abcd".substring(i, i + 1), query.getPatternNestedAt(i).getValue());
		// Index 2 is c, whose only child is d.
		assertEquals("d", query.getPatternNestedAt(2).getNestedPatterns().get(0).getValue());
	}

	@Test
	public void patternWithoutPreviousSiblingCannotBeNested(){
		QueryModelXml query = xmlQuery("a", "b");
		query.patternToNested(1);
		// Once b is under a, neither a (0) nor b (1, the first child of a) has a previous sibling,
		// and -1 is out of range. Each call must throw with a message.
		for (int index: new int[]{0, 1, -1}){
			try{
				query.patternToNested(index);
				fail("pattern " + index + " has nothing to nest in");
			}
			catch (IllegalArgumentException e){
				assertTrue(e.getMessage().length()>0);
			}
		}
		// The refused calls left the tree as it was, with a alone at the top.
		assertEquals(1, query.getPatterns().size());
	}

	@Test
	public void createModelByQueryType(){
		// Each known type name gives a text model that reports that name back; an unknown name
		// throws.
		for (String type: new String[]{"Text", "As Text", "Numerical"})
			assertEquals(type, ((QueryModelText) QueryModel.createModel(type)).getType());
		try{
			QueryModel.createModel("Sparql");
			fail("unknown model type");
		}
		catch (IllegalArgumentException e){}
	}

	/** The rules the query form rests on when it refills its lists. */
	@Test
	public void constraintTypesFollowTypeWildcardsAndSelection(){
		String text = QueryEngine.getTextTypes().get(0);
		ArrayList<String> all = QueryEngine.getConstraintTypes(text, null, false);
		ArrayList<String> wild = QueryEngine.getConstraintTypes(text, null, true);
		// The last entry of the full list is a Range constraint, which the list allowing wildcards
		// leaves out; that list is two entries shorter.
		String range = all.get(all.size() - 1);
		assertTrue(range.startsWith("Range:") && !wild.contains(range));
		assertEquals(all.size(), wild.size() + 2);
		// Passing a selected constraint moves it to the front without changing the count.
		ArrayList<String> kept = QueryEngine.getConstraintTypes(text, range, false);
		assertEquals(range, kept.get(0));
		assertEquals(all.size(), kept.size());
		// A Numerical constraint turns the text type into "Numerical".
		assertEquals("Numerical", QueryEngine.getCorrectTextType(text, QueryEngine.getConstraintTypes("Numerical", null, false).get(0)));
		ArrayList<String> xml = QueryEngine.getConstraintTypes("Xml", null, false);
		assertTrue(xml.contains("Attribute") && QueryEngine.constraintIsAttribute("Attribute"));
		assertTrue(xml.contains("Exists") && !QueryEngine.constraintNeedsValue("Exists"));
	}

}
