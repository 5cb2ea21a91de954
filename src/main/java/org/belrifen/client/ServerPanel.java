/*
 * Draws a server and its services as components on a panel and turns right-click menu choices into
 * calls on the client view. createStructure takes a list of ServiceMeta, sorts it into
 * serviceMetaHash, works out which services are roots by dropping children and link targets, and
 * builds a column grid. configureComponents reads that grid and those maps, so it relies on
 * createStructure having rebuilt them: it places the server component, one component per grid key
 * with its children, then adds links in a second pass and sizes the panel. Mouse events pick the
 * selected service and show a server or service popup. selectedServiceMeta, menuItemName and
 * clickServiceFromForLink are shared between the click and menu handlers to carry a two-step
 * permanent-link gesture.
 */
package org.belrifen.client;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Menu;
import java.awt.MenuContainer;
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
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

public class ServerPanel extends GraphicPanel implements ActionListener
{
    /**
     * Shared by every instance; the error paths below pass it to ExceptionHandler and the debug
     * calls pass it to LoggerHandler.
     */
    private static Logger   logger = LoggerHandler.getLogger(ServerPanel.class.getName());

    static
    {
        // Runs once when the class loads, before any panel exists, so debug output for this logger
        // starts switched off.
        logger.setDebug(false);
    }

    private boolean         incCounter;
    private int             counter;
    /**
     * Built once by initialiseServerPopupMenu and shown by processMouseClick only when the clicked
     * service's uuid is "Server" or "HttpServer".
     */
    protected PopupMenu     serverPopupMenu;
    /**
     * Cache from service type to icon file path, filled lazily by configureComponents and emptied
     * by every createStructure call; a type whose lookup gives null is not cached, so it is looked
     * up again on the next layout.
     */
    protected HashMap       serviceIcons;

    private boolean doDebug(String uuid)
    {
        boolean valReturn = false;

        return valReturn;
    }

    /**
     * Hands the view to GraphicPanel first, because initialise uses inherited state; any exception
     * from either step reaches the caller and no panel is returned.
     */
    public ServerPanel(Licas_ClientView clientView) throws Exception
    {
        super(clientView);
        initialise();
    }

    private void initialise() throws Exception
    {
        // Scale value passed to every ServiceComponent and ServerComponent built by this panel.
        factor = 1;

        this.setBackground(Color.WHITE);
        // With no layout manager, components keep the coordinates set by setLocation in
        // createServer and configureComponents instead of being rearranged.
        this.setLayout(null);

        serviceIcons = new HashMap();

        // Release and popup-trigger press both go to processMouseClick; the other mouse callbacks
        // are intentionally empty.
        this.addMouseListener(new MouseListener()
                              {
                                public void mouseReleased(MouseEvent e)
                                {
                                    // Every release is forwarded whatever the button, so an
                                    // ordinary left click can complete or cancel the
                                    // permanent-link gesture.
                                    ServerPanel.this.processMouseClick(e);
                                }

                                public void mouseClicked(MouseEvent e) {}

                                public void mouseEntered(MouseEvent e) {}

                                public void mouseExited(MouseEvent e) {}

                                // X11 reports the popup trigger on press, other platforms on release.
                                public void mousePressed(MouseEvent e)
                                {
                                    // A press that is not a popup trigger is dropped here, so an
                                    // ordinary click reaches processMouseClick once, on release.
                                    if (e.isPopupTrigger())
                                        ServerPanel.this.processMouseClick(e);
                                }
                              });

        this.addMouseMotionListener(new MouseMotionListener()
                                    {
                                        public void mouseMoved(MouseEvent e)
                                        {
                                            // Hover only updates tooltip and link-highlight state;
                                            // it never changes selectedServiceMeta.
                                            ServerPanel.this.processMouseHover(e);
                                        }

                                        public void mouseDragged(MouseEvent e) {}
                                    });

        resetValues();
        // The server popup is built once here, while the service popup is rebuilt on every right
        // click by initialisePopupMenu.
        initialiseServerPopupMenu();
    }

