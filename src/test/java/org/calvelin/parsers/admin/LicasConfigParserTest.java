/*
 * Tests that the client configuration written by LicasConfigParser comes back from the file with
 * its server settings, default factories, modules, service types and parser entries. It also
 * checks that reading a file that does not exist gives the default values. Each test writes into a
 * new temporary directory. The third test stores folder permissions from the SecurityWebManager
 * singleton along with the config and restores them into that same manager when the file is
 * parsed, so the order write, clear, parse matters.
 */
package org.calvelin.parsers.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.calmebex.model.FactoryInfo;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.security.PermissionsList;
import org.calvelin.security.SecurityWebManager;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.util.ServiceConst;
import org.junit.Test;

/**
 * The client's configuration written to a file and read back.
 */
public class LicasConfigParserTest {

    @Test
    public void configFileRoundTrip() throws Exception {
        LicasConfig config = new LicasConfig();
        ServerConfig server = new ServerConfig();
        server.setServerPort(8888);
        server.setServerPassword("pw");
        server.setServerAdminKey("key");
        server.setServerContact("me");
        server.setPasswordsRequired(true);
        config.setServerConfig(server);
        config.setScientific(true);
        config.setTimeout(5000);
        config.setMaxNodes(50);
        config.getDefaultJarFactory().factoryClass = "a.JarFactory";
        config.getDefaultJarFactory().jarFilePath = "services.jar";
        config.getDefaultJarFactory().start = true;
        ModuleInfo module = new ModuleInfo();
        module.moduleName = "work.jar";
        module.filePath = "modules/work.jar";
        module.include = false;
        module.tpJars = new ArrayList(Arrays.asList("modules/lib/x.jar"));
        config.addModuleInfo(module);
        ServiceModuleInfo service = new ServiceModuleInfo();
        service.serviceType = "Worker";
        // The class is given as a slash path ending in .class and is read back as a dotted name
        // without the suffix.
        service.className = "org/example/Worker.class";
        service.moduleName = "work.jar";
        // On reading, the folder part of the icon path is replaced by ServiceConst.RESOURCESDIR
        // and only the file name is kept.
        service.iconFile = "C:\\DCS\\Licas\\img\\worker.gif";
        config.addServiceInfo(service);
        FactoryInfo parser = new FactoryInfo();
        parser.className = "org.example.WorkParser";
        parser.serviceType = "org.example.Work";
        parser.filePath = new ArrayList<String>(Arrays.asList("parsers.jar"));
        config.addInfo("Parser", parser);

        // The sub folder does not exist yet, so writeToFile has to create it before it writes.
        File file = new File(Files.createTempDirectory("h4config").toFile(), "sub/licas_config.xml");
        new LicasConfigParser().writeToFile(config, file.getPath());
        LicasConfig read = new LicasConfigParser().parseFromFile(file.getPath());

        assertEquals(8888, read.getServerConfig().getServerPort());
        assertEquals("key", read.getServerConfig().getServerAdminKey());
        assertTrue(read.getServerConfig().getPasswordsRequired());
        assertTrue(read.getScientific());
        assertEquals(5000, read.getTimeout());
        assertEquals(50, read.getMaxNodes());
        // The vertical gap factor is never set, so the 5 read back is the default value.
        assertEquals(5, read.getVertGapFactor());
        assertEquals("a.JarFactory", read.getDefaultJarFactory().factoryClass);
        assertTrue(read.getDefaultJarFactory().start);
        // No default service factory class was set, and it stays null after the round trip.
        assertNull(read.getDefaultServiceFactory().factoryClass);
        assertFalse(read.getModuleInfo("work.jar").include);
        assertEquals(Arrays.asList("modules/lib/x.jar"), read.getModuleInfo("work.jar").tpJars);
        ServiceModuleInfo readService = read.getAllServiceInfo().get("Worker");
        assertEquals("org.example.Worker", readService.className);
        assertEquals(ServiceConst.RESOURCESDIR + "\\worker.gif", readService.iconFile);
        // Parser entries are stored under their class name, not under their service type.
        FactoryInfo readParser = (FactoryInfo) read.getAllInfo("Parser").get("org.example.WorkParser");
        assertEquals("org.example.Work", readParser.serviceType);
        assertTrue(readParser.hasFilePath());

        // removing a module drops the service types that came from it
        assertEquals(Arrays.asList("Worker"), read.removeModuleInfo("work.jar"));
        assertTrue(read.getAllServiceInfo().isEmpty());
        assertTrue(read.getModuleKeys().isEmpty());
    }

    @Test
    public void missingFileGivesTheDefaults() throws Exception {
        File dir = Files.createTempDirectory("h4config").toFile();
        // The file does not exist, so every value comes from the defaults.
        LicasConfig config = new LicasConfigParser().parseFromFile(new File(dir, "none.xml").getPath());
        assertEquals(10000, config.getTimeout());
        assertEquals(220, config.getMaxNodes());
        assertEquals(8888, config.getServerConfig().getServerPort());
        assertTrue(config.getScientific());
        // With no parser entries the "Parser" group is null, not an empty map.
        assertNull(config.getAllInfo("Parser"));
    }

    @Test
    public void folderPermissionsAreWrittenWithTheConfigAndGivenBackWhenRead() throws Exception {
        SecurityWebManager security = SecurityWebManager.getInstance();
        // The permissions go into the singleton before the write, because the written file takes
        // them from the manager and not from the config object.
        security.addPermission("File", "/data/in", "read");
        security.addPermission("File", "/data/out", "write");
        File file = new File(Files.createTempDirectory("h4config").toFile(), "licas_config.xml");
        new LicasConfigParser().writeToFile(new LicasConfig(), file.getPath());

        // as after a restart: the manager starts empty and the file gives the permissions back
        security.clearPermissions("File");
        // The return value is ignored, since parsing restores the permissions into the manager as
        // a side effect.
        new LicasConfigParser().parseFromFile(file.getPath());
        PermissionsList files = security.getLocalPermissions().get("File");
        assertEquals(Arrays.asList("read"), files.get("/data/in").permissions);
        assertEquals(Arrays.asList("write"), files.get("/data/out").permissions);
    }
}
