package org.calvelin.ai_solver.util;

/**
 * Constants of the problem solver: the configuration keys of the loadable factories and the
 * option value that stands for "no value".
 */
public class SolverConst {

	/** Configuration key (function type) of the solver factory classes. */
	public static final String SOLVERFACTORY = "Solver_Factory";

	/** Configuration key (function type) of the heuristic factory classes. */
	public static final String HEURISTICFACTORY = "Heuristic_Factory";

	/** A heuristic option selected without a value. */
	public static final String NOVALUE = "d8edc800-55cc";

	/** The service class role of the behaviour services in a script. */
	public static final String BEHAVIOUR = "Behaviour";

}// SolverConst
