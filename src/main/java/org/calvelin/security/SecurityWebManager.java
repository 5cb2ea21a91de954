package org.calvelin.security;

import java.util.HashMap;

/**
 * The local access permissions that the client grants to the services it runs, by permission
 * type. The "File" type allows actions ("read", "write") on folders.
 */
public class SecurityWebManager {

    /**
     * Created when the class loads, so getInstance needs no lock and always returns this one
     * object.
     */
    private static final SecurityWebManager instance = new SecurityWebManager();

    private final HashMap<String, PermissionsList> permissions = new HashMap<String, PermissionsList>();

    public static SecurityWebManager getInstance() {
        return instance;
    }

    /**
     * @return the permission lists by type (a copy of the map, holding the live lists)
     */
    public synchronized HashMap<String, PermissionsList> getLocalPermissions() {
        // A change to a returned map adds or removes no type, but a change to a list in it changes
        // the permissions held here.
        return new HashMap<String, PermissionsList>(permissions);
    }

    /**
     * Removes every permission of the type.
     */
    public synchronized void clearPermissions(String type) {
        // An unknown type does nothing.
        permissions.remove(type);
    }

    /**
     * Allows the action on the target (for the "File" type: on a folder and what it holds).
     */
    public synchronized void addPermission(String type, String target, String action) {
        PermissionsList list = permissions.get(type);
        if (list == null) {
            list = new PermissionsList();
            permissions.put(type, list);
        }
        FilePermission permission = list.get(target);
        if (permission == null) {
            permission = new FilePermission(target);
            list.put(target, permission);
        }
        // An action already granted is not added again, so each action is listed once.
        if (!permission.permissions.contains(action)) {
            permission.permissions.add(action);
        }
    }
}
