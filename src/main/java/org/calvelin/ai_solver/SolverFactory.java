package org.calvelin.ai_solver;

/**
 * The solver factory in use: it gives the script specs, the solver heuristics and classes, the
 * data types and the mediators that run a test. A factory class named in the client's
 * configuration (SolverConst.SOLVERFACTORY) can replace the default one.
 */
public abstract class SolverFactory {

	private static SolverFactory instance;

	/**
	 * Returns the factory in use, or null if none has been set.
	 */
	public static SolverFactory getInstance() {
		// Unlike HeuristicFactory there is no default: this stays null until setInstance is
		// called.
		return instance;
	}// getInstance

	public static void setInstance(SolverFactory theInstance) {
		instance = theInstance;
	}// setInstance

	public abstract SolverSpecs getSolverSpecs();

	public abstract SolverHeuristics getSolverHeuristics();

	public abstract SolverData getSolverData();

	public abstract SolverMediators getSolverMediators();

	/**
	 * Returns the service type that services of a behaviour class are registered under: the
	 * class's short name. Null or "None" (no behaviour) gives null.
	 */
	public static String getServiceType(String className) {
		// A blank name, or exactly "None" with that case, means no behaviour.
		if (className == null || className.trim().equals("") || className.equals("None")) return null;
		// "a.b.LinkService" gives "LinkService". A name with no dot is kept whole, because
		// lastIndexOf gives -1 and the substring then starts at 0.
		return className.substring(className.lastIndexOf('.') + 1).trim();
	}// getServiceType

	/**
	 * Returns the heuristic type as the heuristic lists name it: a genetic heuristic stored for a
	 * kind of dataset ("Genetic Algorithm Dataset") is the "Genetic Algorithm" heuristic.
	 */
	public static String checkGeneticDatasetHeuristic(String heuristicType) {
		// Any name with this start, "Genetic Algorithm" itself included, maps to "Genetic
		// Algorithm". Null passes through unchanged.
		if (heuristicType != null && heuristicType.startsWith("Genetic Algorithm")) return "Genetic Algorithm";
		return heuristicType;
	}// checkGeneticDatasetHeuristic

}// SolverFactory