    /**
     * Discards the previous service popup and builds a fresh one, then tailors its "Utility
     * service menu" to the selected service: a submenu is added for each child service key, or the
     * whole entry is removed when there are no children. With no selection the fresh menu is kept
     * as built.
     */
    protected void initialisePopupMenu() throws Exception
    {
        // The old popup is detached before the new one is added, so repeated right clicks do not
        // pile popups up on the panel.
        this.remove(popupMenu);
        popupMenu = createPopupMenu();
        this.add(popupMenu);

        if (selectedServiceMeta != null)
        {
            MenuItem menuItem = null;
            Menu utilityServiceMenu = null;

            // The entry is found by its label, so this string must match the one used in
            // createPopupMenu exactly.
            for (int i = 0; i < popupMenu.getItemCount(); i++)
            {
                menuItem = popupMenu.getItem(i);

               if (menuItem.getLabel().equals("Utility service menu"))
               {
                    // The cast holds because createPopupMenu creates this label as a Menu, not a
                    // plain MenuItem.
                    utilityServiceMenu = (Menu)menuItem;
                    break;
               }
            }

            if ((selectedServiceMeta.getChildServices().size() > 0) && (utilityServiceMenu != null))
            {
                Menu utilityService    = null;

                for (int i = 0; i < selectedServiceMeta.getChildServices().size(); i++)
                {
                    utilityService    = null;
                    String serviceKey = (String)selectedServiceMeta.getChildServices().get(i);

                    // Because the popup was just rebuilt, the utility submenu starts empty and
                    // this search only catches repeated keys: children ["a", "b", "a"] give two
                    // submenus, "a" and "b".
                    for (int j = 0; j < utilityServiceMenu.getItemCount(); j++)
                    {
                        menuItem = utilityServiceMenu.getItem(j);

                        if (menuItem.getLabel().equals(serviceKey))
                        {
                            // Entries here come only from createUtilityMenu, which returns a Menu,
                            // so the cast holds.
                            utilityService = (Menu)menuItem;
                            break;
                        }

                        else
                            utilityService = null;
                    }

                    if (utilityService == null)
                        utilityServiceMenu.add(createUtilityMenu(serviceKey));
                }

                return;
            }

            else
            if (utilityServiceMenu != null)
            {
                // The first entry with the matching label is removed and the loop stops at once,
                // so no index is used after the list has shifted.
                for (int i = 0; i < popupMenu.getItemCount(); i++)
                {
                    menuItem = popupMenu.getItem(i);

                    if (menuItem.getLabel().equals("Utility service menu"))
                    {
                         popupMenu.remove(i);
                         break;
                    }
                }

                return;
            }
        }
    }

    /**
     * Builds the per-service popup; each item and submenu listens on this panel, and the labels
     * given here are the exact strings processPopupMenuItem compares against, so renaming a label
     * needs the same change there.
     */
    protected PopupMenu createPopupMenu() throws Exception
    {
        PopupMenu popupMenu               = new PopupMenu();
        MenuItem menuItemService          = new MenuItem("Gui");
        MenuItem menuItemSerialise        = new MenuItem("Serialize and save service");
        Menu utilityServiceMenu           = new Menu("Utility service menu");
        Menu metaPartMenu                 = new Menu("Meta Part");
        MenuItem menuItemConstructors     = new MenuItem("Constructors");
        MenuItem menuItemMethods          = new MenuItem("Methods");
        MenuItem menuItemClassName        = new MenuItem("Class_Name");
        MenuItem menuItemJarFile          = new MenuItem("Jar File");
        MenuItem menuItemAssociatedLinks  = new MenuItem("Associated_Links");
        MenuItem menuItemOtherMeta        = new MenuItem("Other_Meta");
        MenuItem menuItemData             = new MenuItem("Data");
        Menu addUtilityServiceMenu        = new Menu("Add Utility service");
        MenuItem menuItemLinker           = new MenuItem("Linker");
        MenuItem menuItemEmail            = new MenuItem("Email");
        MenuItem menuItemTimer            = new MenuItem("Timer");
        MenuItem menuItemRemove           = new MenuItem("Remove this Service");
        MenuItem menuItemAddPermanentLink = new MenuItem("Add Permanent Link");
        MenuItem menuItemRemovePermLink   = new MenuItem("Remove Permanent Link");
        MenuItem menuItemGetDynamicLinks  = new MenuItem("Get Dynamic Links");
        Menu menuNudge                    = new Menu("Nudge");
        MenuItem menuItemUp               = new MenuItem("Up");
        MenuItem menuItemDown             = new MenuItem("Down");
        MenuItem menuItemLeft             = new MenuItem("Left");
        MenuItem menuItemRight            = new MenuItem("Right");

        menuItemService.addActionListener(this);
        popupMenu.add(menuItemService);

        menuItemSerialise.addActionListener(this);
        popupMenu.add(menuItemSerialise);

        utilityServiceMenu.addActionListener(this);
        popupMenu.add(utilityServiceMenu);

        metaPartMenu.addActionListener(this);
        popupMenu.add(metaPartMenu);

        menuItemConstructors.addActionListener(this);
        metaPartMenu.add(menuItemConstructors);

        menuItemMethods.addActionListener(this);
        metaPartMenu.add(menuItemMethods);

        menuItemClassName.addActionListener(this);
        metaPartMenu.add(menuItemClassName);

        menuItemJarFile.addActionListener(this);
        metaPartMenu.add(menuItemJarFile);

        menuItemAssociatedLinks.addActionListener(this);
        metaPartMenu.add(menuItemAssociatedLinks);

        menuItemOtherMeta.addActionListener(this);
        metaPartMenu.add(menuItemOtherMeta);

        menuItemData.addActionListener(this);
        metaPartMenu.add(menuItemData);

        addUtilityServiceMenu.addActionListener(this);
        popupMenu.add(addUtilityServiceMenu);

        menuItemLinker.addActionListener(this);
        addUtilityServiceMenu.add(menuItemLinker);

        menuItemEmail.addActionListener(this);
        addUtilityServiceMenu.add(menuItemEmail);

        menuItemTimer.addActionListener(this);
        addUtilityServiceMenu. add(menuItemTimer);

        menuItemRemove.addActionListener(this);
        popupMenu.add(menuItemRemove);

        // The separators only group entries visually; they do not change the menu paths that
        // processPopupMenuItem reconstructs.
        popupMenu.addSeparator();

        menuItemAddPermanentLink.addActionListener(this);
        popupMenu.add(menuItemAddPermanentLink);

        menuItemRemovePermLink.addActionListener(this);
        popupMenu.add(menuItemRemovePermLink);

        menuItemGetDynamicLinks.addActionListener(this);
        popupMenu.add(menuItemGetDynamicLinks);

        popupMenu.addSeparator();

        menuNudge.addActionListener(this);
        popupMenu.add(menuNudge);

        menuItemUp.addActionListener(this);
        menuNudge.add(menuItemUp);

        menuItemDown.addActionListener(this);
        menuNudge.add(menuItemDown);

        menuItemLeft.addActionListener(this);
        menuNudge.add(menuItemLeft);

        menuItemRight.addActionListener(this);
        menuNudge.add(menuItemRight);

        return popupMenu;
    }

