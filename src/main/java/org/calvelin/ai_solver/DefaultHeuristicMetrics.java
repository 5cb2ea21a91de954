/*
 * Builds the map of metric names offered for one heuristic type, pairing each name with the
 * FactoryInfo that the inherited heuristicClassif returns for it. The type string picks a fixed
 * set of built-in names. Then, only for types that hasMetrics accepts, each module factory in
 * heuristicModules that reports metrics is asked for its own map for the same type, and those
 * entries are merged in. Names already present keep their first value, so built-in entries take
 * precedence over module entries.
 */
package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.calmebex.model.FactoryInfo;
import org.calmebex.util.AiHeuristicConst;

/**
 * Default class definition for the heuristic metrics extensions to this solver.
 * 
 * Will get the normally available Solver heuristic metrics.
 */
public class DefaultHeuristicMetrics 
  extends HeuristicMetrics
{   
	/**
	 * Constructor with a set of allowed heuristic classifications. 
	 * 
	 * @param theHeuristicClassif Classification object for this solver context.
	 * @param theHeuristicModules List of externally added heuristic factories.
	 */
	public DefaultHeuristicMetrics(HeuristicClassification theHeuristicClassif,
			                           ArrayList<ModuleHeuristicFactory> theHeuristicModules) {
		super(theHeuristicClassif, theHeuristicModules);
}
	
	/**
	 * Return a listing of available heuristic metric versions.
	 * 
	 * @param heuristicType Version of heuristic algorithm to return available listing.
	 * @return A map where the keys consist of unique metric identifiers and the values consist of their description classification.
	 */
	public HashMap<String, FactoryInfo> getMetricVersions(String heuristicType) 
	{
		// A new map is built on every call. A null heuristicType skips both the branch below and
		// the module merge, so the caller gets an empty map rather than an exception.
		HashMap<String, FactoryInfo> typeList = new HashMap<String, FactoryInfo>();
		
		// Are we planning on full learn metric heuristic?
	  boolean hasMetrics = (heuristicType != null) &&
	                       ((heuristicType.equals("Metric Only")) || 
			                    (heuristicType.equals("Genetic Algorithm")) ||
	    	                  (heuristicType.equals("Single Link")) ||
	    	                  (heuristicType.equals("Complete Link")) || 
	    	                  (heuristicType.equals("Contains Link")) ||
	    	                  (AiHeuristicConst.learnFunctions().contains(heuristicType)));
      
		// hasMetrics and this chain do not accept the same types. "Frequency" fills two built-in
		// versions, but hasMetrics is false for it, so modules are never consulted. A type
		// matching no branch and absent from learnFunctions returns an empty map.
		if (heuristicType != null) {
			if (heuristicType.equals("Metric Only")) {
				// "Metric Only" gives eleven entries: the ten functions shared with the learn and
				// link branches plus Kullback-Leibler Divergence, which no other branch adds.
				typeList.put("Euclidean Function", heuristicClassif.getFactoryInfo("Euclidean Function"));
				typeList.put("City Block Function", heuristicClassif.getFactoryInfo("City Block Function"));
				typeList.put("Minkowski Function", heuristicClassif.getFactoryInfo("Minkowski Function"));
				typeList.put("Cosine Function", heuristicClassif.getFactoryInfo("Cosine Function"));
				typeList.put("Jaccard Function", heuristicClassif.getFactoryInfo("Jaccard Function"));
				typeList.put("Index Similarity", heuristicClassif.getFactoryInfo("Index Similarity"));
				typeList.put("Levenshtein", heuristicClassif.getFactoryInfo("Levenshtein"));
				typeList.put("Demerau Levenshtein", heuristicClassif.getFactoryInfo("Demerau Levenshtein"));
				typeList.put("Hamming", heuristicClassif.getFactoryInfo("Hamming"));
				typeList.put("Jaro Winkler", heuristicClassif.getFactoryInfo("Jaro Winkler"));
				typeList.put("Kullback-Leibler Divergence", heuristicClassif.getFactoryInfo("Kullback-Leibler Divergence"));
			} else if (heuristicType.equals("Frequency")) {
				typeList.put("Version 1", heuristicClassif.getFactoryInfo("Version 1"));
				typeList.put("Version 2", heuristicClassif.getFactoryInfo("Version 2"));
			} else if (heuristicType.equals("Genetic Algorithm") || 
			           (AiHeuristicConst.learnFunctions().contains(heuristicType))) {
				// Learn-function names reach this branch only if they do not equal "Metric Only"
				// or "Frequency", because those earlier tests are checked first.
				typeList.put("Euclidean Function", heuristicClassif.getFactoryInfo("Euclidean Function"));
				typeList.put("City Block Function", heuristicClassif.getFactoryInfo("City Block Function"));
				typeList.put("Minkowski Function", heuristicClassif.getFactoryInfo("Minkowski Function"));
				typeList.put("Cosine Function", heuristicClassif.getFactoryInfo("Cosine Function"));
				typeList.put("Jaccard Function", heuristicClassif.getFactoryInfo("Jaccard Function"));
				typeList.put("Index Similarity", heuristicClassif.getFactoryInfo("Index Similarity"));
				typeList.put("Levenshtein", heuristicClassif.getFactoryInfo("Levenshtein"));
				typeList.put("Demerau Levenshtein", heuristicClassif.getFactoryInfo("Demerau Levenshtein"));
				typeList.put("Hamming", heuristicClassif.getFactoryInfo("Hamming"));
				typeList.put("Jaro Winkler", heuristicClassif.getFactoryInfo("Jaro Winkler"));
			} else if (heuristicType.equals("Single Link") || 
					       heuristicType.equals("Complete Link")) {
				// These ten entries are the same list as the Genetic Algorithm branch. Both lists
				// must be edited together to keep the two branches in step.
				typeList.put("Euclidean Function", heuristicClassif.getFactoryInfo("Euclidean Function"));
				typeList.put("City Block Function", heuristicClassif.getFactoryInfo("City Block Function"));
				typeList.put("Minkowski Function", heuristicClassif.getFactoryInfo("Minkowski Function"));
				typeList.put("Cosine Function", heuristicClassif.getFactoryInfo("Cosine Function"));
				typeList.put("Jaccard Function", heuristicClassif.getFactoryInfo("Jaccard Function"));
				typeList.put("Index Similarity", heuristicClassif.getFactoryInfo("Index Similarity"));
				typeList.put("Levenshtein", heuristicClassif.getFactoryInfo("Levenshtein"));
				typeList.put("Demerau Levenshtein", heuristicClassif.getFactoryInfo("Demerau Levenshtein"));
				typeList.put("Hamming", heuristicClassif.getFactoryInfo("Hamming"));
				typeList.put("Jaro Winkler", heuristicClassif.getFactoryInfo("Jaro Winkler"));
		    } else if (heuristicType.equals("Contains Link")) {
		    	// "Contains Link" has a single built-in comparison. Since hasMetrics accepts it,
		    	// modules can still add further entries.
		    	typeList.put("Simple Math Compare", heuristicClassif.getFactoryInfo("Simple Math Compare"));
		    }
		}
		
		if (hasMetrics) {
	    for (int i=0; i < heuristicModules.size(); i++) {
				ModuleHeuristicFactory heuristicFactory = heuristicModules.get(i);
				if (heuristicFactory.hasHeuristicMetrics()) {
					// Each module is queried with the caller's heuristicType, not with a mapped
					// value. A module may return null, and that case is skipped.
					HashMap<String, FactoryInfo> nextTypeList = heuristicFactory.getHeuristicMetric().getMetricVersions(heuristicType);
					if (nextTypeList != null) {
	  				Iterator<String> allKeys = nextTypeList.keySet().iterator();
	  				while (allKeys.hasNext()) {
	  					String nextKey = allKeys.next();
	  					// For example, if two modules both return "Hamming", neither replaces the
	  					// built-in entry. A name that only modules supply comes from the module
	  					// with the lowest list index.
	  					if (!typeList.containsKey(nextKey)) {
	  						typeList.put(nextKey, nextTypeList.get(nextKey));
	  					}
	  				}
					}
				}
			}
		}
		
		return typeList;
	}
	
}
