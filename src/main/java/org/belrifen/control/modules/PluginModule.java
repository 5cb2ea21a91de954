package org.belrifen.control.modules;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.calvelin.PasswordHandler;
import org.belrifen.client.Licas_ClientView;

/**
 * Base class of the plug-in modules of the client view. Each module owns a panel, shown in the
 * view when its button is pressed, and is registered in the ModuleFactory under its type.
 */
public abstract class PluginModule {

    /** Gap alignments and sizes shared by the module layouts. */
    protected static final GroupLayout.Alignment ALIGNMENTLEFT = GroupLayout.Alignment.LEADING;
    protected static final GroupLayout.Alignment ALIGNMENTRIGHT = GroupLayout.Alignment.TRAILING;
    protected static final int PREFERREDSIZE = GroupLayout.PREFERRED_SIZE;
    protected static final int SMALLGAP = 6;

    /** The client view the module belongs to. */
    protected Licas_ClientView licasGui;

    /** The password handler of the client view. */
    protected PasswordHandler passwordHandler;

    /** The title and comment shown for the module. */
    protected String title;
    protected String moduleComment;

    /** The module's panel and the button that selects it. */
    protected JPanel modulePanel;
    protected JToggleButton moduleButton;

    /** The key the module is registered under. */
    private String moduleType;

    /**
     * Stores the view and its password handler, then builds the panel and the button, so the
     * subclass can use its components straight after calling this constructor.
     *
     * @param licasGui the client view
     */
    public PluginModule(Licas_ClientView licasGui) {
        this.licasGui = licasGui;
        // licasGui must not be null, since its password handler is read here.
        this.passwordHandler = licasGui.getPasswordHandler();
        // Title and comment start empty, not null.
        title = "";
        moduleComment = "";
        modulePanel = new JPanel();
        moduleButton = new JToggleButton();
        // These abstract builders run inside this constructor, before subclass field initialisers;
        // any subclass field with an initialiser is still unset here and is overwritten
        // afterwards.
        createModulePane();
        createModuleButton();
    }

    /** Clears the module's input components. */
    public abstract void clearComponents();

    /** Sets the text of the module button. */
    protected abstract void createModuleButton();

    /** Builds the module panel. */
    protected abstract void createModulePane();

    /**
     * Null until set; ModuleFactory.addModule keys the module by this value.
     */
    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getTitle() {
        return title;
    }

    public String getModuleComment() {
        return moduleComment;
    }

    public JPanel getModulePanel() {
        return modulePanel;
    }

    public JToggleButton getModuleButton() {
        return moduleButton;
    }
}
