/*
 * Maps keys and URLs to files in one cache folder and reads them back. init must run first,
 * because getFile builds every path from the folder it sets. readString returns a whole entry as
 * UTF-8 text, and openStream hands the raw file to the caller.
 */
package com.android.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * What the SDK has cached in its folder, getCacheDir()/sdk: texts stored by key (the native
 * layout configs) and files downloaded from URLs (images and GIFs). Each entry is the file named by
 * getFile: the key or URL with every character other than a letter, digit, '.', '-' or '_'
 * replaced by '_', e.g. "http://host/a.gif" is stored as "http___host_a.gif".
 */
public final class SdkCache {

    private static final SdkCache instance = new SdkCache();
    private File folder;

    private SdkCache() {
    }

    public static SdkCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        folder = new File(context.getCacheDir(), "sdk");
    }

    public File getFile(String keyOrUrl) {
        // Distinct keys can map to the same file: "a/b" and "a?b" both become "a_b".
        return new File(folder, keyOrUrl.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /**
     * The text stored under key, or null when nothing is. The two flags are taken as callers pass
     * them; this cache keeps one plain copy of each entry, so they change nothing.
     */
    public String readString(String key, boolean first, boolean second) {
        File file = getFile(key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length up front. The loop refills it because one
            // read may return fewer bytes. If the stream ends early, only the bytes actually read
            // are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A stream of the file cached for url, or null when it is not cached.
     */
    public InputStream openStream(String url) {
        try {
            // A missing file throws FileNotFoundException, an IOException, which becomes null
            // here; the caller owns the returned stream and must close it.
            return new FileInputStream(getFile(url));
        } catch (IOException e) {
            return null;
        }
    }
}
