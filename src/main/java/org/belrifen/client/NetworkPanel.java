/*
 * Lays out registered servers as a grid of components joined by their associations, with a base
 * "Network" component at the top left that links to every server in the first column.
 * createStructure builds serviceMetaHash, the root keys and componentGrid from a list of
 * ServiceMeta. configureComponents then places one component per grid key, applies stored nudges,
 * wires the links and sizes the panel, so it depends on createStructure having run first. The
 * mouse handlers share last_x/last_y, selectedServiceMeta, menuItemName and
 * clickServiceFromForLink. Choosing a permanent-link menu item enters a crosshair mode in which
 * the next plain click on a service completes the link through clientView.
 */
package org.belrifen.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.server.HttpServer;
import org.calvelin.server.LocalServer;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/** 
 * Panel that draws the network of registered servers.
 */
public class NetworkPanel extends GraphicPanel implements ActionListener {

	/**
	 * Shared by all instances; the static block below creates it with debug output off, and every
	 * handler passes it to ExceptionHandler.
	 */
	private static Logger logger;

	/**
	 * Set in initialise from factor: (int) (7.0f * 0.5f) = (int) 3.5 = 3.
	 */
	protected int hServerFactor;  // large horizontal width of server

	/**
	 *  Configures the Network panel
	 */
	public NetworkPanel(Licas_ClientView top) throws Exception {
		super(top);
		// Runs after the superclass constructor, so the values set here take effect for this
		// panel.
		initialise();
	}

	private boolean doDebug(String key) {
		return false;
	}

	static {
		logger = LoggerHandler.getLogger(NetworkPanel.class.getName());
		logger.setDebug(false);
	}

	/**
	 * Initialise Network Panel
	 */
	private void initialise() throws Exception {
		// The same factor is handed to every ServerComponent built in configureComponents, and
		// hServerFactor is derived from it on the next line.
		factor = 0.5f;
		hServerFactor = (int) (7.0f * factor);

		setBackground(Color.WHITE);
		// With no layout manager, components appear only where setLocation puts them in
		// createNetworkAdmin and configureComponents.
		setLayout(null);
	}

	/**
	 * initialises popup menu available when right clicking a panel
	 */
	protected void initialisePopupMenu() throws Exception {

		resetValues();

		popupMenu = new PopupMenu();
		// PopupMenu.show needs the menu to belong to the component it is shown on, so it is
		// attached to this panel before processMouseClick calls show.
		add(popupMenu);

		// A MenuItem's action command defaults to its label, and processPopupMenuItem dispatches
		// on these exact strings, so renaming a label breaks its action.
		MenuItem removeItem = new MenuItem("Remove Server");
		removeItem.addActionListener(this);
		popupMenu.add(removeItem);
		popupMenu.addSeparator();

		Menu nudgeMenu = new Menu("Nudge");
		nudgeMenu.addActionListener(this);
		popupMenu.add(nudgeMenu);
		popupMenu.addSeparator();

		MenuItem nudgeUp = new MenuItem("Up");
		nudgeUp.addActionListener(this);
		nudgeMenu.add(nudgeUp);

		MenuItem nudgeDn = new MenuItem("Down");
		nudgeDn.addActionListener(this);
		nudgeMenu.add(nudgeDn);

		MenuItem nudgeLft = new MenuItem("Left");
		nudgeLft.addActionListener(this);
		nudgeMenu.add(nudgeLft);

		MenuItem nudgeRght = new MenuItem("Right");
		nudgeRght.addActionListener(this);
		nudgeMenu.add(nudgeRght);

		MenuItem addPermItem = new MenuItem("Add Permanent Link");
		addPermItem.addActionListener(this);
		popupMenu.add(addPermItem);

		MenuItem removePermItem = new MenuItem("Remove Permanent Link");
		removePermItem.addActionListener(this);
		popupMenu.add(removePermItem);

		// mouseReleased always forwards the event, so a plain release also completes a pending
		// permanent-link choice and updates the selection.
		addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
				// X11 reports the popup trigger on press, other platforms on release.
				if (e.isPopupTrigger()) {
					processMouseClick(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				processMouseClick(e);
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mouseEntered(MouseEvent e) {
			}
		});

		addMouseMotionListener(new MouseMotionListener() {
			public void mouseDragged(MouseEvent e) {

			}

			public void mouseMoved(MouseEvent e) {
				processMouseHover(e);
			}
		});
	}

