package org.calvelin.ai_solver.stat;

import java.util.ArrayList;
import java.util.List;

import org.calmebex.eval.result.Cluster;
import org.calmebex.eval.result.ClusterResult;

/**
 * The clusters a solver run found, with the run's score (a cost: lower is better) and a line
 * saying what it means.
 */
public class SolverResult extends ClusterResult {

	public double score;
	public String summary;

	public SolverResult(String theName) {
		name = theName;
	}// Constructor

	/**
	 * Adds a cluster of the given members under the given name.
	 */
	public void addCluster(String clusterName, List<String> members) {
		// The members are copied into a new list, so later changes to the caller's list leave the
		// cluster unchanged.
		addCluster(new Cluster(clusterName, new ArrayList<String>(members)));
	}// addCluster

	@Override
	public String toString() {
		return name + ": " + summary + "\nScore: " + score + "\n" + super.toString();
	}// toString

}// SolverResult
