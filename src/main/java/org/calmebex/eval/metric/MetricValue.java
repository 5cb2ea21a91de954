package org.calmebex.eval.metric;

import org.calmebex.eval.EvaluateBase;

/**
 * A named value of a given data type (a class name, e.g. java.lang.Double), as held in the rows
 * of a MetricDataset. The value may itself be a MetricDataset, a list, an array, a number or a
 * string.
 */
public class MetricValue {

	protected String name;
	protected String dataType;
	protected Object value;

	/**
	 * Constructor
	 * 
	 * @param theName
	 *            - the value name (row key)
	 * @param theDataType
	 *            - the class name of the value type
	 * @param theValue
	 *            - the value
	 */
	public MetricValue(String theName, String theDataType, Object theValue) {
		this.name = theName;
		this.dataType = theDataType;
		this.value = theValue;
	}// Constructor

	/**
	 * Returns a new value with the given name, type and value.
	 */
	public static MetricValue toValue(String theName, String theDataType, Object theValue) {
		return new MetricValue(theName, theDataType, theValue);
	}// toValue

	public String getName() {
		return name;
	}// getName

	public void setName(String theName) {
		this.name = theName;
	}// setName

	public Object getValue() {
		return value;
	}// getValue

	/**
	 * Returns the value as a dataset: the value itself if it is one, otherwise a dataset holding
	 * just this value.
	 */
	public MetricDataset toDataset() {
		// The same dataset is returned, not a copy, so changes to it reach this value.
		if (value instanceof MetricDataset) {
			return (MetricDataset) value;
		}// if
		// This value becomes the single row. Its name names the dataset and keys the row, or the
		// key is "0" when it has no name.
		return MetricDataset.toDataset(name, dataType, this);
	}// toDataset

	@Override
	public String toString() {
		// Read as String type, so numbers print as String.valueOf gives them and booleans stay
		// "true" or "false".
		return EvaluateBase.valueToString(String.class.getName(), value);
	}// toString

}// MetricValue
