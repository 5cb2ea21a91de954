package org.calvelin.ai_solver.spec;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.ai_solver.SolverSpecs;
import org.calvelin.ai_solver.central.SomConst;
import org.calvelin.service.spec.BehaviourScript;

/**
 * A script of the Som_NN framework: a self organising map of topologyRow x topologyCol units is
 * trained on the datasets, and the datasets sharing a best matching unit form a cluster.
 */
public class SomProblemScript extends ProblemScript {

	/** The map settings (SomConst names the variables and their values). */
	public static class SomConfig {
		/** how the learning rate and the radius fall over the epochs */
		public String learningFramework = SomConst.LINEARDECAY;
		public String topology = SomConst.RECTANGULAR;
		/**
		 * The default map is 2 x 2, giving 4 units.
		 */
		public int topologyRow = 2;
		public int topologyCol = 2;
		/** the starting neighbourhood radius, in units */
		public int topologyRadius = 1;
		public String neighbourhoodFunction = SomConst.GAUSSIAN;
		/** the function applied to each weight change */
		public String activationFunction = "Function Linear";
		/** the weights of a unit, 0 for the length of the data vectors */
		public int weightNumber;
	}// SomConfig

	public SomConfig somConfig;

	public SomProblemScript(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
		somConfig = new SomConfig();
	}// Constructor

	@Override
	public void copy(BehaviourScript other) {
		super.copy(other);
		if (other instanceof SomProblemScript) {
			// The fields are copied into this script's own SomConfig, so the two scripts do not
			// share it.
			SomConfig from = ((SomProblemScript) other).somConfig;
			somConfig.learningFramework = from.learningFramework;
			somConfig.topology = from.topology;
			somConfig.topologyRow = from.topologyRow;
			somConfig.topologyCol = from.topologyCol;
			somConfig.topologyRadius = from.topologyRadius;
			somConfig.neighbourhoodFunction = from.neighbourhoodFunction;
			somConfig.activationFunction = from.activationFunction;
			somConfig.weightNumber = from.weightNumber;
		}
	}// copy

	@Override
	protected void validateFramework(StringBuilder errors) {
		// A map needs at least one unit, 1 x 1.
		if (somConfig.topologyRow < 1 || somConfig.topologyCol < 1)
			errors.append("The map needs at least one row and one column.\n");
		if (somConfig.topologyRadius < 0 || somConfig.weightNumber < 0)
			errors.append("The topology radius and the weights number may not be negative.\n");
		// SolverFactory must be initialised before a SOM script is validated.
		SolverSpecs specs = SolverFactory.getInstance().getSolverSpecs();
		String[][] settings = { { SomConst.LEARNFRAMEWORK, somConfig.learningFramework }, { SomConst.TOPOLOGY, somConfig.topology },
				{ SomConst.NEIGHBOURHOODFUNCION, somConfig.neighbourhoodFunction }, { SomConst.ACTIVATIONFUNCION, somConfig.activationFunction } };
		for (String[] setting : settings) {
			// Each string setting must be one of the values SolverSpecs lists under its variable
			// name. These are the same names the XML elements use.
			if (!specs.getTestScriptVarValues(setting[0]).contains(setting[1]))
				errors.append(setting[0] + " " + setting[1] + " is not one of " + specs.getTestScriptVarValues(setting[0]) + ".\n");
		}
	}// validateFramework

}// SomProblemScript
