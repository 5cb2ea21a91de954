package org.belrifen.control;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.LicasException;
import org.melrafen.abs.Element;

/**
 * This class is used in LICAS services management. It is used to discover the
 * meta information within a LICAS network.
 * 
 */
public class NetworkMeta {

	private static Logger logger = LoggerHandler.getLogger(NetworkMeta.class.getName());
	static {
		logger.setDebug(false);
	}
	
	protected ArrayList<ServiceMeta> meta;

	/**
	 * Constructor.
	 */
	public NetworkMeta(){
		initialise();
	}
	
	/**
	 * Initial set-up.
	 */
	private void initialise(){
		meta = new ArrayList();
	}
	
	
	/**
	 * This methods scouts the URIs; servers in the network.
	 * 
	 * @param uris URI of the servers in the network.
	 * @param passwordHandler the password handler for the servers.
	 * @param callTimeout the timeout for each call.
	 * 
	 * @throws LicasException
	 * @throws Exception
	 */
	public void createNetworkMeta(ArrayList<Element> uris, PasswordHandler passwordHandler,
			              int callTimeout) throws LicasException,Exception{
		try {
			// Discovery runs at the highest thread priority; the finally block sets it back to 5,
			// the normal priority, even when a call throws.
			Thread.currentThread().setPriority(10); 
			
			Element serverUri;
			ServiceMeta smeta;
			CallObject callObject;
			String serverPassword;
			MethodInfo methodInfo;
			Object response;
			Element responseElement;
			ArrayList urislessVisited;
			
			callObject = new CallObject();
			
			// Each run starts a fresh list, so results from an earlier run are never mixed in.
			meta = new ArrayList();
			
			// Work on a copy so the caller's list is not emptied as servers are visited.
			urislessVisited = (ArrayList)uris.clone();
				
			// The loop ends only because every handled outcome removes entry 0. Any exception
			// other than a timeout or an unreachable server is rethrown, leaving meta with only
			// the servers done so far.
			while(urislessVisited.isEmpty() == false){
				try {
					
					serverUri = (Element)urislessVisited.get(0);
					serverPassword = passwordHandler.getServicePassword(serverUri);
					
					smeta = new ServiceMeta();
					smeta.setServiceMeta("HttpServer", "Server", "Base",
										  null,serverUri,new ArrayList());

					methodInfo = new MethodInfo();
					methodInfo.setName("getServiceMetaPart");
					methodInfo.setRtnType(TypeConst.ELEMENT);
					methodInfo.setServiceURI(serverUri);
					methodInfo.setServerPassword(serverPassword);
					methodInfo.setPassword(serverPassword);
					
					methodInfo.addParam(new ParamInfo("HttpServer"));
					methodInfo.addParam(passwordHandler.getAdminKey(serverUri));
					methodInfo.addParam(new ParamInfo("Associated_Links"));  
					methodInfo.setCallTimeout(callTimeout);
					response = callObject.call(methodInfo); 
					
					if(response != null){
						if(response instanceof Element){
							responseElement = (Element)response;

							// An empty reply still adds the server, just without associations.
							if(responseElement.hasChildren()){
								smeta.serviceAssociations = responseElement.getChild("Associated_Link_Service_Meta");
							}

							meta.add(smeta);
							urislessVisited.remove(0);
						}
						else{
							// A reply that is not an Element is still recorded: serviceClass marks
							// it as an error and uuid holds the reply's text.
							smeta = new ServiceMeta();
							smeta.serviceClass = LicasException.class.getName();
							smeta.uuid = String.valueOf(response);

							meta.add(smeta);
							urislessVisited.remove(0);
						}
					}
					else{
						// A null reply gives uuid "null".
						smeta = new ServiceMeta();
						smeta.serviceClass = LicasException.class.getName();
						smeta.uuid = String.valueOf(response);

						meta.add(smeta);
						urislessVisited.remove(0);
					}
				
				}
				catch(TimeoutException | IOException ex) {
					// A timeout, or a server that cannot be reached, is recorded as an entry and the
					// next server is tried.
					smeta = new ServiceMeta();
					smeta.serviceClass = ex.getClass().getName();
					smeta.uuid = String.valueOf(ex.getMessage());

					meta.add(smeta);
					urislessVisited.remove(0);
				}
				catch(Exception ex){
					throw ExceptionHandler.handleException(logger,"Error","createNetworkMeta","",ex);
				}
			}
		}
		finally {
			Thread.currentThread().setPriority(5); 
		}
	}
	
	/**
	 * Return the meta information that is contained in this data structure.
	 * 
	 * @return the meta information that is contained in this data structure.
	 */
	public ArrayList<ServiceMeta> getMetadata(){
		return meta;	
	}
	
}
