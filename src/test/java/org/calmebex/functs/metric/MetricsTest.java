/*
 * Looks up metrics in SolverMetrics by data type and display name, runs them on one-value-per-row
 * datasets, and compares the results with values worked out by hand. The first test covers number
 * and text metrics. The second wraps a similarity in SingleLinkCluster and checks which candidate
 * it picks. Both helpers build every dataset the same way, so any metric is fed the same row
 * layout.
 */
package org.calmebex.functs.metric;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.calmebex.algo.cluster.link.SingleLinkCluster;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.FunctionMetric;
import org.calvelin.service.sci.SolverMetrics;
import org.junit.Test;

/**
 * The metrics the solver offers by name, made as SolverMetrics makes them for a heuristic, on
 * datasets with known answers.
 */
public class MetricsTest {

	/**
	 * The type keys are full class names, and the same text both builds the values and selects the
	 * metric family.
	 */
	private static final String DOUBLE = Double.class.getName();
	private static final String STRING = String.class.getName();

	/**
	 * Wraps each value as its own MetricValue row of the given type, so a text dataset such as
	 * "kitten" has one row holding the whole word.
	 */
	private static MetricDataset dataset(String type, Object... values) {
		ArrayList<MetricValue> rows = new ArrayList<MetricValue>();
		for (Object value : values)
			rows.add(MetricValue.toValue(null, type, value));
		return MetricDataset.toDataset(type, rows);
	}

	/**
	 * A fresh SolverMetrics is made for each call, and the result's value is cast to Double, so a
	 * metric must return a double result.
	 */
	private static double score(String name, String type, MetricDataset d1, MetricDataset d2) throws Exception {
		return (Double) new SolverMetrics().getEvaluationFunction(type, name).evaluate(d1, d2).getValue();
	}

	// Numbers (1, 2, 3) and (4, 6, 3), differences 3, 4, 0; then texts.
	@Test
	public void metricsGiveTheirTextbookValues() throws Exception {
		// Only the third pair is equal, so Index Similarity is 1 of 3 and Hamming counts 2
		// differing positions.
		MetricDataset a = dataset(DOUBLE, 1.0, 2.0, 3.0), b = dataset(DOUBLE, 4.0, 6.0, 3.0);
		assertEquals(7.0, score("City Block Function", DOUBLE, a, b), 1e-9);
		assertEquals(Math.cbrt(27 + 64), score("Minkowski Function", DOUBLE, a, b), 1e-9);
		// The dot product is 4+12+9 = 25, and the squared lengths are 1+4+9 = 14 and 16+36+9 = 61,
		// so the expected value is one minus the cosine similarity.
		assertEquals(1 - 25 / Math.sqrt(14 * 61), score("Cosine Function", DOUBLE, a, b), 1e-9);
		assertEquals(0.8, score("Jaccard Function", DOUBLE, a, b), 1e-9);
		assertEquals(1.0 / 3, score("Index Similarity", DOUBLE, a, b), 1e-9);
		assertEquals(2.0, score("Hamming", DOUBLE, a, b), 1e-9);
		assertEquals(0.1759367318, score("Kullback-Leibler Divergence", DOUBLE, a, b), 1e-9);

		MetricDataset kitten = dataset(STRING, "kitten"), sitting = dataset(STRING, "sitting");
		assertEquals(3.0, score("Levenshtein", STRING, kitten, sitting), 0);
		assertEquals(3.0, score("Levenshtein", STRING, dataset(STRING, "CA"), dataset(STRING, "ABC")), 0);
		// CA to ABC is 2 here (swap to AC, then insert B) against 3 for plain Levenshtein, so this
		// metric must allow an edit inside a transposed pair.
		assertEquals(2.0, score("Demerau Levenshtein", STRING, dataset(STRING, "CA"), dataset(STRING, "ABC")), 0);
		assertEquals(3.0, score("Hamming", STRING, dataset(STRING, "karolin"), dataset(STRING, "kathrin")), 0);
		assertEquals(0.9611, score("Jaro Winkler", STRING, dataset(STRING, "MARTHA"), dataset(STRING, "MARHTA")), 1e-4);
		assertEquals(0.8133, score("Jaro Winkler", STRING, dataset(STRING, "DIXON"), dataset(STRING, "DICKSONX")), 1e-4);
	}

	// A similarity links with the most alike dataset, a distance with the nearest.
	@Test
	public void linkageTakesTheMostSimilarForASimilarity() throws Exception {
		// Jaro Winkler rates MARHTA 0.9611 against MARTHA and DIXON lower, so the expected index 1
		// is the higher score, not the lower.
		FunctionMetric jaroWinkler = new SolverMetrics().getEvaluationFunction(STRING, "Jaro Winkler");
		SingleLinkCluster single = new SingleLinkCluster(STRING, jaroWinkler);
		single.setDataset(dataset(STRING, "MARTHA"));
		// The candidates are a dataset of datasets, and the returned Integer is the index of the
		// chosen candidate in this list.
		MetricDataset candidates = MetricDataset.toDataset(STRING,
				new ArrayList<MetricDataset>(Arrays.asList(dataset(STRING, "DIXON"), dataset(STRING, "MARHTA"))));
		assertEquals(1, ((Integer) single.evaluate(candidates).getValue()).intValue());
	}
}
