/*
 * Converts an AssociatedLink to and from XML. serialize writes an Associated_Links element with
 * one Link child per link ID; each carries the ID in a Key attribute and the link's element form
 * nested inside. parse rebuilds an AssociatedLink from such Link children.
 */
package org.calvelin.parsers;

import java.util.ArrayList;
import java.util.Vector;

import org.calmebex.def.ParserDef;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.service.link.AssociatedLink;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

public class AssociatedLinkParser implements ParserDef {

    private static final Logger logger = LoggerHandler.getLogger(AssociatedLinkParser.class.getName());

    static {
        logger.setDebug(false);
    }

    public Element serialize(Object toSerialize) throws Exception {

        AssociatedLink assocLinks = (AssociatedLink) toSerialize;
        Element linkElem = XMLFactory.getInstance().createElement("Associated_Links");

        ArrayList<String> idList = assocLinks.getAllLinkIDs();
        for (int i = 0; i < idList.size(); i++) {
            String nextKey = idList.get(i);
            Element nextElem = XMLFactory.getInstance().createElement("Link");
            nextElem.setAttribute("Key", nextKey);
            Object nextLink = assocLinks.getLink(nextKey);
            // Links not held as an Element are converted with ObjectHandler.getElementPath. A
            // parsed AssociatedLink stores Elements, so its links skip this step.
            if (!(nextLink instanceof Element)) {
                nextLink = ObjectHandler.getElementPath(nextLink);
            }
            // A clone is nested rather than the stored element, so the link object's own element
            // is not placed into this tree.
            nextElem.addContent(((Element) nextLink).clone());
            linkElem.addContent(nextElem);
        }

        return linkElem;
    }

    public Object parse(Element toParse) throws Exception {

        AssociatedLink assocLinks = new AssociatedLink();
        Vector elemList = toParse.getChildren();
        for (int i = 0; i < elemList.size(); i++) {
            Element nextElem = (Element) elemList.get(i);
            // Names are matched without case, and children other than Link are skipped. For each
            // Link only its first element child is kept, under the Key attribute's value.
            if (nextElem.getName().equalsIgnoreCase("Link")) {
                String nextKey = nextElem.getAttributeValue("Key");
                assocLinks.addLink(nextKey, nextElem.getElementChildAtIndex(0));
            }
        }
        return assocLinks;
    }
}