    /**
     * Submenu labelled with a child service key. Picking its "Gui" gives processPopupMenuItem the
     * path ["Utility service menu", key, "Gui"], three entries, so the action is aimed at that
     * child and not at the selected service.
     */
    protected Menu createUtilityMenu(String uuid) throws Exception
    {
        Menu utilityMenu         = new Menu(uuid);
        MenuItem menuItemService = new MenuItem("Gui");
        MenuItem menuItemRemove  = new MenuItem("Remove this Service");

        menuItemService.addActionListener(this);
        utilityMenu.add(menuItemService);

        menuItemRemove.addActionListener(this);
        utilityMenu.add(menuItemRemove);

        return utilityMenu;
    }

    /**
     * Builds the server-only popup: a "Server" submenu with jar factory and load items, "Meta
     * Part" with "Services", and "Add Utility service" with "Linker" and "Timer"; all of them
     * report to this panel.
     */
    protected void initialiseServerPopupMenu() throws Exception
    {
        MenuItem menuItemServices              = null;
        MenuItem menuItemLinkerUtility         = null;
        MenuItem menuItemenableJarFactory      = null;
        MenuItem menuItemdisableJarFactory     = null;
        MenuItem menuItemLoadSerializedService = null;
        Menu metaMenu                          = null;
        Menu utilityMenu                       = null;

        serverPopupMenu = new PopupMenu();
        // AWT requires a popup to be added to a component before show is called on it, so this
        // must precede any server right click.
        this.add(serverPopupMenu);

       // Server menu.
        Menu serverMenu = new Menu("Server");
        serverMenu.addActionListener(this);
        serverPopupMenu.add(serverMenu);

       // Enable jar factory menu item.
        menuItemenableJarFactory = new MenuItem("Enable jar factory");
        menuItemenableJarFactory.addActionListener(this);
        serverMenu.add(menuItemenableJarFactory);

       // Disable jar factory menu item.
        menuItemdisableJarFactory = new MenuItem("Disable jar factory");
        menuItemdisableJarFactory.addActionListener(this);
        serverMenu.add(menuItemdisableJarFactory);

        // Load serialized service menu item.
        menuItemLoadSerializedService = new MenuItem("Load serialized service");
        menuItemLoadSerializedService.addActionListener(this);
        serverMenu.add(menuItemLoadSerializedService);

       // Meta menu.
        metaMenu = new Menu("Meta Part");
        metaMenu.addActionListener(this);
        serverPopupMenu.add(metaMenu);

       // Services menu item.
        menuItemServices = new MenuItem("Services");
        menuItemServices.addActionListener(this);
        metaMenu.add(menuItemServices);

       // Utility service menu.
        utilityMenu = new Menu("Add Utility service");
        utilityMenu.addActionListener(this);
        serverPopupMenu.add(utilityMenu);

        menuItemLinkerUtility = new MenuItem("Linker");
        menuItemLinkerUtility.addActionListener(this);
        utilityMenu.add(menuItemLinkerUtility);

        // The variable is reused, but each item is a new MenuItem; the Linker item stays in the
        // menu.
        menuItemLinkerUtility = new MenuItem("Timer");
        menuItemLinkerUtility.addActionListener(this);
        utilityMenu.add(menuItemLinkerUtility);
    }

    /**
     * Records the pointer position, finds the component under it, and enables tooltips only over a
     * component when showToolTips is set. Errors are logged and not rethrown, so hover handling
     * never breaks event dispatch.
     */
    protected void processMouseHover(MouseEvent e)
    {
        try
        {
            ServiceComponent selectedComponent = null;

            last_x = e.getX();
            last_y = e.getY();

            selectedComponent = getSelectedService(last_x, last_y);

            if (selectedComponent != null)
            {
                // toolTipAvailable is the flag setTooltipValues reads before it builds any text.
                if (showToolTips == true)
                    toolTipAvailable = true;

                else
                {
                    toolTipAvailable = false;
                    this.setToolTipText(null);
                }

                if (highlightLinks == true)
                {
                    // Hovering also changes selectedService, and links are drawn straight onto the
                    // panel's graphics instead of through a repaint.
                    this.selectedService = selectedComponent;
                    selectedService.drawLinks(this.getGraphics(), true, true);
                }
            }

            else
            {
                toolTipAvailable = false;
                this.setToolTipText(null);
            }

            this.revalidate();
        }

        catch (Exception ex)
        {
            ExceptionHandler.handleException(logger, "Error", "processMouseHover", null, ex);
        }
    }

