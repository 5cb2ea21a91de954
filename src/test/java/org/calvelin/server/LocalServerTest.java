/*
 * Integration tests that start the local HTTP server on the loopback address before each test,
 * talk to it only through CallObject as a remote client would, and shut it down afterwards if it
 * is still running. Helpers build server and service handles from the URL the server reports, and
 * wrap each call in a MethodInfo that carries the server password. The tests cover method listing,
 * refused passwords and admin keys, fault counts, the admin-only contract, call timeouts,
 * permanent links, blocking of new services, stopping and starting services by type, and HTTPS
 * start-up.
 */
package org.calvelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import org.calvelin.ServiceAdminHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.DynamicLinkParser;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.Service;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.LicasException;
import org.calvelin.util.exception.PasswordException;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.melrafen.abs.Element;

/**
 * The local server started as ServerHandler.startServer starts it, on a free port of this
 * machine, and called over HTTP as the client modules call it.
 */
public class LocalServerTest {

    /**
     * Server password and admin key used both in the server configuration and in every call; calls
     * to a service send that service's own password as well.
     */
    private static final String PASSWORD = "serverPw";
    private static final String KEY = "serverKey";

    /**
     * Base URL reported by the running server, read again at each start because the chosen port
     * can change.
     */
    private String url;

    /** A service that counts its starts less its stops. */
    public static class WorkService extends Service {

        /**
         * Net count, raised by each start and lowered by each stop, so the tests read 1 for
         * running and 0 for stopped. Both hooks and the getter share the instance lock.
         */
        private int started;

        public WorkService(String password, String adminKey) {
            super(password, adminKey);
        }

        @Override
        protected synchronized void startService() {
            started++;
        }

        @Override
        protected synchronized void stopService() {
            started--;
        }

        /**
         * Read remotely by the stop and start test to see whether a start or stop reached this
         * instance.
         */
        public synchronized Integer started() {
            return Integer.valueOf(started);
        }
    }

    @Before
    public void startServer() throws Exception {
        // The default is the 'No' admin-only contract, under which calls must carry service
        // passwords. The 'Yes' test restarts the server itself.
        startServer(ServiceAdminHandler.createAdminOnlyContractNo());
    }

    /**
     * The order matters: the HTTP configuration is set first, then the ESB root is registered with
     * its constructor arguments, then the request thread is started with the admin key. The URL is
     * read last, once the server is started.
     */
    private void startServer(Element contract) throws Exception {
        ServerConfig config = new ServerConfig();
        // Port 0 leaves the choice of a free port to the system, so tests do not clash over a
        // fixed port.
        config.setServerPort(0);
        config.setServerIP("127.0.0.1");
        config.setServerPassword(PASSWORD);
        config.setServerAdminKey(KEY);
        HttpServer.setHttpServer(config);
        // Constructor arguments for ESB, in order: server password, admin key, contract.
        ArrayList params = new ArrayList(Arrays.asList(PASSWORD, KEY, contract));
        LocalServer.getApi(PASSWORD).setESB("HttpServer", "HttpServer", null, ESB.class.getName(), params);
        LocalServer.getApi(PASSWORD).startRequestThread(KEY);
        url = LocalServer.getServerURL();
    }

    @After
    public void stopServer() throws Exception {
        // Some tests stop the server themselves or leave it stopped after a failed start, so
        // shutting down is done only if it still runs.
        if (LocalServer.isRunning()) {
            LocalServer.getApi(PASSWORD).shutDown(KEY);
        }
    }

    /**
     * Builds one remote call from the handle, the method name, the expected return type, the fixed
     * server password and a per-call service password, which is null under the admin-only
     * contract. Each extra argument is wrapped as a ParamInfo in order. The declared return type
     * decides how the reply is read, so the same method can return an Integer or, with
     * TypeConst.VOID, null.
     */
    private Object call(Element handle, String password, String name, String rtnType, Object... params) throws Exception {
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setName(name);
        methodInfo.setRtnType(rtnType);
        methodInfo.setServiceURI(handle);
        methodInfo.setServerPassword(PASSWORD);
        methodInfo.setPassword(password);
        for (Object param : params) {
            methodInfo.addParam(new ParamInfo(param));
        }
        return new CallObject().call(methodInfo);
    }

