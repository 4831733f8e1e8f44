/*
 * Holds static dialog helpers for activities.
 */
package com.evnetor.playstore.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.evnetor.R;

public class BaseGameUtils {

    /**
     * A plain dialog with the message and an OK button that closes it.
     */
    public static Dialog makeSimpleDialog(Activity activity, String text) {
        // create builds the dialog without showing it, so the caller decides when to show it; the
        // null button listener leaves only the default dismiss.
        return new AlertDialog.Builder(activity).setMessage(text)
                .setNeutralButton(R.string.ok, null).create();
    }
}
