package de.i42.mdm.notfallapp.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class StorageHelper {

    /**
     * Returns null for a null context, e.g. when the activity that asked is already gone.
     */
    public static String readFileFromRaw(int rawRes, Context context) {

        if (context == null)
            return null;

        return StringHelper.getStringFromRawRes(rawRes, context);
    }

    /**
     * The file is created or overwritten, written as UTF-8.
     */
    public static void writeStringToFile(String text, File file) throws IOException {

        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    public static void deleteRecursiveFile(File fileOrDirectory) {

        ZipHelper.deleteRecursiveFile(fileOrDirectory);
    }
}
