/*
 * Keeps the client's registered jar file paths and mirrors them into the GUI's module combo boxes.
 * The add and remove methods edit jarPaths first, then adjust the service module's jar-name combo,
 * then call updateJarFiles. updateJarFiles refreshes the service module and, when a jar is
 * selected, reloads class names from that jar into the parser module's three class combos. The
 * combos hold bare file names while jarPaths holds full paths, so getFullJarPath links the two.
 * getJarFilePlusLibPaths turns the selected jar and the jars in its lib directory into
 * jar-prefixed URLs for the current server.
 */
package org.belrifen.control;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.call.Handle;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.util.Const;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.ParserInterface;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.client.interfaces.ServiceModuleInterface;
import org.belrifen.control.modules.PluginModule;
import org.melrafen.abs.Element;

/** Monitors the jar files the service can use. */
public class JarFilesHandler
{
  private static Logger logger = LoggerHandler.getLogger(JarFilesHandler.class.getName());

  static{
    logger.setDebug(false);
  }

  /** The list of jar files paths in the current server config.  */
  private ArrayList<String> jarPaths;
  /**
   * Modules are looked up on this GUI by the names "ServerModule", "ServiceModule" and
   * "ParserModule". Each lookup can return null, and the code then skips that step instead of
   * failing.
   */
  protected Licas_ClientView parentGui;

  public JarFilesHandler(Licas_ClientView parentGui){
    this.parentGui = parentGui;
    initialise();
  }

  private void initialise(){
    jarPaths = new ArrayList<String>();
  }

  /**
   * Returns the live jarPaths list itself, not a copy, so changes a caller makes to it change
   * later getFullJarPath lookups.
   */
  public ArrayList getJarFilesList(){
    return jarPaths;
  }

  /**
   * Reads the server and service modules while holding the shared monitor lock. If either module
   * is missing, the result is an empty list. If the server has no URI, a null site is passed on.
   * Any exception shows an error dialog, is logged, and still returns the list built so far, which
   * is empty.
   */
  public ArrayList getJarFilePlusLibPaths(){
    ArrayList urls = new ArrayList();
    synchronized(Monitor.getMonitor().getSyncOn()){
      try{
        PluginModule serverModule = parentGui.getModule("ServerModule");
        PluginModule serviceModule = parentGui.getModule("ServiceModule");
        if (serverModule != null){
          Element elem = ((ServerModuleInterface)serverModule).getServerURI(); 
          if (serviceModule != null){
            String jarFileStr = ((ServiceModuleInterface)serviceModule).getSelectedJarFile();
            if (elem != null) urls = getAllJarFiles(jarFileStr, Handle.getURL(elem));
            else urls = getAllJarFiles(jarFileStr, null);
          }
        }
      }catch(Exception e){
        parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not retrieve the jar file path details.", "Jar Files Error", JOptionPane.ERROR_MESSAGE);
        ExceptionHandler.handleException(logger, "Error", "getJarFilesPaths", null, e);       
      }
    }
    return urls;
  }

  /** Get a list of all jar files for the given module name. */
  public ArrayList getAllJarFiles(String jarFileName, String siteURI) throws Exception{
    // The first entry is the jar itself, then each ".jar" in the lib directory beside it. For
    // example, a registered "/a/b/m.jar" yields its own URL followed by the jars under "/a/b" plus
    // LIBPATH. A name that matches no registered path gives an empty list.
    ArrayList jarFileUrls = new ArrayList();
    String filePath = getFullJarPath(jarFileName);
    if (filePath != null){
      jarFileUrls.add(LoadObject.addJarPrefix(siteURI, filePath));
      File file = new File(filePath);
      String parent = file.getAbsoluteFile().getParent();
      // LIBPATH is appended straight onto the parent directory string, with no separator added
      // here.
      File libDir = new File(parent+ServiceConst.LIBPATH);
      if (libDir.isDirectory()){
        File[] files = libDir.listFiles();
        // The ".jar" test is case-sensitive, so "x.JAR" is skipped. The order of the added entries
        // follows whatever listFiles returns.
        for (int i=0; i<files.length; i++){
          if (files[i].getName().endsWith(".jar"))
            jarFileUrls.add(LoadObject.addJarPrefix(siteURI, libDir.getAbsolutePath()+Const.DIRSEP+files[i].getName()));
        }
      }
    }
    return jarFileUrls;
  }

