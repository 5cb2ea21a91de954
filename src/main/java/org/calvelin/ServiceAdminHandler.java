package org.calvelin;

import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Builds and reads the admin documents that a server is started with. The admin-only contract
 * says whether only the admin methods of the server's services are guarded (by the admin key),
 * or whether every call also needs the service password:
 * <pre>
 * &lt;Admin&gt;&lt;Service_Level_Contracts&gt;&lt;Service_Level_Contract&gt;
 *   &lt;Service_Level&gt;Admin_Only&lt;/Service_Level&gt;&lt;Value&gt;yes|no&lt;/Value&gt;
 * &lt;/Service_Level_Contract&gt;&lt;/Service_Level_Contracts&gt;&lt;/Admin&gt;
 * </pre>
 */
public class ServiceAdminHandler {

    private static final String ADMINONLY = "Admin_Only";

    /**
     * @return an admin document whose contract guards only the admin methods: calls of the other
     *         methods need no password
     */
    public static Element createAdminOnlyContractYes() {
        return createAdminOnlyContract("yes");
    }

    /**
     * @return an admin document whose contract makes every call need the service password
     */
    public static Element createAdminOnlyContractNo() {
        return createAdminOnlyContract("no");
    }

    /**
     * @param adminDoc an admin document, or null
     * @return true if its admin-only contract says "yes"; false without such a contract
     */
    public static boolean isAdminOnly(Element adminDoc) {
        // Without a document or a contracts element, the result is false, the same as for "no".
        Element contracts = adminDoc == null ? null : adminDoc.getChild("Service_Level_Contracts");
        if (contracts == null) {
            return false;
        }
        // The first contract whose level is Admin_Only decides the result, and later contracts are
        // not read.
        for (Element contract : contracts.getElementChildren()) {
            Element level = contract.getChild("Service_Level");
            Element value = contract.getChild("Value");
            // A contract missing either child is skipped. The level must match exactly after
            // trimming, while the value ignores case, so "YES" counts.
            if (level != null && value != null && level.getText().trim().equals(ADMINONLY)) {
                return value.getText().trim().equalsIgnoreCase("yes");
            }
        }
        return false;
    }

    private static Element createAdminOnlyContract(String value) {
        // Each call builds a new document in the shape shown in the class comment.
        XMLFactory factory = XMLFactory.getInstance();
        Element contract = factory.createElement("Service_Level_Contract");
        contract.addContent(factory.createElement("Service_Level", ADMINONLY));
        contract.addContent(factory.createElement("Value", value));
        Element contracts = factory.createElement("Service_Level_Contracts");
        contracts.addContent(contract);
        Element admin = factory.createElement("Admin");
        admin.addContent(contracts);
        return admin;
    }
}
