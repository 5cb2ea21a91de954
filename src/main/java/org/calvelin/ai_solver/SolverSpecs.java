package org.calvelin.ai_solver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.calmebex.util.AiHeuristicConst;
import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.central.SomConst;
import org.calvelin.ai_solver.parser.ProblemScriptParser;
import org.calvelin.ai_solver.spec.GridProblemScript;
import org.calvelin.ai_solver.spec.KnnProblemScript;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.SomProblemScript;
import org.calvelin.ai_solver.spec.test.TestSpec;

/**
 * The script specs of the default frameworks: which script class and variables each framework
 * has, the type, description and usual values of each variable and heuristic option, and the
 * test spec and parser of a script.
 */
public class SolverSpecs {

	/**
	 * Shorthands for the type column of VARIABLES. Types are full class names, such as
	 * "java.lang.Integer".
	 */
	private static final String BOOLEAN = Boolean.class.getName();
	private static final String INTEGER = Integer.class.getName();

	/** name, type, description, usual values (separated by '|'; the first is a new script's value) */
	private static final String[][] VARIABLES = {
			{ "Max_Solutions", INTEGER, "The most solutions (clusters) a run keeps; 0 for no limit.", "0" },
			{ "Range_Value", Float.class.getName(), "The largest link distance at which two datasets still match; 0 for no limit.", "0" },
			{ "Randomise", BOOLEAN, "Place the datasets in a random order.", "false|true" },
			{ "Range_Type", String.class.getName(), "Whether Range_Value is a distance or a percentage of the largest distance.", "Absolute|Percentage" },
			{ "Max_Matches", INTEGER, "The most datasets in one grid cell; 0 for no limit.", "0" },
			{ "OK_Link_Inc", BOOLEAN, "Also take climbing moves that leave the total link distance unchanged.", "false|true" },
			{ "knn", INTEGER, "The number of nearest neighbours of each dataset.", "1|3|5" },
			{ SomConst.LEARNFRAMEWORK, String.class.getName(), "How the learning rate and radius fall over the epochs.",
					SomConst.LINEARDECAY + "|" + SomConst.EXPONENTIALDECAY + "|" + SomConst.CONSTANT },
			{ SomConst.TOPOLOGY, String.class.getName(), "The neighbours of a map unit: 4 (rectangular) or 6 (hexagonal).",
					SomConst.RECTANGULAR + "|" + SomConst.HEXAGONAL },
			{ SomConst.TOPOLOGYROW, INTEGER, "The rows of the map.", "2" },
			{ SomConst.TOPOLOGYCOL, INTEGER, "The columns of the map.", "2" },
			{ SomConst.TOPOLOGYRADIUS, INTEGER, "The starting neighbourhood radius, in map units.", "1" },
			{ SomConst.NEIGHBOURHOODFUNCION, String.class.getName(), "How strongly the units near the best matching unit learn.",
					SomConst.GAUSSIAN + "|" + SomConst.BUBBLE },
			{ SomConst.ACTIVATIONFUNCION, String.class.getName(), "The function applied to each weight change.",
					"Function Linear|" + String.join("|", AiHeuristicConst.activationFunctions()).replace("|Function Linear|", "|") },
			{ SomConst.WEIGHTSNUMBER, INTEGER, "The weights of a map unit; 0 for the length of the data vectors.", "0" },
			{ "Add_Links", BOOLEAN, "In a service run, link the services of each cluster found to each other.", "false|true" },
			{ "Rollbacks", INTEGER, "Climbing steps that worsen the solution and are undone before the climb stops.", "0|1|5" },
			{ "No_New_Clusters", INTEGER, "Climbing steps in a row without a new cluster after which the climb stops; 0 for no limit.", "0|5" },
			{ "Learning_Rate", Double.class.getName(), "The starting learning rate of the map.", "0.5" },
			{ "Epochs", INTEGER, "The training epochs of each run.", "10" },
			{ "Random_Seed", Long.class.getName(), "The seed of the random order and starting values, for repeatable runs.", "1" } };

	protected PasswordHandler passwordHandler;

	/**
	 * The password handler is passed on to every script and parser made here.
	 */
	public SolverSpecs(PasswordHandler thePasswordHandler) {
		passwordHandler = thePasswordHandler;
	}// Constructor

