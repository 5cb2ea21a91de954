package org.calvelin.util;

import java.util.ArrayList;

/**
 * The directories and files of the application and the service categories. The resources folder
 * is in the working directory and the others in its licasData folder; every directory ends with
 * the separator, so a file name can be appended directly.
 */
public class ServiceConst {

    /** The application's home directory (the working directory). */
    public static final String APPHOME = System.getProperty("user.dir") + Const.DIRSEP;

    /** The folder of the application's data, scripts and modules. */
    private static final String DATAHOME = APPHOME + "licasData" + Const.DIRSEP;

    /** XML scripts: queries, behaviour and problem scripts, admin documents. */
    public static final String SCRIPTSDIR = DATAHOME + "scripts" + Const.DIRSEP;

    /** Data files for the tests and service groups. */
    public static final String DATADIR = DATAHOME + "data" + Const.DIRSEP;

    /** The jar files of the service modules. */
    public static final String MODULESDIR = DATAHOME + "modules" + Const.DIRSEP;

    /** The jar of the default services (service and jar factory). */
    public static final String SERVICESDIR = DATAHOME + "services" + Const.DIRSEP;

    /** Icons and other resource files. */
    public static final String RESOURCESDIR = APPHOME + "resources" + Const.DIRSEP;

    /** The library folder of a module jar, appended to the jar's own folder. */
    public static final String LIBPATH = Const.DIRSEP + "lib";

    /** The client's configuration file. */
    public static final String CONFIGFILE = DATAHOME + "licas_config.xml";

    /**
     * @return a new list of the service categories, which the caller may change
     */
    public static ArrayList<String> getServiceCategories() {
        // A new list on each call, so a caller that changes it changes no other caller's list.
        ArrayList<String> categories = new ArrayList<String>();
        categories.add("All");
        categories.add("Base");
        // Matches the category that the utility services (Email, Timer) set.
        categories.add("Utility");
        categories.add("Scientific");
        return categories;
    }

    /**
     * @return a new list of the query engine types that every server offers
     */
    public static ArrayList<String> getDefaultQueryEngineTypes() {
        ArrayList<String> types = new ArrayList<String>();
        types.add("Search metadata");
        return types;
    }
}
