package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.HashMap;

import org.calmebex.model.FactoryInfo;

/**
 * The metrics of a heuristic factory.
 */
public abstract class HeuristicMetrics {

	/** the descriptions of the names listed */
	protected HeuristicClassification heuristicClassif;
	/** the factories of added heuristic modules, whose metrics are merged in */
	protected ArrayList<ModuleHeuristicFactory> heuristicModules;

	/**
	 * The module list is kept as given, not copied. Modules whose metrics are null still appear in
	 * it.
	 */
	public HeuristicMetrics(HeuristicClassification theHeuristicClassif, ArrayList<ModuleHeuristicFactory> theHeuristicModules) {
		heuristicClassif = theHeuristicClassif;
		heuristicModules = theHeuristicModules;
	}// Constructor

	/**
	 * Returns the metrics a heuristic can use: description (FactoryInfo) by metric name.
	 */
	public abstract HashMap<String, FactoryInfo> getMetricVersions(String heuristicType);

}// HeuristicMetrics
