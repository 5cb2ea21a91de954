/*
 * A Swing window lists the jar modules recorded in the client configuration, lets the user add,
 * remove or include and exclude them, and shows each module's dependency jars on a second tab.
 * Every change is reported both to the client view (licasGui), which owns the configuration that
 * displayModuleReferences reads, and to the service factory frame. The table and the module combo
 * box are then rebuilt from that configuration. Adding a jar runs a chain of confirm dialogs that
 * decide whether the jar and the jars in a lib folder beside it are copied into the modules folder
 * or referenced where they are. Removal deletes files from disk only for jars directly in the
 * modules folder, and keeps lib jars that another module still lists.
 */
package org.belrifen.client;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.util.FileObject;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;
import org.belrifen.util.GuiConst;

/**
 * Holds the service factory frame and the client view passed to the constructor. The factory frame
 * is made visible again when the window is left through the exit button.
 */
public class ModulesJFrame extends javax.swing.JFrame
{
    /**
     * One logger for the class, handed to ExceptionHandler by every catch block; the static
     * initialiser below switches its debug output off once, when the class loads.
     */
    private static org.jlog2.Logger logger = org.jlog2.LoggerHandler.getLogger(ModulesJFrame.class.getName());

    static
    {
        logger.setDebug(false);
    }

     /**
     * Creates a new instance of ModulesJFrame
     */
    public ModulesJFrame(ServiceFactoryJFrame licasServiceFactory, Licas_ClientView licasClient)
    {
        // initComponents must run first, because it creates the table, combo box and list that
        // initialise fills.
        initComponents();
        // The icon path is relative, so it is resolved against the process working directory.
        setIconImage(java.awt.Toolkit.getDefaultToolkit().createImage("resources/licas.png"));

        // Both references must be set before initialise, since displayModuleReferences reads the
        // configuration through licasGui.
        this.serviceFactory = licasServiceFactory;
        this.licasGui = licasClient;

        initialise();
    }

    /**
     * Resets the dependency list and fills the module table and combo box from the configuration.
     * isInitialised stays false for the whole setup, so addModuleFile ignores the Add button until
     * it is complete.
     */
    private void initialise()
    {
        isInitialised = false;
        // A DefaultListModel replaces the generated AbstractListModel because
        // updateModuleDependencies casts the model to DefaultListModel to clear and fill it; the
        // generated model would fail that cast.
        jListDependency.setModel(new javax.swing.DefaultListModel());
        jListDependency.removeAll();

        displayModuleReferences();

        isInitialised = true;
    }

    /**
     * Replaces the table rows with the given vector of two-element row vectors (path string,
     * include flag). setDataVector rebuilds the columns from the names given, so the widths,
     * editor and renderer below have to be applied again after every call.
     */
    private void resetModuleReferencesTable(Vector vector)
    {
        Vector column = new Vector();
        column.add("File Path");
        column.add("Include");

        DefaultTableModel dtm = (DefaultTableModel) jTableModuleReferences.getModel();
        dtm.setDataVector(vector, column);

        // Auto-resize is off for this table, so these preferred widths are the real column widths:
        // 500 pixels for the path and 50 for the checkbox.
        jTableModuleReferences.getColumnModel(). getColumn(0).setPreferredWidth(500);
        jTableModuleReferences.getColumnModel(). getColumn(1).setPreferredWidth(50);

        // The model reports Object as the class of column 1, so without this the include flag
        // would show and edit as the text true or false; the Boolean editor and renderer turn it
        // into a checkbox.
        jTableModuleReferences.getColumnModel().getColumn(1)
                .setCellEditor(jTableModuleReferences.getDefaultEditor(Boolean.class));

        jTableModuleReferences.getColumnModel().getColumn(1)
                .setCellRenderer(jTableModuleReferences.getDefaultRenderer(Boolean.class));
    }

