/*
 * Runs NearestNeighbour with k = 3 and Euclidean distance on nine labelled 2D points. It checks
 * the neighbours found for each row and for one test row, and checks that error picks out the
 * single mislabelled row. Each reply cluster lists a row index followed by the indexes of its
 * neighbours.
 */
package org.calmebex.algo.cluster.knn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.calmebex.data.Dataset;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.ReplySet;
import org.calmebex.functs.metric.EuclideanDistance;
import org.calmebex.util.AiTypeConst;
import org.junit.Test;

/**
 * k-nearest-neighbour classification of two groups of points, one point labelled wrongly.
 */
public class NearestNeighbourTest {

	/**
	 * Rows 0-3 are the unit square at the origin and rows 4-7 the unit square at (10, 10). Row 8
	 * is the centre of the first square, (0.5, 0.5).
	 */
	private static final double[][] POINTS = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 10, 10 }, { 10, 11 },
			{ 11, 10 }, { 11, 11 }, { 0.5, 0.5 } };
	// The last point lies among the A points but is labelled B
	private static final String[] LABELS = { "A", "A", "A", "A", "B", "B", "B", "B", "B" };

	@Test
	public void neighboursGiveEachRowsCategoryAndErrorFindsMislabelled() throws Exception {
		ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<LinkedHashMap<String, Object>>();
		for (int i = 0; i < POINTS.length; i++) {
			LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("x", POINTS[i][0]);
			row.put("y", String.valueOf(POINTS[i][1]));
			row.put("Class", LABELS[i]);
			rows.add(row);
		}
		Dataset ds = new Dataset(rows, "class");

		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("Data", ds);
		config.put("knn", 3);
		config.put("Evaluator", new EuclideanDistance(AiTypeConst.DOUBLE));
		NearestNeighbour knn = new NearestNeighbour(AiTypeConst.DOUBLE, config);

		ReplySet reply = knn.evaluate(MetricDataset.toDataset(AiTypeConst.DOUBLE, ds.getDataset()));
		assertEquals(POINTS.length, reply.getClusters().size());

		for (ArrayList<String> cluster : reply.getClusters()) {
			int centre = Integer.parseInt(cluster.get(0));
			// A cluster holds the row and then its 3 neighbours, and the row itself is never among
			// them.
			assertEquals(4, cluster.size());
			assertTrue(!cluster.subList(1, 4).contains(cluster.get(0)));
			// The majority label of the 3 neighbours is the A of the group the point lies in
			int countA = 0;
			for (String member : cluster.subList(1, 4)) {
				if (LABELS[Integer.parseInt(member)].equals("A")) {
					countA++;
				}
			}
			// Majority vote. Row 0 at (0, 0) has row 8 at 0.71 and rows 1 and 2 at 1, so 2 A votes
			// give A. Rows 4-7 find only B points.
			String predicted = (countA >= 2) ? "A" : "B";
			assertEquals(centre < 4 || centre == 8 ? "A" : "B", predicted);
			if (centre == 8) {
				// Row 8 is 0.71 from each of the four A points, so all three of its neighbours are
				// A; the message lists them.
				assertEquals(new ArrayList<String>(cluster.subList(1, 4)).toString(), 3, countA);
			}
		}

		// A test row equal to training row 0 has that row as its nearest neighbour
		ReplySet tested = knn.test(MetricDataset.toDataset(AiTypeConst.DOUBLE,
				new Dataset(new ArrayList<LinkedHashMap<String, Object>>(rows.subList(0, 1)), "class").getDataset()));
		// The test row is not a training row, so training row 0, at distance 0, can be its first
		// neighbour.
		assertEquals("0", tested.getClusters().get(0).get(1));

		ReplySet errors = knn.error(reply.getClusters(), ds.getCategories());
		assertEquals(1, errors.getClusters().size());
		// Row 8 is the only row whose label, B, differs from its neighbours' majority, A.
		assertEquals("8", errors.getClusters().get(0).get(0));
	}
}
