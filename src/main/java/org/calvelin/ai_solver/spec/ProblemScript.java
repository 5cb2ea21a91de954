package org.calvelin.ai_solver.spec;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.HeuristicFactory;
import org.calvelin.ai_solver.util.SolverConst;
import org.calvelin.service.spec.BehaviourScript;

/**
 * A problem script: a behaviour script (the services, their data and options) with the solver
 * framework (solverType) and its heuristic and metric, and the variables of the framework and of
 * its test runs. The services are created on a server only when createServices is set.
 * ProblemScriptParser reads and writes it; subclasses add the variables of one framework.
 */
public class ProblemScript extends BehaviourScript {

	/** the framework, a key of HeuristicFrameworks.getFrameworkTypes */
	public String solverType;
	public String heuristicType;
	public String metricType;
	/** the most solutions (clusters) a run keeps, 0 for no limit */
	public int maxSolutionNum;
	/** the largest distance at which two datasets still match, 0 for no limit */
	public float rangeValue;
	public GridTestRunsScript testRunsScript;

	/**
	 * Constructor for an empty script.
	 * @param thePasswordHandler the passwords the client knows
	 */
	public ProblemScript(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
		// testRunsScript is never null. Copy writes into it rather than replacing it.
		testRunsScript = new GridTestRunsScript();
	}// Constructor

	/**
	 * Copies the values of another script, and its framework and test runs when it is a problem
	 * script.
	 */
	@Override
	public void copy(BehaviourScript other) {
		super.copy(other);
		if (other instanceof ProblemScript) {
			ProblemScript problem = (ProblemScript) other;
			solverType = problem.solverType;
			heuristicType = problem.heuristicType;
			metricType = problem.metricType;
			maxSolutionNum = problem.maxSolutionNum;
			rangeValue = problem.rangeValue;
			testRunsScript.copy(problem.testRunsScript);
		}
	}// copy

	/**
	 * Checks that the script can be run.
	 * @return null if it can, otherwise the faults found, one per line
	 */
	@Override
	public String validateScript() {
		StringBuilder errors = new StringBuilder();
		HeuristicFactory factory = HeuristicFactory.getInstance();
		// "None" counts the same as no framework.
		if (isBlank(solverType) || solverType.equals("None"))
			errors.append("No solver framework is selected.\n");
		else if (!factory.getHeuristicFrameworks().getFrameworkTypes().containsKey(solverType))
			errors.append("The solver framework " + solverType + " is not known.\n");
		else {
			HashMap heuristics = factory.getHeuristicHeuristics().getHeuristicTypes(solverType);
			// An empty heuristic map accepts any heuristicType, including null.
			if (!heuristics.isEmpty() && !heuristics.containsKey(heuristicType))
				errors.append("The heuristic " + heuristicType + " is not one of " + solverType + ": " + heuristics.keySet() + ".\n");
			else if (!isBlank(metricType) && !metricType.equals("None")
					&& !factory.getHeuristicMetric().getMetricVersions(heuristicType).containsKey(metricType))
				errors.append("The metric " + metricType + " is not offered for the heuristic " + heuristicType + ".\n");
		}
		if (isBlank(datasetType))
			errors.append("No data type is selected.\n");
		// Data files may be left out only when services are created and servicesNum is above 0.
		if (dataConditions.isEmpty() && isBlank(dirPath) && !(createServices && servicesNum > 0))
			errors.append("No data files or data directory are given.\n");
		if (servicesNum < 0)
			errors.append("The number of services is negative.\n");
		if (minValue > maxValue)
			errors.append("The min value " + minValue + " is greater than the max value " + maxValue + ".\n");
		if (maxSolutionNum < 0 || rangeValue < 0)
			errors.append("Max_Solutions and Range_Value may not be negative.\n");
		// A value of 0 means no limit for both fields. Without created services, Link_Distributed
		// would then have nothing to stop its merging.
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
		// The framework's faults come after the common ones.
		validateFramework(errors);
		// The trim drops the last newline. A valid script gives null, not an empty string.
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
		// An option set to SolverConst.NOVALUE counts as not set.
		return (value == null || SolverConst.NOVALUE.equals(value)) ? defaultValue : value;
	}// getOption

	private static boolean isBlank(String value) {
		return (value == null) || value.trim().equals("");
	}// isBlank

}// ProblemScript
