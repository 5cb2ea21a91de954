package org.calvelin.ai_solver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.calmebex.model.FactoryInfo;

/**
 * The data types the solver reads data values as, each with the class of its values.
 */
public class SolverData {

	/** data type to value class */
	protected LinkedHashMap<String, String> dataClasses;
	/**
	 * Keyed by the same data types as dataClasses; addType fills both maps so they stay in step.
	 */
	protected HashMap<String, String> descriptions;

	public SolverData() {
		// Insertion order is kept, so dataTypeFromClass scans the types in the order they were
		// added and the first matching class wins.
		dataClasses = new LinkedHashMap<String, String>();
		descriptions = new HashMap<String, String>();
		addType("Double", Double.class.getName(), "Decimal numbers, compared as vectors.");
		addType("Integer", Integer.class.getName(), "Whole numbers, compared as vectors.");
		addType("String", String.class.getName(), "Text values.");
		addType("URI", java.net.URI.class.getName(), "File or web addresses (URIs).");
	}// Constructor

	private void addType(String dataType, String dataClass, String description) {
		dataClasses.put(dataType, dataClass);
		descriptions.put(dataType, description);
	}// addType

	/**
	 * Returns the value class of a data type; a value class, or an unknown name, is returned as
	 * it is.
	 */
	public String dataClassFromType(String dataType) {
		// "Double" gives "java.lang.Double". The string "java.lang.Double", an unknown name, or
		// null comes back unchanged.
		return dataClasses.containsKey(dataType) ? dataClasses.get(dataType) : dataType;
	}// dataClassFromType

	/**
	 * Returns the data type of a value class (a data type is returned as it is), or null if it is
	 * neither.
	 */
	public String dataTypeFromClass(String dataClass) {
		// A type name passes through as it is, so both "String" and "java.lang.String" give
		// "String". Null gives null.
		if (dataClasses.containsKey(dataClass)) return dataClass;
		for (Map.Entry<String, String> entry : dataClasses.entrySet()) {
			if (entry.getValue().equals(dataClass)) return entry.getKey();
		}
		return null;
	}// dataTypeFromClass

	/**
	 * Returns the description of each data type (FactoryInfo with the value class), by type.
	 */
	public HashMap<String, FactoryInfo> getDataTypeInfo() {
		// A HashMap, so the order of the types is not kept. Each call makes new FactoryInfo
		// objects.
		HashMap<String, FactoryInfo> typeInfo = new HashMap<String, FactoryInfo>();
		for (Map.Entry<String, String> entry : dataClasses.entrySet()) {
			FactoryInfo info = new FactoryInfo();
			info.className = entry.getValue();
			info.description = descriptions.get(entry.getKey());
			typeInfo.put(entry.getKey(), info);
		}
		return typeInfo;
	}// getDataTypeInfo

}// SolverData
