package de.i42.location.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;

import de.i42.location.R;

/**
 * Records the location even if the app is running in the background
 */
public class LocationService extends Service {

    /**
     * Extra key for the update interval in milliseconds, the unit LocationRequest uses. A missing
     * extra falls back to 1 ms.
     */
    public static final String EXTRA_UPDATE_INTERVAL = "extra_update_interval";
    private static final String NOTIFICATION_CHANNEL_ID_SERVICE = "de.i42.location.service";

    /**
     * Saves each location update. Runs on Looper.myLooper(), which is the main thread because
     * onStartCommand is always called there. Each save therefore happens on the main thread.
     */
    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            // save the current location and keep only it, the newest stored one
            Location lastLocation = locationResult.getLastLocation();
            new de.i42.location.model.Location(lastLocation.getLatitude(), lastLocation.getLongitude(),
                    lastLocation.getTime()).save();
            de.i42.location.model.Location.deleteAllButLast();
        }
    };

    /**
     * Starts the service
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs first so the service is in the foreground before any location work begins. Android
        // 8+ stops a foreground-started service that does not call startForeground promptly.
        this.startNotfication();

        // get interval from extras (the intent is null when the system restarts a sticky service)
        long updateInterval = intent != null ? intent.getLongExtra(EXTRA_UPDATE_INTERVAL, 1) : 1;

        // build up location request
        final LocationRequest locationRequest = new LocationRequest();
        // Interval and fastest interval are the same value. With the 1 ms fallback, updates arrive
        // as fast as the provider delivers them.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(updateInterval);
        locationRequest.setFastestInterval(updateInterval);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);

        LocationSettingsRequest locationSettingsRequest = builder.build();

        // check location settings
        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        settingsClient.checkLocationSettings(locationSettingsRequest);

        // start location updates
        FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(this);

        // save each location update; a new start replaces the request of the same callback
        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

        // After the system kills the service it restarts it and calls onStartCommand with a null
        // intent, which is why the interval has a fallback.
        return START_STICKY;
    }

    /**
     * Build up and start notification that is shown permanently to let user know that service is running
     */
    private void startNotfication() {

        // build up notification first
        String contentTitle = getString(R.string.foreground_notification_title);
        String contentText = getString(R.string.foreground_notification_text);

        // but use different notification builder for older android versions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before the notification is posted, or Android 8+ does not
            // show it. Creating an existing channel again does not reset its user settings.
            this.initNotificationChannel();

            // Notification id 1 is used on both paths. startForeground rejects an id of 0.
            this.startForeground(1,
                    new Notification.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_notificaiton)
                            .build()
            );
        } else {
            this.startForeground(1,
                    new NotificationCompat.Builder(this)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true)
                            .setSmallIcon(R.drawable.ic_notificaiton)
                            .build()
            );
        }
    }

    /**
     * Init notification channel
     */
    private void initNotificationChannel() {
        // Guarded again so this method stays safe to call on any version, since
        // NotificationChannel only exists from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_SERVICE,
                    "Notfall App Location Service",
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Stops the location updates once the service is stopped
     */
    @Override
    public void onDestroy() {
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    /**
     * Binding is not supported
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Callers of bindService get no binder. The service is driven only through start intents.
        return null;
    }
}
