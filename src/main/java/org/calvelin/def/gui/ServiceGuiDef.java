package org.calvelin.def.gui;

/**
 * A window of a service (normally a DynamicJFrame) that the service console shows and hides as
 * the mouse moves.
 */
public interface ServiceGuiDef {

    /**
     * @return true if the window hides itself when the mouse moves out
     */
    boolean getAutoHide();

    /**
     * With auto hide off, showHide can still show the window but does not hide it.
     */
    void setAutoHide(boolean on);

    /**
     * Shows the window if the mouse is inside its last bounds, else hides it when auto hide is on.
     * @param mX the mouse x position on the screen
     * @param mY the mouse y position on the screen
     */
    void showHide(int mX, int mY);
}
