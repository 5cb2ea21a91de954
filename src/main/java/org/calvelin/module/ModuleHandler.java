package org.calvelin.module;

import org.calvelin.service.link.LinkConfig;
import org.calvelin.service.sci.LinkService;
import org.calvelin.util.exception.LicasException;

/**
 * Chooses the classes of the services that carry out linking methods.
 */
public class ModuleHandler {

    /**
     * @param linkMethod a list of link methods (LinkConfig.addLinkMethod), or null for none
     * @return the class of the Linker service that makes links with those methods
     * @throws LicasException when the list names an unknown method
     */
    public static String linkClass(String linkMethod) throws LicasException {
        if (linkMethod != null) {
            // String.split treats the separator as a regular expression.
            for (String method : linkMethod.split(LinkConfig.METHODSEPARATOR)) {
                // Blank parts, such as one after a trailing separator, are skipped, and names are
                // compared trimmed.
                if (!method.trim().equals("") && !LinkConfig.getLinkMethods().contains(method.trim())) {
                    throw new LicasException("Unknown link method " + method + ".");
                }
            }
        }
        // Every valid list, including null or empty, gives the same class.
        return LinkService.class.getName();
    }
}