  /** Get the absolute path for the given jar file name. */
  public String getFullJarPath(String jarFileName){
    // This is a suffix test against the full stored paths, starting at a separator or the path start,
    // and the first registered path ending with the name wins. It returns null when none matches.
    String filePath = null;
    for (int i=0; i<jarPaths.size(); i++)
      if (jarPaths.get(i).endsWith(jarFileName) && isPathBoundary(jarPaths.get(i), jarFileName)){
        filePath = jarPaths.get(i);
        break;
      }
    return filePath;
  }

  private boolean isPathBoundary(String path, String jarFileName){
    // endsWith is checked first at the call site, so start is never negative here. For example,
    // path "/x/gam.jar" with name "am.jar" gives start 4; charAt(3) is 'g', so there is no match.
    // Path "/x/m.jar" with name "m.jar" gives start 3; charAt(2) is '/', so it matches. Both '/'
    // and the platform separator count as boundaries.
    int start = path.length() - jarFileName.length();
    return start == 0 || path.charAt(start-1) == '/' || path.charAt(start-1) == File.separatorChar;
  }

 /** Add the new jar module info. */
  public void addJarModule(LicasConfig userConfig, ModuleInfo newModuleInfo){
    // A path already in the list is not added twice; equality is exact string equality. With a
    // null config, only the in-memory list and the display change. Otherwise the module name is
    // set to the file's base name before the entry is saved and the GUI config is written.
    try{
      String filePath      = newModuleInfo.filePath;
      File   file          = new File(newModuleInfo.filePath);
      if (!jarPaths.contains(filePath)) jarPaths.add(filePath);
      if (userConfig != null){
        // Save path to the user config file.
        newModuleInfo.moduleName = file.getName();
        userConfig.addModuleInfo(newModuleInfo);
        parentGui.saveGuiConfig();
      }
      // Update JarFile combo box.
      updateModuleJarsDisplay(file);
      // Update the ClassesCombo box.
      updateJarFiles();
    }catch(Exception e){
       parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add the new jar module info.", "Add Jar Module Error", JOptionPane.ERROR_MESSAGE);
       ExceptionHandler.handleException(logger, "Error", "addJarModule", null, e);
    }
  }
  
 /** Update the jar paths based on the module info files of the given config. */
  public void updateJarModules(LicasConfig config){
    // Reconciles jarPaths against each config entry's include flag. Included paths not yet listed
    // are added and shown, and excluded paths that are listed are removed and hidden. Entries that
    // already agree are left alone. The GUI config is saved and the class combos are refreshed
    // once, after the loop, even when nothing changed.
    try{
      ArrayList keys = config.getModuleKeys();
      for (int i=0; i<keys.size(); i++){
        ModuleInfo info = config.getModuleInfo((String)keys.get(i));
        String filePath = info.filePath;
        boolean isIncluded = info.include;
        File file = new File(filePath);
        if (isIncluded && !jarPaths.contains(filePath)){
          jarPaths.add(filePath);
          updateModuleJarsDisplay(file);
        }else if (!isIncluded && jarPaths.contains(filePath)){
          jarPaths.remove(filePath);
          removeModuleJarsDisplay(file);
        }
      }
      parentGui.saveGuiConfig();
      updateJarFiles();
    }catch(Exception e){
       parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add the new jar module info.", "Add Jar Module Error", JOptionPane.ERROR_MESSAGE);
       ExceptionHandler.handleException(logger, "Error", "addJarModule", null, e);
    }
  }
 
