/*
 * Builds a three-tab settings frame. The monitor tab shows, in one shared text area, the faults
 * tree, the notifications or the service metrics that the Licas_ClientView returns. The security
 * tab edits per-directory read and write permissions held by the SecurityWebManager singleton. The
 * log tab edits logger and debug settings kept through PropertiesParser. The constructor lays out
 * the widgets, then initialise fills the combo boxes and loads the stored permissions and log
 * settings into them. Edits stay in the widgets until Save, which writes only the settings of the
 * tab in view, and each action reports its errors in a dialog and to ExceptionHandler instead of
 * throwing them.
 */
package org.belrifen.client;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.jlog2.util.ConfigHandler;
import org.jlog2.util.PropertiesParser;
import org.calvelin.parsers.DynamicLinkParser;
import org.calvelin.security.FilePermission;
import org.calvelin.security.Metrics;
import org.calvelin.security.PermissionsList;
import org.calvelin.security.SecurityWebManager;
import org.calvelin.service.link.Link_NM;
import org.calvelin.util.ServiceConst;
import org.calvelin.util.exception.LicasException;

/**
 * Apart from the widgets, the frame keeps only the client view reference and the isInitialised
 * flag. The permission table model and the properties read through PropertiesParser are the data
 * it edits.
 */
public class SecurityWebManagerJFrame extends JFrame {

	/**
	 * One logger is shared by every instance, and every catch block in the class passes it to
	 * ExceptionHandler.handleException.
	 */
	private static Logger logger = LoggerHandler.getLogger(SecurityWebManagerJFrame.class.getName());
	
	/**
	 * The client view supplies the faults, metrics and notifications, and receives every dialog
	 * plus the saveGuiConfig and setLogChannels calls. It is set in the constructor before
	 * initialise runs.
	 */
	private Licas_ClientView licasGui;

	/**
	 * These are the return values of getWhichTab, not tab indexes: SECURITYTAB is 0, although the
	 * security tab sits at index 1 of jTabbedPaneConfig.
	 */
	private final static int NOTAB = -1;
	private final static int SECURITYTAB = 0;
	private final static int LOGTAB = 1;
	
	/**
	 * Stays false while initialise refills the level combo boxes. Their action events then reach
	 * updateLevelMessage, which does nothing until the flag turns true.
	 */
	private boolean isInitialised;
	
	static {
		// Runs once, when the class is loaded, so debug output is on for this logger in every
		// instance.
		logger.setDebug(true);
	}
	
	/**
	 * Constructor
	 */
	public SecurityWebManagerJFrame(Licas_ClientView licasGui) {

		// The widgets must exist before initialise or any display method touches them. The icon
		// path is relative, so it is resolved against the working directory.
		initComponents();
		setIconImage(Toolkit.getDefaultToolkit().createImage("resources/licas.png"));

		// Assigned before initialise because the error branch of displayLogSettings shows its
		// dialog through licasGui.
		this.licasGui = licasGui;			
		initialise();
	}
	
	/**
	 * Initialise some of the items on the jframe
	 */
	private void initialise() {

		// Cleared first so the action events fired while the level combos are refilled below do
		// not update the description fields.
		isInitialised = false;
		// The permission table loads independently of the log widgets, so it is filled before
		// them.
		displayPermissions();
		
		// Empties the entries the generated models start with ("Item 1" to "Item 4") so that only
		// real values remain.
		jComboBoxLogLevel.removeAllItems();
		jComboBoxDebugLevel.removeAllItems();
		jComboBoxLogFileBackups.removeAllItems();
		jComboBoxDebugFileBackups.removeAllItems();

		// Both level combos receive the same list, in the order LoggerHandler returns it.
		// displayLogSettings later picks an entry by name, ignoring case.
		ArrayList levels = LoggerHandler.getLogLevels();
		for (int i=0; i<levels.size(); i++) {
			jComboBoxLogLevel.addItem((String)levels.get(i));
			jComboBoxDebugLevel.addItem((String)levels.get(i));
		}

		// Backup counts 1 to 50 are stored as strings. saveLogConfig turns the selection back into
		// a number with Integer.parseInt.
		for (int i=1; i<=50; i++) {
			jComboBoxLogFileBackups.addItem(String.valueOf(i));
			jComboBoxDebugFileBackups.addItem(String.valueOf(i));
		}

		// All six boxes start unticked because displayLogSettings only ever ticks a box and never
		// clears one.
		jCheckBoxLogOutput.setSelected(false);
		jCheckBoxLogError.setSelected(false);
		jCheckBoxLogFile.setSelected(false);
		jCheckBoxDebugOutput.setSelected(false);
		jCheckBoxDebugError.setSelected(false);
		jCheckBoxDebugFile.setSelected(false);

		// Loads the saved settings after the combos are filled, since selecting a level or backup
		// count needs the entries to be present.
		displayLogSettings();
		// With the flag set, the two calls below write the descriptions for whatever levels
		// displayLogSettings selected; the events fired during filling were ignored.
		isInitialised = true;
		updateLevelMessage(true);
		updateLevelMessage(false);
	}
	
