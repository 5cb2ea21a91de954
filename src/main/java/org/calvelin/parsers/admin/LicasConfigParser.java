/*
 * Turns a LicasConfig into a Licas_Config document and back, and reads or writes that document as
 * a UTF-8 file. serialize gathers the server settings, admin numbers, the two default factories,
 * modules, service infos (through ServiceModuleInfoParser), one Factory_Classes element per info
 * mode, and the permissions held by the SecurityWebManager singleton. parse walks the root's
 * children by name, filling a new LicasConfig. It also pushes each permission action into that
 * same singleton, so reading a file changes global security state as well as returning a config.
 * childText and childTexts do all the text lookup, trimming values and treating blank single
 * values as absent.
 */
package org.calvelin.parsers.admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.calmebex.model.FactoryInfo;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.security.FilePermission;
import org.calvelin.security.PermissionsList;
import org.calvelin.security.SecurityWebManager;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.util.ServiceConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Reads and writes the client's configuration file:
 * <pre>
 * &lt;Licas_Config&gt;
 *   &lt;Server_Config&gt;&lt;Server_Port/&gt;&lt;Server_Password/&gt;&lt;Server_Admin_Key/&gt;&lt;Server_Contact/&gt;
 *     &lt;Passwords_Required/&gt;&lt;As_Https/&gt;&lt;/Server_Config&gt;
 *   &lt;Admin&gt;&lt;Scientific/&gt;&lt;Timeout/&gt;&lt;Horiz_Gap_Factor/&gt;&lt;Vert_Gap_Factor/&gt;&lt;Max_Network_Depth/&gt;
 *     &lt;Max_Nodes/&gt;&lt;Redraw_Delay/&gt;&lt;External_Jars/&gt;&lt;/Admin&gt;
 *   &lt;Default_Service_Factory Start=".."&gt;&lt;Class_Name/&gt;&lt;Jar_File/&gt;&lt;/Default_Service_Factory&gt;
 *   &lt;Default_Jar_Factory Start=".."&gt;...&lt;/Default_Jar_Factory&gt;
 *   &lt;Modules&gt;&lt;Module Name="a.jar" Include="true"&gt;&lt;File_Path/&gt;&lt;Lib_Jar/&gt;...&lt;/Module&gt;...&lt;/Modules&gt;
 *   &lt;Services&gt;&lt;Service_Type&gt;(ServiceModuleInfoParser)&lt;/Service_Type&gt;...&lt;/Services&gt;
 *   &lt;Factory_Classes Mode="Parser"&gt;&lt;Factory_Class&gt;&lt;Class_Name/&gt;&lt;Service_Type/&gt;
 *     &lt;Service_Category/&gt;&lt;Description/&gt;&lt;File_Path/&gt;...&lt;/Factory_Class&gt;...&lt;/Factory_Classes&gt;
 *   &lt;Permissions&gt;&lt;Permission Type="File" Target="folder"&gt;&lt;Action&gt;read&lt;/Action&gt;...&lt;/Permission&gt;...&lt;/Permissions&gt;
 * &lt;/Licas_Config&gt;
 * </pre>
 * A part that is missing keeps the defaults of a new LicasConfig. The permissions are those of
 * the SecurityWebManager: written from it, and given back to it when read.
 */
public class LicasConfigParser {

    /**
     * Returns the configuration in the default file (ServiceConst.CONFIGFILE).
     */
    public LicasConfig parseFromFile() throws Exception {
        // Delegates with the path constant, so both entry points share the missing-file and
        // bad-file handling.
        return parseFromFile(ServiceConst.CONFIGFILE);
    }

    /**
     * Returns the configuration in a file, or the default configuration when there is no such
     * file.
     * @throws Exception when the file is not a configuration
     */
    public LicasConfig parseFromFile(String filePath) throws Exception {
        // isFile is false for a missing path and for a folder; both give defaults rather than an
        // error.
        if (!new File(filePath).isFile()) {
            return new LicasConfig();
        }
        // The stream is opened only after the check, so a missing file never reaches
        // FileInputStream.
        InputStream in = new FileInputStream(filePath);
        try {
            // A document whose root is not Licas_Config throws from parse; a file that is not XML
            // fails in the stream reader.
            return parse(XmlHandler.elementFromStream(in));
        }
        finally {
            // Runs whether parsing succeeds or throws, so the file handle is always released.
            in.close();
        }
    }

