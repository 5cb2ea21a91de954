/*
 * Builds a query in a two-tab Swing form and hands it, as an XML element tree, to the QCInterface
 * given to the constructor. The queries list is the shared state. On the text tab, each Add
 * appends a new QueryModelText as a separate OR branch, and AND adds constraints to the branch
 * selected in jComboBoxTextPattern. On the XML tab, pattern terms and their constraints go into a
 * single QueryModelXml. Every change redraws the branches into the read-only output area through
 * QueryParser, and switching tabs or pressing the XML Clear button reruns initialise, discarding
 * what was built; Add to Main form serializes every model under a Licas_Query root, disposes the
 * form and passes the root to setQueryTemplate.
 */
package org.calvelin.service;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.allatra.parser.QueryParser;
import org.allatra.query.QueryEngine;
import org.allatra.query.model.AttributeConstraint;
import org.allatra.query.model.PatternConstraint;
import org.allatra.query.model.PatternElement;
import org.allatra.query.model.QueryModel;
import org.allatra.query.model.QueryModelText;
import org.allatra.query.model.QueryModelXml;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * LiCaS Query form.
 * 
 */
public class QueryJFrame extends javax.swing.JFrame 
{
    /**
     * Shared by all instances of the form; the static block below switches its debug flag off
     * once, when the class is loaded.
     */
    private static Logger logger = LoggerHandler.getLogger(QueryJFrame.class.getName());
	static { logger.setDebug(false); }

	/**
	 * False while initialise refills the combo boxes and true afterwards.
	 * textUpdateComparisonTypes, patternUpdateConstraintValues and textUpdateConstraintValues
	 * return without acting while it is false, so listener calls set off by the refill do nothing.
	 */
	private boolean isInitialised;
    /**
     * One QueryModel per OR branch, in the order added. On the text tab, entry i matches item i of
     * jComboBoxTextPattern (named q1, q2, ...), and textAndQuery relies on that to find a branch;
     * on the XML tab it holds the one QueryModelXml being built. Every initialise replaces it with
     * a new list.
     */
    private ArrayList queries;

    /**
     * Receives one new empty map each time textAddQuery adds a branch; initialise replaces it with
     * an empty list.
     */
    private ArrayList queryTextList;
    /**
     * Like queryTextList, gains one empty map per text branch added, and is recreated at the end
     * of initialise.
     */
    private ArrayList selectedLinesList;
    
    /**
     * Receives the finished query: both process methods call setQueryTemplate on it with the
     * Licas_Query root after this form is disposed.
     */
    private QCInterface  licasGui;
    
    
    /**
     * Creates new QueryForm
     * @param licasGui 
     */
    public QueryJFrame(QCInterface licasGui) 
    {
        // Stored before anything else, because both process methods read it later to deliver the
        // query.
        this.licasGui = licasGui;
        // The components must exist before initialise runs, since it replaces their placeholder
        // models and texts with the real lists from QueryEngine.
        initComponents();
        initialise();
    }
    
    /**
     * Puts the whole form into its starting state and is rerun by resetTabValues. It fills the
     * text query type, text comparison and Xml constraint type boxes from QueryEngine, and clears
     * the fields. It also replaces queries, queryTextList and selectedLinesList with new empty
     * lists, so any query being built is lost. The isInitialised flag is dropped for the refill
     * and raised before the pattern box and buttons are reset.
     */
    private void initialise()
    {
        String selectedItem;
        
        // Lowered first so that the combo box listeners, which can fire as items are removed and
        // added below, skip their QueryEngine refresh until every box is filled.
        isInitialised = false;
        
        // The image path is relative, so it is resolved against the working directory the program
        // was started in.
        setIconImage(Toolkit.getDefaultToolkit().createImage("resources/licas.png"));
        
        // A new list rather than a clear, so the form starts with no branches every time
        // initialise runs.
        queries = new ArrayList();
        
        queryTextList = new ArrayList();
        
        // Empty form to add the query constraint values to.
        DefaultComboBoxModel model1 = new DefaultComboBoxModel();
        // Replaces the placeholder items Item 1 to Item 4 with an empty model, filled further
        // down.
        jComboBoxConstraintType.setModel(model1);

        // Empty form to add the query comparison types to.
        DefaultComboBoxModel model2 = new DefaultComboBoxModel();
        jComboBoxTextQueryType.setModel(model2);
        
        // Empty form to add the query comparison types to.
        DefaultComboBoxModel model3 = new DefaultComboBoxModel();
        jComboBoxTextComparison.setModel(model3);
         
        // Empty form to add the query comparison types to.
        DefaultComboBoxModel model4 = new DefaultComboBoxModel();
        jComboBoxTextPattern.setModel(model4);
        
        // Get and display the initial text query comparison types.
        jComboBoxTextQueryType.removeAllItems();
        // QueryEngine supplies the query types; the first one added becomes the selection, and
        // that selection decides the comparison list that follows.
        ArrayList queryTypeArray = QueryEngine.getTextTypes();
        for (int i = 0; i < queryTypeArray.size(); i++)
            jComboBoxTextQueryType.addItem(queryTypeArray.get(i));
        // Read back after the fill, so the comparison list below matches whatever the box now
        // selects.
        selectedItem = (String)jComboBoxTextQueryType.getSelectedItem();

        // Null is passed as the current comparison because none is chosen yet, together with the
        // current state of the Wildcards check box.
        ArrayList comparisonTypeArray = QueryEngine.getConstraintTypes(selectedItem, null, jCheckBoxAndOrWildcards.isSelected());
        jComboBoxTextComparison.removeAllItems();
        for (int i = 0; i < comparisonTypeArray.size(); i++)
            jComboBoxTextComparison.addItem(comparisonTypeArray.get(i));
        
        // Get and display the initial Xml query constraint types.
        ArrayList typeArray = QueryEngine.getConstraintTypes("Xml", null, jCheckBoxAndOrWildcards.isSelected());
        // The Xml tab passes the fixed type name Xml rather than a selected query type, so its
        // constraint list comes from the same QueryEngine call the text tab uses.
        jComboBoxConstraintType.removeAllItems();
        for (int i = 0; i < typeArray.size(); i++)
            jComboBoxConstraintType.addItem(typeArray.get(i));
        
        // Raised before the pattern box and buttons are reset; neither jComboBoxPatternTerm nor
        // jComboBoxTextPattern has a listener, so the reset below triggers no refresh.
        isInitialised = true;
        
        // Empty form to add the query pattern names to.
        DefaultComboBoxModel model5 = new DefaultComboBoxModel();
        jComboBoxPatternTerm.setModel(model5);
                
        // Clears the output area, the value fields and both branch boxes, and leaves AND disabled
        // until a first branch exists.
        initialiseQueryButtons();
        
        // Determine whether different attributes are required.
        selectedItem = (String)jComboBoxConstraintType.getSelectedItem();
        // The attribute name field is usable only when the first Xml constraint type is one
        // QueryEngine marks as an attribute constraint; patternUpdateConstraintValues repeats this
        // check on every later selection.
        jTextFieldAttributeName.setEnabled(QueryEngine.constraintIsAttribute(selectedItem));
        jTextFieldConstraintValue.setText("");

        // Created last; like queryTextList, it starts empty on every run of initialise.
        selectedLinesList = new ArrayList();
    }
   
