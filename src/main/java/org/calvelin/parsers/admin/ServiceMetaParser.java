/*
 * Writes a ServiceMeta as a Service_Meta element and reads it back, with each field kept in a
 * child named for it. Text fields become text elements; the URI and description are wrapped
 * copies, and lists become wrapper elements with one child per item. Permanent links are handled
 * by PermanentLinkParser in both directions. Both directions clone the elements they take over, so
 * the meta and the document never share nodes.
 */
package org.calvelin.parsers.admin;

import java.util.ArrayList;

import org.calmebex.def.ParserDef;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.PermanentLinkParser;
import org.calvelin.service.link.PermanentLink;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Converts a ServiceMeta to and from the Service_Meta element a server sends:
 * <pre>
 * &lt;Service_Meta&gt;
 *   &lt;UUID&gt;id&lt;/UUID&gt; &lt;Service_Type/&gt; &lt;Service_Class/&gt; &lt;Service_Category/&gt; &lt;Module_Name/&gt;
 *   &lt;Service_URI&gt;handle&lt;/Service_URI&gt;
 *   &lt;Service_Description&gt;description element&lt;/Service_Description&gt;
 *   &lt;Jar_Files&gt;&lt;Jar_File&gt;path&lt;/Jar_File&gt;...&lt;/Jar_Files&gt;
 *   &lt;Child_Services&gt;&lt;Service&gt;id&lt;/Service&gt;...&lt;/Child_Services&gt;
 *   &lt;Permanent_Links&gt;...&lt;/Permanent_Links&gt;
 *   &lt;Associated_Link_Service_Meta&gt;&lt;Link Key="id"&gt;handle&lt;/Link&gt;...&lt;/Associated_Link_Service_Meta&gt;
 *   &lt;Methods&gt;&lt;Method&gt;...&lt;/Method&gt;...&lt;/Methods&gt;
 *   &lt;Constructors&gt;&lt;Constructor&gt;...&lt;/Constructor&gt;...&lt;/Constructors&gt;
 * &lt;/Service_Meta&gt;
 * </pre>
 * A null value or empty list is not written and reads back as null or an empty list.
 */
public class ServiceMetaParser implements ParserDef {

    public Element serialize(Object toSerialize) throws Exception {

        // Any object that is not a ServiceMeta fails here with a ClassCastException.
        ServiceMeta meta = (ServiceMeta) toSerialize;
        Element rootElem = XMLFactory.getInstance().createElement("Service_Meta");

        addText(rootElem, "UUID", meta.uuid);
        addText(rootElem, "Service_Type", meta.serviceType);
        addText(rootElem, "Service_Class", meta.serviceClass);
        addText(rootElem, "Service_Category", meta.serviceCategory);
        addText(rootElem, "Module_Name", meta.moduleName);
        // The handle element is copied inside a Service_URI wrapper; parse takes back the
        // wrapper's first child.
        addCopy(rootElem, "Service_URI", meta.serviceUri);
        addCopy(rootElem, "Service_Description", meta.description);

        if (meta.jarFile != null && !meta.jarFile.isEmpty()) {
            Element nextElem = XMLFactory.getInstance().createElement("Jar_Files");
            for (int i = 0; i < meta.jarFile.size(); i++) {
                // Each item goes through String.valueOf, so the list is read back as Strings.
                addText(nextElem, "Jar_File", String.valueOf(meta.jarFile.get(i)));
            }
            rootElem.addContent(nextElem);
        }

        // getChildServices is used without a null check, unlike jarFile, so it must not return
        // null.
        ArrayList children = meta.getChildServices();
        if (!children.isEmpty()) {
            Element nextElem = XMLFactory.getInstance().createElement("Child_Services");
            for (int i = 0; i < children.size(); i++) {
                addText(nextElem, "Service", String.valueOf(children.get(i)));
            }
            rootElem.addContent(nextElem);
        }

        if (meta.permanentLinks != null) {
            // The element name comes from PermanentLinkParser; parse only reads it back under the
            // name Permanent_Links.
            rootElem.addContent(new PermanentLinkParser().serialize(meta.permanentLinks));
        }

        if (meta.serviceAssociations != null) {
            // A clone is renamed, so the meta's own element keeps its name and the output always
            // uses the name parse looks for.
            Element nextElem = meta.serviceAssociations.clone();
            nextElem.setName("Associated_Link_Service_Meta");
            rootElem.addContent(nextElem);
        }

        // Methods and constructors are written only when their lists are non-null and non-empty.
        addList(rootElem, "Methods", meta.methodMeta);
        addList(rootElem, "Constructors", meta.constructorMeta);

        return rootElem;
    }

