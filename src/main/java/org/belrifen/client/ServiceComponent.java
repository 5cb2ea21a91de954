/*
 * Models one box in a Swing service diagram. It sizes itself from an icon image or from fixed
 * defaults, paints itself and its nested child components onto a Graphics, and draws straight
 * lines to and from the components it is linked with. A caller must place each component with
 * setLocation before painting, hit-testing or asking for link points, because coords starts null
 * and every position is computed from it. Children are held both in a map keyed by uuid and in an
 * ordered list of keys, while incoming and outgoing links are held in maps keyed by the linked
 * component's service URI as a string.
 */
package org.belrifen.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.meta.ServiceMeta;
import org.melrafen.model.XmlHandler;

public class ServiceComponent {
	public static final int DEFCOMPONENTWIDTH = 70;
	public static final int DEFCOMPONENTHEIGHT = 15;
	private static final int MAXCOMPONENTWIDTH = DEFCOMPONENTWIDTH;
	private static final int MAXCOMPONENTHEIGHT = DEFCOMPONENTHEIGHT + 10;
	/**
	 * Size of a box without an icon: 25 wide and 15 - 2 = 13 high.
	 */
	protected static final int CUSTCOMPONENTWIDTH = 25;
	protected static final int CUSTCOMPONENTHEIGHT = DEFCOMPONENTHEIGHT - 2;
	protected int componentWidth;
	protected int componentHeight;
	
	/**
	 * drawLinkFrom compares the link colour against LINKNORMAL by reference, which works because
	 * this class only assigns linkColour from these constants.
	 */
	protected static final Color LINKNORMAL = (Color.LIGHT_GRAY);
	protected static final Color LINKBLANK = (Color.WHITE);
	protected static final Color LINKHIGHLIGHT = (Color.BLACK);
	
    private static Logger logger = LoggerHandler.getLogger(ServiceComponent.class.getName());
	static {
	    	logger.setDebug(false);
	}
	
	protected Point coords;
	protected String uuid;
	protected String message;
	protected Dimension size;
	protected Color backgroundColour;
	protected Color textColour;
	protected Color panelColour;
	protected String iconFile;
	protected ServiceMeta serviceMeta;
	protected float factor;
	protected ServiceComponent parentComponent;
	/**
	 * Uuids of the children in the order they were added; childComponentsCount and
	 * getVerticalChildGap walk this list, while drawing and the other counters walk the
	 * childComponents map.
	 */
	protected ArrayList childComponentKeys;
	protected HashMap<String, ServiceComponent> childComponents;
	/**
	 * Linked components are keyed by the XML string of their service URI, so a second component
	 * with the same URI replaces the first.
	 */
	protected HashMap<String, ServiceComponent> linkFrom;
	protected HashMap<String, ServiceComponent> linkTo;

	protected Color linkColour;
	
	protected JPanel drawPanel;
	
	protected boolean isInCycle;
	
	public ServiceComponent(String uuid,
							ServiceMeta serviceMeta,
							String iconFile,
							Color backgroundColour,
							Color textColour,
							Color panelColour,
							float factor,
							ServiceComponent parentComponent,
							JPanel drawPanel)
							throws Exception {
		this.factor = factor;
		// drawPanel is set before initialiseSize runs because that method passes it as the image
		// observer when reading the icon's width and height.
		this.drawPanel = drawPanel;
		initialise(uuid, serviceMeta, iconFile, backgroundColour, textColour, panelColour);
		initialiseSize();
	}
		
	private void initialise(String uuid,
							ServiceMeta serviceMeta,
							String iconFile,
							Color backgroundColour,
							Color textColour,
							Color panelColour) {
		this.uuid = uuid;
		this.serviceMeta = serviceMeta;
		this.iconFile = iconFile;
		this.backgroundColour = backgroundColour;
		this.textColour = textColour;
		this.panelColour = panelColour;
		isInCycle = false;
		coords = null;
		// The label is the uuid with a leading space, so "svc1" shows as " svc1".
		message = " " + this.uuid;
		childComponentKeys = new ArrayList();
		childComponents = new HashMap();
		linkFrom = new HashMap();
		linkTo = new HashMap();
	}

