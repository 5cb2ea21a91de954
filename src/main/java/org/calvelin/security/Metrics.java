package org.calvelin.security;

/**
 * The message figures of one service: how many messages it has handled and their total size.
 */
public class Metrics {

    public String serviceID;

    public String serviceType;

    /** The number of messages. */
    public long messageCount;

    /** The total size of the messages in kilobytes. */
    public double messageSize;

    public Metrics(String serviceID, String serviceType) {
        this.serviceID = serviceID;
        this.serviceType = serviceType;
    }

    /**
     * Counts one more message of the given size.
     */
    public synchronized void addMessage(long sizeBytes) {
        messageCount++;
        // The division is in double, so 1536 bytes add 1.5 and sizes under 1024 bytes still count.
        messageSize += sizeBytes / 1024.0;
    }
}
