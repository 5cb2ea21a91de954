/*
 * Collects linker settings in a dialog and hands them to the object that opened it. The
 * constructor builds the Swing components first. It then fills the text fields with default sizes
 * and thresholds and loads the combo boxes from LinkConfig, from the caller's service type list
 * and from the AiHeuristicConst activation functions. The linking method text is built up step by
 * step: each step passes the current value and the chosen method to LinkConfig.addLinkMethod. OK
 * parses every field and calls setLinkerInfo on the client according to its runtime type, then
 * disposes the dialog; a parse failure shows the dialog again for correction, while Cancel or the
 * close button dispose it without sending anything.
 */
package org.belrifen.client;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.calmebex.util.AiHeuristicConst;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.service.link.LinkConfig;
import org.belrifen.client.interfaces.BehaviourInterface;
import org.belrifen.client.interfaces.ProblemSolverInterface;

/**
 * A JDialog whose only output is the setLinkerInfo call made from returnValues; it keeps no result
 * of its own, so callers learn the chosen values only through that callback.
 */
public class LinkerJFrame extends JDialog {

    /**
     * One logger shared by all instances; it is only used when returnValues fails and passes the
     * error to ExceptionHandler.
     */
    private static Logger logger = LoggerHandler.getLogger(LinkerJFrame.class.getName());
    /**
     * Activation function names from AiHeuristicConst with three entries taken out; it is kept as
     * a field but only read while initialise fills the activation combo box.
     */
    private ArrayList heuristicList;
    /**
     * Receiver of the results, typed as Object because returnValues chooses the target by
     * instanceof among Licas_ClientView, BehaviourInterface and ProblemSolverInterface. An object
     * of none of these types gets no values, yet OK still closes the dialog.
     */
    private Object client;
    private JButton jButtonAddLinkMethod;
    private JButton jButtonCancel;
    private JButton jButtonClear;
    private JButton jButtonOK;
    private JComboBox jComboBoxActivationFunction;
    private JComboBox jComboBoxLinkingMethod;
    private JComboBox jComboBoxServiceTypes;
    private JLabel jLabeLinkingMethod;
    private JLabel jLabelActivationFunction;
    private JLabel jLabelIncrement;
    private JLabel jLabelLevelSizes;
    private JLabel jLabelLinkSize;
    private JLabel jLabelLinkThreshold;
    private JLabel jLabelMonitorSize;
    private JLabel jLabelMonitorThreshold;
    private JLabel jLabelPossibleSize;
    private JLabel jLabelServiceType;
    private JLabel jLabelThresholds;
    private JLabel jLabelWeightDec;
    private JLabel jLabelWeights;
    private JPanel jPanelLinker;
    private JTextField jTextFieldIncrement;
    private JTextField jTextFieldLinkSize;
    private JTextField jTextFieldLinkThreshold;
    /**
     * Holds the accumulated linking method string. initComponents makes it non-editable, so only
     * initialise and the Add and Clear buttons change it, and its trimmed text is what
     * returnValues sends.
     */
    private JTextField jTextFieldLinkingMethod;
    private JTextField jTextFieldMonitorSize;
    private JTextField jTextFieldMonitorThreshold;
    private JTextField jTextFieldPossibleSize;
    private JTextField jTextFieldWeightDecrement;

  
    static {
        // Runs once when the class loads, so this logger's debug setting is fixed before any
        // dialog is built.
        logger.setDebug(false);
    }


  
    /**
     * initComponents must run before initialise, because initialise writes into the components it
     * creates; in the other order the first setText would throw NullPointerException. The dialog
     * is packed but not shown, so the caller must call setVisible(true). list supplies the service
     * type choices and must not be null, since initialise calls list.size().
     */
    public LinkerJFrame(Object client, ArrayList list) {
        initComponents();
        // The relative path is resolved against the process working directory, not the classpath.
        setIconImage(Toolkit.getDefaultToolkit().createImage("resources/licas.png"));
        this.client = client;
        initialise(list);
    }

