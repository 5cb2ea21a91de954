package org.calvelin.ai_solver.eval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.MathStat;
import org.calvelin.ai_solver.central.SomConst;
import org.calvelin.ai_solver.spec.SomProblemScript;
import org.calvelin.ai_solver.stat.SolverResult;

/**
 * Som_NN: a self organising map of Topology_Rows x Topology_Columns units, each with a weight per
 * value of the data vectors, starting at random values within the data's range. Each run trains
 * it for Epochs epochs, continuing from the last run: the unit whose weights are nearest (by the
 * metric) to a dataset is its best matching unit, and the units within the neighbourhood radius
 * of it move their weights towards the dataset, by the learning rate times the neighbourhood
 * function of their map distance (Gaussian or Bubble; rectangular or hexagonal layout), passed
 * through the activation function. "Kohonen Learning" learns from one dataset at a time, "Batch
 * Learning" from the neighbourhood weighted mean of all datasets of the epoch. The rate and the
 * radius fall over Epochs x test runs epochs as the Learn_Framework says. The clusters are the
 * datasets of each unit; the score is the mean distance of the datasets to their unit.
 */
public class SomEvaluator extends Evaluator {

	/**
	 * The weights and the epoch count persist between runs, so training continues and the decay
	 * goes on from the last epoch.
	 */
	protected double[][] weights;
	protected int epoch;

	@Override
	protected SolverResult evaluate() throws Exception {
		SomProblemScript.SomConfig som = (testScript instanceof SomProblemScript) ? ((SomProblemScript) testScript).somConfig
				: new SomProblemScript.SomConfig();
		int units = som.topologyRow * som.topologyCol;
		LinkedHashMap<String, double[]> vectors = new LinkedHashMap<String, double[]>();
		for (Map.Entry<String, MetricValue> row : rows.entrySet())
			vectors.put(row.getKey(), MathStat.toVector(row.getValue().getValue()));
		// Without Weight_Number the first dataset sets the width. With no datasets, next() throws
		// NoSuchElementException.
		int size = (som.weightNumber > 0) ? som.weightNumber : vectors.values().iterator().next().length;
		for (Map.Entry<String, double[]> vector : vectors.entrySet()) {
			if (vector.getValue().length != size)
				throw new Exception("The dataset " + vector.getKey() + " has " + vector.getValue().length + " values but the map units have " + size + " weights.");
		}
		// A new map shape gets new random weights and the epoch count goes back to 0.
		if (weights == null || weights.length != units || weights[0].length != size) initialWeights(units, size, vectors.values());

		double rate0 = ((Number) testScript.getOption("Learning_Rate", 0.5)).doubleValue();
		int epochs = ((Number) testScript.getOption("Epochs", 10)).intValue();
		// The decay spans all runs. With 10 epochs and 5 runs the horizon is 50: at epoch 25 the
		// linear fall is 0.5 and the exponential one is exp(-1.5), about 0.22.
		double horizon = Math.max(1, epochs * testScript.testRunsScript.testRuns);
		boolean batch = "Batch Learning".equals(testScript.heuristicType);
		for (int e = 0; e < epochs; e++, epoch++) {
			double fall = SomConst.CONSTANT.equals(som.learningFramework) ? 1
					: SomConst.EXPONENTIALDECAY.equals(som.learningFramework) ? Math.exp(-3 * epoch / horizon)
					: Math.max(0, 1 - epoch / horizon);
			// The rate never drops below 1% of Learning_Rate, but the radius can reach 0. Then
			// only the best matching unit is updated.
			double rate = rate0 * Math.max(0.01, fall), radius = som.topologyRadius * fall;
			ArrayList<double[]> order = new ArrayList<double[]>(vectors.values());
			Collections.shuffle(order, random);
			if (batch) {
				// Batch Learning collects sums against the epoch's fixed weights and moves each
				// unit towards the weighted mean. Learning_Rate is not used here.
				double[][] sums = new double[units][size];
				double[] totals = new double[units];
				for (double[] x : order) {
					int bmu = bestUnit(x);
					for (int u = 0; u < units; u++) {
						double h = neighbourhood(som, mapDistance(som, bmu, u), radius);
						totals[u] += h;
						for (int i = 0; i < size; i++)
							sums[u][i] += h * x[i];
					}
				}
				for (int u = 0; u < units; u++)
					for (int i = 0; i < size && totals[u] > 0; i++)
						weights[u][i] += activation(som.activationFunction, sums[u][i] / totals[u] - weights[u][i]);
			}
			else {
				for (double[] x : order) {
					int bmu = bestUnit(x);
					for (int u = 0; u < units; u++) {
						double h = neighbourhood(som, mapDistance(som, bmu, u), radius);
						// Units outside the neighbourhood (h of 0) are skipped.
						for (int i = 0; i < size && h > 0; i++)
							weights[u][i] += rate * h * activation(som.activationFunction, x[i] - weights[u][i]);
					}
				}
			}
		}

		LinkedHashMap<Integer, List<String>> clusters = new LinkedHashMap<Integer, List<String>>();
		double error = 0;
		for (Map.Entry<String, double[]> vector : vectors.entrySet()) {
			int bmu = bestUnit(vector.getValue());
			error += distance(vector.getValue(), weights[bmu]);
			if (!clusters.containsKey(bmu)) clusters.put(bmu, new ArrayList<String>());
			clusters.get(bmu).add(vector.getKey());
		}
		SolverResult result = new SolverResult(null);
		for (Map.Entry<Integer, List<String>> cluster : clusters.entrySet())
			result.addCluster("Unit_" + (cluster.getKey() / som.topologyCol) + "_" + (cluster.getKey() % som.topologyCol), cluster.getValue());
		result.score = error / vectors.size();
		result.summary = som.topologyRow + "x" + som.topologyCol + " map after " + epoch + " epochs of " + testScript.heuristicType;
		return result;
	}// evaluate