	/**
	 * Returns which tab is currently active
	 * @return SECURITYTAB, LOGTAB or NOTAB
	 */
	private int getWhichTab() {
		
		// Index 0 is the monitor tab, the first one added. It maps to NOTAB, as does -1 when no
		// tab is selected, so Save does nothing there.
		if (jTabbedPaneConfig.getSelectedIndex() == 1) {
			return SECURITYTAB;
		}
		else if (jTabbedPaneConfig.getSelectedIndex() == 2) {
			return LOGTAB;
		}
		else {
			return NOTAB;
		}
	}

	
	/**
	 * Displays the faults tree.
	 */
	private void displayFaultsTree() {
		
		try {
			// When getFaultsTree returns null, the text area keeps whatever it showed before and
			// no message appears.
			Link_NM linkTree = licasGui.getFaultsTree();
			DynamicLinkParser parser = new DynamicLinkParser();
			if (linkTree != null) {		
				// Converts the tree from getLinkTree to text with DynamicLinkParser and replaces
				// the whole display with it.
				String display = parser.dynamicLinksToString(linkTree.getLinkTree(), true, "");
				jTextAreaDisplay.setText(display);
			}
		}
		catch (LicasException sle) {
			// A LicasException shows its own message in an information dialog. Any other exception
			// gets a generic error dialog; both are logged.
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), sle.getMessage(), "Monitor Faults Error", JOptionPane.INFORMATION_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "displayFaultsTree", null, sle);
		}
		catch (Exception e) {
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error retrieving the faults list.", "Monitor Faults Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "displayFaultsTree", null, e);
		}
	}
	
	/**
	 * Displays the service metrics, sorted by key.
	 */
	private void displayMetrics() {
		
		try {
			// The text is built by repeated string concatenation, one block per service.
			String message = "";
			HashMap metricsList = licasGui.getServiceMetrics();	
			// The keys are copied into a list and sorted, so services always appear in key order.
			// For example, keys "svcB" and "svcA" list svcA first. The keys are cast to String
			// when read back.
			ArrayList sortedList = new ArrayList(metricsList.keySet());
			Collections.sort(sortedList);
			for (int i=0; i<sortedList.size(); i++) {
				// Each service adds four lines and a blank line. For example, messageCount 12 and
				// messageSize 3 give "Message number: 12" and "Message size (kbs): 3".
				Metrics metrics = (Metrics)metricsList.get((String)sortedList.get(i));
				message += "Service: " + metrics.serviceID + "\n";
				message += "Type: " + metrics.serviceType + "\n";
				message += "Message number: " + String.valueOf(metrics.messageCount) + "\n";
				message += "Message size (kbs): " + String.valueOf(metrics.messageSize) + "\n\n";
			}
			// An empty map leaves the text empty, so a fixed notice is shown instead of a blank
			// area.
			if (message.equals("")) message = "No metrics.";
			jTextAreaDisplay.setText(message);			
		}
		catch (LicasException sle) {			
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), sle.getMessage(), "Metrics Error", JOptionPane.INFORMATION_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "displayMetrics", null, sle);
		}
		catch (Exception e) {			
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error retrieving the metrics list.", "Metrics Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "displayMetrics", null, e);
		}
	}
	
	/**
	 * Displays the received notifications with their dates.
	 */
	private void displayNotifications() {
		
		try {
			String message = "";
			// Each list entry must be an Object[] holding the message String at index 0 and a Long
			// of epoch milliseconds at index 1. Any other shape throws a ClassCastException, which
			// lands in the catch below.
			ArrayList list = licasGui.getNotifications();
			for (int i=0; i<list.size(); i++) {
				// The date line comes before its message. For example, the entry {"Service up",
				// 0L} prints Date(0).toString() in the local time zone, then "Service up".
				message += new Date(((Long)((Object[])list.get(i))[1]).longValue()).toString() + "\n";
				message += (String)((Object[])list.get(i))[0] + "\n";
			}
			// An empty list shows the notice instead of blank text.
			if (message.equals("")) message = "No notifications.";
			jTextAreaDisplay.setText(message);			
		}
		catch (Exception e) {			
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error retrieving the notifications list.", "Notifications Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "displayNotifications", null, e);
		}
	}
	
	/**
	 * Saves the current configuration settings:  Security and Logging
	 */
	private void saveConfig() {

		try {
			// Only the visible tab is saved, so unsaved edits on the other config tab stay in its
			// widgets. On the monitor tab this does nothing and shows no dialog.
			if (getWhichTab() == SECURITYTAB) {
				saveSecurityConfig();
			}
			else if (getWhichTab() == LOGTAB) {
				saveLogConfig();
			}
		}
		catch (Exception e) {
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error saving the configuration settings.", "Save Config Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "saveConfig", null, e);
		}
	}
	
	/**
	 * Saves the current security configuration settings
	 */
	private void saveSecurityConfig() throws Exception {
		
		// Clear the existing file permissions
		String type = "File";
		// The type key "File" is the only permission type this frame reads or writes;
		// displayPermissions filters on the same string.
		SecurityWebManager securityManager = SecurityWebManager.getInstance();
		// All File permissions are cleared and rebuilt from the table, so the table is the
		// complete list: a row removed from it disappears from the manager. If an exception occurs
		// after this point, the manager keeps only the rows added before it.
		securityManager.clearPermissions(type);
		
		// Repopulate the permissions settings
		Vector rowList = ((DefaultTableModel)jTablePermissions.getModel()).getDataVector();
		for (int i=0; i<rowList.size(); i++) {
			Vector row = (Vector)rowList.get(i);
			String folder = (String)row.get(0);
			// Each flag is unboxed before the comparison. A row with neither box ticked adds no
			// permission, so it is gone once displayPermissions reloads below.
			if ((Boolean)row.get(1) == true) {
				securityManager.addPermission(type, folder, "read");
			}
			if ((Boolean)row.get(2) == true) {
				securityManager.addPermission(type, folder, "write");
			}
		}

		// Refresh the table and save the gui config
		displayPermissions();
		// The client view is asked to save its GUI configuration only after every permission has
		// been added.
		licasGui.saveGuiConfig();
		licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
				"The local permissions have been updated.\nThe system security manager may still have other access permissions however.\n ", 
				"Update Directory Permission", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Saves the logger configuration settings
	 */
	private void saveLogConfig() throws Exception {
		
		// The current properties are read only so that the two file paths can be carried over,
		// because the frame has no field for them.
		PropertiesParser parser = new PropertiesParser();
		Properties currentProps = parser.getProperties();	

		String logFilePath = null;
		if (currentProps.containsKey("log.file.path")) {
			logFilePath = currentProps.getProperty("log.file.path");
		}
		String debugFilePath = null;
		if (currentProps.containsKey("debug.file.path")) {
			debugFilePath = currentProps.getProperty("debug.file.path");
		}

		// Build the properties list
		Properties props = new Properties();

		// Channel letters are appended in the fixed order O, E, F. For example, ticking Output and
		// File gives "OF". If no box is ticked, the key is left out entirely.
		String channels = "";
		if (jCheckBoxLogOutput.isSelected()) {
			channels += "o".toUpperCase();
		}
		if (jCheckBoxLogError.isSelected()) {
			channels += "e".toUpperCase();
		}
		if (jCheckBoxLogFile.isSelected()) {
			channels += "f".toUpperCase();
		}
		if (!channels.equals("")) {
			props.setProperty("log.channels", channels);
		}

		// The same string is reused for the debug channels, built the same way.
		channels = "";
		if (jCheckBoxDebugOutput.isSelected()) {
			channels += "o".toUpperCase();
		}
		if (jCheckBoxDebugError.isSelected()) {
			channels += "e".toUpperCase();
		}
		if (jCheckBoxDebugFile.isSelected()) {
			channels += "f".toUpperCase();
		}
		if (!channels.equals("")) {
			props.setProperty("debug.channels", channels);
		}

		// A path is written only if it was present in the file already.
		if (logFilePath != null) {
			props.setProperty("log.file.path", logFilePath);
		}
		// The level is saved as the text shown in the combo. displayLogSettings matches it back
		// ignoring case.
		props.setProperty("log.level", (String)jComboBoxLogLevel.getSelectedItem());
		// Parsing and re-formatting normalises the field. For example, " 0100 " becomes "100".
		// Empty or non-numeric text throws before writeToFile, so nothing is written and
		// saveConfig shows its error.
		props.setProperty("log.file.size", String.valueOf(Integer.parseInt(jTextFieldLogFileSize.getText().trim())));
		// The backup selection is always one of "1" to "50", filled in by initialise.
		props.setProperty("log.file.backup", String.valueOf(Integer.parseInt((String)jComboBoxLogFileBackups.getSelectedItem())));

		if (debugFilePath != null) {
			props.setProperty("debug.file.path", debugFilePath);
		}
		props.setProperty("debug.level", (String)jComboBoxDebugLevel.getSelectedItem());
		props.setProperty("debug.file.size", String.valueOf(Integer.parseInt(jTextFieldDebugFileSize.getText().trim())));
		props.setProperty("debug.file.backup", String.valueOf(Integer.parseInt((String)jComboBoxDebugFileBackups.getSelectedItem())));

		// Write to the config file
		parser.writeToFile(props);
		licasGui.setLogChannels();	
		licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
				"The logger config settings have been updated. This should make changes to all of the logging operations.", 
				"Update Logger Settings", JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Displays the directory paths and their read/write permissions
	 * @param rowData The table contents
	 */
	private void resetModuleReferencesTable(Vector rowData) {
		
		// These headers replace the generated "File Path" header each time the data is set.
		Vector columnName = new Vector();
		columnName.add("Directory Path");
		columnName.add("Read");
		columnName.add("Write");

		((DefaultTableModel)jTablePermissions.getModel()).setDataVector(rowData, columnName);
	    // These widths, 605 pixels in total, are kept because the table's auto-resize mode is off.
	    jTablePermissions.getColumnModel().getColumn(0).setPreferredWidth(515);
	    jTablePermissions.getColumnModel().getColumn(1).setPreferredWidth(45);
	    jTablePermissions.getColumnModel().getColumn(2).setPreferredWidth(45);

	    jTablePermissions.getColumnModel().getColumn(1).setCellEditor(jTablePermissions.getDefaultEditor(Boolean.class));
	    jTablePermissions.getColumnModel().getColumn(1).setCellRenderer(jTablePermissions.getDefaultRenderer(Boolean.class));
	    jTablePermissions.getColumnModel().getColumn(2).setCellEditor(jTablePermissions.getDefaultEditor(Boolean.class));
	    jTablePermissions.getColumnModel().getColumn(2).setCellRenderer(jTablePermissions.getDefaultRenderer(Boolean.class));
	}
	
	/**
	 * Updates the security tab and the log settings tabs only
	 */
	public void updateValues() {
		
		// Update the permission display
		displayPermissions();		
		displayLogSettings();
	}
	
	/**
	 * Displays the current directory permissions.
	 */
	private void displayPermissions() {

		// Only permissions of type "File" become rows; other types in the map are skipped. Each
		// row is the folder path followed by whether its permissions contain "read" and "write".
		Vector rowList = new Vector();
		SecurityWebManager securityManager = SecurityWebManager.getInstance();
		HashMap permissions = securityManager.getLocalPermissions();
		// Rows follow the iteration order of the maps' key sets; they are not sorted.
		ArrayList keys = new ArrayList(permissions.keySet());
		for (int i=0; i<keys.size(); i++) {
			String type = (String)keys.get(i);
			PermissionsList permList = (PermissionsList)permissions.get(type);
			if (type.equals("File")) {
				ArrayList fileKeys = new ArrayList(permList.keySet());
				for (int j=0; j<fileKeys.size(); j++) {
					FilePermission permission = permList.get((String)fileKeys.get(j));
					Vector row = new Vector();
					row.add(permission.folderPath);
					row.add(permission.permissions.contains("read"));
					row.add(permission.permissions.contains("write"));
					rowList.add(row);
				}
			}
		}
		
		resetModuleReferencesTable(rowList);
	}
	
	/**
	 * Adds the directory and its permissions to the permissions table.
	 */
	private void addDirectoryPermission() {
		
		try {
			// browseFolder returns null when the user cancels or the chooser fails. Then nothing
			// changes and no dialog is shown.
			String selectedDir = browseFolder();
			if (selectedDir != null) {
				// The read-only field shows the last folder chosen.
				jTextFieldDirectory.setText(selectedDir);
				// A new row is appended to the model's own data vector, with read ticked and write
				// not. Nothing checks whether the folder already has a row. The change lives only
				// in the table until Save calls saveSecurityConfig.
				Vector rowList = ((DefaultTableModel)jTablePermissions.getModel()).getDataVector();			
				Vector row = new Vector();
				row.add(selectedDir);
				row.add(true);
				row.add(false);
				rowList.add(row);
				// Passing the same vector back re-applies the headers, widths and check-box
				// editors, and makes the table show the appended row.
				resetModuleReferencesTable(rowList);
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
						"A new permission for directory  '" + selectedDir + "'\nhas been added. You need to 'Save' to make this change permanent.\n ", 
						"Add Directory Permissions", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception e) {
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error adding the folder to access.", "Browse Folder Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "addDirectoryPermission", null, e);
		}
	}
	
	/**
	 * Removes the selected directory and its permissions from the permissions table.
	 */
	private void removeDirectoryPermission() {
		
		try {
			DefaultTableModel dfm = (DefaultTableModel)jTablePermissions.getModel();
			Vector rowList = dfm.getDataVector();			
			// getSelectedRow is -1 when no row is selected, which leads to the information dialog
			// instead.
			int rowNum = jTablePermissions.getSelectedRow();
			if (rowNum >= 0) {
				// The folder name is read before removeRow, because the row is gone afterwards.
				String folder = (String)((Vector)rowList.get(rowNum)).get(0);
				dfm.removeRow(rowNum);
				// rowList is the model's own vector, which already lacks the removed row.
				// Resetting re-applies the columns and check-box editors. The manager is unchanged
				// until Save.
				resetModuleReferencesTable(rowList);
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), 
						"All local permissions for  '" + folder + "'\nhave been removed. You need to 'Save' to make this change permanent.\n" +
						"The system security manager may still allow access permissions however.\n ", 
						"Remove Directory Permissions", JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "You need to select a row in the table first.", "Remove Directory Permission", JOptionPane.INFORMATION_MESSAGE);
			}						
		}
		catch (Exception e) {
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not remove the directory permission.", "Remove Permission Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "removeDirectoryPermission", null, e);
		}
	}
	
	/**
	 * Displays the saved log settings
	 */
	private void displayLogSettings() {
		
		try {
			// The properties are read fresh on every call, so this reflects the file rather than
			// the widgets.
			PropertiesParser parser = new PropertiesParser();
			Properties props = parser.getProperties();	

			// The level, file size and backup settings are loaded only when log.channels exists.
			// Channel letters are matched ignoring case, so "OF" ticks Output and File.
			if (props.containsKey("log.channels")) {
				String setting = props.getProperty("log.channels").toLowerCase();
				if (setting.indexOf("o") >= 0) {
					jCheckBoxLogOutput.setSelected(true);
				}
				if (setting.indexOf("e") >= 0) {
					jCheckBoxLogError.setSelected(true);
				}
				if (setting.indexOf("f") >= 0) {
					jCheckBoxLogFile.setSelected(true);
				}

				if (props.containsKey("log.level")) {
					setting = props.getProperty("log.level").toLowerCase();
					// The level is matched to a combo entry ignoring case. If nothing matches, the
					// current selection stays.
					for (int i=0; i<jComboBoxLogLevel.getItemCount(); i++) {
						if (jComboBoxLogLevel.getItemAt(i).toLowerCase().equals(setting)) {
							jComboBoxLogLevel.setSelectedIndex(i);
							break;
						}
					}
				}

				if (props.containsKey("log.file.path")) {
					// File size and backups are loaded only when log.file.path exists. A missing
					// size falls back to ConfigHandler.getDefaultFileSize(). A non-numeric size
					// throws into the catch below, so the settings after it, including the debug
					// block, are not loaded.
					int fileSize;
					if (props.containsKey("log.file.size")) {
						fileSize = Integer.parseInt(props.getProperty("log.file.size"));
					}
					else {
						fileSize = ConfigHandler.getDefaultFileSize();
					}
					jTextFieldLogFileSize.setText(String.valueOf(fileSize));

					int logFileBackup;
					if (props.containsKey("log.file.backup")) {
						logFileBackup = Integer.parseInt(props.getProperty("log.file.backup"));
					}
					else {
						// A missing backup count is taken as 0.
						logFileBackup = 0;
					}
					jComboBoxLogFileBackups.setSelectedItem(String.valueOf(logFileBackup));
				}
			}

			// The debug block follows the same rules as the log block, using the debug.* keys and
			// the debug widgets.
			if (props.containsKey("debug.channels")) {
				String setting = props.getProperty("debug.channels").toLowerCase();
				if (setting.indexOf("o") >= 0) {
					jCheckBoxDebugOutput.setSelected(true);
				}
				if (setting.indexOf("e") >= 0) {
					jCheckBoxDebugError.setSelected(true);
				}
				if (setting.indexOf("f") >= 0) {
					jCheckBoxDebugFile.setSelected(true);
				}

				if (props.containsKey("debug.level")) {
					setting = props.getProperty("debug.level").toLowerCase();
					for (int i=0; i<jComboBoxDebugLevel.getItemCount(); i++) {
						if (jComboBoxDebugLevel.getItemAt(i).toLowerCase().equals(setting)) {
							jComboBoxDebugLevel.setSelectedIndex(i);
							break;
						}
					}
				}

				if (props.containsKey("debug.file.path")) {
					int fileSize;
					if (props.containsKey("debug.file.size")) {
						fileSize = Integer.parseInt(props.getProperty("debug.file.size"));
					}
					else {
						fileSize = ConfigHandler.getDefaultFileSize();
					}
					jTextFieldDebugFileSize.setText(String.valueOf(fileSize));

					int debugFileBackup;
					if (props.containsKey("debug.file.backup")) {
						debugFileBackup = Integer.parseInt(props.getProperty("debug.file.backup"));
					}
					else {
						debugFileBackup = 0;
					}
					jComboBoxDebugFileBackups.setSelectedItem(String.valueOf(debugFileBackup));
				}
			}			
		}
		catch (Exception e) {
			// One dialog covers any failure while reading or applying the properties. Widgets set
			// before the failure keep their new values.
			licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(), "Error: could not display the logger settings.", "Display Log Settings Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "displayLogSettings", null, e);
		}		
	}
	
	/**
	 * Displays the notes describing each logging level
	 */
	private void updateLevelMessage(boolean log) {
		
		// Does nothing until initialise has finished filling the combos, as events fired during
		// filling would otherwise update the descriptions on partial data.
		if (isInitialised) {
			String description = "";
			String level;
			if (log) {
				level = (String)jComboBoxLogLevel.getSelectedItem();
			}
			else {
				level = (String)jComboBoxDebugLevel.getSelectedItem();					
			}
			// Level names are compared ignoring case. Each description lists the chosen level and
			// those above it; for example, "Warn" gives Warn, Error, Severe. Any other name leaves
			// the description empty, which clears the field.
			if (level.equalsIgnoreCase("All")) {
				description = "Log All messages";
			}
			else if (level.equalsIgnoreCase("Info")) {
				description = "Log messages:  Info, Warn, Error, Severe";		
			}
			else if (level.equalsIgnoreCase("Warn")) {
				description = "Log messages:  Warn, Error, Severe";			
			}
			else if (level.equalsIgnoreCase("Error")) {
				description = "Log messages:  Error, Severe";		
			}
			else if (level.equalsIgnoreCase("Severe")) {
				description = "Log messages:  Severe";			
			}
			if (log) {
				jTextFieldLogDescription.setText(description);
			}
			else {
				jTextFieldDebugDescription.setText(description);
			}		
		}
	}
	
	/**
	 * Lets the user choose a directory, starting at the application home.
	 * @return the chosen directory path, or null if none was chosen
	 */
	public String browseFolder() {
		
		// Stays null on cancel or on error, which is how callers tell that no folder was chosen.
		String folderChosen = null;
		try {		
			// Browse the folder structure
			JFileChooser chooser = new JFileChooser();
			// Only directories can be chosen, and browsing starts in ServiceConst.APPHOME.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setCurrentDirectory(new File(ServiceConst.APPHOME));
			// With a null parent, the modal dialog is not tied to this frame. Only APPROVE_OPTION
			// yields a path; cancel or close leaves null.
			int returnVal = chooser.showOpenDialog(null);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();
				folderChosen = file.getPath();
			}			
		}
		catch (Exception e) {
			// This error goes straight to JOptionPane instead of licasGui.dialogMessage.
			JOptionPane.showMessageDialog(null, "Could not browse the directories.", "Browse Directory Error", JOptionPane.ERROR_MESSAGE);
			ExceptionHandler.handleException(logger, "Error", "browseFolder", null, e);
		}
		
		return folderChosen;
	}
	/**
	 * Closes this frame
	 */
	private void closeForm() {
		// Releases the frame's window resources. The window close button does the same through
		// DISPOSE_ON_CLOSE.
		dispose();
	}
	/**
	 * This method is called from within the constructor to
	 * initialise the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created before any is configured, because the layout code below refers
        // to them across panels.
        jTabbedPaneConfig = new JTabbedPane();
        jLayeredPaneMonitor = new JLayeredPane();
        jPanelLeft = new JPanel();
        jButtonFaults = new JButton();
        jButtonNotifications = new JButton();
        jButtonMetrics = new JButton();
        jPanelRight = new JPanel();
        jScrollPaneDisplay = new JScrollPane();
        jTextAreaDisplay = new JTextArea();
        jLayeredPaneSecurity = new JLayeredPane();
        jPanelSecurity = new JPanel();
        jLabelDirectory = new JLabel();
        jTextFieldDirectory = new JTextField();
        jButtonBrowseDirectory = new JButton();
        jLabelDirectoryList = new JLabel();
        jButtonRemovePath = new JButton();
        jScrollPanePermissions = new JScrollPane();
        jTablePermissions = new JTable();
        jLayeredPaneLog = new JLayeredPane();
        jPanelLogger = new JPanel();
        jPanelLogConfig = new JPanel();
        jLabelLogChannels = new JLabel();
        jCheckBoxLogOutput = new JCheckBox();
        jTextFieldLogDescription = new JTextField();
        jCheckBoxLogError = new JCheckBox();
        jCheckBoxLogFile = new JCheckBox();
        jLabelLogLevel = new JLabel();
        jComboBoxLogLevel = new JComboBox<String>();
        jLabelLogFileChannel = new JLabel();
        jLabelLogFileSize = new JLabel();
        jTextFieldLogFileSize = new JTextField();
        jLabelLogFileBackups = new JLabel();
        jComboBoxLogFileBackups = new JComboBox<String>();
        jPanelDebugConfig = new JPanel();
        jLabeDebugChannels = new JLabel();
        jCheckBoxDebugFile = new JCheckBox();
        jCheckBoxDebugOutput = new JCheckBox();
        jCheckBoxDebugError = new JCheckBox();
        jLabelDebugLevel = new JLabel();
        jComboBoxDebugLevel = new JComboBox<String>();
        jLabelDebugFileChannel = new JLabel();
        jLabelDebugFileSize = new JLabel();
        jTextFieldDebugFileSize = new JTextField();
        jLabelDebugFileBackups = new JLabel();
        jComboBoxDebugFileBackups = new JComboBox<String>();
        jTextFieldDebugDescription = new JTextField();
        jPanelButtons = new JPanel();
        jButtonExit = new JButton();
        jButtonSave = new JButton();

        // Closing disposes only this frame; it does not exit the application.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Titles, texts, fonts and colours come from this class's resource map in the application
        // framework, keyed by widget name.
        ResourceMap resourceMap = Application.getInstance().getContext().getResourceMap(SecurityWebManagerJFrame.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        // The frame is not resizable, which matches the fixed 630 by 330 bounds given to the
        // layered-pane panels below.
        setResizable(false);

        jTabbedPaneConfig.setName("jTabbedPaneConfig"); // NOI18N

        jLayeredPaneMonitor.setName("jLayeredPaneMonitor"); // NOI18N

        jPanelLeft.setBorder(BorderFactory.createEtchedBorder());
        jPanelLeft.setName("jPanelLeft"); // NOI18N

        jButtonFaults.setText(resourceMap.getString("jButtonFaults.text")); // NOI18N
        jButtonFaults.setName("jButtonFaults"); // NOI18N
        jButtonFaults.setPreferredSize(new Dimension(100, 20));
        // Each button listener calls a private handler further down; the handlers do the work.
        jButtonFaults.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFaultsActionPerformed(evt);
            }
        });

        jButtonNotifications.setText(resourceMap.getString("jButtonNotifications.text")); // NOI18N
        jButtonNotifications.setName("jButtonNotifications"); // NOI18N
        jButtonNotifications.setPreferredSize(new Dimension(100, 20));
        jButtonNotifications.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNotificationsActionPerformed(evt);
            }
        });

        jButtonMetrics.setText(resourceMap.getString("jButtonMetrics.text")); // NOI18N
        jButtonMetrics.setName("jButtonMetrics"); // NOI18N
        jButtonMetrics.setPreferredSize(new Dimension(100, 20));
        // The metrics button can take focus without running the input verifier of the component
        // that currently has focus.
        jButtonMetrics.setVerifyInputWhenFocusTarget(false);
        jButtonMetrics.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMetricsActionPerformed(evt);
            }
        });

        // The three monitor buttons are stacked with 18 pixel gaps and stretched to a common
        // width.
        GroupLayout jPanelLeftLayout = new GroupLayout(jPanelLeft);
        jPanelLeft.setLayout(jPanelLeftLayout);
        jPanelLeftLayout.setHorizontalGroup(
            jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLeftLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jButtonFaults, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonNotifications, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jButtonMetrics, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelLeftLayout.setVerticalGroup(
            jPanelLeftLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLeftLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButtonFaults, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButtonNotifications, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jButtonMetrics, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanelRight.setBorder(BorderFactory.createEtchedBorder());
        jPanelRight.setName("jPanelRight"); // NOI18N

        jScrollPaneDisplay.setName("jScrollPaneDisplay"); // NOI18N

        jTextAreaDisplay.setColumns(20);
        jTextAreaDisplay.setFont(resourceMap.getFont("jTextAreaDisplay.font")); // NOI18N
        // Line wrap keeps long fault or notification lines inside the visible width of the scroll
        // pane.
        jTextAreaDisplay.setLineWrap(true);
        jTextAreaDisplay.setRows(5);
        jTextAreaDisplay.setName("jTextAreaDisplay"); // NOI18N
        jScrollPaneDisplay.setViewportView(jTextAreaDisplay);

        GroupLayout jPanelRightLayout = new GroupLayout(jPanelRight);
        jPanelRight.setLayout(jPanelRightLayout);
        jPanelRightLayout.setHorizontalGroup(
            jPanelRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRightLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneDisplay, GroupLayout.DEFAULT_SIZE, 472, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelRightLayout.setVerticalGroup(
            jPanelRightLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRightLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPaneDisplay, GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Both monitor panels share the default layer, so neither covers the other.
        jLayeredPaneMonitor.setLayer(jPanelLeft, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneMonitor.setLayer(jPanelRight, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPaneMonitorLayout = new GroupLayout(jLayeredPaneMonitor);
        jLayeredPaneMonitor.setLayout(jLayeredPaneMonitorLayout);
        jLayeredPaneMonitorLayout.setHorizontalGroup(
            jLayeredPaneMonitorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jLayeredPaneMonitorLayout.createSequentialGroup()
                .addComponent(jPanelLeft, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelRight, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jLayeredPaneMonitorLayout.setVerticalGroup(
            jLayeredPaneMonitorLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelRight, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelLeft, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Tabs are added in the order monitor, security, log, giving indexes 0, 1 and 2.
        // getWhichTab depends on this order.
        jTabbedPaneConfig.addTab(resourceMap.getString("jLayeredPaneMonitor.TabConstraints.tabTitle"), jLayeredPaneMonitor); // NOI18N

        jLayeredPaneSecurity.setName("jLayeredPaneSecurity"); // NOI18N

        jPanelSecurity.setName("jPanelSecurity"); // NOI18N

        jLabelDirectory.setText(resourceMap.getString("jLabelDirectory.text")); // NOI18N
        jLabelDirectory.setName("jLabelDirectory"); // NOI18N

        // The directory field cannot be edited; only addDirectoryPermission sets its text.
        jTextFieldDirectory.setEditable(false);
        jTextFieldDirectory.setBackground(resourceMap.getColor("jTextFieldDirectory.background")); // NOI18N
        jTextFieldDirectory.setText(resourceMap.getString("jTextFieldDirectory.text")); // NOI18N
        jTextFieldDirectory.setName("jTextFieldDirectory"); // NOI18N

        jButtonBrowseDirectory.setText(resourceMap.getString("jButtonBrowseDirectory.text")); // NOI18N
        jButtonBrowseDirectory.setName("jButtonBrowseDirectory"); // NOI18N
        jButtonBrowseDirectory.setPreferredSize(new Dimension(95, 20));
        jButtonBrowseDirectory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonBrowseDirectoryActionPerformed(evt);
            }
        });

        jLabelDirectoryList.setFont(resourceMap.getFont("jLabelDirectoryList.font")); // NOI18N
        jLabelDirectoryList.setText(resourceMap.getString("jLabelDirectoryList.text")); // NOI18N
        jLabelDirectoryList.setName("jLabelDirectoryList"); // NOI18N

        jButtonRemovePath.setText(resourceMap.getString("jButtonRemovePath.text")); // NOI18N
        jButtonRemovePath.setName("jButtonRemovePath"); // NOI18N
        jButtonRemovePath.setPreferredSize(new Dimension(95, 20));
        jButtonRemovePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonRemovePathActionPerformed(evt);
            }
        });

        jScrollPanePermissions.setName("jScrollPanePermissions"); // NOI18N

        // The model starts with four rows of nulls, which initialise replaces through
        // displayPermissions before the frame is shown.
        jTablePermissions.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "File Path", "Read", "Write"
            }
        ) {
            // Column classes belong to this model instance and survive setDataVector, which is why
            // resetModuleReferencesTable sets the Boolean editors itself.
            Class[] types = new Class [] {
                String.class, Object.class, Object.class
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        // With auto-resize off, the column widths set in resetModuleReferencesTable are used as
        // given, and the scroll pane scrolls sideways if needed.
        jTablePermissions.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTablePermissions.setName("jTablePermissions"); // NOI18N
        // Mouse clicks are routed to jTablePermissionsMouseClicked. Row selection for removal
        // comes from getSelectedRow, not from this listener.
        jTablePermissions.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTablePermissionsMouseClicked(evt);
            }
        });
        jScrollPanePermissions.setViewportView(jTablePermissions);

        GroupLayout jPanelSecurityLayout = new GroupLayout(jPanelSecurity);
        jPanelSecurity.setLayout(jPanelSecurityLayout);
        jPanelSecurityLayout.setHorizontalGroup(
            jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelSecurityLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPanePermissions, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
                    .addComponent(jLabelDirectory, GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelSecurityLayout.createSequentialGroup()
                        .addGroup(jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelDirectoryList)
                            .addComponent(jTextFieldDirectory, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jButtonRemovePath, 0, 0, Short.MAX_VALUE)
                            .addComponent(jButtonBrowseDirectory, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanelSecurityLayout.setVerticalGroup(
            jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelSecurityLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelDirectory)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextFieldDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonBrowseDirectory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(42, 42, 42)
                .addGroup(jPanelSecurityLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jLabelDirectoryList)
                    .addComponent(jButtonRemovePath, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPanePermissions, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addContainerGap())
        );

        // JLayeredPane has no layout manager by default, so the panel needs explicit bounds.
        // Without them it would have zero size and nothing would show.
        jLayeredPaneSecurity.add(jPanelSecurity);
        jPanelSecurity.setBounds(0, 0, 630, 330);

        jTabbedPaneConfig.addTab(resourceMap.getString("jLayeredPaneSecurity.TabConstraints.tabTitle"), jLayeredPaneSecurity); // NOI18N

        jLayeredPaneLog.setName("jLayeredPaneLog"); // NOI18N

        jPanelLogger.setName("jPanelLogger"); // NOI18N

        // The log panel's titled border uses a fixed Tahoma 11 font, while its line and title
        // colours come from the resource map.
        jPanelLogConfig.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(resourceMap.getColor("jPanelLogConfig.border.border.lineColor")), resourceMap.getString("jPanelLogConfig.border.title"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 0, 11), resourceMap.getColor("jPanelLogConfig.border.titleColor"))); // NOI18N
        jPanelLogConfig.setName("jPanelLogConfig"); // NOI18N
        // GridBag rows: row 0 holds the level label, combo and description; row 2 the file size
        // and backups; row 4 the channel check boxes.
        jPanelLogConfig.setLayout(new GridBagLayout());

        jLabelLogChannels.setFont(resourceMap.getFont("jLabelLogChannels.font")); // NOI18N
        jLabelLogChannels.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLogChannels.setText(resourceMap.getString("jLabelLogChannels.text")); // NOI18N
        jLabelLogChannels.setName("jLabelLogChannels"); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 52;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(14, 12, 0, 0);
        jPanelLogConfig.add(jLabelLogChannels, gridBagConstraints);

        jCheckBoxLogOutput.setText(resourceMap.getString("jCheckBoxLogOutput.text")); // NOI18N
        jCheckBoxLogOutput.setName("jCheckBoxLogOutput"); // NOI18N
        jCheckBoxLogOutput.setPreferredSize(new Dimension(70, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 12, 0);
        jPanelLogConfig.add(jCheckBoxLogOutput, gridBagConstraints);

        jTextFieldLogDescription.setEditable(false);
        jTextFieldLogDescription.setFont(resourceMap.getFont("jTextFieldLogDescription.font")); // NOI18N
        jTextFieldLogDescription.setText(resourceMap.getString("jTextFieldLogDescription.text")); // NOI18N
        jTextFieldLogDescription.setName("jTextFieldLogDescription"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.ipadx = 350;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        jPanelLogConfig.add(jTextFieldLogDescription, gridBagConstraints);

        jCheckBoxLogError.setText(resourceMap.getString("jCheckBoxLogError.text")); // NOI18N
        jCheckBoxLogError.setName("jCheckBoxLogError"); // NOI18N
        jCheckBoxLogError.setPreferredSize(new Dimension(70, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 12, 0);
        jPanelLogConfig.add(jCheckBoxLogError, gridBagConstraints);

        jCheckBoxLogFile.setText(resourceMap.getString("jCheckBoxLogFile.text")); // NOI18N
        jCheckBoxLogFile.setName("jCheckBoxLogFile"); // NOI18N
        jCheckBoxLogFile.setPreferredSize(new Dimension(55, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 15, 12, 0);
        jPanelLogConfig.add(jCheckBoxLogFile, gridBagConstraints);

        jLabelLogLevel.setFont(resourceMap.getFont("jLabelLogLevel.font")); // NOI18N
        jLabelLogLevel.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLogLevel.setText(resourceMap.getString("jLabelLogLevel.text")); // NOI18N
        jLabelLogLevel.setName("jLabelLogLevel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 33;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 15, 0, 0);
        jPanelLogConfig.add(jLabelLogLevel, gridBagConstraints);

        // initialise empties this model and fills it from LoggerHandler.getLogLevels().
        jComboBoxLogLevel.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxLogLevel.setName("jComboBoxLogLevel"); // NOI18N
        jComboBoxLogLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxLogLevelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 65;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 4, 0, 0);
        jPanelLogConfig.add(jComboBoxLogLevel, gridBagConstraints);

        jLabelLogFileChannel.setFont(resourceMap.getFont("jLabelLogFileChannel.font")); // NOI18N
        jLabelLogFileChannel.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLogFileChannel.setText(resourceMap.getString("jLabelLogFileChannel.text")); // NOI18N
        jLabelLogFileChannel.setName("jLabelLogFileChannel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 35;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(25, 15, 0, 0);
        jPanelLogConfig.add(jLabelLogFileChannel, gridBagConstraints);

        jLabelLogFileSize.setFont(resourceMap.getFont("jLabelLogFileSize.font")); // NOI18N
        jLabelLogFileSize.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLogFileSize.setText(resourceMap.getString("jLabelLogFileSize.text")); // NOI18N
        jLabelLogFileSize.setName("jLabelLogFileSize"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(25, 4, 0, 0);
        jPanelLogConfig.add(jLabelLogFileSize, gridBagConstraints);

        jTextFieldLogFileSize.setText(resourceMap.getString("jTextFieldLogFileSize.text")); // NOI18N
        jTextFieldLogFileSize.setName("jTextFieldLogFileSize"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 65;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(22, 4, 0, 0);
        jPanelLogConfig.add(jTextFieldLogFileSize, gridBagConstraints);

        jLabelLogFileBackups.setFont(resourceMap.getFont("jLabelLogFileBackups.font")); // NOI18N
        jLabelLogFileBackups.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelLogFileBackups.setText(resourceMap.getString("jLabelLogFileBackups.text")); // NOI18N
        jLabelLogFileBackups.setName("jLabelLogFileBackups"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(25, 4, 0, 0);
        jPanelLogConfig.add(jLabelLogFileBackups, gridBagConstraints);

        // initialise replaces these entries with "1" to "50".
        jComboBoxLogFileBackups.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxLogFileBackups.setName("jComboBoxLogFileBackups"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(22, 4, 0, 0);
        jPanelLogConfig.add(jComboBoxLogFileBackups, gridBagConstraints);

        // The debug panel mirrors the log panel's grid positions, so the two sections line up.
        jPanelDebugConfig.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(resourceMap.getColor("jPanelDebugConfig.border.border.lineColor")), resourceMap.getString("jPanelDebugConfig.border.title"))); // NOI18N
        jPanelDebugConfig.setName("jPanelDebugConfig"); // NOI18N
        jPanelDebugConfig.setLayout(new GridBagLayout());

        jLabeDebugChannels.setFont(resourceMap.getFont("jLabeDebugChannels.font")); // NOI18N
        jLabeDebugChannels.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabeDebugChannels.setText(resourceMap.getString("jLabeDebugChannels.text")); // NOI18N
        jLabeDebugChannels.setName("jLabeDebugChannels"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 52;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(14, 12, 0, 0);
        jPanelDebugConfig.add(jLabeDebugChannels, gridBagConstraints);

        jCheckBoxDebugFile.setText(resourceMap.getString("jCheckBoxDebugFile.text")); // NOI18N
        jCheckBoxDebugFile.setName("jCheckBoxDebugFile"); // NOI18N
        jCheckBoxDebugFile.setPreferredSize(new Dimension(55, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 15, 12, 0);
        jPanelDebugConfig.add(jCheckBoxDebugFile, gridBagConstraints);

        jCheckBoxDebugOutput.setText(resourceMap.getString("jCheckBoxDebugOutput.text")); // NOI18N
        jCheckBoxDebugOutput.setName("jCheckBoxDebugOutput"); // NOI18N
        jCheckBoxDebugOutput.setPreferredSize(new Dimension(70, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 5;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 5, 12, 0);
        jPanelDebugConfig.add(jCheckBoxDebugOutput, gridBagConstraints);

        jCheckBoxDebugError.setText(resourceMap.getString("jCheckBoxDebugError.text")); // NOI18N
        jCheckBoxDebugError.setName("jCheckBoxDebugError"); // NOI18N
        jCheckBoxDebugError.setPreferredSize(new Dimension(70, 22));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 0, 12, 0);
        jPanelDebugConfig.add(jCheckBoxDebugError, gridBagConstraints);

        jLabelDebugLevel.setFont(resourceMap.getFont("jLabelDebugLevel.font")); // NOI18N
        jLabelDebugLevel.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelDebugLevel.setText(resourceMap.getString("jLabelDebugLevel.text")); // NOI18N
        jLabelDebugLevel.setName("jLabelDebugLevel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 33;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(12, 15, 0, 0);
        jPanelDebugConfig.add(jLabelDebugLevel, gridBagConstraints);

        jComboBoxDebugLevel.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDebugLevel.setName("jComboBoxDebugLevel"); // NOI18N
        jComboBoxDebugLevel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jComboBoxDebugLevelActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 65;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(7, 4, 0, 0);
        jPanelDebugConfig.add(jComboBoxDebugLevel, gridBagConstraints);

        jLabelDebugFileChannel.setFont(resourceMap.getFont("jLabelDebugFileChannel.font")); // NOI18N
        jLabelDebugFileChannel.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelDebugFileChannel.setText(resourceMap.getString("jLabelDebugFileChannel.text")); // NOI18N
        jLabelDebugFileChannel.setName("jLabelDebugFileChannel"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 35;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(25, 15, 0, 0);
        jPanelDebugConfig.add(jLabelDebugFileChannel, gridBagConstraints);

        jLabelDebugFileSize.setFont(resourceMap.getFont("jLabelDebugFileSize.font")); // NOI18N
        jLabelDebugFileSize.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelDebugFileSize.setText(resourceMap.getString("jLabelDebugFileSize.text")); // NOI18N
        jLabelDebugFileSize.setName("jLabelDebugFileSize"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(25, 4, 0, 0);
        jPanelDebugConfig.add(jLabelDebugFileSize, gridBagConstraints);

        jTextFieldDebugFileSize.setText(resourceMap.getString("jTextFieldDebugFileSize.text")); // NOI18N
        jTextFieldDebugFileSize.setName("jTextFieldDebugFileSize"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 65;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(22, 4, 0, 0);
        jPanelDebugConfig.add(jTextFieldDebugFileSize, gridBagConstraints);

        jLabelDebugFileBackups.setFont(resourceMap.getFont("jLabelDebugFileBackups.font")); // NOI18N
        jLabelDebugFileBackups.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabelDebugFileBackups.setText(resourceMap.getString("jLabelDebugFileBackups.text")); // NOI18N
        jLabelDebugFileBackups.setName("jLabelDebugFileBackups"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 10;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(25, 4, 0, 0);
        jPanelDebugConfig.add(jLabelDebugFileBackups, gridBagConstraints);

        jComboBoxDebugFileBackups.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxDebugFileBackups.setName("jComboBoxDebugFileBackups"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 40;
        gridBagConstraints.ipady = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(22, 4, 0, 0);
        jPanelDebugConfig.add(jComboBoxDebugFileBackups, gridBagConstraints);

        jTextFieldDebugDescription.setEditable(false);
        jTextFieldDebugDescription.setFont(resourceMap.getFont("jTextFieldDebugDescription.font")); // NOI18N
        jTextFieldDebugDescription.setText(resourceMap.getString("jTextFieldDebugDescription.text")); // NOI18N
        jTextFieldDebugDescription.setName("jTextFieldDebugDescription"); // NOI18N
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.ipadx = 350;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(8, 4, 0, 0);
        jPanelDebugConfig.add(jTextFieldDebugDescription, gridBagConstraints);

        // The log panel sits above the debug panel, and both stretch to a shared width.
        GroupLayout jPanelLoggerLayout = new GroupLayout(jPanelLogger);
        jPanelLogger.setLayout(jPanelLoggerLayout);
        jPanelLoggerLayout.setHorizontalGroup(
            jPanelLoggerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLoggerLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelLoggerLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jPanelDebugConfig, GroupLayout.Alignment.LEADING, 0, 0, Short.MAX_VALUE)
                    .addComponent(jPanelLogConfig, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 605, Short.MAX_VALUE))
                .addContainerGap(15, Short.MAX_VALUE))
        );
        jPanelLoggerLayout.setVerticalGroup(
            jPanelLoggerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelLoggerLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelLogConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelDebugConfig, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(31, Short.MAX_VALUE))
        );

        // Like the security panel, the logger panel gets explicit bounds inside a layered pane
        // that has no layout manager.
        jLayeredPaneLog.add(jPanelLogger);
        jPanelLogger.setBounds(0, 0, 630, 330);

        // This is the third tab, index 2, which getWhichTab reports as LOGTAB.
        jTabbedPaneConfig.addTab(resourceMap.getString("jLayeredPaneLog.TabConstraints.tabTitle"), jLayeredPaneLog); // NOI18N

        jPanelButtons.setName("jPanelButtons"); // NOI18N

        jButtonExit.setText(resourceMap.getString("jButtonExit.text")); // NOI18N
        jButtonExit.setName("jButtonExit"); // NOI18N
        jButtonExit.setPreferredSize(new Dimension(100, 20));
        jButtonExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        jButtonSave.setText(resourceMap.getString("jButtonSave.text")); // NOI18N
        jButtonSave.setName("jButtonSave"); // NOI18N
        jButtonSave.setPreferredSize(new Dimension(100, 20));
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });

        GroupLayout jPanelButtonsLayout = new GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        // Save sits at the left edge and Exit at the right, with a stretchable gap between them.
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanelButtonsLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                )
        );

        // The tabbed pane fills the content pane, with the button row beneath it.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jTabbedPaneConfig, GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelButtons, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPaneConfig)
.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack sizes the frame to its preferred layout; because the frame is not resizable, that
        // size is final.
        pack();
    }// </editor-fold>//GEN-END:initComponents

	/**
	 * Closes the frame
	 */
    private void jButtonExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonExitActionPerformed
        // Exit closes without saving, so unsaved edits on either config tab are lost.
        closeForm();
    }//GEN-LAST:event_jButtonExitActionPerformed

	private void jButtonBrowseDirectoryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonBrowseDirectoryActionPerformed
		// The Browse button both lets the user choose a folder and appends a row for it.
		addDirectoryPermission();		
	}//GEN-LAST:event_jButtonBrowseDirectoryActionPerformed

    private void jButtonRemovePathActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRemovePathActionPerformed
    	removeDirectoryPermission();
    }//GEN-LAST:event_jButtonRemovePathActionPerformed

    private void jTablePermissionsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_jTablePermissionsMouseClicked
    }//GEN-LAST:event_jTablePermissionsMouseClicked

    /**
     * Save acts on whichever tab is visible when the button is pressed.
     */
    private void jButtonSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSaveActionPerformed
    	saveConfig();
    }//GEN-LAST:event_jButtonSaveActionPerformed

    /**
     * These combo events also fire while initialise fills the combo; the isInitialised guard in
     * updateLevelMessage ignores them.
     */
    private void jComboBoxLogLevelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxLogLevelActionPerformed
    	updateLevelMessage(true);
    }//GEN-LAST:event_jComboBoxLogLevelActionPerformed

    private void jComboBoxDebugLevelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jComboBoxDebugLevelActionPerformed
    	updateLevelMessage(false);
    }//GEN-LAST:event_jComboBoxDebugLevelActionPerformed

    /**
     * Each monitor button replaces the shared text area's entire contents with its own view.
     */
    private void jButtonFaultsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonFaultsActionPerformed
    	displayFaultsTree();
    }//GEN-LAST:event_jButtonFaultsActionPerformed

	private void jButtonNotificationsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNotificationsActionPerformed
		displayNotifications();
	}//GEN-LAST:event_jButtonNotificationsActionPerformed

    private void jButtonMetricsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMetricsActionPerformed
		displayMetrics();
    }//GEN-LAST:event_jButtonMetricsActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonBrowseDirectory;
    private JButton jButtonExit;
    private JButton jButtonFaults;
    private JButton jButtonMetrics;
    private JButton jButtonNotifications;
    private JButton jButtonRemovePath;
    private JButton jButtonSave;
    private JCheckBox jCheckBoxDebugError;
    private JCheckBox jCheckBoxDebugFile;
    private JCheckBox jCheckBoxDebugOutput;
    private JCheckBox jCheckBoxLogError;
    private JCheckBox jCheckBoxLogFile;
    private JCheckBox jCheckBoxLogOutput;
    /**
     * The backup combos hold number strings that saveLogConfig parses; the level combos hold
     * LoggerHandler's level names.
     */
    private JComboBox<String> jComboBoxDebugFileBackups;
    private JComboBox<String> jComboBoxDebugLevel;
    private JComboBox<String> jComboBoxLogFileBackups;
    private JComboBox<String> jComboBoxLogLevel;
    private JLabel jLabeDebugChannels;
    private JLabel jLabelDebugFileBackups;
    private JLabel jLabelDebugFileChannel;
    private JLabel jLabelDebugFileSize;
    private JLabel jLabelDebugLevel;
    private JLabel jLabelDirectory;
    private JLabel jLabelDirectoryList;
    private JLabel jLabelLogChannels;
    private JLabel jLabelLogFileBackups;
    private JLabel jLabelLogFileChannel;
    private JLabel jLabelLogFileSize;
    private JLabel jLabelLogLevel;
    private JLayeredPane jLayeredPaneLog;
    private JLayeredPane jLayeredPaneMonitor;
    private JLayeredPane jLayeredPaneSecurity;
    private JPanel jPanelButtons;
    private JPanel jPanelDebugConfig;
    private JPanel jPanelLeft;
    private JPanel jPanelLogConfig;
    private JPanel jPanelLogger;
    private JPanel jPanelRight;
    private JPanel jPanelSecurity;
    private JScrollPane jScrollPaneDisplay;
    private JScrollPane jScrollPanePermissions;
    private JTabbedPane jTabbedPaneConfig;
    /**
     * The table's model is the working copy of File permissions that saveSecurityConfig writes
     * back to the manager.
     */
    private JTable jTablePermissions;
    /**
     * One text area is shared by the faults, notifications and metrics views; each call overwrites
     * it.
     */
    private JTextArea jTextAreaDisplay;
    private JTextField jTextFieldDebugDescription;
    /**
     * Free text that saveLogConfig requires to parse as an integer.
     */
    private JTextField jTextFieldDebugFileSize;
    private JTextField jTextFieldDirectory;
    private JTextField jTextFieldLogDescription;
    private JTextField jTextFieldLogFileSize;
    // End of variables declaration//GEN-END:variables
	
}
