package org.belrifen.control;

import java.util.ArrayList;
import java.util.Random;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.belrifen.client.Licas_ClientView;
import org.melrafen.abs.Element;

/**
 * This class is a control class for discovering the meta information within a 
 * LICAS network.
 * 
 */
public class ProcessNetwork {

	/**
	 * The default maximum number of nodes in the network.
	 */
	public static int MAXNODES = 220; 
	
	private static Logger  logger = LoggerHandler.getLogger(ProcessNetwork.class.getName());
	static {
		logger.setDebug(true);
	}
	
	/**
	 * The maximum network depth.
	 */
	private int maxDepth;
	
	/**
	 * The maximum number of nodes within the network this implementation can process.
	 */
	private int maxNodeSize;
	
	/**
	 * The uri of the server to process.
	 */
	private Element serverUri;
	
	/**
	 * The password for the current BASE service.
	 */
	private String serverPassword;
	
	/**
	 * The current password handler.
	 */
	private PasswordHandler passwordHandler;

	
	/**
	 * Constructor.
	 * 
	 * @param serverUri
	 */
	public ProcessNetwork(Element serverUri, int maxDepth,
                          String serverPassword, PasswordHandler passwordHandler){
		this.serverUri = serverUri;
		this.maxDepth = maxDepth; 
		this.serverPassword = serverPassword;
		this.passwordHandler = passwordHandler;
		// The node limit is MAXNODES (220) until setMaxNodeSize is called.
		this.maxNodeSize = MAXNODES;
	}
	
	
	/**
	 * Set the cut off for the maximum number of nodes within the network.
	 * @param nodes
	 */
	public void setMaxNodeSize(int nodes){
		maxNodeSize = nodes;
	}
	
	
	/**
	 * Process the network. 
	 * 
	 * @param parentGuiCore
	 * @param uris
	 * @return
	 * 
	 * @throws LicasException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ServiceMeta> processNetwork(Licas_ClientView parentGuiCore,
	                ArrayList<String> uris)throws Exception{
		NetworkMeta networkMeta;
		ArrayList<ServiceMeta> serviceMeta = new ArrayList();
				
		try {
			networkMeta = new NetworkMeta();
			// The servers come from parentGuiCore. The uris argument and the fields serverUri and
			// maxDepth do not affect this result.
			networkMeta.createNetworkMeta(parentGuiCore.getServerURIs(true),passwordHandler,
					parentGuiCore.getCallTimeout());
						
			return networkMeta.getMetadata();
		}
		catch(LicasException ex) {
			throw ex;
		}
		catch(Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"processNetwork", null, ex);
		}
	}

	
	/**
	 * Process an individual server. 
	 * 
	 * @param parentGuiCore
	 * @param uris
	 * @return
	 * 
	 * @throws LicasException
	 * @throws Exception
	 */
	public ArrayList<ServiceMeta> processServer(Licas_ClientView parentGuiCore,
             ArrayList<String> uris)throws Exception{
		ArrayList<ServiceMeta> rtn;
		ArrayList serviceNames;
		ServiceMetaParser serviceMetaParser;		
		CallObject serviceMetaCall;
		ServiceMeta abstractChild;
		MethodInfo methodInfo;
		Element allServiceMetaElements;
		String adminKey;
			
		rtn = new ArrayList<ServiceMeta>();
		
		// This is outside the try, so a PasswordException here reaches the caller instead of
		// returning an empty list.
		adminKey = passwordHandler.getAdminKey(serverUri);
		
		try {
			
			Thread.currentThread().setPriority(10);
			serviceMetaCall = new CallObject();
			
			if(uris == null){
				uris = new ArrayList();
			}
			
			serviceMetaParser = new ServiceMetaParser();
			
			rtn = new ArrayList<ServiceMeta>();
			serviceNames = null;
			
			// A failure of calculateRootNodes is swallowed so the meta requests below still run.
			try{
				methodInfo = new MethodInfo();
				methodInfo.setName("calculateRootNodes");
				methodInfo.setRtnType("void"); // we are not expecting a return value
				methodInfo.setServiceURI(serverUri);
				methodInfo.setServerPassword(serverPassword);
				methodInfo.setPassword(serverPassword);

				methodInfo.addParam(new ParamInfo(adminKey));
				methodInfo.setCallTimeout(parentGuiCore.getCallTimeout());
				serviceMetaCall.call(methodInfo);
			}
			catch(Exception ex){
				// a failure here is ignored
			}
			
			methodInfo = new MethodInfo();
			methodInfo.setName("getServiceMeta");
			methodInfo.setRtnType(TypeConst.ELEMENT);
			methodInfo.setServiceURI(serverUri);
			methodInfo.setServerPassword(serverPassword);
			methodInfo.setPassword(serverPassword);
		
			methodInfo.setRtnType(TypeConst.ELEMENT);
			methodInfo.addParam(new ParamInfo("HttpServer"));
			methodInfo.setCallTimeout(parentGuiCore.getCallTimeout());
			abstractChild = 
	              (ServiceMeta)serviceMetaParser.parse((Element)serviceMetaCall.call(methodInfo));
			// The server's own meta is always the first entry of the result.
			rtn.add(abstractChild);
			
			// first get all service names.
			if(serviceNames == null || serviceNames.isEmpty()){
				methodInfo = new MethodInfo();
				methodInfo.setName("getServiceNames");
				methodInfo.setRtnType(TypeConst.ARRAYLIST);
				methodInfo.setServiceURI(serverUri);
				methodInfo.setServerPassword(serverPassword);
				methodInfo.setPassword(serverPassword);
				methodInfo.setCallTimeout(parentGuiCore.getCallTimeout());
				serviceNames = (ArrayList)serviceMetaCall.call(methodInfo);
			}
			
			if(serviceNames != null){
				// randomly drop names until the node limit is met
				Random random = new Random();
				// Names are dropped at random, so with 250 names and a limit of 220, a different
				// 30 are lost on each run. The limit must be at least 0. With a negative limit the
				// list empties and nextInt(0) throws IllegalArgumentException.
				while(serviceNames.size() > maxNodeSize){
					serviceNames.remove(random.nextInt(serviceNames.size()));
				}
				
				methodInfo = new MethodInfo();
				methodInfo.setName("getAllServiceMeta");
				methodInfo.setRtnType(TypeConst.ELEMENT);
				methodInfo.setServiceURI(serverUri);
				methodInfo.setServerPassword(serverPassword);
				methodInfo.setPassword(serverPassword);

				methodInfo.addParam(new ParamInfo(serviceNames));
				methodInfo.setCallTimeout(parentGuiCore.getCallTimeout());
				allServiceMetaElements = (Element)serviceMetaCall.call(methodInfo);
				// A null reply leaves only the server's own entry in the result.
				if(allServiceMetaElements != null){
					for(int index = 0; index < allServiceMetaElements.getChildren().size(); index++){
						abstractChild = 
		              (ServiceMeta)serviceMetaParser.parse((Element)allServiceMetaElements.getChildren().get(index));
						rtn.add(abstractChild);
					}
				}
			}

		}
		catch(PasswordException ex){
			// no password; return what was collected
		}
		catch(Exception ex){
			throw ExceptionHandler.handleException(logger, "Error",
					"processServer","",ex);
		}
		finally {
			// The priority goes back to normal even when an exception is rethrown.
			Thread.currentThread().setPriority(5);
		}
		
		return rtn;
	}
	
}
