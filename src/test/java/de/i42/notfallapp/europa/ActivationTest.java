package de.i42.notfallapp.europa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.notfallapp.activity.OnBoardingActivity;
import de.i42.notfallapp.europa.activity.PermissionMDMActivity;
import de.i42.stub.backend.BackendStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Job 3: the activation page's unlock button sends the app's register key to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private Application app;
    private GlobalConfig config;
    private BackendStandIn backend;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        config = GlobalConfig.getInstance(app);
    }

    @After
    public void tearDown() {
        // Cleared after every test, even one that never set it, so the default customer table
        // applies again.
        System.clearProperty("backend.customers");
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void appKeyActivatesAndOpensThePermissionScreen() throws Exception {
        backend = BackendStandIn.start(8042);
        OnBoardingActivity onboarding = showActivationPage();

        onboarding.findViewById(R.id.fragment_onboarding_activation_unlock).performClick();
        // Activation completes off the click, so a non-empty customer id in preferences is the
        // signal that the response was handled.
        TestSupport.waitFor(() -> !Preferences.get(config.getPrefCustomerId(), "", app).isEmpty());

        assertEquals("4711", Preferences.get(config.getPrefCustomerId(), "", app));
        assertEquals("http://localhost:8042/news", Preferences.get(config.getPrefNewsUri(), "", app));
        assertEquals("+4930123456789", Preferences.get(config.getPrefPhone(), "", app));
        // The register key itself is kept as the pin code id.
        assertEquals(app.getString(R.string.config_register_key), Preferences.get(config.getPrefPinCodeId(), "", app));
        assertEquals(PermissionMDMActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void refusedKeyShowsTheBackendsMessageAndEnablesTheInputs() throws Exception {
        // The temporary customers file maps only OTHER-KEY, so the app's own register key has no
        // entry and is refused.
        File customers = File.createTempFile("customers", ".properties");
        Files.writeString(customers.toPath(), "OTHER-KEY=4712|http://localhost:8042/news|110\n");
        System.setProperty("backend.customers", customers.getPath());
        backend = BackendStandIn.start(8042);
        OnBoardingActivity onboarding = showActivationPage();
        View unlock = onboarding.findViewById(R.id.fragment_onboarding_activation_unlock);

        unlock.performClick();
        // The button is disabled while the request is under way, so a second click cannot send it
        // again.
        assertFalse(unlock.isEnabled());
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_header), shadowOf(dialog).getTitle().toString());
        assertEquals("Unbekannter Aktivierungscode", shadowOf(dialog).getMessage().toString());
        // After the error dialog the button is enabled again, so the user can retry.
        assertTrue(unlock.isEnabled());
        assertEquals("", Preferences.get(config.getPrefCustomerId(), "", app));
        assertNull(shadowOf(onboarding).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoInternetDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OnBoardingActivity onboarding = showActivationPage();
        View unlock = onboarding.findViewById(R.id.fragment_onboarding_activation_unlock);

        // No waiting is needed: the connection check runs before any request, so the dialog is
        // already up after the click.
        unlock.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_no_internet), shadowOf(dialog).getMessage().toString());
        assertTrue(unlock.isEnabled());
        // The progress bar stays hidden because no request was started.
        assertEquals(View.GONE, onboarding.findViewById(R.id.fragment_onboarding_activation_probgressbar).getVisibility());
    }

    /**
     * Position 4 is the fifth and last onboarding page, where the activation fragment sits.
     * Switching without smooth scrolling and then draining the looper makes that page's views
     * exist before the caller looks them up.
     */
    private OnBoardingActivity showActivationPage() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        return onboarding;
    }
}
