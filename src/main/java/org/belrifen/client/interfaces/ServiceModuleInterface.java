package org.belrifen.client.interfaces;

import java.util.ArrayList;

import javax.swing.JComboBox;

import org.calvelin.util.exception.PasswordException;
import org.melrafen.abs.Element;

/**
 * The service module: service types, jar files and the services on the server.
 */
public interface ServiceModuleInterface {

    public void setScientific(boolean scientific);

    /** Loads the service types of the service factory and the configuration. */
    public void addDefaultServiceInfo();

    /**
     * Adds a service type with its class, module and jar file paths; addToComboBox says whether it
     * is also listed in the type combo box.
     */
    public void addServiceTypeToGui(String serviceName, String serviceClass, String description,
            String moduleName, ArrayList filePath, boolean addToComboBox) throws Exception;

    public void removeServiceDefinition(String serviceName);

    /** Removes the selected service. */
    public void removeService();

    /** Removes the service at the given path; true on success. */
    public boolean removeService(Element selectedServicePath);

    public void updateServiceDetails();

    public void updateServiceTypes(String serviceName);

    /**
     * Returns the password of the service at the given path; a PasswordException is declared for
     * when none is known.
     */
    public String getServicePassword(Element serverPathClone) throws Exception, PasswordException;

    /** Shows the selected network service. */
    public void setSelectedNetworkService(String serverNode);

    /**
     * Adds a jar file name to the jar files combo box.
     */
    public void addJarFilePath(String jarFileName);

    public boolean updateJarFiles();

    public String getSelectedJarFile();

    public JComboBox getJarFilesComboBox();
}
