/*
 * Records microphone audio as 16 kHz mono 16-bit PCM through a WaveCanvas, and lets one recording
 * run as several segments that are later joined into a single WAV. onCreate reads the Save statics
 * and posts recordTask. That task runs initAudio, which builds the AudioRecord and starts and
 * binds NoticeService with "from" 0, and then startAudio, which picks a file index, appends the
 * new segment path to the "_"-joined savePcmPath preference and starts the canvas. Bound clients
 * steer recording through MyBinder. noticeBinder arrives asynchronously through noticeConnection,
 * so the MyBinder methods that use it need that connection to have happened.
 */
package com.example.ivy.myrecoder.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cokus.wavelibrary.draw.WaveCanvas;
import com.cokus.wavelibrary.utils.Pcm2Wav;
import com.example.ivy.myrecoder.R;
import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.fragment.Informer;
import com.example.ivy.myrecoder.util.Save;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecorderService extends Service {


    private AudioRecord audioRecord;
    private String fileName;
    /**
     * Appended to each segment's file name and passed to the canvas; it is loaded from Save in
     * onCreate and again in resumeRecording.
     */
    private int recordMode;
    /**
     * When true, startAudio keeps the current canvas and its path list, so the new segment
     * continues the same take instead of starting a fresh one.
     */
    private boolean isPaused;
    private WaveCanvas waveCanvas;
    private RecFile currentRecFile;
    private long startTime;
    private ArrayList<String> pcmPaths = new ArrayList<>();
    private String[] pcmSegments;
    private String fileBaseName;
    private int bufferSize;
    private int fileCount;
    private Handler handler;
    private NoticeService.NoticeBinder noticeBinder;
    /**
     * Guards against binding NoticeService twice; it is set as soon as bindService is called, so
     * it can be true while noticeBinder is still null.
     */
    boolean serviceBound;


    @Override
    public void onCreate() {
        super.onCreate();
        // The handler belongs to the main thread, so recordTask runs after onCreate returns rather
        // than inside it.
        handler = new Handler();
        recordMode = Save.recordMode;
        isPaused = Save.pausedFlag;
        currentRecFile = Save.currentRecFile;
        scheduleStart();

        Log.e("klt-----RecorderService", "录音服务开启-----onCreate ");
    }

    private void scheduleStart() {
        handler.post(recordTask);
    }

    Runnable recordTask = new Runnable() {
        @Override
        public void run() {
            Log.e("klt-----RecorderService", "Runnable-----start ");
            startRecording();
        }
    };

    private void startRecording() {
        // initAudio has to come first, because startAudio hands the audioRecord, bufferSize and
        // fileName that it sets to the canvas.
        initAudio();
        startAudio();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.e("klt-----RecorderService", "-----onBind ");
        return new MyBinder();
    }


    public class MyBinder extends Binder {
        public void stopRecording() {
            waveCanvas.pause();
            noticeBinder.showPlayState();
        }

        /**
         * Sets recordMode to 0, stops the canvas and shows the play icon on the notice, whose
         * button then resumes.
         */
        public void pauseRecording() {
            recordMode = 0;

            waveCanvas.stop();
            noticeBinder.showPlayState();
        }

        public void resumeRecording() {
            // The icon change also sets NoticeService's isRecording, so time updates show again.
            // recordTask then reruns initAudio, which creates a new AudioRecord and restarts
            // NoticeService with "from" 0 to rebuild the record notice, while serviceBound skips a
            // second bind.
            noticeBinder.showPauseState();
            recordMode = Save.recordMode;
            isPaused = Save.pausedFlag;
            scheduleStart();
        }

        public int getFileCount() {
            return fileCount;
        }

        public void saveRecording(Context context) {
            // Ends the segment being recorded, so that all its samples are on disk for the join.
            waveCanvas.stop();
            // 多段录音的pcm路径以"_"连接保存
            String savePcmPath = (String) SharedPreferencesUtils.getPreference(context, "savePcmPath", "");
            pcmSegments = savePcmPath.split("_");
            for (int i = 0; i < pcmSegments.length; i++) {
                pcmPaths.add(pcmSegments[i]);
                Log.e("klt", "complete: " + pcmSegments[i]);
            }
            waveCanvas.setPcmPaths(pcmPaths);
            String defaultName = getString(R.string.defaultFileName) + " #1";

            // The WAV is named after the fragment_name preference, falling back to
            // "<defaultFileName> #1"; for the name "Memo" it is written to recordDirPath +
            // "/Memo.wav".
            String name = (String) SharedPreferencesUtils.getPreference(context, "fragment_name", defaultName);
            String wavPath = StoragePaths.recordDirPath + "/" + name + ".wav";
            for (String s : pcmPaths) {
                Log.e("klt", "complete: " + s);
            }
            // Converts at StoragePaths.sampleRate, the rate initAudio recorded at, so the WAV
            // header matches the samples.
            Pcm2Wav.convert(pcmPaths, wavPath, StoragePaths.sampleRate);
            noticeBinder.hideNotice();
            // NoticeService was both started and bound in initAudio, so it is destroyed only once
            // it has been both unbound and stopped.
            if (serviceBound) {
                unbindService(noticeConnection);
                serviceBound = false;
            }
            stopService(new Intent(context, NoticeService.class));
            pcmPaths.clear();
        }

        /**
         * Drops the take: stops the canvas, deletes the segments listed in preference savePcmPath
         * and removes the notice, as saveRecording does, without making a wav.
         */
        public void deleteRecording() {
            waveCanvas.stop();
            String savePcmPath = (String) SharedPreferencesUtils.getPreference(RecorderService.this, "savePcmPath", "");
            for (String segment : savePcmPath.split("_")) {
                new File(segment).delete();
            }
            noticeBinder.clearNotice();
            if (serviceBound) {
                unbindService(noticeConnection);
                serviceBound = false;
            }
            stopService(new Intent(RecorderService.this, NoticeService.class));
            pcmPaths.clear();
        }

        public void updateTime(String time) {
            // Reaches the screen only while NoticeService's isRecording is true, so not after
            // showPlayState until showPauseState runs.
            noticeBinder.updateTime(time);
        }

    }

    private void startAudio() {
        if (isPaused) {
            if (waveCanvas == null)
                Log.e("klt", "startAudio: waveCanvas == nullwaveCanvas == nullwaveCanvas == nullwaveCanvas == nullwaveCanvas == nullwaveCanvas == null");
        } else {
            // The theme flag comes from preference "is_day" (default false), and every batch of
            // samples the canvas reports is passed on to Informer.
            waveCanvas = new WaveCanvas(this, (Boolean) SharedPreferencesUtils.getPreference(this, "is_day", false), new WaveCanvas.OnUpdateListener() {
                @Override
                public void onUpdate(ArrayList<Short> temps) {
                    Informer.getInstance().notifyData(temps);
                }
            });
            pcmPaths.clear();
            waveCanvas.setPcmPaths(pcmPaths);
        }
        // baseLine is half the stored view height; with the default of 580 it is 290.
        waveCanvas.baseLine = (int) SharedPreferencesUtils.getPreference(this, "sfv_height", 580) / 2;

        // Counts the .wav files in the record folder and adds one: with two saved WAVs, index is 3
        // and the base name is defaultFileName + "3".
        int index = 1;
        if (new File(StoragePaths.recordDirPath).exists()) {
            File[] currentRecDirFiles = listFilesIn(StoragePaths.recordDirPath);
            Log.e("klt===", "length ==============" + currentRecDirFiles.length);
            for (int i = 0; i < currentRecDirFiles.length; i++) {
                if (currentRecDirFiles[i].getName().endsWith(".wav")) {
                    Log.e("klt===", currentRecDirFiles[i].getName());
                    index++;
                }
            }
        }

        fileBaseName = getString(R.string.defaultFileName) + index;
        fileCount = index;
        SharedPreferencesUtils.putPreference(RecorderService.this, "length_", fileCount);
        String savePcmPath = (String) SharedPreferencesUtils.getPreference(this, "savePcmPath", "");
        String pcmFilePath;
        // With a path already stored, the new one is appended after "_"; for index 3 and
        // recordMode 1 the value becomes "<stored paths>_<recordDirPath>/<defaultFileName>31.pcm".
        if (!TextUtils.isEmpty(savePcmPath)) {
            pcmFilePath = savePcmPath + "_" + StoragePaths.recordDirPath + "/" + fileBaseName + recordMode + ".pcm";
        } else {
            pcmFilePath = StoragePaths.recordDirPath + "/" + fileBaseName + recordMode + ".pcm";
        }
        Log.e("klttest", "startAudio: " + pcmFilePath);
        // Written before the canvas starts, so saveRecording and deleteRecording find every
        // segment of the take here.
        SharedPreferencesUtils.putPreference(this, "savePcmPath", pcmFilePath);

        // The callback marks each canvas message as handled without acting on it; the width comes
        // from sfv_width (default 540) and the display name from fragment_name.
        waveCanvas.start(audioRecord, bufferSize, getString(R.string.defaultFileName), StoragePaths.recordDirPath, fileName, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                return true;
            }
        }, isPaused, recordMode, index, (int) SharedPreferencesUtils.getPreference(RecorderService.this, "sfv_width", 540), (String) SharedPreferencesUtils.getPreference(this, "fragment_name", getString(R.string.defaultFileName)));
    }

    public File[] listFilesIn(String dirPath) {
        File dir = new File(dirPath);
        return dir.listFiles();
    }

    public void initAudio() {
        bufferSize = AudioRecord.getMinBufferSize(StoragePaths.sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, StoragePaths.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        StoragePaths.ensureRecordDir();

        Intent noticeIntent = new Intent(this, NoticeService.class);
        noticeIntent.putExtra("from", 0);
        startService(noticeIntent);
        if (!serviceBound) {
            bindService(noticeIntent, noticeConnection, Service.BIND_AUTO_CREATE);
            serviceBound = true;
        }
        startTime = System.currentTimeMillis();
        fileName = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss")
                .format(new Date(startTime));
        Log.e("klt", "initAudio: + date====================== " + fileName);
    }

    ServiceConnection noticeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            noticeBinder = (NoticeService.NoticeBinder) service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public void onDestroy() {
        Log.e("klt-----onDestroy", "onDestroy: ====== stopRecorder");
        // A start still waiting in the handler never runs, so no recording outlives the service.
        handler.removeCallbacks(recordTask);
        // The notice is cleared only once the binding has connected, since noticeBinder comes from
        // it.
        if (serviceBound) {
            if (noticeBinder != null) noticeBinder.clearNotice();
            unbindService(noticeConnection);
            serviceBound = false;
        }
        stopService(new Intent(this, NoticeService.class));
        if (waveCanvas != null) waveCanvas.release();
        waveCanvas = null;
        super.onDestroy();
    }


}
