package org.belrifen.client.interfaces;

/**
 * The service group module, which creates groups of default services from a script.
 */
public interface ServiceGroupModuleInterface {

    /** Lists the default services of the service factory (run when a factory is loaded). */
    public void addDefaultServiceInfo();
}
