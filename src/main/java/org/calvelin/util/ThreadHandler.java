package org.calvelin.util;

/**
 * Lets other threads run: a thread that has done a step (a redraw, a change of selection) calls
 * notifyEvents so that the threads waiting to handle its events get the processor.
 */
public class ThreadHandler {

    /**
     * Yields the processor to the other threads.
     */
    public static void notifyEvents() {
        // Only a hint to the scheduler; it may return at once, and nothing here waits for the
        // other threads.
        Thread.yield();
    }
}
