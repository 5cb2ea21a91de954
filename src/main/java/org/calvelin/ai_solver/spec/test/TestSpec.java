package org.calvelin.ai_solver.spec.test;

import org.calvelin.ai_solver.spec.ProblemScript;

/**
 * The specification of a test: the solver framework it is for and the script it runs.
 */
public class TestSpec {

	protected String solverType;
	/**
	 * Stays null until setTestScript is called. ProblemMediator.copyToConfig reads it, so it must
	 * be set first.
	 */
	protected ProblemScript testScript;

	/**
	 * Constructor for a test of a solver framework.
	 */
	public TestSpec(String theSolverType) {
		// This is kept apart from the script's own solverType. Nothing here keeps the two equal.
		solverType = theSolverType;
	}// Constructor

	public String getSolverType() {
		return solverType;
	}// getSolverType

	public ProblemScript getTestScript() {
		return testScript;
	}// getTestScript

	public void setTestScript(ProblemScript theTestScript) {
		testScript = theTestScript;
	}// setTestScript

}// TestSpec
