package org.calvelin.parsers.admin;

import org.calvelin.service.model.KeywordHandler;
import org.calvelin.service.model.KeywordInfo;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Writes the keyword lists of a service into its admin document.
 */
public class KeywordHandlerParser {

    /**
     * Returns a Keywords element with one Keyword_List per list that has keywords: Type,
     * Language and Source attributes (each written only when set) and a Keyword child per
     * keyword. With no keywords the element has no children.
     */
    public Element serialize(KeywordHandler keywordHandler) throws Exception {

        Element rootElem = XMLFactory.getInstance().createElement("Keywords");
        for (KeywordInfo info : keywordHandler.getKeywordLists()) {
            // A list with no keywords writes no Keyword_List, so empty lists are not kept.
            if (info.getKeywords().isEmpty()) {
                continue;
            }
            Element listElem = XMLFactory.getInstance().createElement("Keyword_List");
            // A null attribute is left out rather than written empty.
            if (info.keywordType != null) listElem.setAttribute("Type", info.keywordType);
            if (info.language != null) listElem.setAttribute("Language", info.language);
            if (info.source != null) listElem.setAttribute("Source", info.source);
            for (String keyword : info.getKeywords()) {
                listElem.addContent(XMLFactory.getInstance().createElement("Keyword", keyword));
            }
            rootElem.addContent(listElem);
        }
        return rootElem;
    }
}