  /** Remove the jar module info. */
  public void removeJarModule(LicasConfig userConfig, File file){
    // The path from file.toString() must equal the stored string exactly to leave jarPaths.
    // Removing the module from the config returns the service names tied to it. Each is removed
    // from the service module, but only when that module exists; otherwise those definitions
    // remain.
    try{
      String filePath      = file.toString();
      if (jarPaths.contains(filePath)) jarPaths.remove(filePath);
      if (userConfig != null){
        // Remove path from the user config file.
        ArrayList oldServices = userConfig.removeModuleInfo(file.getName());
        parentGui.saveGuiConfig();
        // Remove any associated service definition.
        if (!oldServices.isEmpty()){
          PluginModule serviceModule = parentGui.getModule("ServiceModule");
          if (serviceModule != null){
            for (int i=0; i<oldServices.size(); i++)
               ((ServiceModuleInterface)serviceModule).removeServiceDefinition((String)oldServices.get(i));
          }
        }
      }
      // Update JarFile combo box.
      removeModuleJarsDisplay(file);
      // Update the ClassesCombo box.
      updateJarFiles();
    }catch(Exception e){
       parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add the new jar module info.", "Add Jar Module Error", JOptionPane.ERROR_MESSAGE);
       ExceptionHandler.handleException(logger, "Error", "addJarModule", null, e);
    }
  }
 
 /** Add a new jar file path. */
  public void addJarFilePath(File file){
    // Like addJarModule with a null config: the list and display change, but no config is saved.
    try{
      String filePath      = file.toString();
      if (!jarPaths.contains(filePath)) jarPaths.add(filePath);
      // Update JarFile combo box.
      updateModuleJarsDisplay(file);
      // Update the ClassesCombo box.
      updateJarFiles();
    }catch(Exception e){
       parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add the new jar file path.", "Add Jar File Error", JOptionPane.ERROR_MESSAGE);
       ExceptionHandler.handleException(logger, "Error", "addJarFilePath", null, e);
    }
  }

  /** Filter the given jar classes based on the given search term. */
  public ArrayList filterJarClasses(String searchTerm, ArrayList classList){
    // Matching is a case-insensitive substring test on the trimmed name, but the untrimmed name is
    // what gets kept. For example, "msg" keeps " org.AMsgType". A null or empty term returns a
    // shallow clone, so the caller never receives its own list back.
    ArrayList newClasses;
    if (searchTerm != null && !searchTerm.equals("")){
      newClasses = new ArrayList();
      String searchStr = searchTerm.toLowerCase();
      for (int i=0; i<classList.size(); i++){
        String className = (String)classList.get(i);
        if (className.trim().toLowerCase().contains(searchStr)) newClasses.add(className);
      }
    }else{
      newClasses = (ArrayList)classList.clone();
    }
    return newClasses;
  }

  /** Call all interested modules to update their respective jar files. */
  public boolean updateJarFiles()throws Exception{
    // The selection is read before the service module refreshes. A non-null selection is then the
    // condition for reloading parser classes. That reload reads the combo again, so it uses the
    // selection as it stands after the refresh. The method returns false when the service module
    // is missing.
    boolean okFlag = false;
    String selectedJarFile = null;
    JComboBox moduleNamesCombo = null;
    PluginModule serviceModule = parentGui.getModule("ServiceModule");
    if (serviceModule != null){
      // Records current selection.
      moduleNamesCombo = ((ServiceModuleInterface)serviceModule).getJarFilesComboBox();
      selectedJarFile = (String)moduleNamesCombo.getSelectedItem(); 
      okFlag = ((ServiceModuleInterface)serviceModule).updateJarFiles();
    }
    if (okFlag && selectedJarFile != null){
      // Update the parser classes for the selected jar file.
      okFlag = updateParserModuleJarClasses(moduleNamesCombo);
    }
    return okFlag;
  }
  
