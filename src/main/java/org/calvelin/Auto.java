package org.calvelin;

/**
 * Marks a class as an autonomous behaviour: a class that the client may load from its
 * configuration and offer as a behaviour of the services it runs.
 */
public interface Auto {
}
