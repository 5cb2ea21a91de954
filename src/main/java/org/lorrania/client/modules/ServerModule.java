/*
 * Provides the Swing panel through which the client starts and stops a local server and registers
 * remote servers, with a combo box of server URL strings acting as the shared list of registered
 * servers. Button clicks lead to startServer, stopServer and addServerDetails, which read the text
 * fields, call the ServerHandler and the password handler, and then update the combo box, the
 * read-only server field and the main view. The localServerURI field records the started local
 * server and is what isLocalServer compares against, so local-server checks and stopping depend on
 * a prior successful start. getServerURI and getAllServerURIs turn the combo box's URL strings
 * into XML server URIs through the ServerHandler.
 */
package org.lorrania.client.modules;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.call.Handle;
import org.calvelin.server.ESB;
import org.calvelin.server.LocalServer;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.util.ThreadHandler;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.control.ServerHandler;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.velvarix.ConnectionManager;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * A plugin module whose title, type, button and panel are set up here; the Override methods answer
 * questions about the server in view and change the list of registered servers.
 */
public class ServerModule extends PluginModule implements
		ServerModuleInterface {

	/**
	 * One logger is shared by every instance; it receives exception reports and the optional debug
	 * message written in addServerDetails.
	 */
	private static Logger logger = LoggerHandler.getLogger(ServerModule.class.getName());

	private JPanel jPanelLocalServer;
	private JLabel jLabelLocalIP;
	private JTextField jTextFieldLocalIP;
	private JLabel jLabelServerPort;
	private JTextField jTextFieldServerPort;
	private JLabel jLabelServerPassword;
	private JTextField jTextFieldServerPassword;
	private JLabel jLabelServerAdminKey;
	private JTextField jTextFieldServerAdminKey;
	private JLabel jLabelServerContact;
	private JTextField jTextFieldServerContact;
	private JCheckBox jCheckBoxPasswordsRequired;
	private JCheckBox jCheckBoxAsHttps;
	private JPanel jPanelControlLocalServer;
	private JButton jButtonStartServer;
	private JButton jButtonStopServer;
	private JPanel jPanelRemoteServer;
	private JLabel jLabelAddNetwork;
	private JTextField jTextFieldAddServer;
	private JButton jButtonAddServer;
	private JLabel jLabelRemoteServerPassword;
	private JTextField jTextFieldRemoteServerPassword;
	private JLabel jLabelRemoteServerServiceKey;
	/**
	 * Supplies the admin key stored for a remote server when it is registered; a blank value
	 * becomes anon in addServerDetails.
	 */
	private JTextField jTextFieldRemoteServerAdminKey;
	private JPanel jPanelServer;
	private JLabel jLabelServer;
	/**
	 * Shows the server currently in view; getNetworkServerURI compares its text with the combo box
	 * selection to detect a change of server.
	 */
	private JTextField jTextFieldServer;
	private JLabel jLabelAllServers;
	/**
	 * Holds the URL strings of all registered servers, including the local one once started; the
	 * selected item is the server in view.
	 */
	private JComboBox jComboBoxAllServers;
	
	// GUI
	
	private ServerHandler serverHandler;
	
	// Server

	private Element localServerURI;
	
	// Server Popup menu
	
	protected PopupMenu serverPopupMenu;
	
	static {
		// Debug output is switched off when the class loads, so the debug branch in
		// addServerDetails is skipped unless debug is enabled again later.
		logger.setDebug(false);
	}
	
	/**
	 * initialise runs after the superclass constructor and writes straight into the text fields,
	 * so those fields must already exist by the time it is called.
	 */
	public ServerModule(Licas_ClientView theView) {
		super(theView);
		initialise();
	}

	private void initialise(){
		// No local server is known until startServer succeeds and sets this field.
		localServerURI = null;

		title = "Server";
		moduleComment = "Connect to or start a network server";
		setModuleType("ServerModule");
				
        // The local IP field is made read-only; it shows the host address when ConnectionManager
        // reports an internet connection, otherwise the loopback address.
        try {
        	jTextFieldLocalIP.setEditable(false);
        	if (ConnectionManager.internetConnection()){
        		jTextFieldLocalIP.setText(InetAddress.getLocalHost().getHostAddress());
        	} else {
        		jTextFieldLocalIP.setText("127.0.0.1");
        	}
		} catch (UnknownHostException e2) {
		}
		
		// These defaults repeat the values given when the fields are built; setServerConfig can
		// later overwrite the local ones.
		jTextFieldServerPort.setText("8888");
		jTextFieldServerPassword.setText("anon");
		jTextFieldServerAdminKey.setText("anon");

	    // Remote registration starts with anon for both the service password and the admin key.
	    jTextFieldRemoteServerPassword.setText("anon");
	    jTextFieldRemoteServerAdminKey.setText("anon");

		// Emptying the combo box here means each new module starts with no registered servers and
		// no server in view.
		clearComponents();
		
		// GUI
		
		serverHandler = licasGui.getServerHandler();
		
		// --- Add listener for the popup trigger ---
		
        jComboBoxAllServers.addMouseListener(new MouseListener() {
            // Clicks are ignored; only press and release are checked for the popup trigger.
            @Override
            public void mouseClicked(MouseEvent evt) {
            }
            @Override
            public void mousePressed(MouseEvent evt) {
                // X11 reports the popup trigger on press, other platforms on release.
                processMouseClick(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                processMouseClick(evt);
            }
            @Override
            public void mouseExited(MouseEvent evt) {
            }
            @Override
            public void mouseEntered(MouseEvent evt) {
            }
        });
		
	}
	
	/**
	 * Probes for working internet access with an HTTP HEAD request to a fixed public address, so
	 * no page body is downloaded.
	 */
	public boolean hasActiveNetworkInterface() {
	    try {
	        final URL url = new URL("https://www.google.com");
	        final URLConnection conn = url.openConnection();
	        // Both limits are 3000 ms, so an unreachable network makes the call wait about three
	        // seconds to connect and at most about three more to read.
	        conn.setConnectTimeout(3000);
	        conn.setReadTimeout(3000);
	        ((HttpURLConnection)conn).setRequestMethod("HEAD");
	        int responseCode = ((HttpURLConnection) conn).getResponseCode();
	        // Only a 2xx status counts as connected: 200 and 204 give true, while 404 or 500 give
	        // false.
	        return (responseCode >= 200) && (responseCode < 300);
	    } catch (IOException e) {
	        // Any IOException, such as a timeout or an unknown host, is reported as no connection
	        // instead of being thrown.
	        return false;
	    }
	}

	/**
	 * Empties the server-in-view field, the add-server field, the contact field and the combo box;
	 * the port, password and admin key fields keep their values.
	 */
	@Override
	public void clearComponents(){
		jTextFieldServer.setText("");

		jTextFieldAddServer.setText("");
		jTextFieldServerContact.setText("");

		jComboBoxAllServers.removeAllItems();
	}
	
	/**
	 * InitializePopupMenu
	 * 
	 * This will clear the current pop up menu and re-initialize
	 * 
	 * @throws Exception
	 * 
	 */
	protected void initialisePopupMenu() throws Exception {
		
		// Clear the menu
		
		jComboBoxAllServers.remove(serverPopupMenu);
		
        // A fresh menu is built on every call, and the old one is removed first so the combo box
        // never carries two popup menus.
        serverPopupMenu = createPopupMenu();

        jComboBoxAllServers.add(serverPopupMenu);
	}
	
	/**
	 * CreatePopupMenu
	 * 
	 * Create the popup menu for the registered servers
	 * 
	 * @return popupmenu for the server list
	 * 
	 * @throws Exception
	 */
	protected PopupMenu createPopupMenu() throws Exception {
	    // The menu has a single Remove item.
	    PopupMenu popupMenu = new PopupMenu();

	    MenuItem menuItem;
	    
		// Remove item

	    menuItem = new MenuItem("Remove");
	    menuItem.addActionListener(jComboBoxAllServers);
	    popupMenu.add(menuItem);

	    return popupMenu;
	}

	/**
	 * ProcessMouseClick
	 * 
	 * process the mouse click with the right button
	 * 
	 * @param evt
	 * 
	 */
	protected void processMouseClick(MouseEvent evt){
		try {
			// The popup trigger is tested on mouse press and release, as platforms differ.
			if (evt.isPopupTrigger()){
				// A popup trigger does not show serverPopupMenu; it goes straight to the removal
				// confirmation for the selected server, passing no event.
				processPopupMenuItem(null);
			}
		} catch (Exception e) {
    		// Any exception from the removal path is logged through ExceptionHandler rather than
    		// propagated to the mouse listener.
    		ExceptionHandler.handleException(logger, "Error", "processMouseClick", null, e);
		}
	}
	
    /**
     * ProcessPopupMenuItem
     * 
     * Process the users chosen menu display
     * 
     * @param evt an action event
     * 
     * @throws Exception
     */
	protected void processPopupMenuItem(ActionEvent evt) throws Exception {
		// The server to remove comes from the combo box selection, which is why the method works
		// when called with a null event.
		String serverURL = (String)jComboBoxAllServers.getSelectedItem();
		
		// An empty combo box has no selected item, so the user gets an information dialog and
		// nothing is removed.
		if ((serverURL == null) || (serverURL.equals(""))){
			JOptionPane.showMessageDialog(jComboBoxAllServers, "There are currently no registered servers.");
            return;
		}
		
		int choice = JOptionPane.showConfirmDialog(null,
				"Remove the registered server\n" + serverURL + " ?\n",
				"Remove Server",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		
		if (choice == JOptionPane.YES_OPTION){
			// Passing quiet as false means the local server is refused with a dialog, while any
			// other server is removed and the user told it is still running.
			removeServerURI(Handle.createNewServerHandle(serverURL), false);
		}
	}
	
	/**
	 * setServerConfig
	 * 
	 * Set the local server configuration on the view
	 * 
	 * @param theConfig the configuration of the local server 
	 */
	@Override
	public void setServerConfig(ServerConfig theConfig){
		
		// All six values are copied into the fields; the port is written in decimal, for example
		// 8888 becomes "8888".
		jTextFieldServerPort.setText(Integer.toString(theConfig.getServerPort()));
		jTextFieldServerPassword.setText(theConfig.getServerPassword());
		jTextFieldServerAdminKey.setText(theConfig.getServerAdminKey());
		jTextFieldServerContact.setText(theConfig.getServerContact());
		
		jCheckBoxPasswordsRequired.setSelected(theConfig.getPasswordsRequired());
		jCheckBoxAsHttps.setSelected(theConfig.getAsHttps());
	}
	
	/**
	 * getServerConfig
	 * 
	 * Get the current view of the local server configuration
	 * 
	 * @return the server configuration as set on the view
	 * 
	 * @throws Exception
	 */
	@Override
	public ServerConfig getServerConfig() throws Exception {
		
		ServerConfig theConfig = new ServerConfig();
		
		// A port field that is not an integer, for example "88a", throws NumberFormatException out
		// of this method and no config is returned.
		theConfig.setServerPort(Integer.parseInt(jTextFieldServerPort.getText()));
		theConfig.setServerPassword(jTextFieldServerPassword.getText());
		theConfig.setServerAdminKey(jTextFieldServerAdminKey.getText());
		theConfig.setServerContact(jTextFieldServerContact.getText());

		theConfig.setPasswordsRequired(jCheckBoxPasswordsRequired.isSelected());
		theConfig.setAsHttps(jCheckBoxAsHttps.isSelected());

		return theConfig;
	}

	/**
	 * getNetworkServerURI
	 * 
	 * Get the server currently selected for viewing; if the selection has
	 * changed, the server field is updated and the service list is cleared
	 * 
	 * @param serviceList the list of currently available services
	 * 
	 * @return the chosen server URI for the user that should now be viewed
	 */
	@Override
	public String getNetworkServerURI(ArrayList<String> serviceList){
		// Stays null when the combo box is empty, which tells the caller that no server is in
		// view.
		String serverURI = null;

		try {
			if (jComboBoxAllServers.getItemCount()>0){
				serverURI = jTextFieldServer.getText();
				
				if (! serverURI.equals((String)jComboBoxAllServers.getSelectedItem())) {
					jTextFieldServer.setText((String)jComboBoxAllServers.getSelectedItem());
					serverURI = jTextFieldServer.getText();
					// Clearing the caller's list drops services that belonged to the previously
					// viewed server, since the list is changed in place.
					serviceList.clear();
				}
			}
		} catch (Exception ex){
	    	// Errors are logged and the method still returns whatever serverURI held when the
	    	// exception was raised.
	    	ExceptionHandler.handleException(logger, "Error", "getNetworkServerURI", "", ex);
		}
		return serverURI;
	}

	/**
	 * startServer
	 * 
	 * Start the local server acting as the peer service
	 * 
	 * @param dialogOn true if showing dialog boxes with the error or response, false if not
	 *
	 */
	@Override
	public void startServer(boolean dialogOn){
		
		Monitor theMonitor = Monitor.getMonitor();
		
		// startServer and stopServer lock the same monitor object, so a start and a stop cannot
		// run their steps interleaved.
		synchronized(theMonitor.getSyncOn()){
						
	        try {
	        	
				// A start is attempted only when serverIsRunning reports false for the server in
				// view; otherwise the already-running branch is taken.
				if (! serverIsRunning(null)){
		        	
		        	try{
		        		// Check if valid
		        		
		        		Integer.parseInt(jTextFieldServerPort.getText());
		        	
		        		// Add Server
		        	
		        		String className = ESB.class.getName();
		        	
		        		// The handler receives eight positional strings: port text, yes or no for
		        		// HTTPS, password, admin key, contact, a yes or no flag from the passwords
		        		// checkbox, the ESB class name and the trimmed local IP.
		        		String []args = new String[8];
		        		// Only the parse above is checked; the raw port text, not a parsed number,
		        		// is what goes into the arguments.
		        		args[0] = jTextFieldServerPort.getText();
		        		if (jCheckBoxAsHttps.isSelected()){
		        			args[1] = "yes";
		        		} else {
		        			args[1] = "no";
		        		}
		        		args[2] = jTextFieldServerPassword.getText();
		        		args[3] = jTextFieldServerAdminKey.getText();
		        		args[4] = jTextFieldServerContact.getText();
		        		if (jCheckBoxPasswordsRequired.isSelected()){
		        			args[5] = "no";
		        		} else {
		        			args[5] = "yes";
		        		}
		        		args[6] = className;
		        		// Trimming removes stray spaces typed around the address before it reaches
		        		// the server.
		        		args[7] = jTextFieldLocalIP.getText().trim();
		        	
						serverHandler.startServer(args);
					
						// -- Network Contents --
		
						Element theNewServerURI = getServerURI(LocalServer.getServerURL());
		
						// Setting the field before the combo box and view updates lets
						// isLocalServer recognise the new server during those updates.
						localServerURI = theNewServerURI;
		
				    	// Credentials are stored keyed on the URI element so later calls such as
				    	// stopServer can look up the admin key again.
				    	passwordHandler.addServicePassword(theNewServerURI, args[2]);
				    	passwordHandler.addAdminKey(theNewServerURI, args[3]);
					
						jComboBoxAllServers.addItem(Handle.getURL(theNewServerURI));
						// The local server becomes the selected server in view, and the read-only
						// field is synced to it.
						jComboBoxAllServers.setSelectedItem(Handle.getURL(theNewServerURI));
						jTextFieldServer.setText((String)jComboBoxAllServers.getSelectedItem());
					
						licasGui.updateView();
					
						if (dialogOn){
					        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
						            "The local server has been started", 
						            "Start Server",
						            JOptionPane.INFORMATION_MESSAGE);
						}

						// The buttons swap so only Stop is available while the server runs;
						// stopServer swaps them back.
						jButtonStartServer.setEnabled(false);
						jButtonStopServer.setEnabled(true);
		        	} catch (NumberFormatException n){
		        		// A non-numeric port is reported with an error dialog regardless of
		        		// dialogOn and is not logged; nothing has been started at that point.
		        		licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Invalid port number, please reenter.", "Start Server Error", JOptionPane.ERROR_MESSAGE);
		        	}
		        	
		        } else {
		        	// dialogOn governs only this message and the success message; the error
		        	// dialogs below are always shown.
		        	if (dialogOn){
			        	licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
				        		"A server is already running, this needs to be shut down first.", 
				        		"Start Server Error",
				        		JOptionPane.INFORMATION_MESSAGE);
		        	}
		        }
	        } catch (Exception ex){
	        	// Any other failure always shows an error dialog and is also passed to
	        	// ExceptionHandler for logging.
	        	licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
		        		"Could not start the local server.", 
		        		"Start Server Error", JOptionPane.ERROR_MESSAGE);

	        	ExceptionHandler.handleException(logger, "Error", "startServer", null, ex);
	        }
	    }
	}
	
	/**
	 * stopServer
	 * 
	 * Shutdown the localserver 
	 */
	private void stopServer() {
		
		// Uses the same monitor lock as startServer so a stop cannot overlap a start.
		Monitor theMonitor = Monitor.getMonitor();
		
		synchronized(theMonitor.getSyncOn()){
						
	        try {
				// Stopping is attempted only when the handler reports a running server and the
				// server in view is the local one.
				if (serverIsRunning(null)){
					
					String serverURL = LocalServer.getServerURL();
						
					// -- Check if you are shutting the server down that you are connected to --
						
					Element theCurrentServerURI = getServerURI(serverURL);
					// The admin key must be read now, because it is discarded further down once
					// the server has been stopped.
					String adminKey = passwordHandler.getAdminKey(theCurrentServerURI);
					
					// The network view is cleared before the server is stopped, so nothing
					// displayed still refers to the stopping server.
					licasGui.clearNetwork(false);

	            	serverHandler.stopServer(theCurrentServerURI, adminKey);
					
	            	passwordHandler.removeServicePassword(theCurrentServerURI);
	            	passwordHandler.removeAdminKey(theCurrentServerURI);
	
	            	// The combo box entry is matched by the URL string reported by LocalServer,
	            	// the same string used when the entry was added.
	            	jComboBoxAllServers.removeItem(serverURL);
		        	
		        	licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
		        		"The local server has been shutdown.", 
		        		"Shut Down Server",
		        		JOptionPane.INFORMATION_MESSAGE);

		        	// Clearing the field makes isLocalServer and getLocalServerURI report no local
		        	// server from now on.
		        	localServerURI = null;
		
					licasGui.updateView();
		
					jButtonStartServer.setEnabled(true);
					jButtonStopServer.setEnabled(false);
		        	
		        } else {
		        	// Reached when no local server is running or when a registered server other
		        	// than the local one is in view.
		        	licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
			        		"Could not stop the server, there is no local server currently running.", 
			        		"Stop Server Error", JOptionPane.INFORMATION_MESSAGE);
		        }
			} catch (Exception ex) {
				// Failures show an error dialog and are logged; the buttons and combo box keep
				// whatever state they had reached.
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
		        		"Could not stop the local server.", 
		        		"Stop Server Error", 
		        		JOptionPane.ERROR_MESSAGE);

				ExceptionHandler.handleException(logger, "Error", "stopServer", null, ex);
			}
	    }
	}

	/**
	 * registerServer
	 * 
	 * Register a remote server with the user view
	 * 
	 * @param theServerURI a server uri as an xml fragment
	 * @param servicePassword the service password for the server
	 * @param serviceAdminKey the service admin key for the server
	 * 
	 * @return true if registered successfully, false if not
	 */
	@Override
	public boolean registerServer(Element theServerURI, String servicePassword, String serviceAdminKey){
		
		// The given values overwrite whatever the user had typed, because addServerDetails reads
		// its input only from these fields.
		jTextFieldAddServer.setText(Handle.getURL(theServerURI));
    	jTextFieldRemoteServerPassword.setText(servicePassword);
        jTextFieldRemoteServerAdminKey.setText(serviceAdminKey);
        
        // Pending GUI events are processed before the fields are read back, so addServerDetails
        // sees the values just set.
        licasGui.forceGuiEvents();
        
        // The outcome is exactly that of addServerDetails, including its dialogs.
        return addServerDetails();
	}
	
	/**
	 * addServerDetails
     *
     * add the details of the remote server to the module view
     * 
     * @return true if the module was added, false if not
	 */
	private boolean addServerDetails(){
		
		try {
			
			// Stays false when no AdminModule exists, in which case the connection is never tested
			// and the registration fails with an error dialog.
			boolean hasAutoAccess = false;
			
			// -- get server --
			
			Element theServerURI = getServerURI(jTextFieldAddServer.getText().trim());
			String strServerURI = XmlHandler.xmlToString(theServerURI);
			// A URL that cannot be resolved ends the call with false; the finally block still
			// clears the add field.
			if (theServerURI == null)
				return false;
			
			// -- get passwords --
			
			String servicePassword = jTextFieldRemoteServerPassword.getText();
			String serviceAdminKey = jTextFieldRemoteServerAdminKey.getText();
			// A blank or null admin key falls back to anon, while a blank service password is kept
			// as it is.
			if ((serviceAdminKey == null) || (serviceAdminKey.equals(""))){
				serviceAdminKey = "anon";
			}
			
			// -- using the service password, see if you have access --
			
			PluginModule theModule = licasGui.getModule("AdminModule");
			
    		// The AdminModule is needed because it supplies the call timeout used for the
    		// connection test.
    		if (theModule != null){

    			// This placeholder is shown during the connection test and is always cleared by
    			// the finally block.
    			jTextFieldAddServer.setText("Making the connection ...");
    			
		        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
        				"Registering the remote server.",
        				"Connect to Server",
        				JOptionPane.INFORMATION_MESSAGE);
        			
        		// -- Test the connection to the server --

        		int pingTimeout = ((AdminModule)theModule).getCallTimeout();

        		// The test result alone decides whether the server is registered; the call uses
        		// the service password but not the admin key.
        		hasAutoAccess = serverHandler.testServerConnection(theServerURI, servicePassword, pingTimeout);
			}
    		
        	if (logger.getDebug()) {
				LoggerHandler.debugMessage(logger, "Info", "addServerDetails", "Licas_ClientView.addServerDetails: has auto server: " + String.valueOf(hasAutoAccess));
        	}

			// A failed test shows one combined message, since this code cannot tell a stopped
			// server from wrong details.
			if (!hasAutoAccess){
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
						"Connection error. The server might not be running, or some details might be incorrect.",
						"Add Server Error", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}

    		// -- Store the new values --

			licasGui.setIsInitialised(false);
			
	    	// Credentials for remote servers are stored under the XML string form of the URI.
	    	passwordHandler.addServicePassword(strServerURI, servicePassword);
	    	passwordHandler.addAdminKey(strServerURI, serviceAdminKey);
			
			// Adding to an empty combo box makes the new item the selection; otherwise the
			// selection is unchanged, so the field below shows the server already in view.
			jComboBoxAllServers.addItem(Handle.getURL(theServerURI));
			jTextFieldServer.setText((String)jComboBoxAllServers.getSelectedItem());
			
			// -- set visible to this client --
			
			licasGui.getAllowBlockAddService(theServerURI, true);
			
			// The view is marked initialised again only after the combo box and service visibility
			// have been updated.
			licasGui.setIsInitialised(true);
			
			licasGui.updateView();
			
			// Success is always announced with a dialog; there is no quiet mode for registration.
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
				"The remote server has been added", 
				"Add Server",
				JOptionPane.INFORMATION_MESSAGE);
			return true;
		} catch (Exception ex){
			// Any exception during registration gives a generic dialog, is logged, and returns
			// false.
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
					"The server could not be registered, please check the details.",
					"Add Server Error",
					JOptionPane.INFORMATION_MESSAGE);
	    	ExceptionHandler.handleException(logger, "Error", "addServerDetails", "error adding server", ex);
			return false;
		} finally {
			// Runs on every exit path, so the add field is empty after both success and failure.
			jTextFieldAddServer.setText("");
		}
	}
	
	/**
	 * getLocalServerURI
	 * 
	 * get the local server URI
	 * 
	 * @return the xml representation of the servers URI
	 * 
	 * @throws Exception
	 */
	@Override
	public Element getLocalServerURI() throws Exception {
		
		// Returns the URI recorded by startServer, or null when no local server has been started
		// or it has been stopped.
		Element localServerUri = null;
		
		if (localServerURI != null){
			localServerUri = localServerURI;
		}
		
		return localServerUri;
	}
	
	/**
	 * getServerURI
	 * 
	 * Get a server URI for the current server in view. 
	 * This will be the local server if that has been started and selected 
	 * from the combo box if there are two registered servers.
	 * 
	 * @return the xml representation of the server uri
	 * 
	 * @throws Exception
	 */
	@Override
	public Element getServerURI() throws Exception {
		// Passing null leaves the choice of server to ServerHandler together with the combo box.
		return getServerURI(null);
	}

	/**
	 * getServerURI
	 * 
	 * Get a server URI for the current server in view. 
	 * This will be the local server if that has been started and selected 
	 * from the combo box if there are two registered servers.
	 * 
	 * @param serverURI - the string URI address
	 * 
	 * @return the xml representation of the server uri
	 * 
	 * @throws Exception
	 */
	@Override
	public Element getServerURI(String serverURI) throws Exception {
		
		// Resolution from URL string to XML URI is done by ServerHandler, which is also given the
		// combo box.
		return serverHandler.getServerURI(serverURI, jComboBoxAllServers);
		
	}

	/**
	 * getAllServerURIs
	 * 
	 * Get all the currently registered server uri's that are in the combo box
	 * 
	 * @return an arraylist of server uri's
	 * 
	 * @throws Exception
	 */
	@Override
	public ArrayList getAllServerURIs() throws Exception {
		
		// One URI per combo box entry, in the combo box's order; an exception while resolving any
		// entry ends the call without a list.
		ArrayList listServerURIs = new ArrayList();
		
		for (int i = 0; i < jComboBoxAllServers.getItemCount(); i++){
			listServerURIs.add(getServerURI((String)jComboBoxAllServers.getItemAt(i)));
		}
		
		return listServerURIs;
	}

	/**
	 * removeCurrentServerURI
	 * 
	 * Remove the currently selected server uri from the combo box
	 * 
	 * @throws Exception
	 */
	@Override
	public void removeCurrentServerURI() throws Exception {
		
		// Unlike removeServerURI, this removes the selected entry even when it is the local
		// server, and shows no dialog.
		if (jComboBoxAllServers.getItemCount()>0){
			jComboBoxAllServers.removeItemAt(jComboBoxAllServers.getSelectedIndex());
			ThreadHandler.notifyEvents();
			// After a removal the field follows the new selection, or is cleared when no servers
			// remain.
			if (jComboBoxAllServers.getItemCount()>0){
				jTextFieldServer.setText((String)jComboBoxAllServers.getSelectedItem());
			} else {
				jTextFieldServer.setText("");
			}
		} else {
			// With an empty combo box there is nothing to remove, but the field is still cleared
			// so it cannot show a stale server.
			jTextFieldServer.setText("");
		}
	}

	/**
	 * removeServerURI
	 *
	 * Remove the given server URI from the combo box
	 * 
	 * @param serverURI an xml representation of the server uri
	 * @param quiet true if no dialog box is to be shown, false if it is opened
	 * 
	 * @throws Exception
	 */
	@Override
	public void removeServerURI(Element serverURI, boolean quiet) throws Exception {
		
		String theURL = null;
		
		try {
			theURL = Handle.getURL(serverURI);
			if (theURL == null){
				theURL = Handle.getURL(serverURI);
			}
		} catch (Exception e){
			theURL = Handle.getURL(serverURI);
		}
		
		
		// Only the first entry matching the URL is handled, because the loop stops after it;
		// duplicates beyond the first stay in the list.
		if (jComboBoxAllServers.getItemCount()>0){
			for (int i = 0; i < jComboBoxAllServers.getItemCount(); i++){
				if (theURL.equals((String)jComboBoxAllServers.getItemAt(i))){
					// With quiet true the local server is removed like any other; with quiet false
					// the local server is refused with a dialog.
					if (quiet || (! isLocalServer(serverURI))){
						jComboBoxAllServers.removeItemAt(i);
						
						if (! quiet){
				        	licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
				            		"The server has been removed from the view, but it is still running with its current links.\nType in the url address again to reload the network view.",
				            		"Remove Server", JOptionPane.INFORMATION_MESSAGE);
				        	
						}
						
					} else {
						licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
			            		"The local server cannot be removed, but can be shut down.",
			            		"Remove Server", JOptionPane.INFORMATION_MESSAGE);
						
					}
					// Whether removed or refused, the first match ends the search.
					break;
				}
			}
			
			ThreadHandler.notifyEvents();
			
			// The field is resynced to the current selection, or emptied when the list is now
			// empty.
			if (jComboBoxAllServers.getItemCount()>0){
				jTextFieldServer.setText((String)jComboBoxAllServers.getSelectedItem());
			} else {
				jTextFieldServer.setText("");
			}
		} else {
			jTextFieldServer.setText("");
		}
	}
	
	/**
	 * serverIsRunning
	 * 
	 * Is the local server currently running
	 * 
	 * @param theServerURI the server to check, if null then this is the current view server.
	 * 
	 * @return true if the local server is running, false if not
	 * 
	 * @throws Exception
	 */
	@Override
	public boolean serverIsRunning(Element theServerURI) throws Exception {
		
		boolean ok = false;
		
		// Without a ServerHandler the answer is false.
		if (serverHandler != null){
			ok = serverHandler.serverIsRunning();
			if (ok){

				Element serverURI = null;
				
				// A null argument means the server currently in view, resolved through
				// getServerURI.
				if (theServerURI != null){
					serverURI = theServerURI;
				} else {
					serverURI = getServerURI();
				}
				
				// A running server counts only if the chosen URI is the local one, so viewing a
				// remote server gives false even while the local server runs.
				ok = isLocalServer(serverURI);
			}
		}
		
		return ok;
	}
	
	/**
	 * isLocalServer
	 * 
	 * Is the given URI address the local server callback interface
	 * 
	 * @param theServerURI the server URI to check
	 * 
	 * @return true if it is the local server, false if it is not
	 * 
	 * @throws Exception
	 */
	private boolean isLocalServer(Element theServerURI) throws Exception {
		// False whenever no local server has been recorded, whatever URI is passed.
		boolean ok = false;
		
		if (localServerURI != null){
			// Two URIs are treated as equal when their XML string forms are identical.
			ok = XmlHandler.xmlToString(localServerURI).equals(XmlHandler.xmlToString(theServerURI));
		}
		
		return ok;
	}
	
	@Override
	protected void createModuleButton() {

        // Sets the caption and tooltip of the button that selects this module.
        moduleButton.setText("Server");
        moduleButton.setToolTipText("Server config, network admin and settings");
	}

	@Override
	protected void createModulePane() {
		
		// Builds four titled panels: server in view, remote registration, local server details and
		// start/stop controls.
		modulePanel.setName("jPanelServer");

        jPanelServer = new JPanel();
        jPanelServer.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 0, 0)), "Server Details"));
        jPanelServer.setName("jPanelServer");

        jPanelLocalServer = new JPanel();
        jPanelLocalServer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Local server details"));
        jPanelLocalServer.setName("jPanelLocalServer");

        jPanelRemoteServer = new JPanel();
        jPanelRemoteServer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Add remote server"));
        jPanelRemoteServer.setName("jPanelRemoteServer");

        jPanelControlLocalServer = new JPanel();
        jPanelControlLocalServer.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Start/Stop local server"));
        jPanelControlLocalServer.setName("jPanelControlLocalServer");

        jLabelServer = new JLabel("Server: ");
        jLabelServer.setName("jLabelServer");
        jLabelServer.setPreferredSize(GuiConst.smallLabelSize());

        jTextFieldServer = new JTextField();
        // Read-only, because its text is set only from the combo box selection.
        jTextFieldServer.setEditable(false);
        jTextFieldServer.setName("jTextFieldServer");
        jTextFieldServer.setMaximumSize(GuiConst.largeTextFieldSize());
        
        jLabelAllServers = new JLabel("All servers: ");
        jLabelAllServers.setName("jLabelAllServers");

        jComboBoxAllServers = new JComboBox();
        jComboBoxAllServers.setName("jComboBoxAllServers");
        jComboBoxAllServers.setMaximumSize(GuiConst.largeComboBoxSize());
        
        jLabelLocalIP = new JLabel("Local IP: ");
        jLabelLocalIP.setName("jLabelHttpAlias");
        jLabelLocalIP.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldLocalIP = new JTextField();
        jTextFieldLocalIP.setName("jTextFieldLocalIP");
        jTextFieldLocalIP.setPreferredSize(GuiConst.largeTextFieldSize());

        jLabelServerPort = new JLabel("Server port: ");
        jLabelServerPort.setName("jLabelServerPort");
        jLabelServerPort.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldServerPort = new JTextField();
        jTextFieldServerPort.setName("jTextFieldServerPort");
        jTextFieldServerPort.setPreferredSize(GuiConst.largeTextFieldSize());
        // Port, password and admin key defaults are set again by initialise.
        jTextFieldServerPort.setText("8888");

        jLabelServerPassword = new JLabel("Server password: ");
        jLabelServerPassword.setName("jLabelServerPassword");
        jLabelServerPassword.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldServerPassword = new JTextField();
        jTextFieldServerPassword.setName("jTextFieldServerPassword");
        jTextFieldServerPassword.setSize(GuiConst.largeTextFieldSize());
        jTextFieldServerPassword.setText("anon");

        jLabelServerAdminKey = new JLabel("Admin key: ");
        jLabelServerAdminKey.setName("jLabelServerAdminKey");
        jLabelServerAdminKey.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldServerAdminKey = new JTextField();
        jTextFieldServerAdminKey.setName("jTextFieldServerAdminKey");
        jTextFieldServerAdminKey.setPreferredSize(GuiConst.largeTextFieldSize());
        jTextFieldServerAdminKey.setText("anon");

        jLabelServerContact = new JLabel("Contact: ");
        jLabelServerContact.setName("jLabelServerContact");
        jLabelServerContact.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldServerContact = new JTextField();
        jTextFieldServerContact.setName("jTextFieldServerContact");
        jTextFieldServerContact.setPreferredSize(GuiConst.largeTextFieldSize());
        jTextFieldServerContact.setText("");

        jCheckBoxPasswordsRequired = new JCheckBox("Passwords required");
        jCheckBoxPasswordsRequired.setName("jCheckBoxPasswordsRequired");
        jCheckBoxPasswordsRequired.setPreferredSize(GuiConst.mediumTextFieldSize());

        jCheckBoxAsHttps = new JCheckBox("As https");
        jCheckBoxAsHttps.setName("jCheckBoxAsHttps");
        jCheckBoxAsHttps.setPreferredSize(GuiConst.mediumTextFieldSize());

        jLabelAddNetwork = new JLabel("Add remote server: ");
        jLabelAddNetwork.setName("jLabelAddNetwork");

        jTextFieldAddServer = new JTextField();
        jTextFieldAddServer.setName("jTextFieldAddServer");
        jTextFieldAddServer.setPreferredSize(GuiConst.largeTextFieldSize());

        jButtonAddServer = new JButton("Register Server");
        jButtonAddServer.setName("jButtonAddServer");
        jButtonAddServer.setForeground(GuiConst.NETWORKACTION);
        jButtonAddServer.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddServer.setMinimumSize(GuiConst.mediumButtonSize());
        jButtonAddServer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonAddServerActionPerformed(evt);
            }
        });
        
        jLabelRemoteServerPassword = new JLabel("Server password: ");
        jLabelRemoteServerPassword.setName("jLabelRemoteServerPassword");
        jLabelRemoteServerPassword.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRemoteServerPassword.setSize(GuiConst.mediumLabelSize());

        jTextFieldRemoteServerPassword = new JTextField();
        jTextFieldRemoteServerPassword.setName("jTextFieldRemoteServerPassword");

        jLabelRemoteServerServiceKey = new JLabel("Server key: ");
        jLabelRemoteServerServiceKey.setName("jLabelRemoteServerServiceKey");
        jLabelRemoteServerServiceKey.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelRemoteServerServiceKey.setSize(GuiConst.mediumLabelSize());

        jTextFieldRemoteServerAdminKey = new JTextField();
        jTextFieldRemoteServerAdminKey.setName("jTextFieldRemoteServerServiceKey");

        jButtonStartServer = new JButton("Start Server");
        jButtonStartServer.setName("jButtonStartServer");
        jButtonStartServer.setForeground(GuiConst.NETWORKACTION);
        jButtonStartServer.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonStartServer.setMinimumSize(GuiConst.mediumButtonSize());
        jButtonStartServer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonStartServerActionPerformed(evt);
            }
        });

        jButtonStopServer = new JButton("Stop Server");
        jButtonStopServer.setName("jButtonStopServer");
        jButtonStopServer.setForeground(GuiConst.NETWORKACTION);
        jButtonStopServer.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonStopServer.setMinimumSize(GuiConst.mediumButtonSize());
        // Stop starts disabled and becomes enabled only after a successful startServer.
        jButtonStopServer.setEnabled(false);
        jButtonStopServer.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonStopServerActionPerformed(evt);
            }
        });

        // With GroupLayout each component must be placed in both the horizontal and the vertical
        // group, or layout fails at runtime.
        GroupLayout jPanelServerLayout = new GroupLayout(jPanelServer);
        jPanelServer.setLayout(jPanelServerLayout);
        jPanelServerLayout.setHorizontalGroup(
            jPanelServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelServerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanelServerLayout.createParallelGroup(ALIGNMENTLEFT)
                        .addGroup(jPanelServerLayout.createSequentialGroup()
                            .addGroup(jPanelServerLayout.createParallelGroup(ALIGNMENTLEFT)
                                .addComponent(jLabelServer)
                                .addComponent(jLabelAllServers))
                            .addGap(230, 230, 230))
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelServerLayout.createSequentialGroup()
                            .addGroup(jPanelServerLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jComboBoxAllServers, ALIGNMENTLEFT)
                            .addComponent(jTextFieldServer))
                        .addContainerGap()))));
        
        // Vertically the server label, server field, a small gap, the list label and the combo box
        // are stacked in order.
        jPanelServerLayout.setVerticalGroup(jPanelServerLayout.createSequentialGroup()
                .addComponent(jLabelServer)
                .addComponent(jTextFieldServer)
                .addGap(SMALLGAP)
            .addComponent(jLabelAllServers)
            .addComponent(jComboBoxAllServers));

        // Width comes from GuiConst and height is fixed at 120; the other panels follow the same
        // pattern with their own heights.
        jPanelServer.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 120));

        GroupLayout jPanelLocalServerLayout = new GroupLayout(jPanelLocalServer);
        jPanelLocalServer.setLayout(jPanelLocalServerLayout);
        jPanelLocalServerLayout.setHorizontalGroup(
            jPanelLocalServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelLocalServerLayout.createSequentialGroup()
                .addContainerGap()
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(ALIGNMENTLEFT)
                           .addComponent(jLabelLocalIP, ALIGNMENTRIGHT)
                        .addComponent(jLabelServerContact, ALIGNMENTRIGHT)
                        .addComponent(jLabelServerAdminKey, ALIGNMENTRIGHT)
                        .addComponent(jLabelServerPort, ALIGNMENTRIGHT)
                        .addComponent(jLabelServerPassword, ALIGNMENTRIGHT))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(ALIGNMENTLEFT)
                        .addComponent(jTextFieldLocalIP)
                        .addComponent(jTextFieldServerPassword)
                        .addComponent(jTextFieldServerAdminKey)
                        .addComponent(jTextFieldServerContact)
                        .addComponent(jTextFieldServerPort))
                    .addGap(15, 15, 15)));
        // Each label and its field share a baseline row, with rows stacked from local IP down to
        // contact.
        jPanelLocalServerLayout.setVerticalGroup(
            jPanelLocalServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelLocalServerLayout.createSequentialGroup()
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelLocalIP)
                        .addComponent(jTextFieldLocalIP))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelServerPort)
                        .addComponent(jTextFieldServerPort))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextFieldServerPassword)
                        .addComponent(jLabelServerPassword))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jTextFieldServerAdminKey)
                        .addComponent(jLabelServerAdminKey))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldServerContact)
                            .addComponent(jLabelServerContact))
                    .addContainerGap(5, Short.MAX_VALUE)));

        jPanelLocalServer.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 165));

        GroupLayout jPanelControlLocalServerLayout = new GroupLayout(jPanelControlLocalServer);
        jPanelControlLocalServer.setLayout(jPanelControlLocalServerLayout);
        // Two rows: the start and stop buttons, then the two checkboxes below them.
        jPanelControlLocalServerLayout.setHorizontalGroup(
            jPanelControlLocalServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelControlLocalServerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jButtonStartServer)
                    .addGap(40, 40, 40)
                    .addComponent(jButtonStopServer))
            .addGroup(jPanelControlLocalServerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jCheckBoxPasswordsRequired)
                    .addGap(72, 72, 72)
                    .addComponent(jCheckBoxAsHttps)
                    .addGap(40, 40, 40)));
        jPanelControlLocalServerLayout.setVerticalGroup(
            jPanelControlLocalServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelControlLocalServerLayout.createSequentialGroup()
                    .addGap(10)
                    .addGroup(jPanelControlLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonStartServer)
                    .addComponent(jButtonStopServer)).addGap(10)
                    .addGroup(jPanelControlLocalServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jCheckBoxPasswordsRequired)
                    .addComponent(jCheckBoxAsHttps))
                    .addGap(5)));

        jPanelControlLocalServer.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 85));

        GroupLayout jPanelRemoteServerLayout = new GroupLayout(jPanelRemoteServer);
        jPanelRemoteServer.setLayout(jPanelRemoteServerLayout);
        // The URL label, field and button stack on the left, with the password and key rows
        // aligned in two columns beneath.
        jPanelRemoteServerLayout.setHorizontalGroup(
            jPanelRemoteServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelRemoteServerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanelRemoteServerLayout.createParallelGroup(ALIGNMENTLEFT)
                    .addGroup(jPanelRemoteServerLayout.createSequentialGroup()
                        .addGroup(jPanelRemoteServerLayout.createParallelGroup(ALIGNMENTLEFT)
                        .addComponent(jLabelAddNetwork)
                        .addComponent(jTextFieldAddServer)
                        .addComponent(jButtonAddServer))
                        .addContainerGap())
                        .addGroup(jPanelRemoteServerLayout.createSequentialGroup()
                        .addGroup(jPanelRemoteServerLayout.createParallelGroup(ALIGNMENTLEFT)
                                .addComponent(jLabelRemoteServerServiceKey, ALIGNMENTRIGHT)
                                .addComponent(jLabelRemoteServerPassword, ALIGNMENTRIGHT))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelRemoteServerLayout.createParallelGroup(ALIGNMENTLEFT)
                                .addComponent(jTextFieldRemoteServerPassword)
                                .addComponent(jTextFieldRemoteServerAdminKey))
                                .addGap(15, 15, 15))))
                        );
        jPanelRemoteServerLayout.setVerticalGroup(jPanelRemoteServerLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(jPanelRemoteServerLayout.createSequentialGroup()
                    .addComponent(jLabelAddNetwork)
                    .addComponent(jTextFieldAddServer)
                    .addComponent(jButtonAddServer)
                    .addGap(18, 18, 18)
                    .addGroup(jPanelRemoteServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelRemoteServerPassword)
                        .addComponent(jTextFieldRemoteServerPassword))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelRemoteServerLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelRemoteServerServiceKey)
                        .addComponent(jTextFieldRemoteServerAdminKey))
                    .addContainerGap(21, Short.MAX_VALUE)));

        jPanelRemoteServer.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 160));
        
		// FlowLayout ignores the layer constraint passed with each panel, so the order of the adds
		// below is the order on screen.
		modulePanel.setLayout(new FlowLayout());

		modulePanel.add(jPanelServer, JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelRemoteServer, JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelLocalServer, JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelControlLocalServer, JLayeredPane.DEFAULT_LAYER);
	}

    private void jButtonStartServerActionPerformed(ActionEvent evt) {
    	// A button click always asks for dialogs, unlike callers that may pass false.
    	startServer(true);
    }

    private void jButtonStopServerActionPerformed(ActionEvent evt) {
    	// Stopping is offered only through this button, because stopServer is private.
    	stopServer();
    }
    
    private void jButtonAddServerActionPerformed(ActionEvent evt) {
		// The boolean result is not used here; the user learns the outcome from the dialogs shown
		// by addServerDetails.
		addServerDetails();
    }
}
