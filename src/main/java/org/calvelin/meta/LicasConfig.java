package org.calvelin.meta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.calmebex.model.FactoryInfo;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.server.model.ServerConfig;

/**
 * The client's configuration (LicasConfigParser reads and writes it): the server settings, the
 * network drawing settings, the default service and jar factories, the module jars, the service
 * types and the other factory classes by mode ("Parser", "Behaviour", "Evaluator", ...).
 */
public class LicasConfig {

	/**
	 * A factory class to load from a jar file at start-up.
	 */
	public static class FactoryConfig {
		public String factoryClass;
		public String jarFilePath;
		/** true if the factory's service is started once loaded */
		public boolean start;
	}// FactoryConfig

	private ServerConfig serverConfig;
	private FactoryConfig defaultServiceFactory;
	private FactoryConfig defaultJarFactory;
	private boolean scientific;
	private boolean externalJars;
	private int timeout;
	private int horizGapFactor;
	private int vertGapFactor;
	private int maxNetworkDepth;
	private int maxNodes;
	private int redrawDelay;
	private LinkedHashMap<String, ModuleInfo> modules;
	private HashMap<String, ServiceModuleInfo> serviceInfo;
	private HashMap<String, HashMap<String, FactoryInfo>> factoryInfo;

	/**
	 * Constructor for the default configuration: call timeout 10000 ms, gap factors 10 and 5,
	 * network depth 5, 220 nodes, redraw every 60 seconds, the scientific panels shown, the default
	 * server settings, no factories, modules or services.
	 */
	public LicasConfig() {
		serverConfig = new ServerConfig();
		scientific = true;
		// The default factories start empty but never null, so callers can set their fields
		// directly.
		defaultServiceFactory = new FactoryConfig();
		defaultJarFactory = new FactoryConfig();
		timeout = 10000;
		horizGapFactor = 10;
		vertGapFactor = 5;
		maxNetworkDepth = 5;
		maxNodes = 220;
		redrawDelay = 60;
		modules = new LinkedHashMap<String, ModuleInfo>();
		serviceInfo = new HashMap<String, ServiceModuleInfo>();
		factoryInfo = new HashMap<String, HashMap<String, FactoryInfo>>();
	}// Constructor

	/**
	 * Returns a class name in dotted form: trimmed, without a ".class" ending, with path
	 * separators turned into dots. Null stays null.
	 */
	public static String checkClassName(String className) {
		if (className == null) return null;
		String name = className.trim();
		// Only a trailing ".class" is cut, after trimming, so " org/a/B.class " becomes "org/a/B"
		// here.
		if (name.endsWith(".class")) name = name.substring(0, name.length() - ".class".length());
		// Both separator kinds become dots, so "org/a/B" and "org\a\B" both give "org.a.B".
		return name.replace('/', '.').replace('\\', '.');
	}// checkClassName

	// ---------------------------------------------------------------- modules

	/**
	 * Adds a module under its module name, replacing one of the same name.
	 */
	public void addModuleInfo(ModuleInfo info) {
		// Re-adding a name replaces the entry but keeps its first place in the insertion order of
		// the LinkedHashMap.
		modules.put(info.moduleName, info);
	}// addModuleInfo

	public ModuleInfo getModuleInfo(String moduleName) {
		return modules.get(moduleName);
	}// getModuleInfo

	/**
	 * Returns the module names, in the order added (a new list).
	 */
	public ArrayList getModuleKeys() {
		// A copy of the keys, so changing the list leaves the modules alone.
		return new ArrayList(modules.keySet());
	}// getModuleKeys

	/**
	 * Removes a module and the service types that came from it.
	 * @return the service types removed
	 */
	public ArrayList removeModuleInfo(String moduleName) {
		modules.remove(moduleName);
		ArrayList removed = new ArrayList();
		// An explicit iterator is needed to remove entries while looping; removing through the map
		// inside a for-each loop would throw ConcurrentModificationException.
		Iterator<ServiceModuleInfo> services = serviceInfo.values().iterator();
		while (services.hasNext()) {
			ServiceModuleInfo next = services.next();
			// A null name removes no service types, though the modules map is still asked to
			// remove the null key.
			if (moduleName != null && moduleName.equals(next.moduleName)) {
				removed.add(next.serviceType);
				services.remove();
			}
		}
		return removed;
	}// removeModuleInfo