    /**
     * Handle of the server itself, for server-level methods such as addService, stopServices or
     * getAllServiceMeta.
     */
    private Element server() {
        return Handle.createNewServerHandle(url);
    }

    /**
     * Handle of a top-level service: the URL handle with the service id appended.
     */
    private Element service(String id) {
        return Handle.addToHandle(Handle.createNewUrlHandle(url), Handle.asHandleElement(id));
    }

    /**
     * Adds an EchoService directly under the server. The addService arguments are the server
     * password, id, type, an empty list, class name, FALSE and the constructor arguments (service
     * password, admin key). The test fails unless the server answers TRUE.
     */
    private void addEcho(String id, String password, String key) throws Exception {
        ArrayList constructor = new ArrayList(Arrays.asList(password, key));
        assertEquals(Boolean.TRUE, call(server(), PASSWORD, "addService", TypeConst.BOOLEAN, PASSWORD, id, "Echo",
                new ArrayList(), EchoService.class.getName(), Boolean.FALSE, constructor));
    }

    /**
     * Asks for the metadata of the listed ids and parses only the first child of the reply, so it
     * suits a single id.
     */
    private ServiceMeta meta(String id) throws Exception {
        Element all = (Element) call(server(), PASSWORD, "getAllServiceMeta", TypeConst.ELEMENT,
                new ArrayList(Arrays.asList(id)));
        return (ServiceMeta) new ServiceMetaParser().parse(all.getElementChildAtIndex(0));
    }

    @Test
    public void methodsOfAnAddedServiceAreListedAndCalled() throws Exception {
        addEcho("echo1", "pw1", "key1");
        ArrayList<String> methods = new ArrayList<String>();
        // Collects the Method_Name text of each method entry in the service's metadata.
        for (Element method : meta("echo1").methodMeta) {
            methods.add(method.getChild("Method_Name").getText());
        }
        // the methods a client may call, not those the server uses
        assertTrue(methods.containsAll(Arrays.asList("repeat", "count", "addService")));
        assertFalse(methods.contains("getChildren"));

        // The int 2 repeats "ab" twice, giving "abab".
        assertEquals("abab", call(service("echo1"), "pw1", "repeat", "java.lang.String", "ab", 2));
        // The first count returns 1, so the next call must return 2.
        call(service("echo1"), "pw1", "count", "java.lang.Integer");
        assertEquals(2, call(service("echo1"), "pw1", "count", "java.lang.Integer"));
        // With a VOID return type, the reply is null even though count returns a value.
        assertEquals(null, call(service("echo1"), "pw1", "count", TypeConst.VOID));
        // a text argument is turned into the int the method takes
        assertEquals("xxx", call(service("echo1"), "pw1", "repeat", "java.lang.String", "x", "3"));
    }

