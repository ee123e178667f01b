/*
 * Shows the splash screen at launch, records whether the remote config reports a newer version,
 * imports existing .wav recordings into the database on the first run, and then opens
 * MainActivity. onCreate computes needUpdate first. It then either checks permissions (API 23 and
 * up) or imports and navigates straight away. When permissions must be requested,
 * onRequestPermissionsResult does the import and navigation instead. The import builds one RecFile
 * row per recording and seeds the save_size counter and next default name that FileAdapter later
 * decrements.
 */
package com.example.ivy.myrecoder;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.client.AndroidSdk;
import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.util.FileSizeUtil;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    private String serverInfo;
    /**
     * Set in onCreate before any navigation is scheduled and passed to MainActivity as the
     * isUpdate extra; it stays false when the config can't be parsed.
     */
    private boolean needUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Stores a flag when the lowercased device brand equals the checked string; this method
        // never writes false.
        if (Build.BRAND.toLowerCase().equals("xiaomi")) {
            SharedPreferencesUtils.putPreference(this, "isXiaomi", true);
        }

        SharedPreferencesUtils.getPreference(this, "call_sos_setting", 1);

        try {
            serverInfo = AndroidSdk.getExtraConfig();
            Log.e("chfq", "==getVersionCode()="+getVersionCode());
            // Compares the installed versionCode with the config's integer "version": installed 5
            // against config 6 stores true, 6 against 6 stores false. A JSONException leaves both
            // the preference and needUpdate unwritten.
            if (getVersionCode() < new JSONObject(serverInfo).getInt("version")){
                SharedPreferencesUtils.putPreference(this, "isAppUpdate", true);
                needUpdate = true;
            }else {
                SharedPreferencesUtils.putPreference(this, "isAppUpdate", false);
                needUpdate = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Below API 23 permissions are granted at install, so the import and a 2-second delayed
        // jump run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            initFile();
            jumpToMain(2000);
        }

    }

    private void initFile() {
        // The import runs only while is_first_open is true. The flag is cleared before the folder
        // is checked, so a missing or empty record folder on the first run means no import is
        // tried again.
        boolean isFirstOpen = (boolean) SharedPreferencesUtils.getPreference(this, "is_first_open", true);
        if (isFirstOpen) {
            SharedPreferencesUtils.putPreference(this, "is_first_open", false);
            File recordDir = new File(StoragePaths.recordDirPath);
            Log.e("klt", "initFile: " + recordDir.getAbsolutePath());
            if (!recordDir.exists()) {
                Log.e("klt", "initFile: first enter");
                return;
            }
            File[] recordFiles = getFiles(StoragePaths.recordDirPath);
            if (recordFiles == null) {
                Log.e("klt", "initFile: files == null");
                return;
            }
            if (recordFiles.length == 0) {
                Log.e("klt", "initFile: files == 0");
                return;
            }

            SharedPreferencesUtils.putPreference(this, "firstinit", true);
            int count = 0;
            Log.e("klt===", "length ==============" + recordFiles.length);
            for (int i = 0; i < recordFiles.length; i++) {
                // Only names ending in .wav become records; other entries are skipped but still
                // reach the preference writes below.
                if (recordFiles[i].getName().endsWith(".wav")) {
                    long modificationTime = recordFiles[i].lastModified();
                    String modificationTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modificationTime);

                    RecFile recFile = new RecFile();
                    recFile.setName(getFileNameNoEx(recordFiles[i].getName()));
                    recFile.setPath(recordFiles[i].getAbsolutePath());
                    recFile.setWhen(modificationTimeStr);
                    recFile.setTime(getAudioDuration(recordFiles[i]));
                    recFile.setSize(FileSizeUtil.getFileSize(recordFiles[i].getAbsolutePath(), 3) + "MB");

                    recFile.save();
                    count++;
                }

                // These writes run once per entry, so after the loop save_size holds the number of
                // .wav files and fragment_name the next default name: with three .wav files,
                // save_size is 3 and fragment_name is "<defaultFileName> #4".
                SharedPreferencesUtils.putPreference(SplashActivity.this,
                        "fragment_name"
                        , getString(R.string.defaultFileName) + " #" + (count + 1));

                SharedPreferencesUtils.putPreference(SplashActivity.this,
                        "save_size"
                        , count);
            }
        }
    }

    /**
     * Prepares a MediaPlayer on the file only to read its length; an IOException yields an empty
     * string, and the player is released in both cases.
     */
    private String getAudioDuration(File file) {
        String time = "";
        Log.e("klt", "exists: " + file.exists());
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(file.getAbsolutePath());
            mp.prepare();
            int duration = mp.getDuration();
            time = formatDuration(duration);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.release();
        return time;
    }

    /**
     * Formats a millisecond duration as a time of day in GMT, so 0 maps to "00:00:00" and 83000 to
     * "00:01:23".
     */
    private String formatDuration(int duration) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(duration);

    }

    /**
     * listFiles() gives null when the path isn't a readable directory, which initFile checks for.
     */
    public File[] getFiles(String filePath) {
        File file = new File(filePath);
        Log.e("klt", "getFiles: " + file + "path ====" + filePath);
        return file.listFiles();
    }

    /**
     * Cuts the text from the last dot: "talk.01.wav" gives "talk.01", "memo" stays "memo", and
     * ".wav" gives an empty string; null and empty input come back unchanged.
     */
    public static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < filename.length())) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one checkPermissions uses; the import and a 1-second jump run
        // whatever the grant results are.
        if (requestCode == 1) {
            initFile();
            jumpToMain(1000);
        }
    }

    private void jumpToMain(long delayMillis) {
        // The Handler binds to the calling thread's looper, the main thread here, so the runnable
        // runs there after the delay; finish() removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("klt", "jumpToMainActivity: jumpToMainActivity" + delayMillis);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("isUpdate",needUpdate);
                startActivity(intent);
                finish();
            }
        }, delayMillis);
    }

    /**
     * With all five permissions granted it imports and navigates; otherwise it asks for them with
     * request code 1, and onRequestPermissionsResult imports and navigates.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            initFile();
            jumpToMain(2000);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NOTIFICATION_POLICY, Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /**
     * Returns 0 if the package lookup fails, which makes any positive config version count as an
     * update.
     */
    public int getVersionCode() {
        PackageManager manager = this.getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
