/*
 * Works with files in the app's internal storage. getTemplateDir resolves and creates a folder
 * under getFilesDir, and readString and writeString move a whole file's text as UTF-8. Both I/O
 * methods log an IOException instead of throwing, so a failed read yields null and a failed write
 * gives the caller no signal.
 */
package com.qq.e.comm.plugin.util;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.encoding.Charsets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plug-in files: the template folder inside the app's files folder, and whole-file text.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    public static File getTemplateDir() {
        // GDTADManager's app context must already be set, as it is used without a null check.
        File dir = new File(GDTADManager.getInstance().getAppContext().getFilesDir(), "gdt_tpl");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each read takes at most 8192 bytes. A 20000-byte file typically takes reads of 8192,
            // 8192 and 3616, then -1.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), Charsets.DEFAULT_CHARSET);
        } catch (IOException e) {
            Logger.log(TAG, "read %s failed: %s", file, e);
            return null;
        }
    }

    public static void writeString(File file, String text) {
        // FileOutputStream truncates an existing file, so the new text replaces the old content.
        // text must be non-null, since getBytes is called on it outside the catch.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(Charsets.DEFAULT_CHARSET));
        } catch (IOException e) {
            Logger.log(TAG, "write %s failed: %s", file, e);
        }
    }
}
