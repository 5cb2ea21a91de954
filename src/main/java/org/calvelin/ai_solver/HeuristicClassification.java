/*
 * Builds, once per instance, a lookup from each name the solver offers (framework, heuristic,
 * learning mode, metric or service class) to a FactoryInfo holding the class that carries it out
 * and a description. The constructor fills the map from a fixed table. getFactoryInfo then answers
 * lookups, and same-package classes such as HeuristicData read the map directly. Entries whose
 * name is itself a class name are service classes and also get a service type and category.
 * isCentralised answers from a separate fixed list of frameworks.
 */
package org.calvelin.ai_solver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.calmebex.model.FactoryInfo;

/**
 * Describes each framework, heuristic, metric and behaviour class the solver names: the class
 * that carries it out and what it does. It also tells which frameworks are centralised (run in
 * one place on all the data) rather than distributed over linked services.
 */
public class HeuristicClassification {

	/**
	 * These package prefixes are joined to short class names in the table, so each must end with a
	 * dot for the result to be a full class name.
	 */
	private static final String EVAL = "org.calvelin.ai_solver.eval.";
	private static final String CLUSTER = "org.calvelin.module.h_module.cluster.";
	private static final String METRIC = "org.calmebex.functs.metric.";

	/** name, class, description */
	private static final String[][] CLASSIFICATION = {
			{ "Grid_Match", EVAL + "GridEvaluator", "Places the datasets in a grid of cells: each joins the cell it links best with, within the match range." },
			{ "Grid_Hill_Climb", EVAL + "GridEvaluator", "Grid_Match, then hill climbing steps that move datasets to the cells they link best with." },
			{ "Search_Hill_Climb", EVAL + "GridEvaluator", "Hill climbing search from a random split of the datasets into Max_Solutions clusters." },
			{ "Link_Distributed", EVAL + "LinkEvaluator", "Links the datasets into clusters by single or complete linkage, locally or between services." },
			{ "K_NN", EVAL + "KnnEvaluator", "Groups each dataset with its k nearest datasets and counts the groups that disagree with the data categories." },
			{ "Som_NN", EVAL + "SomEvaluator", "Trains a self organising map; the datasets with the same best matching unit form a cluster." },
			{ "Single Link", CLUSTER + "HM_SingleLink", "Two clusters are as close as their closest pair of datasets." },
			{ "Complete Link", CLUSTER + "HM_CompleteLink", "Two clusters are as close as their farthest pair of datasets." },
			{ "Metric Only", "org.calmebex.algo.cluster.knn.NearestNeighbour", "Datasets are compared by the metric alone." },
			{ "Kohonen Learning", EVAL + "SomEvaluator", "The map learns from one dataset at a time." },
			{ "Batch Learning", EVAL + "SomEvaluator", "The map learns from all the datasets of an epoch at once." },
			{ "Euclidean Function", METRIC + "EuclideanDistance", "The square root of the summed squared differences of the values." },
			{ "City Block Function", METRIC + "CityBlockDistance", "The summed absolute differences of the values." },
			{ "Minkowski Function", METRIC + "MinkowskiDistance", "The p-th root (p = 3) of the summed p-th powers of the absolute differences." },
			{ "Cosine Function", METRIC + "CosineDistance", "One less the cosine of the angle between the value vectors." },
			{ "Jaccard Function", METRIC + "JaccardDistance", "One less the shared values over all the values of the two sets." },
			{ "Index Similarity", METRIC + "IndexSimilarity", "The share of positions holding the same value." },
			{ "Levenshtein", METRIC + "LevenshteinDistance", "The edits (insert, delete, replace) that turn one text (numbers as written) into the other." },
			{ "Demerau Levenshtein", METRIC + "DamerauLevenshteinDistance", "Levenshtein edits, swaps of neighbouring characters included." },
			{ "Hamming", METRIC + "HammingDistance", "The positions at which two texts of equal length, or two lists of as many numbers, differ." },
			{ "Jaro Winkler", METRIC + "JaroWinklerSimilarity", "Text similarity (numbers as written) from shared characters and transpositions, weighted to a shared start." },
			{ "Kullback-Leibler Divergence", METRIC + "KullbackLeiblerDivergence", "How one value distribution differs from another." },
			{ "org.calvelin.service.sci.LinkService", "org.calvelin.service.sci.LinkService",
					"The Linker: links a service to the services that its heuristic module (Evaluator) clusters its data with." },
			{ "org.calvelin.service.InformationService", "org.calvelin.service.InformationService",
					"A service that holds data (the Data element of its admin document) and answers queries on it." } };

	/** the frameworks that run in one place on all the data */
	private static final List<String> CENTRALISED = Arrays.asList("K_NN", "Som_NN", "Search_Hill_Climb");

	/**
	 * Keyed by the table's first column and filled only by the constructor; same-package classes
	 * read it directly instead of going through getFactoryInfo.
	 */
	protected HashMap<String, FactoryInfo> factoryInfo;

	public HeuristicClassification() {
		factoryInfo = new HashMap<String, FactoryInfo>();
		// Entries are put in table order, so a name listed twice would keep only its later entry;
		// the names in the table are all distinct.
		for (String[] entry : CLASSIFICATION) {
			FactoryInfo info = new FactoryInfo();
			info.className = entry[1];
			info.description = entry[2];
			// Only the service entries repeat the class name as their name. For
			// "org.calvelin.service.InformationService", getServiceType keeps the text after the
			// last dot, giving "InformationService". Every other entry leaves serviceType and
			// serviceCategory as a new FactoryInfo has them.
			if (entry[0].equals(entry[1])) {
				info.serviceType = SolverFactory.getServiceType(entry[1]);
				info.serviceCategory = "Scientific";
			}
			factoryInfo.put(entry[0], info);
		}
	}// Constructor

	/**
	 * Returns the description of a name, or null if it has none.
	 */
	public FactoryInfo getFactoryInfo(String name) {
		// Gives null for any name not in the table. Evaluator.createMetric relies on this and
		// falls back to the metric name itself.
		return factoryInfo.get(name);
	}// getFactoryInfo

	/**
	 * True if a framework runs in one place on all the data rather than over linked services.
	 */
	public boolean isCentralised(String solverType) {
		// This is an exact, case-sensitive match against the three listed names. Link_Distributed,
		// Grid_Match, Grid_Hill_Climb, an unknown name and null all give false.
		return CENTRALISED.contains(solverType);
	}// isCentralised

}// HeuristicClassification
