/*
 * A Swing plugin panel that keeps a catalogue of service types and loads a chosen type onto a
 * running network as a child of the selected service. The catalogue, defaultServices, is filled
 * from the service factory's default entries plus config entries, and can grow with types
 * registered from jar classes. It is filtered by category into jComboBoxAllServices. Choosing a
 * type loads its description and its constructor list, sorted by parameter count, into
 * constructorMeta. Loading a service sends password, admin key and an optional XML admin doc
 * through a remote addService call. The isInitialised flag is cleared while combo boxes are
 * rebuilt, so the listeners those rebuilds fire return without acting.
 */
package org.lorrania.client.modules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.calmebex.model.FactoryInfo;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.AdminInfo;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.parsers.types.ReflectionParser;
import org.calvelin.service.JarFactory;
import org.calvelin.service.ServiceFactory;
import org.calvelin.util.ReflectionHandler;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TypeConst;
import org.calvelin.util.UriHandler;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.PasswordException;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.ScriptJFrame;
import org.belrifen.client.interfaces.FileInterface;
import org.belrifen.client.interfaces.ServiceModuleInterface;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * The FileInterface side exists so a ScriptJFrame opened by loadXmlParameter can hand the chosen
 * admin document back through fileOK. The ServiceModuleInterface side lets other parts of the
 * client push service types, jar files and selections into this panel.
 */
public class ServiceModule extends PluginModule implements ServiceModuleInterface, FileInterface {

    /**
     * The logger is static, so every instance of the module writes through the same logger.
     */
    private static Logger logger = LoggerHandler.getLogger(ServiceModule.class.getName());

    static {
        // Runs once when the class loads, so debug output is off for every instance before any of
        // them is built.
        logger.setDebug(false);
    }

    private JPanel scrollPanel;

    private JScrollPane scrollPane;

    private JPanel jPanelJarFile;
    private JPanel jPanelService;
    private JScrollPane jScrollPaneServiceDescription;
    private JTextArea jTextAreaServiceDescription;
    private JScrollPane jScrollPaneStoredServiceDescription;
    private JTextArea jTextAreaStoredServiceDescription;
    private JTextField jTextFieldNetworkService;
    private JTextField jTextFieldServiceID;
    private JTextField jTextFieldServiceType;
    private JTextField jTextFieldSearch;
    private JButton jButtonAddService;
    private JButton jButtonAddServiceClass;
    private JButton jButtonStartServices;
    private JButton jButtonXmlParameter;
    private JButton jButtonServiceMeta;
    private JComboBox jComboBoxCategory;
    private JComboBox jComboBoxAddCategory;
    private JComboBox jComboBoxAllServices;
    private JComboBox jComboBoxJarClasses;
    private JComboBox jComboBoxJarFiles;
    private JLabel jLabelCategory;
    private JLabel jLabelAddCategory;
    private JLabel jLabelAllServices;
    private JLabel jLabelPassword;
    private JLabel jLabelAdminKey;
    private JLabel jLabelAdminDoc;
    private JTextField jTextFieldPassword;
    private JTextField jTextFieldAdminKey;
    private JTextField jTextFieldAdminDoc;
    private JLabel jLabelJarClasses;
    private JLabel jLabelJarFiles;
    private JLabel jLabelNetworkService;
    private JLabel jLabelServiceDescription;
    private JLabel jLabelServiceType;
    private JLabel jLabelUuid;
    /**
     * Guard for the combo-box listeners. While false, categoriesAndTypes, updateServiceClasses and
     * updateServiceDetails(String) do nothing, so the events Swing fires during removeAllItems and
     * addItem do not rebuild lists half-way through.
     */
    private boolean isInitialised;
    // margin subtracted from the group box width
    private static int SCMGN = 19;

    // the available services
    private ArrayList defaultServices;

    // the meta data of selected services
    private ArrayList<Element> constructorMeta;
    /**
     * The constructor XML last picked by getConstructorMeta. It is kept between calls, so an
     * out-of-range index hands back the previous pick, or null after clearComponents.
     */
    private Element methodDetails;

    // Jar classes
    private ArrayList jarClassList;

    //parameters
    private ArrayList params;

    // xml parameter document
    private File adminDocFilePath;
    // xml parameter document as String
    private String docAsString;

    /**
     * When false, services whose category is "Scientific" are left out of the service list, and
     * that category is left out of both category combo boxes.
     */
    private boolean scientific;

    /**
     * Initialise...
     * @param licasGui
     */
    public ServiceModule(Licas_ClientView licasGui) {
        super(licasGui);
        // initialise resets combo boxes and text fields, so those components must already exist
        // when this line runs.
        initialise();
    }

    /**
     * initialise gui
     */
    private void initialise() {
        // title and moduleComment are inherited fields that the surrounding client shows for this
        // module.
        title = "Service";
        moduleComment = "Add new service details or load onto the server";
        setModuleType("ServiceModule");
        // Resets every list and field, and fills the catalogue from the service factory when one
        // exists.
        clearComponents();
        isInitialised = false;

        // xml parameter
        adminDocFilePath = null;
        // A null docAsString means no admin doc. addService then picks constructor index 1 and
        // sends only two parameters.
        docAsString = null;

        // category combobox
        jComboBoxCategory.removeAllItems();
        // The categories are given a fresh model before setScientific refills them in one pass.
        jComboBoxCategory.setModel(new DefaultComboBoxModel());
        jComboBoxAddCategory.removeAllItems();
        jComboBoxAddCategory.setModel(new DefaultComboBoxModel());

        // Fills both category boxes and rebuilds the service list. It leaves isInitialised true,
        // and the next line sets it true again.
        setScientific(false);
        isInitialised = true;
    }

    @Override
    public void setScientific(boolean scientific) {
        // Turned off so that each addItem below, which can fire jComboBoxCategoryActionPerformed,
        // does not rebuild the service list against a half-filled category box.
        isInitialised = false;
        this.scientific = scientific;

        // go through the categories and set the combobox
        ArrayList serviceCategories = ServiceConst.getServiceCategories();

        // The "Scientific" entry is removed from the list that getServiceCategories returned. If
        // that list has no such entry, remove changes nothing.
        if (!scientific) {
            serviceCategories.remove("Scientific");
        }

        jComboBoxCategory.removeAllItems();
        jComboBoxAddCategory.removeAllItems();

        // Both combo boxes get the same categories in the same order. The browse box and the add
        // box therefore offer identical choices.
        for (int i = 0; i < serviceCategories.size(); i++) {
            jComboBoxCategory.addItem((String) serviceCategories.get(i));
            jComboBoxAddCategory.addItem((String) serviceCategories.get(i));
        }
        // Listening is turned back on only after both boxes are complete. The one
        // categoriesAndTypes call then builds the service list for whichever category ended up
        // selected.
        isInitialised = true;
        categoriesAndTypes();
    }

    @Override
    public void clearComponents() {
        // methodDetails goes back to null, so getConstructorMeta returns null until a service type
        // with enough constructors is selected.
        methodDetails = null;
        defaultServices = new ArrayList();
        params = new ArrayList();
        constructorMeta = new ArrayList<Element>();
        jarClassList = new ArrayList();
        jTextFieldNetworkService.setText("");
        // The password and admin key fields start with a fixed default. addService sends that
        // default unless the user types something else.
        jTextFieldPassword.setText("anon");
        jTextFieldAdminKey.setText("anon");
        jTextFieldAdminDoc.setText("");
        // The second call finds the box already empty and changes nothing.
        jComboBoxJarFiles.removeAllItems();
        jComboBoxJarFiles.removeAllItems();
        jComboBoxJarClasses.removeAllItems();
        // Cleared around the service-list reset so that removeAllItems and the loading below do
        // not trigger selection handling.
        isInitialised = false;
        jComboBoxAllServices.removeAllItems();
        // Without a factory singleton the catalogue stays empty until addDefaultServiceInfo or
        // addServiceTypeToGui is called later.
        if (ServiceFactory.getInstance() != null) {
            addDefaultServiceInfo();
        }
        isInitialised = true;
    }

