package org.calvelin.ai_solver.eval;

import java.util.ArrayList;
import java.util.List;

import org.calmebex.eval.result.Cluster;
import org.calvelin.ai_solver.stat.SolverResult;

/**
 * Link_Distributed: agglomerative clustering by the heuristic's linkage (SingleLinkCluster or
 * CompleteLinkCluster). Each dataset starts as its own cluster and the two clusters that link
 * best are merged until Max_Solutions clusters are left or the best link is beyond
 * Range_Value. The score is the sum of the merged link distances.
 */
public class LinkEvaluator extends Evaluator {

	@Override
	protected SolverResult evaluate() throws Exception {
		ArrayList<List<String>> clusters = new ArrayList<List<String>>();
		for (String name : rows.keySet()) {
			ArrayList<String> cluster = new ArrayList<String>();
			cluster.add(name);
			clusters.add(cluster);
		}
		double score = 0;
		int merges = 0;
		String stop = "one cluster is left";
		while (clusters.size() > 1) {
			// This check comes before any merge, so Max_Solutions at or above the dataset count
			// means no merging.
			if (testScript.maxSolutionNum > 0 && clusters.size() <= testScript.maxSolutionNum) {
				stop = "Max_Solutions is reached";
				break;
			}
			int bestFrom = -1, bestTo = -1;
			Double bestDistance = null;
			for (int i = 0; i < clusters.size(); i++) {
				ArrayList<List<String>> others = new ArrayList<List<String>>(clusters);
				others.remove(i);
				Object[] link = bestLink(clusters.get(i), others);
				Double distance = (Double) link[1];
				// A null best accepts the first distance. Clusters without a link distance are
				// skipped.
				if (distance != null && isBetter(bestDistance, distance)) {
					bestDistance = distance;
					bestFrom = i;
					int index = (Integer) link[0];
					bestTo = (index >= i) ? index + 1 : index;
				}
			}
			if (bestDistance == null) break;
			if (!withinRange(bestDistance, testScript.rangeValue)) {
				stop = "no clusters link within Range_Value";
				break;
			}
			// The merge goes into bestFrom before bestTo is removed. Removing it shifts later
			// indices, but they are found again on the next pass.
			clusters.get(bestFrom).addAll(clusters.get(bestTo));
			clusters.remove(bestTo);
			score += bestDistance;
			merges++;
		}
		SolverResult result = new SolverResult(null);
		for (int i = 0; i < clusters.size(); i++)
			result.addCluster(Cluster.toKey(i), clusters.get(i));
		result.score = score;
		result.summary = testScript.heuristicType + " clustering, " + merges + " merges until " + stop;
		return result;
	}// evaluate

}// LinkEvaluator
