/*
 * Drives the service factory window through two parts that share one client view and one
 * configuration manager. Choosing a module jar asks the client view to fill the class list, and
 * that list is kept so the search field can filter it again on every key release. Add Service Type
 * builds a ServiceModuleInfo from the chosen class, its module and the form fields. It saves that
 * info under "Default_Services", then saves the gui configuration and asks the service module to
 * reload its default types. The admin part holds one ServiceConfig document that the admin forms
 * fill through adminValueUpdate, Clear empties and Save writes to an .xml file.
 */
package org.belrifen.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.util.ServiceConst;
import org.belrifen.client.interfaces.ServiceModuleInterface;
import org.belrifen.control.config.ConfigManager;
import org.belrifen.control.config.ServiceConfig;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.model.ServiceAdminModel;
import org.melrafen.model.XmlHandler;

/**
 * The service factory window: defines service types from the classes of the module jar files
 * (saved in the service factory and the gui configuration) and builds service admin documents
 * (autonomic manager, service level contracts). It opens the module and icon windows.
 */
public class ServiceFactoryJFrame extends JFrame {

    private static Logger logger = LoggerHandler.getLogger(ServiceFactoryJFrame.class.getName());

    static {
        // The static block runs once when the class loads, so debug output is off for every window
        // of this class.
        logger.setDebug(false);
    }

    /** The gui configuration holding the modules and the service types. */
    protected LicasConfig licasConfig;

    private Licas_ClientView licasGui;
    private ConfigManager configManager;
    /** The admin document being built. */
    private ServiceConfig serviceConfig;
    /** The classes of the selected jar file, before filtering. */
    private ArrayList jarClassList;

    /**
     * The jar combo holds bare file names without a directory, and only Strings, which indexOfJar
     * and selectedModule rely on when they cast its items.
     */
    private JComboBox jComboBoxJarFiles;
    private JComboBox jComboBoxJarClasses;
    private JComboBox jComboBoxCategory;
    private JTextField jTextFieldSearch;
    private JTextField jTextFieldServiceType;
    private JTextArea jTextAreaDescription;
    private JTextArea jTextAreaAdminDoc;

    /**
     * @param licasGui the client view
     * @param configManager the configuration manager of the view
     */
    public ServiceFactoryJFrame(Licas_ClientView licasGui, ConfigManager configManager) {
        this.licasGui = licasGui;
        this.configManager = configManager;
        // The configuration may be null. initialise, selectedModule, removeServiceType and
        // openAdminForm each check for that before they read it.
        this.licasConfig = configManager.getGuiConfig();
        // Each window starts with its own empty admin document. Nothing is loaded from a file, so
        // Clear and a new window give the same start.
        serviceConfig = new ServiceConfig(new ServiceAdminModel());
        jarClassList = new ArrayList();
        // initComponents must come before initialise, because initialise fills combos and a text
        // area that only exist after it. licasGui must already be set, because filling the jar
        // combo can fire its listener, which calls into the view.
        initComponents();
        setIconImage(Toolkit.getDefaultToolkit().createImage("resources/serviceFactorySm.png"));
        initialise();
    }

    /** Lists the included module jars and the service categories. */
    private void initialise() {
        ArrayList categories = ServiceConst.getServiceCategories();
        // The "All" entry is taken out so it cannot be chosen as the category of a new type.
        categories.remove("All");
        for (int i = 0; i < categories.size(); i++) {
            jComboBoxCategory.addItem(categories.get(i));
        }
        if (licasConfig != null) {
            ArrayList keys = licasConfig.getModuleKeys();
            for (int i = 0; i < keys.size(); i++) {
                // The first jar added to the empty combo becomes selected, which fires the combo's
                // action listener. That loads its classes through updateJarClasses during
                // construction.
                addNewServiceJarFile(false, licasConfig.getModuleInfo((String) keys.get(i)));
            }
        }
        // This shows the still empty admin document, so the text area holds its XML from the
        // start.
        showAdminDocument();
    }

    /**
     * Lists the jar file of an included module for service definitions.
     *
     * @param select whether the jar becomes the selected one
     * @param moduleInfo the module
     */
    public void addNewServiceJarFile(boolean select, ModuleInfo moduleInfo) {
        // A null module, a module without a path or an excluded module adds nothing.
        if (moduleInfo == null || moduleInfo.filePath == null || !moduleInfo.include) {
            return;
        }
        String name = new File(moduleInfo.filePath).getName();
        // Names are compared case-insensitively and without their directory. Adding "/a/x.jar" and
        // then "/b/X.JAR" leaves the single entry "x.jar", and the second call can still select
        // it.
        if (indexOfJar(name) < 0) {
            jComboBoxJarFiles.addItem(name);
        }
        if (select) {
            jComboBoxJarFiles.setSelectedItem(name);
        }
    }