    private void initialise(ArrayList list) {
        // These defaults overwrite any text initComponents loaded from the resource map for these
        // fields. The sizes are whole numbers because returnValues reads them with
        // Integer.parseInt; the thresholds and weight steps are read with Float.parseFloat.
        jTextFieldPossibleSize.setText("50");
        jTextFieldMonitorSize.setText("50");
        jTextFieldLinkSize.setText("50");

        jTextFieldMonitorThreshold.setText("0.1");
        jTextFieldLinkThreshold.setText("0.4");
        jTextFieldIncrement.setText("0.1");
        jTextFieldWeightDecrement.setText("0.05");

        // removeAllItems drops the four entries set as the model in initComponents. Once the model
        // is empty, the first addItem also becomes the selected item, so the box opens on the
        // first method LinkConfig lists.
        jComboBoxLinkingMethod.removeAllItems();
        ArrayList linkMethods = LinkConfig.getLinkMethods();
        for (int i = 0; i < linkMethods.size(); i++) {
            jComboBoxLinkingMethod.addItem(linkMethods.get(i));
        }

        // The caller's items are cast to String in returnValues, so a non-String item sends OK
        // down the error path. An empty list leaves no selection, and null is then passed as the
        // service type.
        jComboBoxServiceTypes.removeAllItems();
        for (int i = 0; i < list.size(); i++) {
            jComboBoxServiceTypes.addItem(list.get(i));
        }

        // Seeds the linking method field by adding the Memory method to an empty string; the Add
        // button makes the same call with the field's current text. If LinkConfig throws, the
        // field keeps the text set in initComponents.
        try {
            jTextFieldLinkingMethod.setText(LinkConfig.addLinkMethod("", "Memory"));
        } catch (Exception e) {
        }

        // ArrayList.remove(Object) removes the first equal entry and does nothing when the name is
        // absent, so a missing name raises no error; these three functions are never offered.
        heuristicList = AiHeuristicConst.activationFunctions();
        heuristicList.remove("Function Hard Limit");
        heuristicList.remove("Function Symmetric Hard Limit");
        heuristicList.remove("Function Linear Plus");

        jComboBoxActivationFunction.removeAllItems();
        for (int i = 0; i < heuristicList.size(); i++) {
            jComboBoxActivationFunction.addItem(heuristicList.get(i));
        }
        // A non-editable JComboBox ignores setSelectedItem for a value not in its model. If
        // Function Linear is missing, the first remaining function, selected by the first addItem
        // above, stays selected.
        jComboBoxActivationFunction.setSelectedItem("Function Linear");
    }

 
    /**
     * Called by the Add button. The current field text and the selected method go to
     * LinkConfig.addLinkMethod, and the returned string replaces the whole field, so each press
     * builds on what earlier presses and initialise produced. If the call throws, the field is
     * left as it was.
     */
    private void addLinkMethod() {
        try {
            String s = LinkConfig.addLinkMethod(jTextFieldLinkingMethod.getText(), (String) jComboBoxLinkingMethod.getSelectedItem());
            jTextFieldLinkingMethod.setText(s);
        } catch (Exception e) {
        }
    }

 
    /**
     * Called by the OK button. Hiding first and calling setVisible(true) again in the catch block
     * means a failed OK brings the same dialog back with the user's entries intact. Each field is
     * trimmed and parsed inside the setLinkerInfo argument list, and Java evaluates all arguments
     * before the call, so one bad field means the client receives nothing.
     */
    private void returnValues() {
        try {
            setVisible(false);
            // Licas_ClientView is tested first, so an object that matches more than one type is
            // handled only by the first match. All three branches pass the same eleven arguments
            // in the same order: service type, link threshold, monitor threshold, link size,
            // monitor size, possible size, increment, weight decrement, linking method, activation
            // function and a new empty HashMap. With the defaults this gives 0.4f, 0.1f, 50, 50,
            // 50, 0.1f, 0.05f. Typing 0.4 into a size field, or leaving any field empty, makes the
            // parse throw NumberFormatException. Any change to the order must be made in all three
            // branches.
            if ( client instanceof Licas_ClientView ) {
                ((Licas_ClientView) client).setLinkerInfo((String) jComboBoxServiceTypes.getSelectedItem(),
                    Float.parseFloat(jTextFieldLinkThreshold.getText().trim()),
                    Float.parseFloat(jTextFieldMonitorThreshold.getText().trim()),
                    Integer.parseInt(jTextFieldLinkSize.getText().trim()),
                    Integer.parseInt(jTextFieldMonitorSize.getText().trim()),
                    Integer.parseInt(jTextFieldPossibleSize.getText().trim()),
                    Float.parseFloat(jTextFieldIncrement.getText().trim()),
                    Float.parseFloat(jTextFieldWeightDecrement.getText().trim()),
                    jTextFieldLinkingMethod.getText().trim(),
                    (String) jComboBoxActivationFunction.getSelectedItem(), new HashMap());
            }
            else if ( client instanceof BehaviourInterface ) {
                ((BehaviourInterface) client).setLinkerInfo((String) jComboBoxServiceTypes.getSelectedItem(),
                    Float.parseFloat(jTextFieldLinkThreshold.getText().trim()),
                    Float.parseFloat(jTextFieldMonitorThreshold.getText().trim()),
                    Integer.parseInt(jTextFieldLinkSize.getText().trim()),
                    Integer.parseInt(jTextFieldMonitorSize.getText().trim()),
                    Integer.parseInt(jTextFieldPossibleSize.getText().trim()),
                    Float.parseFloat(jTextFieldIncrement.getText().trim()),
                    Float.parseFloat(jTextFieldWeightDecrement.getText().trim()),
                    jTextFieldLinkingMethod.getText().trim(),
                    (String) jComboBoxActivationFunction.getSelectedItem(), new HashMap());
            }
            else if ( client instanceof ProblemSolverInterface ) {
                ((ProblemSolverInterface) client).setLinkerInfo((String) jComboBoxServiceTypes.getSelectedItem(),
                    Float.parseFloat(jTextFieldLinkThreshold.getText().trim()),
                    Float.parseFloat(jTextFieldMonitorThreshold.getText().trim()),
                    Integer.parseInt(jTextFieldLinkSize.getText().trim()),
                    Integer.parseInt(jTextFieldMonitorSize.getText().trim()),
                    Integer.parseInt(jTextFieldPossibleSize.getText().trim()),
                    Float.parseFloat(jTextFieldIncrement.getText().trim()),
                    Float.parseFloat(jTextFieldWeightDecrement.getText().trim()),
                    jTextFieldLinkingMethod.getText().trim(),
                    (String) jComboBoxActivationFunction.getSelectedItem(), new HashMap());
            }
             
            // Reached when every parse succeeded, or when client matched none of the three types;
            // in both cases the dialog is disposed.
            exit();
        } catch (Exception e) {
            // Display error message to user.
            if ( client instanceof Licas_ClientView )
                ((Licas_ClientView) client).dialogMessage(null, "Error: could not process the linker values, please check these.", "Linker Values Error", JOptionPane.ERROR_MESSAGE);
            else if ( client instanceof BehaviourInterface )
                ((BehaviourInterface) client).dialogMessage(null, "Error: could not process the linker values, please check these.", "Linker Values Error", JOptionPane.ERROR_MESSAGE);
            // Runs after the user message has been shown; ExceptionHandler receives this class's
            // logger, the method name and the caught exception.
            ExceptionHandler.handleException(logger, "Error", "returnValues", null, e);
            // Show the dialog again so the values can be corrected.
            setVisible(true);
        }
    }

 
    /**
     * Used after a successful OK; the Cancel handler calls dispose directly, with the same effect.
     */
    private void exit() {
        this.dispose();
    }

