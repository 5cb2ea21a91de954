package org.allatra.query.model;

/**
 * A condition on an attribute of a pattern element: the name is the attribute's name and the
 * value is the one it must have.
 */
public class AttributeConstraint extends PatternConstraint {

	/**
	 * @param type - the kind of pattern the attribute belongs to, such as "Xml"
	 */
	public AttributeConstraint(String type){
		// Only the class marks this as an attribute condition, and QueryParser tells it apart with
		// instanceof.
		super(type);
	}

}
