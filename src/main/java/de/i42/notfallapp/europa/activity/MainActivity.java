package de.i42.notfallapp.europa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import de.i42.location.service.LocationService;
import de.i42.mdm.notfallapp.core.event.ShowFragmentNavigationEvent;
import de.i42.mdm.notfallapp.core.pinger.Pinger;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Navigation;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.mdm.notfallapp.emergency.fragment.EmergencyFragment;
import de.i42.notfallapp.base.BaseDrawerActivity;
import de.i42.notfallapp.europa.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The main screen: the emergency screen inside the drawer, and the background location service.
 */
public class MainActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        GlobalConfig config = GlobalConfig.getInstance(this);
        // After a recreation the fragment manager restores the shown fragments itself.
        if (savedInstanceState == null) {
            String phone = Preferences.get(config.getPrefPhone(), "", this);
            Navigation.showFragmentFromActivityInView(EmergencyFragment.newInstance(new Pinger(this), phone), this, R.id.main_fragment_container);
        }

        // The service reads the interval as a long extra.
        Intent locationIntent = new Intent(this, LocationService.class);
        locationIntent.putExtra(LocationService.EXTRA_UPDATE_INTERVAL, (long) config.getTrackingInterval());
        ContextCompat.startForegroundService(this, locationIntent);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        Navigation.popTopMostFragment(this);
    }

    /**
     * The main screen has no bottom navigation; the drawer handles its own items.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Subscribe
    public void onShowFragmentNavigationEvent(ShowFragmentNavigationEvent event) {
        Navigation.showFragmentFromActivityInView(event.getFragment(), this, R.id.main_fragment_container);
    }
}
