package org.calvelin.parsers;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.calvelin.PasswordHandler;
import org.calvelin.service.spec.BehaviourScript;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Converts a BehaviourScript to and from a Behaviour_Script element:
 * <pre>
 * &lt;Behaviour_Script Type="service type"&gt;
 *   &lt;Create_Services&gt;true&lt;/Create_Services&gt;
 *   &lt;Server Start_Threads="true"&gt;&lt;Address/&gt;&lt;Password/&gt;&lt;Admin_Key/&gt;&lt;/Server&gt;
 *   &lt;Services_Num/&gt; &lt;Min_Value/&gt; &lt;Max_Value/&gt; &lt;Dataset_Type/&gt; &lt;Dir_Path/&gt;
 *   &lt;Data_Conditions&gt;&lt;File&gt;path&lt;/File&gt;...&lt;/Data_Conditions&gt;
 *   &lt;Service_Classes&gt;&lt;Class Role="Behaviour"&gt;&lt;Class_Name/&gt;&lt;Jar_File/&gt;...&lt;/Class&gt;...&lt;/Service_Classes&gt;
 *   &lt;Constructor_Params&gt;&lt;Param&gt;value&lt;/Param&gt;...&lt;/Constructor_Params&gt;
 *   &lt;Heuristic_Options&gt;&lt;Option Name=".." Type="class"&gt;value&lt;/Option&gt;...&lt;/Heuristic_Options&gt;
 *   &lt;Link_Spec&gt;...&lt;/Link_Spec&gt;
 *   &lt;External_Script&gt;path&lt;/External_Script&gt;
 * &lt;/Behaviour_Script&gt;
 * </pre>
 */
public class BehaviourScriptParser {

	protected PasswordHandler passwordHandler;

	/**
	 * Constructor
	 * @param passwordHandler the passwords the client knows; parsed scripts take the server's
	 *            password and admin key from it when the script has none
	 */
	public BehaviourScriptParser(PasswordHandler passwordHandler) {
		// This handler is passed to each parsed script.
		this.passwordHandler = passwordHandler;
	}// Constructor

	/**
	 * Returns the script element.
	 * @param hidePasswords true to leave the server's password and admin key out, so that the
	 *            text can be shown or saved; parse takes them from the password handler again
	 */
	public Element serialize(BehaviourScript script, boolean hidePasswords) throws Exception {

		Element rootElem = XMLFactory.getInstance().createElement("Behaviour_Script");
		// With no type the attribute is left out, and parse then reads a null type.
		if (script.serviceType != null) rootElem.setAttribute("Type", script.serviceType);
		serializeScript(rootElem, script, hidePasswords);
		return rootElem;
	}

	/**
	 * Adds the elements of the script's values, from Create_Services to External_Script, to the root.
	 */
	protected void serializeScript(Element rootElem, BehaviourScript script, boolean hidePasswords) throws Exception {

		XMLFactory factory = XMLFactory.getInstance();
		// addText writes nothing for null text, so a null field gives no element and parse keeps
		// the new script's default.
		addText(rootElem, "Create_Services", String.valueOf(script.createServices));

		Element serverElem = factory.createElement("Server");
		serverElem.setAttribute("Start_Threads", String.valueOf(script.serverSpec.startThreads));
		addText(serverElem, "Address", script.serverSpec.serverAddress);
		if (!hidePasswords) {
			addText(serverElem, "Password", script.serverSpec.password);
			addText(serverElem, "Admin_Key", script.serverSpec.adminKey);
		}
		rootElem.addContent(serverElem);

		addText(rootElem, "Services_Num", String.valueOf(script.servicesNum));
		addText(rootElem, "Min_Value", String.valueOf(script.minValue));
		addText(rootElem, "Max_Value", String.valueOf(script.maxValue));
		addText(rootElem, "Dataset_Type", script.datasetType);
		addText(rootElem, "Dir_Path", script.dirPath);
		addList(rootElem, "Data_Conditions", "File", script.dataConditions);

		Element classesElem = factory.createElement("Service_Classes");
		ArrayList<String> roles = new ArrayList<String>(script.serviceClasses.keySet());
		// Roles are sorted so the same script always gives its Class elements in the same order.
		Collections.sort(roles);
		for (String role : roles) {
			Element classElem = factory.createElement("Class");
			classElem.setAttribute("Role", role);
			addText(classElem, "Class_Name", script.serviceClasses.get(role));
			// A role with no jar list gets only a Class_Name.
			ArrayList jarFiles = script.serviceJarFiles.get(role);
			if (jarFiles != null) {
				for (Object jarFile : jarFiles) addText(classElem, "Jar_File", String.valueOf(jarFile));
			}
			classesElem.addContent(classElem);
		}
		rootElem.addContent(classesElem);

		addList(rootElem, "Constructor_Params", "Param", script.constructorParams);

		Element optionsElem = factory.createElement("Heuristic_Options");
		ArrayList names = new ArrayList(script.heuristicOptions.keySet());
		// Sorting needs mutually comparable option names, or it throws ClassCastException.
		Collections.sort(names);
		for (Object name : names) {
			Object value = script.heuristicOptions.get(name);
			// A null value is written as the text "null", with no Type attribute.
			Element optionElem = factory.createElement("Option", String.valueOf(value));
			optionElem.setAttribute("Name", String.valueOf(name));
			// The runtime class name lets parse rebuild the value with its type.
			if (value != null) optionElem.setAttribute("Type", value.getClass().getName());
			optionsElem.addContent(optionElem);
		}
		rootElem.addContent(optionsElem);

		// A Link_Spec element is always written, whatever the script's link spec.
		rootElem.addContent(new LinkSpecParser().serialize(script.linkSpec));
		addText(rootElem, "External_Script", script.externalScript);
	}

