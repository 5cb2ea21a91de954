package org.allatra.query.model;

/**
 * A condition on the value of a pattern: a comparison type from QueryEngine, the name of what is
 * compared, the value to compare with (null for a type that needs none) and whether the comparison
 * is case sensitive and allows wildcards.
 */
public class PatternConstraint {

	/**
	 * The type is fixed at construction. Name and value stay null until set, and a null one is
	 * left out when the constraint is written.
	 */
	private final String type;
	private String name = null;
	private String value = null;
	private boolean caseSensitive = false;
	private boolean wildcards = false;

	/**
	 * @param type - the comparison type
	 */
	public PatternConstraint(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getValue(){
		return value;
	}

	public void setValue(String value){
		this.value = value;
	}

	/**
	 * Both flags are set together. Until then both are false.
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

}
