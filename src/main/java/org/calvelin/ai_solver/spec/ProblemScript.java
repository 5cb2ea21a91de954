package org.calvelin.ai_solver.spec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.HeuristicFactory;
import org.calvelin.ai_solver.util.SolverConst;
import org.calvelin.service.spec.BehaviourScript;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.service.spec.ServiceSpec;

/**
 * A problem script: the solver framework (solverType) and its heuristic and metric, the data
 * (files or a directory, read as datasetType), the services to create on a server when
 * createServices is set, and the variables of the framework and of its test runs.
 * ProblemScriptParser reads and writes it; subclasses add the variables of one framework.
 */
public class ProblemScript extends ServiceSpec {

	/** the framework, a key of HeuristicFrameworks.getFrameworkTypes */
	public String solverType;
	public String heuristicType;
	public String metricType;
	/** the service type the created services are registered under */
	public String serviceType;
	/** the data class (or data type) the data values are read as */
	public String datasetType;
	/** the path of a further script file, or null */
	public String externalScript;
	/** true if the services are created on the server of serverSpec */
	public boolean createServices;
	/** the smallest and largest generated value */
	public int minValue;
	public int maxValue;
	/** the most solutions (clusters) a run keeps, 0 for no limit */
	public int maxSolutionNum;
	/** the largest distance at which two datasets still match, 0 for no limit */
	public float rangeValue;
	/** the constructor arguments of the services (password, admin key, admin document path) */
	public ArrayList<String> constructorParams;
	/** the class names by role ("Behaviour") */
	public HashMap<String, String> serviceClasses;
	/** the jar file paths by role */
	public HashMap<String, ArrayList<String>> serviceJarFiles;
	/** the heuristic option values by name (SolverConst.NOVALUE for an option without a value) */
	public HashMap<String, Object> heuristicOptions;
	/** the dynamic link settings of the services */
	public LinkSpec linkSpec;
	public GridTestRunsScript testRunsScript;

	/**
	 * Constructor for an empty script.
	 * @param thePasswordHandler the passwords the client knows
	 */
	public ProblemScript(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
		constructorParams = new ArrayList<String>();
		serviceClasses = new HashMap<String, String>();
		serviceJarFiles = new HashMap<String, ArrayList<String>>();
		heuristicOptions = new HashMap<String, Object>();
		linkSpec = new LinkSpec();
		testRunsScript = new GridTestRunsScript();
	}// Constructor

	/**
	 * Copies the values of another script; a subclass also copies its own variables when the
	 * other script has them.
	 */
	public void copy(ProblemScript other) {
		copyService(other);
		solverType = other.solverType;
		heuristicType = other.heuristicType;
		metricType = other.metricType;
		serviceType = other.serviceType;
		datasetType = other.datasetType;
		externalScript = other.externalScript;
		createServices = other.createServices;
		minValue = other.minValue;
		maxValue = other.maxValue;
		maxSolutionNum = other.maxSolutionNum;
		rangeValue = other.rangeValue;
		constructorParams = new ArrayList<String>(other.constructorParams);
		serviceClasses = new HashMap<String, String>(other.serviceClasses);
		serviceJarFiles = new HashMap<String, ArrayList<String>>(other.serviceJarFiles);
		heuristicOptions = new HashMap<String, Object>(other.heuristicOptions);
		linkSpec = other.linkSpec;
		testRunsScript.copy(other.testRunsScript);
	}// copy

	/**
	 * Copies the services, data and options of a behaviour script.
	 */
	@SuppressWarnings("unchecked")
	public void copy(BehaviourScript other) {
		copyService(other);
		serviceType = other.serviceType;
		datasetType = other.datasetType;
		externalScript = other.externalScript;
		createServices = other.createServices;
		minValue = other.minValue;
		maxValue = other.maxValue;
		constructorParams = new ArrayList<String>(other.constructorParams);
		serviceClasses = new HashMap<String, String>(other.serviceClasses);
		serviceJarFiles = new HashMap<String, ArrayList<String>>();
		for (Map.Entry<String, ArrayList> entry : other.serviceJarFiles.entrySet())
			serviceJarFiles.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		heuristicOptions = new HashMap<String, Object>(other.heuristicOptions);
		linkSpec = other.linkSpec;
	}// copy

