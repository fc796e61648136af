/*
 * Starts MainActivity from any Activity and passes the caller's recording state as the isRecord
 * boolean extra. FLAG_ACTIVITY_NEW_TASK is always added, while FLAG_ACTIVITY_CLEAR_TOP is added
 * only when not recording.
 */
package com.prinonix.voicechanger.popup;

import android.app.Activity;
import android.content.Intent;

import com.pelvevex.activity.MainActivity;

public class ShareDataIntent {
    public static void MainPage(Activity activity, boolean isRecord) {
        Intent mainViewIntent = new Intent().setClass(activity, MainActivity.class);
        mainViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When not recording, any activities above an existing MainActivity in the task are
        // finished; with isRecord true they are left in place.
        if (!isRecord) {
            mainViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        mainViewIntent.putExtra("isRecord", isRecord);
        activity.startActivity(mainViewIntent);
    }
}
