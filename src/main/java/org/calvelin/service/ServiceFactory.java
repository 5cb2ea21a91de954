package org.calvelin.service;

import java.util.ArrayList;

import org.calmebex.model.FactoryInfo;
import org.calvelin.PasswordHandler;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.util.ServiceConst;
import org.melrafen.abs.Element;

/**
 * The service factory: it knows the classes of the service types that can be added by name (the
 * default services) and the other classes installed for the client, grouped by mode
 * ("Default_Services", "Behaviour", "Evaluator", "Data_Gen", ...), and makes the windows of the
 * service types. The program loads its implementation from a jar and setInstance makes it the
 * one getInstance returns; there is none until then. A factory is a service too, of type
 * "Service_Factory".
 */
public abstract class ServiceFactory extends Service {

    /** The mode of the default services, whose entries are ServiceModuleInfo objects. */
    public static final String DEFAULTSERVICES = "Default_Services";

    /**
     * Static, so the whole program shares one factory; it stays null until setInstance runs.
     */
    private static ServiceFactory instance;

    /**
     * These constructors add no service classes. A subclass such as LicasServiceFactory fills its
     * own.
     */
    public ServiceFactory() {
    }

    public ServiceFactory(String password, String adminKey) {
        super(password, adminKey);
    }

    public ServiceFactory(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
    }

    /**
     * Makes a factory the one getInstance returns.
     */
    public static synchronized void setInstance(ServiceFactory factory) {
        // Synchronized together with getInstance, so a thread calling getInstance after
        // setInstance sees the new factory. A later call replaces the earlier one.
        instance = factory;
    }

    /**
     * @return the service factory, or null if none has been loaded
     */
    public static synchronized ServiceFactory getInstance() {
        return instance;
    }

    /**
     * @return the query engine types that every server offers
     */
    public static ArrayList<String> getDefaultQueryEngineTypes() {
        // Static and independent of any instance, so it works before a factory is loaded.
        return ServiceConst.getDefaultQueryEngineTypes();
    }

    /**
     * @param serviceType a default service type ("Linker", "Email", ...)
     * @return the class of that type
     * @throws org.calvelin.util.exception.LicasException for an unknown type
     */
    public abstract String getServiceClass(String serviceType) throws Exception;

    /**
     * @return the default services (a new list)
     */
    public abstract ArrayList<ServiceModuleInfo> getDefaultServiceInfo();

    /**
     * @param serviceType the type of the service
     * @param serviceAddress the handle of the service
     * @param passwordHandler the passwords with which the window calls the service
     * @return a new window for the service, or null if the type has none
     */
    public abstract ServiceGuiDef getServiceGui(String serviceType, Element serviceAddress,
            PasswordHandler passwordHandler) throws Exception;

    /**
     * Installs a class for a mode; for "Default_Services" the info is a ServiceModuleInfo.
     */
    public abstract void addServiceClass(String mode, FactoryInfo factoryInfo) throws Exception;

    /**
     * Uninstalls a class of a mode.
     */
    public abstract void removeServiceClass(String mode, FactoryInfo factoryInfo) throws Exception;
}