   /**
    * Reset the main query form values.
    */
   private void resetTabValues()
   {
       jButtonPatternConAdd.setEnabled(true);
       
       // Rebuilds all state through initialise, so both tabs lose their branches, not only the tab
       // in view.
       initialise();
   }
   
   /**
    * Hide a query tab: 1 removes the first tab, 2 removes the second.
    * @param index 
    */
   public void hideTab(int index)
   {
    // Tab numbers are positions at the time of the call: after hideTab(1), the XML tab moves to
    // position 0.
    if (index == 1) jTabbedPaneQueryTypes.removeTabAt(0);
    if (index == 2) jTabbedPaneQueryTypes.removeTabAt(1);
   }
   
   /**
    * Initialise the query buttons etc.
    */
   private void initialiseQueryButtons()
   {
       // Add stays available while AND is disabled, since AND needs a branch selected in
       // jComboBoxTextPattern, and that box is emptied below.
       jButtonTextAdd.setEnabled(true);
       jButtonAnd.setEnabled(false);
       jTextAreaQueryOutput.setText("");
       jTextFieldTextValue.setText("");
       
       jComboBoxTextPattern.removeAllItems();
       
       // Kept editable because patternAddQueryTerm reads a newly typed term from this box's
       // editor.
       jComboBoxPatternTerm.setEditable(true);
       jComboBoxPatternTerm.removeAllItems();
       jButtonPatternConAdd.setEnabled(true);
       jTextFieldAttributeName.setText("");
       jTextFieldConstraintValue.setText("");
   }
   
   /**
    * Drops every branch but keeps the type lists and check boxes; used by the text Clear button
    * and by textAddQuery when the value is empty.
    */
   private void clearQueryList()
   {
       queries.clear();
       // Also empties jComboBoxTextPattern, so the next textAddQuery names its branch q1 again.
       initialiseQueryButtons();
   }
   
   /**
    * Actions after a query item has been added, e.g. reset buttons etc.
    */
   private void textAfterAddQuery() 
   {
       // AND becomes usable once the first branch exists, and stays on until
       // initialiseQueryButtons disables it again.
       jButtonAnd.setEnabled(true);
   }
       
   /**
    * Display all comparison types for the selected text query type.
    */
   private void resetToAllTextConstraints()
   {
        String targetTypeString;
        
        // Only the query type is read; the comparison currently shown is not passed on.
        targetTypeString = (String)jComboBoxTextQueryType.getSelectedItem();

        // Null is passed as the current comparison and false for wildcards, ignoring the Wildcards
        // check box that the other refreshes pass, so the list depends only on the selected query
        // type.
        ArrayList typeArray = QueryEngine.getConstraintTypes(targetTypeString, null, false);
        jComboBoxTextComparison.removeAllItems();
        for (int i = 0; i < typeArray.size(); i++)
            jComboBoxTextComparison.addItem(typeArray.get(i));
   }
   
   /**
    * Add a constraint type to a text query.
    */
   private void textAddQuery() 
   {
       String patName;
       QueryModelText queryText;
       PatternConstraint textConstraint;

       // The comparison exactly as shown in the box; it names the constraint's type and, through
       // getQueryType, helps pick the model kind.
       String comparisonType = (String)jComboBoxTextComparison.getSelectedItem();
       String constraintValue = jTextFieldTextValue.getText().trim();
       // The new branch name is q followed by one more than the current item count: with q1 and q2
       // already listed, the count of 2 gives q3. The names line up with the indices of queries
       // only because every branch adds exactly one item here.
       int index = jComboBoxTextPattern.getItemCount();
       patName = "q" + String.valueOf(index + 1);
       
       // QueryEngine maps the pair of selected query type and comparison to a plain type, which
       // getQueryType checks for Numerical before falling back to the comparison text.
       String plainComparisonType = QueryEngine.getCorrectTextType((String)jComboBoxTextQueryType.getSelectedItem(), comparisonType);

       // Add the new item.
       if (constraintValue != null && !constraintValue.isEmpty())
       { 
           // The model kind comes from getQueryType (Numerical, As Text for Range: comparisons, or
           // Text), and the result is cast to QueryModelText whichever kind it is.
           queryText = (QueryModelText)QueryModel.createModel(getQueryType(plainComparisonType, comparisonType));
           // Appended at the same index as the name added to jComboBoxTextPattern below, so
           // selecting qN later finds this model.
           queries.add(queryText);

           HashMap textMap = new HashMap();
           // One empty map per branch, added in step with queries.
           queryTextList.add(textMap);
           
           HashMap linesMap = new HashMap();
           selectedLinesList.add(linesMap);
           
           // Each text constraint is named All and takes the comparison as shown in the box, not
           // the plain type used to pick the model.
           textConstraint = new PatternConstraint(comparisonType);
           textConstraint.setName("All");
           // The first flag comes from Case and the second from Wildcards. Both are read at the
           // moment of the add, so toggling them later does not change this constraint.
           textConstraint.setBooleans(jCheckBoxTextCS.isSelected(), jCheckBoxAndOrWildcards.isSelected());
           textConstraint.setValue(constraintValue);
           queryText.addQueryConstraint(textConstraint);
                  
           jComboBoxTextPattern.addItem(patName);
           // Selecting the new name makes it the branch that AND extends next.
           jComboBoxTextPattern.setSelectedItem(patName);

           // After adding a query item.
           displayQueryModelList();
           // Refreshes the comparison list, passing the comparison just used as the current value.
           textUpdateConstraintValues();
           textAfterAddQuery();
        }
        else 
        {
            // An empty value resets the query: its branches, the output area and AND.
            clearQueryList();
            // Shown after the reset, so the dialog appears over a form whose output area and
            // branch list are already empty.
            JOptionPane.showMessageDialog(this, "No query value entered. Please reset the query and try again.", "Process Query Error", JOptionPane.INFORMATION_MESSAGE);            
        }
    }

    /**
     * For creating a Num query instead of a text query.
    * @param text
    * @param comparison
    * @return 
    */
@SuppressWarnings("ConstantConditions")
    private String getQueryType(String text, String comparison) 
    {
        // Case is ignored only in the Numerical test; the Range: prefix test on the comparison is
        // case-sensitive. For example, (numerical, anything) gives Numerical, (Text, Range: x)
        // gives As Text, and Text with a comparison lacking that prefix gives Text.
        String type = null;
        if (text != null && text.equalsIgnoreCase("Numerical"))  type = "Numerical";
        if (type == null)
        {
            if (comparison.startsWith("Range:"))  type = "As Text";
            else type = "Text";
        }
        // Always one of Numerical, As Text or Text.
        return type;
    }

