/*
 * Lays out and paints a diagram of services and their links on a Swing panel, leaving the
 * panel-specific parts to abstract methods. drawCurrentComponents records the display options and
 * then calls the subclass's createStructure and configureComponents. The class also supplies
 * helpers a subclass can build on: sortServiceMeta expands metas into full-path copies,
 * createComponentGrid arranges path keys into levels, removeRootComponentLink and cleanServiceList
 * prune roots and orphans, and the gap methods turn a level and sibling index into coordinates.
 * Keys are compared after convertToPath, so bare ids and full paths match. paintComponent calls
 * drawComponents, which draws links first and component bodies over them. Mouse moves and popup
 * actions are handed to the subclass for tooltips and menu items.
 */
package org.belrifen.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.Handle;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.service.ServiceFactory;
import org.calvelin.util.ObjectHandler;
import org.belrifen.control.DrawNetwork;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 *
 * This is the abstract class used by the ServerPanel and NetworkPanel objects to draw service components within the scroll panes of the
 * associated JInternalFrame.
 *
 */
public abstract class GraphicPanel extends JPanel {

   private static Logger logger = LoggerHandler.getLogger(GraphicPanel.class.getName());

   static {
      // Debug output for this class is switched off when the class loads.
      logger.setDebug(false);
   }

   /**
    * Starting vertical gap factor. VGAPFACTOR and VGAPFACTORN begin at this value, and
    * calculateVerticalGap keeps using it for levels 0 and 1 whatever VGAPFACTOR later becomes.
    */
   public static int ORIGVGAPFACTOR = 5;

   protected static final int HGAPN = 2;
   protected static int VGAPN = 3;
   public static int VGAPFACTORN = ORIGVGAPFACTOR;
   public static int LINKGAPFACTORN = 10;
   /**
    * Computed once when the class loads, as 14 * 10 - 10 = 130; a later change to LINKGAPFACTORN
    * does not update it.
    */
   protected static int FIRSTLEVELSERVICEN = (14 * LINKGAPFACTORN) - 10;

   protected static final int HGAP = 7;
   protected static int VGAP = 3;
   public static int LINKGAPFACTOR = 10;
   /**
    * Computed once when the class loads, as 17 * 10 - 65 = 105. updateGraphicSizes changes
    * LINKGAPFACTOR but not this offset, and removeServerLink leaves a component sitting at exactly
    * this x untouched.
    */
   protected static int FIRSTLEVELSERVICE = (17 * LINKGAPFACTOR) - 65;
   /**
    * Changed at run time by updateGraphicSizes; because it is static, a change applies to every
    * panel at once.
    */
   public static int VGAPFACTOR = ORIGVGAPFACTOR;

   public static final int COMPONENTSIZEINCREMENT = 10;
   protected static final int CHILDINCREMENT = 10;

   protected static final int NUDGEAMOUNT = 5;

   protected static final int COLOURCHANGE = 42;
   protected static final int FIRSTCYCLELEVEL = 1;

   protected static final String DEFAULTEXPANDNODE = "Default Expand Node";
   protected static final String EXPANDNODE = "Expand Node";
   protected static final String CLOSENODE = "Close Node";
   protected static final String ADDPERMANENTLINK= "Add Permanent Link";
   protected static final String REMOVEPERMANENTLINK = "Remove Permanent Link";
   protected static final String GETDYNAMICLINKS = "Get Dynamic Links";
   protected static final String REMOVESERVER = "Remove Server";
   protected static final String GUI = "Gui";
   protected static final String SERVER = "Server";
   protected static final String ENABLEJARFACTORY = "Enable jar factory";
   protected static final String DISABLEJARFACTORY = "Disable jar factory";
   protected static final String LOADSERIALIZED = "Load serialized service";
   protected static final String SAVESERIALIZED = "Serialize and save service";
   protected static final String METAPART = "Meta Part";
   protected static final String UTILITYSERVICE = "Utility service menu";
   protected static final String ADDUTILITYSERVICE = "Add Utility service";
   protected static final String REMOVESERVICE = "Remove this Service";
   protected static final String NUDGE = "Nudge";
   /**
    * addNudgeToComponent compares its direction argument against these four labels; any other text
    * moves nothing.
    */
   protected static final String NUDGEUP = "Up";
   protected static final String NUDGEDOWN = "Down";
   protected static final String NUDGELEFT = "Left";
   protected static final String NUDGERIGHT = "Right";

   public static final float SERVERPANELSERVER = 1.f;
   public static final float NETWORKPANELSERVER = 0.5f;

   protected float factor;

   protected int maxXcoord;
   protected int maxYcoord;

   /**
    * Last background colour components stored by the colour setters; setComponentBackgroundColor
    * stores them even when they are out of range, before falling back to grey.
    */
   protected int bRed;
   protected int bGreen;
   protected int bBlue;
   /**
    * Last text colour components; setComponentTextColor keeps the previous value of any component
    * whose argument lies outside 0 to 255.
    */
   protected int tRed;
   protected int tGreen;
   protected int tBlue;

   protected Color backgroundColour;
   protected Color textColour;

   /**
    * Set while drawCurrentComponents or drawComponents runs; either method returns without work
    * when it finds the flag already set, so a paint that arrives during a rebuild draws nothing.
    */
   protected boolean isLocked = false;
   protected boolean hideNested;
   protected boolean showToolTips;
   protected boolean toolTipAvailable;
   protected boolean highlightLinks;
   /**
    * Keeps paintComponent from starting drawComponents again while a draw is already in progress.
    */
   protected boolean redrawing;

   // ----- cyclic services
   protected ArrayList<String> rootCyclicUuids;
   /**
    * Links already visited by removeRootComponentLink; a link found here makes that method return
    * null at once. rootCyclicUuids lists links that the same method must not remove from
    * rootComponents.
    */
   protected ArrayList<String> cyclicUuids;

   /**
    * Largest nested-descendant count per grid level, indexed by level; filled by maxChildCounts
    * and read by calculateHorizontalGap.
    */
   protected ArrayList<Integer> childCount;
   /**
    * Service meta keyed by path string. resetValues sets it to null, so it has to be assigned
    * again before the grid helpers dereference it.
    */
   protected HashMap<String,ServiceMeta> serviceMetaHash;
   /**
    * Depth per path key, as set by addToComponentLevel; createComponentGrid drops any service that
    * has no entry here.
    */
   protected HashMap<String,Integer> serviceMetaLevel;
   protected ServiceComponent selectedService;
   protected ServiceMeta selectedServiceMeta;
   protected ServiceMeta serverMeta;

   /**
    * Path keys still treated as roots; removeRootComponentLink, removeRootComponentChild and
    * removeServerLink take keys out of it.
    */
   protected ArrayList<String> rootComponents;
   /**
    * Layout levels, each a list of path keys, built by createComponentGrid and walked level by
    * level in maxChildCounts and resetComponents.
    */
   protected ArrayList<ArrayList<String>> componentGrid;
   /**
    * Maps a key to the keys recorded as linked from it; servicesAlreadyLinked checks a pair in
    * both directions before recording it.
    */
   protected HashMap<String,ArrayList<String>> alreadyLinked;

   /**
    * Drawn components keyed by path string; painting, hit testing and cleanServiceList all work
    * from this map.
    */
   protected HashMap<String,ServiceComponent> serviceComponents;
   protected int maxDepth;

   protected ArrayList<String> expandNodes;
   protected ArrayList<String> closeNodes;

   /**
    * Per key, a two-element array of accumulated nudge steps: index 0 counts left and right steps,
    * index 1 counts up and down steps.
    */
   protected HashMap<String,int[]> nudgeAmounts;
   protected PopupMenu popupMenu;

