/*
 * Builds a client view with modules from the LicasModuleFactory and checks four things. It checks
 * how the view lays out its toolbar, how DrawNetwork draws a server and its services on the Server
 * tab, which service a click on a nested one selects, and how service metadata is kept per type.
 * Each test gets a new view; the module and service factories are static, so @After clears them.
 * All server and service handles grow from URL. The tests put metadata straight into the view's
 * server handler instead of fetching it from a server.
 */
package org.belrifen.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.ServiceFactory;
import org.calvelin.util.ServiceConst;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.control.DrawNetwork;
import org.belrifen.control.modules.ModuleFactory;
import org.belrifen.control.modules.PluginModule;
import org.lorrania.client.modules.LicasModuleFactory;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * The client view places the registered modules and draws the server view (needs a display).
 */
public class ClientViewTest {

    /**
     * Every handle here is built from this address, so handles made separately in a test and in
     * the modules compare equal.
     */
    private static final String URL = "http://127.0.0.1:8899";

    private Licas_ClientView view;

    /** A module that only has a type and a button. */
    static class TypeModule extends PluginModule {
        /**
         * Sets both the module type and the button text to the given type, so the toolbar can be
         * read back as type names. The overrides below do nothing.
         */
        TypeModule(Licas_ClientView view, String type) {
            super(view);
            setModuleType(type);
            moduleButton.setText(type);
        }
        public void clearComponents() {
        }
        protected void createModuleButton() {
        }
        protected void createModulePane() {
        }
    }

    /** A server module showing one server. */
    static class OneServerModule extends TypeModule implements ServerModuleInterface {
        /**
         * Reports the type "ServerModule" and answers server queries with handles made from URL.
         * getServerURI(null) falls back to URL, and the list of all servers holds just that one
         * handle.
         */
        OneServerModule(Licas_ClientView view) {
            super(view, "ServerModule");
        }
        public void setServerConfig(ServerConfig theConfig) {
        }
        public ServerConfig getServerConfig() {
            return null;
        }
        public String getNetworkServerURI(ArrayList<String> serviceList) {
            return URL;
        }
        public void startServer(boolean dialogOn) {
        }
        public boolean registerServer(Element uri, String password, String adminKey) {
            return false;
        }
        public Element getLocalServerURI() {
            return null;
        }
        public Element getServerURI() {
            return Handle.createNewServerHandle(URL);
        }
        public Element getServerURI(String serverURI) {
            return Handle.createNewServerHandle(serverURI == null ? URL : serverURI);
        }
        public ArrayList getAllServerURIs() {
            ArrayList uris = new ArrayList();
            uris.add(getServerURI());
            return uris;
        }
        public void removeCurrentServerURI() {
        }
        public void removeServerURI(Element serverURI, boolean quiet) {
        }
        public boolean serverIsRunning(Element serverURI) {
            return false;
        }
    }

    @Before
    public void createView() {
        // The modules each test adds go through ModuleFactory.getInstance().
        ModuleFactory.setModuleFactory(new LicasModuleFactory());
        view = new Licas_ClientView(new Licas_Client());
    }

    @After
    public void removeFactory() {
        // The factory is static, so clearing it keeps modules added in one test out of the next.
        ModuleFactory.setModuleFactory(null);
        // initialiseModules loads the service factory; later tests start without one, as the program does
        ServiceFactory.setInstance(null);
    }

    @Test
    public void placesTheRegisteredModulesInTheFactoryGroupOrder() throws Exception {
        File config = new File(ServiceConst.CONFIGFILE);
        // Remembered so that only a configuration file this test created is deleted afterwards.
        boolean hadConfig = config.exists();
        // These are added in an order unlike the expected toolbar. The check then shows that the
        // view groups modules by the factory's groups, not by the order of adding.
        for (String type : new String[] {"ServiceMethodModule", "QueryModule", "ParserModule", "ServiceGroupModule"}) {
            ModuleFactory.getInstance().addModule(new TypeModule(view, type));
        }
        try {
            view.initialiseModules();
        } finally {
            // the view reads (and on first use writes) the default configuration
            if (!hadConfig && config.delete()) {
                // Deleting a directory succeeds only when it is empty, so a folder holding other
                // files stays.
                config.getParentFile().delete();
            }
        }
        // The toolbar is the first child of the view's component.
        JToolBar toolBar = (JToolBar) ((java.awt.Container) view.getComponent()).getComponent(0);
        ArrayList<String> shown = new ArrayList<String>();
        for (Component item : toolBar.getComponents()) {
            // Anything that is not a toggle button, such as a separator, is recorded as "|".
            shown.add(item instanceof JToggleButton ? ((JToggleButton) item).getText() : "|");
        }
        // service group, query group, utility group; the absent server group leaves no gap
        assertEquals("[ServiceGroupModule, ParserModule, |, QueryModule, |, ServiceMethodModule]", shown.toString());
        assertTrue(view.getIsInitialised());
    }

