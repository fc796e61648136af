/*
 * Small file helpers: copying a bundled asset into a folder, deleting a file tree, and renaming
 * without overwriting.
 */
package com.prinonix.voicechanger.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManage {
    public static void copyAssetToFolder(Context context, String asset, String folder) throws IOException {
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(new File(folder, asset))) {
            // Copies in 8 KiB chunks. The target keeps the asset's name inside folder, and an
            // existing file of that name is replaced.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void deleteFiles(File file) {
        // listFiles returns null for a plain file, so the recursion ends there. Children go first
        // because a directory must be empty before delete succeeds. Failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    public static void renameFile(File from, File to) {
        // The rename happens only if the target does not exist, and no result is reported either
        // way.
        if (!to.exists()) {
            from.renameTo(to);
        }
    }
}
