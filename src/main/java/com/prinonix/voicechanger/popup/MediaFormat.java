package com.prinonix.voicechanger.popup;

import android.os.Environment;

import com.prinonix.voicechanger.R;

import java.util.Arrays;

public class MediaFormat {
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    // one entry a voice, in the order of MainActivity.getEffect; the last one is the custom voice
    public static final String[] VOICE_NAME = {"Normal", "Tune Up", "Tune Down", "Speed Up", "Slow Down", "Robot",
            "Creak", "Mummy", "Devil", "Big", "Loudspeaker", "Whisper", "Chipmunk", "Bear", "Loud", "Plain",
            "Flanger", "Echo", "Stereo", "Custom"};
    public static final int[] VOICE_ICON = new int[VOICE_NAME.length];

    static {
        Arrays.fill(VOICE_ICON, R.drawable.ic_coro_voice);
    }

    // album options, distinct from the literal events MainActivity.eventCompleted checks first
    public static final String DELETE = "ALBUM_DELETE";
    public static final String OPEN_WITH = "ALBUM_OPEN_WITH";
    public static final String PROPERTIES = "ALBUM_PROPERTIES";
    public static final String SHARE = "ALBUM_SHARE";
    public static final String RENAME = "ALBUM_RENAME";
    public static final String RENAME2 = "ALBUM_RENAME_TO";
}