    @Test
    public void theServerViewDrawsTheServerAndItsTwoServices() throws Exception {
        // Gives the view a server module whose handle is the server handle the metadata below
        // describes.
        ModuleFactory.getInstance().addModule(new OneServerModule(view));
        Element serverUri = Handle.createNewServerHandle(URL);
        // The handler's metadata list is filled directly: the server first, then two services
        // whose handles are URL plus the service id.
        ArrayList<ServiceMeta> serverMeta = view.getServerHandler().getServerMeta();
        serverMeta.add(meta("HttpServer", serverUri));
        serverMeta.add(meta("alpha", Handle.addToHandle(Handle.createNewUrlHandle(URL), Handle.asHandleElement("alpha"))));
        serverMeta.add(meta("beta", Handle.addToHandle(Handle.createNewUrlHandle(URL), Handle.asHandleElement("beta"))));

        JTabbedPane tabs = new JTabbedPane();
        DrawNetwork drawNetwork = new DrawNetwork(view, tabs);
        // Drawing puts the server view on tab 1: a scroll pane whose view is the ServerPanel.
        drawNetwork.drawNetworkGraphic();

        assertEquals("Server", tabs.getTitleAt(1));
        ServerPanel panel = (ServerPanel) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
        // Components are keyed by the XML text of a handle; the server's own entry must be a
        // ServerComponent.
        assertTrue(panel.serviceComponents.get(XmlHandler.xmlToString(serverUri)) instanceof ServerComponent);
        ServiceComponent alpha = component(panel, "alpha");
        ServiceComponent beta = component(panel, "beta");
        // The two services must not be placed on the same spot.
        assertTrue(alpha.getLocation().y != beta.getLocation().y || alpha.getLocation().x != beta.getLocation().x);

        // Paints the panel into a 600 by 400 image. The pixel 3 right and 3 below each service's
        // top-left corner must have that service's background colour, so both are drawn and
        // neither is painted over there.
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        panel.setSize(600, 400);
        Graphics g = image.getGraphics();
        panel.drawComponents(g);
        g.dispose();
        for (ServiceComponent service : new ServiceComponent[] {alpha, beta}) {
            int rgb = image.getRGB(service.getLocation().x + 3, service.getLocation().y + 3);
            assertEquals(service.getBackgroundColour().getRGB(), rgb);
        }
        // the handler's meta was handed to the view once, so a stale server is not drawn again
        assertTrue(view.getServerHandler().getServerMeta().isEmpty());
    }

    @Test
    public void aClickOnANestedServiceSelectsThatService() throws Exception {
        ModuleFactory.getInstance().addModule(new OneServerModule(view));
        ArrayList<ServiceMeta> serverMeta = view.getServerHandler().getServerMeta();
        serverMeta.add(meta("HttpServer", Handle.createNewServerHandle(URL)));
        // two services each with a nested "Email", listed as the server lists them: parent first
        for (String id : new String[] {"alpha", "beta"}) {
            Element uri = Handle.addToHandle(Handle.createNewUrlHandle(URL), Handle.asHandleElement(id));
            ServiceMeta parent = meta(id, uri);
            // The parent names its child by id. The child's own entry follows it, with the
            // parent's handle plus Email.
            parent.getChildServices().add("Email");
            serverMeta.add(parent);
            // The child handle is built on a clone of the parent's handle.
            serverMeta.add(meta("Email", Handle.addToHandle((Element) uri.clone(), Handle.asHandleElement("Email"))));
        }
        JTabbedPane tabs = new JTabbedPane();
        new DrawNetwork(view, tabs).drawNetworkGraphic();

        ServerPanel panel = (ServerPanel) ((JScrollPane) tabs.getComponentAt(1)).getViewport().getView();
        // Takes the Email child that sits under alpha's component.
        ServiceComponent email = component(panel, "alpha").getChildComponents().get("Email");
        // A point 15 right and 8 below the child's corner falls inside it. The meta returned must
        // be alpha's Email, not beta's, though both children share the id.
        ServiceMeta clicked = panel.getServiceMeta(email.getLocation().x + 15, email.getLocation().y + 8);
        assertNotNull(clicked);
        assertEquals(URL + "/alpha/Email", Handle.toShort(clicked.serviceUri));
    }

    @Test
    public void keepsTheFirstMetaOfATypeUnlessUpdated() {
        ServiceMeta first = meta("Timer", null);
        ServiceMeta second = meta("Timer", null);
        // With update false, a second meta of the same type under the same key is ignored, so the
        // first stays; with update true, below, it replaces the old one.
        view.addServiceMeta("anon", first, false);
        view.addServiceMeta("anon", second, false);
        assertSame(first, view.getServiceMeta("Timer", "anon"));
        view.addServiceMeta("anon", second, true);
        view.addServiceMeta("anon", meta("Email", null), false);
        assertSame(second, view.getServiceMeta("Timer", "anon"));
        // Email is listed before Timer, though Timer came first.
        assertEquals("[Email, Timer]", view.getServiceTypes().toString());
    }

    /**
     * The id fills both of the first two fields; every meta has the type Base and the Service
     * class.
     */
    private static ServiceMeta meta(String id, Element uri) {
        ServiceMeta meta = new ServiceMeta();
        meta.setServiceMeta(id, id, "Base", "org.calvelin.service.Service", uri, null);
        return meta;
    }

    /**
     * Finds a service component by its uuid. When several match, the last one is returned, and
     * finding none fails the test.
     */
    private static ServiceComponent component(ServerPanel panel, String id) throws Exception {
        ServiceComponent found = null;
        for (ServiceComponent next : panel.serviceComponents.values()) {
            if (id.equals(next.getUuid())) found = next;
        }
        assertNotNull("no component for " + id, found);
        return found;
    }
}
