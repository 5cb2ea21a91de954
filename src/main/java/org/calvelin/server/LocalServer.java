package org.calvelin.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.calmebex.tree.Tree;
import org.calmebex.tree.TreeNode;
import org.calvelin.ServiceAdminHandler;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.security.Metrics;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.JarFactory;
import org.calvelin.service.Service;
import org.calvelin.service.link.Link_NM;
import org.calvelin.util.UriHandler;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * The server that runs inside this program. HttpServer.setHttpServer configures it, setESB gives
 * it its root service and startRequestThread makes it answer on its port: the JDK's HTTP server
 * receives the calls, each a MethodInfo element posted to the server's URL. The server finds the
 * service by the handle's name parts, checks the passwords (unless the root's admin-only contract
 * lets calls through without them), calls the method and answers with a Reply element holding
 * the return value, or a Fault element naming the exception. A GET of the Jar_Factory path hands
 * out a module jar through the server's Jar_Factory service.
 * <p>
 * getApi gives the holder of the server password the methods that only this program may use.
 */
public class LocalServer {

    private static final Logger logger = LoggerHandler.getLogger(LocalServer.class.getName());

    /**
     * Null while stopped and set only once the server has started; isRunning, setRoot and
     * startRequestThread all rely on that. Changed only under the LocalServer.class lock.
     */
    private static com.sun.net.httpserver.HttpServer listener;

    private static ExecutorService executor;

    /**
     * Written only under the class lock but read without it by root() and jarFile, hence volatile.
     */
    private static volatile HttpServer root;

    /** The server URL of the call being answered by the current thread. */
    private static final ThreadLocal<String> callURL = new ThreadLocal<String>();

    private final ServerConfig config;

    private LocalServer(ServerConfig config) {
        this.config = config;
    }

    /**
     * @param password the server password
     * @return the local server's API
     * @throws LicasException when the server has not been configured
     * @throws PasswordException when the password is wrong
     */
    public static LocalServer getApi(String password) throws LicasException {
        ServerConfig config = HttpServer.getServerConfig();
        if (config == null) {
            throw new LicasException("The local server has not been set up.");
        }
        // A null password is always refused, even when the configured password is null too.
        if (password == null || !password.equals(config.getServerPassword())) {
            throw new PasswordException("Wrong password for the local server.");
        }
        return new LocalServer(config);
    }

    public static synchronized boolean isRunning() {
        return listener != null;
    }

    /**
     * @return the URL of the local server ("http://ip:port"; the port it listens on once running),
     *         or null if it has not been configured
     */
    public static synchronized String getServerURL() {
        ServerConfig config = HttpServer.getServerConfig();
        if (config == null) {
            return null;
        }
        // Once running, the bound port is reported, so a configured port of 0 shows the port the
        // system picked.
        int port = listener != null ? listener.getAddress().getPort() : config.getServerPort();
        // A null or blank IP gives "localhost". The IP only shapes the URL; it does not choose
        // where the server listens.
        String host = config.getServerIP() == null || config.getServerIP().trim().equals("") ? "localhost"
                : config.getServerIP().trim();
        return (config.getAsHttps() ? "https://" : "http://") + host + ":" + port;
    }

    /**
     * @return the server URL as the caller of the call being answered wrote it, else the
     *         server's own URL
     */
    public static String getCallURL() {
        String url = callURL.get();
        return url != null ? url : getServerURL();
    }

    // ------------------------------------------------------------------ the API

    /**
     * Makes an ESB with the server's password and admin key the root service.
     * @param adminDoc the root's admin document (its contracts)
     */
    public void setESB(String id, String type, Element adminDoc) throws Exception {
        setRoot(new ESB(config.getServerPassword(), config.getServerAdminKey(), adminDoc), id, type, null);
    }

    /**
     * Makes an object of a class (an HttpServer) the root service.
     * @param adminDoc the root's admin document, or null to keep the one its constructor got
     * @param className the class of the root
     * @param constructorParams the arguments of its constructor
     */
    public void setESB(String id, String type, Element adminDoc, String className, ArrayList constructorParams)
            throws Exception {
        Object server = LoadObject.loadObject(new ArrayList(), className, constructorParams);
        if (!(server instanceof HttpServer)) {
            throw new LicasException("The class " + className + " cannot be the root service of a server.");
        }
        setRoot((HttpServer) server, id, type, adminDoc);
    }

    private static synchronized void setRoot(HttpServer server, String id, String type, Element adminDoc)
            throws LicasException {
        // The root can change only while stopped, so a running server never has its root swapped
        // under a call.
        if (listener != null) {
            throw new LicasException("The local server is running; shut it down first.");
        }
        // The root is placed before it is stored, so if placeAsRoot throws, the previous root
        // stays.
        server.placeAsRoot(id, type, adminDoc);
        root = server;
    }