    @Test
    public void wrongPasswordsAndUnknownCallsAreRefused() throws Exception {
        addEcho("echo1", "pw1", "key1");
        try {
            // "wrong" is not pw1, so the call must fail with PasswordException rather than some
            // other error.
            call(service("echo1"), "wrong", "count", "java.lang.Integer");
            fail("a wrong service password was accepted");
        } catch (PasswordException e) {
            // refused
        }
        // Built by hand because call always sends the correct server password.
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setName("getServiceTypes");
        methodInfo.setRtnType(TypeConst.ARRAYLIST);
        methodInfo.setServiceURI(server());
        methodInfo.setServerPassword("wrong");
        methodInfo.setPassword("wrong");
        try {
            new CallObject().call(methodInfo);
            fail("a wrong server password was accepted");
        } catch (PasswordException e) {
            // refused
        }
        try {
            // An unknown service id must fail with a LicasException that is not a password error.
            call(service("missing"), "pw1", "count", "java.lang.Integer");
            fail("a call to a missing service was answered");
        } catch (LicasException e) {
            assertFalse(e instanceof PasswordException);
        }
        try {
            // repeat takes two arguments, so a call with one matches no method.
            call(service("echo1"), "pw1", "repeat", "java.lang.String", "ab");
            fail("a call with too few arguments was answered");
        } catch (LicasException e) {
            // no such method
        }
        // the failed calls of the service are its faults
        assertEquals(2, ((Integer) LocalServer.getApi(PASSWORD).getFaultsTree(KEY).getLinkTree()
                .getChildNode("echo1").getValue()).intValue());
        // as the Faults view shows them, the server's own (the wrong server password) first
        assertEquals("HttpServer: 1\necho1: 2\n", new DynamicLinkParser().dynamicLinksToString(
                LocalServer.getApi(PASSWORD).getFaultsTree(KEY).getLinkTree(), true, ""));
        // a taken id is refused
        assertEquals(Boolean.FALSE, call(server(), PASSWORD, "addService", TypeConst.BOOLEAN, PASSWORD, "echo1",
                "Echo", new ArrayList(), EchoService.class.getName(), Boolean.FALSE, new ArrayList()));
        // A wrong admin key must be refused and the server must still be running afterwards.
        try {
            LocalServer.getApi(PASSWORD).shutDown("wrong");
            fail("shut down with a wrong admin key");
        } catch (PasswordException e) {
            assertTrue(LocalServer.isRunning());
        }
    }

    @Test
    public void adminOnlyContractLetsCallsThroughWithoutPasswords() throws Exception {
        // Restarts with the 'Yes' admin-only contract before any service is added.
        LocalServer.getApi(PASSWORD).shutDown(KEY);
        startServer(ServiceAdminHandler.createAdminOnlyContractYes());
        addEcho("echo1", "pw1", "key1");
        // A null service password is accepted under this contract. This is echo1's first count, so
        // it returns 1.
        assertEquals(1, call(service("echo1"), null, "count", "java.lang.Integer"));
        try {
            // setDescription takes the admin key as its last argument, and "wrong" must still be
            // refused.
            call(service("echo1"), null, "setDescription", TypeConst.BOOLEAN, new Element("Description"), "wrong");
            fail("an admin method took a wrong admin key");
        } catch (PasswordException e) {
            // admin methods still need the admin key
        }
    }

    @Test
    public void callLongerThanTimeoutThrowsTimeout() throws Exception {
        // pause sleeps 2000 ms while the client waits at most 300 ms, so the client must give up
        // with TimeoutException.
        addEcho("echo1", "pw1", "key1");
        MethodInfo methodInfo = new MethodInfo();
        methodInfo.setName("pause");
        methodInfo.setRtnType(TypeConst.VOID);
        methodInfo.setServiceURI(service("echo1"));
        methodInfo.setServerPassword(PASSWORD);
        methodInfo.setPassword("pw1");
        methodInfo.addParam(new ParamInfo(Integer.valueOf(2000)));
        methodInfo.setCallTimeout(300);
        try {
            new CallObject().call(methodInfo);
            fail("no timeout");
        } catch (TimeoutException e) {
            // NetworkMeta records this as an unreachable server
        }
    }

    @Test
    public void permanentLinkIsKeptAtBothEndsOnlyWithTheRightPassword() throws Exception {
        // Two sibling services, each with its own password and admin key.
        addEcho("a", "pwA", "keyA");
        addEcho("b", "pwB", "keyB");
        try {
            // Arguments are a's admin key, b's id, b's password and b's handle. A wrong password
            // for b must be refused and must leave a with no link services.
            call(service("a"), "pwA", "createPermanentLinkTo", TypeConst.BOOLEAN, "keyA", "b", "wrong", service("b"));
            fail("a link was made with a wrong password of the linked service");
        } catch (PasswordException e) {
            assertEquals(new ArrayList(), meta("a").getLinkServices());
        }
        assertEquals(Boolean.TRUE, call(service("a"), "pwA", "createPermanentLinkTo", TypeConst.BOOLEAN,
                "keyA", "b", "pwB", service("b")));
        // The link is recorded at b as coming from a, as seen in b's metadata.
        assertEquals(Arrays.asList("a"), meta("b").permanentLinks.getAllLinkFromServiceIDs());
        // Removal takes the same arguments and must clear b's record again.
        assertEquals(Boolean.TRUE, call(service("a"), "pwA", "removePermanentLinkTo", TypeConst.BOOLEAN,
                "keyA", "b", "pwB", service("b")));
        assertEquals(new ArrayList(), meta("b").permanentLinks.getAllLinkFromServiceIDs());
    }

