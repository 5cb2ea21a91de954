package org.calvelin.ai_solver;

import java.util.ArrayList;

/**
 * The heuristic factory of the frameworks, heuristics and metrics that come with the solver,
 * merged with those of the heuristic modules it holds.
 */
public class DefaultHeuristicFactory extends HeuristicFactory {

	protected HeuristicClassification heuristicClassif;
	protected ArrayList<ModuleHeuristicFactory> heuristicModules;
	protected HeuristicFrameworks heuristicFrameworks;
	protected HeuristicHeuristics heuristicHeuristics;
	protected HeuristicMetrics heuristicMetrics;
	protected HeuristicData heuristicData;

	public DefaultHeuristicFactory() {
		// The classification and the module list must exist before the parts built from them.
		heuristicClassif = new HeuristicClassification();
		heuristicModules = new ArrayList<ModuleHeuristicFactory>();
		// The frameworks and the metrics get the same list object. The heuristics and the data get
		// only the classification.
		heuristicFrameworks = new DefaultHeuristicFrameworks(heuristicClassif, heuristicModules);
		heuristicHeuristics = new HeuristicHeuristics(heuristicClassif);
		heuristicMetrics = new DefaultHeuristicMetrics(heuristicClassif, heuristicModules);
		heuristicData = new HeuristicData(heuristicClassif);
	}// Constructor

	public HeuristicClassification getHeuristicClassification() {
		return heuristicClassif;
	}// getHeuristicClassification

	public HeuristicFrameworks getHeuristicFrameworks() {
		return heuristicFrameworks;
	}// getHeuristicFrameworks

	public HeuristicHeuristics getHeuristicHeuristics() {
		return heuristicHeuristics;
	}// getHeuristicHeuristics

	public HeuristicMetrics getHeuristicMetric() {
		return heuristicMetrics;
	}// getHeuristicMetric

	public HeuristicData getHeuristicData() {
		return heuristicData;
	}// getHeuristicData

}// DefaultHeuristicFactory
