package org.calvelin.security;

import java.io.File;
import java.util.ArrayList;

/**
 * The actions ("read", "write") allowed on the files in a folder and its subfolders.
 */
public class FilePermission {

    public String folderPath;

    public ArrayList<String> permissions = new ArrayList<String>();

    public FilePermission(String folderPath) {
        this.folderPath = folderPath;
    }

    /**
     * @return true if the action is allowed and the path is the folder or lies inside it
     */
    public boolean implies(String path, String action) {
        if (!permissions.contains(action)) {
            return false;
        }
        String folder = new File(folderPath).getAbsoluteFile().toPath().normalize().toString();
        String target = new File(path).getAbsoluteFile().toPath().normalize().toString();
        return target.equals(folder) || target.startsWith(folder.endsWith(File.separator) ? folder : folder + File.separator);
    }
}
