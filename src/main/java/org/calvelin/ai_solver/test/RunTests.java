/*
 * Builds everything a test run needs from a problem script: the problem, solver or service, and
 * evaluation mediators, plus the problem data, loaded either as parsed XML dataset files or
 * through services. configureTest(String) parses the script, picks a TestSpec by the script's
 * solver type and passes it to configureTest(TestSpec). That method resets and refills the public
 * mediator fields and the dataset collections, which subclasses then use in runTestSet. Two
 * helpers sum link weights and render an XML tree as indented "name: text" lines.
 */
package org.calvelin.ai_solver.test;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calmebex.eval.result.Result;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.PasswordHandler;
import org.calvelin.ai_solver.SolverFactory;
import org.calvelin.ai_solver.def.TestDef;
import org.calvelin.ai_solver.eval.Evaluator;
import org.calvelin.ai_solver.mediator.ProblemSolverMediator;
import org.calvelin.ai_solver.mediator.problem.ProblemMediator;
import org.calvelin.ai_solver.parser.ProblemScriptParser;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.test.TestSpec;
import org.calvelin.ai_solver.util.NameHandler;
import org.calvelin.util.Const;
import org.calvelin.util.ServiceConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.Node;
import org.melrafen.model.XmlHandler;

public abstract class RunTests implements TestDef {
    private static final Logger logger = LoggerHandler.getLogger(RunTests.class.getName());

    static {
        // Debug logging is switched on once, when the class loads, for all runners.
        logger.setDebug(true);
    }

   /**
    * The four mediator fields below are filled by configureTest(TestSpec), which first resets each
    * to null, so they can stay null after a null spec or a failed setup.
    */
   public TestSpec testSpec;
   public ProblemMediator problemMediator;
   public ProblemSolverMediator solverMediator;
   public Evaluator   evalMediator;
   
   protected PasswordHandler passwordHandler;
   /**
    * Parsed XML roots of the dataset files, filled only when services are not created; each
    * configureTest(TestSpec) call starts it afresh.
    */
   protected ArrayList<Element> datasetFiles;
   /**
    * Datasets keyed by name in file order; a dataset whose name is already present replaces the
    * earlier value.
    */
   protected LinkedHashMap<String,MetricDataset> problemDatasets;
   protected Result result;

   /**
    * The result starts as null, so getTestResult returns null until a subclass sets it.
    */
   public RunTests(PasswordHandler thePasswordHandler) {
      passwordHandler = thePasswordHandler;
      result = null;
   }

   abstract public String runTestSet() throws Exception;
   public Result getTestResult() throws Exception {
      return result;
   }

   

   /**
    * A null path returns false without parsing anything; otherwise the script's solver type
    * selects the TestSpec, which is given the script before the shared setup runs. Any exception
    * is passed through ExceptionHandler and rethrown.
    */
   public boolean configureTest(String testScriptFile) throws Exception {
      try {
         if (testScriptFile == null) return false;

         ProblemScriptParser testScriptParser = new ProblemScriptParser(passwordHandler);
         // parse the test data
         ProblemScript testScript = testScriptParser.parseFile(testScriptFile);
         testSpec = SolverFactory.getInstance().getSolverSpecs().getTestSpec(testScript.solverType);
         testSpec.setTestScript(testScript);

         return configureTest(testSpec);

      } catch (Exception ex) {
         throw ExceptionHandler.handleException(logger,"Error","configureTest",null,ex);
      }
   }
   
