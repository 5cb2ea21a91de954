package org.allatra.query.model;

import java.util.ArrayList;

/**
 * One pattern of a query: the name of the element to match, the constraints on its value and on
 * its attributes, and the patterns nested in it, which match its sub-elements.
 */
public class PatternElement {

	private final String type;
	/**
	 * This stays null until set. The pattern is then written without a Value attribute, and shown
	 * as "<null>".
	 */
	private String value = null;
	private boolean caseSensitive = false;
	private boolean wildcards = false;
	/**
	 * These lists are final and handed out live. The pattern owns whatever callers add, and
	 * QueryModel moves patterns between nested lists through them.
	 */
	private final ArrayList<PatternConstraint> valueConstraints = new ArrayList<PatternConstraint>();
	private final ArrayList<AttributeConstraint> attrConstraints = new ArrayList<AttributeConstraint>();
	private final ArrayList<PatternElement> nestedPatterns = new ArrayList<PatternElement>();

	/**
	 * @param type - the kind of pattern, such as "Xml"
	 */
	public PatternElement(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	/**
	 * The element name that the pattern matches.
	 */
	public String getValue(){
		return value;
	}

	public void setValue(String value){
		this.value = value;
	}

	/**
	 * Both flags are set together, and both start as false.
	 */
	public void setBooleans(boolean caseSensitive, boolean wildcards){
		this.caseSensitive = caseSensitive;
		this.wildcards = wildcards;
	}

	public boolean isCaseSensitive(){
		return caseSensitive;
	}

	public boolean hasWildcards(){
		return wildcards;
	}

	/**
	 * The live list, so constraints added to it belong to the pattern.
	 */
	public ArrayList<PatternConstraint> getValueConstraints(){
		return valueConstraints;
	}

	/**
	 * The live list, so constraints added to it belong to the pattern.
	 */
	public ArrayList<AttributeConstraint> getAttrConstraints(){
		return attrConstraints;
	}

	/**
	 * The live list of the patterns nested directly in this one.
	 */
	public ArrayList<PatternElement> getNestedPatterns(){
		return nestedPatterns;
	}

}
