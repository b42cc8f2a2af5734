/*
 * Calls two onboarding pieces directly. The permission page fragment is hosted in a bare
 * FragmentActivity, and the static OnboardingView.getView inflates one page from a key-value map.
 * The permission test walks through a denied location request and then grants all six permissions.
 * A resume must then reveal the start button, and a click must post one StartAppEvent on the
 * default EventBus and finish the host. The page test builds maps with the config's own key names
 * and checks which views the first, a middle and the last position show.
 */
package de.i42.mdm.notfallapp.onboarding;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import de.i42.mdm.notfallapp.onboarding.activity.adapter.OnboardingView;
import de.i42.mdm.notfallapp.onboarding.event.StartAppEvent;
import de.i42.mdm.notfallapp.onboarding.fragment.PagePermissionFragment;
import de.i42.mdm.notfallapp.onboarding.util.OnBoardingConfig;
import de.i42.notfallapp.europa.TestSupport;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 14: onboarding parts no screen uses; the test is their caller.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetAppState();
    }

    /**
     * Counts the start app events it receives.
     */
    public static class Started {
        /**
         * Public and mutable so the test can read the count right after draining the looper.
         */
        public int events;

        /**
         * EventBus delivers to this method because of the annotation; the parameter type selects
         * StartAppEvent posts only.
         */
        @Subscribe
        public void on(StartAppEvent event) {
            events++;
        }
    }

    @Test
    public void permissionPageRequestsGroupsAndStartsAppWhenAllGranted() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PagePermissionFragment()).commitNow();
        View button = activity.findViewById(R.id.permissionButton);
        // The start button is hidden while the permissions are still missing.
        assertEquals(View.GONE, button.getVisibility());

        // Turning the location switch on asks for fine and coarse location together, as one
        // request.
        activity.findViewById(R.id.switchLocation).performClick();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), List.of(request.requestedPermissions));
        // Answering both with a denial must bring up the app's permission dialog, recognised by
        // its title.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_header),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Grants are recorded on the shadow application. The pause and resume cycle then gives the
        // fragment the chance to check permissions again and show the button.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE,
                RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        controller.pause().resume();
        assertEquals(View.VISIBLE, button.getVisibility());

        Started started = new Started();
        EventBus.getDefault().register(started);
        button.performClick();
        // Drains the main looper so that posted event delivery and the finish call have run before
        // counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, started.events);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onboardingViewBuildsFirstMiddleAndLastPage() {
        // Sets the precondition that no pin input is configured; the last page's edit text is
        // expected to be hidden under it.
        assertFalse(OnBoardingConfig.getInstance(app).hasOnBoardingWithPinInput());
        // The index string has the form position/total, so "0/5" is the first of five pages, which
        // has no image.
        View first = page("0/5");
        assertEquals(View.GONE, shown(first, R.id.onboardingImageView));
        assertEquals("Kopf 0/5", text(first, R.id.onboardingHeader));

        // A middle page shows its image and the text from the map, but neither the button nor the
        // progress bar.
        View middle = page("2/5");
        assertEquals(View.VISIBLE, shown(middle, R.id.onboardingImageView));
        assertEquals("Text 2/5", text(middle, R.id.onboardingText));
        assertEquals(View.GONE, shown(middle, R.id.onboardingButton));
        assertEquals(View.GONE, shown(middle, R.id.onboardingProgressBar));

        // "4/5" is the last page: its text comes from a string resource instead of the map, and it
        // shows the activation button and the progress bar.
        View last = page("4/5");
        assertEquals(app.getString(R.string.item_onboarding_activation_text), text(last, R.id.onboardingText));
        assertEquals(View.VISIBLE, shown(last, R.id.onboardingButton));
        assertEquals(View.VISIBLE, shown(last, R.id.onboardingProgressBar));
        assertEquals(View.GONE, shown(last, R.id.onboardingEditText));
    }

    /**
     * The header and text values carry the index, so a wrong value points straight to the page
     * that produced it.
     */
    private View page(String index) {
        OnBoardingConfig config = OnBoardingConfig.getInstance(app);
        Map<String, String> map = Map.of(config.getItemOnBoardingHeader(), "Kopf " + index,
                config.getItemOnBoardingText(), "Text " + index, config.getItemOnBoardingPageIndex(), index);
        return OnboardingView.getView(app, new FrameLayout(app), map);
    }

    /**
     * Returns the visibility constant of the child view with the given id.
     */
    private static int shown(View page, int id) {
        return page.findViewById(id).getVisibility();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
