/*
 * Integration tests of calls that reach across services, servers and the linking modules, run
 * against a loopback server started before each test and shut down after it. Calls go through
 * MethodFactory with a PasswordHandler that holds the password and admin key for each handle, so
 * adding a service also registers its credentials for later calls. The tests read network metadata
 * across a live, a silent and a closed server, run metadata and by-example queries, pass a call
 * through a memory Linker, and drive the single-link module in memory without HTTP.
 */
package org.calvelin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.allatra.parser.QueryParser;
import org.allatra.query.model.PatternConstraint;
import org.allatra.query.model.QueryModel;
import org.allatra.query.model.QueryModelText;
import org.belrifen.control.NetworkMeta;
import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.util.AiTypeConst;
import org.calvelin.PasswordHandler;
import org.calvelin.ServiceAdminHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.data.DataQueryModel;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.module.ModuleHandler;
import org.calvelin.module.h_module.cluster.HM_SingleLink;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.Service;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.control.LicasServiceFactory;
import org.calvelin.service.link.LinkConfig;
import org.calvelin.service.sci.LinkService;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.TypeConst;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Calls that reach across services and servers: network metadata, queries, links.
 */
public class ServiceNetworkTest {

    private static final String PASSWORD = "serverPw";
    private static final String KEY = "serverKey";

    private String url;

    /**
     * Credentials per handle, passed to MethodFactory with every call. It is filled for the server
     * at start and for each service added with constructor arguments.
     */
    private final PasswordHandler passwords = new PasswordHandler();

    @Before
    public void startServer() throws Exception {
        ServerConfig config = new ServerConfig();
        config.setServerPort(0);
        config.setServerIP("127.0.0.1");
        config.setServerPassword(PASSWORD);
        config.setServerAdminKey(KEY);
        HttpServer.setHttpServer(config);
        LocalServer.getApi(PASSWORD).setESB("HttpServer", "HttpServer", ServiceAdminHandler.createAdminOnlyContractNo());
        LocalServer.getApi(PASSWORD).startRequestThread(KEY);
        url = LocalServer.getServerURL();
        // The server's credentials must be stored before the first call, because call and
        // addService read them from this handler.
        passwords.addServicePassword(server(), PASSWORD);
        passwords.addAdminKey(server(), KEY);
    }

    @After
    public void stopServer() throws Exception {
        LocalServer.getApi(PASSWORD).shutDown(KEY);
    }

    private Element server() {
        return Handle.createNewServerHandle(url);
    }

    /**
     * Appends each id in turn, so service("s1", "Linker") addresses the Linker nested inside s1.
     */
    private Element service(String... ids) {
        Element handle = Handle.createNewUrlHandle(url);
        for (String id : ids) {
            handle = Handle.addToHandle(handle, Handle.asHandleElement(id));
        }
        return handle;
    }

    /**
     * MethodFactory builds the MethodInfo from the name, return type, handle and arguments, and
     * takes the credentials from passwords.
     */
    private Object call(Element handle, String name, String rtnType, Object... params) throws Exception {
        return new CallObject().call(MethodFactory.createMethodCall(name, rtnType, handle,
                new ArrayList(Arrays.asList(params)), passwords));
    }

    /**
     * The first addService argument is the password stored for the parent handle. Credentials are
     * stored only when constructor arguments are given, read as (password, admin key), and are
     * registered under the handle service(id).
     */
    private void addService(Element parent, String id, String type, String className, Object... constructor) throws Exception {
        assertEquals(Boolean.TRUE, call(parent, "addService", TypeConst.BOOLEAN, passwords.getServicePassword(parent), id,
                type, new ArrayList(), className, Boolean.FALSE, new ArrayList(Arrays.asList(constructor))));
        if (constructor.length > 0) {
            passwords.addServicePassword(service(id), (String) constructor[0]);
            passwords.addAdminKey(service(id), (String) constructor[1]);
        }
    }