    /**
     * Returns the ServiceMeta read from a Service_Meta element. Unknown children are skipped, and
     * a root with another name throws.
     */
    public Object parse(Element toParse) throws Exception {

        // A root with another name is refused so a wrong document is not read as an empty meta.
        if (!toParse.getName().equals("Service_Meta")) {
            throw new Exception("Not a Service_Meta element: " + toParse.getName());
        }
        ServiceMeta meta = new ServiceMeta();

        for (Element nextElem : toParse.getElementChildren()) {
            String name = nextElem.getName();
            // Text is trimmed for all children, but only the simple text fields use it; an element
            // written with "" reads back as "", not null.
            String text = nextElem.getText().trim();
            if (name.equals("UUID")) {
                meta.uuid = text;
            }
            else if (name.equals("Service_Type")) {
                meta.serviceType = text;
            }
            else if (name.equals("Service_Class")) {
                meta.serviceClass = text;
            }
            else if (name.equals("Service_Category")) {
                meta.serviceCategory = text;
            }
            else if (name.equals("Module_Name")) {
                meta.moduleName = text;
            }
            else if (name.equals("Service_URI")) {
                // Only the first child is kept; a wrapper with no children gives null.
                meta.serviceUri = firstChildCopy(nextElem);
            }
            else if (name.equals("Service_Description")) {
                meta.description = firstChildCopy(nextElem);
            }
            else if (name.equals("Jar_Files")) {
                // A new list replaces any earlier one, so a repeated Jar_Files element keeps only
                // the last.
                meta.jarFile = new ArrayList();
                for (Element fileElem : nextElem.getElementChildren()) {
                    meta.jarFile.add(fileElem.getText().trim());
                }
            }
            else if (name.equals("Child_Services")) {
                for (Element childElem : nextElem.getElementChildren()) {
                    // Child services are appended to the new meta's own list, so repeated wrappers
                    // add up.
                    meta.childServices.add(childElem.getText().trim());
                }
            }
            else if (name.equals("Permanent_Links")) {
                meta.permanentLinks = (PermanentLink) new PermanentLinkParser().parse(nextElem);
            }
            else if (name.equals("Associated_Link_Service_Meta")) {
                // The whole element is kept as a clone under its written name, not reduced to its
                // Link children.
                meta.serviceAssociations = nextElem.clone();
            }
            else if (name.equals("Methods")) {
                for (Element methodElem : nextElem.getElementChildren()) {
                    // Each method element is cloned so the meta does not hold nodes of the parsed
                    // document.
                    meta.methodMeta.add(methodElem.clone());
                }
            }
            else if (name.equals("Constructors")) {
                for (Element constructorElem : nextElem.getElementChildren()) {
                    meta.constructorMeta.add(constructorElem.clone());
                }
            }
        }

        return meta;
    }

    private static void addText(Element parent, String name, String text) {
        if (text != null) {
            parent.addContent(XMLFactory.getInstance().createElement(name, text));
        }
    }

    private static void addCopy(Element parent, String name, Element content) {
        if (content != null) {
            Element nextElem = XMLFactory.getInstance().createElement(name);
            nextElem.addContent(content.clone());
            parent.addContent(nextElem);
        }
    }

    /**
     * Items are cloned one by one, so the output does not share nodes with the meta's lists.
     */
    private static void addList(Element parent, String name, ArrayList<Element> list) {
        if (list != null && !list.isEmpty()) {
            Element nextElem = XMLFactory.getInstance().createElement(name);
            for (int i = 0; i < list.size(); i++) {
                nextElem.addContent(list.get(i).clone());
            }
            parent.addContent(nextElem);
        }
    }

    private static Element firstChildCopy(Element parent) {
        // Returns a clone of the first element child, or null when the parent has no children.
        return parent.hasChildren() ? parent.getElementChildAtIndex(0).clone() : null;
    }
}
