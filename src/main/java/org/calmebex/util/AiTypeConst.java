package org.calmebex.util;

/**
 * Names of the value types that the evaluators work with.
 */
public class AiTypeConst {

	/**
	 * This is the full class name of Double, the same text the metrics pass to
	 * MetricValue.toValue.
	 */
	public static final String DOUBLE = Double.class.getName();

}// AiTypeConst
