/*
 * A Swing plugin panel that turns form choices and the client's document text into a
 * problem-solving test script, then runs that script through a test mediator from SolverFactory.
 * The SolverFactory and HeuristicFactory singletons supply the entries for the combos, and picking
 * a framework cascades into the behaviour, heuristic, metric and options lists. The shared
 * testScript field is rebuilt by updateScriptFile from the document plus the form, written back to
 * the document by displayScript, and then used by configureTests and runSolver. Loading a script
 * file goes the other way: it parses the file and pushes its values into the form with
 * displayScriptValues. The listeners check isInitialised, so combo events raised while initialise
 * fills the lists do not rebuild state.
 */
package org.lorrania.client.modules;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.calmebex.model.FactoryInfo;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.ai_solver.DefaultSolverFactory;
import org.calvelin.ai_solver.HeuristicFactory;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.ai_solver.central.SomConst;
import org.calvelin.ai_solver.def.TestDef;
import org.calvelin.ai_solver.parser.ProblemScriptParser;
import org.calvelin.ai_solver.spec.GridProblemScript;
import org.calvelin.ai_solver.spec.KnnProblemScript;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.SomProblemScript;
import org.calvelin.ai_solver.spec.test.TestSpec;
import org.calvelin.ai_solver.stat.ProcessResult;
import org.calvelin.ai_solver.util.SolverConst;
import org.calvelin.call.Handle;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TimeConst;
import org.calvelin.util.classloader.LoadObject;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.LinkerJFrame;
import org.belrifen.client.ScriptJFrame;
import org.belrifen.client.interfaces.FileInterface;
import org.belrifen.client.interfaces.ProblemSolverInterface;
import org.belrifen.control.EditableTableModel;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Problem solving module.
 */
