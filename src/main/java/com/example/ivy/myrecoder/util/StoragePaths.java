/*
 * Holds the recorder's folder under the external storage root and its 16 kHz sample rate, and
 * creates that folder on demand.
 */
package com.example.ivy.myrecoder.util;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    //采样率
    public static int sampleRate = 16000;
    public static final String recordDirPath = Environment.getExternalStorageDirectory() + "/112record";


    /**
     * 确保 项目内 目录
     */
    public static void ensureRecordDir() {
        // Both branches run the same mkdirs, so the mounted state doesn't change the result.
        if (isStorageMounted()) {
            File basePath = new File(recordDirPath);
            if (!basePath.exists())
                basePath.mkdirs();

        } else {
            File basePath = new File(recordDirPath);
            if (!basePath.exists())
                basePath.mkdirs();
        }
    }

    public static boolean isStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
