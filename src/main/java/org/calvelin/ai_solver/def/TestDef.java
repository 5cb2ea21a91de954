package org.calvelin.ai_solver.def;

import org.calvelin.ai_solver.spec.test.TestSpec;

/**
 * A test runner: configured once from a test spec, it then runs the spec's set of test runs,
 * each call continuing from the state the last one left.
 */
public interface TestDef {

	/**
	 * Sets up the problem, the solver (local or on a server) and the evaluator.
	 *
	 * @return false if the services or data could not be set up
	 */
	public boolean configureTest(TestSpec testSpec) throws Exception;

	/**
	 * Runs the test runs of the configured spec.
	 *
	 * @return the text of the results
	 */
	public String runTestSet() throws Exception;

}// TestDef
