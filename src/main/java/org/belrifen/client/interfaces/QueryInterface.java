package org.belrifen.client.interfaces;

import java.util.ArrayList;

/**
 * The query module as seen by the client view.
 */
public interface QueryInterface {

    /** Sets the query engine (service) types that a query can be sent to. */
    public void setQueryEngineTypes(ArrayList queryTypes);

    /** Resets the query engine types to the defaults. */
    public void clearQueryEngineTypes();

    /** Shows a query template (XML text) in the module. */
    public void setQueryTemplate(String queryTemplateStr);
}
