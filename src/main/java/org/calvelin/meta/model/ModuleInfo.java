package org.calvelin.meta.model;

import java.util.ArrayList;

/**
 * A module jar of the client's configuration: its file, whether its classes are loaded, and the
 * third-party jars it needs.
 */
public class ModuleInfo {

	/** the jar file name, the key of the module in the configuration */
	public String moduleName;
	/** the jar file path */
	public String filePath;
	/** true if the module's classes are loaded */
	public boolean include;
	/** the paths of the third-party jars the module needs, or null */
	public ArrayList tpJars;

	/**
	 * Constructor for a module that is loaded.
	 */
	public ModuleInfo() {
		// A module made without saying otherwise counts as loaded.
		include = true;
	}// Constructor

}// ModuleInfo
