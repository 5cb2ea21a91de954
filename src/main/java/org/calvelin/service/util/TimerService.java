package org.calvelin.service.util;

import java.util.Timer;
import java.util.TimerTask;

import org.calvelin.service.Service;
import org.melrafen.abs.Element;

/**
 * The Timer utility service: it calls a method without arguments of its parent service at a
 * fixed period, until stopped or removed. A failed call counts as a fault of the parent.
 */
public class TimerService extends Service {

    private Timer timer;

    public TimerService() {
        category = "Utility";
    }

    public TimerService(String password, String adminKey) {
        super(password, adminKey);
        category = "Utility";
    }

    public TimerService(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
        category = "Utility";
    }

    /**
     * Starts calling a method of the parent, replacing an earlier timer.
     * @param methodName a method of the parent that takes no arguments
     * @param period the time between calls (ms)
     * @return false if the period is not positive or the service has no parent
     */
    public synchronized Boolean startTimer(String methodName, long period) {
        // Stopping first keeps at most one timer per service, and a start that fails below leaves
        // none running.
        stopTimer();
        if (period <= 0 || parent == null) {
            return Boolean.FALSE;
        }
        // The task keeps the parent it was started for, even if parent changes later.
        final Service target = parent;
        // A daemon thread, so a running timer does not keep the JVM alive.
        timer = new Timer("Timer " + uuid, true);
        // The first call comes one period after the start. At a fixed rate, calls that were
        // delayed are run in quick succession to catch up.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    target.invoke(methodName, new Object[0]);
                } catch (Exception e) {
                    // Any exception from the call is counted against the parent, and the timer
                    // keeps running.
                    target.addFault();
                }
            }
        }, period, period);
        return Boolean.TRUE;
    }

    /**
     * @return false if the timer was not running
     */
    public synchronized Boolean stopTimer() {
        if (timer == null) {
            return Boolean.FALSE;
        }
        timer.cancel();
        timer = null;
        return Boolean.TRUE;
    }

    @Override
    protected void stopService() {
        // Removing the service cancels its timer, so the parent is not called after that.
        stopTimer();
    }
}