    /**
     * Load service details from service factory
     */
    @Override
    public void addDefaultServiceInfo() {

        /**
         * Get any service descriptions
         */
        if (ServiceFactory.getInstance() != null) {
            // Held false while the service list is rebuilt, then set true at the end before a
            // single categoriesAndTypes pass.
            isInitialised = false;
            // Tracks the service types already added in this pass. A config entry is skipped when
            // its type is already present, so factory entries win over config entries of the same
            // type.
            ArrayList services = new ArrayList();

            jComboBoxAllServices.removeAllItems();
            // The factory's list becomes the catalogue. Config-only entries are appended to this
            // same list further down.
            this.defaultServices = ServiceFactory.getInstance().getDefaultServiceInfo();

            for (int i = 0; i < defaultServices.size(); i++) {
                ServiceModuleInfo serviceModuleInfo = (ServiceModuleInfo) defaultServices.get(i);
                // A failure for one entry is swallowed, so one unloadable class does not stop the
                // rest of the catalogue from loading. That entry's type is then not added to
                // services.
                try {
                    ArrayList filePath = serviceModuleInfo.filePath;
                    // No module name is passed, and addToComboBox is false for catalogue loading.
                    addServiceTypeToGui(serviceModuleInfo.serviceType,
                            serviceModuleInfo.className,
                            serviceModuleInfo.description,
                            null,
                            filePath,
                            false);

                    // store the service type
                    services.add(serviceModuleInfo.serviceType);
                } catch (Exception ex) {
                }
            }

            // add any config services
            LicasConfig config = licasGui.getGuiConfig();
            // Without a GUI config, only the factory entries appear.
            if (config != null) {
                // get the global services added in my config files
                HashMap serviceDetails = config.getAllServiceInfo();
                // The key set is copied into a list so it can be walked by index.
                ArrayList keys = new ArrayList(serviceDetails.keySet());
                for (int i = 0; i < keys.size(); i++) {

                    // check if the config service matches the service from the factory
                    ServiceModuleInfo config_serviceModuleInfo = (ServiceModuleInfo) serviceDetails.get((String) keys.get(i));
                    // For example, if the factory supplied "Linker" and the config holds "Linker"
                    // and "Foo", only "Foo" is added here and appended to defaultServices.
                    if (!services.contains(config_serviceModuleInfo.serviceType)) {
                        try {
                            ArrayList filePath = config_serviceModuleInfo.filePath;
                            addServiceTypeToGui(config_serviceModuleInfo.serviceType,
                                    config_serviceModuleInfo.className,
                                    config_serviceModuleInfo.description,
                                    null,
                                    filePath,
                                    false);
                            // store the service type
                            services.add(config_serviceModuleInfo.serviceType);
                            // add to the defaults for next time
                            defaultServices.add(config_serviceModuleInfo);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            isInitialised = true;
            categoriesAndTypes();
        }
    }

    /**
     * Add a standard service to the gui
     * @param serviceName       the service name
     * @param serviceClass      the service class
     * @param description       the service description
     * @param moduleName        the module name
     * @param filePath          jar file path
     * @param addToComboBox     allow adding straight to the combo box
     * @throws Exception
     */
    @Override
    public void addServiceTypeToGui(String serviceName,
            String serviceClass,
            String description,
            String moduleName,
            ArrayList filePath,
            boolean addToComboBox) throws Exception {

        // The description is wrapped in a Description element before it is stored. A null
        // description leaves the admin info without one.
        AdminInfo adminInfo = new AdminInfo();
        if (description != null) {
            adminInfo.setDescription(XmlHandler.wrapWithElement("Description", description));
        }
        // moduleName is null for catalogue entries and is the selected jar file name when
        // addAsService calls this method.
        ServiceMeta serviceMeta = new ServiceMeta();
        serviceMeta.moduleName = moduleName;
        serviceMeta.setServiceMeta(serviceName,
                serviceName,
                "Base",
                serviceClass,
                null,
                filePath,
                adminInfo);

        // This local list hides the field of the same name. It is attached to serviceMeta before
        // it is filled, so the constructor XML added below ends up in serviceMeta.constructorMeta,
        // which updateServiceTypes later copies.
        ArrayList<Element> constructorMeta = new ArrayList<Element>();
        serviceMeta.constructorMeta = constructorMeta;

        // The category comes from the add-category box as it stands now, for catalogue entries as
        // well as for new ones.
        serviceMeta.serviceCategory =(String)jComboBoxAddCategory.getSelectedItem();
        
        // check if the class is available
        Class cls = LoadObject.getClass(serviceClass);
        // If the class cannot be loaded yet, the jar paths are registered with the loader and the
        // lookup is tried again. A failure leaves cls null.
        if (cls == null) {
            try {
                LoadObject.addLoader(filePath);
                cls = LoadObject.getClass(serviceClass);
            } catch (Exception ex) {
            }
        }

        // assign the constructors to xml elements
        try {
            // Any failure here, including a class that could not be loaded, is swallowed. The
            // service meta then carries an empty constructor list.
            Constructor[] constructors = ReflectionHandler.getConstructors(cls);
            for (int i = 0; i < constructors.length; i++) {
                // Each constructor becomes one short XML element, in the order the reflection
                // helper returns them. updateServiceTypes re-sorts them by parameter count.
                constructorMeta.add(ReflectionParser.constructorToShortXML(constructors[i]));
            }
        } catch (Exception ex) {
        }

        /**
         * Add the service to the gui
         */
        if (serviceName != null && !serviceName.isEmpty()) {
            // add meta data to service map
            licasGui.addServiceMeta("anon", serviceMeta, addToComboBox);

            /**
             * Add service to the services list
             */
            if (!serviceName.equals("Service_Factory") && !serviceName.equals("Jar_Factory")) {

                // update the service categories combobox if required
                jComboBoxCategory.setSelectedItem((String) jComboBoxAddCategory.getSelectedItem());

                // getIndexOf returns -1 when the name is absent. This check keeps a type from
                // appearing twice in the services box.
                int index = ((DefaultComboBoxModel) jComboBoxAllServices.getModel()).getIndexOf(serviceName);
                if (index < 0) {
                    // The new name is selected as well, so it is the current choice right after a
                    // type is registered.
                    jComboBoxAllServices.addItem(serviceName);
                    jComboBoxAllServices.setSelectedItem(serviceName);
                }

                // update service classes
                updateServiceDetails(serviceName);
            }
        }
    }

    @Override
    public void removeServiceDefinition(String serviceName) {
        // Only the combo box entry goes. defaultServices still holds it, so the next
        // categoriesAndTypes rebuild lists it again if its category matches.
        jComboBoxAllServices.removeItem(serviceName);
    }

    /**
     * Add a new service to the selected network service
     */
    private void addService() {

        try {
            Element serverURI = licasGui.getServerURI();
            Element selectedServicePath = licasGui.getSelectedServicePath();
            // Set to 1 when a local JarFactory singleton exists. It decides below between a single
            // attempt and a fallback attempt through the jar factory.
            int jarServer = 0;
            if (JarFactory.getInstance() != null) {
                jarServer = 1;
            }
            // The first attempt always uses the jar path from the service meta, not the jar
            // factory.
            boolean serviceFactory = false;

            // get the parameters - p1, p2 and p3 (service meta)
            params = new ArrayList();
            // constructorMeta is sorted by ascending parameter count. Index 1 is therefore the
            // second-smallest constructor when there is no admin doc, and index 2 when there is
            // one. If the list is too short, the previous methodDetails is kept.
            if (docAsString == null) {
                methodDetails = getConstructorMeta(1);
            } else {
                methodDetails = getConstructorMeta(2);
            }

            // get new service pw
            String p1 = jTextFieldPassword.getText().trim();
            // The order is fixed. addService(String, ...) reads position 0 as the new service
            // password and position 1 as its admin key.
            params.add(p1);

            // get new service admin key
            String p2 = jTextFieldAdminKey.getText().trim();
            // With no admin doc, params ends with exactly these two entries.
            params.add(p2);

            // get the xml parameter
            if (docAsString != null) {
                // Position 2 is the admin doc text, and it is sent only when a file has been
                // accepted through fileOK.
                params.add(docAsString);
            }

            // a server must be running and a service must be chosen as the parent to add
            // the service to.
            if (serverURI != null ) {
                // The parent is whatever the user last clicked in the network view. Without a
                // selection nothing is sent and a message explains why.
                if (selectedServicePath != null) {
                    // From this point the selected path is the parent the new service is attached
                    // to.
                    Element serviceURI = selectedServicePath;

                    // get new service uuid
                    String newServiceUUID = jTextFieldServiceID.getText().trim();

                    // The ID is trimmed first, so a field holding only spaces counts as missing.
                    if (newServiceUUID != null && !newServiceUUID.equals("")) {
                        // the name of the service to load must be from the service map
                        String newServiceName = (String) jComboBoxAllServices.getSelectedItem();

                        // add service
                        if (jarServer == 0) {
                            // Without a local jar factory there is only this one attempt, and its
                            // failure messages are shown.
                            addService(newServiceUUID, newServiceName, serviceURI, serviceFactory, true);
                        } else {
                            // if this fails - try JarFactory - do not allow re-trys though
                            boolean OK = addService(newServiceUUID, newServiceName, serviceURI, serviceFactory, false);
                            // The first attempt ran silently. Only if it fails is a second attempt
                            // made, where the jar path is rewritten to a jar factory URI on the
                            // local server and any failure is reported.
                            if (!OK) {
                                // use jar factory to add service - allow re-trys
                                addService(newServiceUUID, newServiceName, serviceURI, true, true);
                            }
                        }

                    } else {
                        // The ID check here stops a call with an empty ID before any remote work.
                        // addService(String, ...) repeats the check for its own callers.
                        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                "Error: service ID is missing.",
                                "Add Service Error",
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                            "Error: select a service on the network to add to by clicking it.",
                            "Add Service Error",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                        "Error: server uri missing - not connected to a server.",
                        "Add Service Error",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            // Any exception from either attempt ends up here. This includes building the admin doc
            // element or a failed password lookup.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not load the service onto the network.",
                    "Load Service Error",
                    JOptionPane.ERROR_MESSAGE);
            // The same failure is also logged through the shared exception handler under the
            // method name.
            ExceptionHandler.handleException(logger, "Error", "addService", "", ex);
        } finally {
            // Cleared whatever the outcome, so the password, admin key and doc of one load are not
            // carried into another.
            params.clear();
            // Refreshes the network view so that a newly added service, if any, shows up.
            licasGui.updateView();
            licasGui.updateView();
        }
    }

    /**
     * Add a service to the network
     * @param newServiceUUID The UUID of the new service
     * @param newServiceName The name of the new service
     * @param selectedServicePath The parent service path
     * @param jarService use the local jar factory for the jar file path
     * @param allowRetry show an error message if the service add fails
     * @return true if OK
     */
    private boolean addService(String newServiceUUID, String newServiceName, Element selectedServicePath,
            boolean jarService, boolean allowRetry) throws Exception {

        // Stays false on every path that returns without a successful remote call, including a
        // missing service meta or a blocked Linker.
        boolean OK = false;

        // Every remote call in this method runs while holding the shared monitor object. Other
        // code that synchronises on the same object cannot run its calls at the same time.
        synchronized (Monitor.getMonitor().getSyncOn()) {

            CallObject callObject = new CallObject();
            // These fixed defaults are replaced below by the first two entries of params when they
            // are present.
            String p1 = "anon";
            String p2 = "anon";
            // the URL of the parent service
            String clientHostName = null;
            // Stays true when no parent path was given. A Linker is then refused as if it were
            // placed under the base server.
            boolean baseHttpServer = true;
            if (selectedServicePath != null) {
                clientHostName = Handle.getURL(selectedServicePath);
                String lastHandle = Handle.getLastServiceHandle(selectedServicePath);
                // The last handle of the path names the service being attached to. The string
                // "HttpServer" marks the base server.
                baseHttpServer = lastHandle.equals("HttpServer");
            }

            // A Linker cannot be placed directly under the HttpServer; told once, on the attempt
            // that reports errors.
            if (baseHttpServer && newServiceName.equals("Linker")) {
                // For example, with a local jar factory and a Linker under HttpServer, the silent
                // first attempt returns false. The second attempt, with allowRetry true, shows
                // this message and also returns false.
                if (allowRetry) licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                        "Cannot add a linking service to the base server.\nAdd it as a child service to some other service.",
                        "Add Service Error",
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                // get the service meta data
                ServiceMeta serviceMeta = licasGui.getServiceMeta(newServiceName, "anon");

                // An unknown service name gives no message at all. The method simply returns
                // false.
                if (serviceMeta != null) {
                    String serviceClassStr = serviceMeta.serviceClass;
                    ArrayList jarFilePaths = new ArrayList();

                    // get the jar file path from the module info - if available
                    String jarFile = null;
                    // Only the first jar path of the service meta is used, even when it lists
                    // several.
                    if (serviceMeta.jarFile != null && !serviceMeta.jarFile.isEmpty()) {
                        jarFile = (String) serviceMeta.jarFile.get(0);
                    }

                    // The jar-factory form is used only when this panel knows of at least one jar
                    // file. Otherwise the plain prefixed path is used, whatever jarService says.
                    if (this.jComboBoxJarFiles.getItemCount() > 0) {
                        if (jarService) {
                            // get the client host name - here it should be the local server
                            Element localServerURI = licasGui.getLocalServerURI();
                            // Without a local server, jarFilePaths stays empty and the remote call
                            // is made with no jar path.
                            if (localServerURI != null) {
                                clientHostName = Handle.getURL(localServerURI);
                                String clientserverXml = XmlHandler.xmlToString(localServerURI);
                                // The local server's password is looked up by its XML text and
                                // embedded in the jar factory URI.
                                String clientPassword = licasGui.getPasswordHandler().getServicePassword(clientserverXml);

                                // add the jar factory uri for the jar file
                                if (jarFile != null) {
                                    jarFilePaths.add(UriHandler.createJarFactoryUri(clientHostName, clientPassword, jarFile));
                                }
                            }
                        } else {
                            // use the jar file path from the module info
                            if (jarFile != null) {
                                // clientHostName is the parent service's URL here, or null when no
                                // parent path was given.
                                jarFilePaths.add(LoadObject.addJarPrefix(clientHostName, jarFile));
                            }
                        }
                    } else {
                        // use the jar file path from the module info
                        if (jarFile != null) {
                            jarFilePaths.add(LoadObject.addJarPrefix(clientHostName, jarFile));
                        }
                    }

                    // These checks show their messages whatever allowRetry says, so a missing name
                    // or ID can be reported on the silent first attempt.
                    if (newServiceUUID != null && !newServiceUUID.equals("")) {
                        if (newServiceName != null && !newServiceName.equals("")) {
                            Element serverURI = licasGui.getServerURI();

                            // check that we add services to another service rather than the HttpServer
                            String lastServiceInPath = Handle.getLastServiceHandle(selectedServicePath);
                            // Adding under the base server means sending the call to the server
                            // URI itself, not to the selected path.
                            if (lastServiceInPath.equals("HttpServer")) {
                                selectedServicePath = serverURI;
                            }

                            /**
                             * Add the service remotely
                             */
                            MethodInfo methodInfo = new MethodInfo();
                            // The remote method returns a boolean. The call is sent to the parent
                            // path, with the server password and the parent's own password.
                            methodInfo.setName("addService");
                            methodInfo.setRtnType(TypeConst.BOOLEAN);
                            methodInfo.setServiceURI(selectedServicePath);
                            // The server password comes from passwordHandler, and the parent's
                            // password from licasGui.
                            methodInfo.setServerPassword(this.passwordHandler.getServicePassword(serverURI));
                            methodInfo.setPassword(this.licasGui.getServicePassword(selectedServicePath));
                            // now add on the services meta data
                            methodInfo.addParam(new ParamInfo(licasGui.getServicePassword(selectedServicePath)));
                            methodInfo.addParam(new ParamInfo(newServiceUUID));
                            methodInfo.addParam(new ParamInfo(newServiceName));
                            methodInfo.addParam(new ParamInfo(jarFilePaths));
                            methodInfo.addParam(new ParamInfo(serviceClassStr));
                            methodInfo.addParam(new ParamInfo(false));
                            // the list can hold up to 3 parameters: e.g. p1 = password,
                            // p2 = newServiceAdminKey, p3 = admin doc
                            ArrayList paramList = new ArrayList();
                            // p1
                            if (params.size() > 0) {
                                // For example, params ["pw","key"] gives paramList ["pw","key"].
                                // Adding an admin doc makes it ["pw","key", element].
                                p1 = (String) params.get(0);
                                paramList.add(p1);
                            }
                            // p2
                            if (params.size() > 1) {
                                p2 = (String) params.get(1);
                                paramList.add(p2);
                            }
                            // p3
                            if (params.size() > 2) {
                                String xml = (String) params.get(2);
                                // The admin doc text gets an XML declaration if it lacks one, so
                                // stringToElement always receives a full document.
                                if (!xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")) {
                                    xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n" + xml;
                                }
                                Element p3 = XmlHandler.stringToElement(xml);
                                paramList.add(p3);
                            }
                            // A failed remote call counts as false here instead of escaping. The
                            // caller can then fall back to the jar factory attempt.
                            try {
                                methodInfo.addParam(new ParamInfo(paramList));

                                // now use the call object to do the actual call - for a service in the network
                                OK = (Boolean) callObject.call(methodInfo);
                            } catch (Exception ex) {
                                OK = false;
                            }

                            // Runs only after the remote addService reported success.
                            if (OK) {
                                if (this.params.size() > 0) {
                                    p1 = (String) this.params.get(0);
                                }
                                if (this.params.size() > 1) {
                                    p2 = (String) this.params.get(1);
                                }

                                // the selectedServicePath does not have the uuid
                                String lastHandle = Handle.getLastServiceHandle(selectedServicePath);
                                Element newServicePath;
                                // Under the base server the new path is built fresh from the
                                // server URL. Otherwise it is a clone, so adding the new ID does
                                // not change the selected path the caller still holds.
                                if (lastHandle.equals("HttpServer")) {
                                    String httpServer = Handle.getURL(selectedServicePath);
                                    newServicePath = Handle.createNewUrlHandle(httpServer);
                                } else {
                                    newServicePath = selectedServicePath.clone();
                                }

                                // add the service ID to the service path
                                newServicePath = Handle.addToHandle(newServicePath, Handle.asHandleElement(newServiceUUID));

                                // The new service's password and admin key are recorded under its
                                // full path. The setDescription call below and any later calls
                                // then find them.
                                this.passwordHandler.addServicePassword(newServicePath, p1);
                                this.passwordHandler.addAdminKey(newServicePath, p2);
                                // set the service description
                                Element description = serviceMeta.description;
                                // From here OK holds the setDescription result, and that is what
                                // the method returns when a description exists.
                                if (description != null) {
                                    MethodInfo methodInfo1 = new MethodInfo();
                                    methodInfo1.setName("setDescription");
                                    methodInfo1.setRtnType(TypeConst.BOOLEAN);
                                    methodInfo1.setServiceURI(newServicePath);
                                    methodInfo1.setServerPassword(this.passwordHandler.getServicePassword(serverURI));
                                    methodInfo1.setPassword(this.licasGui.getServicePassword(newServicePath));
                                    methodInfo1.addParam(description);
                                    methodInfo1.addParam(this.passwordHandler.getAdminKey(newServicePath));
                                    OK = (Boolean) callObject.call(methodInfo1);
                                }

                                // The dialog names the new ID in short form and the parent by its
                                // last handle.
                                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                        "Added service " + Handle.toShort(newServiceUUID) + " to service " + Handle.getLastServiceHandle(selectedServicePath),
                                        "Load Service",
                                        JOptionPane.INFORMATION_MESSAGE);
                                // The log line keeps the full ID, class and type name, while the
                                // dialog shows only the short ID.
                                logger.logMessage("Info", "addService", "Service " + newServiceUUID + ", type: " + serviceClassStr + ";" + newServiceName + " added.");
                            } else {
                                // Failure is reported only on the attempt allowed to retry. A
                                // silent first attempt leaves the report to the fallback.
                                if (allowRetry) {
                                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                            "Could not add service " + Handle.toShort(newServiceUUID)
                                            + " to service " + Handle.getLastServiceHandle(selectedServicePath)
                                            + "\nA re-try might work, or allow adding.",
                                            "Load Service Error",
                                            JOptionPane.ERROR_MESSAGE);
                                    // The same notice also goes into the client's message queue,
                                    // beside the dialog.
                                    licasGui.addMessageToQueue("The service " + Handle.toShort(newServiceUUID)
                                            + " did not load. A re-try might work, or allow adding.");
                                }
                            }

                        } else {
                            // A null or empty type name stops the load after the jar paths were
                            // worked out, with no remote call.
                            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                    "Error: service type is missing.",
                                    "Add Service Error",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    } else {
                        // A null or empty ID stops the load here, with no remote call.
                        licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                                "Error: service ID is missing.",
                                "Add Service Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        // True only if the remote add succeeded and, when a description exists, setDescription
        // succeeded too.
        return OK;
    }

    /**
     * Remove the selected service
     */
    @Override
    public void removeService() {
        // Acts on whatever service is selected in the network view, and ignores the returned
        // result.
        Element selectedServicePath = licasGui.getSelectedServicePath();
        removeService(selectedServicePath);
    }

    /**
     * Remove an indicated service
     * @param selectedServicePath the service to remove
     * @return true if the service was removed
     */
    @Override
    public boolean removeService(Element selectedServicePath) {
        // Stays false if the path is null, if the remote call fails or if an exception is thrown.
        boolean OK = false;

        try {
            // Holds the same shared monitor as addService, so additions and removals are not sent
            // at the same time.
            synchronized (Monitor.getMonitor().getSyncOn()) {

                CallObject callObject = new CallObject();

                Element serverURI = licasGui.getServerURI();
                // The last handle names the service to remove, and its parent receives both calls.
                String serviceName = Handle.getLastServiceHandle(selectedServicePath);

                if (selectedServicePath != null) {
                Element element;
                String p2;
                // For a path ending in a parent and then a child, the calls go to the parent and
                // use the parent's admin key. Without a separator they go to the server URI and
                // use the selected service's own key.
                if (Handle.separatorCount(selectedServicePath) >= 1) {
                    element = Handle.removeLastServiceHandle(selectedServicePath);
                    p2 = this.passwordHandler.getAdminKey(element);

                } else {
                    element = serverURI;
                    p2 = this.passwordHandler.getAdminKey(selectedServicePath);
                }

                // " removeAllLinksTo " and then " removeServiceID " for selected service
                // first remove any services links to
                MethodInfo methodInfo1 = new MethodInfo();
                // Links pointing at the service are removed first, so no other service keeps a
                // link to the ID about to disappear. This call's result is ignored.
                methodInfo1.setName("removeAllLinksTo");
                methodInfo1.setRtnType(TypeConst.BOOLEAN);
                methodInfo1.setServiceURI(element);
                methodInfo1.setServerPassword(this.passwordHandler.getServicePassword(serverURI));
                methodInfo1.setPassword(this.licasGui.getServicePassword(element));
                methodInfo1.addParam(serviceName);
                methodInfo1.addParam(p2);
                // now use the call object to do the actual call - for a service in the network
                callObject.call(methodInfo1);

                // now remove the service
                methodInfo1 = new MethodInfo();
                // The removal itself goes to the same target with the same name and admin key.
                // Only this call's result decides the return value.
                methodInfo1.setName("removeServiceID");
                methodInfo1.setRtnType(TypeConst.BOOLEAN);
                methodInfo1.setServiceURI(element);
                methodInfo1.setServerPassword(this.passwordHandler.getServicePassword(serverURI));
                methodInfo1.setPassword(this.licasGui.getServicePassword(element));
                methodInfo1.addParam(serviceName);
                methodInfo1.addParam(p2);
                // now use the call object to do the actual call - for a service in the network
                OK = (Boolean) callObject.call(methodInfo1);
                // The outcome is only logged. The user sees a dialog only when an exception is
                // thrown.
                if (OK) {
                    logger.logMessage("Info", "removeService", "Service " + serviceName + " removed.");
                } else {
                    logger.logMessage("Info", "removeService", "Service " + serviceName + " not removed.");
                }
            }
            }
        } catch (Exception ex) {
            // An exception from either call or from a password lookup lands here. The method then
            // returns false.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not remove the service from the network.",
                    "Remove Service Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeService", "", ex);
        }
        return OK;
    }

    /**
     * Add the service details to the basic service module - this has both jar files and classes in it
     */
    private void addAsService() {
        try {
            // The type typed by the user becomes the catalogue name of the new service type.
            String type = jTextFieldServiceType.getText().trim();
            String category;

            Element serverURI = licasGui.getServerURI();
            // A service type can only be registered while connected. The jar file list is looked
            // up on the server's URL.
            if (serverURI != null) {
                // The server URI is turned to XML text only to check that it is not empty.
                String clientXml = XmlHandler.xmlToString(serverURI);

                // check that we have a type and a target network
                if (type != null && !type.equals("")
                        && clientXml != null && !clientXml.equals("")) {
                    // The selected jar file serves as the module name. Every jar file the server
                    // links to that module is collected as the class path.
                    String moduleName = (String) jComboBoxJarFiles.getSelectedItem();
                    ArrayList jarFiles = licasGui.getAllJarFiles(moduleName, Handle.getURL(serverURI));
                    String className = (String) jComboBoxJarClasses.getSelectedItem();
                    // The category is read separately for the stored record. addServiceTypeToGui
                    // reads the same combo box for the GUI meta.
                    category =(String)jComboBoxAddCategory.getSelectedItem();

                    // The free-text description is trimmed, and addServiceTypeToGui wraps it into
                    // a Description element.
                    String description = jTextAreaServiceDescription.getText().trim();

                    // to the local ServiceModule as a service
                    addServiceTypeToGui(type, className, description, moduleName, jarFiles, true);

                    // create a service module info object
                    ServiceModuleInfo serviceModuleInfo = new ServiceModuleInfo();
                    // The stored record keeps only the module name as its file path, while the GUI
                    // meta got the full jar list.
                    serviceModuleInfo.serviceType = type;
                    serviceModuleInfo.serviceCategory = category;
                    serviceModuleInfo.className = className;
                    serviceModuleInfo.description = description;
                    serviceModuleInfo.moduleName = moduleName;
                    serviceModuleInfo.filePath.add(moduleName);

                    // service details are now available
                    this.defaultServices.add(serviceModuleInfo);
                }
            } else {
                // With an empty type nothing happens and no message is shown. This message covers
                // only the case of no server.
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                        "There is no network running to add a service description to.",
                        "Add As Service Error",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not add service details.",
                    "Add Service Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addAsService", null, ex);
        }
    }

    /**
     * Start service threads
     */
    private void startServices() {
        // A null parent centres the confirmation dialog on the screen. Nothing starts unless the
        // user picks Yes.
        if (JOptionPane.showConfirmDialog(null,
                "Start all service threads? They need to be properly configured.",
                "Start Service Threads",
                JOptionPane.YES_NO_OPTION)
                == JOptionPane.YES_OPTION) {
            // The string passed names the set of services to start, here all of them.
            licasGui.startAutoServices("All Services");
        }
    }

    /**
     * Get the constructor meta data at the given index
     * @param index the constructor to get the details for
     * @return the xml format for a constructor
     */
    private Element getConstructorMeta(int index) {
        // For example, with two constructors, index 1 picks the second. Index 2 finds the list too
        // short and returns the previous methodDetails unchanged.
        if (index >= 0) {
            if (constructorMeta != null && constructorMeta.size() > index) {
                methodDetails = constructorMeta.get(index);
            }
        }
        return methodDetails;
    }

    /**
     * Run when the service category is selected
     */
    private void categoriesAndTypes() {
        // Skipped while a rebuild is in progress. Whoever cleared the flag calls this again once
        // it is set.
        if (isInitialised) {
            ArrayList allServices = new ArrayList();
            // The list is rebuilt from defaultServices each time, so types only added to the combo
            // box and not to the catalogue drop out.
            jComboBoxAllServices.removeAllItems();

            String category = (String) jComboBoxCategory.getSelectedItem();

            // go through all the available services
            for (int i = 0; i < this.defaultServices.size(); i++) {
                FactoryInfo serviceModuleInfo = (FactoryInfo) this.defaultServices.get(i);
                // The category "All" shows every service, and a service tagged "All" shows under
                // every category. For example, under "Base" a service tagged "All" is listed, but
                // one tagged "Scientific" is not.
                if (category.equals("All") || serviceModuleInfo.serviceCategory.equals(category)
                        || serviceModuleInfo.serviceCategory.equals("All")) {
                    // Scientific services are hidden unless the scientific flag is set, even when
                    // "All" is selected.
                    if (this.scientific || !serviceModuleInfo.serviceCategory.equals("Scientific")) {
                        allServices.add(serviceModuleInfo.serviceType);
                    }
                }
            }
            // Sorted by the strings' natural order, so the box lists types alphabetically whatever
            // order the catalogue holds.
            Collections.sort(allServices);
            for (int i = 0; i < allServices.size(); i++) {
                // Adding the first item to the empty box selects it, which fires
                // jComboBoxAllServicesActionPerformed and loads that type's details.
                jComboBoxAllServices.addItem(allServices.get(i));
            }
        }
    }

    /**
     * Show the service details in a dialogue
     */
    private void showServiceMeta() {
        // With nothing selected, no dialog is opened.
        String serviceName = (String) jComboBoxAllServices.getSelectedItem();
        if (serviceName != null && !serviceName.equals("")) {
            licasGui.outputServiceDetails(serviceName);
        }
    }

    /**
     * Run when a service group is selected
     */
    @Override
    public void updateServiceDetails() {
        // Rebuilds the service list for the current category. Calling it while isInitialised is
        // false does nothing.
        categoriesAndTypes();
    }

    /**
     * Run when a service is selected
     */
    private void updateServiceClasses() {
        // Nothing happens during a rebuild or when nothing is selected.
        if (isInitialised) {
            String serviceName = (String) jComboBoxAllServices.getSelectedItem();

            if (serviceName != null && !serviceName.equals("")) {
                // Leads on to updateServiceTypes, which loads the description and the sorted
                // constructor list.
                updateServiceDetails(serviceName);
            }
        }
    }

    /**
     * Select the indicated service name in the all services combo box
     * @param serviceType
     */
    private void updateServiceDetails(String serviceType) {
        if (isInitialised) {
            // Selects the first entry before updateServiceTypes selects the named one.
            jComboBoxAllServices.setSelectedIndex(0);
            updateServiceTypes(serviceType);
        }
    }

    /**
     * Set the service properties of the selected (or default) service
     * @param serviceName
     */
    @Override
    public void updateServiceTypes(String serviceName) {

        if (serviceName != null) {
            // The caller's flag is saved here and restored at the end. Listening therefore stays
            // off if it was already off when this was called.
            boolean initialised = false;
            if (isInitialised) {
                initialised = true;
            }
            // The name is selected while listening may still be on. Listening is turned off right
            // after, for the rest of the update.
            jComboBoxAllServices.setSelectedItem(serviceName);
            // From here the description and constructor fields change without listener-driven
            // updates.
            isInitialised = false;

            // get the service meta data
            ServiceMeta serviceMeta = licasGui.getServiceMeta(serviceName, "anon");

            // A service meta without a description shows an empty text area, so the previous
            // type's text does not linger.
            Element element = serviceMeta.description;
            if (element != null) {
                // Only the element's text is shown, not the Description wrapper.
                jTextAreaStoredServiceDescription.setText(element.getText());
            } else {
                jTextAreaStoredServiceDescription.setText("");
            }

            // ordered by the number of parameters
            constructorMeta = (ArrayList) serviceMeta.constructorMeta.clone();

            // A selection sort by parameter count. Each pass moves the element with the fewest
            // parameters from the copy into meta.
            ArrayList meta = new ArrayList();
            while (constructorMeta.isEmpty() == false) {
                int min = Integer.MAX_VALUE;
                int index = -1;
                for (int i = 0; i < constructorMeta.size(); i++) {
                    // get the number of parameters in each method
                    Element methodElement = constructorMeta.get(i);
                    // Counts come from licasGui. The strict less-than keeps the first of equal
                    // counts, so ties stay in their original order. For example, counts [3,1,1]
                    // become the order of indices 1, 2, 0.
                    int p = licasGui.parametersCount(methodElement);
                    if (p < min) {
                        min = p;
                        index = i;
                    }
                }
                // Each pass removes exactly one element, so the loop ends once the copy is empty.
                if (index >= 0) {
                    meta.add(constructorMeta.get(index));
                    constructorMeta.remove(index);
                }
            }
            // addService relies on this ascending order when it picks index 1 or 2.
            constructorMeta = meta;
            // The flag goes back to the value saved at the start, not simply to true.
            isInitialised = initialised;
        }
    }

    /**
     * Get the service password
     * @param serverPathClone
     * @return the service password
     * @throws Exception
     * @throws PasswordException
     */
    @Override
    public String getServicePassword(Element serverPathClone) throws Exception, PasswordException {
        // The password for the given path comes from the inherited password handler. Failures
        // reach the caller as exceptions.
        String password = passwordHandler.getServicePassword(serverPathClone);
        return password;
    }

    /**
     * Load parameters in xml format for the admin doc
     */
    private void loadXmlParameter() {
        try {
            // create a file chooser - default
            JFileChooser jfch = new JFileChooser();
            // create a filter for the file chooser
            javax.swing.filechooser.FileNameExtensionFilter txt = new javax.swing.filechooser.FileNameExtensionFilter("Text files | .txt", "txt");
            // Only the second chooser is shown. Its filter limits the listing to files ending in
            // .xml.
            JFileChooser fileChooser = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter("XML files | .xml", "xml");
            fileChooser.setFileFilter(filter);
            // show the xml scripts in the script dir
            adminDocFilePath = new File(ServiceConst.SCRIPTSDIR);
            // Browsing starts in the scripts directory. adminDocFilePath briefly points at that
            // directory until a file is chosen.
            fileChooser.setCurrentDirectory(adminDocFilePath);

            // The path field is cleared before choosing. docAsString keeps any earlier document
            // until fileOK replaces it.
            jTextFieldAdminDoc.setText("");

            // A null parent shows the dialog without an owner window. Any result other than
            // approve leaves things as they are.
            int returnVal = fileChooser.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                adminDocFilePath = fileChooser.getSelectedFile();
                if (adminDocFilePath != null) {
                    // the admin doc maker gets the doc from the file
                    ScriptJFrame scriptJFrame = new ScriptJFrame(this, adminDocFilePath.getAbsolutePath());
                    scriptJFrame.setVisible(true);
                }
            }
        } catch (Exception ex) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not load an XML parameter from a file.",
                    "Load Parameter Error",
                    JOptionPane.ERROR_MESSAGE);
            // Any failure while opening the chooser or the frame is shown and logged. No admin doc
            // is recorded.
            ExceptionHandler.handleException(logger, "Error", "loadXmlParameter", null, ex);
        }
    }

    /**
     *
     * @param filePath        the file
     * @param script          the file as string
     */
    @Override
    public void fileOK(String filePath, String script) {
        try {
            // From now on addService picks constructor index 2 and sends the document as the third
            // parameter.
            this.docAsString = script;
            // The field shows the path chosen in loadXmlParameter, not the filePath argument.
            jTextFieldAdminDoc.setText(adminDocFilePath.getPath());
        } catch (Exception ex) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not load an XML parameter from a file.",
                    "Load Parameter Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "fileOK", null, ex);
        }
    }

    /**
     * Set the selected network service
     * @param serverNode the selected network service
     */
    @Override
    public void setSelectedNetworkService(String serverNode) {
        // Only the text field changes. addService reads the parent from licasGui, not from this
        // text.
        jTextFieldNetworkService.setText(serverNode);
    }

    /**
     * Filter the list of classes in the combo box
     */
    private void filterJarClasses() {
        // The filter always runs over the full jarClassList kept by updateJarFiles, not over the
        // box's current items. Deleting characters widens the result again.
        String filter = jTextFieldSearch.getText().trim();
        ArrayList filteredClasses = licasGui.filterJarClasses(filter, jarClassList);
        // The box is emptied and refilled with the matches in the order licasGui.filterJarClasses
        // returns them.
        jComboBoxJarClasses.removeAllItems();
        // add all the results
        for (int i = 0; i < filteredClasses.size(); i++) {
            String tmpClassName = (String) filteredClasses.get(i);
            jComboBoxJarClasses.addItem(tmpClassName);
        }
    }

    /**
     * Add a jar file name to the jar files combobox
     * @param jarFileName The name of the created jar file
     */
    @Override
    public void addJarFilePath(String jarFileName) {
        // Adding and selecting the item can fire jComboBoxJarFilesActionPerformed. That reloads
        // the jar classes for the new selection.
        jComboBoxJarFiles.addItem(jarFileName);
        jComboBoxJarFiles.setSelectedItem(jarFileName);
    }

    /**
     * Update the available classes available on the jar files in the jar folder
     */
    @Override
    public boolean updateJarFiles() {
        boolean OK = false;
        try {
            // load any classes from the client jar files
            OK = licasGui.updateJarClasses(jComboBoxJarFiles, jComboBoxJarClasses);
            if (OK) {
                // send the jar information to the parser module
                OK = licasGui.updateParserModuleJarClasses(jComboBoxJarFiles);
            }
            // The search field is cleared because the class box now holds the full, unfiltered
            // list.
            jTextFieldSearch.setText("");
            // jarClassList is rebuilt from the combo box without duplicates. It is the master list
            // that filterJarClasses narrows.
            jarClassList = new ArrayList();
            for (int i = 0; i < jComboBoxJarClasses.getItemCount(); i++) {
                String moduleClass = (String) jComboBoxJarClasses.getItemAt(i);
                if (!jarClassList.contains(moduleClass)) {
                    jarClassList.add(moduleClass);
                }
            }
        } catch (Exception ex) {
            // Any exception makes the method return false and shows a dialog, even if the first
            // step had succeeded.
            OK = false;
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not update the jar file details.",
                    "Update Jar File Error",
                    JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "updateJarFiles", null, ex);
        }
        return OK;
    }

    /**
     * Get the current set jar file
     * @return The jar file name
     */
    @Override
    public String getSelectedJarFile() {
        // Null when the jar file box is empty.
        return (String) jComboBoxJarFiles.getSelectedItem();
    }

    @Override
    public JComboBox getJarFilesComboBox() {
        // Gives other modules direct access to this box, so they can fill or read it themselves.
        return jComboBoxJarFiles;
    }

    @Override
    protected void createModuleButton() {
        // Label and tooltip for the button that opens this module in the client.
        moduleButton.setText("Service");
        moduleButton.setToolTipText("Load services and parsers");
    }

    /**
     * Create the window - with all the parts
     */
    @Override
    protected void createModulePane() {
        // modulePanel is inherited. Everything built below ends up inside it, wrapped in a scroll
        // pane.
        modulePanel.setName("jPanelService");

        scrollPanel = new JPanel();
        scrollPanel.setName("jPanelSolverScroll");

        scrollPane = new JScrollPane();
        scrollPane.setAutoscrolls(true);
        scrollPane.setViewportBorder(new EmptyBorder(0, 0, 0, 0));
        // scrollPanel holds both group panels. The scroll pane shows it when the module is shorter
        // than its content.
        scrollPane.setViewportView(scrollPanel);

        jPanelJarFile = new JPanel();
        // A titled black line border frames the section that registers new service types from jar
        // classes.
        jPanelJarFile.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Add New Service"));
        jPanelJarFile.setName("jPanelJarFile"); // NOI18N

        jLabelJarFiles = new JLabel();
        jLabelJarFiles.setName("jLabelJarFiles"); // NOI18N
        jLabelJarFiles.setText("Selected jar file: ");
        jLabelJarFiles.setPreferredSize(GuiConst.mediumLabelSize());

        jComboBoxJarFiles = new JComboBox();
        jComboBoxJarFiles.setName("jComboBoxJarFiles"); // NOI18N
        jComboBoxJarFiles.setPreferredSize(GuiConst.mediumComboBoxSize());
        // Each change of jar file runs updateJarFiles, so the class list always matches the
        // selected jar file.
        jComboBoxJarFiles.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxJarFilesActionPerformed(evt);
            }
        });

        jLabelJarClasses = new JLabel();
        jLabelJarClasses.setName("jLabelJarClasses"); // NOI18N
        jLabelJarClasses.setText("Jar classes: ");
        jLabelJarClasses.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelJarClasses.setPreferredSize(GuiConst.verySmallLabelSize());
        jLabelJarClasses.setMinimumSize(GuiConst.verySmallLabelSize());

        jTextFieldSearch = new JTextField();
        jTextFieldSearch.setName("jTextFieldSearch"); // NOI18N
        jTextFieldSearch.setPreferredSize(GuiConst.mediumTextFieldSize());
        jTextFieldSearch.setMaximumSize(GuiConst.mediumTextFieldSize());
        // Only the key-release event is used. The other two handlers are left empty.
        jTextFieldSearch.addKeyListener(new java.awt.event.KeyListener() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
            }

            public void keyPressed(java.awt.event.KeyEvent evt) {
            }

            public void keyReleased(java.awt.event.KeyEvent evt) {
                // Filters once the key has taken effect in the field.
                filterJarClasses();
            }
        });

        jComboBoxJarClasses = new JComboBox();
        jComboBoxJarClasses.setName("jComboBoxJarClasses"); // NOI18N
        jComboBoxJarClasses.setPreferredSize(GuiConst.largeComboBoxSize());

        jLabelServiceType = new JLabel();
        jLabelServiceType.setName("jLabelServiceType"); // NOI18N
        jLabelServiceType.setText("Service type: ");
        jLabelServiceType.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldServiceType = new JTextField();
        jTextFieldServiceType.setName("jTextFieldServiceType"); // NOI18N
        jTextFieldServiceType.setPreferredSize(GuiConst.smallTextFieldSize());

        jLabelAddCategory = new JLabel();
        jLabelAddCategory.setName("jLabelAddCategory"); // NOI18N
        jLabelAddCategory.setText("Service category: ");
        jLabelAddCategory.setPreferredSize(GuiConst.mediumLabelSize());

        jComboBoxAddCategory = new JComboBox();
        jComboBoxAddCategory.setName("jComboBoxAddCategory"); // NOI18N
        jComboBoxAddCategory.setPreferredSize(GuiConst.smallComboBoxSize());

        jLabelServiceDescription = new JLabel();
        jLabelServiceDescription.setName("jLabelServiceDescription"); // NOI18N
        jLabelServiceDescription.setText("Service description: ");
        jLabelServiceDescription.setPreferredSize(GuiConst.mediumLabelSize());

        jScrollPaneServiceDescription = new JScrollPane();
        jScrollPaneServiceDescription.setName("jScrollPaneServiceDescription"); // NOI18N

        jTextAreaServiceDescription = new JTextArea();
        jTextAreaServiceDescription.setColumns(20);
        jTextAreaServiceDescription.setLineWrap(true);
        jTextAreaServiceDescription.setRows(2);
        jTextAreaServiceDescription.setTabSize(3);
        jTextAreaServiceDescription.setWrapStyleWord(true);
        jTextAreaServiceDescription.setName("jTextAreaServiceDescription"); // NOI18N
        // The description area uses the text field's font, so both inputs look alike.
        jTextAreaServiceDescription.setFont(jTextFieldServiceType.getFont());

        jScrollPaneServiceDescription.setViewportView(jTextAreaServiceDescription);

        jButtonAddServiceClass = new JButton();
        jButtonAddServiceClass.setName("jButtonAddServiceClass"); // NOI18N
        jButtonAddServiceClass.setText("Add As Service");
        jButtonAddServiceClass.setForeground(GuiConst.LOCALACTION);
        jButtonAddServiceClass.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonAddServiceClass.setMinimumSize(GuiConst.mediumButtonSize());
        // This button only registers a service type in the local catalogue. Nothing is loaded onto
        // the network.
        jButtonAddServiceClass.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddServiceClassActionPerformed(evt);
            }
        });
        jButtonStartServices = new JButton();
        jButtonStartServices.setName("jButtonStartServices"); // NOI18N
        jButtonStartServices.setText("Start Services");
        jButtonStartServices.setForeground(GuiConst.NETWORKACTION);
        jButtonStartServices.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonStartServices.setMinimumSize(GuiConst.mediumButtonSize());
        // Starting service threads asks for confirmation first, in startServices.
        jButtonStartServices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartServicesActionPerformed(evt);
            }
        });

        // Horizontally, the jar section stacks its rows in one column. The type and category pairs
        // sit side by side, and the two buttons are 20 apart.
        GroupLayout jPanelJarFileLayout = new GroupLayout(jPanelJarFile);
        jPanelJarFile.setLayout(jPanelJarFileLayout);
        jPanelJarFileLayout.setHorizontalGroup(
                jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanelJarFileLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPaneServiceDescription, GroupLayout.Alignment.LEADING)
                .addComponent(jLabelJarClasses, GroupLayout.Alignment.LEADING)
                .addComponent(jTextFieldSearch, GroupLayout.Alignment.TRAILING)
                .addComponent(jComboBoxJarClasses, GroupLayout.Alignment.LEADING)
                .addGroup(jPanelJarFileLayout.createSequentialGroup()
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelServiceType, GroupLayout.Alignment.LEADING)
                .addComponent(jTextFieldServiceType, GroupLayout.Alignment.LEADING))
                .addGap(5)
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelAddCategory, GroupLayout.Alignment.LEADING)
                .addComponent(jComboBoxAddCategory)))
                .addComponent(jTextFieldServiceType, GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.LEADING, jPanelJarFileLayout.createSequentialGroup()
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelJarFiles)
                .addComponent(jComboBoxJarFiles))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED))
                .addComponent(jLabelServiceDescription, GroupLayout.Alignment.LEADING)
                .addGroup(jPanelJarFileLayout.createSequentialGroup()
                .addComponent(jButtonAddServiceClass, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                .addGap(20)
                .addComponent(jButtonStartServices, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)))
                .addGap(10))
                );
        // Vertically, the rows run from jar file down to the buttons, with small fixed gaps and an
        // 8 gap at the bottom.
        jPanelJarFileLayout.setVerticalGroup(
                jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelJarFileLayout.createSequentialGroup()
                .addComponent(jLabelJarFiles)
                .addGap(3, 3, 3)
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxJarFiles))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelJarClasses)
                .addComponent(jTextFieldSearch))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jComboBoxJarClasses)
                .addGap(5, 5, 5)
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelServiceType)
                .addComponent(jLabelAddCategory))
                .addGap(3, 3, 3)
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldServiceType)
                .addComponent(jComboBoxAddCategory))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelServiceDescription)
                .addGap(3, 3, 3)
                .addComponent(jScrollPaneServiceDescription)
                .addGap(3, 3, 3)
                .addGroup(jPanelJarFileLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonAddServiceClass, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                .addComponent(jButtonStartServices, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
                .addGap(8))
                );

        // The width is the group box width less SCMGN, which is 19. For a group box width of 400
        // the panel is 381 wide and 250 high.
        jPanelJarFile.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 250));

        jPanelService = new JPanel();
        // A rounded black line border, one pixel wide, frames the section that loads a service
        // onto the server.
        jPanelService.setBorder(BorderFactory.createTitledBorder(
                new LineBorder(new Color(0, 0, 0), 1, true),
                "Add Service to Server"));
        jPanelService.setName("jPanelService"); // NOI18N

        jLabelNetworkService = new JLabel();
        jLabelNetworkService.setName("jLabelNetworkService"); // NOI18N
        jLabelNetworkService.setText("Selected network service: ");
        jLabelNetworkService.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldNetworkService = new JTextField();
        jTextFieldNetworkService.setName("jTextFieldNetworkService"); // NOI18N
        jTextFieldNetworkService.setPreferredSize(GuiConst.mediumTextFieldSize());

        jLabelCategory = new JLabel();
        jLabelCategory.setName("jLabelCategory"); // NOI18N
        jLabelCategory.setText("Service category: ");
        jLabelCategory.setPreferredSize(GuiConst.mediumLabelSize());

        jComboBoxCategory = new JComboBox();
        jComboBoxCategory.setName("jComboBoxCategory"); // NOI18N
        jComboBoxCategory.setPreferredSize(GuiConst.smallComboBoxSize());
        // Changing the category rebuilds the service type list through categoriesAndTypes.
        jComboBoxCategory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxCategoryActionPerformed(evt);
            }
        });

        jLabelAllServices = new JLabel();
        jLabelAllServices.setName("jLabelAllServices"); // NOI18N
        jLabelAllServices.setText("All service types: ");
        jLabelAllServices.setHorizontalAlignment(SwingConstants.LEADING);
        jLabelNetworkService.setPreferredSize(GuiConst.mediumLabelSize());

        jComboBoxAllServices = new JComboBox();
        jComboBoxAllServices.setName("jComboBoxAllServices"); // NOI18N
        jComboBoxAllServices.setPreferredSize(GuiConst.smallTextFieldSize());
        // Selecting a service type loads its stored description and constructor list through
        // updateServiceClasses.
        jComboBoxAllServices.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxAllServicesActionPerformed(evt);
            }
        });

        jButtonServiceMeta = new JButton();
        jButtonServiceMeta.setName("jButtonServiceMeta"); // NOI18N
        jButtonServiceMeta.setText("Display Metadata");
        jButtonServiceMeta.setForeground(GuiConst.LOCALACTION);
        jButtonServiceMeta.setPreferredSize(GuiConst.mediumButtonSize());
        jButtonServiceMeta.setMinimumSize(GuiConst.mediumButtonSize());
        jButtonServiceMeta.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonServiceMetaActionPerformed(evt);
            }
        });

        jScrollPaneStoredServiceDescription = new JScrollPane();
        jScrollPaneStoredServiceDescription.setName("jScrollPaneStoredServiceDescription"); // NOI18N

        // This read-only-looking area shows the description stored in the selected type's service
        // meta, set in updateServiceTypes.
        jTextAreaStoredServiceDescription = new JTextArea();
        jTextAreaStoredServiceDescription.setColumns(20);
        jTextAreaStoredServiceDescription.setLineWrap(true);
        jTextAreaStoredServiceDescription.setRows(2);
        jTextAreaStoredServiceDescription.setTabSize(3);
        jTextAreaStoredServiceDescription.setWrapStyleWord(true);
        jTextAreaStoredServiceDescription.setName("jTextAreaStoredServiceDescription"); // NOI18N
        jTextAreaStoredServiceDescription.setFont(jTextFieldServiceType.getFont());

        jScrollPaneStoredServiceDescription.setViewportView(jTextAreaStoredServiceDescription);

        jLabelUuid = new JLabel();
        jLabelUuid.setName("jLabelUuid"); // NOI18N
        jLabelUuid.setText("New service ID: ");
        jLabelUuid.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldServiceID = new JTextField();
        jTextFieldServiceID.setName("jTextFieldServiceID"); // NOI18N
        jTextFieldServiceID.setPreferredSize(GuiConst.mediumTextFieldSize());

        jLabelPassword = new JLabel();
        jLabelPassword.setName("jLabelPassword"); // NOI18N
        jLabelPassword.setText("Service password: ");
        jLabelPassword.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldPassword = new JTextField();
        jTextFieldPassword.setName("jTextFieldPassword"); // NOI18N
        jTextFieldPassword.setPreferredSize(GuiConst.mediumTextFieldSize());

        jLabelAdminKey = new JLabel();
        jLabelAdminKey.setName("jLabelAdminKey"); // NOI18N
        jLabelAdminKey.setText("Service admin key: ");
        jLabelAdminKey.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldAdminKey = new JTextField();
        jTextFieldAdminKey.setName("jTextFieldAdminKey"); // NOI18N
        jTextFieldAdminKey.setPreferredSize(GuiConst.mediumTextFieldSize());

        jLabelAdminDoc = new JLabel();
        jLabelAdminDoc.setName("jLabelAdminDoc"); // NOI18N
        jLabelAdminDoc.setText("Service admin doc: ");
        jLabelAdminDoc.setPreferredSize(GuiConst.mediumLabelSize());

        jTextFieldAdminDoc = new JTextField();
        jTextFieldAdminDoc.setName("jTextFieldAdminDoc"); // NOI18N
        jTextFieldAdminDoc.setPreferredSize(GuiConst.mediumTextFieldSize());

        jButtonXmlParameter = new JButton();
        jButtonXmlParameter.setName("jButtonXmlParameter"); // NOI18N
        jButtonXmlParameter.setText("Admin Doc ...");
        jButtonXmlParameter.setForeground(GuiConst.ADDVALUE);
        jButtonXmlParameter.setPreferredSize(GuiConst.smallButtonSizePlusPlus());
        // Opens the chooser for an XML admin doc that is sent with the next load.
        jButtonXmlParameter.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonXmlParameterActionPerformed(evt);
            }
        });

        jButtonAddService = new JButton();
        jButtonAddService.setName("jButtonAddService"); // NOI18N
        jButtonAddService.setText("Load Service");
        jButtonAddService.setForeground(GuiConst.NETWORKACTION);
        jButtonAddService.setPreferredSize(GuiConst.smallButtonSizePlusPlus());
        // Sends the remote addService for the selected type, ID, password and admin key.
        jButtonAddService.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddServiceActionPerformed(evt);
            }
        });

        GroupLayout jPanelServiceLayout = new GroupLayout(jPanelService);
        jPanelService.setLayout(jPanelServiceLayout);
        // Labels for ID, password, admin key and admin doc form one column, with their text fields
        // in a second column. The two buttons are 80 apart below them.
        jPanelServiceLayout.setHorizontalGroup(
                jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelServiceLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelNetworkService)
                .addGroup(jPanelServiceLayout.createSequentialGroup()
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelAllServices)
                .addComponent(jComboBoxAllServices))
                .addGap(5)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabelCategory)
                .addComponent(jComboBoxCategory)))
                .addComponent(jButtonServiceMeta)
                .addComponent(jScrollPaneStoredServiceDescription)
                .addComponent(jTextFieldNetworkService, GroupLayout.Alignment.TRAILING)
                .addGroup(jPanelServiceLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelServiceLayout.createParallelGroup(ALIGNMENTLEFT)
                .addComponent(jLabelUuid, ALIGNMENTRIGHT)
                .addComponent(jLabelPassword, ALIGNMENTRIGHT)
                .addComponent(jLabelAdminKey, ALIGNMENTRIGHT)
                .addComponent(jLabelAdminDoc, ALIGNMENTRIGHT))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanelServiceLayout.createParallelGroup(ALIGNMENTLEFT)
                .addComponent(jTextFieldServiceID)
                .addComponent(jTextFieldPassword)
                .addComponent(jTextFieldAdminKey)
                .addComponent(jTextFieldAdminDoc)))
                .addGroup(jPanelServiceLayout.createSequentialGroup()
                .addComponent(jButtonXmlParameter, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                .addGap(80)
                .addComponent(jButtonAddService, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)))
                .addContainerGap())
                );
        // Vertically, the network service, the type and category row, the metadata button, the
        // description, the four credential rows and the buttons follow each other in turn.
        jPanelServiceLayout.setVerticalGroup(
                jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanelServiceLayout.createSequentialGroup()
                .addComponent(jLabelNetworkService)
                .addGap(3, 3, 3)
                .addComponent(jTextFieldNetworkService)
                .addGap(14)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelAllServices)
                .addComponent(jLabelCategory))
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jComboBoxAllServices)
                .addComponent(jComboBoxCategory))
                .addGap(8, 8, 8)
                .addComponent(jButtonServiceMeta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneStoredServiceDescription)
                .addGap(15)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jTextFieldServiceID)
                .addComponent(jLabelUuid))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelPassword)
                .addComponent(jTextFieldPassword))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelAdminKey)
                .addComponent(jTextFieldAdminKey))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabelAdminDoc)
                .addComponent(jTextFieldAdminDoc))
                .addGap(10, 10, 10)
                .addGroup(jPanelServiceLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButtonXmlParameter, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE)
                .addComponent(jButtonAddService, PREFERREDSIZE, PREFERREDSIZE, PREFERREDSIZE))
                .addGap(8))
                );
        // This section is 325 high, above the jar section's 250.
        jPanelService.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - GuiConst.SCMGN, 325));

        // A JPanel's default FlowLayout places the panels in add order, so the server section
        // comes first. With nearly full-width panels they wrap one below the other.
        scrollPanel.add(jPanelService, JLayeredPane.DEFAULT_LAYER);
        scrollPanel.add(jPanelJarFile, JLayeredPane.DEFAULT_LAYER);

        // Heights 325 and 250 plus the layout's three 5-pixel vertical gaps give 590, which fits
        // in 595.
        scrollPanel.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 595));
        scrollPanel.setMaximumSize(new Dimension(GuiConst.groupBoxWidth() - SCMGN, 595));
        // The viewport is 562 high, less than the 595 content, so a vertical scroll bar appears.
        scrollPane.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 562));

        // Under BorderLayout the scroll pane goes to the centre and fills the module panel.
        modulePanel.setLayout(new BorderLayout());
        modulePanel.add(scrollPane);
        modulePanel.setAutoscrolls(true);
    }

    /**
     * Run when a service type is selected
     * @param evt action
     */
    private void jComboBoxAllServicesActionPerformed(ActionEvent evt) {
        // Fires for programmatic selections as well as user ones. updateServiceClasses checks
        // isInitialised before acting.
        updateServiceClasses();
    }

    /**
     * Run when a category is selected
     * @param evt action
     */
    private void jComboBoxCategoryActionPerformed(ActionEvent evt) {
        // Also fires while setScientific refills the box, where the isInitialised check inside
        // categoriesAndTypes stops it.
        categoriesAndTypes();
    }

    /**
     * Run when the add service button is pressed
     * @param evt action
     */
    private void jButtonAddServiceActionPerformed(ActionEvent evt) {
        addService();
    }

    /**
     * Run when the add xml parameter button is pressed
     * @param evt action
     */
    private void jButtonXmlParameterActionPerformed(ActionEvent evt) {
        loadXmlParameter();
    }

    /**
     * Run when a jar file is selected
     * @param evt action
     */
    private void jComboBoxJarFilesActionPerformed(ActionEvent evt) {
        // Also fires when addJarFilePath adds and selects a jar, so the class list follows any jar
        // file added from outside.
        updateJarFiles();
    }

    /**
     * Run when the add class button is pressed
     * @param evt action
     */
    private void jButtonAddServiceClassActionPerformed(ActionEvent evt) {
        addAsService();
    }

    /**
     * Run when the start services button is pressed
     * @param evt action
     */
    private void jButtonStartServicesActionPerformed(ActionEvent evt) {
        startServices();
    }

    /**
     * Run when the show meta data button is pressed
     * @param evt action
     */
    private void jButtonServiceMetaActionPerformed(ActionEvent evt) {
        showServiceMeta();
    }

}
