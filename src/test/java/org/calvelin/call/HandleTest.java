package org.calvelin.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

public class HandleTest {

    private static final String URL = "http://127.0.0.1:8888";

    /** A server handle and a service nested two deep, read back the way the modules read them. */
    @Test
    public void serverAndNestedServiceHandles() throws Exception {
        Element server = Handle.createNewServerHandle(URL);
        assertEquals(URL, Handle.getURL(server));
        assertEquals("HttpServer", Handle.getLastServiceHandle(server));
        // A lone server handle has no separators.
        assertEquals(0, Handle.separatorCount(server));

        // ServiceModule.addService: under the HttpServer a new path starts from the URL handle.
        Element service = Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(server)), Handle.asHandleElement("s1"));
        Element child = Handle.addToHandle(service, Handle.asHandleElement("c1"));
        assertEquals(0, Handle.separatorCount(service));
        // The count is the number of separators between service parts: one part gives 0, two parts
        // give 1.
        assertEquals(1, Handle.separatorCount(child));
        assertEquals(URL, Handle.getURL(child));
        assertEquals("c1", Handle.getLastServiceHandle(child));
        // the parent of the child is the service, as the same key text
        assertEquals(XmlHandler.xmlToString(service), XmlHandler.xmlToString(Handle.removeLastServiceHandle(child)));
        // adding never changes the handle added to (sibling handles built from one parent)
        assertEquals("s1", Handle.getLastServiceHandle(service));
        // the key text survives parsing, so handles read back from XML find the same entries
        String key = Handle.handleToString(child);
        assertEquals(key, Handle.handleToString(XmlHandler.stringToElement(key)));
        // The short form is the URL followed by the service names, joined by slashes.
        assertEquals(URL + "/s1/c1", Handle.toShort(key));
        // Text that is not a handle comes back unchanged.
        assertEquals("s1", Handle.toShort("s1"));
    }

    /** A bare URL part (NetworkPanel's base component) and a handle without a URL. */
    @Test
    public void partsStandForHandles() {
        Element url = Handle.asUrlElement(URL);
        assertTrue(Handle.hasURL(url));
        assertEquals(URL, Handle.getURL(url));
        // A URL part alone has no service part, so the result is null.
        assertNull(Handle.getLastServiceHandle(url));
        Element noUrl = Handle.asHandleElement("s1");
        assertFalse(Handle.hasURL(noUrl));
        assertEquals("s1", Handle.getLastServiceHandle(noUrl));
        // Adding a bare handle to a URL part places it under that URL.
        assertEquals(URL, Handle.getURL(Handle.addToHandle(url, noUrl)));
    }
}
