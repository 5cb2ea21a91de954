package org.belrifen.control;

import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.util.ThreadHandler;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.NetworkPanel;
import org.belrifen.client.ServerPanel;

/**
 * This background thread redraws the network and server tabs once per refresh period. It stops
 * after shutDown.
 */
public class DrawNetwork extends Thread {
	
	/* the logger */
	private static Logger logger = LoggerHandler.getLogger(DrawNetwork.class.getName());
	
	/* time intervals in thread */
	public final static int SLEEPTIME = 60000;
	
	/* flag to create log output or not */
	static {
		// Debug output is turned off once for the whole class.
		logger.setDebug(false);
	}
	
	/* if currently drawing network */
	public static boolean drawingNetwork = false;
	
	/* if need to shutdown network thread */
	private boolean shutdown;
	
	/* if graphic has been drawn or not */
	private boolean graphicDrawn;
	
	/* flag to hide nested services */
	private boolean hideNested;

	/* the refresh time in ms */
	private int refreshTime;
	
	/* the maximum depth for the network library search */
	private int maxDepth;
	
	/* the list of the network view */
	private ArrayList<ServiceMeta> networkMeta;
	
	/* the list of the server view */
	private ArrayList<ServiceMeta> serverMeta;
		
	/* the tabbed pane holding the panels */
	private JTabbedPane tabbedPane;
			
	private JScrollPane scrollPaneNetwork;

	private JScrollPane scrollPaneServer;
	
	private NetworkPanel networkPanel; 

	private ServerPanel serverPanel;
	
	/* the parent client view */
	private Licas_ClientView clientView;
	
	/**
	 * Class constructor. May be used to initialise 
	 * and create the network panel.
	 * 
	 * @param clientView the client view
	 */
	public DrawNetwork(Licas_ClientView clientView, JTabbedPane tabbedPane) throws Exception {		
		this.clientView = clientView;
		this.tabbedPane = tabbedPane;
		initialise();
	}
	
	/**
	 * Method to initialise this object.
	 * 
	 * @throws Exception
	 */
	private void initialise() throws Exception {
		//initialise class variables
		shutdown = false;
		graphicDrawn = false;
		// The starting value is one minute (60000 ms). run replaces it on every pass with the
		// client's redraw time.
		refreshTime = SLEEPTIME;
		
		//initialise the network panel
		scrollPaneNetwork = new JScrollPane();
		scrollPaneNetwork.setAutoscrolls(true);		
		scrollPaneNetwork.setViewportBorder(new EmptyBorder(3, 3, 3, 3));		
		networkPanel = new NetworkPanel(clientView);
		scrollPaneNetwork.setViewportView(networkPanel);
		tabbedPane.addTab("Network", scrollPaneNetwork);
		
		//initialise the current server panel
		scrollPaneServer = new JScrollPane();
		scrollPaneServer.setAutoscrolls(true);		
		scrollPaneServer.setViewportBorder(new EmptyBorder(3, 3, 3, 3));
		serverPanel = new ServerPanel(clientView);
		scrollPaneServer.setViewportView(serverPanel);
		tabbedPane.addTab("Server", scrollPaneServer);
		
		//set the selected tab to be the server
		tabbedPane.setSelectedComponent(scrollPaneServer);
	}

	/**
	 * Method to reset the values for this object.
	 * 
	 * @throws Exception
	 */
	public void resetValues() throws Exception {
		// Call this only after a first draw. The meta lists are assigned only in getNetworkMeta
		// and getServerMeta, so before then they are null.
		synchronized(Monitor.getMonitor().getSyncOn()) {
			//clear the meta-data lists and panels
			networkMeta.clear();
			serverMeta.clear();
			if(networkPanel != null) {
				networkPanel.resetValues();
				networkPanel.removeAll();
			}
			if(serverPanel != null) {
				serverPanel.resetValues();
				serverPanel.removeAll();
			}
		}
	}
	
	/**
	 * Sets the Gui configuration to use for the gui interface.
	 * 
	 * @param config the gui configuration
	 */
	public void setGuiConfig(LicasConfig config) {
		networkPanel.setGuiConfig(config);
		serverPanel.setGuiConfig(config);
	}