    /**
     * Creates every component, applies the text, fonts and colours looked up in the resource map
     * by component name plus a property suffix, connects the four buttons to their handlers and
     * lays everything out with GroupLayout. It only builds the view; the values the user first
     * sees come from initialise, which runs afterwards.
     */
    private void initComponents()
    {
        jPanelLinker = new JPanel();
        jLabelLevelSizes = new JLabel();
        jTextFieldPossibleSize = new JTextField();
        jLabelThresholds = new JLabel();
        jTextFieldMonitorThreshold = new JTextField();
        jLabeLinkingMethod = new JLabel();
        jTextFieldLinkingMethod = new JTextField();
        jButtonOK = new JButton();
        jButtonClear = new JButton();
        jTextFieldMonitorSize = new JTextField();
        jTextFieldLinkSize = new JTextField();
        jLabelLinkSize = new JLabel();
        jLabelPossibleSize = new JLabel();
        jLabelMonitorSize = new JLabel();
        jTextFieldLinkThreshold = new JTextField();
        jLabelLinkThreshold = new JLabel();
        jLabelMonitorThreshold = new JLabel();
        jLabelWeights = new JLabel();
        jLabelIncrement = new JLabel();
        jTextFieldIncrement = new JTextField();
        jLabelWeightDec = new JLabel();
        jTextFieldWeightDecrement = new JTextField();
        jComboBoxLinkingMethod = new JComboBox<>();
        jButtonAddLinkMethod = new JButton();
        jLabelServiceType = new JLabel();
        jComboBoxServiceTypes = new JComboBox<>();
        jButtonCancel = new JButton();
        jLabelActivationFunction = new JLabel();
        jComboBoxActivationFunction = new JComboBox<>();

        // Closing from the title bar disposes the dialog just as Cancel does, so no values reach
        // the client.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The resource map belongs to this class and is reached through the Licas_Client
        // application instance; each key below is a component name followed by .text, .font or
        // .background.
        ResourceMap resourceMap = Application.getInstance(org.belrifen.client.Licas_Client.class).getContext().getResourceMap(LinkerJFrame.class);
        setTitle(resourceMap.getString("Form.title"));
        // The dialog stays above other windows and has a fixed size, so the size set by pack at
        // the end of this method is the one the user gets.
        setAlwaysOnTop(true);
        setName("Form");
        setResizable(false);

        jPanelLinker.setName("jPanelLinker");

        jLabelLevelSizes.setFont(resourceMap.getFont("jLabelLevelSizes.font"));
        jLabelLevelSizes.setText(resourceMap.getString("jLabelLevelSizes.text"));
        jLabelLevelSizes.setName("jLabelLevelSizes");

        jTextFieldPossibleSize.setText(resourceMap.getString("jTextFieldPossibleSize.text"));
        jTextFieldPossibleSize.setName("jTextFieldPossibleSize");
        jTextFieldPossibleSize.setPreferredSize(new Dimension(50, 20));

        jLabelThresholds.setFont(resourceMap.getFont("jLabelThresholds.font"));
        jLabelThresholds.setText(resourceMap.getString("jLabelThresholds.text"));
        jLabelThresholds.setName("jLabelThresholds");

        jTextFieldMonitorThreshold.setText(resourceMap.getString("jTextFieldMonitorThreshold.text"));
        jTextFieldMonitorThreshold.setName("jTextFieldMonitorThreshold");
        jTextFieldMonitorThreshold.setPreferredSize(new Dimension(50, 20));

        jLabeLinkingMethod.setFont(resourceMap.getFont("jLabeLinkingMethod.font"));
        jLabeLinkingMethod.setText(resourceMap.getString("jLabeLinkingMethod.text"));
        jLabeLinkingMethod.setName("jLabeLinkingMethod");

        // Shown read-only with its own background colour, because the text changes only through
        // initialise and the Add and Clear buttons.
        jTextFieldLinkingMethod.setBackground(resourceMap.getColor("jTextFieldLinkingMethod.background"));
        jTextFieldLinkingMethod.setEditable(false);
        jTextFieldLinkingMethod.setText(resourceMap.getString("jTextFieldLinkingMethod.text"));
        jTextFieldLinkingMethod.setName("jTextFieldLinkingMethod");

        jButtonOK.setText(resourceMap.getString("jButtonOK.text"));
        jButtonOK.setName("jButtonOK");
        jButtonOK.setPreferredSize(new Dimension(75, 20));
        // Each button forwards to a private handler method at the end of the class.
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonOKActionPerformed(event);
            }
        });

        jButtonClear.setText(resourceMap.getString("jButtonClear.text"));
        jButtonClear.setName("jButtonClear");
        jButtonClear.setPreferredSize(new Dimension(75, 20));
        jButtonClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonClearActionPerformed(event);
            }
        });

        jTextFieldMonitorSize.setText(resourceMap.getString("jTextFieldMonitorSize.text"));
        jTextFieldMonitorSize.setName("jTextFieldMonitorSize");
        jTextFieldMonitorSize.setPreferredSize(new Dimension(50, 20));

        jTextFieldLinkSize.setText(resourceMap.getString("jTextFieldLinkSize.text"));
        jTextFieldLinkSize.setName("jTextFieldLinkSize");
        jTextFieldLinkSize.setPreferredSize(new Dimension(50, 20));

        jLabelLinkSize.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLinkSize.setText(resourceMap.getString("jLabelLinkSize.text"));
        jLabelLinkSize.setName("jLabelLinkSize");

        jLabelPossibleSize.setText(resourceMap.getString("jLabelPossibleSize.text"));
        jLabelPossibleSize.setName("jLabelPossibleSize");

        jLabelMonitorSize.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMonitorSize.setText(resourceMap.getString("jLabelMonitorSize.text"));
        jLabelMonitorSize.setName("jLabelMonitorSize");

        // Unlike the size fields and the monitor threshold, the link threshold, increment and
        // weight decrement fields get no resource text; initialise fills all of them anyway.
        jTextFieldLinkThreshold.setName("jTextFieldLinkThreshold");
        jTextFieldLinkThreshold.setPreferredSize(new Dimension(50, 20));

        jLabelLinkThreshold.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLinkThreshold.setText(resourceMap.getString("jLabelLinkThreshold.text"));
        jLabelLinkThreshold.setName("jLabelLinkThreshold");

        jLabelMonitorThreshold.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelMonitorThreshold.setText(resourceMap.getString("jLabelMonitorThreshold.text"));
        jLabelMonitorThreshold.setName("jLabelMonitorThreshold");

        jLabelWeights.setFont(resourceMap.getFont("jLabelWeights.font"));
        jLabelWeights.setText(resourceMap.getString("jLabelWeights.text"));
        jLabelWeights.setName("jLabelWeights");

        jLabelIncrement.setText(resourceMap.getString("jLabelIncrement.text"));
        jLabelIncrement.setName("jLabelIncrement");

        jTextFieldIncrement.setName("jTextFieldIncrement");
        jTextFieldIncrement.setPreferredSize(new Dimension(50, 20));

        jLabelWeightDec.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelWeightDec.setText(resourceMap.getString("jLabelWeightDec.text"));
        jLabelWeightDec.setName("jLabelWeightDec");

        jTextFieldWeightDecrement.setName("jTextFieldWeightDecrement");
        jTextFieldWeightDecrement.setPreferredSize(new Dimension(50, 20));

        // This four-entry model, like those of the other two combo boxes, is cleared by initialise
        // before the real entries are added.
        jComboBoxLinkingMethod.setModel(new DefaultComboBoxModel<>(
                new String[]{
                    "Item 1", "Item 2", "Item 3", "Item 4"
                })
        );
        jComboBoxLinkingMethod.setName("jComboBoxLinkingMethod");

        jButtonAddLinkMethod.setText(resourceMap.getString("jButtonAddLinkMethod.text"));
        jButtonAddLinkMethod.setName("jButtonAddLinkMethod");
        jButtonAddLinkMethod.setPreferredSize(new Dimension(75, 20));
        jButtonAddLinkMethod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonAddLinkMethodActionPerformed(event);
            }
        });

        jLabelServiceType.setFont(resourceMap.getFont("jLabelServiceType.font"));
        jLabelServiceType.setText(resourceMap.getString("jLabelServiceType.text"));
        jLabelServiceType.setName("jLabelServiceType");

        jComboBoxServiceTypes.setModel(new DefaultComboBoxModel<>(
                new String[]{
                    "Item 1", "Item 2", "Item 3", "Item 4"
                })
        );
        jComboBoxServiceTypes.setName("jComboBoxServiceTypes");

        jButtonCancel.setText(resourceMap.getString("jButtonCancel.text"));
        jButtonCancel.setName("jButtonCancel");
        jButtonCancel.setPreferredSize(new Dimension(75, 23));
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                jButtonCancelActionPerformed(event);
            }
        });

        jLabelActivationFunction.setFont(resourceMap.getFont("jLabelActivationFunction.font"));
        jLabelActivationFunction.setText(resourceMap.getString("jLabelActivationFunction.text"));
        jLabelActivationFunction.setName("jLabelActivationFunction");

        jComboBoxActivationFunction.setModel(new DefaultComboBoxModel<>(
                new String[]{
                    "Item 1", "Item 2", "Item 3", "Item 4"
                })
        );
        jComboBoxActivationFunction.setName("jComboBoxActivationFunction");

        // In the horizontal group, the components of each row sit in a sequential group and the
        // rows run in parallel across the panel width; their order from top to bottom is set by
        // the vertical group. Several rows use 264 as the preferred width so their edges line up,
        // and a gap of at least 33 that can stretch pushes Cancel to the right of OK and Clear.
        GroupLayout layout = new GroupLayout(jPanelLinker);
        jPanelLinker.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabelLevelSizes, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(jButtonOK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jButtonClear, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 33, Short.MAX_VALUE)
                                    .addComponent(jButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(jLabelServiceType)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jComboBoxServiceTypes, 0, 220, Short.MAX_VALUE))
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jLabelPossibleSize)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldPossibleSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jLabelMonitorSize, GroupLayout.DEFAULT_SIZE, 43, Short.MAX_VALUE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldMonitorSize, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jLabelLinkSize, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldLinkSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addGap(10, 10, 10))
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addGroup(layout.createSequentialGroup()
                                    .addComponent(jComboBoxLinkingMethod, 0, 171, Short.MAX_VALUE)
                                    .addGap(18, 18, 18)
                                    .addComponent(jButtonAddLinkMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(jTextFieldLinkingMethod, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                .addComponent(jLabeLinkingMethod, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE))
                            .addContainerGap())
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jLabelWeights, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                    .addComponent(jLabelIncrement)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldIncrement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                    .addComponent(jLabelWeightDec, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(jTextFieldWeightDecrement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addContainerGap())
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                            .addComponent(jLabelThresholds, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabelMonitorThreshold, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jTextFieldMonitorThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addGap(12, 12, 12)
                            .addComponent(jLabelLinkThreshold, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jTextFieldLinkThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addContainerGap())
                        .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(jComboBoxActivationFunction, GroupLayout.Alignment.LEADING, 0, 264, Short.MAX_VALUE)
                                .addComponent(jLabelActivationFunction, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 264, Short.MAX_VALUE))
                            .addContainerGap())
                    ))
        );
        // From the top: the service type row, the level sizes heading, the three sizes, the
        // thresholds row, a gap of at least 30 that can stretch, the weights heading and its row,
        // the linking method heading, combo and Add button, the method text, the activation
        // function label and box, then the three buttons. BASELINE groups line up the text of the
        // labels and fields on each row.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelServiceType)
                        .addComponent(jComboBoxServiceTypes, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addComponent(jLabelLevelSizes)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelLinkSize)
                        .addComponent(jTextFieldPossibleSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelPossibleSize)
                        .addComponent(jLabelMonitorSize)
                        .addComponent(jTextFieldLinkSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextFieldMonitorSize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelLinkThreshold)
                        .addComponent(jTextFieldLinkThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTextFieldMonitorThreshold, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelMonitorThreshold)
                        .addComponent(jLabelThresholds))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 30, Short.MAX_VALUE)
                    .addComponent(jLabelWeights)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabelIncrement)
                        .addComponent(jTextFieldIncrement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabelWeightDec)
                        .addComponent(jTextFieldWeightDecrement, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18, 18, 18)
                    .addComponent(jLabeLinkingMethod)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jComboBoxLinkingMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jButtonAddLinkMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                    .addComponent(jTextFieldLinkingMethod, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jLabelActivationFunction)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jComboBoxActivationFunction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(27, 27, 27)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jButtonOK, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jButtonClear, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
        );

        // The panel fills the content pane in both directions, so the dialog's size follows the
        // panel's preferred size.
        GroupLayout contentLayout = new GroupLayout(getContentPane());
        getContentPane().setLayout(contentLayout);
        contentLayout.setHorizontalGroup(
            contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelLinker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        contentLayout.setVerticalGroup(
            contentLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanelLinker, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // pack sizes the dialog from the preferred sizes set above. It runs before initialise
        // loads the real entries and is not called again, so longer entries added later do not
        // resize the dialog.
        pack();
    }

    /**
     * OK runs the full parse and callback in returnValues.
     */
    private void jButtonOKActionPerformed(ActionEvent event) {
        returnValues();
    }

    /**
     * Clear empties only the linking method text, so the user can rebuild it from nothing with
     * Add; the other fields and selections stay as they are.
     */
    private void jButtonClearActionPerformed(ActionEvent event) {
        jTextFieldLinkingMethod.setText("");
    }

    /**
     * Add sends the current text and the selected method through addLinkMethod.
     */
    private void jButtonAddLinkMethodActionPerformed(ActionEvent event) {
        addLinkMethod();
    }

    /**
     * Cancel disposes the dialog without calling the client, so whatever was entered is discarded.
     */
    private void jButtonCancelActionPerformed(ActionEvent event) {
        this.dispose();
    }

}
