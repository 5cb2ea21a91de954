package org.belrifen.client;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.calmebex.model.FactoryInfo;
import org.jdesktop.application.FrameView;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.FileLoader;
import org.calvelin.PasswordHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.Handle;
import org.calvelin.call.MethodFactory;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.def.gui.ServiceGuiDef;
import org.calvelin.meta.LicasConfig;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.meta.model.ModuleInfo;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.service.JarFactory;
import org.calvelin.service.QCInterface;
import org.calvelin.service.ServiceFactory;
import org.calvelin.service.control.ServiceJFrame;
import org.calvelin.service.link.Link_NM;
import org.calvelin.service.spec.BehaviourScript;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.service.spec.ServiceSpec;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TypeConst;
import org.calvelin.util.classloader.LoadObject;
import org.calvelin.util.exception.LicasException;
import org.belrifen.client.interfaces.AdminInterface;
import org.belrifen.client.interfaces.ParserInterface;
import org.belrifen.client.interfaces.ProblemSolverInterface;
import org.belrifen.client.interfaces.QueryInterface;
import org.belrifen.client.interfaces.ServerModuleInterface;
import org.belrifen.client.interfaces.ServiceGroupModuleInterface;
import org.belrifen.client.interfaces.ServiceMethodInterface;
import org.belrifen.client.interfaces.ServiceModuleInterface;
import org.belrifen.control.BehaviourNetwork;
import org.belrifen.control.DefaultServiceNetwork;
import org.belrifen.control.DrawNetwork;
import org.belrifen.control.JarFilesHandler;
import org.belrifen.control.LinkHandler;
import org.belrifen.control.ServerHandler;
import org.belrifen.control.config.ConfigManager;
import org.belrifen.control.modules.ModuleFactory;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.log.TextAreaChannel;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * The main window of the client. The plug-in modules are shown through their buttons on the
 * left; the right holds the Network and Server views of the services, above the message area (the
 * log), the document area and the meta of the selected service. Most work is handed to the
 * server, link, configuration and jar handlers and to the modules.
 */
public class Licas_ClientView extends FrameView implements QCInterface {

    private static Logger logger = LoggerHandler.getLogger(Licas_ClientView.class.getName());

    static {
        // The debug output of this class is turned off for every instance.
        logger.setDebug(false);
    }

    // ==============================================================
    // Handlers

    private PasswordHandler passwordHandler;
    private ServerHandler serverHandler;
    private ConfigManager configManager;
    private JarFilesHandler jarFilesHandler;
    private LinkHandler linkHandler;
    private DefaultServiceNetwork defaultServiceNetwork;
    private BehaviourNetwork behaviourNetwork;
    private DrawNetwork drawNetwork;
    private TextAreaChannel textAreaChannel;

    // ==============================================================
    // State

    /** Whether the view and the modules are set up (module listeners act only then). */
    private boolean isInitialised;
    /** The service selected in the network views. */
    private Element selectedServicePath;
    /** The service guis, keyed by service name, in console order. */
    private LinkedHashMap<String, ServiceGuiDef> serviceGuiLinks;
    /** The service type of each service gui. */
    private HashMap<String, String> serviceGuiTypes;
    /** Messages queued for the user: Object[]{message, Long time}. */
    private ArrayList<Object[]> notifications;
    /** Service meta of the service types, keyed by owner key then service name. */
    private HashMap<String, LinkedHashMap<String, ServiceMeta>> serviceMetaStore;
    /** The server a linker is being added to. */
    private Element linkerServerUri;
    /** The service console, once opened. */
    private ServiceConsoleJFrame serviceConsole;

    // ==============================================================
    // Components

    private JPanel mainPanel;
    private JToolBar jToolBarModules;
    private ButtonGroup moduleButtons;
    private JPanel jPanelModules;
    private JTabbedPane jTabbedPaneNetwork;
    private JTabbedPane jTabbedPaneOutput;
    private JTextArea jTextAreaMessages;
    private JTextArea jTextAreaDocument;
    private JTextArea jTextAreaServiceMeta;
    private JLabel jLabelStatus;

    /**
     * Builds the handlers and the window. The password handler comes first and the server
     * handler next, because the modules created after this read both.
     *
     * @param app the application
     */
    public Licas_ClientView(Licas_Client app) {
        super(app);
        // The look and feel the screens are laid out for, before any of them is made; where it is
        // not supported, the default one with plain fonts, which are about as narrow.
        try {
            // If this look and feel cannot be set, the default one is kept and its bold fonts are
            // turned off.
            UIManager.setLookAndFeel(GuiConst.getLookAndFeel());
        } catch (Exception e) {
            UIManager.put("swing.boldMetal", Boolean.FALSE);
        }
        isInitialised = false;
        selectedServicePath = null;
        serviceGuiLinks = new LinkedHashMap<String, ServiceGuiDef>();
        serviceGuiTypes = new HashMap<String, String>();
        notifications = new ArrayList<Object[]>();
        serviceMetaStore = new HashMap<String, LinkedHashMap<String, ServiceMeta>>();
        passwordHandler = new PasswordHandler();
        try {
            serverHandler = new ServerHandler(this);
            configManager = new ConfigManager(this);
            jarFilesHandler = new JarFilesHandler(this);
            linkHandler = new LinkHandler(this);
            defaultServiceNetwork = new DefaultServiceNetwork(this);
            behaviourNetwork = new BehaviourNetwork(this);
            // initComponents also creates drawNetwork. The network drawing is therefore available
            // only after the handlers above are built, and it is started later, in
            // initialiseModules.
            initComponents();
            // This must follow initComponents, because the log channel writes into
            // jTextAreaMessages, which does not exist before then.
            setLogChannels();
        } catch (Exception e) {
            // Any failure while building the handlers or the window leaves the view unusable, so
            // it ends construction with an unchecked exception that keeps the cause.
            throw new IllegalStateException("The client view could not be created: " + e.getMessage(), e);
        }
    }

    // ==============================================================
    // Set-up

