/*
 * Provides a Swing plugin panel where a user writes or loads an XML query, picks a query engine
 * type and optional link settings, and sends the query to the server the client view points at.
 * createModulePane builds every component and wires each button and the engine combo box to a
 * private handler. initialise then fills the combo boxes, so the components must already exist
 * when it runs. Executing a query parses the text area into an Element, optionally appends a Meta
 * element built from the two link lists, wraps it in a nested remote method description and prints
 * the reply to the client view's message area. The link checkbox is usable only while the selected
 * engine type is Search metadata.
 */
package org.lorrania.client.modules;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.Monitor;
import org.calvelin.call.CallObject;
import org.calvelin.call.MethodInfo;
import org.calvelin.call.ParamInfo;
import org.calvelin.service.QueryJFrame;
import org.calvelin.service.ServiceFactory;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.TypeConst;
import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.client.interfaces.QueryInterface;
import org.belrifen.control.modules.PluginModule;
import org.belrifen.util.GuiConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * Panel for querying metadata control object. Enables users to construct specific queries for metadata. 
 */
public class QueryModule extends PluginModule implements QueryInterface {
	
	private static Logger logger = LoggerHandler.getLogger(QueryModule.class.getName());
	
	static {
		// Runs once when the class loads, so debug output of this class-wide logger stays off for
		// every instance.
		logger.setDebug(false);
	}

	/**
	 * Components of the Query Details panel: engine choice, editable query text, and the buttons
	 * that fill that text from a form or a file.
	 */
	private JPanel jPanelQueryDetails;
	private JLabel jLabelQueryEngine;
	private JComboBox jComboBoxQueryEngine;
	private JLabel jLabelQueryDescription;
	private JScrollPane jScrollPaneQueryDescription;
	private JTextArea jTextAreaQueryDescription;
	private JButton jButtonQueryForm;
	private JButton jButtonQueryTemplate;

	/**
	 * Components of the Linking Options panel; their selected labels become the Meta element added
	 * to a query.
	 */
	private JPanel jPanelLinks;
	private JLabel jLabelLocalLinks;
	private JLabel jLabelRemoteLinks;
	private JComboBox jComboBoxLocalLinks;
	private JComboBox jComboBoxRemoteLinks;

	private JPanel jPanelExecuteQuery;
	private JButton jButtonExecute;
	private JTextField jTextFieldExecuteStatus;
	/**
	 * Decides whether executeQuery appends the Meta link element; setAllowedLinkTypes disables it
	 * for any engine other than Search metadata.
	 */
	private JCheckBox jCheckBoxLinks;

	/** Creates a new query module */
	public QueryModule(Licas_ClientView licasGui) {
		super(licasGui);
		// initialise dereferences the combo boxes directly, so createModulePane must already have
		// created them by the time the superclass constructor returns.
		initialise();
	}

	private void initialise() {
		// Sets the inherited title, comment and module type first, then rebuilds the engine list
		// and refills both link lists with fixed labels. These labels are later sent verbatim as
		// element text, so renaming them changes what the server receives.
		title = "Network Query";
		moduleComment = "Execute queries over a licas network";
		setModuleType("QueryModule");

		clearComponents();

		// removeAllItems first means a second call leaves two entries in each list rather than
		// four. Adding to an empty list selects the first label, so Permanent links and Dynamic
		// links are the defaults.
		jComboBoxLocalLinks.removeAllItems();
		jComboBoxLocalLinks.addItem("Permanent links");
		jComboBoxLocalLinks.addItem("Dynamic to Permanent links");
		jComboBoxRemoteLinks.removeAllItems();
		jComboBoxRemoteLinks.addItem("Dynamic links");
		jComboBoxRemoteLinks.addItem("Association links");
	}

	/**
	 * Restores the default engine types only; the query text and link lists are left as they are.
	 */
	public void clearComponents() {
		clearQueryEngineTypes();
	}

