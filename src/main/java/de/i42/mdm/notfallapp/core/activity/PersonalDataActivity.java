/*
 * Edits the personal data held by the User singleton in a form. Text fields are filled from User
 * on create and written back only when onSaveClick runs, which also sends the user config through
 * Pinger when online and then shows a confirmation. The birthday is handled separately: a tap on
 * its field opens a date picker, and onDateSet stores the date at once as a seconds-since-epoch
 * string. getBirthday and formatDate turn that string back into the displayed dd.MM.yyyy text.
 */
package de.i42.mdm.notfallapp.core.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.model.User;
import de.i42.mdm.notfallapp.core.pinger.Pinger;
import de.i42.mdm.notfallapp.core.util.ConnectivityHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PersonalDataActivity extends BaseModalImageActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    EditText firstnameEditText;
    EditText lastnameEditText;
    EditText birthdayEditText;
    EditText eKVNrEditText;
    EditText phoneEditText;
    EditText emailEditText;

    DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personal_data);

        eKVNrEditText = this.findViewById(R.id.personal_data_ekvnr);
        birthdayEditText = this.findViewById(R.id.personal_data_birthday);
        firstnameEditText = this.findViewById(R.id.personal_data_firstname);
        lastnameEditText = this.findViewById(R.id.personal_data_lastname);
        phoneEditText = this.findViewById(R.id.personal_data_phone);
        emailEditText = this.findViewById(R.id.personal_data_email);

        birthdayEditText.setOnClickListener(this);

        this.populate();
    }

    /**
     * The birthday is not written here; onDateSet has already saved it, so a picked date is kept
     * even if the form is never saved.
     */
    public void onSaveClick(View view) {
        User user = User.getInstance(this);
        user.setEKVNr(eKVNrEditText.getText().toString());
        user.setFirstname(firstnameEditText.getText().toString());
        user.setLastname(lastnameEditText.getText().toString());
        user.setPhone(phoneEditText.getText().toString());
        user.setEMail(emailEditText.getText().toString());

        // Offline, the data is stored only locally; nothing in this method retries the send later.
        if(ConnectivityHelper.isOnline(this)) {
            new Pinger(this).sendUserConfig();
        }

        showSaveDoneMessage();
    }

    private void showSaveDoneMessage() {
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        builder.setTitle(R.string.personal_data_save_done_title)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        builder.show();
    }

    @Override
    public void onClick(View view) {
        if(view.equals(birthdayEditText)) {
            Date birthday = getBirthday();
            // The picker opens at the stored birthday, or at today when none is stored.
            final Date today = birthday == null ? new Date() : birthday;
            Calendar now = new GregorianCalendar();
            now.setTime(today);
            int year = now.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is
            // passed on unchanged.
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
            datePickerDialog.show();
        }
    }

    private boolean hasBirthday() {
        return !User.getInstance(this).getBirthday().isEmpty();
    }

    private Date getBirthday() {
        String birthdayString = User.getInstance(this).getBirthday();
        if(!birthdayString.isEmpty()) {
            // Stored seconds are turned into milliseconds, e.g. "86400" becomes 86,400,000 ms, one
            // day after the epoch.
            return new Date(Integer.valueOf(birthdayString) * 1000L);
        }
        return null;
    }

    private String formatDate(Date date) {
        // Formats in the default locale and time zone, e.g. 5 March 1990 becomes "05.03.1990".
        final String pattern = "dd.MM.yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Midnight of the picked day in the default time zone; month is zero-based as delivered by
        // the picker.
        Date date = new GregorianCalendar(year, month, dayOfMonth).getTime();
        birthdayEditText.setText(formatDate(date));

        // Integer division drops the milliseconds, which are zero at midnight, so getBirthday
        // restores the same instant.
        long seconds = date.getTime() / 1000L;
        User.getInstance(this).setBirthday(String.valueOf(seconds));
    }

    private void populate() {
        User user = User.getInstance(this);
        eKVNrEditText.setText(user.getEKVNr());
        firstnameEditText.setText(user.getFirstname());
        lastnameEditText.setText(user.getLastname());
        phoneEditText.setText(user.getPhone());
        emailEditText.setText(user.getEMail());

        // The birthday field stays empty when no birthday is stored.
        Date birthday = getBirthday();
        if(birthday != null) {
            birthdayEditText.setText(formatDate(birthday));
        }
    }
}