    /**
     * Add an 'AND' part to an existing text query.
     */
   private void textAndQuery() 
   {
       QueryModelText queryText;
       PatternConstraint textConstraint;

       String comparisonType = (String)jComboBoxTextComparison.getSelectedItem();
       String constraintValue = jTextFieldTextValue.getText().trim();
 
       // The selected branch decides which model gets the constraint, and its index in
       // jComboBoxTextPattern is used directly as the index into queries.
       int index = jComboBoxTextPattern.getSelectedIndex();

       if (constraintValue != null && !constraintValue.isEmpty())
       {
           // Each text branch was created and cast to QueryModelText in textAddQuery, so the same
           // cast holds here.
           queryText = (QueryModelText)queries.get(index);
           
           // Built exactly as in textAddQuery, so an AND part differs from an OR branch only in
           // being added to an existing model.
           textConstraint = new PatternConstraint(comparisonType);
           textConstraint.setName("All");
           textConstraint.setBooleans(jCheckBoxTextCS.isSelected(), jCheckBoxAndOrWildcards.isSelected());
           textConstraint.setValue(constraintValue);
           queryText.addQueryConstraint(textConstraint);
           
           displayQueryModelList();
           // Unlike textAddQuery, this adds no item to jComboBoxTextPattern, so the branch count
           // and names stay the same.
           textUpdateConstraintValues();
       }
       else 
       {
           // An empty value leaves every branch as it is here; only textAddQuery clears the list
           // on empty input.
           JOptionPane.showMessageDialog(this, "No query value entered. Please reset the query and try again.", "Process Query Error", JOptionPane.INFORMATION_MESSAGE);            
       }
   }

   /**
    * Process (i.e. create) the text query.
    */
   private void textProcessQuery()
   {
        try
        {
            // A new parser per call, used to turn each model into an Element.
            QueryParser parser = new QueryParser();

            // Every branch becomes one child of this root, in the order of queries; with no
            // branches, the root is handed over with no children.
            Element rootElement = XMLFactory.getInstance().createElement("Licas_Query");
            for (int i = 0; i < queries.size(); i++)
            {
                rootElement.addContent(parser.serialize((QueryModel)queries.get(i)));
            }
            
            // Disposed before the template is handed over. If serialize throws, the catch runs
            // instead, and the form stays open with its branches intact.
            closeQueryForm();

            licasGui.setQueryTemplate(rootElement);
        }
        catch (Exception e)
        {
            // The error is both shown and logged, tagged with the method name so these entries can
            // be told apart from those of patternProcessQuery.
            JOptionPane.showMessageDialog(this, "Error: could not process the query: " + e.getMessage(), "Process Query Error", JOptionPane.ERROR_MESSAGE);      
            LoggerHandler.logMessage(logger, "Error", "textProcessQuery", e.getMessage());
        }
   }

   /**
    * Update the comparison component values. 
    */
   private void textUpdateComparisonTypes()
   {
        String targetType;
       
        // Skipped while initialise refills the boxes, since initialise loads the comparison list
        // itself.
        if (isInitialised)
        {
            targetType = (String)jComboBoxTextQueryType.getSelectedItem();

            // Null is passed as the current comparison, so a change of query type starts the
            // comparison list afresh.
            ArrayList typeArray = QueryEngine.getConstraintTypes(targetType, null, jCheckBoxAndOrWildcards.isSelected());
            jComboBoxTextComparison.removeAllItems();
            for (int i = 0; i < typeArray.size(); i++)
                jComboBoxTextComparison.addItem(typeArray.get(i));
        }
   }

   /**
    * Process (i.e. create) the Xml query.
    */
   private void patternProcessQuery()
   {
        try
        {
            // Same steps as textProcessQuery; the root receives one child per model in queries,
            // which on this tab is the single Xml model.
            QueryParser parser = new QueryParser();

            Element rootElement = XMLFactory.getInstance().createElement("Licas_Query");
            for (int i = 0; i < queries.size(); i++)
            {
                rootElement.addContent(parser.serialize((QueryModel)queries.get(i)));
            }
            
            // Closed before the hand-over, as in textProcessQuery; on a serialize failure the form
            // stays open.
            closeQueryForm();
            
            licasGui.setQueryTemplate(rootElement);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Error: could not process the query: " + e.getMessage(), "Process Query Error", JOptionPane.ERROR_MESSAGE);        
            // Logged under this method's name so Xml failures can be told apart in the log.
            LoggerHandler.logMessage(logger, "Error", "patternProcessQuery", e.getMessage());
        }
   }
   
   /**
    * Add a pattern term to an Xml query structure.
    */
   private void patternAddQueryTerm()
   {
        String element;

        // The box is editable. Typed text comes back as a String, but an entry picked from the
        // list is a makeObj wrapper, so the cast throws and element becomes null, which leads to
        // the illegal-pattern message.
        try { element = (String)jComboBoxPatternTerm.getSelectedItem(); } catch (Exception e) { element = null; }
        // Trimmed first, so a term made only of spaces counts as empty.
        if (element != null) element = element.trim();
        if (element != null && !element.equals(""))
        {
            // The Xml model is created lazily with the first term, so queries stays empty until
            // then, and patternAddQueryConstraint refuses to act until a term exists.
            if (queries.isEmpty()) 
            {
                 QueryModelXml queryXml = (QueryModelXml)QueryModel.createModel("Xml");
                 queries.add(queryXml);
            }

            // Add the pattern to the last Xml query in the list.
            QueryModelXml queryXml = (QueryModelXml)queries.get(queries.size() - 1);

            // Pattern elements are of kind Xml. Only the Case check box is read, and the wildcard
            // flag is always false on this tab.
            PatternElement queryPattern = new PatternElement("Xml");
            queryPattern.setBooleans(jCheckBoxXmlCS.isSelected(), false);
            queryPattern.setValue(element);
            queryXml.addQueryPattern(queryPattern);

            // Add pattern element to the comboBox list as an arbitrary object (instead of a string).
            DefaultComboBoxModel setModel = (DefaultComboBoxModel) jComboBoxPatternTerm.getModel();
            // The wrapper equals only itself, so two terms with the same name stay separate
            // entries. getSelectedIndex then returns the position of the one picked, which
            // patternAddQueryConstraint and nestPattern use as a pattern index.
            Object addObj = makeObj(element);
            setModel.addElement(addObj);

            // Select the last item added.
            jComboBoxPatternTerm.setSelectedIndex(jComboBoxPatternTerm.getItemCount() - 1);
            
            // After adding a query item.
            displayQueryModelList();
        }
        else JOptionPane.showMessageDialog(this, "The query pattern field is illegal, please correct this.", "Process Query", JOptionPane.INFORMATION_MESSAGE);            
    }
   
