/*
 * Builds and drives the Swing admin panel of the client, covering server admin actions, the
 * allow/block add-service choice, network graphic settings, loading admin XML documents and saving
 * the admin config. The constructor passes the main view to the superclass and then writes default
 * values into text fields that createModulePane has built. Each button listener routes through a
 * small ActionPerformed handler to a private action, and most actions delegate to the shared
 * licasGui object. Callers read settings back through the AdminInterface getters, which parse the
 * text fields on every call and fall back to defaults on bad input. The hideNested and
 * outputMessages fields, together with licasGui's initialised flag, let the allow/block radio
 * buttons be changed both by code and by the user without clashing.
 */
package org.lorrania.client.modules;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.meta.LicasConfig;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TypeConst;
import org.belrifen.client.GraphicPanel;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.AdminInterface;
import org.belrifen.control.ProcessNetwork;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * AdminModule
 * <p>
 * This module handles service admin and local network operations, e.g. to
 * check service types and start them or to check graphic settings.
 *
 */
public class AdminModule extends PluginModule implements AdminInterface {

   /**
    * configure logger
    */
   private static Logger logger = LoggerHandler.getLogger(AdminModule.class.getName());

   // no debug output
   static {
       // Debug output is switched off once, when the class loads, for the single static logger
       // that every instance shares.
       logger.setDebug(false);
   }

   // Server admin (general)

   private JPanel jPanelNetworkAdmin;
   /**
    * Label for the service type combo box, added beside it in the server admin panel.
    */
   private JLabel jLabelServiceTypes;
   /**
    * Holds the service types that can be started. After clearComponents or setServiceTypes its
    * first item is always the literal "All Services", followed by any types returned from the
    * server. startServices reads the selected item from here when it is given a null name.
    */
   private JComboBox jComboBoxServiceTypes;
   /**
    * Triggers setServiceTypes, which asks the server for its service types and refills the combo
    * box.
    */
   private JButton jButtonGetServiceTypes;
   /**
    * Label for the call timeout field; its text states the unit as milliseconds.
    */
   private JLabel jLabelTimeout;
   /**
    * Editable call timeout in milliseconds. initialise seeds it with 10000, the same value
    * getCallTimeout falls back to when the text does not parse.
    */
   private JTextField jTextFieldTimeout;
   /**
    * Starts services of the type selected in the combo box, by calling startServices(null).
    */
   private JButton jButtonStartThreads;
   /**
    * Asks licasGui to clear the network graphic.
    */
   private JButton jButtonClearNetwork;
   /**
    * Titled panel that groups the allow/block radio buttons and the external loaders check box on
    * one row.
    */
   private JPanel jPanelAllowAddService;
   /**
    * Selected at construction. Because both radio buttons share one ButtonGroup, selecting this
    * one deselects the block button.
    */
   private JRadioButton jRadioButtonAllowAddService;
   /**
    * The opposite choice to the allow button. allowBlockAddService flips back to it when a change
    * to allow is declined or fails.
    */
   private JRadioButton jRadioButtonBlockAddService;
   /**
    * Makes the two radio buttons mutually exclusive, which the flip-back logic in
    * allowBlockAddService relies on.
    */
   private ButtonGroup buttonGroupAllowBlockAS;
   /**
    * Its state is forwarded to licasGui only after initialisation, and it is loaded from and saved
    * to the config as the external-jars setting.
    */
   private JCheckBox jCheckBoxExternalJars;
   // Server admin (graphic)
   private JPanel jPanelNetworkGraphic;
   /**
    * Label for the vertical gap factor field.
    */
   private JLabel jLabelComponentGap;
   /**
    * Read-only vertical gap factor, seeded from GraphicPanel.VGAPFACTOR. It changes only through
    * the +/- buttons or setGuiConfig, so its text is normally a valid integer.
    */
   private JTextField jTextFieldComponentGap;
   /**
    * Label for the horizontal gap factor field.
    */
   private JLabel jLabelLinkWidth;
   /**
    * Read-only horizontal gap factor, seeded from GraphicPanel.LINKGAPFACTOR. getGraphicSizes
    * returns this value as element 0.
    */
   private JTextField jTextFieldLinkWidth;
   /**
    * Label for the network depth field.
    */
   private JLabel jLabelNetworkDepth;
   /**
    * Read-only depth limit for the network graphic. It is set by initialise, setGuiConfig and the
    * +/- buttons, and the decrement keeps it at 1 or more.
    */
   private JTextField jTextFieldNetworkDepth;
   /**
    * Raises the network depth by one; there is no upper bound.
    */
   private JButton jButtonIncNetworkDepth;
   /**
    * Lowers the network depth by one, stopping at 1.
    */
   private JButton jButtonDecNetworkDepth;
   /**
    * Label for the horizontal gap buttons.
    */
   private JLabel jLabelHorizontalWidth;
   /**
    * Raises the horizontal gap factor by one.
    */
   private JButton jButtonIncreaseHWidth;
   /**
    * Lowers the horizontal gap factor by one, stopping at 1.
    */
   private JButton jButtonDecreaseHWidth;
   /**
    * Label for the vertical gap buttons.
    */
   private JLabel jLabelVerticalWidth;
   /**
    * Raises the vertical gap factor by one.
    */
   private JButton jButtonIncreaseVWidth;
   /**
    * Lowers the vertical gap factor by one, stopping at 1.
    */
   private JButton jButtonDecreaseVWidth;

   /**
    * Label for the redraw time field; its text states the unit as seconds.
    */
   private JLabel jLabelRedrawTime;
   /**
    * Editable redraw interval in seconds. getRedrawTime multiplies it by 1000, but the config save
    * and load copy the raw seconds value.
    */
   private JTextField jTextFieldRedrawTime;
   /**
    * Label for the max nodes field.
    */
   private JLabel jLabelMaxNodes;
   /**
    * Editable limit on nodes drawn per process, seeded from ProcessNetwork.MAXNODES, which is also
    * the fallback in getMaxNodes.
    */
   private JTextField jTextFieldMaxNodes;
   /**
    * Unselected means nested services are hidden. The button text names the action the next click
    * performs, not the current state.
    */
   private JToggleButton jToggleButtonShowHideNested;

   /**
    * Titled panel holding the scientific panels check box and the save admin details button.
    */
   private JPanel jPanelLocalServerOther;


   /**
    * The scientific panels option, copied to and from the config object. No listener is attached,
    * so it only takes effect through a config save.
    */
   private JCheckBox jCheckBoxScientific;
   /**
    * Opens a save dialog and writes the admin config to the chosen XML file.
    */
   private JButton jButtonAdminConfig;

   // Admin documents
   private JPanel jPanelDocument;
   /**
    * Label for the admin document path field.
    */
   private JLabel jLabelAdminDocument;
   /**
    * Shows the path of the last admin document that loaded successfully; clearComponents empties
    * it.
    */
   private JTextField jTextFieldAdminDocument;
   /**
    * Opens the file chooser used by loadAdminDocument.
    */
   private JButton jButtonBrowseAdmin;// hide nested services boolean
   /**
    * Starts true to match the unselected toggle button, whose initial text is "Show Nested
    * Services". It is changed only by setShowHideNestedServices and read through
    * getShowHideNestedServices.
    */
   private boolean hideNested;
   // allow/block add service
   private boolean outputMessages;

    /** Creates new form AdminModule - GUI admin and config
     *
     * @param licasClientView Licas_ClientView main GUI
     */
    public AdminModule(Licas_ClientView licasClientView) {
       // The superclass receives the main view and exposes it as licasGui, which every action in
       // this class uses.
       super(licasClientView);
       // This must run after the superclass constructor, because it writes into text fields that
       // have to exist already; if createModulePane has not built them, a NullPointerException
       // results.
       initialise();
   }

