/*
 * Process-wide static values that RecorderService reads when it starts and when it resumes
 * recording.
 */
package com.example.ivy.myrecoder.util;

import com.example.ivy.myrecoder.bean.RecFile;

public class Save {

    public static boolean pausedFlag;
    public static int recordMode;
    public static RecFile currentRecFile;
}
