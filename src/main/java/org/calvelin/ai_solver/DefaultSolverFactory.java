package org.calvelin.ai_solver;

import org.calvelin.PasswordHandler;

/**
 * The solver factory of the frameworks that come with the solver (see DefaultHeuristicFrameworks).
 */
public class DefaultSolverFactory extends SolverFactory {

	protected SolverSpecs solverSpecs;
	protected SolverHeuristics solverHeuristics;
	protected SolverData solverData;
	protected SolverMediators solverMediators;

	/**
	 * Constructor.
	 * @param thePasswordHandler the passwords the client knows
	 */
	public DefaultSolverFactory(PasswordHandler thePasswordHandler) {
		// The specs and the mediators get the same password handler, so passwords added to it
		// serve both.
		solverSpecs = new SolverSpecs(thePasswordHandler);
		// The data is made before the heuristics, which are built with it.
		solverData = new SolverData();
		solverHeuristics = new SolverHeuristics(solverData);
		solverMediators = new SolverMediators(thePasswordHandler);
	}// Constructor

	public SolverSpecs getSolverSpecs() {
		return solverSpecs;
	}// getSolverSpecs

	public SolverHeuristics getSolverHeuristics() {
		return solverHeuristics;
	}// getSolverHeuristics

	public SolverData getSolverData() {
		return solverData;
	}// getSolverData

	public SolverMediators getSolverMediators() {
		return solverMediators;
	}// getSolverMediators

}// DefaultSolverFactory
