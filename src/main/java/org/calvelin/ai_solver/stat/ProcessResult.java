package org.calvelin.ai_solver.stat;

import java.util.ArrayList;

/**
 * The analysis of the runs made since it was last cleared: their number and the best, mean and
 * worst score. A new test clears it; a test continued from the current state adds to it.
 */
public class ProcessResult {

	/**
	 * A static list shared by every test in the JVM. Every method that touches it is synchronized.
	 */
	private static final ArrayList<Double> scores = new ArrayList<Double>();

	public static synchronized void clearAnalysis() {
		scores.clear();
	}// clearAnalysis

	public static synchronized void addResult(SolverResult result) {
		scores.add(result.score);
	}// addResult

	/**
	 * Returns the analysis as text.
	 */
	public static synchronized String getAnalysis() {
		// This guard prevents a mean of 0/0, which would be NaN.
		if (scores.isEmpty()) return "No runs analysed.";
		// The lowest score counts as best. For example, scores 3, 1, 2 give best 1, mean 2.0 and
		// worst 3.
		double best = Double.MAX_VALUE, worst = -Double.MAX_VALUE, sum = 0;
		for (double score : scores) {
			best = Math.min(best, score);
			worst = Math.max(worst, score);
			sum += score;
		}
		return "Runs analysed: " + scores.size() + ". Score best " + best + ", mean " + (sum / scores.size()) + ", worst " + worst + ".";
	}// getAnalysis

}// ProcessResult