	/**
	 * Redirects to monitoring of the network, and then sleeps
	 * for a pre-defined period.
	 */
	public void run() {
		
		// shutdown is only checked here. After shutDown, the current sleep of up to refreshTime ms
		// still finishes before the loop exits.
		while(!shutdown) {
			
			try {
				//get the refresh time
				refreshTime = clientView.getRedrawTime();		
				
				//draw the network graphic
				if(!graphicDrawn) {
					// If another thread calls drawNetworkGraphic during the sleep, the next pass
					// skips one redraw. The flag is then cleared, so later passes draw again.
					drawNetworkGraphic();
				}			
				graphicDrawn = false;
				
				//notify any waiting threads
				ThreadHandler.notifyEvents();
				
				//pause the thread
				sleep(refreshTime);
					
			} catch (Exception e) {
				// An error (such as a server that cannot be reached) is logged, and the next pass,
				// one period later, draws again.
				ExceptionHandler.handleException(logger, "Error", "drawNewNetwork", "error drawing the new network", e);
				try {
					sleep(refreshTime);
				} catch (InterruptedException ie) {
					shutdown = true;
				}
			}
		}
	}
	
	/**
	 * Draws the new network graphic if it needs to be drawn. One draw at a time: each draw reads
	 * the meta it has just processed (the server meta is handed over once), so another draw must
	 * not run between the two.
	 * 
	 * @throws Exception
	 */
	public synchronized void drawNetworkGraphic() throws Exception {
		
		try {
			// Depth and the nesting flag are read once per draw, so both panels use the same
			// values.
			maxDepth = clientView.getMaxDepth();
			hideNested = clientView.getShowHideNestedServices();
						
			//clone the nodes to maintain them
			ArrayList expandedNodes = (ArrayList) networkPanel.getExpandNodes().clone();
							
			//redraw the network - must update model before can draw graphic
			clientView.processNetwork(expandedNodes);
			getNetworkMeta();
			
			//get the current server
			ArrayList expanded = (ArrayList) serverPanel.getExpandNodes().clone();
			// ArrayList.clone is shallow. The list is copied, but the node objects are still
			// shared with the panel.
			clientView.processCurrentServer(expanded);					
			getServerMeta();
			
			//new graphic has been drawn
			graphicDrawn = true;
			
		} catch (Exception e) {
			// What gets thrown is whatever ExceptionHandler returns for the caught exception.
			throw ExceptionHandler.handleException(logger, "Error", "drawNetworkGraphic", "error drawing the new network", e);
		}
	}
	
	/**
	 * Gets the new network meta-data from the client view.
	 * This data is used to re-draw the network building graphic.
	 * 
	 * @throws Exception
	 */
	public void getNetworkMeta() throws Exception {
		try {
			synchronized(Monitor.getMonitor().getSyncOn()) {
				// The flag is static, so it is shared by every instance. The finally block clears
				// it even when drawing fails.
				drawingNetwork = true;
				networkMeta = clientView.getNetworkMeta();
				// A null result is treated as an empty list, so the panel draws nothing instead of
				// failing.
				if(networkMeta == null) networkMeta = new ArrayList<ServiceMeta>();
				drawCurrentNetwork();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			drawingNetwork = false;
		}
	}
	
	/**
	 * Gets the current server meta-data from the client view.
	 * This data is used to re-draw the current server building graphic.
	 * 
	 * @throws Exception
	 */
	public void getServerMeta() throws Exception {
		try {
			synchronized(Monitor.getMonitor().getSyncOn()) {
				drawingNetwork = true;
				serverMeta = clientView.resetGetServerMeta();
				if(serverMeta == null) serverMeta = new ArrayList<ServiceMeta>();
				drawCurrentServer();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			drawingNetwork = false;
		}
	}
	
	/**
	 * Calls the network panels method to draw the current
	 * network components.
	 * 
	 * @throws Exception
	 */
	public void drawCurrentNetwork() throws Exception {
		// The network panel always passes true here, where the server panel passes the hideNested
		// setting.
		try {
			//draw the new network components
			networkPanel.drawCurrentComponents(networkMeta, maxDepth, true);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Calls the server panels method to draw the current
	 * components.
	 * 
	 * @throws Exception
	 */
	private void drawCurrentServer() throws Exception {
		try {
			//draw the new server components
			serverPanel.drawCurrentComponents(serverMeta, maxDepth, hideNested);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Show or hide the network panel tooltips.
	 * 
	 * @param show if want to show tooltips or not
	 */
	public void showHideTooltips(boolean show) {
		networkPanel.showHideTooltips(show);
		serverPanel.showHideTooltips(show);
	}
	
	/**
	 * Show or hide the links for highlighted components.
	 * 
	 * @param show if want to show the links or not
	 */
	public void highlightLinks(boolean show) {
		serverPanel.highlightLinks(show);
	}
	
	/**
	 * Shutdown the draw network thread.
	 */
	public void shutDown() {
		// This only sets the flag and does not interrupt the sleep.
		shutdown = true;
	}
	
	/**
	 * Tidy up references to this object.
	 */
	public void finalize() {
		try {
			if(interrupted())
				interrupt();
		} catch (Exception e) {
			//errors during finalization are ignored
		}
	}
}
