/*
 * Checks that ConfigManager saves the client's gui configuration to an XML file and reads it back,
 * and that it refuses a file that is not a configuration. It also checks that SoaConfig's services
 * files load services into a running local server and save them again. One client view is shared
 * by all tests, and each test works in its own temporary folder. The services test swaps the
 * static service factory and starts its own server; its finally block restores the factory and
 * stops the server.
 */
package org.belrifen.control.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import org.calvelin.PasswordHandler;
import org.calvelin.ServiceAdminHandler;
import org.calvelin.call.Handle;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.server.ESB;
import org.calvelin.server.HttpServer;
import org.calvelin.server.LocalServer;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.control.LicasServiceFactory;
import org.melrafen.abs.Element;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;

/**
 * The configuration manager writes the gui configuration of the client view to its file and
 * reads it back, and its services files recreate the services of a server (needs a display: the
 * view builds the network panels).
 */
public class ConfigManagerTest {

    private static Licas_ClientView view;

    /**
     * Gives each test a new folder, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void createView() {
        view = new Licas_ClientView(new Licas_Client());
    }

    @Test
    public void writesTheConfigurationAndReadsItBack() throws Exception {
        // The path has no extension: setConfigFilePath adds .xml, as the getter shows.
        String path = new File(folder.getRoot(), "gui_config").getPath();
        ConfigManager writer = new ConfigManager(view);
        writer.setConfigFilePath(path);
        assertEquals(path + ".xml", writer.getConfigFilePath());

        // a missing file gives the defaults, whose factories are filled in and saved
        writer.readGuiConfig(false, false);
        // Reading a missing file writes the defaults to it.
        assertTrue(new File(path + ".xml").isFile());
        LicasConfig config = writer.getGuiConfig();
        config.setTimeout(4321);
        config.setScientific(true);
        ModuleInfo module = new ModuleInfo();
        module.moduleName = "tools.jar";
        module.filePath = "modules/tools.jar";
        // A false include flag checks that false values survive the round trip.
        module.include = false;
        config.addModuleInfo(module);
        ServiceModuleInfo tool = new ServiceModuleInfo();
        tool.serviceType = "Tool";
        tool.className = "org.example.Tool";
        tool.moduleName = "tools.jar";
        config.addServiceInfo(tool);
        // Writes the changed timeout, flag, module and service type to the file.
        writer.saveGuiConfig();

        // A second manager holds nothing from the first, so every value below comes from the file.
        // Its path already ends in .xml and names the same file.
        ConfigManager reader = new ConfigManager(view);
        reader.setConfigFilePath(path + ".xml");
        reader.readGuiConfig(false, false);
        LicasConfig read = reader.getGuiConfig();
        assertEquals(4321, read.getTimeout());
        assertTrue(read.getScientific());
        // The default factories filled in on the first read come back as well.
        assertEquals("org.calvelin.service.control.LicasServiceFactory", read.getDefaultServiceFactory().factoryClass);
        assertEquals("org.calvelin.service.control.LicasJarFactory", read.getDefaultJarFactory().factoryClass);
        ModuleInfo readModule = read.getModuleInfo("tools.jar");
        assertNotNull(readModule);
        assertEquals("modules/tools.jar", readModule.filePath);
        assertFalse(readModule.include);
        // a service type read back takes the jar of its module, from which it is loaded
        assertEquals(Arrays.asList("modules/tools.jar"), read.getAllServiceInfo().get("Tool").filePath);
    }

    @Test
    public void aFileThatIsNoConfigurationIsRefused() throws Exception {
        File file = folder.newFile("other.xml");
        // Licas_SOA is the root of a services file; reading it as a configuration must throw.
        Files.write(file.toPath(), "<Licas_SOA/>".getBytes("UTF-8"));
        ConfigManager manager = new ConfigManager(view);
        manager.setConfigFilePath(file.getPath());
        try {
            manager.readGuiConfig(false, false);
            fail("a services file was read as a configuration");
        } catch (Exception e) {
            // refused
        }
    }

    @Test
    public void aSavedServicesFileRecreatesTheServices() throws Exception {
        // The current factory is kept and put back in finally; LicasServiceFactory creates the
        // services loaded below.
        ServiceFactory factory = ServiceFactory.getInstance();
        ServiceFactory.setInstance(new LicasServiceFactory());
        PasswordHandler passwords = new PasswordHandler();
        // SoaConfig stores the passwords read from a services file in this handler.
        SoaConfig soa = new SoaConfig(passwords, new ConfigManager(view));
        File first = folder.newFile("first.xml");
        File saved = new File(folder.getRoot(), "saved.xml");
        // info1 has a class, password and admin key; timer1 has no class; mail1 is nested in
        // timer1 and has only a password.
        Files.write(first.toPath(), ("<Licas_SOA><Service Name=\"info1\" Type=\"Information\">"
                + "<Class_Name>org.calvelin.service.InformationService</Class_Name><Password>pw1</Password>"
                + "<Admin_Key>ak1</Admin_Key></Service><Service Name=\"timer1\" Type=\"Timer\"><Service Name=\"mail1\" "
                + "Type=\"Email\"><Password>pw2</Password></Service></Service></Licas_SOA>").getBytes("UTF-8"));
        try {
            Element server = startServer(passwords);
            // the Timer entry has no class: it takes the class of the default service type
            // the Email entry is nested: it is added to timer1
            assertEquals(3, soa.loadServerSOA(first.getPath(), server));
            // info1's password from the file is held under the handle URL/info1.
            assertEquals("pw1", passwords.getServicePassword(Handle.addToHandle(
                    Handle.createNewUrlHandle(Handle.getURL(server)), Handle.asHandleElement("info1"))));
            // Saving writes all three services, the nested one included.
            assertEquals(3, soa.saveServerSOA(saved.getPath(), server));
            // Stops the first server with its password and key so that a second one can start.
            LocalServer.getApi("pw").shutDown("key");

            // a new client: the nested service and its password come from the saved file
            passwords = new PasswordHandler();
            // With a new handler and SoaConfig, mail1's password can only come from the saved
            // file.
            soa = new SoaConfig(passwords, new ConfigManager(view));
            server = startServer(passwords);
            assertEquals(3, soa.loadServerSOA(saved.getPath(), server));
            ArrayList names = LocalServer.getApi("pw").getServiceNames();
            // mail1 is not one of the server's own services; it sits under timer1.
            assertTrue(names.contains("info1") && names.contains("timer1") && !names.contains("mail1"));
            assertEquals("pw2", passwords.getServicePassword(Handle.addToHandle(Handle.addToHandle(
                    Handle.createNewUrlHandle(Handle.getURL(server)), Handle.asHandleElement("timer1")),
                    Handle.asHandleElement("mail1"))));
            // The type of timer1 survives the save and reload.
            assertEquals("Timer", LocalServer.getApi("pw").getServiceType("timer1"));
        } finally {
            // Stops the server only if a failure left it running.
            if (LocalServer.isRunning()) LocalServer.getApi("pw").shutDown("key");
            ServiceFactory.setInstance(factory);
        }
    }

    /** Starts the local server on a free port; returns its handle, whose passwords are held. */
    private Element startServer(PasswordHandler passwords) throws Exception {
        ServerConfig config = new ServerConfig();
        config.setServerPort(0);
        config.setServerIP("127.0.0.1");
        config.setServerPassword("pw");
        config.setServerAdminKey("key");
        HttpServer.setHttpServer(config);
        // Sets the ESB with its class name and a parameter list of password, admin key and an
        // admin-only contract number. The request thread is then started with the admin key.
        LocalServer.getApi("pw").setESB("HttpServer", "HttpServer", null, ESB.class.getName(),
                new ArrayList(Arrays.asList("pw", "key", ServiceAdminHandler.createAdminOnlyContractNo())));
        LocalServer.getApi("pw").startRequestThread("key");
        Element server = Handle.createNewServerHandle(LocalServer.getServerURL());
        // The server handle's password and key are stored so that calls made through this handler
        // reach it.
        passwords.addServicePassword(server, "pw");
        passwords.addAdminKey(server, "key");
        return server;
    }
}
