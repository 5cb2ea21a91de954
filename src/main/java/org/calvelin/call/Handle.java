package org.calvelin.call;

import java.util.ArrayList;

import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Service addresses (handles) as elements. A handle is a Handle element holding the server URL
 * (a Url element), then one Service element per name part: "HttpServer" for the server's root
 * service, or the id of a service, then the ids of its nested services, outermost first:
 * <pre>
 * &lt;Handle&gt;&lt;Url&gt;http://host:8888&lt;/Url&gt;&lt;Service&gt;id&lt;/Service&gt;&lt;Service&gt;childId&lt;/Service&gt;&lt;/Handle&gt;
 * </pre>
 * The XML text of a handle is the key of its passwords and components. No method here changes
 * the handle it is given; the ones that build a handle return a new element.
 */
public class Handle {

    private static final String HANDLE = "Handle";

    private static final String URL = "Url";

    public static final String SERVICE = "Service";

    /** The name part of a server's root service. */
    public static final String HTTPSERVER = "HttpServer";

    /**
     * @return the URL part of a handle
     */
    public static Element asUrlElement(String url) {
        return XMLFactory.getInstance().createElement(URL, url);
    }

    /**
     * @return a name part of a handle
     */
    public static Element asHandleElement(String serviceName) {
        return XMLFactory.getInstance().createElement(SERVICE, serviceName);
    }

    /**
     * @return a handle with only the server URL
     */
    public static Element createNewUrlHandle(String url) {
        Element handle = XMLFactory.getInstance().createElement(HANDLE);
        handle.addContent(asUrlElement(url));
        return handle;
    }

    /**
     * @return the handle of the root service (HttpServer) of the server at url
     */
    public static Element createNewServerHandle(String url) {
        return addToHandle(createNewUrlHandle(url), asHandleElement(HTTPSERVER));
    }

    /**
     * @param handle a handle, or a single Url or Service part
     * @param part a Url or Service part, or a handle whose parts are all added
     * @return a new handle: a copy of handle followed by a copy of part
     */
    public static Element addToHandle(Element handle, Element part) {
        // The parts are cloned, so the new handle shares no element with handle or part and
        // neither input is changed.
        Element newHandle = XMLFactory.getInstance().createElement(HANDLE);
        for (Element next : parts(handle)) {
            newHandle.addContent(next.clone());
        }
        for (Element next : parts(part)) {
            newHandle.addContent(next.clone());
        }
        return newHandle;
    }

    /**
     * @return the server URL of the handle exactly as it was given, or null if it has none
     */
    public static String getURL(Element handle) {
        // The first Url part is used, wherever it stands among the children.
        for (Element next : parts(handle)) {
            if (next.getName().equals(URL)) {
                // The text is returned unchanged, so two spellings of one server give different
                // handles and different keys.
                return next.getText();
            }
        }
        return null;
    }

    public static boolean hasURL(Element handle) {
        return getURL(handle) != null;
    }

    /**
     * @return the last name part, "HttpServer" for a server's root, or null if there is none
     */
    public static String getLastServiceHandle(Element handle) {
        ArrayList<Element> services = services(handle);
        return services.isEmpty() ? null : services.get(services.size() - 1).getText();
    }

    /**
     * @return a new handle without the last name part: the handle of the parent service
     */
    public static Element removeLastServiceHandle(Element handle) {
        ArrayList<Element> services = services(handle);
        // With no Service part nothing is removed, and the result is a copy that holds just the
        // URL.
        return without(handle, services.isEmpty() ? null : services.get(services.size() - 1));
    }

    /**
     * @return the number of separators between the name parts: 0 for a top-level entry (the
     *         server root or a service directly on the server), 1 for a child of such a service
     */
    public static int separatorCount(Element handle) {
        // The server root (one Service part) gives 0, id then childId gives 1, and a URL-only
        // handle also gives 0 because of the max.
        return Math.max(0, services(handle).size() - 1);
    }

    /**
     * @return the handle's XML text, the form used as its key
     */
    public static String handleToString(Element handle) {
        // Two handles share a key only if their XML text is equal, so handles should be built the
        // same way, through these methods.
        return XmlHandler.xmlToString(handle);
    }

    /**
     * @return a short readable form of a handle: the URL and the name parts joined by "/"
     */
    public static String toShort(Element handle) {
        StringBuilder out = new StringBuilder();
        for (Element next : parts(handle)) {
            if (out.length() > 0) {
                out.append('/');
            }
            out.append(next.getText());
        }
        return out.toString();
    }

    /**
     * @param handle a handle's XML text, or a plain service name
     * @return the short form of the handle, or the name unchanged
     */
    public static String toShort(String handle) {
        // Only text starting with "<" is parsed, and text that fails to parse comes back unchanged
        // instead of throwing.
        if (handle != null && handle.trim().startsWith("<")) {
            try {
                return toShort(XmlHandler.stringToElement(handle));
            } catch (Exception e) {
                // not XML: shown as it is
            }
        }
        return handle;
    }

    /**
     * @return the Url and Service parts of a handle; a single part stands for itself
     */
    private static ArrayList<Element> parts(Element handle) {
        ArrayList<Element> parts = new ArrayList<Element>();
        if (handle == null) {
            return parts;
        }
        // A lone Url or Service element counts as a one-part handle, which is why addToHandle
        // accepts a single part for either argument.
        if (handle.getName().equals(URL) || handle.getName().equals(SERVICE)) {
            parts.add(handle);
            return parts;
        }
        // Children with other names are skipped, and a null handle gives an empty list.
        for (Element next : handle.getElementChildren()) {
            if (next.getName().equals(URL) || next.getName().equals(SERVICE)) {
                parts.add(next);
            }
        }
        return parts;
    }

    private static ArrayList<Element> services(Element handle) {
        ArrayList<Element> services = new ArrayList<Element>();
        for (Element next : parts(handle)) {
            if (next.getName().equals(SERVICE)) {
                services.add(next);
            }
        }
        return services;
    }

    /**
     * @return a new handle with every part of handle except the given one
     */
    private static Element without(Element handle, Element removed) {
        Element newHandle = XMLFactory.getInstance().createElement(HANDLE);
        for (Element next : parts(handle)) {
            // Parts are compared by identity, so only that exact element is dropped, even if
            // another part has the same text.
            if (next != removed) {
                newHandle.addContent(next.clone());
            }
        }
        return newHandle;
    }
}
