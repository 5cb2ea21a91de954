package org.calvelin.ai_solver;

/**
 * The heuristic factory in use: it lists the frameworks, heuristics, metrics, data generators and
 * behaviour classes the solver offers, with their descriptions. A factory class named in the
 * client's configuration (SolverConst.HEURISTICFACTORY) can replace the default one.
 */
public abstract class HeuristicFactory {

	private static HeuristicFactory instance;

	/**
	 * Returns the factory in use; the default one until another is set.
	 */
	public static synchronized HeuristicFactory getInstance() {
		// Created on first use. The method is synchronized so that two threads cannot each make a
		// default.
		if (instance == null) instance = new DefaultHeuristicFactory();
		return instance;
	}// getInstance

	/**
	 * Setting null makes the next getInstance create a fresh default factory.
	 */
	public static synchronized void setInstance(HeuristicFactory theInstance) {
		instance = theInstance;
	}// setInstance

	public abstract HeuristicClassification getHeuristicClassification();

	public abstract HeuristicFrameworks getHeuristicFrameworks();

	public abstract HeuristicHeuristics getHeuristicHeuristics();

	public abstract HeuristicMetrics getHeuristicMetric();

	public abstract HeuristicData getHeuristicData();

}// HeuristicFactory
