package org.calvelin;

import java.util.HashMap;

import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Holds the password and the admin key of each service the client knows, keyed by the service's
 * handle. A handle may be given as an element or as its XML text; both name the same entry.
 */
public class PasswordHandler {

    /**
     * Both maps are touched only inside synchronized methods, so this object's monitor guards
     * them.
     */
    private final HashMap<String, String> servicePasswords = new HashMap<String, String>();

    private final HashMap<String, String> adminKeys = new HashMap<String, String>();

    public synchronized void addServicePassword(Element handle, String password) {
        // The key is the handle's XML text, so an element and a string of the same XML reach the
        // same entry.
        servicePasswords.put(toKey(handle), password);
    }

    public synchronized void addServicePassword(String handle, String password) {
        servicePasswords.put(toKey(handle), password);
    }

    /**
     * @throws PasswordException when no password is held for the handle
     */
    public synchronized String getServicePassword(Element handle) throws PasswordException {
        return get(servicePasswords, toKey(handle), "password");
    }

    public synchronized String getServicePassword(String handle) throws PasswordException {
        return get(servicePasswords, toKey(handle), "password");
    }

    public synchronized void removeServicePassword(Element handle) {
        servicePasswords.remove(toKey(handle));
    }

    public synchronized void addAdminKey(Element handle, String adminKey) {
        adminKeys.put(toKey(handle), adminKey);
    }

    public synchronized void addAdminKey(String handle, String adminKey) {
        adminKeys.put(toKey(handle), adminKey);
    }

    /**
     * @throws PasswordException when no admin key is held for the handle
     */
    public synchronized String getAdminKey(Element handle) throws PasswordException {
        return get(adminKeys, toKey(handle), "admin key");
    }

    public synchronized String getAdminKey(String handle) throws PasswordException {
        return get(adminKeys, toKey(handle), "admin key");
    }

    public synchronized void removeAdminKey(Element handle) {
        adminKeys.remove(toKey(handle));
    }

    private static String get(HashMap<String, String> entries, String key, String what) throws PasswordException {
        // A null key always throws, so a null handle never finds an entry. The containsKey check
        // tells a missing entry apart from one holding null, which is returned as null.
        if (key == null || !entries.containsKey(key)) {
            throw new PasswordException("No " + what + " for the service " + key);
        }
        return entries.get(key);
    }

    private static String toKey(Element handle) {
        // A null element gives a null key.
        return handle == null ? null : XmlHandler.xmlToString(handle);
    }

    /**
     * @return the XML text as the handle element writes it, so that layout or quoting differences
     *         do not make another key; text that is not XML is its own key
     */
    private static String toKey(String handle) {
        // Only text that starts with "<" after leading blanks is parsed. Any other text, or text
        // that fails to parse, is the key unchanged.
        if (handle != null && handle.trim().startsWith("<")) {
            try {
                return toKey(XmlHandler.stringToElement(handle));
            } catch (Exception e) {
                // not XML: the text is the key
            }
        }
        return handle;
    }
}
