package com.prinonix.voicechanger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvevex.activity.MainActivity;
import com.prinonix.voicechanger.utils.FileManage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The host's side of the tests: Robolectric stands for a phone without Google Play services. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Created once when the class loads, so all tests share one path. setUpPhone empties only the
     * VoiceChanger folder inside it.
     */
    private static final Path STORAGE = temporaryFolder();
    protected Application app;
    protected File dir;
    /** The lifecycle of the latest MainActivity that main() started. */
    protected ActivityController<MainActivity> screen;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        // a phone without Google Play services refuses this bind (Facebook's SDK asks for it)
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // nor Google Play's billing service
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        // one external storage, as on a phone (the app and FileProvider read its path once), emptied for each test
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "VoiceChanger");
        // On the first test the folder does not exist yet, and deleteFiles then does nothing.
        FileManage.deleteFiles(dir);
        // AsyncTasks run inline on the calling thread, so their results are in place when the
        // click that started them returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Path temporaryFolder() {
        try {
            return Files.createTempDirectory("storage");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Facebook's SDK binds from its own threads: they end while this phone still refuses the bind. */
    @After
    public void letFacebookEnd() throws InterruptedException {
        // Waits at most 100 × 20 ms = 2 s, then lets the test end even if those threads still run.
        for (int i = 0; i < 100 && facebookRuns(); i++) {
            Thread.sleep(20);
        }
    }

    private static boolean facebookRuns() {
        // Any thread with a frame in com.facebook.ads counts as still running.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.facebook.ads")) return true;
            }
        }
        return false;
    }

    /** Starts the app as Android does: the manifest's MAIN/LAUNCHER activity. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolved from the manifest, so the test follows whichever activity is the launcher; the
        // lobby tests expect ProgressActivity.
        String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), main).setup().get();
        // Runs the tasks the activity posted while starting.
        idle(0);
        return activity;
    }

    /** Starts MainActivity with the intent given, its permissions allowed by the user. */
    protected MainActivity main(Intent intent) {
        // Granted before the activity is built, so its permission checks in onCreate already pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = screen.get();
        // Advances the main looper by 600 ms, so startup work posted with delays up to that point
        // has run.
        idle(600);
        return activity;
    }

    protected Intent voiceChanger() {
        return new Intent(app, MainActivity.class);
    }

    protected static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected Intent started() {
        // Each call consumes one started intent and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The intent a chooser wraps. */
    protected Intent chosen() {
        // Only for a start that was a chooser; the real intent is inside it.
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row of the latest QuickAction popup. */
    protected void quickAction(int row) {
        // Relies on the popup's content view holding one child per action, in the order the
        // actions were added.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(row).performClick();
        idle(0);
    }

    /** The row view the grid shows for that position. */
    protected static View row(MainActivity activity, int position) {
        // A null convertView inflates a fresh row with fresh listeners, which act as a tap on the
        // grid would.
        return activity.lvAMSearch.getAdapter().getView(position, null, activity.lvAMSearch);
    }
}
