/*
 * Checks SingleLinkCluster and CompleteLinkCluster. Each is given its own cluster of points, and
 * evaluate on a list of candidate clusters returns the index of the candidate to link with. Each
 * also keeps the best distance and the pair of rows giving it. The second test covers an unset
 * dataset, an empty list and rows of unequal length.
 */
package org.calmebex.algo.cluster.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.functs.metric.EuclideanDistance;
import org.calmebex.util.AiTypeConst;
import org.junit.Test;

/**
 * Which cluster of points links first with a given one, by single and by complete linkage, as
 * HM_SingleLink and HM_CompleteLink join them.
 */
public class LinkClusterTest {

	/**
	 * Each point lies on the x axis as (x, 0), so distances are differences of x.
	 */
	private static MetricDataset points(String name, double... xs) {
		ArrayList<MetricValue> rows = new ArrayList<MetricValue>();
		for (double x : xs) {
			rows.add(MetricValue.toValue(null, AiTypeConst.DOUBLE, new double[] { x, 0 }));
		}
		return MetricDataset.toDataset(name, AiTypeConst.DOUBLE, rows);
	}

	// Own cluster {0, 10}; B = {11, 30} has the closest pair (1), C = {4, 6} the closest farthest pair (6)
	private static MetricDataset candidates() {
		return MetricDataset.toDataset(AiTypeConst.DOUBLE,
				new ArrayList<MetricDataset>(Arrays.asList(points("B", 11, 30), points("C", 4, 6))));
	}

	@Test
	public void singleAndCompleteLinkPickTheirClusters() throws Exception {
		SingleLinkCluster single = new SingleLinkCluster(AiTypeConst.DOUBLE, new EuclideanDistance(AiTypeConst.DOUBLE));
		single.setDataset(points("Own", 0, 10));
		// Single link takes the closest pair. B's 11 is 1 from 10, while the closest pair with C
		// is 4 apart, so B (index 0) wins.
		assertEquals(0, ((Integer) single.evaluate(candidates()).getValue()).intValue());
		assertEquals(1.0, (Double) single.getBestEvaluation(), 1e-9);
		// Own row 1 (10) with B row 0 (11).
		assertArrayEquals(new int[] { 1, 0 }, single.getBestIndexes());

		CompleteLinkCluster complete = new CompleteLinkCluster(AiTypeConst.DOUBLE, new EuclideanDistance(AiTypeConst.DOUBLE));
		complete.setDataset(points("Own", 0, 10));
		// Complete link takes the farthest pair: 30 for B, 6 for C (0 to 6 and 10 to 4), so C
		// (index 1) wins.
		assertEquals(1, ((Integer) complete.evaluate(candidates()).getValue()).intValue());
		assertEquals(6.0, (Double) complete.getBestEvaluation(), 1e-9);
		// Of the two pairs at 6, own row 0 with C row 1 is the one reported.
		assertArrayEquals(new int[] { 0, 1 }, complete.getBestIndexes());
		// getBestCluster gives the same index that evaluate returned.
		assertEquals(1, complete.getBestCluster());
	}

	@Test
	public void emptyListGivesNoIndexAndMissingDatasetOrUnequalRowsThrow() throws Exception {
		SingleLinkCluster single = new SingleLinkCluster(AiTypeConst.DOUBLE, new EuclideanDistance(AiTypeConst.DOUBLE));
		try {
			// No dataset has been set, so evaluate must throw.
			single.evaluate(candidates());
			fail("evaluated with no dataset set");
		} catch (Exception expected) {
		}

		single.setDataset(points("Own", 0, 10));
		// An empty candidate list gives -1.
		assertEquals(-1, ((Integer) single.evaluate(MetricDataset.toDataset(AiTypeConst.DOUBLE, new ArrayList<MetricDataset>())).getValue()).intValue());

		MetricDataset threeD = MetricDataset.toDataset(AiTypeConst.DOUBLE, MetricValue.toValue(null, AiTypeConst.DOUBLE, new double[] { 1, 2, 3 }));
		try {
			// Comparing a row of 3 numbers with rows of 2 must throw.
			single.evaluate(MetricDataset.toDataset(AiTypeConst.DOUBLE, new ArrayList<MetricDataset>(Arrays.asList(threeD))));
			fail("compared rows of 2 and 3 numbers");
		} catch (Exception expected) {
		}
	}
}
