/*
 * Shows a table pairing each service in the GUI configuration with its icon file, lets the user
 * point the selected service at a chosen file or clear it back to the default, and copies files
 * into or deletes files from the resources folder. The constructor builds the widgets, stores its
 * two collaborators, then fills the table from licasGui's service map. Change and reset look up
 * the ServiceModuleInfo by the service name held in column 1, edit it in place, save the
 * configuration and rebuild the whole table. Add and remove work only on files on disk and never
 * touch the table or the configuration. Exit shows serviceFactory again and disposes this frame.
 */
package org.belrifen.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.meta.model.ServiceModuleInfo;
import org.calvelin.util.FileObject;
import org.calvelin.util.ServiceConst;

/**
 * The main form for adding icons to the GUI for use with Services.
 */
public class IconsJFrame extends JFrame {

    /**
     * Display text put in the File Path column when a service's iconFile is null; it is never
     * written back, since reset stores null rather than this string.
     */
    private static final String DEFAULTICON = "Uses the default icon";

    /**
     * Shared by all instances; the static block at the end of the class turns its debug output
     * off.
     */
    private static Logger logger = LoggerHandler.getLogger(IconsJFrame.class.getName());
    /**
     * Frame made visible again by closeForm when this one is closed.
     */
    private ServiceFactoryJFrame serviceFactory;
    /**
     * Source of the GUI configuration whose service map this form edits, of saveGuiConfig, and of
     * the message dialogs used for feedback.
     */
    private Licas_ClientView licasGui;

    /**
     * Constructor.
     * 
     * @param serviceFactory
     * @param licasGui 
     */
    public IconsJFrame(ServiceFactoryJFrame serviceFactory, Licas_ClientView licasGui) {

        // Load components.
        initComponents();
        // The relative path is resolved against the process working directory, not the classpath.
        this.setIconImage(Toolkit.getDefaultToolkit().createImage("resources/licas.png"));
        this.serviceFactory = serviceFactory;
        this.licasGui = licasGui;
        // Must come after both assignments because the table fill reads licasGui's configuration,
        // and after initComponents because it replaces the table's model data.
        initialise();
    }

    /**
     * Initialise.
     */
    private void initialise() {
        // Replaces the four empty placeholder rows created in initComponents with one row per
        // configured service.
        displayServiceIcons();
    }

    /**
     * Resets the table which contains the list of icon files.
     * 
     * @param data - data to populate the table.
     */
    private void resetIconReferencesTable(Vector data) {

        // Create the header information.
        String[] columnNames = {"File Path", "Service Type"};
        // setDataVector takes the column names as a Vector, so the array is copied into one; these
        // headers replace the File Path and Include headers from initComponents.
        Vector headerColumns = new Vector();
        headerColumns.add(columnNames[0]);
        headerColumns.add(columnNames[1]);

        // Reset the table contents.
        DefaultTableModel dm = (DefaultTableModel) jTableIconReferences.getModel();
        // Replaces every row and column while keeping this same model object, so the String and
        // Object column classes set up in initComponents still apply to the path and service
        // columns.
        dm.setDataVector(data, headerColumns);
        
        // Set the width of the columns.
        jTableIconReferences.getColumnModel().getColumn(0).setPreferredWidth(420);
        // Widths are set after setDataVector because it rebuilds the table's columns; with
        // auto-resize off, 420 plus 135 gives 555 pixels, just inside the scroll pane's 559-pixel
        // preferred width.
        jTableIconReferences.getColumnModel().getColumn(1).setPreferredWidth(135);
    }