public class ProblemSolverModule extends PluginModule implements ProblemSolverInterface, FileInterface
  {
  /**
   * One logger for the whole class; every catch block in this module passes it to
   * ExceptionHandler.handleException along with the name of the failing method.
   */
  private static Logger logger = LoggerHandler.getLogger(ProblemSolverModule.class.getName());
  static
    {
    //Turns debug logging off for this class.
    logger.setDebug(false);
    }

  /**
   * Holds every titled group panel in a single column and is the viewport view of scrollPane, so
   * the whole form scrolls as one piece inside the module panel.
   */
  private javax.swing.JPanel scrollPanel;
  private javax.swing.JScrollPane scrollPane;

  /**
   * Each group panel below gets a black titled line border and a preferred width of groupBoxWidth
   * minus SCMGN, which makes all of them the same width as the scroll panel that holds them.
   */
  private javax.swing.JPanel jPanelScript;
  private javax.swing.JLabel jLabelScriptPath;
  private javax.swing.JTextField jTextFieldScriptPath;
  private javax.swing.JButton jButtonUpdate;
  private javax.swing.JButton jButtonUpdate2;
  /**
   * When selected, updateScriptFile calls testScript.validateScript after the form values are
   * merged, and any message it returns marks the script invalid and stops a test from starting. It
   * is selected by default.
   */
  private javax.swing.JCheckBox jCheckBoxValidate;
  private javax.swing.JButton jButtonScriptBrowse;

  private javax.swing.JPanel jPanelSelectClasses;
  private javax.swing.JLabel jLabelSolverType;
  /**
   * Lists the solver constant categories from GuiConst, except Dataset_Type. The selected category
   * picks the inner map of allFactoryInfo whose class names fill jComboBoxFunctionClasses.
   */
  private javax.swing.JComboBox jComboBoxSolverTypes;
  private javax.swing.JTextField jTextFieldSolverDescription;
  /**
   * Sorted class names for the selected category. Picking one, once the module is initialised,
   * shows its description and reloads the matching factory through setSolverClass.
   */
  private javax.swing.JComboBox jComboBoxFunctionClasses;

  private javax.swing.JPanel jPanelCreateServices;
  private javax.swing.JLabel jLabelBehaviourClass;
  private javax.swing.JComboBox jComboBoxBehaviourClass;
  private javax.swing.JTextField jTextFieldClassDescription;
  private javax.swing.JLabel jLabelServiceNumber;
  private javax.swing.JTextField jTextFieldServiceNumber;
  private javax.swing.JLabel jLabelMinValueSize;
  private javax.swing.JTextField jTextFieldMinValueSize;
  private javax.swing.JLabel jLabelMaxValueSize;
  private javax.swing.JTextField jTextFieldMaxValueSize;

  private javax.swing.JLabel jLabelSearchFramework;
  private javax.swing.JComboBox jComboBoxSearchFramework;

  private javax.swing.JPanel jPanelSelectHeuristic;
  private javax.swing.JPanel jPanelConfigHeuristic;
  private javax.swing.JPanel jPanelConfigRun;
  private javax.swing.JPanel jPanelRunSolver;
  private javax.swing.JLabel jLabelHeuristicType;
  private javax.swing.JComboBox jComboBoxHeuristicType;
  private javax.swing.JLabel jLabelMetricType;
  private javax.swing.JComboBox jComboBoxMetricType;
  private javax.swing.JLabel jLabelHeuristicOptions;
  private javax.swing.JScrollPane jScrollPaneHeuristicOptions;
  /**
   * Two columns, Variable and Value. Only the rows the user has selected are copied into
   * testScript.heuristicOptions, so an option with a typed value but an unselected row is left out
   * of the script.
   */
  private javax.swing.JTable jTableHeuristicOptions;
  private javax.swing.JTextField jTextFieldHeuristicOptionDescription;

  /**
   * Framework-specific variable names from getTestScriptVariables. Together with
   * jComboBoxHeuristicVarValue it sets one variable per update, through the updateXxxScriptFile
   * method that matches the script's class.
   */
  private javax.swing.JComboBox jComboBoxHeuristicVarType;
  /**
   * Editable, so a value that is not in the suggested list can be typed. The text is trimmed
   * before it is parsed as a number, a boolean or a string.
   */
  private javax.swing.JComboBox jComboBoxHeuristicVarValue;
  private javax.swing.JTextField jTextFieldHeuristicVarDescription;
  /**
   * Test-run variable names, filled only for the grid frameworks when the framework changes. Its
   * value goes into testScript.testRunsScript.
   */
  private javax.swing.JComboBox jComboBoxVarType;
  /**
   * Editable value for the run variable. It has no listener, so the description shown always comes
   * from the variable type.
   */
  private javax.swing.JComboBox jComboBoxVarValue;
  private javax.swing.JTextField jTextFieldVarDescription;
  private javax.swing.JCheckBox jCheckBoxHyperHeuristic;
  private javax.swing.JCheckBox jCheckBoxFullTrace;
  /**
   * Copied into testRunsScript.sameServices on each update and restored from it when a script file
   * is loaded.
   */
  private javax.swing.JCheckBox jCheckBoxSameServices;
  private javax.swing.JLabel jLabelTestRuns;
  private javax.swing.JTextField jTextFieldTestRuns;
  private javax.swing.JButton jButtonRunNew;
  private javax.swing.JButton jButtonRunNext;

  private javax.swing.JPanel jPanelOtherConfig;
  private javax.swing.JButton jButtonServer;
  private javax.swing.JButton jButtonLinker;
  private javax.swing.JButton jButtonExternal;
  /**
   * Turns the Server, Dynamic Links and External buttons into removal actions. Each one asks for
   * confirmation and then clears the related part of testScript instead of adding to it.
   */
  private javax.swing.JCheckBox jCheckBoxRemoveOther;

  private javax.swing.JPanel jPanelDatasetFiles;
  private javax.swing.JLabel jLabelDataFiles;
  private javax.swing.JLabel jLabelDataType;
  private javax.swing.JComboBox jComboBoxDataType;
  private javax.swing.JTextField jTextFieldDataDescription;
  private javax.swing.JTextField jTextFieldDataFile;
  private javax.swing.JButton jButtonBrowseProblems;
  /**
   * Switches two things at once: the data-type combo lists only the URI entry when checked and
   * every other entry when unchecked, and the data browser allows files instead of directories
   * only.
   */
  private javax.swing.JCheckBox jCheckBoxFileOnly;

  private javax.swing.JPanel jPanelService;
  /**
   * Holds a file name rather than XML text. When it is not empty, updateScriptFile replaces
   * constructorParams with two "anon" entries followed by this name.
   */
  private javax.swing.JTextField jTextFieldServiceAdminDoc;
  private javax.swing.JButton jButtonXmlParameter;
  private javax.swing.JLabel jLabelConstructor;

  /**
   * False while initialise is filling the combos. updateFunctionRest,
   * updateBehaviourClassDescription and updateServiceAndHeuristicTypes do nothing until it becomes
   * true, so the selection events raised during setup neither load a factory class nor rebuild the
   * framework lists.
   */
  private boolean isInitialised;
  //All factory info.
  private HashMap allFactoryInfo;
  /**
   * Maps a test-script variable name to its type string. updateScriptFile uses it to turn an
   * option table value into a typed object through ObjectHandler.valueFromString. It is read once
   * in initialise and is not refreshed when the SolverFactory instance is swapped later.
   */
  private HashMap solverVarTypes;
  /**
   * Keyed by variable name and, for some entries, by value name. It supplies the description texts
   * for the option table and both variable combos, and like solverVarTypes it is read only once in
   * initialise.
   */
  private HashMap solverVarDescriptions;
  /**
   * Dataset type key mapped to FactoryInfo, as set by setDatasetTypes. The data-type combo shows
   * the className values, so updateDataDescription has to turn the selected class back into a type
   * key before it can look the entry up here.
   */
  private HashMap dataTypeInfo;
  //Frameworks and others.
  private HashMap<String, FactoryInfo> allFrameworks;
  /**
   * Behaviour class name mapped to its FactoryInfo. aiComponents fills it with the "All" list and
   * each framework change replaces it with that framework's list; problemModuleVariables reads the
   * jar paths from here.
   */
  private HashMap<String, FactoryInfo> allBehaviours;
  /**
   * Heuristic types offered for the current framework, keyed by name. Its keys fill
   * jComboBoxHeuristicType after a leading "None".
   */
  private HashMap<String, FactoryInfo> allEvaluations;
  /**
   * Metric versions for the selected heuristic. updateMetricVariables reads the description of the
   * chosen metric from here, so this map has to be refilled before the metric combo is.
   */
  private HashMap<String, FactoryInfo> allMetrics;

  //Test script.
  private ProblemScript testScript;
  /**
   * Built by configureTests for a new run and set to null at the start of every new run. A "run
   * from current" reuses the mediator that was already configured with it.
   */
  private TestSpec testSpec;
  /**
   * Test mediator from SolverFactory for the script's solverType and serviceType. runSolver(false)
   * calls runTestSet on it again without configuring it, so it holds the state that a continued
   * run carries on from.
   */
  private TestDef runTests;

  /**
   * Constructor.
   * @param licasGui 
   */
  public ProblemSolverModule(Licas_ClientView licasGui)
      throws Exception
    {
    // initialise sets models on the combo fields and clears them, so those components must already
    // exist when it runs straight after the superclass constructor.
    super(licasGui);
    // Any exception from setting up the default factory escapes the constructor, so the module is
    // not created at all.
    initialise();
    }

  /**
   * Initialise the processor.
   */
  private void initialise()
      throws Exception
    {
    title = "Prob Solver";
    moduleComment = "For running problem solving heuristics";
    // The module type string must match the one the client expects for this module.
    setModuleType("ProblemSolverModule");

    // Clears the script and lowers the flag before any combo is touched, so the action events
    // fired while the lists are filled return early in the guarded handlers.
    testScript = null;
    isInitialised = false;
    // Each factory map starts empty; clearSolverComponents replaces allFactoryInfo with the
    // defaults straight after this.
    allFactoryInfo = new HashMap();
    allFrameworks = new HashMap();
    allBehaviours = new HashMap();
    allEvaluations = new HashMap();
    allMetrics = new HashMap();

    //Set the initial combo box values.
    jComboBoxSolverTypes.setModel(new DefaultComboBoxModel());
    // Fresh empty models for the two combos, so the removeAllItems and getIndexOf calls made later
    // work on a DefaultComboBoxModel.
    jComboBoxBehaviourClass.setModel(new DefaultComboBoxModel());    
    // Installs the default solver factory with the module's password handler. Every
    // SolverFactory.getInstance call below depends on this line having run first.
    SolverFactory.setInstance(new DefaultSolverFactory(passwordHandler));
    // Variable types and descriptions are cached here from the default factory and used by the
    // description and option handlers for the rest of the module's life.
    solverVarTypes = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariableTypes();
    solverVarDescriptions = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariableDescriptions();
        
    //Add to the combo boxes the classes specified in the configuration factory.
    clearSolverComponents();
    //Clear the support classes and form values.
    clearComponents();

    // From here on, selecting a function class reloads a factory and selecting a framework
    // rebuilds the dependent lists.
    isInitialised = true;
    }

  //<editor-fold defaultstate="collapsed" desc="Solver functions: add, delete, create, clear.">
  //*************************************************************************
  //***************************** Solver functions **************************
  //*************************************************************************
  /**
   * Clear the existing solver classes etc.
   */
  public void clearSolverComponents()
    {
    // Clears the description first because refilling the category combo fires selection events
    // that may or may not write a new description.
    jTextFieldSolverDescription.setText("");
    jComboBoxSolverTypes.removeAllItems();
    // Dataset_Type is taken out of the category list because dataset classes are picked in the
    // data-type combo rather than loaded as a factory. It is removed from the list object that
    // GuiConst returns.
    ArrayList solverConstants = GuiConst.getSolverConstants();
    solverConstants.remove("Dataset_Type");
    // Adding the first item to an empty combo selects it and fires the combo's action listener,
    // which runs updateFunctionClasses before allFactoryInfo is refreshed below; the explicit call
    // at the end fills the list again from the new map.
    for (int i = 0; i < solverConstants.size(); i++)
      jComboBoxSolverTypes.addItem((String)solverConstants.get(i));
    jComboBoxSolverTypes.revalidate();
    // Resets the two-level map to the default solver classes, which drops any class added earlier
    // through addSolverClass.
    allFactoryInfo = SolverFactory.getInstance().getSolverHeuristics().getDefaultSolverClasses();

    // Rebuilds the class list for whichever category is now selected. Once initialised, the first
    // class added gets selected, and through updateFunctionRest that reloads the factory.
    updateFunctionClasses();
    }
  
  /**
   * Clear the existing support classes.
   */
  @Override
  public void clearComponents()
    {
    // Script and spec are dropped along with the framework, behaviour, heuristic and metric maps,
    // because they were built from the factory that is being replaced. dataTypeInfo and the solver
    // combos are not touched.
    testScript = null;
    testSpec = null;
    allFrameworks.clear();
    allBehaviours.clear();
    allEvaluations.clear();
    allMetrics.clear();
    //Clear the initial values.
    jTextFieldServiceNumber.setText("0");
    jTextFieldMinValueSize.setText("0");
    jTextFieldMaxValueSize.setText("0");
    jTextFieldVarDescription.setText("");
    // Emptying the framework combo removes its selection; the dependent combos are emptied
    // directly as well, because updateServiceAndHeuristicTypes returns early when no framework is
    // selected.
    jComboBoxBehaviourClass.removeAllItems();
    jComboBoxSearchFramework.removeAllItems();
    jComboBoxHeuristicType.removeAllItems();
    jComboBoxMetricType.removeAllItems();
    jComboBoxVarType.removeAllItems();
    jComboBoxVarValue.removeAllItems();
    }

  /**
   * Refills the behaviour, run-variable, framework and dataset lists from the current factories,
   * in that order. setSolverClass calls it right after clearComponents, so after a factory swap
   * every list reflects the new factory.
   */
  @Override
  public void aiComponents()
    {
    //Load the classes into the combo boxes specified in the configuration factory.
    allBehaviours = HeuristicFactory.getInstance().getHeuristicFrameworks().getBehaviourClasses("All");
    // Keys are sorted so the combo order does not depend on the HashMap's iteration order.
    ArrayList list = new ArrayList(allBehaviours.keySet());
    Collections.sort(list);
    jComboBoxBehaviourClass.removeAllItems();
    // "None" always comes first; updateScriptFile and problemModuleVariables treat it as "no
    // behaviour class".
    jComboBoxBehaviourClass.addItem("None");
    for (int i = 0; i < list.size(); i++)
      jComboBoxBehaviourClass.addItem((String)list.get(i));

    // The general run variables come from the "Test_Runs_Script" group. A later framework change
    // clears this combo and refills it only for the grid frameworks.
    ArrayList testScriptVariables = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariables("Test_Runs_Script");
    Collections.sort(testScriptVariables);
    jComboBoxVarType.removeAllItems();
    for (int i = 0; i < testScriptVariables.size(); i++)
      jComboBoxVarType.addItem((String)testScriptVariables.get(i)); 

    // Replaces the framework map from HeuristicFactory. Adding "None" to the empty combo selects
    // it and fires updateServiceAndHeuristicTypes with "None" as the framework.
    allFrameworks = HeuristicFactory.getInstance().getHeuristicFrameworks().getFrameworkTypes();
    list = new ArrayList(allFrameworks.keySet());
    Collections.sort(list);
    jComboBoxSearchFramework.removeAllItems();
    jComboBoxSearchFramework.addItem("None");
    for (int i = 0; i < list.size(); i++)
      jComboBoxSearchFramework.addItem((String)list.get(i));
    
    //Populate the possible dataset classes for the data type combo.
    setDatasetTypes((HashMap)allFactoryInfo.get("Dataset_Type"));  
    }

  /**
   * Reset the dataset classes in the data type combo.
   * @param dataTypeInfo 
   */
  @Override
  public void setDatasetTypes(HashMap dataTypeInfo)
    {
    // The map is stored even when it is null, so updateDataDescription then shows nothing.
    this.dataTypeInfo = dataTypeInfo;
    
    // A null map leaves the data combo with its old entries instead of emptying it.
    if (this.dataTypeInfo != null)
      {
      ArrayList list = new ArrayList(this.dataTypeInfo.keySet());
      ArrayList dataList = new ArrayList();
      for (int i = 0; i < list.size(); i++)
        {
        String dataType = (String)list.get(i);
        // Picks entries by the File/URI check box. With keys URI and Csv, a checked box keeps only
        // URI's className and an unchecked box keeps only Csv's, so the two modes never list the
        // same entry.
        if (jCheckBoxFileOnly.isSelected() && dataType.equals("URI") ||
            !jCheckBoxFileOnly.isSelected() && !dataType.equals("URI"))
          {
          // The combo lists class names, not type keys; SolverData.dataTypeFromClass is needed to
          // map a selection back to its key.
          dataList.add(((FactoryInfo)this.dataTypeInfo.get(dataType)).className);
          }
        }

      // Sorted by class name before the combo is refilled, so the order stays the same between
      // calls.
      Collections.sort(dataList);
      jComboBoxDataType.removeAllItems();
      for (int i = 0; i < dataList.size(); i++)
        jComboBoxDataType.addItem((String)dataList.get(i));
      }
    }

  /**
   * Add a behaviour class.
   * @param className
   * @param factoryInfo 
   */
  @Override
  public void addBehaviourClass(String className, FactoryInfo factoryInfo)
    {
    // An empty or null class name is rejected with a message and leaves both the combo and
    // allBehaviours unchanged.
    if (className == null || className.equals(""))
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: no class selected.", "Add Behaviour Error", JOptionPane.INFORMATION_MESSAGE);
      }
    else if (((DefaultComboBoxModel)jComboBoxBehaviourClass.getModel()).getIndexOf(className) < 0)
      {
      // A name already in the combo is ignored entirely, so a second call with new FactoryInfo
      // does not replace the stored info.
      jComboBoxBehaviourClass.addItem(className);
      allBehaviours.put(className, factoryInfo);
      }
    }

  /**
   * Add the info for one solver class to the factory info.
   * @param solverType
   * @param factoryInfo 
   */
  @Override
  public void addSolverClass(String solverType, FactoryInfo factoryInfo)
    {
    // Creates the inner map for a new solver type on first use. A second class with the same
    // className overwrites the earlier FactoryInfo.
    if (!allFactoryInfo.containsKey(solverType))
      allFactoryInfo.put(solverType, new HashMap());
    ((HashMap)allFactoryInfo.get(solverType)).put(factoryInfo.className, factoryInfo);
    // Refreshes the class list; if the selected category is the one just extended, the refill
    // selects its first class and, once initialised, reloads that factory.
    updateFunctionClasses();
    }

  /**
   * Set the dataset or solver specs class.
   */
  public void setSolverClass()
    {
    try
      {
      // The category decides which factory singleton, if any, gets replaced; categories other than
      // the two factory constants swap nothing but still reset the form.
      String solverClass = (String)jComboBoxSolverTypes.getSelectedItem();
      if (solverClass != null)
        {
        // A null class (empty list) skips everything, including the form reset.
        String className = (String)jComboBoxFunctionClasses.getSelectedItem();
        if (className != null)
          {
          //Now set the solver: either heuristic or solver factory class.
          FactoryInfo factoryInfo = (FactoryInfo)((HashMap)allFactoryInfo.get(solverClass)).get(className);
          ArrayList pathList = new ArrayList();
          // Clones the jar path list so the class loader is given its own copy; with no file path
          // the class is loaded from an empty path list.
          if (factoryInfo.filePath != null)
            pathList = (ArrayList)factoryInfo.filePath.clone();
          // Solver and heuristic factories are loaded the same way: first with the password
          // handler as the only constructor argument, then, if that throws, with no arguments.
          if (solverClass.equals(SolverConst.SOLVERFACTORY))
            {
            Object solverFactory;
            try
              {
              ArrayList parameters = new ArrayList();
              parameters.add(passwordHandler);
              solverFactory = LoadObject.loadObject(pathList, className, parameters);
              }
            catch (Exception e)
              {
              //Retry with no constructor parameters.
              solverFactory = LoadObject.loadObject(pathList, className, new ArrayList());
              }
            // The cast fails if the loaded class is not a SolverFactory; that exception reaches
            // the outer catch, so the previous instance stays installed and the form is not
            // cleared.
            SolverFactory.setInstance((SolverFactory)solverFactory);
            }
          else if (solverClass.equals(SolverConst.HEURISTICFACTORY))
            {
            Object heurFactory;
            try
              {
              ArrayList parameters = new ArrayList();
              parameters.add(passwordHandler);
              heurFactory = LoadObject.loadObject(pathList, className, parameters);
              }
            catch (Exception e)
              {
              //Retry with no constructor parameters.
              heurFactory = LoadObject.loadObject(pathList, className, new ArrayList());
              }
            // Replaces the HeuristicFactory singleton that the framework, behaviour, heuristic and
            // metric lists are read from.
            HeuristicFactory.setInstance((HeuristicFactory)heurFactory);
            }
          // Framework, behaviour, heuristic and metric lists belong to the old factory, so they
          // are cleared after any swap and filled again from the new one.
          clearComponents();
          aiComponents();
          }
        }
      } 
    catch (Exception ex)
      {
      // Any failure, including the retry without arguments, lands here with a dialog and a log
      // entry, and the form keeps its current lists.
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add the new solver factory type.", "Add Factory Class", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "addSolverClass", null, ex);
      }
    }
  
  /**
   * Browse to an XML parameter file and open it in a script frame.
   */
  private void browseXmlParameter()
    {
    try
      {
      // Browses for an XML file starting in the scripts directory, then opens it in a ScriptJFrame
      // that gets this module as its owner. fileOK is the FileInterface method of this module that
      // takes a file name and its contents.
      JFileChooser fileChooser = new JFileChooser();
      FileNameExtensionFilter filter = new FileNameExtensionFilter("Text files | .txt", "txt");
      fileChooser = new JFileChooser();
      FileNameExtensionFilter filter2 = new FileNameExtensionFilter("XML files | .xml", "xml");
      // Only the XML filter is installed on the chooser that is actually shown.
      fileChooser.setFileFilter(filter2);
      fileChooser.setCurrentDirectory(new File(ServiceConst.SCRIPTSDIR));

      int returnVal = fileChooser.showOpenDialog(null);
      if (returnVal == JFileChooser.APPROVE_OPTION)
        {
        File fileTemp = fileChooser.getSelectedFile();
        if (fileTemp != null)
          {
          //Open the script in a new frame.
          ScriptJFrame scriptFrame = new ScriptJFrame(this, fileTemp.getAbsolutePath());
          scriptFrame.setVisible(true);
          }
        }
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not load an XML parameter from a file.", "Load Parameter Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "loadXmlParameter", null, e);
      }
    }

  /**
   * The xml contents of the selected file.
   * @param fileName
   * @param contents
   */
  @Override
  public void fileOK(String fileName, String contents)
    {
    // Uses the parse only as a check: text that does not parse as XML shows an error and leaves
    // the admin document field unchanged.
    try
      {
      //Check that the contents parse as XML, then set the admin document file name.
      XmlHandler.stringToElement(contents);
      // The field stores the file name rather than the XML, and updateScriptFile passes that name
      // on as the third constructor parameter.
      jTextFieldServiceAdminDoc.setText(fileName);
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not load the XML admin document from a file.", "Load Parameter Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "fileOK", null, e);
      }
    }

  /**
   * Run the tests.
   */
  private void runSolver(boolean runNew)
    {  
    try
      {
      // Stays true on the continue path, so "run from current" goes straight to runTestSet on the
      // mediator that is already there.
      boolean continueRun = true;
      int runSolver;
      if (runNew)
        {
        // A new run drops the previous spec before asking; it is dropped even if the user then
        // answers No.
        testSpec = null;
        runSolver = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Run a test with the current script?", "Run Test", JOptionPane.YES_NO_OPTION);
        }
      else
        runSolver = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Continue the test from the current state?", "Run Test", JOptionPane.YES_NO_OPTION);

      // Any answer other than Yes, including closing the dialog, ends the method without running
      // anything.
      if (runSolver == JOptionPane.YES_OPTION)
        {
        // Timing starts after the confirmation, so the reported duration includes configuration
        // and service setup as well as the test set.
        long startTime = System.currentTimeMillis();
        if (runNew)
          {
          // Clears the accumulated analysis only for a new run, so a continued run adds to the
          // earlier results.
          ProcessResult.clearAnalysis();
          // Builds testScript and testSpec from the form; false, for example when the script is
          // invalid or no framework is selected, leads to the initialisation message below.
          continueRun = configureTests();
          if (continueRun)
            {
            // The mediator is chosen by framework and service type, both copied from the form into
            // the script by updateScriptFile.
            runTests = SolverFactory.getInstance().getSolverMediators().getTestMediator(testScript.solverType, testScript.serviceType);
            // configureTest can refuse the spec, for example when services cannot be created, and
            // that also ends in the initialisation message.
            continueRun = runTests.configureTest(testSpec); 
            }
          }
        // On the continue path runTests comes from an earlier new run; if there has been none it
        // is still null, and the exception is reported as a failed run by the catch block.
        if (continueRun)
          {
          // The mediator returns all results as one string, which is appended to the client's
          // output area.
          String allResults = runTests.runTestSet();
          licasGui.outputMessage(allResults + "\n");
          // Elapsed milliseconds are converted to seconds by TimeConst; the result is a long, so
          // the dialog shows a whole number.
          long duration = TimeConst.asTimeUnit("Second", (System.currentTimeMillis() - startTime));

          licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Test completed. Time duration " + duration + " seconds.",
              "Problem Solver Tests", JOptionPane.INFORMATION_MESSAGE);
          }
        else
          {
          // Reached whenever configuration returns false, which includes script validation errors
          // as well as server problems.
          licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "The services could not be initialised. Please check you test specification and server details.",
            "Initialisation Error", JOptionPane.INFORMATION_MESSAGE);
          }
        }      
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not run the test script.", "Run Tests Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "runSolver", null, e);
      }
    }

  /**
   * Configure all the tests.
   * @return    true if the initialisation proceeds.
   * @throws Exception 
   */
  protected boolean configureTests()
      throws Exception
    {
    // Resets the mediator, merges the form into testScript and fetches a TestSpec for the script's
    // framework. runSolver calls it before choosing a new mediator.
    try
      {
      // Cleared first so that a failed configuration never leaves the old mediator paired with a
      // new spec.
      runTests = null;

      //Assign the current content to a script file.
      boolean continueRun = true;
      // Passing false suppresses the "Script is valid" popup; validation errors, if the check box
      // is on, are still shown.
      continueRun = updateScriptFile(false);
      if (continueRun)
        {
        // The spec type follows the framework stored in the script, and the spec is given the
        // whole script.
        testSpec = SolverFactory.getInstance().getSolverSpecs().getTestSpec(testScript.solverType);
        //Set the script and configuration details in the config fact info.
        testSpec.setTestScript(testScript);
        }
      return continueRun;
      }
    catch (Exception x)
      {
      // Wraps and rethrows so that runSolver's catch reports the failure with a dialog.
      throw ExceptionHandler.handleException(logger, "Error", "configureTests", null, x);
      }
    }

  /**
   * Set the script server details.
   */
  private void configServer()
    {
    try
      {
      // In removal mode a confirmed Yes merges the form first and then clears the server address,
      // password and admin key, and turns service creation off.
      if (jCheckBoxRemoveOther.isSelected())
        {
        int removeServer = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Remove the server details?", "Remove Server Details", JOptionPane.YES_NO_OPTION);
        if (removeServer == JOptionPane.YES_OPTION)
          {
          // Rebuilds the script from the document and form before changing it, so earlier edits
          // are kept; displayScript afterwards writes the changed script back to the document.
          updateScriptFile(false);
          testScript.createServices = false;
          testScript.serverSpec.serverAddress = null;
          testScript.serverSpec.password = null;
          testScript.serverSpec.adminKey = null;
          displayScript();
          }
        }
      else
        {
        // In copy mode the running server's details are written into the script after a
        // confirmation.
        int addServer = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Copy the currently running server details?\n" +
          "Note that you can also change the script manually in the text area.", "Copy Server Details", JOptionPane.YES_NO_OPTION);
        if (addServer == JOptionPane.YES_OPTION)
          {
          updateScriptFile(false);
          // Returns false when the client has no running server selected, and the script's server
          // fields stay as they were.
          boolean proceed = copyLocalServer();
          if (proceed)
            {
            JOptionPane.showMessageDialog(Licas_Client.getApplication().getMainFrame(), "Running the service thread is automatically set to false.\nYou can manually change this in the script.", "Start Threads", JOptionPane.INFORMATION_MESSAGE);
            // Service threads are switched off in every copied spec, and the user is told so
            // before the document is refreshed.
            testScript.serverSpec.startThreads = false;
            displayScript();
            }
          else
            dialogMessage(Licas_Client.getApplication().getMainFrame(), "No server selected, please start one.", "Server Details Error", JOptionPane.INFORMATION_MESSAGE);
          }
        }
      }
    catch (Exception e)
      {
      // Any exception, for example when the script could not be built, is shown through this
      // module's own dialogMessage.
      dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not copy the server information.", "Copy Server Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "configServer", null, e);
      }
    }

  /**
   * Copy the server details to the test script.
   * @throws Exception
   */
  private boolean copyLocalServer()
      throws Exception
    {
    // Takes the current server from the client; null means no server is running and nothing in the
    // script changes.
    Element serverURI = licasGui.getServerURI();
    if (serverURI != null)
      {
      // Password and admin key are looked up for that same server URI, so the three values copied
      // into the script always belong together.
      String password = licasGui.getServicePassword(serverURI);
      String adminKey = licasGui.getAdminKey(serverURI);
      // Copying a server also switches service creation on, the reverse of the removal branch in
      // configServer.
      testScript.createServices = true;
      // The stored address is the URL form of the server element, produced by Handle.getURL.
      testScript.serverSpec.serverAddress = Handle.getURL(serverURI);
      testScript.serverSpec.password = password;
      testScript.serverSpec.adminKey = adminKey;
      return true;
      }
    return false;
    }

  /**
   * Change the linker details.
   */
  private void configLinks()
    {
    try
      {
      // Removal mode zeroes the counts and thresholds and clears the link method; functionActivate
      // and functionConfig are left as they are.
      if (jCheckBoxRemoveOther.isSelected())
        {
        int removeLinker = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Remove the link configuration?", "Remove Linker Details", JOptionPane.YES_NO_OPTION);
        if (removeLinker == JOptionPane.YES_OPTION)
          {
          // Merges the form into the script first, so the reset is applied to the script the user
          // currently sees.
          updateScriptFile(false);
          testScript.linkSpec.linkNumber = 0;
          testScript.linkSpec.monitorNumber = 0;
          testScript.linkSpec.possibleNumber = 0;
          testScript.linkSpec.linkThreshold = 0;
          testScript.linkSpec.monitorThreshold = 0;
          testScript.linkSpec.linkIncrement = 0;
          testScript.linkSpec.linkWeightDec = 0;
          testScript.linkSpec.linkMethod = null;
          displayScript();
          }
        }
      else
        {
        // The linker frame is given a type list containing only "All" and this module as its
        // owner; setLinkerInfo is this module's entry point for the link values.
        ArrayList linkTypes = new ArrayList();
        linkTypes.add("All");
        LinkerJFrame linkerFrame = new LinkerJFrame(this, linkTypes);
        // Centred on the client's frame rather than on the screen.
        linkerFrame.setLocationRelativeTo(licasGui.getFrame());
        linkerFrame.setVisible(true);
        }
      }
    catch (Exception e)
      {
      dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not retrieve the linker information.", "Linker Form Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "getLinkerInfo", null, e);
      }
    }
  
  /**
   * Update the test script content.
   */
  private boolean updateScriptFile(boolean showValid)
    {
    // Starts as valid; parse failures return false at once, and the other checks lower this flag.
    boolean validScript = true;
    
    try
      {
      //First of all create the testScript, if there are any current details.
      String framework = (String)jComboBoxSearchFramework.getSelectedItem();

      // Fetched before the script is rebuilt, because the parser for the same framework turns the
      // document text into a script below.
      ProblemScriptParser problemParser = SolverFactory.getInstance().getSolverSpecs().getProblemScriptParser(framework);
      
      ProblemScript tempScript;
      // An existing script is copied into a fresh instance for the selected framework, so
      // switching frameworks changes the script's class while the shared fields carry over.
      if (testScript != null)
        {
        //Copy the info to keep any data that is not altered.
        tempScript = testScript;
        testScript = SolverFactory.getInstance().getSolverSpecs().getProblemScript(framework);
        testScript.copy(tempScript);
        }
      else
        testScript = SolverFactory.getInstance().getSolverSpecs().getProblemScript(framework);
      //If no script, then there will be problems below!
      if (testScript == null)
        {
        validScript = false;
        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Test script not created. Check that a solver framework is selected.",
          "Update Script", JOptionPane.INFORMATION_MESSAGE);        
        }
      else
        {
        try
          {
          // A non-empty document replaces testScript with whatever the parser builds from it. The
          // framework-class copy above is used only when the document is empty.
          String script = licasGui.getDocument().trim();
          if (!script.isEmpty())
            {
            //Parse the script into the object below.
            Element scriptElement = XmlHandler.stringToElement(script);
            // The Type attribute is overwritten with the selected framework before parsing, so the
            // framework combo wins over whatever type the text declares.
            scriptElement.setAttribute("Type", (String)jComboBoxSearchFramework.getSelectedItem());
            // Text that does not parse is reported and the update stops, so the document text
            // is left as it is.
            testScript = problemParser.parse(scriptElement);
            }
          }
        catch (Exception e)
          {
          licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: the script text could not be parsed.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
          ExceptionHandler.handleException(logger, "Error", "updateScriptFile", null, e);
          // Returns before displayScript, so the document keeps the text that failed to parse and
          // the user can correct it.
          return false;
          }
        
        // These four values always come from the form and replace whatever the parsed text held.
        testScript.solverType = (String)jComboBoxSearchFramework.getSelectedItem();
        // The service type is derived from the selected behaviour class through
        // SolverFactory.getServiceType, including when that class is "None".
        testScript.serviceType = SolverFactory.getServiceType((String)jComboBoxBehaviourClass.getSelectedItem());
        testScript.heuristicType = (String)jComboBoxHeuristicType.getSelectedItem();
        testScript.metricType = (String)jComboBoxMetricType.getSelectedItem();
        testScript.testRunsScript.fullTrace = jCheckBoxFullTrace.isSelected();
        testScript.testRunsScript.sameServices = jCheckBoxSameServices.isSelected();
        String adminDoc = jTextFieldServiceAdminDoc.getText();
        // An empty admin document field leaves constructorParams as the text or copy left them; a
        // filled field replaces them with exactly three entries.
        if (adminDoc != null && !adminDoc.equals(""))
          {
          //Add the constructor details.
          testScript.constructorParams.clear();
          testScript.constructorParams.add("anon");
          testScript.constructorParams.add("anon");
          testScript.constructorParams.add(adminDoc);
          }
        // Text that is not an integer leaves the previous testRuns value, with no message.
        try
          {
          testScript.testRunsScript.testRuns = Integer.parseInt(jTextFieldTestRuns.getText().trim());
          }
        catch (Exception ex)
          {
          }
        // Options are rebuilt from scratch each time, so an option dropped from the selection also
        // disappears from the script.
        testScript.heuristicOptions.clear();
        
        //Now alter these values using the info from the form.
        int[] rows = jTableHeuristicOptions.getSelectedRows();
        for (int row = 0; row < rows.length; row++)
          {
          // Guards against a selected index past the end of the table after the model has been
          // cleared and refilled.
          if (jTableHeuristicOptions.getRowCount() > rows[row])
            {
            String variableName = String.valueOf(jTableHeuristicOptions.getValueAt(rows[row], 0));
            // The "None" row that heads every options table is never written as an option.
            if (!variableName.equalsIgnoreCase("None"))
              {
              // String.valueOf never returns null; an empty cell reaches the fixed marker string
              // branch only when it holds an empty string, and a null cell turns into the text
              // "null" and goes through valueFromString.
              String variableValue = String.valueOf(jTableHeuristicOptions.getValueAt(rows[row], 1));
              if (variableValue != null && !variableValue.isEmpty())
                {
                // The variable's type comes from solverVarTypes; a name missing from that map
                // gives a null type to valueFromString.
                String variableType = (String)solverVarTypes.get(variableName);
                testScript.heuristicOptions.put(variableName, ObjectHandler.valueFromString(variableType, variableValue));
                }
              else
                testScript.heuristicOptions.put(variableName, "d8edc800-55cc");
              }
            }
          }
               
        //Switch the type of script.
        if (testScript instanceof GridProblemScript)
          {
          validScript = updateGridScriptFile();
          }
        else if (testScript instanceof SomProblemScript)
          {
          validScript = updateSomScriptFile();
          }
        else if (testScript instanceof KnnProblemScript)
          {
          validScript = updateKnnScriptFile();
          }
        else
          {
          validScript = updateScriptFile();
          }

        // Service, dataset and size values from the form are merged only after the
        // framework-specific variables were applied without error.
        if (validScript)
          {
          //Set the variables above.
          problemModuleVariables();

          //Add testable condition.
          if (jCheckBoxValidate.isSelected())
            {
            // validateScript returns null for a valid script and a message otherwise; the message
            // is shown with blank lines around it.
            String validate = testScript.validateScript();
            if (validate != null)
              {
              validScript = false;
              String message = "  \n" + validate + "  \n\n";
              JOptionPane.showMessageDialog(licasGui.getFrame(), message, "Script Validation Errors", JOptionPane.INFORMATION_MESSAGE);
              }
            else if (showValid)
              {
              JOptionPane.showMessageDialog(licasGui.getFrame(), "Script is valid.", "Script Validation", JOptionPane.INFORMATION_MESSAGE);
              }
            }
          }
        }        
      //Display the new script and redundant properties.  
      displayScript();
      }
    catch (Exception e)
      {
      // Any other failure marks the script invalid, so runSolver and configureTests stop instead
      // of running on partial values.
      validScript = false;
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the script file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateScriptFile", null, e);
      }
    return validScript;
    }

  /**
   * Add the info from the form to the grid script.
   */
  private boolean updateGridScriptFile()
    {
    // Writes the grid variables into the script. Both the heuristic and the run variable are
    // applied, each only when its value combo has a non-empty selection.
    boolean validScript = true;

    try
      {
      // Checked on the raw selection; text made only of spaces passes this check and becomes empty
      // after the trim below, which makes the number parsers throw.
      if (jComboBoxHeuristicVarValue.getSelectedItem() != null && !jComboBoxHeuristicVarValue.getSelectedItem().equals(""))
        {
        String varType = (String)jComboBoxHeuristicVarType.getSelectedItem();
        String varValue = ((String)jComboBoxHeuristicVarValue.getSelectedItem()).trim();

        //Configure the format of the variable values.
        if (varType.equals("Max_Solutions"))
          {
          testScript.maxSolutionNum = Integer.parseInt(varValue);
          }
        else if (varType.equals("Randomise"))
          {
          ((GridProblemScript)testScript).randomise = Boolean.valueOf(varValue);
          }
        else if (varType.equals("Range_Type"))
          {
          ((GridProblemScript)testScript).similarityRangeAsPercentage = (varValue.equals("Percentage"));
          }
        else if (varType.equals("Max_Matches"))
          {
          ((GridProblemScript)testScript).maxMatches = Integer.parseInt(varValue);
          }
        else if (varType.equals("OK_Link_Inc"))
          {
          ((GridProblemScript)testScript).okIfLinkInc = Boolean.valueOf(varValue);
          }
        }

      // The run variable is applied after the heuristic variable, so one update can set one value
      // from each combo.
      if (jComboBoxVarValue.getSelectedItem() != null && !jComboBoxVarValue.getSelectedItem().equals(""))
        {
        String varType = (String)jComboBoxVarType.getSelectedItem();
        String varValue = ((String)jComboBoxVarValue.getSelectedItem()).trim();

        //Configure the format of the variable values.
        if (varType.equals("Add_Links"))
          {
          testScript.testRunsScript.addLinks = Boolean.valueOf(varValue);
          }
        else if (varType.equals("Rollbacks"))
          {
          // Rollbacks and No_New_Clusters are parsed as integers; a non-integer fails the whole
          // update.
          testScript.testRunsScript.rollbacks = Integer.parseInt(varValue);
          }
        else if (varType.equals("No_New_Clusters"))
          {
          testScript.testRunsScript.noNewClusters = Integer.parseInt(varValue);
          }
        }
      }
    catch (Exception e)
      {
      validScript = false;
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the grid script file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateGridScriptFile", null, e);
      }
    return validScript;
    }
  
  /**
   * Add the info from the form to the som script.
   */
  private boolean updateSomScriptFile()
    {
    // Writes one SOM setting into somConfig, keyed by the SomConst names; names with no matching
    // branch are ignored.
    boolean validScript = true;

    try
      {
      if (jComboBoxHeuristicVarValue.getSelectedItem() != null && !jComboBoxHeuristicVarValue.getSelectedItem().equals(""))
        {
        String varType = (String)jComboBoxHeuristicVarType.getSelectedItem();
        String varValue = ((String)jComboBoxHeuristicVarValue.getSelectedItem()).trim();

        //Configure the format of the variable values.
        if (varType.equals(SomConst.LEARNFRAMEWORK))
          {
          ((SomProblemScript)testScript).somConfig.learningFramework = varValue;
          }
        else if (varType.equals(SomConst.TOPOLOGY))
          {
          ((SomProblemScript)testScript).somConfig.topology = varValue;
          }
        else if (varType.equals(SomConst.TOPOLOGYROW))
          {
          ((SomProblemScript)testScript).somConfig.topologyRow = Integer.parseInt(varValue);
          }
        else if (varType.equals(SomConst.TOPOLOGYCOL))
          {
          ((SomProblemScript)testScript).somConfig.topologyCol = Integer.parseInt(varValue);
          }
        else if (varType.equals(SomConst.TOPOLOGYRADIUS))
          {
          ((SomProblemScript)testScript).somConfig.topologyRadius = Integer.parseInt(varValue);
          }
        else if (varType.equals(SomConst.NEIGHBOURHOODFUNCION))
          {
          ((SomProblemScript)testScript).somConfig.neighbourhoodFunction = varValue;
          }
        else if (varType.equals(SomConst.ACTIVATIONFUNCION))
          {
          ((SomProblemScript)testScript).somConfig.activationFunction = varValue;
          }
        else if (varType.equals(SomConst.WEIGHTSNUMBER))
          {
          ((SomProblemScript)testScript).somConfig.weightNumber = Integer.parseInt(varValue);
          }
        }
      }
    catch (Exception e)
      {
      validScript = false;
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the som script file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateSomScriptFile", null, e);
      }
    return validScript;
    }
  
  /**
   * Add the info from the form to the knn script.
   */
  private boolean updateKnnScriptFile()
    {
    // The KNN script takes a single variable: "knn" sets k, and any other name leaves the script
    // unchanged.
    boolean validScript = true;
    try
      {
      if (jComboBoxHeuristicVarValue.getSelectedItem() != null && !jComboBoxHeuristicVarValue.getSelectedItem().equals(""))
        {
        String varType = (String)jComboBoxHeuristicVarType.getSelectedItem();
        String varValue = ((String)jComboBoxHeuristicVarValue.getSelectedItem()).trim();

        //Configure the format of the variable values.
        if (varType.equals("knn"))
          {
          ((KnnProblemScript)testScript).knnConfig.k = Integer.parseInt(varValue);
          }
        }
      }
    catch (Exception e)
      {
      validScript = false;
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the knn script file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateKnnScriptFile", null, e);
      }
    return validScript;
    }
 
  /**
   * Add the info from the form to the script.
   */
  private boolean updateScriptFile()
    {
    // Applies the variables shared by every script class: Max_Solutions, Range_Value and the run
    // variable Add_Links.
    boolean validScript = true;

    try
      {
      if (jComboBoxHeuristicVarValue.getSelectedItem() != null && !jComboBoxHeuristicVarValue.getSelectedItem().equals(""))
        {
        String varType = (String)jComboBoxHeuristicVarType.getSelectedItem();
        String varValue = ((String)jComboBoxHeuristicVarValue.getSelectedItem()).trim();

        //Configure the format of the variable values.
        if (varType.equals("Max_Solutions"))
          {
          testScript.maxSolutionNum = Integer.parseInt(varValue);
          }
        else if (varType.equals("Range_Value"))
          {
          // Parsed as a float, so "0.25" gives 0.25 and text such as "quarter" fails the update.
          testScript.rangeValue = Float.parseFloat(varValue);
          }
        }

      // Both the variable name and its value are checked here before use.
      if (jComboBoxVarType.getSelectedItem() != null && jComboBoxVarValue.getSelectedItem() != null && !jComboBoxVarValue.getSelectedItem().equals(""))
        {
        String varType = (String)jComboBoxVarType.getSelectedItem();
        String varValue = ((String)jComboBoxVarValue.getSelectedItem()).trim();

        if (varType.equals("Add_Links"))
          {
          testScript.testRunsScript.addLinks = Boolean.valueOf(varValue);
          }
        }                  
      }
    catch (Exception e)
      {
      validScript = false;
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the script file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateGridScriptFile", null, e);
      }
    return validScript;
    }

  /**
   * Update the test spec with the new variables that have been entered.
   */
  private void problemModuleVariables()
    {
    // Copies the behaviour class, service counts and data source from the form into the script;
    // updateScriptFile calls it only after the framework-specific values were applied without
    // error.
    try
      {
      // If there is no script yet, a framework-specific one is created and tagged with the
      // framework name.
      if (testScript == null)
        {
        String framework = (String)jComboBoxSearchFramework.getSelectedItem();
        testScript = SolverFactory.getInstance().getSolverSpecs().getProblemScript(framework);
        testScript.solverType = framework;
        }
      
      // Cleared first so that only the behaviour currently selected ends up in the script.
      testScript.serviceClasses.clear();
      testScript.serviceJarFiles.clear();
      String serviceClass = (String)jComboBoxBehaviourClass.getSelectedItem();
      // "None" leaves both service maps empty, so the script names no behaviour class.
      if (!serviceClass.equals("None"))
        {
        //The service class.
        String serviceType = "Behaviour";
        testScript.serviceClasses.put(serviceType, serviceClass);
        ArrayList files = new ArrayList();
        // The FactoryInfo's own file list is stored in the script; without a file path an empty
        // list is stored.
        FactoryInfo factoryInfo = allBehaviours.get(serviceClass);
        if (factoryInfo.hasFilePath())        
          files = factoryInfo.filePath;

        //The file names.
        testScript.serviceJarFiles.put(serviceType, files);
        }

      try
        {
        // The three fields are parsed in order, so a bad value stops at that field: "abc" as the
        // service number leaves servicesNum, minValue and maxValue all unchanged.
        testScript.servicesNum = Integer.parseInt(jTextFieldServiceNumber.getText().trim());
        testScript.minValue = Integer.parseInt(jTextFieldMinValueSize.getText().trim());
        testScript.maxValue = Integer.parseInt(jTextFieldMaxValueSize.getText().trim());    
        }
      catch (Exception ex)
        {
        // Shown as information only; the rest of the merge continues and the script stays valid.
        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "The format of the solutions number or min/max values is incorrect.",
          "Update Script Error", JOptionPane.INFORMATION_MESSAGE);        
        }

      //PROBLEM SPEC
      testScript.datasetType = (String)jComboBoxDataType.getSelectedItem();
      testScript.dirPath = jTextFieldDataFile.getText().trim();
      // Called after dirPath is set, because it builds dataConditions from that path.
      loadProblemFilePaths();
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the script file details.", "Update Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "problemModuleVariables", null, e);
      }
    }

  /**
   * Read from the problem file.
   */
  private void readScriptFile()
    {
    // Loads a script chosen from disk with the generic ProblemScriptParser, then fills the form
    // and the document from it.
    try
      {
      //Set the file chooser.
      JFileChooser fileChooser = new JFileChooser();
      //Set the extension filter.
      fileChooser.setFileFilter(new FileNameExtensionFilter("Xml files | .xml", "xml"));
      File scriptDir = new File(ServiceConst.SCRIPTSDIR);
      // The chooser starts in the scripts directory only when that directory exists.
      if (scriptDir.exists())
        fileChooser.setCurrentDirectory(scriptDir);
      int returnVal = fileChooser.showOpenDialog(null);
      if (returnVal == JFileChooser.APPROVE_OPTION)
        {
        File fileTemp = fileChooser.getSelectedFile().getAbsoluteFile();
        // Only an existing regular file ending in ".xml" (in lower case) is loaded; anything else
        // is ignored without a message.
        if (fileTemp.isFile() && fileTemp.getName().endsWith(".xml"))
          {
          jTextFieldScriptPath.setText(fileTemp.getAbsolutePath());
          ProblemScriptParser parser = new ProblemScriptParser(passwordHandler);
          // Replaces the current script entirely; the form and document are refreshed from it
          // next.
          testScript = parser.parseFile(fileTemp.getAbsolutePath());

          // The form is set first, so that combo events raised by the selections run before the
          // document is written.
          displayScriptValues();
          displayScript();
          }
        }
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not load the script file details.", "Load Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "readScriptFile", null, e);
      }
    }
  
  /**
   * Display the script info.
   */
  private void displayScriptValues()
    {
    // Pushes the loaded script's values into the form. Selecting combo items fires their
    // listeners, so the order matters: the framework is set before the heuristic, and the
    // heuristic before the metric, each selection filling the list the next one selects from.
    try
      {
      //Behaviour.
      String serviceClass = testScript.serviceClasses.get("Behaviour");
      // A name missing from the non-editable combo leaves the selection unchanged; the framework
      // selection below rebuilds this combo and selects the script's behaviour again.
      if (serviceClass != null && !serviceClass.isEmpty())
        jComboBoxBehaviourClass.setSelectedItem(serviceClass);
      
      //SERVICES
      jTextFieldServiceNumber.setText(String.valueOf(testScript.servicesNum));
      jTextFieldMinValueSize.setText(String.valueOf(testScript.minValue));
      jTextFieldMaxValueSize.setText(String.valueOf(testScript.maxValue));

      //PROBLEM SPEC
      //Combos.
      String dataSet = SolverFactory.getInstance().getSolverData().dataClassFromType(testScript.datasetType);
      if (dataSet != null && !dataSet.isEmpty())
        jComboBoxDataType.setSelectedItem(dataSet);
      String filePath = testScript.dirPath;
      if (filePath != null && !filePath.isEmpty())
        {
        jTextFieldDataFile.setText(filePath);
        // Any path that is not an existing directory, a file or a URI for example, switches the
        // File/URI mode on and refilters the data combo; a directory never switches it off.
        if (!(new File(filePath).isDirectory()))
          {
          jCheckBoxFileOnly.setSelected(true);
          setDatasetTypes((HashMap)allFactoryInfo.get("Dataset_Type"));
          }
        }

      //Framework and heuristic
      String solverType = testScript.solverType;
      if (solverType != null && !solverType.isEmpty())
        jComboBoxSearchFramework.setSelectedItem(solverType);

      // The stored heuristic is passed through SolverFactory.checkGeneticDatasetHeuristic before
      // it is selected.
      String heurType = SolverFactory.checkGeneticDatasetHeuristic(testScript.heuristicType);
      if (heurType != null && !heurType.isEmpty())
        jComboBoxHeuristicType.setSelectedItem(heurType);

      String metricType = testScript.metricType;
      if (metricType != null && !metricType.isEmpty())
        jComboBoxMetricType.setSelectedItem(metricType);

      //Specific config params.
      ArrayList options = new ArrayList(testScript.heuristicOptions.keySet());
      if (!options.isEmpty())
        {
        EditableTableModel model = (EditableTableModel)jTableHeuristicOptions.getModel();
        for (int i = 0; i < model.getRowCount(); i++)
          {
          String option = (String)model.getValueAt(i, 0);
          if (option != null && options.contains(option))
            {
            jTableHeuristicOptions.getSelectionModel().addSelectionInterval(i, i);
            String value = String.valueOf(testScript.heuristicOptions.get(option));
            // The fixed marker string means the option had no value, so the Value cell is left as
            // it is.
            if (!value.equals("d8edc800-55cc"))
              model.setValueAt(String.valueOf(testScript.heuristicOptions.get(option)), i, 1);
            }
          }
        }
      jCheckBoxFullTrace.setSelected(testScript.testRunsScript.fullTrace);
      jCheckBoxSameServices.setSelected(testScript.testRunsScript.sameServices);
      // A test-run count of zero or less leaves the field's current text.
      if (testScript.testRunsScript.testRuns > 0)
        jTextFieldTestRuns.setText(String.valueOf(testScript.testRunsScript.testRuns));

      jTableHeuristicOptions.revalidate();
      }
    catch (Exception e)
      {
      // Values already set stay in the form; the message tells the user the rest may need setting
      // by hand.
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error displaying some of the script values, you may need to set this manually.", "Display Script Values",
        JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "displayScriptValues", null, e);
      }
    }  

  /**
   * Display the script info.
   */
  private void displayScript()
      throws Exception
    {
    //Clear the params before adding the new ones.
    licasGui.outputDocument("");
    if (testScript != null)
      {
      // The parser follows the script's stored framework, which may differ from the combo until
      // the next update.
      ProblemScriptParser parser = SolverFactory.getInstance().getSolverSpecs().getProblemScriptParser(testScript.solverType);
      Element scriptElement = parser.serialize(testScript, true);
      licasGui.outputDocument(XmlHandler.xmlToFormattedString(scriptElement));
      }
    }

  /**
   * Retrieve the new info from a LinkFrame and add to the testScript file.
   * @param linkThreshold
   * @param monitorThreshold
   * @param linkNumber
   * @param monitorNumber
   * @param possibleNumber
   * @param linkIncrement
   * @param linkWeightDec
   * @param linkMethod
   * @param functionActivate
   * @param functionConfig 
   */
  @Override
  public void setLinkerInfo(String linkService, float linkThreshold, float monitorThreshold, int linkNumber,
      int monitorNumber, int possibleNumber, float linkIncrement, float linkWeightDec, String linkMethod, 
      String functionActivate, HashMap functionConfig)
    {
    // Merges the form into the script first, then overwrites all ten link settings with the values
    // passed in, and shows the result.
    try
      {
      // Without this merge the link values could land on an older script than the one the document
      // shows.
      updateScriptFile(false);
      //Set the linker details.
      testScript.linkSpec.linkThreshold = linkThreshold;
      testScript.linkSpec.monitorThreshold = monitorThreshold;
      testScript.linkSpec.linkNumber = linkNumber;
      testScript.linkSpec.monitorNumber = monitorNumber;
      testScript.linkSpec.possibleNumber = possibleNumber;
      testScript.linkSpec.linkIncrement = linkIncrement;
      testScript.linkSpec.linkWeightDec = linkWeightDec;
      testScript.linkSpec.linkMethod = linkMethod;
      testScript.linkSpec.functionActivate = functionActivate;
      // The function configuration map is stored as passed, not copied.
      testScript.linkSpec.functionConfig = functionConfig;
      displayScript();
      }
    catch (Exception e)
      {
      dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not add the linker services.", "Linker Form Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "setLinkerInfo", null, e);
      }

    }

  /**
   * Set the external script.
  */
  private void browseExternalScript()
    {
    try
      {
      // Removal mode clears externalScript after a Yes; otherwise a chosen regular file becomes
      // the external script. The document is refreshed in both modes.
      if (jCheckBoxRemoveOther.isSelected())
        {
        int removeExternal = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(), "Remove the server details?", "Remove Server Details", JOptionPane.YES_NO_OPTION);
        if (removeExternal == JOptionPane.YES_OPTION)
          testScript.externalScript = null;
        }
      else
        {
        //Set the file chooser.
        JFileChooser fileChooser = new JFileChooser();

        //Ensure that the initial working directory = scripts directory.
        File externalScriptDir = new File(ServiceConst.SCRIPTSDIR);
        if (externalScriptDir.exists())
          fileChooser.setCurrentDirectory(externalScriptDir);
        int returnVal = fileChooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION)
          {
          File fileTemp = fileChooser.getSelectedFile().getAbsoluteFile();
          if (fileTemp.isFile())
            {
            // With no script loaded yet, a generic ProblemScript is created just to hold the path.
            if (testScript == null)
              testScript = new ProblemScript(passwordHandler);
            // The path comes from an absolute file, so the stored path is absolute.
            testScript.externalScript = fileTemp.getPath();
            }
          else
            dialogMessage(Licas_Client.getApplication().getMainFrame(), "The external script file path is not valid.", "External Script", JOptionPane.INFORMATION_MESSAGE);
          }
        }
      // Runs after either branch, so a cancelled chooser still rewrites the document from the
      // current script.
      displayScript();      
      }
    catch (Exception e)
      {
      dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not browse to the external script path.", "External Script Error", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "browseExternalScript", null, e);
      }
    }
  
  /**
   * Browse to the data file path.
   */
  private void readProblemDirOrFile()
    {
    try
      {
      // Null when the chooser is cancelled, and the data field is then left alone.
      File fileTemp = loadDataDir();
      if (fileTemp != null)
        {
        //Set the problem space/data: either a dir or file - need to check below.
        ArrayList filePaths = FileLoader.getFileList(fileTemp.getPath());
        if (filePaths != null)
          jTextFieldDataFile.setText(fileTemp.getPath());
        }
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Could not load the problem file paths.", "Load Problem File Paths", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "loadProblemFilePaths", null, e);
      }
    }
  
  /**
   * Ensure that the script file has the correct references to the data path and the data directory is readable.
   */
  private void loadProblemFilePaths()
    {
    // Rebuilds the script's data conditions from its dirPath: a path to an existing regular file
    // is added as an absolute path, while a directory or a missing path leaves the list empty.
    try
      {
      File dirFile = null;
      //Set the problem file paths in the test script.
      testScript.dataConditions.clear();
      String path;
      if (testScript != null)
        {
        path = testScript.dirPath;
        // An empty path counts as no path.
        if (path != null && path.equals(""))
          path = null;
        }
      else
        {
        path = jTextFieldDataFile.getText().trim();
        if (path != null && path.equals(""))
          path = null;
        }
      if (path != null)
        dirFile = new File(testScript.dirPath);
      
      // Example: dirPath "data/set1.csv" that exists as a file adds its absolute path; dirPath
      // "data" naming a folder adds nothing.
      if (dirFile != null && dirFile.isFile())
        testScript.dataConditions.add(dirFile.getAbsolutePath());
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Could not load the problem file paths.", "Load Problem File Paths", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "loadProblemFilePaths", null, e);
      }
    }
  
  /**
   * Browse to select and load a files in a directory (or select a file) for the tests run from this script.
   */
  private File loadDataDir()
      throws Exception
    {
    // Opens a chooser in the data directory and returns the chosen file or folder, or null if the
    // dialog is cancelled or closed.
    try
      {
      //Get a directory or file to input to the functions/classes tests.
      File dirFile = null ;
      //Set the file chooser.
      JFileChooser fileChooser = new JFileChooser(ServiceConst.DATADIR);
      // Directories only unless the File/URI box is checked; the chooser's default mode then
      // allows only files.
      if (!jCheckBoxFileOnly.isSelected())
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int returnVal = fileChooser.showOpenDialog(null);
      if (returnVal == JFileChooser.APPROVE_OPTION)
        {
        dirFile = fileChooser.getSelectedFile();
        }
      return dirFile;
      }
    catch (Exception x)
      {
      // Wrapped and rethrown so readProblemDirOrFile shows its own message.
      throw ExceptionHandler.handleException(logger, "Error", "loadDataDir", null, x);
      }
    }
  //</editor-fold>  
  
  //<editor-fold defaultstate="collapsed" desc="Control functions: update.">
  //*************************************************************************
  //***************************** Control functions *************************
  //*************************************************************************
  /**
   * Update the combo box classes.
   */
  private void updateFunctionClasses()
    {
    // Refills the class list from the inner map of the selected category. It has no isInitialised
    // check, so it also runs during setup.
    try
      {
      jComboBoxFunctionClasses.removeAllItems();
      String selectedItem = (String)jComboBoxSolverTypes.getSelectedItem();
      // An unknown or null category leaves the list empty, and updateFunctionRest then skips on
      // its item count check.
      if (allFactoryInfo.containsKey(selectedItem))
        {
        HashMap factories = (HashMap)allFactoryInfo.get(selectedItem);
        ArrayList list = new ArrayList(factories.keySet());
        Collections.sort(list);
        // The first class added becomes selected and fires updateFunctionRest, so once
        // initialised, filling the list also loads that class as the active factory.
        for (int i = 0; i < list.size(); i++)
          jComboBoxFunctionClasses.addItem(list.get(i));
        }
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the function class list.", "Update Function Config", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateFunctionClasses", null, e);
      }
    }

  /**
   * Shows the chosen class's description and then applies it through setSolverClass, which for the
   * two factory categories replaces the singleton and resets the form.
   */
  private void updateFunctionRest()
    {
    try
      {
      //Display the description for the selected class
      if (isInitialised)
        {
        String selectedItem = (String)jComboBoxSolverTypes.getSelectedItem();
        // Both checks are needed: the category must exist in allFactoryInfo and the list must hold
        // at least one item, or the lookup below would have no class to find.
        if (allFactoryInfo.containsKey(selectedItem) && jComboBoxFunctionClasses.getItemCount() > 0)
          {
          String className = (String)jComboBoxFunctionClasses.getSelectedItem();
          FactoryInfo factoryInfo = (FactoryInfo)((HashMap)allFactoryInfo.get(selectedItem)).get(className);
          // A null description clears the field instead of keeping the text of the previous class.
          if (factoryInfo.description != null)
            jTextFieldSolverDescription.setText(factoryInfo.description);
          else
            jTextFieldSolverDescription.setText("");
          //Now set the solver: either heuristic or solver factory class.
          setSolverClass();
          }
        }
      }
    catch (Exception e)
      {
      licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not update the function class list.", "Update Function Config", JOptionPane.ERROR_MESSAGE);
      ExceptionHandler.handleException(logger, "Error", "updateFunctionDescription", null, e);
      }
    }
  
  /**
   * Only the "Behaviour" service type is handled, and nothing happens before initialisation.
   */
  private void updateBehaviourClassDescription(String serviceType)
    {
    //Display the description for the selected class
    if (isInitialised && serviceType.equals("Behaviour"))
      {
      //Behaviour class.
      String serviceClass = (String)jComboBoxBehaviourClass.getSelectedItem();
      if (serviceClass != null)
        {
        // "None" has no FactoryInfo, so its description is simply cleared.
        if (serviceClass.equals("None"))
          jTextFieldClassDescription.setText("");
        else
          {
          // A class not in allBehaviours, for example one restored from a script but missing from
          // the framework list, gives null here.
          FactoryInfo factoryInfo = allBehaviours.get(serviceClass);
          jTextFieldClassDescription.setText(factoryInfo.description);
          }
        }
      }
    }
  
  /**
   * Update the data and heuristic options dependent on the framework.
   */
  private void updateServiceAndHeuristicTypes()
    {
    // Runs on every framework selection once initialised and rebuilds the behaviour, heuristic,
    // variable and options lists for the new framework; a null selection, as after
    // clearComponents, leaves them alone.
    if (isInitialised)
      {
      String framework = (String)jComboBoxSearchFramework.getSelectedItem();
      if (framework != null)
        {
        // Dependent combos and the options table are emptied first, so values from the old
        // framework never carry over.
        jComboBoxBehaviourClass.removeAllItems();
        jComboBoxHeuristicType.removeAllItems();
        jComboBoxHeuristicVarType.removeAllItems();
        jComboBoxVarType.removeAllItems();
        jComboBoxVarValue.removeAllItems();
        ((EditableTableModel)jTableHeuristicOptions.getModel()).clear();

        // The framework's description from the heuristic classification is shown in the option
        // description field; an unknown framework clears it.
        FactoryInfo factoryInfo = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(framework);
        if (factoryInfo != null)
          jTextFieldHeuristicOptionDescription.setText(factoryInfo.description);
        else
          jTextFieldHeuristicOptionDescription.setText("");

        //Add the behaviour classes for the selected framework.
        allBehaviours = HeuristicFactory.getInstance().getHeuristicFrameworks().getBehaviourClasses(framework);
        ArrayList list = new ArrayList(allBehaviours.keySet());
        Collections.sort(list);
        jComboBoxBehaviourClass.addItem("None");
        for (int i = 0; i < list.size(); i++)
          jComboBoxBehaviourClass.addItem((String)list.get(i));
        //Get the behaviour from the test script, if one exists.
        if (testScript != null)
          {
          String serviceClass = testScript.serviceClasses.get("Behaviour");
          if (serviceClass != null)
            jComboBoxBehaviourClass.setSelectedItem(serviceClass);
          }

        // Adding "None" to the empty heuristic combo selects it and fires updateMetricVersions
        // with "None".
        allEvaluations = HeuristicFactory.getInstance().getHeuristicHeuristics().getHeuristicTypes(framework);
        list = new ArrayList(allEvaluations.keySet());
        Collections.sort(list);
        jComboBoxHeuristicType.addItem("None");
        for (int i = 0; i < list.size(); i++)
          jComboBoxHeuristicType.addItem((String)list.get(i));

        // Framework variables fill the heuristic variable combo in sorted order; the first one
        // added becomes selected and fills its value list.
        ArrayList testScriptVariables = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariables(framework);
        Collections.sort(testScriptVariables);
        //Add the classes to the combo box
        for (int i = 0; i < testScriptVariables.size(); i++)
          {
          jComboBoxHeuristicVarType.addItem((String)testScriptVariables.get(i)); 
          }
        // SOM-style frameworks put their function and topology choices in the options table. Each
        // call clears the table, so only the last matching variable's options stay.
        if (testScriptVariables.contains(SomConst.ACTIVATIONFUNCION))
          updateHeuristicOptionsTable(framework, "None", SomConst.ACTIVATIONFUNCION);
        if (testScriptVariables.contains(SomConst.NEIGHBOURHOODFUNCION))
          updateHeuristicOptionsTable(framework, "None", SomConst.NEIGHBOURHOODFUNCION);
        if (testScriptVariables.contains(SomConst.TOPOLOGY))
          updateHeuristicOptionsTable(framework, "None", SomConst.TOPOLOGY);
        
        // Only the two grid frameworks get run variables; every other framework leaves the run
        // variable combo empty after the clear above.
        if (framework.equals("Grid_Match") ||
            framework.equals("Grid_Hill_Climb"))
          {
          testScriptVariables = SolverFactory.getInstance().getSolverSpecs().getTestScriptVariables("Test_Runs_Script_Grid");
          Collections.sort(testScriptVariables);
          for (int i = 0; i < testScriptVariables.size(); i++)
            {
            jComboBoxVarType.addItem((String)testScriptVariables.get(i));
            }
          }
        else if (framework.equals("Search_Hill_Climb"))
          {
          //No current variables/values for this test.
          }
        }
      }
    }
  
  /**
   * Update the metric version list based on the specific heuristic.
   */
  private void updateMetricVersions()
    {
    // Reloads the metric versions for the selected heuristic and resets the options table to the
    // framework and heuristic with no metric.
    String framework = (String)jComboBoxSearchFramework.getSelectedItem();
    String heuristic = (String)jComboBoxHeuristicType.getSelectedItem();
    //Metric variable types - updated based on the metric selected.
    if (heuristic != null)
      {
      // The heuristic's own description is shown first; the metric description replaces it later
      // if a metric is chosen.
      FactoryInfo factoryInfo = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(heuristic);
      if (factoryInfo != null)
        jTextFieldHeuristicOptionDescription.setText(factoryInfo.description);
      jComboBoxMetricType.removeAllItems();
      updateHeuristicOptionsTable(framework, heuristic, "None");
      // allMetrics is refilled before the metric combo, because adding "None" fires
      // updateMetricVariables, which reads this map.
      allMetrics = HeuristicFactory.getInstance().getHeuristicMetric().getMetricVersions(heuristic);
      ArrayList list = new ArrayList(allMetrics.keySet());
      Collections.sort(list);
      jComboBoxMetricType.addItem("None");
      for (int i = 0; i < list.size(); i++)
        jComboBoxMetricType.addItem((String)list.get(i)); 
      //Default - update the specific metric specs.
      updateMetricVariables();
      }
    }
  
  /**
   * Update the options table and description for the selected metric.
   */
  private void updateMetricVariables()
    {
    // Rebuilds the options table for the full framework, heuristic and metric combination and
    // shows the metric's description.
    String framework = (String)jComboBoxSearchFramework.getSelectedItem();
    String heuristic = (String)jComboBoxHeuristicType.getSelectedItem();
    //Metric variable types - updated based on the metric selected.
    String metric = (String)jComboBoxMetricType.getSelectedItem();
    updateHeuristicOptionsTable(framework, heuristic, metric);
    // "None" and null keep the heuristic description set by the table update.
    if (metric != null && !metric.equals("None"))
      {
      FactoryInfo factoryInfo = allMetrics.get(metric);
      jTextFieldHeuristicOptionDescription.setText(factoryInfo.description);
      }
    }
   
  /**
   * Update the test script values associated with a specific framework.
   * @param framework
   * @param heuristic
   * @param metric 
   */
  private void updateHeuristicOptionsTable(String framework, String heuristic, String metric)
    {
    // Clears the table and fills it with the option names for this combination; any values typed
    // into the Value column are lost.
    EditableTableModel model = (EditableTableModel)jTableHeuristicOptions.getModel();
    model.clear();  
    //Get the description
    FactoryInfo factoryInfo = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(heuristic);
    if (factoryInfo != null)
      jTextFieldHeuristicOptionDescription.setText(factoryInfo.description);
    //Get the list of options for the selected combination and add them with values to the table.
    ArrayList options = SolverFactory.getInstance().getSolverHeuristics().getHeuristicOptions(framework, heuristic, metric);
    // "None" is always the first row; updateScriptFile skips it when collecting options.
    options.add(0, "None");
    for (int i = 0; i < options.size(); i++)
      {
      // Names that appear more than once in the factory's list get a single row.
      if (!model.containsValue((String)options.get(i), 0))
        model.addValue((String)options.get(i), 0);
      }
    jTableHeuristicOptions.revalidate();
    }
  
  /**
   * Update the test script var description.
   */
  private void updateHeuristicOptionDescription()
    {
    // Shows the description of the clicked row's variable, or clears the field when the name has
    // no description.
    EditableTableModel model = (EditableTableModel)jTableHeuristicOptions.getModel();
    int row = jTableHeuristicOptions.getSelectedRow();
    // A click that selects nothing gives -1 and leaves the field unchanged.
    if (row >= 0)
      {
      String varType = (String)model.getValueAt(row, 0);
      if (solverVarDescriptions.containsKey(varType))
        {
        String description = (String)solverVarDescriptions.get(varType);
        jTextFieldHeuristicOptionDescription.setText(description);
        }
      else
        jTextFieldHeuristicOptionDescription.setText("");
      }
    }

  /**
   * Set the description for a datatype selected.
   */
  private void updateDataDescription()
    {
    //Key is the data type; value is the factory info.
    if (dataTypeInfo != null)
      {
      // The combo holds a class name, which is turned back into the type key used by dataTypeInfo.
      String varType = (String)jComboBoxDataType.getSelectedItem();
      if (varType != null)
        {
        varType = SolverFactory.getInstance().getSolverData().dataTypeFromClass(varType);
        // A type key not present in the map gives null here.
        FactoryInfo factoryInfo = (FactoryInfo)dataTypeInfo.get(varType);
        if (factoryInfo.description != null)
          jTextFieldDataDescription.setText(factoryInfo.description);
        else
          jTextFieldDataDescription.setText("");
        }
      else
        jTextFieldDataDescription.setText("");
      }
    }

  /**
   * Update the heuristic var combo.
   */
  private void updateHeuristicVariableTypes()
    {
    // Value list and description are cleared first, so a variable without values or description
    // leaves both empty.
    jComboBoxHeuristicVarValue.removeAllItems();
    jTextFieldHeuristicVarDescription.setText("");     
    String variableType = (String)jComboBoxHeuristicVarType.getSelectedItem();
    if (variableType != null)
      {
      //Add the possible values and set a default value.
      ArrayList values = SolverFactory.getInstance().getSolverSpecs().getTestScriptVarValues(variableType);
      //Add the classes to the combo box
      for (int i = 0; i < values.size(); i++)
        jComboBoxHeuristicVarValue.addItem((String)values.get(i));

      // Runs after the values are added, so the variable's own description, when it has one,
      // replaces the value's description.
      if (solverVarDescriptions.containsKey(variableType))
        jTextFieldHeuristicVarDescription.setText((String)solverVarDescriptions.get(variableType));
      }
    }
  
  /**
   * Update the heuristic val combo.
   */
  private void updateHeuristicVariableValues()
    {
    jTextFieldHeuristicVarDescription.setText("");
    // Value descriptions come first from solverVarDescriptions and otherwise from the heuristic
    // classification, which covers values that are class names.
    String varValue = (String)jComboBoxHeuristicVarValue.getSelectedItem();
    if (varValue != null && solverVarDescriptions.containsKey(varValue))
      jTextFieldHeuristicVarDescription.setText((String)solverVarDescriptions.get(varValue));
    else
      {
      //If this is a service varValue , get a description.
      FactoryInfo factoryInfo = HeuristicFactory.getInstance().getHeuristicClassification().getFactoryInfo(varValue);
      if (factoryInfo != null)
        jTextFieldHeuristicVarDescription.setText(factoryInfo.description);
      }
    }
  
  /**
   * Update the run var combo.
   */
  private void updateRunVariableTypes()
    {
    // Fills the run value combo with the values suggested for the selected run variable and shows
    // that variable's description; with no variable both are emptied.
    jComboBoxVarValue.removeAllItems();
    //Get the variable and add its values.
    String variableType = (String)jComboBoxVarType.getSelectedItem();
    if (variableType != null)
      {
      //Add the possible values and set a default value.
      ArrayList values = SolverFactory.getInstance().getSolverSpecs().getTestScriptVarValues(variableType);
      //Add the classes to the combo box
      for (int i = 0; i < values.size(); i++)
        jComboBoxVarValue.addItem((String)values.get(i));
      
      // A variable with no description passes null to setText, which empties the field.
      jTextFieldVarDescription.setText((String)solverVarDescriptions.get(variableType));
      }
    else
      jTextFieldVarDescription.setText("");
    }
 
  /**
   * A dialog message.
   */
  public void dialogMessage(Component c, Object o, String message, int type)
    {
    // Shows a modal dialog with no parent component, so Swing centres it on the screen; any
    // exception from showing it is swallowed.
    try
      {
      JOptionPane.showMessageDialog(null, o, message, type);
      }
    catch (Exception e)
      {
      }
    }
  //</editor-fold>
  
  //<editor-fold defaultstate="collapsed" desc="Design code.">
  //*************************************************************************
  //***************************** Design code *******************************
  //*************************************************************************
  @Override
  protected void createModuleButton()
    {
    // The module button shows a short label and explains the module in its tooltip.
    moduleButton.setText("Sci");
    moduleButton.setToolTipText("Scientific testing - autonomous behaviour or problem solving");
    }

  @Override
  protected void createModulePane()
    {
    // Builds every component and lays out the group panels; the component fields used by
    // initialise are created here.
    modulePanel.setName("jPanelSolver"); // NOI18n

    // The inner panel uses JPanel's default flow layout, and every group panel has the panel's own
    // preferred width, so the groups stack one per row in the order they are added.
    scrollPanel = new javax.swing.JPanel();
    scrollPanel.setName("jPanelSolverScroll"); // NOI18n
    scrollPane = new javax.swing.JScrollPane();
    scrollPane.setAutoscrolls(true);
    scrollPane.setViewportBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
    scrollPane.setViewportView(scrollPanel);

    jPanelScript = new javax.swing.JPanel();
    jPanelScript.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Script File")); // NOI18n
    jPanelScript.setName("jPanelScript"); // NOI18n
    
    jPanelSelectClasses = new javax.swing.JPanel();
    jPanelSelectClasses.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Select/Change Classes"));
    jPanelSelectClasses.setName("jPanelSelectClasses"); // NOI18n
    
    jPanelCreateServices = new javax.swing.JPanel();
    jPanelCreateServices.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Select Base Service"));
    jPanelCreateServices.setName("jPanelCreateServices"); // NOI18n
    
    jPanelDatasetFiles = new javax.swing.JPanel();
    jPanelDatasetFiles.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Data Type and Files"));
    jPanelDatasetFiles.setName("jPanelHyperProblemFromFile"); // NOI18n
    
    jPanelSelectHeuristic = new javax.swing.JPanel();
    jPanelSelectHeuristic.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Framework and Heuristics"));
    jPanelSelectHeuristic.setName("jPanelSelectHeuristic"); // NOI18n
    
    jPanelConfigHeuristic = new javax.swing.JPanel();
    jPanelConfigHeuristic.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Solver Variables (for selected framework)"));
    jPanelConfigHeuristic.setName("jPanelConfigHeuristic"); // NOI18n
    
    jPanelOtherConfig = new javax.swing.JPanel();
    jPanelOtherConfig.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Other Config"));
    jPanelOtherConfig.setName("jPanelOtherConfig"); // NOI18n
    
    jPanelConfigRun = new javax.swing.JPanel();
    jPanelConfigRun.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Test Run Variables (for selected framework)"));
    jPanelConfigRun.setName("jPanelConfigRun"); // NOI18n

    jPanelService = new javax.swing.JPanel();
    jPanelService.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Constructors"));
    jPanelService.setName("jPanelService"); // NOI18n

    jPanelRunSolver = new javax.swing.JPanel();
    jPanelRunSolver.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Run Solver"));
    jPanelRunSolver.setName("jPanelRunSolver"); // NOI18n
    
    //SCRIPT
    jLabelScriptPath = new javax.swing.JLabel("Script path: ");
    jLabelScriptPath.setName("jLabelScriptPath"); // NOI18n
    jLabelScriptPath.setPreferredSize(GuiConst.smallLabelSize());

    jButtonUpdate = new javax.swing.JButton();
    jButtonUpdate.setText("Update"); // NOI18n
    jButtonUpdate.setName("jButtonUpdate");
    jButtonUpdate.setPreferredSize(GuiConst.smallButtonSize());
    jButtonUpdate.setMinimumSize(GuiConst.smallButtonSize());
    // Both Update buttons go to the same handler, which rebuilds the script and reports whether it
    // is valid.
    jButtonUpdate.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent evt)
        {
        jButtonUpdateActionPerformed(evt);
        }
      });

    jCheckBoxValidate = new javax.swing.JCheckBox();
    jCheckBoxValidate.setName("jCheckBoxValidate");
    jCheckBoxValidate.setText("Validate");
    jCheckBoxValidate.setForeground(GuiConst.NETWORKACTION);
    // Validation is on by default, so a new run stops on any script error unless the user unticks
    // this box.
    jCheckBoxValidate.setSelected(true);
    jCheckBoxValidate.setPreferredSize(GuiConst.smallLabelSize());
    
    jButtonScriptBrowse = new javax.swing.JButton("Browse ...");
    jButtonScriptBrowse.setName("jButtonScriptBrowse");
    jButtonScriptBrowse.setForeground(GuiConst.DEFAULTCOLOUR);
    jButtonScriptBrowse.setPreferredSize(GuiConst.smallButtonSize());
    jButtonScriptBrowse.setMinimumSize(GuiConst.smallButtonSize());
    // Browsing replaces the current script with the chosen file and overwrites the form values it
    // contains.
    jButtonScriptBrowse.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButtonScriptBrowseActionPerformed(evt);
        }
      });
    
    jTextFieldScriptPath = new javax.swing.JTextField();
    jTextFieldScriptPath.setName("jTextFieldScriptPath"); // NOI18n
    jTextFieldScriptPath.setPreferredSize(GuiConst.largeTextFieldSize());
    jTextFieldScriptPath.setMaximumSize(GuiConst.largeTextFieldSize());
    
    //SELECT
    jLabelSolverType = new javax.swing.JLabel("Function type: ");
    jLabelSolverType.setName("jLabelSolverType"); // NOI18n
    jLabelSolverType.setPreferredSize(GuiConst.mediumLabelSize());
    jLabelSolverType.setMaximumSize(GuiConst.mediumLabelSize());
    jLabelSolverType.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);

    jComboBoxSolverTypes = new javax.swing.JComboBox<String>();
    jComboBoxSolverTypes.setName("jComboBoxSolverTypes"); // NOI18n
    jComboBoxSolverTypes.setPreferredSize(GuiConst.mediumComboBoxSize());
    jComboBoxSolverTypes.setMaximumSize(GuiConst.mediumComboBoxSize());
    // A category change refills the class list, which, once initialised, also loads the first
    // class of that category.
    jComboBoxSolverTypes.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxSolverTypesActionPerformed(evt);
        }
      });
    
    jComboBoxFunctionClasses = new javax.swing.JComboBox();
    jComboBoxFunctionClasses.setName("jComboBoxFunctionClasses");
    jComboBoxFunctionClasses.setPreferredSize(GuiConst.largeComboBoxSize());
    // Selecting a class loads it as the active factory and resets the form.
    jComboBoxFunctionClasses.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxFunctionClassesActionPerformed(evt);
        }
      });

    jTextFieldSolverDescription = new javax.swing.JTextField();
    jTextFieldSolverDescription.setName("jTextFieldSolverDescription");
    jTextFieldSolverDescription.setEditable(false);
    jTextFieldSolverDescription.setPreferredSize(GuiConst.largeTextFieldSize());
    jTextFieldSolverDescription.setMaximumSize(GuiConst.largeTextFieldSize());
    

    //create service and files
    jLabelBehaviourClass = new javax.swing.JLabel("Behaviour: ");
    jLabelBehaviourClass.setName("jLabelBehaviourClass"); // NOI18n
    jLabelBehaviourClass.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);
    jLabelBehaviourClass.setPreferredSize(GuiConst.mediumLabelSize());    

    jComboBoxBehaviourClass = new javax.swing.JComboBox<String>();
    jComboBoxBehaviourClass.setName("jComboBoxBehaviourClass"); // NOI18n
    jComboBoxBehaviourClass.setPreferredSize(GuiConst.mediumComboBoxSize());
    // A behaviour selection only updates the description; the class reaches the script on the next
    // update.
    jComboBoxBehaviourClass.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxBehaviourClassActionPerformed(evt);
        }
      });

    jTextFieldClassDescription = new javax.swing.JTextField();
    jTextFieldClassDescription.setName("jTextFieldClassDescription"); // NOI18n
    jTextFieldClassDescription.setEditable(false);
    jTextFieldClassDescription.setPreferredSize(GuiConst.largeTextFieldSize());
    jTextFieldClassDescription.setMaximumSize(GuiConst.largeTextFieldSize());

    jLabelServiceNumber = new javax.swing.JLabel("Initial solutions: ");
    jLabelServiceNumber.setName("jLabelServiceNumber");
    jLabelServiceNumber.setToolTipText("Initial test (service)solutions number - overriden by data files number.");
    jLabelServiceNumber.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelServiceNumber.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelServiceNumber.setMaximumSize(GuiConst.verySmallLabelSize());

    jTextFieldServiceNumber = new javax.swing.JTextField();
    jTextFieldServiceNumber.setName("jTextFieldServiceNumber");
    jTextFieldServiceNumber.setPreferredSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldServiceNumber.setMaximumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldServiceNumber.setMinimumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    // The "0" defaults keep the integer parse in problemModuleVariables working before the user
    // types anything.
    jTextFieldServiceNumber.setText("0");

    jLabelMinValueSize = new javax.swing.JLabel("Min value: ");
    jLabelMinValueSize.setName("jLabelMinValueSize");
    jLabelMinValueSize.setToolTipText("For a data generator.");
    jLabelMinValueSize.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelMinValueSize.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelMinValueSize.setMaximumSize(GuiConst.verySmallLabelSize());

    jTextFieldMinValueSize = new javax.swing.JTextField();
    jTextFieldMinValueSize.setName("jTextFieldMinValueSize");
    jTextFieldMinValueSize.setPreferredSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldMinValueSize.setMaximumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldMinValueSize.setMinimumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldMinValueSize.setText("0");

    jLabelMaxValueSize = new javax.swing.JLabel("Max value: ");
    jLabelMaxValueSize.setName("jLabelMaxValueSize");
    jLabelMaxValueSize.setToolTipText("For a data generator.");
    jLabelMaxValueSize.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelMaxValueSize.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelMaxValueSize.setMaximumSize(GuiConst.verySmallLabelSize());

    jTextFieldMaxValueSize = new javax.swing.JTextField();
    jTextFieldMaxValueSize.setName("jTextFieldMaxValueSize");
    jTextFieldMaxValueSize.setPreferredSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldMaxValueSize.setMaximumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldMaxValueSize.setMinimumSize(GuiConst.verySmallTextFieldSizeMinusMinus());
    jTextFieldMaxValueSize.setText("0");

    //Service
    jLabelConstructor = new JLabel("Service admin document: ");
    jLabelConstructor.setName("jLabelConstructor");
    jLabelConstructor.setPreferredSize(GuiConst.mediumLabelSize());
    jTextFieldServiceAdminDoc = new javax.swing.JTextField();
    jTextFieldServiceAdminDoc.setName("jTextFieldInitialiseServiceParameter"); // NOI18n
    jTextFieldServiceAdminDoc.setPreferredSize(GuiConst.mediumTextFieldSize());

   jButtonXmlParameter = new JButton("Admin File");
   jButtonXmlParameter.setName("jButtonXmlParameter");
   jButtonXmlParameter.setForeground(GuiConst.ADDVALUE);
   jButtonXmlParameter.setPreferredSize(GuiConst.smallButtonSizePlus());
   // Opens the chooser for the admin document file, whose name becomes the third constructor
   // parameter.
   jButtonXmlParameter.addActionListener(new java.awt.event.ActionListener()
     {
     public void actionPerformed(java.awt.event.ActionEvent ae)
       {
       jButtonXmlParameterActionPerformed(ae);
       }
     });
   
    jLabelDataType = new javax.swing.JLabel();
    jLabelDataType.setName("jLabelDataType"); // NOI18n
    jLabelDataType.setText("Data type:");
    jLabelDataType.setPreferredSize(GuiConst.mediumLabelSize());
    jLabelDataType.setHorizontalTextPosition(javax.swing.SwingConstants.TRAILING);

    jComboBoxDataType = new javax.swing.JComboBox<String>();
    jComboBoxDataType.setName("jComboBoxDataType"); // NOI18n
    jComboBoxDataType.setPreferredSize(GuiConst.mediumComboBoxSize());
    // A data type selection only changes the description text.
    jComboBoxDataType.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxDataTypeActionPerformed(evt);
        }
      });
    jTextFieldDataDescription = new javax.swing.JTextField();
    jTextFieldDataDescription.setEditable(false);
    jTextFieldDataDescription.setName("jTextFieldDataDescription"); // NOI18n

    jLabelDataFiles = new javax.swing.JLabel();
    jLabelDataFiles.setName("jLabelDataFiles"); // NOI18n
    jLabelDataFiles.setText("Data files: ");

    jTextFieldDataFile = new javax.swing.JTextField();
    jTextFieldDataFile.setEditable(true);
    jTextFieldDataFile.setName("jTextFieldDataFile"); // NOI18n

    jButtonBrowseProblems = new javax.swing.JButton();
    jButtonBrowseProblems.setText("Browse ...");
    jButtonBrowseProblems.setName("jButtonBrowseProblems"); // NOI18n
    jButtonBrowseProblems.setPreferredSize(GuiConst.smallButtonSize());
    jButtonBrowseProblems.setMinimumSize(GuiConst.smallButtonSize());
    jButtonBrowseProblems.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButtonBrowseProblemsActionPerformed(evt);
        }
      });
    jCheckBoxFileOnly = new javax.swing.JCheckBox();
    jCheckBoxFileOnly.setName("jCheckBoxFileOnly");
    jCheckBoxFileOnly.setText("File / URI");
    jCheckBoxFileOnly.setToolTipText("Select a file instead of a folder.");
    jCheckBoxFileOnly.setSelected(false);
    jCheckBoxFileOnly.setPreferredSize(GuiConst.smallLabelSize());
    // Toggling the check box refilters the data types but leaves the data file field as it is.
    jCheckBoxFileOnly.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jCheckBoxFileOnlyActionPerformed(evt);
        }
      });
    
    //SELECT
    jLabelSearchFramework = new javax.swing.JLabel("Framework:");
    jLabelSearchFramework.setName("jLabelSearchFramework"); // NOI18n
    jLabelSearchFramework.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelSearchFramework.setMaximumSize(GuiConst.verySmallLabelSize());
    jLabelSearchFramework.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);

    jComboBoxSearchFramework = new javax.swing.JComboBox<String>();
    jComboBoxSearchFramework.setName("jComboBoxSearchFramework"); // NOI18n
    jComboBoxSearchFramework.setPreferredSize(GuiConst.mediumComboBoxSize());
    jComboBoxSearchFramework.setMaximumSize(GuiConst.mediumComboBoxSize());
    // The framework combo drives the whole heuristic section through
    // updateServiceAndHeuristicTypes.
    jComboBoxSearchFramework.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxSearchFrameworkActionPerformed(evt);
        }
      });
    
    jLabelHeuristicType = new javax.swing.JLabel("Heuristic:");
    jLabelHeuristicType.setName("jLabelHeuristicType"); // NOI18n
    jLabelHeuristicType.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelHeuristicType.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelHeuristicType.setMaximumSize(GuiConst.verySmallLabelSize());

    jComboBoxHeuristicType = new javax.swing.JComboBox<String>();
    jComboBoxHeuristicType.setName("jComboBoxHeuristicType"); // NOI18n
    jComboBoxHeuristicType.setPreferredSize(GuiConst.mediumComboBoxSize());
    jComboBoxHeuristicType.setMaximumSize(GuiConst.mediumComboBoxSize());
    // Selecting a heuristic reloads the metric list and resets the options table.
    jComboBoxHeuristicType.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxHeuristicTypeActionPerformed(evt);
        }
      });
    
    jLabelMetricType = new javax.swing.JLabel("Metric:");
    jLabelMetricType.setName("jLabelMetricType"); // NOI18n
    jLabelMetricType.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelMetricType.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelMetricType.setMaximumSize(GuiConst.verySmallLabelSize());

    jComboBoxMetricType = new javax.swing.JComboBox<String>();
    jComboBoxMetricType.setName("jComboBoxMetricType"); // NOI18n
    jComboBoxMetricType.setPreferredSize(GuiConst.mediumComboBoxSize());
    jComboBoxMetricType.setMaximumSize(GuiConst.mediumComboBoxSize());
    // Selecting a metric rebuilds the options table for the full combination.
    jComboBoxMetricType.addActionListener(new ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxMetricTypeActionPerformed(evt);
        }
      });

    //Heuristic options.
    EditableTableModel heurModel = new EditableTableModel(2, new String[]{"Variable", "Value"},
        new int[]{1}, new Class[]{java.lang.String.class, java.lang.String.class});
    jLabelHeuristicOptions = new javax.swing.JLabel("Options:");
    jLabelHeuristicOptions.setName("jLabelHeuristicOptions"); // NOI18n
    jLabelHeuristicOptions.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
    jLabelHeuristicOptions.setPreferredSize(GuiConst.verySmallLabelSize());
    jLabelHeuristicOptions.setMaximumSize(GuiConst.verySmallLabelSize());
    jTableHeuristicOptions = new javax.swing.JTable(heurModel);
    jTableHeuristicOptions.setName("jTableHeuristicOptions"); // NOI18n
    // The Value column is capped at 75 pixels so the variable names get most of the width.
    jTableHeuristicOptions.getColumn("Value").setMaxWidth(75);
    // Only mouse clicks update the option description, so moving the selection with the keyboard
    // leaves the old text in place.
    jTableHeuristicOptions.addMouseListener(new MouseListener() 
      {
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt) 
        {
        jTableHeuristicOptionsActionPerformed(evt);
        }
        
      @Override
      public void mousePressed(java.awt.event.MouseEvent e) {
      }

      @Override
      public void mouseReleased(java.awt.event.MouseEvent e) {
      }

      @Override
      public void mouseEntered(java.awt.event.MouseEvent e) {
      }

      @Override
      public void mouseExited(java.awt.event.MouseEvent e) {
      }       
      });     
    jScrollPaneHeuristicOptions = new javax.swing.JScrollPane();
    jScrollPaneHeuristicOptions.setName("jScrollPaneHeuristicOptions"); // NOI18n
    jScrollPaneHeuristicOptions.setViewportView(jTableHeuristicOptions);
    // A fixed height of 90 pixels shows a few rows; longer option lists scroll inside this pane.
    jScrollPaneHeuristicOptions.setPreferredSize(new Dimension(GuiConst.mediumListSize().width, 90));
    jScrollPaneHeuristicOptions.setMaximumSize(new Dimension(GuiConst.mediumListSize().width, 90));
        
    jTextFieldHeuristicOptionDescription = new javax.swing.JTextField();
    jTextFieldHeuristicOptionDescription.setName("jTextFieldHeuristicOptionDescription");
    jTextFieldHeuristicOptionDescription.setEditable(false);
    jTextFieldHeuristicOptionDescription.setPreferredSize(GuiConst.largeTextFieldSize());
    jTextFieldHeuristicOptionDescription.setMaximumSize(GuiConst.largeTextFieldSize());

    jComboBoxHeuristicVarType = new javax.swing.JComboBox<String>();
    jComboBoxHeuristicVarType.setName("jComboBoxHeuristicVarType");
    jComboBoxHeuristicVarType.setPreferredSize(GuiConst.smallTextFieldSize());
    jComboBoxHeuristicVarType.setMinimumSize(GuiConst.smallTextFieldSize());
    jComboBoxHeuristicVarType.setMaximumSize(GuiConst.smallTextFieldSize());
    // Changing the variable reloads its suggested values and its description.
    jComboBoxHeuristicVarType.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxHeuristicVarTypeActionPerformed(evt);
        }
      });

    jComboBoxHeuristicVarValue = new javax.swing.JComboBox<String>();
    jComboBoxHeuristicVarValue.setName("jComboBoxHeuristicVarValue");
    // Editable, so the update code has to trim and parse whatever text is entered.
    jComboBoxHeuristicVarValue.setEditable(true);
    jComboBoxHeuristicVarValue.setPreferredSize(GuiConst.smallMedTextFieldSize());
    jComboBoxHeuristicVarValue.setMinimumSize(GuiConst.smallMedTextFieldSize());
    jComboBoxHeuristicVarValue.setMaximumSize(GuiConst.smallMedTextFieldSize());
    jComboBoxHeuristicVarValue.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxHeuristicVarValueActionPerformed(evt);
        }
      });
    
    jTextFieldHeuristicVarDescription = new JTextField();
    jTextFieldHeuristicVarDescription.setName("jTextFieldHeuristicVarDescription");
    jTextFieldHeuristicVarDescription.setEditable(false);
    jTextFieldHeuristicVarDescription.setPreferredSize(GuiConst.largeTextFieldSize());
    jTextFieldHeuristicVarDescription.setMaximumSize(GuiConst.largeTextFieldSize());
    
    //OTHER OPTIONS
    jButtonServer = new JButton("Server");
    jButtonServer.setName("jButtonServer");
    jButtonServer.setForeground(GuiConst.ADDCONFIG);
    jButtonServer.setPreferredSize(GuiConst.smallButtonSize());
    jButtonServer.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent evt)
        {
        jButtonServerActionPerformed(evt);
        }
      });

    jButtonLinker = new JButton("Dynamic Links");
    jButtonLinker.setName("jButtonLinker");
    jButtonLinker.setForeground(GuiConst.ADDCONFIG);
    jButtonLinker.setPreferredSize(GuiConst.mediumButtonSize());
    jButtonLinker.addActionListener(new java.awt.event.ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent ae)
        {
        jButtonLinkerActionPerformed(ae);
        }
      });
    
    jButtonExternal = new JButton("External");
    jButtonExternal.setName("jButtonExternal");
    jButtonExternal.setForeground(GuiConst.ADDCONFIG);
    jButtonExternal.setPreferredSize(GuiConst.smallButtonSize());
    jButtonExternal.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButtonExternalActionPerformed(evt);
        }
      });

    jCheckBoxRemoveOther = new javax.swing.JCheckBox();
    jCheckBoxRemoveOther.setName("jCheckBoxRemoveOther");
    jCheckBoxRemoveOther.setText("Remove");
    jCheckBoxRemoveOther.setSelected(false);
    jCheckBoxRemoveOther.setPreferredSize(GuiConst.smallLabelSize());

    //RUN
    jComboBoxVarType = new JComboBox();
    jComboBoxVarType.setName("jComboBoxVarType");
    jComboBoxVarType.setPreferredSize(GuiConst.smallTextFieldSize());
    jComboBoxVarType.setMinimumSize(GuiConst.smallTextFieldSize());
    jComboBoxVarType.setMaximumSize(GuiConst.smallTextFieldSize());
    // Changing the run variable reloads its suggested values and description.
    jComboBoxVarType.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jComboBoxRunVarTypeActionPerformed(evt);
        }
      });

    jComboBoxVarValue = new JComboBox();
    jComboBoxVarValue.setName("jComboBoxVarValue");
    // Editable like the heuristic value combo; the text is trimmed and parsed when the script is
    // updated.
    jComboBoxVarValue.setEditable(true);
    jComboBoxVarValue.setPreferredSize(GuiConst.smallMedTextFieldSize());
    jComboBoxVarValue.setMinimumSize(GuiConst.smallMedTextFieldSize());
    jComboBoxVarValue.setMaximumSize(GuiConst.smallMedTextFieldSize());

    jCheckBoxHyperHeuristic = new JCheckBox();
    jCheckBoxHyperHeuristic.setName("jCheckBoxHyperHeuristic");
    jCheckBoxHyperHeuristic.setText("Hyper-Heuristic");
    jCheckBoxHyperHeuristic.setSelected(true);
    jCheckBoxHyperHeuristic.setPreferredSize(GuiConst.smallLabelSize());

    jTextFieldVarDescription = new javax.swing.JTextField();
    jTextFieldVarDescription.setName("jTextFieldVarDescription");
    jTextFieldVarDescription.setEditable(false);
    jTextFieldVarDescription.setPreferredSize(GuiConst.largeTextFieldSize());
    jTextFieldVarDescription.setMaximumSize(GuiConst.largeTextFieldSize());

    jCheckBoxFullTrace = new JCheckBox();
    jCheckBoxFullTrace.setName("jCheckBoxFullTrace");
    jCheckBoxFullTrace.setText("Full trace");
    jCheckBoxFullTrace.setSelected(false);
    jCheckBoxFullTrace.setPreferredSize(GuiConst.smallLabelSize());
    jCheckBoxFullTrace.setToolTipText("Output a more full trace of the test execution process, if available.");
    
    jCheckBoxSameServices = new JCheckBox();
    jCheckBoxSameServices.setName("jCheckBoxSameServices");
    jCheckBoxSameServices.setText("Use same services");
    jCheckBoxSameServices.setSelected(false);
    jCheckBoxSameServices.setPreferredSize(GuiConst.smallLabelSize());
    jCheckBoxSameServices.setToolTipText("New test run, but on the existing services.");
    
    jButtonUpdate2 = new javax.swing.JButton();
    jButtonUpdate2.setText("Update"); // NOI18n
    jButtonUpdate2.setName("jButtonUpdate2");
    jButtonUpdate2.setPreferredSize(GuiConst.smallButtonSize());
    jButtonUpdate2.setMinimumSize(GuiConst.smallButtonSize());
    jButtonUpdate2.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent evt)
        {
        jButtonUpdateActionPerformed(evt);
        }
      });    
 
    //RUN
    jLabelTestRuns = new JLabel("Test runs: ");
    jLabelTestRuns.setName("jLabelTestRuns");
    jLabelTestRuns.setPreferredSize(GuiConst.smallLabelSize());
    jTextFieldTestRuns = new javax.swing.JTextField();
    jTextFieldTestRuns.setName("jTextFieldTestRuns"); // NOI18n
    jTextFieldTestRuns.setPreferredSize(GuiConst.verySmallTextFieldSizeMinus());
    jTextFieldTestRuns.setMaximumSize(GuiConst.verySmallTextFieldSizeMinus());
    // The test run count starts at 10 and is read into the script on every update.
    jTextFieldTestRuns.setText("10");
    
    jButtonRunNew = new javax.swing.JButton();
    jButtonRunNew.setText("Run new test"); // NOI18n
    jButtonRunNew.setName("jButtonRun");
    jButtonRunNew.setForeground(GuiConst.NETWORKACTION);
    jButtonRunNew.setPreferredSize(GuiConst.smallButtonSize());
    jButtonRunNew.setMinimumSize(GuiConst.smallButtonSize());
    // Starts a new run: asks first, then clears analysis and rebuilds spec and mediator.
    jButtonRunNew.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButtonRunActionPerformed(evt);
        }
      });

    jButtonRunNext = new javax.swing.JButton();
    jButtonRunNext.setText("Run from current"); // NOI18n
    jButtonRunNext.setName("jButtonRunNext");
    jButtonRunNext.setForeground(GuiConst.NETWORKACTION);
    jButtonRunNext.setPreferredSize(GuiConst.smallButtonSizePlus());
    jButtonRunNext.setMinimumSize(GuiConst.smallButtonSizePlus());
    // Continues on the mediator from the last new run without configuring it again.
    jButtonRunNext.addActionListener(new ActionListener()
      {
      public void actionPerformed(java.awt.event.ActionEvent evt)
        {
        jButtonRunNextActionPerformed(evt);
        }
      });

    


    //DESIGN OF THE PANEL
    //SCRIPT
    GroupLayout jPanelScriptLayout = new GroupLayout(jPanelScript);
    // The script path, Update and Validate controls, and the browse button share one group panel.
    jPanelScript.setLayout(jPanelScriptLayout);
    jPanelScriptLayout.setHorizontalGroup(
      jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, jPanelScriptLayout.createSequentialGroup()
      .addGap(3).addGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(jLabelScriptPath, GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.LEADING, jPanelScriptLayout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jTextFieldScriptPath))
      .addGroup(GroupLayout.Alignment.LEADING, jPanelScriptLayout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jTextFieldScriptPath))
      .addGroup(GroupLayout.Alignment.LEADING, jPanelScriptLayout.createSequentialGroup()
      .addComponent(jButtonUpdate)
      .addComponent(jCheckBoxValidate))
      .addComponent(jButtonScriptBrowse, GroupLayout.Alignment.TRAILING))
      .addGap(8, 8, 8))
      );
    jPanelScriptLayout.setVerticalGroup(
      jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelScriptLayout.createSequentialGroup()
      .addGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabelScriptPath))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jTextFieldScriptPath)
      .addGap(5, 5, 5)
      .addGroup(jPanelScriptLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(jButtonUpdate)
      .addComponent(jCheckBoxValidate)
      .addComponent(jButtonScriptBrowse)))
      );
    // Each group's height is fixed here, and the scroll panel's height below is set from these
    // heights.
    jPanelScript.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 95));
    
    //SELECT
    GroupLayout jPanelSelectLayout = new GroupLayout(jPanelSelectClasses);
    jPanelSelectClasses.setLayout(jPanelSelectLayout);
    jPanelSelectLayout.setHorizontalGroup(
      jPanelSelectLayout.createParallelGroup(ALIGNMENTRIGHT)
      .addGroup(jPanelSelectLayout.createSequentialGroup().addGap(3)
      .addGroup(jPanelSelectLayout.createParallelGroup(ALIGNMENTLEFT)
      .addGroup(ALIGNMENTRIGHT, jPanelSelectLayout.createSequentialGroup()
      .addComponent(jLabelSolverType)
      .addComponent(jComboBoxSolverTypes))
      .addComponent(jComboBoxFunctionClasses)
      .addComponent(jTextFieldSolverDescription))
      .addGap(SMALLGAP))
      );
    jPanelSelectLayout.setVerticalGroup(
      jPanelSelectLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelSelectLayout.createSequentialGroup()
      .addGroup(jPanelSelectLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(jLabelSolverType)
      .addComponent(jComboBoxSolverTypes))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGap(5, 5, 5)
      .addComponent(jComboBoxFunctionClasses)
      .addGap(5, 5, 5)
      .addComponent(jTextFieldSolverDescription)
      .addGap(8, 8, 8))
      );
    jPanelSelectClasses.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 100));
    
    //SELECT SERVICES AND DATASET
    GroupLayout jPanelCreateLayout = new GroupLayout(jPanelCreateServices);
    jPanelCreateServices.setLayout(jPanelCreateLayout);
    jPanelCreateLayout.setHorizontalGroup(
      jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelCreateLayout.createSequentialGroup()
      .addGap(3)
      .addGroup(jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelCreateLayout.createSequentialGroup()
      .addGap(1, 1, 1)
      .addGroup(jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(jLabelBehaviourClass))
      .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addGroup(jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(jComboBoxBehaviourClass, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)))
      .addGroup(jPanelCreateLayout.createSequentialGroup()
      .addComponent(jTextFieldClassDescription))
      .addGroup(jPanelCreateLayout.createSequentialGroup()
      .addComponent(jLabelServiceNumber)
      .addComponent(jTextFieldServiceNumber)
      .addComponent(jLabelMinValueSize)
      .addComponent(jTextFieldMinValueSize)
      .addComponent(jLabelMaxValueSize)
      .addComponent(jTextFieldMaxValueSize)
      ))
      .addGap(10, 10, 10)));
    jPanelCreateLayout.setVerticalGroup(
      jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelCreateLayout.createSequentialGroup().addGroup(jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
      .addComponent(jLabelBehaviourClass)
      .addComponent(jComboBoxBehaviourClass, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)).addGap(5)
      .addGroup(jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jTextFieldClassDescription, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)).addGap(10)
      .addGroup(jPanelCreateLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addComponent(jLabelServiceNumber)
      .addComponent(jTextFieldServiceNumber)
      .addComponent(jLabelMinValueSize)
      .addComponent(jTextFieldMinValueSize)
      .addComponent(jLabelMaxValueSize)
      .addComponent(jTextFieldMaxValueSize))
      .addGap(5, 5, 5)));
    jPanelCreateServices.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 105));
    
    //CONSTRUCTOR
    GroupLayout jPanelServiceLayout = new GroupLayout(jPanelService);
    // The admin document field stretches with the panel width, while the Admin File button stays
    // pushed to the right.
    jPanelService.setLayout(jPanelServiceLayout);
    jPanelServiceLayout.setHorizontalGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addGroup(jPanelServiceLayout.createSequentialGroup()
        .addContainerGap().
        addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addGroup(jPanelServiceLayout.createSequentialGroup().
        addComponent(jTextFieldServiceAdminDoc, -1, 350, Short.MAX_VALUE).
        addGap(SMALLGAP)).
        addGroup(jPanelServiceLayout.createSequentialGroup().
        addComponent(jLabelConstructor).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 90, Short.MAX_VALUE)).
        addGroup(jPanelServiceLayout.createSequentialGroup().
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 204, Short.MAX_VALUE).
        addComponent(jButtonXmlParameter).
        addGap(SMALLGAP))).
        addContainerGap()));
    jPanelServiceLayout.setVerticalGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addGroup(jPanelServiceLayout.createSequentialGroup().
        addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).
        addComponent(jLabelConstructor)).
        addGap(5, 5, 5).
        addComponent(jTextFieldServiceAdminDoc, -2, -1, -2).
        addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).
        addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).
        addComponent(jButtonXmlParameter)).
        addContainerGap(5, 5)));
    jPanelService.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 95));
    
    //PROBLEM FROM FILE
    GroupLayout jPanelDataFromFileLayout = new GroupLayout(jPanelDatasetFiles);
    jPanelDatasetFiles.setLayout(jPanelDataFromFileLayout);
    jPanelDataFromFileLayout.setHorizontalGroup(
      jPanelDataFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelDataFromFileLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jLabelDataType)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(jComboBoxDataType, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))        
      .addGroup(jPanelDataFromFileLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jTextFieldDataDescription)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP))
      .addGroup(GroupLayout.Alignment.TRAILING, jPanelDataFromFileLayout.createSequentialGroup()
        .addGap(3)
        .addGroup(jPanelDataFromFileLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(jLabelDataFiles, GroupLayout.Alignment.LEADING)
          .addGroup(GroupLayout.Alignment.TRAILING,jPanelDataFromFileLayout.createSequentialGroup()
            .addComponent(jCheckBoxFileOnly)
            .addGap(5)
            .addComponent(jButtonBrowseProblems))
          .addGroup(GroupLayout.Alignment.LEADING, jPanelDataFromFileLayout.createSequentialGroup()
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(jTextFieldDataFile)))
        .addGap(8, 8, 8)));
    jPanelDataFromFileLayout.setVerticalGroup(
      jPanelDataFromFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelDataFromFileLayout.createSequentialGroup()
      .addGroup(jPanelDataFromFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jLabelDataType)
        .addComponent(jComboBoxDataType, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
        .addGap(10)
      .addGroup(jPanelDataFromFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jTextFieldDataDescription, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
        .addGap(10)
      .addGroup(jPanelDataFromFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        .addComponent(jCheckBoxFileOnly)
        .addComponent(jButtonBrowseProblems)
        .addComponent(jLabelDataFiles))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
      .addComponent(jTextFieldDataFile)
      .addContainerGap(-1, Short.MAX_VALUE)));
    jPanelDatasetFiles.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 135));
    
    GroupLayout jPanelSelectHeuristicLayout = new GroupLayout(jPanelSelectHeuristic);
    jPanelSelectHeuristic.setLayout(jPanelSelectHeuristicLayout);
    jPanelSelectHeuristicLayout.setHorizontalGroup(
       jPanelSelectHeuristicLayout.createParallelGroup(ALIGNMENTLEFT)
      .addGroup(jPanelSelectHeuristicLayout.createSequentialGroup()
        .addGap(3)
        .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(jLabelSearchFramework)
          .addComponent(jLabelHeuristicType)
          .addComponent(jLabelMetricType)
          .addComponent(jLabelHeuristicOptions))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
          .addComponent(jComboBoxSearchFramework, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
          .addComponent(jComboBoxHeuristicType, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
          .addComponent(jComboBoxMetricType, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)       
          .addComponent(jScrollPaneHeuristicOptions, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)))
      .addGroup(jPanelSelectHeuristicLayout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addComponent(jTextFieldHeuristicOptionDescription)
        .addGap(5, 5, 5)));
    jPanelSelectHeuristicLayout.setVerticalGroup(
      jPanelSelectHeuristicLayout.createParallelGroup()
     .addGroup(jPanelSelectHeuristicLayout.createSequentialGroup()
       .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelSearchFramework)
         .addComponent(jComboBoxSearchFramework, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
       .addGap(5, 5, 5)
       .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelHeuristicType)
         .addComponent(jComboBoxHeuristicType, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
       .addGap(5, 5, 5)
       .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelMetricType)
         .addComponent(jComboBoxMetricType, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
       .addGap(5, 5, 5)
       .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelHeuristicOptions)
         .addComponent(jScrollPaneHeuristicOptions, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
       .addGap(5, 5, 5)
       .addGroup(jPanelSelectHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jTextFieldHeuristicOptionDescription))));
    jPanelSelectHeuristic.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 220));

    //SELECT
    GroupLayout jPanelConfigHeuristicLayout = new GroupLayout(jPanelConfigHeuristic);
    jPanelConfigHeuristic.setLayout(jPanelConfigHeuristicLayout);
    jPanelConfigHeuristicLayout.setHorizontalGroup(
      jPanelConfigHeuristicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelConfigHeuristicLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jComboBoxHeuristicVarType)
        .addGap(5, 5, 5)
        .addComponent(jComboBoxHeuristicVarValue)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP))
      .addGroup(jPanelConfigHeuristicLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jTextFieldHeuristicVarDescription)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)));
    jPanelConfigHeuristicLayout.setVerticalGroup(
      jPanelConfigHeuristicLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelConfigHeuristicLayout.createSequentialGroup()
        .addGroup(jPanelConfigHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jComboBoxHeuristicVarType)
          .addComponent(jComboBoxHeuristicVarValue))
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
        .addGroup(jPanelConfigHeuristicLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
          .addComponent(jTextFieldHeuristicVarDescription))));
    jPanelConfigHeuristic.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 80));
    
    //RUN VARIABLES
    GroupLayout jPanelConfigRunLayout = new GroupLayout(jPanelConfigRun);
    jPanelConfigRun.setLayout(jPanelConfigRunLayout);
    jPanelConfigRunLayout.setHorizontalGroup(
      jPanelConfigRunLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelConfigRunLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jComboBoxVarType)
        .addGap(5, 5, 5)
        .addComponent(jComboBoxVarValue)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP))
      .addGroup(jPanelConfigRunLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jTextFieldVarDescription)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP))
      .addGroup(jPanelConfigRunLayout.createSequentialGroup()      
        .addComponent(jCheckBoxFullTrace)
        .addGap(10)
        .addComponent(jCheckBoxSameServices)
        .addGap(70)
        .addComponent(jButtonUpdate2)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)));
    jPanelConfigRunLayout.setVerticalGroup(
      jPanelConfigRunLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelConfigRunLayout.createSequentialGroup()
        .addGroup(jPanelConfigRunLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jComboBoxVarType)
          .addComponent(jComboBoxVarValue))
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
        .addGroup(jPanelConfigRunLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
      .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
          .addComponent(jTextFieldVarDescription))
        .addGap(15)
        .addGroup(jPanelConfigRunLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jCheckBoxFullTrace)
          .addComponent(jCheckBoxSameServices)
          .addComponent(jButtonUpdate2))));
    jPanelConfigRun.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 110));
    
    //OTHER CONFIG
    GroupLayout jPanelOtherConfigLayout = new GroupLayout(jPanelOtherConfig);
    jPanelOtherConfig.setLayout(jPanelOtherConfigLayout);
    jPanelOtherConfigLayout.setHorizontalGroup(
      jPanelOtherConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelOtherConfigLayout.createSequentialGroup()
        .addGap(3)
        .addComponent(jButtonServer)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
        .addComponent(jButtonLinker)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)
        .addComponent(jButtonExternal)
        .addGap(10)
        .addComponent(jCheckBoxRemoveOther)
        .addGap(SMALLGAP, SMALLGAP, SMALLGAP)));
       
    jPanelOtherConfigLayout.setVerticalGroup(
      jPanelOtherConfigLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelOtherConfigLayout.createSequentialGroup()
        .addGroup(jPanelOtherConfigLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jButtonServer)
          .addComponent(jButtonLinker)
          .addComponent(jButtonExternal)
          .addComponent(jCheckBoxRemoveOther))));
    jPanelOtherConfig.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 52));
      
    //RUN SOLVER
    GroupLayout jPanelRunSolverLayout = new GroupLayout(jPanelRunSolver);
    jPanelRunSolver.setLayout(jPanelRunSolverLayout);
    jPanelRunSolverLayout.setHorizontalGroup(
      jPanelRunSolverLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelRunSolverLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
       .addGroup(jPanelRunSolverLayout.createSequentialGroup()       
        .addGap(10)
        .addComponent(jLabelTestRuns)
        .addComponent(jTextFieldTestRuns)
        .addGap(10)
        .addComponent(jButtonRunNew)
        .addGap(5)
        .addComponent(jButtonRunNext))));
    jPanelRunSolverLayout.setVerticalGroup(
      jPanelRunSolverLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanelRunSolverLayout.createSequentialGroup()
       .addGroup(jPanelRunSolverLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
         .addComponent(jLabelTestRuns)
         .addComponent(jTextFieldTestRuns)
         .addComponent(jButtonRunNew)
         .addComponent(jButtonRunNext))));
    jPanelRunSolver.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 50));
    
    //MAIN MODULE PANEL
    scrollPanel.add(jPanelScript, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelSelectClasses, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelSelectHeuristic, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelDatasetFiles, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelCreateServices, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelService, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelConfigHeuristic, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelConfigRun, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelOtherConfig, JLayeredPane.DEFAULT_LAYER);
    scrollPanel.add(jPanelRunSolver, JLayeredPane.DEFAULT_LAYER);
    // The ten panel heights add up to 1042 pixels (95+100+220+135+105+95+80+110+52+50), which
    // leaves 60 pixels of this 1102 for the gaps between rows.
    scrollPanel.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 1102));
    scrollPanel.setMaximumSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 1102));
        
    // At 562 pixels high, roughly half of the form is visible at once and the rest is reached by
    // scrolling.
    scrollPane.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 562));
    
    //Insert the module panel into a group.
    modulePanel.setLayout(new BorderLayout());
    modulePanel.add(scrollPane);
    modulePanel.setAutoscrolls(true);   
    }
  //</editor-fold>
  
  //<editor-fold defaultstate="collapsed" desc="Action code.">
  //*************************************************************************
  //***************************** Action code *******************************
  //*************************************************************************
  private void jButtonScriptBrowseActionPerformed(java.awt.event.ActionEvent evt)
    {
    readScriptFile();
    }

  private void jComboBoxBehaviourClassActionPerformed(java.awt.event.ActionEvent evt)
    {
    // The description only changes for the "Behaviour" type, which is the only one passed here.
    updateBehaviourClassDescription("Behaviour");
    }

  private void jComboBoxSearchFrameworkActionPerformed(java.awt.event.ActionEvent evt)
    {
    // Framework changes are ignored until initialisation has finished.
    updateServiceAndHeuristicTypes();
    }

  private void jComboBoxHeuristicTypeActionPerformed(java.awt.event.ActionEvent evt)
    {
    updateMetricVersions();
    }

  private void jTableHeuristicOptionsActionPerformed(java.awt.event.MouseEvent evt)//mouse clicked
    {
    // Fired on mouse clicks only, not on keyboard selection.
    updateHeuristicOptionDescription();
    }

  private void jComboBoxMetricTypeActionPerformed(java.awt.event.ActionEvent evt)
    {
    updateMetricVariables();
    }

  private void jComboBoxSolverTypesActionPerformed(java.awt.event.ActionEvent evt)
    {
    // Also fires when the category combo is refilled, not only on user choice.
    updateFunctionClasses();
    }

  private void jComboBoxFunctionClassesActionPerformed(java.awt.event.ActionEvent evt)
    {
    // Reaches setSolverClass, so this selection can replace a factory singleton.
    updateFunctionRest();
    }

  private void jButtonServerActionPerformed(java.awt.event.ActionEvent evt)
    {
    configServer();
    }
  
  private void jButtonLinkerActionPerformed(java.awt.event.ActionEvent evt)  
    {
    configLinks();
    }
    
  private void jButtonExternalActionPerformed(java.awt.event.ActionEvent evt)
    {
    browseExternalScript();
    }

  private void jButtonBrowseProblemsActionPerformed(java.awt.event.ActionEvent evt)
    {
    readProblemDirOrFile();
    }

  private void jComboBoxDataTypeActionPerformed(java.awt.event.ActionEvent evt)
    {
    updateDataDescription();
    }

  private void jComboBoxHeuristicVarTypeActionPerformed(java.awt.event.ActionEvent evt)
    {
    updateHeuristicVariableTypes();
    }

  private void jComboBoxHeuristicVarValueActionPerformed(java.awt.event.ActionEvent evt)
    {
    updateHeuristicVariableValues();
    }

  private void jComboBoxRunVarTypeActionPerformed(java.awt.event.ActionEvent evt)
    {
    updateRunVariableTypes();
    }

  //RUN
  private void jButtonUpdateActionPerformed(java.awt.event.ActionEvent evt)
    {
    // The only caller that asks for the "Script is valid" popup.
    updateScriptFile(true);
    }

  private void jButtonRunActionPerformed(java.awt.event.ActionEvent evt)
    {
    // True marks a new run, which drops the earlier spec and configures a fresh mediator.
    runSolver(true);
    }

  private void jButtonRunNextActionPerformed(java.awt.event.ActionEvent evt)
    {
    // False continues on the existing mediator and skips configuration.
    runSolver(false);
    }
  
  /**
   * Load an XML file containing the admin document for the base service integrator.
   * @param evt 
   */
  private void jButtonXmlParameterActionPerformed(java.awt.event.ActionEvent evt)
    {
    browseXmlParameter();
    }

  private void jCheckBoxFileOnlyActionPerformed(java.awt.event.ActionEvent evt)
    {
    // Refilters the dataset class list using the File/URI check box's new state.
    setDatasetTypes((HashMap)allFactoryInfo.get("Dataset_Type"));
    }
  //</editor-fold>
  
  }
