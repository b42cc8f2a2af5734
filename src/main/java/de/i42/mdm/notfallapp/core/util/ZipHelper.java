/*
 * Packs files into one zip archive and deletes files or directory trees. zipFiles copies each
 * input in 1024-byte chunks into an entry named after the last path segment, so directory
 * structure is lost. Two inputs with the same file name make a duplicate entry, and
 * ZipOutputStream rejects it with an exception.
 */
package de.i42.mdm.notfallapp.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    public static void zipFiles(File[] input, String zipFile) throws IOException {

        int bufferSize = 1024;
        FileOutputStream dest = new FileOutputStream(zipFile);
        // Closing finishes the archive and also closes the underlying file stream, on an error too.
        try (ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest))) {

            for (File currentInput : input) {
                String currentInputStringPath = currentInput.getPath();
                byte data[] = new byte[bufferSize];
                FileInputStream fi = new FileInputStream(currentInputStringPath);
                try (BufferedInputStream origin = new BufferedInputStream(fi, bufferSize)) {
                    // "/data/logs/a.txt" becomes entry "a.txt". A path with no slash is used whole
                    // because lastIndexOf gives -1.
                    ZipEntry entry = new ZipEntry(currentInputStringPath.substring(currentInputStringPath.lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, bufferSize)) != -1)
                        out.write(data, 0, count);
                }
            }
        }
    }

    public static void deleteRecursiveFile(File fileOrDirectory) {

        // Children are deleted first because File.delete does not remove a directory that still
        // has contents.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursiveFile(child);

        fileOrDirectory.delete();
    }
}
