/*
 * Immutable event that holds only a reference to its sender, set once at construction.
 */
package de.i42.mdm.notfallapp.core.event;

public class DefaultListDataChangedEvent {
    private final Object sender;

    public DefaultListDataChangedEvent(Object sender ) {
        this.sender = sender;
    }

    public Object getSender() {
        return sender;
    }
}
