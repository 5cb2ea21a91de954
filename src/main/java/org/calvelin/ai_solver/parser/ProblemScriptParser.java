package org.calvelin.ai_solver.parser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.ai_solver.central.SomConst;
import org.calvelin.ai_solver.spec.GridProblemScript;
import org.calvelin.ai_solver.spec.KnnProblemScript;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.SomProblemScript;
import org.calvelin.parsers.LinkSpecParser;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Converts a ProblemScript to and from a Problem_Script element whose Type attribute names the
 * framework (the script class is the one SolverSpecs.getProblemScript gives for it):
 * <pre>
 * &lt;Problem_Script Type="K_NN"&gt;
 *   &lt;Heuristic_Type/&gt; &lt;Metric_Type/&gt; &lt;Service_Type/&gt; &lt;Dataset_Type/&gt; &lt;Dir_Path/&gt;
 *   &lt;Data_Conditions&gt;&lt;File&gt;path&lt;/File&gt;...&lt;/Data_Conditions&gt;
 *   &lt;Create_Services&gt;false&lt;/Create_Services&gt;
 *   &lt;Server Start_Threads="false"&gt;&lt;Address/&gt;&lt;Password/&gt;&lt;Admin_Key/&gt;&lt;/Server&gt;
 *   &lt;Services_Num/&gt; &lt;Min_Value/&gt; &lt;Max_Value/&gt;
 *   &lt;Service_Classes&gt;&lt;Class Role="Behaviour"&gt;&lt;Class_Name/&gt;&lt;Jar_File/&gt;...&lt;/Class&gt;&lt;/Service_Classes&gt;
 *   &lt;Constructor_Params&gt;&lt;Param&gt;value&lt;/Param&gt;...&lt;/Constructor_Params&gt;
 *   &lt;Heuristic_Options&gt;&lt;Option Name=".." Type="class"&gt;value&lt;/Option&gt;...&lt;/Heuristic_Options&gt;
 *   &lt;Link_Spec&gt;...&lt;/Link_Spec&gt; &lt;External_Script/&gt;
 *   &lt;Solver_Variables&gt;&lt;Max_Solutions/&gt;&lt;Range_Value/&gt; and the framework's variables&lt;/Solver_Variables&gt;
 *   &lt;Test_Runs&gt;&lt;Runs/&gt;&lt;Full_Trace/&gt;&lt;Same_Services/&gt;&lt;Add_Links/&gt;&lt;Rollbacks/&gt;&lt;No_New_Clusters/&gt;&lt;/Test_Runs&gt;
 * &lt;/Problem_Script&gt;
 * </pre>
 * The framework's variables are named as in SolverSpecs (knn, Randomise, Topology_Rows, ...).
 */
public class ProblemScriptParser {

	private PasswordHandler passwordHandler;

	/**
	 * Constructor.
	 * @param thePasswordHandler the passwords the client knows; parsed scripts take the server's
	 *            password and admin key from it when the script has none
	 */
	public ProblemScriptParser(PasswordHandler thePasswordHandler) {
		passwordHandler = thePasswordHandler;
	}// Constructor

