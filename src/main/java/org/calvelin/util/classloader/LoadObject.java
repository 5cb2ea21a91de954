package org.calvelin.util.classloader;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.calvelin.util.exception.LicasException;

/**
 * Loads classes and objects from jar files given as jar URLs ("jar:file:/dir/a.jar!/"). Each
 * addLoader call adds a class loader for the jars not loaded yet; a class is looked up in the
 * application first, then in the added loaders in the order they were added. Adding loaders can
 * be switched off by the holder of the loader key.
 */
public class LoadObject {

    /**
     * Shared by every caller; it is only changed under the class lock, and lookups read a copy
     * made by currentLoaders.
     */
    private static final ArrayList<URLClassLoader> loaders = new ArrayList<URLClassLoader>();

    /** The jar URLs that already have a loader. */
    private static final HashSet<String> loadedUrls = new HashSet<String>();

    /**
     * Unset until setLoaderKey is first called; until then setAllowNewLoaders always fails.
     */
    private static String loaderKey;

    /**
     * Starts true, so loaders can be added until the key holder switches this off.
     */
    private static boolean allowNewLoaders = true;

    /**
     * Sets the key that setAllowNewLoaders asks for. Only the first key is kept, so a later
     * caller cannot take over the setting.
     */
    public static synchronized void setLoaderKey(String key) {
        // The first key wins; later calls, even with null, change nothing.
        if (loaderKey == null) {
            loaderKey = key;
        }
    }

    /**
     * @return true if the key is the loader key and the setting was made
     */
    public static synchronized boolean setAllowNewLoaders(boolean allow, String key) {
        // With no key set nobody can change the setting. A null key argument never matches.
        if (loaderKey == null || !loaderKey.equals(key)) {
            return false;
        }
        allowNewLoaders = allow;
        return true;
    }

    /**
     * @param path a file path, or a URL; a jar URL is returned as it is
     * @return the jar URL of the file or URL
     */
    public static String addJarPrefix(String path) {
        // A jar URL is returned unchanged, so calling this twice gives the same result.
        if (path.startsWith("jar:")) {
            return path;
        }
        String url = path.contains(":/") && !new File(path).isAbsolute() ? path
                : new File(path).getAbsoluteFile().toURI().toString();
        return "jar:" + url + "!/";
    }

    /**
     * @param siteURI the URL of the server whose machine holds the file, or null for this machine
     * @param path a file path on that machine
     * @return the jar URL of the file: a file URL when the site is this machine (or null), else
     *         the file's path under the site's URL
     */
    public static String addJarPrefix(String siteURI, String path) {
        // A local site gets a file URL, so the jar is read from disk and not through the server.
        if (siteURI == null || path.startsWith("jar:") || isLocalSite(siteURI)) {
            return addJarPrefix(path);
        }
        // Backslashes become "/" so a Windows path fits a URL path.
        String filePath = path.replace('\\', '/');
        return "jar:" + siteURI + (filePath.startsWith("/") ? "" : "/") + filePath + "!/";
    }

    /**
     * Adds a class loader for the jar URLs (or paths) that have none yet.
     * @throws LicasException when new loaders are not allowed
     */
    public static synchronized void addLoader(ArrayList jarUrls) throws Exception {
        ArrayList<URL> urls = new ArrayList<URL>();
        for (Object next : jarUrls) {
            // Normalized first, so a path and its jar URL count as the same jar in loadedUrls.
            String jarUrl = addJarPrefix(String.valueOf(next));
            if (!loadedUrls.contains(jarUrl)) {
                // A malformed URL throws here, before any loader or recorded URL is changed.
                urls.add(new URL(jarUrl));
            }
        }
        // Nothing new to load: no loader is added, and no exception is thrown even when new
        // loaders are not allowed.
        if (urls.isEmpty()) {
            return;
        }
        // Checked after the filter, so asking again for jars already loaded still works once this
        // is switched off.
        if (!allowNewLoaders) {
            throw new LicasException("Loading classes from new jar files is not allowed.");
        }
        // The jars of one call share a loader and see each other's classes. Its parent is the
        // application's loader, not an earlier jar loader, so a class here cannot use a class
        // found only in a jar added by another call.
        loaders.add(new URLClassLoader(urls.toArray(new URL[0]), LoadObject.class.getClassLoader()));
        for (URL url : urls) {
            // Recorded only after the loader is added, so a jar is never marked loaded without
            // one.
            loadedUrls.add(url.toString());
        }
    }

