/*
 * Robolectric tests of MainActivity as the voice changer. They cover the voice list and default
 * recording, playback and seeking, the custom voice's sliders, picking or receiving another file,
 * the microphone, recording, saving through a voice, sharing, setting ringtones, and phone calls
 * and back. Results are checked through WAV frame counts read from file headers, toasts, text
 * views and stored preferences. Activities come from AppTest's main and voiceChanger. Each
 * Thread.sleep lets real time pass for audio work, and each idle then runs what was posted to the
 * main looper.
 */
package com.prinonix.voicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvevex.activity.MainActivity;
import com.prinonix.voicechanger.utils.FileManage;
import com.prinonix.voicechanger.utils.VoiceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VoiceChangerTest extends AppTest {
    /**
     * 1.5 s at 8000 frames a second gives 12000 frames.
     */
    private static final int FRAMES = 12000; // recorddefault.wav: 1.5 s, mono, 8 kHz

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The frames of a 16-bit mono WAV, from its data chunk's size. */
    static int frames(File wav) throws Exception {
        // Assumes the plain 44-byte RIFF layout, where the data chunk's size sits at byte 40.
        // readInt is big-endian, so reverseBytes turns the little-endian value around. Dividing by
        // 2 bytes per 16-bit mono frame gives the count: 24000 data bytes give 12000 frames.
        try (RandomAccessFile f = new RandomAccessFile(wav, "r")) {
            f.seek(40);
            return Integer.reverseBytes(f.readInt()) / 2;
        }
    }

    private MainActivity playVoice(int voice) {
        MainActivity activity = main(voiceChanger());
        // The row position is the voice index in VOICE_NAME order: 3 is Speed Up, 19 is Custom.
        row(activity, voice).findViewById(R.id.rlItem).performClick();
        idle(0);
        return activity;
    }

    private void waitPlayback(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle(0);
    }

    /**
     * Picks a save option by index, types the name and confirms. It only returns where the file
     * should be; callers check whether it exists.
     */
    private File saveAs(MainActivity activity, int option, String name) {
        click(activity, R.id.imgOption);
        quickAction(option);
        Dialog nameDialog = dialog();
        ((EditText) nameDialog.findViewById(R.id.etContent)).setText(name);
        click(nameDialog, R.id.rlOK);
        return new File(dir, name + ".wav");
    }

    @Test
    public void startsWithTheVoicesAndTheDefaultRecording() {
        // A duration of 61500 ms is shown as "01:01": 61 whole seconds, one minute and one second.
        ShadowMediaMetadataRetriever.addMetadata(new File(dir, "recorddefault.wav").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "61500");
        MainActivity activity = main(voiceChanger());
        // Twenty rows, one per entry of VOICE_NAME.
        assertEquals(20, activity.lvAMSearch.getAdapter().getCount());
        assertEquals(new File(dir, "recorddefault.wav").getPath(), text(activity, R.id.tvpath));
        // Longer than a 44-byte header, so the default recording holds audio data.
        assertTrue(new File(dir, "recorddefault.wav").length() > 44);
        assertEquals("01:01", text(activity, R.id.tvTime));
    }

    @Test
    public void aVoicePlaysPausesAndSeeks() throws Exception {
        MainActivity activity = playVoice(3); // speed up: tempo 1.5
        assertTrue(activity.isPlaying);
        // Speed up's seek bar range is expected to be 1400.
        assertEquals(1400, activity.sbMain.getMax());
        waitPlayback(400);
        int progress = activity.sbMain.getProgress();
        assertTrue("the seek bar follows the playback: " + progress, progress >= 500);
        // imgDelete toggles playback here: the first tap pauses, the next resumes.
        click(activity, R.id.imgDelete);
        assertFalse(activity.isPlaying);
        activity.sbMain.setProgress(1300);
        long now = SystemClock.uptimeMillis();
        // After setProgress, a touch release is dispatched, the event that ends a drag, so the
        // activity takes up the new position.
        activity.sbMain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        click(activity, R.id.imgDelete);
        assertTrue(activity.isPlaying);
        waitPlayback(300);
        // Resumed at 1300, playback reaches the end, 1400, within 300 ms.
        assertEquals("plays from the sought point to the end", 1400, activity.sbMain.getProgress());
        row(activity, 5).findViewById(R.id.rlItem).performClick(); // robot, after the end: starts again
        waitPlayback(200);
        progress = activity.sbMain.getProgress();
        // Choosing another voice after the end restarts from the beginning, so after about 200 ms
        // the position lies between 100 and 700.
        assertTrue("another voice plays again from the start: " + progress, progress > 100 && progress < 700);
    }

    @Test
    public void theCustomVoiceOpensItsSlidersAndReplaysOnEachChange() {
        MainActivity activity = playVoice(19);
        Dialog sliders = dialog();
        SeekBar pitch = sliders.findViewById(R.id.sbPitch);
        assertEquals(50, pitch.getProgress());
        // Pausing first means the isPlaying check proves that the slider change itself restarted
        // playback.
        activity.pauseMedia();
        pitch.setProgress(80);
        idle(0);
        assertTrue(activity.isPlaying);
        assertEquals("80/100", ((TextView) sliders.findViewById(R.id.tvPitch)).getText().toString());
        assertEquals(80, VoiceUtils.getIntPreferences(activity, "sbPitch"));
        // A pitch slider at 80 is expected to give 7.5 as the effect's second value.
        assertEquals(7.5f, activity.getEffect(19)[1], 0.001f);
        ((SeekBar) sliders.findViewById(R.id.sbVolume)).setProgress(55);
        assertEquals("louder just past the middle", 1.5f, activity.getEffect(19)[6], 0.001f);
    }

    @Test
    public void anotherFileIsPickedAndPlayed() throws Exception {
        MainActivity activity = main(voiceChanger());
        File other = new File(dir, "other.wav");
        // The default recording is renamed away, so the shown path can only come from the pick.
        FileManage.renameFile(new File(dir, "recorddefault.wav"), other);
        click(activity, R.id.rlFile);
        Intent chooser = started();
        // The started intent is a chooser that wraps ACTION_PICK in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // receiveResult hands the picked file's URI back as the chooser's result; idle(600) lets
        // the file load and start playing.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        idle(600);
        assertEquals(other.getPath(), text(activity, R.id.tvpath));
        assertTrue(activity.isPlaying);
        assertEquals(other.getPath(), VoiceUtils.getStringPreferences(activity, "PATH"));
    }

    @Test
    public void theMicNeedsHeadphones() {
        MainActivity activity = main(voiceChanger());
        click(activity, R.id.rlMic);
        click(dialog(), R.id.rlSingMic);
        assertEquals("Please, plug the headphones!", toast());
        // Without a wired headset the mic stays off. With one plugged in it turns on, and tapping
        // again turns it off with a toast.
        assertEquals("MIC", text(activity, R.id.tvMic));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        click(activity, R.id.rlMic);
        click(dialog(), R.id.rlSingMic);
        assertEquals("OFF MIC", text(activity, R.id.tvMic));
        click(activity, R.id.rlMic);
        assertEquals("MIC", text(activity, R.id.tvMic));
        assertEquals("TURN OFF", toast());
    }

    /** Opens the voice changer, deletes its default recording and starts RECORD. */
    private MainActivity startRecording() {
        MainActivity activity = main(voiceChanger());
        // Removing the default recording first means the file measured later holds only the new
        // recording.
        new File(dir, "recorddefault.wav").delete();
        click(activity, R.id.rlRecord);
        click(dialog(), R.id.rlSingMic);
        return activity;
    }

    private void assertHalfASecondRecorded() throws Exception {
        int frames = frames(new File(dir, "recorddefault.wav"));
        // Half a second at 44.1 kHz is 22050 frames. The loose bounds, 20000 to 44100, allow for
        // thread timing.
        assertTrue("about half a second at 44.1 kHz: " + frames, frames > 20000 && frames < 44100);
    }

    @Test
    public void recordsTheMicrophoneWithTheTimerRunning() throws Exception {
        MainActivity activity = startRecording();
        assertEquals("OFF REC.", text(activity, R.id.tvRecord));
        Thread.sleep(500);
        // 500 ms of real recording, then 1.1 s on the test clock, shows "00:01".
        idle(1100);
        assertEquals("00:01", text(activity, R.id.tvTime));
        // Moving the clock ten minutes on gives "10:01", so the minutes keep counting past ten.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        idle(0);
        assertEquals("the timer goes on past ten minutes", "10:01", text(activity, R.id.tvTime));
        click(activity, R.id.tvStopRecordMain);
        assertEquals("RECORD", text(activity, R.id.tvRecord));
        assertHalfASecondRecorded();
    }

    @Test
    public void closingTheScreenWhileRecordingStopsAndKeepsTheRecording() throws Exception {
        MainActivity activity = startRecording();
        Thread.sleep(500);
        click(activity, R.id.imgAMFav);
        // imgAMFav is tapped, then the screen is paused, stopped and destroyed while the recording
        // runs; the half second must still be on disk.
        screen.pause().stop().destroy();
        assertHalfASecondRecorded();
    }

    @Test
    public void aRecordAfterAnotherFileWasPickedGoesToTheDefaultRecording() throws Exception {
        MainActivity activity = main(voiceChanger());
        // The picked file lies outside dir. Recording afterwards must leave it at 12000 frames and
        // write recorddefault.wav instead.
        File picked = new File(Environment.getExternalStorageDirectory(), "Music/mine.wav");
        picked.getParentFile().mkdirs();
        Files.copy(new File(dir, "recorddefault.wav").toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(activity, R.id.rlFile);
        shadowOf(activity).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle(600);
        click(activity, R.id.rlRecord);
        click(dialog(), R.id.rlSingMic);
        Thread.sleep(500);
        click(activity, R.id.tvStopRecordMain);
        assertEquals(FRAMES, frames(picked));
        assertHalfASecondRecorded();
    }

    @Test
    public void savesTheRecordThroughTheVoice() throws Exception {
        MainActivity activity = playVoice(1); // tune up: pitch +10, tempo 1
        File saved = saveAs(activity, 0, "myvoice");
        // Tune up is expected to shorten the output by the pitch ratio: 12000 / 2^(10/12) ≈
        // 6734.7, and the cast truncates to 6734.
        assertEquals((int) (FRAMES / Math.pow(2, 10 / 12.0)), frames(saved));
        assertEquals("Saved! File in: " + saved.getPath(), toast());
        // an empty name keeps the proposed one
        click(activity, R.id.imgOption);
        quickAction(0);
        Dialog nameDialog = dialog();
        String proposed = ((EditText) nameDialog.findViewById(R.id.etContent)).getHint().toString();
        // The hint proposes a name from the source file and the voice. Confirming an empty field
        // saves under that hint.
        assertTrue(proposed.startsWith("recorddefault_Tune Up_"));
        ((EditText) nameDialog.findViewById(R.id.etContent)).setText("");
        click(nameDialog, R.id.rlOK);
        assertTrue(new File(dir, proposed + ".wav").exists());
    }

    @Test
    public void aFileTheEngineCannotDecodeIsNotSaved() throws Exception {
        dir.mkdirs();
        File song = new File(dir, "song.mp3");
        // These few bytes are a file the engine cannot decode, as the test's name says.
        Files.write(song.toPath(), new byte[]{'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0});
        VoiceUtils.setStringPreferences(app, "PATH", song.getPath());
        MainActivity activity = playVoice(3);
        assertEquals(song.getPath(), text(activity, R.id.tvpath));
        // saveAs returns the path whether or not a file was written; here nothing may be written.
        assertFalse(saveAs(activity, 0, "song_saved").exists());
    }

    @Test
    public void sharesTheSavedRecord() throws Exception {
        MainActivity activity = playVoice(3);
        File saved = saveAs(activity, 2, "share_sound");
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.file_provider), uri.getAuthority());
        // Speed up's tempo 1.5 gives 12000 / 1.5 = 8000 frames.
        assertEquals((int) (FRAMES / 1.5), frames(saved));
    }

    /** The media store of a phone before Android 10, which takes files by their path (Robolectric's refuses _data)
     * and runs a delete's selection as SQL. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * insert appends the values and returns a URI whose id is the new row count, 1 for the
         * first insert.
         */
        final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        public int delete(Uri uri, String selection, String[] args) {
            // The delete's selection runs against an empty in-memory table with a single _data
            // column. A malformed selection, such as one broken by quotes in a name, throws as
            // real SQL would. A valid one deletes nothing and returns 0.
            SQLiteDatabase db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_data TEXT)");
            return db.delete("audio", selection, args);
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void setsTheSavedRecordAsRingtone() {
        MainActivity activity = playVoice(0);
        // The provider is registered under MediaStore.AUTHORITY before saving, so the ringtone
        // step's insert and delete reach it.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        File saved = saveAs(activity, 3, "phone_sound");
        assertTrue(saved.exists());
        assertEquals("Set Soung Success", toast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The first 16 characters show that the default ringtone now points at a media store URI.
        assertEquals("content://media/", ringtone.toString().substring(0, 16));
        assertTrue(saveAs(activity, 4, "my \"best\" voice").exists());
        // Option 4, saved under a name with quotes, succeeds only if the delete's selection stays
        // valid SQL.
        assertEquals("a name with quotes", "Set Soung Success", toast());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
    }

    @Test
    public void aFileOpenedFromAnotherAppIsShown() throws Exception {
        dir.mkdirs();
        File other = new File(dir, "from_app.wav");
        FileManage.copyAssetToFolder(app, "recorddefault.wav", dir.getPath());
        FileManage.renameFile(new File(dir, "recorddefault.wav"), other);
        // A VIEW intent with a file URI, as another app would send, opens the activity on that
        // file.
        MainActivity activity = main(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other), app, MainActivity.class));
        assertEquals(other.getPath(), text(activity, R.id.tvpath));
    }

    @Test
    public void aCallPausesPlaybackAndBackStopsItFirst() {
        MainActivity activity = playVoice(2);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses playback. imgDelete then resumes it, so the first back press has
        // playback to stop: it stops it and shows a toast, and only the second press finishes.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(activity.isPlaying);
        click(activity, R.id.imgDelete);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Stop voice. Please click button back again to exit", toast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
