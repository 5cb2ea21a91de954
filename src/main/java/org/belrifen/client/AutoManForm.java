/*
 * Lets the user build an XML entry from classes found in jar files, then hands the result to the
 * parent window. The constructor builds the Swing widgets, then fills the type and jar combo boxes
 * and sizes the xmlElements slots to match the entry name. Choosing a jar loads its class names
 * into jarClassList, which the search field filters into the class combo box. Each "Add" fills one
 * slot by type index, and displayScript merges the slots into the editor pane. "Add Text" parses
 * the edited pane text and passes it to parentGui.adminValueUpdate, then disposes the frame.
 */
package org.belrifen.client;

import java.awt.Toolkit;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.meta.MetaFactory;
import org.calvelin.util.classloader.LoadObject;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;
import org.melrafen.model.XmlHandler;

/**
 * A non-modal frame; its state lives in the fields below and is changed only by the widget event
 * handlers at the end of the class.
 */
public class AutoManForm extends javax.swing.JFrame
{
	private static Logger logger = LoggerHandler.getLogger(AutoManForm.class.getName());

	/**
	 * Decides how many type slots exist and what they are called. It is also the key passed to
	 * adminValueUpdate and the element name used when raw text is wrapped.
	 */
	private String entryName;
	private File inputFile;
	/**
	 * Full, unfiltered class names from the last jar that loaded. It stays null until a jar loads,
	 * and filtering always starts from this list, so clearing the search brings back every name.
	 */
	private ArrayList jarClassList;
	/**
	 * One slot per item of the type combo box, addressed by its selected index. Slot 0 is the root
	 * that displayScript builds on, and slots 1 and up become its children.
	 */
	private Element xmlElements[];
	/**
	 * The merged element last rendered into the editor pane; null before anything is shown and
	 * after a render fails.
	 */
	private Element scriptElem;

	/**
	 * Receives the finished element through adminValueUpdate when the user confirms.
	 */
	private ServiceFactoryJFrame parentGui;
	
	static
	{
		logger.setDebug(false);
	}
	
    public AutoManForm(String entry, ServiceFactoryJFrame parentJFrame, ArrayList inputFiles)
    {
        // Must run first: it creates the combo boxes and labels that initialise clears and
        // refills, and it fills them with placeholder items that initialise then removes.
        initComponents();
  		// The icon path is relative, so it is resolved against the process working directory.
  		this.setIconImage(Toolkit.getDefaultToolkit().createImage("resources/serviceFactorySm.png"));

        parentGui = parentJFrame;
        entryName = entry;
        
        // sort out the dynamic GUI items
        initialise(inputFiles);
    }
    
    /**
     * Resets every dynamic widget for the current entry. It then builds the type list and its
     * matching slot array, and lists the jar files the caller supplied.
     */
    private void initialise(ArrayList inputFiles)
    {
    	// Nothing merged yet; displayScript sets this again after the first class is added.
    	scriptElem = null;
    	jLabelEntryName.setText(entryName);
    	jComboBoxInputJarFile.removeAllItems();
    	jComboBoxJarClasses.removeAllItems();
    	jEditorPaneAutoManForm.setText("");
    	jComboBoxAutonomicType.removeAllItems();
    	
    	// The order of the addItem calls fixes the slot indices: 0 Autonomic_Manager (the root), 1
    	// Monitor, 2 Analyze, 3 Plan, 4 Execute.
    	if (entryName.equals("Autonomic_Manager"))
    	{
    		jComboBoxAutonomicType.addItem("Autonomic_Manager");
    		jComboBoxAutonomicType.addItem("Monitor");
    		jComboBoxAutonomicType.addItem("Analyze");
    		jComboBoxAutonomicType.addItem("Plan");
    		jComboBoxAutonomicType.addItem("Execute");
    		
    		// Five slots, one for each type added above, all empty until addClassInfo fills them.
    		xmlElements = new Element[5];
    		for (int i = 0; i < xmlElements.length; i++)
    		{
    			xmlElements[i] = null;
    		}
    	}
    	else if (entryName.equals("Service_Level_Contracts"))
    	{
    		// Only one type here, so the single slot is both root and whole script.
    		jComboBoxAutonomicType.addItem("Service_Level_Contracts");
    		
    		// One slot to match the single type item.
    		xmlElements = new Element[1];
    		xmlElements[0] = null;
    	}
    	// Each entry is cast to String, so every element of inputFiles must be a String path.
    	// Adding the first item makes the combo box select it, which fires its action listener and
    	// loads that jar's classes.
    	for (int i = 0; i < inputFiles.size(); i++)
    	{
    		jComboBoxInputJarFile.addItem((String) inputFiles.get(i));
    	}
    }
    
