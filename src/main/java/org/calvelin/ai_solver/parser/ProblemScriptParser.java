package org.calvelin.ai_solver.parser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.ai_solver.central.SomConst;
import org.calvelin.ai_solver.spec.GridProblemScript;
import org.calvelin.ai_solver.spec.KnnProblemScript;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.SomProblemScript;
import org.calvelin.parsers.BehaviourScriptParser;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Converts a ProblemScript to and from a Problem_Script element whose Type attribute names the
 * framework (the script class is the one SolverSpecs.getProblemScript gives for it):
 * <pre>
 * &lt;Problem_Script Type="K_NN"&gt;
 *   &lt;Heuristic_Type/&gt; &lt;Metric_Type/&gt; &lt;Service_Type/&gt;
 *   the elements of a behaviour script, Create_Services to External_Script (BehaviourScriptParser)
 *   &lt;Solver_Variables&gt;&lt;Max_Solutions/&gt;&lt;Range_Value/&gt; and the framework's variables&lt;/Solver_Variables&gt;
 *   &lt;Test_Runs&gt;&lt;Runs/&gt;&lt;Full_Trace/&gt;&lt;Same_Services/&gt;&lt;Add_Links/&gt;&lt;Rollbacks/&gt;&lt;No_New_Clusters/&gt;&lt;/Test_Runs&gt;
 * &lt;/Problem_Script&gt;
 * </pre>
 * The framework's variables are named as in SolverSpecs (knn, Randomise, Topology_Rows, ...).
 */
public class ProblemScriptParser extends BehaviourScriptParser {

	/**
	 * Constructor.
	 * @param thePasswordHandler the passwords the client knows; parsed scripts take the server's
	 *            password and admin key from it when the script has none
	 */
	public ProblemScriptParser(PasswordHandler thePasswordHandler) {
		super(thePasswordHandler);
	}// Constructor

	/**
	 * Returns the script element.
	 * @param hidePasswords true to leave the server's password and admin key out, so that the
	 *            text can be shown or saved; parse takes them from the password handler again
	 */
	public Element serialize(ProblemScript script, boolean hidePasswords) throws Exception {
		XMLFactory factory = XMLFactory.getInstance();
		Element root = factory.createElement("Problem_Script");
		// Type is left out when solverType is null. Parse then reads a null type.
		if (script.solverType != null) root.setAttribute("Type", script.solverType);
		addText(root, "Heuristic_Type", script.heuristicType);
		addText(root, "Metric_Type", script.metricType);
		addText(root, "Service_Type", script.serviceType);
		// The behaviour script elements go between the type elements and Solver_Variables. Parse
		// loops over the children, so it accepts any order.
		serializeScript(root, script, hidePasswords);
		Element variables = factory.createElement("Solver_Variables");
		// Booleans are written as "true" or "false", which setVariable reads back with
		// Boolean.parseBoolean.
		for (Map.Entry<String, Object> variable : variables(script).entrySet())
			addText(variables, variable.getKey(), String.valueOf(variable.getValue()));
		root.addContent(variables);
		Element runs = factory.createElement("Test_Runs");
		addText(runs, "Runs", String.valueOf(script.testRunsScript.testRuns));
		addText(runs, "Full_Trace", String.valueOf(script.testRunsScript.fullTrace));
		addText(runs, "Same_Services", String.valueOf(script.testRunsScript.sameServices));
		addText(runs, "Add_Links", String.valueOf(script.testRunsScript.addLinks));
		addText(runs, "Rollbacks", String.valueOf(script.testRunsScript.rollbacks));
		addText(runs, "No_New_Clusters", String.valueOf(script.testRunsScript.noNewClusters));
		root.addContent(runs);
		return root;
	}// serialize

	/**
	 * Returns the framework variables of a script by name.
	 */
	private static LinkedHashMap<String, Object> variables(ProblemScript script) {
		// Insertion order fixes the element order: Max_Solutions and Range_Value first, then the
		// framework's own variables.
		LinkedHashMap<String, Object> variables = new LinkedHashMap<String, Object>();
		variables.put("Max_Solutions", script.maxSolutionNum);
		variables.put("Range_Value", script.rangeValue);
		if (script instanceof GridProblemScript) {
			GridProblemScript grid = (GridProblemScript) script;
			variables.put("Randomise", grid.randomise);
			// Parse treats any text other than "Percentage" as absolute.
			variables.put("Range_Type", grid.similarityRangeAsPercentage ? "Percentage" : "Absolute");
			variables.put("Max_Matches", grid.maxMatches);
			variables.put("OK_Link_Inc", grid.okIfLinkInc);
		}
		if (script instanceof KnnProblemScript) variables.put("knn", ((KnnProblemScript) script).knnConfig.k);
		if (script instanceof SomProblemScript) {
			SomProblemScript.SomConfig som = ((SomProblemScript) script).somConfig;
			variables.put(SomConst.LEARNFRAMEWORK, som.learningFramework);
			variables.put(SomConst.TOPOLOGY, som.topology);
			variables.put(SomConst.TOPOLOGYROW, som.topologyRow);
			variables.put(SomConst.TOPOLOGYCOL, som.topologyCol);
			variables.put(SomConst.TOPOLOGYRADIUS, som.topologyRadius);
			variables.put(SomConst.NEIGHBOURHOODFUNCION, som.neighbourhoodFunction);
			variables.put(SomConst.ACTIVATIONFUNCION, som.activationFunction);
			variables.put(SomConst.WEIGHTSNUMBER, som.weightNumber);
		}
		return variables;
	}// variables

