/*
 * Static helpers for recordings and for handing off to other apps. They list the .wav files of a
 * folder as RCElements, open one through a FileProvider content URI, and launch share, store and
 * chooser intents. Network state is read from the active connection.
 */
package com.prinonix.voicechanger.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.record.RCElements;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class VoiceHelper {
    public static final String STORE_APP = "https://play.google.com/store/apps/details?id=";

    public static void setColorStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
    }

    public static void openWith(Activity activity, String path) {
        // The authority comes from the file_provider string and must match the provider in the
        // manifest. The path must also lie inside that provider's configured roots, or
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider), new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");
        // Without this flag, the app chosen from the chooser could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Open with"));
    }

    public static ArrayList<RCElements> getMusic(String dir) {
        ArrayList<RCElements> list = new ArrayList<RCElements>();
        // listFiles gives null when the path isn't a folder or can't be read, and that yields an
        // empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            // File sorts by path name, so the list is alphabetical and case-sensitive on Android.
            Arrays.sort(files);
            for (File file : files) {
                // Keeps only regular files whose name ends in .wav in any case, such as A.WAV.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".wav")) {
                    list.add(getMusicItem(file));
                }
            }
        }
        return list;
    }

    public static RCElements getMusicItem(File file) {
        RCElements item = new RCElements();
        item.mIsRecord = true;
        item.mTitle = file.getName();
        item.mPath = file.getPath();
        // For example, 1536 bytes gives "1.50 KB". Formatting follows the default locale, so a
        // comma can replace the point.
        item.mSize = String.format("%.2f KB", file.length() / 1024f);
        item.mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(file.lastModified()));
        return item;
    }

    public static boolean isConnectedInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, and that counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, STORE_APP + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, "Share app"));
    }

    public static void callPublisherPlayStore(Activity activity, String name) {
        // Uri.encode escapes the publisher name, so a space becomes %20.
        openStore(activity, "https://play.google.com/store/apps/developer?id=" + Uri.encode(name));
    }

    public static void openStore(Activity activity, String link) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
