package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.calmebex.model.FactoryInfo;

/**
 * Default class definition for the heuristic framework extensions to this solver.
 * 
 * Will get a listing of the normally available Solver heuristic frameworks.
 */
public class DefaultHeuristicFrameworks 
  extends HeuristicFrameworks
{   
	/**
	 * Constructor with a set of allowed heuristic classifications. 
	 * 
	 * @param theHeuristicClassif Classification object for this solver context.
	 * @param theHeuristicModules List of externally added heuristic factories.
	 */
	public DefaultHeuristicFrameworks(HeuristicClassification theHeuristicClassif,
			                          ArrayList<ModuleHeuristicFactory> theHeuristicModules) {
		super(theHeuristicClassif, theHeuristicModules);
	}
	
	/**
	 * Return a listing of available heuristic framework algorithms.
	 * 
	 * @return A map where the keys consist of unique framework 
	 *         identifiers and the values consist of their description classification
	 */
	public HashMap getFrameworkTypes() 
	{
		// Keys are framework identifiers and values are whatever the classification returns for
		// them, which may be null when no info is registered.
		HashMap typeList = new HashMap();
		
		// Standard set
		FactoryInfo factoryInfo = heuristicClassif.getFactoryInfo("Grid_Match");
		typeList.put("Grid_Match", factoryInfo);
		
		factoryInfo = heuristicClassif.getFactoryInfo("Grid_Hill_Climb");
		typeList.put("Grid_Hill_Climb", factoryInfo);
		
		factoryInfo = heuristicClassif.getFactoryInfo("Search_Hill_Climb");
		typeList.put("Search_Hill_Climb", factoryInfo);
		
		factoryInfo = heuristicClassif.getFactoryInfo("Link_Distributed");
		typeList.put("Link_Distributed", factoryInfo);
		
		factoryInfo = heuristicClassif.getFactoryInfo("K_NN");
		typeList.put("K_NN", factoryInfo);
		
		factoryInfo = heuristicClassif.getFactoryInfo("Som_NN");
		typeList.put("Som_NN", factoryInfo);
		
    // Modules are merged in list order after the standard set, so a standard key always wins and
    // among modules the earliest one to supply a key keeps it.
    for (int i=0; i < heuristicModules.size(); i++) {
			ModuleHeuristicFactory heuristicFactory = heuristicModules.get(i);
			if (heuristicFactory.hasHeuristicFrameworks()) {
				HashMap nextTypeList = heuristicFactory.getHeuristicFrameworks().getFrameworkTypes();
				// A module that reports frameworks but returns a null map contributes nothing
				// rather than failing.
				if (nextTypeList != null) {
  				Iterator allKeys = nextTypeList.keySet().iterator();
  				while (allKeys.hasNext()) {
  					String nextKey = (String) allKeys.next();
  					// Only absent keys are added, so a module cannot replace an entry already
  					// listed.
  					if (!typeList.containsKey(nextKey)) {
  						typeList.put(nextKey, nextTypeList.get(nextKey));
  					}
  				}
				}
			}
		}
		
		return typeList;
	}
	
	/**
	 * Return a listing of available basic heuristic behaviour helper classes and their classifications.
	 * 
	 * @return A map where the keys consist of unique class names and the values consist of their description classification.
	 */
	public HashMap getBehaviourClasses(String solverType) 
	{
		HashMap behaviourList = new HashMap();
		
		// A null type or "All" lists both behaviour classes without asking whether the solver is
		// centralised.
		if ((solverType == null) || solverType.equals("All")) {
			FactoryInfo factoryInfo = heuristicClassif.getFactoryInfo(org.calvelin.service.sci.LinkService.class.getName());
		  behaviourList.put(org.calvelin.service.sci.LinkService.class.getName(), factoryInfo);
		  factoryInfo = heuristicClassif.getFactoryInfo(org.calvelin.service.InformationService.class.getName());
		  behaviourList.put(org.calvelin.service.InformationService.class.getName(), factoryInfo);
		} else {
			// The link service is offered only to solver types the classification does not mark as
			// centralised; the information service is always listed.
			if (!heuristicClassif.isCentralised(solverType)) {
				FactoryInfo factoryInfo = heuristicClassif.getFactoryInfo(org.calvelin.service.sci.LinkService.class.getName());
			  behaviourList.put(org.calvelin.service.sci.LinkService.class.getName(), factoryInfo);
			}
			FactoryInfo factoryInfo = heuristicClassif.getFactoryInfo(org.calvelin.service.InformationService.class.getName());
		  behaviourList.put(org.calvelin.service.InformationService.class.getName(), factoryInfo);
		}
		
    for (int i=0; i < heuristicModules.size(); i++) {
			ModuleHeuristicFactory heuristicFactory = heuristicModules.get(i);
			if (heuristicFactory.hasHeuristicFrameworks()) {
				// The same solver type is passed on so each module can filter its own behaviour
				// classes by it.
				HashMap nextBehaviourList = heuristicFactory.getHeuristicFrameworks().getBehaviourClasses(solverType);
				if (nextBehaviourList != null) {
  				Iterator allKeys = nextBehaviourList.keySet().iterator();
  				while (allKeys.hasNext()) {
  					String nextKey = (String) allKeys.next();
  					// First entry for a class name wins, matching the merge rule used for
  					// framework types.
  					if (!behaviourList.containsKey(nextKey)) {
  						behaviourList.put(nextKey, nextBehaviourList.get(nextKey));
  					}
  				}
				}
			}
		}
		
		return behaviourList;
	}

	
}
