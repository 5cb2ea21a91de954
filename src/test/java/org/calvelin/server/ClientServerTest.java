/*
 * Runs the client's control classes against a real local server. The view is subclassed so that
 * dialog messages go into a list the assertions read, and LocalServerModule serves as the server
 * module, answering every URI question with serverUri. createView installs the module and service
 * factories in a fixed order. The test starts the server, adds Echo, utility, default and linker
 * services and a permanent link, reads the network with ProcessNetwork, removes one service and
 * stops the server. The teardown clears the static factories and shuts down any server still
 * running, and serverUri stays null until the server has started.
 */
package org.calvelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.control.DefaultServiceNetwork;
import org.belrifen.control.LinkHandler;
import org.belrifen.control.ProcessNetwork;
import org.belrifen.control.ServerHandler;
import org.belrifen.control.modules.ModuleFactory;
import org.belrifen.control.modules.PluginModule;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.control.LicasServiceFactory;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.service.spec.ServiceSpec;
import org.calvelin.util.TypeConst;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.lorrania.client.modules.LicasModuleFactory;
import org.lorrania.client.modules.ServiceModule;
import org.melrafen.abs.Element;

/**
 * The client's own control classes start the local server, fill it with services, read its
 * network and stop it again (needs a display).
 */
public class ClientServerTest {

    /**
     * The server password is used to start the server, to add services and to reach the API in
     * teardown.
     */
    private static final String PASSWORD = "serverPw";
    /**
     * The admin key is given at start and is needed again to stop or shut down the server.
     */
    private static final String KEY = "serverKey";

    private Licas_ClientView view;

    /**
     * The overridden dialogMessage fills this list, so its last entry is the most recent message.
     */
    private final ArrayList<String> messages = new ArrayList<String>();

    private Element serverUri;

    private ServiceModule serviceModule;

    /** A server module that shows the local server. */
    class LocalServerModule extends PluginModule implements ServerModuleInterface {
        /**
         * The module is built from view, so it must be created after the view, as createView does.
         */
        LocalServerModule() {
            super(view);
            setModuleType("ServerModule");
        }
        public void clearComponents() {
        }
        protected void createModuleButton() {
        }
        protected void createModulePane() {
        }
        public void setServerConfig(ServerConfig theConfig) {
        }
        public ServerConfig getServerConfig() {
            return null;
        }
        public String getNetworkServerURI(ArrayList<String> serviceList) {
            // Every network question goes to the one local server, whatever services are asked
            // about.
            return Handle.getURL(serverUri);
        }
        public void startServer(boolean dialogOn) {
        }
        public boolean registerServer(Element uri, String password, String adminKey) {
            return false;
        }
        public Element getLocalServerURI() {
            return serverUri;
        }
        public Element getServerURI() {
            return serverUri;
        }
        public Element getServerURI(String serverURI) {
            return Handle.createNewServerHandle(serverURI);
        }
        public ArrayList getAllServerURIs() {
            return new ArrayList(Arrays.asList(serverUri));
        }
        public void removeCurrentServerURI() {
        }
        public void removeServerURI(Element uri, boolean quiet) {
        }
        public boolean serverIsRunning(Element uri) {
            // The answer comes from the view's server handler and does not depend on the handle
            // passed in.
            return view.getServerHandler().serverIsRunning();
        }
    }

    @Before
    public void createView() {
        // The module factory is set before the view is built and cleared again in stopServer.
        ModuleFactory.setModuleFactory(new LicasModuleFactory());
        view = new Licas_ClientView(new Licas_Client()) {
            @Override
            public void dialogMessage(Component parent, Object message, String title, int type) {
                // Messages are recorded instead of shown, so no dialog waits for input and the
                // assertions can read them.
                messages.add(String.valueOf(message));
            }
        };
        ModuleFactory.getInstance().addModule(new LocalServerModule());
        // made, as in Main, before the service factory is loaded
        ServiceFactory.setInstance(null);
        serviceModule = new ServiceModule(view);
        // LicasServiceFactory is installed only after ServiceModule has been built with no service
        // factory set.
        ServiceFactory.setInstance(new LicasServiceFactory());
    }

    @After
    public void stopServer() throws Exception {
        ModuleFactory.setModuleFactory(null);
        ServiceFactory.setInstance(null);
        // A server is left running only when the test fails before its own stop; it is then shut
        // down through the API with the same password and key.
        if (LocalServer.isRunning()) {
            LocalServer.getApi(PASSWORD).shutDown(KEY);
        }
    }

    /**
     * Builds a handle from the server URL with one part per ID: service("b", "Email") gives
     * url/b/Email.
     */
    private Element service(String... ids) {
        Element handle = Handle.createNewUrlHandle(Handle.getURL(serverUri));
        for (String id : ids) {
            handle = Handle.addToHandle(handle, Handle.asHandleElement(id));
        }
        return handle;
    }

    /**
     * Adds an Echo service through the server's addService call and expects TRUE back. The new
     * service's password and key are then recorded so that later calls to it are authenticated.
     */
    private void addEcho(String id, String password, String key) throws Exception {
        PasswordHandler passwords = view.getPasswordHandler();
        ArrayList params = new ArrayList(Arrays.asList(PASSWORD, id, "Echo", new ArrayList(), EchoService.class.getName(),
                Boolean.FALSE, new ArrayList(Arrays.asList(password, key))));
        assertEquals(Boolean.TRUE, new CallObject().call(MethodFactory.createMethodCall("addService", TypeConst.BOOLEAN,
                serverUri, params, passwords)));
        passwords.addServicePassword(service(id), password);
        passwords.addAdminKey(service(id), key);
    }

