package org.calvelin.ai_solver;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.def.TestDef;
import org.calvelin.ai_solver.eval.Evaluator;
import org.calvelin.ai_solver.eval.GridEvaluator;
import org.calvelin.ai_solver.eval.KnnEvaluator;
import org.calvelin.ai_solver.eval.LinkEvaluator;
import org.calvelin.ai_solver.eval.SomEvaluator;
import org.calvelin.ai_solver.mediator.ProblemSolverMediator;
import org.calvelin.ai_solver.mediator.problem.ProblemMediator;
import org.calvelin.ai_solver.test.RunSolverTests;

/**
 * The mediators of a test: the test runner, the problem, the services and the framework's
 * evaluator.
 */
public class SolverMediators {

	protected PasswordHandler passwordHandler;

	public SolverMediators(PasswordHandler thePasswordHandler) {
		passwordHandler = thePasswordHandler;
	}// Constructor

	/**
	 * Returns the runner of a test; one runner serves every framework and service type.
	 */
	public TestDef getTestMediator(String solverType, String serviceType) {
		// Both arguments are ignored, and each call makes a new runner.
		return new RunSolverTests(passwordHandler);
	}// getTestMediator

	/**
	 * Returns a new problem mediator; one kind serves every framework and heuristic.
	 */
	public ProblemMediator getProblemMediator(String solverType, String heuristicType) {
		// Each call makes a new mediator; the arguments are ignored.
		return new ProblemMediator();
	}// getProblemMediator

	/**
	 * Returns a mediator that creates and runs a test's services on a server.
	 */
	public Object createServiceMediator(String solverType) {
		// Returned as Object. The solver type is ignored, and the new mediator shares this
		// object's password handler.
		return new ProblemSolverMediator(passwordHandler);
	}// createServiceMediator

	/**
	 * Returns the evaluator of a framework.
	 *
	 * @throws Exception for a framework the solver does not run
	 */
	public Evaluator getSolverFrameworkMediator(String solverType, String heuristicType) throws Exception {
		// The heuristic type is not read. This framework-to-evaluator mapping must match the
		// evaluator classes named in HeuristicClassification.
		if ("K_NN".equals(solverType)) return new KnnEvaluator();
		if ("Link_Distributed".equals(solverType)) return new LinkEvaluator();
		if ("Som_NN".equals(solverType)) return new SomEvaluator();
		if ("Grid_Match".equals(solverType) || "Grid_Hill_Climb".equals(solverType) || "Search_Hill_Climb".equals(solverType))
			return new GridEvaluator();
		// A null framework also ends up here, with "null" in the message.
		throw new Exception("The solver has no evaluator for the framework " + solverType + ".");
	}// getSolverFrameworkMediator

}// SolverMediators