    /**
     * Writes the configuration to a file, making its folder if needed.
     */
    public void writeToFile(LicasConfig config, String filePath) throws Exception {
        // Made absolute so getParentFile gives the real folder even for a bare name like
        // "config.xml", whose relative parent would be null.
        File file = new File(filePath).getAbsoluteFile();
        // The result of mkdirs is not checked; if the folder cannot be made, Files.write fails
        // instead.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        // Files.write creates the file or truncates an existing one, so the whole file is replaced
        // by the new document.
        Files.write(file.toPath(), XmlHandler.xmlToFormattedString(serialize(config)).getBytes(StandardCharsets.UTF_8));
    }

    private Element serialize(LicasConfig config) throws Exception {

        XMLFactory factory = XMLFactory.getInstance();
        Element rootElem = factory.createElement("Licas_Config");

        ServerConfig server = config.getServerConfig();
        // With no ServerConfig the element is left out, and parse then keeps the default of a new
        // LicasConfig.
        if (server != null) {
            Element serverElem = factory.createElement("Server_Config");
            // The port is always written since String.valueOf of a number is never null; parse
            // reads it back with Integer.parseInt.
            addText(serverElem, "Server_Port", String.valueOf(server.getServerPort()));
            addText(serverElem, "Server_Password", server.getServerPassword());
            addText(serverElem, "Server_Admin_Key", server.getServerAdminKey());
            addText(serverElem, "Server_Contact", server.getServerContact());
            // Booleans are written as "true" or "false", which is what Boolean.parseBoolean reads
            // back.
            addText(serverElem, "Passwords_Required", String.valueOf(server.getPasswordsRequired()));
            addText(serverElem, "As_Https", String.valueOf(server.getAsHttps()));
            rootElem.addContent(serverElem);
        }

        Element adminElem = factory.createElement("Admin");
        // Every admin value goes through String.valueOf, so each child is always written and a
        // later parse overrides each default.
        addText(adminElem, "Scientific", String.valueOf(config.getScientific()));
        addText(adminElem, "Timeout", String.valueOf(config.getTimeout()));
        addText(adminElem, "Horiz_Gap_Factor", String.valueOf(config.getHorizGapFactor()));
        addText(adminElem, "Vert_Gap_Factor", String.valueOf(config.getVertGapFactor()));
        addText(adminElem, "Max_Network_Depth", String.valueOf(config.getMaxNetworkDepth()));
        addText(adminElem, "Max_Nodes", String.valueOf(config.getMaxNodes()));
        addText(adminElem, "Redraw_Delay", String.valueOf(config.getRedrawDelay()));
        addText(adminElem, "External_Jars", String.valueOf(config.getExternalJars()));
        rootElem.addContent(adminElem);

        // Both factories are always written; parse fills the config's own FactoryConfig objects
        // from them instead of making new ones.
        rootElem.addContent(factoryToXml("Default_Service_Factory", config.getDefaultServiceFactory()));
        rootElem.addContent(factoryToXml("Default_Jar_Factory", config.getDefaultJarFactory()));

        Element modulesElem = factory.createElement("Modules");
        ArrayList moduleKeys = config.getModuleKeys();
        // Modules are written in the order of getModuleKeys, one Module element per key.
        for (int i = 0; i < moduleKeys.size(); i++) {
            ModuleInfo info = config.getModuleInfo((String) moduleKeys.get(i));
            Element moduleElem = factory.createElement("Module");
            moduleElem.setAttribute("Name", info.moduleName);
            // Include is an attribute; parse treats anything but "false" (any case), including a
            // missing attribute, as true.
            moduleElem.setAttribute("Include", String.valueOf(info.include));
            addText(moduleElem, "File_Path", info.filePath);
            if (info.tpJars != null) {
                // Each jar becomes its own Lib_Jar child; a null list writes none and parse keeps
                // the ModuleInfo default.
                for (Object jar : info.tpJars) addText(moduleElem, "Lib_Jar", String.valueOf(jar));
            }
            modulesElem.addContent(moduleElem);
        }
        rootElem.addContent(modulesElem);

        Element servicesElem = factory.createElement("Services");
        ServiceModuleInfoParser serviceParser = new ServiceModuleInfoParser();
        // Each service info is written by ServiceModuleInfoParser, and parse reads the Services
        // children back with the same class.
        for (ServiceModuleInfo info : config.getAllServiceInfo().values()) {
            servicesElem.addContent(serviceParser.serialize(info));
        }
        rootElem.addContent(servicesElem);

        // One Factory_Classes element per mode, with the mode as its Mode attribute, so parse can
        // add each info back under the same mode.
        for (String mode : config.getInfoModes()) {
            Element modeElem = factory.createElement("Factory_Classes");
            modeElem.setAttribute("Mode", mode);
            HashMap modeInfo = config.getAllInfo(mode);
            for (Object next : modeInfo.values()) {
                FactoryInfo info = (FactoryInfo) next;
                Element infoElem = factory.createElement("Factory_Class");
                addText(infoElem, "Class_Name", info.className);
                addText(infoElem, "Service_Type", info.serviceType);
                addText(infoElem, "Service_Category", info.serviceCategory);
                addText(infoElem, "Description", info.description);
                if (info.filePath != null) {
                    // Each path is its own File_Path child, read back by childTexts as a list in
                    // document order.
                    for (String path : info.filePath) addText(infoElem, "File_Path", path);
                }
                modeElem.addContent(infoElem);
            }
            rootElem.addContent(modeElem);
        }

        Element permissionsElem = factory.createElement("Permissions");
        // The permissions come from the SecurityWebManager, not from the config: one Permission
        // element per folder, with the type as an attribute.
        for (Map.Entry<String, PermissionsList> type : SecurityWebManager.getInstance().getLocalPermissions().entrySet()) {
            for (FilePermission permission : type.getValue().values()) {
                Element permissionElem = factory.createElement("Permission");
                permissionElem.setAttribute("Type", type.getKey());
                permissionElem.setAttribute("Target", permission.folderPath);
                // Each action is its own Action child; parse adds them back one call at a time.
                for (String action : permission.permissions) addText(permissionElem, "Action", action);
                permissionsElem.addContent(permissionElem);
            }
        }
        rootElem.addContent(permissionsElem);
        return rootElem;
    }

