package org.calvelin.service;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.calmebex.tree.Tree;
import org.calmebex.tree.TreeNode;
import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.DynamicLinkParser;
import org.calvelin.parsers.types.ReflectionParser;
import org.calvelin.security.Metrics;
import org.calvelin.server.LocalServer;
import org.calvelin.service.link.Link_NM;
import org.calvelin.service.link.PermanentLink;
import org.calvelin.service.sci.LinkService;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;

/**
 * A service that a server hosts. The server makes it from a class name (and jar URLs) on
 * addService, with the constructor (), (password, adminKey) or (password, adminKey, adminDoc),
 * and places it under its parent: the server's root service "HttpServer" or another service.
 * A service knows its id, type, passwords, admin document, description, nested services and
 * permanent links, and counts its messages and failed calls.
 * <p>
 * Clients call a service's methods by name. Every public method that a subclass declares can be
 * called so; of the methods declared here only those in REMOTEMETHODS can, the others are for the
 * server and for frameworks that run on it.
 */
public class Service {

    /** The methods of this class that a client may call. */
    private static final List<String> REMOTEMETHODS = Arrays.asList("addService", "setDescription",
            "removeServiceID", "removeAllLinksTo", "createPermanentLinkTo", "removePermanentLinkTo",
            "dynamicLinksToXml");

    /** The password and admin key of a service made without them. */
    private static final String ANON = "anon";

    /**
     * The id under the parent. addChild sets it, so it is null for the root and for a service not
     * yet placed.
     */
    protected String uuid;

    protected String serviceType;

    /** "Base", "Utility" or "Scientific" (ServiceConst.getServiceCategories). */
    protected String category = "Base";

    /**
     * Used by acceptsPassword. If a constructor passes null, no password ever matches this
     * service's own.
     */
    protected String password = ANON;

    protected String adminKey = ANON;

    /** The admin document the service was made with, or null. */
    protected Element adminDoc;

    /** The description element, whose text describes the service, or null. */
    protected Element description;

    /** The jar URLs the class was loaded from. */
    protected ArrayList jarFiles = new ArrayList();

    /**
     * Null only for the root. getName, getHandle and acceptsPassword use this to tell the root
     * from the others.
     */
    protected Service parent;

    /** The nested services by id, in the order added. */
    protected final LinkedHashMap<String, Service> children = new LinkedHashMap<String, Service>();

    protected final PermanentLink permanentLinks = new PermanentLink();

    /**
     * addChild sets it new on each placement, so it is null until then.
     */
    protected Metrics metrics;

    /** The number of calls of this service that failed. */
    protected int faultCount;

    /** Whether the service's work is started: startService has run and stopService not since. */
    protected volatile boolean running;

    public Service() {
    }

    public Service(String password, String adminKey) {
        this.password = password;
        this.adminKey = adminKey;
    }

    /**
     * @param adminDoc an Admin element; a Description child becomes the description
     */
    public Service(String password, String adminKey, Element adminDoc) {
        this(password, adminKey);
        this.adminDoc = adminDoc;
        // The Description child is cloned, so a later change to adminDoc does not alter the
        // description.
        if (adminDoc != null && adminDoc.getChild("Description") != null) {
            description = adminDoc.getChild("Description").clone();
        }
    }

    // ------------------------------------------------------------------ for the server

