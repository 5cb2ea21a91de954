/*
 * Starts a local HTTP server for each test and checks LinkHandler. Given a service's handle,
 * LinkHandler adds Linker services to the services of a type, with the monitor and link settings
 * of a LinkSpec. Calls to the server go through CallObject, and each call carries the keys the
 * client view holds for its handle.
 */
package org.belrifen.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.calvelin.PasswordHandler;
import org.calvelin.ServiceAdminHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.server.HttpServer;
import org.calvelin.server.LocalServer;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.InformationService;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.TypeConst;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.melrafen.abs.Element;

/**
 * The Linker window adds Linkers through LinkHandler (needs a display for the client view).
 */
public class LinkHandlerTest {

    /**
     * Read after the server starts: port 0 lets the server choose a free port, so the URL is known
     * only then.
     */
    private String url;

    private PasswordHandler passwords;

    @Before
    public void startServer() throws Exception {
        ServerConfig config = new ServerConfig();
        config.setServerPort(0);
        config.setServerIP("127.0.0.1");
        config.setServerPassword("anon");
        config.setServerAdminKey("anon");
        HttpServer.setHttpServer(config);
        // The server's ESB is set with an admin-only contract before its request thread starts;
        // "anon" is the password and admin key configured above.
        LocalServer.getApi("anon").setESB("HttpServer", "HttpServer", ServiceAdminHandler.createAdminOnlyContractNo());
        LocalServer.getApi("anon").startRequestThread("anon");
        url = LocalServer.getServerURL();
    }

    @After
    public void stopServer() throws Exception {
        // Shutting down after each test lets @Before start a server again.
        LocalServer.getApi("anon").shutDown("anon");
    }

    /**
     * Gives the handle URL/id1/id2/... for the ids in order.
     */
    private Element handle(String... ids) {
        Element handle = Handle.createNewUrlHandle(url);
        for (String id : ids) {
            handle = Handle.addToHandle(handle, Handle.asHandleElement(id));
        }
        return handle;
    }

    private Object call(Element handle, String name, String rtnType, Object... params) throws Exception {
        // The parameters go in as a list, and MethodFactory attaches the keys that passwords holds
        // for the handle.
        return new CallObject().call(MethodFactory.createMethodCall(name, rtnType, handle, new ArrayList(Arrays.asList(params)), passwords));
    }

    @Test
    public void linkersAddedFromAServiceMenuGoToTheServicesOfTheTypeWithTheirThresholds() throws Exception {
        Licas_ClientView view = new Licas_ClientView(new Licas_Client());
        passwords = view.getPasswordHandler();
        for (Element next : new Element[] {handle("HttpServer"), handle("s2")}) {
            passwords.addServicePassword(next, "anon");
            passwords.addAdminKey(next, "anon");
        }
        // s1 has its own password and admin key; the server and s2 use "anon".
        passwords.addServicePassword(handle("s1"), "pw1");
        passwords.addAdminKey(handle("s1"), "key1");
        // Adds two Information services: s1 with the list of its password and key, s2 with an
        // empty list.
        call(handle("HttpServer"), "addService", TypeConst.BOOLEAN, "anon", "s1", "Information", new ArrayList(),
                InformationService.class.getName(), Boolean.FALSE, new ArrayList(Arrays.asList("pw1", "key1")));
        call(handle("HttpServer"), "addService", TypeConst.BOOLEAN, "anon", "s2", "Information", new ArrayList(),
                InformationService.class.getName(), Boolean.FALSE, new ArrayList());
        LinkSpec spec = new LinkSpec();
        // Each use of a link adds 0.1 to its weight, and 0.15 is the monitor threshold it must
        // pass.
        spec.monitorThreshold = 0.15f;
        spec.monitorNumber = 5;
        spec.linkIncrement = 0.1f;
        spec.linkMethod = "Memory";

        // the Linker menu of service s1 hands its own handle to LinkHandler
        new LinkHandler(view).addLinkServices("Information", handle("s1"), spec);

        Element part = (Element) call(handle("HttpServer"), "getServiceMetaPart", TypeConst.ELEMENT, "s2", "anon", "Child_Services");
        // s2, the other service of the type, now lists a Linker among its child services.
        assertEquals("Linker", part.getChild("Child_Services").getChild("Service").getText());
        // one use of the link weighs 0.1, under the monitor threshold sent with setThresholds; the
        // client calls the Linker with the password it keeps for it (that of s1)
        MethodInfo getData = MethodFactory.createMethodCall("getData", TypeConst.ELEMENT, handle("s2"), new ArrayList(), passwords);
        call(handle("s1", "Linker"), "passCall", "java.lang.Object", getData);
        assertFalse(((Element) call(handle("s1"), "dynamicLinksToXml", TypeConst.ELEMENT)).hasChildren());
        call(handle("s1", "Linker"), "passCall", "java.lang.Object", getData);
        // A second use makes the weight 0.1 + 0.1 = 0.2, above 0.15, so the link is listed with
        // Value 0.2.
        assertEquals("0.2", ((Element) call(handle("s1"), "dynamicLinksToXml", TypeConst.ELEMENT)).getElementChildAtIndex(0).getAttributeValue("Value"));
    }
}
