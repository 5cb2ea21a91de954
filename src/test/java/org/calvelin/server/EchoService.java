/*
 * Test service whose public methods the server tests call over HTTP: repeat joins a word the given
 * number of times, count numbers its calls, and pause blocks to force call timeouts.
 */
package org.calvelin.server;

import org.calvelin.service.Service;
import org.melrafen.abs.Element;

/**
 * A service for the server tests: it repeats words, counts its calls and can wait.
 */
public class EchoService extends Service {

    private int calls;

    public EchoService(String password, String adminKey) {
        super(password, adminKey);
    }

    public EchoService(String password, String adminKey, Element adminDoc) {
        super(password, adminKey, adminDoc);
    }

    public String repeat(String word, int times) {
        StringBuilder text = new StringBuilder();
        // A count of zero or less gives an empty string.
        for (int i = 0; i < times; i++) {
            text.append(word);
        }
        return text.toString();
    }

    public synchronized Integer count() {
        // Pre-increment under the instance lock, so the first call returns 1 and no two callers
        // get the same number.
        return Integer.valueOf(++calls);
    }

    public void pause(int millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
