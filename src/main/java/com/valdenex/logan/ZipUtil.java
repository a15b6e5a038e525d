/*
 * Writes the given files and folders into one zip, each as a top-level entry named after it.
 * Folders are walked recursively, so a file's entry name is its path below the given folder,
 * joined with "/". The stream is shared by all entries and is closed once, after the last one.
 */
package com.valdenex.logan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files and folders (with everything under them) into one zip file.
 */
public class ZipUtil {

    public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                // Null and missing files are skipped rather than failing the whole zip.
                if (file != null && file.exists()) {
                    // Two inputs with the same name give the same entry name, and ZipOutputStream
                    // rejects a duplicate entry with a ZipException.
                    zipFile(file, file.getName(), out);
                }
            }
        } finally {
            // Closing in finally ends the zip even when an entry fails, and releases the output
            // file.
            out.close();
        }
    }

    private static void zipFile(File file, String name, ZipOutputStream out) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/" + child.getName(), out);
                }
            }
            // Only files get entries, so an empty folder leaves nothing in the zip.
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
