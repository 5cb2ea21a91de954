package org.calvelin.security;

import java.util.ArrayList;

/**
 * The actions ("read", "write") allowed on the files in a folder and its subfolders.
 */
public class FilePermission {

    /**
     * The folder, which is also the key of this permission in its PermissionsList.
     */
    public String folderPath;

    public ArrayList<String> permissions = new ArrayList<String>();

    public FilePermission(String folderPath) {
        this.folderPath = folderPath;
    }
}
