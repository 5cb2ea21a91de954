package org.calvelin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.melrafen.abs.Element;

/**
 * The admin details of a service: its id, type and category, description, service level
 * contracts, autonomic manager settings, access levels (in their order of access) with their
 * groups and exclusions, and any additional admin elements by name (such as "Data" and
 * "Other_Meta").
 */
public class AdminInfo {

    private String uuid;

    private String type;

    private String category;

    private boolean nestedAccessAllowed;

    private Element description;

    private Element autonomicManagerAdmin;

    private Element serviceLevelContracts;

    /** Additional admin elements by name. */
    private HashMap<String, Element> additional = new HashMap<String, Element>();

    /** The Access_Level element of each access level. */
    private HashMap<String, Element> accessLevels = new HashMap<String, Element>();

    /** The access levels in their order of access. */
    private ArrayList<String> levelOrder = new ArrayList<String>();

    /** The group name of each access level. */
    private HashMap<String, String> levelGroups = new HashMap<String, String>();

    /** The names excluded from the group, for each access level. */
    private HashMap<String, ArrayList<String>> allExclude = new HashMap<String, ArrayList<String>>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isNestedAccessAllowed() {
        return nestedAccessAllowed;
    }

    public void setNestedAccessAllowed(boolean nestedAccessAllowed) {
        this.nestedAccessAllowed = nestedAccessAllowed;
    }

    public Element getDescription() {
        return description;
    }

    public void setDescription(Element description) {
        this.description = description;
    }

    public Element getAutonomicManagerAdmin() {
        return autonomicManagerAdmin;
    }

    public void setAutonomicManagerAdmin(Element autonomicManagerAdmin) {
        this.autonomicManagerAdmin = autonomicManagerAdmin;
    }

    public Element getServicelevelContracts() {
        return serviceLevelContracts;
    }

    public void setServiceLevelContracts(Element serviceLevelContracts) {
        this.serviceLevelContracts = serviceLevelContracts;
    }

    /**
     * @return the additional admin elements by name (the live map)
     */
    public HashMap<String, Element> getAdditional() {
        // The map is made with the object and never replaced, so it is never null. Changes made
        // through it change this object.
        return additional;
    }

    /**
     * @return the additional "Data" element, or null
     */
    public Element getData() {
        // The key is case-sensitive, so only an entry named exactly "Data" is found.
        return additional.get("Data");
    }

    /**
     * @return the additional "Other_Meta" element, or null
     */
    public Element getOtherMeta() {
        return additional.get("Other_Meta");
    }

    /**
     * @return the Access_Level element of each access level (the live map)
     */
    public HashMap<String, Element> getAccessLevels() {
        return accessLevels;
    }

    /**
     * Adds an access level after the ones already in the order of access.
     * @return false if the level is already there
     */
    public boolean addLevelOrder(String level) {
        // The check keeps the order free of duplicates, though it scans the whole list. Adding a
        // level here puts no entry in accessLevels or levelGroups.
        if (levelOrder.contains(level)) {
            return false;
        }
        levelOrder.add(level);
        return true;
    }

    /**
     * @return the access levels in their order of access (the live list)
     */
    public ArrayList<String> getLevelOrder() {
        return levelOrder;
    }

    /**
     * @return the group name of each access level (the live map)
     */
    public HashMap<String, String> getLevelGroups() {
        return levelGroups;
    }

    /**
     * @return the excluded names of each access level (the live map)
     */
    public HashMap<String, ArrayList<String>> getAllExclude() {
        return allExclude;
    }

    /**
     * @return a deep copy: its elements, maps and lists are copies
     */
    public AdminInfo cloneAdminInfo() {
        AdminInfo copy = new AdminInfo();
        // Strings cannot change, so the copy shares them.
        copy.uuid = uuid;
        copy.type = type;
        copy.category = category;
        copy.nestedAccessAllowed = nestedAccessAllowed;
        // Each element is copied with clone(), and a null element stays null.
        copy.description = description == null ? null : description.clone();
        copy.autonomicManagerAdmin = autonomicManagerAdmin == null ? null : autonomicManagerAdmin.clone();
        copy.serviceLevelContracts = serviceLevelContracts == null ? null : serviceLevelContracts.clone();
        // Keys are strings and are shared; each element value gets its own clone.
        for (Map.Entry<String, Element> entry : additional.entrySet()) {
            copy.additional.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
        }
        for (Map.Entry<String, Element> entry : accessLevels.entrySet()) {
            copy.accessLevels.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().clone());
        }
        // The level names and group names are strings, so a new list and map holding the same
        // strings are enough.
        copy.levelOrder.addAll(levelOrder);
        copy.levelGroups.putAll(levelGroups);
        for (Map.Entry<String, ArrayList<String>> entry : allExclude.entrySet()) {
            // Each exclusion list gets its own ArrayList, so changing the copy's lists leaves
            // these alone. A null list value would throw here.
            copy.allExclude.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
        return copy;
    }
}
