package org.belrifen.control.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.service.ServiceFactory;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Public class SoaConfig
 * - saves the services of a server to an XML file and creates them again from it
 * - saves and loads the network details: the servers with their passwords and admin keys
 *
 * A services file looks like
 * <Licas_SOA><Service Name="id" Type="type"><Class_Name/><Jar_File/>...<Password/><Admin_Key/>
 * <Description>...</Description><Service ...>(nested service)</Service>...</Service>...</Licas_SOA>
 * and a network file like
 * <Licas_Network><Server Url="http://..."><Password/><Admin_Key/></Server>...</Licas_Network>.
 */
public class SoaConfig {
    /** Reference to jlog logger */
    private static Logger logger = LoggerHandler.getLogger(SoaConfig.class.getName());

    static {
        // Debug logging is off for this class.
        logger.setDebug(false);
    }

    /** The passwords of the services and servers */
    private PasswordHandler passwordHandler;
    /** The configuration manager, for the classes of the configured service types */
    private ConfigManager configManager;

    public SoaConfig(PasswordHandler passwordHandler, ConfigManager configManager) {
        this.passwordHandler = passwordHandler;
        this.configManager = configManager;
    }

    // ==============================================================
    // Network details

    /**
     * Reads the servers of a network file and stores their passwords and admin keys.
     * @return the server handles read
     */
    public ArrayList<Element> loadNetworkDetails(String filePath) throws Exception {
        ArrayList<Element> servers = new ArrayList<Element>();
        try {
            Element root = readFile(filePath, "Licas_Network");
            // Every child element is read as a server entry, whatever its name, with its address
            // in the Url attribute.
            for (Element server : root.getElementChildren()) {
                Element handle = Handle.createNewServerHandle(server.getAttributeValue("Url"));
                storePasswords(handle, server);
                servers.add(handle);
            }
        } catch (Exception e) {
            // The exception from ExceptionHandler is thrown, so no partial list of servers is ever
            // returned.
            throw ExceptionHandler.handleException(logger, "Error", "loadNetworkDetails", null, e);
        }
        return servers;
    }