   /**
    * Add a pattern constraint to an Xml query pattern.
    */
   private void patternAddQueryConstraint()
   {
        Object obj;
        String element, targetType, attribute, newString;
        int index;
        boolean needsValue;
       
        try
        {
            // The chosen constraint type decides below whether a value, and possibly an attribute
            // name, is needed.
            targetType = (String)jComboBoxConstraintType.getSelectedItem();

            // Only perform an action if a pattern element exists.
            if (!queries.isEmpty())
            {
                // The last model in queries is the one patternAddQueryTerm adds to, so constraints
                // land on the same Xml model as the terms.
                QueryModel queryXml = (QueryModel)queries.get(queries.size() - 1);

                // The position of the picked term in jComboBoxPatternTerm serves as the pattern
                // index; -1 means that nothing is chosen or that the selection is text not in the
                // list.
                index = jComboBoxPatternTerm.getSelectedIndex();
                if (index >= 0)
                {
                    obj = jComboBoxPatternTerm.getSelectedItem();
                    // toString works for both makeObj wrappers and typed strings, so no cast is
                    // needed here, unlike in patternAddQueryTerm.
                    element = obj.toString();

                    if (element != null && !element.equals(""))
                    {
                        // attribute holds the text of the constraint value field; the attribute
                        // name is read separately below.
                        attribute = jTextFieldConstraintValue.getText().trim();
                        // QueryEngine decides per type whether a value is required; types needing
                        // none skip the empty check and get no setValue call.
                        needsValue = QueryEngine.constraintNeedsValue(targetType);
                        if (needsValue && (attribute == null || attribute.equals("")))
                        {
                            JOptionPane.showMessageDialog(this, "The constraint value field is empty, please correct this.", "Process Query", JOptionPane.INFORMATION_MESSAGE);            
                        }
                        else
                        {
                            if (targetType.equals("Attribute"))
                            {
                                ArrayList<AttributeConstraint> attList;
                                // If the picked index is not below getTotalPatternCount, the last
                                // pattern takes the constraint instead: with a count of 2 and an
                                // index of 3, pattern 1 is used.
                                if (queryXml.getTotalPatternCount() > index)
                                    attList = queryXml.getPatternNestedAt(index).getAttrConstraints();
                                else
                                    attList = queryXml.getPatternNestedAt(queryXml.getTotalPatternCount() - 1).getAttrConstraints();

                                // An attribute name is required; without one, the dialog is shown
                                // and nothing is added, while the finally block still clears the
                                // value field.
                                newString = jTextFieldAttributeName.getText().trim();
                                if (newString != null && !newString.equals(""))
                                {
                                    // Kind Xml, with Case as the only flag read and wildcards off,
                                    // as for pattern elements.
                                    AttributeConstraint attConstraint = new AttributeConstraint("Xml");
                                    attConstraint.setBooleans(jCheckBoxXmlCS.isSelected(), false);
                                    attConstraint.setName(newString);
                                    attConstraint.setValue(attribute);
                                    attList.add(attConstraint);
                                }
                                else 
                                    JOptionPane.showMessageDialog(this, "An attribute name is also required for attribute constraints.", "Process Query", JOptionPane.INFORMATION_MESSAGE);
                            }
                            else
                            {
                                ArrayList<PatternConstraint> list;
                                // Same fallback to the last pattern as for attribute constraints.
                                if (queryXml.getTotalPatternCount() > index)
                                    list = queryXml.getPatternNestedAt(index).getValueConstraints();
                                else
                                    list = queryXml.getPatternNestedAt(queryXml.getTotalPatternCount() - 1).getValueConstraints();

                                // Any type other than Attribute becomes a PatternConstraint of
                                // that type; unlike on the text tab, no name is set on it.
                                PatternConstraint contstraint = new PatternConstraint(targetType);
                                contstraint.setBooleans(jCheckBoxXmlCS.isSelected(), false);
                                // The value is set only for types that need one, so a value typed
                                // for any other type is dropped; the finally block clears the
                                // field either way.
                                if (needsValue) contstraint.setValue(attribute);
                                list.add(contstraint);
                            }

                        // After adding a query item.
                        displayQueryModelList();
                        }
                    }
                    else 
                        JOptionPane.showMessageDialog(this, "The query pattern field is empty, please correct this.", "Process Query", JOptionPane.INFORMATION_MESSAGE);            
                }
                else 
                    JOptionPane.showMessageDialog(this, "You need to select a pattern element, or add the currently selected one, to continue.", "Process Query", JOptionPane.INFORMATION_MESSAGE);
            
                // Refresh the constraint types for the current selection.
                String value = (String)jComboBoxConstraintType.getSelectedItem();
                // The type list is refreshed even after a validation message, as long as a model
                // exists, with the previous selection passed as the current value. Emptying the
                // box here also fires patternUpdateConstraintValues.
                jComboBoxConstraintType.removeAllItems();
                ArrayList typeArray = QueryEngine.getConstraintTypes("Xml", value, jCheckBoxAndOrWildcards.isSelected());
                for (int i = 0; i < typeArray.size(); i++)
                    jComboBoxConstraintType.addItem(typeArray.get(i));
            }
            else
            {
                // Reached when no term has been added yet, since the Xml model exists only after
                // the first patternAddQueryTerm.
                JOptionPane.showMessageDialog(this, "You need to add a pattern element first.", "Process Query", JOptionPane.INFORMATION_MESSAGE);            
            }
       }
       finally
       {
           // Runs on every path, including the messages and any exception, so the value must be
           // typed again after each attempt.
           jTextFieldConstraintValue.setText("");
       }
   }

   /**
    * Wraps a string in an object whose toString returns that string.
    */
   @SuppressWarnings("UnnecessaryReturnStatement")
   private Object makeObj(final String item)  
   {
      // Captures item, which must be final to be used inside the anonymous class; the box shows
      // the returned text, while equality stays by identity.
      return new Object() { @Override
	public String toString() { return item; } };
   }

   /**
    * Display a parsed version of the constructed query.
    */
   private void displayQueryModelList()
   {
        QueryModel query;
        // Starts empty, so with no models the output area is cleared.
        String queryList = "";

        try
        {
            QueryParser parser = new QueryParser();
            if (!queries.isEmpty())
            {
                for (int i = 0; i < queries.size(); i++)
                {
                    query = (QueryModel)queries.get(i);
                    // Branches are numbered from 1 in the text: with two models, the result is the
                    // first description, the -OR- separator, then the second description.
                    queryList += parser.toStringDescription(i + 1, query);
                    // The separator goes only between branches, never after the last one.
                    if (i < queries.size() - 1)  queryList += "\n\n -OR-\n\n";
                }
            }
        }
        catch (Exception e)
        {
            // Reports the failure but still falls through, so the area shows whatever descriptions
            // were built before the exception.
            JOptionPane.showMessageDialog(this, "Error: could not parse the query to display: " + e.getMessage(), "Display Query Error", JOptionPane.ERROR_MESSAGE);            
        }
            
        jTextAreaQueryOutput.setText(queryList);
   }

