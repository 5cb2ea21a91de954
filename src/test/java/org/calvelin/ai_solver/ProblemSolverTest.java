/*
 * Writes seven two-value point files into a temporary folder and wraps them in generated
 * Problem_Script XML. Each script is parsed, validated and run through the factory's test spec and
 * mediator, and the groups in the result are compared with the expected split. The factory is
 * replaced in setUp so that it and every parser share one PasswordHandler. Two tests start a local
 * HTTP server first and must shut it down themselves. One checks the services made from the data,
 * and the other follows the behaviour sequence by hand: initialiseServerInfo, then createServices,
 * then initialiseServices.
 */
package org.calvelin.ai_solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.calmebex.eval.result.Cluster;
import org.calvelin.PasswordHandler;
import org.calvelin.ServiceAdminHandler;
import org.calvelin.ai_solver.def.TestDef;
import org.calvelin.ai_solver.mediator.ProblemSolverMediator;
import org.calvelin.ai_solver.parser.ProblemScriptParser;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.test.TestSpec;
import org.calvelin.ai_solver.stat.ProcessResult;
import org.calvelin.ai_solver.stat.SolverResult;
import org.calvelin.ai_solver.test.RunTests;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.module.h_module.cluster.HM_SingleLink;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.server.ESB;
import org.calvelin.server.HttpServer;
import org.calvelin.server.LocalServer;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.sci.LinkService;
import org.calvelin.service.spec.BehaviourScript;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.TypeConst;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.melrafen.abs.Element;

/**
 * Problem scripts parsed and run the way the Prob Solver module runs them: the solver factory's
 * test spec and test mediator (a RunTests), configureTest, then runTestSet. The data are two
 * groups of points, a (near 0,0) and b (near 10,10), and a point labelled B among the a's.
 */
public class ProblemSolverTest {

	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so data and script files never
	 * carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PasswordHandler passwordHandler;
	private File dataDir;

	@Before
	public void setUp() throws Exception {
		passwordHandler = new PasswordHandler();
		// Installed before each test, because run and the form check read the factory through
		// getInstance.
		SolverFactory.setInstance(new DefaultSolverFactory(passwordHandler));
		dataDir = folder.newFolder("data");
		// The point odd at 0.4,0.4 is 0.566 from a1 and 0.721 from a2 and a3, so by distance it
		// belongs with the A points even though it is labelled B.
		point("a1", "A", 0, 0);
		point("a2", "A", 0, 1);
		point("a3", "A", 1, 0);
		point("b1", "B", 10, 10);
		point("b2", "B", 10, 11);
		point("b3", "B", 11, 10);
		point("odd", "B", 0.4, 0.4);
	}

	private void point(String name, String category, double x, double y) throws Exception {
		// The file name and the Name attribute are both the dataset name, and the name and
		// category go in without XML escaping.
		write(new File(dataDir, name + ".xml"), "<Dataset Name=\"" + name + "\" Category=\"" + category + "\"><Value>" + x
				+ "</Value><Value>" + y + "</Value></Dataset>");
	}

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	private String script(String type, String heuristic, String variables, String more) throws Exception {
		File file = folder.newFile();
		// Every script uses the Euclidean Function on Double data from dataDir, and the extra XML
		// in more goes after Solver_Variables.
		write(file, "<Problem_Script Type=\"" + type + "\"><Heuristic_Type>" + heuristic + "</Heuristic_Type>"
				+ "<Metric_Type>Euclidean Function</Metric_Type><Dataset_Type>Double</Dataset_Type><Dir_Path>" + dataDir.getPath()
				+ "</Dir_Path><Solver_Variables>" + variables + "</Solver_Variables>" + more + "</Problem_Script>");
		return file.getPath();
	}