    /**
     * Rebuilds the module table and the combo box from licasGui's configuration. Rows and combo
     * entries follow the order of getModuleKeys, so table row n matches combo index n + 1, with
     * index 0 being SELECTONE. moduleNames is refreshed here as a side effect.
     */
    private void displayModuleReferences()
    {
        Vector crawlerV = new Vector();
        // Clearing and refilling the combo changes its selection, which can fire the combo's
        // action listener and so updateModuleDependencies. That method returns early for a null or
        // SELECTONE selection, which covers these intermediate calls.
        jComboBoxServiceModule.removeAllItems();
        jComboBoxServiceModule.addItem(GuiConst.SELECTONE);

        LicasConfig licasConfig = licasGui.getGuiConfig();
        moduleNames = licasConfig.getModuleKeys();

        // add all module info
        for(int x1 = 0; x1 < moduleNames.size(); x1++)
        {
            // Each key is the lookup name for its ModuleInfo. Elsewhere the same lookup is done
            // with a jar's file name, for example svc.jar.
            String moduleName = (String) moduleNames.get(x1);
            ModuleInfo moduleInfo = licasConfig.getModuleInfo(moduleName);

            Vector vectorRow = new Vector();
            // Row layout is column 0 for the stored file path and column 1 for the include flag;
            // updateModuleFiles and removeModuleFile read rows back in this order.
            vectorRow.add(moduleInfo.filePath);
            vectorRow.add(moduleInfo.include );

            crawlerV.add(vectorRow);
            jComboBoxServiceModule.addItem(moduleName);
        }

        resetModuleReferencesTable(crawlerV);
    }

