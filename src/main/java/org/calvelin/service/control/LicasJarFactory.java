/*
 * Lists the .jar files found directly in the modules folder as the module jars and reads one of
 * them by name. getJarFile checks the name against getModuleJars first, so it only reads a file
 * that this listing would show.
 */
package org.calvelin.service.control;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.calvelin.service.JarFactory;
import org.calvelin.util.ServiceConst;
import org.melrafen.abs.Element;

/**
 * The program's jar factory: the module jars are the jar files in the modules folder
 * (ServiceConst.MODULESDIR).
 */
public class LicasJarFactory extends JarFactory {

    public LicasJarFactory() {
    }

    public LicasJarFactory(String password, String adminKey) {
        super(password, adminKey);
    }

    public LicasJarFactory(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
    }

    @Override
    public ArrayList<String> getModuleJars() {
        ArrayList<String> jars = new ArrayList<String>();
        File[] files = new File(ServiceConst.MODULESDIR).listFiles();
        // listFiles gives null when the folder is missing or cannot be read; the list is then just
        // empty.
        if (files != null) {
            for (File file : files) {
                // The lowercase test lets "A.JAR" count too; folders ending in .jar are skipped.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".jar")) {
                    jars.add(file.getName());
                }
            }
        }
        Collections.sort(jars);
        return jars;
    }

    @Override
    public byte[] getJarFile(String fileName) throws Exception {
        // Only the last path part is kept, with backslashes taken as separators: "lib\\x.jar"
        // becomes "x.jar", so the file read is always one listed in the modules folder.
        String name = new File(fileName.replace('\\', '/')).getName();
        if (!getModuleJars().contains(name)) {
            return null;
        }
        return Files.readAllBytes(new File(ServiceConst.MODULESDIR, name).toPath());
    }
}