    @Test
    public void networkMetaReadsAssociationsAndRecordsServersThatDoNotAnswer() throws Exception {
        // Associates the server with itself, so its metadata lists exactly one association.
        assertEquals(Boolean.TRUE, call(server(), "addServiceAssociation", TypeConst.BOOLEAN, KEY, server(), PASSWORD));
        Element stoppedServer;
        // The socket is closed at once, so nothing listens on that port and a call there must end
        // in ConnectException.
        try (ServerSocket stopped = new ServerSocket(0)) {
            stoppedServer = Handle.createNewServerHandle("http://127.0.0.1:" + stopped.getLocalPort());
        }
        // This socket stays open but never accepts, so a call to it runs into the 500 ms limit.
        try (ServerSocket silent = new ServerSocket(0)) {
            Element silentServer = Handle.createNewServerHandle("http://127.0.0.1:" + silent.getLocalPort());
            // Both unreachable servers get entries in the handler, as the live one has.
            for (Element other : Arrays.asList(silentServer, stoppedServer)) {
                passwords.addServicePassword(other, "any");
                passwords.addAdminKey(other, "any");
            }

            NetworkMeta networkMeta = new NetworkMeta();
            // Reads each server in list order with a 500 ms limit. The metadata holds one entry
            // per server in the same order, and a failure at one server does not stop the rest.
            networkMeta.createNetworkMeta(new ArrayList<Element>(Arrays.asList(server(), silentServer, stoppedServer)),
                    passwords, 500);

            ArrayList<ServiceMeta> metas = networkMeta.getMetadata();
            assertEquals(3, metas.size());
            assertEquals(Arrays.asList(XmlHandler.xmlToString(server())), metas.get(0).getAssociationServices());
            // For a server that fails, serviceClass holds the exception's class name instead of a
            // service class.
            assertEquals(TimeoutException.class.getName(), metas.get(1).serviceClass);
            // a stopped server does not end the reading of the others
            assertEquals(ConnectException.class.getName(), metas.get(2).serviceClass);
        }
        // After the association is removed, the Associated_Links part of the HttpServer metadata
        // must have no children.
        call(server(), "removeServiceAssociation", TypeConst.VOID, server());
        Element part = (Element) call(server(), "getServiceMetaPart", TypeConst.ELEMENT, "HttpServer", KEY, "Associated_Links");
        assertFalse(part.hasChildren());
    }

    @Test
    public void queriesReachTheServicesOfAType() throws Exception {
        // Admin document holding two books as the data of the information service.
        Element admin = XMLFactory.getInstance().createElement("Admin");
        admin.addContent(XmlHandler.stringToElement("<Data><Book><Title>Java servers</Title></Book><Book><Title>Gardens</Title></Book></Data>"));
        // a default service of the service factory, added as DefaultServiceNetwork adds it
        ServiceFactory.setInstance(new LicasServiceFactory());
        // The factory is set only for this call and cleared in finally, so later tests see no
        // factory even if the add fails.
        try {
            // The constructor arguments come as a list, followed by the admin document and the
            // admin key.
            assertEquals(Boolean.TRUE, call(server(), "addDefaultService", TypeConst.BOOLEAN, "books", "Information",
                    new ArrayList(Arrays.asList("pwB", "keyB")), admin, KEY));
        } finally {
            ServiceFactory.setInstance(null);
        }
        addService(server(), "echo", "Echo", EchoService.class.getName(), "pwE", "keyE");

        // the query form's text query, as QueryModule sends it
        QueryModelText text = (QueryModelText) QueryModel.createModel(QueryModel.TEXT);
        // The lower-case value "information" must still find the service of type Information.
        PatternConstraint constraint = new PatternConstraint("Equals");
        constraint.setName("Service_Type");
        constraint.setValue("information");
        text.addQueryConstraint(constraint);
        // The serialized text query is wrapped in a Licas_Query element before it is sent to the
        // SEARCHMETADATA engine.
        Element query = XMLFactory.getInstance().createElement("Licas_Query");
        query.addContent(new QueryParser().serialize(text));
        Element results = executeQuery(ESB.SEARCHMETADATA, query);
        // Only books matches; echo is of type Echo.
        assertEquals(1, results.getElementChildren().size());
        assertEquals(Handle.toShort(service("books")), results.getElementChildAtIndex(0).getAttributeValue("Service"));

        // a query by example, passed to the services of the type
        results = executeQuery("Information", XmlHandler.stringToElement("<Title>java</Title>"));
        // Each reply is nested as results, then one entry per service, then the reply itself.
        // Finding 'Java servers' for "java" means the title match is partial and ignores case.
        Element reply = results.getElementChildAtIndex(0).getElementChildAtIndex(0);
        assertEquals(1, reply.getElementChildren().size());
        assertEquals("Java servers", reply.getElementChildAtIndex(0).getChild("Title").getText());
    }

    /**
     * Wraps an executeQuery call, with the query as its only argument, and sends it to the
     * server's executeServiceType together with the engine or service type.
     */
    private Element executeQuery(String engineType, Element query) throws Exception {
        MethodInfo queryInfo = new MethodInfo();
        queryInfo.setName("executeQuery");
        queryInfo.setRtnType(TypeConst.ELEMENT);
        queryInfo.addParam(new ParamInfo(query));
        return (Element) call(server(), "executeServiceType", TypeConst.ELEMENT, engineType, queryInfo);
    }

    /**
     * Builds Linker settings. Each named method is added to linkMethod through LinkConfig. The
     * threshold is 0.4 and each use adds 0.5, so one passed call gives a link value of 0.5.
     */
    private static LinkSpec spec(String... methods) throws Exception {
        LinkSpec spec = new LinkSpec();
        for (String method : methods) {
            spec.linkMethod = LinkConfig.addLinkMethod(spec.linkMethod, method);
        }
        spec.linkThreshold = 0.4f;
        spec.monitorThreshold = 0.1f;
        spec.linkNumber = 5;
        spec.monitorNumber = 5;
        spec.possibleNumber = 5;
        spec.linkIncrement = 0.5f;
        spec.linkWeightDec = 0.05f;
        return spec;
    }

