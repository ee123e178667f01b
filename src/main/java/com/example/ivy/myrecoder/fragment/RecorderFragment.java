/*
 * Drives a recording screen: one button moves a take from start to pause to resume against a bound
 * RecorderService, and complete and delete buttons end it by saving a RecFile row or discarding
 * it. A one-second Timer advances the hours, minutes and seconds fields, and a Handler shows them
 * and forwards them to the service binder. Sample lists delivered to onData are drawn on the
 * WaveSurfaceView as mirrored amplitude bars, but only while isRecording is set. The suggested
 * file name lives in the "fragment_name" preference, which the edit box keeps in sync and which is
 * checked against saved records. Depending on preferences, a phone-state receiver pauses the take
 * on calls and the ringer is silenced while recording.
 */
package com.example.ivy.myrecoder.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.client.AndroidSdk;
import com.android.common.SdkEnv;
import com.cokus.wavelibrary.view.WaveSurfaceView;
import com.cokus.wavelibrary.view.WaveformView;
import com.example.ivy.myrecoder.R;
import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.FileSizeUtil;
import com.example.ivy.myrecoder.util.Save;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.Tools;
import com.example.ivy.myrecoder.util.StoragePaths;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * Adds itself to Informer and UpdateInformer in onCreateView and removes itself from both in
 * onDestroyView.
 */
public class RecorderFragment extends Fragment implements Informer.OnRecorderCallback,UpdateInformer.OnUpdateCallBack {
    /**
     * True only from a start or resume tap until the next pause, complete, delete or call pause;
     * drawWave draws nothing while it is false.
     */
    private boolean isRecording = false;

    private   Canvas waveCanvas = null;