    /**
     * Displays all service icons in a table.
     */
    private void displayServiceIcons() {
        // Rows of two cells each, in the order the map's keys are visited.
        Vector data = new Vector();

        // Get the service info.
        HashMap map = licasGui.getGuiConfig().getAllServiceInfo();
        // HashMap key order is unspecified, so row order can change between refreshes; change and
        // reset cope with this by reading the service name from the row instead of keeping a row
        // number.
        ArrayList keys = new ArrayList(map.keySet());

        // Get all service names and their corresponding icon files.
        for (int i = 0; i < keys.size(); i++) {

            // Get the key.
            String serviceName = (String) keys.get(i);
            // A null value in the map would throw at the next line; inside change or reset that
            // exception lands in their catch blocks.
            ServiceModuleInfo smi = (ServiceModuleInfo) map.get(serviceName);
            String iconFile = smi.iconFile;
            if (iconFile == null) {
                // Only the table shows this text; smi.iconFile stays null.
                iconFile = DEFAULTICON;
            }

            // Add key and value to the rowData list then the table contents.
            Vector rowData = new Vector();
            // Column 0 is the path and column 1 the service name; changeIconFile and resetIconFile
            // read the name from index 1, so swapping these two adds breaks both lookups.
            rowData.add(iconFile);
            rowData.add(serviceName);
            data.add(rowData);
        }

        // Add the data to the table.
        resetIconReferencesTable(data);
    }

