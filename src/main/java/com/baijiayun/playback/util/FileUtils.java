/*
 * File helpers: insert rewrites the tail of a file to fit text into the middle, and safeDeleteFile
 * removes a file or a whole folder tree, depth first.
 */
package com.baijiayun.playback.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    /** Inserts the text (UTF-8) into the file at offset, moving what follows behind it. */
    public static void insert(String path, long offset, String text) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            // Everything from offset to the end is held in memory at once. offset must lie between
            // 0 and the file length; offset equal to the length appends.
            byte[] rest = new byte[(int) (file.length() - offset)];
            file.seek(offset);
            file.readFully(rest);
            // Seeks back because readFully moved the pointer to the end. Writing the text and then
            // the saved tail makes the file longer by the text's byte count.
            file.seek(offset);
            file.write(text.getBytes(StandardCharsets.UTF_8));
            file.write(rest);
        }
    }

    /** Deletes the file, or the folder with all it holds; a missing one is no error. */
    public static void safeDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so only folders recurse. Children go first
        // because a folder can only be deleted once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                safeDeleteFile(child);
            }
        }
        // The result of delete is ignored, so a failure passes silently.
        file.delete();
    }
}
