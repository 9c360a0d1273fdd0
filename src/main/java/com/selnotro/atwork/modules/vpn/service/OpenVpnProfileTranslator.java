/*
 * Imports a VPN profile from a file path by opening the file as a stream and passing it, with the
 * certificate media id, to the stream overload, then releasing the file stream. It also resolves a
 * file name to a readable file. It does this by trying the name's trailing path parts under
 * directories built from the stored path segments, the external storage root and the filesystem
 * root.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.os.Environment;

import com.selnotro.atwork.infrastructure.utils.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OpenVpnProfileTranslator {
    // Embedded files
    private String mEmbeddedPwFile;

    // Alias name
    private String mAliasName = null;


    private transient List<String> mPathsegments = new ArrayList<String>();


    /**
     * A missing file is only printed as a stack trace; the stream overload is then not called, and
     * IOUtil.release receives the still-null stream.
     */
    public void doImport(String filepath, String vpnCertificateMediaId) {
        FileInputStream fIn = null;

        try {
            fIn = new FileInputStream(filepath);
            doImport(fIn, vpnCertificateMediaId);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtil.release(fIn);
        }
    }

    public void doImport(InputStream openIn, String vpnCertificateMediaId) {

    }

    /**
     * Returns null for a null or empty name, or when no candidate under any directory is readable.
     */
    private File findFileRaw(String filename) {
        if (filename == null || filename.equals(""))
            return null;

        File ext = Environment.getExternalStorageDirectory();
        File sdcard = new File("/");

        HashSet<File> dirlist = new HashSet<File>();

        // Builds one candidate directory per prefix of the segments, longest first; for segments
        // [document, primary:dir, sub] these are /document/primary:dir/sub, then
        // /document/primary:dir, then /document.
        for (int i = mPathsegments.size() - 1; i >= 0; i--) {
            String path = "";
            for (int j = 0; j <= i; j++) {
                path += "/" + mPathsegments.get(j);
            }
            // paths like "/document/primary:dir/file" also map to a directory below external storage
            if (path.indexOf(':') != -1 && path.lastIndexOf('/') > path.indexOf(':')) {
                String possibleDir = path.substring(path.indexOf(':') + 1, path.length());
                try {
                    // UTF-8 is always supported, so this catch is never reached.
                    possibleDir = URLDecoder.decode(possibleDir, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                // The check above guarantees a slash after the colon, so this cut always finds
                // one: for /document/primary:dir/sub the text dir/sub becomes dir, giving the
                // directory dir under external storage.
                possibleDir = possibleDir.substring(0, possibleDir.lastIndexOf('/'));

                dirlist.add(new File(ext, possibleDir));
            }

            dirlist.add(new File(path));
        }
        // The set drops duplicate directories, but its iteration order is not defined, so when
        // several roots hold a match, which one is returned is not fixed.
        dirlist.add(ext);
        dirlist.add(sdcard);

        String[] filepart = filename.split("/");
        for (File rootdir : dirlist) {
            String suffix = "";
            // Tries ever-longer suffixes of the name under each root and returns the first
            // readable file; for a/b/c.ovpn it tries c.ovpn, then b/c.ovpn, then a/b/c.ovpn.
            for (int i = filepart.length - 1; i >= 0; i--) {
                if (i == filepart.length - 1)
                    suffix = filepart[i];
                else
                    suffix = filepart[i] + "/" + suffix;

                File possibleFile = new File(rootdir, suffix);
                if (possibleFile.canRead())
                    return possibleFile;
            }
        }
        return null;
    }
}
