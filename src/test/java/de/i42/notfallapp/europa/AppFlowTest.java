/*
 * Follows the app from the launcher entry through the terms of use and the onboarding pager to the
 * start of a returning user. EntryPointActivity picks the next screen from preferences and granted
 * permissions. Without accepted terms it opens the terms of use. With accepted terms and a
 * customer id it opens the permission screen, or MainActivity once the needed permissions are also
 * granted. The terms screen gets its text as an intent extra, loads it into a WebView, and on
 * accept stores the terms flag and opens onboarding. The pager test checks the five page fragments
 * and draws the dot indicator into a bitmap to find the highlighted dot.
 */
package de.i42.notfallapp.europa;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import de.i42.mdm.notfallapp.core.ui.CirclePageIndicator;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.onboarding.activity.TermsOfUseActivity;
import de.i42.mdm.notfallapp.onboarding.fragment.PageEmergencyFragment;
import de.i42.mdm.notfallapp.onboarding.fragment.PageTrackingFragment;
import de.i42.mdm.notfallapp.onboarding.fragment.PageWarningFragment;
import de.i42.mdm.notfallapp.onboarding.fragment.PageWelcomeFragment;
import de.i42.notfallapp.activity.OnBoardingActivity;
import de.i42.notfallapp.europa.activity.EntryPointActivity;
import de.i42.notfallapp.europa.activity.MainActivity;
import de.i42.notfallapp.europa.activity.PermissionMDMActivity;
import de.i42.notfallapp.europa.fragment.AppPageActivationFragment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 1, 2 and 5: first start with the terms of use, the onboarding pages, the returning start.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherOpensTermsOfUseWithTheRawText() throws Exception {
        // Resolving the launch intent checks that the manifest's launcher entry is
        // EntryPointActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryPointActivity.class.getName(), launch.getComponent().getClassName());
        EntryPointActivity entry = Robolectric.buildActivity(EntryPointActivity.class, launch).setup().get();

        Intent termsIntent = shadowOf(entry).getNextStartedActivity();
        assertEquals(TermsOfUseActivity.class.getName(), termsIntent.getComponent().getClassName());
        // The extra's key comes from GlobalConfig, and the text must equal the raw resource read
        // as UTF-8, byte for byte.
        String text = termsIntent.getStringExtra(GlobalConfig.getInstance(app).getExtraMenuTextResource());
        try (InputStream raw = app.getResources().openRawResource(R.raw.terms_of_use)) {
            assertEquals(new String(raw.readAllBytes(), StandardCharsets.UTF_8), text);
        }
        // A known word proves that the actual terms text was passed along.
        assertTrue(text.contains("Nutzungsbedingungen"));

        TermsOfUseActivity terms;
        // The static mock keeps WebView's real behaviour, so the test can check that content
        // debugging is not turned on while the activity is created. Closing the mock after the
        // block restores the plain class for the rest of the test.
        try (MockedStatic<WebView> webViews = mockStatic(WebView.class, CALLS_REAL_METHODS)) {
            terms = Robolectric.buildActivity(TermsOfUseActivity.class, termsIntent).setup().get();
            webViews.verify(() -> WebView.setWebContentsDebuggingEnabled(true), never());
        }
        WebView webView = terms.findViewById(R.id.terms_of_use_web_view);
        // The WebView got the same text through loadDataWithBaseURL.
        assertEquals(text, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void acceptingTheTermsStartsOnboardingAndDecliningExplains() {
        EntryPointActivity entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        Intent termsIntent = shadowOf(entry).getNextStartedActivity();
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, termsIntent).setup().get();

        // Declining only shows an explanation dialog: the terms screen stays open and no activity
        // starts.
        terms.findViewById(R.id.terms_terms_of_use_button_disclaim).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.terms_of_use_error_header), shadowOf(dialog).getTitle().toString());
        assertFalse(terms.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());

        terms.findViewById(R.id.terms_of_use_button_accept).performClick();
        assertTrue(terms.isFinishing());
        // The accepted flag is stored as the string "true".
        assertEquals("true", Preferences.get(GlobalConfig.getInstance(app).getPrefTermsOfUse(), "", app));
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Native graphics mode makes the canvas produce real pixels, which the dot check below
     * samples.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onboardingHasFivePagesAndItsDotsFollowTheSwipe() {
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = onboarding.findViewById(R.id.onboarding_pager);
        assertEquals(5, pager.getAdapter().getCount());
        List<Class<?>> pages = Arrays.asList(PageWelcomeFragment.class, PageEmergencyFragment.class,
                PageTrackingFragment.class, PageWarningFragment.class, AppPageActivationFragment.class);
        for (int i = 0; i < 5; i++) {
            // ViewPager creates page views only around the current position, so each page is made
            // current and the looper drained before its fragment's view is checked.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> page = pages.get(i);
            assertTrue(page.getSimpleName(), onboarding.getSupportFragmentManager().getFragments().stream()
                    .anyMatch(fragment -> fragment.getClass() == page && fragment.getView() != null));
        }

        CirclePageIndicator indicator = onboarding.findViewById(R.id.onboardingIndicator);
        // Selects the fourth page, so only dot 3 should be drawn in the primary color.
        pager.setCurrentItem(3, false);
        int primary = ContextCompat.getColor(app, R.color.colorPrimary);
        Bitmap dots = draw(indicator);
        // Dots are 12 dp apart, so five dots span four steps. At density 1 that is 48 px, centred
        // in 480 px: dot 0 is sampled at x = (480 - 48) / 2 = 216 and dot 3 at 216 + 36 = 252.
        float step = 12 * app.getResources().getDisplayMetrics().density;
        // Samples the middle row of the drawn indicator, where the dot centres lie.
        int y = dots.getHeight() / 2;
        for (int i = 0; i < 5; i++) {
            int x = Math.round((dots.getWidth() - step * 4) / 2f + i * step);
            // The pixel must equal the primary color exactly when i is 3 and differ from it for
            // every other dot.
            assertEquals("dot " + i, i == 3, dots.getPixel(x, y) == primary);
        }
    }

    @Test
    public void registeredUserGoesToMainScreenOrToThePermissionScreen() {
        // A stored terms flag and a customer id make the app treat the user as already registered.
        Preferences.set(GlobalConfig.getInstance(app).getPrefTermsOfUse(), "true", app);
        Preferences.set(GlobalConfig.getInstance(app).getPrefCustomerId(), "4711", app);

        EntryPointActivity entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        // Without permissions, a registered user is sent to the permission screen.
        assertEquals(PermissionMDMActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // With these three permissions granted, a fresh entry goes to the main screen instead.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE);
        entry = Robolectric.buildActivity(EntryPointActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity is started, and the entry activity finishes itself.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertTrue(entry.isFinishing());
    }

    /**
     * Measures with an exact width of 480 and an unspecified height so the indicator picks its own
     * height, then lays out and draws into an ARGB bitmap of that size.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(480, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