    /**
     * Initialise GUI admin and document manager module.
     */
    private void initialise() {
       // title and moduleComment are inherited fields that describe this module to the surrounding
       // client.
       title = "Admin";
       moduleComment = "Local server admin operations";
       // Records the module type string for this module.
       setModuleType("AdminModule");

       // network admin params
       jTextFieldNetworkDepth.setText(String.valueOf(GuiConst.MAXNETWORKDEPTH));
       // The timeout is given in milliseconds. 10000 is the same fallback that getCallTimeout
       // uses.
       jTextFieldTimeout.setText(String.valueOf(10000));
       // The redraw time is given in seconds. 60 here becomes 60000 ms in getRedrawTime, which is
       // also its fallback.
       jTextFieldRedrawTime.setText(String.valueOf(60));
       // Seeds max nodes with the same constant getMaxNodes falls back to, so the default and the
       // error case agree.
       jTextFieldMaxNodes.setText(String.valueOf(ProcessNetwork.MAXNODES));
       // Nested services start hidden, matching the toggle button's unselected state and its "Show
       // Nested Services" text.
       hideNested = true;
       // Confirmation dialogs are on by default. setBlockAddService changes this only while it
       // runs.
       outputMessages = true;

       // Empties the document path and puts the combo box into its default state, with "All
       // Services" as the only item.
       clearComponents();
   }


    /**
     * Clear GUI document admin components.
     */
    @Override
    public void clearComponents() {
       // Clears only the displayed path. A document already sent to licasGui's output is left as
       // it is.
       jTextFieldAdminDocument.setText("");
       // The combo box is rebuilt rather than appended to, so repeated clears never duplicate the
       // "All Services" entry.
       jComboBoxServiceTypes.removeAllItems();
       // default combo box
       jComboBoxServiceTypes.addItem("All Services");
   }

    /**
     * Start any new server threads (a null service name uses the service
     * type selected in the combo box).
     */
    public void startServices(String serviceName) {

       // use combo box for service type if none given
       if (serviceName == null) {
           // With no explicit name, the selection is used as-is, so it can be the literal "All
           // Services" entry or a type fetched by setServiceTypes.
           serviceName = (String) jComboBoxServiceTypes.getSelectedItem();
       }

       // AOK, start any new threads
       licasGui.startServices(serviceName, -1);
   }

    /**
     * Get the horizontal and vertical graphic gap sizes set on the GUI.
     *
     * @return int[] of dimensions horizontal and vertical gap sizes
     * @throws Exception
     */
    @Override
    public int[] getGraphicSizes() throws Exception {

       // horiz then vert.
       int[] graphicEdges = new int[2];
       // Both fields are parsed after trimming. If either parse fails, no partial array is
       // returned.
       try {
           // Element 0 is the horizontal link gap factor, for example "3" gives graphicEdges[0] =
           // 3.
           graphicEdges[0] = Integer.parseInt(jTextFieldLinkWidth.getText().trim());
           // Element 1 is the vertical component gap factor.
           graphicEdges[1] = Integer.parseInt(jTextFieldComponentGap.getText().trim());
       } catch (NumberFormatException nfe) {
           // On bad number text the user is told, and the method returns null instead of throwing,
           // so callers must check for a null result.
           licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                   "The component sizes are not entered correctly, they must be valid numbers.",
                   "Graphic Sizes", JOptionPane.INFORMATION_MESSAGE);
           // Replaces the half-filled array, so that a caller never sees one valid value next to a
           // zero.
           graphicEdges = null;
       } catch (Exception ex) {
           // Any other failure is logged and rethrown as the exception that handleException
           // returns.
           throw ExceptionHandler.handleException(logger,
                   "Error", "getGraphicSizes", null,
                   ex);
       }

       return graphicEdges;
   }

    /**
     * Adjust the depth of the network graphic (+1).
     */
    private void incNetworkDepth() {
       // parseInt is not guarded here. The field is read-only and is only written by code, so its
       // text is expected to be a number.
       int depth = Integer.parseInt(jTextFieldNetworkDepth.getText().trim());
       // There is no upper limit; for example "5" becomes "6".
       depth++;
       jTextFieldNetworkDepth.setText(String.valueOf(depth));
   }

    /**
     * Adjust the depth of the network graphic (-1).
     */
    private void decNetworkDepth() {
       // As in incNetworkDepth, the text is parsed without a fallback.
       int depth = Integer.parseInt(jTextFieldNetworkDepth.getText().trim());
       depth--;
       // The depth never drops below 1. From "2" it becomes "1"; from "1" the decrement gives 0,
       // nothing is written, and the field stays "1".
       if (depth >= 1) {
           jTextFieldNetworkDepth.setText(String.valueOf(depth));
       }
   }

    /**
     * Clear all labels and buttons out of the process network graphic.
     */
    private void clearNetwork() {
        // Passes true as the only argument to licasGui.clearNetwork, which carries out the clear.
        licasGui.clearNetwork(true);
    }

    /**
     * Get the service types provided by running and available processes.
     */
    public void setServiceTypes() {

        // The combo box and the query engine types are reset before the remote call, so any
        // failure after that point leaves only "All Services" and no query engine types.
        try {
            // fill the service type combo box with known types
            MethodInfo m = new MethodInfo();
            // CallObject performs the remote call that MethodInfo describes.
            CallObject cc = new CallObject();
            // With no server URI nothing is reset or called, and the combo box keeps its earlier
            // contents.
            Element uri = licasGui.getServerURI();

            // Only a known server can be asked for its types.
            if (uri != null) {
                // re-populate service types
                jComboBoxServiceTypes.removeAllItems();

                // reset service types (will be re-added)
                licasGui.clearQueryEngineTypes();
                // The default entry is put back first, so it stays the first item ahead of the
                // fetched types.
                jComboBoxServiceTypes.addItem("All Services");

                // The call is described by name, expected return type, target URI and two
                // credentials.
                m.setName("getServiceTypes");
                // The result is expected as an ArrayList, which is why it is cast below.
                m.setRtnType(TypeConst.ARRAYLIST);
                m.setServiceURI(uri);
                // The server password comes from the inherited passwordHandler, and the service
                // password comes from licasGui; both are looked up by the same URI.
                m.setServerPassword(passwordHandler.getServicePassword(uri));
                // A second credential for the same service, supplied by the main GUI.
                m.setPassword(licasGui.getServicePassword(uri));

                // The cast fails with a ClassCastException, handled below, if the call returns
                // something other than an ArrayList.
                ArrayList serviceTypes = (ArrayList) cc.call(m);

                // A null result leaves only "All Services" in the box and the query engine types
                // cleared.
                if (serviceTypes != null) {
                    // Items are added in the order the server returned them, after the default
                    // entry.
                    for (int i = 0; i < serviceTypes.size(); i++) {
                        // Each element is added as-is, so its toString text is what the user sees.
                        jComboBoxServiceTypes.addItem(serviceTypes.get(i));
                    }
                    // the user service types (later used for query engine)
                    licasGui.setQueryEngineTypes(serviceTypes);
                }
            }
        } catch (Exception ex) {
            // Every failure, from building the call through to filling the box, gives the same
            // error dialog and is then logged.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not retrieve the service types.",
                    "Service Types Error", JOptionPane.ERROR_MESSAGE);

            // The value returned by handleException is ignored, so the error ends here and is not
            // rethrown.
            ExceptionHandler.handleException(logger,
                    "Error", "getServiceTypes", null, ex);
        }
    }

    /**
     * Get the max. depth of the network (+ve int).
     *
     * @return int maxDepth
     */
    @SuppressWarnings("static-access")
    @Override
    public int getMaxDepth() {
       // Reads the field without trimming and without showing a dialog, unlike the other getters.
       int depth;

       // Any parse failure falls back silently to GuiConst.MAXNETWORKDEPTH.
       try {
           // The text is parsed exactly as shown. Because the field is read-only, it normally
           // holds digits written by code.
           depth = Integer.parseInt(jTextFieldNetworkDepth.getText());
       } catch (Exception ex) {
           // use default value
           depth = GuiConst.MAXNETWORKDEPTH;
       }
       // Returns whatever parsed, including zero or a negative number if setGuiConfig wrote one.
       return depth;
   }

    /**
     * Get the re-draw time for the network (in ms).
     *
     * @return int redrawDelay
     */
    @SuppressWarnings("static-access")
    @Override
    public int getRedrawTime() {
       // The field holds seconds; the result is in milliseconds.
       int redrawDelay;

       // Any failure, including text that is empty or not a number, takes the catch path.
       try {
           // Converts seconds to milliseconds, for example "30" gives 30000. No range check is
           // made, so "0" gives 0.
           redrawDelay = Integer.parseInt(jTextFieldRedrawTime.getText()) * 1000;
       } catch (Exception ex) {
           // set default value (60s)
           redrawDelay = 60000;
           // Unlike getMaxDepth, bad input here is reported to the user before the default is
           // returned.
           licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                   "The redraw time entered is not valid - a default value will be used.",
                   "Network Redraw Time Error", JOptionPane.ERROR_MESSAGE);
                   // Logged after the dialog, and the value returned by handleException is not
                   // thrown.
                   ExceptionHandler.handleException(logger, "Error", "getRedrawTime", null, ex);
       }
       return redrawDelay;
   }

   /**
    * Get the maximum nodes to draw per process
    *
    * @return int maxNests
    */
   @SuppressWarnings("static-access")
   @Override
