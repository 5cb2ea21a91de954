package org.allatra.query.model;

import java.util.ArrayList;

/**
 * A query on text or numbers made of constraints that must all hold. Its type, "Text", "As Text"
 * or "Numerical", says how the values are compared.
 */
public class QueryModelText extends QueryModel {

	private final ArrayList<PatternConstraint> constraints = new ArrayList<PatternConstraint>();

	/**
	 * The constructor is package-private, so instances come from QueryModel.createModel.
	 */
	QueryModelText(String type){
		super(type);
	}

	/**
	 * Constraints keep the order they were added in, which QueryParser follows when writing them.
	 */
	public void addQueryConstraint(PatternConstraint constraint){
		constraints.add(constraint);
	}

	public ArrayList<PatternConstraint> getConstraints(){
		return constraints;
	}

}
