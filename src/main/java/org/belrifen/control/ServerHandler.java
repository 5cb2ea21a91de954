package org.belrifen.control;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.UuidHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.ServiceAdminHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.client.CallHandler;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.server.HttpServer;
import org.calvelin.server.LocalServer;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.link.Link_NM;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.TypeConst;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.AdminInterface;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.control.modules.PluginModule;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * This class abstracts the standard local and general service handling
 * routines. Further, it provides functionaliy to start and stop a server.
 * 
 */
public class ServerHandler {

	private static Logger  logger = LoggerHandler.getLogger(ServerHandler.class.getName());
	static {
		logger.setDebug(false);
	}
	
	/**
	 * Password assigned to the local server by the one starting it.
	 */
	private String serverPassword;
	
	/**
	 * This key ensures external jars can be loaded securely.
	 */
	private static String jarLoaderKey = null;
	
	/**
	 * The local network Meta information.
	 */
	private ArrayList<ServiceMeta> networkMeta;
	
	/**
	 * The local server Meta information.
	 */
	private ArrayList<ServiceMeta> serverMeta;
	
	/**
	 * The current password handler.
	 */
	private PasswordHandler passwordHandler;
	
	/**
	 * The parent gui. 
	 */
	private Licas_ClientView parentGui;

	
	/**
	 * Constructor.
	 */
	public ServerHandler(Licas_ClientView parentGui)throws Exception {
		this.parentGui = parentGui;
		initialise();
	}
	
	
	/**
	 * Initial set-up of variables.
	 * 
	 * @throws Exception
	 */
	private void initialise() throws Exception{
		// "anon" stays the password for LocalServer calls until startServer stores the real one.
		serverPassword = "anon";
		passwordHandler = parentGui.getPasswordHandler();
		networkMeta = new ArrayList<ServiceMeta>();
		serverMeta = new ArrayList<ServiceMeta>();
		// The loader key is static. The first ServerHandler creates it, and every later instance
		// in the JVM reuses it.
		if(jarLoaderKey == null)
			jarLoaderKey = UuidHandler.getUuid(128);
	}
	
	
	/**
	 * Is the local server running.
	 * 
	 * @return true if the local server is running.
	 */
	public boolean serverIsRunning(){
		boolean rtn = false;
		try {
			// Any failure to get the API, such as a password mismatch, is reported as not running.
			LocalServer.getApi(serverPassword);
			return LocalServer.isRunning();
		}
		catch(Exception ex){
			// Return false
		}
		
		return rtn;
	}
	
	
	/**
	 * Determine weather the server will allow external jars.
	 * 
	 * @return whether successful
	 */
	public boolean setAllowExternalJars(boolean allowNewLoaders){
		boolean rtn = false;
		// The key is registered before setAllowNewLoaders so that the same key passes its check.
		LoadObject.setLoaderKey(jarLoaderKey);
		if(LoadObject.setAllowNewLoaders(allowNewLoaders,jarLoaderKey)){
			rtn = true;
		}
		return rtn;
	}
	
	
	/**
	 * Add a service of specific type.
	 * 
	 * @param name - the service name.
	 * @param serviceType - the service type.
	 * @param serviceUri - the element pointing to where the objec resides.
	 * 
	 * @throws Exception
	 */
	public void addUtilityService(String name, String serviceType, Element serviceUri)throws Exception{
		Element newServiceUri;
		String serviceClass;
		CallObject callObject;
		ArrayList parameters;
		ArrayList<String> methodRtns;
		ArrayList methodRtns2;
		ArrayList serviceNames;
		ArrayList constructorInfoArrayList;
		
		try {
			
			callObject = new CallObject();
			
			// Get the service class
			serviceClass = ServiceFactory.getInstance().getServiceClass(name);
			
			// Get the service types (from the server, also when a service's menu was used)
			Element serverUri = Handle.createNewServerHandle(Handle.getURL(serviceUri));
			parameters = new ArrayList();
			methodRtns = (ArrayList)callObject.call(
					MethodFactory.createMethodCall("getServiceTypes",
							TypeConst.ARRAYLIST, serverUri, parameters,
							passwordHandler));
			
			// Find out if we need to refine the group of services 
			methodRtns2 = new ArrayList<String>();
			// With "All", the whole list of types goes as one parameter. A known type narrows the
			// list to that type alone.
			if(serviceType.equals("All")){
				methodRtns2.add(methodRtns); 
			}
			else if(methodRtns.contains(serviceType)){
				// The list returned by the call is cleared and reused to hold the single type.
				methodRtns.clear();
				methodRtns.add(serviceType);
				methodRtns2.add(methodRtns);	
			}
			
			// Get the correct service names
			if(methodRtns2.isEmpty()){
				serviceNames = new ArrayList<String>(); 
				serviceNames.add(serviceType);
			}
			else {
				serviceNames = (ArrayList)callObject.call(
					MethodFactory.createMethodCall("getServiceNames",
							TypeConst.ARRAYLIST, serverUri, methodRtns2,
							passwordHandler));
			}
			
			// The constructor check is done once for the class. When it takes two Strings, the
			// service password and admin key are passed to it.
			boolean hasConstructor = ReflectionHandler.hasConstructor(serviceClass,
                    new Class[]{String.class,String.class});
			
			for(int index = 0; index < serviceNames.size();index++){
				// serviceType is overwritten with each service name from here on.
				serviceType = (String)serviceNames.get(index);
				
				// Each service handle is the server URL followed by the service name.
				newServiceUri = Handle.addToHandle(
						Handle.createNewUrlHandle(Handle.getURL(serviceUri)),
						Handle.asHandleElement(serviceType));
				
				constructorInfoArrayList = new ArrayList();
				if(hasConstructor){
					constructorInfoArrayList.add(passwordHandler.getServicePassword(newServiceUri));
					constructorInfoArrayList.add(passwordHandler.getAdminKey(newServiceUri));
				}
				
				// The parameters are positional: password, name twice, empty list, class, false,
				// constructor arguments.
				parameters = new ArrayList();
				parameters.add(passwordHandler.getServicePassword(newServiceUri));
				parameters.add(name);
				parameters.add(name);
				parameters.add(new ArrayList());
				parameters.add(serviceClass);
				parameters.add(false);
				parameters.add(constructorInfoArrayList);

				new MethodInfo();
				callObject.call(
					MethodFactory.createMethodCall("addService",
							TypeConst.BOOLEAN, newServiceUri, parameters, passwordHandler));
				// The new service is called with the password and admin key of the one it is under.
				Element utilityUri = Handle.addToHandle(newServiceUri, Handle.asHandleElement(name));
				passwordHandler.addServicePassword(utilityUri, passwordHandler.getServicePassword(newServiceUri));
				passwordHandler.addAdminKey(utilityUri, passwordHandler.getAdminKey(newServiceUri));
			}
			
			parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
					"Utility service added.", 
					"Add Utility Service",
					JOptionPane.INFORMATION_MESSAGE);
			
			logger.logMessage("Info","addUtilityService","Service " + name +", type: " + serviceClass + " added.");
		}
		catch (Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"addUtilityService", "", ex);		
		}
	}
	
	
	
	/**
	 * Process a network of servers.
	 * 
	 * @param uris - the network servers.
	 * @throws Exception
	 */
	public void processNetwork(ArrayList<String> uris)throws Exception{
		ProcessNetwork processNetwork;
		ServerModuleInterface serverGui;
		AdminInterface adminGui;
		int maxDepth;
		Element root;
		String serverPassword;
		PluginModule activeModule;
		
		try {
			activeModule = parentGui.getModule("ServerModule");
			if(activeModule != null){
				serverGui = (ServerModuleInterface)activeModule;
				serverGui.getNetworkServerURI(uris);
			}
			
			activeModule = parentGui.getModule("AdminModule");
			// Without an AdminModule, networkMeta keeps its previous contents.
			if(activeModule != null){
				adminGui = (AdminInterface)activeModule;
				maxDepth = adminGui.getMaxDepth();
				
				root = getServerURI();
				if(root != null){
					serverPassword = passwordHandler.getServicePassword(root);
					processNetwork = new ProcessNetwork(root,maxDepth,serverPassword,passwordHandler);
					processNetwork.setMaxNodeSize(adminGui.getMaxNodes()); // Limit the nodes
					networkMeta = processNetwork.processNetwork(parentGui,uris);
				}
				else {
					// With no server selected, the network meta is replaced by an empty list.
					networkMeta = new ArrayList<ServiceMeta>();
				}
			}
		}
		catch(PasswordException ex){
			// No password for this tree
		} 
		catch (Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"processNetwork", "", ex);
		}
	}
	

	/**
	 * Process a current server.
	 * 
	 * @param uris - the network servers.
	 * 
	 * @throws Exception
	 */
	public void processCurrentServer(ArrayList<String> uris)throws Exception{
		ProcessNetwork processNetwork;
		ServerModuleInterface serverGui;
		AdminInterface adminGui;
		int maxDepth;
		Element root;
		String serviceURI;
		String serverPassword;
		PluginModule activeModule;
		
		try {
			activeModule = parentGui.getModule("ServerModule");
			if(activeModule != null){
				serverGui = (ServerModuleInterface)activeModule;
				serverGui.getNetworkServerURI(uris);
			}
			
			try {
				activeModule = parentGui.getModule("AdminModule");
				if(activeModule != null){
					adminGui = (AdminInterface)activeModule;
					maxDepth = adminGui.getMaxDepth();
					
					root = getServerURI();
					if(root != null){
						// Here the password is looked up by the URI's XML string, while
						// processNetwork looks it up by Element.
						serviceURI = XmlHandler.xmlToString(root);
						serverPassword = passwordHandler.getServicePassword(serviceURI);
						processNetwork = new ProcessNetwork(root,maxDepth,serverPassword,passwordHandler);
						processNetwork.setMaxNodeSize(adminGui.getMaxNodes());
						serverMeta = processNetwork.processServer(parentGui,uris);
					}
				}
			} catch (PasswordException ex) {
				// no password for this tree
			}
		}
		catch (Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"processCurrentServer", "", ex);
		}
	}
	

	/**
	 * Remove the meta information of a network server.
	 * 
	 * @param uri - the XML element.
	 * @throws Exception
	 */
	public void removeNetworkServerDetails(Element uri)throws Exception{
		int index2;
		String xmlString;
		boolean removed;
		
		try {
			removed = false;
			index2 = 0;
			// URIs are compared as serialised XML. Only the first match is removed, after which
			// the loop stops.
			while(removed == false && index2 < networkMeta.size()){
				xmlString = XmlHandler.xmlToString(networkMeta.get(index2).serviceUri);
				if(XmlHandler.xmlToString(uri).equals(xmlString)){
					networkMeta.remove(index2);
					removed = true;
				}
				index2++;
			}
			
			// Server meta is cleared only when a network entry was actually removed.
			if(removed){
				clearServerMeta();
			}
		}
		catch(Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"removeLocalServerDetails", null, ex);
		}
	}
	

	/**
	 * Remove the current server details.
	 */
	public void removeCurrentServerDetails(){	
		// Steps run in order and any exception stops the remaining ones silently. For example, a
		// failure in resetGraphicValues leaves both lists uncleared.
		try {
			parentGui.resetGraphicValues();
			networkMeta.clear();
			serverMeta.clear();
			
			PluginModule activeModule;
			
			activeModule = parentGui.getModule("ServerModule");
			if(activeModule != null){
				((ServerModuleInterface)activeModule).removeCurrentServerURI();
			}
		}
		catch(Exception ex){
			// We are removing, exceptions may be generated, we should not care.
		}
	}
	

	/**
	 * Get all the local service metrics.
	 * 
	 * @return the HashMap of all the local service metrics.
	 * @throws Exception
	 */
	public HashMap getServiceMetrics()throws Exception{
		
		try {	
			if(getLocalServerURI() != null){
				String adminKey = passwordHandler.getAdminKey(getLocalServerURI());
				
				// The API is reached with the password stored by startServer, or "anon" before
				// that.
				HashMap rtnHashMap = LocalServer.getApi(serverPassword).allServiceMetrics(adminKey);
				
				return rtnHashMap;
			}
			else {
				// This only works for the local server; without one a LicasException is thrown. A
				// missing password returns null instead.
				throw new LicasException("Metrics are only available for the local server.");
			}
		}
		catch(PasswordException ex){
			//.. we do not have the password, do not care
		}
		
		return null;
	}

	
	/**
	 * Get the links of the local server.
	 * 
	 * @return the Link_NM of local server links.
	 * @throws Exception
	 */
	public Link_NM getFaultsTree()throws Exception{
		
		try {	
			Element localServerUri = getLocalServerURI();
			if(localServerUri != null){
				String adminKey = passwordHandler.getAdminKey(localServerUri);
				
				// Same rules as getServiceMetrics: local server only, and null when the password
				// is missing.
				Link_NM link = LocalServer.getApi(serverPassword).getFaultsTree(adminKey);
				
				return link;
			}
			else {
				throw new LicasException("Fault monitoring can only be performed on the local server.");
			}
		}
		catch(PasswordException ex){
			// .. we do not have the password, do not care
		}
		
		return null;
	}
	
	
	/**
	 * Test the connection to the selected server.
	 * 
	 * @param serverUri - the server uri.
	 * @return whether the server connection was successful.
	 * @throws Exception
	 */
	public boolean testServerConnection(Element serverUri, String password,
			                            int callTimeout)throws Exception{
		boolean rtn = false;
		
		try {	
			// A null URI gives false without a call.
			if(serverUri != null){
				rtn = CallHandler.testServerConnection(serverUri,password);
			}
		}
		catch(Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"testServerConnection", "", ex);
		}
		
		return rtn;
	}
	

	/**
	 * Start the server.
	 * 
	 * @param args - the various servers start parameters.
	 * @throws Exception - any exception that may occur.
	 */
	public void startServer(String[] args)throws Exception{
		int port;
		int selection;
		String adminKey;
		boolean https;
		String serverIp;
		String esbParam;
		String serverContact;
		String servicePassword;
		boolean adminContractYes;
		Element adminContract = null;
		ServerConfig serverConfig;
		ArrayList esbConstructorParam;
		Enumeration interfaceEnumeration;
		
		selection = 0;
		
		// Set before the address lookups below so IPv4 addresses are preferred.
		System.setProperty("java.net.preferIPv4Stack","true");
		
		// Find the port
		port = 8888;
		// Arguments are positional: port, https, service password, admin key, contact, admin
		// contract, ESB, IP. If args[0] is not a number, it is skipped and args[1] is tried as the
		// port, shifting every later position by one. So {"x","9000","yes"} gives port 9000 and
		// https on.
		if(args.length > selection){
			try {
				port = Integer.parseInt(args[selection]);
			}
			catch(Exception ex){
				selection++;
				if(args.length > selection){
					try {
						port = Integer.parseInt(args[selection]);
					}
					catch(Exception ex2){
						// default it is
					}
				}
			}
		}
		
		
		//Whether or not the server is to use https protocol
		selection++;
		https = false;
		if(args.length > selection){
			https = args[selection].equalsIgnoreCase("yes");
		}
	
		// Get the service password
		selection++;
		servicePassword = "anon";
		if(args.length > selection){
			servicePassword = args[selection];
		}
		
		// Get the admin key
		selection++;
		adminKey = "anon";
		if(args.length > selection){
			adminKey = args[selection];
		}
		
		// Get the server contact
		selection++;
		serverContact = null;
		if(args.length > selection){
			serverContact = args[selection];
		}
		
		// Get the whether an adminContract is to be created
		selection++;
		// The admin contract defaults to yes; only another value in that position turns it off.
		adminContractYes = true;
		if(args.length > selection){
			adminContractYes = 
				args[selection].equalsIgnoreCase("yes");
		}
		
		// Get the ESB parameter
		selection++;
		esbParam = null;
		if(args.length > selection){
			esbParam = args[selection];
		}
		
		// Get the server ip
		selection++;
		serverIp = null;
		if(args.length > selection){
			serverIp = args[selection];
		}
		else {
			// The local host address is only a default. The last non-loopback address over all
			// interfaces replaces it, so with several interfaces the enumeration order decides.
			serverIp = InetAddress.getLocalHost().getHostAddress();
			
			interfaceEnumeration = NetworkInterface.getNetworkInterfaces();
			while(interfaceEnumeration.hasMoreElements()){
				NetworkInterface networkInterface 
					= (NetworkInterface)interfaceEnumeration.nextElement();
				
			    Enumeration addresses = networkInterface.getInetAddresses();
			    while (addresses.hasMoreElements())
			    {
			    	InetAddress address = (InetAddress)addresses.nextElement();
			        if (!address.isLoopbackAddress() 
			        	&& !address.getHostAddress().startsWith("127.")) {
			        	serverIp = address.getHostAddress();
			        }
			    }
			}
		}
		

		try {		
			// Create the admin contract
			if(adminContractYes){
				adminContract = ServiceAdminHandler.createAdminOnlyContractYes();
			}
			else {
				adminContract = ServiceAdminHandler.createAdminOnlyContractNo();
			}
			
			serverConfig = new ServerConfig();
			serverConfig.setServerPort(port);
			serverConfig.setServerIP(serverIp);
			serverConfig.setServerPassword(servicePassword);
			serverConfig.setServerAdminKey(adminKey);
			serverConfig.setServerContact(serverContact);
			serverConfig.setAsHttps(https);
			
			// The password is stored only after the server config has been accepted.
			HttpServer.setHttpServer(serverConfig);
			
			serverPassword = servicePassword;
			
			// set the ESB with the admin contract
			if(esbParam == null){
				LocalServer.getApi(servicePassword).setESB("HttpServer","HttpServer",adminContract);
			}
			else {
				esbConstructorParam = new ArrayList();
				esbConstructorParam.add(servicePassword);
				esbConstructorParam.add(adminKey);
				esbConstructorParam.add(adminContract);
				
				LocalServer.getApi(servicePassword).setESB("HttpServer","HttpServer",null,
						                         			esbParam, esbConstructorParam);
			}
			
			// The request thread starts last, once the ESB is in place.
			LocalServer.getApi(servicePassword).startRequestThread(adminKey);
		}
		catch(Exception ex){
			throw ex;
		}
	}

	
	/**
	 * Stop the server; can only be called from the machine running the server.
	 * 
	 * @param localUri - the local server uri.
	 * @param servicePassword - the admin key of the server.
	 */
	public void stopServer(Element localUri, String servicePassword){
		// If shutDown throws, the GUI cleanup below is skipped and the exception is swallowed.
		try {
			LocalServer.getApi(serverPassword).shutDown(servicePassword);
			
			parentGui.removeNetworkServerDetails(localUri,true);	
			
			parentGui.resetGraphicValues();
			parentGui.clearServerMeta();
		}
		catch(Exception ex){
			// if running, the possibly an exception might have been generated
		}
	}
	
	
	/**
	 * Get the uri of the current server.
	 * 
	 * @return the Element uri.
	 */
	public Element getServerURI()throws Exception { 
		Element rtn = null;
		
		PluginModule activeModule;
		ServerModuleInterface serverGui;
		
		activeModule = parentGui.getModule("ServerModule");
		if(activeModule != null){
			serverGui = (ServerModuleInterface)activeModule;
			
			rtn = serverGui.getServerURI();
		}
		
		return rtn;
	}
	
	
	/**
	 * Get the uri of the local device.
	 * 
	 * @return the Element uri.
	 */
	public Element getLocalServerURI()throws Exception { 
		Element rtn = null;
		
		PluginModule activeModule;
		ServerModuleInterface serverGui;
		
		activeModule = parentGui.getModule("ServerModule");
		if(activeModule != null){
			serverGui = (ServerModuleInterface)activeModule;
			
			rtn = serverGui.getLocalServerURI();
		}
		
		return rtn;
	}
	
	
	/**
	 * Get the element representation of the active server.
	 * 
	 * @param serviceURI
	 * @param serverLocatorCombobox 
	 * @return the uri Element.
	 */
	public Element getServerURI(String serviceURI, JComboBox serverLocatorCombobox)throws Exception{
		Element rtn = null;
		
		// A null serviceURI falls back to the combo box selection. An empty string gives null.
		if(serviceURI == null){
			// Get the current server selected
			if(serverLocatorCombobox.getItemCount() > 0){
				serviceURI = (String)serverLocatorCombobox.getSelectedItem();
			}
		}
		
		if(serviceURI != null && serviceURI.equals("") == false){
			// The resulting handle is the server URL followed by "HttpServer".
			rtn = Handle.addToHandle(Handle.createNewUrlHandle(serviceURI),
					 					  Handle.asHandleElement("HttpServer"));
		}
		
		return rtn;
	}
	
	/**
	 * Clear the local network meta information.
	 */
	public void clearNetworkMeta(){
		networkMeta.clear();
	}
	
	/**
	 * Return the network meta information.
	 * 
	 * @return the network meta information.
	 */
	public ArrayList<ServiceMeta> getNetworkMeta(){
		// The live list is returned, so later clears are seen by the caller.
		return networkMeta;
	}
	
	/**
	 * Clear the local server meta information.
	 */
	public void clearServerMeta(){
		serverMeta.clear();
	}
	
	/**
	 * Return the local server meta information.
	 * 
	 * @return the local server meta information.
	 */
	public ArrayList<ServiceMeta> getServerMeta(){
		return serverMeta;
	}
}
