/*
 * Tests ServiceMetaParser on the metadata a server sends about a service. The identity fields,
 * handle, description, jar files, children, permanent links and ReflectionParser method and
 * constructor entries must all come back after serialize and parse. A server entry carries its
 * associated links in an element renamed to Associated_Link_Service_Meta, and the parse turns them
 * into handle strings. The last test checks that ServiceMeta.clone gives a copy whose changes
 * leave the original unchanged, and that an AdminInfo description is taken over.
 */
package org.calvelin.parsers.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.calvelin.AdminInfo;
import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.AssociatedLinkParser;
import org.calvelin.parsers.types.ReflectionParser;
import org.calvelin.service.link.AssociatedLink;
import org.calvelin.service.link.PermanentLink;
import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Service metadata as a server sends it and as the client reads it.
 */
public class ServiceMetaParserTest {

    private static final String URL = "http://localhost:8888";

    @Test
    public void serviceMetaRoundTrip() throws Exception {
        Element uri = Handle.addToHandle(Handle.createNewServerHandle(URL), Handle.asHandleElement("s1"));
        ServiceMeta meta = new ServiceMeta();
        // The arguments are the ID, type, category, class, handle and list of child IDs.
        meta.setServiceMeta("s1", "Worker", "Base", "org.example.Worker", uri, new ArrayList(Arrays.asList("c1", "c2")));
        meta.description = XmlHandler.wrapWithElement("Description", "does work");
        meta.moduleName = "work.jar";
        meta.jarFile = new ArrayList(Arrays.asList("modules/work.jar"));
        meta.permanentLinks = new PermanentLink();
        // This permanent link is what getLinkServices later reports as ["s2"].
        meta.permanentLinks.addLinkToService("s2", Handle.addToHandle(Handle.createNewServerHandle(URL), Handle.asHandleElement("s2")));
        meta.methodMeta.add(ReflectionParser.methodToXML(String.class.getMethod("concat", String.class)));
        meta.constructorMeta.add(ReflectionParser.constructorToShortXML(String.class.getConstructor(String.class)));

        // The metadata goes through a string, as it would between the server and the client.
        String sent = XmlHandler.xmlToString(new ServiceMetaParser().serialize(meta));
        ServiceMeta read = (ServiceMeta) new ServiceMetaParser().parse(XmlHandler.stringToElement(sent));

        assertEquals("s1", read.uuid);
        assertEquals("Worker", read.serviceType);
        assertEquals("Base", read.serviceCategory);
        assertEquals("org.example.Worker", read.serviceClass);
        assertEquals("work.jar", read.moduleName);
        // The handles are compared as text, since separate element objects would not be equal.
        assertEquals(XmlHandler.xmlToString(uri), XmlHandler.xmlToString(read.serviceUri));
        assertEquals("does work", read.description.getText());
        assertEquals(Arrays.asList("modules/work.jar"), read.jarFile);
        assertEquals(Arrays.asList("c1", "c2"), read.getChildServices());
        assertEquals(Arrays.asList("s2"), read.getLinkServices());
        assertEquals("concat", ReflectionParser.xmlToMethod(read.methodMeta.get(0)).getName());
        // The short constructor form is read like a method and gives its single String parameter.
        assertEquals(1, ReflectionParser.xmlToMethod(read.constructorMeta.get(0)).getParams().size());
        // With no associations set, the result is an empty list and not null.
        assertEquals(0, read.getAssociationServices().size());
    }

    @Test
    public void serverEntryWithAssociations() throws Exception {
        Element serverUri = Handle.createNewServerHandle(URL);
        Element otherServer = Handle.createNewServerHandle("http://localhost:9999");
        AssociatedLink links = new AssociatedLink();
        links.addLink("other", otherServer);
        // the reply to getServiceMetaPart(.., "Associated_Links") holds the links under this name
        Element part = new AssociatedLinkParser().serialize(links);
        part.setName("Associated_Link_Service_Meta");

        ServiceMeta meta = new ServiceMeta();
        // A server entry has no class and no children, and its class is still null after reading.
        meta.setServiceMeta("HttpServer", "Server", "Base", null, serverUri, new ArrayList());
        meta.serviceAssociations = part;
        // No string step here: the serialized element goes straight to the parser.
        ServiceMeta read = (ServiceMeta) new ServiceMetaParser().parse(new ServiceMetaParser().serialize(meta));

        // The association comes back as the text of the other server's handle.
        assertEquals(Arrays.asList(XmlHandler.xmlToString(otherServer)), read.getAssociationServices());
        assertNull(read.serviceClass);
        assertEquals(0, read.getLinkServices().size());
        try {
            // Any root other than Service_Meta must throw, so the empty catch is the passing path.
            new ServiceMetaParser().parse(XmlHandler.stringToElement("<Other/>"));
            fail("only a Service_Meta element is read");
        } catch (Exception e) {
        }
    }

    @Test
    public void copiesAreIndependentAndTypeEntriesTakeTheAdminDescription() throws Exception {
        AdminInfo adminInfo = new AdminInfo();
        adminInfo.setDescription(XmlHandler.wrapWithElement("Description", "a type"));
        ServiceMeta meta = new ServiceMeta();
        // In this form the list holds jar files, and the description is taken from the AdminInfo.
        meta.setServiceMeta("Worker", "Worker", "Base", "org.example.Worker", null, new ArrayList(Arrays.asList("w.jar")), adminInfo);
        meta.serviceUri = Handle.createNewServerHandle(URL);
        assertEquals("a type", meta.description.getText());
        assertEquals(Arrays.asList("w.jar"), meta.jarFile);

        // the network drawing renames copies and moves them under new handles
        ServiceMeta copy = meta.clone();
        copy.uuid = "w1";
        copy.serviceUri = Handle.addToHandle(copy.serviceUri, Handle.asHandleElement("w1"));
        copy.getChildServices().add("child");
        copy.description.setText("changed");
        assertEquals("Worker", meta.uuid);
        // The original handle is still the bare server handle, whose last part is HttpServer.
        assertEquals("HttpServer", Handle.getLastServiceHandle(meta.serviceUri));
        assertEquals(0, meta.getChildServices().size());
        // The description text stays "a type", so the copy holds its own description element.
        assertEquals("a type", meta.description.getText());
    }
}
