package org.calvelin.security;

import java.util.HashMap;

/**
 * The permissions of one type, keyed by their target (a folder path for the "File" type).
 */
public class PermissionsList extends HashMap<String, FilePermission> {

    /**
     * HashMap is Serializable, and this subclass adds no fields of its own.
     */
    private static final long serialVersionUID = 1L;
}