    /**
     * @throws Exception when the root is not Licas_Config or a number is not a number
     */
    private LicasConfig parse(Element toParse) throws Exception {

        // Guards against files of another kind; every other part of the document is optional.
        if (!toParse.getName().equals("Licas_Config")) {
            throw new Exception("Not a Licas_Config element: " + toParse.getName());
        }
        LicasConfig config = new LicasConfig();
        for (Element nextElem : toParse.getElementChildren()) {
            String name = nextElem.getName();
            // A new ServerConfig is built here, so its unwritten fields take the ServerConfig
            // defaults, not those already in the config.
            if (name.equals("Server_Config")) {
                ServerConfig server = new ServerConfig();
                String port = childText(nextElem, "Server_Port");
                // The port is set only when present; a non-number throws NumberFormatException.
                if (port != null) server.setServerPort(Integer.parseInt(port));
                // A missing or blank child gives null, so these strings are set to null rather
                // than kept.
                server.setServerPassword(childText(nextElem, "Server_Password"));
                server.setServerAdminKey(childText(nextElem, "Server_Admin_Key"));
                server.setServerContact(childText(nextElem, "Server_Contact"));
                // Boolean.parseBoolean returns false for null, so a missing Passwords_Required
                // reads as false.
                server.setPasswordsRequired(Boolean.parseBoolean(childText(nextElem, "Passwords_Required")));
                server.setAsHttps(Boolean.parseBoolean(childText(nextElem, "As_Https")));
                config.setServerConfig(server);
            }
            else if (name.equals("Admin")) {
                String value;
                // Each admin value is set only when present; for example a missing Timeout keeps
                // the default, while "abc" throws NumberFormatException.
                if ((value = childText(nextElem, "Scientific")) != null) config.setScientific(Boolean.parseBoolean(value));
                if ((value = childText(nextElem, "Timeout")) != null) config.setTimeout(Integer.parseInt(value));
                if ((value = childText(nextElem, "Horiz_Gap_Factor")) != null) config.setHorizGapFactor(Integer.parseInt(value));
                if ((value = childText(nextElem, "Vert_Gap_Factor")) != null) config.setVertGapFactor(Integer.parseInt(value));
                if ((value = childText(nextElem, "Max_Network_Depth")) != null) config.setMaxNetworkDepth(Integer.parseInt(value));
                if ((value = childText(nextElem, "Max_Nodes")) != null) config.setMaxNodes(Integer.parseInt(value));
                if ((value = childText(nextElem, "Redraw_Delay")) != null) config.setRedrawDelay(Integer.parseInt(value));
                if ((value = childText(nextElem, "External_Jars")) != null) config.setExternalJars(Boolean.parseBoolean(value));
            }
            else if (name.equals("Default_Service_Factory")) {
                // Fills the existing default factory object in place; a repeated element
                // overwrites the earlier values.
                factoryFromXml(nextElem, config.getDefaultServiceFactory());
            }
            else if (name.equals("Default_Jar_Factory")) {
                factoryFromXml(nextElem, config.getDefaultJarFactory());
            }
            else if (name.equals("Modules")) {
                for (Element moduleElem : nextElem.getElementChildren()) {
                    ModuleInfo info = new ModuleInfo();
                    info.moduleName = moduleElem.getAttributeValue("Name");
                    // Missing or any other value gives true; only "false" or "FALSE" turns the
                    // module off.
                    info.include = !"false".equalsIgnoreCase(moduleElem.getAttributeValue("Include"));
                    info.filePath = childText(moduleElem, "File_Path");
                    // With no Name attribute the name comes from the path, e.g. File_Path
                    // "lib/a.jar" gives "a.jar".
                    if (info.moduleName == null && info.filePath != null) info.moduleName = new File(info.filePath).getName();
                    ArrayList jars = childTexts(moduleElem, "Lib_Jar");
                    // An empty list is not stored, leaving tpJars as the ModuleInfo default.
                    if (!jars.isEmpty()) info.tpJars = jars;
                    config.addModuleInfo(info);
                }
            }
            else if (name.equals("Services")) {
                ServiceModuleInfoParser serviceParser = new ServiceModuleInfoParser();
                for (Element serviceElem : nextElem.getElementChildren()) {
                    ServiceModuleInfo info = serviceParser.parse(serviceElem);
                    // Entries for which the service parser returns null are skipped instead of
                    // added.
                    if (info != null) config.addServiceInfo(info);
                }
            }
            else if (name.equals("Factory_Classes")) {
                // The mode is taken as it stands; a missing attribute passes null to addInfo.
                String mode = nextElem.getAttributeValue("Mode");
                for (Element infoElem : nextElem.getElementChildren()) {
                    FactoryInfo info = new FactoryInfo();
                    // The class name goes through LicasConfig.checkClassName before it is stored.
                    info.className = LicasConfig.checkClassName(childText(infoElem, "Class_Name"));
                    info.serviceType = childText(infoElem, "Service_Type");
                    info.serviceCategory = childText(infoElem, "Service_Category");
                    info.description = childText(infoElem, "Description");
                    ArrayList<String> paths = childTexts(infoElem, "File_Path");
                    if (!paths.isEmpty()) info.filePath = paths;
                    config.addInfo(mode, info);
                }
            }
            else if (name.equals("Permissions")) {
                // Each Permission element is read for its Action children; one with no actions
                // adds nothing.
                for (Element permissionElem : nextElem.getElementChildren()) {
                    for (String action : childTexts(permissionElem, "Action")) {
                        // Adds straight into the SecurityWebManager singleton, so permissions read
                        // here take effect at once and are not part of the returned config.
                        SecurityWebManager.getInstance().addPermission(permissionElem.getAttributeValue("Type"),
                                permissionElem.getAttributeValue("Target"), action);
                    }
                }
            }
        }
        // Children with names matched by no branch are ignored, and repeated Modules or Services
        // elements add to what is already there.
        return config;
    }

