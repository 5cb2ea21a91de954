package org.calvelin.service.spec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.calvelin.PasswordHandler;

/**
 * A behaviour script: the services to create on a server and run (their classes by role -
 * "Behaviour", "Evaluator", "Metric", "Data_Gen" - with their jar files), the values and data
 * they are given, their heuristic options and how they link to each other.
 * BehaviourScriptParser reads and writes it.
 */
public class BehaviourScript extends ServiceSpec {

	/** the service type the created services are registered under */
	public String serviceType;
	/** true if the services are created on the server of serverSpec */
	public boolean createServices;
	/** the class names by role */
	public HashMap<String, String> serviceClasses;
	/** the jar file paths by role */
	public HashMap<String, ArrayList<String>> serviceJarFiles;
	/** the smallest and largest generated value */
	public int minValue;
	/**
	 * validateScript requires minValue not to be greater than maxValue; equal values pass.
	 */
	public int maxValue;
	/** the dataset class or data type of the data */
	public String datasetType;
	/** the constructor arguments of the services (password, admin key, admin document path) */
	public ArrayList<String> constructorParams;
	/** the heuristic option values by name ("d8edc800-55cc" for an option without a value) */
	public HashMap<String, Object> heuristicOptions;
	/** the dynamic link settings */
	public LinkSpec linkSpec;
	/** the path of a further script file, or null */
	public String externalScript;

	/**
	 * Constructor for an empty script.
	 * @param passwordHandler the passwords the client knows
	 */
	public BehaviourScript(PasswordHandler passwordHandler) {
		super(passwordHandler);
		serviceClasses = new HashMap<String, String>();
		serviceJarFiles = new HashMap<String, ArrayList<String>>();
		constructorParams = new ArrayList<String>();
		heuristicOptions = new HashMap<String, Object>();
		linkSpec = new LinkSpec();
	}// Constructor

	/**
	 * Copies the values of another script (the link settings are shared); a subclass also copies
	 * its own variables when the other script has them.
	 */
	@SuppressWarnings("unchecked")
	public void copy(BehaviourScript other) {
		// Sets the fields of this script's serverSpec rather than sharing the other's object.
		serverSpec.serverAddress = other.serverSpec.serverAddress;
		serverSpec.password = other.serverSpec.password;
		serverSpec.adminKey = other.serverSpec.adminKey;
		serverSpec.startThreads = other.serverSpec.startThreads;
		servicesNum = other.servicesNum;
		dirPath = other.dirPath;
		// Shallow copies: the jar lists in serviceJarFiles and the option values are shared with
		// the other script.
		dataConditions = new ArrayList(other.dataConditions);
		inputVariables = new HashMap(other.inputVariables);
		serviceType = other.serviceType;
		datasetType = other.datasetType;
		externalScript = other.externalScript;
		createServices = other.createServices;
		minValue = other.minValue;
		maxValue = other.maxValue;
		constructorParams = new ArrayList<String>(other.constructorParams);
		serviceClasses = new HashMap<String, String>(other.serviceClasses);
		serviceJarFiles = new HashMap<String, ArrayList<String>>(other.serviceJarFiles);
		heuristicOptions = new HashMap<String, Object>(other.heuristicOptions);
		// The link settings are shared, so a change to linkSpec affects both scripts.
		linkSpec = other.linkSpec;
	}// copy

	/**
	 * Checks that the script can be run.
	 * @return null if it can, otherwise the problems found, one per line
	 */
	public String validateScript() {
		StringBuilder errors = new StringBuilder();
		if (serviceClasses.get("Behaviour") == null) {
			errors.append("No behaviour class is given.\n");
		}
		// The number of services may be 0 when data files or a data directory supply the data.
		if (servicesNum <= 0 && (dataConditions == null || dataConditions.isEmpty()) && (dirPath == null || dirPath.trim().equals(""))) {
			errors.append("The number of services must be greater than 0, or data files or a data directory must be given.\n");
		}
		if (minValue > maxValue) {
			errors.append("The min value " + minValue + " is greater than the max value " + maxValue + ".\n");
		}
		if (createServices) {
			// The password is checked only when an address is given, so at most one of these two
			// problems is reported.
			if (serverSpec.serverAddress == null || serverSpec.serverAddress.trim().equals("")) {
				errors.append("No server address is given for creating the services.\n");
			}
			else if (serverSpec.password == null) {
				errors.append("No service password is known for the server " + serverSpec.serverAddress + ".\n");
			}
		}
		// The link checks apply only when linkNumber is above 0. A monitor threshold equal to the
		// link threshold passes.
		if (linkSpec.linkNumber > 0) {
			if (linkSpec.linkMethod == null || linkSpec.linkMethod.trim().equals("")) {
				errors.append("Links are to be made but no link method is given.\n");
			}
			if (linkSpec.monitorThreshold > linkSpec.linkThreshold) {
				errors.append("The monitor threshold is greater than the link threshold.\n");
			}
		}
		// The external script must exist as a regular file when the script is validated.
		if (externalScript != null && !new File(externalScript).isFile()) {
			errors.append("The external script " + externalScript + " is not a file.\n");
		}
		// trim drops the last line break; null means no problems were found.
		return (errors.length() == 0) ? null : errors.toString().trim();
	}// validateScript

}// BehaviourScript