    @Test
    public void startFillReadAndStopTheLocalServer() throws Exception {
        ServerHandler serverHandler = view.getServerHandler();
        // as ServerModule starts it: port, https, password, admin key, contact, admin-only, ESB, IP
        serverHandler.startServer(new String[] {"0", "no", PASSWORD, KEY, "admin", "no", ESB.class.getName(), "127.0.0.1"});
        assertTrue(serverHandler.serverIsRunning());
        serverUri = Handle.createNewServerHandle(LocalServer.getServerURL());
        // Calls to the server handle itself need the server's own password and key in the handler.
        view.getPasswordHandler().addServicePassword(serverUri, PASSWORD);
        view.getPasswordHandler().addAdminKey(serverUri, KEY);
        // The connection test succeeds with the right password and fails with a wrong one, each
        // within 1000 ms.
        assertTrue(serverHandler.testServerConnection(serverUri, PASSWORD, 1000));
        assertFalse(serverHandler.testServerConnection(serverUri, "wrong", 1000));

        addEcho("a", "pwA", "keyA");
        addEcho("b", "pwB", "keyB");
        // a service's utility menu: an Email service in every Echo service of its server
        serverHandler.addUtilityService("Email", "Echo", service("a"));
        assertEquals("Utility service added.", messages.get(messages.size() - 1));
        // the new Email services are called with the passwords of the services they are in
        assertEquals(0, ((ArrayList) new CallObject().call(MethodFactory.createMethodCall("getOutbox",
                TypeConst.ARRAYLIST, service("b", "Email"), new ArrayList(), view.getPasswordHandler()))).size());

        // two default services from the script values, as the Load Services action makes them
        ServiceSpec spec = new ServiceSpec(view.getPasswordHandler());
        spec.serverSpec.serverAddress = Handle.getURL(serverUri);
        spec.servicesNum = 2;
        // With UUID "info" and two services, the new IDs are info_1 and info_2, as the listing
        // below shows.
        spec.inputVariables.put("UUID", "info");
        spec.inputVariables.put("Service_Type", "Information");
        spec.inputVariables.put("Description", "Holds facts");
        new DefaultServiceNetwork(view).createServices(spec, view.getPasswordHandler());
        assertEquals("Added default services to the server", messages.get(messages.size() - 1));
        // Each default service gets a non-empty password that is recorded in the handler.
        assertTrue(view.getPasswordHandler().getServicePassword(service("info_2")).length() > 0);

        // Linkers in every Echo service, and a permanent link made from the server view
        LinkHandler linkHandler = new LinkHandler(view);
        LinkSpec linkSpec = new LinkSpec();
        linkSpec.linkMethod = "Memory";
        linkSpec.linkNumber = 3;
        // A Linker is added inside each Echo service, which is why a/Linker and b/Linker appear in
        // the listing.
        linkHandler.addLinkServices("Echo", serverUri, linkSpec);
        assertEquals("Dynamic_Links", linkHandler.dynamicLinksToXml(service("a")).getName());
        // The source must be set before the target; the true result means the link from a to b was
        // made.
        linkHandler.setAddPermanentLinkFromPath(service("a"));
        assertTrue(linkHandler.setAddPermanentLinkToPath(service("b")));

        ArrayList<ServiceMeta> metas = new ProcessNetwork(serverUri, 5, PASSWORD, view.getPasswordHandler())
                .processServer(view, null);
        ArrayList<String> shown = new ArrayList<String>();
        for (ServiceMeta meta : metas) {
            shown.add(Handle.toShort(meta.serviceUri) + ":" + meta.serviceType);
        }
        String url = Handle.getURL(serverUri);
        // The listing must match this exact order: the server entry, then each service followed by
        // its child services.
        assertEquals(Arrays.asList(url + "/HttpServer:HttpServer", url + "/a:Echo", url + "/a/Email:Email",
                url + "/a/Linker:Linker", url + "/b:Echo", url + "/b/Email:Email", url + "/b/Linker:Linker",
                url + "/info_1:Information", url + "/info_2:Information"), shown);
        // Index 1 is service a, whose one permanent link goes to b.
        assertEquals(Arrays.asList("b"), metas.get(1).getLinkServices());
        // Index 7 is info_1, whose description comes from the script values.
        assertEquals("Holds facts", metas.get(7).description.getText());

        // the service module's removal: links to the service first, then the service
        assertTrue(serviceModule.removeService(service("b")));
        // Removing b also removes b/Email and b/Linker, so nine entries become six.
        metas = new ProcessNetwork(serverUri, 5, PASSWORD, view.getPasswordHandler()).processServer(view, null);
        assertEquals(6, metas.size());
        // The link from a to b is removed together with b, so a has no links left.
        assertEquals(new ArrayList(), metas.get(1).getLinkServices());

        // the server module's stop passes the admin key
        int port = new URL(url).getPort();
        serverHandler.stopServer(serverUri, KEY);
        assertFalse(serverHandler.serverIsRunning());
        // Binding the same port succeeds only once the stopped server has released it.
        try (ServerSocket socket = new ServerSocket(port)) {
            assertEquals(port, socket.getLocalPort());
        }
    }
}