   protected int last_x, last_y;
   protected boolean clickServiceFromForLink ;
   protected String menuItemName;

   protected abstract ServiceMeta getServiceMeta(int x, int y);
   protected abstract int getInitialiseComponentsNumber();
   protected abstract void configureComponents() throws Exception;

   protected abstract Color setBaseComponentBackgroundColor();
   protected abstract Color resetFirstComponentBackgroundColor();
   protected abstract Color getFirstComponentBackgroundColor();

   protected abstract void initialisePopupMenu() throws Exception;

   protected abstract void processPopupMenuItem(ActionEvent aEvt) throws Exception;
   protected abstract void processMouseClick(MouseEvent evt);
   protected abstract void processMouseHover(MouseEvent evt);
   protected abstract void setTooltipValues(MouseEvent evt);
   protected abstract void createStructure(ArrayList<ServiceMeta> serviceMeta) throws Exception;

   protected Element serverUri;

   /**
    * One entry per level holding the largest vertical link gap seen so far, kept by
    * setVerticalLinkGap.
    */
   protected ArrayList maxVerticalLinkGap;
   /**
    * Every service meta keyed by path, nested ones included; rebuilt on each createComponentGrid
    * call, and linkToList reads links from here.
    */
   protected HashMap<String,ServiceMeta> allServiceMetaHash;
   protected Licas_ClientView clientView;

   private boolean doDebug(String errCode) {
      if (errCode == null || errCode.equals(""))
         return false;

      return false;
   }

   /**
    * initialise runs before clientView is assigned, so the subclass initialisePopupMenu it calls
    * sees a null clientView. Because Java runs it before the subclass's field initialisers,
    * subclass fields are also unset at that point. guiConfig and serverMeta are cleared
    * afterwards, which discards any value that call stored in them.
    */
   public GraphicPanel(Licas_ClientView clientView) throws Exception {

      super();

      initialise();

      this.clientView = clientView;
      this.guiConfig = null;
      this.serverMeta = null;
   }

   protected LicasConfig guiConfig;

   /**
    * Registers a motion listener so that every mouse move passes through createTooltip, which does
    * nothing until tooltips are switched on.
    */
   private void initialise() throws Exception {

      this.toolTipAvailable = false;

      initialisePopupMenu();

      this.addMouseMotionListener(new MouseMotionAdapter(){
         public void mouseMoved(MouseEvent evt){
            createTooltip(evt);
         }
      });
   }

   /**
    * Clears per-drawing state before a rebuild. Counters, selections and flags return to their
    * defaults, the lists and maps used by layout and nudging are replaced with empty ones, and the
    * text colour becomes 95, 0, 0. The root, cyclic, link-tracking and all-services collections
    * are left as they are.
    */
   public void resetValues() {

      this.maxXcoord = 0;
      this.maxYcoord = 0;
      this.maxDepth = 0;
      this.redrawing = false;

      this.showToolTips = false;
      this.highlightLinks = false;
      this.clickServiceFromForLink = true;
      this.menuItemName = null;

      this.serverUri = null;
      this.serviceMetaHash = null;
      this.serviceMetaLevel = null;
      this.selectedServiceMeta = null;
      this.selectedService = null;

      this.expandNodes = new ArrayList<String>();
      this.closeNodes = new ArrayList<String>();

      this.maxVerticalLinkGap = new ArrayList();
      this.childCount = new ArrayList<Integer>();
      this.componentGrid = new ArrayList<ArrayList<String>>();
      this.serviceComponents = new HashMap<String,ServiceComponent>();
      this.nudgeAmounts = new HashMap<String,int[]>();

      this.backgroundColour = resetFirstComponentBackgroundColor();
      this.textColour = setComponentTextColor(95, 0, 0);

      // When the panel already has a graphics context, fills it with the reset background at once
      // instead of waiting for the next paint.
      if (getGraphics() != null)
      {
         getGraphics().setColor(this.backgroundColour);
         getGraphics().fillRect(0, 0, getWidth(), getHeight());
      }
   }

   public void setGuiConfig(LicasConfig config) {

      this.guiConfig = config;
   }

   //======================================= utility methods ===========================================

   protected HashMap<String,ServiceMeta> sortServiceMeta(ArrayList<ServiceMeta> serviceMeta) throws Exception {

      // --- create a hash of services to handle to aid quick searching by handle

      HashMap<String,ServiceMeta> handles = new HashMap<String,ServiceMeta>();
      // Returns a map from full path string to a meta copy for every listed service and, through
      // sortNextServiceMeta, for every descendant reachable by child keys found in the short-key
      // map. The argument list is changed in place: in a ServerPanel, the HttpServer entry is
      // cloned into serverMeta, typed SERVER and removed from the list.
      HashMap<String,ServiceMeta> removals = new HashMap<String,ServiceMeta>();

      // Short keys come from createServiceKey, so a later service with the same short key replaces
      // an earlier one in this map.
      for (int count = 0; count < serviceMeta.size(); count ++) {
         ServiceMeta service = serviceMeta.get(count);
         String handle = this.createServiceKey(service);
         if (handle != null)
            handles.put(handle, service);
      }

      // --- next, go through each service and create a new handle

      for (int count = 0; count < serviceMeta.size(); count ++) {

         ServiceMeta service = serviceMeta.get(count);
         if (this instanceof ServerPanel && service.uuid != null && service.uuid.equals("HttpServer")) {
            this.serverMeta = service.clone();
            this.serverMeta.serviceType = SERVER;
            serviceMeta.remove(count);
            // Steps the index back after the removal so the element that slides into this index is
            // not skipped.
            count--;
         } else {
            String handle = this.createServiceKey(service);
            if (handle != null) {
               // The parent's full path is the key for its own copy and the starting point for
               // each child's path.
               Element url = service.serviceUri.clone();
               String urlString = XmlHandler.xmlToString(url);
               // Each service keeps its own meta: nested services under different parents may share
               // a short key. A child listed after its parent replaces the copy made for it below.
               removals.put(urlString, service.clone());

               // --- find all the child services

               ArrayList childServices = service.getChildServices();

               for (int childCount = 0; childCount < childServices.size(); childCount ++) {
                  // Each child is resolved with a fresh clone of the parent path.
                  url = url.clone();
                  removals.putAll(this.sortNextServiceMeta(this.toKey(childServices.get(childCount)), url, handles, serviceMeta));
               }
            }
         }
      }

      return removals;
   }