    /**
     * Starts answering calls on the configured port.
     * @param adminKey the server's admin key
     * @throws LicasException when there is no root service yet
     * @throws IOException when the port cannot be used
     */
    public void startRequestThread(String adminKey) throws Exception {
        checkAdminKey(adminKey);
        synchronized (LocalServer.class) {
            if (root == null) {
                throw new LicasException("The local server has no root service.");
            }
            if (listener != null) {
                // Starting again is a no-op; the running listener keeps its port.
                return;
            }
            // Binds the wildcard address on every interface.
            InetSocketAddress address = new InetSocketAddress(config.getServerPort());
            com.sun.net.httpserver.HttpServer server;
            if (config.getAsHttps()) {
                // The key comes from the JVM's default key store (javax.net.ssl.keyStore); without
                // one the server could not finish a single handshake.
                if (System.getProperty("javax.net.ssl.keyStore") == null) {
                    throw new LicasException("A https server needs a key store: start the program with"
                            + " -Djavax.net.ssl.keyStore=<file> -Djavax.net.ssl.keyStorePassword=<password>.");
                }
                // A backlog of 0 lets the system pick its default.
                HttpsServer httpsServer = HttpsServer.create(address, 0);
                httpsServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
                server = httpsServer;
            } else {
                server = com.sun.net.httpserver.HttpServer.create(address, 0);
            }
            server.createContext("/", LocalServer::handle);
            // Each call runs on its own pool thread, so one slow invoke does not hold up the
            // others. The per-thread callURL depends on that.
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.start();
            // Set only after start succeeds, so a failed bind leaves the server counted as
            // stopped.
            listener = server;
        }
        LoggerHandler.logMessage(logger, "Info", "startRequestThread", "Server started at " + getServerURL());
    }

    /**
     * Stops answering calls, frees the port and stops every service.
     * @param adminKey the server's admin key
     */
    public void shutDown(String adminKey) throws Exception {
        checkAdminKey(adminKey);
        synchronized (LocalServer.class) {
            if (listener != null) {
                // Does not wait for calls in progress; shutdownNow then interrupts their threads.
                listener.stop(0);
                executor.shutdownNow();
                listener = null;
                executor = null;
            }
            // The root is stopped even when the server never started listening.
            if (root != null) {
                root.stopAll();
                root = null;
            }
        }
    }

    /**
     * @return the ids of the services on the server (not nested ones)
     */
    public ArrayList<String> getServiceNames() throws LicasException {
        return root().getServiceNames();
    }

    /**
     * @return the type of a service on the server, or null if there is none of that id
     */
    public String getServiceType(String name) throws LicasException {
        Service service = root().getChild(name);
        return service == null ? null : service.getServiceType();
    }

    /**
     * @return the message figures of every service, the root included, keyed by the service's
     *         short handle
     */
    public HashMap<String, Metrics> allServiceMetrics(String adminKey) throws Exception {
        checkAdminKey(adminKey);
        HashMap<String, Metrics> all = new HashMap<String, Metrics>();
        for (Service service : root().getAllServices()) {
            all.put(Handle.toShort(service.getHandle(getServerURL())), service.getMetrics());
        }
        return all;
    }

    /**
     * @return the services with failed calls as a tree named after the server: a node per
     *         service (with its nested services below it) whose value is its number of failed
     *         calls; a service without failures is in the tree only above one that has them. The
     *         server's root service (HttpServer) is the first node when it has failures.
     */
    public Link_NM getFaultsTree(String adminKey) throws Exception {
        checkAdminKey(adminKey);
        HttpServer server = root();
        Tree tree = new Tree(getServerURL(), Integer.class.getName());
        // The root gets its own node only with failures. Its children still go straight under the
        // tree, not under that node.
        if (server.getFaultCount() > 0) {
            TreeNode serverNode = new TreeNode(Handle.HTTPSERVER, Integer.class.getName());
            serverNode.setValue(Integer.valueOf(server.getFaultCount()));
            tree.addChildNode(serverNode);
        }
        addFaults(tree, server);
        return new Link_NM(tree);
    }

    /**
     * Returns true if it added any node below node. A child is added when it or a descendant has
     * failures. Example: root, A (0 failures), B below A (2): B goes under A, and A goes in
     * because the recursion returned true.
     */
    private static boolean addFaults(TreeNode node, Service service) {
        boolean found = false;
        for (Service child : service.getChildren()) {
            TreeNode childNode = new TreeNode(child.getUUID(), Integer.class.getName());
            childNode.setValue(Integer.valueOf(child.getFaultCount()));
            if (addFaults(childNode, child) || child.getFaultCount() > 0) {
                node.addChildNode(childNode);
                found = true;
            }
        }
        return found;
    }