	/**
	 * Returns the script element.
	 * @param hidePasswords true to leave the server's password and admin key out, so that the
	 *            text can be shown or saved; parse takes them from the password handler again
	 */
	public Element serialize(ProblemScript script, boolean hidePasswords) throws Exception {
		Element root = XMLFactory.getInstance().createElement("Problem_Script");
		if (script.solverType != null) root.setAttribute("Type", script.solverType);
		addText(root, "Heuristic_Type", script.heuristicType);
		addText(root, "Metric_Type", script.metricType);
		addText(root, "Service_Type", script.serviceType);
		addText(root, "Dataset_Type", script.datasetType);
		addText(root, "Dir_Path", script.dirPath);
		addList(root, "Data_Conditions", "File", script.dataConditions);
		addText(root, "Create_Services", String.valueOf(script.createServices));
		Element server = addText(root, "Server", "");
		server.setAttribute("Start_Threads", String.valueOf(script.serverSpec.startThreads));
		addText(server, "Address", script.serverSpec.serverAddress);
		if (!hidePasswords) {
			addText(server, "Password", script.serverSpec.password);
			addText(server, "Admin_Key", script.serverSpec.adminKey);
		}
		addText(root, "Services_Num", String.valueOf(script.servicesNum));
		addText(root, "Min_Value", String.valueOf(script.minValue));
		addText(root, "Max_Value", String.valueOf(script.maxValue));
		Element classes = addText(root, "Service_Classes", "");
		ArrayList<String> roles = new ArrayList<String>(script.serviceClasses.keySet());
		Collections.sort(roles);
		for (String role : roles) {
			Element classElem = addText(classes, "Class", "");
			classElem.setAttribute("Role", role);
			addText(classElem, "Class_Name", script.serviceClasses.get(role));
			if (script.serviceJarFiles.get(role) != null) {
				for (Object jarFile : script.serviceJarFiles.get(role))
					addText(classElem, "Jar_File", String.valueOf(jarFile));
			}
		}
		addList(root, "Constructor_Params", "Param", script.constructorParams);
		Element options = addText(root, "Heuristic_Options", "");
		ArrayList<String> names = new ArrayList<String>(script.heuristicOptions.keySet());
		Collections.sort(names);
		for (String name : names) {
			Object value = script.heuristicOptions.get(name);
			Element option = addText(options, "Option", String.valueOf(value));
			option.setAttribute("Name", name);
			if (value != null) option.setAttribute("Type", value.getClass().getName());
		}
		root.addContent(new LinkSpecParser().serialize(script.linkSpec));
		addText(root, "External_Script", script.externalScript);
		Element variables = addText(root, "Solver_Variables", "");
		for (Map.Entry<String, Object> variable : variables(script).entrySet())
			addText(variables, variable.getKey(), String.valueOf(variable.getValue()));
		Element runs = addText(root, "Test_Runs", "");
		addText(runs, "Runs", String.valueOf(script.testRunsScript.testRuns));
		addText(runs, "Full_Trace", String.valueOf(script.testRunsScript.fullTrace));
		addText(runs, "Same_Services", String.valueOf(script.testRunsScript.sameServices));
		addText(runs, "Add_Links", String.valueOf(script.testRunsScript.addLinks));
		addText(runs, "Rollbacks", String.valueOf(script.testRunsScript.rollbacks));
		addText(runs, "No_New_Clusters", String.valueOf(script.testRunsScript.noNewClusters));
		return root;
	}// serialize