	/**
	 * Replaces the engine list with ServiceFactory's default types in their returned order.
	 * removeAllItems clears the selection, and setAllowedLinkTypes ignores a null selection, so
	 * the link checkbox keeps its state until an item is selected again.
	 */
	public void clearQueryEngineTypes() {
		jComboBoxQueryEngine.removeAllItems();
		ArrayList queryTypes = ServiceFactory.getDefaultQueryEngineTypes();
		for (int i = 0; i < queryTypes.size(); i++) {
			jComboBoxQueryEngine.addItem(queryTypes.get(i));
		}
	}

	/**
	 * The given types are appended after the defaults rather than replacing them: defaults A, B
	 * and argument C give A, B, C, and a type present in both lists appears twice. A null list
	 * throws when its size is read.
	 */
	public void setQueryEngineTypes(ArrayList queryTypes) {
		clearQueryEngineTypes();
		for (int i = 0; i < queryTypes.size(); i++) {
			jComboBoxQueryEngine.addItem(queryTypes.get(i));
		}
	}

	private void executeQuery() {
		// Holds the shared monitor lock for the whole build, call and output sequence, so two
		// executions, or other code locking the same object, cannot interleave their messages or
		// calls.
		synchronized (Monitor.getMonitor().getSyncOn()) {
			try {
				// The engine type is whatever the combo box holds and may be null if the list is
				// empty; the query is the trimmed text area content.
				String queryEngineType = (String) jComboBoxQueryEngine.getSelectedItem();
				Element queryElem = XmlHandler.stringToElement(jTextAreaQueryDescription.getText().trim());
				// With links on, the query gains a Meta child holding Local_links and
				// Remote_links, whose text is the selected labels; with the defaults that is
				// Permanent links and Dynamic links. This happens before serialising, so the
				// printed query matches what is sent.
				if (jCheckBoxLinks.isSelected()) {
					// network services
					Element metaElem = XMLFactory.getInstance().createElement("Meta");
					Element localLinkElem = XMLFactory.getInstance().createElement("Local_links");
					localLinkElem.setText((String) jComboBoxLocalLinks.getSelectedItem());
					metaElem.addContent(localLinkElem);
					Element remoteLinkElem = XMLFactory.getInstance().createElement("Remote_links");
					remoteLinkElem.setText((String) jComboBoxRemoteLinks.getSelectedItem());
					metaElem.addContent(remoteLinkElem);
					queryElem.addContent(metaElem);
				}
				String rtnString = XmlHandler.xmlToString(queryElem);
				// The timeout is applied to the inner call only when positive, so zero or a
				// negative value leaves MethodInfo's own default in place.
				int timeout = licasGui.getCallTimeout();
				licasGui.clearMessageArea();
				licasGui.outputMessage("\nQuery:");
				licasGui.outputMessage(rtnString + "\n");
				// remote calls
				CallObject service = new CallObject();
				MethodInfo serviceInfo1 = new MethodInfo();
				Element serverURI = licasGui.getServerURI();
				// build query info
				MethodInfo queryInfo = new MethodInfo();
				queryInfo.setName("executeQuery");
				queryInfo.setRtnType(TypeConst.ELEMENT);
				if (timeout > 0) {
					queryInfo.setCallTimeout(timeout);
				}
				queryInfo.addParam(new ParamInfo(queryElem));

				ParamInfo queryEngineParam;
				// The status text is set here and cleared on both the success and the error path,
				// so it shows only while this method runs.
				jTextFieldExecuteStatus.setText(GuiConst.EXECUTEQUERYMESSAGE);
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Executing the query", "Execute Query", JOptionPane.INFORMATION_MESSAGE);

				// The outer call targets the current server URI and asks it to run
				// executeServiceType with two parameters in this order: the engine type string,
				// then the inner executeQuery description. One password from passwordHandler fills
				// both the server and the service password.
				serviceInfo1.setName("executeServiceType");
				serviceInfo1.setRtnType(TypeConst.ELEMENT);
				serviceInfo1.setServiceURI(serverURI);
				serviceInfo1.setServerPassword(passwordHandler.getServicePassword(serverURI));
				serviceInfo1.setPassword(passwordHandler.getServicePassword(serverURI));
				queryEngineParam = new ParamInfo(queryEngineType);
				serviceInfo1.getParams().add(queryEngineParam);
				serviceInfo1.getParams().add(new ParamInfo(queryInfo));
				// The reply is cast to Element; a null reply is reported as plain text rather than
				// treated as an error.
				Element resultsElem = (Element) service.call(serviceInfo1);
				if (resultsElem != null) {
					licasGui.outputMessage("Query Reply:");
					licasGui.outputMessage(XmlHandler.xmlToFormattedString(resultsElem));
				} else {
					licasGui.outputMessage("No Query Reply.");
				}
				jTextFieldExecuteStatus.setText("");
			} catch (Exception ex) {
				jTextFieldExecuteStatus.setText("");
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not execute the query.", "Execute Query Error", JOptionPane.ERROR_MESSAGE);
				ExceptionHandler.handleException(logger, "Error", "executeQuery", null, ex);
			}
		}
	}

