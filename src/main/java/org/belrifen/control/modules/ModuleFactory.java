package org.belrifen.control.modules;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds the plug-in modules of the client, keyed by module type, and says how they are grouped
 * for display. The program sets one factory before the modules are created.
 */
public abstract class ModuleFactory {

    /**
     * A single static factory without synchronisation; it must be set before any module is created
     * or looked up.
     */
    private static ModuleFactory instance = null;

    /** The registered modules, keyed by module type. */
    protected HashMap modules;

    public ModuleFactory() {
        modules = new HashMap();
    }

    public static void setModuleFactory(ModuleFactory factory) {
        instance = factory;
    }

    /** @return the factory set by the program, or null before one is set */
    public static ModuleFactory getInstance() {
        return instance;
    }

    /** Registers a module under its module type. */
    public void addModule(PluginModule module) {
        // The module type must be set before adding; a second module of the same type replaces the
        // first.
        modules.put(module.getModuleType(), module);
    }

    /** @return the registered modules keyed by module type */
    public HashMap getModules() {
        // Returns the map itself, so changes to it change the factory's modules.
        return modules;
    }

    /** @return the module type names as a list of groups, in display order */
    public abstract ArrayList getAllModulesOrder();

    /** @return the module types of the group the given type belongs to */
    public abstract ArrayList getRelatedModules(String type);

    /** @return the display name of the group of the given module type */
    public abstract String typeToText(String type);
}