    /**
     * Allows a user to change the icon file associated with a particular Service.
     */
    private void changeIconFile() {

        // Any exception from the lookup, the chooser, the save or the refresh is reported in one
        // error dialog and logged, and the configuration keeps whatever state it had reached.
        try {

            // Get the table model.
            DefaultTableModel dm = (DefaultTableModel) jTableIconReferences.getModel();
            Vector data = dm.getDataVector();

            // Make sure that a row is selected.
            int index = jTableIconReferences.getSelectedRow();
            // getSelectedRow returns -1 with no selection; the row is used directly as a model
            // index, which matches the view only because no row sorter is installed.
            if (index >= 0) {

                // Change the icon.
                File iconFile = browseResources("Select icon to use", "Select");
                if (iconFile != null) {
                    
                    // Update the service info.
                    Vector rowData = (Vector) data.get(index);
                    String serviceName = (String) rowData.get(1);
                    // If the service has left the map since the table was built, smi is null and
                    // the click does nothing, with no message.
                    ServiceModuleInfo smi = licasGui.getGuiConfig().getAllServiceInfo().get(serviceName);
                    if (smi != null) {
                        // The chooser's file is stored as an absolute path, so the icon need not
                        // lie in the resources folder and does not depend on the working
                        // directory.
                        smi.iconFile = iconFile.getAbsolutePath();
                        // Saved before the refresh so that the configuration on disk and the
                        // rebuilt table show the same path.
                        licasGui.saveGuiConfig();
                        displayServiceIcons();
                    }
                }
            } else {
                // Shown when no row is selected; no chooser opens.
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                        "You need to select a row in the table first.", "Change Icon File", JOptionPane.INFORMATION_MESSAGE);
            }

        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not reset the icon file.", "Reset Icon File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "resetIconFile", null, e);
        }
    }

    /**
     * Allows a user to reset an image file to default.
     */
    private void resetIconFile() {

        // Same error handling as changeIconFile: one dialog plus a log entry for any failure.
        try {

            // Get the table model.
            DefaultTableModel dm = (DefaultTableModel) jTableIconReferences.getModel();
            Vector data = dm.getDataVector();

            // Make sure that a row is selected.
            int index = jTableIconReferences.getSelectedRow();
            if (index >= 0) {
                // Model row picked by the view's selected row; the two agree because the table has
                // no sorter.
                Vector rowData = (Vector) data.get(index);
                String serviceName = (String) rowData.get(1);

                // Reset the icon file for that service (must do via guiConfig).
                ServiceModuleInfo smi = licasGui.getGuiConfig().getAllServiceInfo().get(serviceName);
                // A service no longer in the map gets no prompt and no change.
                if (smi != null) {

                    // Ask for user confirmation.
                    if (JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                            "Reset the icon for " + serviceName + " to default?", "Reset Icon File", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                        // Null rather than DEFAULTICON so the configuration holds no path and
                        // displayServiceIcons shows the default text; answering No or closing the
                        // dialog leaves the path as it was.
                        smi.iconFile = null;
                        licasGui.saveGuiConfig();
                        displayServiceIcons();
                    }
                }
            } else {
                licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                        "You need to select a row in the table first.", "Reset Icon File", JOptionPane.INFORMATION_MESSAGE);
            }

        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not reset the icon file.", "Reset icon File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "resetIconFile", null, e);
        }
    }

    /**
     * Allows a file to be added to the resources folder.
     */
    private void addIconsFile() {
        // Copies a user-chosen file into the resources folder; any failure shows one error dialog
        // and is logged.
        try {

            // Let the user select a file.
            JFileChooser fc = new JFileChooser();
            // No parent is given, so the chooser is not tied to this frame, and no start directory
            // is set.
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {

                File srcFile = fc.getSelectedFile();
                String fileName = srcFile.getName();
                // Only the bare file name is kept and appended to RESOURCESDIR, so that constant
                // must end with a separator; two files with the same name from different folders
                // map to the same destination.
                File destFile = new File(ServiceConst.RESOURCESDIR + fileName);

                // Create message to display.
                int selectedOption;
                // An existing destination triggers a replace prompt instead of a copy prompt;
                // either way only Yes copies.
                if (destFile.exists()) {
                    selectedOption = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                            "Replace the file " + srcFile.getName() + " in your resources folder?",
                            "Add Script File", JOptionPane.YES_NO_OPTION);
                } else {
                    selectedOption = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                            "Copy the file " + srcFile.getName() + " to your resources folder?", "Add Icon File", JOptionPane.YES_NO_OPTION);
                }

                if (selectedOption == JOptionPane.YES_OPTION) {

                    // Copy the file.
                    FileObject.copyStream(srcFile, destFile);

                    // The service table is not refreshed, since it lists services rather than the
                    // folder's files.
                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                            "File copied.", "Copy Icon File", JOptionPane.INFORMATION_MESSAGE);
                }
            }

        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not copy the file to the 'resources' folder.", "Add File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "addIconsFile", null, e);
        }
    }

    /**
     * Allows a file to be removed from the resources folder.
     */
    private void removeIconsFile() {
        // Deletes a file picked in the resources folder; any failure shows one error dialog and is
        // logged.
        try {

            // Display the files in the resources folder.
            File file = browseResources("Select file to delete", "Delete");
            // Null means the user cancelled, so nothing is deleted.
            if (file != null) {

                // Ask to confirm delete file.
                int selectedOption = JOptionPane.showConfirmDialog(Licas_Client.getApplication().getMainFrame(),
                        "Delete the file " + file.getPath() + "?", "Delete Icon File", JOptionPane.YES_NO_OPTION);

                // Deleting a file clears no service's iconFile that names it, and the table is not
                // rebuilt, so that path stays listed.
                if (selectedOption == JOptionPane.YES_OPTION) {

                    // Delete the file.
                    file.delete();

                    licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                            "File deleted.", "Delete Icon File", JOptionPane.INFORMATION_MESSAGE);
                }
            }

        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not delete the file from the 'resources' folder.", "Delete File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeIconsFile", null, e);
        }
    }

    /**
     * Displays a dialog containing the resources folder so the user can select a file.
     * @param title - title of the dialog box.
     * @param approveButtonText  text for the approve button.
     * @return the selected file, or null if none was selected.
     */
    private File browseResources(String title, String approveButtonText) {

        // Stays null unless the user approves a selection, which gives callers one null check for
        // both cancel and failure.
        File file = null;

        // Exceptions are handled here and return null, so callers never see them.
        try {

            // Display the files in the resources folder.
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(title);
            fc.setApproveButtonText(approveButtonText);

            // Open within the resources folder.
            if ((new File(ServiceConst.RESOURCESDIR)).exists()) {
                fc.setCurrentDirectory(new File(ServiceConst.RESOURCESDIR));
            }

            // Closing the dialog or pressing Cancel leaves file null.
            if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                file = fc.getSelectedFile();
            }

        } catch (Exception e) {
            licasGui.dialogMessage(Licas_Client.getApplication().getMainFrame(),
                    "Error: could not delete the file from the 'resources' folder.", "Delete File Error", JOptionPane.ERROR_MESSAGE);
            ExceptionHandler.handleException(logger, "Error", "removeIconsFile", null, e);
        }
        return file;
    }

    /**
     * Closes the form.
     */
    private void closeForm() {
        // The factory window is shown again before this frame releases its resources.
        serviceFactory.setVisible(true);
        this.dispose();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        jPanelIcons = new JPanel();
        jScrollPaneIconReferences = new JScrollPane();
        jTableIconReferences = new JTable();
        jPanelButtons = new JPanel();
        jButtonExit = new JButton();
        jPanelAddIcons = new JPanel();
        jButtonAdd = new JButton();
        jButtonRemove = new JButton();
        jPanelSetIcon = new JPanel();
        jButtonReset = new JButton();
        jButtonChange = new JButton();

        // Closing this frame from its title bar only disposes it, like the Exit button.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Title, border titles, tooltips and button labels are all read from the resource map
        // keyed by this class.
        ResourceMap resourceMap = Application.getInstance(org.belrifen.client.Licas_Client.class).getContext().getResourceMap(IconsJFrame.class);
        setTitle(resourceMap.getString("Form.title"));
        setName("Form");
        // Fixed size, so the size set by pack at the end stays.
        setResizable(false);

        jPanelIcons.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), resourceMap.getString("jPanelIcons.border.title")));
        jPanelIcons.setName("jPanelIcons");

        jScrollPaneIconReferences.setName("jScrollPaneIconReferences");

        // Placeholder model whose four empty rows and headers are overwritten by
        // displayServiceIcons before the frame is shown.
        jTableIconReferences.setModel(new DefaultTableModel(
                new Object[][]{{null, null}, {null, null}, {null, null}, {null, null}},
                new String[]{"File Path", "Include"}) {
            // Column classes are indexed by column number, so this array must cover every column;
            // it has two entries, matching the two columns displayServiceIcons sets.
            Class[] types = new Class[]{String.class, Object.class};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        // Auto-resize is off so the preferred widths set in resetIconReferencesTable are kept,
        // with a horizontal scroll bar if the columns outgrow the view.
        jTableIconReferences.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jTableIconReferences.setName("jTableIconReferences");
        jScrollPaneIconReferences.setViewportView(jTableIconReferences);

        GroupLayout jPanelIconsLayout = new GroupLayout(jPanelIcons);
        jPanelIcons.setLayout(jPanelIconsLayout);
        // Scroll pane preferred 559 pixels wide and 145 high, stretching up to Short.MAX_VALUE.
        jPanelIconsLayout.setHorizontalGroup(
                jPanelIconsLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelIconsLayout.createSequentialGroup().addContainerGap().addComponent(jScrollPaneIconReferences, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE).addContainerGap()));
        jPanelIconsLayout.setVerticalGroup(
                jPanelIconsLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelIconsLayout.createSequentialGroup().addComponent(jScrollPaneIconReferences, GroupLayout.DEFAULT_SIZE, 145, Short.MAX_VALUE).addContainerGap()));

        jPanelButtons.setName("jPanelButtons");

        jButtonExit.setText(resourceMap.getString("jButtonExit.text"));
        jButtonExit.setName("jButtonExit");
        // All buttons use a fixed preferred size, 75 by 20 for Exit and 100 by 20 for the rest,
        // which the layouts below honour.
        jButtonExit.setPreferredSize(new Dimension(75, 20));
        jButtonExit.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonExitActionPerformed(evt);
            }
        });

        GroupLayout jPanelButtonsLayout = new GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        // A flexible gap of at least 22 pixels before the Exit button pushes it to the right of
        // its panel.
        jPanelButtonsLayout.setHorizontalGroup(
                jPanelButtonsLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup().addContainerGap(22, Short.MAX_VALUE).addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        jPanelButtonsLayout.setVerticalGroup(
                jPanelButtonsLayout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING, jPanelButtonsLayout.createSequentialGroup().addComponent(jButtonExit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanelAddIcons.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), resourceMap.getString("jPanelAddIcons.border.title")));
        jPanelAddIcons.setToolTipText(resourceMap.getString("jPanelAddIcons.toolTipText"));
        jPanelAddIcons.setName("jPanelAddIcons");

        jButtonAdd.setText(resourceMap.getString("jButtonAdd.text"));
        jButtonAdd.setName("jButtonAdd");
        jButtonAdd.setPreferredSize(new Dimension(100, 20));
        jButtonAdd.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        jButtonRemove.setText(resourceMap.getString("jButtonRemove.text"));
        jButtonRemove.setName("jButtonRemove");
        jButtonRemove.setPreferredSize(new Dimension(100, 20));
        jButtonRemove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonRemoveActionPerformed(evt);
            }
        });

        GroupLayout jPanelAddIconsLayout = new GroupLayout(jPanelAddIcons);
        jPanelAddIcons.setLayout(jPanelAddIconsLayout);
        // Add and Remove sit side by side with an unrelated-size gap and a flexible trailing gap.
        jPanelAddIconsLayout.setHorizontalGroup(
                jPanelAddIconsLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelAddIconsLayout.createSequentialGroup().addContainerGap().addComponent(jButtonAdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(jButtonRemove, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanelAddIconsLayout.setVerticalGroup(
                jPanelAddIconsLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelAddIconsLayout.createSequentialGroup().addContainerGap().addGroup(jPanelAddIconsLayout.createParallelGroup(Alignment.BASELINE).addComponent(jButtonAdd, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jButtonRemove, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jPanelSetIcon.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), resourceMap.getString("jPanelSetIcon.border.title")));
        jPanelSetIcon.setToolTipText(resourceMap.getString("jPanelSetIcon.toolTipText"));
        jPanelSetIcon.setName("jPanelSetIcon");

        jButtonReset.setText(resourceMap.getString("jButtonReset.text"));
        jButtonReset.setName("jButtonReset");
        jButtonReset.setPreferredSize(new Dimension(100, 20));
        jButtonReset.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonResetActionPerformed(evt);
            }
        });

        jButtonChange.setText(resourceMap.getString("jButtonChange.text"));
        jButtonChange.setName("jButtonChange");
        jButtonChange.setPreferredSize(new Dimension(100, 20));
        jButtonChange.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonChangeActionPerformed(evt);
            }
        });

        GroupLayout jPanelSetIconLayout = new GroupLayout(jPanelSetIcon);
        jPanelSetIcon.setLayout(jPanelSetIconLayout);
        // Change is placed before Reset, the reverse of the order in which they were created.
        jPanelSetIconLayout.setHorizontalGroup(
                jPanelSetIconLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelSetIconLayout.createSequentialGroup().addContainerGap().addComponent(jButtonChange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(jButtonReset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanelSetIconLayout.setVerticalGroup(
                jPanelSetIconLayout.createParallelGroup(Alignment.LEADING).addGroup(jPanelSetIconLayout.createSequentialGroup().addContainerGap().addGroup(jPanelSetIconLayout.createParallelGroup(Alignment.BASELINE).addComponent(jButtonChange, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jButtonReset, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The table panel spans the full width; below it the three button panels sit in one row,
        // left to right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(jPanelAddIcons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanelSetIcon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addComponent(jPanelIcons, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jPanelIcons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(Alignment.TRAILING).addComponent(jPanelAddIcons, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(jPanelSetIcon, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(jPanelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Sizes the frame from the preferred sizes above; with resizing disabled this stays the
        // final size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each button handler only forwards to the matching method above, so behaviour changes belong
     * in those methods.
     */
    private void jButtonExitActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonExitActionPerformed
        closeForm();
    }//GEN-LAST:event_jButtonExitActionPerformed

    private void jButtonAddActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonAddActionPerformed
        addIconsFile();
    }//GEN-LAST:event_jButtonAddActionPerformed

    private void jButtonRemoveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonRemoveActionPerformed
        removeIconsFile();
    }//GEN-LAST:event_jButtonRemoveActionPerformed

    private void jButtonResetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonResetActionPerformed
        resetIconFile();
    }//GEN-LAST:event_jButtonResetActionPerformed

    private void jButtonChangeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonChangeActionPerformed
        changeIconFile();
    }//GEN-LAST:event_jButtonChangeActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonAdd;
    private JButton jButtonChange;
    private JButton jButtonExit;
    private JButton jButtonRemove;
    private JButton jButtonReset;
    private JPanel jPanelAddIcons;
    private JPanel jPanelButtons;
    private JPanel jPanelIcons;
    private JPanel jPanelSetIcon;
    private JScrollPane jScrollPaneIconReferences;
    /**
     * Model replaced by the constructor's data fill and read back by the change and reset actions.
     */
    private JTable jTableIconReferences;
    // End of variables declaration//GEN-END:variables

    static{
        // Set debug.
        logger.setDebug(false);
    }
}