    private void checkAdminKey(String adminKey) throws PasswordException {
        if (adminKey == null || !adminKey.equals(config.getServerAdminKey())) {
            throw new PasswordException("Wrong admin key for the local server.");
        }
    }

    private static HttpServer root() throws LicasException {
        // Reads the volatile field once, so the check and the return see the same root.
        HttpServer server = root;
        if (server == null) {
            throw new LicasException("The local server has no root service.");
        }
        return server;
    }

    // ------------------------------------------------------------------ answering calls

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            int status = 200;
            byte[] reply;
            String contentType = "text/xml; charset=UTF-8";
            // Any POST is taken as a call, whatever its path.
            if (exchange.getRequestMethod().equalsIgnoreCase("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = XmlHandler.xmlToString(dispatch(body)).getBytes(StandardCharsets.UTF_8);
            } else if (exchange.getRequestURI().getPath().equals(UriHandler.JARFACTORYPATH)) {
                reply = jarFile(exchange.getRequestURI().getRawQuery());
                contentType = "application/java-archive";
                // No jar, whatever the reason, becomes a 404 with an empty body.
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
            } else {
                reply = XmlHandler.xmlToString(XMLFactory.getInstance().createElement("Server", String.valueOf(getServerURL())))
                        .getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", contentType);
            // For HEAD, -1 tells the JDK server to send no body.
            if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                // In the JDK's HttpExchange a length of 0 means chunked, so an empty reply must be
                // sent as -1.
                exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply);
                }
            }
        } catch (Exception e) {
            // The error is only logged; the caller gets whatever headers were already sent, or a
            // closed connection.
            LoggerHandler.logMessage(logger, "Error", "handle", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /**
     * Answers one call.
     * @param body a MethodInfo element as text
     * @return the Reply or Fault element
     */
    static Element dispatch(String body) {
        // Declared outside the try so the catch counts a fault only against a service that was
        // found.
        Service target = null;
        try {
            HttpServer server = root();
            MethodInfo call = MethodInfo.fromXml(XmlHandler.stringToElement(body));
            Element handle = call.getServiceURI();
            if (handle == null) {
                throw new LicasException("The call names no service.");
            }
            target = server.resolve(handle);
            if (target == null) {
                throw new LicasException("There is no service " + Handle.toShort(handle) + " on this server.");
            }
            // When the root's contract is admin-only, calls go through without either password.
            if (!ServiceAdminHandler.isAdminOnly(server.getAdminDoc())) {
                server.checkPassword(call.getServerPassword());
                target.checkPassword(call.getPassword());
            }
            // Counts the body's characters, not bytes. It is recorded before invoke, so calls that
            // fail are counted too.
            target.getMetrics().addMessage(body.length());
            // Set only around invoke so the service sees the URL its caller used. Pool threads are
            // reused, so the finally block must clear it.
            callURL.set(Handle.getURL(handle));
            return ParamInfo.valueToXml("Reply", target.invoke(call.getName(), args(call)));
        } catch (Exception e) {
            if (target != null) {
                target.addFault();
            }
            // Every exception, including bad XML and wrong passwords, is answered as a Fault
            // element.
            return fault(e);
        } finally {
            callURL.remove();
        }
    }

    /**
     * @return the values of the call's parameters, in order
     */
    static Object[] args(MethodInfo call) {
        Object[] args = new Object[call.getParams().size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = call.getParams().get(i).getValue();
        }
        return args;
    }

    /**
     * @return a Fault element: the exception's message, its class in the Class attribute
     */
    static Element fault(Exception e) {
        // String.valueOf turns a null message into the text "null".
        Element fault = XMLFactory.getInstance().createElement("Fault", String.valueOf(e.getMessage()));
        fault.setAttribute("Class", e.getClass().getName());
        return fault;
    }

    /**
     * @param query "file=...&amp;password=..." (URL-encoded)
     * @return the jar file from the Jar_Factory service on the server, or null if the password is
     *         wrong or there is no such service or file
     */
    private static byte[] jarFile(String query) throws Exception {
        // Reads root once. Before any root is set, this gives null and so a 404.
        HttpServer server = root;
        String file = null;
        String password = null;
        // A missing query becomes the text "null", which has no file pair, so the answer is a 404.
        for (String pair : String.valueOf(query).split("&")) {
            int index = pair.indexOf('=');
            // A pair with no "=" gets an empty value. When a key is repeated, the last one wins.
            String value = index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8);
            if (pair.startsWith("file=")) {
                file = value;
            } else if (pair.startsWith("password=")) {
                password = value;
            }
        }
        if (server == null || file == null || !server.acceptsPassword(password)) {
            return null;
        }
        // Only the first JarFactory directly under the root is asked; nested services are not
        // searched.
        for (Service service : server.getChildren()) {
            if (service instanceof JarFactory) {
                return ((JarFactory) service).getJarFile(file);
            }
        }
        return null;
    }
}
