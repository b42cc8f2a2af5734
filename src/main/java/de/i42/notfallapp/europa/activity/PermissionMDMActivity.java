/*
 * Exposes the library PermissionActivity under this app's package without adding behaviour.
 */
package de.i42.notfallapp.europa.activity;

import de.i42.mdm.notfallapp.onboarding.activity.PermissionActivity;

public class PermissionMDMActivity extends PermissionActivity {

}
