/*
 * Installs a LicasModuleFactory, registers a ServiceMethodModule built on a new view, and passes
 * the view the serialized meta of an InformationService at a loopback address. It then reads the
 * module's method combo box, expecting getData and setData. After setData is selected, it expects
 * the parameter type box to hold two entries, each a class name followed by its position in
 * brackets.
 */
package org.lorrania.client.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JComboBox;

import org.belrifen.client.Licas_Client;
import org.belrifen.client.Licas_ClientView;
import org.belrifen.control.modules.ModuleFactory;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.service.InformationService;
import org.junit.After;
import org.junit.Test;

/**
 * The Utility tab lists the methods of the service selected in the view (needs a display).
 */
public class ServiceMethodModuleTest {

    @After
    public void removeFactory() {
        // The factory is a static singleton, so it is cleared after each test to keep it out of
        // other tests.
        ModuleFactory.setModuleFactory(null);
    }

    @Test
    public void selectingAServiceListsItsMethodsAndTheirParameterTypes() throws Exception {
        ModuleFactory.setModuleFactory(new LicasModuleFactory());
        Licas_ClientView view = new Licas_ClientView(new Licas_Client());
        ServiceMethodModule module = new ServiceMethodModule(view);
        // getInstance returns the factory set two lines above, so the module is registered there
        // before the meta is shown.
        ModuleFactory.getInstance().addModule(module);

        // the server panel shows the meta of a clicked service
        view.showServiceMeta(new ServiceMetaParser().serialize(new InformationService().createServiceMeta("http://127.0.0.1:1")));

        JComboBox methods = (JComboBox) named(module.getModulePanel(), "jComboBoxMethodList");
        ArrayList<String> names = new ArrayList<String>();
        // The combo box is used raw, so each item is cast to String.
        for (int i = 0; i < methods.getItemCount(); i++) {
            names.add((String) methods.getItemAt(i));
        }
        assertTrue(names.toString(), names.contains("getData") && names.contains("setData"));
        // The type box is looked up only after this selection, which the expected entries depend
        // on.
        methods.setSelectedItem("setData");
        JComboBox types = (JComboBox) named(module.getModulePanel(), "jComboBoxMethodParameterType");
        assertEquals(2, types.getItemCount());
        // Positions count from 1: Element is the first parameter and String the second.
        assertEquals("org.melrafen.abs.Element(1)", types.getItemAt(0));
        assertEquals("java.lang.String(2)", types.getItemAt(1));
    }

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