	@SuppressWarnings("unchecked")
	private void copyService(ServiceSpec other) {
		serverSpec.serverAddress = other.serverSpec.serverAddress;
		serverSpec.password = other.serverSpec.password;
		serverSpec.adminKey = other.serverSpec.adminKey;
		serverSpec.startThreads = other.serverSpec.startThreads;
		servicesNum = other.servicesNum;
		dirPath = other.dirPath;
		dataConditions = new ArrayList(other.dataConditions);
		inputVariables = new HashMap(other.inputVariables);
	}// copyService

	/**
	 * Checks that the script can be run.
	 * @return null if it can, otherwise the faults found, one per line
	 */
	public String validateScript() {
		StringBuilder errors = new StringBuilder();
		HeuristicFactory factory = HeuristicFactory.getInstance();
		if (isBlank(solverType) || solverType.equals("None"))
			errors.append("No solver framework is selected.\n");
		else if (!factory.getHeuristicFrameworks().getFrameworkTypes().containsKey(solverType))
			errors.append("The solver framework " + solverType + " is not known.\n");
		else {
			HashMap heuristics = factory.getHeuristicHeuristics().getHeuristicTypes(solverType);
			if (!heuristics.isEmpty() && !heuristics.containsKey(heuristicType))
				errors.append("The heuristic " + heuristicType + " is not one of " + solverType + ": " + heuristics.keySet() + ".\n");
			else if (!isBlank(metricType) && !metricType.equals("None")
					&& !factory.getHeuristicMetric().getMetricVersions(heuristicType).containsKey(metricType))
				errors.append("The metric " + metricType + " is not offered for the heuristic " + heuristicType + ".\n");
		}
		if (isBlank(datasetType))
			errors.append("No data type is selected.\n");
		if (dataConditions.isEmpty() && isBlank(dirPath) && !(createServices && servicesNum > 0))
			errors.append("No data files or data directory are given.\n");
		if (servicesNum < 0)
			errors.append("The number of services is negative.\n");
		if (minValue > maxValue)
			errors.append("The min value " + minValue + " is greater than the max value " + maxValue + ".\n");
		if (maxSolutionNum < 0 || rangeValue < 0)
			errors.append("Max_Solutions and Range_Value may not be negative.\n");
		if ("Link_Distributed".equals(solverType) && !createServices && maxSolutionNum == 0 && rangeValue == 0)
			errors.append("Link_Distributed needs Max_Solutions or Range_Value to stop merging clusters.\n");
		if (testRunsScript.testRuns < 1)
			errors.append("The number of test runs must be at least 1.\n");
		if (createServices) {
			if (isBlank(serverSpec.serverAddress))
				errors.append("No server address is given for creating the services.\n");
			if (isBlank(serviceClasses.get(SolverConst.BEHAVIOUR)))
				errors.append("No behaviour class is given for the services.\n");
		}
		for (Map.Entry<String, Object> option : heuristicOptions.entrySet()) {
			if (option.getValue() == null)
				errors.append("The heuristic option " + option.getKey() + " has a value of the wrong type.\n");
		}
		if (externalScript != null && !new File(externalScript).isFile())
			errors.append("The external script " + externalScript + " is not a file.\n");
		validateFramework(errors);
		return (errors.length() == 0) ? null : errors.toString().trim();
	}// validateScript

	/**
	 * Adds the faults of the framework's own variables.
	 */
	protected void validateFramework(StringBuilder errors) {
	}// validateFramework

	/**
	 * Returns the value of a heuristic option, or the default when it is not set or has no value.
	 */
	public Object getOption(String name, Object defaultValue) {
		Object value = heuristicOptions.get(name);
		return (value == null || SolverConst.NOVALUE.equals(value)) ? defaultValue : value;
	}// getOption

	private static boolean isBlank(String value) {
		return (value == null) || value.trim().equals("");
	}// isBlank

}// ProblemScript
