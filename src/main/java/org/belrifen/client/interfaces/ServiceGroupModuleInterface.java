package org.belrifen.client.interfaces;

/**
 * The service group module, which creates groups of default services from a script. The client
 * view calls nothing of it beyond the plug-in module itself.
 */
public interface ServiceGroupModuleInterface {
}
