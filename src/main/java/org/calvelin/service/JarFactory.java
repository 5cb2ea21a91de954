package org.calvelin.service;

import java.util.ArrayList;

import org.melrafen.abs.Element;

/**
 * The jar factory: it knows the module jars installed for the client and hands them out, so
 * that other servers can load service classes from this one (UriHandler.createJarFactoryUri).
 * The program loads its implementation from a jar; setInstance makes it the one getInstance returns,
 * and there is none until then. On a server it is a service of type "Jar_Factory", and
 * the server hands out jars only while one is placed on it.
 */
public abstract class JarFactory extends Service {

    /**
     * Static, so the whole program shares one factory; it stays null until setInstance runs.
     */
    private static JarFactory instance;

    public JarFactory() {
    }

    /**
     * The service's password and admin key. A factory made with () keeps the "anon" defaults from
     * Service.
     */
    public JarFactory(String password, String adminKey) {
        super(password, adminKey);
    }

    public JarFactory(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
    }

    /**
     * Makes a factory the one getInstance returns.
     */
    public static synchronized void setInstance(JarFactory factory) {
        // Synchronized together with getInstance, so a thread calling getInstance after
        // setInstance sees the new factory. A later call replaces the earlier factory, and null
        // clears it.
        instance = factory;
    }

    /**
     * @return the jar factory, or null if none has been loaded
     */
    public static synchronized JarFactory getInstance() {
        return instance;
    }

    /**
     * @return the file names of the installed module jars
     */
    public abstract ArrayList<String> getModuleJars();

    /**
     * @param fileName the name (or path) of a module jar; only its name is used
     * @return the jar's bytes, or null if there is no such module jar
     */
    public abstract byte[] getJarFile(String fileName) throws Exception;
}
