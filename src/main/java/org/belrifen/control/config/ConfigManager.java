package org.belrifen.control.config;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JOptionPane;

import org.calmebex.model.FactoryInfo;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.Auto;
import org.calvelin.ai_solver.util.SolverConst;
import org.calvelin.call.Handle;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.Parsers;
import org.calvelin.parsers.admin.LicasConfigParser;
import org.calvelin.server.LocalServer;
import org.calvelin.server.model.ServerConfig;
import org.calvelin.service.JarFactory;
import org.calvelin.service.ServiceFactory;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.AdminInterface;
import org.belrifen.client.interfaces.BehaviourInterface;
import org.belrifen.client.interfaces.ProblemSolverInterface;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.control.modules.PluginModule;
import org.melrafen.abs.Element;

/**
 * Public class ConfigManager
 * - manages the configuration of the given gui
 * - calls methods on the gui to configure it
 */
public class ConfigManager {
    /** Reference to jlog logger */
    private static Logger logger = LoggerHandler.getLogger(ConfigManager.class.getName());
    // ==============================================================
    // Static Strings
    private static final String DEFAULTSERVICESMODULE = ServiceConst.SERVICESDIR + "licas_services.jar";
    private static final String DEFAULTSERVICEFACTORY = "org.calvelin.service.control.LicasServiceFactory";
    private static final String DEFAULTJARFACTORY = "org.calvelin.service.control.LicasJarFactory";
    // ==============================================================
    // Fields
    /** The config file path */
    private String configFilePath;
    /** ArrayList containing module jar files that were not added to the config */
    private ArrayList modulesNotRegistered;
    // ==============================================================
    // Fields: Config Managers
    /** The gui configuration */
    private LicasConfig guiConfig;
    /** The soa configuration */
    private SoaConfig soaConfig;
    // ==============================================================
    // Field: Client References
    /** Reference to the parent gui view */
    protected Licas_ClientView parentGui;

    static {
        logger.setDebug(false);
    }

    // ==============================================================
    // Constructor(s)

    public ConfigManager (Licas_ClientView parentGui) {
        this.parentGui = parentGui;
        initialise();
    }

    private void initialise () {
        guiConfig = null;
        configFilePath = ServiceConst.CONFIGFILE;
        modulesNotRegistered = new ArrayList();
        // SoaConfig is built here with the password handler, so parentGui must be set before
        // initialise runs.
        soaConfig = new SoaConfig(parentGui.getPasswordHandler(), this);
    }

    // ==============================================================
    // Network Details - methods for loading and saving the network details and users

    public void loadNetworkDetails(String filePath) throws Exception {
        // Loading and saving of network details are handled by soaConfig.
        soaConfig.loadNetworkDetails(filePath);
    }

    public void saveNetworkDetails(String filePath, ArrayList users) throws Exception {
        soaConfig.saveNetworkDetails(filePath, users);
    }

    // ==============================================================
    // Loading SOA-specific methods - methods for loading services, func. addresses

