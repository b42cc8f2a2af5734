package de.i42.mdm.notfallapp.core.pinger;

/**
 * Allows semantic handling of pinging from different pinger implementations
 */
public interface Pingable {
    /**
     * Implementations may do nothing in sendUserConfig, as OldPinger does.
     */
    void ping();
    void sendUserConfig();
}