   /**
    * Resolves one child key through the short-key map; an unknown key contributes nothing. A found
    * service is copied with its uuid set to the short key and its serviceUri set to the parent
    * path plus that key. Its own children are then resolved the same way beneath that new path.
    * For example, child B of parent path P is stored under P+B, and B's child C is stored under
    * P+B+C.
    */
   private HashMap<String,ServiceMeta> sortNextServiceMeta(String handle, Element url, HashMap<String,ServiceMeta> handles, ArrayList<ServiceMeta> serviceMeta) throws Exception {

      try {

         HashMap<String,ServiceMeta> removals = new HashMap<String,ServiceMeta>();
         // --- find out if the handle is in the service meta list
         ServiceMeta service = handles.get(handle);
         if (service != null) {

            // The parent path with this child's short key appended becomes both the map key and
            // the copy's serviceUri.
            url = Handle.addToHandle(url, Handle.asHandleElement(handle));
            String fullHandle = XmlHandler.xmlToString(url);
            // --- we have found a service with this handle so add a copy of it to the list
            ServiceMeta serviceCopy = service.clone();

            serviceCopy.uuid = handle;
            serviceCopy.serviceUri = url;
            removals.put(fullHandle, serviceCopy);

            // --- now find all the child services

            ArrayList childServices = service.getChildServices();
            for (int childCount = 0; childCount < childServices.size(); childCount ++) {
               // Each grandchild is likewise resolved with a fresh clone of this service's path.
               url = url.clone();
               removals.putAll(this.sortNextServiceMeta(this.toKey(childServices.get(childCount)), url, handles, serviceMeta));
            }
         }

         return removals;

      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Walks links depth first from a root candidate, removing each visited link from rootComponents
    * unless it is listed in rootCyclicUuids. Returns null when the link was already visited or no
    * cycle is met. Otherwise it returns the parent path string at which a recorded parent-link
    * pair was met a second time, and that result ends the search all the way up the stack.
    */
   protected String removeRootComponentLink(String link, Element parent) throws Exception {

      // --- remove any cyclic links from the root components

      String foundLink = null;

      // The visited list holds links in the form they were passed in, before convertToPath is
      // applied.
      if (!this.cyclicUuids.contains(link)) {

         this.cyclicUuids.add(link);
         link = convertToPath(link);
         Element completeLink = XmlHandler.stringToElement(link);
         String completeParent = XmlHandler.xmlToString(parent);

         if (doDebug("d8edc800-55cc"))
            LoggerHandler.debugMessage(logger, "Info", "removeRootComponentLink", "from: " + completeParent + ", to: " + link);

         // --- first see if the link is a declared root component

         if (!this.rootCyclicUuids.contains(link)) {
            // --- there has been no break from this link
            // --- first remove the link as it has no associations
            this.rootComponents.remove(link);
         }
         // servicesAlreadyLinked records this parent-link pair the first time it sees it, so a
         // pair met again, in either direction, is treated as the closing edge of a cycle.
         if (!servicesAlreadyLinked(completeParent, link)) {
            // --- we have a new link so find the associated service meta
            if (doDebug("d8edc800-55cc"))
               LoggerHandler.debugMessage(logger, "Info", "removeRootComponentLink", "remove key: " + link);
            ServiceMeta serviceMeta = this.serviceMetaHash.get(link);
            if (serviceMeta != null) {
               // --- we need to follow all child links to find the parent
               ArrayList links = this.getLinksList(serviceMeta);
               // Stops at the first child link that reports a cycle.
               for (int count = 0; foundLink == null && count < links.size(); count ++) {
                  foundLink = this.removeRootComponentLink((String)links.get(count), completeLink);
               }
            }
         } else {
            // --- link is already registered so set the parent as the found link
            // --- as we have got this far it must be a deep cyclic link
            foundLink = completeParent;
         }
      }

      return foundLink;
   }

   /**
    * Removes components whose parent path is no longer among the keys, looping until a full pass
    * removes nothing, so whole orphaned subtrees go. For example, with keys A/B and A/B/C but no
    * A, B is dropped first, and then C, whose parent B is now gone.
    */
   protected void cleanServiceList() throws Exception {

      boolean moreToCheck = true;
      ArrayList removeServices = new ArrayList();
      // Works on a copy of the keys, so the map itself is only changed once all removals are
      // known.
      ArrayList checkServices = (ArrayList)new ArrayList(this.serviceComponents.keySet()).clone();

      while (moreToCheck) {
         moreToCheck = false;
         for (int i = 0; i < checkServices.size(); i ++) {
            String tmpStr = (String)checkServices.get(i);
            Element tmp = XmlHandler.stringToElement(tmpStr);
            // A key with no separator is always kept. A nested service's key survives only while
            // its parent's key is still in the list.
            if (Handle.separatorCount(tmp) > 0) {
               // --- if the parent does not exist then remove it
               // --- and re check all services
               tmp = Handle.removeLastServiceHandle(tmp);
               if (!checkServices.contains(XmlHandler.xmlToString(tmp))) {
                  moreToCheck = true;
                  // --- add the uuid to the removes list
                  removeServices.add(tmpStr);
                  checkServices.remove(tmpStr);
                  // Steps back because the removal shifted the next key into this index.
                  i--;
               }
            }
         }
      }

      // --- remove any errant services
      for (int i = 0; i < removeServices.size(); i ++) {
         String removeService = (String)removeServices.get(i);
         this.serviceComponents.remove(removeService);
      }
   }

   /**
    * Gives the service level 0 if it has no level yet, then sets each of its link targets to one
    * more than its own level, overwriting any level those targets already had. For example, with A
    * at level 2 linking to B, which was at level 5, B becomes level 3.
    */
   protected void addToComponentLevel(ServiceMeta serviceMeta) throws Exception {

      String handle = this.convertToPath(serviceMeta.uuid);
      if (!this.serviceMetaLevel.containsKey(handle))
         this.serviceMetaLevel.put(handle, new Integer(0));
      int level = this.serviceMetaLevel.get(handle).intValue();

      ArrayList links = this.getLinksList(serviceMeta);
      for (int count = 0; count < links.size(); count ++) {
         String link = (String)links.get(count);
         link = this.convertToPath(link);
         this.serviceMetaLevel.put(link, new Integer(level + 1));
      }
   }

   /**
    * Builds componentGrid from the given metas in five stages: key every meta by path, seed level
    * 0 with root keys known to serviceMetaLevel, push down any service linked from a sibling on
    * the same level, split a lone wide level in two, and move services without links to the end of
    * each level. It needs serviceMetaLevel and serviceMetaHash set and an empty componentGrid.
    */
   protected void createComponentGrid(ArrayList serviceMeta) throws Exception {

      this.allServiceMetaHash = new HashMap();

      for (int count = 0; count < serviceMeta.size(); count ++) {
         boolean uuidHandle = false;
         String cyclicLink = null;
         ServiceMeta tmpServiceMeta = (ServiceMeta)serviceMeta.get(count);
         String serviceKey;
         // A meta whose serviceUri carries a URL is keyed by that path. Otherwise it is keyed by
         // its uuid, and its serviceMetaHash entry moves from the uri or uuid path to that key.
         if (tmpServiceMeta.serviceUri != null && Handle.hasURL(tmpServiceMeta.serviceUri))
            serviceKey = this.convertToPath(XmlHandler.xmlToString(tmpServiceMeta.serviceUri));
         else {
            uuidHandle = true;
            if (tmpServiceMeta.serviceUri != null)
               cyclicLink = this.convertToPath(XmlHandler.xmlToString(tmpServiceMeta.serviceUri));
            else
               cyclicLink = this.convertToPath(tmpServiceMeta.uuid);
            serviceKey = this.convertToPath(tmpServiceMeta.uuid);
         }

         this.allServiceMetaHash.put(serviceKey, tmpServiceMeta);
         if (uuidHandle) {
            // The two-argument remove takes the old key out only while it still maps to this same
            // meta.
            this.serviceMetaHash.remove(cyclicLink, tmpServiceMeta);
            this.serviceMetaHash.put(serviceKey, tmpServiceMeta);
         }
      }

      // --- first, build up a list of root components
      // --- in this case we will allow only components that have a single hierarchical handle on the root components list

      int listCount = 0;
      // Keeps only top-level keys: any key containing a separator is nested and drops out, while a
      // key that does not parse stays in.
      ArrayList serviceList = new ArrayList(this.allServiceMetaHash.keySet());
      while (listCount < serviceList.size()) {
         String service = (String)serviceList.get(listCount);
         try {
            Element tmp = XmlHandler.stringToElement(service);
            if (Handle.separatorCount(tmp) >= 1)
               serviceList.remove(listCount);
            else
               listCount = listCount + 1;
         } catch (Exception e) {
            listCount = listCount + 1;
         }
      }

      boolean areMore = true;
      int count = 0;

      ArrayList serviceListLevel = this.addNewGridLevel(count);

      for (int i = 0; i < serviceList.size(); i ++) {
         String service = (String)serviceList.get(i);
         service = this.convertToPath(service);
         // A root without a level entry is dropped from allServiceMetaHash as well as being left
         // out of the grid.
         if (!this.serviceMetaLevel.containsKey(service))
            this.allServiceMetaHash.remove(service);
         else
            serviceListLevel.add(service);
      }

      while (areMore) {

         areMore = false;
         // On each pass, maps every service on the current level to the services that pushed it
         // down during that pass.
         HashMap<String,ArrayList<String>> serviceToHash = new HashMap();
         ArrayList nextServiceLevel = new ArrayList();

         for (int i = 0; i < serviceList.size(); i ++) {
            String service = (String)serviceList.get(i);
            service = this.convertToPath(service);
            serviceToHash.put(service, new ArrayList());
         }

         for (int i = 0; i < serviceList.size(); i ++) {
            String service = (String)serviceList.get(i);
            service = this.convertToPath(service);
            // linkToList returns no links for a service missing from serviceMetaLevel, so such a
            // service pushes nothing down.
            ArrayList toLinks = this.linkToList(service);
            for (int count2 = 0; count2 < toLinks.size(); count2 ++) {
               String service2 = this.convertToPath((String)toLinks.get(count2));
               if (!nextServiceLevel.contains(service2)) {
                  // A target is pushed down only if it is on this level and is not already above
                  // the source through the recorded pushes. This stops two services that link to
                  // each other from pushing one another down on every pass.
                  if (serviceToHash.containsKey(service2) && !this.containsRecursive(service, serviceToHash, service2, new ArrayList())) {
                     nextServiceLevel.add(service2);
                     ArrayList tmp = serviceToHash.get(service2);
                     tmp.add(service);
                  }
               }
            }
         }

         // Pushed services leave the level they were on and form the next level, and the loop
         // repeats on them alone. For example, roots A, B and C, with A linking to B and B linking
         // to C, end as levels [A], [B] and [C] after two pushing passes.
         if (!nextServiceLevel.isEmpty()) {

            areMore = true;

            for (int i = 0; i < nextServiceLevel.size(); i ++)
               serviceListLevel.remove((String)nextServiceLevel.get(i));

            count = count + 1;
            // Levels are numbered by pass: the first push fills level 1, the next push level 2,
            // and so on.
            serviceListLevel = this.addNewGridLevel(count);
            serviceList = nextServiceLevel;

            for (int i = 0; i < serviceList.size(); i ++)
            {
               String service = (String)serviceList.get(i);
               service = convertToPath(service);
               if (!this.serviceMetaLevel.containsKey(service))
                  this.allServiceMetaHash.remove(service);
               else
                  serviceListLevel.add(service);
            }
         }
      }

      // --- if there are more than two root services 
      // --- and there is one level then distribute evenly

      if (this.componentGrid.size() == 1)
      { 
         ArrayList gridLevel = this.componentGrid.get(0);
         if (gridLevel.size() > 2)
         { 
            // --- add a second level
            ArrayList levelList = this.addNewGridLevel(1);
            // Keeps the larger half on the first level: with five roots, 5 / 2 + 5 % 2 = 3 stay
            // and the last two move to the new level.
            int level1Count = (gridLevel.size() / 2) + gridLevel.size() % 2;
            while (gridLevel.size() > level1Count)
               levelList.add(gridLevel.remove(level1Count));
         }
      }

      // --- now tidy up the ordering
      // --- move any levels that order in descending order (i.e. elements with no children slip to end)

      for (int i = 0; i < componentGrid.size(); i ++) {

         ArrayList levels = this.componentGrid.get(i);
         ArrayList levelMoves = new ArrayList();
         int count2 = 0;
         while (count2 < levels.size()) {
            String uuid = (String)levels.get(count2);
            // Services with no links move to the end of their level, keeping their relative order.
            if (this.linkToList(uuid).isEmpty()) {
               levelMoves.add(uuid);
               levels.remove(count2);
            } else
               count2 ++;
         }

         for (int count3 = 0; count3 < levelMoves.size(); count3 ++)
            levels.add((String)levelMoves.get(count3));
      }
   }

   /**
    * Reports whether testUuid appears among the services that pushed findUuid down, either
    * directly or through their own pushers. ignoreUuids holds the services already searched, so a
    * loop of pushers still ends.
    */
   private boolean containsRecursive(String findUuid, HashMap<String,ArrayList<String>> serviceToHash, String testUuid, ArrayList ignoreUuids) {

      boolean found = false;
      if (!ignoreUuids.contains(findUuid)) {
         ignoreUuids.add(findUuid);
         if (serviceToHash.containsKey(findUuid))
         {
            ArrayList upList = serviceToHash.get(findUuid);
            if (upList.contains(testUuid))
               found = true;
            else
            {
               for (int i = 0; !found && i < upList.size(); i ++)
               {
                  String uuid = (String)upList.get(i);
                  found = containsRecursive(uuid, serviceToHash, testUuid, ignoreUuids);
               }
            }
         }
      }
      return found;
   }

   private void adjustComponentLevel() throws Exception {

      for (int i = 0; i < this.componentGrid.size(); i ++)
      { 
         int lowerCount = 0;
         ArrayList componentLevel = this.componentGrid.get(i);
         ArrayList lowerLevel;
         if (i < (this.componentGrid.size() - 1))
            lowerLevel = this.componentGrid.get(i + 1);
         else
            lowerLevel = null;

         for (int count2 = 0; count2 < componentLevel.size(); count2 ++)
         {
            String uuid = (String)componentLevel.get(count2);
            ArrayList toList = this.getLinksList(this.allServiceMetaHash.get(uuid));

            int count3 = 0;
            while (count3 < componentLevel.size())
            {
               String uuid2 = (String)componentLevel.get(count3);
               if (!uuid.equals(uuid2))
               {
                  if (this.containsToLink(toList, uuid2))
                  {
                     // --- remove the uuid from the list and add to the lowerlevel
                     componentLevel.remove(count3);
                     if (lowerLevel == null)
                     { 
                        lowerLevel = new ArrayList();
                        this.componentGrid.add(lowerLevel);
                     }
                     lowerLevel.add(lowerCount, uuid2);
                     lowerCount ++;
                  }
                  else
                     count3 ++;
               }
               else
                  count3 ++;
            }
         }
      }
   }

   /**
    * Returns the service's link list only when its path key is in both allServiceMetaHash and
    * serviceMetaLevel, and an empty list otherwise.
    */
   private ArrayList linkToList(String serviceUuid) throws Exception {

      serviceUuid = this.convertToPath(serviceUuid);
      ArrayList linkServices = new ArrayList();
      if (this.allServiceMetaHash.containsKey(serviceUuid) && this.serviceMetaLevel.containsKey(serviceUuid))
      {
         linkServices = this.getLinksList(this.allServiceMetaHash.get(serviceUuid));
      }
      return linkServices;
   }

   /**
    * Appends the new list at each missing index up to the requested level, so filling more than
    * one gap puts the same list object at several indices. When the level already exists, the
    * returned list is not placed in the grid.
    */
   private ArrayList addNewGridLevel(int level) {

      ArrayList arrayList = new ArrayList();

      if (this.componentGrid.size() <= level) {

         for (int count = this.componentGrid.size(); count <= level; count ++)
            this.componentGrid.add(arrayList);
      }

      return arrayList;
   }

   /**
    * Drops every empty level. The index advances only when a level is kept, because a removal
    * shifts the next level into the current slot.
    */
   protected void removeBlankColumns() throws Exception {

      try {
         int count =0;
         while (count <this.componentGrid.size()) {
            ArrayList level = this.componentGrid.get(count);
            if (level.isEmpty())
            {
               this.componentGrid.remove(count);
            }
            else
            {  
               count++;
            }
         }
      } catch (Exception e) {
         throw ExceptionHandler.handleException(logger, "Error", "resetComponents", null, e);

      }
   }

   /**
    * Pulls services back toward level 1. Each unvisited entry on the given level, other than the
    * fixed literal, is marked in resetComponents. If the level is above 1, the entry moves to
    * level 1 and its linked chain follows, one level per step, through resetNextComponents;
    * otherwise its links are visited on the next level down. The grid needs at least two levels,
    * since otherwise fetching level 1 fails and the error goes through the handler.
    */
   protected void resetComponents(ServiceMeta serviceMeta, ArrayList resetComponents, int level) throws Exception {

      try {
         int moveLevel = 1;
         ArrayList matchGridLevel = this.componentGrid.get(level);
         ArrayList moveGridLevel = this.componentGrid.get(moveLevel);
         int count = 0;
         while (count < matchGridLevel.size())
         {
             String associationUuid = (String)matchGridLevel.get(count);
             if (!resetComponents.contains(associationUuid) && !associationUuid.equals("d8edc800-55cc"))
             {
                ServiceMeta associationServiceMeta = this.serviceMetaHash.get(associationUuid);
                resetComponents.add(associationUuid);
                // The index is not advanced on this branch because the removal brings the next
                // entry into the same index.
                if (level > moveLevel)
                {
                   matchGridLevel.remove(associationUuid);
                   moveGridLevel.add(associationUuid);
                   this.resetNextComponents(associationServiceMeta, resetComponents, level + 1, moveLevel + 1);
                }
                else
                {
                   ArrayList linkServices = getLinksList(associationServiceMeta);
                   for (int count2 = 0; count2 < linkServices.size(); count2 ++)
                   {
                      associationUuid = (String)linkServices.get(count2);
                      // Recursion stops at the last level, and marking the link before recursing
                      // keeps a loop of links from being followed again.
                      if (!resetComponents.contains(associationUuid) && level + 1 < this.componentGrid.size())
                      {
                         resetComponents.add(associationUuid);
                         resetComponents(this.serviceMetaHash.get(associationUuid), resetComponents, level + 1);
                      }
                   }
                   count++;
                }
           }
           else
              count++;
         }
       } catch (Exception e) {
         throw ExceptionHandler.handleException(logger, "Error", "resetComponents", null, e);
      }
   }

   /**
    * Moves each unvisited link of the service from the given level to moveLevel, then does the
    * same for that link's own links one level deeper on both sides. Returns without change once
    * level is past the last grid level. For example, called with level 3 and moveLevel 2, a link X
    * moves from level 3 to level 2, and X's links move from level 4 to level 3.
    */
   protected void resetNextComponents(ServiceMeta serviceMeta, ArrayList resetComponents, int level, int moveLevel) throws Exception {

      try {

         if(this.componentGrid.size() > level)
         {
            ArrayList matchGridLevel = this.componentGrid.get(level);
            ArrayList moveGridLevel = this.componentGrid.get(moveLevel);
            ArrayList linkServices = getLinksList(serviceMeta);
            for (int count = 0; count < linkServices.size(); count ++)
            {
               String associationUuid = (String)linkServices.get(count);
               if (!resetComponents.contains(associationUuid))
               {
                      resetComponents.add(associationUuid);
                  matchGridLevel.remove(associationUuid);
                  moveGridLevel.add(associationUuid);
                   this.resetNextComponents(this.serviceMetaHash.get(associationUuid), resetComponents, level + 1, moveLevel + 1);
               }
            }
         }
      } catch (Exception e) {
         throw ExceptionHandler.handleException(logger, "Error", "resetNextComponents", null, e);
      }
   }


   /**
    * For each level, counts every nested service below each entry, each descendant once, and keeps
    * the largest total per level in childCount. An entry with no children still records 0, so a
    * level holding such entries gets a slot. Every entry other than the fixed literal must be a
    * key of serviceMetaHash.
    */
   protected void maxChildCounts() throws Exception {

      for (int count = 0; count < this.componentGrid.size(); count ++) {
         
         ArrayList gridLevel = (ArrayList)this.componentGrid.get(count);
 
         for (int count2 = 0; count2 < gridLevel.size(); count2 ++) {
      
            String associationUuid = (String)gridLevel.get(count2);
            
            if (!associationUuid.equals("d8edc800-55cc")) {
               
               ServiceMeta associationMeta = this.serviceMetaHash.get(associationUuid);
               int childCount = 0;
            
               ArrayList childServices = associationMeta.getChildServices();
            
               if (childServices.size() > 0) {
               
                  for (int childCount2 = 0; childCount2 < childServices.size(); childCount2 ++) {
               
                     String childUuid = this.toKey(childServices.get(childCount2));
                     childCount += this.nextMaxChildCount(associationMeta.serviceUri, childUuid, count);
                  }
               }

               setMaxChildCount(count, childCount);
            }
         }
      }
   }

   /**
    * Counts the child itself as 1 and, when its full path (parent plus child key) is in
    * serviceMetaHash, adds the counts of its own children; level is passed down unchanged. For
    * example, child B with childless children C and D gives 1 + 1 + 1 = 3, and a child whose path
    * is unknown counts 1.
    */
   protected int nextMaxChildCount(Element parentUrl, String childUuid, int level) throws Exception {

      int childCount = 1;
      Element serviceUrl = Handle.addToHandle(parentUrl, Handle.asHandleElement(childUuid));
      String serviceKey = XmlHandler.xmlToString(serviceUrl);

      if (this.serviceMetaHash.containsKey(serviceKey)) {
      
         ServiceMeta childMetaService = this.serviceMetaHash.get(serviceKey);

         ArrayList childServices = childMetaService.getChildServices();

         if (childServices.size() > 0) {
         
            for (int childCount2 = 0; childCount2 < childServices.size(); childCount2 ++) {
         
               String childUuid2 = this.toKey(childServices.get(childCount2));
               childCount += this.nextMaxChildCount(childMetaService.serviceUri, childUuid2, level);
            }
         }
      }

      return childCount;
   }

   /**
    * Derives an x position from level x and sibling index count. It starts from FIRSTLEVELSERVICE
    * plus x steps of 70 + HGAP * LINKGAPFACTOR. From level 2 on, with nesting shown, it adds the
    * largest childCount of any level times CHILDINCREMENT, then a small stagger based on count.
    * With the defaults, x 1 and count 0 give 105 + 140 + 20 = 265.
    */
   protected int calculateHorizontalGap(int x, int count) {

      int gap = FIRSTLEVELSERVICE + x * (70 + HGAP * LINKGAPFACTOR);

      int nameAdjustment = 0;

      if (!this.hideNested && x > 1) {

         int maxchildCount = 0;

         for (int childcount = 0; childcount < this.childCount.size(); childcount ++) {

            int childsiblingCount = this.childCount.get(childcount).intValue();
            if (childsiblingCount > maxchildCount)
               maxchildCount = childsiblingCount;
         }

         maxchildCount = maxchildCount * CHILDINCREMENT;      

         gap +=  maxchildCount;

      }
      // --- calculate a nominal name length width adjustment
      int tmpCount = 0;
      nameAdjustment += 20;
      // Even values of count get an extra 20, and odd values get none.
      if (((count + 1) % 2) == 0)
         nameAdjustment = 0;

      // The stagger repeats every ten counts: for counts 0 to 4 it is count * 3, and for 5 to 9 it
      // is 6 * tmpCount - 12. For example, count 7, which is odd, adds 21 + 9 = 30.
      tmpCount = count % 10;
      if (tmpCount < 5)
         gap = gap + tmpCount * 3 + nameAdjustment;
      else
         gap = gap + (tmpCount * 3 - (4 - tmpCount) * 3) + nameAdjustment;

      return gap;
   }

   /**
    * Derives a y position from level x, sibling index count and the previous component. On a
    * server panel, the first sibling sits at 6 and each later one at the previous server's y +
    * height + 6. Otherwise, a later sibling starts at the previous component's bottom and the
    * first at an offset that grows with x. To this it adds 15 per sibling slot, counting the
    * previous component's nested children when they are shown, plus VGAP times the gap factor.
    */
   protected int calculateVerticalGap(int x, int count, boolean isServerPanel, ServiceComponent serviceComponent) {
      
      int gap = 5;
      int siblingCount = 1;

      if (isServerPanel) {

         if (count > 0)
            gap = gap + serviceComponent.coords.y + ServerComponent.getServerHeight();
      }
      else {

         if (serviceComponent != null) {

            if (count > 0)
               gap = serviceComponent.coords.y + serviceComponent.getComponentHeight();
            else
            gap = (x / 2) * ((serviceComponent.getComponentHeight() * (VGAPFACTOR /2) )/ 3);
         }
         else
            gap = (x / 2) * ((15 * (VGAPFACTOR /2) )/ 3);

         if (!this.hideNested && count > 0)
            siblingCount += serviceComponent.childComponentsCount();


         // Example with no component, x 3 and default factors: (3 / 2) * ((15 * (5 / 2)) / 3) =
         // 10, plus 15 + 3 * 5 = 30, gives 40. Integer division makes 5 / 2 equal 2 and 3 / 2
         // equal 1.
         int siblingGap = (siblingCount * 15);
         
         // Levels 0 and 1 always use ORIGVGAPFACTOR, so updateGraphicSizes spreads only the deeper
         // levels.
         if (x > 1)
            siblingCount = siblingGap + (VGAP * VGAPFACTOR);
         else
            siblingCount = siblingGap + (VGAP * ORIGVGAPFACTOR);
      }

      return gap + siblingCount;
   }

   /**
    * Removes the service at parent path plus uuid from rootComponents, then does the same for each
    * of its children beneath that path, so a whole nested subtree stops being a root.
    */
   protected void removeRootComponentChild(String uuid, Element parentHandleElement) throws Exception {

      Element serviceHandleElement = Handle.addToHandle(parentHandleElement, Handle.asHandleElement(uuid));
      String serviceHandle = XmlHandler.xmlToString(serviceHandleElement);

      this.rootComponents.remove(serviceHandle);

      ServiceMeta childService = this.serviceMetaHash.get(serviceHandle);
   
      if (childService != null) {

         ArrayList childServices = childService.getChildServices();

         for (int count = 0; count < childServices.size(); count ++)
            this.removeRootComponentChild(this.toKey(childServices.get(count)), serviceHandleElement);
      }
   }

   /**
    * Runs on every mouse move; the subclass fills in tooltip values only while showToolTips is on.
    */
   private void createTooltip(MouseEvent evt) {
      
      if (this.showToolTips) {
         
         this.getToolTipLocation(evt);
         this.setTooltipValues(evt);
      }
   }

   /**
    * Wrapped in html tags so Swing renders the br tags as line breaks. Type and class are left out
    * when null or empty, while a description is added whenever one is present, even with empty
    * text.
    */
   protected String createToolTipInfo(ServiceMeta curServiceMeta) throws Exception {

      // create tooltip info
      String info = "<html>" + "ID: " + curServiceMeta.uuid;

      if (curServiceMeta.serviceType != null && !curServiceMeta.serviceType.equals(""))
         info += "<br/>Type: " + curServiceMeta.serviceType;

      if (curServiceMeta.serviceClass != null && !curServiceMeta.serviceClass.equals(""))
         info += "<br/>Class: " + curServiceMeta.serviceClass;

      if (curServiceMeta.description != null)
         info += "<br/>Description: " + curServiceMeta.description.getText();

      if (curServiceMeta.serviceUri != null)
         info += "<br/>Path: " + Handle.toShort(curServiceMeta.serviceUri);
            
      info += "</html>";

      return info;
   }

   public void showHideTooltips(boolean showTips) {
      
      this.showToolTips = showTips;
   }

   /**
    * Turning highlighting off also clears the selection, so drawComponents stops redrawing that
    * component's links on top.
    */
   public void highlightLinks(boolean showHighlight) {
      
      this.highlightLinks = showHighlight;
      
      if (!this.highlightLinks)
         this.selectedService = null;
   }

   /**
    * Shows the service path and its serialized meta in the client view, or clears both when given
    * null.
    */
   protected void setClientServicePath(ServiceMeta serviceMeta) throws Exception {
      
      if (serviceMeta != null) {
         
         ServiceMetaParser parser = new ServiceMetaParser();
         this.clientView.setServicePath(serviceMeta.serviceUri);
         this.clientView.showServiceMeta(parser.serialize(serviceMeta));
      }
      else {
         
         this.clientView.setServicePath(null);
         this.clientView.showServiceMeta(null);
      }
   }

   /**
    * A component counts as a base service when its background equals the subclass's
    * first-component colour; a point over no component gives false.
    */
   protected boolean isBaseService(int x, int y) {

      boolean isBaseService = false;
      ServiceComponent serviceComp = this.getSelectedService(x, y);

      if (serviceComp != null)
         isBaseService = serviceComp.getBackgroundColour().equals(this.getFirstComponentBackgroundColor());

      return isBaseService;
   }

   /**
    * serviceType must not be null. Only the three types named here count as utility services, and
    * the match is case-sensitive.
    */
   protected boolean isUtilityService(String serviceType) {

      boolean isUtilityService = false;

      if (serviceType.equals("Linker") || serviceType.equals("Email") || serviceType.equals("Timer"))
         isUtilityService = true;

      return isUtilityService;
   }

   /**
    * Returns the first component whose area holds the point. HashMap iteration order is
    * unspecified, so where components overlap, which one wins is not fixed.
    */
   protected ServiceComponent getSelectedService(int x, int y) {
      
      ServiceComponent selectedService = null;
      
      for (ServiceComponent serviceComponent : this.serviceComponents.values()) {
         
         if (serviceComponent.insideLocation(x, y)) {
            
            selectedService = serviceComponent;
            break;
         }
      }
      
      return selectedService;
   }

   /**
    * Keeps one step count per axis for the key, creating a zero pair on first use; each call moves
    * one step, with left and up decrementing. A direction matching none of the four labels still
    * creates the zero pair, and a null uuid is ignored.
    */
   protected void addNudgeToComponent(String uuid, String direction) {
      
      if (uuid != null) {
         
         int[] nudgeAmount;

         if (this.nudgeAmounts.containsKey(uuid))
            nudgeAmount = this.nudgeAmounts.get(uuid);
         else {
            nudgeAmount = new int[2];
            nudgeAmount[0] = 0;
            nudgeAmount[1] = 0;
            this.nudgeAmounts.put(uuid, nudgeAmount);
         }

         if (direction.equals(NUDGELEFT))
            nudgeAmount[0] --;
         else if (direction.equals(NUDGERIGHT))
            nudgeAmount[0] ++;
         else if (direction.equals(NUDGEUP))
            nudgeAmount[1] --;
         else if (direction.equals(NUDGEDOWN))
            nudgeAmount[1] ++;
      }
   }

   /**
    * Rebuilds the layout: records the options, then calls the subclass's createStructure and
    * configureComponents, in that order. If isLocked is already set, the call returns at once with
    * nothing done. The flag is always cleared afterwards, and any exception is passed on to the
    * caller.
    */
   public void drawCurrentComponents(ArrayList<ServiceMeta> serviceMeta, int maxDepth, boolean hideNestedComponents) throws Exception {

      if (!this.isLocked) {

         try {

            this.isLocked = true;

            this.hideNested = hideNestedComponents;
            this.maxDepth = maxDepth;
            this.createStructure(serviceMeta);
            this.configureComponents();

         } catch (Exception e) {

            throw e;

         } finally {

            this.isLocked = false;
         }
      }
   }

   /**
    * Shifts the component and, recursively, every nested child down by the gap, growing the panel
    * size after each move. The return value adds the gap once per component moved; for example, a
    * component with two childless children and a gap of 10 returns 30.
    */
   protected int moveServiceComponentDown(ServiceComponent serviceComponent, int moveVerticalGap) throws Exception {
                              
      serviceComponent.getLocation().y = serviceComponent.getLocation().y + moveVerticalGap;
      int deltaY = moveVerticalGap;

      Iterator<ServiceComponent> iterator = serviceComponent.getChildComponents().values().iterator();

      if (iterator != null) {
                              
         while(iterator.hasNext())
            deltaY += this.moveServiceComponentDown(iterator.next(), moveVerticalGap);
      }

      this.resizeForm(serviceComponent);

      return deltaY;
   }

   /**
    * Shifts the component and every nested child across by the gap, growing the panel as needed; a
    * negative gap moves them left.
    */
   protected void moveServiceComponentAcross(ServiceComponent serviceComponent, int moveHorizontalGap) throws Exception {
                              
      serviceComponent.getLocation().x = serviceComponent.getLocation().x + moveHorizontalGap;

      Iterator<ServiceComponent> iterator = serviceComponent.getChildComponents().values().iterator();

      if (iterator != null) {
                              
         while(iterator.hasNext())
            this.moveServiceComponentAcross(iterator.next(), moveHorizontalGap);
      }

      this.resizeForm(serviceComponent);
   }

   /**
    * Does nothing for a component whose x equals FIRSTLEVELSERVICE. Otherwise it removes the
    * server's link to the service, the service's link back to the server, and the service's root
    * status. serverUri must be set and the server must be in serviceComponents.
    */
   protected void removeServerLink(ServiceComponent selectedService) throws Exception {
      
      if (selectedService.getLocation().x != FIRSTLEVELSERVICE) {
         
         String selectedUuid = XmlHandler.xmlToString(selectedService.getServiceMeta().serviceUri);
         String serverUuid = XmlHandler.xmlToString(this.serverUri);
         ServiceComponent server = this.serviceComponents.get(serverUuid);
         server.removeLinkTo(selectedUuid);
         this.rootComponents.remove(selectedUuid);
         selectedService.removeLinkFrom(serverUuid);
      }
   }

   /**
    * Resizes the form if the service component is larger than the visible area
    * 
    * @param serviceComponent - <code>ServiceComponent</code>
    */
   protected void resizeForm(ServiceComponent serviceComponent) {
      
      // Pads by HGAP * LINKGAPFACTOR * 2 (140 by default) across and VGAP * VGAPFACTOR * 2 (30 by
      // default) down, plus 3. The maxima only grow, so this never shrinks the preferred size. For
      // example, a component at x 300 gives 440 and, if that is a new maximum, a width of 443.
      int tmpX = serviceComponent.getLocation().x + (HGAP * LINKGAPFACTOR * 2);
      int tmpY = serviceComponent.getLocation().y + (VGAP * VGAPFACTOR * 2);

      if (tmpX > this.maxXcoord)
         this.maxXcoord = tmpX + 3;
      
      if (tmpY > this.maxYcoord)
         this.maxYcoord = tmpY + 3;

      if (this.getWidth() != this.maxXcoord || this.getHeight() != this.maxYcoord)
         this.setPreferredSize(new Dimension(this.maxXcoord,this.maxYcoord));
   }

   /**
    * Paints in a fixed order. Child counts are refreshed and the area is cleared, then the links
    * of every component are drawn. The selected component's links are drawn again with the
    * highlight flag so they sit on top, and last the bodies of top-level components are drawn over
    * the lines. Errors are logged and not passed on.
    */
   protected void drawComponents(Graphics g) {

      if (!this.isLocked) {

         try {

            this.isLocked = true;

            this.maxChildCounts();

            g.clearRect(0, 0, this.getWidth(), this.getHeight());
            this.setBackground(Color.WHITE);
            this.setLayout(null);

            boolean isServerPanel = false;

            if (this instanceof ServerPanel)
               isServerPanel = true;

            this.backgroundColour = this.setBaseComponentBackgroundColor();

            g.setColor(Color.BLACK);
            Iterator<ServiceComponent> iterator = this.serviceComponents.values().iterator();

            if (iterator != null && iterator.hasNext()) {

               while (iterator.hasNext()) {

                  ServiceComponent serviceComponent = iterator.next();
                  serviceComponent.drawLinks(g, false, isServerPanel);
               }
            }

            if (this.selectedService != null)
               this.selectedService.drawLinks(g, this.highlightLinks, isServerPanel);

            iterator = this.serviceComponents.values().iterator();

            if (iterator != null && iterator.hasNext()) {

               while (iterator.hasNext()) {

                  ServiceComponent serviceComponent = iterator.next();
                  // a nested service is drawn by its parent, beside it
                  if (Handle.separatorCount(serviceComponent.getServiceMeta().serviceUri) == 0)
                     serviceComponent.drawComponentBody(g);
               }
            }

         } catch (Exception e) {
            
            ExceptionHandler.handleException(logger, "Error", "drawComponents", null, e);

         } finally {

            this.isLocked = false;
         }
      }
   }
   
   /**
    * A ServerPanel follows link services, and other panels follow association services. A null
    * meta gives an empty list, and a non-null list is returned as a clone so callers may change it
    * without touching the meta. A null list from the meta is returned as null.
    */
   protected ArrayList getLinksList(ServiceMeta serviceMeta) throws Exception {
     
      ArrayList linkServices = new ArrayList();
      
      if (serviceMeta != null) {
         
         if (this instanceof ServerPanel)
            linkServices = serviceMeta.getLinkServices();
         else     
            linkServices = serviceMeta.getAssociationServices();
      }

      if (linkServices == null)
         return linkServices;
      else
         return (ArrayList)linkServices.clone();
   }

   /**
    * Compares each entry's value, as read by ObjectHandler, to the given key, ignoring case.
    */
   protected boolean containsToLink(ArrayList toLink, String serviceUuid) throws Exception {

      for (int count = 0; count < toLink.size(); count ++) {
         
         String tmpUuid = ObjectHandler.getValue(toLink.get(count));
         if (tmpUuid.equalsIgnoreCase(serviceUuid))
            return true;
      }

      return false;
   }

   /**
    * This method gets the name of the service image file from the gui config
    * or, failing that, from the default values stored in the ServiceFactory singleton
    * 
    * @param serviceType - <code>String</code>
    * 
    * @return String - <code>String</code>
    */
   protected String getIconFilePath(String serviceType) {
      
      // Returns null when there is no gui config or neither source knows the type. The defaults
      // are searched only when the config lacks the type, and the first matching default entry
      // wins.
      String serviceIconFile = null;
      
      if (this.guiConfig != null) {
         
         HashMap<String, ServiceModuleInfo> guiMetaData = this.guiConfig.getAllServiceInfo();
         
         if (guiMetaData.containsKey(serviceType)) {
            
            ServiceModuleInfo serviceMetaData = guiMetaData.get(serviceType);
            serviceIconFile = serviceMetaData.iconFile;
         }
         else {
            
            // --- scan the known default services for this serviceType
            
            boolean foundFile = false;
            
            ArrayList<ServiceModuleInfo> allServices = ServiceFactory.getInstance().getDefaultServiceInfo();

            for (int a = 0; foundFile == false && a < allServices.size(); a ++) {

               ServiceModuleInfo service = allServices.get(a);

               if (service.serviceType.equals(serviceType)) {

                  foundFile = true;
                  serviceIconFile = service.iconFile;
               }
            }
         }
      }
      
      return serviceIconFile;
   }

   /**
    * Normalises a key to handle-string form. A string that parses as XML is used as it stands;
    * anything else is treated as a bare id and placed under the server URL taken from the client
    * view. This lets bare ids and full paths be compared as the same map key. The fallback also
    * overwrites serverUri.
    */
   protected String convertToPath(String serviceUuid) throws Exception {

      try {

         Element serviceHandle;

         try {
            
            serviceHandle = XmlHandler.stringToElement(serviceUuid);
         }
         catch(Exception e) {
            
            this.serverUri = this.clientView.getServerURI();
            serviceHandle = Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(this.serverUri)), Handle.asHandleElement(serviceUuid));
         }

         return Handle.handleToString(serviceHandle);

      } catch (Exception e) {

         throw ExceptionHandler.handleException(logger, "Error", "convertToPath", "", e);
      }
   }

