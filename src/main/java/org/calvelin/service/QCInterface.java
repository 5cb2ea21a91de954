package org.calvelin.service;

import org.melrafen.abs.Element;

/**
 * The client side of the query form (QueryJFrame): it takes the query template that the form
 * builds.
 */
public interface QCInterface {

    /**
     * @param template a Licas_Query element
     */
    void setQueryTemplate(Element template) throws Exception;
}