    /**
     * Takes the jar file of a removed or excluded module off the list.
     *
     * @param fileName the jar file name
     */
    public void removeModuleFile(String fileName) {
        int index = indexOfJar(fileName);
        if (index >= 0) {
            jComboBoxJarFiles.removeItemAt(index);
        }
        // Once the last jar is gone, the cached and shown classes are cleared here.
        // updateJarClasses returns early when nothing is selected, so without this step the last
        // jar's classes would stay listed.
        if (jComboBoxJarFiles.getItemCount() == 0) {
            jarClassList = new ArrayList();
            jComboBoxJarClasses.removeAllItems();
        }
    }

    /**
     * Sets an admin value (as returned by the admin script form) in the admin document.
     *
     * @param entryName the admin entry, e.g. Autonomic_Manager or Service_Level_Contracts
     * @param value the entry's XML
     */
    public void adminValueUpdate(String entryName, org.melrafen.abs.Element value) {
        // Only result code 2 is reported as invalid; any other result is accepted silently. Either
        // way the document is redrawn and the window is shown again.
        if (serviceConfig.addValue(entryName, value, null) == 2) {
            licasGui.dialogMessage(this, "The value for " + entryName + " is not valid.",
                    "Admin Document", JOptionPane.INFORMATION_MESSAGE);
        }
        showAdminDocument();
        setVisible(true);
    }

