/*
 * Builds a Swing panel that assembles a BehaviourScript from chosen behaviour, evaluator, metric
 * and data-generator classes, a data type, a data directory, selected heuristic options and a
 * constructor document, then asks the client GUI to create or stop the matching services. The
 * script is held in testScript and round-trips through the client's text document:
 * updateScriptFile parses the document, overlays the form through behaviourModuleVariables,
 * optionally validates, and displayScript writes the result back. The server, link and
 * external-script actions refresh testScript this way before editing it. Each class combo box and
 * its name-to-FactoryInfo map are filled together, because every lookup by selected name expects
 * an entry for any item other than "None".
 */
package org.lorrania.client.modules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.calmebex.model.FactoryInfo;
import org.calmebex.util.AiHeuristicConst;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.ai_solver.DefaultHeuristicFactory;
import org.calvelin.ai_solver.DefaultSolverFactory;
import org.calvelin.ai_solver.HeuristicFactory;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.call.Handle;
import org.calvelin.data.gen.DataGenerator;
import org.calvelin.parsers.BehaviourScriptParser;
import org.calvelin.service.spec.BehaviourScript;
import org.calvelin.util.Const;
import org.calvelin.util.HeuristicConst;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.ServiceConst;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.LinkerJFrame;
import org.belrifen.client.ScriptJFrame;
import org.belrifen.client.interfaces.BehaviourInterface;
import org.belrifen.client.interfaces.FileInterface;
import org.belrifen.control.EditableTableModel;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * This module GUI main class for testing and behaviours (AI Heuristics)
 */