	/**
	 * Returns the variables of a framework, or of the test runs ("Test_Runs_Script",
	 * "Test_Runs_Script_Grid"), as a new list.
	 */
	public ArrayList getTestScriptVariables(String scriptType) {
		// A null or unknown script type keeps this empty array, which gives an empty list.
		String[] names = {};
		// Both grid frameworks take the same variables, and Link_Distributed shares its pair of
		// variables with Search_Hill_Climb.
		if ("Grid_Match".equals(scriptType) || "Grid_Hill_Climb".equals(scriptType))
			names = new String[] { "Max_Solutions", "Randomise", "Range_Type", "Max_Matches", "OK_Link_Inc" };
		else if ("Link_Distributed".equals(scriptType) || "Search_Hill_Climb".equals(scriptType))
			names = new String[] { "Max_Solutions", "Range_Value" };
		else if ("K_NN".equals(scriptType))
			names = new String[] { "knn" };
		else if ("Som_NN".equals(scriptType))
			names = new String[] { SomConst.LEARNFRAMEWORK, SomConst.TOPOLOGY, SomConst.TOPOLOGYROW, SomConst.TOPOLOGYCOL,
					SomConst.TOPOLOGYRADIUS, SomConst.NEIGHBOURHOODFUNCION, SomConst.ACTIVATIONFUNCION, SomConst.WEIGHTSNUMBER };
		else if ("Test_Runs_Script".equals(scriptType))
			names = new String[] { "Add_Links" };
		else if ("Test_Runs_Script_Grid".equals(scriptType))
			names = new String[] { "Add_Links", "Rollbacks", "No_New_Clusters" };
		// Copied into an ArrayList because the list from Arrays.asList has a fixed size; this way
		// callers may add or remove entries.
		return new ArrayList(Arrays.asList(names));
	}// getTestScriptVariables

	/**
	 * Returns the usual values of a variable as a new list (empty for an unknown one).
	 */
	public ArrayList getTestScriptVarValues(String variable) {
		// A linear scan in which the first row with the exact name wins. A null or unknown name
		// falls through to an empty list.
		for (String[] var : VARIABLES) {
			// split takes a regular expression, so the bar is escaped; a plain "|" would split
			// between every character. "false|true" gives [false, true], and "0" gives [0]. The
			// first value is a new script's value.
			if (var[0].equals(variable)) return new ArrayList(Arrays.asList(var[3].split("\\|")));
		}
		return new ArrayList();
	}// getTestScriptVarValues

	/**
	 * Returns the type (class name) of every variable and heuristic option, by name.
	 */
	public HashMap getTestScriptVariableTypes() {
		// A raw map from name to class name. It includes the heuristic options Learning_Rate,
		// Epochs and Random_Seed that SolverHeuristics lists.
		HashMap types = new HashMap();
		for (String[] var : VARIABLES)
			types.put(var[0], var[1]);
		return types;
	}// getTestScriptVariableTypes

	/**
	 * Returns the description of every variable and heuristic option, by name.
	 */
	public HashMap getTestScriptVariableDescriptions() {
		// Same keys as getTestScriptVariableTypes, each mapped to its description text.
		HashMap descriptions = new HashMap();
		for (String[] var : VARIABLES)
			descriptions.put(var[0], var[2]);
		return descriptions;
	}// getTestScriptVariableDescriptions

	/**
	 * Returns a new test spec for a framework.
	 */
	public TestSpec getTestSpec(String solverType) {
		// Each call makes a new spec.
		return new TestSpec(solverType);
	}// getTestSpec

	/**
	 * Returns the parser of a framework's scripts.
	 */
	public ProblemScriptParser getProblemScriptParser(String solverType) {
		// The framework is ignored: one kind of parser reads the scripts of every framework.
		return new ProblemScriptParser(passwordHandler);
	}// getProblemScriptParser

	/**
	 * Returns a new, empty script of a framework, or null for no or an unknown framework.
	 */
	public ProblemScript getProblemScript(String solverType) {
		// Link_Distributed and Search_Hill_Climb use the base ProblemScript, while the grid
		// frameworks, K_NN and Som_NN have their own script classes.
		ProblemScript script = null;
		if ("Grid_Match".equals(solverType) || "Grid_Hill_Climb".equals(solverType))
			script = new GridProblemScript(passwordHandler);
		else if ("K_NN".equals(solverType))
			script = new KnnProblemScript(passwordHandler);
		else if ("Som_NN".equals(solverType))
			script = new SomProblemScript(passwordHandler);
		else if ("Link_Distributed".equals(solverType) || "Search_Hill_Climb".equals(solverType))
			script = new ProblemScript(passwordHandler);
		// GridProblemScript serves both grid frameworks, so this field is what marks a script as
		// Grid_Match or Grid_Hill_Climb.
		if (script != null) script.solverType = solverType;
		return script;
	}// getProblemScript

}// SolverSpecs
