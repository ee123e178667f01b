/*
 * Posts a custom-layout notification for the recorder: a start intent with extra "from" 0 builds
 * the record layout under id 101, and any other value builds the play layout under id 102. A bound
 * client then drives the record notice through NoticeBinder, editing its time text and button icon
 * and reposting or cancelling id 101. The builders leave manager, recordView and notification in
 * fields that the binder reuses, so a start with "from" 0 must come before any binder call.
 * isRecording links the two sides: the icon methods flip it, and updateTime reposts only while it
 * is true.
 */
package com.example.ivy.myrecoder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.ivy.myrecoder.MainActivity;
import com.example.ivy.myrecoder.R;

public class NoticeService extends Service {
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews recordView;
    private RemoteViews playView;
    /**
     * Both start true in onCreate and are copied into the button broadcasts when a notice is
     * built, so later changes don't reach a notice that is already posted.
     */
    private boolean isPlaying, isRecording;


    /**
     * Each method works on id 101 with the most recently built notification, which is the play
     * notice if showPlayNotice ran last.
     */
    public class NoticeBinder extends Binder {
        public void updateTime(String time) {

            if (isRecording) {
                recordView.setTextViewText(R.id.time, time);
                // Notifying again with the same id replaces the posted notice, which is how the
                // edited RemoteViews reach the screen.
                manager.notify(101, notification);
            }

        }

        public void hideNotice() {
            isRecording = false;
            manager.cancel(101);
        }

        public void showPlayState() {
            recordView.setImageViewResource(R.id.image, R.mipmap.play);
            manager.notify(101, notification);
            // Clearing the flag freezes the time text while the play icon shows; showPauseState
            // sets it back.
            isRecording = false;
        }

        public void showPauseState() {
            recordView.setImageViewResource(R.id.image, R.mipmap.pause);
            manager.notify(101, notification);
            isRecording = true;
        }

        public void clearNotice() {
            isRecording = false;
            manager.cancel(101);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new NoticeBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("klt", "showNotice:onCreateonCreateonCreateonCreate");
        isPlaying = true;
        isRecording = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives -1 and so takes the play branch; a null intent posts nothing.
            int from = intent.getIntExtra("from", -1);
            Log.e("klt", "onStartCommand: " + from);
            if (from == 0) {
                showRecordNotice();

            } else {
                showPlayNotice();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void showRecordNotice() {
        Log.e("klt", "showNotice: showNoticeshowNoticeshowNoticeshowNotice");

        // The builder names channel "1000" before it exists; on Android O and later, the channel
        // made below only has to exist by the time notify runs.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1000");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        recordView = new RemoteViews(getPackageName(), R.layout.layout_notifycation_record);
        builder.setContent(recordView);
        Intent intent = new Intent(this, MainActivity.class);// 点击跳转到主界面
        intent.putExtra("fragment", 0);
        // Both notices use request code 0 and the same MainActivity intent, so FLAG_UPDATE_CURRENT
        // makes them share one PendingIntent whose "fragment" extra is the one the last built
        // notice put in.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 101 with action "action.record" keeps this broadcast apart from the play
        // notice's "action.control" one.
        PendingIntent imageIntent = PendingIntent.getBroadcast(this, 101, new Intent("action.record").setPackage(getPackageName()).
                putExtra("isrecording", isRecording), PendingIntent.FLAG_UPDATE_CURRENT);
        recordView.setOnClickPendingIntent(R.id.image, imageIntent);
        recordView.setOnClickPendingIntent(R.id.rv_root, pendingIntent);

        notification = builder.build();

        // Until a notice is built, manager stays null for the binder.
        manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("1000", channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        manager.notify(101, notification);
    }

    private void showPlayNotice() {
        Log.e("klt", "showNotice: showNoticeshowNoticeshowNoticeshowNotice");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1000");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        playView = new RemoteViews(getPackageName(), R.layout.layout_notifycation_play);
        builder.setContent(playView);
        Intent intent = new Intent(this, MainActivity.class);// 点击跳转到主界面
        intent.putExtra("fragment", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent imageIntent = PendingIntent.getBroadcast(this, 101, new Intent("action.control").setPackage(getPackageName()).putExtra
                ("isplaying", isPlaying), PendingIntent.FLAG_UPDATE_CURRENT);
        playView.setOnClickPendingIntent(R.id.image, imageIntent);
        playView.setOnClickPendingIntent(R.id.rv_root, pendingIntent);

        notification = builder.build();

        manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("1000", channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        manager.notify(102, notification);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