   /**
    * Uses the last handle segment as a short key, except for HttpServer, which is keyed by its
    * whole serviceUri string.
    */
   protected String createServiceKey(ServiceMeta serviceMeta) throws Exception {

      String handle = Handle.getLastServiceHandle(serviceMeta.serviceUri);

      if (handle != null && handle.equals("HttpServer"))
         handle = XmlHandler.xmlToString(serviceMeta.serviceUri);

      return handle;
   }

   /**
    * Keeps, per level, the largest vGap + VGAP * VGAPFACTOR, for example 40 + 3 * 5 = 55. A level
    * at or beyond the list size is appended at the end, whatever its index.
    */
   public void setVerticalLinkGap(int level, int vGap) {
      
      int maxHeight = ((Integer)vGap).intValue() + (VGAP * VGAPFACTOR);

      if (this.maxVerticalLinkGap.size() > level) {
         Integer maxGap = (Integer)this.maxVerticalLinkGap.get(level);
         if (maxHeight > maxGap.intValue())
            this.maxVerticalLinkGap.set(level, new Integer(maxHeight));
      }
      else
         this.maxVerticalLinkGap.add(new Integer(maxHeight));   
   }

   /**
    * Checks the pair in both directions and records it as service to link when it has not been
    * seen. The first call for a pair therefore returns false, and any later call, in either order,
    * returns true.
    */
   protected boolean servicesAlreadyLinked(String serviceUuid, String linkUuid) {

      boolean alreadyLinked = false;
      ArrayList similarLinks;

      if (this.alreadyLinked.containsKey(serviceUuid))
         alreadyLinked = ((ArrayList)this.alreadyLinked.get(serviceUuid)).contains(linkUuid);

      if (!alreadyLinked && this.alreadyLinked.containsKey(linkUuid))
         alreadyLinked = ((ArrayList)this.alreadyLinked.get(linkUuid)).contains(serviceUuid);

      if (!alreadyLinked) {
                              
         if (this.alreadyLinked.containsKey(serviceUuid))
            similarLinks = (ArrayList)this.alreadyLinked.get(serviceUuid);
         else {
                              
            similarLinks = new ArrayList();
            this.alreadyLinked.put(serviceUuid, similarLinks);
         }
            
         similarLinks.add(linkUuid);                     
      }

      return alreadyLinked;
   }