   /**
    * Returns true for a null spec, leaving the mediators null; false comes only from a failed
    * server-info setup in the services branch.
    */
   public boolean configureTest(TestSpec thisTestSpec) throws Exception {
      try {
         boolean dataOK = true;
         problemMediator = null;
         solverMediator = null;
         evalMediator = null;
         datasetFiles = new ArrayList<Element>();
         problemDatasets = new LinkedHashMap<String,MetricDataset>();
                  
         if (thisTestSpec != null) {
            testSpec = thisTestSpec;
            ProblemScript testScript = testSpec.getTestScript();
            // The normalised heuristic type is kept for the evaluator lookup further down.
            String heuristicType = SolverFactory.checkGeneticDatasetHeuristic(testScript.heuristicType);
            String datasetType = SolverFactory.getInstance().getSolverData().dataClassFromType(testScript.datasetType);
            // The script's dataset type is overwritten with the resolved class, so later readers
            // of the script see the resolved value.
            testScript.datasetType = datasetType;

            // set the type of services in the configurations, based on the behaviour supplied
              // only use the Behaviour type if the serviceType has not been set in the configurations
            if ((testScript.serviceType == null) && (testScript.serviceClasses.containsKey("Behaviour"))) {
               String className = testScript.serviceClasses.get("Behaviour");
               testScript.serviceType = SolverFactory.getServiceType(className);
            }
            
            // setup the problem mediator from the test configurations
            problemMediator = SolverFactory.getInstance().getSolverMediators().getProblemMediator(testScript.solverType, SolverFactory.checkGeneticDatasetHeuristic(testScript.heuristicType));
            // The test configuration is copied into the problem mediator before any data is
            // loaded.
            problemMediator.copyToConfig(testSpec);
            
            // set up the problem data
            ArrayList<String> allFilePaths = testScript.dataConditions;
            // An explicit dataConditions list wins; the directory is scanned only when that list
            // is empty and dirPath is not blank.
            if ((allFilePaths.isEmpty()) && (testScript.dirPath != null) && (!testScript.dirPath.trim().equals(""))) {
               String filePathStr = testScript.dirPath;
               // A trailing separator lets file names be appended directly: "sets" becomes "sets"
               // plus DIRSEP, while a path already ending in a backslash is left as it is.
               if ((!filePathStr.endsWith("\\")) && (!filePathStr.endsWith(Const.DIRSEP))) filePathStr += Const.DIRSEP;
               try {
                  // The path is tried under DATADIR first and used there if it exists; otherwise
                  // it stays as given, and any error in the check is ignored.
                  File dfile = new File(ServiceConst.DATADIR+filePathStr);
                  if (dfile.exists()) filePathStr = ServiceConst.DATADIR + filePathStr;
               } catch (Exception ex0) {}
               allFilePaths = new ArrayList<String>();
               // Each listed name is joined to the directory prefix to form a full path.
               ArrayList<String> allFileNames = FileLoader.getFileList(filePathStr);
               for (int j = 0; j < allFileNames.size(); j++) {
                  allFilePaths.add(filePathStr+allFileNames.get(j));
               }
            }
      
            if (testScript.createServices) {
               // Services get the file path list through the script rather than as parsed
               // documents.
               testScript.dataConditions = allFilePaths;
               
               // for services, parse the strings
               solverMediator = (ProblemSolverMediator)
                  SolverFactory.getInstance().getSolverMediators().createServiceMediator(testScript.solverType);
                           
               // set up the server information
               dataOK = solverMediator.initialiseServerInfo(testScript);
               // Services are created only when the server info was set up and the run does not
               // reuse the same services.
               if (dataOK && (!testScript.testRunsScript.sameServices)) {
                  // create and initiate the required services
                  solverMediator.createServices();
               }
            
            } else {
               // parse the strings
               for (int i=0; i<allFilePaths.size(); i++) {
                  File filePath = new File(allFilePaths.get(i));
                  // Each file is read as one XML document; an open or parse error goes to the
                  // outer handler.
                  FileInputStream reader = new FileInputStream(filePath);
                  Element document = XmlHandler.elementFromStream(reader);
                  datasetFiles.add(document);
                  reader.close();
               }
            }

            // The evaluator is set up only when data setup succeeded; otherwise evalMediator stays
            // null and false is returned.
            if (dataOK) {
               // set up the evaluator
               evalMediator = SolverFactory.getInstance().getSolverMediators().getSolverFrameworkMediator(testScript.solverType, heuristicType);
               // Without services, each parsed file becomes its own dataset holding a single
               // value.
               if (solverMediator == null) {
                  for (int i=0; i<datasetFiles.size(); i++) {
                     // For example, the second file (i = 1) gives value "Value_2" inside a dataset
                     // named "1", unless NameHandler finds a name in the parsed value.
                     MetricValue metricValue = MetricValue.toValue("Value_"+String.valueOf(i+1), datasetType, problemMediator.parseProblemDataset(problemMediator.datasetType, datasetFiles.get(i)));
                     ArrayList<MetricValue> dataList = new ArrayList<MetricValue>();
                     dataList.add(metricValue);
                     MetricDataset metricDataset = MetricDataset.toDataset(String.valueOf(i), datasetType, dataList);
                     String datasetName = NameHandler.checkforName(metricValue.getValue());
                     if (datasetName != null) metricDataset.setName(datasetName);
                     problemDatasets.put(metricDataset.getName(), metricDataset);
                  }
                  problemMediator.getProblem().setProblemSet(problemDatasets);
               } else {
                  // With services, the service mediator is attached to the problem's server spec
                  // in place of local datasets.
                  problemMediator.serverSpec.serviceMediator = solverMediator;
               }
               evalMediator.initialiseMediator(testSpec, problemMediator);
               // Services are initialised only after the evaluator has been initialised, and only
               // when a service mediator is attached.
               if (problemMediator.serverSpec.serviceMediator != null) problemMediator.serverSpec.serviceMediator.initialiseServices(problemMediator.serviceType);
            }

         }
         
         return dataOK;
      } catch (Exception ex) {
         throw ExceptionHandler.handleException(logger,"Error","configureTest",null,ex);
      }
   }

