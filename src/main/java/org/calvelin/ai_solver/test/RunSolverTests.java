package org.calvelin.ai_solver.test;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.stat.ProcessResult;
import org.calvelin.ai_solver.stat.SolverResult;
import org.calvelin.ai_solver.util.ResultFormatter;

/**
 * Runs the test runs of a configured test through its evaluator: each run's result goes to the
 * analysis (ProcessResult), and the text reports every run with Full_Trace, otherwise the last
 * one, followed by the analysis.
 */
public class RunSolverTests extends RunTests {

	public RunSolverTests(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
	}// Constructor

	@Override
	public String runTestSet() throws Exception {
		if (evalMediator == null) throw new Exception("The test is not configured: configureTest gave no evaluator.");
		ProblemScript script = testSpec.getTestScript();
		// A configured count of zero or less still gives one run, so there is always a result and
		// a text to report.
		int runs = Math.max(1, script.testRunsScript.testRuns);
		StringBuilder text = new StringBuilder("Test of " + script.solverType + ": " + runs + " runs\n");
		for (int run = 1; run <= runs; run++) {
			SolverResult runResult = evalMediator.runTest();
			ProcessResult.addResult(runResult);
			// After the loop, result holds the last run's result.
			result = runResult;
			// Without Full_Trace only the last run is written out, but every run still goes into
			// the analysis.
			if (script.testRunsScript.fullTrace || run == runs) text.append(ResultFormatter.convertToString(runResult));
		}
		text.append(ProcessResult.getAnalysis());
		return text.toString();
	}// runTestSet

}// RunSolverTests