	/**
	 * Returns the framework variables of a script by name.
	 */
	private static LinkedHashMap<String, Object> variables(ProblemScript script) {
		LinkedHashMap<String, Object> variables = new LinkedHashMap<String, Object>();
		variables.put("Max_Solutions", script.maxSolutionNum);
		variables.put("Range_Value", script.rangeValue);
		if (script instanceof GridProblemScript) {
			GridProblemScript grid = (GridProblemScript) script;
			variables.put("Randomise", grid.randomise);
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
	@SuppressWarnings("unchecked")
	public ProblemScript parse(Element toParse) throws Exception {
		if (!toParse.getName().equals("Problem_Script")) throw new Exception("Not a Problem_Script element: " + toParse.getName());
		String solverType = toParse.getAttributeValue("Type");
		ProblemScript script = (SolverFactory.getInstance() == null) ? null : SolverFactory.getInstance().getSolverSpecs().getProblemScript(solverType);
		if (script == null) script = new ProblemScript(passwordHandler);
		script.solverType = solverType;
		for (Element elem : toParse.getElementChildren()) {
			String name = elem.getName();
			String text = elem.getText().trim();
			if (name.equals("Heuristic_Type")) script.heuristicType = text;
			else if (name.equals("Metric_Type")) script.metricType = text;
			else if (name.equals("Service_Type")) script.serviceType = text;
			else if (name.equals("Dataset_Type")) script.datasetType = text;
			else if (name.equals("Dir_Path")) script.dirPath = text;
			else if (name.equals("Data_Conditions")) script.dataConditions = childTexts(elem);
			else if (name.equals("Create_Services")) script.createServices = Boolean.parseBoolean(text);
			else if (name.equals("Server")) {
				script.serverSpec.startThreads = Boolean.parseBoolean(elem.getAttributeValue("Start_Threads"));
				script.serverSpec.serverAddress = childText(elem, "Address");
				script.serverSpec.password = childText(elem, "Password");
				script.serverSpec.adminKey = childText(elem, "Admin_Key");
			}
			else if (name.equals("Services_Num")) script.servicesNum = Integer.parseInt(text);
			else if (name.equals("Min_Value")) script.minValue = Integer.parseInt(text);
			else if (name.equals("Max_Value")) script.maxValue = Integer.parseInt(text);
			else if (name.equals("Service_Classes")) {
				for (Element classElem : elem.getElementChildren()) {
					String role = classElem.getAttributeValue("Role");
					script.serviceClasses.put(role, childText(classElem, "Class_Name"));
					ArrayList<String> jarFiles = new ArrayList<String>();
					for (Element jarElem : classElem.getElementChildren())
						if (jarElem.getName().equals("Jar_File")) jarFiles.add(jarElem.getText().trim());
					script.serviceJarFiles.put(role, jarFiles);
				}
			}
			else if (name.equals("Constructor_Params")) script.constructorParams = childTexts(elem);
			else if (name.equals("Heuristic_Options")) {
				for (Element option : elem.getElementChildren()) {
					Object typed = ObjectHandler.valueFromString(option.getAttributeValue("Type"), option.getText());
					script.heuristicOptions.put(option.getAttributeValue("Name"), (typed == null) ? option.getText() : typed);
				}
			}
			else if (name.equals("Link_Spec")) script.linkSpec = (LinkSpec) new LinkSpecParser().parse(elem);
			else if (name.equals("External_Script")) script.externalScript = text;
			else if (name.equals("Solver_Variables")) {
				for (Element variable : elem.getElementChildren())
					setVariable(script, variable.getName(), variable.getText().trim());
			}
			else if (name.equals("Test_Runs")) {
				script.testRunsScript.testRuns = Integer.parseInt(childText(elem, "Runs", "1"));
				script.testRunsScript.fullTrace = Boolean.parseBoolean(childText(elem, "Full_Trace"));
				script.testRunsScript.sameServices = Boolean.parseBoolean(childText(elem, "Same_Services"));
				script.testRunsScript.addLinks = Boolean.parseBoolean(childText(elem, "Add_Links"));
				script.testRunsScript.rollbacks = Integer.parseInt(childText(elem, "Rollbacks", "0"));
				script.testRunsScript.noNewClusters = Integer.parseInt(childText(elem, "No_New_Clusters", "0"));
			}
		}
		script.fillServerKeys();
		return script;
	}// parse

	/**
	 * Sets a framework variable; one the script does not have is skipped.
	 */
	private static void setVariable(ProblemScript script, String name, String value) {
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
	public ProblemScript parseFile(String filePath) throws Exception {
		InputStream in = new FileInputStream(filePath);
		try {
			return parse(XmlHandler.elementFromStream(in));
		}
		finally {
			in.close();
		}
	}// parseFile

	private static Element addText(Element parent, String name, String text) {
		Element child = XMLFactory.getInstance().createElement(name, text);
		if (text != null) parent.addContent(child);
		return child;
	}// addText

	private static void addList(Element parent, String name, String itemName, ArrayList list) {
		if (list == null || list.isEmpty()) return;
		Element listElem = addText(parent, name, "");
		for (Object item : list)
			addText(listElem, itemName, String.valueOf(item));
	}// addList

	private static String childText(Element parent, String name) {
		return childText(parent, name, null);
	}// childText

	private static String childText(Element parent, String name, String defaultText) {
		Element child = parent.getChild(name);
		return (child == null || child.getText().trim().equals("")) ? defaultText : child.getText().trim();
	}// childText

	private static ArrayList childTexts(Element parent) {
		ArrayList list = new ArrayList();
		for (Element child : parent.getElementChildren())
			list.add(child.getText().trim());
		return list;
	}// childTexts

}// ProblemScriptParser
