package de.i42.mdm.notfallapp.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import de.i42.location.model.Location;
import de.i42.mdm.notfallapp.core.model.User;
import de.i42.mdm.notfallapp.core.pinger.OldPinger;
import de.i42.notfallapp.europa.TestSupport;
import de.i42.stub.backend.BackendStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 14: the old API gets user and newest position as an uploaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPingerTest {
    private BackendStandIn backend;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        backend = BackendStandIn.start(8042);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void pingUploadsUserAndNewestPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User.getInstance(app).setLastname("Meier");
        User.getInstance(app).setPhone("+49 40 123");
        new Location(50.1, 8.6, 1000L).save();
        // This position has the larger timestamp, so it must be the one sent; if the older
        // position at 1000 ms were picked, the latitude check would fail.
        new Location(53.55, 9.99, 1700000000123L).save();

        new OldPinger(app).ping();
        TestSupport.waitFor(() -> backend.oldApiUploads().size() == 1);

        JSONObject upload = new JSONObject(backend.oldApiUploads().get(0));
        assertEquals("Meier", upload.getJSONObject("data").getString("lastname"));
        assertEquals("+49 40 123", upload.getJSONObject("data").getString("phonenumber"));
        JSONObject position = upload.getJSONObject("position");
        assertEquals(53.55, position.getDouble("latitude"), 0);
        // The saved 1700000000123 ms arrives as 1700000000: the upload carries whole seconds, with
        // the milliseconds dropped.
        assertEquals(1700000000L, position.getLong("timestamp"));
    }
}
