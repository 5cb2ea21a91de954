package org.calvelin.def.gui;

/**
 * The main window of the program, as the windows of the services (DynamicJFrame) know it.
 */
public interface MainGuiDef {
}
