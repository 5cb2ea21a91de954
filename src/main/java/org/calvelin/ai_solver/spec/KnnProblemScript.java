package org.calvelin.ai_solver.spec;

import org.calvelin.PasswordHandler;
import org.calvelin.service.spec.BehaviourScript;

/**
 * A script of the K_NN framework: each dataset is grouped with its k nearest datasets.
 */
public class KnnProblemScript extends ProblemScript {

	/** The k nearest neighbour settings. */
	public static class KnnConfig {
		/** the number of neighbours */
		public int k = 1;
	}// KnnConfig

	public KnnConfig knnConfig;

	public KnnProblemScript(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
		// Created here, so copy and the parser can write k without a null check.
		knnConfig = new KnnConfig();
	}// Constructor

	@Override
	public void copy(BehaviourScript other) {
		super.copy(other);
		// Only k is copied, into this script's own KnnConfig, so the two scripts never share a
		// config object.
		if (other instanceof KnnProblemScript)
			knnConfig.k = ((KnnProblemScript) other).knnConfig.k;
	}// copy

	@Override
	protected void validateFramework(StringBuilder errors) {
		if (knnConfig.k < 1)
			errors.append("The number of neighbours (knn) must be at least 1.\n");
	}// validateFramework

}// KnnProblemScript
