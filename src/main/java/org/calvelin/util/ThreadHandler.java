package org.calvelin.util;

/**
 * Lets threads wait for the events of other threads: a thread that has done a step (a redraw, a
 * change of selection) calls notifyEvents, which wakes every thread in waitForEvents and gives the
 * other threads the chance to run.
 */
public class ThreadHandler {

    private static final Object EVENTS = new Object();

    /**
     * Wakes the threads waiting in waitForEvents, then yields the processor.
     */
    public static void notifyEvents() {
        synchronized (EVENTS) {
            EVENTS.notifyAll();
        }
        Thread.yield();
    }

    /**
     * Waits until the next notifyEvents, or at most timeout ms.
     */
    public static void waitForEvents(long timeout) throws InterruptedException {
        synchronized (EVENTS) {
            EVENTS.wait(timeout);
        }
    }
}