    /**
     * Narrows the class combo box to names holding the search text, ignoring case. For example,
     * "mon" matches "org.x.Monitor" and "org.x.DaemonTask", while an empty search shows every
     * class.
     */
    public void filterJarClasses()
    {
    	// no jar file has been loaded yet
    	if (jarClassList == null)
    	{
    		// With no jar loaded there is nothing to filter, and the class combo box keeps
    		// whatever it shows.
    		return;
    	}
    	
    	// Trimming means a search field holding only spaces counts as empty and shows the full
    	// list.
    	String searchString = jTextFieldJarClassesSearch.getText().trim();
    	ArrayList classesToUse = null;
    	
    	if ((searchString == null) || (searchString.equals("")))
    	{
    		// A shallow copy of the name list, so the combo box never gets a reference to
    		// jarClassList itself.
    		classesToUse = (ArrayList) jarClassList.clone();
    	}
    	else
    	{
    		classesToUse = new ArrayList();
    		// The search text is lowercased once, outside the loop, and each candidate is trimmed
    		// and lowercased before the substring test.
    		String searchStringLower = searchString.toLowerCase();
    		
    		for (int i = 0; i < jarClassList.size(); i++)
    		{
    			String currString = (String) jarClassList.get(i);
    			
    			if (currString.trim().toLowerCase().contains(searchStringLower))
    			{
    				classesToUse.add(currString);
    			}
    		}
    	}
    	
    	// Replaces the combo box items with the matches; with zero matches the combo box ends up
    	// empty.
    	changeJarClasses(classesToUse);
    }
    
    /**
     * Runs on every action event of the jar combo box. It replaces jarClassList with the chosen
     * jar's classes and shows all of them, so any text left in the search field is not applied
     * until the next key release.
     */
    private void updateJarClasses()
    {
    	try
    	{
    		// get the name of the file the reflection is to be done on
    		String fileName = (String) jComboBoxInputJarFile.getSelectedItem();
    		
    		// The selection is null while the jar combo box is empty, for example right after
    		// removeAllItems, so nothing is loaded then.
    		if (fileName != null)
    		{
    			// get the classes in the jar file
    			jarClassList = LoadObject.getAllClasses(LoadObject.addJarPrefix(fileName), false);
    			// Shows the whole new list, unfiltered.
    			changeJarClasses(jarClassList);
    		}
    	}
    	catch (Exception e)
    	{
    		// If loading throws, jarClassList keeps its previous value, because the assignment
    		// never ran.
    		ExceptionHandler.handleException(logger, "Error", "updateJarClasses", null, e);
    	}
    }
    