   /**
    * Update the constraint text field values. According to the selected type.
    */
   private void patternUpdateConstraintValues()
   {
        String targetType;
       
        // Ignored while initialise fills the boxes; initialise decides the attribute field once at
        // its end instead.
        if (isInitialised) 
        {
            // The term box and its Add button are re-enabled on every change of constraint type.
            jComboBoxPatternTerm.setEnabled(true);
            jButtonPatternAdd.setEnabled(true);

            targetType = (String)jComboBoxConstraintType.getSelectedItem();
            // The selection is null while the box is empty, as happens during the refresh at the
            // end of patternAddQueryConstraint.
            if (targetType != null)
                jTextFieldAttributeName.setEnabled(QueryEngine.constraintIsAttribute(targetType));
        }
   }
   
   /**
    * Update the text comparison component values. According to the selected type.
    */
   private void textUpdateConstraintValues()
   {
        String targetType, currentText;
       
        if (isInitialised) 
        {
            targetType = (String)jComboBoxTextQueryType.getSelectedItem();
            // The current comparison is read before the box is emptied and passed to QueryEngine
            // together with the Wildcards state. This runs after each add or AND and whenever the
            // Wildcards check box is toggled.
            currentText = (String)jComboBoxTextComparison.getSelectedItem();
            
            // jComboBoxTextComparison has no listener, so emptying and refilling it triggers no
            // further refresh.
            jComboBoxTextComparison.removeAllItems();
            ArrayList typeArray = QueryEngine.getConstraintTypes(targetType, currentText, jCheckBoxAndOrWildcards.isSelected());
            for (int i = 0; i < typeArray.size(); i++)
                jComboBoxTextComparison.addItem(typeArray.get(i));
        }
   }
   
