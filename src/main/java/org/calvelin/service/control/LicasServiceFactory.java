/*
 * Keeps the installed FactoryInfo entries for each mode in insertion-ordered maps, made when a
 * mode is first used, and seeds the defaults mode with six service types on construction. Default
 * services are keyed by type and all other modes by class name, so installing an entry whose key
 * is already present replaces it. Type lookups, the default list, installs and removals all go
 * through mode(), and the public methods lock on the factory while they do.
 */
package org.calvelin.service.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.calmebex.model.FactoryInfo;
import org.calvelin.PasswordHandler;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.service.InformationService;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.sci.LinkService;
import org.calvelin.service.util.EmailService;
import org.calvelin.service.util.TimerService;
import org.calvelin.util.exception.LicasException;
import org.melrafen.abs.Element;

/**
 * The program's service factory. Its default services are the utility services Linker, Email and
 * Timer, the Information service and the two factories; more are installed with
 * addServiceClass. Default services are kept by type, the classes of the other modes by class
 * name.
 */
public class LicasServiceFactory extends ServiceFactory {

    /**
     * Mode name to that mode's entries, each keyed as keyOf gives.
     */
    private final HashMap<String, LinkedHashMap<String, FactoryInfo>> classes = new HashMap<String, LinkedHashMap<String, FactoryInfo>>();

    public LicasServiceFactory() {
        // Each constructor seeds the defaults after the Service constructor has run, so every
        // factory starts out with the same six types.
        addDefaults();
    }

    public LicasServiceFactory(String password, String adminKey) {
        super(password, adminKey);
        addDefaults();
    }

    public LicasServiceFactory(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
        addDefaults();
    }

    private void addDefaults() {
        addDefault("Linker", LinkService.class.getName(), "Utility",
                "Makes dynamic links from its parent service to the services it uses.");
        addDefault("Email", EmailService.class.getName(), "Utility",
                "Keeps the messages its parent service sends in a local outbox.");
        addDefault("Timer", TimerService.class.getName(), "Utility",
                "Calls a method of its parent service at a fixed period.");
        addDefault("Information", InformationService.class.getName(), "Scientific",
                "Holds the data of its admin document and answers queries on it.");
        // The factory lists its own class as a default type, with the jar factory next to it.
        addDefault("Service_Factory", LicasServiceFactory.class.getName(), "Base",
                "Knows the classes of the default services.");
        addDefault("Jar_Factory", LicasJarFactory.class.getName(), "Base",
                "Hands out the installed module jars to other servers.");
    }

    private void addDefault(String type, String className, String category, String text) {
        ServiceModuleInfo info = new ServiceModuleInfo();
        info.serviceType = type;
        info.className = className;
        info.serviceCategory = category;
        info.description = text;
        // The key is the service type; a later addServiceClass with the same type replaces this
        // entry.
        mode(DEFAULTSERVICES).put(type, info);
    }

    /**
     * Synchronized because addDefault calls it without holding the lock. Asking for an unknown
     * mode stores and returns an empty map, so lookups and removals on such a mode find nothing
     * and do not fail.
     */
    private synchronized LinkedHashMap<String, FactoryInfo> mode(String mode) {
        LinkedHashMap<String, FactoryInfo> infos = classes.get(mode);
        if (infos == null) {
            infos = new LinkedHashMap<String, FactoryInfo>();
            classes.put(mode, infos);
        }
        return infos;
    }

    private static String keyOf(String mode, FactoryInfo factoryInfo) {
        // A default "Timer" entry is keyed "Timer"; in any other mode, two entries with the same
        // class name share one key.
        return mode.equals(DEFAULTSERVICES) ? factoryInfo.serviceType : factoryInfo.className;
    }

    @Override
    public synchronized String getServiceClass(String serviceType) throws Exception {
        FactoryInfo info = mode(DEFAULTSERVICES).get(serviceType);
        if (info == null) {
            // Thrown both for a type that was never installed and for one removed with
            // removeServiceClass.
            throw new LicasException("The service factory does not know the service type " + serviceType + ".");
        }
        return info.className;
    }

    @Override
    public synchronized ArrayList<ServiceModuleInfo> getDefaultServiceInfo() {
        ArrayList<ServiceModuleInfo> infos = new ArrayList<ServiceModuleInfo>();
        for (FactoryInfo info : mode(DEFAULTSERVICES).values()) {
            // This cast holds because addDefault only stores ServiceModuleInfo objects and
            // addServiceClass turns away anything else for this mode.
            infos.add((ServiceModuleInfo) info);
        }
        return infos;
    }

    /**
     * @return a ServiceJFrame showing the service's metadata, for any type
     */
    @Override
    public ServiceGuiDef getServiceGui(String serviceType, Element serviceAddress, PasswordHandler passwordHandler) {
        // Every type gets the same window class, so this never returns null; the type is only
        // passed on to the window.
        return new ServiceJFrame(serviceType, serviceAddress, passwordHandler);
    }

    /**
     * @throws LicasException when a default service is not a ServiceModuleInfo with a type
     */
    @Override
    public synchronized void addServiceClass(String mode, FactoryInfo factoryInfo) throws Exception {
        // Checked before storing, since a default entry without a type would be keyed by null.
        if (mode.equals(DEFAULTSERVICES) && (!(factoryInfo instanceof ServiceModuleInfo) || factoryInfo.serviceType == null)) {
            throw new LicasException("A default service needs a service type and module information.");
        }
        mode(mode).put(keyOf(mode, factoryInfo), factoryInfo);
    }

    @Override
    public synchronized void removeServiceClass(String mode, FactoryInfo factoryInfo) throws Exception {
        // Only the key taken from the info matters; a missing key or unknown mode is ignored.
        mode(mode).remove(keyOf(mode, factoryInfo));
    }
}