    @Test
    public void linkerRemembersTheServicesItPassesCallsTo() throws Exception {
        addService(server(), "s1", "Echo", EchoService.class.getName(), "pw1", "key1");
        addService(server(), "s2", "Echo", EchoService.class.getName(), "pw2", "key2");
        // as LinkHandler.addLinkServices adds the Linker and sets its thresholds, with the
        // password of the Linker's parent
        addService(service("s1"), "Linker", "Linker", ModuleHandler.linkClass("Memory"));
        // Built by hand because the handler holds no entry for the Linker's handle.
        MethodInfo thresholds = new MethodInfo();
        thresholds.setName("setThresholds");
        thresholds.setRtnType(TypeConst.VOID);
        thresholds.setServiceURI(service("s1", "Linker"));
        thresholds.setServerPassword(PASSWORD);
        thresholds.setPassword("pw1");
        thresholds.addParam(new ParamInfo(spec("Memory")));
        new CallObject().call(thresholds);

        // The inner call to count on s2, carrying s2's credentials from the handler, becomes the
        // single argument of passCall.
        MethodInfo count = MethodFactory.createMethodCall("count", "java.lang.Integer", service("s2"), new ArrayList(), passwords);
        MethodInfo pass = new MethodInfo();
        pass.setName("passCall");
        pass.setRtnType("java.lang.Object");
        pass.setServiceURI(service("s1", "Linker"));
        pass.setServerPassword(PASSWORD);
        pass.setPassword("pw1");
        pass.addParam(new ParamInfo(count));
        // This is s2's first count, so the Linker must hand back 1.
        assertEquals(1, new CallObject().call(pass));

        // s1 now holds a dynamic link to s2 whose value is one increment, 0.5, after a single
        // passed call.
        Element links = (Element) call(service("s1"), "dynamicLinksToXml", TypeConst.ELEMENT);
        assertEquals(Handle.toShort(service("s2")), links.getElementChildAtIndex(0).getAttributeValue("Name"));
        assertEquals("0.5", links.getElementChildAtIndex(0).getAttributeValue("Value"));
    }

    @Test
    public void singleLinkModuleLinksTheNearestOtherService() throws Exception {
        // Built in memory without the HTTP server: an ESB root, an echo service s1, and a
        // LinkService child whose admin document names the single-link module.
        ESB root = new ESB(PASSWORD, KEY);
        Service s1 = new EchoService("pw1", "key1");
        root.addChild("s1", "Echo", s1, false);
        Element admin = XmlHandler.stringToElement("<Admin><Module>" + HM_SingleLink.class.getName() + "</Module></Admin>");
        LinkService linker = new LinkService("pwL", "keyL", admin);
        s1.addChild("Linker", "Linker", linker, false);
        linker.setThresholds(spec("Query"));

        // the first call of a round only gathers the datasets
        assertNull(linker.evaluate(data("far", 9.0, "near", 2.5)));
        // The second call of the round picks near (2.5), which is closer than far (9.0) to s1's
        // own value 2.0. It returns near as the Dataset's Service and links it.
        Element result = linker.evaluate(data("far", 9.0, "near", 2.5));
        assertEquals("near", result.getChild("Dataset").getAttributeValue("Service"));
        assertTrue(linker.isLinked("near"));

        // the service's own dataset is never linked to
        assertNull(linker.evaluate(data("near", 2.5, "s1", 2.0)));
        // Even though s1's own dataset (2.0) is closer than near, neither call of this round
        // returns a link, and s1 stays unlinked.
        assertNull(linker.evaluate(data("near", 2.5, "s1", 2.0)));
        assertFalse(linker.isLinked("s1"));
    }

    /**
     * @return the service's own value 2.0, and the datasets of other services (name, value, ...)
     */
    private static DataQueryModel data(Object... others) {
        HashMap<String, MetricDataset> datasets = new HashMap<String, MetricDataset>();
        // Arguments come in (name, value) pairs, and each value must be a Double. An odd count
        // fails on the missing value.
        for (int i = 0; i < others.length; i += 2) {
            datasets.put((String) others[i], dataset((String) others[i], (Double) others[i + 1]));
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Datasets", datasets);
        // s1's own value 2.0 is the query data; the datasets travel in the params under Datasets.
        return new DataQueryModel(AiTypeConst.DOUBLE, Double.valueOf(2.0), params);
    }

    private static MetricDataset dataset(String name, double value) {
        // One double value, named after the dataset itself.
        return MetricDataset.toDataset(name, AiTypeConst.DOUBLE, MetricValue.toValue(name, AiTypeConst.DOUBLE, Double.valueOf(value)));
    }
}