    /**
     * Places the registered modules (grouped as the module factory orders them), reads the gui
     * configuration and starts the network drawing.
     */
    public void initialiseModules() {
        String firstType = null;
        if (ModuleFactory.getInstance() != null) {
            ArrayList groups = ModuleFactory.getInstance().getAllModulesOrder();
            for (int i = 0; i < groups.size(); i++) {
                ArrayList types = (ArrayList) groups.get(i);
                boolean placed = false;
                for (int j = 0; j < types.size(); j++) {
                    final String type = (String) types.get(j);
                    PluginModule module = getModule(type);
                    // Types listed in the order but not registered with the factory are skipped.
                    // firstType is therefore always a module that exists.
                    if (module == null) continue;
                    // A separator goes only before the first placed module of a group, and only
                    // when the toolbar already holds something. So there is never a leading
                    // separator, and a group with no registered module adds none.
                    if (!placed && jToolBarModules.getComponentCount() > 0) jToolBarModules.addSeparator();
                    placed = true;
                    if (firstType == null) firstType = type;
                    JToggleButton button = module.getModuleButton();
                    moduleButtons.add(button);
                    jToolBarModules.add(button);
                    // The listener captures the final type, so each button shows its own module's
                    // card.
                    button.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            showModule(type);
                        }
                    });
                    // placed as it is, so a module's flow of group boxes wraps at the panel's width
                    jPanelModules.add(module.getModulePanel(), type);
                }
            }
        }
        // fill the problem solver's framework lists before the configured classes are added
        PluginModule solver = getModule("ProblemSolverModule");
        if (solver instanceof ProblemSolverInterface) ((ProblemSolverInterface) solver).aiComponents();
        try {
            configManager.readGuiConfig(true, true);
            configManager.updateFunctionServices();
        } catch (Exception e) {
            addMessageToQueue("The gui configuration " + configManager.getConfigFilePath() + " could not be read.");
            ExceptionHandler.handleException(logger, "Error", "initialiseModules", null, e);
        }
        // The drawing gets the configuration before its thread starts, so the first redraw uses
        // it.
        drawNetwork.setGuiConfig(getGuiConfig());
        if (firstType != null) showModule(firstType);
        drawNetwork.start();
        // This is set last, so module listeners that check getIsInitialised do not act on a
        // half-built view.
        setIsInitialised(true);
    }

    /**
     * Sizes the main window to the screen, divided by the given factor (1: the whole usable
     * screen), and applies the graphic gap sizes of the admin module.
     *
     * @param factor the screen divisor
     */
    public void resizeGui(int factor) {
        try {
            PluginModule admin = getModule("AdminModule");
            if (admin != null) {
                // This cast assumes the module registered as AdminModule implements
                // AdminInterface. A failure is caught below and leaves the gap sizes as they were.
                int[] sizes = ((AdminInterface) admin).getGraphicSizes();
                if (sizes != null) GraphicPanel.updateGraphicSizes(sizes);
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "resizeGui", null, e);
        }
        // In a headless environment there is no screen to size against, so only the layout is
        // refreshed.
        if (!GraphicsEnvironment.isHeadless()) {
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            // The divisor is at least 1, so a factor of 0 or less gives the whole usable screen
            // rather than a division by zero. For example, a usable screen of 1920 x 1040 with
            // factor 2 gives a 960 x 520 window.
            int divisor = Math.max(1, factor);
            getFrame().setSize(new Dimension(screen.width / divisor, screen.height / divisor));
            getFrame().setLocation(screen.x, screen.y);
        }
        mainPanel.revalidate();
    }

    /** Shows the start menu, from which the main window or the services are opened. */
    public void startupMenu() {
        try {
            new StartMenuJFrame(this).setVisible(true);
        } catch (Exception e) {
            dialogMessage(null, "Error: could not open the start menu.", "Start Menu Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "startupMenu", null, e);
        }
    }

    /** Shows or hides the main window. */
    public void setVisible(boolean visible) {
        getFrame().setVisible(visible);
        if (visible) getFrame().toFront();
    }

    /** Shows the panel of the module of the given type. */
    private void showModule(String type) {
        PluginModule module = getModule(type);
        if (module != null) {
            ((CardLayout) jPanelModules.getLayout()).show(jPanelModules, type);
            module.getModuleButton().setSelected(true);
            jLabelStatus.setText(module.getTitle() + ": " + module.getModuleComment());
        }
    }

    /**
     * Shows the scientific modules only when the configuration asks for them.
     *
     * @param scientific whether the scientific modules are shown
     */
    public void scientificPanels(boolean scientific) {
        // Without a module factory there are no module buttons to show or hide.
        if (ModuleFactory.getInstance() == null) return;
        ModuleFactory factory = ModuleFactory.getInstance();
        Iterator it = factory.getModules().values().iterator();
        while (it.hasNext()) {
            PluginModule module = (PluginModule) it.next();
            // A module counts as scientific when the factory's text for its type equals
            // GuiConst.SCIENTIFIC. Other buttons keep their visibility.
            if (GuiConst.SCIENTIFIC.equals(factory.typeToText(module.getModuleType()))) {
                module.getModuleButton().setVisible(scientific);
            }
        }
        PluginModule serviceModule = getModule("ServiceModule");
        if (serviceModule != null) ((ServiceModuleInterface) serviceModule).setScientific(scientific);
        jToolBarModules.revalidate();
    }

    /** Registers the message area as a log channel (again, after the log settings changed). */
    public void setLogChannels() {
        try {
            // The channel is created only once, so calling this again after the log settings
            // change reuses the same message area channel.
            if (textAreaChannel == null) textAreaChannel = new TextAreaChannel(jTextAreaMessages);
            // All channels are removed before this one is added. Without that, a repeated call
            // would register the area twice, and every log line would appear twice.
            LoggerHandler.removeLogChannels();
            LoggerHandler.addLogChannel(textAreaChannel);
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "setLogChannels", null, e);
        }
    }

    public boolean getIsInitialised() {
        return isInitialised;
    }

    public void setIsInitialised(boolean isInitialised) {
        this.isInitialised = isInitialised;
    }

    /** Lets pending gui events be processed before going on. */
    public void forceGuiEvents() {
        try {
            // On the event thread, invokeAndWait throws instead of running. There, the panel is
            // painted at once instead. Elsewhere, the empty task returns only after the events
            // queued before it have been processed.
            if (SwingUtilities.isEventDispatchThread()) {
                mainPanel.paintImmediately(mainPanel.getBounds());
            } else {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            }
        } catch (Exception e) {
            // the events are processed later
        }
    }

    // ==============================================================
    // Modules

    /** @return the registered module of the given type, or null */
    public PluginModule getModule(String type) {
        // A missing factory or module map gives null, as an unknown type does. Every caller checks
        // for null.
        if (ModuleFactory.getInstance() == null || ModuleFactory.getInstance().getModules() == null) return null;
        return (PluginModule) ModuleFactory.getInstance().getModules().get(type);
    }

    public PasswordHandler getPasswordHandler() {
        return passwordHandler;
    }

    public ServerHandler getServerHandler() {
        return serverHandler;
    }

    public int getCallTimeout() {
        PluginModule admin = getModule("AdminModule");
        // Without an admin module, the GuiConst default is used. The same holds for the depth and
        // redraw getters below.
        return admin == null ? GuiConst.CALLTIMEOUT : ((AdminInterface) admin).getCallTimeout();
    }

    public int getMaxDepth() {
        PluginModule admin = getModule("AdminModule");
        return admin == null ? GuiConst.MAXNETWORKDEPTH : ((AdminInterface) admin).getMaxDepth();
    }

    public int getRedrawTime() {
        PluginModule admin = getModule("AdminModule");
        return admin == null ? DrawNetwork.SLEEPTIME : ((AdminInterface) admin).getRedrawTime();
    }

    public boolean getShowHideNestedServices() {
        PluginModule admin = getModule("AdminModule");
        // Without an admin module, nested services are not shown.
        return admin != null && ((AdminInterface) admin).getShowHideNestedServices();
    }

    public void setQueryEngineTypes(ArrayList types) {
        PluginModule query = getModule("QueryModule");
        if (query != null) ((QueryInterface) query).setQueryEngineTypes(types);
    }

    public void clearQueryEngineTypes() {
        PluginModule query = getModule("QueryModule");
        if (query != null) ((QueryInterface) query).clearQueryEngineTypes();
    }

    /** Shows a query template (from the query form) in the query module. */
    public void setQueryTemplate(Element template) {
        PluginModule query = getModule("QueryModule");
        if (query != null) ((QueryInterface) query).setQueryTemplate(XmlHandler.xmlToFormattedString(template));
    }

    public void updateParserTemplates() {
        PluginModule parser = getModule("ParserModule");
        if (parser != null) ((ParserInterface) parser).updateParserTemplates();
    }

    /**
     * Stores a parser (the parsed class as service type, the parser class as class) with the
     * selected module jar in the configuration, so it is loaded again at start-up.
     */
    public void parserMetaConfig(FactoryInfo info) {
        try {
            PluginModule serviceModule = getModule("ServiceModule");
            // The selected jar is added only when the parser has no file path of its own, and only
            // if the jar's path resolves.
            if (serviceModule != null && info.filePath == null) {
                String jarPath = jarFilesHandler.getFullJarPath(((ServiceModuleInterface) serviceModule).getSelectedJarFile());
                if (jarPath != null) {
                    info.filePath = new ArrayList<String>();
                    info.filePath.add(jarPath);
                }
            }
            // Without a configuration, the exception is reported through the dialog below, and
            // nothing is saved.
            if (getGuiConfig() == null) {
                throw new LicasException("There is no gui configuration loaded.");
            }
            getGuiConfig().addInfo("Parser", info);
            saveGuiConfig();
        } catch (Exception e) {
            dialogMessage(null, "The parser could not be saved in the configuration.", "Parser Config", JOptionPane.INFORMATION_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "parserMetaConfig", null, e);
        }
    }

    /** Asks for the additional call settings and gives them to the service method module. */
    public void getOtherMethodInfo() {
        PluginModule methodModule = getModule("ServiceMethodModule");
        if (methodModule == null) return;
        JTextField password = new JTextField(20);
        JTextField communicationId = new JTextField(20);
        JTextField packetSize = new JTextField("0", 20);
        JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
        panel.add(new JLabel("Service password: "));
        panel.add(password);
        panel.add(new JLabel("Communication ID: "));
        panel.add(communicationId);
        panel.add(new JLabel("Maximum packet size: "));
        panel.add(packetSize);
        if (JOptionPane.showConfirmDialog(getFrame(), panel, "Other Call Settings",
                JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            try {
                MethodInfo methodInfo = null;
                // An empty packet size counts as 0. Text that is not a number ends in the message
                // below, and nothing is passed to the module.
                int size = packetSize.getText().trim().equals("") ? 0 : Integer.parseInt(packetSize.getText().trim());
                // When the password and ID are empty and the size is 0 or less, no MethodInfo is
                // made, and null is passed to the module.
                if (!password.getText().trim().equals("") || !communicationId.getText().trim().equals("") || size > 0) {
                    methodInfo = new MethodInfo();
                    if (!password.getText().trim().equals("")) methodInfo.setPassword(password.getText().trim());
                    if (!communicationId.getText().trim().equals("")) methodInfo.setCommunicationID(communicationId.getText().trim());
                    // The size is set even when it is 0 or negative, provided a password or ID was
                    // entered.
                    methodInfo.setPacketSize(size);
                }
                ((ServiceMethodInterface) methodModule).setOtherMethodInfo(methodInfo);
            } catch (NumberFormatException e) {
                dialogMessage(getFrame(), "The packet size must be a number.", "Other Call Settings", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * @param paramType a parameter entry as listed by the service method module, "type(n)"
     * @return the class name of the entry
     */
    public String convertType(String paramType) {
        if (paramType == null) return null;
        int index = paramType.indexOf('(');
        // Only the part before the first '(' is kept, trimmed. For example, "java.lang.String (2)"
        // gives "java.lang.String", and an entry without '(' is returned trimmed. A null entry
        // gives null.
        return (index >= 0 ? paramType.substring(0, index) : paramType).trim();
    }

    /**
     * @param methodElement the XML signature of a method or constructor
     * @return the number of its parameters (Next_Parameter entries of its Params)
     */
    public int parametersCount(Element methodElement) {
        int count = 0;
        // A null element, or one without Params, counts as 0 parameters.
        Element params = methodElement == null ? null : methodElement.getChild("Params");
        if (params != null) {
            for (Element param : params.getElementChildren()) {
                // Only children named Next_Parameter are counted. Any other child of Params is
                // ignored.
                if (param.getName().equals("Next_Parameter")) count++;
            }
        }
        return count;
    }

    // ==============================================================
    // Servers

    /** @return the uri of the server in view, or null */
    public Element getServerURI() throws Exception {
        return serverHandler.getServerURI();
    }

    /** @return the uri of the local server, or null */
    public Element getLocalServerURI() throws Exception {
        return serverHandler.getLocalServerURI();
    }

    /**
     * @param all true for every registered server, false for the server in view only
     * @return the server uris
     */
    public ArrayList<Element> getServerURIs(boolean all) {
        ArrayList<Element> uris = new ArrayList<Element>();
        try {
            PluginModule serverModule = getModule("ServerModule");
            if (serverModule != null) {
                if (all) {
                    uris.addAll(((ServerModuleInterface) serverModule).getAllServerURIs());
                } else if (((ServerModuleInterface) serverModule).getServerURI() != null) {
                    uris.add(((ServerModuleInterface) serverModule).getServerURI());
                }
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "getServerURIs", null, e);
        }
        return uris;
    }

    /** @return true if the given server (null: the server in view) is the running local server */
    public boolean checkIsLocalServer(Element serverUri) {
        try {
            PluginModule serverModule = getModule("ServerModule");
            return serverModule != null && ((ServerModuleInterface) serverModule).serverIsRunning(serverUri);
        } catch (Exception e) {
            return false;
        }
    }

    /** @return the password held for the service */
    public String getServicePassword(Element serviceUri) throws Exception {
        return passwordHandler.getServicePassword(serviceUri);
    }

    /** @return the admin key held for the service */
    public String getAdminKey(Element serviceUri) throws Exception {
        return passwordHandler.getAdminKey(serviceUri);
    }

    public void processNetwork(ArrayList uris) throws Exception {
        serverHandler.processNetwork(uris);
    }

    public void processCurrentServer(ArrayList uris) throws Exception {
        serverHandler.processCurrentServer(uris);
    }

    public ArrayList<ServiceMeta> getNetworkMeta() {
        return serverHandler.getNetworkMeta();
    }

    /**
     * @return the meta of the server in view, as last read; the handler's list is emptied, so a
     *         server that cannot be read again is not drawn from old meta
     */
    public ArrayList<ServiceMeta> resetGetServerMeta() {
        // A copy is taken first, so the list returned keeps its entries whatever the clear below
        // does to the handler's own list.
        ArrayList<ServiceMeta> serverMeta = new ArrayList<ServiceMeta>(serverHandler.getServerMeta());
        serverHandler.clearServerMeta();
        return serverMeta;
    }

    public void clearServerMeta() {
        serverHandler.clearServerMeta();
    }

    /**
     * Removes a server from the view: from the server list and from the network meta.
     *
     * @param serverUri the server
     * @param quiet true to remove it without messages (even the local server)
     */
    public void removeNetworkServerDetails(Element serverUri, boolean quiet) {
        try {
            PluginModule serverModule = getModule("ServerModule");
            if (serverModule != null) ((ServerModuleInterface) serverModule).removeServerURI(serverUri, quiet);
            serverHandler.removeNetworkServerDetails(serverUri);
            updateView();
        } catch (Exception e) {
            // With quiet set, failures are only logged.
            if (!quiet) dialogMessage(null, "Error: could not remove the server.", "Remove Server Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeNetworkServerDetails", null, e);
        }
    }

    public HashMap getServiceMetrics() throws Exception {
        return serverHandler.getServiceMetrics();
    }

    public Link_NM getFaultsTree() throws Exception {
        return serverHandler.getFaultsTree();
    }

    /** Allows or forbids the server to load services from external jar files. */
    public void setAllowExternalJars(boolean allow) {
        if (!serverHandler.setAllowExternalJars(allow)) {
            dialogMessage(null, "The external jars setting could not be changed.", "External Jars", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Asks the server in view to allow or block the adding of new services.
     *
     * @return true if the server took the setting
     */
    public boolean allowBlockAddService(boolean allow, boolean print) {
        boolean ok = false;
        try {
            Element serverUri = getServerURI();
            if (serverUri != null) {
                ArrayList params = new ArrayList();
                // The server's admin key is sent first, then the setting.
                params.add(new ParamInfo(passwordHandler.getAdminKey(serverUri)));
                params.add(new ParamInfo(allow));
                // Boolean.TRUE.equals makes a null or non-Boolean reply count as a refusal.
                ok = Boolean.TRUE.equals(call(serverUri, "setAllowAddService", TypeConst.BOOLEAN, params));
            }
            if (print) {
                // With print set, the user is told whether the server took the setting. Without
                // it, only the return value reports it.
                dialogMessage(null, ok ? (allow ? "New services can be added to the server." : "New services are blocked on the server.")
                        : "The server did not change the setting.", "Allow Add Services", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            if (print) dialogMessage(null, "Error: could not change the server setting.", "Allow Add Services Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "allowBlockAddService", null, e);
        }
        return ok;
    }

    /** Reads whether the server allows adding services and shows it in the admin module. */
    public void getAllowBlockAddService(Element serverUri, boolean print) {
        try {
            PluginModule admin = getModule("AdminModule");
            if (admin != null && serverUri != null) {
                // A null reply counts as "not allowed" when it is passed on below.
                Object allow = call(serverUri, "getAllowAddService", TypeConst.BOOLEAN, new ArrayList());
                ((AdminInterface) admin).setBlockAddService(Boolean.TRUE.equals(allow), print);
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "getAllowBlockAddService", null, e);
        }
    }

    /**
     * Starts the threads of the services of a type ("All Services" for every type) on the server
     * in view.
     *
     * @param serviceType the service type
     * @param delay the delay before they start in ms, -1 for none
     */
    public void startServices(String serviceType, int delay) {
        serviceThreads("startServices", serviceType, delay);
    }

    public void startAutoServices(String serviceType) {
        serviceThreads("startServices", serviceType, -1);
    }

    public void stopAutoServices(String serviceType) {
        serviceThreads("stopServices", serviceType, -1);
    }

    private void serviceThreads(String method, String serviceType, int delay) {
        try {
            Element serverUri = getServerURI();
            if (serverUri == null) {
                dialogMessage(null, "There is no server in view.", "Service Threads", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            ArrayList params = new ArrayList();
            params.add(new ParamInfo(passwordHandler.getAdminKey(serverUri)));
            // A null type or "All Services" is sent as "All", which asks for every type.
            params.add(new ParamInfo(serviceType == null || serviceType.equals("All Services") ? "All" : serviceType));
            // Only the start call takes a delay, which is sent as text. The stop call has two
            // parameters.
            if (method.equals("startServices")) params.add(new ParamInfo(String.valueOf(delay)));
            // As elsewhere, a null reply counts as a refusal.
            boolean ok = Boolean.TRUE.equals(call(serverUri, method, TypeConst.BOOLEAN, params));
            outputMessage((method.equals("startServices") ? "Start" : "Stop") + " service threads (" + serviceType + "): "
                    + (ok ? "done." : "the server refused."));
        } catch (Exception e) {
            dialogMessage(null, "Error: could not change the service threads.", "Service Threads Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", method, null, e);
        }
    }

    /**
     * @return true when at least num services of the type are on the server
     */
    public boolean waitCreated(String serviceType, int num, Element serverUri) {
        try {
            ArrayList types = new ArrayList();
            types.add(serviceType);
            ArrayList params = new ArrayList();
            params.add(new ParamInfo(types));
            ArrayList names = (ArrayList) call(serverUri, "getServiceNames", TypeConst.ARRAYLIST, params);
            // A null list counts as "not created". When num is 0 or less, any list that is
            // returned satisfies the check.
            return names != null && names.size() >= num;
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "waitCreated", null, e);
            return false;
        }
    }

    /** Shows a utility service's settings: the linker window, or the service type to add it to. */
    public void getUtilityServiceInfo(String utilityName, Element serviceUri) {
        try {
            ArrayList types = new ArrayList();
            // "All" is listed first so it is the default choice, ahead of the server's own types.
            types.add("All");
            // The call goes to the server of the given service, which is not necessarily the
            // server in view.
            ArrayList serverTypes = (ArrayList) call(Handle.createNewServerHandle(Handle.getURL(serviceUri)),
                    "getServiceTypes", TypeConst.ARRAYLIST, new ArrayList());
            if (serverTypes != null) types.addAll(serverTypes);
            if (utilityName.equals("Linker")) {
                // This is remembered so that setLinkerInfo adds the linkers on this server rather
                // than on the server in view.
                linkerServerUri = serviceUri;
                LinkerJFrame linker = new LinkerJFrame(this, types);
                linker.setLocationRelativeTo(getFrame());
                linker.setVisible(true);
            } else {
                Object type = JOptionPane.showInputDialog(getFrame(), "Add the " + utilityName + " service to:",
                        "Add Utility Service", JOptionPane.QUESTION_MESSAGE, null, types.toArray(), "All");
                if (type != null) serverHandler.addUtilityService(utilityName, (String) type, serviceUri);
            }
        } catch (Exception e) {
            dialogMessage(null, "Error: could not add the " + utilityName + " service.", "Utility Service Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "getUtilityServiceInfo", null, e);
        }
    }

    /** Adds linkers with the entered settings to the services of the type chosen in the linker window. */
    public void setLinkerInfo(String linkService, float linkThreshold, float monitorThreshold, int linkNumber,
            int monitorNumber, int possibleNumber, float linkIncrement, float linkWeightDec, String linkMethod,
            String functionActivate, HashMap functionConfig) throws Exception {
        LinkSpec spec = new LinkSpec();
        spec.linkThreshold = linkThreshold;
        spec.monitorThreshold = monitorThreshold;
        spec.linkNumber = linkNumber;
        spec.monitorNumber = monitorNumber;
        spec.possibleNumber = possibleNumber;
        spec.linkIncrement = linkIncrement;
        spec.linkWeightDec = linkWeightDec;
        spec.linkMethod = linkMethod;
        spec.functionActivate = functionActivate;
        spec.functionConfig = functionConfig;
        // Without a linker window opened first, the linkers go to the server in view.
        Element target = linkerServerUri != null ? linkerServerUri : getServerURI();
        linkHandler.addLinkServices(linkService, target, spec);
        dialogMessage(null, "Linkers added to the " + linkService + " services.", "Add Linker", JOptionPane.INFORMATION_MESSAGE);
        updateView();
    }

    /**
     * Shows a part of a service's meta in the message area. The popup names map to the parts of
     * the Service_Meta: Services to Child_Services, Class_Name to Service_Class, Jar File to
     * Jar_Files, and Data and Other_Meta (kept in the admin document) to Service_Description.
     */
    public void getServiceOtherMeta(Element serviceUri, String metaPart) {
        try {
            String part = metaPart;
            // The popup names are translated to meta part names. Any other name is sent unchanged.
            if (metaPart.equals("Services")) part = "Child_Services";
            else if (metaPart.equals("Class_Name")) part = "Service_Class";
            else if (metaPart.equals("Jar File")) part = "Jar_Files";
            else if (metaPart.equals("Data") || metaPart.equals("Other_Meta")) part = "Service_Description";
            ArrayList params = new ArrayList();
            // The parameters are the service's own last handle, the admin key held for the service
            // and the meta part.
            params.add(new ParamInfo(Handle.getLastServiceHandle(serviceUri)));
            params.add(new ParamInfo(passwordHandler.getAdminKey(serviceUri)));
            params.add(new ParamInfo(part));
            Element reply = (Element) call(Handle.createNewServerHandle(Handle.getURL(serviceUri)),
                    "getServiceMetaPart", TypeConst.ELEMENT, params);
            outputMessage(metaPart + " of " + Handle.toShort(serviceUri) + ":");
            // An empty reply or one without children is shown as "none" rather than as an empty
            // element.
            outputMessage(reply == null || !reply.hasChildren() ? "none" : XmlHandler.xmlToFormattedString(reply));
        } catch (Exception e) {
            dialogMessage(null, "Error: could not read the " + metaPart + " meta of the service.", "Service Meta Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "getServiceOtherMeta", null, e);
        }
    }

    /** Adds the jar factory service to the server in view. */
    public void enableJarFactory() {
        try {
            Element serverUri = getServerURI();
            // Both are checked before any call, so nothing is sent to a server without a factory
            // to add.
            if (JarFactory.getInstance() == null || serverUri == null) {
                dialogMessage(null, "There is no jar factory loaded, or no server in view.", "Jar Factory", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            ArrayList jars = new ArrayList();
            // The jar path is passed only when the configuration names one. Otherwise the jar list
            // is empty.
            if (getGuiConfig() != null && getGuiConfig().getDefaultJarFactory().jarFilePath != null) {
                jars.add(LoadObject.addJarPrefix(getGuiConfig().getDefaultJarFactory().jarFilePath));
            }
            // The same name serves as both the service ID and the service type.
            boolean ok = addService(serverUri, "Jar_Factory", "Jar_Factory", jars, JarFactory.getInstance().getClass().getName(),
                    passwordHandler.getServicePassword(serverUri), passwordHandler.getAdminKey(serverUri));
            dialogMessage(null, ok ? "The jar factory has been enabled." : "The jar factory could not be enabled.",
                    "Jar Factory", JOptionPane.INFORMATION_MESSAGE);
            updateView();
        } catch (Exception e) {
            dialogMessage(null, "Error: could not enable the jar factory.", "Jar Factory Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "enableJarFactory", null, e);
        }
    }

    /** Removes the jar factory service from the server in view. */
    public void removeJarFactory() {
        try {
            Element serverUri = getServerURI();
            if (serverUri == null) return;
            ArrayList params = new ArrayList();
            params.add(new ParamInfo("Jar_Factory"));
            params.add(new ParamInfo(passwordHandler.getAdminKey(serverUri)));
            boolean ok = Boolean.TRUE.equals(call(serverUri, "removeServiceID", TypeConst.BOOLEAN, params));
            dialogMessage(null, ok ? "The jar factory has been disabled." : "There was no jar factory to disable.",
                    "Jar Factory", JOptionPane.INFORMATION_MESSAGE);
            updateView();
        } catch (Exception e) {
            dialogMessage(null, "Error: could not disable the jar factory.", "Jar Factory Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeJarFactory", null, e);
        }
    }

    /**
     * Adds a service to the root of a server and keeps its password and admin key.
     *
     * @return true if the server added it
     */
    private boolean addService(Element serverUri, String id, String type, ArrayList jars, String className,
            String password, String adminKey) throws Exception {
        ArrayList constructorParams = new ArrayList();
        // The new service's own password and admin key are passed to its constructor, in that
        // order.
        constructorParams.add(password);
        constructorParams.add(adminKey);
        ArrayList params = new ArrayList();
        // The call itself is authorised with the service password held for the server.
        params.add(new ParamInfo(passwordHandler.getServicePassword(serverUri)));
        params.add(new ParamInfo(id));
        params.add(new ParamInfo(type));
        params.add(new ParamInfo(jars));
        params.add(new ParamInfo(className));
        params.add(new ParamInfo(false));
        params.add(new ParamInfo(constructorParams));
        boolean ok = Boolean.TRUE.equals(call(serverUri, "addService", TypeConst.BOOLEAN, params));
        // The passwords are kept only when the server confirms the add, so a refused service
        // leaves no entries behind.
        if (ok) {
            // The new service's uri is the server URL plus the ID. The passwords are stored under
            // it so that later calls to the service find them.
            Element serviceUri = Handle.addToHandle(Handle.createNewUrlHandle(Handle.getURL(serverUri)), Handle.asHandleElement(id));
            passwordHandler.addServicePassword(serviceUri, password);
            passwordHandler.addAdminKey(serviceUri, adminKey);
        }
        return ok;
    }

    /** Calls a method of a service with the passwords held for it. */
    private Object call(Element serviceUri, String name, String rtnType, ArrayList params) throws Exception {
        // Every call carries the passwords held for the target and the current call timeout.
        MethodInfo methodInfo = MethodFactory.createMethodCall(name, rtnType, serviceUri, params, passwordHandler);
        // The timeout comes from the admin module when there is one, or from GuiConst.CALLTIMEOUT
        // otherwise.
        methodInfo.setCallTimeout(getCallTimeout());
        return new CallObject().call(methodInfo);
    }

    // ==============================================================
    // Services

    /** @return the service selected in the network views */
    public Element getSelectedServicePath() {
        return selectedServicePath;
    }

    /** Selects a service (null for none) and shows it in the service modules. */
    public void setServicePath(Element servicePath) {
        selectedServicePath = servicePath;
        // With no selection, the modules are given an empty name rather than null.
        String name = servicePath == null ? "" : Handle.toShort(servicePath);
        PluginModule serviceModule = getModule("ServiceModule");
        if (serviceModule != null) ((ServiceModuleInterface) serviceModule).setSelectedNetworkService(name);
        PluginModule methodModule = getModule("ServiceMethodModule");
        if (methodModule != null) ((ServiceMethodInterface) methodModule).setSelectedNetworkService(name);
        // A nested service chosen from a menu shows its own meta and methods, as a selected one does.
        if (servicePath != null && Handle.separatorCount(servicePath) > 0) showNestedServiceMeta(servicePath);
    }

    /** Shows the meta of a nested service as its server gives it. */
    private void showNestedServiceMeta(Element servicePath) {
        try {
            // A failed or empty read leaves the meta area as it was.
            Element meta = ServiceJFrame.readServiceMeta(servicePath, passwordHandler);
            if (meta != null) showServiceMeta(meta);
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "setServicePath", null, e);
        }
    }

    /** Shows the meta of the selected service (null clears it) and lists its methods in the service method module. */
    public void showServiceMeta(Element serviceMeta) {
        jTextAreaServiceMeta.setText(serviceMeta == null ? "" : XmlHandler.xmlToFormattedString(serviceMeta));
        // The caret is moved to the start so the top of the meta is in view.
        jTextAreaServiceMeta.setCaretPosition(0);
        PluginModule methodModule = getModule("ServiceMethodModule");
        // The method list is updated only for real meta. A null meta clears the text but leaves
        // the listed methods.
        if (methodModule != null && serviceMeta != null) ((ServiceMethodInterface) methodModule).updateMethodMeta(serviceMeta);
    }

    /** Removes a service from its server and redraws. */
    public void removeService(Element serviceUri) {
        PluginModule serviceModule = getModule("ServiceModule");
        if (serviceModule != null && ((ServiceModuleInterface) serviceModule).removeService(serviceUri)) {
            updateView();
        }
    }

    /**
     * Stores the meta of a service type.
     *
     * @param key the owner key the meta is kept under
     * @param serviceMeta the meta, named by its uuid
     * @param update true to replace a meta of the same name
     */
    public void addServiceMeta(String key, ServiceMeta serviceMeta, boolean update) {
        LinkedHashMap<String, ServiceMeta> metas = serviceMetaStore.get(key);
        // The first meta stored for a key creates that key's map. Meta are kept in the order first
        // added.
        if (metas == null) {
            metas = new LinkedHashMap<String, ServiceMeta>();
            serviceMetaStore.put(key, metas);
        }
        // Without update, the first meta stored under a name is kept and later ones are ignored.
        if (update || !metas.containsKey(serviceMeta.uuid)) {
            metas.put(serviceMeta.uuid, serviceMeta);
        }
    }

    /** @return the stored meta of the service type, or null */
    public ServiceMeta getServiceMeta(String serviceName, String key) {
        LinkedHashMap<String, ServiceMeta> metas = serviceMetaStore.get(key);
        return metas == null ? null : metas.get(serviceName);
    }

    /** @return the names of the stored service types, sorted */
    public ArrayList getServiceTypes() {
        ArrayList types = new ArrayList();
        for (LinkedHashMap<String, ServiceMeta> metas : serviceMetaStore.values()) {
            for (String name : metas.keySet()) {
                // A name stored under several keys is listed once.
                if (!types.contains(name)) types.add(name);
            }
        }
        Collections.sort(types);
        return types;
    }

    /** Shows the stored meta of a service type in the message area. */
    public void outputServiceDetails(String serviceType) {
        try {
            // Details come only from meta stored under the "anon" key. A type stored only under
            // other keys is reported as having no details.
            ServiceMeta meta = getServiceMeta(serviceType, "anon");
            if (meta == null) {
                outputMessage("No details for the service type " + serviceType + ".");
            } else {
                outputMessage(XmlHandler.xmlToFormattedString(new ServiceMetaParser().serialize(meta)));
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(logger, "Error", "outputServiceDetails", null, e);
        }
    }

    public void createDefaultServices(ServiceSpec spec, PasswordHandler handler) throws Exception {
        defaultServiceNetwork.createServices(spec, handler);
        updateView();
    }

    public boolean createBehaviourServices(BehaviourScript script, PasswordHandler handler) throws Exception {
        boolean ok = behaviourNetwork.createServices(script, handler);
        updateView();
        return ok;
    }

    /**
     * Writes the meta of a service, with its passwords, to a file, from which the service can be
     * loaded again (on any server).
     */
    public void saveSerializedService(Element serviceUri) {
        try {
            Element serverUri = Handle.createNewServerHandle(Handle.getURL(serviceUri));
            ArrayList params = new ArrayList();
            params.add(new ParamInfo(Handle.getLastServiceHandle(serviceUri)));
            Element metaElement = (Element) call(serverUri, "getServiceMeta", TypeConst.ELEMENT, params);
            // Without meta, nothing can be loaded again, so no file is asked for.
            if (metaElement == null) throw new LicasException("The service has no meta.");
            Element service = XMLFactory.getInstance().createElement("Serialized_Service");
            // A clone is added, leaving the reply element unchanged.
            service.addContent(metaElement.clone());
            service.addContent(XMLFactory.getInstance().createElement("Password", passwordHandler.getServicePassword(serviceUri)));
            service.addContent(XMLFactory.getInstance().createElement("Admin_Key", passwordHandler.getAdminKey(serviceUri)));
            // The file is chosen only after the meta and passwords are gathered, so a failed read
            // never leaves a partly written file.
            File file = chooseFile(ServiceConst.SCRIPTSDIR, true);
            if (file != null) {
                // The file is written as UTF-8. Cancelling the chooser writes nothing.
                Files.write(file.toPath(), XmlHandler.xmlToFormattedString(service).getBytes(StandardCharsets.UTF_8));
                outputMessage("Service " + Handle.toShort(serviceUri) + " saved to " + file.getPath());
            }
        } catch (Exception e) {
            dialogMessage(null, "Error: could not save the service.", "Save Service Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "saveSerializedService", null, e);
        }
    }

    /** Adds a service saved by saveSerializedService to the server in view. */
    public void loadSerializedService() {
        try {
            Element serverUri = getServerURI();
            File file = chooseFile(ServiceConst.SCRIPTSDIR, false);
            // A cancelled chooser or no server in view ends this quietly, without a dialog.
            if (file == null || serverUri == null) return;
            Element service = XmlHandler.stringToElement(FileLoader.getInputStream(file.getPath()));
            // The meta is read as the first child, then Password and Admin_Key by name. This is
            // the layout saveSerializedService writes.
            ServiceMeta meta = (ServiceMeta) new ServiceMetaParser().parse(service.getElementChildAtIndex(0));
            // The service keeps the ID it was saved with. A meta without jar files is given an
            // empty jar list.
            boolean ok = addService(serverUri, meta.uuid, meta.serviceType, meta.jarFile == null ? new ArrayList() : meta.jarFile,
                    meta.serviceClass, service.getChild("Password").getText().trim(), service.getChild("Admin_Key").getText().trim());
            // The view is redrawn only when the server added the service.
            if (ok) updateView();
            dialogMessage(null, ok ? "Service " + meta.uuid + " loaded." : "The service " + meta.uuid + " could not be added.",
                    "Load Service", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception e) {
            dialogMessage(null, "Error: could not load the service.", "Load Service Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "loadSerializedService", null, e);
        }
    }

    // ==============================================================
    // Links

    public void setAddNetworkLinkFromPath(Element path) {
        linkHandler.setAddNetworkLinkFromPath(path);
    }

    public void setAddNetworkLinkToPath(ServiceMeta meta) {
        try {
            // A redraw happens only when the handler reports that a link was added. A failure
            // shows a dialog but is not logged.
            if (linkHandler.setAddNetworkLinkToPath(meta)) updateView();
        } catch (Exception e) {
            dialogMessage(null, "Error: could not add the server link.", "Permanent Server Link", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setRemoveNetworkLinkFromPath(Element path) {
        linkHandler.setRemoveNetworkLinkFromPath(path);
    }

    public void setRemoveNetworkLinkToPath(ServiceMeta meta) {
        try {
            if (linkHandler.setRemoveNetworkLinkToPath(meta)) updateView();
        } catch (Exception e) {
            dialogMessage(null, "Error: could not remove the server link.", "Permanent Server Link", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setAddPermanentLinkFromPath(Element path) {
        linkHandler.setAddPermanentLinkFromPath(path);
    }

    public void setAddPermanentLinkToPath(Element path) {
        try {
            if (linkHandler.setAddPermanentLinkToPath(path)) updateView();
        } catch (Exception e) {
            dialogMessage(null, "Error: could not add the permanent link.", "Permanent Service Link", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setRemovePermanentLinkFromPath(Element path) {
        linkHandler.setRemovePermanentLinkFromPath(path);
    }

    public void setRemovePermanentLinkToPath(Element path) {
        try {
            if (linkHandler.setRemovePermanentLinkToPath(path)) updateView();
        } catch (Exception e) {
            dialogMessage(null, "Error: could not remove the permanent link.", "Permanent Service Link", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Shows the dynamic links of a service in the message area. */
    public void getDynamicLinksInfo(Element serviceUri) {
        try {
            Element links = linkHandler.dynamicLinksToXml(serviceUri);
            outputMessage("Dynamic links of " + Handle.toShort(serviceUri) + ":");
            outputMessage(links == null ? "none" : XmlHandler.xmlToFormattedString(links));
        } catch (Exception e) {
            dialogMessage(null, "Error: could not read the dynamic links.", "Dynamic Links Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    // ==============================================================
    // Network drawing

    /** Redraws the network and server views now, away from the event thread. */
    public void updateView() {
        // The drawing runs on its own thread so a slow server cannot block the event thread.
        // Swing's repaint may be called from any thread.
        Thread redraw = new Thread("updateView") {
            public void run() {
                try {
                    drawNetwork.drawNetworkGraphic();
                } catch (Exception e) {
                    // A failed drawing is logged. The panel is still repainted with what it held.
                    ExceptionHandler.handleException(logger, "Error", "updateView", null, e);
                }
                jTabbedPaneNetwork.repaint();
            }
        };
        // As a daemon, a redraw still running does not keep the JVM from exiting.
        redraw.setDaemon(true);
        redraw.start();
    }

    /** Clears the drawn components; with all, the gathered network meta too. */
    public void clearNetwork(boolean all) {
        if (all) {
            // Both the network and the server meta are cleared, so a redraw cannot bring back the
            // servers just cleared.
            serverHandler.clearNetworkMeta();
            serverHandler.clearServerMeta();
        }
        resetGraphicValues();
    }

    /** Resets the network and server panels. */
    public void resetGraphicValues() {
        try {
            // Resetting before anything is drawn can fail. The panels are repainted all the same.
            drawNetwork.resetValues();
        } catch (Exception e) {
            // nothing drawn yet
        }
        jTabbedPaneNetwork.repaint();
    }

    // ==============================================================
    // Configuration and jar files

    public LicasConfig getGuiConfig() {
        return configManager.getGuiConfig();
    }

    /** Takes the admin settings into the configuration and saves it. */
    public void saveGuiConfig() throws Exception {
        PluginModule admin = getModule("AdminModule");
        // The admin module's settings are copied into the configuration before it is written, so
        // the file holds them.
        if (admin != null && getGuiConfig() != null) ((AdminInterface) admin).saveGuiConfig(getGuiConfig());
        configManager.saveGuiConfig();
    }

    /** Saves the server and admin settings to the given configuration file, which is used from then on. */
    public void saveAdminConfigAs(String filePath) throws Exception {
        // The path is set first, so this save and every later one go to the new file.
        configManager.setConfigFilePath(filePath);
        PluginModule serverModule = getModule("ServerModule");
        if (serverModule != null) {
            // With a server module, its server configuration is saved through setAdminConfig.
            // Without one, the admin settings are saved alone.
            configManager.setAdminConfig(((ServerModuleInterface) serverModule).getServerConfig(), false);
        } else {
            saveGuiConfig();
        }
    }

    /**
     * Loads the service factory class from a jar file.
     *
     * @param loadFactories false keeps a factory that is already loaded
     * @return true if a service factory is loaded
     */
    public boolean loadServiceFactory(File jarFile, String factoryClass, boolean loadFactories) {
        try {
            // With loadFactories false, a factory already loaded is kept and the jar is not read.
            if (ServiceFactory.getInstance() == null || loadFactories) {
                ServiceFactory.setInstance((ServiceFactory) loadFactory(jarFile, factoryClass));
                PluginModule serviceModule = getModule("ServiceModule");
                // After a new factory, the service and service group modules list its default
                // services.
                if (serviceModule != null) ((ServiceModuleInterface) serviceModule).addDefaultServiceInfo();
                PluginModule groupModule = getModule("ServiceGroupModule");
                if (groupModule != null) ((ServiceGroupModuleInterface) groupModule).addDefaultServiceInfo();
            }
        } catch (Exception e) {
            addMessageToQueue("The service factory " + factoryClass + " could not be loaded.");
            ExceptionHandler.handleException(logger, "Error", "loadServiceFactory", null, e);
        }
        // The result is true when any factory is loaded, including one kept from before a failed
        // load.
        return ServiceFactory.getInstance() != null;
    }

    /**
     * Loads the jar factory class from a jar file and, if asked, starts it on the server in view.
     */
    public void loadJarFactory(File jarFile, String factoryClass, boolean start, boolean loadFactories) {
        try {
            if (JarFactory.getInstance() == null || loadFactories) {
                JarFactory.setInstance((JarFactory) loadFactory(jarFile, factoryClass));
            }
            // The jar factory is started only when asked and when a server is in view. A failure
            // to load still leaves any earlier instance in place.
            if (start && getServerURI() != null) enableJarFactory();
        } catch (Exception e) {
            addMessageToQueue("The jar factory " + factoryClass + " could not be loaded.");
            ExceptionHandler.handleException(logger, "Error", "loadJarFactory", null, e);
        }
    }

    private Object loadFactory(File jarFile, String factoryClass) throws Exception {
        ArrayList jars = new ArrayList();
        // A null or missing jar file gives the loader an empty jar list.
        if (jarFile != null && jarFile.exists()) jars.add(LoadObject.addJarPrefix(jarFile.getPath()));
        return LoadObject.loadObject(jars, factoryClass, new ArrayList());
    }

    /**
     * Creates the services of a services file on the server in view, starting the local server
     * first when there is none.
     *
     * @param currentServer true to use only the server in view
     * @return true if the services were loaded
     */
    public boolean loadServerSOA(boolean currentServer) {
        try {
            PluginModule serverModule = getModule("ServerModule");
            // The local server is started only when other servers are allowed and none is in view.
            if (!currentServer && getServerURI() == null && serverModule != null) {
                ((ServerModuleInterface) serverModule).startServer(false);
            }
            // This is checked again, because starting the server may still leave no server in
            // view.
            if (getServerURI() == null) {
                dialogMessage(null, "There is no server to load the services on.", "Load Services", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            File file = chooseFile(ServiceConst.SCRIPTSDIR, false);
            // Cancelling the chooser returns false without a message.
            if (file == null) return false;
            configManager.loadServerSOA(file.getPath());
            updateView();
            return true;
        } catch (Exception e) {
            dialogMessage(null, "Error: could not load the services.", "Load Services Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "loadServerSOA", null, e);
            return false;
        }
    }

    /** Saves the services of the server in view to a services file. */
    private void saveServerSOA() {
        try {
            File file = chooseFile(ServiceConst.SCRIPTSDIR, true);
            if (file != null) {
                configManager.saveServerSOA(file.getPath());
                outputMessage("Services saved to " + file.getPath());
            }
        } catch (Exception e) {
            dialogMessage(null, "Error: could not save the services.", "Save Services Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "saveServerSOA", null, e);
        }
    }

    public void addJarFilePath(File file) {
        jarFilesHandler.addJarFilePath(file);
    }

    public void addJarModule(ModuleInfo moduleInfo) {
        jarFilesHandler.addJarModule(getGuiConfig(), moduleInfo);
    }

    public void removeJarModule(File file) {
        jarFilesHandler.removeJarModule(getGuiConfig(), file);
    }

    public void updateJarModules() {
        jarFilesHandler.updateJarModules(getGuiConfig());
    }

    public ArrayList getJarFilePlusLibPaths() {
        return jarFilesHandler.getJarFilePlusLibPaths();
    }

    public ArrayList getAllJarFiles(String jarFileName, String siteURI) throws Exception {
        return jarFilesHandler.getAllJarFiles(jarFileName, siteURI);
    }

    public ArrayList filterJarClasses(String searchTerm, ArrayList classList) {
        return jarFilesHandler.filterJarClasses(searchTerm, classList);
    }

    public boolean updateJarClasses(javax.swing.JComboBox moduleNamesCombo, javax.swing.JComboBox jarClassesCombo) {
        return jarFilesHandler.updateJarClasses(moduleNamesCombo, jarClassesCombo);
    }

    public boolean updateParserModuleJarClasses(javax.swing.JComboBox moduleNamesCombo) throws Exception {
        return jarFilesHandler.updateParserModuleJarClasses(moduleNamesCombo);
    }

    // ==============================================================
    // Service guis and the console

    /** @return the service guis, keyed by service name */
    public LinkedHashMap getServiceGuiLinks() {
        return serviceGuiLinks;
    }

    /**
     * Creates and shows the gui of a service type for the service at the address, and lists it in
     * the service console.
     */
    public void linkGuiToService(Element serviceAddress, String serviceType) {
        try {
            String name = Handle.getLastServiceHandle(serviceAddress);
            ServiceGuiDef gui = createServiceGui(serviceAddress, serviceType);
            if (gui == null) {
                outputMessage("There is no gui for the service type " + serviceType + ".");
                return;
            }
            // The type is kept by name so that showServiceConsole can find the icon for each entry
            // again.
            serviceGuiTypes.put(name, serviceType);
            // Each service name keeps one gui. A gui for a name already listed replaces the old
            // one. The old window is disposed only if it is a different instance, so a gui handed
            // back again by the factory is not closed under itself.
            ServiceGuiDef old = serviceGuiLinks.put(name, gui);
            if (old != null && old != gui) ((JFrame) old).dispose();
            // shown, as the console drops the entries of guis that are neither shown nor auto-hide
            ((JFrame) gui).setVisible(true);
            // Without an open console there is nothing to update. showServiceConsole later builds
            // the entries from serviceGuiLinks.
            if (serviceConsole != null) {
                // The old console entry is removed before the new one is added, so a reopened
                // service does not appear twice in the console.
                if (old != null) serviceConsole.removeEntry(name);
                serviceConsole.addNewEntry(name, iconFile(serviceType));
            }
        } catch (Exception e) {
            dialogMessage(null, "Error: could not open the gui of the service.", "Service Gui Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "linkGuiToService", null, e);
        }
    }

    private ServiceGuiDef createServiceGui(Element serviceAddress, String serviceType) throws Exception {
        if (ServiceFactory.getInstance() == null) return null;
        return ServiceFactory.getInstance().getServiceGui(serviceType, serviceAddress, passwordHandler);
    }

    /** @return the icon of a service type, or the default icon */
    private String iconFile(String serviceType) {
        LicasConfig config = getGuiConfig();
        // A type without configured service info, or without an icon, gets the default icon.
        if (config != null && config.getAllServiceInfo().get(serviceType) != null) {
            String icon = config.getAllServiceInfo().get(serviceType).iconFile;
            if (icon != null) return icon;
        }
        return ServiceConst.RESOURCESDIR + "licas.png";
    }

    /** Shows the service console with an entry for every service gui. */
    public void showServiceConsole() {
        if (serviceConsole == null) {
            serviceConsole = new ServiceConsoleJFrame(this);
        }
        // The console is emptied and refilled in the order of serviceGuiLinks, so it lists every
        // gui once, in console order.
        serviceConsole.removeAllEntries();
        Iterator<String> names = serviceGuiLinks.keySet().iterator();
        while (names.hasNext()) {
            String name = names.next();
            // The type of each name is looked up so that the console shows the right icon.
            serviceConsole.addNewEntry(name, iconFile(serviceGuiTypes.get(name)));
        }
        serviceConsole.setVisible(true);
    }

    /**
     * Shows the gui of a service.
     *
     * @return false if the service has no gui
     */
    public boolean showServiceGui(String serviceName) {
        ServiceGuiDef gui = serviceGuiLinks.get(serviceName);
        // A service with no gui returns false, and nothing is shown.
        if (gui == null) return false;
        ((JFrame) gui).setVisible(true);
        ((JFrame) gui).toFront();
        return true;
    }

    /** Moves a service gui first in the console order and brings its window to the front. */
    public void setServiceToFront(String serviceName) {
        ServiceGuiDef gui = serviceGuiLinks.get(serviceName);
        if (gui == null) return;
        // A new map is built because a LinkedHashMap keeps a key's first insertion position when
        // the key is put again. Putting the chosen gui first and then all the old entries moves
        // only that gui. For example, the order A, B, C with C brought to the front becomes C, A,
        // B.
        LinkedHashMap<String, ServiceGuiDef> ordered = new LinkedHashMap<String, ServiceGuiDef>();
        ordered.put(serviceName, gui);
        ordered.putAll(serviceGuiLinks);
        // The same map instance is refilled rather than replaced, so any caller still holding the
        // map from getServiceGuiLinks sees the new order.
        serviceGuiLinks.clear();
        serviceGuiLinks.putAll(ordered);
        // A hidden gui stays hidden. Only its place in the console order changes.
        if (((JFrame) gui).isVisible()) ((JFrame) gui).toFront();
    }

    // ==============================================================
    // Message and document areas

    /** Appends a line to the message area (on a new line, as the log channel writes). */
    public void outputMessage(String message) {
        jTextAreaMessages.append("\n" + message);
        // The caret is moved to the end so the newest line stays in view.
        jTextAreaMessages.setCaretPosition(jTextAreaMessages.getDocument().getLength());
    }

    public void clearMessageArea() {
        jTextAreaMessages.setText("");
    }

    /** Shows a text in the document area. */
    public void outputDocument(String document) {
        jTextAreaDocument.setText(document);
        jTextAreaDocument.setCaretPosition(0);
        // Index 1 is the Document tab, the second tab added in initComponents.
        jTabbedPaneOutput.setSelectedIndex(1);
    }

    /** @return the text of the document area */
    public String getDocument() {
        return jTextAreaDocument.getText();
    }

    /** Saves the document area to a file chosen in the given folder. */
    public void saveDocument(String dirPath) {
        try {
            File file = chooseFile(dirPath, true);
            if (file != null) {
                Files.write(file.toPath(), getDocument().getBytes(StandardCharsets.UTF_8));
                outputMessage("Document saved to " + file.getPath());
            }
        } catch (Exception e) {
            dialogMessage(null, "Error: could not save the document.", "Save Document Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "saveDocument", null, e);
        }
    }

    /** @return the text of a file chosen in the given folder, or null */
    public String loadFile(String dirPath) {
        try {
            File file = chooseFile(dirPath, false);
            return file == null ? null : FileLoader.getInputStream(file.getPath());
        } catch (Exception e) {
            dialogMessage(null, "Error: could not read the file.", "Load File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "loadFile", null, e);
            return null;
        }
    }

    /** Lets the user choose an XML file in a folder (with .xml added on saving). */
    private File chooseFile(String dirPath, boolean save) {
        JFileChooser chooser = new JFileChooser(new File(dirPath));
        chooser.setFileFilter(new FileNameExtensionFilter("XML files | .xml", "xml"));
        int option = save ? chooser.showSaveDialog(getFrame()) : chooser.showOpenDialog(getFrame());
        // Cancel, close or an error all give null.
        if (option != JFileChooser.APPROVE_OPTION) return null;
        File file = chooser.getSelectedFile();
        // The check ignores case, so "a.XML" is kept as it is. Only names without the extension
        // get ".xml" added. Opening a file adds nothing.
        if (save && !file.getName().toLowerCase().endsWith(".xml")) file = new File(file.getPath() + ".xml");
        return file;
    }

    /** Queues a message for the user: it is shown in the message area and kept as a notification. */
    public void addMessageToQueue(String message) {
        // Each message is stored with the time it was queued in milliseconds, next to the message.
        notifications.add(new Object[] {message, Long.valueOf(System.currentTimeMillis())});
        outputMessage(message);
    }

    /** @return the queued messages: Object[]{message, Long time} */
    public ArrayList getNotifications() {
        // A copy is returned, so callers cannot change the queue. The entry arrays themselves are
        // shared.
        return new ArrayList(notifications);
    }

    /** Shows a message dialog. */
    public void dialogMessage(Component parent, Object message, String title, int type) {
        // A null parent centres the dialog on the screen rather than on the window.
        JOptionPane.showMessageDialog(parent, message, title, type);
    }

    // ==============================================================
    // Components

    private JMenuItem menuItem(JMenu menu, String text, ActionListener listener) {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    private JTextArea textArea(boolean editable) {
        // rows and columns bound the scroll pane's preferred size, which long lines would
        // otherwise widen before the window is first laid out
        JTextArea area = new JTextArea(8, 60);
        area.setEditable(editable);
        // the read-only areas wrap, so a new short line is not left out of view by a long one
        area.setLineWrap(!editable);
        area.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 12));
        return area;
    }

    private void initComponents() throws Exception {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setName("mainPanel");

        jToolBarModules = new JToolBar();
        jToolBarModules.setFloatable(false);
        jToolBarModules.setName("jToolBarModules");
        moduleButtons = new ButtonGroup();

        jPanelModules = new JPanel(new CardLayout());
        jPanelModules.setName("jPanelModules");
        // two group boxes wide
        jPanelModules.setPreferredSize(new Dimension(2 * GuiConst.groupBoxWidth() + 20, 600));

        jTabbedPaneNetwork = new JTabbedPane();
        jTabbedPaneNetwork.setName("jTabbedPaneNetwork");
        jTabbedPaneNetwork.setPreferredSize(new Dimension(600, 420));
        drawNetwork = new DrawNetwork(this, jTabbedPaneNetwork);
        // Daemon status must be set before the thread is started, which happens in
        // initialiseModules. As a daemon, the drawing thread does not keep the JVM running after
        // the window closes.
        drawNetwork.setDaemon(true);

        jTextAreaMessages = textArea(false);
        jTextAreaDocument = textArea(true);
        jTextAreaServiceMeta = textArea(false);
        jTabbedPaneOutput = new JTabbedPane();
        jTabbedPaneOutput.setName("jTabbedPaneOutput");
        jTabbedPaneOutput.addTab("Messages", new JScrollPane(jTextAreaMessages));
        jTabbedPaneOutput.addTab("Document", new JScrollPane(jTextAreaDocument));
        jTabbedPaneOutput.addTab("Service Meta", new JScrollPane(jTextAreaServiceMeta));

        JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT, jTabbedPaneNetwork, jTabbedPaneOutput);
        // When the window grows, 60% of the extra height goes to the network views and the rest to
        // the output tabs.
        right.setResizeWeight(0.6);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jPanelModules, right);
        // 40% of the extra width goes to the module panel and the rest to the right side.
        split.setResizeWeight(0.4);

        jLabelStatus = new JLabel(" ");
        jLabelStatus.setName("jLabelStatus");

        mainPanel.add(jToolBarModules, BorderLayout.NORTH);
        mainPanel.add(split, BorderLayout.CENTER);

        // Inside the listeners below, this would be the listener, so the view is captured here.
        final Licas_ClientView view = this;
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        menuItem(fileMenu, "Load Services ...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadServerSOA(true);
            }
        });
        menuItem(fileMenu, "Save Services ...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveServerSOA();
            }
        });
        fileMenu.addSeparator();
        menuItem(fileMenu, "Exit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // the launched application holds the exit listener, not the one this view was built with
                Licas_Client.getApplication().exit(e);
            }
        });
        JMenu toolsMenu = new JMenu("Tools");
        menuItem(toolsMenu, "Service Factory ...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The service factory window needs a configuration, so it is not opened without
                // one.
                if (getGuiConfig() == null) {
                    dialogMessage(getFrame(), "There is no gui configuration loaded.", "Service Factory", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                ServiceFactoryJFrame factory = new ServiceFactoryJFrame(view, configManager);
                factory.setLocationRelativeTo(getFrame());
                factory.setVisible(true);
            }
        });
        menuItem(toolsMenu, "Security and Logging ...", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SecurityWebManagerJFrame security = new SecurityWebManagerJFrame(view);
                security.setLocationRelativeTo(getFrame());
                security.setVisible(true);
            }
        });
        menuItem(toolsMenu, "Service Console", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showServiceConsole();
            }
        });
        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);

        // The panel, menu bar and status label are handed to the FrameView, which places them in
        // its frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(jLabelStatus);
    }
}
