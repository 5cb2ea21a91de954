package org.calvelin.ai_solver.eval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.calmebex.algo.cluster.knn.NearestNeighbour;
import org.calmebex.data.Dataset;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.eval.metric.ReplySet;
import org.calvelin.ai_solver.spec.KnnProblemScript;
import org.calvelin.ai_solver.stat.SolverResult;

/**
 * K_NN: groups each dataset with its k nearest datasets (NearestNeighbour) and counts the groups
 * whose members mostly have another category than the dataset. The score is the mean distance
 * of the datasets to their neighbours.
 */
public class KnnEvaluator extends Evaluator {

	@Override
	protected SolverResult evaluate() throws Exception {
		// Scripts that are not K_NN scripts use a single neighbour.
		int k = (testScript instanceof KnnProblemScript) ? ((KnnProblemScript) testScript).knnConfig.k : 1;
		ArrayList<String> names = new ArrayList<String>(rows.keySet());

		// The categories of the rows, in row order, as the Dataset of the neighbour search
		ArrayList<LinkedHashMap<String, Object>> categoryRows = new ArrayList<LinkedHashMap<String, Object>>();
		boolean hasCategories = false;
		for (String name : names) {
			LinkedHashMap<String, Object> categoryRow = new LinkedHashMap<String, Object>();
			String category = problemMediator.getProblem().getCategory(name);
			hasCategories |= (category != null);
			categoryRow.put("Category", category);
			categoryRows.add(categoryRow);
		}
		Dataset categories = new Dataset(categoryRows, "Category");

		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("Data", categories);
		config.put("knn", k);
		config.put("Evaluator", evalMetric);
		NearestNeighbour knn = new NearestNeighbour(dataType, config);
		ReplySet reply = knn.evaluate(MetricDataset.toDataset(dataType, new ArrayList<MetricValue>(rows.values())));

		SolverResult result = new SolverResult(null);
		double totalDistance = 0;
		int neighbours = 0;
		// The first member of a group is taken as the dataset itself and keys the cluster. The
		// others are its neighbours.
		for (ArrayList<String> group : reply.getClusters()) {
			ArrayList<String> members = new ArrayList<String>();
			for (String row : group)
				members.add(names.get(Integer.parseInt(row)));
			for (int i = 1; i < members.size(); i++) {
				totalDistance += distance(rows.get(members.get(0)).getValue(), rows.get(members.get(i)).getValue());
				neighbours++;
			}
			result.addCluster(members.get(0), members);
		}
		// This is 0 when no group has a neighbour, rather than dividing by zero.
		result.score = (neighbours == 0) ? 0 : totalDistance / neighbours;
		result.summary = "each dataset with its " + k + " nearest datasets";
		if (hasCategories) {
			// The disagreement count is only made when at least one dataset has a category.
			int wrong = knn.error(reply.getClusters(), categories.getCategories()).getClusters().size();
			result.summary += "; " + wrong + " of " + names.size() + " groups mostly disagree with the dataset's category";
		}
		return result;
	}// evaluate

}// KnnEvaluator