	/** Parses and runs a script file as the module does and returns the runner. */
	private RunTests run(String scriptFile) throws Exception {
		ProblemScript testScript = new ProblemScriptParser(passwordHandler).parseFile(scriptFile);
		// validateScript returns null when it finds no faults and text naming them otherwise.
		assertNull(testScript.validateScript());
		TestSpec testSpec = SolverFactory.getInstance().getSolverSpecs().getTestSpec(testScript.solverType);
		testSpec.setTestScript(testScript);
		ProcessResult.clearAnalysis();
		// The mediator is chosen by both the solver type and the service type read from the
		// script, and it is configured with the spec that holds the script.
		TestDef runTests = SolverFactory.getInstance().getSolverMediators().getTestMediator(testScript.solverType, testScript.serviceType);
		assertTrue(runTests.configureTest(testSpec));
		String text = runTests.runTestSet();
		// The returned text is the failure message, so a run without its analysis shows what it
		// printed.
		assertTrue(text, text.contains("Runs analysed"));
		return (RunTests) runTests;
	}

	private static SolverResult result(RunTests runTests) throws Exception {
		return (SolverResult) runTests.getTestResult();
	}

	/**
	 * Cluster keys and member order are dropped, so groups compare equal however the solver
	 * numbers or orders them.
	 */
	private static Set<Set<String>> clusters(SolverResult result) {
		Set<Set<String>> all = new HashSet<Set<String>>();
		for (Cluster cluster : result.clusters.values())
			all.add(new HashSet<String>(cluster.list));
		return all;
	}

	private static Set<String> set(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}

	/**
	 * The odd point is in the A group by position, not by its label.
	 */
	private static final Set<Set<String>> GROUPS = new HashSet<Set<String>>(Arrays.asList(set("a1", "a2", "a3", "odd"), set("b1", "b2", "b3")));

	@Test
	public void knnScriptGroupsEachDatasetWithItsNearestAndCountsDisagreements() throws Exception {
		// With knn 2, each of the 7 datasets gets its own group keyed by its name. The group holds
		// the dataset first and then its 2 nearest, which is why b1's group has three members and
		// odd's starts odd, a1.
		SolverResult result = result(run(script("K_NN", "Metric Only", "<knn>2</knn>", "")));
		assertEquals(7, result.clusters.size());
		assertEquals(set("b1", "b2", "b3"), new HashSet<String>(result.clusters.get("b1").list));
		assertEquals(Arrays.asList("odd", "a1"), result.clusters.get("odd").list.subList(0, 2));
		// only the B point's group (its neighbours are A's) disagrees; a tie counts as agreeing
		assertTrue(result.summary, result.summary.contains("1 of 7 groups"));
	}

	@Test
	public void linkScriptMergesUntilMaxSolutionsOrRange() throws Exception {
		// Max_Solutions 2 stops merging once two groups remain.
		assertEquals(GROUPS, clusters(result(run(script("Link_Distributed", "Single Link", "<Max_Solutions>2</Max_Solutions>", "")))));
		// without Max_Solutions the groups, 12.7 apart, stay apart beyond a range of 5
		SolverResult result = result(run(script("Link_Distributed", "Complete Link", "<Range_Value>5</Range_Value>", "")));
		assertEquals(GROUPS, clusters(result));
		// The summary names Range_Value as what stopped the merging.
		assertTrue(result.summary, result.summary.contains("Range_Value"));
	}

	@Test
	public void gridSearchAndSomScriptsFindTheGroups() throws Exception {
		String variables = "<Max_Solutions>2</Max_Solutions><Range_Value>3</Range_Value>";
		String seeded = "<Heuristic_Options><Option Name=\"Random_Seed\" Type=\"java.lang.Long\">1</Option></Heuristic_Options>";
		// The framework name is the message, so a failure names the search that split the points
		// wrongly.
		for (String type : new String[] { "Grid_Match", "Grid_Hill_Climb", "Search_Hill_Climb" })
			assertEquals(type, GROUPS, clusters(result(run(script(type, "Complete Link", variables, seeded + "<Test_Runs><Runs>3</Runs></Test_Runs>")))));
		// A 1 by 2 topology gives the map two nodes to hold the two groups.
		RunTests som = run(script("Som_NN", "Kohonen Learning", "<Topology_Rows>1</Topology_Rows><Topology_Columns>2</Topology_Columns>",
				seeded + "<Test_Runs><Runs>2</Runs></Test_Runs>"));
		assertEquals(GROUPS, clusters(result(som)));
		// "Run from current": the map goes on training from where it stopped
		assertTrue(result(som).summary, result(som).summary.contains("after 20 epochs"));
		// A second runTestSet on the same runner continues training, from 20 to 40 epochs, and the
		// result is read again afterwards.
		som.runTestSet();
		assertTrue(result(som).summary, result(som).summary.contains("after 40 epochs"));
	}