    /**
     * Lets the user pick a jar and records it as a module, either copied into the modules folder
     * or referenced where it is, together with the jars found in a lib folder next to it. Dialog
     * answers decide the outcome, and nothing is recorded when selectedFile ends up null.
     */
    private void addModuleFile()
    {
        try
        {
            // Does nothing while initialise or removeModuleFile is running.
            if(isInitialised)
            {
                JFileChooser chooser = new JFileChooser();
                FileNameExtensionFilter filter = new FileNameExtensionFilter("Jar files | .jar", "jar");
                chooser.setFileFilter(filter);
                // The chooser starts in the modules folder and by default offers only files ending
                // in .jar.
                chooser.setCurrentDirectory(new File(ServiceConst.MODULESDIR));

                int returnVal = chooser.showOpenDialog(null);

                if(returnVal == JFileChooser.APPROVE_OPTION)
                {
                    // Get the selected file from the jFileChooser: JFileChooser.
                    File selectedFile = chooser.getSelectedFile();

                    // Prepare a potential source directory containing Jar dependencies. Check that we are not adding a system module file.
                    String libSourceDir = selectedFile.getParent() + "/lib/";
                    // Filled only at the end, once the final jar path and the dependency list are
                    // known.
                    ModuleInfo moduleInfo = new ModuleInfo();
                    File fileToCopy = null;
                    // The returned entries are taken as file names inside libSourceDir, since each
                    // one is appended to it below. A null result skips all dependency handling,
                    // and tpJars is then never set.
                    ArrayList dependencies = FileLoader.getFileList(libSourceDir);
                    ArrayList jarList = new ArrayList();

                    // jarList holds the main jar first and then each lib jar, all passed through
                    // addJarPrefix. fullPath is kept so that only the main jar's classes are
                    // listed.
                    String fullPath = LoadObject.addJarPrefix(selectedFile.getAbsolutePath());
                    jarList.add( fullPath );

                    if(dependencies != null)
                    {
                        for(int x=0; x < dependencies.size(); x++)
                        {
                            String dependFullPath = LoadObject.addJarPrefix(libSourceDir + (String) dependencies.get(x));
                            jarList.add( dependFullPath );
                        }
                    }

                    // addLoader receives the whole list before getAllClasses is asked for the main
                    // jar. A null or empty class list is what marks the jar as unreadable in the
                    // loop below.
                    LoadObject.addLoader(jarList);

                    ArrayList elements = LoadObject.getAllClasses(fullPath, true);

                    // A single-pass loop: every branch ends in break, so break works as an early
                    // exit from the dialog chain. When the loop ends with selectedFile non-null,
                    // dependencies is null or a list of absolute paths, never the raw names from
                    // getFileList.
                    while(true)
                    {
                        // check if this is a readable jar file, and if it is a system module file then dont copy it
                        if(elements != null && !elements.isEmpty())
                        {
                            // startsWith compares path strings, so a jar anywhere under the
                            // modules folder, such as modules/lib/a.jar, counts as already
                            // present. It is recorded in place without any copy prompt.
                            File systemFile = new File(ServiceConst.MODULESDIR);

                            if(selectedFile.getPath().startsWith(systemFile.getPath()))
                            {
                                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                    "This is already a remotely referenced module file and will not be updated.", "Module Jar File",
                                    JOptionPane.INFORMATION_MESSAGE);

                                // Dependencies stay where they are: their names become absolute
                                // paths inside the jar's own lib folder.
                                dependencies = getSourcePaths(libSourceDir, dependencies);

                                break;
                            }
                        }
                        else
                        {
                            // The class listing failed. OK, or closing the dialog (CLOSED_OPTION),
                            // keeps the jar and references it and its lib jars where they are;
                            // only Cancel drops the whole add.
                            returnVal = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "This jar module " +
                                selectedFile.getName() + " cannot be properly read.\nIt would be best to reference it where it is and not " +
                                "copy it to your modules folder.", "Add Jar Module", JOptionPane.OK_CANCEL_OPTION);

                            if(returnVal == JOptionPane.CANCEL_OPTION)
                            {
                                selectedFile = null;
                            }

                            dependencies = getSourcePaths(libSourceDir, dependencies);

                            break;
                        }

                        // copy this module file
                        if(licasGui.getGuiConfig().getModuleKeys().contains(selectedFile.getName()))
                        {
                            // A module with the same file name is already in the configuration, so
                            // the question is worded as a replacement. Both wordings lead to the
                            // same handling below.
                            returnVal = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                                "Replace the file " + selectedFile.getName() + " in your modules folder?", "Add Jar Module",
                                JOptionPane.YES_NO_CANCEL_OPTION);
                        }
                        else
                        {
                            returnVal = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                                "Copy the file " + selectedFile.getName() + " to your modules folder?", "Add Jar Module",
                                JOptionPane.YES_NO_CANCEL_OPTION);
                        }

                        // Cancel abandons the whole add, and nothing has been copied yet at this
                        // point.
                        if(returnVal == JOptionPane.CANCEL_OPTION)
                        {
                            selectedFile = null;
                            break;
                        }

                        // Yes copies the jar to MODULESDIR plus its file name, and the copy
                        // becomes the module's path. No, or closing the dialog, keeps the original
                        // location.
                        if(returnVal == JOptionPane.YES_OPTION)
                        {
                            fileToCopy = new File(ServiceConst.MODULESDIR + selectedFile.getName());

                            if(!fileToCopy.exists())
                            {
                                // the modules folder may not exist yet; copyStream makes the file
                                fileToCopy.getParentFile().mkdirs();
                            }

                            FileObject.copyStream(selectedFile, fileToCopy);
                            selectedFile = fileToCopy;
                        }
                        else
                        {
                            // The original location is kept, as an absolute path.
                            selectedFile = new File(selectedFile.getAbsolutePath());
                        }

                        // copy the dependencies
                        returnVal = JOptionPane.CANCEL_OPTION;

                        // returnVal was preset to CANCEL, so when there are no lib jars the
                        // dependency step goes straight to the cancel branch, which still records
                        // the main jar.
                        if(dependencies != null && !dependencies.isEmpty())
                        {
                            returnVal = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                                "The main jar has some dependencies.\n" + "These can be referenced from where they are, or copied to a 'lib' folder in your modules folder.\n" +
                                "Click 'Yes' to copy and 'No' to reference them from where they are.\n" +
                                "Click 'Cancel' to cancel this part of the operation only, so you will still reference the main jar.",
                                "Copy Jar Dependencies", JOptionPane.YES_NO_CANCEL_OPTION);
                        }

                        // Cancel here, or no dependencies, keeps the main jar and references any
                        // lib jars in their source folder. For an empty list getSourcePaths gives
                        // an empty list, and for null it gives null.
                        if(returnVal == JOptionPane.CANCEL_OPTION)
                        {
                            dependencies = getSourcePaths(libSourceDir, dependencies);
                            break;
                        }

