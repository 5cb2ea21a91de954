package org.calvelin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.calvelin.call.Handle;
import org.calvelin.call.client.CallHandler;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.AssociatedLinkParser;
import org.calvelin.parsers.Parsers;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.security.Metrics;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.Service;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.link.AssociatedLink;
import org.calvelin.service.link.PermanentLink;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * The root service of a server, named "HttpServer": the services of the server are nested in
 * it, and its methods tell clients about them, add default services, allow or block adding
 * services, start and stop them, keep the server's associations with other servers and load
 * parsers and classes. setHttpServer sets the
 * configuration with which LocalServer runs the server.
 */
public class HttpServer extends Service {

    private static final Logger logger = LoggerHandler.getLogger(HttpServer.class.getName());

    /**
     * setHttpServer writes this and LocalServer reads it, possibly on other threads.
     */
    private static volatile ServerConfig serverConfig;

    /** False while adding services is blocked on the server (setAllowAddService). */
    private volatile boolean allowAddService = true;

    /** The servers this one is associated with, keyed by their URL. */
    protected final AssociatedLink associations = new AssociatedLink();

    /** The server passwords of the associated servers, by URL. */
    protected final HashMap<String, String> associationPasswords = new HashMap<String, String>();

    /** The ids of the top-level services no service of this server links to (calculateRootNodes). */
    protected ArrayList<String> rootNodes = new ArrayList<String>();

    public HttpServer() {
    }

    public HttpServer(String password, String adminKey) {
        super(password, adminKey);
    }

    public HttpServer(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
    }

    /**
     * Sets the configuration of the local server: port, IP, passwords, contact and protocol.
     * @throws LicasException while the local server is running, or for a port out of range
     */
    public static void setHttpServer(ServerConfig config) throws LicasException {
        // The configuration can only change while the server is shut down.
        if (LocalServer.isRunning()) {
            throw new LicasException("The local server is running; shut it down first.");
        }
        // Ports 0 to 65535 are accepted. Nothing else in the configuration is checked.
        if (config.getServerPort() < 0 || config.getServerPort() > 65535) {
            throw new LicasException("Invalid server port " + config.getServerPort() + ".");
        }
        serverConfig = config;
    }

    static ServerConfig getServerConfig() {
        return serverConfig;
    }

    /**
     * Makes this service the root of the local server.
     */
    void placeAsRoot(String id, String type, Element doc) {
        uuid = id;
        serviceType = type;
        if (doc != null) {
            // A null doc keeps the admin document the service already has.
            adminDoc = doc;
        }
        // The figures start again from zero under the root's id and type.
        metrics = new Metrics(id, type);
        running = true;
    }

    /**
     * @return the admin document of the server (its contracts), or null
     */
    Element getAdminDoc() {
        return adminDoc;
    }

    // ------------------------------------------------------------------ for clients

    /**
     * @return the types of the services on the server (not nested ones), sorted, each once
     */
    public ArrayList<String> getServiceTypes() {
        ArrayList<String> types = new ArrayList<String>();
        for (Service service : getChildren()) {
            // Services without a type are left out, and each type is listed once.
            if (service.getServiceType() != null && !types.contains(service.getServiceType())) {
                types.add(service.getServiceType());
            }
        }
        Collections.sort(types);
        return types;
    }