   /**
    * Child entries may be elements or plain values: elements become their XML string and other
    * values their String.valueOf form, so null becomes the text null.
    */
   protected String toKey(Object key) throws Exception {

      if (key instanceof Element)
         return XmlHandler.xmlToString((Element)key);
      else
         return String.valueOf(key);
   }

   /**
    * Keeps the larger count for a level that already has a slot; otherwise appends the count at
    * the end of the list.
    */
   private void setMaxChildCount(int level, int count) {
      
      Integer intCount2;

      if (this.childCount.size() > level) {
         if (this.childCount.get(level).intValue() < count)	
            this.childCount.set(level, new Integer(count)); 
      }
      else {  
         intCount2 = new Integer(count);
         this.childCount.add(intCount2);
      }
   }

   /**
    * Sets the stored background to grey 200, 200, 200 and returns that colour.
    */
   protected Color setFirstChildComponentBackgroundColor() {

      this.bRed = 200;
      this.bGreen = 200;
      this.bBlue = 200;

      return getColor(this.bRed, this.bGreen, this.bBlue);
   }

   /**
    * The arguments are stored first; any out-of-range value then replaces all three with the grey
    * default.
    */
   protected Color setComponentBackgroundColor(int red, int green, int blue) {

      this.bRed = red;
      this.bGreen = green;
      this.bBlue = blue;

      // fall back to the default colour when a value is out of range
      if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255)
         return setFirstChildComponentBackgroundColor();
      else
         return getColor(this.bRed, this.bGreen, this.bBlue);
   }

   /**
    * Each component outside 0 to 255 keeps its previous value instead of failing; for example,
    * 300, 10, 10 after 95, 0, 0 gives 95, 10, 10.
    */
   protected Color setComponentTextColor(int red, int green, int blue) {

      if (red >= 0 && red <= 255)
         this.tRed = red;

      if (green >= 0 && green <= 255)
         this.tGreen = green;

      if (blue >= 0 && blue <= 255)
         this.tBlue = blue;

      return getColor(this.tRed, this.tGreen, this.tBlue);
   }

   /**
    * Builds the colour by converting the RGB values to HSB and back.
    */
   protected static Color getColor(int red, int green, int blue) {

      float rgb[] = new float[3];
      Color.RGBtoHSB(red, green, blue, rgb);

      return Color.getHSBColor(rgb[0], rgb[1], rgb[2]);
   }

   /**
    * Draws nothing while DrawNetwork.drawingNetwork is set. The redrawing flag keeps a nested
    * paint from running drawComponents a second time and is reset as well when drawing throws.
    */
   public void paintComponent(Graphics g) {

      if (!DrawNetwork.drawingNetwork) {

         try {

            if (!this.redrawing) {

               this.redrawing = true;
               this.drawComponents(g);
               this.redrawing = false;
            }
         }
         catch (Exception e) {

            this.redrawing = false;
         }
      }
   }

   /**
    * Hands a chosen popup item to the subclass; errors are logged and not passed on.
    */
   public void actionPerformed(ActionEvent aEvt) {
      
      try {
         
         this.processPopupMenuItem(aEvt);
      }
      catch (Exception e) {

         ExceptionHandler.handleException(logger, "Error", "actionPerformed", null, e);
      }
   }

   /**
    * Returns the live list, not a copy, so changes made by the caller affect this panel.
    */
   public ArrayList<String> getExpandNodes() {
      return expandNodes;
   }

   /**
    * Also the live list, as with getExpandNodes.
    */
   public ArrayList<String> getCloseNodes() {
      return closeNodes;
   }

   /**
    * dragValues needs at least two entries: index 0 becomes LINKGAPFACTOR and index 1 becomes
    * VGAPFACTOR. Both fields are static, so every panel's later layout changes, while
    * FIRSTLEVELSERVICE keeps the offset it got when the class loaded.
    */
   public static void updateGraphicSizes(int[] dragValues) {
      LINKGAPFACTOR = dragValues[0];
      VGAPFACTOR = dragValues[1];
   }
}