   /**
    * Asks the first model to turn the pattern at the picked term's index into a nested one, then
    * redraws. On the XML tab, the first model is also the last, because patternAddQueryTerm
    * creates a model only when queries is empty. With no terms added it does nothing, and failures
    * are shown and logged.
    */
   private void nestPattern()
   {
        int index;
        QueryModel query;

        try
        {
            if (!queries.isEmpty())
            {
                index = jComboBoxPatternTerm.getSelectedIndex();
                query = (QueryModel)queries.get(0);
                query.patternToNested(index);
                displayQueryModelList();
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Error: could not nest the pattern: " + e.getMessage(), "Nest Pattern Error", JOptionPane.ERROR_MESSAGE);            
            LoggerHandler.logMessage(logger, "Error", "nestPattern", e.getMessage());
        }
   }
   
   /**
    *  Close the form and allow a new form to be constructed.
    */
   private void closeQueryForm()
   {
        // dispose matches DISPOSE_ON_CLOSE, so Cancel and the window close box end the form the
        // same way; querying again needs a new QueryJFrame.
        this.dispose();
   }
       
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("UseSpecificCatch")
    private void initComponents()
    {
        // Builds and lays out every component and wires each listener to one of the handler
        // methods at the end of the class; the placeholder items and texts set here are replaced
        // by initialise.
        jTabbedPaneQueryTypes = new javax.swing.JTabbedPane();
        jPanelQueryText = new javax.swing.JPanel();
        jLabelValue = new javax.swing.JLabel();
        jComboBoxTextQueryType = new javax.swing.JComboBox<>();
        jComboBoxTextComparison = new javax.swing.JComboBox<>();
        jButtonTextCancel = new javax.swing.JButton();
        jLabelAndOrCompareTo = new javax.swing.JLabel();
        jTextFieldTextValue = new javax.swing.JTextField();
        jButtonTextAdd = new javax.swing.JButton();
        jButtonTextQueryExecute = new javax.swing.JButton();
        jButtonTextClear = new javax.swing.JButton();
        jButtonAnd = new javax.swing.JButton();
        jCheckBoxAndOrWildcards = new javax.swing.JCheckBox();
        jLabelComparisonType = new javax.swing.JLabel();
        jCheckBoxTextCS = new javax.swing.JCheckBox();
        jComboBoxTextPattern = new javax.swing.JComboBox<>();
        jButtonAllConstraints = new javax.swing.JButton();
        jPanelQueryXml = new javax.swing.JPanel();
        jComboBoxPatternTerm = new javax.swing.JComboBox<>();
        jLabelConstraintType = new javax.swing.JLabel();
        jLabelConstraintValue = new javax.swing.JLabel();
        jButtonPatternConAdd = new javax.swing.JButton();
        jButtonPatternExecute = new javax.swing.JButton();
        jButtonPatternCancel = new javax.swing.JButton();
        jLabelAttributeName = new javax.swing.JLabel();
        jTextFieldConstraintValue = new javax.swing.JTextField();
        jComboBoxConstraintType = new javax.swing.JComboBox<>();
        jTextFieldAttributeName = new javax.swing.JTextField();
        jButtonPatternClear = new javax.swing.JButton();
        jLabelPattern = new javax.swing.JLabel();
        jButtonPatternAdd = new javax.swing.JButton();
        jCheckBoxXmlCS = new javax.swing.JCheckBox();
        jButtonNestedChild = new javax.swing.JButton();
        jPanelQueryOutput = new javax.swing.JPanel();
        jScrollPaneQueryOutput = new javax.swing.JScrollPane();
        jTextAreaQueryOutput = new javax.swing.JTextArea();

        // Closing the window disposes only this frame and does not exit the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Query Form");
        setName("QueryJFrame"); // NOI18N
        // Fixed size: the layout is packed once at the end, and the frame cannot be resized
        // afterwards.
        setResizable(false);

        // Any change of the selected tab reruns the full reset through resetTabValues.
        jTabbedPaneQueryTypes.addChangeListener(new javax.swing.event.ChangeListener()
        {
            public void stateChanged(javax.swing.event.ChangeEvent evt)
            {
                jTabbedPaneQueryTypesStateChanged(evt);
            }
        });

        jPanelQueryText.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanelQueryText.setName("TextQuery"); // NOI18N

        jLabelValue.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelValue.setText("Query type:");
        jLabelValue.setToolTipText("Query type: text-based or numerical.");

        // Placeholder items; initialise swaps in an empty model and refills it from QueryEngine.
        jComboBoxTextQueryType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxTextQueryType.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jComboBoxTextQueryTypeActionPerformed(evt);
            }
        });

        // Placeholder items, replaced by initialise in the same way.
        jComboBoxTextComparison.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        jButtonTextCancel.setText("Cancel");
        jButtonTextCancel.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonTextCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonTextCancelActionPerformed(evt);
            }
        });

        jLabelAndOrCompareTo.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelAndOrCompareTo.setText("Value:");
        jLabelAndOrCompareTo.setToolTipText("The value to match with.");

        jButtonTextAdd.setText("Add");
        jButtonTextAdd.setToolTipText("Every separate query starts as an OR query.");
        jButtonTextAdd.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonTextAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonTextAddActionPerformed(evt);
            }
        });

        jButtonTextQueryExecute.setText("Add to Main form");
        jButtonTextQueryExecute.setPreferredSize(new java.awt.Dimension(170, 20));
        jButtonTextQueryExecute.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonTextQueryExecuteActionPerformed(evt);
            }
        });

        jButtonTextClear.setText("Clear");
        jButtonTextClear.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonTextClear.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonTextClearActionPerformed(evt);
            }
        });

        jButtonAnd.setForeground(new java.awt.Color(153, 0, 0));
        jButtonAnd.setText("AND");
        jButtonAnd.setToolTipText("Each query can have several AND parts.");
        jButtonAnd.setPreferredSize(new java.awt.Dimension(70, 20));
        jButtonAnd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonAndActionPerformed(evt);
            }
        });

        jCheckBoxAndOrWildcards.setText("Wildcards");
        jCheckBoxAndOrWildcards.setToolTipText("Wildcards allowed, to extend words.");
        jCheckBoxAndOrWildcards.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jCheckBoxAndOrWildcardsActionPerformed(evt);
            }
        });

        jLabelComparisonType.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelComparisonType.setText("Comparison:");
        jLabelComparisonType.setToolTipText("The comparison type.");

        jCheckBoxTextCS.setText("Case");
        jCheckBoxTextCS.setToolTipText("Makes all comparisons case sensitive.");
        jCheckBoxTextCS.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);

        jButtonAllConstraints.setText("All Comparisons");
        jButtonAllConstraints.setToolTipText("Display all text-based comparison types.");
        jButtonAllConstraints.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonAllConstraints.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonAllConstraintsActionPerformed(evt);
            }
        });

        // Text tab layout: labels in a left column, the two type boxes beside them, then Case with
        // the branch box and Wildcards, with the value field and two button rows below.
        javax.swing.GroupLayout jPanelQueryTextLayout = new javax.swing.GroupLayout(jPanelQueryText);
        jPanelQueryText.setLayout(jPanelQueryTextLayout);
        jPanelQueryTextLayout.setHorizontalGroup(
            jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelQueryTextLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelQueryTextLayout.createSequentialGroup()
                        .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jLabelValue, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelComparisonType, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBoxTextComparison, 0, 286, Short.MAX_VALUE)
                            .addComponent(jComboBoxTextQueryType, 0, 286, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jCheckBoxTextCS, javax.swing.GroupLayout.DEFAULT_SIZE, 95, Short.MAX_VALUE)
                            .addComponent(jComboBoxTextPattern, 0, 95, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBoxAndOrWildcards, javax.swing.GroupLayout.PREFERRED_SIZE, 96, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanelQueryTextLayout.createSequentialGroup()
                        .addComponent(jLabelAndOrCompareTo, javax.swing.GroupLayout.PREFERRED_SIZE, 72, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jTextFieldTextValue, javax.swing.GroupLayout.DEFAULT_SIZE, 485, Short.MAX_VALUE)
                            .addGroup(jPanelQueryTextLayout.createSequentialGroup()
                                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addGroup(jPanelQueryTextLayout.createSequentialGroup()
                                        .addComponent(jButtonTextAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addGap(23, 23, 23)
                                        .addComponent(jButtonAnd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jButtonTextQueryExecute, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(135, 135, 135)
                                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryTextLayout.createSequentialGroup()
                                        .addComponent(jButtonTextClear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(jButtonTextCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                                    .addComponent(jButtonAllConstraints, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                .addContainerGap())
        );
        // Rows from the top: query type with the branch box; comparison with both check boxes;
        // value; Add, AND and All Comparisons; then Cancel, Add to Main form and Clear.
        jPanelQueryTextLayout.setVerticalGroup(
            jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelQueryTextLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxTextQueryType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelValue)
                    .addComponent(jComboBoxTextPattern, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelComparisonType)
                    .addComponent(jComboBoxTextComparison, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBoxTextCS)
                    .addComponent(jCheckBoxAndOrWildcards))
                .addGap(6, 6, 6)
                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelAndOrCompareTo)
                    .addComponent(jTextFieldTextValue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonAnd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonAllConstraints, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonTextAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 19, Short.MAX_VALUE)
                .addGroup(jPanelQueryTextLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonTextCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonTextQueryExecute, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonTextClear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29))
        );

        // Added first, so the text tab sits at position 0 and the XML tab at position 1, the
        // positions hideTab counts from.
        jTabbedPaneQueryTypes.addTab("Text Query", jPanelQueryText);
        jPanelQueryText.getAccessibleContext().setAccessibleName("TextQuery");
        jPanelQueryText.getAccessibleContext().setAccessibleParent(jTabbedPaneQueryTypes);

        jPanelQueryXml.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jPanelQueryXml.setName("XmlQuery"); // NOI18N

        // Editable so a new term can be typed; initialiseQueryButtons sets this again on every
        // reset.
        jComboBoxPatternTerm.setEditable(true);

        jLabelConstraintType.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelConstraintType.setText("Constraint:");
        jLabelConstraintType.setToolTipText("The comparison type.");

        jLabelConstraintValue.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelConstraintValue.setText("Value:");
        jLabelConstraintValue.setToolTipText("Element or attribute value.");

        jButtonPatternConAdd.setText("Add");
        jButtonPatternConAdd.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonPatternConAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPatternConAddActionPerformed(evt);
            }
        });

        jButtonPatternExecute.setText("Add to Main form");
        jButtonPatternExecute.setMargin(new java.awt.Insets(2, 5, 2, 5));
        jButtonPatternExecute.setPreferredSize(new java.awt.Dimension(150, 20));
        jButtonPatternExecute.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPatternExecuteActionPerformed(evt);
            }
        });

        jButtonPatternCancel.setText("Cancel");
        jButtonPatternCancel.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonPatternCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPatternCancelActionPerformed(evt);
            }
        });

        jLabelAttributeName.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabelAttributeName.setText("Attribute:");
        jLabelAttributeName.setToolTipText("Attribute name, for attribute comparisons.");

        // Placeholder text; initialiseQueryButtons clears it.
        jTextFieldConstraintValue.setText("jTextField1");

        // Placeholder items; initialise refills this box with the Xml constraint types.
        jComboBoxConstraintType.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jComboBoxConstraintType.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jComboBoxConstraintTypeActionPerformed(evt);
            }
        });

        // Placeholder text; initialiseQueryButtons clears it on every reset.
        jTextFieldAttributeName.setText("jTextField1");

        jButtonPatternClear.setText("Clear");
        jButtonPatternClear.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonPatternClear.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPatternClearActionPerformed(evt);
            }
        });

        jLabelPattern.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelPattern.setText("Pattern:");
        jLabelPattern.setToolTipText("The XML element name.");

        jButtonPatternAdd.setText("Add");
        jButtonPatternAdd.setPreferredSize(new java.awt.Dimension(80, 20));
        jButtonPatternAdd.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonPatternAddActionPerformed(evt);
            }
        });

        jCheckBoxXmlCS.setText("Case");
        jCheckBoxXmlCS.setToolTipText("Makes all comparisons case sensitive.");
        jCheckBoxXmlCS.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);

        jButtonNestedChild.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        jButtonNestedChild.setText(">>");
        jButtonNestedChild.setToolTipText("Sub-element of previous pattern");
        jButtonNestedChild.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonNestedChild.setPreferredSize(new java.awt.Dimension(50, 20));
        jButtonNestedChild.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jButtonNestedChildActionPerformed(evt);
            }
        });

        // XML tab layout: labels on the left; the term box, constraint type, attribute name and
        // value fields in the middle; and the term Add, constraint Add and Cancel buttons in their
        // own right-hand column.
        javax.swing.GroupLayout jPanelQueryXmlLayout = new javax.swing.GroupLayout(jPanelQueryXml);
        jPanelQueryXml.setLayout(jPanelQueryXmlLayout);
        jPanelQueryXmlLayout.setHorizontalGroup(
            jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelQueryXmlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButtonNestedChild, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelQueryXmlLayout.createSequentialGroup()
                        .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jCheckBoxXmlCS, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelConstraintValue, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelAttributeName, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabelConstraintType, javax.swing.GroupLayout.DEFAULT_SIZE, 72, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(jPanelQueryXmlLayout.createSequentialGroup()
                                .addComponent(jLabelPattern, javax.swing.GroupLayout.PREFERRED_SIZE, 49, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jComboBoxPatternTerm, 0, 344, Short.MAX_VALUE))
                            .addComponent(jTextFieldConstraintValue, javax.swing.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
                            .addComponent(jTextFieldAttributeName, javax.swing.GroupLayout.DEFAULT_SIZE, 397, Short.MAX_VALUE)
                            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryXmlLayout.createSequentialGroup()
                                .addComponent(jButtonPatternExecute, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 167, Short.MAX_VALUE)
                                .addComponent(jButtonPatternClear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(jComboBoxConstraintType, javax.swing.GroupLayout.Alignment.TRAILING, 0, 397, Short.MAX_VALUE))))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jButtonPatternConAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonPatternAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonPatternCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        // Rows from the top: term with Case and Add; the >> button; constraint type with its Add;
        // attribute name; value; then Add to Main form, Cancel and Clear.
        jPanelQueryXmlLayout.setVerticalGroup(
            jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanelQueryXmlLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jComboBoxPatternTerm, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelPattern)
                    .addComponent(jCheckBoxXmlCS)
                    .addComponent(jButtonPatternAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 6, Short.MAX_VALUE)
                .addComponent(jButtonNestedChild, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelConstraintType)
                    .addComponent(jComboBoxConstraintType, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonPatternConAdd, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelAttributeName)
                    .addComponent(jTextFieldAttributeName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(7, 7, 7)
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabelConstraintValue)
                    .addComponent(jTextFieldConstraintValue, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanelQueryXmlLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonPatternExecute, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonPatternCancel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonPatternClear, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15))
        );

        jTabbedPaneQueryTypes.addTab("XML Query", jPanelQueryXml);
        jPanelQueryXml.getAccessibleContext().setAccessibleName("XmlQuery");
        jPanelQueryXml.getAccessibleContext().setAccessibleParent(jTabbedPaneQueryTypes);

        // The titled output panel sits below the tabs and shows the descriptions written by
        // displayQueryModelList.
        jPanelQueryOutput.setBorder(BorderFactory.createTitledBorder("Constructed Query"));

        jTextAreaQueryOutput.setColumns(20);
        // Read-only: the area only mirrors queries and is rewritten in full on each change.
        jTextAreaQueryOutput.setEditable(false);
        jTextAreaQueryOutput.setFont(new java.awt.Font("Monospaced", 0, 11)); // NOI18N
        jTextAreaQueryOutput.setSelectionColor(new java.awt.Color(204, 255, 255));
        jScrollPaneQueryOutput.setViewportView(jTextAreaQueryOutput);

        javax.swing.GroupLayout jPanelQueryOutputLayout = new javax.swing.GroupLayout(jPanelQueryOutput);
        jPanelQueryOutput.setLayout(jPanelQueryOutputLayout);
        jPanelQueryOutputLayout.setHorizontalGroup(
            jPanelQueryOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneQueryOutput, javax.swing.GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
        );
        jPanelQueryOutputLayout.setVerticalGroup(
            jPanelQueryOutputLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPaneQueryOutput, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
        );

        // Two overlapping parallel groups place the tabbed pane at the top, fixed at 209 pixels
        // tall, and push the output panel below it with a 230-pixel gap.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanelQueryOutput, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jTabbedPaneQueryTypes)
                    .addContainerGap()))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(230, Short.MAX_VALUE)
                .addComponent(jPanelQueryOutput, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jTabbedPaneQueryTypes, javax.swing.GroupLayout.PREFERRED_SIZE, 209, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(295, Short.MAX_VALUE)))
        );

        jTabbedPaneQueryTypes.getAccessibleContext().setAccessibleName("Tabbed Query Panels");

        // Sizes the frame to the preferred layout once; with resizing off, this is its final size.
        pack();
    }