                        // copy
                        if(returnVal == JOptionPane.YES_OPTION)
                        {
                            // Yes copies each lib jar to a lib folder inside the modules folder.
                            // The list is rebuilt with the destination paths, so the name a.jar
                            // becomes the absolute path of MODULESDIR + lib/a.jar.
                            String libFiles = "lib";

                            File libFilesDir = new File(ServiceConst.MODULESDIR + libFiles + "/");

                            if(!libFilesDir.exists())
                            {
                                libFilesDir.mkdir();
                            }

                            if(dependencies != null && !dependencies.isEmpty())
                            {
                                // oldJars keeps the source names while dependencies is rebuilt, in
                                // the same order, with the destination paths.
                                ArrayList oldJars = dependencies;
                                dependencies = new ArrayList();

                                for(int x = 0; x < oldJars.size(); x++)
                                {
                                    String dependency = (String) oldJars.get(x);
                                    File sourceLib = new File(libSourceDir + dependency);
                                    File destFilePath = new File(ServiceConst.MODULESDIR + libFiles + "/" + dependency);
                                    dependencies.add( destFilePath.getAbsolutePath() );

                                    if(!destFilePath.exists())
                                    {
                                        destFilePath.createNewFile();
                                    }

                                    FileObject.copyStream(sourceLib, destFilePath);
                                }
                            }
                        }
                        // use existing files
                        else
                        {
                            // The same rebuild, but with the absolute paths of the jars in their
                            // source lib folder.
                            dependencies = getSourcePaths(libSourceDir, dependencies);
                        }

