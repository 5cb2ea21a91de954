package org.calvelin.ai_solver.spec;

/**
 * The test run variables of a problem script: how many runs a test set makes and how they are
 * reported, and, for the grid and link frameworks, how a run may change the clusters.
 */
public class GridTestRunsScript {

	/** runs made by each test set */
	public int testRuns;
	/** true to report every run, false to report the last run only */
	public boolean fullTrace;
	/** true to run on the services made by an earlier test instead of making new ones */
	public boolean sameServices;
	/** true to link the services of each cluster found to each other, in a service run */
	public boolean addLinks;
	/** the climbing steps that made the solution worse and are undone before the climb stops */
	public int rollbacks;
	/** the climbing steps in a row without a new cluster after which the climb stops (0: no limit) */
	public int noNewClusters;

	/**
	 * Constructor for one run, reporting only the last result.
	 */
	public GridTestRunsScript() {
		// The other fields start as false or 0, meaning no rollbacks and no limit on climbing
		// steps. validateScript requires testRuns to be at least 1.
		testRuns = 1;
	}// Constructor

	/**
	 * Copies the values of another test runs script.
	 */
	public void copy(GridTestRunsScript other) {
		// Each field is copied one by one. A new field has to be added here and in
		// ProblemScriptParser.
		testRuns = other.testRuns;
		fullTrace = other.fullTrace;
		sameServices = other.sameServices;
		addLinks = other.addLinks;
		rollbacks = other.rollbacks;
		noNewClusters = other.noNewClusters;
	}// copy

}// GridTestRunsScript
