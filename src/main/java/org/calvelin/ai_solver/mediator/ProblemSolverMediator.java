package org.calvelin.ai_solver.mediator;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.eval.result.Cluster;
import org.calmebex.model.FactoryInfo;
import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.HeuristicFactory;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.ai_solver.mediator.problem.ProblemMediator;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.stat.SolverResult;
import org.calvelin.ai_solver.util.SolverConst;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.client.CallHandler;
import org.calvelin.module.h_module.HM_Cluster;
import org.calvelin.service.sci.LinkService;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TypeConst;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Creates a script's services on a server and works with them. There is a service of the
 * behaviour class for each data file (or servicesNum of them without files), with the id
 * "serviceType_n" (n from 1), made with the script's password and admin key (its first two
 * constructor parameters, "anon" otherwise) and an admin document: the one the third parameter
 * names, if any, with the service's data file in its Data element, the heuristic module (Module:
 * the Evaluator class, or the class of the script's heuristic when that is an HM_Cluster) and
 * the metric (Metric_Type).
 */
public class ProblemSolverMediator {

	protected PasswordHandler passwordHandler;
	protected ProblemScript script;
	protected String serverAddress;
	protected String serviceType;
	protected String servicePassword;
	protected String serviceAdminKey;
	/** the handles of the services, by service id */
	protected LinkedHashMap<String, Element> services;

	public ProblemSolverMediator(PasswordHandler thePasswordHandler) {
		passwordHandler = thePasswordHandler;
		services = new LinkedHashMap<String, Element>();
	}// Constructor

	/**
	 * Takes the server and services of a script: stores the server's password and admin key (the
	 * script's, or those the password handler holds) and those of the services in the password
	 * handler.
	 * @return true if the server answers with that password; false if the script names no
	 *         server, no password is known for it, or it does not answer
	 */
	public boolean initialiseServerInfo(ProblemScript theScript) throws Exception {
		script = theScript;
		serverAddress = script.serverSpec.serverAddress;
		// With no server, nothing is stored and the service list is left as it was.
		if (serverAddress == null || serverAddress.trim().equals("")) return false;
		Element serverHandle = Handle.createNewServerHandle(serverAddress);
		String password = script.serverSpec.password;
		try {
			// A password set in the script is used as given. Otherwise the handler must already
			// hold one, or this returns false.
			if (password == null) password = passwordHandler.getServicePassword(serverHandle);
		}
		catch (PasswordException e) {
			return false;
		}
		passwordHandler.addServicePassword(serverHandle, password);
		if (script.serverSpec.adminKey != null) passwordHandler.addAdminKey(serverHandle, script.serverSpec.adminKey);

		String className = script.serviceClasses.get(SolverConst.BEHAVIOUR);
		serviceType = (script.serviceType != null) ? script.serviceType : SolverFactory.getServiceType(className);
		servicePassword = (script.constructorParams.size() > 0) ? script.constructorParams.get(0) : "anon";
		serviceAdminKey = (script.constructorParams.size() > 1) ? script.constructorParams.get(1) : "anon";
		// There is one service per data condition, or servicesNum services when there are no
		// conditions. The ids run from 1 in this order.
		int count = script.dataConditions.isEmpty() ? script.servicesNum : script.dataConditions.size();
		// The services are cleared so that ids from an earlier script do not remain.
		services.clear();
		for (int i = 1; i <= count; i++) {
			String id = serviceType + "_" + i;
			Element handle = Handle.addToHandle(Handle.createNewUrlHandle(serverAddress), Handle.asHandleElement(id));
			passwordHandler.addServicePassword(handle, servicePassword);
			passwordHandler.addAdminKey(handle, serviceAdminKey);
			services.put(id, handle);
		}
		// The connection is tested last, so the services are registered even when this returns
		// false.
		return CallHandler.testServerConnection(serverHandle, password);
	}// initialiseServerInfo

	/**
	 * Creates the services on the server, replacing services of the same ids.
	 * @throws Exception when the script has no behaviour class or a service is not created
	 */
	public void createServices() throws Exception {
		String className = script.serviceClasses.get(SolverConst.BEHAVIOUR);
		if (className == null) throw new Exception("The script names no behaviour class for its services.");
		ArrayList<String> jarFiles = script.serviceJarFiles.get(SolverConst.BEHAVIOUR);
		Element serverHandle = Handle.createNewServerHandle(serverAddress);
		int index = 0;
		for (String id : services.keySet()) {
			ArrayList<Object> constructorParams = new ArrayList<Object>();
			constructorParams.add(servicePassword);
			constructorParams.add(serviceAdminKey);
			// The index follows the order of the ids, so the n-th service gets the n-th data
			// condition.
			constructorParams.add(adminDocument(index++));
			ArrayList<Object> params = new ArrayList<Object>();
			// The server password is read back from the handler, where initialiseServerInfo stored
			// it.
			params.add(passwordHandler.getServicePassword(serverHandle));
			params.add(id);
			params.add(serviceType);
			params.add((jarFiles == null) ? new ArrayList<String>() : new ArrayList<String>(jarFiles));
			params.add(className);
			params.add(Boolean.TRUE);
			params.add(constructorParams);
			// Any reply other than TRUE, including null, stops the loop. Services created before
			// the failing one remain.
			if (!Boolean.TRUE.equals(call("addService", TypeConst.BOOLEAN, serverHandle, params)))
				throw new Exception("The service " + id + " could not be created on " + serverAddress + ".");
		}
	}// createServices

