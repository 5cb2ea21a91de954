/*
 * Runs the program's entry point, then polls the Swing thread until a showing button with the
 * tooltip "Open Main GUI" appears in any window, clicks it, and waits for the client application's
 * main frame to show. Every module in ModuleFactory must then have its button showing inside that
 * frame, and clicking the button must show the module's panel. The module types collected on the
 * way are sorted and compared with the nine expected names. Each probe and click runs on the event
 * thread through invokeAndWait, so components are never read while the UI is changing them.
 */
package org.lorrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.belrifen.client.Licas_Client;
import org.belrifen.control.modules.ModuleFactory;
import org.belrifen.control.modules.PluginModule;
import org.junit.Test;

/**
 * Starts the program from its entry point, opens the main window from the start menu and finds the
 * nine modules there (needs a display: xvfb-run where there is none).
 */
public class MainTest {

    @Test
    public void startMenuOpensTheMainWindowWithTheNineModules() throws Exception {
        Main.main(new String[0]);

        // The start menu may not exist yet when main returns, so the button is polled for rather
        // than looked up once.
        AbstractButton openMainGui = waitFor(() -> buttonWithTip("Open Main GUI"));
        SwingUtilities.invokeAndWait(openMainGui::doClick);
        // The probe answers null while the frame is not yet showing, which keeps waitFor polling.
        JFrame mainFrame = waitFor(() -> {
            JFrame frame = Licas_Client.getApplication().getMainFrame();
            return frame.isShowing() ? frame : null;
        });

        ArrayList<String> shown = new ArrayList<String>();
        // Each map value is cast to PluginModule, so a value of any other type ends the test with
        // a ClassCastException.
        for (Object value : ModuleFactory.getInstance().getModules().values()) {
            PluginModule module = (PluginModule) value;
            AbstractButton button = module.getModuleButton();
            // The module type is the failure message, so a failing assertion names the module;
            // isDescendingFrom rejects a button that shows in some other window.
            assertTrue(module.getModuleType(), button.isShowing()
                    && SwingUtilities.isDescendingFrom(button, mainFrame));
            SwingUtilities.invokeAndWait(button::doClick);
            // The panel is checked right after invokeAndWait returns, so only what the click does
            // on the event thread counts.
            assertTrue(module.getModuleType() + " panel", module.getModulePanel().isShowing());
            shown.add(module.getModuleType());
        }
        // the exit question sits on the launched application, the one the main window closes
        assertEquals(1, Licas_Client.getApplication().getExitListeners().length);
        // Sorting in natural order makes the check independent of the map's iteration order, while
        // a duplicate type still fails the equality.
        shown.sort(null);
        assertEquals(Arrays.asList("AdminModule", "BehaviourModule", "ParserModule", "ProblemSolverModule",
                "QueryModule", "ServerModule", "ServiceGroupModule", "ServiceMethodModule", "ServiceModule"), shown);
    }

    /**
     * Hidden matches are skipped, and a null answer makes waitFor try again.
     */
    private static AbstractButton buttonWithTip(String tip) {
        for (Window window : Window.getWindows()) {
            AbstractButton button = find(window, tip);
            if (button != null && button.isShowing()) {
                return button;
            }
        }
        return null;
    }

    /**
     * Depth-first search: a component is tested before its children, and tip.equals also copes
     * with buttons that have no tooltip.
     */
    private static AbstractButton find(Container container, String tip) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && tip.equals(((AbstractButton) child).getToolTipText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton button = find((Container) child, tip);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /** The first non-null answer of the Swing thread within 30 seconds. */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        // 300 tries with 100 ms sleeps give about 30 seconds plus probe time; the loop ends at the
        // first non-null answer.
        for (int i = 0; i < 300 && found.get() == null; i++) {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    found.set(probe.call());
                } catch (Exception e) {
                    // Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
                    // then rethrows the failure to the test thread.
                    throw new IllegalStateException(e);
                }
            });
            if (found.get() == null) {
                Thread.sleep(100);
            }
        }
        // Reached with null only after all 300 probes found nothing.
        assertTrue("timed out", found.get() != null);
        return found.get();
    }
}