    /**
     * @return the class of that name from the application or an added loader, or null if none
     *         has it
     */
    public static Class getClass(String className) {
        if (className == null) {
            return null;
        }
        try {
            // Initialization is on, so static initializers run. LinkageError is caught so that a
            // class with a missing dependency still falls through to the jar loaders.
            return Class.forName(className, true, LoadObject.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            // not in the application: try the jar loaders
        }
        // Iterates over a copy, so a concurrent addLoader cannot disturb the loop and the class
        // lock is not held during loading.
        for (URLClassLoader loader : currentLoaders()) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                // try the next loader
            }
        }
        return null;
    }

    /**
     * @param jarUrl the jar URL (or path) of a jar file
     * @param loadableOnly true to list only the classes that can be loaded: from the application,
     *            the added loaders or the jar itself
     * @return the names of the classes in the jar, without the inner and anonymous classes
     */
    public static ArrayList<String> getAllClasses(String jarUrl, boolean loadableOnly) throws Exception {
        ArrayList<String> classNames = new ArrayList<String>();
        URL url = new URL(addJarPrefix(jarUrl));
        JarURLConnection connection = (JarURLConnection) url.openConnection();
        // A cached connection shares its JarFile with other users; without this, closing it below
        // could close theirs, and a jar changed on disk could be read from the cache.
        connection.setUseCaches(false);
        try (JarFile jarFile = connection.getJarFile();
             URLClassLoader jarLoader = new URLClassLoader(new URL[] { url }, LoadObject.class.getClassLoader())) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                // Any name with "$" is skipped, including a top-level class whose name contains
                // one. module-info is not a class that can be loaded.
                if (!entryName.endsWith(".class") || entryName.contains("$") || entryName.endsWith("module-info.class")) {
                    continue;
                }
                // "a/b/C.class" gives "a.b.C".
                String className = entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.');
                // getClass is tried first, and may initialize the class; the jar's own loader is
                // only asked whether it can load it.
                if (!loadableOnly || getClass(className) != null || loads(className, jarLoader)) {
                    classNames.add(className);
                }
            }
        }
        return classNames;
    }

    /**
     * Adds a loader for the jars, then makes an object of the class with the constructor whose
     * parameters take the given values.
     * @param jarUrls the jar URLs (or paths) of the class and what it needs; may be empty
     * @param params the constructor's arguments, in order
     */
    public static Object loadObject(ArrayList jarUrls, String className, ArrayList params) throws Exception {
        // A null or empty list adds no loader; the class must then already be loadable.
        if (jarUrls != null && !jarUrls.isEmpty()) {
            addLoader(jarUrls);
        }
        Class cls = getClass(className);
        if (cls == null) {
            throw new LicasException("The class " + className + " could not be found.");
        }
        // Null params means the constructor without arguments.
        Object[] args = params == null ? new Object[0] : params.toArray();
        // The first constructor that accepts the arguments is used. getConstructors returns them
        // in no set order, so when two overloads both accept, which one runs is not fixed.
        for (Constructor constructor : cls.getConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                // Wrappers are unboxed for primitive parameters. An exception thrown by the
                // constructor arrives wrapped in an InvocationTargetException.
                return constructor.newInstance(args);
            }
        }
        throw new LicasException("The class " + className + " has no public constructor for " + args.length + " such arguments.");
    }

    private static synchronized List<URLClassLoader> currentLoaders() {
        return new ArrayList<URLClassLoader>(loaders);
    }

    private static boolean loads(String className, ClassLoader loader) {
        try {
            // Not initialized, so static initializers do not run just to test the class.
            Class.forName(className, false, loader);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * @return true if each argument can be passed as the parameter of that type (a null to any
     *         object type, a wrapper to its primitive type)
     */
    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A primitive type is compared as its wrapper, e.g. int as Integer. There is no
            // widening: an Integer does not match a long parameter.
            Class type = types[i].isPrimitive() ? MethodType.methodType(types[i]).wrap().returnType() : types[i];
            // A null cannot be passed as a primitive.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true if the site's host is this machine
     */
    private static boolean isLocalSite(String siteURI) {
        try {
            // Resolving the host may query DNS. Any failure counts the site as remote. The
            // interface check finds this machine's own addresses that are not loopback.
            InetAddress address = InetAddress.getByName(new URL(siteURI).getHost());
            return address.isLoopbackAddress() || address.isAnyLocalAddress()
                    || NetworkInterface.getByInetAddress(address) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