	/**
	 * Sizes from the icon image, capped at MAXCOMPONENTWIDTH (70) and MAXCOMPONENTHEIGHT (25);
	 * e.g. a 100x40 icon gives 70x25, a 16x16 icon stays 16x16. The image is loaded fully
	 * through ImageIcon before its width and height are read.
	 */
	private void initialiseSize() throws Exception {
		if (iconFile != null) {
        	Image img = new ImageIcon(iconFile).getImage();
        	int currentComponentWidth = img.getWidth(drawPanel);
        	int currentComponentHeight = img.getHeight(drawPanel);
        	
        	componentWidth = (currentComponentWidth < MAXCOMPONENTWIDTH ? currentComponentWidth : MAXCOMPONENTWIDTH);
        	componentHeight = (currentComponentHeight < MAXCOMPONENTHEIGHT ? currentComponentHeight : MAXCOMPONENTHEIGHT);
		} else {
			// This is a reference comparison, so only the Color.GRAY constant itself gives the
			// narrower 20-pixel box; any other colour without an icon gets 25x13.
			if (textColour == Color.GRAY) {
				componentWidth = 20;
				componentHeight = CUSTCOMPONENTHEIGHT;
			} else {
				componentWidth = CUSTCOMPONENTWIDTH;
				componentHeight = CUSTCOMPONENTHEIGHT;
			}
		}
		size = new Dimension(componentWidth, componentHeight);
	}
	
	public int childComponentsCount() {
		// Counts all descendants as the direct children plus each child's own count. For example,
		// two children, one of which has three children of its own, gives 2 + 3 = 5. A uuid added
		// twice appears twice in the key list, so it is counted twice here.
		int cnt = childComponentKeys.size();
		for (int i=0; i<childComponentKeys.size(); i++) {
			String key = (String)childComponentKeys.get(i);
			ServiceComponent childComponent = childComponents.get(key);
			cnt += childComponent.childComponentsCount();
		}
		return cnt;
	}
	
	public int getHorizontalChildGap() {
		// The result includes this component's own x plus 10, so at x = 40 it returns 50.
		return getLocation().x + 10;
	}
	
	public int getVerticalChildGap(String childUri) throws Exception {
		// Starts from this component's y and adds the height of each child that comes before the
		// one whose service URI string equals childUri. For example, y = 100 with earlier children
		// 15 and 13 high gives 128. If no child matches, the heights of all children are added.
		int col = getLocation().y;
		
		for (int i=0; i<childComponentKeys.size(); i++) {
			String key = (String)childComponentKeys.get(i);
			ServiceComponent childComponentCntr = childComponents.get(key);
			String thisChildUri = XmlHandler.xmlToString(childComponentCntr.getServiceMeta().serviceUri);
			if (thisChildUri.equals(childUri)) {
				break;
			}
			col += childComponentCntr.componentHeight;
		}
		return col;
	}
	
	public int getHorizontalLinkGap() {
		// The gap widens by 10 pixels per level of nesting below this component. Children that
		// have children of their own give a depth of 2 and add 20 to the base of x plus 14 times
		// GraphicPanel.LINKGAPFACTOR.
		int maxChildNo = getMaxChildNumber(0);
		int horizontalLinkGap = getLocation().x + 7 * GraphicPanel.LINKGAPFACTOR * 2;
		if (maxChildNo > 0) {
			horizontalLinkGap += maxChildNo * 10;
		}
		return (horizontalLinkGap);
	}
	
	/**
	 * Returns the deepest nesting below this component: the depth counter is incremented on entry
	 * and passed down, and a component with no children returns the depth it was given. With no children
	 * the result is 0, so getHorizontalLinkGap adds nothing.
	 */
	public int getMaxChildNumber(int maxNo) {
		int noChilds = maxNo;
		maxNo++;
		Iterator it = childComponents.values().iterator();
		while (it.hasNext()) {
			ServiceComponent childCntr = (ServiceComponent)it.next();
			int childMaxNo = childCntr.getMaxChildNumber(maxNo);
			if (childMaxNo > noChilds) {
				noChilds = childMaxNo;
			}
		}
		return noChilds;
	}
	
	public int getTotalChildNumber() {
		// Gives the same descendant total as childComponentsCount, but walks the map, so each uuid
		// counts once.
		int noChilds = childComponents.size();
		Iterator it = childComponents.values().iterator();
		while (it.hasNext()) {
			ServiceComponent childCntr = (ServiceComponent)it.next();
			noChilds += childCntr.getTotalChildNumber();
		}
		return noChilds;
	}
	
