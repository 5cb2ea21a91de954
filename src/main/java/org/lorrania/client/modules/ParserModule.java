/*
 * Builds a Swing module panel for two jobs: registering parser classes and plain object classes in
 * the local client or on remote servers, and showing a serialized template of a parsed class.
 * createModulePane builds three titled group boxes. Their buttons pass through small action
 * handlers into addParser, addParserToNetwork, addObject, addObjectToNetwork, createParsedTemplate
 * and saveDocument. Jar class names reach the parser, to-parse and object combo boxes from outside
 * through the getters, and updateJarClasses copies the first two into the lists that the search
 * fields filter on each keystroke. Local loading goes through LoadObject with the GUI's jar and
 * library paths. Network loading sends one remote addParser or addObject call per server URI
 * element and collects the servers that answer false.
 */
package org.lorrania.client.modules;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.calmebex.model.FactoryInfo;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.parsers.Parsers;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TypeConst;
import org.calvelin.util.classloader.LoadObject;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.ParserInterface;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Plugin module whose public methods (clearComponents, updateParserTemplates, updateJarClasses and
 * the combo box getters) let the rest of the client refill and refresh its lists, while the
 * private methods run the button actions.
 */
public class ParserModule
        extends PluginModule
        implements ParserInterface {

    /**
     * One logger is shared by every instance; the static block below switches its debug output
     * off.
     */
    private static Logger logger = LoggerHandler.getLogger(ParserModule.class.getName());

    // Load Parser Panel
    private JPanel jPanelAddParser;
    /**
     * Components of the Parser Classes box: two labelled choosers with search fields, plus one
     * local and two network buttons.
     */
    private JLabel jLabelParserJarClasses;
    /**
     * Holds the jar class names offered as parsers; the selected item is the parser class name
     * used both locally and in remote calls.
     */
    private JComboBox jComboBoxParserJarClasses;
    private JLabel jLabelToParseJarClasses;
    /**
     * Holds the class names a parser can handle; the selected item is the key under which the
     * parser is registered and the name listed in jComboBoxParsers.
     */
    private JComboBox jComboBoxToParseJarClasses;
    private JButton jButtonAddParser;
    /**
     * Runs addParserToNetwork(false), while the button below runs addParserToNetwork(true).
     */
    private JButton jButtonAddToNetwork;
    private JButton jButtonAddToAllNetworks;
    // Parser Combo Box
    private JPanel jPanelParsedTemplate;
    private JLabel jLabelParsers;
    /**
     * Lists the parsed class names reported by Parsers, plus any that addParser adds; its
     * selection drives createParsedTemplate.
     */
    private JComboBox jComboBoxParsers;
    private JButton jButtonParsedTemplate;
    private JButton jButtonSaveTemplate;
    /**
     * Typing here filters jComboBoxParserJarClasses from jarClassListParser; the next field does
     * the same for the to-parse combo.
     */
    private JTextField jTextFieldSearchParser;
    private JTextField jTextFieldSearchToParse;
    // Load Object Panel
    private JPanel jPanelLoadObject;
    private JLabel jLabelObjectJarClasses;
    private JTextField jTextFieldSearchObject;
    /**
     * Holds object class names; addObject and addObjectToNetwork read only its selected item.
     */
    private JComboBox jComboBoxObjectJarClasses;
    private JButton jButtonAddObject;
    private JButton jButtonAddObToNetwork;
    private JButton jButtonAddObToAllNetworks;
    // Filter
    private ArrayList jarClassListParser;
    /**
     * Unfiltered copy of the to-parse combo's names, used the same way by the to-parse search
     * field.
     */
    private ArrayList jarClassListToParse;

    static {
        // Debug logging stays off for this class unless another part of the program turns it on.
        logger.setDebug(false);
    }

    /**
     * Passes the client view to PluginModule, which keeps it as licasGui for the dialogs, paths
     * and server lists used below.
     */
    public ParserModule(Licas_ClientView licasGui) {
        super(licasGui);
        // Runs after the superclass constructor, so the module settings and combo contents are set
        // on an already constructed base.
        initialise();
    }

    /**
     * Initialise the module
     */
    private void initialise() {
        // Set module variables
        title = "Parser";
        // moduleComment and the module type string set here describe this module to the base
        // class.
        moduleComment = "Add complex parsers locally or remotely for communication";
        setModuleType("ParserModule");
        // Clear components
        clearComponents();
        // Update parser templates
        updateParserTemplates();
    }

    /**
     * Clear parser components
     */
    public void clearComponents() {
        // Fresh empty lists replace the filter sources, so searches filter against nothing until
        // updateJarClasses rebuilds them. The combo boxes must already exist (created in
        // createModulePane), or the calls below fail.
        jarClassListParser = new ArrayList();
        jarClassListToParse = new ArrayList();
        // Only the parser and to-parse combos are emptied; the object combo and the parsed-class
        // combo keep their items.
        jComboBoxParserJarClasses.removeAllItems();
        jComboBoxToParseJarClasses.removeAllItems();
    }

    /**
     * Update the parser templates which can be used by the Licas Library
     */
    public void updateParserTemplates() {
        // The parsed-class combo is rebuilt from scratch in the order of the list Parsers returns,
        // replacing anything shown before.
        ArrayList parsers = Parsers.getParsedClasses();
        jComboBoxParsers.removeAllItems();
        for (int i = 0; i < parsers.size(); i++) {
            jComboBoxParsers.addItem(parsers.get(i));
        }
    }

    /**
     * Add a parser to the GUI
     */
    private void addParser() {
        try {
            // Nothing happens, and no dialog is shown, unless both the parser and the to-parse
            // combos hold at least one item.
            if ((jComboBoxParserJarClasses.getItemCount() > 0) && (jComboBoxToParseJarClasses.getItemCount() > 0)) {
                boolean found;
                // Set the path for the parsers
                LoadObject.addLoader(licasGui.getJarFilePlusLibPaths());
                // Both names are the combos' current selections cast to String; the parser class
                // is instantiated with its no-argument constructor and handed to Parsers under the
                // to-parse name.
                String parserClassName = (String) jComboBoxParserJarClasses.getSelectedItem();
                String toParseClassName = (String) jComboBoxToParseJarClasses.getSelectedItem();
                // Load parser and register with Licas Library
                if (Parsers.addParser(toParseClassName, LoadObject.getClass(parserClassName).newInstance())) {
                    // Check if the parsed class is already listed
                    found = false;
                    // A linear scan that stops at the first match. For example, with items [A, B]
                    // and toParseClassName B, i=0 sets found false, i=1 sets it true and the loop
                    // ends, so B is not added twice.
                    for (int i = 0; ((found == false) && (i < jComboBoxParsers.getItemCount())); i++) {
                        found = ((String) jComboBoxParsers.getItemAt(i)).equals(toParseClassName);
                    }
                    // A new name is appended and selected; an existing one keeps its place and the
                    // current selection is left as it was.
                    if (found == false) {
                        jComboBoxParsers.addItem(toParseClassName);
                        jComboBoxParsers.setSelectedItem(toParseClassName);
                    }
                    // Records the pairing for the client view: serviceType is the handled class
                    // and className is the parser class. It is built only after Parsers has
                    // accepted the parser.
                    FactoryInfo info = new FactoryInfo();
                    info.serviceType = toParseClassName;
                    info.className = parserClassName;
                    licasGui.parserMetaConfig(info);
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Added the parser to the GUI"), "Load Parser", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    // Parsers.addParser returned false, so the combo and the client configuration
                    // are left unchanged.
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Could not add the parser. Please make sure it extends the parser interface."), "Add Parser Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception e) {
            // Any exception, including a parser class that cannot be found or instantiated, ends
            // here. The user sees a dialog and the exception goes to ExceptionHandler with this
            // class's logger.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not add a new parser."), "Add Parser Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addParser", null, e);
        }
    }

    /**
     * Load the parser class onto the registered networks
     *
     * @param all true to use all networks
     */
    private void addParserToNetwork(boolean all) {
        try {
            // One CallObject is reused for every server in the loop.
            CallObject caller = new CallObject();
            Element element;
            // Collects the XML text of each server that answered false, separated by newlines; it
            // stays empty when every call succeeds.
            String failureList = "";
            // Get servers for the service
            ArrayList<Element> uriServer = licasGui.getServerURIs(all);
            // Get paths
            ArrayList libPaths = licasGui.getJarFilePlusLibPaths();
            // With no server URIs or no library paths the method returns without calling anything
            // and without showing a dialog.
            if ((uriServer.size() > 0) && (libPaths.size() > 0)) {
                // Get the selected classes
                String parserClassName = (String) jComboBoxParserJarClasses.getSelectedItem();
                String toParseClassName = (String) jComboBoxToParseJarClasses.getSelectedItem();
                // Servers are called one after another in list order; each gets its own MethodInfo
                // describing a remote addParser call that returns a boolean.
                for (int i = 0; (i < uriServer.size()); i++) {
                    element = uriServer.get(i);
                    // Call add parser
                    MethodInfo methodInfo = new MethodInfo();
                    methodInfo.setName("addParser");
                    methodInfo.setRtnType(TypeConst.BOOLEAN);
                    methodInfo.setServiceURI(element);
                    // The same service password from passwordHandler is used as the server
                    // password, the call password and the first call parameter.
                    methodInfo.setServerPassword(passwordHandler.getServicePassword(element));
                    methodInfo.setPassword(passwordHandler.getServicePassword(element));
                    // The remote call gets five parameters in this order: password, to-parse class
                    // name, parser class name, library paths, then an empty list.
                    methodInfo.addParam(new ParamInfo(passwordHandler.getServicePassword(element)));
                    methodInfo.addParam(new ParamInfo(toParseClassName));
                    methodInfo.addParam(new ParamInfo(parserClassName));
                    methodInfo.addParam(new ParamInfo(libPaths));
                    methodInfo.addParam(new ParamInfo(new ArrayList()));
                    // The result is cast to Boolean and unboxed. A null or non-Boolean result
                    // throws, which skips any remaining servers and goes straight to the catch
                    // block.
                    if (((Boolean) caller.call(methodInfo)) == false) {
                        // Only the first failure is added without a separator. For example,
                        // failures on servers X then Y give "X\nY" in the error dialog.
                        if (failureList.equals("")) {
                            failureList = failureList + XmlHandler.xmlToString(element);
                        } else {
                            failureList = failureList + "\n" + XmlHandler.xmlToString(element);
                        }
                    }
                }
                // One summary dialog follows the loop: success only if no server answered false,
                // otherwise the error lists every failing server.
                if (failureList.equals("")) {
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Added the parser to the Network(s)"), "Load Parser", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not add the parser to networks: " + failureList), "Load Parser Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception e) {
            // Reached when loading the paths, building a call or calling a server throws. Servers
            // called before the exception may already have the parser.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not load the parser onto the network."), "Load Parser Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addParserToNetwork", null, e);
        }
    }

    /**
     * Add object to the GUI
     */
    private void addObject() {
        try {
            // Needs at least one entry in the object combo; otherwise it does nothing and shows no
            // dialog.
            if (jComboBoxObjectJarClasses.getItemCount() > 0) {
                // The same path list is given to the loader and to loadObject, so both resolve the
                // class against the same jars.
                ArrayList libPaths = licasGui.getJarFilePlusLibPaths();
                LoadObject.addLoader(libPaths);
                String objectClassName = (String) jComboBoxObjectJarClasses.getSelectedItem();
                // The class is resolved first. If that throws, the outer catch shows the error
                // dialog and no success message appears.
                LoadObject.getClass(objectClassName);
                try {
                    // Any exception from loadObject is caught and dropped here, so once getClass
                    // has succeeded the success dialog below is shown.
                    LoadObject.loadObject(libPaths, objectClassName, new ArrayList());
                } catch (Exception e) {
                }
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Added the object to the GUI"), "Load object", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            // Reports failures from reading the paths, registering the loader or resolving the
            // class.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not add the object class."), "Add Object Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addObject", null, e);
        }
    }

    /**
     * Load the object class onto the registered networks
     *
     * @param all true to use all networks
     */
    private void addObjectToNetwork(boolean all) {
        // Follows the same flow as addParserToNetwork, but sends a remote addObject call carrying
        // only the object class name and the library paths.
        try {
            CallObject caller = new CallObject();
            Element element;
            String failureList = "";
            // Get servers for the service
            ArrayList<Element> uriServer = licasGui.getServerURIs(all);
            // Get paths
            ArrayList libPaths = licasGui.getJarFilePlusLibPaths();
            // Returns silently when there are no server URIs or no library paths.
            if ((uriServer.size() > 0) && (libPaths.size() > 0)) {
                // Get the selected class
                String objectClassName = (String) jComboBoxObjectJarClasses.getSelectedItem();
                // Each server in turn receives its own MethodInfo naming addObject with a boolean
                // return type.
                for (int i = 0; (i < uriServer.size()); i++) {
                    element = uriServer.get(i);
                    // Call add object
                    MethodInfo methodInfo = new MethodInfo();
                    methodInfo.setName("addObject");
                    methodInfo.setRtnType(TypeConst.BOOLEAN);
                    methodInfo.setServiceURI(element);
                    methodInfo.setServerPassword(passwordHandler.getServicePassword(element));
                    methodInfo.setPassword(passwordHandler.getServicePassword(element));
                    // Parameter order is password, object class name, then library paths; the same
                    // service password also fills both password settings above.
                    methodInfo.addParam(new ParamInfo(passwordHandler.getServicePassword(element)));
                    methodInfo.addParam(new ParamInfo(objectClassName));
                    methodInfo.addParam(new ParamInfo(libPaths));
                    // A false result records the server; a null or non-Boolean result throws and
                    // goes to the catch, so later servers are not called.
                    if (((Boolean) caller.call(methodInfo)) == false) {
                        // The first failing server is added alone and later ones are preceded by a
                        // newline.
                        if (failureList.equals("")) {
                            failureList = failureList + XmlHandler.xmlToString(element);
                        } else {
                            failureList = failureList + "\n" + XmlHandler.xmlToString(element);
                        }
                    }
                }
                // Shows one dialog after all servers have been tried, listing failures if any
                // server answered false.
                if (failureList.equals("")) {
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Added the object class to the Network(s)"), "Load Object", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not add the object class to networks: " + failureList), "Load Object Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception e) {
            // Servers reached before the exception keep whatever the remote addObject call did.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not load the object class onto the network."), "Load Object Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addParserToNetwork", null, e);
        }
    }

    /**
     * Create the parsed template of the selected parsed class and show it
     */
    private void createParsedTemplate() {
        String parsedTemplate;
        try {
            // Uses the parsed-class combo's selection; the class must be loadable by LoadObject
            // and have a no-argument constructor.
            String className = (String) jComboBoxParsers.getSelectedItem();
            // A fresh default instance is serialized, so the output shows the class's structure
            // with the values its constructor sets.
            Object p = LoadObject.getClass(className).newInstance();
            parsedTemplate = Parsers.serializeToString(p);
            // The serialized text goes to the client view's document output. Any failure while
            // loading, instantiating or serializing shows a dialog instead.
            licasGui.outputDocument(parsedTemplate);
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not create parsed template."), "Create Template Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "createParsedTemplate", null, e);
        }
    }

    /**
     * Filter Jar Class Lists
     *
     * @param jarClassList
     * @param jTextField
     * @param jComboBox
     */
    private void filterJarClasses(ArrayList jarClassList, JTextField jTextField, JComboBox jComboBox) {
        // Surrounding spaces are removed before matching, so "  Foo " is matched the same way as
        // "Foo". The matching itself is done by licasGui.filterJarClasses.
        String matchString = jTextField.getText().trim();
        ArrayList filterList = licasGui.filterJarClasses(matchString, jarClassList);
        // The combo is emptied and refilled from the filtered result, while the source list passed
        // in is left untouched for the next search.
        jComboBox.removeAllItems();
        for (int i = 0; (i < filterList.size()); i++) {
            // Each filtered element is cast to String, so the filter result must hold only
            // strings.
            jComboBox.addItem((String) filterList.get(i));
        }
    }

    /**
     * Rebuild the filter lists from the jar class combo boxes
     *
     * @return success
     */
    public boolean updateJarClasses() {
        boolean success = false;
        try {
            // Update the values in the combo boxes
            JComboBox comboBox = jComboBoxParserJarClasses;
            // Copies the parser combo's current items into a new list, keeping only the first of
            // any repeated name. For example, items [A, B, A] give [A, B]. The combos themselves
            // are not changed.
            jarClassListParser = new ArrayList();
            for (int i = 0; (i < comboBox.getItemCount()); i++) {
                String jarClass = (String) comboBox.getItemAt(i);
                // contains scans the whole list each time, so the copy costs grow with the square
                // of the item count.
                if (jarClassListParser.contains(jarClass) == false) {
                    jarClassListParser.add(jarClass);
                }
            }
            // Repeats the same duplicate-free copy for the to-parse combo into
            // jarClassListToParse.
            comboBox = jComboBoxToParseJarClasses;
            jarClassListToParse = new ArrayList();
            for (int i = 0; (i < comboBox.getItemCount()); i++) {
                String jarClass = (String) comboBox.getItemAt(i);
                if (jarClassListToParse.contains(jarClass) == false) {
                    jarClassListToParse.add(jarClass);
                }
            }
            // Clear search text
            jTextFieldSearchParser.setText("");
            jTextFieldSearchToParse.setText("");
        } catch (Exception e) {
            // Reached if reading a combo item fails, for example when an item is not a String; the
            // lists may then be only partly rebuilt.
            success = false;
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), ("Error: could not update the jar file details."), "Update Jar File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateJarFiles", null, e);
        }
        // Returns the value of success as set within this method.
        return success;
    }

    /**
     * Show dialog box to save to file
     */
    private void saveDocument() {
        // Passes ServiceConst.SCRIPTSDIR as the directory argument to the client view's save
        // dialog.
        licasGui.saveDocument(ServiceConst.SCRIPTSDIR);
    }

    /**
     * Get parser classes from the combo box
     *
     * @return JComboBox of parser classes
     */
    public JComboBox getParserClassesComboBox() {
        // Returns the live combo box, so items a caller adds appear in this module and are
        // included by the next updateJarClasses.
        return jComboBoxParserJarClasses;
    }

    /**
     * Get parsed classes from the combo box
     *
     * @return JComboBox of parsed classes
     */
    public JComboBox getToParseClassesComboBox() {
        // Returns the live to-parse combo; items added through it become the source for the
        // to-parse search once updateJarClasses runs.
        return jComboBoxToParseJarClasses;
    }

    /**
     * Get object classes from the combo box
     *
     * @return JComboBox of object classes
     */
    public JComboBox getObjectClassesComboBox() {
        // Returns the live object combo; the object search refills it from jarClassListParser, not
        // from its own items.
        return jComboBoxObjectJarClasses;
    }

    /**
     * Create module button
     */
    protected void createModuleButton() {
        // Sets the text and tooltip of the base class's module button.
        moduleButton.setText("Parser");
        moduleButton.setToolTipText("Load services and parsers");
    }

    /**
     * Create module pane containing all the components
     */
    protected void createModulePane() {
        // Builds every component, wires its listener, lays out the three group boxes and adds them
        // to the base class's module panel.
        modulePanel.setName("jPanelParser");

        // Each group box gets a black line border with a title, and a component name matching its
        // field.
        jPanelAddParser = new javax.swing.JPanel();
        jPanelAddParser.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Parser Classes"));
        jPanelAddParser.setName("jPanelAddParser");

        jPanelParsedTemplate = new javax.swing.JPanel();
        jPanelParsedTemplate.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Template Classes"));
        jPanelParsedTemplate.setName("jPanelParsedTemplate");

        jPanelLoadObject = new javax.swing.JPanel();
        jPanelLoadObject.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Load Class"));
        jPanelLoadObject.setName("jPanelLoadObject");

        jLabelParserJarClasses = new javax.swing.JLabel();
        jLabelParserJarClasses.setText("Parser classes: ");
        jLabelParserJarClasses.setName("jLabelParserJarClasses");
        // Sizes come from GuiConst, so labels, fields, combos and buttons share the sizes used by
        // the other client modules.
        jLabelParserJarClasses.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldSearchParser = new javax.swing.JTextField();
        jTextFieldSearchParser.setName("jTextFieldSearchParser");
        jTextFieldSearchParser.setPreferredSize(GuiConst.mediumTextFieldSize());
        jTextFieldSearchParser.setMaximumSize(GuiConst.mediumTextFieldSize());
        // Only keyTyped acts: each typed key refilters the parser combo from jarClassListParser,
        // while pressed and released events are ignored.
        jTextFieldSearchParser.addKeyListener(new java.awt.event.KeyListener() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                filterJarClasses(jarClassListParser, jTextFieldSearchParser, jComboBoxParserJarClasses);
            }

            public void keyPressed(java.awt.event.KeyEvent evt) {
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
            }
        });

        // Filled from outside through getParserClassesComboBox; createModulePane leaves it empty.
        jComboBoxParserJarClasses = new javax.swing.JComboBox();
        jComboBoxParserJarClasses.setName("jComboBoxParserJarClasses");
        jComboBoxParserJarClasses.setPreferredSize(GuiConst.largeComboBoxSize());

        jLabelToParseJarClasses = new javax.swing.JLabel();
        jLabelToParseJarClasses.setText("To parse classes: ");
        jLabelToParseJarClasses.setName("jLabelParsedJarClasses");
        jLabelToParseJarClasses.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldSearchToParse = new javax.swing.JTextField();
        jTextFieldSearchToParse.setName("jTextFieldSearchToParse");
        jTextFieldSearchToParse.setPreferredSize(GuiConst.mediumTextFieldSize());
        jTextFieldSearchToParse.setMaximumSize(GuiConst.mediumTextFieldSize());
        // Same listener pattern as the parser search, wired to jarClassListToParse and the
        // to-parse combo.
        jTextFieldSearchToParse.addKeyListener(new java.awt.event.KeyListener() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                filterJarClasses(jarClassListToParse, jTextFieldSearchToParse, jComboBoxToParseJarClasses);
            }

            public void keyPressed(java.awt.event.KeyEvent evt) {
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
            }
        });

        // Filled from outside through getToParseClassesComboBox.
        jComboBoxToParseJarClasses = new javax.swing.JComboBox();
        jComboBoxToParseJarClasses.setName("jComboBoxParsedJarClasses");
        jComboBoxToParseJarClasses.setPreferredSize(GuiConst.largeComboBoxSize());

        jButtonAddParser = new javax.swing.JButton();
        jButtonAddParser.setText("Add to GUI");
        jButtonAddParser.setName("jButtonAddParser");
        // LOCALACTION colours the buttons that act in this client, and NETWORKACTION colours the
        // ones that call remote servers.
        jButtonAddParser.setForeground(GuiConst.LOCALACTION);
        jButtonAddParser.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddParser.setMaximumSize(GuiConst.mediumButtonSize());
        // Each button hands its event to a small handler near the end of the class, which calls
        // the matching action method.
        jButtonAddParser.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddParserActionPerformed(evt);
            }
        });

        jButtonAddToNetwork = new javax.swing.JButton();
        jButtonAddToNetwork.setText("Add to Network");
        jButtonAddToNetwork.setName("jButtonAddToNetwork");
        jButtonAddToNetwork.setForeground(GuiConst.NETWORKACTION);
        jButtonAddToNetwork.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddToNetwork.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddToNetwork.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddToNetworkActionPerformed(evt);
            }
        });

        jButtonAddToAllNetworks = new javax.swing.JButton();
        jButtonAddToAllNetworks.setText("Add to All Networks");
        jButtonAddToAllNetworks.setName("jButtonAddToAllNetworks");
        jButtonAddToAllNetworks.setForeground(GuiConst.NETWORKACTION);
        jButtonAddToAllNetworks.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddToAllNetworks.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddToAllNetworks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddToAllNetworksActionPerformed(evt);
            }
        });

        jLabelParsers = new javax.swing.JLabel();
        jLabelParsers.setText("Parsed classes: ");
        jLabelParsers.setName("jLabelParsers");
        jLabelParsers.setPreferredSize(GuiConst.mediumLabelSize());

        // Filled by updateParserTemplates and addParser.
        jComboBoxParsers = new javax.swing.JComboBox();
        jComboBoxParsers.setName("jComboBoxParsers");
        jComboBoxToParseJarClasses.setPreferredSize(GuiConst.largeComboBoxSize());

        jButtonParsedTemplate = new javax.swing.JButton();
        jButtonParsedTemplate.setText("Create Template");
        jButtonParsedTemplate.setName("jButtonParsedTemplate");
        // Both template buttons use the ADDCONFIG colour: one builds the template, the other saves
        // the document.
        jButtonParsedTemplate.setForeground(GuiConst.ADDCONFIG);
        jButtonParsedTemplate.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonParsedTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonParsedTemplateActionPerformed(evt);
            }
        });

        jButtonSaveTemplate = new javax.swing.JButton();
        jButtonSaveTemplate.setText("Save Template");
        jButtonSaveTemplate.setName("jButtonSaveTemplate");
        jButtonSaveTemplate.setForeground(GuiConst.ADDCONFIG);
        jButtonSaveTemplate.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonSaveTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveTemplateActionPerformed(evt);
            }
        });

        jLabelObjectJarClasses = new javax.swing.JLabel();
        jLabelObjectJarClasses.setText("Object classes: ");
        jLabelObjectJarClasses.setName("jLabelObjectJarClasses");
        jLabelObjectJarClasses.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldSearchObject = new javax.swing.JTextField();
        jTextFieldSearchObject.setName("jTextFieldSearchObject");
        jTextFieldSearchObject.setPreferredSize(GuiConst.mediumTextFieldSize());
        jTextFieldSearchObject.setMaximumSize(GuiConst.mediumTextFieldSize());
        // Same keyTyped-only listener pattern, refilling the object combo.
        jTextFieldSearchObject.addKeyListener(new java.awt.event.KeyListener() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                // The object combo is filled with the same jar classes as the parser combo.
                filterJarClasses(jarClassListParser, jTextFieldSearchObject, jComboBoxObjectJarClasses);
            }

            public void keyPressed(java.awt.event.KeyEvent evt) {
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
            }
        });

        // Filled from outside through getObjectClassesComboBox.
        jComboBoxObjectJarClasses = new javax.swing.JComboBox();
        jComboBoxObjectJarClasses.setName("jComboBoxObjectJarClasses");
        jComboBoxObjectJarClasses.setPreferredSize(GuiConst.largeComboBoxSize());

        jButtonAddObject = new javax.swing.JButton();
        jButtonAddObject.setText("Add to GUI");
        jButtonAddObject.setName("jButtonAddObject");
        // The object buttons mirror the parser buttons: one local action and two network actions.
        jButtonAddObject.setForeground(GuiConst.LOCALACTION);
        jButtonAddObject.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddObject.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddObject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddObjectActionPerformed(evt);
            }
        });

        jButtonAddObToNetwork = new javax.swing.JButton();
        jButtonAddObToNetwork.setText("Add to Network");
        jButtonAddObToNetwork.setName("jButtonAddObToNetwork");
        jButtonAddObToNetwork.setForeground(GuiConst.NETWORKACTION);
        jButtonAddObToNetwork.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddObToNetwork.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddObToNetwork.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddObToNetworkActionPerformed(evt);
            }
        });

        jButtonAddObToAllNetworks = new javax.swing.JButton();
        jButtonAddObToAllNetworks.setText("Add to All Networks");
        jButtonAddObToAllNetworks.setName("jButtonAddObToAllNetworks");
        jButtonAddObToAllNetworks.setForeground(GuiConst.NETWORKACTION);
        jButtonAddObToAllNetworks.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddObToAllNetworks.setMaximumSize(GuiConst.mediumButtonSize());
        jButtonAddObToAllNetworks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddObToAllNetworksActionPerformed(evt);
            }
        });

        // GroupLayout needs separate horizontal and vertical groups, and every component must
        // appear in both.
        javax.swing.GroupLayout jPanelAddParserLayout = new javax.swing.GroupLayout(jPanelAddParser);
        jPanelAddParser.setLayout(jPanelAddParserLayout);
        // Horizontally, the labels, search fields and combos share one leading-aligned column with
        // the search fields right-aligned. The local button sits left, and the two network buttons
        // share a right-aligned column after a stretchable gap of at least 40.
        jPanelAddParserLayout.setHorizontalGroup(
                jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelAddParserLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jComboBoxParserJarClasses)
                                                        .addComponent(jLabelParserJarClasses)
                                                        .addComponent(jTextFieldSearchParser, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jComboBoxToParseJarClasses)
                                                        .addComponent(jLabelToParseJarClasses)
                                                        .addComponent(jTextFieldSearchToParse, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addGroup(jPanelAddParserLayout.createSequentialGroup()
                                                                        .addComponent(jButtonAddParser, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                                                                        .addGroup(jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                                                        .addComponent(jButtonAddToNetwork, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(jButtonAddToAllNetworks, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        )
                                                        )
                                        )
                                        .addContainerGap()
                        )
        );
        // Vertically: a label and its search field share a baseline row above each combo. A fixed
        // 25-pixel gap comes before the local and Add to Network buttons, with Add to All Networks
        // below them.
        jPanelAddParserLayout.setVerticalGroup(
                jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelAddParserLayout.createSequentialGroup()
                                        .addGroup(jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabelParserJarClasses)
                                                        .addComponent(jTextFieldSearchParser)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jComboBoxParserJarClasses)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabelToParseJarClasses)
                                                        .addComponent(jTextFieldSearchToParse)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jComboBoxToParseJarClasses)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 25, 25)
                                        .addGroup(jPanelAddParserLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jButtonAddParser)
                                                        .addComponent(jButtonAddToNetwork)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButtonAddToAllNetworks)

                                        .addContainerGap(15, Short.MAX_VALUE)
                        )
        );
        // Preferred height 180 fits the two label rows, two combos and two button rows; the width
        // is shared with the other boxes.
        jPanelAddParser.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 180));

        javax.swing.GroupLayout jPanelParsedTemplateLayout = new javax.swing.GroupLayout(jPanelParsedTemplate);
        jPanelParsedTemplate.setLayout(jPanelParsedTemplateLayout);
        // The parsed-class combo has a preferred width of 340 and can grow; the two template
        // buttons sit at either end of a stretchable gap of at least 40.
        jPanelParsedTemplateLayout.setHorizontalGroup(
                jPanelParsedTemplateLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelParsedTemplateLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(jPanelParsedTemplateLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jComboBoxParsers, 0, 340, Short.MAX_VALUE)
                                                        .addComponent(jLabelParsers)
                                                        .addGroup(jPanelParsedTemplateLayout.createSequentialGroup()
                                                                        .addComponent(jButtonParsedTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                                                                        .addComponent(jButtonSaveTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                        )
                                        .addContainerGap()
                        )
        );
        // Label, combo, an unrelated-size gap, then both template buttons on one baseline row.
        jPanelParsedTemplateLayout.setVerticalGroup(
                jPanelParsedTemplateLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelParsedTemplateLayout.createSequentialGroup()
                                        .addComponent(jLabelParsers)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jComboBoxParsers, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup(jPanelParsedTemplateLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jButtonParsedTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jButtonSaveTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addContainerGap(15, Short.MAX_VALUE)
                        )
        );
        // Preferred height 100 fits the label, combo and single button row.
        jPanelParsedTemplate.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 100));

        javax.swing.GroupLayout jPanelLoadObjectLayout = new javax.swing.GroupLayout(jPanelLoadObject);
        jPanelLoadObject.setLayout(jPanelLoadObjectLayout);
        // Same column arrangement as the parser box, with one search field and one combo.
        jPanelLoadObjectLayout.setHorizontalGroup(
                jPanelLoadObjectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelLoadObjectLayout.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(jPanelLoadObjectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                                        .addComponent(jComboBoxObjectJarClasses)
                                                        .addComponent(jLabelObjectJarClasses)
                                                        .addComponent(jTextFieldSearchObject, javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addGroup(jPanelLoadObjectLayout.createSequentialGroup()
                                                                        .addComponent(jButtonAddObject, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                                                                        .addGroup(jPanelLoadObjectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                                                                        .addComponent(jButtonAddObToNetwork, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(jButtonAddObToAllNetworks, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                                        )
                                                        )
                                        )
                                        .addContainerGap()
                        )
        );
        // Rows from top to bottom: label with search field, combo, local button beside Add to
        // Network, then Add to All Networks.
        jPanelLoadObjectLayout.setVerticalGroup(
                jPanelLoadObjectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelLoadObjectLayout.createSequentialGroup()
                                        .addGroup(jPanelLoadObjectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabelObjectJarClasses)
                                                        .addComponent(jTextFieldSearchObject)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jComboBoxObjectJarClasses)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanelLoadObjectLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                        .addComponent(jButtonAddObject)
                                                        .addComponent(jButtonAddObToNetwork)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jButtonAddObToAllNetworks)

                                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );
        // Preferred height 140 fits one label row, one combo and two button rows.
        jPanelLoadObject.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 140));

        // The boxes are added in order (parser, template, object), each with
        // JLayeredPane.DEFAULT_LAYER as the constraint.
        modulePanel.add(jPanelAddParser, javax.swing.JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelParsedTemplate, javax.swing.JLayeredPane.DEFAULT_LAYER);
        modulePanel.add(jPanelLoadObject, javax.swing.JLayeredPane.DEFAULT_LAYER);
    }

    /**
     * Handlers ignore the event and only choose the action; the network handlers pass false for
     * the single-network case and true for all networks.
     */
    private void jButtonAddParserActionPerformed(java.awt.event.ActionEvent evt) {
        addParser();
    }

    private void jButtonAddToNetworkActionPerformed(java.awt.event.ActionEvent evt) {
        addParserToNetwork(false);
    }

    /**
     * Passes true so getServerURIs returns servers for all networks.
     */
    private void jButtonAddToAllNetworksActionPerformed(java.awt.event.ActionEvent evt) {
        addParserToNetwork(true);
    }

    private void jButtonParsedTemplateActionPerformed(java.awt.event.ActionEvent evt) {
        createParsedTemplate();
    }

    private void jButtonSaveTemplateActionPerformed(java.awt.event.ActionEvent evt) {
        saveDocument();
    }

    private void jButtonAddObjectActionPerformed(java.awt.event.ActionEvent evt) {
        addObject();
    }

    /**
     * Passes false, as the parser's Add to Network handler does.
     */
    private void jButtonAddObToNetworkActionPerformed(java.awt.event.ActionEvent evt) {
        addObjectToNetwork(false);
    }

    /**
     * Passes true so the object class is sent to servers of all networks.
     */
    private void jButtonAddObToAllNetworksActionPerformed(java.awt.event.ActionEvent evt) {
        addObjectToNetwork(true);
    }

}
