package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The solver frameworks and behaviour classes of a heuristic factory.
 */
public abstract class HeuristicFrameworks {

	/** the descriptions of the names listed */
	protected HeuristicClassification heuristicClassif;
	/** the factories of added heuristic modules, whose frameworks are merged in */
	protected ArrayList<ModuleHeuristicFactory> heuristicModules;

	/**
	 * The list is kept as given, not copied, so modules added to it later are merged in too. It
	 * may hold modules that have no frameworks.
	 */
	public HeuristicFrameworks(HeuristicClassification theHeuristicClassif, ArrayList<ModuleHeuristicFactory> theHeuristicModules) {
		heuristicClassif = theHeuristicClassif;
		heuristicModules = theHeuristicModules;
	}// Constructor

	/**
	 * Returns the frameworks: description (FactoryInfo) by framework name.
	 */
	public abstract HashMap getFrameworkTypes();

	/**
	 * Returns the behaviour service classes offered for a framework ("All" for every one):
	 * description (FactoryInfo) by class name.
	 */
	public abstract HashMap getBehaviourClasses(String solverType);

}// HeuristicFrameworks