    /**
     * Refills the class combo box from the given list. A null list leaves the current items alone.
     */
    private void changeJarClasses(ArrayList jarClasses)
    {
    	try
    	{
    		if (jarClasses != null)
    		{
    			// Clears the old items so the new list replaces them instead of being appended.
    			jComboBoxJarClasses.removeAllItems();
    			
    			for (int i = 0; i < jarClasses.size(); i++)
    			{
    				String currName = (String) jarClasses.get(i);
    				jComboBoxJarClasses.addItem(currName);
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		ExceptionHandler.handleException(logger, "Error", "changeJarClasses", null, e);
    	}
    }
    
    /**
     * Builds an element named after the selected type, holding Class_Name and Jar_File children.
     * It stores the element in that type's slot and re-renders the merged script.
     */
    private void addClassInfo()
    {
    	// Index and title come from the same selection, so the slot number always matches the
    	// element name, for example index 3 with "Plan".
    	int index = jComboBoxAutonomicType.getSelectedIndex();
    	String title  = (String) jComboBoxAutonomicType.getSelectedItem();
    	String jarFile = (String) jComboBoxInputJarFile.getSelectedItem();
    	String className = (String) jComboBoxJarClasses.getSelectedItem();
    	
    	// Both a jar and a class must be chosen; otherwise the user only gets a notice and no slot
    	// changes.
    	if ((jarFile != null) && (!jarFile.equals("")) && (className != null) && (!className.equals("")))
    	{
    		Element elem = XMLFactory.getInstance().createElement(title);
    		
    		Element classNameElem = XMLFactory.getInstance().createElement("Class_Name");
    		classNameElem.setText(className);
    		elem.addContent(classNameElem);
    		
    		Element jarElem = XMLFactory.getInstance().createElement("Jar_File");
    		jarElem.setText(jarFile);
    		elem.addContent(jarElem);
    		
    		// Adding the same type a second time overwrites its slot instead of adding a second
    		// child.
    		xmlElements[index] = elem;
    		displayScript();
    	}
    	else
    	{
    		JOptionPane.showMessageDialog(null, "The jar file and/or class name is missing, please check this.", "Add Auto Script", JOptionPane.INFORMATION_MESSAGE);
    	}
    }
    
    /**
     * Rebuilds scriptElem from a clone of slot 0, then appends clones of slots 1 to 4 that are
     * set, in index order. Working on clones keeps the stored slots unchanged, so calling this
     * after each add does not pile duplicate children onto the root. For example, with root,
     * Monitor and Plan set, the output is root holding Monitor then Plan.
     */
    private void displayScript()
    {
    	try
    	{
    		scriptElem = xmlElements[0];
    		
    		// If slot 0 is empty, no children are appended even when other slots are set, and
    		// scriptElem stays null for the formatting call below.
    		if (scriptElem != null)
    		{
    			scriptElem = scriptElem.clone();
    		
    			for (int i = 1; i < xmlElements.length; i++)
    			{
    				if (xmlElements[i] != null)
    				{
    					Element clone = xmlElements[i].clone();
    					scriptElem.addContent(clone);
    				}
    			}
    		}
    		
    		// Any exception while formatting, including one caused by a null scriptElem, is
    		// handled by the catch below.
    		String xmlText = XmlHandler.xmlToFormattedString(scriptElem);
    		
    		jEditorPaneAutoManForm.setText(xmlText);
    	}
    	catch (Exception e)
    	{
    		// Cleared so a failed render leaves no stale merged element behind.
    		scriptElem = null;
    		JOptionPane.showMessageDialog(null, "Error: could not parse the xml to display properly.", "Auto Script Error", JOptionPane.ERROR_MESSAGE);
        	ExceptionHandler.handleException(logger, "Error", "displayScript", null, e);
    	}
    }
    
    /** Adds text from the document (which is first selected using code as the user may have
     * selected it themselves...this prevents you from having to check) to the XML doc the new metadata is to be added to.
     */
    private void addTextToDocument()
    {
    	try
    	{
    		// Selecting all and reading the selection yields the pane's whole text. The pane is
    		// editable, so whatever the user typed is sent, not scriptElem.
    		jEditorPaneAutoManForm.selectAll();
    		String menuText = jEditorPaneAutoManForm.getSelectedText();
    		
    		// Empty or blank text does nothing, and the form stays open.
    		if ((menuText != null) && (!menuText.trim().equals("")))
    		{
    			try
    			{
    				// On a successful parse the element goes to the parent window and the frame is
    				// disposed.
    				Element menuElem = XmlHandler.stringToElement(menuText.trim());
        			
        			parentGui.adminValueUpdate(entryName, menuElem);
        			
        			closeForm();
    			}
    			catch(Exception e)
    			{
    				// An exception from any of the three calls above, not only from parsing, leads
    				// to this prompt. Answering No keeps the form open so the text can be edited.
    				int response = JOptionPane.showConfirmDialog(this, "Could not parse the text into XML. Wrap the text as an XML element?", "Parse Text Error", JOptionPane.YES_NO_OPTION);
    				
    				if (response == JOptionPane.YES_OPTION)
    				{
    					// Wraps the raw trimmed text as a value element named after the entry
    					// instead of parsing it.
    					Element menuElem = MetaFactory.createMetaValue(entryName, menuText.trim());
        				
        				parentGui.adminValueUpdate(entryName, menuElem);
        				
        				closeForm();
    				}
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		// Shows the frame again before the error dialog, in case it had been hidden or
    		// disposed before the failure.
    		setVisible(true);
    		JOptionPane.showMessageDialog(null, "Error: could read the text (parse into XML) properly."+e.getMessage(), "Add Selected Text Error", JOptionPane.ERROR_MESSAGE);
        	ExceptionHandler.handleException(logger, "Error", "updateLicasAdminValue", null, e);
    	}
    }
    
    /**
     * Disposes the frame and releases its window resources; the form is not reused after this.
     */
    private void closeForm()
    {
    	dispose();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every widget is created first, because the layout code below refers to them all.
        jPanelAutoManForm = new javax.swing.JPanel();
        jLabelTextForEntry = new javax.swing.JLabel();
        jLabelEntryName = new javax.swing.JLabel();
        jPanelReflectionFiles = new javax.swing.JPanel();
        jLabelJarFile = new javax.swing.JLabel();
        jLabelClassName = new javax.swing.JLabel();
        jComboBoxJarClasses = new javax.swing.JComboBox();
        jLabelJarClassesSearch = new javax.swing.JLabel();
        jTextFieldJarClassesSearch = new javax.swing.JTextField();
        jLabelAutonomicType = new javax.swing.JLabel();
        jButtonAddClass = new javax.swing.JButton();
        jComboBoxAutonomicType = new javax.swing.JComboBox();
        jComboBoxInputJarFile = new javax.swing.JComboBox<>();
        jScrollPaneAutoManForm = new javax.swing.JScrollPane();
        jEditorPaneAutoManForm = new javax.swing.JEditorPane();
        jPanelButtons = new javax.swing.JPanel();
        jButtonCancel = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();

        // Closing the window disposes it, which has the same effect as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Autonomic Manager Form");
        setResizable(false);

        jLabelTextForEntry.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabelTextForEntry.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelTextForEntry.setText("Please select the jar files and classnames for constructing the XML for: ");

        jLabelEntryName.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabelEntryName.setForeground(new java.awt.Color(255, 0, 0));
        // Placeholder text; initialise replaces it with the entry name.
        jLabelEntryName.setText("jLabel1");

        jPanelReflectionFiles.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "File from Reflection"));
        jPanelReflectionFiles.setMinimumSize(new java.awt.Dimension(1150, 70));
        jPanelReflectionFiles.setPreferredSize(new java.awt.Dimension(1150, 81));

        jLabelJarFile.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelJarFile.setText("Jar file: ");

        jLabelClassName.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelClassName.setText("Classname: ");

        // Placeholder items, removed by initialise before real class names are added.
        jComboBoxJarClasses.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jLabelJarClassesSearch.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelJarClassesSearch.setText("Search: ");

        // Handles composed input-method text only, and its handler is empty; plain typing is
        // filtered through the key listener below.
        jTextFieldJarClassesSearch.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
                jTextFieldJarClassesSearchInputMethodTextChanged(evt);
            }
        });
        // Filtering happens on key release because the field has applied the key by then, so
        // getText includes it. Backspace and delete therefore widen the list again.
        jTextFieldJarClassesSearch.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                jTextFieldJarClassesSearchKeyTyped(evt);
            }
        });

        jLabelAutonomicType.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelAutonomicType.setText("Type: ");

        jButtonAddClass.setText("Add");
        jButtonAddClass.setPreferredSize(new java.awt.Dimension(125, 20));
        jButtonAddClass.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddClassActionPerformed(evt);
            }
        });

        jComboBoxAutonomicType.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jComboBoxInputJarFile.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // Each selection change on the jar list reloads the classes from that jar.
        jComboBoxInputJarFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBoxInputJarFileActionPerformed(evt);
            }
        });

        // Labels in a right-aligned column on the left. The jar and class combo boxes share a
        // stretchable column, and the search, type and Add row sits beneath them.
        javax.swing.GroupLayout jPanelReflectionFilesLayout = new javax.swing.GroupLayout(jPanelReflectionFiles);
        jPanelReflectionFiles.setLayout(jPanelReflectionFilesLayout);
        jPanelReflectionFilesLayout.setHorizontalGroup(
            jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelReflectionFilesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jLabelJarClassesSearch, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabelClassName, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 64, Short.MAX_VALUE)
                    .addComponent(jLabelJarFile, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanelReflectionFilesLayout.createSequentialGroup()
                        .addComponent(jTextFieldJarClassesSearch, javax.swing.GroupLayout.PREFERRED_SIZE, 232, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jLabelAutonomicType, javax.swing.GroupLayout.PREFERRED_SIZE, 43, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jComboBoxAutonomicType, javax.swing.GroupLayout.PREFERRED_SIZE, 154, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(25, 25, 25)
                        .addComponent(jButtonAddClass, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jComboBoxJarClasses, 0, 570, Short.MAX_VALUE)
                        .addComponent(jComboBoxInputJarFile, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(10, 10, 10))
        );
        jPanelReflectionFilesLayout.setVerticalGroup(
            jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelReflectionFilesLayout.createSequentialGroup()
                .addGroup(jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelJarFile)
                    .addComponent(jComboBoxInputJarFile, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelClassName)
                    .addComponent(jComboBoxJarClasses, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelReflectionFilesLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelJarClassesSearch)
                    .addComponent(jTextFieldJarClassesSearch, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jComboBoxAutonomicType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAddClass, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelAutonomicType))
                .addContainerGap(26, Short.MAX_VALUE))
        );

        // The heading line sits above the reflection panel, which is pinned to the bottom of this
        // header area.
        javax.swing.GroupLayout jPanelAutoManFormLayout = new javax.swing.GroupLayout(jPanelAutoManForm);
        jPanelAutoManForm.setLayout(jPanelAutoManFormLayout);
        jPanelAutoManFormLayout.setHorizontalGroup(
            jPanelAutoManFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAutoManFormLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabelTextForEntry)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabelEntryName)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanelAutoManFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanelReflectionFiles, javax.swing.GroupLayout.PREFERRED_SIZE, 672, Short.MAX_VALUE))
        );
        jPanelAutoManFormLayout.setVerticalGroup(
            jPanelAutoManFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelAutoManFormLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelAutoManFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelTextForEntry)
                    .addComponent(jLabelEntryName))
                .addContainerGap(134, Short.MAX_VALUE))
            .addGroup(jPanelAutoManFormLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelAutoManFormLayout.createSequentialGroup()
                    .addGap(0, 43, Short.MAX_VALUE)
                    .addComponent(jPanelReflectionFiles, javax.swing.GroupLayout.PREFERRED_SIZE, 119, javax.swing.GroupLayout.PREFERRED_SIZE)))
        );

        // The editor pane scrolls, so long scripts stay readable at the fixed frame size.
        jScrollPaneAutoManForm.setViewportView(jEditorPaneAutoManForm);

        jButtonCancel.setText("Cancel");
        jButtonCancel.setPreferredSize(new java.awt.Dimension(125, 20));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonAdd.setText("Add Text");
        jButtonAdd.setPreferredSize(new java.awt.Dimension(125, 20));
        jButtonAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonAddActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanelButtonsLayout = new javax.swing.GroupLayout(jPanelButtons);
        jPanelButtons.setLayout(jPanelButtonsLayout);
        jPanelButtonsLayout.setHorizontalGroup(
            jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addComponent(jButtonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 422, Short.MAX_VALUE)
                .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanelButtonsLayout.setVerticalGroup(
            jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelButtonsLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelButtonsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Stacks the header panel, the script editor and the button row top to bottom; only the
        // editor grows vertically.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jScrollPaneAutoManForm, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanelAutoManForm, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelAutoManForm, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPaneAutoManForm, javax.swing.GroupLayout.DEFAULT_SIZE, 243, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanelButtons, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes above; because it is not resizable, this is the
        // final size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Left empty on purpose: filtering is driven by key releases, not input-method events.
     */
    private void jTextFieldJarClassesSearchInputMethodTextChanged(java.awt.event.InputMethodEvent evt)
    {//GEN-FIRST:event_jTextFieldJarClassesSearchInputMethodTextChanged
        
    
    }//GEN-LAST:event_jTextFieldJarClassesSearchInputMethodTextChanged

    /**
     * Every released key filters the class list again against the current text of the search field.
     */
    private void jTextFieldJarClassesSearchKeyTyped(java.awt.event.KeyEvent evt)
    {//GEN-FIRST:event_jTextFieldJarClassesSearchKeyTyped
       filterJarClasses();
    }//GEN-LAST:event_jTextFieldJarClassesSearchKeyTyped

    private void jButtonAddClassActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jButtonAddClassActionPerformed
        // Stores the selected jar and class in the selected type's slot.
        addClassInfo();
    }//GEN-LAST:event_jButtonAddClassActionPerformed

    private void jButtonAddActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jButtonAddActionPerformed
        // Sends the editor text to the parent window.
        addTextToDocument();
    }//GEN-LAST:event_jButtonAddActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Discards the form without sending anything to the parent.
        closeForm();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jComboBoxInputJarFileActionPerformed(java.awt.event.ActionEvent evt)
    {//GEN-FIRST:event_jComboBoxInputJarFileActionPerformed
        // Loads and lists the classes of the newly selected jar.
        updateJarClasses();
    }//GEN-LAST:event_jComboBoxInputJarFileActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonAddClass;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JComboBox jComboBoxAutonomicType;
    private javax.swing.JComboBox<String> jComboBoxInputJarFile;
    private javax.swing.JComboBox jComboBoxJarClasses;
    /**
     * Holds the rendered script; addTextToDocument reads its full text back, including any manual
     * edits.
     */
    private javax.swing.JEditorPane jEditorPaneAutoManForm;
    private javax.swing.JLabel jLabelAutonomicType;
    private javax.swing.JLabel jLabelClassName;
    private javax.swing.JLabel jLabelEntryName;
    private javax.swing.JLabel jLabelJarClassesSearch;
    private javax.swing.JLabel jLabelJarFile;
    private javax.swing.JLabel jLabelTextForEntry;
    private javax.swing.JPanel jPanelAutoManForm;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelReflectionFiles;
    private javax.swing.JScrollPane jScrollPaneAutoManForm;
    private javax.swing.JTextField jTextFieldJarClassesSearch;
    // End of variables declaration//GEN-END:variables

}
