package com.prinonix.voicechanger;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;

/** The start (README): Robolectric launches the manifest's MAIN/LAUNCHER activity, as Android does. */
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        // Nothing is asserted: the test prints the launcher's class and the gem count shown in its
        // toolbar.
        Activity activity = launch();
        System.out.println("Started " + activity.getClass().getName() + ": "
                + ((TextView) activity.findViewById(R.id.toolbar_title)).getText() + " gems");
    }
}
