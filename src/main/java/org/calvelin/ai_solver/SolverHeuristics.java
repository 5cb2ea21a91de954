package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.HashMap;

import org.calmebex.model.FactoryInfo;
import org.calvelin.ai_solver.util.SolverConst;

/**
 * The classes a client can choose for the solver (factories and data types) and the heuristic
 * options of each framework.
 */
public class SolverHeuristics {

	protected SolverData solverData;

	public SolverHeuristics(SolverData theSolverData) {
		solverData = theSolverData;
	}// Constructor

	/**
	 * Returns the default classes by function type (SolverConst.SOLVERFACTORY,
	 * SolverConst.HEURISTICFACTORY, "Dataset_Type"); each is a map of FactoryInfo by class name,
	 * or by data type for "Dataset_Type".
	 */
	public HashMap getDefaultSolverClasses() {
		// A raw map of maps. Its keys are the two factory constants and "Dataset_Type".
		HashMap allClasses = new HashMap();
		allClasses.put(SolverConst.SOLVERFACTORY, factoryMap(DefaultSolverFactory.class.getName(),
				"The solver factory of the frameworks that come with the solver."));
		allClasses.put(SolverConst.HEURISTICFACTORY, factoryMap(DefaultHeuristicFactory.class.getName(),
				"The heuristic factory of the frameworks, heuristics and metrics that come with the solver."));
		// Keyed by data type, such as "Double", unlike the two factory maps, which are keyed by
		// class name.
		allClasses.put("Dataset_Type", solverData.getDataTypeInfo());
		return allClasses;
	}// getDefaultSolverClasses

	private static HashMap<String, FactoryInfo> factoryMap(String className, String description) {
		FactoryInfo info = new FactoryInfo();
		info.className = className;
		info.description = description;
		HashMap<String, FactoryInfo> map = new HashMap<String, FactoryInfo>();
		map.put(className, info);
		return map;
	}// factoryMap

	/**
	 * Returns the heuristic options of a framework with the given heuristic and metric (or
	 * function variable), as a new list.
	 */
	public ArrayList getHeuristicOptions(String solverType, String heuristicType, String metricType) {
		// Only the framework matters; the heuristic and metric are not read. Each option name must
		// match a row of VARIABLES in SolverSpecs to get a type and description there.
		ArrayList options = new ArrayList();
		if ("Som_NN".equals(solverType)) {
			options.add("Learning_Rate");
			options.add("Epochs");
		}
		// Som_NN gives Learning_Rate, Epochs and Random_Seed, in that order. The grid and search
		// frameworks give only Random_Seed. K_NN and Link_Distributed give none.
		if ("Som_NN".equals(solverType) || "Search_Hill_Climb".equals(solverType)
				|| "Grid_Match".equals(solverType) || "Grid_Hill_Climb".equals(solverType))
			options.add("Random_Seed");
		return options;
	}// getHeuristicOptions

}// SolverHeuristics
