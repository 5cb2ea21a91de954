package org.calvelin.parsers.admin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.calvelin.AdminInfo;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Writes a service's admin details as the Admin document a server is given with the service:
 * <pre>
 * &lt;Admin&gt;
 *   &lt;UUID/&gt; &lt;Service_Type/&gt; &lt;Service_Category/&gt; &lt;Nested_Access_Allowed/&gt;
 *   &lt;Description/&gt; &lt;Autonomic_Manager/&gt; &lt;Service_Level_Contracts/&gt;
 *   the additional elements (Data, Other_Meta, ...)
 *   &lt;Services&gt;&lt;Access_Level Level_Type=".."&gt;...&lt;/Access_Level&gt;...&lt;/Services&gt;
 * &lt;/Admin&gt;
 * </pre>
 * Values that are not set are left out, except Services, which is always written. Elements are
 * written as copies.
 */
public class AdminParser {

    /**
     * Writes copies of the admin elements, so editing the returned document leaves the AdminInfo
     * unchanged.
     */
    public Element serialize(AdminInfo adminInfo) throws Exception {

        Element rootElem = XMLFactory.getInstance().createElement("Admin");
        addText(rootElem, "UUID", adminInfo.getUuid());
        addText(rootElem, "Service_Type", adminInfo.getType());
        addText(rootElem, "Service_Category", adminInfo.getCategory());
        // String.valueOf never gives null, so Nested_Access_Allowed is always written.
        addText(rootElem, "Nested_Access_Allowed", String.valueOf(adminInfo.isNestedAccessAllowed()));
        addNamed(rootElem, "Description", adminInfo.getDescription());
        addNamed(rootElem, "Autonomic_Manager", adminInfo.getAutonomicManagerAdmin());
        addNamed(rootElem, "Service_Level_Contracts", adminInfo.getServicelevelContracts());

        ArrayList<String> keys = new ArrayList<String>(adminInfo.getAdditional().keySet());
        // Sorting the additional keys gives the same element order for the same AdminInfo,
        // whatever the map's order.
        Collections.sort(keys);
        for (String key : keys) {
            addNamed(rootElem, key, adminInfo.getAdditional().get(key));
        }

        // Access levels follow their order of access; any level not in that order comes after.
        Element servicesElem = XMLFactory.getInstance().createElement("Services");
        HashMap<String, Element> levels = adminInfo.getAccessLevels();
        ArrayList<String> levelKeys = new ArrayList<String>();
        // A level named in the order but with no entry is skipped.
        for (String level : adminInfo.getLevelOrder()) {
            if (levels.containsKey(level)) levelKeys.add(level);
        }
        ArrayList<String> others = new ArrayList<String>(levels.keySet());
        // Only the levels missing from the order remain, and they follow sorted by name. With
        // order [User, Admin] and levels {Admin, Guest, User}, the output order is User, Admin,
        // Guest.
        others.removeAll(levelKeys);
        Collections.sort(others);
        levelKeys.addAll(others);
        for (String level : levelKeys) {
            // A level mapped to null writes nothing. The entry is written as a clone.
            if (levels.get(level) != null) servicesElem.addContent(levels.get(level).clone());
        }
        // Services is added even when it has no levels.
        rootElem.addContent(servicesElem);

        return rootElem;
    }

    private static void addText(Element parent, String name, String text) {
        if (text != null) {
            parent.addContent(XMLFactory.getInstance().createElement(name, text));
        }
    }

    /**
     * Adds a copy of the element, wrapped in an element of the given name unless it already has
     * that name.
     */
    private static void addNamed(Element parent, String name, Element content) {
        if (content == null) {
            return;
        }
        Element copy = content.clone();
        // A Description element is added as its own copy. Any other element, such as Para, is
        // written as Description/Para.
        if (!copy.getName().equals(name)) {
            Element wrapper = XMLFactory.getInstance().createElement(name);
            wrapper.addContent(copy);
            copy = wrapper;
        }
        parent.addContent(copy);
    }
}