    /**
     * Handles a click: selects the service under the pointer and then, in this order, shows the
     * server popup, ignores the factory, rebuilds and shows the service popup, or completes the
     * permanent-link gesture. Finally it updates the client's service path for anything but the
     * factory.
     */
    protected void processMouseClick(MouseEvent e)
    {
        try
        {
            ServiceMeta serviceMeta = null;

            last_x = e.getX();
            last_y = e.getY();

            serviceMeta = getServiceMeta(last_x, last_y);
            // Assigned even when null, so a click on empty space clears the selection that
            // processPopupMenuItem relies on.
            selectedServiceMeta = serviceMeta;

            if (serviceMeta != null)
            {
                String uuid = serviceMeta.uuid;

                // A non-trigger click on the server does nothing here, so it neither completes nor
                // cancels a pending link.
                if (uuid.equals("Server") || uuid.equals("HttpServer"))
                {
                    if (e.isPopupTrigger() == true)
                        this.serverPopupMenu.show(this, last_x, last_y);
                }

                else
                if (uuid.equals("Service_Factory"))
                {

                }

                else
                if (e.isPopupTrigger() == true)
                {
                    // Rebuilt right before show so the utility submenus match the service just
                    // selected.
                    this.initialisePopupMenu();
                    this.popupMenu.show(this, last_x, last_y);
                }

                else
                if (clickServiceFromForLink == false)
                {
                   // Only a base service is passed as the target; otherwise the gesture is
                   // cancelled below without one.
                   if (isBaseService(last_x, last_y) == true)
                   {
                       if (menuItemName != null)
                       {
                          if (menuItemName.equals("Add Permanent Link"))
                              clientView.setAddPermanentLinkToPath(selectedServiceMeta.serviceUri);

                          else
                          if (menuItemName.equals("Remove Permanent Link"))
                              clientView.setRemovePermanentLinkToPath(selectedServiceMeta.serviceUri);
                       }
                   }

                   // The mode is reset whether or not a target was sent, so one click always ends
                   // the gesture.
                   menuItemName = null;
                   clickServiceFromForLink = true;
                   this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }

                // Runs for popup clicks as well, so the client path follows the last service
                // clicked.
                if (selectedServiceMeta.uuid.equals("Service_Factory") == false)
                    this.setClientServicePath(selectedServiceMeta);
            }
        }

        catch (Exception ex)
        {
            // The gesture is reset on failure too, so the panel is not left in link mode with a
            // crosshair cursor.
            menuItemName = null;
            clickServiceFromForLink = true;
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            ExceptionHandler.handleException(logger, "Error", "processMouseClick", null, ex);
        }
    }

