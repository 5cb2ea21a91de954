package org.calmebex.eval.metric;

import java.util.ArrayList;

/**
 * The reply of an evaluation: a list of clusters, each a list of row names (row numbers as
 * text). In a nearest neighbour reply each cluster starts with its central row.
 */
public class ReplySet {

	protected ArrayList<ArrayList<String>> clusters;

	/**
	 * Constructor for an empty reply.
	 */
	private ReplySet() {
		this.clusters = new ArrayList<ArrayList<String>>();
	}// Constructor

	/**
	 * Constructor for clusters of row numbers.
	 */
	public ReplySet(ArrayList<ArrayList<Integer>> rowClusters) {
		// Creates the empty cluster list that the loop fills.
		this();
		for (ArrayList<Integer> rowCluster : rowClusters) {
			ArrayList<String> cluster = new ArrayList<String>();
			for (Integer row : rowCluster) {
				// A null row number becomes the text "null".
				cluster.add(String.valueOf(row));
			}// for
			this.clusters.add(cluster);
		}// for
	}// Constructor

	/**
	 * Returns a reply holding the given clusters of row names (kept, not copied).
	 */
	public static ReplySet toSet(ArrayList<ArrayList<String>> theClusters) {
		ReplySet replySet = new ReplySet();
		// The caller's list is shared, so later changes on either side show in both.
		replySet.clusters = theClusters;
		return replySet;
	}// toSet

	/**
	 * Returns the live list of clusters.
	 */
	public ArrayList<ArrayList<String>> getClusters() {
		return clusters;
	}// getClusters

	@Override
	public String toString() {
		return clusters.toString();
	}// toString

}// ReplySet