    private int indexOfJar(String name) {
        for (int i = 0; i < jComboBoxJarFiles.getItemCount(); i++) {
            if (((String) jComboBoxJarFiles.getItemAt(i)).equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    /** Reloads the classes of the selected jar. */
    private void updateJarClasses() {
        // The view fills the class combo for the chosen jar. Only when it reports success is the
        // snapshot rebuilt and the search cleared; on failure jarClassList keeps the earlier jar's
        // classes.
        if (jComboBoxJarFiles.getSelectedItem() != null
                && licasGui.updateJarClasses(jComboBoxJarFiles, jComboBoxJarClasses)) {
            jarClassList = new ArrayList();
            for (int i = 0; i < jComboBoxJarClasses.getItemCount(); i++) {
                jarClassList.add(jComboBoxJarClasses.getItemAt(i));
            }
            // Clearing the search here keeps the field in step with the combo, which now shows the
            // full, unfiltered class list.
            jTextFieldSearch.setText("");
        }
    }

    /** Shows the classes that contain the search text. */
    private void filterJarClasses() {
        // The filter always starts from the full snapshot and not from the combo, so deleting
        // search characters widens the result again. For example, typing "Ser" and then
        // backspacing to "Se" brings back every class containing "Se".
        ArrayList classes = licasGui.filterJarClasses(jTextFieldSearch.getText().trim(), jarClassList);
        jComboBoxJarClasses.removeAllItems();
        for (int i = 0; i < classes.size(); i++) {
            jComboBoxJarClasses.addItem(classes.get(i));
        }
    }

    /** @return the module of the selected jar, or null */
    private ModuleInfo selectedModule() {
        String name = (String) jComboBoxJarFiles.getSelectedItem();
        // The lookup uses the shown file name. The result is null when no jar is chosen or there
        // is no configuration, and addServiceType treats that as missing input.
        return (name == null || licasConfig == null) ? null : licasConfig.getModuleInfo(name);
    }

    /**
     * Saves the selected class as a service type in the service factory and the configuration,
     * and shows it in the service module.
     */
    private void addServiceType() {
        try {
            String type = jTextFieldServiceType.getText().trim();
            String className = (String) jComboBoxJarClasses.getSelectedItem();
            ModuleInfo module = selectedModule();
            // The type, the class and the module are required. The category and the description
            // may be empty, and the category is null if its combo has no items.
            if (type.equals("") || className == null || module == null) {
                licasGui.dialogMessage(this, "Select a module jar and a class, and enter the service type.",
                        "Add Service Type", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            ServiceModuleInfo info = new ServiceModuleInfo();
            info.serviceType = type;
            info.className = className;
            info.serviceCategory = (String) jComboBoxCategory.getSelectedItem();
            info.description = jTextAreaDescription.getText().trim();
            // moduleName keeps only the jar's file name, while filePath below keeps the full path.
            info.moduleName = new File(module.filePath).getName();
            info.timeStamp = System.currentTimeMillis();
            // The class path lists the module jar first and then its extra jars in order. A module
            // "/m/a.jar" with tpJars ["b.jar"] gives ["/m/a.jar", "b.jar"].
            info.filePath = new ArrayList<String>();
            info.filePath.add(module.filePath);
            if (module.tpJars != null) {
                for (int i = 0; i < module.tpJars.size(); i++) info.filePath.add((String) module.tpJars.get(i));
            }
            // Only when the factory save returns true are the gui configuration saved, the service
            // module refreshed and a message shown. A false result ends the method without a
            // message.
            if (configManager.saveServiceClass("Default_Services", info)) {
                licasGui.saveGuiConfig();
                refreshServiceModule();
                licasGui.dialogMessage(this, "Service type " + type + " added.", "Add Service Type",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            licasGui.dialogMessage(this, "Error: could not add the service type.", "Add Service Type Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addServiceType", null, e);
        }
    }

    /** Removes the service type entered from the service factory and the configuration. */
    private void removeServiceType() {
        try {
            String type = jTextFieldServiceType.getText().trim();
            // The type is looked up by the entered text, not by the chosen class. An unknown or
            // empty type only shows a message.
            Object info = licasConfig == null ? null : licasConfig.getAllServiceInfo().get(type);
            if (info == null) {
                licasGui.dialogMessage(this, "There is no configured service type " + type + ".",
                        "Remove Service Type", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            configManager.removeServiceClass("Default_Services", (ServiceModuleInfo) info);
            licasGui.saveGuiConfig();
            // If no service module is loaded, only the factory entry and the configuration are
            // changed.
            PluginModule serviceModule = licasGui.getModule("ServiceModule");
            if (serviceModule != null) {
                ((ServiceModuleInterface) serviceModule).removeServiceDefinition(type);
            }
            licasGui.dialogMessage(this, "Service type " + type + " removed.", "Remove Service Type",
                    JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            licasGui.dialogMessage(this, "Error: could not remove the service type.", "Remove Service Type Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeServiceType", null, e);
        }
    }

    private void refreshServiceModule() {
        // addDefaultServiceInfo is asked to reload the default types as a whole; it is not given
        // the one type just added.
        PluginModule serviceModule = licasGui.getModule("ServiceModule");
        if (serviceModule != null) {
            ((ServiceModuleInterface) serviceModule).addDefaultServiceInfo();
        }
    }

    /** Opens the admin script form for an entry, with the included module jars to pick from. */
    private void openAdminForm(String entry) {
        // Only the paths of included modules go to the form, so excluded jars cannot be picked for
        // an admin entry.
        ArrayList files = new ArrayList();
        if (licasConfig != null) {
            ArrayList keys = licasConfig.getModuleKeys();
            for (int i = 0; i < keys.size(); i++) {
                ModuleInfo info = licasConfig.getModuleInfo((String) keys.get(i));
                if (info.include) files.add(info.filePath);
            }
        }
        // The form gets this frame as well as the entry name. adminValueUpdate is the method here
        // that takes the value such a form returns.
        AutoManForm form = new AutoManForm(entry, this, files);
        form.setLocationRelativeTo(this);
        form.setVisible(true);
    }

    private void showAdminDocument() {
        try {
            // The text area shows the document as formatted XML. If building it fails, the area is
            // emptied rather than left with older text.
            jTextAreaAdminDoc.setText(XmlHandler.xmlToFormattedString(serviceConfig.getAdminInfoXml()));
            jTextAreaAdminDoc.setCaretPosition(0);
        } catch (Exception e) {
            jTextAreaAdminDoc.setText("");
            ExceptionHandler.handleException(logger, "Error", "showAdminDocument", null, e);
        }
    }

    /** Writes the admin document to a file, from where services can be given it. */
    private void saveAdminDocument() {
        try {
            // The chooser opens in the scripts directory.
            JFileChooser chooser = new JFileChooser(new File(ServiceConst.SCRIPTSDIR));
            chooser.setFileFilter(new FileNameExtensionFilter("XML files | .xml", "xml"));
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getAbsolutePath();
                // The extension check ignores case, so "doc.XML" is kept as it is and "doc"
                // becomes "doc.xml". Files.write replaces an existing file of that name.
                if (!path.toLowerCase().endsWith(".xml")) path += ".xml";
                // The saved text is the formatted XML in the read-only text area, so it matches
                // the document as last shown.
                Files.write(new File(path).toPath(), jTextAreaAdminDoc.getText().getBytes(StandardCharsets.UTF_8));
                licasGui.dialogMessage(this, "Admin document saved to " + path, "Save Admin Document",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            licasGui.dialogMessage(this, "Error: could not save the admin document.", "Save Admin Document Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "saveAdminDocument", null, e);
        }
    }

    private JButton button(String text, java.awt.event.ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    /**
     * Builds a two-column row: the label goes to the first free column of the row, which is column
     * 0 in an empty row. The component goes to column 1 and takes the spare width. Reusing c is
     * possible because GridBagLayout copies the constraints on each add, so later changes do not
     * reach the label.
     */
    private void addRow(JPanel panel, int row, String label, JComponent component) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(component, c);
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Service Factory");
        setName("Form");

        jComboBoxJarFiles = new JComboBox();
        // The listener also fires on selections made in code, including the first jar added by
        // initialise.
        jComboBoxJarFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateJarClasses();
            }
        });
        jComboBoxJarClasses = new JComboBox();
        jComboBoxCategory = new JComboBox();
        jTextFieldSearch = new JTextField();
        // keyReleased runs after the typed key has reached the field, so the filter sees the new
        // text on each key.
        jTextFieldSearch.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                filterJarClasses();
            }
        });
        jTextFieldServiceType = new JTextField();
        jTextAreaDescription = new JTextArea(3, 30);
        jTextAreaDescription.setLineWrap(true);
        jTextAreaAdminDoc = new JTextArea(10, 40);
        // The admin text cannot be edited, so it changes only through the admin forms, Clear and
        // showAdminDocument.
        jTextAreaAdminDoc.setEditable(false);

        JPanel jPanelService = new JPanel(new GridBagLayout());
        jPanelService.setBorder(BorderFactory.createTitledBorder("Service type"));
        addRow(jPanelService, 0, "Module jar file: ", jComboBoxJarFiles);
        addRow(jPanelService, 1, "Search classes: ", jTextFieldSearch);
        addRow(jPanelService, 2, "Service class: ", jComboBoxJarClasses);
        addRow(jPanelService, 3, "Service type: ", jTextFieldServiceType);
        addRow(jPanelService, 4, "Category: ", jComboBoxCategory);
        addRow(jPanelService, 5, "Description: ", new JScrollPane(jTextAreaDescription));
        JPanel jPanelTypeButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelTypeButtons.add(button("Add Service Type", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addServiceType();
            }
        }));
        jPanelTypeButtons.add(button("Remove Service Type", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removeServiceType();
            }
        }));
        addRow(jPanelService, 6, "", jPanelTypeButtons);

        JPanel jPanelAdmin = new JPanel(new BorderLayout());
        jPanelAdmin.setBorder(BorderFactory.createTitledBorder("Service admin document"));
        JPanel jPanelAdminButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jPanelAdminButtons.add(button("Autonomic Manager ...", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openAdminForm("Autonomic_Manager");
            }
        }));
        jPanelAdminButtons.add(button("Service Level Contracts ...", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openAdminForm("Service_Level_Contracts");
            }
        }));
        jPanelAdminButtons.add(button("Clear", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // resetInfo empties the admin document, and the redraw then shows its empty XML.
                serviceConfig.resetInfo();
                showAdminDocument();
            }
        }));
        jPanelAdminButtons.add(button("Save ...", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveAdminDocument();
            }
        }));
        jPanelAdmin.add(jPanelAdminButtons, BorderLayout.NORTH);
        jPanelAdmin.add(new JScrollPane(jTextAreaAdminDoc), BorderLayout.CENTER);

        // Inside the anonymous listeners "this" would mean the listener, so the frame is captured
        // here to be passed to the child windows.
        final ServiceFactoryJFrame factory = this;
        JPanel jPanelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(button("Modules ...", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // Each click opens a new modules window that is given this frame and the client
                // view. An open one is not reused.
                ModulesJFrame modules = new ModulesJFrame(factory, licasGui);
                modules.setLocationRelativeTo(factory);
                modules.setVisible(true);
            }
        }));
        jPanelButtons.add(button("Icons ...", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                IconsJFrame icons = new IconsJFrame(factory, licasGui);
                icons.setLocationRelativeTo(factory);
                icons.setVisible(true);
            }
        }));
        jPanelButtons.add(button("Close", new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        }));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(jPanelService, BorderLayout.NORTH);
        getContentPane().add(jPanelAdmin, BorderLayout.CENTER);
        getContentPane().add(jPanelButtons, BorderLayout.SOUTH);
        // pack sizes the window to the preferred sizes, including the 10-row admin text area and
        // the 3-row description area.
        pack();
    }
}