	/**
	 * Returns the admin document of the n-th service (from 0).
	 */
	private Element adminDocument(int index) throws Exception {
		// The admin file is read again for each service, so each one gets its own element tree for
		// its Data.
		Element admin = (script.constructorParams.size() > 2) ? readXml(script.constructorParams.get(2))
				: XMLFactory.getInstance().createElement("Admin");
		if (index < script.dataConditions.size()) {
			Element data = XMLFactory.getInstance().createElement("Data");
			data.addContent(readXml(String.valueOf(script.dataConditions.get(index))));
			// Any Data element from the file is replaced, so the document holds only this
			// service's data.
			admin.removeChild("Data");
			admin.addContent(data);
		}
		// An explicit Evaluator class takes precedence. The heuristic's class is used only when it
		// is an HM_Cluster.
		String module = script.serviceClasses.get("Evaluator");
		FactoryInfo heuristic = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(script.heuristicType);
		if (module == null && heuristic != null && heuristic.className != null) {
			Class heuristicClass = LoadObject.getClass(heuristic.className);
			if (heuristicClass != null && HM_Cluster.class.isAssignableFrom(heuristicClass)) module = heuristic.className;
		}
		String metric = script.serviceClasses.get("Metric");
		// "None" means no metric. A metric type with no known class is passed on by its name.
		if (metric == null && script.metricType != null && !script.metricType.equals("None")) {
			FactoryInfo metricInfo = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(script.metricType);
			metric = (metricInfo != null && metricInfo.className != null) ? metricInfo.className : script.metricType;
		}
		if (module != null) admin.addContent(XMLFactory.getInstance().createElement("Module", module));
		if (metric != null) admin.addContent(XMLFactory.getInstance().createElement("Metric_Type", metric));
		return admin;
	}// adminDocument

	/**
	 * Reads an XML file, from the path as given or under the scripts directory.
	 */
	private static Element readXml(String path) throws Exception {
		File file = new File(path);
		// If neither path is a file, FileInputStream throws FileNotFoundException.
		if (!file.isFile()) file = new File(ServiceConst.SCRIPTSDIR + path);
		InputStream in = new FileInputStream(file);
		try {
			return XmlHandler.elementFromStream(in);
		}
		finally {
			in.close();
		}
	}// readXml

	/**
	 * Starts the created services of a type on their work: Linker services (LinkService) are
	 * given the script's link settings when it makes links.
	 */
	public void initialiseServices(String theServiceType) throws Exception {
		// A null type starts the services of any type.
		if (theServiceType != null && !theServiceType.equals(serviceType)) return;
		Class behaviour = LoadObject.getClass(script.serviceClasses.get(SolverConst.BEHAVIOUR));
		if (script.linkSpec.linkNumber > 0 && behaviour != null && LinkService.class.isAssignableFrom(behaviour)) {
			for (Element handle : services.values()) {
				ArrayList<Object> params = new ArrayList<Object>();
				params.add(script.linkSpec);
				call("setThresholds", TypeConst.VOID, handle, params);
			}
		}
	}// initialiseServices

	/**
	 * Returns the data the services hold now (their getData reply), each read as the problem's
	 * data type into a dataset named by the service id.
	 * @throws Exception when a service holds no data
	 */
	public LinkedHashMap<String, MetricDataset> getServiceDatasets(ProblemMediator problemMediator) throws Exception {
		LinkedHashMap<String, MetricDataset> datasets = new LinkedHashMap<String, MetricDataset>();
		for (String id : services.keySet()) {
			Element data = (Element) call("getData", TypeConst.ELEMENT, services.get(id), new ArrayList<Object>());
			if (data == null) throw new Exception("The service " + id + " holds no data.");
			// A reply that wraps the document is unwrapped to its first child. Otherwise the reply
			// itself is the document.
			Element document = data.hasChildren() ? data.getElementChildAtIndex(0) : data;
			ArrayList<MetricValue> values = new ArrayList<MetricValue>();
			values.add(MetricValue.toValue(id, problemMediator.datasetType, problemMediator.parseProblemDataset(problemMediator.datasetType, document)));
			datasets.put(id, MetricDataset.toDataset(id, problemMediator.datasetType, values));
		}
		return datasets;
	}// getServiceDatasets

	/**
	 * Links the services of each cluster of a result to each other by permanent links (the
	 * first member to the others and back); members that are not services of this mediator are
	 * skipped.
	 */
	public void linkClusters(SolverResult result) throws Exception {
		for (Cluster cluster : result.clusters.values()) {
			List<?> members = cluster.list;
			// The links form a star around the first member, two per other member, so a cluster of
			// 3 gets 4 links. The other members are not linked to each other.
			for (int i = 1; i < members.size(); i++) {
				link(String.valueOf(members.get(0)), String.valueOf(members.get(i)));
				link(String.valueOf(members.get(i)), String.valueOf(members.get(0)));
			}
		}
	}// linkClusters

	private void link(String fromId, String toId) throws Exception {
		// Ids this mediator does not hold are skipped without an error.
		if (!services.containsKey(fromId) || !services.containsKey(toId)) return;
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(serviceAdminKey);
		params.add(toId);
		params.add(servicePassword);
		params.add(services.get(toId));
		// The reply is ignored, so a failed link goes unnoticed.
		call("createPermanentLinkTo", TypeConst.BOOLEAN, services.get(fromId), params);
	}// link

	private Object call(String method, String rtnType, Element handle, ArrayList<Object> params) throws Exception {
		return new CallObject().call(MethodFactory.createMethodCall(method, rtnType, handle, params, passwordHandler));
	}// call

}// ProblemSolverMediator
