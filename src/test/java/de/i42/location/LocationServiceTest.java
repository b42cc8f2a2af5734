/*
 * Tests the location service under Robolectric. MainActivity is set up with a 45000 ms tracking
 * interval, and the service intent it starts is checked. The service is then created from that
 * intent while LocationServices is mocked to return a mock client. After the static mock is
 * closed, the captured LocationCallback gets two fixes, and the test checks what the Location
 * table keeps.
 */
package de.i42.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import de.i42.location.model.Location;
import de.i42.location.service.LocationService;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.notfallapp.europa.TestSupport;
import de.i42.notfallapp.europa.activity.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Job 13: the background location service as the main screen starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Before
    public void setUp() {
        TestSupport.resetAppState();
    }

    @Test
    public void startedByMainScreenRunsInForegroundAndKeepsOnlyNewestLocation() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance(app).setTrackingInterval(45000);
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes the check fail when the extra is missing or not stored as a
        // long.
        assertEquals(45000L, intent.getLongExtra(LocationService.EXTRA_UPDATE_INTERVAL, -1));

        FusedLocationProviderClient client = mock(FusedLocationProviderClient.class);
        ArgumentCaptor<LocationRequest> request = ArgumentCaptor.forClass(LocationRequest.class);
        ArgumentCaptor<LocationCallback> callback = ArgumentCaptor.forClass(LocationCallback.class);
        // CALLS_REAL_METHODS keeps the other statics of LocationServices real. Only
        // getFusedLocationProviderClient is stubbed, and only until the try block ends.
        try (MockedStatic<LocationServices> services = mockStatic(LocationServices.class, CALLS_REAL_METHODS)) {
            services.when(() -> LocationServices.getFusedLocationProviderClient(any(Context.class))).thenReturn(client);
            ServiceController<LocationService> controller = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
            // A second start command must request updates again with the same callback object,
            // which the assertSame on the first and last captured callbacks checks.
            controller.startCommand(0, 2);
            verify(client, times(2)).requestLocationUpdates(request.capture(), callback.capture(), any(Looper.class));
            assertSame(callback.getAllValues().get(0), callback.getValue());
            // The last request's interval must equal the 45000 taken from the intent.
            assertEquals(45000L, request.getValue().getIntervalMillis());

            // The service must have gone to the foreground with a notification titled by the app's
            // foreground_notification_title string.
            Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
            assertNotNull(notification);
            assertEquals(app.getString(R.string.foreground_notification_title),
                    notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            controller.destroy();
            // Destroying the service must remove updates for the very callback it registered.
            verify(client).removeLocationUpdates(callback.getValue());
        }

        // Saved before the fixes arrive, so the test also checks that an older row is removed.
        new Location(10.0, 20.0, 1000L).save();
        // Each result holds one fix. After both, only the fix with time 3000 may remain.
        callback.getValue().onLocationResult(LocationResult.create(Arrays.asList(fix(53.1, 8.2, 2000L))));
        callback.getValue().onLocationResult(LocationResult.create(Arrays.asList(fix(53.5, 9.9, 3000L))));

        List<Location> stored = Location.getAll();
        assertEquals(1, stored.size());
        Location kept = stored.get(0);
        // Joining the three fields checks them in one assertion; 53.5 and 9.9 print unchanged as
        // doubles.
        assertEquals("53.5 9.9 3000", kept.latitude + " " + kept.longitude + " " + kept.timestamp);
    }

    /**
     * A platform Location with provider "fused" and the given coordinates and time, as the
     * callback receives it.
     */
    private static android.location.Location fix(double latitude, double longitude, long time) {
        android.location.Location location = new android.location.Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        return location;
    }
}
