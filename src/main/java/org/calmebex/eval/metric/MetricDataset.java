package org.calmebex.eval.metric;

import java.util.ArrayList;

/**
 * A named list of MetricValues (the rows) with a parallel list of keys, one per row.
 */
public class MetricDataset {

	protected String name;
	protected String dataType;
	protected ArrayList<MetricValue> data;
	protected ArrayList<String> dataKeys;

	/**
	 * Constructor for an empty dataset.
	 * 
	 * @param theName
	 *            - the dataset name
	 * @param theDataType
	 *            - the class name of the value type of the rows
	 */
	public MetricDataset(String theName, String theDataType) {
		this.name = theName;
		this.dataType = theDataType;
		this.data = new ArrayList<MetricValue>();
		this.dataKeys = new ArrayList<String>();
	}// Constructor

	/**
	 * Returns a dataset holding the one given value (e.g. a reply string), typed by its class.
	 */
	public static MetricDataset toDataset(Object theValue) {
		// A null value has no class, so it is typed as Object.
		String valueType = (theValue == null) ? Object.class.getName() : theValue.getClass().getName();
		return toDataset(null, valueType, MetricValue.toValue(null, valueType, theValue));
	}// toDataset

	/**
	 * Returns an unnamed dataset holding the one given row.
	 */
	public static MetricDataset toDataset(String theDataType, MetricValue theValue) {
		return toDataset(null, theDataType, theValue);
	}// toDataset

	/**
	 * Returns a named dataset holding the one given row.
	 */
	public static MetricDataset toDataset(String theName, String theDataType, MetricValue theValue) {
		MetricDataset dataset = new MetricDataset(theName, theDataType);
		dataset.addValue(theValue);
		return dataset;
	}// toDataset

	/**
	 * Returns an unnamed dataset with one row per list entry.
	 */
	public static MetricDataset toDataset(String theDataType, ArrayList<?> theValues) {
		return toDataset(null, theDataType, theValues);
	}// toDataset

	/**
	 * Returns a named dataset with one row per list entry, in list order. An entry that is not a
	 * MetricValue is wrapped in one, named after the entry if it is a MetricDataset.
	 */
	public static MetricDataset toDataset(String theName, String theDataType, ArrayList<?> theValues) {
		MetricDataset dataset = new MetricDataset(theName, theDataType);
		for (Object nextValue : theValues) {
			if (nextValue instanceof MetricValue) {
				dataset.addValue((MetricValue) nextValue);
			} else {
				// Only a nested dataset carries a name into its row. Other entries stay unnamed
				// and are keyed by their index.
				String valueName = (nextValue instanceof MetricDataset) ? ((MetricDataset) nextValue).getName() : null;
				dataset.addValue(MetricValue.toValue(valueName, theDataType, nextValue));
			}// if else
		}// for
		return dataset;
	}// toDataset

	/**
	 * Appends a row; its key is the value's name, or the row index when it has none.
	 */
	private void addValue(MetricValue theValue) {
		// Keys are not checked for duplicates. An unnamed first row takes key "0", and a later row
		// named "0" repeats it.
		String key = (theValue.getName() != null) ? theValue.getName() : String.valueOf(data.size());
		// Rows and keys are always appended together, which keeps the two lists parallel by index.
		data.add(theValue);
		dataKeys.add(key);
	}// addValue

	public String getName() {
		return name;
	}// getName

	public void setName(String theName) {
		this.name = theName;
	}// setName

	/**
	 * Returns the live list of rows.
	 */
	public ArrayList<MetricValue> getData() {
		// Rows added through this list get no key, so dataKeys falls out of step with the rows.
		return data;
	}// getData

	/**
	 * Returns the live list of row keys, parallel to getData.
	 */
	public ArrayList<String> getDataKeys() {
		return dataKeys;
	}// getDataKeys

	/**
	 * A single row prints as its value alone (a stored reply string prints as that string);
	 * several rows print as a list.
	 */
	@Override
	public String toString() {
		// One row prints as its bare value, so a stored reply string prints as that string and not
		// as "[...]".
		if (data.size() == 1) {
			return data.get(0).toString();
		}// if
		return data.toString();
	}// toString

}// MetricDataset
