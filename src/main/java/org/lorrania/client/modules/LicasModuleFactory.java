package org.lorrania.client.modules;

import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.belrifen.control.modules.ModuleFactory;
import org.belrifen.control.modules.PluginModule;

/**
 * Maps module type names to display groups: Server, Service, Query, Scientific and Utility.
 */
public class LicasModuleFactory extends ModuleFactory {

    //  logger information
    private static Logger logger = LoggerHandler.getLogger(LicasModuleFactory.class.getName());

    static {
        logger.setDebug(false);
    }


    /**
     * Starts with an empty map; addModule fills it keyed by module type.
     */
    public LicasModuleFactory() {
        super();
        modules = new HashMap();
    }

    /**
     * Get the relative string of node
     * @param type the type of selected node within JTree
     * @return the relative string used by the client to display the selected node type
     */
    @Override
    public String typeToText(String type) {
        // Type names must match exactly and type must not be null; an unknown type yields null, so
        // callers must handle a missing label.
        if (type.equals("NetworkModule") ||
            type.equals("ServerModule") ||
            type.equals("AdminModule")) {
            return "Server";
        }
        if (type.equals("ServiceModule") ||
            type.equals("ServiceGroupModule") ||
            type.equals("ParserModule")) {
            return "Service";
        }
        if (type.equals("QueryModule")) {
            return "Query";
        }
        if (type.equals("BehaviourModule") ||
            type.equals("ProblemSolverModule")) {
          return "Scientific";
        }
        if (type.equals("ServiceMethodModule")) {
          return "Utility";
        }
        return null;
    }

    /**
     * Return all plug-in modules ordered by type (server modules come first)
     * @return a list of all plug-in modules ordered by type
     */
    @Override
    public ArrayList getAllModulesOrder() {
        // The result is a list of five lists, one per group, in display order; server modules come
        // first.
        ArrayList allModules = new ArrayList();

        allModules.add(getServerModules());
        allModules.add(getServiceModules());
        allModules.add(getAutonomousModules());
        allModules.add(getScientificModules());
        allModules.add(getUtilityModules());
        return allModules;
    }

    /**
     * Get the relative modules of node
     * @param type the type of selected node within JTree
     * @return the relative modules of node
     */
    @Override
    public ArrayList getRelatedModules(String type) {
        // An unknown type returns an empty list rather than null.
        ArrayList nodeModules = new ArrayList();
        // These groupings must stay in step with typeToText and the group lists below, or a node's
        // label and its related modules will disagree.
        if (type.equals("NetworkModule") ||
            type.equals("ServerModule") ||
            type.equals("AdminModule")) {
            nodeModules = getServerModules();
        }
        else
        if (type.equals("ServiceModule") ||
            type.equals("ServiceGroupModule") ||
            type.equals("ParserModule")) {
            nodeModules = getServiceModules();
        }
        else
        if (type.equals("QueryModule")) {
            nodeModules = getAutonomousModules();
        }
        else
        if (type.equals("BehaviourModule") ||
            type.equals("ProblemSolverModule")) {
          nodeModules = getScientificModules();
        }
        else
        if (type.equals("ServiceMethodModule")) {
          nodeModules = getUtilityModules();
        }

        return nodeModules;
    }

    private ArrayList getServerModules() {
        ArrayList moduleList = new ArrayList();
        // NetworkModule is listed here although Main never registers one, so consumers should
        // expect names with no matching entry in getModules.
        moduleList.add("NetworkModule");
        moduleList.add("ServerModule");
        moduleList.add("AdminModule");
        return moduleList;
    }

    private ArrayList getServiceModules() {
        ArrayList moduleList = new ArrayList();
        moduleList.add("ServiceModule");
        moduleList.add("ServiceGroupModule");
        moduleList.add("ParserModule");
        return moduleList;
    }

    /**
     * Query modules form the group that getAllModulesOrder places third.
     */
    private ArrayList getAutonomousModules() {
        ArrayList moduleList = new ArrayList();
        moduleList.add("QueryModule");
        return moduleList;
    }

    private ArrayList getScientificModules() {
        ArrayList moduleList = new ArrayList();
        moduleList.add("BehaviourModule");
        moduleList.add("ProblemSolverModule");
        return moduleList;
    }

    private ArrayList getUtilityModules() {
        ArrayList moduleList = new ArrayList();
        moduleList.add("ServiceMethodModule");
        return moduleList;
    }

    /**
     * Add a new plug-in module to the application
     * @param module the new plug-in module
     */
    @Override
    public void addModule(PluginModule module) {
        // Keyed by type, so registering a second module of the same type replaces the first.
        modules.put(module.getModuleType(), module);
    }

    /**
     * Return all plug-in modules
     * @return a map with all plug-in modules
     */
    @Override
    public HashMap getModules() {
        // Returns the live map, not a copy; changes by callers affect the factory.
        return modules;
    }

}
