package org.calmebex.eval.result;

/**
 * Root of the results an evaluation gives. The kind of result (value, match or cluster) tells
 * how it is reported; a ClusterResult is of cluster type, an ErrorResult of none, and any other
 * result is a value unless its class sets resultType to MATCHTYPE.
 */
public class Result {

	public static final String VALUETYPE = "Value";
	public static final String MATCHTYPE = "Match";
	public static final String CLUSTERTYPE = "Cluster";

	/*
	 * the result name (an ErrorResult keeps its error text here)
	 */
	public String name;

	/*
	 * the kind of result, or null for an error
	 */
	protected String resultType;

	/**
	 * Constructor for an unnamed result
	 */
	public Result() {
		this(null);
	}// Constructor

	/**
	 * Constructor
	 * 
	 * @param theName
	 *            - the result name
	 */
	public Result(String theName) {
		this.name = theName;
		// instanceof sees the runtime class, so the type is set before the subclass constructor
		// runs. That constructor may then overwrite it, for example with MATCHTYPE.
		if (this instanceof ClusterResult) {
			this.resultType = CLUSTERTYPE;
		} else if (this instanceof ErrorResult) {
			// With null type, all three is...Type checks are false.
			this.resultType = null;
		} else {
			this.resultType = VALUETYPE;
		}// if else
	}// Constructor

	public boolean isValueType() {
		return VALUETYPE.equals(resultType);
	}// isValueType

	public boolean isMatchType() {
		return MATCHTYPE.equals(resultType);
	}// isMatchType

	public boolean isClusterType() {
		return CLUSTERTYPE.equals(resultType);
	}// isClusterType

	@Override
	public String toString() {
		return "Name: " + this.name;
	}// toString

}// Result
