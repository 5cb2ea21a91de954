/*
 * Builds a QueryModule on a new view and client, gives it a long query template, and finds the
 * query scroll pane by its component name. The template counts as scrollable when the preferred
 * height of the text inside exceeds the pane's own preferred height.
 */
package org.lorrania.client.modules;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JScrollPane;

import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.junit.Test;

/**
 * The query area of the Query tab (needs a display).
 */
public class QueryModuleTest {

    @Test
    public void aLongQueryTemplateCanBeScrolledToItsEnd() {
        QueryModule module = new QueryModule(new Licas_ClientView(new Licas_Client()));
        StringBuilder template = new StringBuilder("<Licas_Query>\n");
        // 40 Query lines plus the opening and closing tags give a 42-line template.
        for (int i = 0; i < 40; i++) {
            template.append("  <Query Type=\"Xml\"/>\n");
        }
        module.setQueryTemplate(template.append("</Licas_Query>\n").toString());

        // named returns null for a missing name, which would fail at the next line with a
        // NullPointerException.
        JScrollPane pane = (JScrollPane) named(module.getModulePanel(), "jScrollPaneQueryDescription");
        int textHeight = pane.getViewport().getView().getPreferredSize().height;
        assertTrue("text height " + textHeight, textHeight > pane.getPreferredSize().height);
    }

    /**
     * Depth-first search by component name; the first match in component order wins.
     */
    private static Component named(Container parent, String name) {
        for (Component child : parent.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            Component found = child instanceof Container ? named((Container) child, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