    /**
     * Writes the given servers (handles or url strings) with their known passwords to a file.
     */
    public void saveNetworkDetails(String filePath, ArrayList users) throws Exception {
        try {
            Element root = XMLFactory.getInstance().createElement("Licas_Network");
            for (Object user : users) {
                // The list may mix Element handles and url Strings; any other type fails the cast
                // and is reported through the catch.
                Element handle = (user instanceof Element) ? (Element) user
                        : Handle.createNewServerHandle((String) user);
                Element server = XMLFactory.getInstance().createElement("Server");
                server.setAttribute("Url", Handle.getURL(handle));
                // A server with no known password is written without Password and Admin_Key.
                addPasswords(server, handle);
                root.addContent(server);
            }
            writeFile(filePath, root);
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "saveNetworkDetails", null, e);
        }
    }

    // ==============================================================
    // Services of a server

    /**
     * Creates the services of a services file on the given server, each nested service under its
     * parent. A service whose entry has no class takes the class and jar files of its type from
     * the gui configuration, or else the class of the default service type from the service
     * factory.
     * @return the number of services added
     */
    public int loadServerSOA(String filePath, Element serverURI) throws Exception {
        try {
            // Checked inside the try, so this error is reported through ExceptionHandler like the
            // others.
            if (serverURI == null) {
                throw new LicasException("There is no server to load the services on.");
            }
            return loadServices(readFile(filePath, "Licas_SOA"), serverURI, new CallObject());
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "loadServerSOA", null, e);
        }
    }

    /**
     * Adds the Service entries of an element to the parent service, then their nested entries
     * to them.
     * @return the number of services added
     */
    private int loadServices(Element entries, Element parentUri, CallObject callObject) throws Exception {
        int added = 0;
        for (Element service : entries.getElementChildren()) {
            // Only Service children are entries; Class_Name, Jar_File, Password and Description
            // are skipped here, which lets the recursion below pass a Service element itself.
            if (!service.getName().equals("Service")) continue;
            String name = service.getAttributeValue("Name");
            String type = service.getAttributeValue("Type");
            String className = textOf(service, "Class_Name");
            ArrayList jarFiles = new ArrayList();
            for (Element part : service.getElementChildren()) {
                if (part.getName().equals("Jar_File")) jarFiles.add(part.getText().trim());
            }
            // The class is looked up in order: Class_Name in the file, then the gui configuration
            // for the type, then the service factory's default type. Jar files from the
            // configuration are added after those in the file.
            if (className == null && configManager.getGuiConfig() != null) {
                ServiceModuleInfo info = configManager.getGuiConfig().getAllServiceInfo().get(type);
                if (info != null) {
                    className = info.className;
                    if (info.filePath != null) jarFiles.addAll(info.filePath);
                }
            }
            // A failed factory lookup only leaves the class null, so the entry is skipped below.
            if (className == null && type != null && ServiceFactory.getInstance() != null) {
                try {
                    className = ServiceFactory.getInstance().getServiceClass(type);
                } catch (Exception e) {
                    // not a default service type either
                }
            }
            // A skipped entry also skips every service nested in it.
            if (name == null || className == null) {
                LoggerHandler.logMessage(logger, "Warning", "loadServerSOA", "Service entry " + name + " has no class, not loaded.");
                continue;
            }
            String password = textOf(service, "Password");
            String adminKey = textOf(service, "Admin_Key");
            ArrayList constructorParams = new ArrayList();
            // A missing password or admin key becomes "anon", and that value is what gets stored
            // for the new service.
            constructorParams.add(password == null ? "anon" : password);
            constructorParams.add(adminKey == null ? "anon" : adminKey);

            // Positional parameters of the remote addService call; their order must not change.
            // The first is the parent's password.
            ArrayList params = new ArrayList();
            params.add(new ParamInfo(passwordHandler.getServicePassword(parentUri)));
            params.add(new ParamInfo(name));
            // Without a Type attribute the name is used as the type.
            params.add(new ParamInfo(type == null ? name : type));
            params.add(new ParamInfo(jarFiles));
            params.add(new ParamInfo(className));
            params.add(new ParamInfo(false));
            params.add(new ParamInfo(constructorParams));
            Object ok = callObject.call(MethodFactory.createMethodCall("addService", TypeConst.BOOLEAN, parentUri, params, passwordHandler));
            // A null or non-Boolean result counts as a failure, like false.
            if (Boolean.TRUE.equals(ok)) {
                // The new service's handle is built locally from the parent handle and the name.
                Element serviceUri = childHandle(parentUri, name);
                passwordHandler.addServicePassword(serviceUri, (String) constructorParams.get(0));
                passwordHandler.addAdminKey(serviceUri, (String) constructorParams.get(1));
                Element description = service.getChild("Description");
                if (description != null && description.hasChildren()) {
                    params = new ArrayList();
                    // Only a clone of the first child element of Description is sent, so the
                    // file's tree is not changed.
                    params.add(new ParamInfo(description.getElementChildAtIndex(0).clone()));
                    // setDescription is authorised with the new service's admin key; its result is
                    // not checked, so the service is counted even if this call fails.
                    params.add(new ParamInfo((String) constructorParams.get(1)));
                    callObject.call(MethodFactory.createMethodCall("setDescription", TypeConst.BOOLEAN, serviceUri, params, passwordHandler));
                }
                added++;
                // Nested services count toward the total: a service with two nested ones adds 3.
                added += loadServices(service, serviceUri, callObject);
            } else {
                LoggerHandler.logMessage(logger, "Warning", "loadServerSOA", "Service " + name + " could not be added.");
            }
        }
        return added;
    }

    /**
     * Writes the services of the given server, each nested service inside its parent's entry, with
     * their classes, jar files, known passwords and descriptions, to a services file.
     * @return the number of services written
     */
    public int saveServerSOA(String filePath, Element serverURI) throws Exception {
        int saved = 0;
        try {
            if (serverURI == null) {
                throw new LicasException("There is no server to save the services of.");
            }
            CallObject callObject = new CallObject();
            ArrayList names = (ArrayList) callObject.call(MethodFactory.createMethodCall("getServiceNames",
                    TypeConst.ARRAYLIST, serverURI, new ArrayList(), passwordHandler));

            Element root = XMLFactory.getInstance().createElement("Licas_SOA");
            // With no service names an empty Licas_SOA file is still written.
            if (names != null && !names.isEmpty()) {
                ArrayList params = new ArrayList();
                params.add(new ParamInfo(names));
                Element allMeta = (Element) callObject.call(MethodFactory.createMethodCall("getAllServiceMeta",
                        TypeConst.ELEMENT, serverURI, params, passwordHandler));
                ServiceMetaParser parser = new ServiceMetaParser();
                // the entries by their handle, in the order the server gives them
                LinkedHashMap<String, Element> entries = new LinkedHashMap<String, Element>();
                for (Element metaElement : allMeta.getElementChildren()) {
                    ServiceMeta meta = (ServiceMeta) parser.parse(metaElement);
                    // A service without a class or uri is left out; services nested in it then
                    // land at the top level.
                    if (meta.serviceClass == null || meta.serviceUri == null) continue;
                    // The handle is rebuilt from the given server's url plus only the
                    // Handle.SERVICE parts of the service uri, and that handle is used to look up
                    // passwords.
                    Element handle = Handle.createNewUrlHandle(Handle.getURL(serverURI));
                    for (Element part : meta.serviceUri.getElementChildren()) {
                        if (part.getName().equals(Handle.SERVICE)) handle = Handle.addToHandle(handle, part);
                    }
                    Element service = XMLFactory.getInstance().createElement("Service");
                    service.setAttribute("Name", meta.uuid);
                    service.setAttribute("Type", meta.serviceType);
                    service.addContent(XMLFactory.getInstance().createElement("Class_Name", meta.serviceClass));
                    if (meta.jarFile != null) {
                        for (Object jar : meta.jarFile) {
                            service.addContent(XMLFactory.getInstance().createElement("Jar_File", String.valueOf(jar)));
                        }
                    }
                    addPasswords(service, handle);
                    if (meta.description != null) {
                        Element description = XMLFactory.getInstance().createElement("Description");
                        description.addContent(meta.description.clone());
                        service.addContent(description);
                    }
                    // Entries are keyed by handle string; a repeated handle replaces the entry but
                    // keeps its first position in the map.
                    entries.put(Handle.handleToString(handle), service);
                }
                // Each entry is attached to its parent's Element, which is attached in its own
                // turn, so the order of the map does not matter. For server/a/b the parent key is
                // server/a; if that entry is missing, b goes under the root.
                for (Map.Entry<String, Element> entry : entries.entrySet()) {
                    Element parent = entries.get(Handle.handleToString(
                            Handle.removeLastServiceHandle(XmlHandler.stringToElement(entry.getKey()))));
                    (parent == null ? root : parent).addContent(entry.getValue());
                    saved++;
                }
            }
            // The file is written even when no services were found.
            writeFile(filePath, root);
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error", "saveServerSOA", null, e);
        }
        return saved;
    }

    // ==============================================================
    // Helpers

    /** The handle of a service named name under the parent (the server's root or a service). */
    private Element childHandle(Element parentUri, String name) {
        // When the parent is the server itself, its HTTPSERVER part is dropped, so a top-level
        // service's handle is the bare url handle plus the name.
        if (Handle.HTTPSERVER.equals(Handle.getLastServiceHandle(parentUri))) {
            parentUri = Handle.createNewUrlHandle(Handle.getURL(parentUri));
        }
        return Handle.addToHandle(parentUri, Handle.asHandleElement(name));
    }

    /** Adds the known password and admin key of the handle as child elements. */
    private void addPasswords(Element entry, Element handle) throws Exception {
        try {
            // The password is added first; if only the admin key is unknown, the Password element
            // stays and Admin_Key is left out.
            entry.addContent(XMLFactory.getInstance().createElement("Password", passwordHandler.getServicePassword(handle)));
            entry.addContent(XMLFactory.getInstance().createElement("Admin_Key", passwordHandler.getAdminKey(handle)));
        } catch (PasswordException e) {
            // an unknown password is left out of the file
        }
    }

    /** Stores the password and admin key of an entry for the handle. */
    private void storePasswords(Element handle, Element entry) {
        String password = textOf(entry, "Password");
        String adminKey = textOf(entry, "Admin_Key");
        // A missing Password or Admin_Key leaves any value already stored for the handle
        // unchanged.
        if (password != null) passwordHandler.addServicePassword(handle, password);
        if (adminKey != null) passwordHandler.addAdminKey(handle, adminKey);
    }

    /** The trimmed text of the named child, or null if there is none. */
    private String textOf(Element entry, String name) {
        Element child = entry.getChild(name);
        // An empty element gives an empty string, not null.
        return child == null ? null : child.getText().trim();
    }

    private Element readFile(String filePath, String rootName) throws Exception {
        Element root;
        // The stream is closed even when parsing fails; the root name is checked only after a
        // successful parse.
        InputStream in = new FileInputStream(filePath);
        try {
            root = XmlHandler.elementFromStream(in);
        } finally {
            in.close();
        }
        // A file of the other kind is rejected, e.g. a Licas_Network file given to loadServerSOA.
        if (!root.getName().equals(rootName)) {
            throw new LicasException("The file " + filePath + " is not a " + rootName + " file.");
        }
        return root;
    }

    private void writeFile(String filePath, Element root) throws Exception {
        File file = new File(filePath);
        // The absolute path is used so that a bare file name still has a parent; mkdirs failing is
        // not checked and shows up as a write error.
        if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
        // Any existing file is overwritten; the text is written as UTF-8.
        Files.write(file.toPath(), XmlHandler.xmlToFormattedString(root).getBytes(StandardCharsets.UTF_8));
    }
}