	protected void drawComponent(Graphics g, boolean inComponent) {
		Color bkgdColor = g.getColor();
		// The label goes above the box only when the caller asks for it and there is no icon; an
		// icon component always has its label to the right.
		if (inComponent) {
			inComponent = (iconFile == null); 
		}
		
		// The constructor does not keep parentComponent, so a child keeps the place that
		// ChildComponent gives it with setLocation, below the children before it.
		if (parentComponent != null) {
			coords.x = parentComponent.coords.x + parentComponent.getHorizontalChildGap();
			coords.y = parentComponent.coords.y + parentComponent.componentHeight;
		}
    	if (iconFile != null) {
    		// The icon is drawn 5 pixels above coords and scaled to the capped component size.
    		g.drawImage(Toolkit.getDefaultToolkit().getImage(iconFile),
					    coords.x,
					    coords.y - 5,
					    componentWidth,
    					componentHeight,
    					drawPanel);
		} else {	
			g.setColor(backgroundColour);
			g.fillRoundRect(coords.x, coords.y, componentWidth, componentHeight, 5, 5);
			g.setColor(Color.BLACK);
			g.drawRoundRect(coords.x, coords.y, componentWidth, componentHeight, 5, 5);
		}
	        
        // The caller's colour and font, saved above and here, are restored after the label so that
        // painting leaves the Graphics as it found it.
        Font orgFont = g.getFont();
        g.setFont(new Font("SansSerif", Font.BOLD, 10 ));
        g.setColor(textColour);
        
        if (inComponent) {
	        g.drawString(message,
	    			     coords.x,
	    			     coords.y - 3);
        } else {
        	// To the right, the text starts one pixel past the box and its baseline sits 5 pixels
        	// below mid-height; a box at y = 100 that is 13 high puts the baseline at 106 + 5 =
        	// 111.
        	g.drawString(message,
         			     coords.x + componentWidth + 1,
         			     coords.y + componentHeight / 2 + 5);
         			        	
        }
    	g.setColor(bkgdColor);
        g.setFont(orgFont);
        // size is rebuilt on every paint, and insideLocation and the link points read it.
        size = new Dimension(componentWidth, componentHeight);
      
        if (!childComponents.isEmpty()) {
			// Children are drawn in HashMap order rather than insertion order, always with the
			// label to the right, and each recursive call draws its own subtree.
			ArrayList childNodes = new ArrayList(childComponents.values());
			for (int i=0; i < childNodes.size(); i++) {
				ServiceComponent childCmpnt = (ServiceComponent)childNodes.get(i);
				childCmpnt.drawComponent(g, false);
			}
		}
	}

	protected boolean drawLinkTo(Graphics g, ServiceComponent toComponent,
			boolean isConnectedLink) throws Exception {
		boolean continueLoop = true;
		Point startPoint = getR_Link();
		Point endPoint = toComponent.getL_Link();
		
		// A line normally runs from this component's right edge to the target's left edge; when
		// the target lies to the left, both ends switch sides so the line joins the facing edges.
		if (startPoint.x > endPoint.x) {
			startPoint = getL_Link();
			endPoint = toComponent.getR_Link();
		}
		
		Color bkgdColor = g.getColor();
		g.setColor(linkColour);
		g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		g.setColor(bkgdColor);
		
		return continueLoop;
	}
	
	protected boolean drawLinkFrom(Graphics g, ServiceComponent fromComponent,
			boolean isConnectedLink, boolean isBlankPanel) throws Exception {
		boolean continueLoop = true;
		Point startPoint = getL_Link();
		Point endPoint = fromComponent.getR_Link();
		// This local copy makes the lighter colour apply to this one line only, leaving the field
		// at LINKNORMAL for the next link.
		Color linkColour = this.linkColour;
		// && binds tighter than ||, so a ServerComponent gets white only on a blank panel, while
		// an AdminComponent gets white on any panel; in both cases this applies only while the
		// colour is LINKNORMAL.
		if ((isBlankPanel && fromComponent instanceof ServerComponent ||
			fromComponent instanceof AdminComponent) &&
			(linkColour == LINKNORMAL)) {
			linkColour = LINKBLANK;
		}
		
		if (startPoint.x > endPoint.x) {
			startPoint = getR_Link();
			endPoint = fromComponent.getL_Link();
		}
		
		Color bkgdColor = g.getColor();
		g.setColor(linkColour);
		g.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
		g.setColor(bkgdColor);
		
		return continueLoop;
	}
	
