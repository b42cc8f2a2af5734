/*
 * Robolectric tests of MainActivity's emergency screen: the navigation drawer and the pages its
 * menu opens, the call-a-doctor and silent alarm buttons, the info buttons, and the video chat
 * screen with its web view. Each test starts from app state cleared by TestSupport.resetAppState,
 * with a customer id and phone number stored in Preferences and a BackendStandIn listening on port
 * 8042. tearDown stops that server so the next test can bind the same port again. Backend calls
 * finish off the main thread, so tests poll with TestSupport.waitFor and then read what the
 * backend recorded through rings(). Activities the app starts are not launched; tests read their
 * intents from the shadow application's queue.
 */
package de.i42.notfallapp.europa;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.MODIFY_AUDIO_SETTINGS;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.Menu;
import android.webkit.PermissionRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.i42.location.model.Location;
import de.i42.mdm.notfallapp.core.activity.MenuWebTextActivity;
import de.i42.mdm.notfallapp.core.activity.PersonalDataActivity;
import de.i42.mdm.notfallapp.core.util.CustomTypefaceSpan;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.LanguageHelper;
import de.i42.mdm.notfallapp.core.util.Navigation;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.emergency.activity.VideoChatWebView;
import de.i42.mdm.notfallapp.emergency.fragment.EmergencyFragment;
import de.i42.mdm.notfallapp.emergency.fragment.VideoChatFragment;
import de.i42.notfallapp.europa.activity.MainActivity;
import de.i42.stub.backend.BackendStandIn;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Jobs 6 to 10 and 12: the main screen, its drawer and the emergency and video chat buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The fresh Robolectric application of the running test; it is the context for Preferences and
     * resources.
     */
    private Application app;
    private GlobalConfig config;
    private BackendStandIn backend;
    /**
     * Assigned by each test, not in setUp, so a test can grant permissions or save data before the
     * activity is created.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        config = GlobalConfig.getInstance(app);
        Preferences.set(config.getPrefCustomerId(), "4711", app);
        // Call-a-doctor dials this number; its test expects it in the tel: URI.
        Preferences.set(config.getPrefPhone(), "+4940123", app);
        // The video chat links the app builds point at localhost:8042, so the backend must listen
        // on that port.
        backend = BackendStandIn.start(8042);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void drawerOpensWithSixItemsThatOpenTheirScreens() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The burger opens the drawer at GravityCompat.END, the side the assertion below checks.
        main.findViewById(R.id.base_actionbar_drawer_burger).performClick();
        DrawerLayout drawer = main.findViewById(R.id.base_drawler_layout);
        // the drawer slides while it is drawn: let the animation's time pass, then draw once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));

        Menu menu = ((NavigationView) main.findViewById(R.id.base_drawer_navigation_view)).getMenu();
        assertEquals(6, menu.size());
        // The first item's title must be a Spanned carrying exactly one CustomTypefaceSpan over
        // its first character.
        assertEquals(1, ((Spanned) menu.getItem(0).getTitle()).getSpans(0, 1, CustomTypefaceSpan.class).length);
        // Called for its side effect: it drains the intents queued while the activity started, so
        // getNextStartedActivity below sees only the ones the menu items send.
        TestSupport.startedActivities();
        // The expected raw page of items 1 to 5, so item i uses pages[i - 1]; for example, item 3
        // must open R.raw.legal.
        int[] pages = {R.raw.tips_and_tricks, R.raw.terms_of_use, R.raw.legal, R.raw.about_us, R.raw.imprint};
        for (int i = 0; i < 6; i++) {
            // Runs the item's action as a tap would; flags 0 asks for no special handling.
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(i == 0 ? PersonalDataActivity.class.getName() : MenuWebTextActivity.class.getName(), intent.getComponent().getClassName());
            if (i > 0) {
                // A missing extra falls back to 0, which matches no resource and fails the check.
                assertEquals(pages[i - 1], intent.getIntExtra(config.getExtraMenuTextResource(), 0));
            }
        }

        // Robolectric does not launch started activities, so the test rebuilds the intent the
        // legal item sends and creates the page itself.
        Intent legal = new Intent(app, MenuWebTextActivity.class)
                .putExtra(config.getExtraMenuHeader(), "Rechtliches")
                .putExtra(config.getExtraMenuTextResource(), R.raw.legal);
        MenuWebTextActivity page = Robolectric.buildActivity(MenuWebTextActivity.class, legal).setup().get();
        WebView webView = page.findViewById(R.id.menu_web_text_web_view);
        // Polls until the page has passed its HTML to loadDataWithBaseURL.
        TestSupport.waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        try (InputStream raw = app.getResources().openRawResource(R.raw.legal)) {
            // The page must hand the raw resource to the web view unchanged, compared as UTF-8
            // text.
            assertEquals(new String(raw.readAllBytes(), StandardCharsets.UTF_8), shadowOf(webView).getLastLoadDataWithBaseURL().data);
        }
    }

    @Test
    public void callADoctorPingsAndCallsTheStoredNumberOrAsksForThePermission() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without CALL_PHONE, confirming asks for that permission and dials nothing, but still
        // stores emergency id 1.
        confirmCallADoctor();
        assertArrayEquals(new String[]{CALL_PHONE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Permission requests are queued as intents without a component, which startedActivities
        // leaves out, so the list is empty.
        assertEquals(java.util.List.of(), TestSupport.startedActivities());

        shadowOf(app).grantPermissions(CALL_PHONE);
        // With the permission granted, confirming dials at once with ACTION_CALL.
        confirmCallADoctor();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+4940123", call.getDataString());
        // One ring per confirmation, so the backend is pinged whether or not the app may call; the
        // second ring is checked.
        TestSupport.waitFor(() -> backend.rings().size() == 2);
        assertEquals(config.getDeviceId(), backend.rings().get(1).get("device"));
        assertEquals(1, backend.rings().get(1).get("emergencyId"));
    }

    @Test
    public void silentAlarmSendsTheNewestLocationAndFollowsTheBackendsReset() throws Exception {
        // Two saved locations with times 1000 and 2000; the ring must carry the newer one, 53.55 /
        // 9.99.
        new Location(50.1, 8.6, 1000L).save();
        new Location(53.55, 9.99, 2000L).save();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.emergency_alarm_button).performClick();
        // The click stores emergency id 2 at once, before the backend answers.
        assertEquals("2", Preferences.get(config.getPrefEmergencyId(), "", app));
        // The stored apiTimestamp shows the app has handled the backend's answer.
        TestSupport.waitFor(() -> !Preferences.get(config.getPrefApiTimestamp(), "", app).isEmpty());
        Map<String, Object> ring = backend.rings().get(0);
        assertEquals(53.55, (Double) ring.get("latitude"), 0);
        assertEquals(9.99, (Double) ring.get("longitude"), 0);
        assertEquals(2, ring.get("emergencyId"));
        // After the ring, exactly one location is left in the table.
        assertEquals(1, Location.getAll().size());
        // The backend answered reset false, so the id stays 2.
        assertEquals("2", Preferences.get(config.getPrefEmergencyId(), "", app));

        // Makes the backend answer this device's next ring with reset true; the app must then
        // store emergency id 0.
        backend.closeEmergency(config.getDeviceId());
        main.findViewById(R.id.emergency_alarm_button).performClick();
        TestSupport.waitFor(() -> Preferences.get(config.getPrefEmergencyId(), "", app).equals("0"));
    }

    @Test
    public void infoButtonsShowTheirTexts() {
        // With both audio permissions granted, opening the video chat shows no missing-permissions
        // dialog, which would otherwise be the latest dialog.
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertInfo(R.id.emergency_call_doc_info_button, R.string.info_button_emergency_call_doc_message);
        assertInfo(R.id.emergency_alarm_info_button, R.string.info_button_emergency_alarm_message);
        assertInfo(R.id.emergency_call_video_chat_info_button, R.string.info_button_emergency_video_chat_message);
        main.findViewById(R.id.emergency_call_video_chat_button).performClick();
        // Lets the fragment transaction run so the video chat's info buttons exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertInfo(R.id.video_chat_make_appointment_info_button, R.string.info_button_video_chat_make_appointment_message);
        assertInfo(R.id.video_chat_go_to_waiting_room_info_button, R.string.info_button_video_chat_waiting_room_message);
    }

    @Test
    public void videoChatOpensItsLinksInTheWebViewAndBackReturnsToTheEmergencyScreen() {
        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.emergency_call_video_chat_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigation.getTopMostFragment(main) instanceof VideoChatFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The app appends the current language as the lang parameter of each video chat link.
        String language = LanguageHelper.getLanguage();
        main.findViewById(R.id.video_chat_go_to_waiting_room_button).performClick();
        assertEquals("http://localhost:8042/videochat/waitingroom?lang=" + language,
                shadowOf(app).getNextStartedActivity().getStringExtra(VideoChatWebView.EXTRA_LINK_KEY));
        main.findViewById(R.id.video_chat_make_appointment_button).performClick();
        Intent appointment = shadowOf(app).getNextStartedActivity();
        String link = appointment.getStringExtra(VideoChatWebView.EXTRA_LINK_KEY);
        assertEquals("http://localhost:8042/videochat/appointment?lang=" + language, link);

        VideoChatWebView chat = Robolectric.buildActivity(VideoChatWebView.class, appointment).setup().get();
        WebView webView = chat.findViewById(R.id.video_chat_web_view);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // A request from the backend's origin must be granted exactly the resources it asked for.
        verify(askFor(webView, "http://localhost:8042/")).grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
        // Any other origin must be denied and never granted.
        PermissionRequest foreign = askFor(webView, "https://elsewhere.example/");
        verify(foreign).deny();
        verify(foreign, never()).grant(any());
        // An unstubbed mock answers isForMainFrame with false, so this error is for a sub-resource
        // and must leave the page loaded.
        WebResourceRequest request = mock(WebResourceRequest.class);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, null);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        when(request.isForMainFrame()).thenReturn(true);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, null);
        // Only a main-frame error replaces the page with the bundled error page.
        assertEquals("file:///android_res/raw/load_error.html", shadowOf(webView).getLastLoadedUrl());

        // The first back press pops the video chat and shows the emergency screen again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Navigation.getTopMostFragment(main) instanceof EmergencyFragment);
        assertTrue(main.findViewById(R.id.emergency_call_doc_button).isShown());
        // With the emergency screen at the bottom, a second back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void videoChatWithoutAudioPermissionsOrNetworkExplains() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.emergency_call_video_chat_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertDialog(R.string.video_chat_missing_audio_permissions_title);
        main.findViewById(R.id.video_chat_make_appointment_button).performClick();
        // The make-appointment button shows the same dialog while the permissions are still
        // missing.
        assertDialog(R.string.video_chat_missing_audio_permissions_title);

        shadowOf(app).grantPermissions(RECORD_AUDIO, MODIFY_AUDIO_SETTINGS);
        // A null active network counts as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Back and reopen, so the video chat screen checks the permissions again now that they are
        // granted.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.emergency_call_video_chat_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.video_chat_go_to_waiting_room_button).performClick();
        assertDialog(R.string.no_internet_connection_title);
        // Without a network the waiting room link starts no activity.
        assertEquals(java.util.List.of(), TestSupport.startedActivities());
    }

    /**
     * Builds a mocked video-capture request from the given origin, hands it to the web view's
     * chrome client and returns the mock so the caller can verify grant or deny.
     */
    private static PermissionRequest askFor(WebView webView, String origin) {
        PermissionRequest request = mock(PermissionRequest.class);
        when(request.getOrigin()).thenReturn(Uri.parse(origin));
        when(request.getResources()).thenReturn(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
        shadowOf(webView).getWebChromeClient().onPermissionRequest(request);
        return request;
    }

    /**
     * Taps call-a-doctor, expects the confirmation dialog by its title, accepts it and expects
     * emergency id 1 to be stored, with or without the call permission.
     */
    private void confirmCallADoctor() {
        main.findViewById(R.id.emergency_call_doc_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.call_a_doctor_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Preferences.get(config.getPrefEmergencyId(), "", app));
    }

    /**
     * Taps an info button and compares the latest dialog's message with the expected string.
     */
    private void assertInfo(int buttonId, int messageId) {
        main.findViewById(buttonId).performClick();
        assertEquals(app.getString(messageId), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void assertDialog(int titleId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(titleId), shadowOf(dialog).getTitle().toString());
        // Dismissed so the dialog does not stay open over the next step.
        dialog.dismiss();
    }
}