    private ImageView recordButton;
    private ImageView completeButton;
    private ImageView deleteButton;
    private AlertDialog deleteDialog;
    private WaveformView waveformView;
    private WaveSurfaceView waveSurfaceView;
    private TextView timeText;
    /**
     * Set when a take is paused, so the next record tap resumes the bound service instead of
     * starting a new take.
     */
    private boolean isPaused = false;
    private long timerMillis=0;
    /**
     * Elapsed recording time, advanced on the Timer thread by startTimer's task and zeroed by
     * resetTimerText; it also becomes the RecFile duration text.
     */
    private int seconds = 0;
    private int minutes = 0;
    private int hours = 0;
    /**
     * Read from the "is_day" preference in onCreateView; it picks the icons, needle bitmap, clear
     * colour and paint colours for day or night.
     */
    private boolean isDayMode;
    /**
     * Replaced by startTimer on each start or resume, because a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    private Timer timer;
    /**
     * Set as soon as bindService is called, before the binder arrives; the tap guards combine it
     * with recorderBinder to ignore taps while the connection is pending.
     */
    private boolean isServiceBound;
    private OnCompleteClickListener completeListener;
    private String savePath;
    private LinearLayout readyLayout;
    private TextView nameText;
    private EditText nameEdit;
    private ImageView editPenButton;
    public int maxAmplitude = 100;
    /**
     * Recomputed in drawWave as Short.MAX_VALUE divided by the usable surface height, so a
     * full-scale sample maps to about that many pixels.
     */
    public int amplitudeScale = 1;
    /**
     * Start time formatted as yyyy-MM-dd_HH:mm:ss when a fresh take starts; it is stored in the
     * RecFile's when field on completion.
     */
    private String recordStartTime;
    public int baseOffset = 0;
    private PhoneReceiver phoneReceiver;
    /**
     * Keeps registerPhoneReceiver from registering a second receiver, and tells onDestroy that
     * there is one to unregister.
     */
    boolean isReceiverRegistered = false;
    private Paint fillPaint;
    private Paint linePaint;
    private boolean isCallListening;
    /**
     * Pixels kept free at the right edge; the needle and the bars are clamped to the width minus
     * this value.
     */
    private int edgeMargin = 30;
    private int lineSpacing = 5;
    /**
     * Rows subtracted from the surface height before scaling; half of it is added back so the
     * centre line and the needle sit in the middle of the rest.
     */
    private int topInset;
    /**
     * Horizontal pixels per sample, so 1000 samples span 200 pixels.
     */
    private float sampleSpacing = 0.2F;
    /**
     * Last text reported by the name box's watcher; it is null until the first edit, so losing
     * focus before any edit never resets the name.
     */
    private String currentName;
    /**
     * Refreshed from the "notifi_voice" preference on each record tap; it gates both muteRinger
     * and unmuteRinger.
     */
    boolean isSilenceEnabled;
    /**
     * Set by onServiceConnected and set back to null just before each new bindService, so the tap
     * guards can tell when a connection is still pending.
     */
    private RecorderService.MyBinder recorderBinder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds because this connection is only bound with a RecorderService intent.
            recorderBinder = (RecorderService.MyBinder) iBinder;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {}
    };
    private TextView saveTimeText;
    LinearLayout adBanner;
    /**
     * Bound to the Looper of the thread that constructs the fragment, so ticks sent from the Timer
     * thread are handled on that thread, where the views can be touched.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Zero-padded HH:MM:SS, so 1 h 2 min 5 s shows as 01:02:05; the same text is sent to
            // the service.
            timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hours,minutes, seconds));
            if (recorderBinder != null) {
                recorderBinder.updateTime(String.format("%1$02d:%2$02d:%3$02d", hours,minutes, seconds));
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the centre-line paint (fillPaint) and the bar paint (linePaint) in day or night
     * colours; it must run after isDayMode is read, as onCreateView does.
     */
    public void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStrokeWidth(1f);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();// 新建画笔
        if (isDayMode) {
            linePaint.setColor(Color.rgb(254, 85, 57));// 画笔的颜色
            fillPaint.setColor(Color.rgb(255, 238, 235));

        } else {
            linePaint.setColor(Color.rgb(36, 237, 181));// 画笔的颜色
            fillPaint.setColor(Color.rgb(39, 199, 175));

        }
        linePaint.setStrokeWidth(2f);
        linePaint.setAntiAlias(true);
        linePaint.setFilterBitmap(true);
        linePaint.setStyle(Paint.Style.FILL);//设置填充样式
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }



    /**
     * Runs on each resume; a visible banner means one was already added, so no second view is
     * stacked.
     */
    private void showAdBanner() {
        if (adBanner.getVisibility() == View.VISIBLE) {
            // 已经展示
            return;
        }
        // After 3000 ms the SDK is asked for the "banner" view; if it returns null, the container
        // stays hidden and the next resume tries again.
        SdkEnv.postDelayed(new Runnable() {
            @Override
            public void run() {
                View bannerView = AndroidSdk.getBannerView("banner");
                if (bannerView != null) {
                    adBanner.addView(bannerView);
                    adBanner.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        showAdBanner();

    }

    @SuppressLint({"StringFormatInvalid", "WrongConstant"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the root are not resolved against
        // a container here.
        View view = inflater.inflate(R.layout.fragment_recorder,null);

        // Paired with the removals in onDestroyView.
        Informer.getInstance().addCallback(this);
        UpdateInformer.getInstance().addCallback(this);


        // Must come before initPaints and the icon choices below, which branch on it.
        isDayMode = (boolean) SharedPreferencesUtils.getPreference(getContext(),"is_day",false);
        recordButton = view.findViewById(R.id.btn_recorder);
        completeButton = view.findViewById(R.id.btn_complete);
        deleteButton = view.findViewById(R.id.btn_delete);
        waveformView = view.findViewById(R.id.waveview);

        waveSurfaceView = view.findViewById(R.id.wavesfv);


        readyLayout = view.findViewById(R.id.ll_ready);
        nameEdit = view.findViewById(R.id.edit_text);
        editPenButton = view.findViewById(R.id.edit_pen);
        saveTimeText = view.findViewById(R.id.save_time);
        adBanner = view.findViewById(R.id.ad_banner);
        // Needs saveTimeText, found just above, and the current StoragePaths.sampleRate.
        updateSaveTime();

        // Posted so it runs after layout, when the surface has its real size; before layout the
        // width and height read 0.
        waveSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                int sfvHeight = waveSurfaceView.getHeight();
                int sfvWidth = waveSurfaceView.getWidth();
                SharedPreferencesUtils.putPreference(getContext(),"sfv_height",sfvHeight);
                SharedPreferencesUtils.putPreference(getContext(),"sfv_width",sfvWidth);
            }
        });

        nameText = view.findViewById(R.id.name);
        timeText = view.findViewById(R.id.time);
        // The stored name is checked against saved records only when the "firstinit" preference is
        // true.
        boolean isFirst = (boolean) SharedPreferencesUtils.getPreference(getContext(), "firstinit", false);
        if (isFirst){
            ensureUniqueName();
        }
        // Puts the surface above the window with a translucent pixel format.
        if (waveSurfaceView != null) {
            waveSurfaceView.setLine_off(42);
            waveSurfaceView.setZOrderOnTop(true);
            waveSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        initPaints();

        return view;
    }

    /**
     * Estimates the recordable time left: free bytes become megabytes and are divided by a divisor
     * chosen from StoragePaths.sampleRate, and any other rate shows 0. For example, 5400 MB gives
     * 50 at 16000 and 18 at 44100.
     */
    @SuppressLint("StringFormatInvalid")
    public void updateSaveTime() {
        long size = Tools.getAvailableStorage(getContext());
        long free = size/1024/1024;
        int freeTime = 0;
        if (StoragePaths.sampleRate == 16000) {
            freeTime = (int) free / 108;

        } else if (StoragePaths.sampleRate == 44100) {
            freeTime = (int)free/300;

        }else if (StoragePaths.sampleRate == 8000){
            freeTime = (int)free/54;

        }
        // The estimate fills the placeholder of the save_time string.
        saveTimeText.setText(getResources().getString(R.string.save_time,""+freeTime));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Informer.getInstance().removeCallback(this);
        UpdateInformer.getInstance().removeCallback(this);
    }
    /**
     * 注册电话状态监听
     */
    private void registerPhoneReceiver(){
        // Both preferences are read again on every record tap, so a changed setting applies from
        // the next tap.
        isSilenceEnabled = (boolean) SharedPreferencesUtils.getPreference(getContext(), "notifi_voice", false);
        isCallListening = (boolean) SharedPreferencesUtils.getPreference(getContext(), "onCalling", false);
        if (isCallListening){
            Log.e("klt", "initData: "+isCallListening);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PHONE_STATE");
            filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
            filter.setPriority(Integer.MAX_VALUE);
            // Once registered, the receiver stays until onDestroy, even if "onCalling" is later
            // turned off.
            if (!isReceiverRegistered){
                isReceiverRegistered = true;
                phoneReceiver = new PhoneReceiver();
                getActivity().registerReceiver(phoneReceiver, filter);
            }
        }
    }
    /**
     * Each delivered buffer is drawn with its baseline at half the surface height.
     */
    @Override
    public void onData(ArrayList<Short> data) {
        drawWave(data,waveSurfaceView.getHeight()/2);


    }

    /**
     * Rewrites the buffer's samples in place, then locks the whole surface, clears it, draws the
     * needle bitmap and the centre line, and draws one mirrored vertical bar per sample before
     * posting the frame.
     */
    void drawWave(ArrayList<Short> buffer, int baseLine) {

        if (!isRecording) {
            return;
        }
        // Integer division: a usable height of 300 gives 32767 / 300 = 109. A surface height equal
        // to topInset would divide by zero.
        amplitudeScale = Short.MAX_VALUE / (waveSurfaceView.getHeight() - topInset);
        int x;
        // Each sample is split low byte first by shortToBytes, rebuilt with bytes[1] as the high
        // byte, and written back into the caller's list: 0x1234 gives {0x34, 0x12}, then 0x12,
        // then 0x1200, then 0x1234.
        for (int i = 0; i < buffer.size() ; i++) {
            short data = 0;
            byte[] bytes = shortToBytes(buffer.get(i));
            data |= bytes[1] & 0xFF;
            data = (short) (data << 8);
            data |= bytes[0] & 0xFF;
            buffer.set(i, data);
        }


        //锁定画布，每当非阻塞式绘制完成后会抛弃绘制内容，必须锁住画笔来绘制全部部分（会增加额外开销）
        waveCanvas = waveSurfaceView.getHolder().lockCanvas(new Rect(0, 0, waveSurfaceView.getWidth(), waveSurfaceView.getHeight()));
        // lockCanvas returns null when the surface is not available, for example before it is
        // created; in that case the frame is skipped.
        if (waveCanvas == null)
            return;

        //清屏颜色

        if (isDayMode) {
            waveCanvas.drawARGB(255, 255, 255, 255);
        }else {
            waveCanvas.drawARGB(255, 38,41,52);
        }
        // The needle sits at the right end of the drawn samples: 1000 samples put it at x 200, and
        // on a 1080-pixel-wide surface x is clamped to 1050 once it reaches that value.
        x = (int) (buffer.size() * sampleSpacing);
        if ( waveSurfaceView.getWidth() - x <= edgeMargin) {
            x = waveSurfaceView.getWidth() - edgeMargin;
        }

        //基础浅色线
        Bitmap bitmap;
        if (isDayMode) {
             bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.needle_1);
        }else {
             bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.needle);
        }

        // Vertical centre of the usable height plus half of topInset, so the middle of the needle
        // lies on the centre line drawn next.
        float bitmapY = 0.5f * (waveSurfaceView.getHeight()-topInset);
        waveCanvas.drawBitmap(bitmap, x, bitmapY+(topInset/2)-(bitmap.getHeight()/2), new Paint());

        waveCanvas.drawLine(0, (waveSurfaceView.getHeight()-topInset)*0.5f+(topInset/2), waveSurfaceView.getWidth(), (waveSurfaceView.getHeight()-topInset)*0.5f + (topInset/2), fillPaint);

        //依据bufferSize大小遍线 控制间距来控制每次画多少像素的音频振幅线
        for (int i = 0; i < buffer.size(); i++) {


            // Integer division gives the bar top as an offset from the baseline, and the bar runs
            // to the height minus y, mirrored about the middle. With height 300 (baseline 150),
            // scale 109 and sample 5450, y is 200 and the bar spans from 200 to 100.
            float y = (buffer.get(i) / amplitudeScale) + baseLine;
            float x1 = i * sampleSpacing;
            // Bars near the right edge pile up at the width minus edgeMargin instead of going past
            // it.
            if ( waveSurfaceView.getWidth() - (i - 1) * sampleSpacing <= edgeMargin) {
                x1 = waveSurfaceView.getWidth() - edgeMargin;
            }
            int y1 = (int) y;
            int y2 = (int) ( waveSurfaceView.getHeight() - y);
            waveCanvas.drawLine(x1, y1, x1, y2, linePaint);
        }

        //非阻塞式绘制并抛弃内容
        waveSurfaceView.getHolder().unlockCanvasAndPost(waveCanvas);

    }


    /**
     * Returns false only when all five permissions are held. Otherwise it starts the system
     * request with code 1 and returns true, and the caller drops the tap, so the user taps again
     * after answering.
     */
    private boolean requestPermissions() {
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_NOTIFICATION_POLICY) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
        {
            //everything has been granted, okay to ignore
            return false;
        } else {
            //need to request permissions
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NOTIFICATION_POLICY,
                    Manifest.permission.READ_PHONE_STATE
            }, 1);
            //permission request is asynchronous, so return true.
            return true;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before the watcher below is added, so this write does not store the preference
        // again.
        nameEdit.setText((String) SharedPreferencesUtils.getPreference(getContext(), "fragment_name", getString(R.string.defaultFileName)+" #1"));
        // 设置初始值
        nameText.setText((String) SharedPreferencesUtils.getPreference(getContext(), "fragment_name", getString(R.string.defaultFileName)+" #1"));

        // Leaving the box with a blank or all-space name restores the default with "#" and the
        // "save_size" count plus one; for example, a count of 4 gives "#5".
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus){
                    if(currentName!=null && TextUtils.isEmpty(currentName.trim())) {
                        String name = getString(R.string.defaultFileName)+" #"+(((Integer)SharedPreferencesUtils.getPreference(getContext(),"save_size",0)) + 1);
                        SharedPreferencesUtils.putPreference(getContext(), "fragment_name",name );
                        // This setText goes through the watcher below, which stores the same name
                        // again and updates nameText.
                        nameEdit.setText(name);
                        nameText.setText(name);
                    }
                }
            }

        });





        // Every change after this point, programmatic setText calls included, is saved to
        // "fragment_name" and copied to nameText.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                currentName = s.toString();
                SharedPreferencesUtils.putPreference(getContext(), "fragment_name",currentName );
                nameText.setText(currentName);
            }
        });

        // Makes the name box focusable, focuses it and asks the input method to show the keyboard
        // for it.
        editPenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                nameEdit.setFocusable(true);
                nameEdit.setFocusableInTouchMode(true);
                nameEdit.requestFocus();

                // 当调用getSystemService(Context.INPUT_METHOD_SERVICE)获取系统服务时，
                // 获取到的就是InputMethodManager这个类。
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //软键盘显示 ： imm.showSoftInput
                imm.showSoftInput(nameEdit, 0);

            }
        });


        // Cycles the take: idle starts a new take and binds the service, recording pauses it, and
        // paused resumes it. The pending-binder and permission checks come first, and the call
        // receiver and complete listener are handled before the state changes.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                // Until the service connects there is no binder to pause or resume, so the tap is
                // ignored.
                if (isServiceBound && recorderBinder == null) {
                    return;
                }
                if(requestPermissions()) {
                    return;
                }
                //动态注册来电状态监听
                registerPhoneReceiver();

                // Called on every tap that passes the checks, pause and resume taps included.
                if (completeListener != null) {
                    completeListener.onComplete();
                }
                // Pausing restores the ringer, shows the play icon, pauses the service and stops
                // the timer, keeping the elapsed fields for the resume.
                if (isRecording) {
                    // 取消静音
                    unmuteRinger();
                    isRecording = false;
                    isPaused = true;
                    Log.e("klt", "onPause=======:+ 暂停操作 ");
                    if (isDayMode)
                        recordButton.setImageResource(R.mipmap.play_1);
                    else recordButton.setImageResource(R.mipmap.play);
                 recorderBinder.pauseRecording();
                    timer.cancel();
                } else {

                    Log.e("klt", "onClick: "+SharedPreferencesUtils.getPreference(getContext(),"disturb_power",false));
                    // The ringer is silenced only when "disturb_power" is set and, inside
                    // muteRinger, isSilenceEnabled is also true.
                    if ((boolean)SharedPreferencesUtils.getPreference(getContext(),"disturb_power",false)){
                        muteRinger();
                    }
                    isRecording = true;
                    // Resume: a new Timer continues from the kept fields. The "index" preference
                    // counts resumes (0 after a fresh start, 1 after the first resume, and so on),
                    // and the same count goes to Save.recordMode, with Save.pausedFlag set, before
                    // the service resumes.
                    if (isPaused) {
                        isPaused = false;
                        startTimer();
                        int pausedRecordMode = (int) SharedPreferencesUtils.getPreference(getContext(), "index", 0);
                        pausedRecordMode = pausedRecordMode + 1;
                        Log.e("klt", "index: ========="+pausedRecordMode);
                        SharedPreferencesUtils.putPreference(getContext(),"index", pausedRecordMode);
                        if (isDayMode)
                            recordButton.setImageResource(R.mipmap.pause_1);
                        else recordButton.setImageResource(R.mipmap.pause);
                        Save.pausedFlag = true;
                        Save.recordMode = pausedRecordMode;
                        recorderBinder.resumeRecording();
                    } else {
                        // Fresh take: records the start time, resets "index" to 0 and
                        // "savePcmPath" to empty, and shows the live surface together with the
                        // complete and delete buttons.
                        long when=System.currentTimeMillis();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
                        Date date = new Date(when);
                        recordStartTime = format.format(date);
                        startTimer();
                        SharedPreferencesUtils.putPreference(getContext(),"index", 0);
                        SharedPreferencesUtils.putPreference(getContext(),"savePcmPath", "");
                        Log.e("klt", "Recording");
                        waveSurfaceView.setVisibility(View.VISIBLE);
                        waveformView.setVisibility(View.INVISIBLE);
                        completeButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.VISIBLE);
                        if (isDayMode) {

                            recordButton.setImageResource(R.mipmap.pause_1);
                        }else {
                            recordButton.setImageResource(R.mipmap.pause);
                        }
                        Intent intent = new Intent(getContext(), RecorderService.class);
                        readyLayout.setVisibility(View.GONE);
                        // The binder arrives asynchronously in onServiceConnected. Until then
                        // recorderBinder is null (the previous take's binder is dropped here), and
                        // the pause, resume, complete and delete taps are ignored.
                        recorderBinder = null;
                        // BIND_AUTO_CREATE creates the service if needed; isServiceBound is set
                        // right after, so the guards reject taps until onServiceConnected.
                        getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        isServiceBound = true;

                    }
                }
            }
        });

        // Ends the take: unbinds, resets the flags and buttons, asks the binder to save, stores a
        // RecFile row, then advances the suggested name from the service's file count.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores the tap while the binding is pending, as the record button does.
                if (isServiceBound && recorderBinder == null) {
                    return;
                }
                // Unbinding does not clear recorderBinder, which the calls below still use.
                if (isServiceBound) {
                    getContext().unbindService(serviceConnection);
                    isServiceBound = false;
                }
                 unmuteRinger();
                Save.pausedFlag = false;
                isPaused = false;
                Save.recordMode = 0;
                isRecording = false;
                deleteButton.setVisibility(View.INVISIBLE);
                completeButton.setVisibility(View.INVISIBLE);
                waveformView.setVisibility(View.INVISIBLE);
                waveSurfaceView.setVisibility(View.INVISIBLE);
                if (isDayMode) {
                    recordButton.setImageResource(R.mipmap.button_1);
                }
                else recordButton.setImageResource(R.mipmap.button);
              // Runs before the file size is read from savePath below.
              recorderBinder.saveRecording(getContext());
                RecFile recFile = new RecFile();
                // The same default as the name shown before the first recording.
                String fileName = (String) SharedPreferencesUtils.getPreference(getContext(), "fragment_name", getString(R.string.defaultFileName)+" #1");
                // A name N gives recordDirPath + "/N.wav".
                savePath = StoragePaths.recordDirPath + "/"+fileName+".wav";
                recFile.setName(fileName);
                // The duration is taken from the elapsed fields before resetTimerText zeroes them.
                recFile.setTime(String.format("%1$02d:%2$02d:%3$02d", hours,minutes, seconds));
                recFile.setWhen(recordStartTime);
                recFile.setPath(savePath);
                recFile.setSize(FileSizeUtil.getFileSize(savePath,3)+"MB");
                // LitePal stores the row and assigns the id that getId returns for the
                // notification below.
                recFile.save();
                if (isServiceBound) {
                    getContext().unbindService(serviceConnection);
                    isServiceBound = false;
                }
                // Cancelled before the fields are zeroed by resetTimerText.
                timer.cancel();
                resetTimerText();
                // The next suggested name is the service's file count plus one, and "save_size" the
                // count, as the splash import stores it. For example, 4 saved files give "#5" and 4.
                SharedPreferencesUtils.putPreference(getContext(),"fragment_name",getString(R.string.defaultFileName)+" #"+(recorderBinder.getFileCount() + 1));
                SharedPreferencesUtils.putPreference(getContext(),"save_size",recorderBinder.getFileCount());
                // Hands the next name and number to UpdateInformer, with which this fragment
                // registered itself for onUpdate in onCreateView.
                UpdateInformer.getInstance().notifyUpdate(getString(R.string.defaultFileName)+" #"+(recorderBinder.getFileCount() + 1),(recorderBinder.getFileCount() + 1));
                CompleteInformer.getInstance().notifyComplete(recFile.getId());
                readyLayout.setVisibility(View.VISIBLE);
                Log.e("kltdatabase", "onClick: "+recFile.getName()+"----"+recFile.getSize()+"----"+recFile.getTime()+"----"+recFile.getWhen());


            }
        });


        // Only opens the confirmation dialog; the discard itself runs from the dialog's confirm
        // button.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isServiceBound && recorderBinder == null) {
                    return;
                }
                showDeleteDialog();


            }
        });

    }


    /**
     * Builds a new full-screen dialog on each call and stores it in deleteDialog, which all three
     * of its buttons dismiss.
     */
    private void showDeleteDialog() {
        View view = View.inflate(getContext(),R.layout.dialog_delete,null);
        TextView sure = view.findViewById(R.id.sure);
        TextView cancel = view.findViewById(R.id.not_now_delete);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm discards the take in the service and returns the fragment to idle, as
                // complete does but without a RecFile row; "index" and "savePcmPath" are reset as
                // on a fresh start.
                recorderBinder.deleteRecording();
                isRecording = false;
                Save.recordMode = 0;
                Save.pausedFlag = false;
                isPaused = false;
                if (isServiceBound) {
                    getContext().unbindService(serviceConnection);
                    isServiceBound = false;
                }

                timer.cancel();
                resetTimerText();
                SharedPreferencesUtils.putPreference(getContext(), "index", 0);
                SharedPreferencesUtils.putPreference(getContext(),"savePcmPath", "");
                if (isDayMode)
                    recordButton.setImageResource(R.mipmap.button_1);
                else recordButton.setImageResource(R.mipmap.button);
                completeButton.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                waveSurfaceView.setVisibility(View.INVISIBLE);
                waveformView.setVisibility(View.INVISIBLE);
                readyLayout.setVisibility(View.VISIBLE);
                unmuteRinger();

                deleteDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog = new AlertDialog.Builder(getContext(), R.style.dialog)
                .create();
        Window dialogWindow = deleteDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_animation);

        // A touch outside the dialog does not close it.
        deleteDialog.setCanceledOnTouchOutside(false);
        // The layout params, system UI flags and content view are all applied after show().
        deleteDialog.show();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        WindowManager.LayoutParams params = deleteDialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // Sized to the real display, with the system bars included, as getRealMetrics reports it.
        params.width =  realDisplayMetrics.widthPixels;
        params.height= realDisplayMetrics.heightPixels;
        int uiFlags=View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // IMMERSIVE_STICKY is available from KitKat; older versions get LOW_PROFILE instead.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        deleteDialog.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        deleteDialog.getWindow().setAttributes(params);

        deleteDialog.getWindow().setContentView(view);

    }

    /**
     * Lets the host trigger the same path as a user tap, with all the checks included.
     */
    public void clickRecordButton() {
        recordButton.performClick();
    }


    // 检查名称是否重复
    public void ensureUniqueName() {
        // The stored name is checked against every saved RecFile name. A match is replaced with
        // the default plus "#" and the record count plus one, then plus two and so on.
        String baseName = (String) SharedPreferencesUtils.getPreference(getContext(), "fragment_name", getString(R.string.defaultFileName)+" #1");
        // Scans all saved RecFile rows; nextIndex starts at the row count.
        List<RecFile> allRecFile = DataSupport.findAll(RecFile.class);
        int nextIndex = allRecFile.size();
        for (int i = 0; i< allRecFile.size(); i++) {
            // For example, with 3 rows whose names end in #1, #2 and #4 and a stored name ending
            // in #1: #1 matches and becomes #4, the scan restarts, #4 matches and becomes #5, and
            // #5 passes.
            if (allRecFile.get(i).getName() .equals( baseName )){
                baseName = getContext().getString(R.string.defaultFileName)+" #"+(++nextIndex);
                // After the loop increment, the scan starts again from index 0 and re-checks the
                // new name.
                i = -1;
                SharedPreferencesUtils.putPreference(getContext(), "fragment_name",baseName );
            }
        }
        // Only nameText is set here; onViewCreated later sets nameEdit from the same preference.
        nameText.setText(baseName);
    }

    /**
     * Receives a suggested name and its number, and shows a version of it that no saved record
     * already uses.
     */
    @Override
    public void onUpdate(String name, int number) {
        // A name that matches a saved record is replaced with the default plus "#" and number plus
        // one, then plus two and so on, each new name checked against every record again.
        String uniqueName = name;
        List<RecFile> allRecFile = DataSupport.findAll(RecFile.class);
        for (int j = 0; j < allRecFile.size(); j++) {
            if (allRecFile.get(j).getName().equals(uniqueName) ){
                // For example, a name ending in #5 with number 5 becomes #6 when a saved row
                // already has the #5 name.
                uniqueName = getContext().getString(R.string.defaultFileName)+" #"+(++number) ;
                j = -1;
                SharedPreferencesUtils.putPreference(getContext(), "fragment_name",uniqueName );


            }
        }
        // This setText runs the watcher, which stores uniqueName in "fragment_name" again and sets
        // nameText, so the next line repeats that step.
        nameEdit.setText(uniqueName);
        nameText.setText(uniqueName);
    }


    /**
     * Only the live surface is affected; waveformView keeps its visibility.
     */
    public void setWaveformHidden(boolean hidden) {

        if (hidden) {
            waveSurfaceView.setVisibility(View.INVISIBLE);
        } else {
            waveSurfaceView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets both views to the default with "#" and "save_size" plus one; the nameEdit write also
     * stores the name through the watcher.
     */
    public void refreshEditName(){
        Log.e("klt", "refreshEdit: "+getResources().getString(R.string.defaultFileName));
        nameEdit.setText(getString(R.string.defaultFileName)+" #"+(((Integer)SharedPreferencesUtils.getPreference(getContext(),"save_size",0)) + 1));
        nameText.setText(getString(R.string.defaultFileName)+" #"+(((Integer)SharedPreferencesUtils.getPreference(getContext(),"save_size",0)) + 1));
    }
    public void setCompleteClickListener(OnCompleteClickListener listener) {
        this.completeListener = listener;
    }

    /**
     * 重置计时并刷新计时器文本
     */
    private void resetTimerText() {
        seconds = 0;
        minutes = 0;
        hours = 0;
        timeText.setText(String.format("%1$02d:%2$02d:%3$02d", hours,minutes, seconds));
    }


    /**
     * 开始计时
     */
    private void startTimer() {


        // Runs on the Timer thread every second after a one-second delay. Seconds roll into
        // minutes at 60 and minutes into hours at 60, so 00:59:59 becomes 01:00:00, and the
        // handler then shows the text.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                seconds = seconds + 1;
                if (seconds >= 60) {
                    seconds = 0;
                    minutes = minutes + 1;
                    if (minutes >= 60) {
                        minutes = 0;
                        hours = hours + 1;
                    }
                }

                uiHandler.sendEmptyMessage(1);

            }
        };
        timer = new Timer();
        timer.schedule(timerTask, 1000, 1000);
    }



    /**
     * Unbinds if bound, unregisters the receiver and stops its call listener, and cancels any
     * timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( isServiceBound) {
            getContext().unbindService(serviceConnection);
        }
        if (isReceiverRegistered) {
            getActivity().unregisterReceiver(phoneReceiver);
            // The call-state listener the receiver started goes with it.
            ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneReceiver.stateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (timer != null) timer.cancel();

    }


    // 静音逻辑

    private void muteRinger() {
        // Does nothing unless "notifi_voice" was on at the last record tap.
        if (isSilenceEnabled) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                Log.e("Silent:", "RINGING 已被静音");
            }
        }
    }
    /**
     * Sets RINGER_MODE_NORMAL under the same gate as muteRinger; it runs on every pause,
     * completion, discard and call pause.
     */
    private void unmuteRinger() {
        if (isSilenceEnabled) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                Log.e("SilentListenerService", "RINGING 取消静音");
            }
        }
    }

    /**
     * Implemented by the host and called on each record tap that passes the permission check.
     */
    public interface OnCompleteClickListener {
        void onComplete();
    }
    /**
     * Low byte first: 0x1234 gives {0x34, 0x12}, and because the arithmetic shift keeps the sign,
     * -2 gives {0xFE, 0xFF}.
     */
    public byte[] shortToBytes(short s) {
        byte[] targets = new byte[2];
        // 低字节在前
        for (int i = 0; i < targets.length; i++) {
            targets[i] = (byte) (s & 0xff);
            s >>= 8;
        }
        return targets;
    }

    /**
     * IncomingCalls and CallOut监听
     */
    public class PhoneReceiver extends BroadcastReceiver {
        /**
         * Pauses the take on ringing or on answering, with the same steps as a pause tap; the idle
         * state only logs.
         */
        PhoneStateListener stateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                    /*挂机*/
                    case TelephonyManager.CALL_STATE_IDLE:
                        Log.e("klt", "call OUT:" + "挂断");
                        break;
                    /*响铃*/
                    case TelephonyManager.CALL_STATE_RINGING:
                        Log.e("klt", "call OUT:" + "响铃来电号码" + incomingNumber);
                        // Acts only while recording, so a paused or idle take is left alone.
                        if (isRecording) {
                            unmuteRinger();
                            isRecording = false;
                            isPaused = true;
                            Log.e("klt", "onPause=======:+ 暂停操作 ");
                            if (isDayMode)
                                recordButton.setImageResource(R.mipmap.play_1);
                            else recordButton.setImageResource(R.mipmap.play);
                            recorderBinder.pauseRecording();
                            timer.cancel();
                        }
                        break;
                    /*摘机*/
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        Log.e("klt", "call OUT:" + "接听");
                        if (isRecording) {
                            unmuteRinger();
                            isRecording = false;
                            isPaused = true;
                            Log.e("klt", "onPause=======:+ 暂停操作 ");
                            if (isDayMode)
                                recordButton.setImageResource(R.mipmap.play_1);
                            else recordButton.setImageResource(R.mipmap.play);
                            recorderBinder.pauseRecording();
                            timer.cancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Outgoing-call broadcasts pause the take at once; every other registered action starts
         * the call-state listener.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("klt", "onReceive" + intent.getAction());
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {   //如果是去电（拨出）
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                if (isRecording) {
                    unmuteRinger();
                    isRecording = false;
                    isPaused = true;
                    Log.e("klt", "onPause=======:+ 暂停操作 ");
                    if (isDayMode)
                        recordButton.setImageResource(R.mipmap.play_1);
                    else recordButton.setImageResource(R.mipmap.play);
                    recorderBinder.pauseRecording();
                    timer.cancel();
                }
                Log.e("klt", "call OUT:" + phoneNumber);
            } else {    //来电
                Log.e("klt", "call IN:");
                TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                // The listener stays active until onDestroy sets LISTEN_NONE.
                telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);    //设置监听状态的类型------要监听来电，第二个参数用LISTEN_CALL_STATE
            }
        }
    }
}