	private void loadQueryTemplate() {
		// Nothing changes if the user cancels the chooser. The chooser opens in the scripts
		// directory only when that directory exists, otherwise at its own default location.
		try {
			// open file chooser to get it from user
			JFileChooser chooser = new JFileChooser();
			File workSpaceDir = new File(ServiceConst.SCRIPTSDIR);
			if (workSpaceDir.exists()) {
				chooser.setCurrentDirectory(workSpaceDir);
			}
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				String line;
				String queryStr = "";
				File file = chooser.getSelectedFile();
				BufferedReader reader;
				// read the file to a string
				reader = new BufferedReader(new FileReader(file));
				// clear the current text area
				jTextAreaQueryDescription.setText("");
				// The text area is already empty, so a read error part way through leaves it blank
				// instead of holding the old query. Every line gets a trailing newline, so lines a
				// and b become a, newline, b, newline, and an empty file yields an empty string.
				while ((line = reader.readLine()) != null) {
					queryStr = queryStr + line + "\n";
				}
				reader.close();
				// set template
				setQueryTemplate(queryStr);
			}
		} catch (Exception ex) {
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not load a query template from a file.", "Load Query Template Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "loadQueryTemplate", null, ex);
		}
	}

	/**
	 * Replaces the query text wholesale; loadQueryTemplate calls it only once the whole file has
	 * been read.
	 */
	public void setQueryTemplate(String queryTemplateStr) {
		jTextAreaQueryDescription.setText(queryTemplateStr);
	}

	/** Links can only be added for the metadata search query type. */
	private void setAllowedLinkTypes() {
		// The comparison ignores case, so SEARCH METADATA also enables the checkbox. Any other
		// type both unticks and disables it, so switching back later enables it but leaves it
		// unticked. A null selection, as while the list is being rebuilt, changes nothing.
		String queryType = (String) jComboBoxQueryEngine.getSelectedItem();
		if (queryType != null) {
			if (!queryType.equalsIgnoreCase("Search metadata")) {
				jCheckBoxLinks.setSelected(false);
				jCheckBoxLinks.setEnabled(false);
			} else {
				jCheckBoxLinks.setEnabled(true);
			}
		}
	}

	private void openQueryForm() {
		try {
			// Opens a separate query form window bound to the same client view, then hides its tab
			// at index 1 once it is visible.
			QueryJFrame queryJFrame = new QueryJFrame(licasGui);
			queryJFrame.setVisible(true);
			queryJFrame.hideTab(1);
		} catch (Exception exc) {
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not load a query template from a file.", "Load Query Template Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "openQueryForm", null, exc);
		}
	}

	/** Create the button to access the module */
	protected void createModuleButton() {
		// moduleButton is inherited and must exist before this runs; only its label and tooltip
		// are set here.
		moduleButton.setText("Query");
		moduleButton.setToolTipText("Query network metadata");
	}

	/** Creates the jPanelModulePane and adds graphical components to this Java panel. */
	protected void createModulePane() {

		// Every component must be created before the layouts below reference it, and the engine
		// combo box must come before the text area, which copies its font.
		modulePanel.setName("jPanelQuery");

		// query details
		jPanelQueryDetails = new JPanel();
		jPanelQueryDetails.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Query Details"));
		jPanelQueryDetails.setName("jPanelQueryDetails");

		// query to execute
		jPanelExecuteQuery = new JPanel();
		jPanelExecuteQuery.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Execute Query"));
		jPanelExecuteQuery.setName("jPanelExecuteQuery");

		// query network links
		jPanelLinks = new JPanel();
		jPanelLinks.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Linking Options"));
		jPanelLinks.setName("jPanelLinks");

		// query engine type
		jLabelQueryEngine = new JLabel(" Query engine / type: ");
		jLabelQueryEngine.setName("jLabelQueryEngine");
		jLabelQueryEngine.setPreferredSize(GuiConst.mediumLabelSize());
		jComboBoxQueryEngine = new JComboBox<>();
		jComboBoxQueryEngine.setName("jComboBoxQueryEngine");
		jComboBoxQueryEngine.setPreferredSize(GuiConst.largeComboBoxSize());
		// Every action event from the engine list, such as a change of selection, re-evaluates
		// whether the link checkbox may be used.
		jComboBoxQueryEngine.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jComboBoxQueryEngineActionPerformed(evt);
			}
		});

		// query description
		jLabelQueryDescription = new JLabel(" Query description: ");
		jLabelQueryDescription.setName("jLabelQueryDescription");
		jLabelQueryDescription.setPreferredSize(GuiConst.mediumLabelSize());

		jScrollPaneQueryDescription = new JScrollPane();
		jScrollPaneQueryDescription.setName("jScrollPaneQueryDescription");
		jTextAreaQueryDescription = new JTextArea();

		jTextAreaQueryDescription.setName("jTextAreaQueryDescription");
		// The text area's preferred height follows its text (see the caret listener), so a long
		// query scrolls inside the 380x310 pane (with a groupBoxWidth of 400).
		jTextAreaQueryDescription.setMinimumSize(new Dimension(GuiConst.groupBoxWidth() - 30, 280));
		jTextAreaQueryDescription.setMaximumSize(new Dimension(GuiConst.groupBoxWidth() - 30, 280));
		// Borrows the engine combo box's font, which is why that combo box is created above.
		jTextAreaQueryDescription.setFont(jComboBoxQueryEngine.getFont());
		jTextAreaQueryDescription.setTabSize(3);
		jTextAreaQueryDescription.setWrapStyleWord(true);
		jTextAreaQueryDescription.setLineWrap(true);
		jTextAreaQueryDescription.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent caretEvt) {
				// getLineCount counts newline-separated lines, not wrapped display lines, so with
				// line wrap on, one long unbroken line still counts as a single row.
				jTextAreaQueryDescription.setRows(jTextAreaQueryDescription.getLineCount());
			}
		});
		// Horizontal scrolling is off because lines wrap at word boundaries; only a vertical bar
		// can appear, and only when the text is taller than the pane.
		jScrollPaneQueryDescription.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPaneQueryDescription.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jScrollPaneQueryDescription.setPreferredSize(new Dimension(GuiConst.groupBoxWidth() - 20, 310));
		jScrollPaneQueryDescription.setMinimumSize(new Dimension(GuiConst.groupBoxWidth() - 20, 310));
		jScrollPaneQueryDescription.setMaximumSize(new Dimension(GuiConst.groupBoxWidth() - 20, 310));
		jScrollPaneQueryDescription.setViewportView(jTextAreaQueryDescription);

		// buttons
		jButtonQueryForm = new JButton("Query form");
		jButtonQueryForm.setName("jButtonQueryForm");
		jButtonQueryForm.setForeground(GuiConst.ADDCONFIG);
		jButtonQueryForm.setPreferredSize(GuiConst.mediumButtonSize());
		jButtonQueryForm.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonQueryFormActionPerformed(evt);
			}
		});

		jButtonQueryTemplate = new JButton("Template");
		jButtonQueryTemplate.setName("jButtonQueryTemplate");
		jButtonQueryTemplate.setForeground(GuiConst.ADDCONFIG);
		jButtonQueryTemplate.setPreferredSize(GuiConst.mediumButtonSize());
		jButtonQueryTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonQueryTemplateActionPerformed(evt);
			}
		});

		// Network links
		jLabelLocalLinks = new JLabel("Local links: ");
		jLabelLocalLinks.setName("jLabelLocalLinks");
		jLabelLocalLinks.setHorizontalAlignment(JLabel.TRAILING);
		jLabelLocalLinks.setPreferredSize(GuiConst.smallLabelSize());

		jComboBoxLocalLinks = new JComboBox<>();
		jComboBoxLocalLinks.setName("jComboBoxLocalLinks");
		jComboBoxLocalLinks.setPreferredSize(GuiConst.largeComboBoxSize());
		jComboBoxLocalLinks.setMinimumSize(GuiConst.largeComboBoxSize());

		jLabelRemoteLinks = new JLabel("Remote links: ");
		jLabelRemoteLinks.setName("jLabelRemoteLinks");
		jLabelRemoteLinks.setHorizontalAlignment(JLabel.TRAILING);
		jLabelRemoteLinks.setPreferredSize(GuiConst.smallLabelSize());
		jComboBoxRemoteLinks = new JComboBox<>();
		jComboBoxRemoteLinks.setName("jComboBoxRemoteLinks");
		jComboBoxRemoteLinks.setPreferredSize(GuiConst.largeComboBoxSize());
		jComboBoxRemoteLinks.setMinimumSize(GuiConst.largeComboBoxSize());

		jButtonExecute = new JButton("Execute");
		jButtonExecute.setName("jButtonExecute");
		jButtonExecute.setForeground(GuiConst.NETWORKACTION);
		jButtonExecute.setPreferredSize(GuiConst.mediumButtonSize());
		jButtonExecute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonExecuteActionPerformed(evt);
			}
		});
		jTextFieldExecuteStatus = new JTextField();
		jTextFieldExecuteStatus.setName("jTextFieldExecuteStatus");
		jTextFieldExecuteStatus.setEditable(false);
		jTextFieldExecuteStatus.setForeground(Color.RED);
		jTextFieldExecuteStatus.setHorizontalAlignment(JTextField.CENTER);
		jTextFieldExecuteStatus.setPreferredSize(GuiConst.largeTextFieldSize());
		jCheckBoxLinks = new JCheckBox();
		jCheckBoxLinks.setName("jCheckBoxLinks");
		jCheckBoxLinks.setText("Add links");
		// Ticked at start, so links are added until a non-metadata engine type is selected.
		jCheckBoxLinks.setSelected(true);

		// panel layout
		javax.swing.GroupLayout jPanelQueryDetailsLayout = new javax.swing.GroupLayout(jPanelQueryDetails);
		jPanelQueryDetails.setLayout(jPanelQueryDetailsLayout);
		// Horizontally the rows stack in one trailing-aligned column: engine label and list, the
		// scroll pane fixed at 340 wide, the description label beside the checkbox, and the two
		// buttons split by a gap that starts at 37 and can grow. The explicit scroll pane width
		// here takes precedence over the width set on the pane itself.
		jPanelQueryDetailsLayout.setHorizontalGroup(jPanelQueryDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				javax.swing.GroupLayout.Alignment.TRAILING,
				jPanelQueryDetailsLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanelQueryDetailsLayout
										.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
										.addGroup(
												jPanelQueryDetailsLayout.createSequentialGroup().addComponent(jLabelQueryEngine).addComponent(jComboBoxQueryEngine))

										.addComponent(jScrollPaneQueryDescription, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 340,
												javax.swing.GroupLayout.PREFERRED_SIZE)
										.addGroup(
												jPanelQueryDetailsLayout.createSequentialGroup()
														.addComponent(jLabelQueryDescription, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
														.addGap(SMALLGAP)
														.addComponent(jCheckBoxLinks, javax.swing.GroupLayout.DEFAULT_SIZE, 70, Short.MAX_VALUE))
										.addGroup(
												jPanelQueryDetailsLayout.createSequentialGroup()
														.addComponent(jButtonQueryForm, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 37, Short.MAX_VALUE)
														.addComponent(jButtonQueryTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 146, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
		// Vertically the rows follow the same order with an 8 pixel gap after the engine row. The
		// scroll pane is fixed at 288 tall, overriding its own 310, and the closing gap starts at
		// 5 and absorbs spare height.
		jPanelQueryDetailsLayout
				.setVerticalGroup(jPanelQueryDetailsLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelQueryDetailsLayout
										.createSequentialGroup()
										.addGroup(
												jPanelQueryDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelQueryEngine)
														.addComponent(jComboBoxQueryEngine, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addGap(8, 8, 8)
										.addGroup(
												jPanelQueryDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(jLabelQueryDescription, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(jCheckBoxLinks, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jScrollPaneQueryDescription, javax.swing.GroupLayout.PREFERRED_SIZE, 288, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanelQueryDetailsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonQueryForm).addComponent(
														jButtonQueryTemplate)).addContainerGap(5, Short.MAX_VALUE)));
		// All three panels prefer the same groupBoxWidth, so they line up at one width; their
		// heights are 400, 70 and 80.
		jPanelQueryDetails.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 400));

		// panel layout
		javax.swing.GroupLayout jPanelLinksLayout = new javax.swing.GroupLayout(jPanelLinks);
		jPanelLinks.setLayout(jPanelLinksLayout);
		// Both labels share one column, kept at its preferred width by the false flag, and both
		// link lists share a second column that prefers 350 and can stretch.
		jPanelLinksLayout.setHorizontalGroup(jPanelLinksLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanelLinksLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanelLinksLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
										.addComponent(jLabelRemoteLinks, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(jLabelLocalLinks, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 81, Short.MAX_VALUE))
						.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(
								jPanelLinksLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jComboBoxRemoteLinks, 0, 350, Short.MAX_VALUE)
										.addComponent(jComboBoxLocalLinks, 0, 350, Short.MAX_VALUE)).addContainerGap()));
		jPanelLinksLayout.setVerticalGroup(jPanelLinksLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanelLinksLayout
						.createSequentialGroup()
						.addGroup(
								jPanelLinksLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelLocalLinks).addComponent(jComboBoxLocalLinks,
										javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGroup(
								jPanelLinksLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jLabelRemoteLinks)
										.addComponent(jComboBoxRemoteLinks, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanelLinks.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 70));

		// panel layout
		javax.swing.GroupLayout jPanelExecuteQueryLayout = new javax.swing.GroupLayout(jPanelExecuteQuery);
		jPanelExecuteQuery.setLayout(jPanelExecuteQueryLayout);
		// The execute button is indented by a fixed 100 and sits above the status field, which
		// prefers 250 and stretches to the panel width.
		jPanelExecuteQueryLayout.setHorizontalGroup(jPanelExecuteQueryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(
				jPanelExecuteQueryLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								jPanelExecuteQueryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jTextFieldExecuteStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
										.addGroup(
												jPanelExecuteQueryLayout.createSequentialGroup().addGap(100)
														.addComponent(jButtonExecute, javax.swing.GroupLayout.PREFERRED_SIZE, 137, javax.swing.GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 37, Short.MAX_VALUE)))
						.addContainerGap()));
		jPanelExecuteQueryLayout
				.setVerticalGroup(jPanelExecuteQueryLayout
						.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanelExecuteQueryLayout.createSequentialGroup()
										.addGroup(jPanelExecuteQueryLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(jButtonExecute))
										.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jTextFieldExecuteStatus, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
										.addContainerGap(20, Short.MAX_VALUE)));
		jPanelExecuteQuery.setPreferredSize(new Dimension(GuiConst.groupBoxWidth(), 80));

		// add panels to modulePanel
		modulePanel.add(jPanelQueryDetails, javax.swing.JLayeredPane.DEFAULT_LAYER);
		modulePanel.add(jPanelLinks, javax.swing.JLayeredPane.DEFAULT_LAYER);
		modulePanel.add(jPanelExecuteQuery, javax.swing.JLayeredPane.DEFAULT_LAYER);
	}

	/**
	 * This and the three handlers below only forward to the private actions, so each anonymous
	 * listener in createModulePane stays a single call.
	 */
	private void jComboBoxQueryEngineActionPerformed(ActionEvent evt) {
		setAllowedLinkTypes();
	}

	private void jButtonExecuteActionPerformed(ActionEvent evt) {
		executeQuery();
	}

	private void jButtonQueryFormActionPerformed(ActionEvent evt) {
		openQueryForm();
	}

	private void jButtonQueryTemplateActionPerformed(ActionEvent evt) {
		loadQueryTemplate();
	}

}
