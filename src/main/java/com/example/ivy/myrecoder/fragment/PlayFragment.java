/*
 * Lists stored recordings and plays the selected one with a single MediaPlayer, driven by one play
 * button that pauses, resumes, switches or starts a track depending on the paused flag and on
 * whether the adapter's selection changed. onCreateView loads the records, wires views and
 * listeners, and may request audio focus; the selected row is read from adapter.selectedPosition.
 * Outside callers use resetPlayer and togglePlayback, which replay the click handler, and refresh
 * and sortFiles, which rework the shared recFiles list. While a track plays, progressUpdater
 * reposts itself each second to move the seek bar and time text until destroyed is set.
 */
package com.example.ivy.myrecoder.fragment;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.client.AndroidSdk;
import com.android.common.SdkEnv;
import com.example.ivy.myrecoder.R;
import com.example.ivy.myrecoder.adapter.FileAdapter;
import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.service.NoticeService;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.litepal.crud.DataSupport;

public class PlayFragment extends Fragment {
    private RecyclerView recyclerView;
    private SeekBar seekBar;
    private ImageView playButton, volumeDown, volumeUp;
    private TextView currentTimeText, maxTimeText;

    private View rootView;
    private FileAdapter adapter;
    private RelativeLayout blankRoot;
    /**
     * Records shown in the list, reversed from the order findAll returns; passed to the adapter at
     * creation and again after each sort or refresh.
     */
    private List<RecFile> recFiles;

    /**
     * The one player the fragment drives; it is replaced by a new object when a state call throws
     * IllegalStateException or when the selection changes while paused.
     */
    private MediaPlayer mediaPlayer;
    public static int position;
    /**
     * Day theme flag from the "is_day" preference; true picks the _1 icons and the seek_back
     * drawable, false the plain icons and seek_back2.
     */
    private boolean isDay;

    /**
     * True only when initAudio requested audio focus, so onDestroy abandons focus only in that
     * case.
     */
    boolean keepPlaying = false;
    /**
     * Set when the button paused a playing track; it makes the next click resume or switch tracks
     * instead of starting afresh, and completion clears it.
     */
    boolean paused = false;
    private AudioManager audioManager = null;

    /**
     * Ends the progressUpdater loop; onDestroy sets it and each play-button click clears it.
     */
    private boolean destroyed = false;
    private boolean stopRequested = false;

