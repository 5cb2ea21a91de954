package org.allatra.query.model;

/**
 * A query on XML documents, made of element patterns and the constraints on them.
 */
public class QueryModelXml extends QueryModel {

	/**
	 * The constructor is package-private, so instances come from QueryModel.createModel.
	 */
	QueryModelXml(){
		super(XML);
	}

	/**
	 * Adds a pattern after the others, at the top level.
	 */
	public void addQueryPattern(PatternElement pattern){
		patterns.add(pattern);
	}

}
