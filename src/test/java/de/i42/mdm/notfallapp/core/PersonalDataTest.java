package de.i42.mdm.notfallapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import de.i42.mdm.notfallapp.core.activity.PersonalDataActivity;
import de.i42.mdm.notfallapp.core.model.User;
import de.i42.mdm.notfallapp.core.util.GlobalConfig;
import de.i42.mdm.notfallapp.core.util.Preferences;
import de.i42.notfallapp.europa.TestSupport;
import de.i42.stub.backend.BackendStandIn;

import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11: personal data, stored locally and sent to the backend when online.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    private Application app;
    private BackendStandIn backend;

    @Before
    public void setUp() {
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        Preferences.set(GlobalConfig.getInstance(app).getPrefCustomerId(), "4711", app);
        backend = BackendStandIn.start(8042);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void savesTypedDataAndPickedBirthdayAndSyncsThemWithBackend() throws Exception {
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        type(activity, R.id.personal_data_firstname, "Anna");
        type(activity, R.id.personal_data_lastname, "Meier");
        type(activity, R.id.personal_data_phone, "+49 40 123");
        type(activity, R.id.personal_data_email, "anna@example.org");
        type(activity, R.id.personal_data_ekvnr, "A123456789");

        TextView birthday = activity.findViewById(R.id.personal_data_birthday);
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePicker months are zero-based, so 2 is March, which is why the field later reads
        // 07.03.1980.
        picker.updateDate(1980, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so the picker's result has reached the text field and
        // the user before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("07.03.1980", birthday.getText().toString());
        User user = User.getInstance(app);
        // The birthday is stored as a string of seconds since the epoch: local midnight of 7 March
        // 1980 in milliseconds, divided by 1000.
        assertEquals(String.valueOf(new GregorianCalendar(1980, 2, 7).getTimeInMillis() / 1000), user.getBirthday());

        activity.findViewById(R.id.personal_data_save).performClick();
        // Joining the five fields into one string checks them all in one assert, and a failure
        // prints every stored value at once.
        assertEquals("Anna|Meier|+49 40 123|anna@example.org|A123456789", String.join("|", user.getFirstname(),
                user.getLastname(), user.getPhone(), user.getEMail(), user.getEKVNr()));
        AlertDialog saved = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(saved.isShowing());
        assertEquals(app.getString(R.string.personal_data_save_done_title), shadowOf(saved).getTitle().toString());

        TestSupport.waitFor(user::isSynced);
        String config = backend.configs().get(GlobalConfig.getInstance(app).getDeviceId());
        assertTrue(config, config.contains("\"Anna\"") && config.contains("A123456789"));
    }

    @Test
    public void savingOfflineKeepsDataLocalAndUnsynced() throws Exception {
        // A null active network makes the app see no connection at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        type(activity, R.id.personal_data_firstname, "Otto");
        activity.findViewById(R.id.personal_data_save).performClick();

        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        User user = User.getInstance(app);
        assertEquals("Otto", user.getFirstname());
        assertFalse(user.isSynced());
        assertTrue(backend.configs().isEmpty());

        // Marking the user synced and then changing the last name proves that a setter resets the
        // synced flag.
        user.setSynced(User.USER_DATA_SYNCED_VALUE);
        user.setLastname("Meier");
        assertFalse(user.isSynced());
    }

    /**
     * Sets the text directly on the field, without key events or focus changes.
     */
    private static void type(PersonalDataActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
