/*
 * Carries no data; PagePermissionFragment posts it on the default EventBus when onboarding ends.
 */
package de.i42.mdm.notfallapp.onboarding.event;

public class StartAppEvent {

    public StartAppEvent() {
    }
}
