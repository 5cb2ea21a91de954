package org.calvelin.ai_solver.eval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.calmebex.algo.cluster.link.CompleteLinkCluster;
import org.calmebex.algo.cluster.link.SingleLinkCluster;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calmebex.model.FactoryInfo;
import org.calvelin.ai_solver.HeuristicFactory;
import org.calvelin.ai_solver.mediator.ProblemSolverMediator;
import org.calvelin.ai_solver.mediator.problem.ProblemMediator;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.test.TestSpec;
import org.calvelin.ai_solver.stat.SolverResult;
import org.calvelin.service.sci.SolverMetrics;

/**
 * The evaluator of a framework: it runs the framework on the problem set, read from the data
 * files in a local run or from the services in a service run, and keeps the state a run
 * continues from. Datasets are compared by the script's metric and linked by its heuristic.
 */
public abstract class Evaluator {

	/**
	 * The type name handed to the metric's isBetter, because distances are compared as doubles.
	 */
	protected static final String DOUBLE = Double.class.getName();

	protected TestSpec testSpec;
	protected ProblemScript testScript;
	protected ProblemMediator problemMediator;
	protected String dataType;
	protected FunctionMetric evalMetric;
	protected Random random;
	/** the data of each dataset of the current run, by dataset name */
	protected LinkedHashMap<String, MetricValue> rows;
	/** the runs made since the evaluator was initialised */
	protected int runNumber;

	/**
	 * Sets the evaluator up for a test: its metric, its random numbers (seeded by the
	 * Random_Seed option when given) and an empty state.
	 */
	public void initialiseMediator(TestSpec theTestSpec, ProblemMediator theProblemMediator) throws Exception {
		testSpec = theTestSpec;
		testScript = theTestSpec.getTestScript();
		problemMediator = theProblemMediator;
		// Must be set before the metric is made, since createMetric reads dataType.
		dataType = theProblemMediator.datasetType;
		evalMetric = createMetric(testScript.metricType);
		// Only a Number seeds the random numbers, so the same seed repeats a test's random order.
		// A missing or non-numeric seed gives an unseeded Random.
		Object seed = testScript.getOption("Random_Seed", null);
		random = (seed instanceof Number) ? new Random(((Number) seed).longValue()) : new Random();
		// Restarts the run names at "run 1" for each new test.
		runNumber = 0;
	}// initialiseMediator

	/**
	 * Makes one run, continuing from the state the last run left.
	 */
	public SolverResult runTest() throws Exception {
		// Guards against runTest being called before initialiseMediator.
		if (testScript == null) throw new Exception("The evaluator has not been initialised with a test.");
		// Counted before loading, so a run whose load fails still uses up its number.
		runNumber++;
		// Reloaded every run, so service data that has changed since the last run is used.
		loadRows();
		SolverResult result = evaluate();
		// For example, "K_NN run 3" for the third run of a K_NN test.
		result.name = testSpec.getSolverType() + " run " + runNumber;
		ProblemSolverMediator services = problemMediator.serverSpec.serviceMediator;
		// Linking needs both a service run and Add_Links set, and it happens after the result is
		// named.
		if (services != null && testScript.testRunsScript.addLinks) services.linkClusters(result);
		return result;
	}// runTest

	/**
	 * Runs the framework on the current rows.
	 */
	protected abstract SolverResult evaluate() throws Exception;

	/**
	 * Returns the metric of the given name ("Euclidean Function" when none is named), made by
	 * SolverMetrics from the metric class of the heuristic classification.
	 */
	private FunctionMetric createMetric(String metricType) throws Exception {
		// "None", with exactly that case, counts as no metric, just like null.
		if (metricType == null || metricType.equals("None")) metricType = "Euclidean Function";
		// An unknown name, or one whose entry has no class, is passed on to SolverMetrics
		// unchanged.
		FactoryInfo info = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(metricType);
		return new SolverMetrics().getEvaluationFunction(dataType, (info != null && info.className != null) ? info.className : metricType);
	}// createMetric