    LinearLayout adBanner;
    /**
     * Returns at once if the banner container is already visible; otherwise, after a 3000 ms
     * delay, asks the SDK for the "banner" view and adds and reveals it, leaving the container
     * hidden when the SDK returns null.
     */
    private void loadAd(){
        if(adBanner.getVisibility()==View.VISIBLE){
            return;
        }
        SdkEnv.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view=AndroidSdk.getBannerView("banner");
                if(view!=null){
                    adBanner.addView(view);
                    adBanner.setVisibility(View.VISIBLE);
                }
            }
        },3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a banner that was not available earlier is asked for again each
        // time the fragment comes back.
        loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_play,container,false);

        // Records are loaded before initViews, which builds the adapter from them.
        recFiles= DataSupport.findAll(RecFile.class);
        isDay=(boolean)SharedPreferencesUtils.getPreference(getContext(),"is_day",false);

        // Views first, then the listeners that attach to them, then the AudioManager that the
        // volume buttons use.
        initViews();
        bindListeners();
        initAudio();

        if (isDay){
            // Seek bar drawable matched to the day or night theme read above.
            seekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seek_back));
        }else {
            seekBar.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.seek_back2));
        }
        return rootView;
    }

    private void initAudio() {
        audioManager = (AudioManager) getContext().getSystemService(Service.AUDIO_SERVICE);
        // The "keep_play" preference defaults to true, so focus on the music stream is requested
        // unless it is stored as false.
        if((boolean)SharedPreferencesUtils.getPreference(getContext(),"keep_play",true)){
            this.audioManager.requestAudioFocus(audioFocusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
            this.keepPlaying = true;
        }
    }


    //播放键点击事件
    private int selectedPosition = -1001;
    private void bindListeners() {
        // Outcomes are chosen in order: a playing track is paused; while paused, a newly selected
        // row replaces the player and plays; while paused on the same row, playback resumes;
        // otherwise the selected row, or the first when none, starts from the beginning.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets progressUpdater run again after an earlier onDestroy marked the fragment
                // destroyed.
                destroyed = false;
                boolean playing = false;

                if (mediaPlayer != null) {
                    // A player whose current state rejects isPlaying throws IllegalStateException;
                    // the catch swaps in a new player so the branches below have an object to work
                    // on, and playing stays false.
                    try {
                        playing = mediaPlayer.isPlaying();
                    } catch (IllegalStateException e) {
                        mediaPlayer = null;
                        mediaPlayer = new MediaPlayer();
                    }
                }

                if (playing) {
                    mediaPlayer.pause();
                    Log.e("klt", "onCompletion: + 暂停播放音乐 +   mediaPlayer.pause();");
                    paused = true;
                    if (isDay) {
                        playButton.setImageResource(R.mipmap.play_1);
                    } else {
                        playButton.setImageResource(R.mipmap.play);
                    }
                } else {
                    if (paused) {
                        // The row chosen now differs from the one last played, so the paused
                        // player is stopped, released and replaced by a new one for the new row.
                        if (selectedPosition != -1001 && adapter.selectedPosition != selectedPosition) {
                            mediaPlayer.stop();
                            mediaPlayer.release();

                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // getDuration is in milliseconds and the int division
                                    // truncates before round, e.g. 125900 ms gives 125 s, shown as
                                    // "02:05".
                                    int dur = Math.round(mediaPlayer.getDuration() / 1000);
                                    String maxTime = String.format("%02d:%02d", dur / 60, dur % 60);
                                    maxTimeText.setText(maxTime);

                                    // The seek bar works in milliseconds, so its progress can go
                                    // straight to seekTo.
                                    seekBar.setMax(mediaPlayer.getDuration());
                                    // Starts the once-a-second refresh of the position text and
                                    // seek bar.
                                    handler.postDelayed(progressUpdater, 1000);
                                }
                            });

                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Releases the finished player and resets the button, bar and
                                    // paused flag, so the next click takes the start-afresh path.
                                    if (mp != null) {
                                        mp.release();
                                        Log.e("klt", "onCompletion: + 播放完成 + mprelease");
                                        if (isDay) {
                                            playButton.setImageResource(R.mipmap.play_1);
                                        } else {
                                            playButton.setImageResource(R.mipmap.play);
                                        }
                                        // Fills the bar to its max so it reads as finished even if
                                        // the last progress tick fell short.
                                        seekBar.setProgress(seekBar.getMax());
                                        Toast.makeText(getContext(), R.string.complete, Toast.LENGTH_SHORT).show();
                                        paused = false;
                                    }
                                }
                            });

                            if (adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.getRecFiles().size()) {
                                // Records the row so a later paused click can tell whether the
                                // selection changed.
                                selectedPosition = adapter.selectedPosition;
                                playTrack(adapter.selectedPosition);
                            }

                            paused = false;
                            if (isDay) {
                                playButton.setImageResource(R.mipmap.pause_1);
                            } else {
                                playButton.setImageResource(R.mipmap.pause);
                            }
                            // Returns here because the icon is already set and the resume path
                            // below must not run.
                            return;
                        }else {
                            // Same row as before: playback resumes from the paused position.
                            if (mediaPlayer!=null){
                                mediaPlayer.start();
                                Log.e("klt", "onCompletion: + 恢复播放音乐 +   mediaPlayer.start();" + paused);
                                paused = false;
                            }
                        }
                    } else {
                        Log.e("selposition", "onClick: "+adapter.selectedPosition);
                        // No row chosen yet, so the first row is selected and the list redrawn to
                        // show it.
                        if(adapter.selectedPosition==-1001){
                            adapter.selectedPosition=0;
                            adapter.notifyDataSetChanged();
                        }
                        // An existing player object is reused; one is created only when none
                        // exists.
                        if(mediaPlayer==null){
                            mediaPlayer=new MediaPlayer();
                        }
                        // These listeners match the ones set in the track-switch branch and are
                        // set again on each fresh start.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                int dur=Math.round(mediaPlayer.getDuration()/1000);
                                String maxTime=String.format("%02d:%02d",dur/60, dur % 60);
                                maxTimeText.setText(maxTime);

                                seekBar.setMax(mediaPlayer.getDuration());
                                handler.postDelayed(progressUpdater,1000);
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if(mp!=null){
                                    mp.release();
                                    Log.e("klt", "onCompletion: + 播放完成 + mprelease");
                                    if (isDay){
                                        playButton.setImageResource(R.mipmap.play_1);
                                    }else {
                                        playButton.setImageResource(R.mipmap.play);
                                    }
                                    seekBar.setProgress(seekBar.getMax());
                                    Toast.makeText(getContext(),R.string.complete,Toast.LENGTH_SHORT).show();
                                    paused=false;
                                }
                            }
                        });

                        if (adapter.selectedPosition >= 0 && adapter.selectedPosition < adapter.getRecFiles().size()) {
                            // Records the row so a later paused click can compare it with the
                            // adapter's selection.
                            selectedPosition = adapter.selectedPosition;
                            playTrack(adapter.selectedPosition);
                        }
                        paused=false;
                    }
                    // Reached by both the resume path and the fresh-start path.
                    if (isDay){
                        playButton.setImageResource(R.mipmap.pause_1);
                    }else {
                        playButton.setImageResource(R.mipmap.pause);
                    }
                }
            }
        });

        volumeDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_SHOW_UI makes the system volume panel appear with each step.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
            }
        });

        volumeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the thumb is released, not on every drag step; the progress is
                // already in milliseconds because the bar's max is the duration.
                if (mediaPlayer!=null){
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });
    }


    //用来停止该fragment中的播放音乐
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting destroyed stops the progress loop at its next tick.
        destroyed = true;
        if(this.keepPlaying){
            audioManager.abandonAudioFocus(this.audioFocusListener);
        }
        if(mediaPlayer!=null){
            // stop or release can throw IllegalStateException for a player in the wrong state; it
            // is logged so teardown carries on.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Drops the current player, then replays the click so the currently selected row starts from
     * the beginning; stop and release failures are only logged.
     */
    public void resetPlayer(){
        if(mediaPlayer!=null){
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
        // A released player is paused no more, so the click starts the selected track afresh.
        paused = false;
        playButton.performClick();
    }

    /**
     * Acts exactly as a tap on the play button: pause, resume, switch or start, by the same rules.
     */
    public void togglePlayback(){
        playButton.performClick();
    }

    /**
     * Pause-only half of the click handler, used on transient focus loss; it never starts playback
     * and leaves the button alone when nothing is playing.
     */
    private void pausePlayback(){
        boolean playing = false;

        if (mediaPlayer != null) {
            try {
                playing = mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }
        }

        if (playing){
            mediaPlayer.pause();
            Log.e("klt", "onCompletion: + 暂停播放音乐 +   mediaPlayer.pause();");
            paused=true;
            if (isDay) {
                playButton.setImageResource(R.mipmap.play_1);
            } else {
                playButton.setImageResource(R.mipmap.play);
            }
        }
    }

    /**
     * Only shows the empty-list view; refresh and initViews are what hide it again.
     */
    public void showBlank() {
        blankRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Callers check that position lies within the list; this method checks only that the adapter
     * exists and the list is not empty.
     */
    private void playTrack(int position){
        if(adapter==null||adapter.getRecFiles().size()<=0){
            Log.e("error", "play: adapter为null 或 listsize <= 0");
            return;
        }
        try {
            // The data source is set from the file descriptor of the stored path. prepare() blocks
            // until the player is ready, and start() follows.
            // The player holds its own copy of the descriptor once setDataSource returns, so the
            // file is closed whether or not that succeeds.
            try (FileInputStream fs=new FileInputStream(adapter.getRecFiles().get(position).getPath())) {
                mediaPlayer.setDataSource(fs.getFD());
            }

            // With looping off, the completion listener runs when the track ends.
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();

        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file leaves the player unprepared, so it is not started.
            Toast.makeText(getContext(), R.string.fail_file_is_not_exists, Toast.LENGTH_SHORT).show();
            return;
        }catch (IllegalStateException e){
            e.printStackTrace();
            Log.e("klt", "play:IllegalStateExceptionIllegalStateException ");
        }
        mediaPlayer.start();
        // The playback notice, whose button broadcasts "action.control" back to MainActivity.
        getContext().startService(new Intent(getContext(), NoticeService.class).putExtra("from", 1));

        Log.e("klt", "play: "+mediaPlayer.isPlaying() );
    }

    /**
     * Created with the Looper of the thread that builds the fragment; only postDelayed is used, so
     * handleMessage does nothing.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Reposts itself before doing its work, so the 1000 ms cycle keeps going even when a tick
     * fails; only destroyed ends it. getCurrentPosition is in milliseconds, e.g. 61500 ms shows
     * "01:01".
     */
    Runnable progressUpdater=new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                handler.postDelayed(this, 1000);
                try {
                    int dur = Math.round(mediaPlayer.getCurrentPosition()/1000);
                    String currentTime=String.format("%02d:%02d",dur/60, dur % 60);
                    currentTimeText.setText(currentTime);

                    if (mediaPlayer!=null){
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    }
                }catch (IllegalStateException e){
                    // A player whose state rejects getCurrentPosition is replaced by a new one;
                    // the loop goes on.
                    e.printStackTrace();
                    mediaPlayer=null;
                    mediaPlayer=new MediaPlayer();
                }
            }
        }
    };


    /**
     * Finds all views, builds the adapter over the reversed records, then shows the empty view
     * only when there are no records.
     */
    private void initViews() {
        adBanner=rootView.findViewById(R.id.ad_banner);
        recyclerView=rootView.findViewById(R.id.recycler);
        seekBar=rootView.findViewById(R.id.seekbar);
        playButton=rootView.findViewById(R.id.play);
        volumeDown=rootView.findViewById(R.id.down);
        volumeUp=rootView.findViewById(R.id.up);
        currentTimeText=rootView.findViewById(R.id.time_current);
        maxTimeText=rootView.findViewById(R.id.time_max);
        blankRoot=rootView.findViewById(R.id.blank_root);

        if(recFiles!=null) {
            // Reverses findAll's order before display; refresh does the same, so both paths show
            // one order.
            Collections.reverse(recFiles);
            adapter = new FileAdapter(getContext(), recFiles,this);
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (recFiles.size()<=0){
            blankRoot.setVisibility(View.VISIBLE);
        }else {
            blankRoot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reloads all records from the database, reversed as in initViews, selects the first row and
     * gives id to the adapter as highlightedId, narrowed to int, then toggles the empty view by
     * the new size.
     */
    public void refresh(long id){
        recFiles=DataSupport.findAll(RecFile.class);
        Collections.reverse(recFiles);

        adapter.setRecFiles(recFiles);

        adapter.selectedPosition=0;
        adapter.highlightedId=(int)id;
        adapter.notifyDataSetChanged();

        if (recFiles.size() <= 0) {
            blankRoot.setVisibility(View.VISIBLE);
        } else {
            blankRoot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a transient loss pauses playback; a permanent loss, a duck request and a regain are
     * logged and change nothing.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange){
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("klt","AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("klt", "AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("klt", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e("klt", "AUDIOFOCUS_LOSS_TRANSIENT");
                    pausePlayback();
                    break;
            }
        }
    };


    /**
     * Sorts recFiles in place: type 1 by getTime, 0 by getWhen, 2 by size, ascending when
     * isForward and otherwise descending by negating the comparison. Any other type id leaves the
     * order as is but still hands the list to the adapter and redraws. A null or empty list
     * returns before anything changes.
     */
    public void sortFiles(int sortTypeId, boolean isForward) {
        if (recFiles==null||recFiles.size()==0){return;}

        if (sortTypeId==1){
            if (isForward){
                Collections.sort(recFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((RecFile) o1, (RecFile) o2);
                    }

                    public int compareFiles(RecFile file1, RecFile file2) {
                        return file1.getTime().compareTo(file2.getTime());
                    }

                });
            }else{
                Collections.sort(recFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((RecFile) o1, (RecFile) o2);
                    }

                    public int compareFiles(RecFile file1, RecFile file2) {
                        return -file1.getTime().compareTo(file2.getTime());
                    }

                });
            }
        }else if (sortTypeId==0){
            if (isForward){
                Collections.sort(recFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((RecFile) o1, (RecFile) o2);
                    }

                    public int compareFiles(RecFile file1, RecFile file2) {
                        return file1.getWhen().compareTo(file2.getWhen());
                    }
                });
            }else{
                Collections.sort(recFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((RecFile) o1, (RecFile) o2);
                    }

                    public int compareFiles(RecFile file1, RecFile file2) {
                        return -file1.getWhen().compareTo(file2.getWhen());
                    }
                });
            }
        }else if(sortTypeId==2){   //按大小排序
            // Sizes compare as numbers of MB, so "9.1MB" sorts before "10.5MB" in ascending
            // order.
            if (isForward){
                Collections.sort(recFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((RecFile) o1, (RecFile) o2);
                    }

                    public int compareFiles(RecFile file1, RecFile file2) {
                        // "MB" is removed and the rest parsed as a double; a size that is not a
                        // number after that makes parseDouble throw NumberFormatException out of
                        // sortFiles.
                        return Double.compare(Double.parseDouble(file1.getSize().replace("MB", "")), Double.parseDouble(file2.getSize().replace("MB", "")));
                    }

                });
            }else{
                Collections.sort(recFiles, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareFiles((RecFile) o1, (RecFile) o2);
                    }

                    public int compareFiles(RecFile file1, RecFile file2) {
                        return -Double.compare(Double.parseDouble(file1.getSize().replace("MB", "")), Double.parseDouble(file2.getSize().replace("MB", "")));
                    }

                });
            }
        }

        // The sorted list is handed back and the whole list redrawn.
        adapter.setRecFiles(recFiles);
        adapter.notifyDataSetChanged();
    }
}