    private static Element factoryToXml(String name, LicasConfig.FactoryConfig factoryConfig) {
        Element factoryElem = XMLFactory.getInstance().createElement(name);
        // Start is always written; factoryFromXml reads a missing or non-"true" value as false.
        factoryElem.setAttribute("Start", String.valueOf(factoryConfig.start));
        addText(factoryElem, "Class_Name", factoryConfig.factoryClass);
        addText(factoryElem, "Jar_File", factoryConfig.jarFilePath);
        return factoryElem;
    }

    private static void factoryFromXml(Element factoryElem, LicasConfig.FactoryConfig factoryConfig) {
        factoryConfig.start = Boolean.parseBoolean(factoryElem.getAttributeValue("Start"));
        // A missing or blank Class_Name gives null before checkClassName is applied.
        factoryConfig.factoryClass = LicasConfig.checkClassName(childText(factoryElem, "Class_Name"));
        factoryConfig.jarFilePath = childText(factoryElem, "Jar_File");
    }

    private static void addText(Element parent, String name, String text) {
        // A null value writes no element, which is how unset strings stay out of the file.
        if (text != null) parent.addContent(XMLFactory.getInstance().createElement(name, text));
    }

    private static String childText(Element parent, String name) {
        // getChild gives one child of that name, so a repeated child is not read by this method;
        // childTexts handles lists.
        Element child = parent.getChild(name);
        // Trimmed; a blank value is treated the same as a missing child, so both return null.
        return (child == null || child.getText().trim().equals("")) ? null : child.getText().trim();
    }

    /**
     * Only direct children with that name are collected, in document order; blank ones are kept as
     * "".
     */
    private static ArrayList<String> childTexts(Element parent, String name) {
        ArrayList<String> list = new ArrayList<String>();
        for (Element child : parent.getElementChildren()) {
            if (child.getName().equals(name)) list.add(child.getText().trim());
        }
        return list;
    }
}
