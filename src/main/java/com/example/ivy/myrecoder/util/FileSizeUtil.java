/*
 * Measures a file, or a whole directory tree by summing its files recursively, and returns the
 * size in the unit chosen by sizeType: 1 bytes, 2 KB, 3 MB, 4 GB, rounded to two decimals. Any
 * exception while measuring is logged and yields 0.
 */
package com.example.ivy.myrecoder.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtil {

    public static double getFileSize(String filePath, int sizeType) {
        long fileSize = 0;
        File file = new File(filePath);
        try {
            // A failure in either branch leaves fileSize at 0, so the result is 0.
            if (file.isDirectory()) fileSize = getDirLength(file);
            else fileSize = getFileLength(file);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return formatSize(fileSize, sizeType);
    }

    private static long getFileLength(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            // The channel's size is the file's whole length, as a long.
            size = fis.getChannel().size();
            fis.close();
        } else {
            // A path that doesn't exist is created as an empty file and counts as 0 bytes.
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    private static long getDirLength(File dir) throws Exception {
        long size = 0;
        // If listFiles returns null, reading its length throws, and the catch in getFileSize turns
        // the whole total into 0.
        File flist[] = dir.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirLength(flist[i]);
            } else {
                size = size + getFileLength(flist[i]);
            }
        }
        return size;
    }

    private static double formatSize(long fileSize, int sizeType) {
        // Rounds to two decimals; for example, 1536 bytes with type 2 gives 1.5.
        // With a decimal point whatever the device's locale, so that Double.valueOf reads it back.
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        double sizeInUnit = 0;
        // The divisors are powers of 1024, and any sizeType outside 1 to 4 returns 0. The "#.00"
        // pattern drops a leading zero, so 512 bytes as type 2 formats as ".50", which
        // Double.valueOf still reads as 0.5.
        switch (sizeType) {
            case 1:
                sizeInUnit = Double.valueOf(df.format((double) fileSize));
                break;
            case 2:
                sizeInUnit = Double.valueOf(df.format((double) fileSize / 1024));
                break;
            case 3:
                sizeInUnit = Double.valueOf(df.format((double) fileSize / 1048576));
                break;
            case 4:
                sizeInUnit = Double.valueOf(df.format((double) fileSize / 1073741824));
                break;
            default:
                break;
        }
        return sizeInUnit;
    }
}