	public void drawLinks(Graphics g,
						  boolean isConnectedLink,
						  boolean isBlankPanel)
						  throws Exception {
		// Both draw methods return true, so the outer loop ends after one pass. The colour is set
		// once, black for a connected link and light grey otherwise, and then incoming lines are
		// drawn before outgoing ones.
		boolean continueLoop = false;
		while (!continueLoop) {
			continueLoop = true;
		
			if (isConnectedLink) {
				linkColour = LINKHIGHLIGHT; 
			} else {
				linkColour = LINKNORMAL;
			}
			
			Iterator lfIt = linkFrom.values().iterator();
			while (continueLoop && lfIt.hasNext()) {
				ServiceComponent fromCmpnt = (ServiceComponent)lfIt.next();
				continueLoop = drawLinkFrom(g, fromCmpnt, isConnectedLink, isBlankPanel);
			}
			continueLoop = true;
			Iterator ltIt = linkTo.values().iterator();
			while (ltIt.hasNext()) {
				ServiceComponent toCmpnt = (ServiceComponent)ltIt.next();
				continueLoop = drawLinkTo(g, toCmpnt, isConnectedLink);
			}
		}
	}
	
	public void drawComponentBody(Graphics g) throws Exception {
		// Passing true lets a component without an icon put its label above the box.
		drawComponent(g, true);
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public String getMessage() {
		return message;
	}
	
	public ServiceMeta getServiceMeta() {
		return serviceMeta;
	}

	public Dimension getSize() {
		return size;
	}
	
	public Color getBackgroundColour() {
		return backgroundColour;
	}
	
	public Color getTextColour() {
		return textColour;
	}

	public Color getLinkColour() {
		return linkColour;
	}
	
	public boolean insideLocation(int x, int y) {
		boolean inner = false;

		// Bounds are inclusive on all sides and use size, so a 25x13 box at (40, 100) accepts x
		// from 40 to 65 and y from 100 to 113.
		if ( x >= coords.x && 
			 x <= coords.x + size.width && 
			 y >= coords.y && 
			 y <= coords.y + size.height ) {
				inner = true;
			}
		return inner;
	}

	public void setLocation(int x, int y) {
		coords = new Point(x, y);
	}

	public Point getLocation() {
		return coords;
	}

	public Point getL_Link() throws Exception {
		Point retPoint = null;
		try {
			// Mid-height of the left edge: at (40, 100) with height 13 this is (40, 106), because
			// integer division drops the half. A failure such as an unset location is logged and
			// rethrown through ExceptionHandler.
			retPoint = new Point(coords.x,
									  coords.y + size.height/2);
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "getL_Link",
						"error retrieving coordinate", e);
		}
		return retPoint;
	}

	public Point getR_Link() throws Exception {
		Point retPoint = null;
		try {
			// Mid-height of the right edge; with width 25 the same box gives (65, 106).
			retPoint = new Point(coords.x + size.width,
									  coords.y + size.height/2);
		} catch (Exception e) {
			throw ExceptionHandler.handleException(logger, "Error", "getR_Link",
						"error retrieving coordinate", e);
		}
		return retPoint;
	}

	public void addChildComponent(ServiceComponent childComponent) {
		// A repeated uuid replaces the map entry but adds another key to the list.
		childComponents.put(childComponent.getUuid(), childComponent);
		childComponentKeys.add(childComponent.getUuid());
	}

	public HashMap<String, ServiceComponent> getChildComponents() {
		return childComponents;
	}

	public void addLinkFrom(ServiceComponent fromComponent) throws Exception {
		if (fromComponent != null) {
			// Keyed by the service URI string, so removeLinkFrom must be given that same string; a
			// null component is ignored.
			String fromUri = XmlHandler.xmlToString(fromComponent.getServiceMeta().serviceUri);
			linkFrom.put(fromUri, fromComponent);
		}
	}
	
	public void removeLinkFrom(String fromUri) {
		if (linkFrom.containsKey(fromUri)) {
			linkFrom.remove(fromUri);
		}
	}

	public void addLinkTo(ServiceComponent toComponent) throws Exception {
		if (toComponent != null) {
			String toUri = XmlHandler.xmlToString(toComponent.getServiceMeta().serviceUri);
			linkTo.put(toUri, toComponent);
		}
	}
	
	public void removeLinkTo(String toUri) {
		if (linkTo.containsKey(toUri)) {
			linkTo.remove(toUri);
		}
	}

	public int getComponentWidth() {
		return componentWidth;
	}
	
	public int getComponentHeight() {
		return componentHeight;
	}

	@Override
	protected void finalize() throws Throwable {
		// Empties and drops the child and link maps when the object is collected, then runs the
		// superclass finalizer.
		childComponents.clear();
		childComponents = null;
		linkFrom.clear();
		linkFrom = null;
		linkTo.clear();
		linkTo = null;
		super.finalize();
	}
}
