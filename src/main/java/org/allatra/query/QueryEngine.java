package org.allatra.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.allatra.query.model.QueryModel;

/**
 * The query and comparison types that a query can be built from. Text queries are of type "Text"
 * or "Numerical"; queries on XML documents use the type "Xml". A comparison whose name starts
 * with "Range:" compares text by its alphabetical order, so wildcards do not apply to it.
 */
public class QueryEngine {

	private static final String RANGE = "Range:";
	private static final String ATTRIBUTE = "Attribute";
	private static final String EXISTS = "Exists";

	private static final List<String> TEXTTYPES = Arrays.asList(QueryModel.TEXT, QueryModel.NUMERICAL);
	private static final List<String> TEXTCONSTRAINTS = Arrays.asList("Equals", "Not equals", "Contains",
			"Starts with", "Ends with", RANGE + " before", RANGE + " after");
	private static final List<String> NUMERICALCONSTRAINTS = Arrays.asList("=", "!=", "<", "<=", ">", ">=");
	private static final List<String> XMLCONSTRAINTS = Arrays.asList("Equals", "Not equals", "Contains",
			"Starts with", "Ends with", EXISTS, ATTRIBUTE);

	/**
	 * The types a text query can have, "Text" first.
	 */
	public static ArrayList<String> getTextTypes(){
		// Each call returns a new copy, so callers can change the list without touching the
		// constant.
		return new ArrayList<String>(TEXTTYPES);
	}

	/**
	 * The comparison types for a query type ("Text", "Numerical" or "Xml"; none for any other).
	 * With wildcards, the "Range:" comparisons are left out. A current type that is in the list
	 * comes first, so it stays selected when the list is shown again.
	 * @param queryType - the query type
	 * @param current - the comparison type selected now, or null
	 * @param wildcards - whether wildcards are used
	 */
	public static ArrayList<String> getConstraintTypes(String queryType, String current, boolean wildcards){
		// This is a new list each call. The constants are fixed-size Arrays.asList views, which
		// removeIf and add would reject.
		ArrayList<String> types = new ArrayList<String>();
		if (QueryModel.TEXT.equals(queryType))
			types.addAll(TEXTCONSTRAINTS);
		else if (QueryModel.NUMERICAL.equals(queryType))
			types.addAll(NUMERICALCONSTRAINTS);
		else if (QueryModel.XML.equals(queryType))
			types.addAll(XMLCONSTRAINTS);
		// "Range:" comparisons go by alphabetical order and cannot take wildcards.
		if (wildcards)
			types.removeIf(type -> type.startsWith(RANGE));
		// remove returns false when current is not in the list, so a type from another query type
		// is never added. For example, "<" with "Text" leaves the list as it was.
		if (current!=null && types.remove(current))
			types.add(0, current);
		return types;
	}

	/**
	 * Whether the constraint type is about an attribute, and so needs an attribute name.
	 */
	public static boolean constraintIsAttribute(String constraintType){
		return ATTRIBUTE.equals(constraintType);
	}

	/**
	 * Whether the constraint type compares with a value. "Exists" only asks for the element.
	 */
	public static boolean constraintNeedsValue(String constraintType){
		return !EXISTS.equals(constraintType);
	}

	/**
	 * The query type that a comparison belongs to: "Numerical" for a numerical comparison, "Text"
	 * for a text one, otherwise the query type given.
	 */
	public static String getCorrectTextType(String queryType, String comparison){
		// The numerical list is checked first. A comparison in neither list, such as "Exists",
		// keeps the given query type.
		if (NUMERICALCONSTRAINTS.contains(comparison))
			return QueryModel.NUMERICAL;
		if (TEXTCONSTRAINTS.contains(comparison))
			return QueryModel.TEXT;
		return queryType;
	}

}