    @Test
    public void blockedServerRefusesNewServicesUntilAllowed() throws Exception {
        addEcho("echo1", "pw1", "key1");
        try {
            // setAllowAddService takes the admin key and the new flag. With a wrong key, adding
            // stays allowed.
            call(server(), PASSWORD, "setAllowAddService", TypeConst.BOOLEAN, "wrong", Boolean.FALSE);
            fail("adding was blocked with a wrong admin key");
        } catch (PasswordException e) {
            assertEquals(Boolean.TRUE, call(server(), PASSWORD, "getAllowAddService", TypeConst.BOOLEAN));
        }
        // Returns TRUE when the admin key is correct; after this, getAllowAddService reads FALSE.
        assertEquals(Boolean.TRUE, call(server(), PASSWORD, "setAllowAddService", TypeConst.BOOLEAN, KEY, Boolean.FALSE));
        assertEquals(Boolean.FALSE, call(server(), PASSWORD, "getAllowAddService", TypeConst.BOOLEAN));
        // refused on the server, in a service on it and from the service factory
        String[][] parents = {{"", PASSWORD}, {"echo1", "pw1"}};
        // Each row holds a parent id and its password, where the empty id stands for the server
        // handle.
        for (String[] parent : parents) {
            try {
                // The same password is sent as the call's service password and as the first
                // addService argument.
                call(parent[0].isEmpty() ? server() : service(parent[0]), parent[1], "addService", TypeConst.BOOLEAN,
                        parent[1], "echo2", "Echo", new ArrayList(), EchoService.class.getName(), Boolean.FALSE,
                        new ArrayList(Arrays.asList("pw2", "key2")));
                fail("a service was added while adding is blocked");
            } catch (LicasException e) {
                // Both refusals must name the block in their message.
                assertTrue(e.getMessage().contains("blocked"));
            }
        }
        try {
            // addDefaultService must be refused while blocked as well.
            call(server(), PASSWORD, "addDefaultService", TypeConst.BOOLEAN, "info", "Information",
                    new ArrayList(), null, KEY);
            fail("a default service was added while adding is blocked");
        } catch (LicasException e) {
            assertTrue(e.getMessage().contains("blocked"));
        }
        // Only the service added before the block exists, and echo1 has no children.
        assertEquals(Arrays.asList("echo1"), LocalServer.getApi(PASSWORD).getServiceNames());
        assertEquals(new ArrayList(), meta("echo1").getChildServices());
        // After unblocking, addEcho must succeed again, as its TRUE check shows.
        call(server(), PASSWORD, "setAllowAddService", TypeConst.BOOLEAN, KEY, Boolean.TRUE);
        addEcho("echo2", "pw2", "key2");
    }