	@Test
	public void invalidScriptNamesItsFaults() throws Exception {
		// A K_NN script with a linkage heuristic, knn 0, no data settings and Create_Services with
		// no server or classes, so each check below must find its own fault.
		ProblemScript testScript = new ProblemScriptParser(passwordHandler).parse(org.melrafen.model.XmlHandler.stringToElement(
				"<Problem_Script Type=\"K_NN\"><Heuristic_Type>Single Link</Heuristic_Type><Solver_Variables><knn>0</knn></Solver_Variables>"
						+ "<Create_Services>true</Create_Services></Problem_Script>"));
		String faults = testScript.validateScript();
		assertTrue(faults, faults.contains("The heuristic Single Link is not one of K_NN"));
		assertTrue(faults, faults.contains("No data type"));
		assertTrue(faults, faults.contains("No data files"));
		assertTrue(faults, faults.contains("knn"));
		assertTrue(faults, faults.contains("No server address"));
		assertTrue(faults, faults.contains("No behaviour class"));
		// Validation reads solverType again, so changing the field is enough to test an unknown
		// framework.
		testScript.solverType = "Unknown_Framework";
		assertTrue(testScript.validateScript().contains("Unknown_Framework is not known"));
	}

	/**
	 * The Prob Solver form shows each variable's first usual value and applies it on every update,
	 * so that value must be the one a new script of the framework has (Som_NN ran with Hard Limit).
	 */
	@Test
	public void firstUsualValueOfEachFormVariableIsTheNewScriptsValue() throws Exception {
		SolverSpecs specs = SolverFactory.getInstance().getSolverSpecs();
		for (String type : new String[] { "Grid_Match", "Search_Hill_Climb", "K_NN", "Som_NN" }) {
			// A new default script for the framework is serialised to XML, so values are compared
			// as the text a saved script would hold.
			Element script = new ProblemScriptParser(passwordHandler).serialize(specs.getProblemScript(type), true);
			ArrayList<String> names = specs.getTestScriptVariables(type);
			// The Test_Runs_Script_Grid variables are added to the framework's own, so both the
			// Solver_Variables and Test_Runs parts are checked.
			names.addAll(specs.getTestScriptVariables("Test_Runs_Script_Grid"));
			for (String name : names) {
				Element value = script.getChild("Solver_Variables").getChild(name);
				// A name found in neither part leaves value null, and getText then fails the test
				// with an exception.
				if (value == null) value = script.getChild("Test_Runs").getChild(name);
				// The first usual value is converted with the variable's declared type, and
				// String.valueOf of that value must match the script's text exactly.
				Object first = ObjectHandler.valueFromString((String) specs.getTestScriptVariableTypes().get(name),
						(String) specs.getTestScriptVarValues(name).get(0));
				assertEquals(type + " " + name, value.getText(), String.valueOf(first));
			}
		}
	}

	private String startServer() throws Exception {
		// With port 0 the URL is not fixed, so the tests use the one getServerURL returns.
		ServerConfig config = new ServerConfig();
		config.setServerPort(0);
		config.setServerIP("127.0.0.1");
		config.setServerPassword("serverPw");
		config.setServerAdminKey("serverKey");
		HttpServer.setHttpServer(config);
		// The ESB gets the server password, the admin key and an admin-only contract number, in
		// this order.
		ArrayList params = new ArrayList(Arrays.asList("serverPw", "serverKey", ServiceAdminHandler.createAdminOnlyContractNo()));
		LocalServer.getApi("serverPw").setESB("HttpServer", "HttpServer", null, ESB.class.getName(), params);
		// The server password selects the API and the admin key starts the request thread;
		// shutDown later needs the same key.
		LocalServer.getApi("serverPw").startRequestThread("serverKey");
		return LocalServer.getServerURL();
	}

