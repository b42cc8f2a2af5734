/*
 * Builds and shows a plain alert with a title, a message and one button labelled from R.string.ok.
 */
package de.i42.mdm.notfallapp.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.i42.mdm.notfallapp.core.R;

public class DialogHelper {

    /**
     * Shows an alert whose OK button only closes it.
     */
    public static void showAlertWithTitleAndMessage(String title, String message, Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        // The listener does nothing, since an AlertDialog closes itself when this button is
        // tapped.
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }
}
