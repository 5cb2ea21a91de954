/*
 * Provides a client panel for choosing one of the known service types, giving an ID prefix, a
 * count and an optional data directory, and asking the selected server to create that many
 * services of that type. Service types come from the service factory's default list:
 * addServiceTypeToGui turns each one into ServiceMeta with constructor XML, registers it with the
 * client view, and rebuilds the combo box from the view's type list. The combo box, description
 * area and text fields are shared state read by addServices. addServices validates the inputs,
 * resolves the data directory into a file list, fills a ServiceSpec and hands it to the client
 * view. The GUI fields must already be built by createModulePane before clearComponents runs,
 * since it writes to them straight away.
 */
package org.lorrania.client.modules;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.AdminInfo;
import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.types.ReflectionParser;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.spec.ServiceSpec;
import org.calvelin.util.Const;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.classloader.LoadObject;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.ServiceGroupModuleInterface;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Module with add default services to network interface.
 */

public class ServiceGroupModule extends PluginModule
                                implements ServiceGroupModuleInterface {
   //---------------------------------------------------
   //                   Constants
   //---------------------------------------------------

   /** The log for this class. */
   private static Logger logger = LoggerHandler.getLogger("org.lorrania.client.modules.ServiceGroupModule");

   static {
    // Debug output for this logger is turned off once, when the class loads, so the setting
    // applies to every instance.
    logger.setDebug(false);
   }

   //---------------------------------------------------
   //                 Instance variables
   //---------------------------------------------------

   // GUI variables
   private JPanel jPanelService;
   private JScrollPane jScrollPaneStoredServiceDescription;
   private JTextArea jTextAreaStoredServiceDescription;
   /**
    * Count of services to create; addServices parses it as an int and rejects values of 0 or less.
    */
   private JTextField jTextFieldServicesNumber;
   /**
    * Read-only display of the network service, reset to HttpServer by clearComponents.
    */
   private JTextField jTextFieldNetworkService;
   /**
    * Trimmed text is stored as the UUID input variable of the spec; an empty value stops
    * addServices.
    */
   private JTextField jTextFieldServicePrefix;
   private JButton jButtonServiceMeta;
   /**
    * Lists every service type the client view knows; updateServiceDetails rebuilds it, and its
    * selection drives both the description area and what addServices creates.
    */
   private JComboBox jComboBoxAllServices;
   private JLabel jLabelAllServices;
   private JLabel jLabelNetworkService;
   private JLabel jLabelServicesNumber;
   private JLabel jLabelServicePrefix;
   private JPanel jPanelDatasetFiles;
   private JLabel jLabelDataFiles;
   /**
    * Holds the directory chosen through Browse; addServices uses it as the spec's dirPath when it
    * is not empty.
    */
   private JTextField jTextFieldDataFile;
   private JButton jButtonBrowseProblems;
   private JPanel jPanelAddServices;
   private JButton jButtonAddService;

   /**
    * Set to false while the type list is being rebuilt and back to true afterwards;
    * updateServiceTypes saves it and restores it around its own change.
    */
   private boolean isInitialised;

   /**
    * Full paths of the data files last resolved by addServices; loadProblemFilePaths resets it to
    * an empty list, and it is passed on as dataConditions whenever it is not null.
    */
   private ArrayList filePaths;

   /**
    * Replaced with a new spec at the start of every addServices call, so no input carries over
    * between requests.
    */
   private ServiceSpec serviceSpec;

   //---------------------------------------------------
   //                 Public methods
   //---------------------------------------------------

   /**
    * Construct the module and bind it to the main client.
    *
    * @param licasGui The client view this module belongs to.
    */
   public ServiceGroupModule(Licas_ClientView licasGui) {
      // The parent is built first; initialise then writes to the text fields and combo box, so
      // they must already exist at this point or clearComponents hits a null field.
      super(licasGui);
      initialise();
   }

   //---------------------------------------------------
   //                 Module methods
   //---------------------------------------------------

   /**
    * Initialise the data structures and GUI variables.
    */
   private void initialise() {
      title = "Service Group";
      moduleComment = "Add a group of default services to a server";
      setModuleType("ServiceGroupModule");
      // Fills the combo box with the default service types, without their file paths.
      clearComponents();
   }

   /**
    * Clear the panel components of this module.
    */
   public void clearComponents() {
      jTextFieldNetworkService.setText("HttpServer");
      jTextFieldServicesNumber.setText("");
      isInitialised = false;
      // Emptied first so the loop starts from a blank list; each type added below then rebuilds it
      // from the client view.
      jComboBoxAllServices.removeAllItems();

      // Add the default services
      ArrayList filePaths = new ArrayList();
      // Without a factory the combo box stays empty, but the flag is still set back to true.
      if (ServiceFactory.getInstance() != null) {
         ArrayList serviceMetaList = ServiceFactory.getInstance().getDefaultServiceInfo();
         for (int i = 0; i < serviceMetaList.size(); i++) {
            ServiceModuleInfo primaryModuleInfo = (ServiceModuleInfo)serviceMetaList.get(i);
            // A failing entry is skipped so the remaining default types are still listed.
            try {
               addServiceTypeToGui(primaryModuleInfo.serviceType, primaryModuleInfo.className,
                              primaryModuleInfo.description, null, filePaths, false);
            }
            catch (Exception ex) {}
         }
      }
      isInitialised = true;
   }

   /**
    * Find default service details and add to module.
    */
   public void addDefaultServiceInfo() {
      // Add the default services with their file paths
      if (ServiceFactory.getInstance() != null) {
         // Unlike clearComponents, nothing changes when no factory exists, and the text fields are
         // left as they are.
         isInitialised = false;
         jComboBoxAllServices.removeAllItems();
         ArrayList serviceMetaList = ServiceFactory.getInstance().getDefaultServiceInfo();
         for (int i = 0; i < serviceMetaList.size(); i++) {
            ServiceModuleInfo primaryModuleInfo = (ServiceModuleInfo)serviceMetaList.get(i);
            try {
               // Each type gets its own copy of its paths, so the loader and metadata of one type
               // never share a list with another.
               ArrayList filePaths = new ArrayList();
               filePaths.addAll(primaryModuleInfo.filePath);
               addServiceTypeToGui(primaryModuleInfo.serviceType, primaryModuleInfo.className,
                              primaryModuleInfo.description, null, filePaths, false);
            }
            catch (Exception ex) {}
         }
         isInitialised = true;
      }
   }

   /**
    * Add a service type to the gui.
    *
    * @param serviceType The type of service to add.
    * @param className The name of the class associated with the service type.
    * @param description The service type description.
    * @param moduleName The service module name.
    * @param filePath the file paths associated with the module.
    * @param isUpdate True if a module is being updated.
    * @exception Exception If the service metadata cannot be created or added.
    */
   protected void addServiceTypeToGui(String serviceType, String className,
                                      String description, String moduleName,
                                      ArrayList filePath, boolean isUpdate)
                                      throws Exception {

      AdminInfo adminInfo = new AdminInfo();
      // A null description leaves the admin info without one, and the description area later shows
      // empty text for this type.
      if (description != null) {
         adminInfo.setDescription(XmlHandler.wrapWithElement("Description", description));
      }
      ServiceMeta serviceMeta = new ServiceMeta();
      serviceMeta.moduleName = moduleName;
      // serviceType fills both of the first two arguments, with Base as the third.
      serviceMeta.setServiceMeta(serviceType, serviceType, "Base",
                                 className, null, filePath,
                                 adminInfo);

      // Add constructor details
      ArrayList constructorMeta = new ArrayList();
      // The list is attached before it is filled; because the same object is filled below, the
      // constructor entries reach serviceMeta without another assignment.
      serviceMeta.constructorMeta = constructorMeta;

      // The lookup is tried with the current loaders first; only when it gives null are the
      // module's file paths added as a loader and the lookup retried. Failures of the retry are
      // ignored, so serviceClass may still be null.
      Class serviceClass = LoadObject.getClass(className);
      if (serviceClass == null) {
         // Add service class to path and reload
         try {
            LoadObject.addLoader(filePath);
            serviceClass = LoadObject.getClass(className);
         }
         catch (Exception ex) {}
      }

      // Each constructor returned is turned into short XML; any exception stops the loop and is
      // ignored, so the metadata keeps the entries added so far, possibly none.
      try {
         Constructor constructors[] = ReflectionHandler.getConstructors(serviceClass);
         for (int i = 0; i < constructors.length; i++) {
            constructorMeta.add(ReflectionParser.constructorToShortXML(constructors[i]));
         }
      }
      catch (Exception ex) {}

      // Add service if valid
      if ((serviceType != null) && (!serviceType.isEmpty())) {
         licasGui.addServiceMeta("anon", serviceMeta, isUpdate);
         // The two factory types are registered but do not rebuild the combo box or change the
         // selection.
         if ((!serviceType.equals("Service_Factory")) &&
             (!serviceType.equals("Jar_Factory"))) {
            updateServiceDetails(serviceType);
         }
      }
   }

   /**
    * Add services to the selected server.
    */
   private void addServices() {
      // Any exception not handled below, for example from building the server URL or from the
      // remote call, ends in one error dialog and a log entry.
      try {
         // create service specs
         serviceSpec = new ServiceSpec(passwordHandler);

         // Check that a server is selected
         Element serverUri = licasGui.getServerURI();
         // A missing server only shows a message. The prefix check still runs, so an empty prefix
         // adds a second dialog, but the number is not checked and nothing is sent.
         boolean isValid = serverUri != null;
         if (!isValid) {
             dialogMessage(Licas_Client.getApplication().getMainFrame(),
                        "No server selected, please start one.",
                        "Server Details Error",
                        JOptionPane.INFORMATION_MESSAGE);
         }

         try {
            // Get service ID prefix
            String servicePrefix = jTextFieldServicePrefix.getText().trim();
            // A prefix made only of spaces trims to empty and is rejected like a blank one.
            if ((servicePrefix != null) && (!servicePrefix.equals(""))) {
               serviceSpec.inputVariables.put("UUID", servicePrefix);
            }
            else {
               dialogMessage(Licas_Client.getApplication().getMainFrame(),
                             "Please enter a service ID prefix.",
                             "Service Details Error",
                             JOptionPane.INFORMATION_MESSAGE);
               isValid = false;
            }

            // Get service number
            if (isValid) {
               String servicesNumber = jTextFieldServicesNumber.getText().trim();
               // Blank or non-numeric text, or a value beyond int range such as 3000000000, throws
               // NumberFormatException and is caught below; 0 or a negative count parses but is
               // rejected here.
               serviceSpec.servicesNum = Integer.parseInt(servicesNumber);
               if (serviceSpec.servicesNum <= 0) {
                  dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                "Number of services must be graeater than 0.",
                                "Service Details Error",
                                JOptionPane.INFORMATION_MESSAGE);
                  isValid = false;
               }
            }
         }
         catch (NumberFormatException ex) {
            dialogMessage(Licas_Client.getApplication().getMainFrame(),
                          "Number of services is incorrect, please check this.",
                          "Service Details Error",
                          JOptionPane.INFORMATION_MESSAGE);
            isValid = false;
         }

         // add services to selected server
         if (isValid) {
            // The server element is converted to a URL and stored as the spec's server address.
            serviceSpec.serverSpec.serverAddress = Handle.getURL(serverUri);

            // get service type
            String serviceType = (String)jComboBoxAllServices.getSelectedItem();
            // The selected type is stored as given, which is null when the list is empty.
            serviceSpec.inputVariables.put("Service_Type", serviceType);

            // get service type description
            String serviceDescription = jTextAreaStoredServiceDescription.getText();
            // The text area is editable, so whatever the user typed there is sent as the
            // description for this request.
            serviceSpec.inputVariables.put("Description", serviceDescription);

            // set the file paths
            String browseFiles = jTextFieldDataFile.getText();
            // An empty field leaves dirPath on the new spec untouched.
            if ((browseFiles != null) && (!browseFiles.equals(""))) {
               serviceSpec.dirPath = browseFiles;
            }

            // add data files
            if (serviceSpec.dirPath != null) {
               // A local copy is adjusted, so the spec keeps the path exactly as entered.
               String dirPath = serviceSpec.dirPath;
               // A separator is added unless the path already ends with a backslash or
               // Const.DIRSEP, so file names can be appended directly; for example set1 becomes
               // set1 followed by Const.DIRSEP.
               if (!dirPath.endsWith("\\") && !dirPath.endsWith(Const.DIRSEP)) {
                  dirPath += Const.DIRSEP;
               }

               // test for default directory
               File defaultPath = null;
               // A path that exists under ServiceConst.DATADIR is taken as relative to it;
               // otherwise it is used as it stands. For example set1 plus the separator becomes
               // DATADIR plus that path only when that directory exists.
               try {
                  defaultPath = new File(ServiceConst.DATADIR + dirPath);
                  if (defaultPath.exists()) {
                     dirPath = ServiceConst.DATADIR + dirPath;
                  }
               }
               catch (Exception ex2) {
               }

               // The list is read from the directory again on every call, so files added since
               // browsing are included.
               filePaths = new ArrayList();
               ArrayList allFiles = FileLoader.getFileList(dirPath);
               for (int fnum = 0; fnum < allFiles.size(); fnum++) {
                  // Each listed name is appended to the resolved directory path to form a full
                  // path.
                  String path = dirPath + ((String)allFiles.get(fnum));
                  filePaths.add(path);
               }
            }
            // When no directory was set, the list left from an earlier call, or the empty one from
            // Browse, is still passed on; only a null list is skipped.
            if (filePaths != null) {
               serviceSpec.dataConditions = filePaths;
            }

            // add the service to the remote server
            licasGui.createDefaultServices(serviceSpec, passwordHandler);
         }
      }
      catch (Exception ex) {
          // Uses the client view's dialog rather than this class's dialogMessage.
          licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                    "Error: could not create the default services.",
                                    "Create Services Error",
                                    JOptionPane.ERROR_MESSAGE);
          ExceptionHandler.handleException(logger, "Error", "createServices", null, ex);
      }
   }

   /**
    * Show the details of the selected service.
    */
   private void showServiceMeta() {
      // get the selected service type
      String serviceType = (String)jComboBoxAllServices.getSelectedItem();
      // Nothing happens when no type is selected.
      if ((serviceType != null) && (!serviceType.equals(""))) {
         licasGui.outputServiceDetails(serviceType);
      }
   }

   /**
    * Refresh the service type list and details for the selected service type.
    */
   private void updateServiceClasses() {
      // get the selected service type
      String serviceType = (String)jComboBoxAllServices.getSelectedItem();
      // Called from the combo box listener; an empty selection does nothing.
      if ((serviceType != null) && (!serviceType.equals(""))) {
         updateServiceDetails(serviceType);
      }
   }

   /**
    * Reload the service type list and show the details of the given service type.
    *
    * @param serviceType The service type to update.
    */
   private void updateServiceDetails(String serviceType) {
      // The whole list is rebuilt from the client view's types, so after every registration it
      // mirrors getServiceTypes.
      jComboBoxAllServices.removeAllItems();
      ArrayList serviceTypes = licasGui.getServiceTypes();
      for (int i = 0; i < serviceTypes.size(); i++) {
         String typeName = (String)serviceTypes.get(i);
         jComboBoxAllServices.addItem(typeName);
      }
      // Swing rejects index 0 on an empty combo box, so this relies on the client view returning
      // at least one type; updateServiceTypes then selects the wanted type.
      jComboBoxAllServices.setSelectedIndex(0);
      updateServiceTypes(serviceType);
   }

   /**
    * Update the service types.
    *
    * @param selectedService The service type to select.
    */
   protected void updateServiceTypes(String selectedService) {
      // A null type leaves the selection and description as they are.
      if (selectedService != null) {
         // set description
         boolean isCurrentInit = isInitialised;
         jComboBoxAllServices.setSelectedItem(selectedService);
         // The flag is cleared while the description is replaced, then restored to its earlier
         // value rather than forced to true, so a caller that had it false keeps it false.
         isInitialised = false;
         // Metadata is looked up under the anon user, the same user addServiceTypeToGui registers
         // it under.
         Element description = licasGui.getServiceMeta(selectedService, "anon").description;
         if (description != null) {
            jTextAreaStoredServiceDescription.setText(description.getText());
         }
         else {
            // Cleared so that a type without a description does not keep showing the previous
            // type's text.
            jTextAreaStoredServiceDescription.setText("");
         }

         isInitialised = isCurrentInit;
      }
   }

   /**
    * Let the user choose a data directory and show its path.
    */
   private void loadProblemFilePaths() {
      try {
         // Reset before the chooser opens, so even a cancelled choice drops paths resolved
         // earlier.
         filePaths = new ArrayList();
         File dataDir = loadDataDir();
         if (dataDir != null) {
            ArrayList dataFiles = FileLoader.getFileList(dataDir.getPath());
            // The path is shown only when a file list could be read; the list itself is discarded,
            // and addServices reads it again.
            if (dataFiles != null) {
               jTextFieldDataFile.setText(dataDir.getPath());
            }
         }
      }
      catch (Exception ex) {
          licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                    "Could not load the problem file paths.",
                                    "Load Problem File Paths",
                                    JOptionPane.ERROR_MESSAGE);
          ExceptionHandler.handleException(logger, "Error", "loadProblemFilePaths", null, ex);
      }
   }

   /**
    * Open a chooser for selecting a data directory.
    *
    * @return The selected directory, or null if none was chosen.
    * @exception Exception if the chooser fails.
    */
   private File loadDataDir() throws Exception {
      try {
         File file = null;
         // The chooser opens in ServiceConst.DATADIR and accepts only directories.
         JFileChooser titleChooser = new JFileChooser(ServiceConst.DATADIR);
         titleChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
         // Cancelling or closing the dialog gives null, and the caller then leaves the data field
         // unchanged.
         if (titleChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            file = titleChooser.getSelectedFile();
         }
         return file;
      }
      catch (Exception ex) {
         // handleException logs the failure and returns an exception, which is rethrown to the
         // caller.
         throw ExceptionHandler.handleException(logger, "Error", "loadDataDir", null, ex);
      }
   }

   /**
    * Output a message to the user with a dialog box.
    *
    * @param parentComponent What component the dialog shows in.
    * @param message The message to show.
    * @param title The title of the dialog.
    * @param messageType The type of dialog box.
    */
   protected void dialogMessage(Component parentComponent, Object message, String title, int messageType) {
      try {
         // parentComponent is ignored and null is passed, so the dialog uses Swing's default
         // frame; a failure to show it, for example without a display, is swallowed.
         JOptionPane.showMessageDialog(null, message, title, messageType);
      }
      catch (Exception ex) {}
   }

   //---------------------------------------------------
   //                GUI methods
   //---------------------------------------------------

   /**
    * Create the module button for selecting the module.
    */
   protected void createModuleButton() {
      moduleButton.setText("Service");
      moduleButton.setToolTipText("Load services and parsers");
   }

   /**
    * Create the panel associated with the module.
    */
   protected void createModulePane() {
      // Builds three titled groups (configuration, data files and the add button), each with its
      // own GroupLayout, then adds them to modulePanel in that order.
      modulePanel.setName("jPanelModuleService");

      // Service details
      jPanelService = new JPanel();
      jPanelService.setBorder(BorderFactory.createTitledBorder(
                             new LineBorder(new java.awt.Color(0, 0, 0), 1, true),
                             "Services Config"));
      jPanelService.setName("jPanelService");

      // data files from file
      jPanelDatasetFiles = new JPanel();
      jPanelDatasetFiles.setBorder(BorderFactory.createTitledBorder(
                                   BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                   "Data Files"));
      jPanelDatasetFiles.setName("jPanelHyperProblemFromFile");

      // Start up buttons
      jPanelAddServices = new JPanel();
      jPanelAddServices.setBorder(BorderFactory.createTitledBorder(
                                  BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                  "Add Services to Server"));
      jPanelAddServices.setName("jPanelAddServices");

      // Network service
      jLabelNetworkService = new JLabel("Selected network service: ");
      jLabelNetworkService.setName("jLabelNetworkService");
      jLabelNetworkService.setPreferredSize(GuiConst.mediumLabelSize());

      jTextFieldNetworkService = new JTextField();
      jTextFieldNetworkService.setName("jTextFieldNetworkService");
      jTextFieldNetworkService.setPreferredSize(GuiConst.mediumTextFieldSize());
      // Display only; clearComponents puts HttpServer here.
      jTextFieldNetworkService.setEditable(false);

      // Service type
      jLabelAllServices = new JLabel("All service types: ");
      jLabelAllServices.setName("jLabelAllServices");
      jLabelNetworkService.setPreferredSize(GuiConst.mediumLabelSize());

      jComboBoxAllServices = new JComboBox();
      jComboBoxAllServices.setName("jComboBoxAllServices");
      jComboBoxAllServices.setPreferredSize(GuiConst.smallComboBoxSize());
      // Changing the selection refreshes the list and the description through
      // updateServiceClasses.
      jComboBoxAllServices.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jComboBoxAllServicesActionPerformed(evt);
         }
      });

      jButtonServiceMeta = new JButton("Display Metadata");
      jButtonServiceMeta.setName("jButtonServiceMeta");
      jButtonServiceMeta.setForeground(GuiConst.LOCALACTION);
      jButtonServiceMeta.setPreferredSize(GuiConst.mediumButtonSize());
      jButtonServiceMeta.setMinimumSize(GuiConst.mediumButtonSize());
      jButtonServiceMeta.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonServiceMetaActionPerformed(evt);
         }
      });

      // Service description
      jScrollPaneStoredServiceDescription = new JScrollPane();
      jScrollPaneStoredServiceDescription.setName("jScrollPaneStoredServiceDescription");

      jTextAreaStoredServiceDescription = new JTextArea();
      jTextAreaStoredServiceDescription.setColumns(20);
      jTextAreaStoredServiceDescription.setLineWrap(true);
      jTextAreaStoredServiceDescription.setRows(2);
      jTextAreaStoredServiceDescription.setTabSize(3);
      jTextAreaStoredServiceDescription.setWrapStyleWord(true);
      jTextAreaStoredServiceDescription.setName("jTextAreaStoredServiceDescription");
      // Uses the text field's font so the description matches the other inputs.
      jTextAreaStoredServiceDescription.setFont(jTextFieldNetworkService.getFont());

      jScrollPaneStoredServiceDescription.setViewportView(jTextAreaStoredServiceDescription);

      // Service prefix
      jLabelServicePrefix = new JLabel("Service ID prefix: ");
      jLabelServicePrefix.setName("jLabelServicePrefix");
      jLabelServicePrefix.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelServicePrefix.setMinimumSize(GuiConst.smallLabelSizePlus());
      jLabelServicePrefix.setHorizontalAlignment(SwingConstants.TRAILING);

      jTextFieldServicePrefix = new JTextField();
      jTextFieldServicePrefix.setName("jTextFieldServicePrefix");
      jTextFieldServicePrefix.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldServicePrefix.setMaximumSize(GuiConst.verySmallTextFieldSize());

      // Service number
      jLabelServicesNumber = new JLabel("Number of services: ");
      jLabelServicesNumber.setName("jLabelServicesNumber");
      jLabelServicesNumber.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelServicesNumber.setMinimumSize(GuiConst.smallLabelSizePlus());
      jLabelServicesNumber.setHorizontalAlignment(SwingConstants.TRAILING);

      jTextFieldServicesNumber = new JTextField();
      jTextFieldServicesNumber.setName("jTextFieldServicesNumber");
      jTextFieldServicesNumber.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldServicesNumber.setMaximumSize(GuiConst.verySmallTextFieldSize());

      // Data file details
      jLabelDataFiles = new JLabel();
      jLabelDataFiles.setName("jLabelDataFiles");
      jLabelDataFiles.setText("Data files: ");

      jTextFieldDataFile = new JTextField();
      // Filled only through Browse, so the path always comes from the directory chooser.
      jTextFieldDataFile.setEditable(false);
      jTextFieldDataFile.setName("jTextFieldDataFile");

      jButtonBrowseProblems = new JButton();
      jButtonBrowseProblems.setText("Browse ...");
      jButtonBrowseProblems.setName("jButtonBrowseProblems");
      jButtonBrowseProblems.setPreferredSize(GuiConst.smallButtonSize());
      jButtonBrowseProblems.setMinimumSize(GuiConst.smallButtonSize());
      jButtonBrowseProblems.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonBrowseProblemsActionPerformed(evt);
         }
      });

      jButtonAddService = new JButton("Add To Network");
      jButtonAddService.setName("jButtonAddService");
      jButtonAddService.setForeground(GuiConst.NETWORKACTION);
      jButtonAddService.setPreferredSize(GuiConst.mediumButtonSize());
      jButtonAddService.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonAddServiceActionPerformed(evt);
         }
      });

      GroupLayout jPanelServiceLayout = new GroupLayout(jPanelService);
      jPanelService.setLayout(jPanelServiceLayout);
      // One column: each label sits above its control, the combo box stretches from 140 px with
      // the metadata button beside it, and the last two rows place a label indented by 13 px
      // beside its field.
      jPanelServiceLayout.setHorizontalGroup(
          jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanelServiceLayout.createSequentialGroup().addContainerGap()
               .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                         .addComponent(jLabelNetworkService)
                         .addComponent(jLabelAllServices)
                         .addGroup(jPanelServiceLayout.createSequentialGroup()
                                   .addComponent(jComboBoxAllServices, 0, 140, Short.MAX_VALUE)
                                   .addComponent(jButtonServiceMeta))
                         .addComponent(jScrollPaneStoredServiceDescription)
                         .addComponent(jTextFieldNetworkService, GroupLayout.Alignment.TRAILING)
                         .addGroup(jPanelServiceLayout.createSequentialGroup()
                                   .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                             .addGroup(jPanelServiceLayout.createSequentialGroup()
                                                       .addGap(13, 13, 13)
                                                       .addComponent(jLabelServicePrefix)))
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                             .addComponent(jTextFieldServicePrefix)))
                         .addGroup(jPanelServiceLayout.createSequentialGroup()
                                   .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                             .addGroup(jPanelServiceLayout.createSequentialGroup()
                                                       .addGap(13, 13, 13)
                                                       .addComponent(jLabelServicesNumber)))
                                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                   .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                             .addComponent(jTextFieldServicesNumber)))).addContainerGap()));
      // Rows run top to bottom in the same order, with 3 px between each label and its control and
      // baseline alignment for side-by-side pairs.
      jPanelServiceLayout.setVerticalGroup(
          jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanelServiceLayout.createSequentialGroup()
                    .addComponent(jLabelNetworkService)
                    .addGap(3, 3, 3)
                    .addComponent(jTextFieldNetworkService)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabelAllServices)
                    .addGap(3, 3, 3)
                    .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(jComboBoxAllServices)
                              .addComponent(jButtonServiceMeta))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jScrollPaneStoredServiceDescription)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(jTextFieldServicePrefix)
                              .addComponent(jLabelServicePrefix))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                              .addComponent(jTextFieldServicesNumber)
                              .addComponent(jLabelServicesNumber))
                    .addGap(10, 10, 10).addContainerGap()));
      // Fixed height of 210 px; the width comes from GuiConst so all three groups line up.
      jPanelService.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 210));

      // Data panel
      GroupLayout jPanelDatasetFilesLayout = new GroupLayout(jPanelDatasetFiles);
      jPanelDatasetFiles.setLayout(jPanelDatasetFilesLayout);
      // The label and the Browse button share the first row, on the left and right, and the path
      // field spans the width below them.
      jPanelDatasetFilesLayout.setHorizontalGroup(
         jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, jPanelDatasetFilesLayout.createSequentialGroup()
                   .addContainerGap()
                   .addGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                             .addComponent(jLabelDataFiles, GroupLayout.Alignment.LEADING)
                             .addComponent(jButtonBrowseProblems, GroupLayout.Alignment.TRAILING)
                             .addGroup(GroupLayout.Alignment.LEADING, jPanelDatasetFilesLayout.createSequentialGroup()
                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                       .addComponent(jTextFieldDataFile))).addGap(8, 8, 8)));
      jPanelDatasetFilesLayout.setVerticalGroup(
         jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(jPanelDatasetFilesLayout.createSequentialGroup()
                   .addGroup(jPanelDatasetFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                             .addComponent(jButtonBrowseProblems)
                             .addComponent(jLabelDataFiles))
                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                   .addComponent(jTextFieldDataFile)
                   .addContainerGap(-1, Short.MAX_VALUE)));
      // Fixed height of 85 px, with the same shared width.
      jPanelDatasetFiles.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 85));

      // Start up buttons
      GroupLayout jPanelAddServicesLayout = new GroupLayout(jPanelAddServices);
      jPanelAddServices.setLayout(jPanelAddServicesLayout);
      // The single button is pushed 125 px from the left edge.
      jPanelAddServicesLayout.setHorizontalGroup(
         jPanelAddServicesLayout.createParallelGroup(ALIGNMENTLEFT)
         .addGroup(jPanelAddServicesLayout.createSequentialGroup()
                   .addGap(125).addComponent(jButtonAddService)));
      jPanelAddServicesLayout.setVerticalGroup(
         jPanelAddServicesLayout.createParallelGroup(ALIGNMENTLEFT)
         .addGroup(jPanelAddServicesLayout.createSequentialGroup()
                   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                   .addComponent(jButtonAddService).addContainerGap(-1, Short.MAX_VALUE)));
      jPanelAddServices.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 50));

      // FlowLayout places the three groups in order and wraps them onto new rows when the panel is
      // narrower than their combined width.
      modulePanel.setLayout(new FlowLayout());
      modulePanel.add(jPanelService, JLayeredPane.DEFAULT_LAYER);
      modulePanel.add(jPanelDatasetFiles, JLayeredPane.DEFAULT_LAYER);
      modulePanel.add(jPanelAddServices, JLayeredPane.DEFAULT_LAYER);
   }

   /**
    * Each handler below only forwards the Swing event to the matching module method.
    */
   private void jComboBoxAllServicesActionPerformed(java.awt.event.ActionEvent evt) {
      updateServiceClasses();
   }

   /**
    * The remote creation runs inside this call, so the button's event handling waits until
    * createDefaultServices returns.
    */
   private void jButtonAddServiceActionPerformed(java.awt.event.ActionEvent evt) {
      addServices();
   }

   private void jButtonServiceMetaActionPerformed(java.awt.event.ActionEvent evt) {
      showServiceMeta();
   }

   /**
    * Opens the directory chooser and shows the chosen path.
    */
   private void jButtonBrowseProblemsActionPerformed(java.awt.event.ActionEvent evt) {
      loadProblemFilePaths();
   }
}