    /**
     * @return the ids of the services on the server (not nested ones)
     */
    public ArrayList<String> getServiceNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (Service service : getChildren()) {
            names.add(service.getUUID());
        }
        return names;
    }

    /**
     * @param types the service types wanted
     * @return the ids of the services on the server of those types
     */
    public ArrayList<String> getServiceNames(ArrayList types) {
        ArrayList<String> names = new ArrayList<String>();
        for (Service service : getChildren()) {
            // The check uses equals, so only entries equal to a service's type string match.
            if (types.contains(service.getServiceType())) {
                names.add(service.getUUID());
            }
        }
        return names;
    }

    /**
     * Adds a service of a type that the server's service factory knows, with the constructor
     * (password, adminKey, adminDoc), else (password, adminKey), else ().
     * @param params the new service's password and admin key
     * @param adminDoc the new service's admin document
     * @param serverAdminKey the server's admin key
     * @return false if the id is taken
     * @throws LicasException when no service factory is loaded or it does not know the type, or
     *             while adding services is blocked on the server
     */
    public Boolean addDefaultService(String id, String type, ArrayList params, Element adminDoc, String serverAdminKey)
            throws Exception {
        // The admin key is checked before the block, the factory and the type.
        checkAdminKey(serverAdminKey);
        if (!allowAddService) {
            throw new LicasException("Adding services is blocked on this server.");
        }
        ServiceFactory factory = ServiceFactory.getInstance();
        if (factory == null) {
            throw new LicasException("No service factory has been loaded on this server.");
        }
        ServiceModuleInfo info = null;
        // The loop does not stop at a match, so when a type is listed more than once, the last
        // entry is used.
        for (ServiceModuleInfo next : factory.getDefaultServiceInfo()) {
            if (type.equals(next.serviceType)) {
                info = next;
            }
        }
        if (info == null) {
            throw new LicasException("The service factory does not know the service type " + type + ".");
        }
        // The id is checked after the type, so an unknown type fails even when the id is taken.
        if (getChild(id) != null) {
            return Boolean.FALSE;
        }
        ArrayList<String> jarUrls = new ArrayList<String>();
        if (info.hasFilePath()) {
            for (String path : info.filePath) {
                jarUrls.add(LoadObject.addJarPrefix(path));
            }
        }
        // Gives the three argument lists for the constructors, tried in order: (password,
        // adminKey, adminDoc), (password, adminKey) and (). Each is a separate list.
        ArrayList withDoc = new ArrayList(params);
        withDoc.add(adminDoc);
        Service service = loadService(jarUrls, info.className, withDoc, new ArrayList(params), new ArrayList());
        return Boolean.valueOf(addChild(id, type, service, false));
    }

    /**
     * Allows or blocks the adding of services on the server: while blocked, addService (of any
     * service of the server) and addDefaultService refuse with a LicasException.
     * @param adminKey the server's admin key
     * @return true
     */
    public Boolean setAllowAddService(String adminKey, Boolean allow) throws Exception {
        checkAdminKey(adminKey);
        // A null allow blocks adding, the same as false.
        allowAddService = Boolean.TRUE.equals(allow);
        return Boolean.TRUE;
    }

    /**
     * @return false while adding services is blocked on the server
     */
    public Boolean getAllowAddService() {
        return Boolean.valueOf(allowAddService);
    }

    /**
     * Starts the work (startService) of the services of a type on the server, nested ones included,
     * that are not running, such as those that stopServices stopped. A service whose start fails
     * counts a fault.
     * @param adminKey the server's admin key
     * @param serviceType the service type, "All" for every service
     * @param delayMs the delay in ms before they start, -1 (or 0) for none
     * @return false if the server has no service of the type
     */
    public Boolean startServices(String adminKey, String serviceType, String delayMs) throws Exception {
        checkAdminKey(adminKey);
        // The text is trimmed before parsing, so " 500 " gives 500. A non-number throws
        // NumberFormatException before anything starts.
        long delay = Long.parseLong(delayMs.trim());
        Runnable start = () -> {
            // The services are looked up when the task runs, so after a delay, services added in
            // the meantime are started too.
            for (Service service : servicesOfType(serviceType)) {
                try {
                    // not once the server has shut down in the delay
                    if (running) {
                        service.startRunning();
                    }
                } catch (Exception e) {
                    // One failing start does not stop the services after it.
                    service.addFault();
                    ExceptionHandler.handleException(logger, "Error", "startServices", service.getUUID(), e);
                }
            }
        };
        // A delay of 0 or less runs the starts at once on the calling thread. A positive delay
        // runs them later on the common pool.
        if (delay > 0) {
            CompletableFuture.delayedExecutor(delay, TimeUnit.MILLISECONDS).execute(start);
        } else {
            start.run();
        }
        // This is worked out at call time, so with a delay it tells whether services of the type
        // exist now, not whether they started.
        return Boolean.valueOf(!servicesOfType(serviceType).isEmpty());
    }

    /**
     * Stops the work (stopService) of the running services of a type on the server, nested ones
     * included and stopped first.
     * @param adminKey the server's admin key
     * @param serviceType the service type, "All" for every service
     * @return false if the server has no service of the type
     */
    public Boolean stopServices(String adminKey, String serviceType) throws Exception {
        checkAdminKey(adminKey);
        ArrayList<Service> services = servicesOfType(serviceType);
        // servicesOfType lists each service before its nested ones. Reversing the list stops the
        // nested ones first.
        Collections.reverse(services);
        for (Service service : services) {
            service.stopRunning();
        }
        return Boolean.valueOf(!services.isEmpty());
    }

    /**
     * @return the services of a type ("All": every one) on the server, nested ones included, each
     *         before its nested ones
     */
    private ArrayList<Service> servicesOfType(String serviceType) {
        ArrayList<Service> services = new ArrayList<Service>();
        for (Service service : getAllServices()) {
            // The server itself is never included, not even for "All".
            if (service != this && (serviceType.equals("All") || serviceType.equals(service.getServiceType()))) {
                services.add(service);
            }
        }
        return services;
    }

    /**
     * Works out which services on the server no other service of the server links to: the
     * starting points of the network that the metadata search follows.
     */
    public void calculateRootNodes(String key) throws Exception {
        checkAdminKey(key);
        ArrayList<String> linked = new ArrayList<String>();
        for (Service service : getAllServices()) {
            PermanentLink links = service.getPermanentLinks();
            synchronized (links) {
                for (String id : links.getAllLinkToServiceIDs()) {
                    Service to = resolve((Element) links.getLinkToService(id));
                    // Links that resolve to no local service, and links from a service to itself,
                    // are ignored. A service linked only by itself is still a root.
                    if (to != null && to != service) {
                        linked.add(to.getUUID());
                    }
                }
            }
        }
        ArrayList<String> roots = new ArrayList<String>();
        // Only top-level services can be roots. Nested services never are.
        for (String name : getServiceNames()) {
            if (!linked.contains(name)) {
                roots.add(name);
            }
        }
        synchronized (this) {
            // The whole list is replaced under the lock that candidates copies it under, so a
            // search never sees a list half built.
            rootNodes = roots;
        }
    }

    /**
     * @param name "HttpServer" or the id of a service on the server
     * @return its metadata (a Service_Meta element)
     * @throws LicasException when there is no such service
     */
    public Element getServiceMeta(String name) throws Exception {
        // named throws a LicasException for an unknown name.
        return new ServiceMetaParser().serialize(named(name).createServiceMeta(LocalServer.getCallURL()));
    }

    /**
     * @param names ids of services on the server
     * @return an All_Service_Meta element with the metadata of each service and of every service
     *         nested in it; unknown ids are skipped
     */
    public Element getAllServiceMeta(ArrayList names) throws Exception {
        Element all = XMLFactory.getInstance().createElement("All_Service_Meta");
        ServiceMetaParser parser = new ServiceMetaParser();
        for (Object name : names) {
            // String.valueOf lets entries that are not strings be looked up by their text.
            Service service = getChild(String.valueOf(name));
            if (service != null) {
                for (Service next : service.getAllServices()) {
                    all.addContent(parser.serialize(next.createServiceMeta(LocalServer.getCallURL())));
                }
            }
        }
        return all;
    }

    /**
     * @param name "HttpServer" or the id of a service on the server
     * @param key the admin key of that service
     * @param part the part of the metadata: "Associated_Links" for the server's associations, or
     *            the name of a Service_Meta child ("Permanent_Links", "Child_Services", ...)
     * @return a Service_Meta element holding only that part; empty if the service has none
     */
    public Element getServiceMetaPart(String name, String key, String part) throws Exception {
        // The key is checked against the named service, not against the server.
        named(name).checkAdminKey(key);
        // The associations sit in the Associated_Link_Service_Meta child, so the public name is
        // mapped to that child's name.
        String partName = part.equals("Associated_Links") ? "Associated_Link_Service_Meta" : part;
        Element meta = getServiceMeta(name);
        // The reply keeps the name of the metadata root.
        Element reply = XMLFactory.getInstance().createElement(meta.getName());
        for (Element next : meta.getElementChildren()) {
            if (next.getName().equals(partName)) {
                reply.addContent(next.clone());
            }
        }
        return reply;
    }

    private Service named(String name) throws LicasException {
        Service service = name.equals(Handle.HTTPSERVER) ? this : getChild(name);
        if (service == null) {
            throw new LicasException("There is no service " + name + " on this server.");
        }
        return service;
    }

    @Override
    public ServiceMeta createServiceMeta(String url) {
        ServiceMeta meta = super.createServiceMeta(url);
        synchronized (associations) {
            // The associations go into the metadata only when there is at least one.
            if (!associations.getAllLinkIDs().isEmpty()) {
                try {
                    meta.serviceAssociations = new AssociatedLinkParser().serialize(associations);
                } catch (Exception e) {
                    // the links are handles, which always serialize
                }
            }
        }
        return meta;
    }

    /**
     * Associates this server with another one, once a call to it with the password has worked.
     * @param key this server's admin key
     * @param toUri the other server's handle
     * @param toPassword the other server's password
     * @return false if the other server could not be reached with the password
     */
    public Boolean addServiceAssociation(String key, Element toUri, String toPassword) throws Exception {
        checkAdminKey(key);
        String url = Handle.getURL(toUri);
        // A handle without a URL, or a failed test, leaves the associations unchanged.
        if (url == null || !CallHandler.testServerConnection(toUri, toPassword)) {
            return Boolean.FALSE;
        }
        synchronized (associations) {
            // Entries are keyed by URL, so associating with the same server again replaces its
            // handle and password.
            associations.addLink(url, Handle.createNewServerHandle(url));
            associationPasswords.put(url, toPassword);
        }
        return Boolean.TRUE;
    }

    /**
     * Ends the association with another server.
     */
    public void removeServiceAssociation(Element toUri) {
        // The handle and the password are removed together under one lock, so searchRemote sees
        // both or neither.
        synchronized (associations) {
            associations.removeLink(Handle.getURL(toUri));
            associationPasswords.remove(Handle.getURL(toUri));
        }
    }

    /**
     * Loads a parser and registers it for a class.
     * @param serverPassword this server's password
     * @param parsedClass the class the parser reads and writes
     * @param parserClass the parser's class (a ParserDef)
     * @param libUrls the jar URLs or paths of both classes
     * @param params the parser's constructor arguments
     * @return false if the parsed class cannot be found or the parser is not a parser
     */
    public Boolean addParser(String serverPassword, String parsedClass, String parserClass, ArrayList libUrls,
            ArrayList params) throws Exception {
        checkPassword(serverPassword);
        Object parser = LoadObject.loadObject(libUrls, parserClass, params);
        if (LoadObject.getClass(parsedClass) == null) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(Parsers.addParser(parsedClass, parser));
    }

    /**
     * Makes the classes of jar files known to the server, so that objects of them can be passed.
     * @return false if the class cannot be found in them
     */
    public Boolean addObject(String serverPassword, String className, ArrayList libUrls) throws Exception {
        checkPassword(serverPassword);
        // The jars are added before the lookup, so the class can be found in them.
        LoadObject.addLoader(libUrls);
        return Boolean.valueOf(LoadObject.getClass(className) != null);
    }
}
