package org.calvelin.ai_solver;

/**
 * The heuristics of an added module: its frameworks and metrics, either of which may be absent.
 */
public class ModuleHeuristicFactory {

	protected HeuristicFrameworks heuristicFrameworks;
	protected HeuristicMetrics heuristicMetrics;

	/**
	 * Constructor.
	 * @param theHeuristicFrameworks the module's frameworks, or null
	 * @param theHeuristicMetrics the module's metrics, or null
	 */
	public ModuleHeuristicFactory(HeuristicFrameworks theHeuristicFrameworks, HeuristicMetrics theHeuristicMetrics) {
		heuristicFrameworks = theHeuristicFrameworks;
		heuristicMetrics = theHeuristicMetrics;
	}// Constructor

	/**
	 * Check this before calling getHeuristicFrameworks, which returns null for a module without
	 * frameworks.
	 */
	public boolean hasHeuristicFrameworks() {
		return heuristicFrameworks != null;
	}// hasHeuristicFrameworks

	public HeuristicFrameworks getHeuristicFrameworks() {
		return heuristicFrameworks;
	}// getHeuristicFrameworks

	/**
	 * Likewise for metrics: getHeuristicMetric returns null when this is false.
	 */
	public boolean hasHeuristicMetrics() {
		return heuristicMetrics != null;
	}// hasHeuristicMetrics

	public HeuristicMetrics getHeuristicMetric() {
		return heuristicMetrics;
	}// getHeuristicMetric

}// ModuleHeuristicFactory
