/*
 * Converts a PermanentLink to and from XML under a Permanent_Links element with two sections. To
 * holds the links to other services and From holds the links from them. Each link is a Link child
 * keyed by service ID, with the link's element form nested inside. serialize always writes both
 * sections, even empty ones, and parse feeds each section back to the matching add method.
 */
package org.calvelin.parsers;

import java.util.ArrayList;
import java.util.Vector;

import org.calmebex.def.ParserDef;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.service.link.PermanentLink;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

public class PermanentLinkParser implements ParserDef {

    private static final Logger logger = LoggerHandler.getLogger(PermanentLinkParser.class.getName()); 
    
    static {
        logger.setDebug(false);
    }
    
    public Element serialize(Object toSerialize) throws Exception {

        PermanentLink permanentLink = (PermanentLink) toSerialize;
        Element linkElem = XMLFactory.getInstance().createElement("Permanent_Links");

        // The To element is attached before its loop fills it. The variable is then reused for
        // From, so each section must be complete before the next assignment.
        Element nextElem = XMLFactory.getInstance().createElement("To");
        linkElem.addContent(nextElem);

        ArrayList<String> idList = permanentLink.getAllLinkToServiceIDs();
        for (int i = 0; i < idList.size(); i++) {
            String nextKey = idList.get(i);
            Element nextElem2 = XMLFactory.getInstance().createElement("Link");
            nextElem2.setAttribute("Key", nextKey);
            Object nextLink = permanentLink.getLinkToService(nextKey);
            // Links that are not Elements go through ObjectHandler.getElementPath. A clone of the
            // element is nested so the stored one is not moved into this tree.
            if (!(nextLink instanceof Element)) {
                nextLink = ObjectHandler.getElementPath(nextLink);
            }
            nextElem2.addContent(((Element) nextLink).clone());
            nextElem.addContent(nextElem2);
        }

        // The From section mirrors the To loop, but reads getAllLinkFromServiceIDs and
        // getLinkFromService.
        nextElem = XMLFactory.getInstance().createElement("From");
        linkElem.addContent(nextElem);

        idList = permanentLink.getAllLinkFromServiceIDs();
        for (int i = 0; i < idList.size(); i++) {
            String nextKey = idList.get(i);
            Element nextElem2 = XMLFactory.getInstance().createElement("Link");
            nextElem2.setAttribute("Key", nextKey);
            Object nextLink = permanentLink.getLinkFromService(nextKey);
            if (!(nextLink instanceof Element)) {
                nextLink = ObjectHandler.getElementPath(nextLink);
            }
            nextElem2.addContent(((Element) nextLink).clone());
            nextElem.addContent(nextElem2);
        }

        return linkElem;
    }

    public Object parse(Element toParse) throws Exception {

        PermanentLink permanentLink = new PermanentLink();
        Vector elemList = toParse.getChildren();
        for (int i = 0; i < elemList.size(); i++) {
            Element nextElem = (Element) elemList.get(i);
            // Only the name To is tested, without case. Every other child, whatever its name, is
            // read as the From section, so an unexpected sibling would add from-links.
            if (nextElem.getName().equalsIgnoreCase("To")) {
                Vector elemList2 = nextElem.getChildren();
                for (int j = 0; j < elemList2.size(); j++) {
                    Element nextElem2 = (Element) elemList2.get(j);
                    // Within the To section only Link children count. Each adds its Key attribute
                    // and its first element child as a link to that service.
                    if (nextElem2.getName().equalsIgnoreCase("Link")) {
                        String nextKey = nextElem2.getAttributeValue("Key");
                        permanentLink.addLinkToService(nextKey, nextElem2.getElementChildAtIndex(0));
                    }
                }
            } else {
                Vector elemList2 = nextElem.getChildren();
                for (int j = 0; j < elemList2.size(); j++) {
                    Element nextElem2 = (Element) elemList2.get(j);
                    // The From section follows the same Link rule, but each entry goes to
                    // addLinkFromService.
                    if (nextElem2.getName().equalsIgnoreCase("Link")) {
                        String nextKey = nextElem2.getAttributeValue("Key");
                        permanentLink.addLinkFromService(nextKey, nextElem2.getElementChildAtIndex(0));
                    }
                }
            }

        }
        return permanentLink;
    }
}
