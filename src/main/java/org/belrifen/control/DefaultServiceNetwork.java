package org.belrifen.control;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jlog2.util.FileLoader;
import org.jlog2.util.Monitor;
import org.jlog2.util.UuidHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.service.spec.ServiceSpec;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.PasswordException;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Class to create a network of default services on a specified
 * server.  Handles creating services with provided data.
 * 
 *
 */
public class DefaultServiceNetwork  {

	/* list of current parameters*/
	private ArrayList params;

	/* the main licas client */
	private Licas_ClientView client;
	
	/* list of service ids used */
	private ArrayList<String> usedIDs;
	
	/**
	 * Class constructor.
	 * @param client the licas client
	 */
	public DefaultServiceNetwork(Licas_ClientView client) {
		this.client = client;
		initialise();
	}
	
	/**
	 * Method to initialise this object.
	 */
	private void initialise() {
		params = new ArrayList();
		resetIdList();
	}
	
	/**
	 * Resets the used id list.
	 */
	public void resetIdList() {
		usedIDs = new ArrayList<String>();
	}
	
	/**
	 * Creates the specified services on the current server. If there is different data
	 * for the services then creates services using the number of data rows available.
	 * 
	 * @param spec the service spec
	 * @param handler the password handler
	 * @throws Exception
	 */
	public void createServices(ServiceSpec spec, PasswordHandler handler) throws Exception {
	
		synchronized(Monitor.getMonitor().getSyncOn()) {
	
			try {				
				CallObject call = new CallObject();
				String address = spec.serverSpec.serverAddress;
				// The default is servicesNum. When data rows exist, the row count replaces it, so
				// one service is created per data row.
				int totalAdded = spec.servicesNum;
				
				String serviceId = (String) spec.inputVariables.get("UUID");
				String serviceType = (String) spec.inputVariables.get("Service_Type");
				String desc = (String) spec.inputVariables.get("Description");
									
				//create data holders for storing the data
				ArrayList serverData = new ArrayList();
										
				//get server details
				if(address != null) {
					
					Element serverHandle = Handle.createNewServerHandle(address);
						
					//get the different server data
					if(spec.dataConditions != null && !spec.dataConditions.isEmpty()) {
						serverData = spec.dataConditions;
					}
																
					//create services based on the number of data rows
					int rowNum = 0;
					if(!serverData.isEmpty()) {
						totalAdded = serverData.size();
					}
					// The summary dialog after this loop is shown even when some services failed
					// to be added.
					for(int loop = 0; loop < totalAdded; loop++) {
						//add rownum to the service id
						rowNum = 1;
						// rowNum restarts at 1 for every service, so each id takes the lowest free
						// suffix. For example, with "x_1" and "x_2" already used, the next id is
						// "x_3". usedIDs keeps its entries across calls until resetIdList.
						String id = serviceId + "_" + rowNum;
						
						//add check to make sure service ids not duplicated
						if(usedIDs.contains(id)) {
							while(usedIDs.contains(id)) {
								rowNum++;
								id = serviceId + "_" + rowNum;
							}
						}
						
						//add the id to the list
						usedIDs.add(id);
						
						//create the admin data
						Element admin = XMLFactory.getInstance().createElement("Admin");
						
						//add description information into the admin element
						if(desc != null && !desc.equals("")) {
							Element descElement = XMLFactory.getInstance().createElement("Description");
							descElement.setText(desc);
							admin.addContent(descElement);
						}
												
						//get data from serverdata array
						if(!serverData.isEmpty()) {
							//add the data element if not present
							Element data = admin.getChild("Data");
							if(data == null) {
								data = XMLFactory.getInstance().createElement("Data"); 
								admin.addContent(data);	
							} 
							
							//add path data to the data element
							String input = FileLoader.getInputStream((String) serverData.get(loop));
							
							//test for an XML type data set
							try {
								// Data that parses as XML is added as a child element. If parsing
								// throws any exception, the trimmed raw text is used instead.
								Element xml = XmlHandler.stringToElement(input);
								data.addContent(xml);	
							} catch (Exception ex) {
								data.setText(input.trim());
							}
												
						}				
																	
						//add the service to the server
						if(id != null && !id.equals("")) {
							if(serviceType != null && !serviceType.equals("")) {
								// A new service password and admin key are generated for every
								// service. They are sent in the params list and, on success,
								// stored in the handler under the new service's handle.
								String spassword = UuidHandler.getUuid(5);
								String apassword = UuidHandler.getUuid(5);
								// This field only ever holds the list for the last service
								// attempted.
								params = new ArrayList();
								params.add(spassword);
								params.add(apassword);
								
								MethodInfo method = new MethodInfo();
								method.setName("addDefaultService");
								method.setRtnType(TypeConst.BOOLEAN);
								method.setServiceURI(serverHandle);
								// The same server password is used as both the server password and
								// the call password.
								method.setServerPassword(handler.getServicePassword(serverHandle));
								method.setPassword(handler.getServicePassword(serverHandle));
								method.addParam(new ParamInfo(id));
								method.addParam(new ParamInfo(serviceType));
								method.addParam(new ParamInfo(params));
								method.addParam(new ParamInfo(admin));
								method.addParam(new ParamInfo(handler.getAdminKey(serverHandle)));
								// If the call returns null, unboxing throws NullPointerException.
								// This is not caught here and propagates to the caller.
								boolean initialised = (Boolean) call.call(method);
										
								//if service not created then inform user
								if(initialised) {
									//create new handle
									Element url = Handle.createNewUrlHandle(Handle.getURL(serverHandle));
									Element sElement = Handle.asHandleElement(id);
									Element serviceHandle = Handle.addToHandle(url, sElement);
											
									//update handler
									handler.addServicePassword(serviceHandle, spassword);
									handler.addAdminKey(serviceHandle, apassword);
								} else {
									client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add default service " + id + " to the server", "Load Service Error", JOptionPane.ERROR_MESSAGE);								
								}
							} else {
								//inform user service type missing
								client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: service type is missing.", "Add Service Error", JOptionPane.ERROR_MESSAGE);								
							}
						} 
					
					}			
					
					//inform user that services created
					client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Added default services to the server", "Load Services", JOptionPane.INFORMATION_MESSAGE);
					
				} else {
					//dialog box for error processing script
					client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Server uri missing, please check your connection to a " +
															   "server.", "Load Services Error", JOptionPane.INFORMATION_MESSAGE);
				}		
			} catch (PasswordException pe) {
				// Only password and number-format errors are reported and swallowed. Any other
				// exception propagates from the method.
				client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Password unavailable - please check the script and server details.", "Load Services Error", JOptionPane.INFORMATION_MESSAGE);
			} catch (NumberFormatException nfe) {
				//dialog box for error processing script
				client.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error parsing data numbers, please check these.", "Load Services Error", JOptionPane.INFORMATION_MESSAGE);
			}
			
		}			
	}
}
