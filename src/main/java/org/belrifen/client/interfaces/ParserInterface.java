package org.belrifen.client.interfaces;

import javax.swing.JComboBox;

/**
 * The parser module as seen by the jar files handler and the client view.
 */
public interface ParserInterface {

    /** @return the combo box of the parser classes */
    public JComboBox getParserClassesComboBox();

    /** @return the combo box of the classes to be parsed */
    public JComboBox getToParseClassesComboBox();

    /** @return the combo box of the object classes */
    public JComboBox getObjectClassesComboBox();

    /** Refreshes the module after its class combo boxes were filled. */
    public boolean updateJarClasses();

    /** Reloads the parser templates of the registered parsers. */
    public void updateParserTemplates();
}