    public String getUUID() {
        return uuid;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * @return the description element, or null
     */
    public Element getDescription() {
        return description;
    }

    public Service getParent() {
        return parent;
    }

    public synchronized Service getChild(String id) {
        return children.get(id);
    }

    /**
     * @return the nested services (a new list)
     */
    public synchronized ArrayList<Service> getChildren() {
        return new ArrayList<Service>(children.values());
    }

    /**
     * @return this service and all services nested in it, each before its nested ones
     */
    public ArrayList<Service> getAllServices() {
        // getChildren returns a copy, so no lock is held while the recursion descends. Example:
        // root with a, and a with b, gives [root, a, b].
        ArrayList<Service> all = new ArrayList<Service>();
        all.add(this);
        for (Service child : getChildren()) {
            all.addAll(child.getAllServices());
        }
        return all;
    }

    private Service getRoot() {
        // Recursive walk up the parents. The root is the server's "HttpServer" service.
        return parent == null ? this : parent.getRoot();
    }

    /**
     * @return the live permanent links; hold its lock while reading or changing it
     */
    public PermanentLink getPermanentLinks() {
        return permanentLinks;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public int getFaultCount() {
        return faultCount;
    }

    /**
     * Counts a failed call of this service.
     */
    public synchronized void addFault() {
        faultCount++;
    }

    /**
     * @param url the server URL as the caller writes it
     * @return the handle of this service at that URL: the URL and "HttpServer" for the root, the
     *         URL and the ids from the top-level service down for the others
     */
    public Element getHandle(String url) {
        if (parent == null) {
            return Handle.createNewServerHandle(url);
        }
        // A top-level service starts from the bare URL, so "HttpServer" never enters a path below
        // the root. Example: b nested in a gives URL + a + b.
        Element handle = parent.parent == null ? Handle.createNewUrlHandle(url) : parent.getHandle(url);
        return Handle.addToHandle(handle, Handle.asHandleElement(uuid));
    }

    /**
     * @param handle a handle on this service's server (its URL is not looked at)
     * @return the service that the handle's name parts lead to from here, or null: no parts or
     *         "HttpServer" alone is this service, and a leading "HttpServer" is skipped
     */
    public Service resolve(Element handle) {
        // Takes the parts from last to first and inserts each at the front, so names run from the
        // top down.
        ArrayList<String> names = new ArrayList<String>();
        Element path = handle;
        while (Handle.getLastServiceHandle(path) != null) {
            names.add(0, Handle.getLastServiceHandle(path));
            path = Handle.removeLastServiceHandle(path);
        }
        // Handles that begin with the root, as from createNewServerHandle, lead to the same
        // service as those that don't.
        if (!names.isEmpty() && names.get(0).equals(Handle.HTTPSERVER)) {
            names.remove(0);
        }
        Service service = this;
        // Stops at the first id that is missing, and then returns null.
        for (int i = 0; service != null && i < names.size(); i++) {
            service = service.getChild(names.get(i));
        }
        return service;
    }

    /**
     * @return true if the password is this service's, or that of a service it is nested in other
     *         than the server's root: the holder of a service may reach its nested services
     */
    public boolean acceptsPassword(String givenPassword) {
        // A null password never matches.
        if (givenPassword != null && givenPassword.equals(password)) {
            return true;
        }
        // Stops below the root, so the root's password opens none of the top-level services.
        return parent != null && parent.parent != null && parent.acceptsPassword(givenPassword);
    }

    /**
     * @throws PasswordException if the password is not accepted (acceptsPassword)
     */
    public void checkPassword(String givenPassword) throws PasswordException {
        if (!acceptsPassword(givenPassword)) {
            throw new PasswordException("Wrong password for service " + getName() + ".");
        }
    }

    /**
     * @throws PasswordException if the key is not this service's admin key
     */
    public void checkAdminKey(String key) throws PasswordException {
        // A null key is always rejected.
        if (key == null || !key.equals(adminKey)) {
            throw new PasswordException("Wrong admin key for service " + getName() + ".");
        }
    }

    protected String getName() {
        return parent == null ? Handle.HTTPSERVER : uuid;
    }

    /**
     * Places a service under this one and starts it.
     * @return false, placing nothing, if the id is taken and replace is false
     */
    public boolean addChild(String id, String type, Service service, boolean replace) throws Exception {
        // Only the map change is under this lock. Stopping the old service and starting the new
        // one run outside it, so lookups on this service do not wait for them.
        Service old;
        synchronized (this) {
            old = children.get(id);
            if (old != null && !replace) {
                return false;
            }
            // These are set before the service goes into the map, so anyone who finds it there
            // sees its id, type and parent.
            service.uuid = id;
            service.serviceType = type;
            service.parent = this;
            service.metrics = new Metrics(id, type);
            children.put(id, service);
        }
        if (old != null) {
            // The replaced service and its nested ones are stopped before the new one starts.
            old.stopAll();
        }
        // If startService throws, the service stays placed but not running, and the exception
        // reaches the caller.
        service.startRunning();
        return true;
    }

    /**
     * Makes a service of a class with the first of the argument lists that a constructor takes.
     * @param jarUrls the jar URLs (or paths) of the class, may be empty
     * @throws LicasException when the class is missing, is not a service or takes none of the lists
     */
    protected Service loadService(ArrayList jarUrls, String className, ArrayList... argLists) throws Exception {
        Object service = null;
        // The argument lists are tried in order. A LicasException is swallowed for every list but
        // the last, where it is rethrown; other exceptions end the loop at once.
        for (int i = 0; service == null; i++) {
            try {
                service = LoadObject.loadObject(jarUrls, className, argLists[i]);
            } catch (LicasException e) {
                if (i == argLists.length - 1) {
                    throw e;
                }
            }
        }
        if (!(service instanceof Service)) {
            throw new LicasException("The class " + className + " is not a service.");
        }
        // Null jarUrls leaves the empty list.
        if (jarUrls != null) {
            ((Service) service).jarFiles = new ArrayList(jarUrls);
        }
        return (Service) service;
    }

    /**
     * Called once the service has been placed on a server, and when the server's startServices
     * starts it again after stopServices. A subclass starts its work here.
     */
    protected void startService() throws Exception {
    }

    /**
     * Called when the service is removed, its server shuts down or the server's stopServices stops
     * it. A subclass ends its work here.
     */
    protected void stopService() {
    }

    /**
     * Starts the work of the service (startService) unless it is running.
     */
    public synchronized void startRunning() throws Exception {
        // running is set only after startService returns, so after a failure a later call tries
        // again.
        if (!running) {
            startService();
            running = true;
        }
    }

    /**
     * Stops the work of the service (stopService) if it is running.
     */
    public synchronized void stopRunning() {
        if (running) {
            stopService();
            running = false;
        }
    }

    /**
     * Stops the nested services, then this one.
     */
    public void stopAll() {
        // Nested services stop before their parent, deepest first.
        for (Service child : getChildren()) {
            child.stopAll();
        }
        stopRunning();
    }

    /**
     * @return the dynamic links of the nested Linker services: one node per linked service (named
     *         by its short handle, with the link weight as value) under a tree named after this
     *         service
     */
    public Link_NM getDynamicLinks() {
        // The tree's value type is Float, the link weight.
        Tree tree = new Tree(getName(), Float.class.getName());
        for (Service child : getChildren()) {
            // Only direct children are looked at, not services nested deeper.
            if (child instanceof LinkService) {
                for (TreeNode node : ((LinkService) child).getLinkNodes()) {
                    tree.addChildNode(node);
                }
            }
        }
        return new Link_NM(tree);
    }

    /**
     * @param url the server URL as the caller writes it
     * @return the metadata of this service as seen from that URL
     */
    public ServiceMeta createServiceMeta(String url) {
        ServiceMeta meta = new ServiceMeta();
        meta.setServiceMeta(getName(), serviceType, category, getClass().getName(), getHandle(url),
                new ArrayList<String>(childIds()));
        meta.description = description == null ? null : description.clone();
        meta.jarFile = new ArrayList(jarFiles);
        // The links are copied under their lock, so the metadata shares nothing with the live
        // links.
        synchronized (permanentLinks) {
            meta.permanentLinks = new PermanentLink();
            for (String id : permanentLinks.getAllLinkToServiceIDs()) {
                meta.permanentLinks.addLinkToService(id, permanentLinks.getLinkToService(id));
            }
            for (String id : permanentLinks.getAllLinkFromServiceIDs()) {
                meta.permanentLinks.addLinkFromService(id, permanentLinks.getLinkFromService(id));
            }
        }
        Method[] methods = getClass().getMethods();
        // getMethods returns methods in no fixed order. Sorting by name keeps the listed methods
        // stable from call to call.
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (isRemoteMethod(method)) {
                meta.methodMeta.add(ReflectionParser.methodToXML(method));
            }
        }
        for (Constructor constructor : getClass().getConstructors()) {
            meta.constructorMeta.add(ReflectionParser.constructorToShortXML(constructor));
        }
        return meta;
    }

    private synchronized ArrayList<String> childIds() {
        return new ArrayList<String>(children.keySet());
    }

    /**
     * @return true if clients may call the method: a public method that a subclass adds, or one
     *         of REMOTEMETHODS (also when a subclass overrides it)
     */
    private static boolean isRemoteMethod(Method method) {
        int modifiers = method.getModifiers();
        // Static or non-public methods are never callable.
        if (!Modifier.isPublic(modifiers) || Modifier.isStatic(modifiers)) {
            return false;
        }
        try {
            // getMethod also finds Object's public methods, so toString, getClass and the like
            // count as Service's and stay closed. A subclass override is callable only if the name
            // is in REMOTEMETHODS.
            return REMOTEMETHODS.contains(Service.class.getMethod(method.getName(), method.getParameterTypes()).getName());
        } catch (NoSuchMethodException e) {
            // Service has no such public method, so the method is a subclass's own and is open to
            // clients.
            return true;
        }
    }

    /**
     * Calls a method of this service as a client asks: the first method that clients may call
     * with that name and number of parameters that takes the arguments, a text argument being
     * turned into the number or boolean a parameter wants.
     * @return the method's return value, null for a void method
     * @throws LicasException when there is no such method
     */
    public Object invoke(String name, Object[] args) throws Exception {
        // Pass 0 tries the arguments as given, so an exact type match wins over a conversion. Pass
        // 1 converts text. Example: "5" for an int parameter fails pass 0 and becomes 5 in pass 1.
        for (int pass = 0; pass < 2; pass++) {
            for (Method method : getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length && isRemoteMethod(method)) {
                    Object[] values = pass == 0 ? args : convert(method.getParameterTypes(), args);
                    if (values != null && accepts(method.getParameterTypes(), values)) {
                        try {
                            return method.invoke(this, values);
                        } catch (java.lang.reflect.InvocationTargetException e) {
                            // Unwraps the method's own exception for the caller. An Error stays
                            // wrapped.
                            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                        }
                    }
                }
            }
        }
        throw new LicasException("Service " + getName() + " has no method " + name + " for " + args.length + " such arguments.");
    }