public int getMaxNodes() throws Exception {
        // Although this method declares Exception, every parse failure is caught and replaced with
        // a default.
        int maxNests;

        // The text is parsed untrimmed, so a stray space makes it fall back.
        try {
            // Any integer is accepted, with no lower or upper bound.
            maxNests = Integer.parseInt(jTextFieldMaxNodes.getText());
        } catch (Exception ex) {
            // Falls back to ProcessNetwork.MAXNODES, the same value initialise writes into the
            // field.
            maxNests = ProcessNetwork.MAXNODES;
            // Tells the user that the default is being used in place of what they typed.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "The maximum number of nodes entered is not valid - a default value will be used.",
                    "Network Max Nodes to Draw Error", JOptionPane.ERROR_MESSAGE);
            // The error is logged and not rethrown, so the caller always gets a number.
            ExceptionHandler.handleException(logger, "Error", "getMaxNodes", null, ex);
        }
        // Returns either the parsed value or the default.
        return maxNests;
    }

    /**
     * Show hide nested services from connected top level servers ~ set
     * internal boolean which other modules read.
     */
    private void setShowHideNestedServices() {

        // set internals for modules
        hideNested = !jToggleButtonShowHideNested.isSelected();

        // set text
        if (hideNested) {
            // Nested services are now hidden, so the button offers to show them.
            jToggleButtonShowHideNested.setText("Show Nested Services");
        } else {
            // Nested services are now shown, so the button offers to hide them.
            jToggleButtonShowHideNested.setText("Hide Nested Services");
        }
    }

    /**
     * Get show/hide nested services from connected servers (those sitting
     * behind top level servers)
     *
     * @return boolean hide (false = show else hide nested services)
     */
    @Override
    public boolean getShowHideNestedServices() {
        // true means hidden. The value follows the toggle only after its action handler has run.
        return hideNested;
    }


    /**
    * Call timout set on the GUI (ms), used to time server calls. 
    *
    * @return int callTimeout (ms) 
    */ 
    @SuppressWarnings("static-access")
    @Override
    public int getCallTimeout() {
        // The field holds milliseconds and is returned without conversion.
        int timeout;

        // Any failure to parse leads to the default below.
        try {
            // Parsed untrimmed and without a range check, so "0" or a negative value passes
            // through.
            timeout = Integer.parseInt(jTextFieldTimeout.getText());
        } catch (Exception ex) {
            // use default value (10s)
            timeout = 10000;
            // The user is told that their entry was replaced.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "The call timeout entered is not valid - a default value will be used.",
                    "Network Call Timeout Error", JOptionPane.ERROR_MESSAGE);
                    // Logged; the value returned by handleException is not thrown.
                    ExceptionHandler.handleException(logger, "Error", "getCallTimeout", null, ex);
        }
        // Returns the parsed timeout or the 10000 default.
        return timeout;
    }

    /**
     * Set the GUI components from the config settings.
     *
     * @param licasConfig LicasConfig object
     */
    @Override
    public void setGuiConfig(LicasConfig licasConfig) {
        // Fields are written in order. If a getter throws partway through, the earlier fields are
        // already updated and the later ones keep their old text.
        try {
            // Sets the check box without firing its action, and this check box has no listener
            // anyway.
            jCheckBoxScientific.setSelected(licasConfig.getScientific());
            // The config timeout is shown as-is, in milliseconds.
            jTextFieldTimeout.setText(String.valueOf(licasConfig.getTimeout()));
            // The horizontal gap factor goes into the read-only link width field that
            // getGraphicSizes reads as element 0.
            jTextFieldLinkWidth.setText(String.valueOf(licasConfig.getHorizGapFactor()));
            // The vertical gap factor goes into the component gap field that getGraphicSizes reads
            // as element 1.
            jTextFieldComponentGap.setText(String.valueOf(licasConfig.getVertGapFactor()));
            // No range check is made, so a config value below 1 is shown as-is; only
            // decNetworkDepth enforces the minimum of 1.
            jTextFieldNetworkDepth.setText(String.valueOf(licasConfig.getMaxNetworkDepth()));
            // Max nodes from the config, shown as-is.
            jTextFieldMaxNodes.setText(String.valueOf(licasConfig.getMaxNodes()));
            // The stored redraw delay is shown unscaled, the same value saveGuiConfig writes from
            // this seconds field.
            jTextFieldRedrawTime.setText(String.valueOf(licasConfig.getRedrawDelay()));
            // setSelected does not run the action listener, so loading the config does not call
            // licasGui.setAllowExternalJars.
            jCheckBoxExternalJars.setSelected(licasConfig.getExternalJars());
        } catch (Exception ex) {
            // One dialog covers any failure while copying config values into the GUI.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error reading the admin config settings, please check this.",
                    "Admin Config Error", JOptionPane.ERROR_MESSAGE);
                    // Logged; the value returned by handleException is not thrown.
                    ExceptionHandler.handleException(logger, "Error", "setGuiConfig", null, ex);
        }
    }

    /**
     * Set the nodes config settings from the GUI.
     *
     * @param licasConfig LicasConfig object
     */
    @Override
    public void saveGuiConfig(LicasConfig licasConfig) {

        // Values are copied in field order. The first parse that fails stops the copy, so earlier
        // setters have already changed licasConfig and later ones have not.
        try {
            // The check box state is copied directly and cannot fail.
            licasConfig.setScientific(jCheckBoxScientific.isSelected());
            // Stored in milliseconds, exactly as typed.
            licasConfig.setTimeout(Integer.parseInt(
                    jTextFieldTimeout.getText()));
            // The read-only horizontal gap factor is copied.
            licasConfig.setHorizGapFactor(Integer.parseInt(
                    jTextFieldLinkWidth.getText()));
            // The read-only vertical gap factor is copied.
            licasConfig.setVertGapFactor(Integer.parseInt(
                    jTextFieldComponentGap.getText()));
            // The network depth field is copied.
            licasConfig.setMaxNetworkDepth(Integer.parseInt(
                    jTextFieldNetworkDepth.getText()));
            // Text that is not an integer stops the copy here, leaving the redraw delay and
            // external jars settings untouched.
            licasConfig.setMaxNodes(Integer.parseInt(
                    jTextFieldMaxNodes.getText()));
            // Stores the seconds typed in the field, not the milliseconds that getRedrawTime
            // returns; for example "60" is saved as 60.
            licasConfig.setRedrawDelay(Integer.parseInt(
                    jTextFieldRedrawTime.getText()));
            // Reached only if every earlier parse succeeded.
            licasConfig.setExternalJars(jCheckBoxExternalJars.isSelected());
        } catch (Exception ex) {
            // The user sees the same message used when loading the config.
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error reading the admin config settings, please check this.",
                    "Admin Config Error", JOptionPane.ERROR_MESSAGE);
                    // Logged; the value returned by handleException is not thrown.
                    ExceptionHandler.handleException(logger, "Error", "setGuiConfig", null, ex);
                }
   }


   /**
    * Set / change the allow block add service button
    *
    * @param allowBlock boolean allow/block (true = allow per button)
    * @param print boolean show confirmation messages
    */
   @Override
   public void setBlockAddService(boolean allowBlock, boolean print) {

        // set global flags
        try {
            // The initialised flag is lowered while the radio selection is changed, so that
            // allowBlockAddService returns without prompting or calling the server if it is
            // reached during this change.
            licasGui.setIsInitialised(false);
            // Holds the caller's print choice only for the length of this call; the finally block
            // restores it.
            outputMessages = print;

            // set the button
            if (allowBlock) {
                // Selecting one radio button deselects the other through the shared ButtonGroup.
                jRadioButtonAllowAddService.setSelected(true);
            } else {
                // Selects block, which deselects allow.
                jRadioButtonBlockAddService.setSelected(true);
            }
            // The flag is left true after this call, whatever it was before.
            licasGui.setIsInitialised(true);

        } finally {
            // reset the output messages var
            outputMessages = true;
        }
    }


   /**
    * Allow / block add service button pressed on GUI
    *
    */
   private void allowBlockAddService() {

        // Does nothing until licasGui reports that initialisation is finished, and nothing while
        // setBlockAddService has the flag lowered.
        if (licasGui.getIsInitialised()) {
            // check that the user means this
            int exitVal = JOptionPane.YES_OPTION;

            // When messages are off, exitVal stays YES_OPTION and the change goes ahead without a
            // prompt.
            if (outputMessages) {
                // By now Swing has already moved the selection, so the button that is selected is
                // the one the user has just chosen.
                if (jRadioButtonAllowAddService.isSelected()) {
                    // Asks for confirmation before switching the server to allow.
                    exitVal
                            = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                                    "Reset the server to allow new services to be added?",
                                    "Allow Add Services", JOptionPane.YES_NO_OPTION);
                } else {
                    // Asks for confirmation before switching the server to block.
                    exitVal
                            = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                                    "Reset the server to block new services being added?",
                                    "Allow Block Services", JOptionPane.YES_NO_OPTION);
                }
            }

            // Only a confirmed, or unprompted, change is sent to the server.
            if (exitVal == JOptionPane.YES_OPTION) {
                // licasGui carries out the change and reports success; outputMessages is passed on
                // so that it can decide what to show.
                if (!licasGui.allowBlockAddService(
                        jRadioButtonAllowAddService.isSelected(), outputMessages)) {
                    // error - change the button
                    if (jRadioButtonAllowAddService.isSelected()) {
                        // On failure the selection is moved back. For example, choosing allow and
                        // getting false from the server reselects block.
                        jRadioButtonBlockAddService.setSelected(true);
                    } else {
                        // Moves the selection back to allow after a failed switch to block.
                        jRadioButtonAllowAddService.setSelected(true);
                    }
                }
            } else // change the button to the right spot
            // (don't make a change)
            {
                // The user declined, so the selection goes back to the button that was selected
                // before the click.
                if (jRadioButtonAllowAddService.isSelected()) {
                    // Allow was just chosen but declined, so block is selected again.
                    jRadioButtonBlockAddService.setSelected(true);
                } else {
                    // Block was just chosen but declined, so allow is selected again.
                    jRadioButtonAllowAddService.setSelected(true);
                }
            }
        }
    }

    /**
     * Set / unset the allow external jars tick 
     *
     */
    private void setAllowExternalJars() {

        // Before initialisation completes, clicks only change the check box and nothing is sent to
        // licasGui.
        if(licasGui.getIsInitialised()) {
            // Forwards the current tick state.
            licasGui.setAllowExternalJars(jCheckBoxExternalJars.isSelected());
        }
    }


   /**
    * Load an admin XML document from a file
    */
   private void loadAdminDocument() {

      // Every failure, from opening the file through to output, ends in one error dialog.
      try {
         // use file chooser to find config file
         JFileChooser xmlFileChooser = new JFileChooser();
         // set XML filter
         FileNameExtensionFilter xmlFilter = new FileNameExtensionFilter("XML files | .xml",
                                                                         "xml");
         // The filter shows only .xml files in the chooser; the user can still switch to other
         // filters.
         xmlFileChooser.setFileFilter(xmlFilter);
         // The chooser starts in the scripts directory.
         xmlFileChooser.setCurrentDirectory(new File(ServiceConst.SCRIPTSDIR));

         // Cancelling or closing the dialog does nothing and shows no message.
         if (xmlFileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            // grab root node from file
            File xmlFile = xmlFileChooser.getSelectedFile();
            // The stream is closed only after the document has been parsed and sent to the output.
            FileInputStream xmlFileStream = new FileInputStream(xmlFile);
            // Parses the whole file into one root Element.
            Element rootNode = XmlHandler.elementFromStream(xmlFileStream);
            // output the XML as a formatted string
            String outputString = XmlHandler.xmlToFormattedString(rootNode);
            // send output to text area
            licasGui.outputDocument(outputString);
            // Closed after the output call, which works from the formatted string rather than the
            // stream.
            xmlFileStream.close();
            // set the label
            jTextFieldAdminDocument.setText(xmlFile.getPath());
         }
      } catch (Exception ex) {
         // The path field is set only after a successful load, so after a failure it still shows
         // the previous document's path.
         licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                           "Error: could not load an XML document from a file.",
                           "Admin Document Error", JOptionPane.ERROR_MESSAGE);
         // The value returned by handleException is not thrown, so the error ends here.
         ExceptionHandler.handleException(logger,
                           "Error", "loadAdminDocument", null,
                           ex);
      }
   }

    /**
     * Increase the horizontal link gap factor shown on the GUI.
     */
    public void incHorizontalWidth() {
       // The field is read-only and written only by code, so it is expected to parse.
       int val = Integer.parseInt(jTextFieldLinkWidth.getText().trim());
       // There is no upper limit; for example "4" becomes "5".
       val++;
       jTextFieldLinkWidth.setText(String.valueOf(val));
   }

    /**
     * Decrease the horizontal link gap factor shown on the GUI (min. 1).
     */
    public void decHorizontalWidth() {
       // Same parsing as incHorizontalWidth.
       int val = Integer.parseInt(jTextFieldLinkWidth.getText().trim());
       val--;
       // Keeps the factor at 1 or more. From "1" the result 0 is discarded and the field stays
       // "1".
       if (val >= 1) {
           jTextFieldLinkWidth.setText(String.valueOf(val));
       }
   }

   /**
    * Increase the vertical component gap factor shown on the GUI.
    */
   public void incVerticalWidth() {
       // The component gap field is read-only, so its text is expected to parse.
       int val = Integer.parseInt(jTextFieldComponentGap.getText().trim());
       // There is no upper limit.
       val++;
       jTextFieldComponentGap.setText(String.valueOf(val));
   }


   /**
    * Decrease the vertical component gap factor shown on the GUI (min. 1).
    */
   public void decVerticalWidth() {
       // Same parsing as incVerticalWidth.
       int val = Integer.parseInt(jTextFieldComponentGap.getText().trim());
       val--;
       // Keeps the factor at 1 or more, as decHorizontalWidth does.
       if (val >= 1) {
           jTextFieldComponentGap.setText(String.valueOf(val));
       }
   }

    /**
     * Save the server config details to an XML config file
     *
     */
    private void saveAdminConfig() {
       // One catch block covers creating the default file, the dialog and the save.
       try {
          // check that the file exists (create if reqd.)
          String configFilePath = ServiceConst.CONFIGFILE;
          // If the default config file is missing, an empty one is created first.
          if (!(new File(configFilePath)).exists()) {
              (new File(configFilePath)).createNewFile();
          }

          // The chooser is only used to pick a path; licasGui does the actual writing.
          JFileChooser configFileChooser = new JFileChooser();
          // set XML filter
          FileNameExtensionFilter configFilter
                  = new FileNameExtensionFilter("XML files | .xml", "xml");
          // The XML filter limits what is listed, but the save name is checked separately below.
          configFileChooser.setFileFilter(configFilter);
          File configFile = new File(configFilePath);
          // Given a file, JFileChooser opens in that file's parent directory.
          if (configFile.exists()) {
              // The dialog therefore opens in the folder that holds the default config.
              configFileChooser.setCurrentDirectory(configFile);
          }

          // save as the chosen file
          if (configFileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
             // get the selected file path
             String absPath = configFileChooser.getSelectedFile().getAbsolutePath();
             // check for extension
             if (!absPath.toLowerCase().endsWith(".xml")) {
                 // The check ignores case, so "Config.XML" is kept and "config" becomes
                 // "config.xml".
                 absPath += ".xml";
             }
             // licasGui writes the admin config to the chosen path.
             licasGui.saveAdminConfigAs(absPath);
          }
       } catch (Exception ex) {
          // The user sees one dialog for any save failure.
          licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                            "Error: could not save the server details, please check these values.",
                            "Server Config Error", JOptionPane.ERROR_MESSAGE);
          // The value returned by handleException is not thrown.
          ExceptionHandler.handleException(logger,
                            "Error", "saveServerConfig", "", ex);
       }
   }

   /**
    * Create the GUI module button
    *
    */
   @Override
   protected void createModuleButton() {
      // initialise main module
      moduleButton.setText("Admin");
      // The tooltip summarises the three areas this module covers.
      moduleButton.setToolTipText("Server config, network admin and settings");
   }

   /**
    * Create the GUI module panel
    *
    */
   @SuppressWarnings("LayoutManagerDependsOnParent")
   @Override
   protected void createModulePane() {
      // initialise the main module panel
      modulePanel.setName("jPanelAdmin");
      // Five titled panels are built here and added to modulePanel at the end, in the order they
      // are to appear.
      jPanelNetworkAdmin = new JPanel();
      jPanelNetworkAdmin.setBorder(javax.swing.BorderFactory.createTitledBorder(
                                              javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                              "Server Admin"));
      jPanelNetworkAdmin.setName("jPanelNetworkAdmin");
      // Panel for the allow/block radio buttons and the external loaders check box.
      jPanelAllowAddService = new JPanel();
      jPanelAllowAddService.setBorder(javax.swing.BorderFactory.createTitledBorder(
                                              javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                              "Allow/Block Add Services"));
      jPanelAllowAddService.setName("jPanelAllowAddService");
      // Panel for the gap, depth, redraw, max nodes and nested-service controls.
      jPanelNetworkGraphic = new JPanel();
      jPanelNetworkGraphic.setBorder(javax.swing.BorderFactory.createTitledBorder(
                                              javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                              "Server Graphic"));
      jPanelNetworkGraphic.setName("jPanelNetworkGraphic");
      // Panel for the admin document path and the browse button.
      jPanelDocument = new JPanel();
      jPanelDocument.setBorder(javax.swing.BorderFactory.createTitledBorder(
                                              javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                              "Admin Documents"));
      jPanelDocument.setName("jPanelDocument");
      // Panel for the scientific check box and the config save button.
      jPanelLocalServerOther = new JPanel();
      jPanelLocalServerOther.setBorder(javax.swing.BorderFactory.createTitledBorder(
                                              javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                                              "Local Server and GUI"));
      jPanelLocalServerOther.setName("jPanelLocalServerOther");
      jLabelServiceTypes = new JLabel("Service types: ");
      jLabelServiceTypes.setName("jLabelServiceTypes");
      jLabelServiceTypes.setPreferredSize(GuiConst.mediumLabelSize());
      // The combo box starts empty; clearComponents, called from initialise, adds the default
      // entry.
      jComboBoxServiceTypes = new javax.swing.JComboBox();
      jComboBoxServiceTypes.setName("jComboBoxServiceTypes");
      jComboBoxServiceTypes.setPreferredSize(GuiConst.largeComboBoxSize());
      jButtonGetServiceTypes = new JButton("Get Service Types");
      jButtonGetServiceTypes.setName("jButtonGetServiceTypes");
      jButtonGetServiceTypes.setForeground(GuiConst.NETWORKACTION);
      jButtonGetServiceTypes.setPreferredSize(GuiConst.mediumButtonSize());
      jButtonGetServiceTypes.setMaximumSize(GuiConst.mediumButtonSize());
      // Each button listener only forwards to a named handler method further down.
      jButtonGetServiceTypes.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonGetServiceTypesActionPerformed(evt);
         }
      });
      jLabelTimeout = new JLabel("Sync call timeout (milliseconds):");
      jLabelTimeout.setName("jLabelTimeout");
      jLabelTimeout.setPreferredSize(GuiConst.mediumLabelSize());
      jTextFieldTimeout = new JTextField();
      jTextFieldTimeout.setName("jTextFieldTimeout");
      // Only a maximum size is set, so the field can shrink but not grow past the small text size.
      jTextFieldTimeout.setMaximumSize(GuiConst.smallTextFieldSize());
      jButtonStartThreads = new JButton("Start Threads");
      jButtonStartThreads.setName("jButtonStartThreads");
      jButtonStartThreads.setForeground(GuiConst.NETWORKACTION);
      jButtonStartThreads.setPreferredSize(GuiConst.mediumButtonSize());
      jButtonStartThreads.setMinimumSize(GuiConst.mediumButtonSize());
      // Starts the services of the selected type.
      jButtonStartThreads.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonStartThreadsActionPerformed(evt);
         }
      });
      jButtonClearNetwork = new JButton("Clear Network");
      jButtonClearNetwork.setName("jButtonClearNetwork");
      jButtonClearNetwork.setForeground(GuiConst.NETWORKACTION);
      jButtonClearNetwork.setPreferredSize(GuiConst.mediumButtonSize());
      jButtonClearNetwork.setMinimumSize(GuiConst.mediumButtonSize());
      // Clears the network graphic.
      jButtonClearNetwork.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonClearNetworkActionPerformed(evt);
         }
      });
      // Allow/Block add service
      jRadioButtonAllowAddService = new JRadioButton("Allow add service");
      jRadioButtonAllowAddService.setName("jRadioButtonAllowAddService");
      jRadioButtonAllowAddService.setPreferredSize(GuiConst.mediumTextFieldSize());
      // Allow is selected at build time, before any config or server state has been applied.
      jRadioButtonAllowAddService.setSelected(true);
      // Both radio buttons share one handler, which works out the choice from which button is
      // selected.
      jRadioButtonAllowAddService.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            allowBlockAddService();
         }
      });
      jRadioButtonBlockAddService = new JRadioButton("Block add service");
      jRadioButtonBlockAddService.setName("jRadioButtonBlockAddService");
      jRadioButtonBlockAddService.setPreferredSize(GuiConst.mediumTextFieldSize());
      // Same handler as the allow button.
      jRadioButtonBlockAddService.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            allowBlockAddService();
         }
      });

      // The group guarantees that exactly one of the pair is selected once either one is set,
      // which allowBlockAddService relies on when it flips the selection.
      buttonGroupAllowBlockAS = new ButtonGroup();
      buttonGroupAllowBlockAS.add(jRadioButtonAllowAddService);
      buttonGroupAllowBlockAS.add(jRadioButtonBlockAddService);

      // external jars 
      jCheckBoxExternalJars = new JCheckBox("External Loaders");
      // The check box starts unticked.
      jCheckBoxExternalJars.setName("jCheckBoxExternalJars");
      jCheckBoxExternalJars.setPreferredSize(GuiConst.mediumTextFieldSize());
      // Its listener forwards the tick only once licasGui reports initialisation.
      jCheckBoxExternalJars.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            setAllowExternalJars();
         }
      });

      // network gapping
      jLabelLinkWidth = new JLabel("Horizontal gap factor:");
      jLabelLinkWidth.setName("jLabelLinkWidth");
      jLabelLinkWidth.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelLinkWidth.setMaximumSize(GuiConst.smallLabelSizePlus());
      jLabelLinkWidth.setHorizontalAlignment(SwingConstants.TRAILING);
      jTextFieldLinkWidth = new JTextField();
      jTextFieldLinkWidth.setName("jTextFieldLinkWidth");
      jTextFieldLinkWidth.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldLinkWidth.setMaximumSize(GuiConst.verySmallTextFieldSize());
      // Starts at the GraphicPanel constant until setGuiConfig or the buttons change it.
      jTextFieldLinkWidth.setText(String.valueOf(GraphicPanel.LINKGAPFACTOR));
      // Not editable, so only the +/- buttons and setGuiConfig can change it, which keeps the text
      // parseable by the inc/dec methods.
      jTextFieldLinkWidth.setEditable(false);
      jLabelComponentGap = new JLabel("Vertical gap factor:");
      jLabelComponentGap.setName("jLabelComponentGap");
      jLabelComponentGap.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelComponentGap.setMaximumSize(GuiConst.smallLabelSizePlus());
      jLabelComponentGap.setHorizontalAlignment(SwingConstants.TRAILING);
      jTextFieldComponentGap = new JTextField();
      jTextFieldComponentGap.setName("jTextFieldComponentGap");
      jTextFieldComponentGap.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldComponentGap.setMaximumSize(GuiConst.verySmallTextFieldSize());
      // Starts at GraphicPanel.VGAPFACTOR.
      jTextFieldComponentGap.setText(String.valueOf(GraphicPanel.VGAPFACTOR));
      // Read-only for the same reason as the horizontal gap field.
      jTextFieldComponentGap.setEditable(false);
      // network depth controls
      jLabelNetworkDepth = new JLabel("Network depth:");
      jLabelNetworkDepth.setName("jLabelNetworkDepth");
      jLabelNetworkDepth.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelNetworkDepth.setMinimumSize(GuiConst.smallLabelSizePlus());
      jLabelNetworkDepth.setMaximumSize(GuiConst.smallLabelSizePlus());
      jLabelNetworkDepth.setHorizontalAlignment(SwingConstants.TRAILING);
      jTextFieldNetworkDepth = new JTextField();
      jTextFieldNetworkDepth.setName("jTextFieldNetworkDepth");
      jTextFieldNetworkDepth.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldNetworkDepth.setMaximumSize(GuiConst.verySmallTextFieldSize());
      // Read-only; its value is set in initialise, since this method does not give it any text.
      jTextFieldNetworkDepth.setEditable(false);
      jButtonIncNetworkDepth = new JButton("+");
      jButtonIncNetworkDepth.setName("jButtonIncNetworkDepth");
      jButtonIncNetworkDepth.setForeground(GuiConst.ADDCONFIG);
      jButtonIncNetworkDepth.setPreferredSize(GuiConst.verySmallButtonSize());
      // Sets the same name a second time, which has no further effect.
      jButtonIncNetworkDepth.setName("jButtonIncNetworkDepth");
      // Raises the depth through incNetworkDepth.
      jButtonIncNetworkDepth.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonIncNetworkDepthActionPerformed(evt);
         }
      });
      jButtonDecNetworkDepth = new JButton("-");
      jButtonDecNetworkDepth.setName("jButtonDecNetworkDepth");
      jButtonDecNetworkDepth.setForeground(GuiConst.ADDCONFIG);
      jButtonDecNetworkDepth.setPreferredSize(GuiConst.verySmallButtonSize());
      // Sets the name a second time, as for the increment button.
      jButtonDecNetworkDepth.setName("jButtonDecNetworkDepth");
      // Lowers the depth through decNetworkDepth, which stops at 1.
      jButtonDecNetworkDepth.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonDecNetworkDepthActionPerformed(evt);
         }
      });
      jLabelHorizontalWidth = new JLabel("Horizontal gap +/-");
      jLabelHorizontalWidth.setName("jLabelHorizontalWidth");
      jLabelHorizontalWidth.setPreferredSize(GuiConst.mediumLabelSize());
      jButtonIncreaseHWidth = new JButton("+");
      jButtonIncreaseHWidth.setName("jButtonIncreaseHWidth");
      jButtonIncreaseHWidth.setForeground(GuiConst.ADDCONFIG);
      jButtonIncreaseHWidth.setPreferredSize(GuiConst.verySmallButtonSize());
      // Raises the horizontal gap factor.
      jButtonIncreaseHWidth.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonIncreaseHWidthActionPerformed(evt);
         }
      });
      jButtonDecreaseHWidth = new JButton("-");
      jButtonDecreaseHWidth.setName("jButtonDecreaseHWidth");
      jButtonDecreaseHWidth.setForeground(GuiConst.ADDCONFIG);
      jButtonDecreaseHWidth.setPreferredSize(GuiConst.verySmallButtonSize());
      // Lowers the horizontal gap factor, stopping at 1.
      jButtonDecreaseHWidth.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonDecreaseHWidthActionPerformed(evt);
         }
      });
      jLabelRedrawTime = new JLabel("Graphic redraw (sec):");
      jLabelRedrawTime.setName("jLabelRedrawTime");
      jLabelRedrawTime.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelRedrawTime.setMinimumSize(GuiConst.smallLabelSizePlus());
      jLabelRedrawTime.setMaximumSize(GuiConst.smallLabelSizePlus());
      jLabelRedrawTime.setHorizontalAlignment(SwingConstants.TRAILING);
      // Editable; getRedrawTime parses and scales its text.
      jTextFieldRedrawTime = new JTextField();
      jTextFieldRedrawTime.setName("jTextFieldRedrawTime");
      jTextFieldRedrawTime.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldRedrawTime.setMaximumSize(GuiConst.verySmallTextFieldSize());
      jLabelMaxNodes = new JLabel("Max nodes to draw:");
      jLabelMaxNodes.setName("jLabelMaxNodes");
      jLabelMaxNodes.setPreferredSize(GuiConst.smallLabelSizePlus());
      jLabelMaxNodes.setMinimumSize(GuiConst.smallLabelSizePlus());
      jLabelMaxNodes.setMaximumSize(GuiConst.smallLabelSizePlus());
      jLabelMaxNodes.setHorizontalAlignment(SwingConstants.TRAILING);
      // Editable; getMaxNodes parses its text.
      jTextFieldMaxNodes = new JTextField();
      jTextFieldMaxNodes.setName("jTextFieldMaxNodes");
      jTextFieldMaxNodes.setPreferredSize(GuiConst.verySmallTextFieldSize());
      jTextFieldMaxNodes.setMaximumSize(GuiConst.verySmallTextFieldSize());
      jLabelVerticalWidth = new JLabel("Vertical gap +/-");
      jLabelVerticalWidth.setName("jLabelVerticalWidth");
      jLabelVerticalWidth.setPreferredSize(GuiConst.mediumLabelSize());
      jButtonIncreaseVWidth = new JButton("+");
      jButtonIncreaseVWidth.setName("jButtonIncreaseVWidth");
      jButtonIncreaseVWidth.setForeground(GuiConst.ADDCONFIG);
      jButtonIncreaseVWidth.setPreferredSize(GuiConst.verySmallButtonSize());
      // Raises the vertical gap factor.
      jButtonIncreaseVWidth.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonIncreaseVWidthActionPerformed(evt);
         }
      });
      jButtonDecreaseVWidth = new JButton("-");
      jButtonDecreaseVWidth.setName("jButtonDecreaseVWidth");
      jButtonDecreaseVWidth.setForeground(GuiConst.ADDCONFIG);
      jButtonDecreaseVWidth.setPreferredSize(GuiConst.verySmallButtonSize());
      // Lowers the vertical gap factor, stopping at 1.
      jButtonDecreaseVWidth.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonDecreaseVWidthActionPerformed(evt);
         }
      });
      // Starts unselected with text offering to show, which matches hideNested being true.
      jToggleButtonShowHideNested = new JToggleButton("Show Nested Services");
      jToggleButtonShowHideNested.setName("jToggleButtonShowHideNested");
      jToggleButtonShowHideNested.setPreferredSize(GuiConst.mediumButtonSize());
      jToggleButtonShowHideNested.setMinimumSize(GuiConst.mediumButtonSize());
      // Each click recomputes hideNested from the new selection state.
      jToggleButtonShowHideNested.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jToggleButtonShowHideNestedActionPerformed(evt);
         }
      });
      // Admin documents
      jLabelAdminDocument = new JLabel("Admin document: ");
      jLabelAdminDocument.setName("jLabelAdminDocument"); // NOI18N
      jLabelAdminDocument.setPreferredSize(GuiConst.mediumLabelSize());
      // The path field can be edited, but loadAdminDocument only writes to it and never reads it
      // back.
      jTextFieldAdminDocument = new JTextField();
      jTextFieldAdminDocument.setName("jTextFieldAdminDocument"); // NOI18N
      jTextFieldAdminDocument.setPreferredSize(GuiConst.largeTextFieldSize());
      jButtonBrowseAdmin = new JButton("Browse ...");
      jButtonBrowseAdmin.setName("jButtonBrowseAdmin"); // NOI18N
      jButtonBrowseAdmin.setForeground(GuiConst.DEFAULTCOLOUR);
      jButtonBrowseAdmin.setPreferredSize(GuiConst.smallButtonSize());
      jButtonBrowseAdmin.setMinimumSize(GuiConst.smallButtonSize());
      // Opens the XML file chooser.
      jButtonBrowseAdmin.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonBrowseAdminActionPerformed(evt);
         }
      });
      // GUI local config
      jCheckBoxScientific = new javax.swing.JCheckBox("Scientific panels");
      jCheckBoxScientific.setName("jCheckBoxScientific");
      jCheckBoxScientific.setPreferredSize(GuiConst.smallLabelSize());
      jCheckBoxScientific.setMinimumSize(GuiConst.smallLabelSize());
      jButtonAdminConfig = new JButton("Save Admin Details");
      jButtonAdminConfig.setName("jButtonAdminConfig");
      jButtonAdminConfig.setForeground(GuiConst.LOCALACTION);
      jButtonAdminConfig.setPreferredSize(GuiConst.mediumButtonSize());
      jButtonAdminConfig.setMinimumSize(GuiConst.mediumButtonSize());
      // Saves the admin config through a file chooser.
      jButtonAdminConfig.addActionListener(new java.awt.event.ActionListener() {
         @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            jButtonAdminConfigActionPerformed(evt);
         }
      });

      // set the server admin layout
      GroupLayout administrationLayout = new GroupLayout(jPanelNetworkAdmin);
      // GroupLayout needs both a horizontal and a vertical group, and every component must appear
      // in both.
      jPanelNetworkAdmin.setLayout(administrationLayout);
      // Horizontally, each label and field pair sits in one sequence, and the buttons are aligned
      // left or right inside a shared parallel column.
      administrationLayout.setHorizontalGroup(administrationLayout
              .createParallelGroup(ALIGNMENTRIGHT)
              .addGroup(administrationLayout.createSequentialGroup()
                      .addContainerGap()
                      .addGroup(administrationLayout
                              .createParallelGroup(ALIGNMENTLEFT)
                              .addGroup(ALIGNMENTRIGHT,
                                      administrationLayout.createSequentialGroup()
                                      .addComponent(jLabelServiceTypes).addComponent(jComboBoxServiceTypes))
                              .addComponent(jButtonGetServiceTypes, ALIGNMENTRIGHT)
                              .addGroup(ALIGNMENTRIGHT,
                                      administrationLayout.createSequentialGroup()
                                      .addComponent(jLabelTimeout).addComponent(jTextFieldTimeout))
                              .addComponent(jButtonStartThreads, ALIGNMENTLEFT)
                              .addComponent(jButtonClearNetwork, ALIGNMENTRIGHT))
                      .addContainerGap()));
    // Vertically, the rows run service types, the get button, timeout, and then the start and
    // clear buttons side by side on one baseline.
    administrationLayout.setVerticalGroup(administrationLayout.createParallelGroup(ALIGNMENTLEFT)
            .addGroup(administrationLayout.createSequentialGroup()
                    .addGroup(administrationLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelServiceTypes).addComponent(jComboBoxServiceTypes))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonGetServiceTypes)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addGroup(administrationLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelTimeout).addComponent(jTextFieldTimeout))
                    .addGap(18, 18, 18)
                    .addGroup(administrationLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonStartThreads).addComponent(jButtonClearNetwork))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    // The fixed preferred height gives this panel its size within the module's FlowLayout.
    jPanelNetworkAdmin.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 150));

    // allow add service button
    GroupLayout allowAddServiceLayout = new GroupLayout(jPanelAllowAddService);
    // One row holds allow, block and the external loaders check box, with fixed gaps between them.
    jPanelAllowAddService.setLayout(allowAddServiceLayout);
    allowAddServiceLayout.setHorizontalGroup(allowAddServiceLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(allowAddServiceLayout.createSequentialGroup()
                    .addComponent(jRadioButtonAllowAddService).addGap(10, 10, 10)
                    .addComponent(jRadioButtonBlockAddService).addGap(20, 20, 20)
                    .addComponent(jCheckBoxExternalJars).addGap(40, 40, 40)));
    // All three controls share one baseline, with a 5-pixel gap below.
    allowAddServiceLayout.setVerticalGroup(allowAddServiceLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(allowAddServiceLayout.createSequentialGroup()
                    .addGroup(allowAddServiceLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jRadioButtonAllowAddService).addComponent(jRadioButtonBlockAddService)
                            .addComponent(jCheckBoxExternalJars))
                    .addGap(5)));
    // A short fixed height fits the single row.
    jPanelAllowAddService.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 48));


    // set the server graphic panel
    GroupLayout networkGraphicLayout = new GroupLayout(jPanelNetworkGraphic);
    // Each graphic control row starts with a gap; the rows without +/- buttons start further
    // right, so that their labels line up with the others.
    jPanelNetworkGraphic.setLayout(networkGraphicLayout);
    // The first three rows are the -, + , label and field sequences for the vertical gap,
    // horizontal gap and depth; the last three are max nodes, redraw and the nested toggle.
    networkGraphicLayout.setHorizontalGroup(networkGraphicLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(ALIGNMENTLEFT,
                    networkGraphicLayout.createSequentialGroup().addGap(30)
                    .addComponent(jButtonDecreaseVWidth)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonIncreaseVWidth).addComponent(jLabelComponentGap)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTextFieldComponentGap))
            .addGroup(ALIGNMENTLEFT,
                    networkGraphicLayout.createSequentialGroup().addGap(30)
                    .addComponent(jButtonDecreaseHWidth)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonIncreaseHWidth).addComponent(jLabelLinkWidth)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTextFieldLinkWidth))
            .addGroup(networkGraphicLayout.createSequentialGroup()
                    .addGap(30)
                    .addComponent(jButtonDecNetworkDepth)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jButtonIncNetworkDepth)
                    .addComponent(jLabelNetworkDepth)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTextFieldNetworkDepth))
            .addGroup(networkGraphicLayout.createSequentialGroup()
                    .addGap(115).addComponent(jLabelMaxNodes)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTextFieldMaxNodes))
            .addGroup(networkGraphicLayout.createSequentialGroup()
                    .addGap(115).addComponent(jLabelRedrawTime)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTextFieldRedrawTime))
            .addGroup(networkGraphicLayout.createSequentialGroup()
                    .addGap(200).addComponent(jToggleButtonShowHideNested)));
    // The vertical order differs from the horizontal listing: the horizontal gap comes before the
    // vertical gap, and redraw comes before max nodes.
    networkGraphicLayout.setVerticalGroup(networkGraphicLayout
    .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(networkGraphicLayout.createSequentialGroup()
                    .addGroup(networkGraphicLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonIncreaseHWidth).addComponent(jButtonDecreaseHWidth)
                            .addComponent(jLabelLinkWidth)
                            .addComponent(jTextFieldLinkWidth))
                    .addGroup(networkGraphicLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonIncreaseVWidth).addComponent(jButtonDecreaseVWidth)
                            .addComponent(jLabelComponentGap).addComponent(jTextFieldComponentGap))
                    .addGap(17, 17, 17)
                    .addGroup(networkGraphicLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonIncNetworkDepth)
                            .addComponent(jButtonDecNetworkDepth)
                            .addComponent(jLabelNetworkDepth)
                            .addComponent(jTextFieldNetworkDepth))
                    .addGap(18, 18, 18)
                    .addGroup(networkGraphicLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldRedrawTime).addComponent(jLabelRedrawTime))
                    .addGroup(networkGraphicLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jTextFieldMaxNodes).addComponent(jLabelMaxNodes))
                    .addGap(20, 20, 20)
                    .addGroup(networkGraphicLayout
                            .createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jToggleButtonShowHideNested))
                    .addContainerGap()));
    // The tallest panel, since it holds six rows of controls.
    jPanelNetworkGraphic.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 215));

    // XML documents
    GroupLayout documentLayout = new GroupLayout(jPanelDocument);
    // The label and browse button share the top row, with the path field underneath.
    jPanelDocument.setLayout(documentLayout);
    documentLayout.setHorizontalGroup(documentLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(documentLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(documentLayout
                            .createParallelGroup(ALIGNMENTLEFT)
                            .addComponent(jTextFieldAdminDocument)
                            .addComponent(jLabelAdminDocument, ALIGNMENTLEFT)
                            .addComponent(jButtonBrowseAdmin, ALIGNMENTRIGHT))
                    .addContainerGap()));
    // The container gap at the bottom can stretch up to Short.MAX_VALUE, absorbing any spare
    // height.
    documentLayout.setVerticalGroup(documentLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(documentLayout.createSequentialGroup().addGroup(documentLayout
                    .createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelAdminDocument)
                    .addComponent(jButtonBrowseAdmin))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jTextFieldAdminDocument)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
    // Sized for two rows.
    jPanelDocument.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 80));

    // other settings
    GroupLayout localServerOtherLayout
            = new GroupLayout(jPanelLocalServerOther);
    // One row: the check box, a 95-pixel gap, then the save button.
    jPanelLocalServerOther.setLayout(localServerOtherLayout);
    localServerOtherLayout.setHorizontalGroup(localServerOtherLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(localServerOtherLayout.createSequentialGroup()
                    .addGap(5)
                    .addComponent(jCheckBoxScientific)
                    .addGap(95)
                    .addComponent(jButtonAdminConfig)));
    // Both components are in one parallel group, so they share the same row.
    localServerOtherLayout.setVerticalGroup(localServerOtherLayout
            .createParallelGroup(ALIGNMENTLEFT)
            .addGroup(localServerOtherLayout.createParallelGroup()
                    .addComponent(jButtonAdminConfig)
                    .addComponent(jCheckBoxScientific)));
    // Sized for a single row.
    jPanelLocalServerOther.setPreferredSize(new java.awt.Dimension(GuiConst.groupBoxWidth(), 45));

    // add components to main panel
    modulePanel.setLayout(new java.awt.FlowLayout());
    // FlowLayout places the panels in the order they are added, wrapping to a new line when the
    // width runs out.
    modulePanel.add(jPanelNetworkAdmin, javax.swing.JLayeredPane.DEFAULT_LAYER);
    modulePanel.add(jPanelAllowAddService, javax.swing.JLayeredPane.DEFAULT_LAYER);
    modulePanel.add(jPanelNetworkGraphic, javax.swing.JLayeredPane.DEFAULT_LAYER);
    modulePanel.add(jPanelDocument, javax.swing.JLayeredPane.DEFAULT_LAYER);
    modulePanel.add(jPanelLocalServerOther, javax.swing.JLayeredPane.DEFAULT_LAYER);
   }

   // GUI handlers

   private void jButtonGetServiceTypesActionPerformed(java.awt.event.ActionEvent evt) {
       // get the types
       setServiceTypes();
   }

   /**
    * Passing null makes startServices use the combo box selection.
    */
   private void jButtonStartThreadsActionPerformed(java.awt.event.ActionEvent evt) {
       // start the threads
       startServices(null);
   }

   /**
    * Delegates to clearNetwork, which calls licasGui.
    */
   private void jButtonClearNetworkActionPerformed(java.awt.event.ActionEvent evt) {
       // clear any old services
       clearNetwork();
   }

    /**
     * Recomputes hideNested and the button text after the toggle state changes.
     */
    private void jToggleButtonShowHideNestedActionPerformed(java.awt.event.ActionEvent evt) {
       setShowHideNestedServices();
   }

    /**
     * Lowers the vertical gap factor.
     */
    private void jButtonDecreaseVWidthActionPerformed(java.awt.event.ActionEvent evt) {
       decVerticalWidth();
   }

    /**
     * Raises the vertical gap factor.
     */
    private void jButtonIncreaseVWidthActionPerformed(java.awt.event.ActionEvent evt) {
       incVerticalWidth();
   }

    /**
     * Lowers the horizontal gap factor.
     */
    private void jButtonDecreaseHWidthActionPerformed(java.awt.event.ActionEvent evt) {
       decHorizontalWidth();
   }

    /**
     * Raises the horizontal gap factor.
     */
    private void jButtonIncreaseHWidthActionPerformed(java.awt.event.ActionEvent evt) {
       incHorizontalWidth();
   }

    /**
     * Raises the network depth by one.
     */
    private void jButtonIncNetworkDepthActionPerformed(java.awt.event.ActionEvent evt) {
       incNetworkDepth();
   }

    /**
     * Lowers the network depth, never below 1.
     */
    private void jButtonDecNetworkDepthActionPerformed(java.awt.event.ActionEvent evt) {
       decNetworkDepth();
   }

   /**
    * Opens the chooser and loads the admin document.
    */
   private void jButtonBrowseAdminActionPerformed(ActionEvent evt) {
      loadAdminDocument();
   }

    /**
     * Saves the admin config to a file the user chooses.
     */
    private void jButtonAdminConfigActionPerformed(java.awt.event.ActionEvent evt) {
       saveAdminConfig();
   }


}