	// ---------------------------------------------------------------- service types and factory classes

	/**
	 * Adds a service type under its type name, replacing one of the same name. A type without jar
	 * file paths (as read from the config file) takes those of its module: the module jar and its
	 * lib jars.
	 */
	public void addServiceInfo(ServiceModuleInfo info) {
		// The module is looked up when the type is added, so its module must be added first for
		// the jar paths to be filled in.
		ModuleInfo module = info.moduleName == null ? null : modules.get(info.moduleName);
		if (!info.hasFilePath() && module != null && module.filePath != null) {
			// A fresh list, so the type never shares the module's path list.
			info.filePath = new ArrayList<String>();
			info.filePath.add(module.filePath);
			if (module.tpJars != null) {
				// tpJars is a raw list, so each entry is turned into text; a null entry becomes
				// "null".
				for (Object jar : module.tpJars) info.filePath.add(String.valueOf(jar));
			}
		}
		serviceInfo.put(info.serviceType, info);
	}// addServiceInfo

	public void removeServiceInfo(String serviceType) {
		serviceInfo.remove(serviceType);
	}// removeServiceInfo

	/**
	 * Returns the service types by type name (the map itself).
	 */
	public HashMap<String, ServiceModuleInfo> getAllServiceInfo() {
		// Changes made through the returned map change this configuration.
		return serviceInfo;
	}// getAllServiceInfo

	/**
	 * Adds a factory class of a mode under its class name, replacing one of the same name.
	 */
	public void addInfo(String mode, FactoryInfo info) {
		// A mode's map is made when its first factory class is added.
		HashMap<String, FactoryInfo> modeInfo = factoryInfo.get(mode);
		if (modeInfo == null) {
			modeInfo = new HashMap<String, FactoryInfo>();
			factoryInfo.put(mode, modeInfo);
		}
		modeInfo.put(info.className, info);
	}// addInfo

	public void removeInfo(String mode, FactoryInfo info) {
		HashMap<String, FactoryInfo> modeInfo = factoryInfo.get(mode);
		// The mode's map stays even when emptied, so getInfoModes still lists the mode and
		// getAllInfo returns an empty map, not null.
		if (modeInfo != null) modeInfo.remove(info.className);
	}// removeInfo

	/**
	 * Returns the factory classes of a mode by class name (the map itself), or null if the mode
	 * has none.
	 */
	public HashMap getAllInfo(String mode) {
		return factoryInfo.get(mode);
	}// getAllInfo

	/**
	 * Returns the modes that have factory classes (a new list).
	 */
	public ArrayList<String> getInfoModes() {
		return new ArrayList<String>(factoryInfo.keySet());
	}// getInfoModes

	// ---------------------------------------------------------------- settings

	public ServerConfig getServerConfig() { return serverConfig; }
	public void setServerConfig(ServerConfig serverConfig) { this.serverConfig = serverConfig; }
	public FactoryConfig getDefaultServiceFactory() { return defaultServiceFactory; }
	public FactoryConfig getDefaultJarFactory() { return defaultJarFactory; }
	public boolean getScientific() { return scientific; }
	public void setScientific(boolean scientific) { this.scientific = scientific; }
	public boolean getExternalJars() { return externalJars; }
	public void setExternalJars(boolean externalJars) { this.externalJars = externalJars; }
	/** the call timeout in milliseconds */
	public int getTimeout() { return timeout; }
	public void setTimeout(int timeout) { this.timeout = timeout; }
	public int getHorizGapFactor() { return horizGapFactor; }
	public void setHorizGapFactor(int horizGapFactor) { this.horizGapFactor = horizGapFactor; }
	public int getVertGapFactor() { return vertGapFactor; }
	public void setVertGapFactor(int vertGapFactor) { this.vertGapFactor = vertGapFactor; }
	public int getMaxNetworkDepth() { return maxNetworkDepth; }
	public void setMaxNetworkDepth(int maxNetworkDepth) { this.maxNetworkDepth = maxNetworkDepth; }
	public int getMaxNodes() { return maxNodes; }
	public void setMaxNodes(int maxNodes) { this.maxNodes = maxNodes; }
	/** the network redraw delay in seconds */
	public int getRedrawDelay() { return redrawDelay; }
	public void setRedrawDelay(int redrawDelay) { this.redrawDelay = redrawDelay; }

}// LicasConfig