	/**
	 * Allows user to view each service info in the form of tooltip, also, highlights the links of the mouse over selected service. 
	 */

	protected void processMouseHover(MouseEvent e) {
		try {

			// Stored in the shared fields that processMouseClick also overwrites.
			last_x = e.getX();
			last_y = e.getY();

			ServiceComponent tmpService = getSelectedService(last_x, last_y);

			if (tmpService != null) {
				// With tooltips turned off, any text left from an earlier hover is cleared so no
				// stale tip shows.
				if (showToolTips) {
					toolTipAvailable = true;
				} else {
					toolTipAvailable = false;
					setToolTipText(null);
				}

				if (highlightLinks) {
					selectedService = tmpService;
					// Draws straight onto the current Graphics rather than through paint, so the
					// highlight lasts only until the next repaint.
					selectedService.drawLinks(getGraphics(), true, false);
				}

			} else {
				toolTipAvailable = false;
				setToolTipText(null);
			}

			this.revalidate();

		} catch (Exception e1) {
			// The exception is logged and not rethrown, so a failed lookup does not break
			// mouse-event dispatch.
			ExceptionHandler.handleException(logger, "Error", "processMouseHover", null, e1);
		}
	}

	/**
	 * Shows the popup menu, completes a pending permanent link action and sets the client service path
	 */
	protected void processMouseClick(MouseEvent e) {
		try {

			ServiceMeta serviceMeta = null;

			last_x = e.getX();

			last_y = e.getY();

			// Null both for empty space and for the base "Network" component, as getServiceMeta
			// filters it out.
			serviceMeta = getServiceMeta(last_x, last_y);

			// The menu's later action reads selectedServiceMeta, which this same call updates
			// further down to the service under the pointer.
			if (e.isPopupTrigger()) {
				popupMenu.show(this, last_x, last_y);
			} else {
				// False means a link action chosen from the menu is waiting for its target. For
				// example, "Add Permanent Link" on A and then a click on B calls
				// setAddNetworkLinkToPath with B. A click on empty space makes no call, but the
				// pending mode is still cancelled below.
				if (!clickServiceFromForLink) {
					if ((menuItemName != null) && (serviceMeta != null)) {
						if (menuItemName.equals("Add Permanent Link")) {
							clientView.setAddNetworkLinkToPath(serviceMeta);
						} else if (menuItemName.equals("Remove Permanent Link")) {
							clientView.setRemoveNetworkLinkToPath(serviceMeta);
						}
					}

					menuItemName = null;
					clickServiceFromForLink = true;

					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}

			// only allow a service to be selected services that is not Base Network Admin Server.
			if (serviceMeta != null) {
				// A click on empty space or on the base component keeps the previous selection.
				selectedServiceMeta = serviceMeta;
			}

			if (selectedServiceMeta != null) {
				// Runs on every click while any selection exists, even one kept from an earlier
				// click.
				setClientServicePath(selectedServiceMeta);
			}

		} catch (Exception ex) {
			// Resets the pending link mode and cursor on failure, so the panel is not left in
			// crosshair mode.
			menuItemName = null;
			clickServiceFromForLink = true;

			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

			ExceptionHandler.handleException(logger, "Error", "processMouseClick", null, ex);
		}
	}

	/**
	 * processes selected menu 
	 */
	protected void processPopupMenuItem(ActionEvent e) throws Exception {

		try {

			// Equal to the item's label. It stays stored so that processMouseClick knows which
			// link action the next click completes.
			menuItemName = e.getActionCommand();

			// With no service selected, any menu choice only cancels a pending link mode.
			if (selectedServiceMeta != null) {

				// These three actions are taken only when no link is pending. Add and Remove Link
				// record the selected server as the "from" end and switch to crosshair mode, and
				// processMouseClick then supplies the "to" end.
				if (clickServiceFromForLink) {
					if (menuItemName.equals("Remove Server")) {
						clientView.removeNetworkServerDetails(selectedServiceMeta.serviceUri, false);

					} else if (menuItemName.equals("Add Permanent Link")) {
						clientView.setAddNetworkLinkFromPath(selectedServiceMeta.serviceUri);
						setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

						clickServiceFromForLink = false;

					} else if (menuItemName.equals("Remove Permanent Link")) {
						clientView.setRemoveNetworkLinkFromPath(selectedServiceMeta.serviceUri);
						setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

						clickServiceFromForLink = false;
					}
				}

				// Nudges apply whether or not a link is pending. The serialized serviceUri used
				// here is the same key configureComponents looks up in nudgeAmounts.
				if (menuItemName.equals("Up") || menuItemName.equals("Down") || menuItemName.equals("Left") || menuItemName.equals("Right")) {

					addNudgeToComponent(XmlHandler.xmlToString(selectedServiceMeta.serviceUri), menuItemName);

				}
			} else {
				clickServiceFromForLink = true;
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Sets the text to display in the tool tip
	 */
	protected void setTooltipValues(MouseEvent e) {

		ServiceMeta serviceMeta = null;

		try {
			// Set by processMouseHover only while the pointer is over a service and tooltips are
			// enabled.
			if (toolTipAvailable) {
				serviceMeta = getServiceMeta(e.getPoint().x, e.getPoint().y);
				if (serviceMeta != null) {
					setToolTipText(createToolTipInfo(serviceMeta));
				}
			}
		} catch (Exception ere) {
			ere.printStackTrace();
		}
	}

	/**
	 * Returns the meta data of the service at the given point, or null for none or the base Network component
	 */
	protected ServiceMeta getServiceMeta(int x, int y) {
		ServiceMeta serviceMeta = null;
		ServiceComponent tmpComponent = null;

		tmpComponent = getSelectedService(x, y);
		// createNetworkAdmin gives the base component the uuid "Network", so this check keeps it
		// from being selected, shown in a tooltip or used as a link end.
		if ((tmpComponent != null) && (!tmpComponent.getUuid().equals("Network"))) {
			serviceMeta = tmpComponent.getServiceMeta();
		}

		return serviceMeta;

	}

	/**
	 * creates a Network Admin Component as base for processing registered services
	 */

	private void createNetworkAdmin() throws Exception {

		// serviceComponents is created in createStructure, so nothing is added before that has
		// run.
		if (serviceComponents != null) {
			serverUri = Handle.asUrlElement(LocalServer.getServerURL());
			String serverKey = null;
			try {
				// If serialization fails, serverKey stays null and no base component is created.
				// The linking step for column 0 then finds no base component.
				serverKey = XmlHandler.xmlToString(serverUri);
			} catch (Exception ex1) {
			}

			if (serverKey != null) {

				if (serviceComponents.containsKey(serverKey)) {
					serviceComponents.remove(serverKey);
				}

				// Multiplying before dividing matters here: LINKGAPFACTORN * 2 / 3 with a value of
				// 30 gives 60 / 3 = 20, while 2 / 3 in integer arithmetic would give 0.
				int xCoord = LINKGAPFACTORN * 2 / 3;
				int yCoord = VGAPN * VGAPFACTORN / 2;

				Element description = XMLFactory.getInstance().createElement("Description");
				description.setText("Base server component");

				ServiceMeta serviceMeta = new ServiceMeta();
				// The uuid "Network" is the marker getServiceMeta checks to exclude this
				// component.
				serviceMeta.setServiceMeta("Network", "Network", "Base", HttpServer.class.getName(), serverUri, null, null);

				AdminComponent service = new AdminComponent("Network", serviceMeta, setBaseComponentBackgroundColor(), Color.BLACK, this.getBackground(), 1.0f, this);
				service.setLocation(xCoord, yCoord);
				resizeForm(service);
				// Keyed by the serialized server URL, the same key configureComponents uses to
				// link column-0 servers from this component.
				serviceComponents.put(serverKey, service);

			}
		}
	}

	/**
	 * create registered services structure
	 */

	protected void createStructure(ArrayList<ServiceMeta> al) throws Exception {

		if (doDebug(null)) {
			LoggerHandler.debugMessage(logger, "Info", "createServerStructure", " !!!!!!!!!!");
		}

		if (doDebug("d8edc800-55cc")) {
			if (serviceMetaHash != null) {
				LoggerHandler.debugMessage(logger, "Info", "createServerStructure", "hash keys: " + serviceMetaHash.keySet());
			}
		}

		// Every structure is rebuilt on each call, so components from an earlier layout are
		// dropped and configureComponents recreates them.
		childCount = new ArrayList<Integer>();
		componentGrid = new ArrayList<ArrayList<String>>();
		rootComponents = new ArrayList<String>();

		rootCyclicUuids = new ArrayList<String>();
		alreadyLinked = new HashMap<String, ArrayList<String>>();
		serviceComponents = new HashMap<String, ServiceComponent>();
		serviceMetaHash = new HashMap<String, ServiceMeta>();
		serviceMetaLevel = new HashMap<String, Integer>();

		// An empty list leaves componentGrid empty, and configureComponents then places only the
		// base component.
		if (al.size() > 0) {

			serviceMetaHash = sortServiceMeta(al);

			// Every service starts as a root candidate. Keys reached as associations are removed
			// below, so the roots that remain are the services no other service points to.
			rootComponents.addAll(serviceMetaHash.keySet());

			// *******************************************************
			// establish if there are cyclic connections

			Iterator hashKeys = serviceMetaHash.keySet().iterator();

			while (hashKeys.hasNext()) {
				String key = (String) hashKeys.next();
				ServiceMeta serviceMeta = serviceMetaHash.get(key);
				// Overwrites the uuid with the hash key. Later code uses serviceMeta.uuid for the
				// ServerComponent id and the closeNodes check.
				serviceMeta.uuid = key;
				Element serviceUri = serviceMeta.serviceUri;

				ArrayList assocServices = serviceMeta.getAssociationServices();

				for (int i = 0; i < assocServices.size(); i++) {

					String assocKey = ObjectHandler.getKey(assocServices.get(i));

					// *******************************************************
					// check to establish if there are any cycles

					cyclicUuids = new ArrayList<String>();
					// removeRootComponentLink can add further keys to this shared list; every key
					// in it is removed from the roots below.
					cyclicUuids.add(assocKey);
					rootCyclicUuids.add(assocKey);

					String tmpKey = removeRootComponentLink(assocKey, serviceUri);

					if (tmpKey != null) {

						if (doDebug("d8edc800-55cc")) {
							LoggerHandler.debugMessage(logger, "Info", "createServerStructure", "cycle key: " + tmpKey);
						}

						// If removals have emptied the roots, as in a cycle A→B→A, the returned
						// key is kept as a root so the graph still has a starting point.
						if (rootComponents.isEmpty()) {
							rootComponents.add(tmpKey);
						}
					}

					// *******************************************************
					// remove cyclic uuids

					for (int j = 0; j < cyclicUuids.size(); j++) {
						String cycKey = cyclicUuids.get(j);

						rootComponents.remove(cycKey);

					}
				}
			}

			if (doDebug("d8edc800-55cc")) {
				LoggerHandler.debugMessage(logger, "Info", "createServerStructure", "root components: " + rootComponents);
			}

			for (int i = 0; i < rootComponents.size(); i++) {
				String key = rootComponents.get(i);
				// Each root seeds the level assignment that createComponentGrid then turns into
				// columns.
				addToComponentLevel(serviceMetaHash.get(key));
			}

			createComponentGrid(al);
		}
	}

	/**
	 * adds setting of base network admin server characteristics
	 */

	protected void configureComponents() throws Exception {

		// Reset before layout, because setSize at the end of this method reads them.
		maxXcoord = 0;
		maxYcoord = 0;
		alreadyLinked = new HashMap<String, ArrayList<String>>();
		maxVerticalLinkGap.clear();

		if (doDebug("d8edc800-55cc")) {
			LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", " !!!!!!!!!!");
		}

		if (doDebug("d8edc800-55cc")) {
			if (serviceMetaHash != null) {
				LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "hash keys: " + serviceMetaHash.keySet());
			}

			LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "root keys: " + rootComponents);
		}

		try {

			ServiceComponent source = null;

			this.setBackground(Color.WHITE);
			this.setLayout(null);

			backgroundColour = setBaseComponentBackgroundColor();

			// Created before the grid loop so that the lookup for column-0 links finds it.
			createNetworkAdmin();

			// i is the column, which sets x through calculateHorizontalGap, and j is the row.
			// source holds the component placed in the previous iteration (null at first) and is
			// passed to calculateVerticalGap.
			for (int i = 0; i < componentGrid.size(); i++) {

				ArrayList verticalCompArray = (ArrayList) componentGrid.get(i);

				for (int j = 0; j < verticalCompArray.size(); j++) {

					String key = (String) verticalCompArray.get(j);

					if (!key.equals("d8edc800-55cc")) {

						backgroundColour = resetFirstComponentBackgroundColor();

						int posX = calculateHorizontalGap(i);
						int posY = calculateVerticalGap(i, j, true, source);

						if (doDebug("d8edc800-55cc")) {
							LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "root key: " + key);
						}

						ServiceMeta serviceMeta = serviceMetaHash.get(key);

						int[] nudgeVals = null;

						String serviceKey = XmlHandler.xmlToString(serviceMeta.serviceUri);

						// Each nudge unit moves the component 5 px, so stored values {2, -1} shift
						// it 10 px right and 5 px up.
						if (nudgeAmounts.containsKey(serviceKey)) {

							nudgeVals = nudgeAmounts.get(serviceKey);

						} else {

							nudgeVals = new int[2];
							nudgeVals[0] = 0;
							nudgeVals[1] = 0;

						}

						if (serviceComponents.containsKey(serviceKey)) {
							source = serviceComponents.get(XmlHandler.xmlToString(serviceMeta.serviceUri));
						} else {
							source = new ServerComponent(serviceMeta.uuid, serviceMeta, backgroundColour, textColour, this.getBackground(), factor, null, this, clientView.checkIsLocalServer(serviceMeta.serviceUri));
							serviceComponents.put(XmlHandler.xmlToString(serviceMeta.serviceUri), source);
						}

						source.setLocation(posX + (nudgeVals[0] * 5), posY + (nudgeVals[1] * 5)); // add nudge factor

						resizeForm(source);

						if (doDebug(serviceMeta.uuid)) {
							LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "added component: " + serviceMeta.uuid);
						}

						// add link from admin server to registered server 
						if (i == 0) {
							source.addLinkFrom(serviceComponents.get(XmlHandler.xmlToString(serverUri)));
						}

					}
				}

			}

			// Runs after every component has been placed and before any association link is drawn.
			cleanServiceList();

			// add link to component
			for (int i = 0; i < componentGrid.size(); i++) {

				ArrayList verticalCompArray = (ArrayList) componentGrid.get(i);

				for (int j = 0; j < verticalCompArray.size(); j++) {

					String key = (String) verticalCompArray.get(j);

					if (!key.equals("d8edc800-55cc")) {

						ServiceMeta serviceMeta = serviceMetaHash.get(key);

						// Services listed in closeNodes get no outgoing association links.
						if (!closeNodes.contains(serviceMeta.uuid)) {

							ArrayList associationServices = serviceMeta.getAssociationServices();

							if (associationServices.size() > 0) {

								ServiceComponent tmpSecComponent = null;

								String serviceXML = XmlHandler.xmlToString(serviceMeta.serviceUri);
								source = serviceComponents.get(serviceXML);

								if (source != null) {

									for (int k = 0; k < associationServices.size(); k++) {

										backgroundColour = resetFirstComponentBackgroundColor();

										String assocTempServKey = ObjectHandler.getKey(associationServices.get(k));
										// Associations are converted to the path form used as
										// serviceComponents keys. An association with no placed
										// component is skipped.
										String tempKey = convertToPath(assocTempServKey);

										tmpSecComponent = serviceComponents.get(tempKey);

										if (tmpSecComponent != null) {
											// The link is recorded at both ends, so either
											// component can draw or highlight it.
											source.addLinkTo(tmpSecComponent);
											tmpSecComponent.addLinkFrom(source);
										}
									}
								}
							}
						}
					}
				}

			}

			// Adds 70 px width and 15 px height of margin beyond the furthest coordinates
			// recorded.
			setSize(maxXcoord + 70, maxYcoord + 15);

		} catch (Exception e) {

			ExceptionHandler.handleException(logger, "Error", "drawServerComponents", "error drawing the new server", e);

			// Components placed before the failure stay on the panel.
			clientView.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not draw the new server.", "Draw Server Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * returns the horizontal gap to be used in calculation the x coordinate.
	 * 
	 * @return integer
	 */
	protected int calculateHorizontalGap(int listSize) {

		// The parameter is the column index: column i starts at FIRSTLEVELSERVICEN plus i * (70 +
		// 2 * LINKGAPFACTORN). From column 2 on, with nested services shown, it widens by 10 px
		// per entry of the largest childCount; a largest count of 4 adds 40 px.
		int horozontalGap = FIRSTLEVELSERVICEN + (listSize * (70 + (2 * LINKGAPFACTORN)));
		int maxVal = 0;

		if ((!hideNested) && (listSize > 1)) {
			for (int i = 0; i < childCount.size(); i++) {
				int size = childCount.get(i);
				if (size > maxVal) {
					maxVal = size;
				}
			}

			horozontalGap += (maxVal * 10);
		}

		return horozontalGap;
	}

	/** 
	 * returns the size of the initial array used to represent services
	 * @return
	 */
	protected int getInitialiseComponentsNumber() {
		// The count of services from the most recent createStructure call.
		return serviceMetaHash.size();
	}

	/**
	 * resets background color to blue
	 */

	protected Color setBaseComponentBackgroundColor() {
		// Also updates the shared channel fields bRed, bGreen and bBlue, not only the returned
		// colour.
		bRed = 0;
		bGreen = 0;
		bBlue = 255;

		Color bgColor = getColor(bRed, bGreen, bBlue);

		return bgColor;
	}

	/**
	 * resets background color to the first component color (green)
	 */

	protected Color resetFirstComponentBackgroundColor() {

		// Copies the colour's channels into bRed, bGreen and bBlue so the shared fields match the
		// returned colour.
		Color srcBGColor = getFirstComponentBackgroundColor();

		bRed = srcBGColor.getRed();
		bGreen = srcBGColor.getGreen();
		bBlue = srcBGColor.getBlue();

		return srcBGColor;
	}

	protected Color getFirstComponentBackgroundColor() {
		// Pure green: red 0, green 255, blue 0.
		return getColor(0, 255, 0);
	}
}