public class BehaviourModule extends PluginModule implements BehaviourInterface,
        FileInterface {

    /**
     * Shared by every instance; the static block below names it after this class and turns debug
     * output off before any constructor runs.
     */
    private static Logger logger;

    static {
        logger = LoggerHandler.getLogger(BehaviourModule.class.getName());
        logger.setDebug(false);
    }

    /**
     * Script panel: the path field shows the last file loaded by readScriptFile, the Update button
     * re-parses the client document into testScript, and the Browse button loads a script file.
     */
    private JPanel jPanelScript;
    private JPanel scrollPanel;
    private JScrollPane scrollPane;
    private JLabel jLabelScriptPath;
    private JTextField jTextFieldScriptPath;
    private JButton jButtonScriptBrowse;
    private JButton jButtonUpdate;
    /**
     * When selected, updateScriptFile runs validateScript and reports failure on any message,
     * which also stops runTests; createModulePane turns it on.
     */
    private JCheckBox jCheckBoxValidate;

    /**
     * Services and Heuristics panel: four class combo boxes, one read-only description field they
     * share, and the solutions number and min/max value fields.
     */
    private JPanel jPanelCreateServices;
    private JLabel jLabelBehaviourClass;
    /**
     * Each of the four class combo boxes holds "None" first and then display names that are keys
     * of its matching map (allBehaviours, allEvaluations, allMetrics, allDataGenerators).
     */
    private JComboBox jComboBoxBehaviourClass;
    private JLabel jLabelEvaluateClass;
    private JComboBox jComboBoxEvaluateClass;
    private JLabel jLabelDataGenClass;
    private JComboBox jComboBoxDataGenClass;
    /**
     * Shared by all four class combo boxes, so it shows the description of whichever combo fired
     * its listener last.
     */
    private JTextField jTextFieldClassDescription;
    private JLabel jLabelServiceNumber;
    /**
     * Parsed with Integer.parseInt in behaviourModuleVariables into servicesNum, minValue and
     * maxValue; each starts as "0" so an untouched form parses without a message.
     */
    private JTextField jTextFieldServiceNumber;
    private JLabel jLabelMinValueSize;
    private JTextField jTextFieldMinValueSize;
    private JLabel jLabelMaxValueSize;
    private JTextField jTextFieldMaxValueSize;
    private JLabel jLabelDataType;
    /**
     * Lists data class names taken from FactoryInfo.className, not the type keys of dataTypeInfo;
     * updateDataDescription and updateDataTypes convert between the two through the solver data
     * helper.
     */
    private JComboBox jComboBoxDataType;
    private JTextField jTextFieldDataDescription;

    /**
     * Other Config panel: jCheckBoxRemoveOther switches the Server, Dynamic Links and External
     * buttons from adding settings to clearing them.
     */
    private JPanel jPanelOtherConfig;
    private JButton jButtonServer;
    private JButton jButtonLinker;
    private JButton jButtonExternal;
    private JCheckBox jCheckBoxRemoveOther;

    private JPanel jPanelDatasetFiles;
    private JLabel jLabelDataFiles;
    /**
     * Editable, so a typed path works as well as one picked with Browse; behaviourModuleVariables
     * copies its trimmed text into testScript.dirPath, which runTests expands into data file
     * paths.
     */
    private JTextField jTextFieldDataFile;
    private JButton jButtonBrowseProblems;

    private JPanel jPanelRunServices;
    /**
     * Run Script calls runTests; Stop Services calls stopBehaviours, which stops every service.
     */
    private JButton jButtonCreate;
    private JButton jButtonStop;

    private JLabel jLabelMetricType;
    private JComboBox jComboBoxMetricType;

    private JPanel jPanelService;
    /**
     * Holds the name passed to fileOK once its XML content has parsed; when non-empty,
     * behaviourModuleVariables sends it as the third service constructor parameter.
     */
    private JTextField jTextFieldServiceAdminDoc;
    private JButton jButtonXmlParameter;
    private JLabel jLabelConstructor;

    private JPanel jPanelSelectHeuristic;
    private JLabel jLabelHeuristicOptions;
    private JScrollPane jScrollPaneHeuristicOptions;
    /**
     * Two String columns, Variable and Value; only the rows the user has selected are copied into
     * testScript.heuristicOptions by updateScriptFile.
     */
    private JTable jTableHeuristicOptions;
    private JTextField jTextFieldHeuristicOptionDescription;

    // the data file paths
    private ArrayList filePaths;
    // stores factory information
    private HashMap allFactoryInfo;
    /**
     * Each map goes from a combo display name to its FactoryInfo; the combo item and the map entry
     * are added together in clearComponents and in the addXxxClass methods.
     */
    private HashMap<String, FactoryInfo> allBehaviours;
    private HashMap<String, FactoryInfo> allEvaluations;
    private HashMap<String, FactoryInfo> allDataGenerators;
    /**
     * Metric versions loaded with the "Metric Only" filter; read when the metric combo changes and
     * when the script's "Metric" class is filled in.
     */
    private HashMap<String, FactoryInfo> allMetrics;
    // stores heuristic/solver variable types
    private HashMap solverVarTypes;
    // stores heuristic/solver variable descriptions
    private HashMap solverVarDescriptions;
    // stores heuristic/solver dataset types
    private HashMap dataTypeInfo;
    // the script file for testing
    private BehaviourScript testScript;
    // scroll pane width margin
    private static int SCMGN = 19;

    /**
     * PluginModule's constructor runs first; initialise then dereferences the combo boxes, so
     * createModulePane must already have built them by the time it runs.
     */
    public BehaviourModule(Licas_ClientView currentView) throws Exception {
        super(currentView);
        this.initialise();
    }

    /**
     * Initialise the module, this gets called automatically
     */
    private void initialise() throws Exception {
        // Sets the inherited title, comment and module type; testScript starts null and is created
        // lazily by updateScriptFile, behaviourModuleVariables or browseExternalScript.
        title = "Behaviour";
        moduleComment = "For testing autonomous behaviours";
        this.setModuleType("BehaviourModule");
        this.testScript = null;

        // The maps must exist before clearComponents, which calls clear() on them before pointing
        // the fields at the maps the factories return.
        allFactoryInfo = new HashMap();
        allBehaviours = new HashMap();
        allEvaluations = new HashMap();
        allMetrics = new HashMap();
        allDataGenerators = new HashMap();

        // Fresh DefaultComboBoxModel instances keep the later casts in the addXxxClass methods and
        // updateDataTypes valid whatever model the combo held before.
        jComboBoxBehaviourClass.setModel(new DefaultComboBoxModel());
        jComboBoxEvaluateClass.setModel(new DefaultComboBoxModel());
        jComboBoxMetricType.setModel(new DefaultComboBoxModel());
        jComboBoxDataGenClass.setModel(new DefaultComboBoxModel());

        // Both singletons are installed before clearComponents, which reads every class list,
        // variable type and dataset type through SolverFactory.getInstance() and
        // HeuristicFactory.getInstance(); the solver factory receives the inherited
        // passwordHandler.
        SolverFactory.setInstance(new DefaultSolverFactory(passwordHandler));
        HeuristicFactory.setInstance(new DefaultHeuristicFactory());
        // Fills every combo box and map from the factories just installed.
        clearComponents();
    }

    /**
     * Overrides superclass method for updating the module.
     * <p/>
     * Clear or set all input components to their default value
     */
    @Override
    public void clearComponents() {
        // With dataTypeInfo null, updateDataDescription does nothing until setDatasetTypes assigns
        // a new map further down.
        this.dataTypeInfo = null;
        // The old maps are emptied here, and the fields are then replaced by the maps returned
        // from the factories below.
        this.allBehaviours.clear();
        this.allEvaluations.clear();
        this.allMetrics.clear();
        this.allDataGenerators.clear();

        // set modules settings
        this.jTextFieldClassDescription.setText("");
        // The numeric fields go back to "0" so behaviourModuleVariables can parse them without
        // showing the format message.
        this.jTextFieldServiceNumber.setText("0");
        this.jTextFieldMinValueSize.setText("0");
        this.jTextFieldMaxValueSize.setText("0");
        this.jTextFieldDataDescription.setText("");

        //Option tabs
        this.jComboBoxBehaviourClass.removeAllItems();
        this.jComboBoxEvaluateClass.removeAllItems();
        this.jComboBoxMetricType.removeAllItems();
        this.jComboBoxDataGenClass.removeAllItems();
        this.jComboBoxDataType.removeAllItems();
        // The data-type combo also gets a new DefaultComboBoxModel, which updateDataTypes casts to
        // when it rebuilds the list.
        this.jComboBoxDataType.setModel(new DefaultComboBoxModel());

        // Variable types and descriptions keyed by option name: updateScriptFile reads the type to
        // convert an entered value, and updateHeuristicOptionDescription reads the description for
        // the clicked row.
        this.solverVarTypes = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariableTypes();
        this.solverVarDescriptions = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariableDescriptions();

        // initialise the auto module settings
        this.allBehaviours = HeuristicFactory.getInstance().getHeuristicFrameworks().getBehaviourClasses("All");
        ArrayList behaviourFactories = new ArrayList(this.allBehaviours.keySet());
        // Keys are sorted in natural String order and must be Strings, since the loop casts each
        // one; for keys Swarm and Ant the combo ends up as None, Ant, Swarm.
        Collections.sort(behaviourFactories);

        // Added first into an empty model, "None" becomes both index 0 and the initial selection,
        // which updateAiClassDescription and behaviourModuleVariables treat as no class chosen.
        jComboBoxBehaviourClass.addItem("None");

        for (int i = 0; i < behaviourFactories.size(); i++) {
            this.jComboBoxBehaviourClass.addItem((String) behaviourFactories.get(i));
        }

        // initialise the heuristic evaluator types
        this.allEvaluations = HeuristicFactory.getInstance().getHeuristicHeuristics()
                .getHeuristicTypes("Link_Distributed");
        ArrayList evaluatorFactories = new ArrayList(this.allEvaluations.keySet());
        Collections.sort(evaluatorFactories);

        jComboBoxEvaluateClass.addItem("None");

        for (int i = 0; i < evaluatorFactories.size(); i++) {
            this.jComboBoxEvaluateClass.addItem((String) evaluatorFactories.get(i));
        }

        // initialise the data generator types
        this.allDataGenerators = HeuristicFactory.getInstance().getHeuristicData().getDataGenerators();
        ArrayList dataGenFactories = new ArrayList(this.allDataGenerators.keySet());
        Collections.sort(dataGenFactories);

        jComboBoxDataGenClass.addItem("None");

        for (int i = 0; i < dataGenFactories.size(); i++) {
            this.jComboBoxDataGenClass.addItem((String) dataGenFactories.get(i));
        }

        // initialise the dataset types
        this.allFactoryInfo = SolverFactory.getInstance().getSolverHeuristics().getDefaultSolverClasses();
        this.setDatasetTypes((HashMap) this.allFactoryInfo.get("Dataset_Type"));

        // initialise the metric types
        this.allMetrics = HeuristicFactory.getInstance().getHeuristicMetric().getMetricVersions("Metric Only");
        ArrayList metricFactories = new ArrayList(this.allMetrics.keySet());
        Collections.sort(metricFactories);

        jComboBoxMetricType.addItem("None");

        for (int i = 0; i < metricFactories.size(); i++) {
            this.jComboBoxMetricType.addItem((String) metricFactories.get(i));
        }
    }

    /**
     * Set up the dataset types; this is called by 'clearComponents' and could be used for updating the dataset types
     */
    @Override
    public void setDatasetTypes(HashMap dataTypeInfo) {
        // The map is kept by reference, so the "URI" removal below also removes that entry from
        // the map held inside allFactoryInfo, and later calls find it already gone.
        this.dataTypeInfo = dataTypeInfo;

        if (this.dataTypeInfo != null) {
            // Removing the "URI" entry keeps it out of both the combo and later description
            // lookups.
            this.dataTypeInfo.remove("URI");

            // The combo shows each FactoryInfo's className, sorted; dataTypeInfo stays keyed by
            // type, so updateDataDescription maps a selected class back to its type before looking
            // it up.
            ArrayList dataTypes = new ArrayList(this.dataTypeInfo.values());
            ArrayList dataClasses = new ArrayList();

            for (int i = 0; i < dataTypes.size(); i++) {
                FactoryInfo currentInfo = (FactoryInfo) dataTypes.get(i);
                dataClasses.add(currentInfo.className);
            }

            Collections.sort(dataClasses);

            // Items are appended to whatever the combo already holds. clearComponents empties the
            // combo first, while updateDataTypes relies on its own de-duplication to absorb the
            // repeats.
            for (int i = 0; i < dataClasses.size(); i++) {
                this.jComboBoxDataType.addItem((String) dataClasses.get(i));
            }
        }
    }

    /**
     * Create the test services
     */
    private void runTests() {
        // The whole run sits in one try, so the finally block restores the GUI's initialised flag
        // however the run ends, including when the script update fails or no server is chosen.
        try {
            // Refreshes testScript from the document and the form without the "Script is valid."
            // dialog; a parse error, a validation message or an exception makes it return false,
            // and then nothing is run.
            if (this.updateScriptFile(false)) {
                // A server counts as chosen only when the client GUI returns a server element;
                // copyLocalServer repeats the same call to read that element's details.
                boolean serverExists = licasGui.getServerURI() != null;

                if (!serverExists) {
                    this.dialogMessage(Licas_Client.getApplication()
                            .getMainFrame(), "No server selected, " +
                            "please start one.", "Server Details Error", JOptionPane.INFORMATION_MESSAGE);
                }

                if (serverExists) {
                    // copy the server information
                    this.copyLocalServer();
                    // Marks the GUI as not initialised while services are created; the finally
                    // block sets it back to true.
                    licasGui.setIsInitialised(false);
                    // dataset type
                    this.testScript.datasetType = (String) this.jComboBoxDataType.getSelectedItem();

                    // files
                    if (this.testScript.dirPath != null && !this.testScript.dirPath.trim().equals("")) {
                        // Runs only for a non-blank dirPath; with a blank one, filePaths keeps
                        // whatever it held before, which may be the empty list left by
                        // loadProblemFilePaths or null.
                        String testPath = this.testScript.dirPath;

                        // add back slash to path if missing
                        if (!testPath.endsWith("\\") && !testPath.endsWith(Const.DIRSEP)) {
                            // Appended only when the path ends in neither a backslash nor
                            // Const.DIRSEP, so "tsp" becomes "tsp" plus Const.DIRSEP while "tsp\"
                            // is left alone; file names are later concatenated straight onto this
                            // path.
                            testPath = testPath + Const.DIRSEP;
                        }

                        // add the working directory
                        try {
                            // A relative path is tried under ServiceConst.DATADIR first: if
                            // DATADIR + "tsp/" exists that prefixed path is used, otherwise the
                            // path stays as typed, such as an absolute one. An exception from the
                            // check is swallowed and also leaves the path unprefixed.
                            File currentFile = new File(ServiceConst.DATADIR + testPath);

                            if (currentFile.exists()) {
                                testPath = ServiceConst.DATADIR + testPath;
                            }
                        } catch (Exception e) {
                        }

                        // create the new file list
                        this.filePaths = new ArrayList();
                        // Rebuilt on every run from the directory listing, so files added since
                        // the Browse step are included; each entry is the directory path followed
                        // directly by the file name.
                        ArrayList fileNames = FileLoader.getFileList(testPath);

                        for (int i = 0; i < fileNames.size(); i++) {
                            this.filePaths.add(testPath + (String) fileNames.get(i));
                        }
                    }

                    // Data files take precedence over generated data: they become dataConditions
                    // and the "Data_Gen" service class is dropped, which is the key
                    // behaviourModuleVariables uses for the generator.
                    if (this.filePaths != null && !this.filePaths.isEmpty()) {
                        this.testScript.dataConditions = this.filePaths;
                        // if there are data files, remove the data generator class
                        this.testScript.serviceClasses.remove("Data_Gen");
                    }

                    // set the script file
                    this.displayScript();

                    // run the script file
                    if (licasGui.createBehaviourServices(this.testScript, passwordHandler)) {
                        // createBehaviourServices reports success as a boolean; displayScript has
                        // already written the exact script being sent, including the copied server
                        // details and file paths, to the document.
                        licasGui.dialogMessage(Licas_Client.getApplication()
                                .getMainFrame(), "All services have been started", "Behaviour Services",
                                JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        licasGui.dialogMessage(Licas_Client.getApplication()
                                .getMainFrame(), "Error: could not create" +
                                " all of the services", "Behaviour Services Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one thrown by displayScript, ends the run here with an
            // error dialog and a log entry; the finally block still runs afterwards.
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not execute the" +
                    " behaviour script.", "Run Script Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "createServices", null, e);
        } finally {
            licasGui.setIsInitialised(true);
        }
    }

    /**
     * Get the current testing script information
     *
     * @return the test script information
     */
    @Override
    public BehaviourScript getScript() {
        // set the script component variables
        this.behaviourModuleVariables();
        // behaviourModuleVariables overlays the current form onto testScript, creating it when
        // null, but does not re-parse the document, so document edits made since the last update
        // are not included in the returned script.
        return this.testScript;
    }

    /**
     * Stop the auto heuristic test services
     */
    private void stopBehaviours() {
        try {
            // Delegates with the name "All Services", which the one-argument overload passes on to
            // stopAutoServices.
            this.stopBehaviours("All Services");
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not stop the service" +
                    " behaviours.", "Stop Service Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "stopBehaviours", null, e);
        }
    }

    /**
     * Stop the auto heuristic test services
     *
     * @param serviceName the service name to stop or 'All Services' to stop all services
     */
    private void stopBehaviours(String serviceName) {
        try {
            // serviceName goes to the client GUI unchanged; failures are reported and logged here,
            // so callers never receive an exception from this method.
            licasGui.stopAutoServices(serviceName);
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not stop the service" +
                    " behaviours.", "Stop Service Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "stopBehaviours", null, e);
        }
    }

    /**
     * Add a behaviour class option
     *
     * @param className   the class string to check for
     * @param factoryInfo the factory information
     */
    @Override
    public void addBehaviourClass(String className, FactoryInfo factoryInfo) {
        // check the class string is valid
        if (className == null || className.equals("")) {
            // A null or empty name only produces a dialog; nothing is added to the combo or the
            // map.
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: no class selected.",
                    "Add Behaviour Error", JOptionPane.INFORMATION_MESSAGE);

        } else {
            // add the class item
            if (((DefaultComboBoxModel) jComboBoxBehaviourClass.getModel()).getIndexOf(className) < 0) {
                // getIndexOf returns -1 for a name not yet listed, so a repeated name is ignored
                // and its existing FactoryInfo kept. New names are appended after the sorted
                // entries, and the map entry is added with the item so later lookups by that name
                // succeed.
                jComboBoxBehaviourClass.addItem(className);
                this.allBehaviours.put(className, factoryInfo);
            }
        }
    }

    /**
     * Add a heuristic evaluator class option
     *
     * @param className   the class string to check for
     * @param factoryInfo the factory information
     */
    @Override
    public void addEvaluateClass(String className, FactoryInfo factoryInfo) {
        // check the class string is valid
        if (className == null || className.equals("")) {
            // Same rules as addBehaviourClass, applied to the evaluator combo and allEvaluations.
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: no class selected.", "Add Evaluator Error", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // add the class data
            if (((DefaultComboBoxModel) jComboBoxEvaluateClass.getModel()).getIndexOf(className) < 0) {
                // Appended unsorted; a name already listed keeps its original FactoryInfo.
                jComboBoxEvaluateClass.addItem(className);
                this.allEvaluations.put(className, factoryInfo);
            }
        }
    }

    /**
     * Add a data generator class option
     *
     * @param className   the class string to check for
     * @param factoryInfo the factory information
     */
    @Override
    public void addDataGeneratorClass(String className, FactoryInfo factoryInfo) {
        // check the class string is valid
        if (className == null || className.equals("")) {
            // Same rules as addBehaviourClass for the data generator combo and allDataGenerators.
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: no class selected.",
                    "Add Data Generator Error", JOptionPane.INFORMATION_MESSAGE);
        } else {
            // add the class data
            if (((DefaultComboBoxModel) jComboBoxDataGenClass.getModel()).getIndexOf(className) < 0) {
                // Appended unsorted to the data generator combo; a repeated name is ignored, so
                // the first FactoryInfo registered under it stays in the map.
                jComboBoxDataGenClass.addItem(className);
                this.allDataGenerators.put(className, factoryInfo);
            }
        }
    }

    /**
     * Browse for an AI Heuristic XML parameter to load in from a file
     */
    private void browseXmlParameter() {
        try {
            JFileChooser fc = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files | .txt", "txt");
            fc = new JFileChooser();
            filter = new FileNameExtensionFilter("XML files | .xml", "xml");
            // Only the XML filter is installed on the chooser, and it opens in
            // ServiceConst.SCRIPTSDIR.
            fc.setFileFilter(filter);
            fc.setCurrentDirectory(new File(ServiceConst.SCRIPTSDIR));
            // A null parent centres the chooser on the screen rather than on the main frame.
            int returnVal = fc.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File artFile = fc.getSelectedFile();

                // open the document edit frame
                if (artFile != null) {
                    // The chosen file is opened in a ScriptJFrame that receives this module and
                    // the file's absolute path; nothing is written to the admin document field
                    // here, only fileOK sets it.
                    new ScriptJFrame(this, artFile.getAbsolutePath()).setVisible(true);
                }
            }
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not load an XML" +
                    " parameter from a file.", "Load Parameter Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "loadXmlParameter", null, e);
        }
    }

    /**
     * Called when the user confirms a document; checks that the content is valid XML and sets the document name.
     *
     * @param name       name of the document
     * @param allContent text, or xml (as strings)
     */
    @Override
    public void fileOK(String name, String allContent) {
        // The content is parsed only to prove it is well-formed XML and then discarded; only the
        // name is kept, later sent as the third constructor parameter. Content that fails to parse
        // leaves the field unchanged and shows an error.
        try {
            // check to see it is valid XML
            XmlHandler.stringToElement(allContent);

            // set the XML file path
            this.jTextFieldServiceAdminDoc.setText(name);
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not load the XML" +
                    " admin document from a file.", "Load Parameter Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "fileOK", null, e);
        }
    }

    /**
     * Config server details
     */
    private void configServer() {
        try {
            // confirm the removal of the service configuration
            if (this.jCheckBoxRemoveOther.isSelected()) {
                // Removal needs confirmation; any answer other than Yes, including closing the
                // dialog, leaves the script alone.
                int selection = JOptionPane.showConfirmDialog(Licas_Client.getApplication()
                        .getMainFrame(), "Remove the server details?",
                        "Remove Server Details", JOptionPane.YES_NO_OPTION);

                if (selection == JOptionPane.YES_OPTION) {
                    // The document is parsed first so the removal applies to the latest text; the
                    // boolean result is not checked, so the edits below act on whatever testScript
                    // then holds.
                    this.updateScriptFile(false);

                    // Clears the server address, password and admin key and turns off service
                    // creation; serverSpec.startThreads keeps its current value.
                    this.testScript.createServices = false;
                    this.testScript.serverSpec.serverAddress = null;
                    this.testScript.serverSpec.password = null;
                    this.testScript.serverSpec.adminKey = null;

                    displayScript();
                }

                // else, copy the local server
            } else {
                // Without Remove ticked, the user is asked before the running server's details are
                // copied into the script.
                int selection = JOptionPane.showConfirmDialog(Licas_Client.getApplication()
                        .getMainFrame(), "Copy the currently running" +
                        " server details?\nNote that you can also change the script manually in the text area.",
                        "Copy Server Details", JOptionPane.YES_NO_OPTION);

                if (selection == JOptionPane.YES_OPTION) {
                    // Refreshes testScript from the document before copying, so the server details
                    // are added to the current text rather than to an older parse.
                    this.updateScriptFile(false);
                    boolean foundServer = copyLocalServer();

                    // set the running a thread to true
                    if (foundServer) {
                        // Shown only when a server was found; copyLocalServer has already set
                        // startThreads to true, and it is set again below before the script is
                        // redisplayed.
                        JOptionPane
                                .showMessageDialog(Licas_Client.getApplication()
                                        .getMainFrame(), "Running the service thread is automatically set to " +
                                        "true.\nA behaviour is expected to run in the main service loop.",
                                        "Start Threads", JOptionPane.INFORMATION_MESSAGE);
                        this.testScript.serverSpec.startThreads = true;
                        // set the script file
                        this.displayScript();

                        // otherwise a warning
                    } else {
                        // No server element means nothing was copied, so the script is not
                        // redisplayed.
                        this.dialogMessage(Licas_Client.getApplication()
                                .getMainFrame(), "No server selected, " +
                                "please start one.", "Server Details Error", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        } catch (Exception e) {
            this.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not copy the server " +
                    "information.", "Copy Server Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "configServer", null, e);
        }
    }

    /**
     * Copy the selected local server details
     *
     * @return boolean set to true if the local server exists
     */
    private boolean copyLocalServer() throws Exception {
        // get the selected server element, if there is one
        Element node = licasGui.getServerURI();
        // The server element from the client GUI decides everything; with none, the method returns
        // false and leaves testScript untouched.
        boolean foundServer = node != null;

        if (foundServer) {
            // find the server details
            String password = licasGui.getServicePassword(node);
            // Password and admin key are both looked up from the same server element, and the
            // address comes from Handle.getURL on it.
            String adminKey = licasGui.getAdminKey(node);

            // add the details to the selected script
            this.testScript.createServices = true;
            // Copying a server always sets createServices and startThreads to true; the removal
            // branch in configServer is what turns createServices back off.
            this.testScript.serverSpec.startThreads = true;
            this.testScript.serverSpec.serverAddress = Handle.getURL(node);
            this.testScript.serverSpec.password = password;
            this.testScript.serverSpec.adminKey = adminKey;
        }
        return foundServer;
    }

    /**
     * Config services to link together
     */
    private void configLinks() {
        try {
            // confirm the removal of the links
            if (this.jCheckBoxRemoveOther.isSelected()) {
                // With Remove ticked and confirmed, the link settings are reset instead of the
                // linker form being opened.
                int selection = JOptionPane.showConfirmDialog(Licas_Client.getApplication()
                        .getMainFrame(), "Remove the link configuration?", "Remove Linker Details",
                        JOptionPane.YES_NO_OPTION);

                if (selection == JOptionPane.YES_OPTION) {
                    // update the script file
                    this.updateScriptFile(false);
                    // reset services and links
                    this.testScript.linkSpec.linkNumber = 0;
                    // Counts and thresholds go back to zero and linkMethod to null;
                    // functionActivate and functionConfig, which setLinkerInfo also writes, keep
                    // their values.
                    this.testScript.linkSpec.monitorNumber = 0;
                    this.testScript.linkSpec.possibleNumber = 0;
                    this.testScript.linkSpec.linkThreshold = 0f;
                    this.testScript.linkSpec.monitorThreshold = 0f;
                    this.testScript.linkSpec.linkIncrement = 0f;
                    this.testScript.linkSpec.linkWeightDec = 0f;
                    this.testScript.linkSpec.linkMethod = null;

                    // set the script file
                    this.displayScript();
                }
            } else {
                // Without Remove, the linker form is opened with a service list holding only
                // "All"; setLinkerInfo is the method here that writes link settings into the
                // script.
                ArrayList serviceList = new ArrayList();

                // add the auto heuristic framework
                serviceList.add("All");

                // display the intelligent services
                LinkerJFrame linker = new LinkerJFrame(this, serviceList);
                // Centred relative to the client GUI's frame so the form opens over the main
                // window.
                linker.setLocationRelativeTo(licasGui.getFrame());
                linker.setVisible(true);
            }
        } catch (Exception e) {
            this.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not retrieve the" +
                    " linker information.", "Linker Form Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "getLinkerInfo", null, e);
        }
    }

    /**
     * Set the link and monitor information
     *
     * @param linkRules the link rules (not used)
     * @param threshold the link threshold
     * @param weight    the monitor threshold
     * @param limit     the number of links
     * @param monitor   the number of monitors
     * @param count     the possible number
     */
    @Override
    public void setLinkerInfo(String linkRules, float threshold, float weight, int limit, int monitor, int count,
                              float linkIncrement, float linkWeightDec, String functionType, String functionRules,
                              HashMap functionConfig) {
        // Parses the document first so the link values land on the latest script; the boolean
        // result is not acted on.
        try {
            // update the script
            this.updateScriptFile(false);

            // add the monitor details to the script
            this.testScript.linkSpec.linkThreshold = threshold;
            // Argument-to-field mapping: threshold to linkThreshold, weight to monitorThreshold,
            // limit to linkNumber, monitor to monitorNumber, count to possibleNumber, functionType
            // to linkMethod and functionRules to functionActivate.
            this.testScript.linkSpec.monitorThreshold = weight;
            this.testScript.linkSpec.linkNumber = limit;
            this.testScript.linkSpec.monitorNumber = monitor;
            this.testScript.linkSpec.possibleNumber = count;
            this.testScript.linkSpec.linkIncrement = linkIncrement;
            this.testScript.linkSpec.linkWeightDec = linkWeightDec;
            this.testScript.linkSpec.linkMethod = functionType;
            this.testScript.linkSpec.functionActivate = functionRules;
            // The caller's map is stored by reference, so later changes to it show up in the
            // script's link spec.
            this.testScript.linkSpec.functionConfig = functionConfig;

            // set the script file
            this.displayScript();
        } catch (Exception e) {
            this.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not add the linker" +
                    " services.", "Linker Form Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "setLinkerInfo", null, e);
        }
    }

    /**
     * Browse for an external script to add
     */
    private void browseExternalScript() {
        // Every path through this method, including a cancelled chooser, ends in displayScript,
        // which rewrites the document from testScript and so replaces any document text not yet
        // parsed.
        try {
            // confirm the removal of the external script
            if (this.jCheckBoxRemoveOther.isSelected()) {
                int selection = JOptionPane.showConfirmDialog(Licas_Client.getApplication()
                        .getMainFrame(), "Remove the server details?",
                        "Remove Server Details", JOptionPane.YES_NO_OPTION);

                // Confirming with Yes sets externalScript to null; nothing else in the script
                // changes.
                if (selection == JOptionPane.YES_OPTION) {
                    this.testScript.externalScript = null;
                }
                // add an external script
            } else {
                JFileChooser fc = new JFileChooser();
                File scriptsFile = new File(ServiceConst.SCRIPTSDIR);

                // The scripts directory is used as the start only if it exists; no filter is set,
                // so any file type can be chosen.
                if (scriptsFile.exists()) {
                    fc.setCurrentDirectory(scriptsFile);
                }

                int returnVal = fc.showOpenDialog(null);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File artFile = fc.getSelectedFile();
                    artFile = artFile.getAbsoluteFile();

                    // Only a regular file is accepted; a directory or missing path produces the
                    // information dialog and leaves externalScript as it was.
                    if (artFile.isFile()) {
                        // A script is created here when none exists yet, so an external script can
                        // be attached before anything has been parsed.
                        if (this.testScript == null) {
                            this.testScript = new BehaviourScript(this.passwordHandler);
                        }

                        // Stores the absolute path, which is what appears in the document after
                        // displayScript.
                        this.testScript.externalScript = artFile.getPath();
                    } else {
                        this.dialogMessage(Licas_Client.getApplication()
                                .getMainFrame(), "The external script" +
                                " file path is not valid.", "External Script", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }

            // set the script file
            this.displayScript();
        } catch (Exception e) {
            this.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not browse to the" +
                    " external script path.", "External Script Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "browseExternalScript", null, e);
        }
    }

    /**
     * Update the dataset description
     */
    private void updateDataDescription() {
        // Runs only after setDatasetTypes has supplied a map; the combo's selected item is a class
        // name while the map is keyed by data type.
        if (this.dataTypeInfo != null) {
            // get the selected class from the drop down menu
            String selectedClass = (String) this.jComboBoxDataType.getSelectedItem();

            // An empty combo gives a null selection, which is skipped.
            if (selectedClass != null) {
                // get the data type
                String dataType = SolverFactory.getInstance().getSolverData().dataTypeFromClass(selectedClass);
                // get the factory data
                FactoryInfo currentInfo = (FactoryInfo) this.dataTypeInfo.get(dataType);

                // dataTypeFromClass converts the class back to the map's key; an unknown type
                // leaves the previous description on screen, while a known type without a
                // description clears the field.
                if (currentInfo != null) {
                    if (currentInfo.description != null) {
                        this.jTextFieldDataDescription.setText(currentInfo.description);
                    } else {
                        this.jTextFieldDataDescription.setText("");
                    }
                }
            }
        }
    }

    /**
     * Update the dataset types options
     */
    public void updateDataTypes() {
        // Runs whenever the data generator combo fires its listener, and rebuilds the data-type
        // list each time.
        try {
            // update dataset types
            this.setDatasetTypes((HashMap) this.allFactoryInfo.get("Dataset_Type"));
            // find which datasets are compatible with the data generator
            String dataGenClass = (String) this.jComboBoxDataGenClass.getSelectedItem();
            // get the available dataset types
            DefaultComboBoxModel comboModel = (DefaultComboBoxModel) this.jComboBoxDataType.getModel();
            // setDatasetTypes has just appended every class again to what the combo held, so the
            // items may repeat; the contains check keeps one copy. For items A, B, A, B with only
            // A allowed, the list ends as [A].
            ArrayList dataTypes = new ArrayList();

            // Each item is converted with dataClassFromType and kept once if
            // DataGenerator.isAllowedDataType accepts it for the selected generator, which may be
            // "None".
            for (int i = 0; i < comboModel.getSize(); i++) {
                // add the data class for the type
                String dataClass = SolverFactory.getInstance().getSolverData().dataClassFromType
                        ((String) comboModel.getElementAt(i));

                // check this type is compatible with the data generator
                if (!dataTypes.contains(dataClass) && DataGenerator
                        .isAllowedDataType(dataGenClass, dataClass)) {
                    dataTypes.add(dataClass);
                }
            }

            // set the new dataset types
            comboModel.removeAllElements();

            // The model is emptied and refilled with the accepted classes in the order they were
            // first met.
            for (int i = 0; i < dataTypes.size(); i++) {
                comboModel.addElement((String) dataTypes.get(i));
            }

        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not update the data type" +
                    " compatibility.", "Update Data Type Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateDatasetTypes", null, e);
        }
    }

    /**
     * Update the behaviour class description
     *
     * @param classType this can be 'Behaviour', 'Evaluator', 'Metric', 'Data_Gen'
     */
    private void updateAiClassDescription(String classType) {
        // Called from the combo listeners with a branch key; a key other than the four listed does
        // nothing.
        if (classType.equals("Behaviour")) {
            // get the selected class from the drop down menu
            String selectedClass = (String) this.jComboBoxBehaviourClass.getSelectedItem();

            // "None" has no map entry, so it just clears the field; every other item is expected
            // to have a FactoryInfo in allBehaviours.
            if (selectedClass.equals("None")) {
                this.jTextFieldClassDescription.setText("");
            } else {
                // get the factory data
                FactoryInfo currentInfo = this.allBehaviours.get(selectedClass);
                this.jTextFieldClassDescription.setText(currentInfo.description);
            }
        } else if (classType.equals("Evaluator")) {
            // get the selected class from the drop down menu
            String selectedClass = (String) this.jComboBoxEvaluateClass.getSelectedItem();

            if (selectedClass.equals("None")) {
                this.jTextFieldClassDescription.setText("");
            } else {
                // get the factory data
                FactoryInfo currentInfo = this.allEvaluations.get(selectedClass);
                // Only the evaluator branch also refreshes the options table, since
                // updateMetricVariables lists options for the selected evaluator.
                this.jTextFieldClassDescription.setText(currentInfo.description);
            }

            // update metric variables, if selected
            this.updateMetricVariables();

        } else if (classType.equals("Metric")) {
            // get the selected class from the drop down menu
            String selectedClass = (String) this.jComboBoxMetricType.getSelectedItem();

            // The metric and data-generator branches follow the behaviour pattern with their own
            // maps.
            if (selectedClass.equals("None")) {
                this.jTextFieldClassDescription.setText("");
            } else {
                // get the factory data
                FactoryInfo currentInfo = this.allMetrics.get(selectedClass);
                this.jTextFieldClassDescription.setText(currentInfo.description);
            }
        } else if (classType.equals("Data_Gen")) {
            // get the selected class from the drop down menu
            String selectedClass = (String) this.jComboBoxDataGenClass.getSelectedItem();

            if (selectedClass.equals("None")) {
                this.jTextFieldClassDescription.setText("");
            } else {
                // get the factory data
                FactoryInfo currentInfo = this.allDataGenerators.get(selectedClass);
                // The description comes from allDataGenerators; the data-type list is filtered
                // separately by the combo's listener.
                this.jTextFieldClassDescription.setText(currentInfo.description);
            }
        }
    }

    /**
     * Update the metric variables
     */
    private void updateMetricVariables() {
        // get the variable type
        String metricType = (String) this.jComboBoxEvaluateClass.getSelectedItem();
        // The evaluator's selected display name, not its class name, is passed as the metric type,
        // together with "None" and the "Metric Only" filter.
        String options = "Metric Only";

        // get the test metric variables
        EditableTableModel varInput = (EditableTableModel) this.jTableHeuristicOptions.getModel();
        // Cleared first so rows from a previously selected evaluator do not remain.
        varInput.clear();

        // The returned list is modified in place by the insertion below.
        ArrayList metricVars = SolverFactory.getInstance().getSolverHeuristics()
                .getHeuristicOptions(metricType, "None", options);

        // add the none option
        metricVars.add(0, "None");

        // "None" is inserted at row 0, so options [alpha, beta] fill column 0 as None, alpha,
        // beta; updateScriptFile skips a selected "None" row.
        for (int i = 0; i < metricVars.size(); i++) {
            // display all of the configuration analyser options
            varInput.setValueAt((String) metricVars.get(i), i, 0);
        }

        // clear variable description
        this.jTextFieldHeuristicOptionDescription.setText("");
        // Revalidation lays the table out again for its new row count after the description field
        // was cleared.
        this.jTableHeuristicOptions.revalidate();
    }

    /**
     * Update the test variable description
     */
    private void updateHeuristicOptionDescription() {
        EditableTableModel varInput = (EditableTableModel) this.jTableHeuristicOptions.getModel();
        // Reached from mouse clicks only, so a row selected with the keyboard does not update the
        // description.
        int row = this.jTableHeuristicOptions.getSelectedRow();

        // getSelectedRow returns -1 with no selection, in which case the description is left as it
        // was.
        if (row >= 0) {
            String varName = (String) varInput.getValueAt(row, 0);

            // A variable without an entry in solverVarDescriptions clears the field instead of
            // keeping the previous row's text.
            if (this.solverVarDescriptions.containsKey(varName)) {
                String varDescription = (String) this.solverVarDescriptions.get(varName);
                // display the variable description
                this.jTextFieldHeuristicOptionDescription.setText(varDescription);
            } else {
                this.jTextFieldHeuristicOptionDescription.setText("");
            }
        }

    }

    /**
     * Update the currently selected script file
     *
     * @param showValidation whether to display a message if the script is valid
     * @return boolean set to true if updated correctly
     */
    private boolean updateScriptFile(boolean showValidation) {
        // Starts true and is set false by a validation message or an outer exception; a parse
        // failure returns false directly.
        boolean scriptUpdated = true;

        // Order matters: the document is parsed, the selected options are rebuilt, and then
        // behaviourModuleVariables overwrites service classes, jar files, counts, dataset and
        // constructor settings from the form, so for those fields the form wins over the document
        // text.
        try {
            // create an auto test parser
            BehaviourScriptParser autoParser = new BehaviourScriptParser(this.passwordHandler);

            // update the current script file
            try {
                // Any exception while reading or parsing the document, such as malformed XML, is
                // reported and the update stops, so the previous testScript and the document text
                // are kept.
                String currentScript = licasGui.getDocument();
                // An all-whitespace document parses nothing and keeps the existing testScript,
                // which may still be null.
                currentScript = currentScript.trim();

                if (!currentScript.isEmpty()) {
                    // The document is converted to an element and parsed into a new
                    // BehaviourScript that replaces the previous one entirely.
                    Element scriptFile = XmlHandler.stringToElement(currentScript);
                    this.testScript = autoParser.parse(scriptFile);
                }
            } catch (Exception e) {
                // cant read the script file, keep the current script
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: the script text could not be parsed.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
                ExceptionHandler.handleException(logger, "Error", "updateScriptFile", null, e);
                return false;
            }

            // if a null script file
            if (this.testScript == null) {
                // With no document and no earlier script, a blank script is created so the form
                // values can still be applied.
                this.testScript = new BehaviourScript(this.passwordHandler);
                // otherwise clear options from the current script file
            } else {
                // heuristicOptions are rebuilt from the table on every update, so options present
                // only in the document text are dropped.
                this.testScript.heuristicOptions.clear();
            }

            // set the fixed heuristic options
            int[] selectedRows = this.jTableHeuristicOptions.getSelectedRows();

            // Only selected rows count: with rows None, alpha, beta and alpha and beta selected,
            // both are stored; an unselected row is left out even if it has a value.
            for (int i = 0; i < selectedRows.length; i++) {
                // Selected indexes at or beyond the current row count are skipped.
                if (this.jTableHeuristicOptions.getRowCount() > selectedRows[i]) {
                    // The table model starts every cell as "", so an untouched value cell reaches
                    // the empty-value branch below.
                    String varName = String.valueOf(this.jTableHeuristicOptions.getValueAt(selectedRows[i], 0));

                    // The "None" row is matched ignoring case and is never stored.
                    if (!varName.equalsIgnoreCase("None")) {
                        String varValue = String.valueOf(this.jTableHeuristicOptions.getValueAt(selectedRows[i], 1));

                        // String.valueOf never returns null, so only an empty text picks the fixed
                        // marker string of the else branch; otherwise the text is converted by
                        // ObjectHandler.valueFromString with the type stored under the variable
                        // name in solverVarTypes.
                        if (varValue != null && !varValue.isEmpty()) {
                            // get the var type
                            String varType = (String) this.solverVarTypes.get(varName);
                            // add var names and values to the solver options
                            this.testScript.heuristicOptions.put(varName, ObjectHandler.valueFromString(varType,
                                    varValue));
                        } else {
                            // no value entered
                            this.testScript.heuristicOptions.put(varName, "d8edc800-55cc");
                        }
                    }
                }
            }

            // update the common auto test information
            this.behaviourModuleVariables();

            // if middleware validation is selected
            if (this.jCheckBoxValidate.isSelected()) {
                // validateScript returns null for a valid script and a message otherwise.
                String validationMessage = testScript.validateScript();

                // Any message sets the result to false, which is what stops runTests; the dialog
                // only informs the user.
                if (validationMessage != null) {
                    // dialog message
                    scriptUpdated = false;
                    validationMessage = "  \n" + validationMessage + "  \n\n";
                    JOptionPane
                            .showMessageDialog(licasGui.getFrame(), validationMessage,
                                    "Behaviour Script Validation Errors", JOptionPane.INFORMATION_MESSAGE);
                } else if (showValidation) {
                    // The "Script is valid." dialog appears only when the Update button asked for
                    // it through showValidation.
                    JOptionPane
                            .showMessageDialog(licasGui.getFrame(), "Script is valid.",
                                    "Behaviour Script Validation", JOptionPane.INFORMATION_MESSAGE);
                }
            }

            // display the script
            this.displayScript();
        } catch (Exception e) {
            // Any other exception, such as one thrown by displayScript, also yields false after
            // the error dialog.
            scriptUpdated = false;
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not update the script" +
                    " file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateScriptFile", null, e);
        }
        // True only when parsing, validation when enabled, and redisplay all succeeded; the
        // document is rewritten even after a validation message.
        return scriptUpdated;
    }

    /**
     * Update the common auto test script variables
     */
    private void behaviourModuleVariables() {
        // Catches and reports its own exceptions, so callers such as updateScriptFile and
        // getScript carry on afterwards.
        try {
            if (this.testScript == null) {
                // Creates a blank script when called before any parse, for example by getScript.
                this.testScript = new BehaviourScript(this.passwordHandler);
            }

            // clear the solvers
            this.testScript.serviceClasses.clear();
            // Both maps are cleared, so class entries from a parsed document are replaced by the
            // four combo selections; a combo left on "None" leaves its key absent.
            this.testScript.serviceJarFiles.clear();

            // behaviour classes
            String behaviourKey = "Behaviour";
            // get the selected class from the drop down menu
            String selectedClass = (String) this.jComboBoxBehaviourClass.getSelectedItem();

            // if a class is selected
            if (!selectedClass.equals("None")) {
                // add the correct factory info
                FactoryInfo currentInfo = this.allBehaviours.get(selectedClass);

                // The key "Behaviour" maps to the FactoryInfo's className, and the same key is
                // used in serviceJarFiles; displayScriptValues reads it back with that key.
                this.testScript.serviceClasses.put(behaviourKey, currentInfo.className);
                // add the jar path, if any
                ArrayList jarFile = new ArrayList();

                // The jar list is the FactoryInfo's filePath when hasFilePath reports one, else a
                // new empty list, so each chosen class gets a jar entry.
                if (currentInfo.hasFilePath()) {
                    jarFile = currentInfo.filePath;
                }

                // add the jar map
                this.testScript.serviceJarFiles.put(behaviourKey, jarFile);
            }

            // evaluator classes
            String evaluatorKey = "Evaluator";
            selectedClass = (String) this.jComboBoxEvaluateClass.getSelectedItem();

            // if a class is selected
            if (!selectedClass.equals("None")) {
                // add the correct factory info
                FactoryInfo currentInfo = this.allEvaluations.get(selectedClass);

                // Same pattern under the key "Evaluator", which displayScriptValues reads back
                // through HeuristicConst.
                this.testScript.serviceClasses.put(evaluatorKey, currentInfo.className);
                // add the jar path, if any
                ArrayList jarFile = new ArrayList();

                if (currentInfo.hasFilePath()) {
                    jarFile = currentInfo.filePath;
                }

                // add the jar map
                this.testScript.serviceJarFiles.put(evaluatorKey, jarFile);
            }

            // metric classes
            String metricKey = "Metric";
            selectedClass = (String) this.jComboBoxMetricType.getSelectedItem();

            // if a class is selected
            if (!selectedClass.equals("None")) {
                // add the correct factory info
                FactoryInfo currentInfo = this.allMetrics.get(selectedClass);

                // Same pattern under the key "Metric".
                this.testScript.serviceClasses.put(metricKey, currentInfo.className);
                // add the jar path, if any
                ArrayList jarFile = new ArrayList();

                if (currentInfo.hasFilePath()) {
                    jarFile = currentInfo.filePath;
                }

                // add the jar map
                this.testScript.serviceJarFiles.put(metricKey, jarFile);
            }

            // data gen classes
            String dataGenKey = "Data_Gen";
            selectedClass = (String) this.jComboBoxDataGenClass.getSelectedItem();

            // if a class is selected
            if (!selectedClass.equals("None")) {
                // add the correct factory info
                FactoryInfo currentInfo = this.allDataGenerators.get(selectedClass);

                // "Data_Gen" is also the key runTests removes when data files are present.
                this.testScript.serviceClasses.put(dataGenKey, currentInfo.className);
                // add the jar path, if any
                ArrayList jarFile = new ArrayList();

                if (currentInfo.hasFilePath()) {
                    jarFile = currentInfo.filePath;
                }

                // add the jar map
                this.testScript.serviceJarFiles.put(dataGenKey, jarFile);
            }

            try {
                // Parsed in order, so a bad value stops the rest: services "5" with min "x" sets
                // servicesNum to 5 and leaves minValue and maxValue at their previous values, with
                // an information dialog.
                this.testScript.servicesNum = Integer.parseInt(this.jTextFieldServiceNumber.getText().trim());
                this.testScript.minValue = Integer.parseInt(this.jTextFieldMinValueSize.getText().trim());
                this.testScript.maxValue = Integer.parseInt(this.jTextFieldMaxValueSize.getText().trim());
            } catch (Exception e) {
                licasGui.dialogMessage(Licas_Client.getApplication()
                        .getMainFrame(), "The format of the solutions " +
                        "number or min/max values is incorrect.", "Update Script Error", JOptionPane.INFORMATION_MESSAGE);
            }

            // dataset type
            this.testScript.datasetType = (String) this.jComboBoxDataType.getSelectedItem();
            // files
            this.testScript.dirPath = this.jTextFieldDataFile.getText().trim();

            // filePaths is set by runTests or loadProblemFilePaths; while it is null, the
            // dataConditions from the parsed document are kept.
            if (this.filePaths != null) {
                this.testScript.dataConditions = this.filePaths;
            }

            // add password and key to the service constructors
            String path = jTextFieldServiceAdminDoc.getText();

            // set the constructor data
            if (path != null && !path.equals("")) {
                // Only a non-empty admin document replaces the constructor parameters, with "anon"
                // twice followed by the document name; an empty field keeps whatever parameters
                // the document had.
                this.testScript.constructorParams.clear();
                // add the security details
                this.testScript.constructorParams.add("anon");
                this.testScript.constructorParams.add("anon");
                // add the xml path
                this.testScript.constructorParams.add(path);
            }
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not update the script" +
                    " file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "behaviourModuleVariables", null, e);
        }
    }

    /**
     * Read in a test script file
     */
    private void readScriptFile() {
        try {
            JFileChooser fc = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("Xml files | .xml",
                    "xml");
            // Filters the chooser to .xml files and starts in the scripts directory when it
            // exists.
            fc.setFileFilter(filter);
            File scriptsFile = new File(ServiceConst.SCRIPTSDIR);

            if (scriptsFile.exists()) {
                fc.setCurrentDirectory(scriptsFile);
            }

            int returnVal = fc.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File artFile = fc.getSelectedFile();
                artFile = artFile.getAbsoluteFile();

                // The extension check is case-sensitive, unlike the chooser filter, so "a.XML" is
                // listed by the filter but ignored here without a message.
                if (artFile.isFile() && artFile.getName().endsWith(".xml")) {
                    // set the file
                    this.jTextFieldScriptPath.setText(artFile.getAbsolutePath());
                    // clear the data set
                    this.jTextFieldDataFile.setText("");

                    // parse the test script
                    BehaviourScriptParser autoParser = new BehaviourScriptParser(this.passwordHandler);
                    // The file is parsed directly rather than through the document; the data path
                    // field was cleared just before so displayScriptValues can refill it from the
                    // script's dirPath, and the form is updated before the document is rewritten.
                    this.testScript = autoParser.parseFile(artFile.getAbsolutePath());

                    // display values
                    this.displayScriptValues();
                    // set the script file
                    this.displayScript();
                }
            }
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error: could not load the script" +
                    " file details.", "Load Script Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "readScriptFile", null, e);
        }
    }

    /**
     * Display the current common auto test script values
     */
    private void displayScriptValues() {
        // Maps stored class names back to combo display names; the data generator is selected
        // before the data type because the generator combo's listener rebuilds the data-type list
        // through updateDataTypes.
        try {
            // behaviour class
            String behaviourKey = AiHeuristicConst.getAiFactoryKey(this.testScript.serviceClasses.get
                    ("Behaviour"), this.allBehaviours);

            // A class not found in the map gives a null or empty key and leaves the combo's
            // current selection unchanged.
            if (behaviourKey != null && !behaviourKey.isEmpty()) {
                jComboBoxBehaviourClass.setSelectedItem(behaviourKey);
            }

            // evaluate class
            String evaluateKey = HeuristicConst.getAiFactoryKey(this.testScript.serviceClasses
                    .get("Evaluator"), this.allEvaluations);

            // The evaluator key comes from HeuristicConst rather than AiHeuristicConst; selecting
            // it fires the evaluator listener, which refills the options table.
            if (evaluateKey != null && !evaluateKey.isEmpty()) {
                jComboBoxEvaluateClass.setSelectedItem(evaluateKey);
            }

            // metric class
            String metricKey = AiHeuristicConst.getAiFactoryKey(this.testScript.serviceClasses.get
                    ("Metric"), this.allMetrics);

            // Selecting the metric fires its listener, which only updates the description field.
            if (metricKey != null && !metricKey.isEmpty()) {
                jComboBoxMetricType.setSelectedItem(metricKey);
            }

            // data gen class
            String dataGenKey = AiHeuristicConst.getAiFactoryKey(this.testScript.serviceClasses.get
                    ("Data_Gen"), this.allDataGenerators);

            if (dataGenKey != null && !dataGenKey.isEmpty()) {
                // Selecting the generator fires updateDataTypes, which is why the data type is set
                // only afterwards.
                jComboBoxDataGenClass.setSelectedItem(dataGenKey);
            }

            // Counts and bounds are written back as decimal text so behaviourModuleVariables can
            // parse them again unchanged.
            this.jTextFieldServiceNumber.setText(String.valueOf(this.testScript.servicesNum));
            this.jTextFieldMinValueSize.setText(String.valueOf(this.testScript.minValue));
            this.jTextFieldMaxValueSize.setText(String.valueOf(this.testScript.maxValue));

            // dataset type
            String dataType = SolverFactory.getInstance().getSolverData().dataClassFromType
                    (this.testScript.datasetType);

            // The combo lists data classes, so a stored data type is converted to its class before
            // selecting. setSelectedItem on a non-editable JComboBox leaves the selection unchanged
            // when the value is not among its items.
            if (dataType != null && !dataType.isEmpty()) {
                jComboBoxDataType.setSelectedItem(dataType);
            }

            // dataset path
            String datasetPath = this.testScript.dirPath;

            // An empty dirPath leaves the field as readScriptFile cleared it.
            if (datasetPath != null && !datasetPath.isEmpty()) {
                this.jTextFieldDataFile.setText(datasetPath);
            }

        } catch (Exception e) {
            // A failure part-way leaves the combos already set in place and the later ones
            // unchanged, so the message asks the user to finish by hand.
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Error displaying some of the script" +
                    " values, you may need to set this manually.", "Display Script Values", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "displayScriptValues", null, e);
        }
    }

    /**
     * Set the current script file to a text area
     */
    private void displayScript() throws Exception {
        // Throws to its callers rather than handling errors, so each caller's catch reports the
        // failure.
        BehaviourScriptParser parser = new BehaviourScriptParser(this.passwordHandler);
        Element scriptElement = parser.serialize(this.testScript, true);
        // output the document
        String scriptString = XmlHandler.xmlToFormattedString(scriptElement);
        // Writes the formatted XML to the same client document that updateScriptFile reads with
        // getDocument, completing the round trip.
        licasGui.outputDocument(scriptString);
    }

    /**
     * Load the problem file paths
     */
    private void loadProblemFilePaths() {
        // filePaths is reset to an empty list before the dialog opens, even if it is then
        // cancelled; runTests later rebuilds it from the directory path.
        try {
            // create a new solution list
            this.filePaths = new ArrayList();
            // ask for the data directory
            File dirFile = this.loadDataDir();

            // check that the directory exists
            if (dirFile != null) {
                // retrieve the directory file list
                ArrayList problemPaths = FileLoader.getFileList(dirFile.getPath());

                // The listing only checks that the directory can be read; the file names are not
                // kept, only the directory path in the text field.
                if (problemPaths != null) {
                    this.jTextFieldDataFile.setText(dirFile.getPath());
                }
            }
        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication()
                    .getMainFrame(), "Could not load the problem file" +
                    " paths.", "Load Problem File Paths", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "loadProblemFilePaths", null, e);
        }
    }

    /**
     * Load a data directory
     *
     * @return the data directory
     */
    private File loadDataDir() throws Exception {
        try {
            File dataDir = null;
            // Starts in ServiceConst.DATADIR and allows only directories; returns null when the
            // dialog is cancelled.
            JFileChooser fc = new JFileChooser(ServiceConst.DATADIR);
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            int returnVal = fc.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                dataDir = fc.getSelectedFile();
            }
            return dataDir;
        } catch (Exception e) {
            // The result of handleException is thrown, so the caller's catch shows the load error.
            throw ExceptionHandler
                    .handleException(logger, "Error", "loadDataDir", null, e);
        }
    }

    /**
     * Display a general message dialog, ignoring the given component
     */
    @Override
    public void dialogMessage(Component comp, Object message, String title, int type) {
        // A null parent centres the dialog on the screen; an exception from showing it is
        // swallowed, so callers inside catch blocks are not interrupted.
        try {
            // display a general message alert
            JOptionPane.showMessageDialog(null, message, title, type);
        } catch (Exception e) {
        }
    }

    /**
     * Creates the module button on the control panel
     */
    @Override
    protected void createModuleButton() {
        // Only the text and tooltip are set here; the button itself is the inherited moduleButton.
        moduleButton.setText("Sci");
        moduleButton.setToolTipText("Scientific testing - autonomous behaviour or problem solving");
    }

    /**
     * Creates the main module panel with the required components
     */
    @Override
    protected void createModulePane() {
        // Builds every component the rest of the module uses, so it must have run before
        // initialise and clearComponents touch the combo boxes and text fields.
        modulePanel.setName("jPanelAuto");

        // create panels and scroll
        scrollPanel = new JPanel();
        scrollPanel.setName("jPanelSolverScroll");
        // scrollPanel is the view of scrollPane; all seven group panels go into scrollPanel, and
        // the scroll pane goes into modulePanel at the end.
        scrollPane = new JScrollPane();
        scrollPane.setAutoscrolls(true);
        scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane.setViewportView(scrollPanel);

        // autonomous components
        this.jPanelScript = new JPanel();
        // Each group panel gets a black titled line border and, further down, a preferred width of
        // GuiConst.groupBoxWidth() minus SCMGN.
        this.jPanelScript.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Script File"));
        this.jPanelScript.setName("jPanelScript");

        this.jPanelCreateServices = new JPanel();
        this.jPanelCreateServices.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Services and Heuristics"));
        this.jPanelCreateServices.setName("jPanelCreateServices");

        this.jPanelSelectHeuristic = new JPanel();
        this.jPanelSelectHeuristic.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Heuristic Settings"));
        this.jPanelSelectHeuristic.setName("jPanelSelectHeuristic");

        this.jPanelDatasetFiles = new JPanel();
        this.jPanelDatasetFiles.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Data Type and Files"));
        this.jPanelDatasetFiles.setName("jPanelDatasetFile");

        this.jPanelOtherConfig = new JPanel();
        this.jPanelOtherConfig.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Other Config"));
        this.jPanelOtherConfig.setName("jPanelOtherConfig");

        this.jPanelService = new JPanel();
        this.jPanelService.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Constructors"));
        this.jPanelService.setName("jPanelService");

        this.jPanelRunServices = new JPanel();
        this.jPanelRunServices.setBorder(BorderFactory.createTitledBorder
                (BorderFactory.createLineBorder(new Color(0, 0, 0)), "Run Services"));
        this.jPanelRunServices.setName("jPanelRunServices");

        // ## autonomous components

        // script
        jLabelScriptPath = new JLabel("Script path: ");
        jLabelScriptPath.setName("jLabelScriptPath");
        jLabelScriptPath.setPreferredSize(GuiConst.smallLabelSize());

        jButtonUpdate = new JButton();
        jButtonUpdate.setText("Update");
        jButtonUpdate.setName("jButtonUpdate");
        jButtonUpdate.setPreferredSize(GuiConst.smallButtonSize());
        jButtonUpdate.setMinimumSize(GuiConst.smallButtonSize());
        // add the action listener
        jButtonUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Update calls updateScriptFile(true), the only caller that asks for the "Script
                // is valid." message.
                jButtonUpdateActionPerformed(evt);
            }
        });

        jCheckBoxValidate = new JCheckBox();
        jCheckBoxValidate.setName("jCheckBoxValidate");
        jCheckBoxValidate.setText("Validate");
        jCheckBoxValidate.setForeground(GuiConst.NETWORKACTION);
        // Validation is on by default, so an invalid script stops Run Script unless the box is
        // cleared.
        jCheckBoxValidate.setSelected(true);
        jCheckBoxValidate.setPreferredSize(GuiConst.smallLabelSize());

        jButtonScriptBrowse = new JButton("Browse ...");
        jButtonScriptBrowse.setName("jButtonScriptBrowse");
        jButtonScriptBrowse.setForeground(GuiConst.DEFAULTCOLOUR);
        jButtonScriptBrowse.setPreferredSize(GuiConst.smallButtonSize());
        jButtonScriptBrowse.setMinimumSize(GuiConst.smallButtonSize());
        jButtonScriptBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonScriptBrowseActionPerformed(evt);
            }
        });

        // The path field is only written by readScriptFile; editing it does not change which
        // script is used.
        jTextFieldScriptPath = new JTextField();
        jTextFieldScriptPath.setName("jTextFieldScriptPath");
        jTextFieldScriptPath.setPreferredSize(GuiConst.largeTextFieldSize());
        jTextFieldScriptPath.setMaximumSize(GuiConst.largeTextFieldSize());


        // class and options
        jLabelBehaviourClass = new JLabel("Behaviour:");
        jLabelBehaviourClass.setName("jLabelBehaviourClass");
        jLabelBehaviourClass.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelBehaviourClass.setPreferredSize(GuiConst.mediumLabelSize());
        jComboBoxBehaviourClass = new JComboBox();
        jComboBoxBehaviourClass.setName("jComboBoxBehaviourClass");
        jComboBoxBehaviourClass.setPreferredSize(GuiConst.mediumComboBoxSize());
        jComboBoxBehaviourClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Fires on every selection change, including setSelectedItem calls from
                // displayScriptValues.
                jComboBoxBehaviourClassActionPerformed(evt);
            }
        });

        jLabelEvaluateClass = new JLabel("Heuristic:");
        jLabelEvaluateClass.setHorizontalTextPosition(SwingConstants.RIGHT);
        jLabelEvaluateClass.setName("jLabelEvaluateClass");
        jLabelEvaluateClass.setPreferredSize(GuiConst.mediumLabelSize());
        jComboBoxEvaluateClass = new JComboBox();
        jComboBoxEvaluateClass.setName("jComboBoxEvaluateClass");
        jComboBoxEvaluateClass.setPreferredSize(GuiConst.mediumComboBoxSize());
        jComboBoxEvaluateClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxEvaluateClassActionPerformed(evt);
            }
        });

        jLabelMetricType = new JLabel("Metric:");
        jLabelMetricType.setName("jLabelMetricType");
        jLabelMetricType.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMetricType.setPreferredSize(GuiConst.verySmallLabelSize());
        jLabelMetricType.setMaximumSize(GuiConst.verySmallLabelSize());
        jComboBoxMetricType = new JComboBox();
        jComboBoxMetricType.setName("jComboBoxMetricType");
        jComboBoxMetricType.setPreferredSize(GuiConst.mediumComboBoxSize());
        jComboBoxMetricType.setMaximumSize(GuiConst.mediumComboBoxSize());
        jComboBoxMetricType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxMetricTypeActionPerformed(evt);
            }
        });

        jLabelDataGenClass = new JLabel("Data generator:");
        jLabelDataGenClass.setName("jLabelDataGenClass");
        jLabelDataGenClass.setPreferredSize(GuiConst.mediumLabelSize());
        jComboBoxDataGenClass = new JComboBox();
        jComboBoxDataGenClass.setName("jComboBoxDataGenClass");
        jComboBoxDataGenClass.setPreferredSize(GuiConst.mediumComboBoxSize());
        jComboBoxDataGenClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Besides the description, changing the generator rebuilds the list of compatible
                // data types.
                jComboBoxDataGenClassActionPerformed(evt);
            }
        });

        jTextFieldClassDescription = new JTextField();
        jTextFieldClassDescription.setName("jTextFieldClassDescription");
        // Read-only; the four class listeners write into it.
        jTextFieldClassDescription.setEditable(false);
        jTextFieldClassDescription.setPreferredSize(GuiConst.largeTextFieldSize());
        jTextFieldClassDescription.setMaximumSize(GuiConst.largeTextFieldSize());

        // number of services
        jLabelServiceNumber = new JLabel("Initial solutions: ");
        jLabelServiceNumber.setName("jLabelServiceNumber");
        jLabelServiceNumber.setToolTipText("Initial test (service)" +
                "solutions number - overriden by data files number.");
        jLabelServiceNumber.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelServiceNumber.setPreferredSize(GuiConst.verySmallLabelSize());
        jLabelServiceNumber.setMaximumSize(GuiConst.verySmallLabelSize());

        jTextFieldServiceNumber = new JTextField();
        jTextFieldServiceNumber.setName("jTextFieldServiceNumber");
        jTextFieldServiceNumber.setPreferredSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldServiceNumber.setMaximumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldServiceNumber.setMinimumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        // Starts at "0", matching what clearComponents resets it to.
        jTextFieldServiceNumber.setText("0");

        // value range
        jLabelMinValueSize = new JLabel("Min value: ");
        jLabelMinValueSize.setName("jLabelMinValueSize");
        jLabelMinValueSize.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMinValueSize.setToolTipText("For a data generator.");
        jLabelMinValueSize.setPreferredSize(GuiConst.verySmallLabelSize());
        jLabelMinValueSize.setMaximumSize(GuiConst.verySmallLabelSize());

        jTextFieldMinValueSize = new JTextField();
        jTextFieldMinValueSize.setName("jTextFieldMinValueSize");
        jTextFieldMinValueSize.setPreferredSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldMinValueSize.setMaximumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldMinValueSize.setMinimumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldMinValueSize.setText("0");

        jLabelMaxValueSize = new JLabel("Max value: ");
        jLabelMaxValueSize.setName("jLabelMaxValueSize");
        jLabelMaxValueSize.setToolTipText("For a data generator.");
        jLabelMaxValueSize.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelMaxValueSize.setPreferredSize(GuiConst.verySmallLabelSize());
        jLabelMaxValueSize.setMaximumSize(GuiConst.verySmallLabelSize());

        jTextFieldMaxValueSize = new JTextField();
        jTextFieldMaxValueSize.setName("jTextFieldMaxValueSize");
        jTextFieldMaxValueSize.setPreferredSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldMaxValueSize.setMaximumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldMaxValueSize.setMinimumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
        jTextFieldMaxValueSize.setText("0");

        // heuristic options
        String[] testVariableNames = new String[2];
        // The header "Value" is also used below to find that column by name.
        testVariableNames[0] = "Variable";
        testVariableNames[1] = "Value";

        Class[] classArray = new Class[testVariableNames.length];
        classArray[0] = String.class;
        classArray[1] = String.class;

        // Both columns hold Strings; updateScriptFile reads column 0 as the variable name and
        // column 1 as the value text.
        EditableTableModel heuristicOptionModel = new EditableTableModel(testVariableNames.length, testVariableNames,
                new int[]{1}, classArray);

        // display options table
        jLabelHeuristicOptions = new JLabel("Options:");
        jLabelHeuristicOptions.setName("jLabelHeuristicOptions");
        jLabelHeuristicOptions.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelHeuristicOptions.setPreferredSize(GuiConst.verySmallLabelSize());
        jLabelHeuristicOptions.setMaximumSize(GuiConst.verySmallLabelSize());

        jTableHeuristicOptions = new JTable(heuristicOptionModel);
        jTableHeuristicOptions.setName("jTableHeuristicOptions");
        // getColumn finds the column by its header text, so it must match the "Value" name set
        // above.
        jTableHeuristicOptions.getColumn("Value").setMaxWidth(75);
        // Only mouseClicked is handled; the other four mouse callbacks are empty.
        jTableHeuristicOptions.addMouseListener(new MouseListener() {

            public void mouseClicked(MouseEvent evt) {
                jTableHeuristicOptionsActionPerformed(evt);
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        jScrollPaneHeuristicOptions = new JScrollPane();
        jScrollPaneHeuristicOptions.setName("jScrollPaneHeuristicOptions");
        jScrollPaneHeuristicOptions.setViewportView(jTableHeuristicOptions);
        // Height fixed at 90 pixels, with the width taken from GuiConst.mediumListSize().
        jScrollPaneHeuristicOptions.setPreferredSize(new Dimension(GuiConst.mediumListSize().width, 90));
        jScrollPaneHeuristicOptions.setMaximumSize(new Dimension(GuiConst.mediumListSize().width, 90));

        // option description
        jTextFieldHeuristicOptionDescription = new JTextField();
        jTextFieldHeuristicOptionDescription.setName("jTextFieldHeuristicOptionDescription");
        jTextFieldHeuristicOptionDescription.setEditable(false);
        jTextFieldHeuristicOptionDescription.setPreferredSize(GuiConst.largeTextFieldSize());
        jTextFieldHeuristicOptionDescription.setMaximumSize(GuiConst.largeTextFieldSize());

        // server
        jButtonServer = new JButton("Server");
        jButtonServer.setName("jButtonServer");
        jButtonServer.setForeground(GuiConst.ADDCONFIG);
        jButtonServer.setPreferredSize(GuiConst.smallButtonSize());
        jButtonServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonServerActionPerformed(evt);
            }
        });

        // links
        jButtonLinker = new JButton("Dynamic Links");
        jButtonLinker.setName("jButtonLinker");
        jButtonLinker.setForeground(GuiConst.ADDCONFIG);
        jButtonLinker.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonLinker.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLinkerActionPerformed(evt);
            }
        });

        // external script
        jButtonExternal = new JButton("External");
        jButtonExternal.setName("jButtonExternal");
        jButtonExternal.setForeground(GuiConst.ADDCONFIG);
        jButtonExternal.setPreferredSize(GuiConst.smallButtonSize());
        jButtonExternal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExternalActionPerformed(evt);
            }
        });

        // Off by default, so the three config buttons add settings unless it is ticked.
        jCheckBoxRemoveOther = new JCheckBox();
        jCheckBoxRemoveOther.setName("jCheckBoxRemoveOther");
        jCheckBoxRemoveOther.setText("Remove");
        jCheckBoxRemoveOther.setSelected(false);
        jCheckBoxRemoveOther.setPreferredSize(GuiConst.smallLabelSize());

        // dataset type
        jLabelDataType = new JLabel("Data type: ");
        jLabelDataType.setName("jLabelDataType");
        jLabelDataType.setPreferredSize(GuiConst.mediumLabelSize());
        jLabelDataType.setHorizontalTextPosition(SwingConstants.RIGHT);
        jComboBoxDataType = new JComboBox();
        jComboBoxDataType.setName("jComboBoxDataType");
        jComboBoxDataType.setPreferredSize(GuiConst.mediumComboBoxSize());
        jComboBoxDataType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Shows the description of the newly chosen data type.
                jComboBoxDataTypeActionPerformed(evt);
            }
        });

        jTextFieldDataDescription = new JTextField();
        jTextFieldDataDescription.setEditable(false);
        jTextFieldDataDescription.setName("jTextFieldDataDescription");

        // dataset file
        jLabelDataFiles = new JLabel();
        jLabelDataFiles.setName("jLabelDataFiles");
        jLabelDataFiles.setText("Data files (optional): ");

        jTextFieldDataFile = new JTextField();
        // Editable, so behaviourModuleVariables can pick up a path typed directly into it.
        jTextFieldDataFile.setEditable(true);
        jTextFieldDataFile.setName("jTextFieldDataFile");

        jButtonBrowseProblems = new JButton();
        jButtonBrowseProblems.setText("Browse ...");
        jButtonBrowseProblems.setName("jButtonBrowseProblems");
        jButtonBrowseProblems.setPreferredSize(GuiConst.smallButtonSize());
        jButtonBrowseProblems.setMinimumSize(GuiConst.smallButtonSize());
        jButtonBrowseProblems.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowseProblemsActionPerformed(evt);
            }
        });

        // run the script
        jButtonCreate = new JButton("Run Script");
        jButtonCreate.setName("jButtonCreate");
        jButtonCreate.setForeground(GuiConst.NETWORKACTION);
        jButtonCreate.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCreateActionPerformed(evt);
            }
        });

        jButtonStop = new JButton("Stop Services");
        jButtonStop.setName("jButtonStop");
        jButtonStop.setForeground(GuiConst.NETWORKACTION);
        jButtonStop.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonStopActionPerformed(evt);
            }
        });

        // service constructor components
        this.jTextFieldServiceAdminDoc = new JTextField();
        // Its component name differs from the field name; code that finds components by name must
        // use this string.
        this.jTextFieldServiceAdminDoc.setName("jTextFieldInitialiseServiceParameter");
        this.jTextFieldServiceAdminDoc.setPreferredSize(GuiConst.mediumTextFieldSize());

        // service constructor information
        this.jButtonXmlParameter = new JButton("Add from File");
        this.jButtonXmlParameter.setName("jButtonXmlParameter");
        this.jButtonXmlParameter.setForeground(GuiConst.ADDVALUE);
        this.jButtonXmlParameter.setPreferredSize(GuiConst.smallButtonSizePlusPlus());
        this.jButtonXmlParameter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonXmlParameterActionPerformed(evt);
            }
        });

        this.jLabelConstructor = new JLabel("Service constructors: ");
        this.jLabelConstructor.setName("jLabelConstructor");
        this.jLabelConstructor.setPreferredSize(GuiConst.mediumLabelSize());

        // create script panel content
        GroupLayout jPanelScriptLayout = new GroupLayout(jPanelScript);
        jPanelScript.setLayout(jPanelScriptLayout);
        // Horizontally, the label, path field and button row align left while the Browse button
        // aligns right, with an 8-pixel gap at the right edge.
        jPanelScriptLayout.setHorizontalGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanelScriptLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabelScriptPath, GroupLayout.Alignment.LEADING)
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanelScriptLayout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jTextFieldScriptPath))
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanelScriptLayout.createSequentialGroup()
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(jTextFieldScriptPath))
                                        .addGroup(GroupLayout.Alignment.LEADING, jPanelScriptLayout.createSequentialGroup()
                                                .addComponent(jButtonUpdate)
                                                .addComponent(jCheckBoxValidate))
                                        .addComponent(jButtonScriptBrowse, GroupLayout.Alignment.TRAILING))
                        .addGap(8, 8, 8))
        );

        // vertical group
        jPanelScriptLayout.setVerticalGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelScriptLayout.createSequentialGroup()
                        .addGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabelScriptPath))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jTextFieldScriptPath)
                        .addGap(5,5,5)
                        .addGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonUpdate)
                                .addComponent(jCheckBoxValidate)
                                .addComponent(jButtonScriptBrowse))
                )
        );
        // set to the same as the setup module width
        this.jPanelScript.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 95));

        // create test panel content
        GroupLayout jPanelCreateServicesLayout = new GroupLayout(jPanelCreateServices);
        // Labels sit in one trailing-aligned column and combo boxes in another, so each label
        // lines up with its combo; the vertical group fixes the combos at their preferred size.
        jPanelCreateServices.setLayout(jPanelCreateServicesLayout);

        // horizontal layout groups, automatically resize with resize
        jPanelCreateServicesLayout.setHorizontalGroup(
                jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelCreateServicesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanelCreateServicesLayout.createSequentialGroup()
                                                        .addGap(1, 1, 1)
                                                                // left labels
                                                        .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(jLabelDataGenClass)
                                                                .addComponent(jLabelMetricType)
                                                                .addComponent(jLabelEvaluateClass)
                                                                .addComponent(jLabelBehaviourClass))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                // right combo boxes
                                                        .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(jComboBoxDataGenClass)
                                                                .addComponent(jComboBoxMetricType)
                                                                .addComponent(jComboBoxEvaluateClass)
                                                                .addComponent(jComboBoxBehaviourClass))
                                        )
                                                        // then individual stuff
                                        .addGroup(jPanelCreateServicesLayout.createSequentialGroup()
                                                        .addComponent(jTextFieldClassDescription))
                                        .addGroup(jPanelCreateServicesLayout.createSequentialGroup()
                                                .addComponent(jLabelServiceNumber)
                                                .addComponent(jTextFieldServiceNumber)
                                                .addComponent(jLabelMinValueSize)
                                                .addComponent(jTextFieldMinValueSize)
                                                .addComponent(jLabelMaxValueSize)
                                                .addComponent(jTextFieldMaxValueSize)))
                                .addGap(10, 10, 10))
        );

        // vertical layout groups
        jPanelCreateServicesLayout.setVerticalGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelCreateServicesLayout.createSequentialGroup()
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabelBehaviourClass)
                                        .addComponent(jComboBoxBehaviourClass, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE))
                                .addGap(5)
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jComboBoxEvaluateClass, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE)
                                        .addComponent(jLabelEvaluateClass))
                                .addGap(5)
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jComboBoxMetricType, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE)
                                        .addComponent(jLabelMetricType))
                                .addGap(5)
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jComboBoxDataGenClass, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE)
                                        .addComponent(jLabelDataGenClass))
                                .addGap(5)
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jTextFieldClassDescription, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE))
                                .addGap(10)
                                .addGroup(jPanelCreateServicesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelServiceNumber)
                                        .addComponent(jTextFieldServiceNumber)
                                        .addComponent(jLabelMinValueSize)
                                        .addComponent(jTextFieldMinValueSize)
                                        .addComponent(jLabelMaxValueSize)
                                        .addComponent(jTextFieldMaxValueSize))
                                .addGap(5, 5, 5)
                )
        );

        // set to the same as the setup module width
        this.jPanelCreateServices.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 180));

        // service
        GroupLayout jPanelServiceLayout = new GroupLayout(jPanelService);
        // The admin document field has a preferred width of 350 and may stretch; the Add from File
        // button is pushed right by a gap of at least 204 that can grow.
        jPanelService.setLayout(jPanelServiceLayout);
        // horizontal options
        jPanelServiceLayout.setHorizontalGroup(
                jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelServiceLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(jPanelServiceLayout.createSequentialGroup()
                                                        .addComponent(jTextFieldServiceAdminDoc, GroupLayout.DEFAULT_SIZE,
                                                                350, Short.MAX_VALUE)
                                                        .addGap(SMALLGAP))
                                                .addGroup(jPanelServiceLayout.createSequentialGroup()
                                                        .addComponent(jLabelConstructor)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 90, Short.MAX_VALUE))
                                                .addGroup(jPanelServiceLayout.createSequentialGroup()
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 204, Short.MAX_VALUE)
                                                        .addComponent(jButtonXmlParameter)
                                                        .addGap(SMALLGAP)))
                                .addContainerGap()
                        ));

        // vertical options
        jPanelServiceLayout.setVerticalGroup(
                jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelServiceLayout.createSequentialGroup()
                                        .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(jLabelConstructor)
                                        )
                                        .addGap(5, 5, 5)
                                        .addComponent(this.jTextFieldServiceAdminDoc, GroupLayout.PREFERRED_SIZE,
                                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(jButtonXmlParameter))
                                        .addContainerGap(5, 5)
                        )
        );

        // set to the same as the setup module width
        this.jPanelService.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 95));

        // create dataset panel content
        GroupLayout jPanelDatasetFilesLayout = new GroupLayout(jPanelDatasetFiles);
        jPanelDatasetFiles.setLayout(jPanelDatasetFilesLayout);
        // Three horizontal rows: data-type label and combo, the description field spanning the
        // width, and the data files label, browse button and path field.
        jPanelDatasetFilesLayout
                .setHorizontalGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelDatasetFilesLayout.createSequentialGroup()
                                .addGap(SMALLGAP)
                                .addComponent(jLabelDataType)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBoxDataType, PREFERREDSIZE,
                                        PREFERREDSIZE, PREFERREDSIZE))
                        .addGroup(jPanelDatasetFilesLayout.createSequentialGroup()
                                .addGap(SMALLGAP)
                                .addComponent(jTextFieldDataDescription)
                                .addGap(SMALLGAP, SMALLGAP, SMALLGAP))
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelDatasetFilesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(jLabelDataFiles, GroupLayout.Alignment.LEADING)
                                                .addComponent(jButtonBrowseProblems, GroupLayout.Alignment.TRAILING)
                                                .addGroup(GroupLayout.Alignment.LEADING,
                                                        jPanelDatasetFilesLayout.createSequentialGroup()
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jTextFieldDataFile))
                                )
                                .addGap(8, 8, 8))
        );
        // Vertically, 10-pixel gaps separate the type row, the description and the files row, and
        // a growing container gap takes up spare height at the bottom.
        jPanelDatasetFilesLayout
                .setVerticalGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelDatasetFilesLayout.createSequentialGroup()
                                .addGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelDataType)
                                        .addComponent(jComboBoxDataType, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE))
                                .addGap(10)
                                .addGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jTextFieldDataDescription, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE))
                                .addGap(10)
                                .addGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jButtonBrowseProblems)
                                        .addComponent(jLabelDataFiles))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jTextFieldDataFile)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        )
        );

        // set preferred size
        this.jPanelDatasetFiles.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 135));

        // create heuristic panel content
        GroupLayout jPanelSelectHeuristicLayout = new GroupLayout(jPanelSelectHeuristic);
        jPanelSelectHeuristic.setLayout(jPanelSelectHeuristicLayout);
        // The options label and the table's scroll pane share a row, with the option description
        // field below spanning the width.
        jPanelSelectHeuristicLayout.setHorizontalGroup(jPanelSelectHeuristicLayout.createParallelGroup(ALIGNMENTLEFT)
                        // vertical char options
                .addGroup(jPanelSelectHeuristicLayout.createSequentialGroup()
                                .addGap(3)
                                        // vertical labels
                                .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jLabelHeuristicOptions))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        // vertical fields
                                .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(jScrollPaneHeuristicOptions, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE))
                        )

                .addGroup(jPanelSelectHeuristicLayout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(this.jTextFieldHeuristicOptionDescription)
                        .addGap(5, 5, 5)));

        jPanelSelectHeuristicLayout.setVerticalGroup(jPanelSelectHeuristicLayout.createParallelGroup()
                .addGroup(jPanelSelectHeuristicLayout.createSequentialGroup()
                                .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabelHeuristicOptions)
                                        .addComponent(jScrollPaneHeuristicOptions, PREFERREDSIZE,
                                                PREFERREDSIZE, PREFERREDSIZE))
                                .addGap(5, 5, 5)
                                .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(this.jTextFieldHeuristicOptionDescription))
                ));

        // set preferred size
        this.jPanelSelectHeuristic.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 143));

        // other config panel content
        GroupLayout jPanelOtherConfigLayout = new GroupLayout(jPanelOtherConfig);
        jPanelOtherConfig.setLayout(jPanelOtherConfigLayout);
        // Server, Dynamic Links, External and the Remove checkbox sit in one row, in that order.
        jPanelOtherConfigLayout.setHorizontalGroup(jPanelOtherConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelOtherConfigLayout.createSequentialGroup()
                        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
                        .addComponent(jButtonServer)
                        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
                        .addComponent(jButtonLinker)
                        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
                        .addComponent(jButtonExternal)
                        .addGap(10)
                        .addComponent(jCheckBoxRemoveOther)
                        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
                ));

        jPanelOtherConfigLayout.setVerticalGroup(jPanelOtherConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelOtherConfigLayout.createSequentialGroup()
                        .addGroup(jPanelOtherConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jButtonServer)
                                .addComponent(jButtonLinker)
                                .addComponent(jButtonExternal)
                                .addComponent(jCheckBoxRemoveOther)
                        )
                ));
        // set preferred size
        this.jPanelOtherConfig.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 50));

        // create services panel content
        GroupLayout jPanelRunServicesLayout = new GroupLayout(jPanelRunServices);
        jPanelRunServices.setLayout(jPanelRunServicesLayout);
        // A gap of at least 40 pixels that can grow pushes Stop Services to the right, away from
        // Run Script.
        jPanelRunServicesLayout
                .setHorizontalGroup(jPanelRunServicesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelRunServicesLayout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jButtonCreate, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 40, Short.MAX_VALUE)
                                .addComponent(jButtonStop, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                                .addContainerGap()
                        ));
        jPanelRunServicesLayout
                .setVerticalGroup(jPanelRunServicesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanelRunServicesLayout.createSequentialGroup()
                                .addGroup(jPanelRunServicesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jButtonCreate, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                                        .addComponent(jButtonStop, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                                )
                                .addContainerGap()
                        )
                );
        // set preferred size
        this.jPanelRunServices.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 50));

        // create the AI MODULE GUI LAYOUT
        // put panels in the layout
        scrollPanel.add(this.jPanelScript, JLayeredPane.DEFAULT_LAYER);
        // scrollPanel keeps JPanel's default FlowLayout with 5-pixel gaps, and each group panel is
        // as wide as scrollPanel's preferred width, so two panels never fit side by side and they
        // stack in add order.
        scrollPanel.add(this.jPanelCreateServices, JLayeredPane.DEFAULT_LAYER);
        scrollPanel.add(this.jPanelDatasetFiles, JLayeredPane.DEFAULT_LAYER);
        scrollPanel.add(this.jPanelSelectHeuristic, JLayeredPane.DEFAULT_LAYER);
        scrollPanel.add(this.jPanelService, JLayeredPane.DEFAULT_LAYER);
        scrollPanel.add(this.jPanelOtherConfig, JLayeredPane.DEFAULT_LAYER);
        scrollPanel.add(this.jPanelRunServices, JLayeredPane.DEFAULT_LAYER);
        // The preferred heights 95, 180, 135, 143, 95, 50 and 50 sum to 748; with FlowLayout's
        // 5-pixel gap above each row and below the last, 8 gaps or 40 pixels, the column needs
        // 788, just inside the 792 set here.
        scrollPanel.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 792));
        scrollPanel.setMaximumSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 792));

        // At its preferred size the scroll pane is 562 high, less than the 792 content height, so
        // the lower panels are reached by scrolling.
        scrollPane.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 562));
        // complete the configuration
        modulePanel.setLayout(new BorderLayout());
        // With BorderLayout and no constraint, the scroll pane goes in the centre and fills
        // modulePanel.
        modulePanel.add(scrollPane);
        modulePanel.setAutoscrolls(true);
    }

    private void jComboBoxBehaviourClassActionPerformed(ActionEvent evt) {
        // Only refreshes the description; the script reads the combo later in
        // behaviourModuleVariables.
        this.updateAiClassDescription("Behaviour");
    }

    private void jComboBoxEvaluateClassActionPerformed(ActionEvent evt) {
        // Through updateAiClassDescription this also reloads the heuristic options table for the
        // new evaluator.
        this.updateAiClassDescription("Evaluator");
    }

    /**
     * The description is updated first, then the data-type list is filtered for the newly selected
     * generator.
     */
    private void jComboBoxDataGenClassActionPerformed(ActionEvent evt) {
        this.updateAiClassDescription("Data_Gen");
        // auto-select compatible data types
        this.updateDataTypes();
    }

    private void jButtonServerActionPerformed(ActionEvent evt) {
        // Adds or removes server details depending on the Remove checkbox.
        this.configServer();
    }

    private void jButtonLinkerActionPerformed(ActionEvent evt) {
        // Opens the linker form or clears the link settings depending on the Remove checkbox.
        this.configLinks();
    }

    private void jButtonExternalActionPerformed(ActionEvent evt) {
        // Attaches or clears the external script depending on the Remove checkbox.
        this.browseExternalScript();
    }

    private void jButtonCreateActionPerformed(ActionEvent evt) {
        // create the services as described in the auto tab
        this.runTests();
    }

    private void jButtonScriptBrowseActionPerformed(ActionEvent evt) {
        // show the script chooser dialog
        this.readScriptFile();
    }

    private void jButtonBrowseProblemsActionPerformed(ActionEvent evt) {
        // load the problem paths from a directory
        this.loadProblemFilePaths();
    }

    private void jComboBoxDataTypeActionPerformed(ActionEvent evt) {
        // Shows the description of the newly chosen data type; the type itself is read into the
        // script later.
        this.updateDataDescription();
    }

    private void jButtonUpdateActionPerformed(ActionEvent evt) {
        // true asks for a dialog when the script validates.
        this.updateScriptFile(true);
    }

    private void jButtonStopActionPerformed(ActionEvent evt) {
        // stop current autonomous services
        this.stopBehaviours();
    }

    private void jButtonXmlParameterActionPerformed(ActionEvent evt) {
        // only load from a file
        this.browseXmlParameter();
    }

    /**
     * Reached from mouseClicked only.
     */
    private void jTableHeuristicOptionsActionPerformed(MouseEvent evt) {
        this.updateHeuristicOptionDescription();
    }

    private void jComboBoxMetricTypeActionPerformed(ActionEvent evt) {
        // Metric changes only update the description; no options are reloaded.
        this.updateAiClassDescription("Metric");
    }
}
