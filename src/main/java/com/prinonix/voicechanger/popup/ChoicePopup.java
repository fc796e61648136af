/*
 * Shows an OK-only dialog of a recording's name, path, size and date as stored, for example a size
 * of "1.50 KB". A null field shows as the text null.
 */
package com.prinonix.voicechanger.popup;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prinonix.voicechanger.record.RCElements;

public class ChoicePopup {
    public static void showPropertiesDialog(Activity activity, RCElements item) {
        new AlertDialog.Builder(activity)
                .setTitle("Properties")
                .setMessage("Name: " + item.mTitle + "\nPath: " + item.mPath + "\nSize: " + item.mSize + "\nDate: " + item.mDate)
                .setPositiveButton("OK", null)
                .show();
    }
}
