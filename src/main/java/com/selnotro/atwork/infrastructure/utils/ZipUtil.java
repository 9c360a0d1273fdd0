/*
 * Extracts a zip archive one entry at a time into a target folder. Each entry path is resolved
 * against the folder and checked before anything is written, and directories are created as
 * needed. The source zip is removed only after the whole loop finishes.
 */
package com.selnotro.atwork.infrastructure.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Unpacks the zip into the folder (created when missing), keeping the entries' paths; the zip
     * is deleted afterwards when deleteZip is set.
     */
    public static void upZipFile(String zipFilePath, String folderPath, boolean deleteZip) throws IOException {
        File folder = new File(folderPath);
        folder.mkdirs();
        // The folder's canonical path is the base that every entry's resolved path must sit under.
        String folderCanonical = folder.getCanonicalPath();
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while (null != (entry = zipInputStream.getNextEntry())) {
                File file = new File(folder, entry.getName());
                String fileCanonical = file.getCanonicalPath();
                // An entry resolving to the folder itself, or anywhere beneath it, is accepted.
                // Any other entry aborts extraction with an IOException, leaving the entries
                // already written in place.
                if (!fileCanonical.equals(folderCanonical) && !fileCanonical.startsWith(folderCanonical + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created here too, because an archive need not list directory entries
                // before their files.
                file.getParentFile().mkdirs();
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    int read;
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while ((read = zipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                }
            }
        }
        if (deleteZip) {
            // Reached only when no exception was thrown, so a failed extraction keeps the zip. The
            // delete result is ignored.
            new File(zipFilePath).delete();
        }
    }
}
