package org.calmebex.model;

import java.util.ArrayList;

/**
 * Describes a class that a factory can create: its class name, what it is, and the jar files it
 * is loaded from (none for a class on the classpath).
 */
public class FactoryInfo {

	public String className;
	public String description;
	/*
	 * the jar file paths holding the class, or null
	 */
	public ArrayList<String> filePath;
	public String serviceType;
	public String serviceCategory;

	/**
	 * True when the class has at least one jar file path.
	 */
	public boolean hasFilePath() {
		// A null list and an empty list both count as having no jar file.
		return (filePath != null) && (!filePath.isEmpty());
	}// hasFilePath

}// FactoryInfo
