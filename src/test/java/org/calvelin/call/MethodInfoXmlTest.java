/*
 * Round-trips a nested MethodInfo through XML text and checks that every field and each kind of
 * parameter comes back equal, including null, empty and mixed lists. Also checks that a clone does
 * not share its parameter list, and that MethodFactory builds a call from passwords looked up in a
 * PasswordHandler, or throws when the service has none.
 */
package org.calvelin.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.calvelin.PasswordHandler;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.TypeConst;
import org.calvelin.util.exception.PasswordException;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

public class MethodInfoXmlTest {

    /** QueryModule's nested call, with every kind of parameter, through XML text and back. */
    @Test
    public void methodInfoToXmlAndBack() throws Exception {
        Element server = Handle.createNewServerHandle("http://127.0.0.1:8888");
        MethodInfo query = new MethodInfo();
        query.setName("executeQuery");
        query.setRtnType(TypeConst.ELEMENT);
        // An escaped ampersand inside an element parameter must come back as the same escaped
        // text.
        query.addParam(XmlHandler.stringToElement("<Q a=\"1\"><P>x &amp; y</P></Q>"));

        LinkSpec spec = new LinkSpec();
        spec.linkThreshold = 0.5f;
        spec.linkMethod = "m";
        MethodInfo call = new MethodInfo();
        call.setName("executeServiceType");
        call.setRtnType(TypeConst.ELEMENT);
        call.setServiceURI(server);
        call.setServerPassword("sp");
        // A null service password must come back as null, not as empty text.
        call.setPassword(null);
        call.setCallTimeout(500);
        call.setPacketSize(64);
        // The spaces at each end must survive, so parameter text is not trimmed.
        call.addParam(" Search metadata ");
        call.getParams().add(new ParamInfo(query));
        call.getParams().add(new ParamInfo(false));
        // Empty text, null, an Integer and a nested list each keep their value and place in the
        // list.
        call.getParams().add(new ParamInfo(new ArrayList<Object>(Arrays.asList("a", "", null, 3, new ArrayList<Object>(Arrays.asList(2.5d))))));
        call.getParams().add(new ParamInfo(spec));
        // A null String parameter keeps its STRING type even though it has no value.
        call.getParams().add(new ParamInfo((String) null));

        // The call goes to text and is parsed again, so escaping and whitespace are tested, not
        // only the Element tree.
        MethodInfo back = MethodInfo.fromXml(XmlHandler.stringToElement(XmlHandler.xmlToString(call.toXml())));

        assertEquals("executeServiceType", back.getName());
        assertEquals(TypeConst.ELEMENT, back.getRtnType());
        assertEquals(XmlHandler.xmlToString(server), XmlHandler.xmlToString(back.getServiceURI()));
        assertEquals("sp", back.getServerPassword());
        assertNull(back.getPassword());
        // The communication id is never set, so it must stay null after the round trip.
        assertNull(back.getCommunicationID());
        assertEquals(500, back.getCallTimeout());
        assertEquals(64, back.getPacketSize());
        assertEquals(6, back.getParams().size());
        assertEquals(" Search metadata ", back.getParams().get(0).getValue());
        MethodInfo innerBack = (MethodInfo) back.getParams().get(1).getValue();
        assertEquals("executeQuery", innerBack.getName());
        assertEquals("<Q a=\"1\"><P>x &amp; y</P></Q>", XmlHandler.xmlToString((Element) innerBack.getParams().get(0).getValue()));
        assertEquals(Boolean.FALSE, back.getParams().get(2).getValue());
        assertEquals(Arrays.asList("a", "", null, 3, Arrays.asList(2.5d)), back.getParams().get(3).getValue());
        LinkSpec specBack = (LinkSpec) back.getParams().get(4).getValue();
        assertEquals(0.5f, specBack.linkThreshold, 0f);
        assertEquals("m", specBack.linkMethod);
        assertNull(back.getParams().get(5).getValue());
        assertEquals(TypeConst.STRING, back.getParams().get(5).getType());
    }

    /** ServiceMethodModule clears and refills the params of a clone. */
    @Test
    public void cloneHasItsOwnParams() {
        MethodInfo stored = new MethodInfo();
        stored.addParam("java.lang.String");
        // The copy's list is cleared and refilled, and the stored call must keep its own first
        // parameter.
        MethodInfo copy = stored.clone();
        copy.getParams().clear();
        copy.addParam("value");
        assertNotSame(stored.getParams(), copy.getParams());
        assertEquals("java.lang.String", stored.getParams().get(0).getValue());
    }

    /** LinkHandler's calls: the server's password and the service's own one, or no call at all. */
    @Test
    public void methodFactoryTakesPasswordsOfServerAndService() throws Exception {
        PasswordHandler passwords = new PasswordHandler();
        Element server = Handle.createNewServerHandle("http://127.0.0.1:8888");
        Element service = Handle.addToHandle(Handle.createNewUrlHandle("http://127.0.0.1:8888"), Handle.asHandleElement("s1"));
        // The server password is stored under the server handle's text and the service password
        // under the service handle, and the factory must find both from the service handle alone.
        passwords.addServicePassword(XmlHandler.xmlToString(server), "serverPw");
        passwords.addServicePassword(service, "servicePw");
        MethodInfo call = MethodFactory.createMethodCall("addService", TypeConst.BOOLEAN, service,
                new ArrayList<Object>(Arrays.asList("p", Boolean.FALSE, new ArrayList<Object>())), passwords);
        assertEquals("serverPw", call.getServerPassword());
        assertEquals("servicePw", call.getPassword());
        // An empty ArrayList argument must still be typed ARRAYLIST.
        assertEquals(TypeConst.ARRAYLIST, call.getParams().get(2).getType());
        try {
            // The child handle c1 has no password of its own, so the factory must throw instead of
            // building the call, and the message must name c1.
            MethodFactory.createMethodCall("getServiceTypes", TypeConst.ARRAYLIST,
                    Handle.addToHandle(service, Handle.asHandleElement("c1")), new ArrayList<Object>(), passwords);
            throw new AssertionError("a call without the service's password was made");
        } catch (PasswordException expected) {
            assertTrue(expected.getMessage().contains("c1"));
        }
    }
}
