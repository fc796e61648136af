/*
 * Robolectric tests of the recordings album: MainActivity started with "isRecord" set, whose rows
 * list the .wav files in dir. The fixture fills dir with two recordings and a text file. Each test
 * then drives one row option through the helpers from AppTest and checks the files on disk, the
 * list, a chooser intent or a dialog.
 */
package com.prinonix.voicechanger;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelvevex.activity.MainActivity;
import com.prinonix.voicechanger.record.RCElements;
import com.prinonix.voicechanger.utils.FileManage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;

public class AlbumTest extends AppTest {

    /** The album as the lobby's My Album opens it, with two recordings beside the default one and a text file. */
    private MainActivity album() throws Exception {
        // Each copy creates recorddefault.wav, and the rename moves it away before the next copy.
        // After the loop dir holds only a.wav and b.wav. The tests still expect recorddefault.wav
        // as a third row once the activity starts.
        dir.mkdirs();
        for (String name : new String[]{"a", "b"}) {
            FileManage.copyAssetToFolder(app, "recorddefault.wav", dir.getPath());
            FileManage.renameFile(new File(dir, "recorddefault.wav"), new File(dir, name + ".wav"));
        }
        // A non-.wav file: the expected count of three shows it is left out of the list.
        new File(dir, "notes.txt").createNewFile();
        return main(new Intent(app, MainActivity.class).putExtra("isRecord", true));
    }

    private static String title(MainActivity activity, int position) {
        return ((RCElements) activity.lvAMSearch.getAdapter().getItem(position)).mTitle;
    }

    /** Taps an option of a row's option button. */
    private void option(MainActivity activity, int position, int option) {
        // Opens the row's option menu and picks an entry by index, in RCAdapter's OPTIONS order: 0
        // delete, 1 open with, 2 properties, 3 share, 4 rename.
        row(activity, position).findViewById(R.id.imgOption).performClick();
        quickAction(option);
    }

    @Test
    public void listsTheRecordingsAndPlaysTheTappedOne() throws Exception {
        MainActivity activity = album();
        ListAdapter list = activity.lvAMSearch.getAdapter();
        // Three rows with notes.txt excluded: a.wav first, then b.wav, then recorddefault.wav.
        assertEquals(3, list.getCount());
        assertEquals("a.wav", title(activity, 0));
        assertEquals("recorddefault.wav", ((TextView) row(activity, 2).findViewById(R.id.tvName)).getText().toString());
        // The row tap sends ClickRecord with b.wav's path. idle(0) runs the posted work before the
        // playing state and shown path are checked.
        row(activity, 1).performClick();
        idle(0);
        assertTrue(activity.isPlaying);
        assertEquals(new File(dir, "b.wav").getPath(), ((TextView) activity.findViewById(R.id.tvpath)).getText().toString());
    }

    @Test
    public void deletesARecording() throws Exception {
        MainActivity activity = album();
        option(activity, 0, 0);
        assertFalse(new File(dir, "a.wav").exists());
        // The list refreshes after the delete, so b.wav moves up to position 0.
        assertEquals(2, activity.lvAMSearch.getAdapter().getCount());
        assertEquals("b.wav", title(activity, 0));
    }

    @Test
    public void opensARecordingWithAnotherApp() throws Exception {
        MainActivity activity = album();
        option(activity, 1, 1);
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertEquals(app.getString(R.string.file_provider), view.getData().getAuthority());
    }

    @Test
    public void showsTheProperties() throws Exception {
        MainActivity activity = album();
        option(activity, 1, 2);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Path: " + new File(dir, "b.wav").getPath()));
    }

    @Test
    public void sharesARecording() throws Exception {
        MainActivity activity = album();
        option(activity, 0, 3);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share sends the file as EXTRA_STREAM; only the path's ending is checked.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/a.wav"));
    }

    @Test
    public void renamesARecordingWithoutSavingAnother() throws Exception {
        MainActivity activity = album();
        option(activity, 0, 4);
        EditText name = dialog().findViewById(R.id.etContent);
        // The rename dialog starts with the full current name, extension included. The entered
        // "song" is saved as song.wav.
        assertEquals("a.wav", name.getText().toString());
        name.setText("song");
        click(dialog(), R.id.rlOK);
        assertFalse(new File(dir, "a.wav").exists());
        assertTrue(new File(dir, "song.wav").exists());
        // Still three .wav files, so the rename moved the file rather than saving a copy.
        assertEquals(3, dir.list((d, n) -> n.endsWith(".wav")).length);
        // With recorddefault.wav now at position 1, song.wav sits at position 2, which the next
        // step relies on.
        assertEquals("recorddefault.wav", title(activity, 1));
        option(activity, 2, 4); // song.wav onto b.wav
        ((EditText) dialog().findViewById(R.id.etContent)).setText("b");
        click(dialog(), R.id.rlOK);
        assertTrue("a rename onto another recording keeps both", new File(dir, "song.wav").exists());
        assertEquals(3, dir.list((d, n) -> n.endsWith(".wav")).length);
    }
}
