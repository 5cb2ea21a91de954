package org.belrifen.control;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * Follows the mouse over the whole screen, not only over one window. A background thread polls
 * the pointer position and, while the observed window is showing, passes every change of position
 * to the listeners as a mouse-moved event whose point is in screen coordinates.
 */
public class MouseObserver extends Thread {

    /** The time between two polls of the pointer (ms). */
    private static final int POLLTIME = 100;

    private final JRootPane rootPane;
    private final ArrayList<MouseMotionListener> listeners;
    private Point lastPoint;

    /**
     * @param rootPane the root pane of the observed window; it is the source of the events
     */
    public MouseObserver(JRootPane rootPane) {
        this.rootPane = rootPane;
        listeners = new ArrayList<MouseMotionListener>();
        // Starts null, and a Point never equals null, so the first poll while the window shows
        // always fires an event.
        lastPoint = null;
        // Daemon thread, so the endless polling loop never keeps the JVM alive once the other
        // threads end.
        setDaemon(true);
        setName("MouseObserver");
    }

    /** Adds a listener to be told of pointer moves. */
    public void addMouseMotionListener(MouseMotionListener listener) {
        // Listeners may be added from any thread while the polling thread copies the list, so both
        // sides lock it.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                PointerInfo info = MouseInfo.getPointerInfo();
                // The pointer is only followed while the window is on screen.
                if (info != null && rootPane.isShowing()) {
                    Point point = info.getLocation();
                    if (!point.equals(lastPoint)) {
                        lastPoint = point;
                        fireMouseMoved(point);
                    }
                }
                // About ten polls a second; several moves between two polls reach the listeners as
                // one event.
                sleep(POLLTIME);
            } catch (InterruptedException e) {
                // An interrupt ends the thread for good, since a Thread cannot be started twice.
                return;
            } catch (Exception e) {
                // no pointer available (headless), stop following it
                return;
            }
        }
    }

    /** Hands the move to the listeners on the event thread. */
    private void fireMouseMoved(Point point) {
        final MouseEvent event = new MouseEvent(rootPane, MouseEvent.MOUSE_MOVED,
                System.currentTimeMillis(), 0, point.x, point.y, 0, false);
        final ArrayList<MouseMotionListener> copy;
        synchronized (listeners) {
            // The copy is taken under the lock, so listeners added later cannot disturb the loop
            // on the event thread.
            copy = new ArrayList<MouseMotionListener>(listeners);
        }
        // Listeners are always called on the Swing event thread, never on the polling thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (MouseMotionListener listener : copy) {
                    listener.mouseMoved(event);
                }
            }
        });
    }
}
