/*
 * Static helpers for preferences and audio facts. They read and write int and string values in
 * default preferences, and report a file's duration, the device's output sample rate and headset
 * state. They also look up a file path from a media URI. Missing values fall back to 0, 44100 or
 * an empty string.
 */
package com.prinonix.voicechanger.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

public class VoiceUtils {
    public static int getIntPreferences(Context context, String key) {
        // A missing key gives 0, which can't be told apart from a stored 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setIntPreferences(Context context, String key, int value) {
        // apply writes to disk asynchronously, but reads from the same preferences see the new
        // value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static String getStringPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void setStringPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static int getMusicSize(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is milliseconds as text, so "2500" gives 2500 for 2.5 seconds.
            // Missing metadata or any failure gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // release sits in finally so the retriever is freed on every path, and its own
                // failure is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getSamplerate(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String rate = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // 44100 is used only when the device reports no rate.
        return rate == null ? 44100 : Integer.parseInt(rate);
    }

    public static int getBufferSize() {
        // A fixed value, the same on every device.
        return 512;
    }

    public static boolean isHeadPhone(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Either a wired headset or Bluetooth A2DP output counts.
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        // try-with-resources closes the cursor. A provider without a DATA column throws from
        // getColumnIndexOrThrow, which is caught and gives "".
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                return path == null ? "" : path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