	/**
	 * Asks the running server over HTTP for the metadata of one service id, using the server
	 * password as both the server and service password, and parses the first element of the reply.
	 */
	private static ServiceMeta meta(String url, String id) throws Exception {
		MethodInfo call = new MethodInfo();
		call.setName("getAllServiceMeta");
		call.setRtnType(TypeConst.ELEMENT);
		call.setServiceURI(Handle.createNewServerHandle(url));
		call.setServerPassword("serverPw");
		call.setPassword("serverPw");
		call.addParam(new ParamInfo(new ArrayList(Arrays.asList(id))));
		Element all = (Element) new CallObject().call(call);
		return (ServiceMeta) new ServiceMetaParser().parse(all.getElementChildAtIndex(0));
	}

	@Test
	public void serviceRunReadsTheServicesDataAndLinksEachCluster() throws Exception {
		String url = startServer();
		try {
			// Create_Services makes an InformationService from each data file with the constructor
			// params pw and key, and Add_Links asks the run to link the services in each cluster.
			SolverResult result = result(run(script("Link_Distributed", "Single Link", "<Max_Solutions>2</Max_Solutions>",
					"<Create_Services>true</Create_Services><Server><Address>" + url + "</Address><Password>serverPw</Password></Server>"
							+ "<Service_Classes><Class Role=\"Behaviour\"><Class_Name>org.calvelin.service.InformationService</Class_Name></Class></Service_Classes>"
							+ "<Constructor_Params><Param>pw</Param><Param>key</Param></Constructor_Params><Test_Runs><Add_Links>true</Add_Links></Test_Runs>")));
			// one service per data file (sorted: a1 a2 a3 b1 b2 b3 odd), each holding its file's data
			String s = "InformationService_";
			// Numbers follow the sorted file names, so 7 is odd and sits in the A group, while 4,
			// 5 and 6 are b1, b2 and b3.
			assertEquals(new HashSet<Set<String>>(Arrays.asList(set(s + 1, s + 2, s + 3, s + 7), set(s + 4, s + 5, s + 6))), clusters(result));
			ServiceMeta meta = meta(url, s + 4);
			ArrayList<String> linked = meta.permanentLinks.getAllLinkToServiceIDs();
			linked.addAll(meta.permanentLinks.getAllLinkFromServiceIDs());
			assertFalse(linked.isEmpty());
			// Service 4 must have at least one link in either direction, and every one must go to
			// 5 or 6 in its own cluster.
			assertTrue(linked.toString(), set(s + 5, s + 6).containsAll(linked));
		}
		finally {
			LocalServer.getApi("serverPw").shutDown("serverKey");
		}
	}

	/** The behaviour tab's sequence (BehaviourNetwork.createServices) without the view. */
	@Test
	public void behaviourScriptCreatesLinkersWithTheirModule() throws Exception {
		String url = startServer();
		try {
			BehaviourScript script = new BehaviourScript(passwordHandler);
			script.createServices = true;
			script.serverSpec.serverAddress = url;
			script.serverSpec.password = "serverPw";
			script.serviceClasses.put("Behaviour", LinkService.class.getName());
			// the tab lists the data directory's files only after validating
			script.dirPath = dataDir.getPath();
			// dirPath is set only so that validation passes, and it is cleared before the services
			// are made.
			assertNull(script.validateScript());
			script.dirPath = null;
			script.servicesNum = 2;
			script.serviceClasses.put("Evaluator", HM_SingleLink.class.getName());
			script.linkSpec.linkNumber = 2;
			script.linkSpec.linkMethod = "Query";
			ProblemSolverMediator mediator = new ProblemSolverMediator(passwordHandler);
			ProblemScript problemScript = new ProblemScript(passwordHandler);
			// serviceType is set before copy so that the problem script and initialiseServices
			// both get Behaviour.
			script.serviceType = "Behaviour";
			problemScript.copy(script);
			assertTrue(mediator.initialiseServerInfo(problemScript));
			// The three mediator calls run in this order: server details, then service creation,
			// then initialisation.
			mediator.createServices();
			mediator.initialiseServices(problemScript.serviceType);
			// With servicesNum 2, the second service's id is Behaviour_2, and its metadata must
			// show the type and the LinkService class.
			ServiceMeta meta = meta(url, "Behaviour_2");
			assertEquals("Behaviour", meta.serviceType);
			assertEquals(LinkService.class.getName(), meta.serviceClass);
		}
		finally {
			LocalServer.getApi("serverPw").shutDown("serverKey");
		}
	}
}
