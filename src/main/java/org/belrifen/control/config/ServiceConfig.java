package org.belrifen.control.config;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.calvelin.AdminInfo;
import org.calvelin.meta.MetaFactory;
import org.belrifen.model.ServiceAdminModel;
import org.melrafen.abs.Element;

/**
 * Public class ServiceConfig
 * - manages the configuration of a given service controller profile
 */
public class ServiceConfig {
    /** Reference to jlog logger */
    private static Logger logger = LoggerHandler.getLogger(ServiceConfig.class.getName());
    // ==============================================================
    // Fields
    /** The service admin model */
    private ServiceAdminModel adminModel;

    static {
        logger.setDebug(false);
    }

    // ==============================================================
    // Constructor(s)

    public ServiceConfig (ServiceAdminModel adminModel) {
        this.adminModel = adminModel;
        initialise();
    }

    private void initialise () {
    }

    // ==============================================================
    // Methods - methods to add configuration information

    public void resetInfo() {
        // This replaces the whole model, so any values added earlier are dropped and references to
        // the old model are no longer updated.
        adminModel = new ServiceAdminModel();
    }

    /**
     * Method to add basic service admin information
     * - value     the admin value name
     * - password  the admin value
     * - service   the service the value is for
     */
    public int addValue (String value, Object password, String service) {
        // Add the value to the admin model
        return adminModel.addAdminValue(value, password, service);
    }

    /**
     * Method to add service additional admin information
     * - key    the key for the additional info
     * - attValue  the value for the additional info
     */
    public void addAdditional (String key, String attValue) {
        // Add the meta value to the additional admin information
        Element admin = MetaFactory.createMetaValue(key, attValue);
        // Adding the same key again replaces the earlier element.
        adminModel.getAdminInfo().getAdditional().put(key, admin);
    }

    /**
     * Method to add an access level with an order of access
     * - level  level of user access
     * - order  ordering number
     */
    public boolean addLevelOrder (String level, String order) {
        if (level != null) {
            level = level.trim();
        }
        if (order != null) {
            order = order.trim();
        }
        // Both values are trimmed first, so values that are only blank count as missing and the
        // method returns false.
        if (level != null && !level.equals("")) {
            if (order != null && !order.equals("")) {
                // The element is stored only when the admin info accepts the level; if it does
                // not, the method returns false and the access levels stay unchanged.
                if (adminModel.getAdminInfo().addLevelOrder(level)) {
                    // Create the access level element
                    Element accessLevel = adminModel.createAccessLevelElement(level, order);
                    // Add access level to the hashtable of access levels
                    adminModel.getAdminInfo().getAccessLevels().put(level, accessLevel);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Method to add methods to levels
     * - level  level of user access
     * - name   the method name
     * - signature  the method signature
     */
    public boolean addLevelMethod (String level, String name, String signature) throws Exception {
        if (level != null) {
            level = level.trim();
        }
        if (name != null) {
            name = name.trim();
        }
        if (level != null && !level.equals("")) {
            if (name != null && !name.equals("")) {
                // The signature is checked but never trimmed, and name is only checked; the
                // signature alone is used to create and file the method.
                if (signature != null && !signature.equals("")) {
                    // Create the method element
                    Element method = adminModel.createMethodElement(signature);
                        // Want to add the new method to the access level
                        return adminModel.addMethodToAccessLevel(level, signature, method);
                }
            }
        }
        return false;
    }

    // ==============================================================
    // Get and Set Methods - gets and sets for the fields in this class

    /**
     * Method to return an xml describing the information added by the gui-user
     */
    public Element getAdminInfoXml () throws Exception {
        return adminModel.getAdminInfoXml();
    }

    /**
     * Method to return the admin model
     * - returns the model containing admin information
     */
    public ServiceAdminModel getAdminModel () {
        return adminModel;
    }

    /**
     * Method to return the admin information added
     * - returns a model containing the administrator details added through the gui
     */
    public AdminInfo getAdminInfo () {
        // This returns null when the model is null, unlike the other getters, which use adminModel
        // directly.
        if (adminModel != null) {
            return adminModel.getAdminInfo();
        } else {
            return null;
        }
    }

}