	private void initialWeights(int units, int size, Collection<double[]> vectors) {
		double[] low = new double[size], high = new double[size];
		// If all the datasets agree on a value, low equals high and that weight starts at exactly
		// that value.
		Arrays.fill(low, Double.MAX_VALUE);
		Arrays.fill(high, -Double.MAX_VALUE);
		for (double[] x : vectors)
			for (int i = 0; i < size; i++) {
				low[i] = Math.min(low[i], x[i]);
				high[i] = Math.max(high[i], x[i]);
			}
		weights = new double[units][size];
		for (int u = 0; u < units; u++)
			for (int i = 0; i < size; i++)
				weights[u][i] = low[i] + random.nextDouble() * (high[i] - low[i]);
		epoch = 0;
	}// initialWeights

	private int bestUnit(double[] x) throws Exception {
		int best = 0;
		Double bestDistance = null;
		for (int u = 0; u < weights.length; u++) {
			double d = distance(x, weights[u]);
			if (isBetter(bestDistance, d)) {
				bestDistance = d;
				best = u;
			}
		}
		return best;
	}// bestUnit

	/**
	 * Returns the distance of two units on the map: steps between rows and columns for a
	 * rectangular layout, steps between hexagons (odd rows shifted) for a hexagonal one.
	 */
	private static int mapDistance(SomProblemScript.SomConfig som, int unit1, int unit2) {
		int r1 = unit1 / som.topologyCol, c1 = unit1 % som.topologyCol, r2 = unit2 / som.topologyCol, c2 = unit2 % som.topologyCol;
		if (!SomConst.HEXAGONAL.equals(som.topology)) return Math.abs(r1 - r2) + Math.abs(c1 - c2);
		// Odd rows are shifted right, and the offset coordinates are turned into cube coordinates.
		// For example, (row 1, col 1) and (row 0, col 0) give dx 1 and dz 1, so the distance is 2.
		int x1 = c1 - (r1 - (r1 & 1)) / 2, x2 = c2 - (r2 - (r2 & 1)) / 2;
		int dx = x1 - x2, dz = r1 - r2;
		return Math.max(Math.abs(dx), Math.max(Math.abs(dz), Math.abs(dx + dz)));
	}// mapDistance

	private static double neighbourhood(SomProblemScript.SomConfig som, int mapDistance, double radius) {
		// A radius of 0 or less falls back to the bubble test, so only map distance 0 counts,
		// which is the unit itself.
		if (SomConst.BUBBLE.equals(som.neighbourhoodFunction) || radius <= 0) return (mapDistance <= radius) ? 1 : 0;
		// For example, map distance 2 with radius 2 gives exp(-0.5), about 0.61. The Gaussian is
		// never 0, so every unit moves a little.
		return Math.exp(-(mapDistance * mapDistance) / (2 * radius * radius));
	}// neighbourhood

	/**
	 * Applies one of the activation functions (AiHeuristicConst.activationFunctions) to a value.
	 */
	private static double activation(String function, double x) {
		// A null function becomes "null" and, like any unknown name, passes the value through
		// unchanged.
		switch (String.valueOf(function)) {
			case "Function Hard Limit": return (x >= 0) ? 1 : 0;
			case "Function Symmetric Hard Limit": return (x >= 0) ? 1 : -1;
			case "Function Linear Plus": return Math.max(0, x);
			case "Function Saturating Linear": return Math.min(1, Math.max(0, x));
			case "Function Symmetric Saturating Linear": return Math.min(1, Math.max(-1, x));
			case "Function Log Sigmoid": return 1 / (1 + Math.exp(-x));
			case "Function Tan Sigmoid": return Math.tanh(x);
			default: return x;
		}
	}// activation

}// SomEvaluator