    /**
     * Reconstructs the menu path of the chosen item, retargets the action to a child service when
     * the item sits in a per-child submenu, and then dispatches on the item label. menuItemName is
     * kept after return because the next click uses it in link mode.
     */
    protected void processPopupMenuItem(ActionEvent evt) throws Exception
    {
        try
        {
         //Set menu event name, nested menu names and service uri.

            menuItemName         = evt.getActionCommand();
            // AWT's getActionCommand falls back to the item's label when no command is set, which
            // is why the comparisons below use labels.
            ArrayList menuList   = new ArrayList();
            MenuItem currentItem = (MenuItem)evt.getSource();
            String menuName      = null;

            // Walks from the item up through its parent menus, putting labels at the front. The
            // PopupMenu itself has an empty label, so it is skipped, and the walk stops when the
            // parent is the panel, which is not a MenuItem. "Meta Part" > "Methods" gives ["Meta
            // Part", "Methods"].
            while (currentItem != null)
            {
                menuName = currentItem.getLabel().trim();

                if ((menuName.isEmpty() == false))
                    menuList.add(0, menuName);

                MenuContainer parent = currentItem.getParent();

                if (parent instanceof MenuItem )
                    currentItem = (MenuItem)parent;

                else
                    currentItem = null;
            }

            // The handle is cloned before it may be extended below, so the child key is never
            // appended to selectedServiceMeta.serviceUri itself. Both stay null when no service is
            // selected, which the check further down handles.
            Element serviceUri = (selectedServiceMeta == null) ? null : this.selectedServiceMeta.serviceUri.clone();

            // Defaults to the selected service's type; it is replaced only when a child is
            // targeted.
            String serviceType = (selectedServiceMeta == null) ? null : selectedServiceMeta.serviceType;

            // More than two entries means the item lies in a per-child submenu, and index 1 holds
            // the child key; for ["Utility service menu", "x", "Gui"] the handle gets "x" appended
            // and the type becomes "x".
            if ((menuList.size() > 2) && (serviceUri != null))
            {
                serviceUri  = Handle.addToHandle(serviceUri, Handle.asHandleElement((String)menuList.get(1)));
                serviceType = (String)menuList.get(1);

                // The client path is pushed here only for a child target; in the other cases
                // processMouseClick has already set it.
                clientView.setServicePath(serviceUri);
            }

         // Process menu item.
            if (selectedServiceMeta != null)
            {
                if (selectedServiceMeta.uuid.equals("Server") || selectedServiceMeta.uuid.equals("HttpServer"))
                {
                    // The utility-service test runs first, so a label it accepts never reaches the
                    // later comparisons.
                    if (isUtilityService(menuItemName) == true)
                        clientView.getUtilityServiceInfo(menuItemName, serviceUri);

                    else
                    if (menuItemName.equals("Services"))
                        clientView.getServiceOtherMeta(serviceUri, menuItemName);

                    else
                    if (menuItemName.equals("Enable jar factory"))
                        clientView.enableJarFactory();

                    else
                    if (menuItemName.equals("Disable jar factory"))
                        clientView.removeJarFactory();

                    else
                    if (menuItemName.equals("Load serialized service"))
                        clientView.loadSerializedService();
                }

                else
                {
                    // First step of the link gesture: the selected service becomes the "from" end,
                    // the crosshair shows the mode, and clearing the flag makes the next ordinary
                    // click in processMouseClick supply the "to" end.
                    if (clickServiceFromForLink == true)
                    {
                        if (menuItemName.equals("Add Permanent Link"))
                        {
                            clientView.setAddPermanentLinkFromPath(serviceUri);
                            this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                            clickServiceFromForLink = false;
                        }

                        else
                        if (menuItemName.equals("Remove Permanent Link"))
                        {
                            clientView.setRemovePermanentLinkFromPath(serviceUri);
                            this.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                            clickServiceFromForLink = false;
                        }
                    }

                    if (isUtilityService(menuItemName) == true)
                        clientView.getUtilityServiceInfo(menuItemName, serviceUri);

                    else
                    if (menuItemName.equals("Remove this Service"))
                        clientView.removeService(serviceUri);

                    else
                    if (menuItemName.equals("Gui"))
                        clientView.linkGuiToService(serviceUri, serviceType);
                   
                    else
                    if (menuItemName.equals("Serialize and save service"))
                        clientView.saveSerializedService(serviceUri);

                    else
                    if ((menuItemName.equals("Up")) ||
                        (menuItemName.equals("Down")) ||
                        (menuItemName.equals("Left")) ||
                        (menuItemName.equals("Right")))
                        this.addNudgeToComponent(XmlHandler.xmlToString(serviceUri), menuItemName);

                    else
                    if (menuItemName.equals("Get Dynamic Links"))
                       clientView.getDynamicLinksInfo(serviceUri);

                    else
                    if (menuItemName.equals("Default Expand Node"))
                    {
                        // Clears any override, so the node goes back to default handling.
                        String uuid = selectedServiceMeta.uuid;

                        if (expandNodes.contains(uuid))
                            expandNodes.remove(uuid);

                        if (closeNodes.contains(uuid))
                            closeNodes.remove(uuid);
                    }

                    else
                    if (menuItemName.equals("Expand Node"))
                    {
                        // Expand and Close keep the two lists disjoint: each adds the uuid to one
                        // list and removes it from the other, and nodes in closeNodes are not
                        // placed by configureComponents.
                        String uuid = selectedServiceMeta.uuid;

                        if (this.expandNodes.contains(uuid) == false)
                            this.expandNodes.add(uuid);

                        if (closeNodes.contains(uuid))
                            closeNodes.remove(uuid);
                    }

                    else
                    if (menuItemName.equals("Close Node"))
                    {
                        String uuid = selectedServiceMeta.uuid;

                        if (closeNodes.contains(uuid) == false)
                            closeNodes.add(uuid);

                        if (this.expandNodes.contains(uuid))
                            this.expandNodes.remove(uuid);
                    }

                    else
                    if ((menuItemName.equals("Constructors")) ||
                        (menuItemName.equals("Methods"))      ||
                        (menuItemName.equals("Class_Name"))  ||
                        (menuItemName.equals("Jar File"))    ||
                        (menuItemName.equals("Associated_Links")) ||
                        (menuItemName.equals("Other_Meta")) ||
                        (menuItemName.equals("Data")))
                        clientView.getServiceOtherMeta(serviceUri, menuItemName);
                }
             }

         // Set add permanent link flag false.
            else
            {
                // With no selection any pending link gesture is cancelled and the cursor restored.
                clickServiceFromForLink = true;
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }

        catch (Exception e)
        {
            throw e;
        }
    }

    /**
     * Fills the tooltip for the service under the event point, but only while processMouseHover
     * has flagged one as available; failures are printed and swallowed.
     */
    protected void setTooltipValues(MouseEvent e)
    {
        try
        {
            if (toolTipAvailable == true)
            {
                ServiceMeta serviceMeta = getServiceMeta(e.getPoint().x, e.getPoint().y);

                if (serviceMeta != null)
                    this.setToolTipText(createToolTipInfo(serviceMeta));
            }
        }

        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when no component lies under the point, which callers treat as a click on empty
     * space.
     */
    protected ServiceMeta getServiceMeta(int x, int y)
    {
        ServiceMeta serviceMeta         = null;
        ServiceComponent selectedServiceComponent = null;

        selectedServiceComponent = getSelectedService(x, y);

        if (selectedServiceComponent != null)
            serviceMeta = selectedServiceComponent.getServiceMeta();

        return serviceMeta;
    }

    /**
     * Replaces the server component: its key is the XML string of the server URI, any old entry
     * under it is removed, and a ServerComponent is built from serverMeta or from a default meta
     * and placed at a fixed column. Nothing happens when serviceComponents is null.
     */
    private void createServer() throws Exception
    {
        if (serviceComponents != null)
        {
            serverUri = clientView.getServerURI();

         // Remove server component if already created.
            String key = null;

            try
            {
               // If the URI cannot be serialised the key stays null and no server component is
               // built.
               key = XmlHandler.xmlToString(serverUri);
            }

            catch (Exception e) {}

            if (key != null)
            {
               if (serviceComponents.containsKey(key) == true)
                  serviceComponents.remove(key);

            // Set coordinates.
               int col     = 7;

               // Multiplying before dividing loses only the remainder of the product: with a
               // factor of 10 this gives 70 / 3 = 23, whereas 7 * (10 / 3) would give 21.
               int x = col * LINKGAPFACTOR / 3;
               int y = VGAP * VGAPFACTOR / 2;

               Element serviceDescription = XMLFactory.getInstance().createElement("Description");

               serviceDescription.setText("Base server component");

               ServiceMeta serviceMeta = null;

               if (this.serverMeta != null)
                  serviceMeta = this.serverMeta;

               else
               {
                  serviceMeta = new ServiceMeta();

                  serviceMeta.setServiceMeta("Server",
                                             "HttpServer",
                                             "Base",
                                             HttpServer.class.getName(),
                                             serverUri,
                                             null,
                                             null);
               }

             //Create server service component.

               ServiceComponent component = new ServerComponent("Server",
                                                                serviceMeta,
                                                                setBaseComponentBackgroundColor(),
                                                                Color.BLACK,
                                                                this.getBackground(),
                                                                factor,
                                                                null,
                                                                this,
                                                                clientView.checkIsLocalServer(null));

               component.setLocation(x, y);
               this.resizeForm(component);

               // Stored under the same key configureComponents uses to link first-column services
               // to the server.
               serviceComponents.put(key, component);
            }
        }
    }

    /**
     * Rebuilds every structural map and list from scratch, the icon cache included; an empty list
     * leaves them all empty and skips grid building. Roots start as every sorted key, then
     * children and link targets are removed, with one cycle key kept when nothing else is left.
     */
    protected void createStructure(ArrayList<ServiceMeta> serviceMetaList) throws Exception
    {
        if (doDebug(null) == true)
            LoggerHandler.debugMessage(logger, "Info", "createServerStructure", " !!!!!!!!!!");

        if ((doDebug("d8edc800-55cc") == true) && (serviceMetaHash != null))
            LoggerHandler.debugMessage(logger, "Info", "createServerStructure", "hash keys: " + serviceMetaHash.keySet());

        childCount    = new ArrayList();
        componentGrid = new ArrayList();
        rootComponents = new ArrayList();
        rootCyclicUuids  = new ArrayList();
        alreadyLinked   = new HashMap();

        serviceComponents   = new HashMap();
        serviceMetaHash    = new HashMap();
        serviceMetaLevel   = new HashMap();
        serviceIcons            = new HashMap();
      
        String serviceKey = null;

        if (serviceMetaList.size() > 0)
        {
         // Sort loaded links into order.
            serviceMetaHash = sortServiceMeta(serviceMetaList);
            // Every service starts as a root; the loops below narrow the list.
            rootComponents.addAll(serviceMetaHash.keySet());

            Iterator iterator  = serviceMetaHash.keySet().iterator();
            ArrayList childList = null;
            ArrayList linkList = null;
            Element serviceUri  = null;
            ServiceMeta serviceMeta = null;

            while (iterator.hasNext() == true)
            {
                serviceKey  = (String)iterator.next();
                serviceMeta = serviceMetaHash.get(serviceKey);
                serviceUri  = serviceMeta.serviceUri;

             // Remove child services.
                childList = serviceMeta.getChildServices();

                for (int i = 0; i < childList.size(); i++)
                   removeRootComponentChild(toKey(childList.get(i)), serviceUri);

             // Remove linked services to other links.
                linkList = serviceMeta.getLinkServices();

                for (int i = 0; i < linkList.size(); i++)
                {
                    String linkServiceKey = (String)linkList.get(i);

                    cyclicUuids = new ArrayList();
                    cyclicUuids.add(linkServiceKey);

                    // rootCyclicUuids gathers each distinct link target across all services, while
                    // cyclicUuids starts anew for every link.
                    if (rootCyclicUuids.contains(linkServiceKey) == false)
                        rootCyclicUuids.add(linkServiceKey);

                    String rootKey = removeRootComponentLink(linkServiceKey, serviceUri);

                    if (rootKey != null)
                    {
                        if (doDebug("d8edc800-55cc") == true)
                            LoggerHandler.debugMessage(logger, "Info", "createStructure", "cycle key: " + rootKey);

                        // A returned key is kept only when the removals have emptied the root
                        // list, as when A links to B and B links to A, so at least one root
                        // remains.
                        if (rootComponents.isEmpty() == true)
                        {
                            rootComponents.add(rootKey);
                        }
                    }
                }
            }

            if (doDebug("d8edc800-55cc") == true)
                LoggerHandler.debugMessage(logger, "Info", "createServerStructure", "root components: " + rootComponents);

            String uuid         = null;

            ArrayList serviceLinkUris = new ArrayList();

            for (int i = 0; i < rootComponents.size(); i++)
            {
                uuid        = rootComponents.get(i);
                serviceMeta = serviceMetaHash.get(uuid);

                // Each remaining root is registered with its level before its link targets are
                // collected.
                addToComponentLevel(serviceMeta);

                linkList = serviceMeta.getLinkServices();

                if (linkList.size() > 0)
                {
                    for (int j = 0; j < linkList.size(); j++)
                    {
                        String linkServiceKey = (String)linkList.get(j);
                        // The target handle is built from the server URL plus the link key and
                        // serialised, so the strings removed below are full handle XML.
                        serviceLinkUris.add(XmlHandler.xmlToString(Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(clientView.getServerURI())), Handle.asHandleElement(linkServiceKey))));
                    }
                }
            }

         // Remove xml link services from the root components.

            for (int i = 0; i < serviceLinkUris.size(); i++)
            {
                String xml = (String)serviceLinkUris.get(i);
                rootComponents.remove(xml);
            }

            // The grid is built from the full input list after the roots are settled, and the
            // child counts are computed from that grid.
            createComponentGrid(serviceMetaList);
            maxChildCounts();
        }
    }