	/**
	 * Reads the datasets of this run: from the services when the test has any, otherwise the
	 * problem set.
	 */
	private void loadRows() throws Exception {
		ProblemSolverMediator services = problemMediator.serverSpec.serviceMediator;
		// In a service run the problem set is replaced by the services' datasets before it is
		// read.
		if (services != null) problemMediator.getProblem().setProblemSet(services.getServiceDatasets(problemMediator));
		Map<String, MetricDataset> problemSet = problemMediator.getProblem().getProblemSet();
		rows = new LinkedHashMap<String, MetricValue>();
		for (Map.Entry<String, MetricDataset> entry : problemSet.entrySet()) {
			MetricDataset dataset = entry.getValue();
			// A dataset with a single data item is represented by that item's value; any other
			// dataset is passed whole.
			Object value = (dataset.getData().size() == 1) ? dataset.getData().get(0).getValue() : dataset;
			rows.put(entry.getKey(), MetricValue.toValue(entry.getKey(), dataType, value));
		}
		// Checked after the rows are rebuilt, so an empty set leaves empty rows and a used run
		// number.
		if (rows.isEmpty()) throw new Exception("The problem has no datasets.");
	}// loadRows

	/**
	 * Returns the named datasets as one cluster (a dataset with a row per dataset).
	 */
	private MetricDataset toCluster(Collection<String> names) {
		ArrayList<MetricValue> clusterRows = new ArrayList<MetricValue>();
		for (String name : names)
			clusterRows.add(rows.get(name));
		// The cluster is named by the text of its names, such as "[a, b]".
		return MetricDataset.toDataset(String.valueOf(names), dataType, clusterRows);
	}// toCluster

	/**
	 * Returns the cluster the given one links with best, by the heuristic's linkage (complete
	 * link for "Complete Link", otherwise single link): {index in the list (Integer), linkage
	 * distance (Double)}; {-1, null} for an empty list.
	 */
	protected Object[] bestLink(Collection<String> from, List<? extends Collection<String>> to) throws Exception {
		// Any heuristic except "Complete Link", null included, gets single link.
		// CompleteLinkCluster is used through its SingleLinkCluster type.
		SingleLinkCluster linker = "Complete Link".equals(testScript.heuristicType) ? new CompleteLinkCluster(dataType, evalMetric)
				: new SingleLinkCluster(dataType, evalMetric);
		ArrayList<MetricDataset> clusters = new ArrayList<MetricDataset>();
		for (Collection<String> names : to)
			clusters.add(toCluster(names));
		linker.setDataset(toCluster(from));
		// The index counts positions in the order of the list "to", so callers must index that
		// same list.
		Integer index = (Integer) linker.evaluate(MetricDataset.toDataset(dataType, clusters)).getValue();
		return new Object[] { index, linker.getBestEvaluation() };
	}// bestLink

	/**
	 * Returns the metric's distance between two values.
	 */
	protected double distance(Object value1, Object value2) throws Exception {
		Object distance = evalMetric.evaluate(MetricDataset.toDataset(dataType, MetricValue.toValue(null, dataType, value1)),
				MetricDataset.toDataset(dataType, MetricValue.toValue(null, dataType, value2))).getValue();
		// The sign is dropped, so the result is never negative.
		return Math.abs(((Number) distance).doubleValue());
	}// distance

	/**
	 * True if the candidate distance is better than the current one by the metric (lower for a
	 * distance); a null current is beaten by anything.
	 */
	protected boolean isBetter(Double current, double candidate) throws Exception {
		// The metric decides which direction is better, so one evaluator serves distances and
		// similarities alike.
		return evalMetric.isBetter(DOUBLE, current, candidate);
	}// isBetter

	/**
	 * True if a distance is as good as the range or better; any distance is within a range of 0.
	 */
	protected boolean withinRange(double distance, double range) throws Exception {
		// Equality is tested separately because isBetter is strict. With a range of 0.5 and a
		// distance metric, 0.5 and 0.4 are within range and 0.6 is not. A range of 0 or below lets
		// everything through, which matches Range_Value's 0 for no limit.
		return (range <= 0) || (distance == range) || isBetter(range, distance);
	}// withinRange

}// Evaluator
