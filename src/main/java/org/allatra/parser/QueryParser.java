package org.allatra.parser;

import java.util.ArrayList;

import org.allatra.query.model.AttributeConstraint;
import org.allatra.query.model.PatternConstraint;
import org.allatra.query.model.PatternElement;
import org.allatra.query.model.QueryModel;
import org.allatra.query.model.QueryModelText;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Writes a query model as XML, to be sent in a "Licas_Query", and as text to show to the user.
 * <p>
 * A query is &lt;Query Type="..."&gt;. A text query holds its constraints; an XML query holds its
 * patterns, each with its constraints, its attribute constraints and its nested patterns:
 * <pre>
 * &lt;Query Type="Xml"&gt;
 *   &lt;Pattern Type="Xml" Value="book" Case_Sensitive="false" Wildcards="false"&gt;
 *     &lt;Constraint Type="Contains" Case_Sensitive="false" Wildcards="false"&gt;java&lt;/Constraint&gt;
 *     &lt;Attribute_Constraint Type="Xml" Name="lang" Case_Sensitive="false" Wildcards="false"&gt;en&lt;/Attribute_Constraint&gt;
 *     &lt;Pattern ...&gt;...&lt;/Pattern&gt;
 *   &lt;/Pattern&gt;
 * &lt;/Query&gt;
 * </pre>
 * A value that was not set is left out: a constraint with no value has no text, and one with no
 * name no Name attribute.
 */
public class QueryParser {

	private static final String QUERY = "Query";
	private static final String PATTERN = "Pattern";
	private static final String CONSTRAINT = "Constraint";
	private static final String ATTRIBUTECONSTRAINT = "Attribute_Constraint";

	private static final String INDENT = "   ";

	public Element serialize(QueryModel query){
		Element queryElem = XMLFactory.getInstance().createElement(QUERY);
		setAttribute(queryElem, "Type", query.getType());
		// Only a text query has constraints of its own. Its patterns are still written after them,
		// so a text query that has patterns gets both.
		if (query instanceof QueryModelText){
			for (PatternConstraint constraint: ((QueryModelText) query).getConstraints())
				queryElem.addContent(serializeConstraint(CONSTRAINT, constraint));
		}
		// These are the top-level patterns only. Each nested pattern is written inside its parent
		// by serializePattern.
		for (PatternElement pattern: query.getPatterns())
			queryElem.addContent(serializePattern(pattern));
		return queryElem;
	}

	private Element serializePattern(PatternElement pattern){
		Element patternElem = XMLFactory.getInstance().createElement(PATTERN);
		setAttribute(patternElem, "Type", pattern.getType());
		setAttribute(patternElem, "Value", pattern.getValue());
		setBooleans(patternElem, pattern.isCaseSensitive(), pattern.hasWildcards());
		// Children of a pattern come in a fixed order: value constraints, then attribute
		// constraints, then nested patterns. Each kind keeps the order of its list.
		for (PatternConstraint constraint: pattern.getValueConstraints())
			patternElem.addContent(serializeConstraint(CONSTRAINT, constraint));
		for (AttributeConstraint constraint: pattern.getAttrConstraints())
			patternElem.addContent(serializeConstraint(ATTRIBUTECONSTRAINT, constraint));
		for (PatternElement nested: pattern.getNestedPatterns())
			patternElem.addContent(serializePattern(nested));
		return patternElem;
	}

	/**
	 * elemName picks Constraint or Attribute_Constraint. For an attribute constraint the
	 * attribute's name ends up in the Name attribute.
	 */
	private Element serializeConstraint(String elemName, PatternConstraint constraint){
		Element constraintElem = XMLFactory.getInstance().createElement(elemName);
		setAttribute(constraintElem, "Type", constraint.getType());
		setAttribute(constraintElem, "Name", constraint.getName());
		setBooleans(constraintElem, constraint.isCaseSensitive(), constraint.hasWildcards());
		if (constraint.getValue()!=null)
			constraintElem.setText(constraint.getValue());
		return constraintElem;
	}

	/**
	 * Sets the attribute only if there is a value: a value that was never set is left out.
	 */
	private void setAttribute(Element elem, String name, String value){
		if (value!=null)
			elem.setAttribute(name, value);
	}

	/**
	 * Both flags are always written, even when false, unlike the attributes above, which are left
	 * out when null.
	 */
	private void setBooleans(Element elem, boolean caseSensitive, boolean wildcards){
		elem.setAttribute("Case_Sensitive", String.valueOf(caseSensitive));
		elem.setAttribute("Wildcards", String.valueOf(wildcards));
	}

	/**
	 * The query as numbered text: a heading line, then one line per constraint, the second and
	 * later ones led by AND, and for an XML query one line per pattern with its constraints below
	 * it, nested patterns indented further. For example:
	 * <pre>
	 * Query 1 (Text):
	 *    All Contains "java" (wildcards)
	 *    AND All Not equals "script"
	 * </pre>
	 */
	public String toStringDescription(int index, QueryModel query){
		StringBuilder descr = new StringBuilder("Query " + index + " (" + query.getType() + "):");
		if (query instanceof QueryModelText)
			describeConstraints(((QueryModelText) query).getConstraints(), INDENT, descr);
		for (PatternElement pattern: query.getPatterns())
			describePattern(pattern, INDENT, descr);
		return descr.toString();
	}

	private void describePattern(PatternElement pattern, String indent, StringBuilder descr){
		// A pattern with no value shows as "<null>", since StringBuilder appends null as that
		// text.
		descr.append("\n").append(indent).append("<").append(pattern.getValue()).append(">")
				.append(flags(pattern.isCaseSensitive(), pattern.hasWildcards()));
		// This is a copy, so the attribute constraints join the value constraints for one AND
		// sequence without being added to the pattern's live list.
		ArrayList<PatternConstraint> constraints = new ArrayList<PatternConstraint>(pattern.getValueConstraints());
		constraints.addAll(pattern.getAttrConstraints());
		describeConstraints(constraints, indent + INDENT, descr);
		for (PatternElement nested: pattern.getNestedPatterns())
			describePattern(nested, indent + INDENT, descr);
	}

	private void describeConstraints(ArrayList<PatternConstraint> constraints, String indent, StringBuilder descr){
		for (int i=0; i<constraints.size(); i++){
			PatternConstraint constraint = constraints.get(i);
			descr.append("\n").append(indent);
			// AND leads every line but the first of each list. A nested pattern's constraints
			// start their own sequence.
			if (i>0)
				descr.append("AND ");
			// An attribute constraint shows without its type. For example, name "lang" and value
			// "en" give: @lang = "en".
			if (constraint instanceof AttributeConstraint)
				descr.append("@").append(constraint.getName()).append(" =");
			else{
				if (constraint.getName()!=null)
					descr.append(constraint.getName()).append(" ");
				descr.append(constraint.getType());
			}
			if (constraint.getValue()!=null)
				descr.append(" \"").append(constraint.getValue()).append("\"");
			descr.append(flags(constraint.isCaseSensitive(), constraint.hasWildcards()));
		}
	}

	/**
	 * The flags string is empty when neither flag is set, so a plain constraint line ends at its
	 * value.
	 */
	private String flags(boolean caseSensitive, boolean wildcards){
		if (caseSensitive && wildcards)
			return " (case sensitive, wildcards)";
		if (caseSensitive)
			return " (case sensitive)";
		return wildcards ? " (wildcards)" : "";
	}

}