/**
 * Any tab switch resets the whole form, so a query built on one tab does not carry over to the
 * other.
 */
private void jTabbedPaneQueryTypesStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jTabbedPaneQueryTypesStateChanged
{//GEN-HEADEREND:event_jTabbedPaneQueryTypesStateChanged
    resetTabValues();
}//GEN-LAST:event_jTabbedPaneQueryTypesStateChanged

/**
 * Delegates to nestPattern for the term picked in jComboBoxPatternTerm.
 */
private void jButtonNestedChildActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonNestedChildActionPerformed
{//GEN-HEADEREND:event_jButtonNestedChildActionPerformed
    nestPattern();
}//GEN-LAST:event_jButtonNestedChildActionPerformed

/**
 * Adds the term typed into jComboBoxPatternTerm.
 */
private void jButtonPatternAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPatternAddActionPerformed
{//GEN-HEADEREND:event_jButtonPatternAddActionPerformed
    patternAddQueryTerm();
}//GEN-LAST:event_jButtonPatternAddActionPerformed

/**
 * The XML Clear button runs the full reset, clearing the shared queries list and every field on
 * both tabs.
 */
private void jButtonPatternClearActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPatternClearActionPerformed
{//GEN-HEADEREND:event_jButtonPatternClearActionPerformed
    resetTabValues();
}//GEN-LAST:event_jButtonPatternClearActionPerformed

