package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.calmebex.model.FactoryInfo;
import org.calmebex.util.AiHeuristicConst;

/**
 * The heuristics each framework can run.
 */
public class HeuristicHeuristics {

	protected HeuristicClassification heuristicClassif;

	public HeuristicHeuristics(HeuristicClassification theHeuristicClassif) {
		heuristicClassif = theHeuristicClassif;
	}// Constructor

	/**
	 * Returns the heuristics of a framework: description (FactoryInfo) by heuristic name; empty
	 * for an unknown framework.
	 */
	public HashMap<String, FactoryInfo> getHeuristicTypes(String solverType) {
		// A null or unknown framework leaves this list empty, which gives an empty map.
		ArrayList<String> names = new ArrayList<String>();
		// The distributed framework and the three grid and search frameworks all link clusters, so
		// they share the two linkage heuristics.
		if ("Link_Distributed".equals(solverType) || "Grid_Match".equals(solverType)
				|| "Grid_Hill_Climb".equals(solverType) || "Search_Hill_Climb".equals(solverType))
			names.addAll(Arrays.asList("Single Link", "Complete Link"));
		else if ("K_NN".equals(solverType))
			names.add("Metric Only");
		else if ("Som_NN".equals(solverType))
			names.addAll(AiHeuristicConst.learnFunctions());
		HashMap<String, FactoryInfo> types = new HashMap<String, FactoryInfo>();
		// A name the classification lacks is kept with a null value, not dropped.
		for (String name : names)
			types.put(name, heuristicClassif.getFactoryInfo(name));
		return types;
	}// getHeuristicTypes

}// HeuristicHeuristics
