package de.i42.mdm.notfallapp.onboarding.event;

/**
 * Marker event with no payload; subscribers react to its type alone.
 */
public class StartOnBoardingEvent {
    public StartOnBoardingEvent() {
        // Nothing to do here
    }
}