   /**
    * Adds up the Weight text under the Link child of each top-level child, skipping children with
    * no Link or Weight. For example, weights 0.5 and 1.5 give 2.0. Each child is cast to Element,
    * and a non-numeric weight throws NumberFormatException.
    */
   protected double totalLinkScore(Element linksDoc) {
      double totalScore = 0.0;
      Vector<Node> elemList = linksDoc.getChildren();
      for (int i=0; i<elemList.size(); i++) {
         Element rootElem = (Element)elemList.get(i);
         Element nextElem = rootElem.getChild("Link");
         if (nextElem != null) {
            Element nextElem2 = nextElem.getChild("Weight");
            if (nextElem2 != null) totalScore += Double.parseDouble(nextElem2.getText());
         }
      }
      
      return totalScore;
   }
   
   /**
    * A leaf gives "name: text"; otherwise each child follows on its own line, indented three more
    * spaces per level. For example, <R><A>1</A></R> gives "R: " then "\n   A: 1".
    */
   protected String xmlToTaggedString(Element resultXml) {
      String xmlStr = resultXml.getName() + ": ";
      if (!resultXml.hasChildren()) {
         xmlStr += resultXml.getText();
      } else {
         Vector<Node> elemList = resultXml.getChildren();
         for (int i=0; i<elemList.size(); i++) {
            Element nextElem = (Element)elemList.get(i);
            xmlStr += "\n" + nextXmlToTaggedString(nextElem,"   ");
         }
      }
      return xmlStr;
   }
   /**
    * This recursive step carries the indent of the current depth.
    */
   private String nextXmlToTaggedString(Element resultXml, String indent) {
      String xmlStr = indent + resultXml.getName() + ": ";
      if (!resultXml.hasChildren()) {
         xmlStr += resultXml.getText();
      } else {
         Vector<Node> elemList = resultXml.getChildren();
         for (int i=0; i<elemList.size(); i++) {
            Element nextElem = (Element)elemList.get(i);
            xmlStr += "\n" + nextXmlToTaggedString(nextElem,indent+"   ");
         }
      }
      return xmlStr;
   }
}