    public void loadServerSOA(String filePath) throws Exception {
        Element serverURI = parentGui.getServerURI();
        soaConfig.loadServerSOA(filePath, serverURI);
        // Create services from this info
        ArrayList services = LocalServer.getApi(parentGui.getServicePassword(serverURI)).getServiceNames();
        // Need to sort it
        Collections.sort(services);
        for (int i=0; i < services.size(); i++) {
            String service = (String) services.get(i);
            String name = LocalServer.getApi(parentGui.getServicePassword(serverURI)).getServiceType(service);
            // The service address is the server URL with the service name appended as a handle
            // element.
            Element serviceAddress = Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(serverURI)), Handle.asHandleElement(service));
            parentGui.linkGuiToService(serviceAddress, name);
        }
    }

    public void saveServerSOA(String filePath) throws Exception {
        soaConfig.saveServerSOA(filePath, parentGui.getServerURI());
    }

    // ==============================================================
    // Loading methods - methods for loading the gui configuration, reading from the config file

    public void checkGuiConfigLoaded (boolean update) {
        // Any read failure is dropped without a message. guiConfig may then still be null, or may
        // hold a parsed config whose follow-up steps failed.
        try {
            // Reads only when nothing is loaded yet, so an existing configuration is never
            // replaced by this call.
            if (guiConfig == null) {
                readGuiConfig(update, true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method to load a new service factory
     * - uses the parent gui to load a service factory in
     */
    public void loadServiceFactory (File jarFile, String factoryClass) throws Exception {
        parentGui.loadServiceFactory(jarFile, factoryClass, true);
    }

    /**
     * Method to set an administrator configuration
     * - sets, in the case of a server gui, the server details that can be connected to
     * - sets, in the case of a server or module gui, the administrator configurations
     */
    public void setAdminConfig (ServerConfig config, boolean queryUser) throws Exception {
        try {
            if (guiConfig != null) {
                int val = 0;
                if (queryUser) {
                    val = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Permanently update the default server and admin details?", "Server and Admin Configuration", JOptionPane.YES_NO_OPTION);
                }
                // val starts at 0, which equals JOptionPane.YES_OPTION, so with queryUser false
                // the details are saved without asking; only an explicit No or a closed dialog
                // skips the save.
                if (val == JOptionPane.YES_OPTION) {
                    guiConfig.setServerConfig(config);
                    // Check for admin module
                    PluginModule modulePlugin = parentGui.getModule("AdminModule");
                    // The admin module writes its own details into guiConfig before the save
                    // below, so the file holds both the server config and the admin details.
                    if (modulePlugin != null) { ((AdminInterface) modulePlugin).saveGuiConfig(guiConfig); }
                    // Save it
                    saveGuiConfig();
                    // The confirmation only appears when the user was asked, so silent saves stay
                    // silent.
                    if (queryUser) { parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Server and admin details saved to the config file.", "Server Configuration", JOptionPane.INFORMATION_MESSAGE); }
                }
            } else {
                parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "There is currently no gui configuration loaded.\nYou can load one through the menu options.", "Server Configuration", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            // Any failure here, including a cancelled or failed save, is logged and rethrown as
            // the exception returned by the handler, so callers see one wrapped exception type.
            throw ExceptionHandler.handleException(logger, "Error","setServerConfig", null, e);
        }
    }

    /**
     * Method to read the admin config file
     * - only reads the admin information needed to set up the server connection
     */
    public void readAdminConfig () throws Exception {
        try {
            LicasConfigParser parser = new LicasConfigParser();
            // This parses the default config file rather than configFilePath, and it replaces any
            // gui config already loaded.
            guiConfig = parser.parseFromFile();
            // Pass this config file to the server and admin modules
            PluginModule modulePlugin = parentGui.getModule("ServerModule");
            // The server module gets only the server part of the config, while the admin module
            // gets the whole config.
            if (modulePlugin != null) { ((ServerModuleInterface) modulePlugin).setServerConfig(guiConfig.getServerConfig()); }
            // Set the config in the admin module
            modulePlugin = parentGui.getModule("AdminModule");
            if (modulePlugin != null) { ((AdminInterface) modulePlugin).setGuiConfig(guiConfig); }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error","readServerConfig", null, e);
        }
    }

    /** Method to set the default factories */
    private void loadDefaultFactories() throws Exception {
        // Both default factories fall back to the same services jar. The file is rewritten only if
        // at least one field was missing, so a complete config is never saved here.
        boolean changed = false;
        // guiConfig must already be parsed, otherwise this line throws.
        if (guiConfig.getDefaultServiceFactory().factoryClass == null) {
            guiConfig.getDefaultServiceFactory().factoryClass = DEFAULTSERVICEFACTORY;
            changed = true;
        }
        if (guiConfig.getDefaultServiceFactory().jarFilePath == null) {
            guiConfig.getDefaultServiceFactory().jarFilePath = DEFAULTSERVICESMODULE;
            changed = true;
        }
        if (guiConfig.getDefaultJarFactory().factoryClass == null) {
            guiConfig.getDefaultJarFactory().factoryClass = DEFAULTJARFACTORY;
            changed = true;
        }
        if (guiConfig.getDefaultJarFactory().jarFilePath == null) {
            guiConfig.getDefaultJarFactory().jarFilePath = DEFAULTSERVICESMODULE;
            changed = true;
        }
        if (changed) {
            saveGuiConfig();
        }
    }

    /**
     * Method to read the config file
     * - used when a controller is first set up
     * - and when there is a new set of config details to be loaded
     */
    public void readGuiConfig (boolean update, boolean loadFactories) throws Exception {
        try {
            String errorMsg = "";
            // Reset on every read so jars reported by an earlier config do not carry over into
            // this one.
            modulesNotRegistered = new ArrayList();
            // Read the modules from file
            LicasConfigParser parser = new LicasConfigParser();
            guiConfig = parser.parseFromFile(configFilePath);
            // Set default factories if not specified
            loadDefaultFactories();
            // With update false the file is only parsed and defaults are filled in; nothing in the
            // gui or modules is touched.
            if (update) {
                // Add scientific modules to the menu and checkboxes
                parentGui.scientificPanels(guiConfig.getScientific());
                // Set the config in the admin module
                PluginModule modulePlugin = parentGui.getModule("AdminModule");
                if (modulePlugin != null) { ((AdminInterface) modulePlugin).setGuiConfig(guiConfig); }
                // Whether the service factory was loaded
                boolean loaded = false;
                // Load the service factory
                if (guiConfig.getDefaultServiceFactory().jarFilePath != null && guiConfig.getDefaultServiceFactory().factoryClass != null) {
                    String factoryClass = guiConfig.getDefaultServiceFactory().factoryClass;
                    File newFile = new File(guiConfig.getDefaultServiceFactory().jarFilePath);
                    loaded = parentGui.loadServiceFactory(newFile, factoryClass, loadFactories);
                }
                // Load the jar factory
                if (loaded && guiConfig.getDefaultJarFactory().jarFilePath != null && guiConfig.getDefaultJarFactory().factoryClass != null) {
                    String factoryClass = guiConfig.getDefaultJarFactory().factoryClass;
                    File newFile = new File(guiConfig.getDefaultJarFactory().jarFilePath);
                    parentGui.loadJarFactory(newFile, factoryClass, guiConfig.getDefaultJarFactory().start, loadFactories);
                }
                // Pass this info to the server and admin modules
                modulePlugin = parentGui.getModule("ServerModule");
                if (modulePlugin != null) { ((ServerModuleInterface) modulePlugin).setServerConfig(guiConfig.getServerConfig()); }
                // Load the jar file paths in the modules
                ArrayList moduleKeys = new ArrayList(guiConfig.getModuleKeys());
                for (int i=0; i < moduleKeys.size(); i++) {
                    String module = (String) moduleKeys.get(i);
                    ModuleInfo info = guiConfig.getModuleInfo(module);
                    // Modules with include set to false stay in the config but their jars are not
                    // added to the gui.
                    if (info.include) {
                        // Want to load these jar files now
                        File jarFile = new File(info.filePath);
                        parentGui.addJarFilePath(jarFile);
                    }
                }
                // Are there any modules in the modules folder that are not to be loaded - need to warn the user
                if (JarFactory.getInstance() != null) {
                    ArrayList installedModules = JarFactory.getInstance().getModuleJars();
                    for (int i=0; i < installedModules.size(); i++) {
                        String moduleFile = (String) installedModules.get(i);
                        // Any jar in the modules folder that is not a config key is recorded. For
                        // example, an installed jar named a.jar with no a.jar key is added to
                        // modulesNotRegistered.
                        if (!moduleKeys.contains(moduleFile)) {
                            modulesNotRegistered.add(moduleFile);
                        }
                    }
                }
                // Add parsers to the classes
                HashMap parserInfo = guiConfig.getAllInfo("Parser");
                if (parserInfo != null) {
                    ArrayList parsers = new ArrayList(parserInfo.values());
                    if (!parsers.isEmpty()) {
                        for (int i=0; i < parsers.size(); i++) {
                            // Each parser is loaded on its own, so one bad parser does not stop
                            // the rest; failures only set the shared error text.
                            try {
                                FactoryInfo parser2 = (FactoryInfo) parsers.get(i);
                                ArrayList parserJarFiles = new ArrayList();
                                if (parser2.hasFilePath()) {
                                    // Only the first file path of a parser entry is used.
                                    parserJarFiles.add(LoadObject.addJarPrefix(parser2.filePath.get(0)));
                                    Object parserObject = LoadObject.loadObject(parserJarFiles, parser2.className, new ArrayList());
                                    Parsers.addParser(parser2.serviceType, parserObject);
                                }
                            } catch (Exception e) {
                                // The message is set once, so several failing parsers still give a
                                // single dialog.
                                if (errorMsg.isEmpty()) { errorMsg = "There was problems adding the user-specified parsers."; }
                            }
                        }
                        // Update the parser templates
                        parentGui.updateParserTemplates();
                    }
                }
                // If there are jar files that aren't listed have a reference to modules not registered
                if (!modulesNotRegistered.isEmpty()) {
                    // This is only a queued notice; unregistered jars are not loaded or removed.
                    parentGui.addMessageToQueue("Additional jar files in the modules folder, you might want to check this.");
                }
                if (!errorMsg.isEmpty()) {
                    parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), errorMsg, "Config Errors", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error","readGuiConfig", null, e);
        }
    }

    // ==============================================================
    // Saving methods - methods for saving the gui configuration, creating the gui from the services, jar files

    /** Method to save the gui configuration to the config file */
    public void saveGuiConfig () throws Exception {
        LicasConfigParser parser = new LicasConfigParser();
        // The write comes before the panel refresh, so the menu reflects what was saved. guiConfig
        // must not be null.
        parser.writeToFile(guiConfig, configFilePath);
        // Add the scientific panels to the menu and checkboxes
        parentGui.scientificPanels(guiConfig.getScientific());
    }

    /** Method to add the factory classes from the gui configuration to the behaviour and problem solver modules */
    public void updateFunctionServices() throws Exception {
        try {
            // Get the behaviour module if available
            PluginModule modulePlugin = parentGui.getModule("BehaviourModule");
            // Each module is only fed if it is present; a missing module leaves its part of the
            // config unused.
            if (modulePlugin != null) {
                // Function servers
                // Get the behaviour info from the config
                HashMap behaviourInfo = guiConfig.getAllInfo("Behaviour");
                // Add classes to module
                if (behaviourInfo != null && !behaviourInfo.isEmpty()) {
                    ArrayList services = new ArrayList(behaviourInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        // The keys are copied to a list first so the lookups use a fixed list.
                        FactoryInfo factoryInfo = (FactoryInfo) behaviourInfo.get((String) services.get(i));
                        // Update filePaths with the prefix directory needed to access it for service factories
                        if (factoryInfo.hasFilePath()) {
                            for (int j=0; j < factoryInfo.filePath.size(); j++) {
                                // Get the jar file prefix needed
                                factoryInfo.filePath.set(j, LoadObject.addJarPrefix(factoryInfo.filePath.get(j)));
                            }
                        }
                        // Can the behaviour be loaded
                        if (ObjectHandler.classInstance(Auto.class, LoadObject.getClass(factoryInfo.className))) {
                            // Is an auto-java object so can be loaded
                            ((BehaviourInterface) modulePlugin).addBehaviourClass(factoryInfo.className, factoryInfo);
                        }
                    }
                }
                // Get the evaluator info from the config
                HashMap evaluateInfo = guiConfig.getAllInfo("Evaluator");
                // Add classes inTo module
                if (evaluateInfo != null && !evaluateInfo.isEmpty()) {
                    ArrayList services = new ArrayList(evaluateInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        FactoryInfo factoryInfo = (FactoryInfo) evaluateInfo.get((String) services.get(i));
                        // Update filePaths with the prefix directory needed to access it for service factories
                        if (factoryInfo.hasFilePath()) {
                            for (int j=0; j < factoryInfo.filePath.size(); j++) {
                                // Get the jar file prefix needed
                                factoryInfo.filePath.set(j, LoadObject.addJarPrefix(factoryInfo.filePath.get(j)));
                            }
                        }
                        ((BehaviourInterface) modulePlugin).addEvaluateClass(factoryInfo.className, factoryInfo);
                    }
                }
                // Get the data generator info from the config
                HashMap dataGenInfo = guiConfig.getAllInfo("Data_Gen");
                // Add classes into module
                if (dataGenInfo != null && !dataGenInfo.isEmpty()) {
                    ArrayList services = new ArrayList(dataGenInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        FactoryInfo factoryInfo = (FactoryInfo) dataGenInfo.get((String) services.get(i));
                        // Update filePaths with the prefix directory needed to access it for service factories
                        if (factoryInfo.hasFilePath()) {
                            for (int j=0; j < factoryInfo.filePath.size(); j++) {
                                // Get the jar file prefix needed
                                factoryInfo.filePath.set(j, LoadObject.addJarPrefix(factoryInfo.filePath.get(j)));
                            }
                        }
                        ((BehaviourInterface) modulePlugin).addDataGeneratorClass(factoryInfo.className, factoryInfo);
                    }
                }
            }
            // Get the problem solver module if available
            modulePlugin = parentGui.getModule("ProblemSolverModule");
            if (modulePlugin != null) {
                // AI Solver server
                // Get the solver info from the config
                HashMap solverInfo = guiConfig.getAllInfo(SolverConst.SOLVERFACTORY);
                // Add classes inTo module
                if (solverInfo != null && !solverInfo.isEmpty()) {
                    ArrayList services = new ArrayList(solverInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        FactoryInfo factoryInfo = (FactoryInfo) solverInfo.get((String) services.get(i));
                        ((ProblemSolverInterface) modulePlugin).addSolverClass(SolverConst.SOLVERFACTORY, factoryInfo);
                    }
                }
                // AI Problem Module
                // Get the behaviour info from the config
                HashMap behaviourInfo = guiConfig.getAllInfo("Behaviour");
                // Add classes to module
                if (behaviourInfo != null && !behaviourInfo.isEmpty()) {
                    ArrayList services = new ArrayList(behaviourInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        FactoryInfo factoryInfo = (FactoryInfo) behaviourInfo.get((String) services.get(i));
                        // Update filePaths with the prefix directory needed to access it for service factories
                        if (factoryInfo.hasFilePath()) {
                            // The Behaviour entries are the same objects that the behaviour module
                            // block may already have converted above, so their paths are passed
                            // through addJarPrefix again here.
                            for (int j=0; j < factoryInfo.filePath.size(); j++) {
                                // Get the jar file prefix needed
                                factoryInfo.filePath.set(j, LoadObject.addJarPrefix(factoryInfo.filePath.get(j)));
                            }
                        }
                        ((ProblemSolverInterface) modulePlugin).addBehaviourClass(factoryInfo.className, factoryInfo);
                    }
                }
                // Get the problem info from the config
                HashMap problemInfo = guiConfig.getAllInfo(SolverConst.SOLVERFACTORY);
                // Add classes InTo module
                if (problemInfo != null && !problemInfo.isEmpty()) {
                    ArrayList services = new ArrayList(problemInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        FactoryInfo factoryInfo = (FactoryInfo) problemInfo.get((String) services.get(i));
                        ((ProblemSolverInterface) modulePlugin).addSolverClass(SolverConst.SOLVERFACTORY, factoryInfo);
                    }
                }
                // Get the heuristic info from the config
                HashMap heuristicInfo = guiConfig.getAllInfo(SolverConst.HEURISTICFACTORY);
                // Add classes InTo module
                if (heuristicInfo != null && !heuristicInfo.isEmpty()) {
                    ArrayList services = new ArrayList(heuristicInfo.keySet());
                    for (int i=0; i < services.size(); i++) {
                        FactoryInfo factoryInfo = (FactoryInfo) heuristicInfo.get((String) services.get(i));
                        ((ProblemSolverInterface) modulePlugin).addSolverClass(SolverConst.HEURISTICFACTORY, factoryInfo);
                    }
                }
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error","updateFunctionServices", null, e);
        }
    }

    /**
     * Method to add a service class to the service factory and the config
     * - returns false if the service factory has not been loaded
     */
    public boolean saveServiceClass (String mode, FactoryInfo factoryInfo) throws Exception {
        try {
            // Do we have a service factory
            ServiceFactory serviceFactory = ServiceFactory.getInstance();
            // Without a loaded service factory nothing is changed, neither in the factory nor in
            // the config.
            if (serviceFactory != null) {
                // Add service class to the service factory
                serviceFactory.addServiceClass(mode, factoryInfo);
                // Add more class info to the config
                if (mode.equals("Default_Services")) {
                    // In Default_Services mode factoryInfo must be a ServiceModuleInfo; any other
                    // type fails the cast and the error is rethrown through the handler.
                    guiConfig.addServiceInfo((ServiceModuleInfo) factoryInfo);
                    return true;
                }
                // Add more information needed to export a jar file to the gui configuration
                guiConfig.addInfo(mode, factoryInfo);
                return true;
            } else {
                // Error message saying the service factory has not been loaded
                parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "The default Service Factory has not been loaded into the GUI.\nPlease do this first.", "Service GUI Error", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error","saveServiceGui", null, e);
        }
    }

    /**
     * Method to remove a service class from the service factory and the config
     */
    public void removeServiceClass (String mode, FactoryInfo factoryInfo) throws Exception {
        try {
            // Do we have a service factory
            ServiceFactory serviceFactory = ServiceFactory.getInstance();
            if (serviceFactory != null) {
                // Remove service class from the service factory
                serviceFactory.removeServiceClass(mode, factoryInfo);
                // Remove service from client's gui as it as been uninstalled
                if (mode.equals("Default_Services")) {
                    // Remove from services module
                    guiConfig.removeServiceInfo(factoryInfo.serviceType);
                } else {
                    // Remove the jar service from the config
                    guiConfig.removeInfo(mode, factoryInfo);
                }
            } else {
                // Error message saying the service factory has not been loaded
                parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "The default Service Factory has not been loaded into the GUI.\nPlease do this first.", "Service GUI Error", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            throw ExceptionHandler.handleException(logger, "Error","removeServiceGui", null, e);
        }
    }

    // ==============================================================
    // Get and Set methods - for the fields in this class

    public void setConfigFilePath (String configFilePath) {
        this.configFilePath = configFilePath;
        // if (file path doesnt end with .xml) add .xml to the end
        if (!this.configFilePath.toLowerCase().endsWith(".xml")) {
            this.configFilePath = this.configFilePath +".xml";
        }
    }

    public String getConfigFilePath () { return configFilePath; }

    public LicasConfig getGuiConfig () { return guiConfig; }

    public ArrayList getModulesNotRegistered () { return modulesNotRegistered; }

}