    private static Object[] convert(Class[] types, Object[] args) {
        // Works on a copy, so each candidate method sees the original arguments.
        Object[] values = args.clone();
        for (int i = 0; i < types.length; i++) {
            // Only text that the parameter type does not already take is converted. Unparsable
            // text makes this method unfit, and the next one is tried.
            if (values[i] instanceof String && !types[i].isInstance(values[i])) {
                try {
                    values[i] = ObjectHandler.valueFromString(types[i].getName(), (String) values[i]);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return values;
    }

    private static boolean accepts(Class[] types, Object[] values) {
        for (int i = 0; i < types.length; i++) {
            // isInstance is always false for a primitive class, so the wrapper is used instead.
            // Example: int checks against Integer.
            Class type = types[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
            // Null fits any reference parameter but never a primitive.
            if (values[i] == null ? types[i].isPrimitive() : !type.isInstance(values[i])) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------------ for clients

    /**
     * Makes a service of a class and places it under this one.
     * @param parentPassword this service's password
     * @param id the new service's id
     * @param type its type
     * @param jarUrls the jar URLs (or paths) of its class, may be empty
     * @param className its class, a Service
     * @param replace whether a service already holding the id is replaced
     * @param constructorParams the constructor's arguments: none, (password, adminKey) or
     *            (password, adminKey, adminDoc)
     * @return false if the id is empty or taken
     * @throws LicasException while adding services is blocked on the server (setAllowAddService)
     */
    public Boolean addService(String parentPassword, String id, String type, ArrayList jarUrls, String className,
            Boolean replace, ArrayList constructorParams) throws Exception {
        // The password is checked first, so the blocked-server message and id checks reach only
        // callers who know it.
        checkPassword(parentPassword);
        if (getRoot() instanceof org.calvelin.server.HttpServer
                && !((org.calvelin.server.HttpServer) getRoot()).getAllowAddService()) {
            throw new LicasException("Adding services is blocked on this server.");
        }
        // "HttpServer" is reserved because resolve skips a leading "HttpServer". A top-level
        // service with that id would resolve to the root.
        if (id == null || id.trim().equals("") || id.equals(Handle.HTTPSERVER)) {
            return Boolean.FALSE;
        }
        // Checked early so no class is loaded for a taken id. addChild checks again under the
        // lock, since the id can be taken in between.
        if (getChild(id) != null && !Boolean.TRUE.equals(replace)) {
            return Boolean.FALSE;
        }
        // Only one argument list is passed, so a LicasException from loading reaches the caller
        // directly.
        Service service = loadService(jarUrls, className, constructorParams);
        return Boolean.valueOf(addChild(id, type, service, Boolean.TRUE.equals(replace)));
    }

    public Boolean setDescription(Element newDescription, String key) throws Exception {
        checkAdminKey(key);
        description = newDescription == null ? null : newDescription.clone();
        return Boolean.TRUE;
    }

    /**
     * Removes a nested service, with its nested services and every link to them on this server.
     * @param key this service's admin key or that of the removed service
     * @return false if there is no such service
     */
    public Boolean removeServiceID(String id, String key) throws Exception {
        // Returns null when there is no such child. Throws when the key is neither the child's nor
        // this service's.
        Service child = checkChildKey(id, key);
        if (child == null) {
            return Boolean.FALSE;
        }
        // Runs before the child leaves the map. removeLinksTo resolves handles from the root and
        // finds only services still placed.
        for (Service removed : child.getAllServices()) {
            removeLinksTo(removed);
        }
        synchronized (this) {
            children.remove(id);
        }
        // Stopped after being unplaced, so it is no longer reachable while its stopService runs.
        child.stopAll();
        return Boolean.TRUE;
    }

    /**
     * Removes the permanent links of the services on this server to a nested service, and its own
     * links.
     * @param key this service's admin key or that of the nested service
     * @return false if there is no such service
     */
    public Boolean removeAllLinksTo(String id, String key) throws Exception {
        Service child = checkChildKey(id, key);
        if (child == null) {
            return Boolean.FALSE;
        }
        removeLinksTo(child);
        return Boolean.TRUE;
    }

    private Service checkChildKey(String id, String key) throws PasswordException {
        Service child = getChild(id);
        // The child's own admin key is enough. Otherwise this service's key is needed, even when
        // there is no such child.
        if (child != null && key != null && key.equals(child.adminKey)) {
            return child;
        }
        checkAdminKey(key);
        return child;
    }

    private void removeLinksTo(Service removed) {
        Service root = getRoot();
        for (Service service : root.getAllServices()) {
            // Every service on the server is scanned. A link to the removed service is matched by
            // resolving its handle; a link from it is matched by the id it is kept under.
            synchronized (service.permanentLinks) {
                for (String id : service.permanentLinks.getAllLinkToServiceIDs()) {
                    Object link = service.permanentLinks.getLinkToService(id);
                    // Only Element links are resolved. The match is by identity with the removed
                    // service.
                    if (link instanceof Element && root.resolve((Element) link) == removed) {
                        service.permanentLinks.removeLinkToService(id);
                    }
                }
                service.permanentLinks.removeLinkFromService(removed.uuid);
            }
        }
        // The removed service's own outgoing links are cleared too.
        synchronized (removed.permanentLinks) {
            for (String id : removed.permanentLinks.getAllLinkToServiceIDs()) {
                removed.permanentLinks.removeLinkToService(id);
            }
        }
    }

    /**
     * Links this service to another one. When the other service is on this server, its password is
     * checked and the link is also kept there, as a link from this service.
     * @param key this service's admin key
     * @param toId the id of the other service
     * @param toPassword the other service's password
     * @param toUri the other service's handle
     * @return false when the other service is this one
     */
    public Boolean createPermanentLinkTo(String key, String toId, String toPassword, Element toUri) throws Exception {
        checkAdminKey(key);
        // Null when the handle names another server or no service here. In that case no password
        // is checked, and only this side keeps the link.
        Service to = localService(toUri);
        // A service may not link to itself.
        if (to == this) {
            return Boolean.FALSE;
        }
        if (to != null) {
            to.checkPassword(toPassword);
            synchronized (to.permanentLinks) {
                // The link from this service is kept under this service's id. Its handle is built
                // with the URL written in toUri, so both records use the caller's form of the URL.
                to.permanentLinks.addLinkFromService(uuid, getHandle(Handle.getURL(toUri)));
            }
        }
        synchronized (permanentLinks) {
            // Stored as a clone, so the caller's element can change without altering the link.
            permanentLinks.addLinkToService(toId, toUri.clone());
        }
        return Boolean.TRUE;
    }

    /**
     * Removes the link from this service to another one, made by createPermanentLinkTo.
     * @return false if there was no such link
     */
    public Boolean removePermanentLinkTo(String key, String toId, String toPassword, Element toUri) throws Exception {
        checkAdminKey(key);
        Service to = localService(toUri);
        if (to != null) {
            to.checkPassword(toPassword);
            synchronized (to.permanentLinks) {
                to.permanentLinks.removeLinkFromService(uuid);
            }
        }
        synchronized (permanentLinks) {
            // Reports whether a link was kept under toId. The other side's record is removed
            // either way.
            return Boolean.valueOf(permanentLinks.removeLinkToService(toId) != null);
        }
    }

    /**
     * @return the service a handle names on this server, or null if it names none or another
     *         server (a URL other than the one the current call came to)
     */
    protected Service localService(Element handle) {
        String url = Handle.getURL(handle);
        // A handle without a URL counts as naming this server.
        if (url != null && !url.equals(LocalServer.getCallURL())) {
            return null;
        }
        return getRoot().resolve(handle);
    }

    /**
     * @return the dynamic links of this service's Linker services as a Dynamic_Links element
     *         (DynamicLinkParser)
     */
    public Element dynamicLinksToXml() throws Exception {
        return new DynamicLinkParser().serialize(getDynamicLinks());
    }
}