	/**
	 * Returns the script an element describes. Missing values keep the defaults of a new script;
	 * unknown children are skipped.
	 * @throws Exception when the root is not Behaviour_Script, or a number is not a number
	 */
	public BehaviourScript parse(Element toParse) throws Exception {

		// The name match is exact and case-sensitive.
		if (!toParse.getName().equals("Behaviour_Script")) {
			throw new Exception("Not a Behaviour_Script element: " + toParse.getName());
		}
		BehaviourScript script = new BehaviourScript(passwordHandler);
		script.serviceType = toParse.getAttributeValue("Type");
		for (Element nextElem : toParse.getElementChildren()) {
			parseElement(script, nextElem);
		}
		// This runs after all children are read, so it sees the password and admin key from
		// Server, or their absence.
		script.fillServerKeys();
		return script;
	}

	/**
	 * Sets the script's value that a child element of the script element describes; an unknown
	 * element is skipped.
	 * @throws Exception when a number is not a number
	 */
	protected void parseElement(BehaviourScript script, Element nextElem) throws Exception {
		String name = nextElem.getName();
		// Every value is trimmed before use, so numbers may have surrounding whitespace.
		String text = nextElem.getText().trim();
		if (name.equals("Create_Services")) {
			// Any text but "true", ignoring case, gives false.
			script.createServices = Boolean.parseBoolean(text);
		}
		else if (name.equals("Server")) {
			// A missing Start_Threads attribute gives false.
			script.serverSpec.startThreads = Boolean.parseBoolean(nextElem.getAttributeValue("Start_Threads"));
			script.serverSpec.serverAddress = childText(nextElem, "Address");
			script.serverSpec.password = childText(nextElem, "Password");
			script.serverSpec.adminKey = childText(nextElem, "Admin_Key");
		}
		else if (name.equals("Services_Num")) {
			// Empty or non-integer text throws NumberFormatException.
			script.servicesNum = Integer.parseInt(text);
		}
		else if (name.equals("Min_Value")) {
			script.minValue = Integer.parseInt(text);
		}
		else if (name.equals("Max_Value")) {
			script.maxValue = Integer.parseInt(text);
		}
		else if (name.equals("Dataset_Type")) {
			script.datasetType = text;
		}
		else if (name.equals("Dir_Path")) {
			script.dirPath = text;
		}
		else if (name.equals("Data_Conditions")) {
			// A later Data_Conditions element replaces the list from an earlier one.
			script.dataConditions = childTexts(nextElem);
		}
		else if (name.equals("Service_Classes")) {
			for (Element classElem : nextElem.getElementChildren()) {
				String role = classElem.getAttributeValue("Role");
				// Every child counts as a class whatever its name, and a repeated role overwrites
				// the earlier one.
				script.serviceClasses.put(role, childText(classElem, "Class_Name"));
				ArrayList<String> jarFiles = new ArrayList<String>();
				for (Element jarElem : classElem.getElementChildren()) {
					// Only Jar_File children are collected; Class_Name and others are skipped.
					if (jarElem.getName().equals("Jar_File")) jarFiles.add(jarElem.getText().trim());
				}
				// An empty list is stored for a class with no jars, where serialize writes no
				// Jar_File at all.
				script.serviceJarFiles.put(role, jarFiles);
			}
		}
		else if (name.equals("Constructor_Params")) {
			script.constructorParams = childTexts(nextElem);
		}
		else if (name.equals("Heuristic_Options")) {
			for (Element optionElem : nextElem.getElementChildren()) {
				// Option text is not trimmed, unlike the other values.
				String value = optionElem.getText();
				Object typed = ObjectHandler.valueFromString(optionElem.getAttributeValue("Type"), value);
				// When no typed value comes back, the raw text is kept.
				script.heuristicOptions.put(optionElem.getAttributeValue("Name"), (typed == null) ? value : typed);
			}
		}
		else if (name.equals("Link_Spec")) {
			script.linkSpec = (LinkSpec) new LinkSpecParser().parse(nextElem);
		}
		else if (name.equals("External_Script")) {
			script.externalScript = text;
		}
	}

	/**
	 * Returns the script in an XML file.
	 */
	public BehaviourScript parseFile(String filePath) throws Exception {
		InputStream in = new FileInputStream(filePath);
		// The finally block closes the file even when parsing throws.
		try {
			return parse(XmlHandler.elementFromStream(in));
		}
		finally {
			in.close();
		}
	}

	protected static void addText(Element parent, String name, String text) {
		if (text != null) parent.addContent(XMLFactory.getInstance().createElement(name, text));
	}

	private static void addList(Element parent, String name, String itemName, ArrayList list) {
		// An empty or null list writes no element, so parse keeps the script's default list.
		if (list == null || list.isEmpty()) return;
		Element listElem = XMLFactory.getInstance().createElement(name);
		for (Iterator items = list.iterator(); items.hasNext();) {
			addText(listElem, itemName, String.valueOf(items.next()));
		}
		parent.addContent(listElem);
	}

	protected static String childText(Element parent, String name) {
		Element child = parent.getChild(name);
		// Blank text counts as no value.
		return (child == null || child.getText().trim().equals("")) ? null : child.getText().trim();
	}

	private static ArrayList childTexts(Element parent) {
		ArrayList list = new ArrayList();
		// Child names are not checked; every element child adds its text.
		for (Element child : parent.getElementChildren()) list.add(child.getText().trim());
		return list;
	}
}
