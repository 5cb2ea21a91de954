package org.calvelin.meta.model;

import java.util.ArrayList;

import org.calmebex.model.FactoryInfo;

/**
 * A service type of the client's configuration: the FactoryInfo of its class plus the module it
 * comes from, its icon and when it was added.
 */
public class ServiceModuleInfo extends FactoryInfo {

	/** the module jar name the class comes from, or null */
	public String moduleName;
	/** the icon file path, or null for the default icon */
	public String iconFile;
	/** when the entry was made (milliseconds), 0 if not known */
	public long timeStamp;

	/**
	 * An entry with an empty list of jar file paths, to which its module jar is added.
	 */
	public ServiceModuleInfo() {
		// filePath starts as an empty list, not null, so paths can be added to it without a null
		// check.
		filePath = new ArrayList<String>();
	}// Constructor

}// ServiceModuleInfo