  /** Update the parser module to reflect the selected jar file. */
  public boolean updateParserModuleJarClasses(JComboBox moduleNamesCombo)throws Exception{
    // The combos are filled in order, and the chain stops at the first failure. The parser
    // module's own updateJarClasses still runs regardless. The method returns false when there is
    // no combo or no parser module.
    boolean okFlag = false;;
    if (moduleNamesCombo != null){
      PluginModule parserModule = parentGui.getModule("ParserModule");
      if (parserModule != null){
        JComboBox parserClassNamesCombo   = ((ParserInterface)parserModule).getParserClassesComboBox();
        JComboBox toParseClassNamesCombo  = ((ParserInterface)parserModule).getToParseClassesComboBox();
        JComboBox objectClassNamesCombo   = ((ParserInterface)parserModule).getObjectClassesComboBox();
        okFlag = updateJarClasses(moduleNamesCombo, parserClassNamesCombo);
        if (okFlag) okFlag = updateJarClasses(moduleNamesCombo, toParseClassNamesCombo);  
        if (okFlag) okFlag = updateJarClasses(moduleNamesCombo, objectClassNamesCombo);  
        ((ParserInterface)parserModule).updateJarClasses();
      }
    }
    return okFlag;
  }
    
  /** Get the jar name from the comboBox and dynamically load it to view all the incoming or outgoing message classes. */
  public boolean updateJarClasses(JComboBox moduleNamesCombo, JComboBox jarClassesCombo){
    // If the selected name maps to no registered path, the class combo is left unchanged and the
    // method still returns true. Otherwise the combo is cleared before filling, so a null class
    // list leaves it empty. Exceptions are only logged, with no dialog, and return false.
    try{
      String name = (String)moduleNamesCombo.getSelectedItem();
      String jarFileName = getFullJarPath(name);
      if (jarFileName != null){
        ArrayList classNames = LoadObject.getAllClasses(LoadObject.addJarPrefix(jarFileName), true);
        jarClassesCombo.removeAllItems();
        if (classNames != null){
          for (int i=0; i<classNames.size(); i++)
            jarClassesCombo.addItem((String)classNames.get(i));
        }
      }
      return true;
    }catch(Exception e){
      ExceptionHandler.handleException(logger, "Error", "updateJarClasses", null, e);
      return false;
    }
  }
  
  /**
   * The existence check compares the base file name case-insensitively, so two registered paths
   * with the same file name share one entry. The name is then selected even if it already existed,
   * and that selection is what updateJarFiles reads next.
   */
  private void updateModuleJarsDisplay(File file){
    try{
      PluginModule serviceModule = parentGui.getModule("ServiceModule");
      if (serviceModule != null){
        JComboBox moduleNamesCombo = ((ServiceModuleInterface)serviceModule).getJarFilesComboBox();
        DefaultComboBoxModel nodeModel = (DefaultComboBoxModel)moduleNamesCombo.getModel();
        boolean exists = false;
        for (int i=0; !exists && i<nodeModel.getSize(); i++){
          String name = (String)nodeModel.getElementAt(i);
          exists = name.equalsIgnoreCase(file.getName());
        }
        // Add to the service module jars list.
        if (!exists) moduleNamesCombo.addItem(file.getName());
        // Make it the selected item.
        moduleNamesCombo.setSelectedItem(file.getName());
      }
    }catch(Exception e){
      parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Could not update the service jar files.", "Service Jar Files Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateServiceJars", null, e);
    }
  }
  
  /**
   * An item is removed only when the case-insensitive scan finds a matching base name. Other paths
   * sharing that file name lose their displayed entry as well.
   */
  private void removeModuleJarsDisplay(File file){
    try{
      PluginModule serviceModule = parentGui.getModule("ServiceModule");
      if (serviceModule != null){
        JComboBox moduleNamesCombo = ((ServiceModuleInterface)serviceModule).getJarFilesComboBox();
        DefaultComboBoxModel nodeModel = (DefaultComboBoxModel)moduleNamesCombo.getModel();
        boolean exists = false;
        for (int i=0; !exists && i<nodeModel.getSize(); i++){
          String name = (String)nodeModel.getElementAt(i);
          exists = name.equalsIgnoreCase(file.getName());
        }
        // Remove from the service module jars list.
        if (exists) moduleNamesCombo.removeItem(file.getName());
      }
    }catch(Exception e){
      parentGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Could not update the service jar files.", "Service Jar Files Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateServiceJars", null, e);
    }
  }
}