	/**
	 * Returns the script an element describes, of the class of its Type (a plain ProblemScript
	 * for a framework with no script class). Missing values keep the defaults of a new script;
	 * unknown children are skipped.
	 * @throws Exception when the root is not Problem_Script, or a number is not a number
	 */
	@Override
	public ProblemScript parse(Element toParse) throws Exception {
		// The root name is checked first, so another kind of element is not read as an empty
		// problem script.
		if (!toParse.getName().equals("Problem_Script")) throw new Exception("Not a Problem_Script element: " + toParse.getName());
		String solverType = toParse.getAttributeValue("Type");
		// With no SolverFactory, or a type it has no script class for, a plain ProblemScript is
		// used.
		ProblemScript script = (SolverFactory.getInstance() == null) ? null : SolverFactory.getInstance().getSolverSpecs().getProblemScript(solverType);
		if (script == null) script = new ProblemScript(passwordHandler);
		// Set even on the fallback, so serialize writes the Type back unchanged.
		script.solverType = solverType;
		for (Element elem : toParse.getElementChildren()) {
			String name = elem.getName();
			// Trimmed so that indentation in formatted XML does not break the number parsing.
			String text = elem.getText().trim();
			if (name.equals("Heuristic_Type")) script.heuristicType = text;
			else if (name.equals("Metric_Type")) script.metricType = text;
			else if (name.equals("Service_Type")) script.serviceType = text;
			else if (name.equals("Solver_Variables")) {
				for (Element variable : elem.getElementChildren())
					setVariable(script, variable.getName(), variable.getText().trim());
			}
			else if (name.equals("Test_Runs")) {
				// A missing Runs gives 1 and a missing count gives 0. Boolean.parseBoolean(null)
				// is false, so a missing flag reads as false.
				script.testRunsScript.testRuns = intChild(elem, "Runs", 1);
				script.testRunsScript.fullTrace = Boolean.parseBoolean(childText(elem, "Full_Trace"));
				script.testRunsScript.sameServices = Boolean.parseBoolean(childText(elem, "Same_Services"));
				script.testRunsScript.addLinks = Boolean.parseBoolean(childText(elem, "Add_Links"));
				script.testRunsScript.rollbacks = intChild(elem, "Rollbacks", 0);
				script.testRunsScript.noNewClusters = intChild(elem, "No_New_Clusters", 0);
			}
			else parseElement(script, elem);
		}
		// Called after all children have been read, so the handler fills in only the server
		// password and admin key the script left out.
		script.fillServerKeys();
		return script;
	}// parse

	/**
	 * Sets a framework variable; one the script does not have is skipped.
	 */
	private static void setVariable(ProblemScript script, String name, String value) {
		// An empty element keeps the script's current value.
		if (value.equals("")) return;
		if (name.equals("Max_Solutions")) script.maxSolutionNum = Integer.parseInt(value);
		else if (name.equals("Range_Value")) script.rangeValue = Float.parseFloat(value);
		else if (script instanceof GridProblemScript) {
			GridProblemScript grid = (GridProblemScript) script;
			if (name.equals("Randomise")) grid.randomise = Boolean.parseBoolean(value);
			else if (name.equals("Range_Type")) grid.similarityRangeAsPercentage = value.equals("Percentage");
			else if (name.equals("Max_Matches")) grid.maxMatches = Integer.parseInt(value);
			else if (name.equals("OK_Link_Inc")) grid.okIfLinkInc = Boolean.parseBoolean(value);
		}
		else if (script instanceof KnnProblemScript && name.equals("knn")) ((KnnProblemScript) script).knnConfig.k = Integer.parseInt(value);
		else if (script instanceof SomProblemScript) {
			SomProblemScript.SomConfig som = ((SomProblemScript) script).somConfig;
			// The SOM names are the SomConst constants, the same ones serialize writes.
			if (name.equals(SomConst.LEARNFRAMEWORK)) som.learningFramework = value;
			else if (name.equals(SomConst.TOPOLOGY)) som.topology = value;
			else if (name.equals(SomConst.TOPOLOGYROW)) som.topologyRow = Integer.parseInt(value);
			else if (name.equals(SomConst.TOPOLOGYCOL)) som.topologyCol = Integer.parseInt(value);
			else if (name.equals(SomConst.TOPOLOGYRADIUS)) som.topologyRadius = Integer.parseInt(value);
			else if (name.equals(SomConst.NEIGHBOURHOODFUNCION)) som.neighbourhoodFunction = value;
			else if (name.equals(SomConst.ACTIVATIONFUNCION)) som.activationFunction = value;
			else if (name.equals(SomConst.WEIGHTSNUMBER)) som.weightNumber = Integer.parseInt(value);
		}
	}// setVariable

	/**
	 * Returns the script in an XML file.
	 */
	@Override
	public ProblemScript parseFile(String filePath) throws Exception {
		return (ProblemScript) super.parseFile(filePath);
	}// parseFile

	/**
	 * Returns the number in a child element, or the default when there is none.
	 */
	private static int intChild(Element parent, String name, int defaultValue) {
		String text = childText(parent, name);
		return (text == null) ? defaultValue : Integer.parseInt(text);
	}// intChild

}// ProblemScriptParser