    /**
     * Lays out the grid built by createStructure: resets per-layout state, builds the server
     * component, places each column's services and their children, and only then links services,
     * so a link to a later column can find its target. The panel is sized from the largest
     * coordinates.
     */
    protected void configureComponents() throws Exception
    {
       incCounter = false;
       counter    = 0;

       maxXcoord  = 0;
       maxYcoord  = 0;

       // A fresh map for each layout; it is handed to every ChildComponent call below.
       alreadyLinked = new HashMap();

      //Clear max vertical component gap for each column.

       maxVerticalLinkGap.clear();

       if (doDebug("d8edc800-55cc") == true)
           LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", " !!!!!!!!!!");

       if ((doDebug("d8edc800-55cc") == true) && (serviceMetaHash != null))
            LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "hash keys: " + serviceMetaHash.keySet());

        if (doDebug("d8edc800-55cc") == true)
            LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "root keys: " + rootComponents);

        try
        {
            String key                   = null;
            ServiceMeta serviceMeta             = null;
            ArrayList childServiceList   = null;
            ArrayList linkServiceList    = null;
            ArrayList serviceList        = null;
            ServiceComponent linkcomponent      = null;

            this.setBackground(Color.WHITE);
            this.setLayout(null);

            backgroundColour = setBaseComponentBackgroundColor();

            removeBlankColumns();

            // The server component must exist before the grid loop, because first-column services
            // link from it.
            createServer();

          //Populate component grid structure.

            for (int i = 0; i < componentGrid.size(); i++)
            {
                // Declared per column, so calculateVerticalGap gets null for the first placed
                // entry and the previously placed component for each later one.
                ServiceComponent component = null;

                serviceList = (ArrayList)componentGrid.get(i);

                for (int j = 0; j < serviceList.size(); j++)
                {
                    key = (String)serviceList.get(j);

                    // Grid entries equal to this fixed key are skipped in both passes.
                    if (key.equals("d8edc800-55cc") == false)
                    {
                        serviceMeta = serviceMetaHash.get(key);

                        // A closed node is not placed, and neither are its children, because the
                        // child handling sits inside this block.
                        if ((serviceMeta != null) && (closeNodes.contains(serviceMeta.uuid) == false))
                        {
                            // Reset for each root, because the child step below switches
                            // backgroundColour to the child colour.
                            backgroundColour = resetFirstComponentBackgroundColor();

                           // Get component coordinates.
                            int x = calculateHorizontalGap(i, j);
                            int y = calculateVerticalGap(i, j, false, component);

                            if (doDebug("d8edc800-55cc") == true)
                                LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "root key: " + key);

                            // Look up the icon and nudge offsets for the service.
                            int[] nudgeCoordinates        = null;
                            ServiceMeta parentServiceMeta = serviceMetaHash.get(key);
                            String xml         = XmlHandler.xmlToString(parentServiceMeta.serviceUri);
                            String metaType     = parentServiceMeta.serviceType;
                            String icon               = null;

                            // Icons are cached by service type, so services of one type look up
                            // the file path once per layout.
                            if (serviceIcons.containsKey(metaType) == true)
                                icon = (String)serviceIcons.get(metaType);

                            else
                            {
                                icon = getIconFilePath(metaType);

                                if (icon != null)
                                    serviceIcons.put(metaType, icon);
                            }

                            // Nudge values count in 5-pixel steps: a nudge of [2, -1] moves a
                            // component placed at (100, 40) to (110, 35). Services with no entry
                            // get [0, 0].
                            if (nudgeAmounts.containsKey(xml))
                                nudgeCoordinates = nudgeAmounts.get(xml);

                            else
                            {
                                nudgeCoordinates    = new int[2];
                                nudgeCoordinates[0] = 0;
                                nudgeCoordinates[1] = 0;
                            }

                         // Create component using ServiceComponent class default.

                            if (serviceComponents.containsKey(xml))
                                component = serviceComponents.get(XmlHandler.xmlToString(parentServiceMeta.serviceUri));

                            else
                            {
                                component = new ServiceComponent(parentServiceMeta.uuid,
                                                                 parentServiceMeta,
                                                                 icon,
                                                                 backgroundColour,
                                                                 textColour,
                                                                 this.getBackground(),
                                                                 factor,
                                                                 null,
                                                                 this);

                             //Create mapping for the component for a service url.

                                serviceComponents.put(XmlHandler.xmlToString(parentServiceMeta.serviceUri), component);
                            }

                           // Position the component, offset by any nudge.
                            component.setLocation(x + (nudgeCoordinates[0] * 5), y + (nudgeCoordinates[1] * 5));
                            this.resizeForm(component);

                            if (doDebug(parentServiceMeta.uuid) == true)
                                LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "added component: " + parentServiceMeta.uuid);

                            // Add link to server service component.
                            if (i == 0)
                               component.addLinkFrom(serviceComponents.get(XmlHandler.xmlToString(serverUri)));

                            //Create component and linked components for child components of parent component.
                            childServiceList = parentServiceMeta.getChildServices();

                            if (doDebug(parentServiceMeta.uuid) == true)
                                LoggerHandler.debugMessage(logger, "Info", "configureServerComponents", "child components: " + childServiceList);

                            if ((hideNested == false) && (childServiceList.size() > 0))
                            {
                               backgroundColour = setFirstChildComponentBackgroundColor();

                             // Add ServiceComponent service components and linked components for child components of components at root components.

                                for (int n = 0; n < childServiceList.size(); n++)
                                {
                                    //Get component and linked component uri handle.

                                    key = (String)childServiceList.get(n);
                                    Element componentUri  = Handle.addToHandle(parentServiceMeta.serviceUri, Handle.asHandleElement(key));
                                    componentUri.removeAttribute("C");

                                    // Each child handle is configured starting at level 0; the
                                    // call receives the same map objects this panel uses, so
                                    // entries it adds are seen by the link pass below.
                                    new ChildComponent().configureChildLevel(this,
                                                                             component,
                                                                             serviceMetaHash,
                                                                             serviceComponents,
                                                                             nudgeAmounts,
                                                                             alreadyLinked,
                                                                             closeNodes,
                                                                             componentUri,
                                                                             0,
                                                                             true);
                                }
                            }
                        }
                    }
                }
            }

            cleanServiceList();

         // Link components to the services they are linked to.

            for (int i = 0; i < componentGrid.size(); i++)
            {
                serviceList = (ArrayList)componentGrid.get(i);

                for (int j = 0; j < serviceList.size(); j++)
                {
                    key = (String)serviceList.get(j);

                    if (key.equals("d8edc800-55cc") == false)
                    {
                        serviceMeta = serviceMetaHash.get(key);

                        if ((serviceMeta != null) && (closeNodes.contains(serviceMeta.uuid) == false))
                        {
                           linkServiceList = serviceMeta.getLinkServices();

                         //Component has a linked to service. Get the service and create a link
                         //from the component.

                           if (linkServiceList.size() > 0)
                           {
                              ServiceComponent component = serviceComponents.get(XmlHandler.xmlToString(serviceMeta.serviceUri));

                              if (component != null)
                              {
                                 for (int n = 0; n < linkServiceList.size(); n++)
                                 {
                                    backgroundColour = resetFirstComponentBackgroundColor();

                                    key               = (String)linkServiceList.get(n);
                                    // A target with no component, such as a closed node, is
                                    // skipped without error.
                                    String linkKey   = convertToPath(key);
                                    linkcomponent     = serviceComponents.get(linkKey);

                                    if (linkcomponent != null)
                                    {
                                       // The link is recorded on both ends, as outgoing on the
                                       // source and incoming on the target.
                                       component.addLinkTo(linkcomponent);
                                       linkcomponent.addLinkFrom(component);
                                    }
                                 }
                              }
                           }
                        }
                    }
                }
            }

            // Adds margins beyond the largest coordinates, zeroed at the start of this method:
            // maxima of 400 and 300 give a 470 by 315 panel.
            int width  = maxXcoord + 70;
            int height = maxYcoord + 15;

            setSize(width, height);
       }

       catch (Exception e)
       {
            // On failure the user gets an error dialog and whatever was placed before the failure
            // stays on the panel.
            ExceptionHandler.handleException(logger, "Error", "configureComponents", "error drawing the new server", e);
            clientView.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not draw the new server.", "Draw Server Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    protected int getInitialiseComponentsNumber()
    {
       // Counts distinct keys in the sorted map, not entries in the input list.
       return serviceMetaHash.size();
    }

    protected Color setBaseComponentBackgroundColor()
    {
        // Writes the shared bRed, bGreen and bBlue fields as well as returning the colour, so the
        // base colour becomes the current colour state.
        bRed   = 0;
        bGreen = 255;
        bBlue  = 0;

        return getColor(bRed, bGreen, bBlue);
    }

    protected Color resetFirstComponentBackgroundColor()
    {
        // Like the base setter, it copies the channels into the shared fields so later colour
        // steps start from the first-component colour.
        Color colour = getFirstComponentBackgroundColor();

        bRed   = colour.getRed();
        bGreen = colour.getGreen();
        bBlue  = colour.getBlue();

        return colour;
    }

    protected Color getFirstComponentBackgroundColor()
    {
        // A fixed colour with no side effect; only resetFirstComponentBackgroundColor also updates
        // the shared fields.
        int r = 255;
        int g = 50;
        int b = 50;

        return getColor(r, g, b);
    }
}
