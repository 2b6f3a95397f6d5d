/*
 * The app's files: each notebook has a folder under the app's files dir, and text files in it are
 * read and written whole, as UTF-8.
 */
package com.zalvarex.daftari;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Where a notebook's files live, and whole-file text I/O. */
final class Store {
    private Store() {}

    /** The notebook's folder; it is not created here. */
    static File dir(Context ctx, String notebookId) {
        return new File(new File(ctx.getFilesDir(), "notebooks"), notebookId);
    }

    static String readText(File f) throws IOException {
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static void writeText(File f, String text) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
