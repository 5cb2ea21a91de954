/*
 * Checks QueryParser against fixed outputs. serialize turns Xml query models into nested Query,
 * Pattern and Constraint elements, which are compared as compact XML text. toStringDescription
 * renders a numbered, indented summary of Xml and text queries.
 */
package org.allatra.parser;

import static org.junit.Assert.assertEquals;

import org.allatra.query.model.AttributeConstraint;
import org.allatra.query.model.PatternConstraint;
import org.allatra.query.model.PatternElement;
import org.allatra.query.model.QueryModel;
import org.allatra.query.model.QueryModelText;
import org.allatra.query.model.QueryModelXml;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

public class QueryParserTest {

	/** Builds the query the way the query form does on its XML tab. */
	@Test
	public void serializeXmlQueryWithPatternAndConstraint() throws Exception{
		QueryModelXml query = (QueryModelXml) QueryModel.createModel("Xml");
		PatternElement pattern = new PatternElement("Xml");
		// Going by the expected XML, the first flag becomes Case_Sensitive and the second becomes
		// Wildcards.
		pattern.setBooleans(true, false);
		pattern.setValue("book");
		query.addQueryPattern(pattern);
		PatternConstraint constraint = new PatternConstraint("Contains");
		constraint.setBooleans(false, false);
		constraint.setValue("java");
		query.getPatternNestedAt(0).getValueConstraints().add(constraint);

		// The serialized query is placed under a Licas_Query root before writing; attributes
		// appear in the order serialize sets them, because XMLWriter keeps insertion order.
		Element root = XMLFactory.getInstance().createElement("Licas_Query");
		root.addContent(new QueryParser().serialize(query));
		assertEquals("<Licas_Query><Query Type=\"Xml\">"
				+ "<Pattern Type=\"Xml\" Value=\"book\" Case_Sensitive=\"true\" Wildcards=\"false\">"
				+ "<Constraint Type=\"Contains\" Case_Sensitive=\"false\" Wildcards=\"false\">java</Constraint>"
				+ "</Pattern></Query></Licas_Query>", XmlHandler.xmlToString(root));
	}

	@Test
	public void nestedPatternsAndAttributesAreSerializedAndDescribed() throws Exception{
		QueryModelXml query = (QueryModelXml) QueryModel.createModel("Xml");
		for (String name: new String[]{"book", "title", "author"}){
			PatternElement pattern = new PatternElement("Xml");
			pattern.setValue(name);
			query.addQueryPattern(pattern);
		}
		// After nesting indices 1 and 2, the expected output shows title and author both inside
		// book, so getPatternNestedAt(2) is author and getPatternNestedAt(1) is title.
		query.patternToNested(1);
		query.patternToNested(2);
		// An Exists constraint has no value, so it is written as a self-closing Constraint
		// element.
		PatternConstraint exists = new PatternConstraint("Exists");
		query.getPatternNestedAt(2).getValueConstraints().add(exists);
		AttributeConstraint lang = new AttributeConstraint("Xml");
		lang.setName("lang");
		lang.setValue("en");
		query.getPatternNestedAt(1).getAttrConstraints().add(lang);

		QueryParser parser = new QueryParser();
		assertEquals("<Query Type=\"Xml\"><Pattern Type=\"Xml\" Value=\"book\" Case_Sensitive=\"false\" Wildcards=\"false\">"
				+ "<Pattern Type=\"Xml\" Value=\"title\" Case_Sensitive=\"false\" Wildcards=\"false\">"
				+ "<Attribute_Constraint Type=\"Xml\" Name=\"lang\" Case_Sensitive=\"false\" Wildcards=\"false\">en</Attribute_Constraint></Pattern>"
				+ "<Pattern Type=\"Xml\" Value=\"author\" Case_Sensitive=\"false\" Wildcards=\"false\">"
				+ "<Constraint Type=\"Exists\" Case_Sensitive=\"false\" Wildcards=\"false\"/></Pattern>"
				+ "</Pattern></Query>", XmlHandler.xmlToString(parser.serialize(query)));
		// Each nesting level indents three more spaces, and attribute constraints print as @name =
		// "value".
		assertEquals("Query 2 (Xml):\n   <book>\n      <title>\n         @lang = \"en\"\n      <author>\n         Exists",
				parser.toStringDescription(2, query));
	}

	@Test
	public void describeTextQueryJoinsConstraintsWithAnd(){
		QueryModelText query = (QueryModelText) QueryModel.createModel("As Text");
		String[][] parts = {{"Contains", "java"}, {"Range: before", "m"}};
		for (String[] part: parts){
			PatternConstraint constraint = new PatternConstraint(part[0]);
			constraint.setName("All");
			// Contains gets (true, true) and the range constraint gets (true, false); the
			// description lists only the flags that are on.
			constraint.setBooleans(true, part[0].equals("Contains"));
			constraint.setValue(part[1]);
			query.addQueryConstraint(constraint);
		}
		// Each constraint after the first goes on its own line, prefixed with AND.
		assertEquals("Query 1 (As Text):\n   All Contains \"java\" (case sensitive, wildcards)"
				+ "\n   AND All Range: before \"m\" (case sensitive)", new QueryParser().toStringDescription(1, query));
	}

}