                        // Normal end of the single pass, after the dependency step.
                        break;
                    }

                    // selectedFile is null only after a Cancel in one of the dialogs, and in that
                    // case nothing is recorded.
                    if(selectedFile != null)
                    {
                        moduleInfo.filePath = selectedFile.getPath();

                        // Without a lib folder listing, tpJars is left as the new ModuleInfo had
                        // it.
                        if(dependencies != null)
                        {
                            moduleInfo.tpJars = dependencies;
                        }

                        // The order is fixed: the client view is told first, the table is then
                        // rebuilt from its configuration, and the service factory is handed the
                        // same ModuleInfo last.
                        licasGui.addJarModule(moduleInfo);
                        displayModuleReferences();
                        serviceFactory.addNewServiceJarFile(false, moduleInfo);
                    }
                }
            }
        }
        catch(Exception ex)
        {
            // Any exception in the steps above, including one from class loading or from a dialog,
            // lands here with the same copy-error message.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not copy the file to the " +
                "'licasData/modules' folder.", "Module Jar File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addModuleFile", null, ex);
        }
    }

    /**
     * Removes the selected row's module. Jars directly in the modules folder are also deleted from
     * disk together with their dependencies in its lib folder that no other module uses; others
     * are only unlisted.
     */
    private void removeModuleFile()
    {
        try
        {
            // Cleared for the whole removal and restored in finally, so addModuleFile stays
            // inactive during the removal and becomes active again even if a step throws.
            isInitialised = false;

            LicasConfig licasConfig = licasGui.getGuiConfig();
            DefaultTableModel dtm = (DefaultTableModel) jTableModuleReferences.getModel();
            int row = jTableModuleReferences.getSelectedRow();

            if(row >= 0)
            {
                // Column 0 of the selected row holds the module's file path, as set by
                // displayModuleReferences.
                String filePath = (String) dtm.getDataVector().get(row).get(0);
                File file = new File(filePath);
                File systemFile = new File(ServiceConst.MODULESDIR);

                // File drops a trailing separator, so modules/a.jar has parent modules, which
                // equals the path of new File("modules/"). Only a jar whose parent is the modules
                // folder itself takes the delete branch; a jar in a subfolder such as modules/lib
                // is only unlisted.
                if(file.getParent().equals(systemFile.getPath()))
                {
                    if(JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Remove from the list and" +
                        " permanently delete, the module file " + file.getPath() + "?\nThis will also " +
                        "remove all associated service, interface defnitions and dependencies.",
                        "Remove Module File", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        String fileName = file.getName();
                        // Taken before the module is removed from the client view and the factory,
                        // so its dependency list is still at hand for the cleanup below.
                        ModuleInfo moduleInfo = licasConfig.getModuleInfo(fileName);
                        dtm.getDataVector().removeElementAt(jTableModuleReferences.getSelectedRow());
                        licasGui.removeJarModule(file);
                        serviceFactory.removeModuleFile(fileName);
                        file.delete();

                        // remove the jar dependencies
                        if(moduleInfo != null && moduleInfo.tpJars != null)
                        {
                            // Only dependencies in the modules lib folder that no other module
                            // lists are deleted; jars referenced where they were are kept.
                            File libDir = new File(ServiceConst.MODULESDIR + "lib").getAbsoluteFile();
                            // Example: with libDir at /x/modules/lib, the entry
                            // /x/modules/lib/a.jar is deleted unless another module lists the same
                            // string. The entry /opt/app/lib/a.jar, which was referenced where it
                            // was, is kept.
                            for(int x = 0; x < moduleInfo.tpJars.size(); x++)
                            {
                                String depPath = (String) moduleInfo.tpJars.get(x);
                                File file3 = new File(depPath);
                                if(libDir.equals(file3.getAbsoluteFile().getParentFile())
                                    && !isSharedDependency(licasConfig, fileName, depPath))
                                {
                                    file3.delete();
                                }
                            }
                        }

                        // The row was already removed from the model; rebuilding from the
                        // configuration keeps the table and combo in step with what the client
                        // view now holds.
                        displayModuleReferences();

                        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                            "File removed.", "Remove Module File", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                else
                {
                    // For a jar outside the modules folder only the references are removed; the
                    // file and its dependencies stay on disk.
                    if(JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Remove from the list, the " +
                        "module file " + file.getPath() + "?\nThis will also " +
                        "remove all associated service or interface defnitions.",
                        "Remove Module File", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        String fileName = file.getName();
                        dtm.getDataVector().removeElementAt(jTableModuleReferences.getSelectedRow());
                        licasGui.removeJarModule(file);
                        serviceFactory.removeModuleFile(fileName);
                        displayModuleReferences();

                        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                            "File removed.", "Remove Module File", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            else
            {
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "You need to select a row in " +
                    "the table first.", "Remove Module File", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch(Exception ex)
        {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not remove the module file.",
                "Remove File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeModuleFile", null, ex);
        }
        finally
        {
            isInitialised = true;
        }
    }

    /**
     * Writes each row's Include checkbox back to the matching ModuleInfo, then adds or removes
     * that module in the service factory. Every row is processed, not only the changed ones. The
     * lookup is by the jar's file name in the factory's configuration, so each row needs an entry
     * there; otherwise the failure is reported by the catch block, and rows already handled stay
     * applied.
     */
    private void updateModuleFiles()
    {
        try
        {
            DefaultTableModel dtm = (DefaultTableModel) jTableModuleReferences.getModel();
            Vector vector = dtm.getDataVector();

            for(int x = 0; x < vector.size(); x++)
            {
                Vector row = (Vector) vector.get(x);
                String filePath = (String) row.get(0);
                File file = new File(filePath);
                String fileName = file.getName();
                // The Boolean editor on column 1 keeps this value a Boolean after edits, and the
                // cast relies on that.
                boolean include = ((Boolean) row.get(1)).booleanValue();

                // obtain the service items from this file name, from the config file and update the include boolean value
                ModuleInfo m = serviceFactory.licasConfig.getModuleInfo(fileName);
                // The flag is written into the returned ModuleInfo before that object is passed to
                // addNewServiceJarFile.
                m.include = include;

                if(include)
                {
                    serviceFactory.addNewServiceJarFile(false, m);
                }
                else
                {
                    serviceFactory.removeModuleFile(fileName);
                }
            }

            // Called once after all rows. The table is then rebuilt so that it shows the values
            // the configuration now holds.
            licasGui.updateJarModules();
            displayModuleReferences();

            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Module details updated.",
                "Module References", JOptionPane.INFORMATION_MESSAGE);
        }
        catch(Exception ex)
        {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the module files.",
                "Update Files Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateModuleFiles", null, ex);
        }
    }

    /**
     * Shows the tpJars of the module chosen in the combo box. The list is cleared first, so it
     * stays empty after a null or SELECTONE selection, or for a module without tpJars.
     */
    private void updateModuleDependencies()
    {
        LicasConfig licasConfig = licasGui.getGuiConfig();
        ((javax.swing.DefaultListModel)jListDependency.getModel()).clear();
        String jarFileId = (String) jComboBoxServiceModule.getSelectedItem();

        if(jarFileId == null || jarFileId.equals(GuiConst.SELECTONE))
        {
            return;
        }

        ModuleInfo moduleInfo = licasConfig.getModuleInfo(jarFileId);

        if(moduleInfo != null && moduleInfo.tpJars != null)
        {
            for(int x1 = 0; x1 < moduleInfo.tpJars.size(); x1++)
            {
                ((javax.swing.DefaultListModel)jListDependency.getModel()).addElement(moduleInfo.tpJars.get(x1));
            }
        }
    }

    /** The absolute paths of the named jars in the folder dir, or null for no names. */
    private static ArrayList getSourcePaths(String dir, ArrayList names)
    {
        if(names == null)
        {
            return null;
        }
        // Example: dir /a/lib/ with names [x.jar, y.jar] gives [/a/lib/x.jar, /a/lib/y.jar] in the
        // same order. A relative dir is resolved against the working directory, and an empty name
        // list gives an empty list.
        ArrayList paths = new ArrayList();
        for(int x = 0; x < names.size(); x++)
        {
            paths.add(new File(dir + (String) names.get(x)).getAbsolutePath());
        }
        return paths;
    }

    /**
     * True when any module other than moduleName lists exactly the string path in its tpJars.
     * Matching uses string equality, so only an identical path string counts. Modules with a null
     * ModuleInfo or null tpJars are skipped, and a null key list gives false.
     */
    private static boolean isSharedDependency(LicasConfig licasConfig, String moduleName, String path)
    {
        ArrayList keys = licasConfig.getModuleKeys();
        for(int x = 0; keys != null && x < keys.size(); x++)
        {
            String key = (String) keys.get(x);
            ModuleInfo other = key.equals(moduleName) ? null : licasConfig.getModuleInfo(key);
            if(other != null && other.tpJars != null && other.tpJars.contains(path))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * This brings the service factory frame back. The window's own close button only disposes
     * this frame.
     */
    private void closeForm()
    {
        // The factory frame is shown before this frame is disposed.
        serviceFactory.setVisible(true);
        this.dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jTabbedPaneModules = new javax.swing.JTabbedPane();
        jPanelServiceModule = new javax.swing.JPanel();
        jScrollPaneModuleReferences = new javax.swing.JScrollPane();
        jTableModuleReferences = new javax.swing.JTable();
        jPanelButtons = new javax.swing.JPanel();
        jButtonExit = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jButtonRemove = new javax.swing.JButton();
        jButtonSave = new javax.swing.JButton();
        jPanelModuleDependencies = new javax.swing.JPanel();
        jComboBoxServiceModule = new javax.swing.JComboBox();
        jScrollPaneDependency = new javax.swing.JScrollPane();
        jListDependency = new javax.swing.JList();
        jLabelServiceModule = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The title, button, tooltip, label and tab texts come from this class's resource map,
        // taken from the application framework's running Application instance.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(ModulesJFrame.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);

        jTabbedPaneModules.setName("jTabbedPaneModules"); // NOI18N

        jPanelServiceModule.setName("jPanelServiceModule"); // NOI18N

        jScrollPaneModuleReferences.setName("jScrollPaneModuleReferences"); // NOI18N

        // The four empty rows are placeholders; displayModuleReferences replaces both the data and
        // the columns through setDataVector during construction.
        jTableModuleReferences.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "File Path", "Include"
            }
        ) {
            // Column 1 is declared as Object, which is why resetModuleReferencesTable installs the
            // Boolean editor and renderer itself.
            Class[] types = new Class [] {
                java.lang.String.class, java.lang.Object.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        // Columns keep the widths set in resetModuleReferencesTable instead of being stretched to
        // the table width.
        jTableModuleReferences.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jTableModuleReferences.setName("jTableModuleReferences"); // NOI18N
        jScrollPaneModuleReferences.setViewportView(jTableModuleReferences);

        jPanelButtons.setName("jPanelButtons"); // NOI18N

        jButtonExit.setText(resourceMap.getString("jButtonExit.text")); // NOI18N
        jButtonExit.setName("jButtonExit"); // NOI18N
        jButtonExit.setPreferredSize(new java.awt.Dimension(75, 20));
        // Each button only delegates to its ActionPerformed handler further down.
        jButtonExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        jButtonAdd.setText(resourceMap.getString("jButtonAdd.text")); // NOI18N
        jButtonAdd.setToolTipText(resourceMap.getString("jButtonAdd.toolTipText")); // NOI18N
        jButtonAdd.setName("jButtonAdd"); // NOI18N
        jButtonAdd.setPreferredSize(new java.awt.Dimension(75, 20));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonRemove.setText(resourceMap.getString("jButtonRemove.text")); // NOI18N
        jButtonRemove.setToolTipText(resourceMap.getString("jButtonRemove.toolTipText")); // NOI18N
        jButtonRemove.setName("jButtonRemove"); // NOI18N
        jButtonRemove.setPreferredSize(new java.awt.Dimension(75, 20));
        jButtonRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
        jButtonSave.setToolTipText(resourceMap.getString("jButtonSave.toolTipText")); // NOI18N
        jButtonSave.setName("jButtonSave"); // NOI18N
        jButtonSave.setPreferredSize(new java.awt.Dimension(75, 20));
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelButtonsLayout = new javax.swing.GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonRemove, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jButtonSave, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 262, Short.MAX_VALUE)
                .addComponent(jButtonExit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonExit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonRemove, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(jButtonSave, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        javax.swing.GroupLayout jPanelServiceModuleLayout = new javax.swing.GroupLayout(jPanelServiceModule);
        jPanelServiceModule.setLayout(jPanelServiceModuleLayout);
        jPanelServiceModuleLayout.setHorizontalGroup(
            jPanelServiceModuleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 602, Short.MAX_VALUE)
            .addGroup(jPanelServiceModuleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelServiceModuleLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPaneModuleReferences, javax.swing.GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                    .addContainerGap()))
            .addGroup(jPanelServiceModuleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelServiceModuleLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanelButtons, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanelServiceModuleLayout.setVerticalGroup(
            jPanelServiceModuleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 284, Short.MAX_VALUE)
            .addGroup(jPanelServiceModuleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelServiceModuleLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPaneModuleReferences, javax.swing.GroupLayout.PREFERRED_SIZE, 237, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(36, Short.MAX_VALUE)))
            .addGroup(jPanelServiceModuleLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelServiceModuleLayout.createSequentialGroup()
                    .addContainerGap(253, Short.MAX_VALUE)
                    .addComponent(jPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );

        jTabbedPaneModules.addTab(resourceMap.getString("jPanelServiceModule.TabConstraints.tabTitle"), jPanelServiceModule); // NOI18N

        jPanelModuleDependencies.setName("jPanelModuleDependencies"); // NOI18N

        // Placeholder items, cleared by displayModuleReferences during construction.
        jComboBoxServiceModule.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxServiceModule.setName("jComboBoxServiceModule"); // NOI18N
        // Fires on user selection and also on the programmatic combo changes made in
        // displayModuleReferences.
        jComboBoxServiceModule.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxServiceModuleActionPerformed(evt);
            }
        });

        jScrollPaneDependency.setName("jScrollPaneDependency"); // NOI18N

        // Placeholder model, replaced by a DefaultListModel in initialise.
        jListDependency.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jListDependency.setName("jListDependency"); // NOI18N
        jScrollPaneDependency.setViewportView(jListDependency);

        jLabelServiceModule.setText(resourceMap.getString("jLabelServiceModule.text")); // NOI18N
        jLabelServiceModule.setName("jLabelServiceModule"); // NOI18N

        javax.swing.GroupLayout jPanelModuleDependenciesLayout = new javax.swing.GroupLayout(jPanelModuleDependencies);
        jPanelModuleDependencies.setLayout(jPanelModuleDependenciesLayout);
        jPanelModuleDependenciesLayout.setHorizontalGroup(
            jPanelModuleDependenciesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelModuleDependenciesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelModuleDependenciesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelServiceModule, javax.swing.GroupLayout.PREFERRED_SIZE, 266, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxServiceModule, 0, 582, Short.MAX_VALUE))
                .addContainerGap())
            .addGroup(jPanelModuleDependenciesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanelModuleDependenciesLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPaneDependency, javax.swing.GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)
                    .addContainerGap()))
        );
        jPanelModuleDependenciesLayout.setVerticalGroup(
            jPanelModuleDependenciesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelModuleDependenciesLayout.createSequentialGroup()
                .addGap(15, 15, 15)
                .addComponent(jLabelServiceModule)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxServiceModule, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(229, Short.MAX_VALUE))
            .addGroup(jPanelModuleDependenciesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelModuleDependenciesLayout.createSequentialGroup()
                    .addContainerGap(112, Short.MAX_VALUE)
                    .addComponent(jScrollPaneDependency, javax.swing.GroupLayout.PREFERRED_SIZE, 161, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap()))
        );

        jTabbedPaneModules.addTab(resourceMap.getString("jPanelModuleDependencies.TabConstraints.tabTitle"), jPanelModuleDependencies); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneModules, javax.swing.GroupLayout.DEFAULT_SIZE, 607, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPaneModules, javax.swing.GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
        );

        // Sizes the frame to the layout's preferred sizes; the frame was made non-resizable above.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Exit goes through closeForm, so the service factory frame is shown again.
     */
    private void jButtonExitActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonExitActionPerformed
    {//GEN-HEADEREND:event_jButtonExitActionPerformed
        closeForm();
    }//GEN-LAST:event_jButtonExitActionPerformed

    /**
     * Add runs the whole dialog chain of addModuleFile.
     */
    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAddActionPerformed
    {//GEN-HEADEREND:event_jButtonAddActionPerformed
        addModuleFile();
    }//GEN-LAST:event_jButtonAddActionPerformed

    /**
     * Remove acts on the row currently selected in the table.
     */
    private void jButtonRemoveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonRemoveActionPerformed
    {//GEN-HEADEREND:event_jButtonRemoveActionPerformed
        removeModuleFile();
    }//GEN-LAST:event_jButtonRemoveActionPerformed

    /**
     * Save applies the Include column of every row.
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonSaveActionPerformed
    {//GEN-HEADEREND:event_jButtonSaveActionPerformed
        updateModuleFiles();
    }//GEN-LAST:event_jButtonSaveActionPerformed

    /**
     * Reached for user choices and for the selection changes made while the combo is refilled.
     */
    private void jComboBoxServiceModuleActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBoxServiceModuleActionPerformed
    {//GEN-HEADEREND:event_jComboBoxServiceModuleActionPerformed
        updateModuleDependencies();
    }//GEN-LAST:event_jComboBoxServiceModuleActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonExit;
    private javax.swing.JButton jButtonRemove;
    private javax.swing.JButton jButtonSave;
    private javax.swing.JComboBox jComboBoxServiceModule;
    private javax.swing.JLabel jLabelServiceModule;
    private javax.swing.JList jListDependency;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelModuleDependencies;
    private javax.swing.JPanel jPanelServiceModule;
    private javax.swing.JScrollPane jScrollPaneDependency;
    private javax.swing.JScrollPane jScrollPaneModuleReferences;
    private javax.swing.JTabbedPane jTabbedPaneModules;
    private javax.swing.JTable jTableModuleReferences;
    // End of variables declaration//GEN-END:variables

    private boolean isInitialised;

    /**
     * Client view that owns the configuration read by every refresh; add, remove and update report
     * their changes to it.
     */
    private Licas_ClientView licasGui;
    /**
     * Factory frame kept in step with every module change and shown again by closeForm;
     * updateModuleFiles reads its licasConfig field directly.
     */
    private ServiceFactoryJFrame serviceFactory;
    /**
     * Keys from the latest displayModuleReferences call, refreshed only there.
     */
    private ArrayList moduleNames;

}