    @Test
    public void stoppedServicesOfATypeStartAgainOnce() throws Exception {
        // Adds w1 of type Work and o1 of type Other, both as WorkService instances under the
        // server.
        for (String id : Arrays.asList("w1", "o1")) {
            call(server(), PASSWORD, "addService", TypeConst.BOOLEAN, PASSWORD, id, id.startsWith("w") ? "Work" : "Other",
                    new ArrayList(), WorkService.class.getName(), Boolean.FALSE, new ArrayList(Arrays.asList("pw", "key")));
        }
        // w2, also of type Work, is nested inside w1, so its handle is w1's handle plus w2.
        call(service("w1"), "pw", "addService", TypeConst.BOOLEAN, "pw", "w2", "Work", new ArrayList(),
                WorkService.class.getName(), Boolean.FALSE, new ArrayList(Arrays.asList("pw", "key")));
        Element w2 = Handle.addToHandle(service("w1"), Handle.asHandleElement("w2"));
        try {
            // stopServices takes the admin key and a type name. A wrong key must leave w2 running,
            // with its count at 1.
            call(server(), PASSWORD, "stopServices", TypeConst.BOOLEAN, "wrong", "Work");
            fail("services were stopped with a wrong admin key");
        } catch (PasswordException e) {
            assertEquals(1, call(w2, "pw", "started", "java.lang.Integer"));
        }
        // stopped once however often stopServices is called, the nested service too
        for (int i = 0; i < 2; i++) {
            // Called twice: w1 and nested w2 drop to 0, not to -1, and o1, of type Other, stays at
            // 1.
            assertEquals(Boolean.TRUE, call(server(), PASSWORD, "stopServices", TypeConst.BOOLEAN, KEY, "Work"));
        }
        assertEquals(Arrays.asList(0, 0, 1), Arrays.asList(call(service("w1"), "pw", "started", "java.lang.Integer"),
                call(w2, "pw", "started", "java.lang.Integer"), call(service("o1"), "pw", "started", "java.lang.Integer")));
        // startServices takes the admin key, a type and a delay as text, where "-1" starts at
        // once. Starting Work and then All leaves every count at 1, so a service that is already
        // running is not started again.
        assertEquals(Boolean.TRUE, call(server(), PASSWORD, "startServices", TypeConst.BOOLEAN, KEY, "Work", "-1"));
        assertEquals(Boolean.TRUE, call(server(), PASSWORD, "startServices", TypeConst.BOOLEAN, KEY, "All", "-1"));
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(call(service("w1"), "pw", "started", "java.lang.Integer"),
                call(w2, "pw", "started", "java.lang.Integer"), call(service("o1"), "pw", "started", "java.lang.Integer")));
        // after a delay
        call(server(), PASSWORD, "stopServices", TypeConst.BOOLEAN, KEY, "All");
        // With a delay of 1000, o1 is still stopped right after the call.
        call(server(), PASSWORD, "startServices", TypeConst.BOOLEAN, KEY, "Other", "1000");
        assertEquals(0, call(service("o1"), "pw", "started", "java.lang.Integer"));
        // Polls every 100 ms, up to 50 times (about 5 seconds), until o1 reports it has started.
        for (int i = 0; i < 50 && call(service("o1"), "pw", "started", "java.lang.Integer").equals(0); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, call(service("o1"), "pw", "started", "java.lang.Integer"));
        // An unknown type gives FALSE rather than an exception.
        assertEquals(Boolean.FALSE, call(server(), PASSWORD, "stopServices", TypeConst.BOOLEAN, KEY, "Missing"));
    }

    @Test
    public void httpsWithoutAKeyStoreIsRefusedAtStart() throws Exception {
        // Runs only when no key store is set through the standard javax.net.ssl.keyStore property.
        Assume.assumeTrue(System.getProperty("javax.net.ssl.keyStore") == null);
        LocalServer.getApi(PASSWORD).shutDown(KEY);
        ServerConfig config = new ServerConfig();
        config.setServerPort(0);
        config.setServerPassword(PASSWORD);
        config.setServerAdminKey(KEY);
        config.setAsHttps(true);
        HttpServer.setHttpServer(config);
        // Uses the three-argument setESB, which takes the contract directly instead of a
        // constructor list.
        LocalServer.getApi(PASSWORD).setESB("HttpServer", "HttpServer", ServiceAdminHandler.createAdminOnlyContractNo());
        try {
            // Start-up must fail with a message naming the key store and leave the server not
            // running.
            LocalServer.getApi(PASSWORD).startRequestThread(KEY);
            fail("a https server started without a key store");
        } catch (LicasException e) {
            assertTrue(e.getMessage().contains("key store"));
        }
        assertFalse(LocalServer.isRunning());
    }
}
