package org.calvelin.ai_solver.spec;

import org.calvelin.PasswordHandler;
import org.calvelin.service.spec.BehaviourScript;

/**
 * A script of the grid frameworks (Grid_Match, Grid_Hill_Climb): the datasets are placed in a
 * grid of at most maxSolutionNum cells, a dataset joining the cell it links best with when the
 * link is within the match range.
 */
public class GridProblemScript extends ProblemScript {

	/** true to place the datasets in a random order */
	public boolean randomise;
	/** true if rangeValue is a percentage of the largest distance between two datasets */
	public boolean similarityRangeAsPercentage;
	/** the most datasets in one cell, 0 for no limit */
	public int maxMatches;
	/** true if a climbing move that leaves the total link distance unchanged is taken */
	public boolean okIfLinkInc;

	public GridProblemScript(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
	}// Constructor

	@Override
	public void copy(BehaviourScript other) {
		super.copy(other);
		// Copying from a script that is not a grid script leaves this script's grid variables
		// unchanged.
		if (other instanceof GridProblemScript) {
			GridProblemScript grid = (GridProblemScript) other;
			randomise = grid.randomise;
			similarityRangeAsPercentage = grid.similarityRangeAsPercentage;
			maxMatches = grid.maxMatches;
			okIfLinkInc = grid.okIfLinkInc;
		}
	}// copy

	@Override
	protected void validateFramework(StringBuilder errors) {
		// Since 0 means no limit, only negative values are rejected.
		if (maxMatches < 0)
			errors.append("Max_Matches may not be negative.\n");
		// Only a percentage range is capped at 100. An absolute range may be any value that is not
		// negative.
		if (similarityRangeAsPercentage && rangeValue > 100)
			errors.append("A Range_Value given as a percentage may not be over 100.\n");
		// Only the grid frameworks check the climbing counts.
		if (testRunsScript.rollbacks < 0 || testRunsScript.noNewClusters < 0)
			errors.append("Rollbacks and No_New_Clusters may not be negative.\n");
	}// validateFramework

}// GridProblemScript