/**
 * Fires on each selection change, including those caused by refills; patternUpdateConstraintValues
 * ignores them during initialise.
 */
private void jComboBoxConstraintTypeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBoxConstraintTypeActionPerformed
{//GEN-HEADEREND:event_jComboBoxConstraintTypeActionPerformed
   patternUpdateConstraintValues();
}//GEN-LAST:event_jComboBoxConstraintTypeActionPerformed

/**
 * Closes without handing anything to the main form.
 */
private void jButtonPatternCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPatternCancelActionPerformed
{//GEN-HEADEREND:event_jButtonPatternCancelActionPerformed
    closeQueryForm();
}//GEN-LAST:event_jButtonPatternCancelActionPerformed

private void jButtonPatternExecuteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPatternExecuteActionPerformed
{//GEN-HEADEREND:event_jButtonPatternExecuteActionPerformed
    patternProcessQuery();
}//GEN-LAST:event_jButtonPatternExecuteActionPerformed

/**
 * Adds a constraint to the term picked in jComboBoxPatternTerm.
 */
private void jButtonPatternConAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonPatternConAddActionPerformed
{//GEN-HEADEREND:event_jButtonPatternConAddActionPerformed
    patternAddQueryConstraint();
}//GEN-LAST:event_jButtonPatternConAddActionPerformed

/**
 * Shows every comparison for the current query type; the Wildcards state is not used here.
 */
private void jButtonAllConstraintsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAllConstraintsActionPerformed
{//GEN-HEADEREND:event_jButtonAllConstraintsActionPerformed
    resetToAllTextConstraints();
}//GEN-LAST:event_jButtonAllConstraintsActionPerformed

/**
 * Toggling wildcards rebuilds the comparison list with the new state; constraints already added
 * keep the flag they were built with.
 */
private void jCheckBoxAndOrWildcardsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jCheckBoxAndOrWildcardsActionPerformed
{//GEN-HEADEREND:event_jCheckBoxAndOrWildcardsActionPerformed
    textUpdateConstraintValues();
}//GEN-LAST:event_jCheckBoxAndOrWildcardsActionPerformed

/**
 * Enabled only after a first branch exists; the constraint goes to the branch selected in
 * jComboBoxTextPattern.
 */
private void jButtonAndActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonAndActionPerformed
{//GEN-HEADEREND:event_jButtonAndActionPerformed
    textAndQuery();
}//GEN-LAST:event_jButtonAndActionPerformed

/**
 * The text Clear button drops the branches only and keeps the type lists, unlike the XML Clear
 * button.
 */
private void jButtonTextClearActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonTextClearActionPerformed
{//GEN-HEADEREND:event_jButtonTextClearActionPerformed
    clearQueryList();
}//GEN-LAST:event_jButtonTextClearActionPerformed

private void jButtonTextQueryExecuteActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonTextQueryExecuteActionPerformed
{//GEN-HEADEREND:event_jButtonTextQueryExecuteActionPerformed
    textProcessQuery();
}//GEN-LAST:event_jButtonTextQueryExecuteActionPerformed

/**
 * Each press starts a new OR branch named qN.
 */
private void jButtonTextAddActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonTextAddActionPerformed
{//GEN-HEADEREND:event_jButtonTextAddActionPerformed
    textAddQuery();
}//GEN-LAST:event_jButtonTextAddActionPerformed

/**
 * Closes without handing anything to the main form.
 */
private void jButtonTextCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jButtonTextCancelActionPerformed
{//GEN-HEADEREND:event_jButtonTextCancelActionPerformed
    closeQueryForm();
}//GEN-LAST:event_jButtonTextCancelActionPerformed

/**
 * A change of query type reloads the comparison list from scratch.
 */
private void jComboBoxTextQueryTypeActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jComboBoxTextQueryTypeActionPerformed
{//GEN-HEADEREND:event_jComboBoxTextQueryTypeActionPerformed
    textUpdateComparisonTypes();
}//GEN-LAST:event_jComboBoxTextQueryTypeActionPerformed
   
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAllConstraints;
    /**
     * Disabled until the first text branch exists, and disabled again by every reset.
     */
    private javax.swing.JButton jButtonAnd;
    private javax.swing.JButton jButtonNestedChild;
    private javax.swing.JButton jButtonPatternAdd;
    private javax.swing.JButton jButtonPatternCancel;
    private javax.swing.JButton jButtonPatternClear;
    private javax.swing.JButton jButtonPatternConAdd;
    private javax.swing.JButton jButtonPatternExecute;
    private javax.swing.JButton jButtonTextAdd;
    private javax.swing.JButton jButtonTextCancel;
    private javax.swing.JButton jButtonTextClear;
    private javax.swing.JButton jButtonTextQueryExecute;
    private javax.swing.JCheckBox jCheckBoxAndOrWildcards;
    private javax.swing.JCheckBox jCheckBoxTextCS;
    private javax.swing.JCheckBox jCheckBoxXmlCS;
    private javax.swing.JComboBox jComboBoxConstraintType;
    /**
     * Holds makeObj wrappers, one per added term, in the order the terms were added.
     */
    private javax.swing.JComboBox jComboBoxPatternTerm;
    private javax.swing.JComboBox jComboBoxTextComparison;
    /**
     * Holds the branch names q1, q2, ... in the same order as queries.
     */
    private javax.swing.JComboBox jComboBoxTextPattern;
    private javax.swing.JComboBox jComboBoxTextQueryType;
    private javax.swing.JLabel jLabelAndOrCompareTo;
    private javax.swing.JLabel jLabelAttributeName;
    private javax.swing.JLabel jLabelComparisonType;
    private javax.swing.JLabel jLabelConstraintType;
    private javax.swing.JLabel jLabelConstraintValue;
    private javax.swing.JLabel jLabelPattern;
    private javax.swing.JLabel jLabelValue;
    private javax.swing.JPanel jPanelQueryOutput;
    private javax.swing.JPanel jPanelQueryText;
    private javax.swing.JPanel jPanelQueryXml;
    private javax.swing.JScrollPane jScrollPaneQueryOutput;
    private javax.swing.JTabbedPane jTabbedPaneQueryTypes;
    /**
     * Rewritten in full by displayQueryModelList after each change.
     */
    private javax.swing.JTextArea jTextAreaQueryOutput;
    private javax.swing.JTextField jTextFieldAttributeName;
    /**
     * Cleared after every constraint attempt by the finally block in patternAddQueryConstraint.
     */
    private javax.swing.JTextField jTextFieldConstraintValue;
    private javax.swing.JTextField jTextFieldTextValue;
    // End of variables declaration//GEN-END:variables
}
