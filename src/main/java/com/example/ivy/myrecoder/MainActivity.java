/*
 * Hosts the app's main screen: a two-page pager with a recording page and a playback page, plus
 * themed dialogs for sorting, rating, exiting, updates and Do Not Disturb access. onCreate reads
 * the theme, device flag and language from preferences, builds both fragments, wires the pager and
 * tabs, and registers a receiver that forwards "action.control" and "action.record" broadcasts to
 * the play and record fragments. The recorder fragment's complete-click listener takes a wake lock
 * whose kind comes from a stored brightness index. The recording-finished callback from
 * CompleteInformer releases that lock, switches to the play page and may prompt for a rating.
 * Results from settings and from the DND access screen return through onActivityResult under
 * request codes 1 and 1000.
 */
package com.example.ivy.myrecoder;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.client.AndroidSdk;
import com.example.ivy.myrecoder.fragment.CompleteInformer;
import com.example.ivy.myrecoder.fragment.PlayFragment;
import com.example.ivy.myrecoder.fragment.RecorderFragment;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.Tools;
import com.example.ivy.myrecoder.util.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with CompleteInformer in onCreate and removed in onDestroy, so callback only reaches
 * a live activity.
 */
public class MainActivity extends BaseActivity implements CompleteInformer.OnCompleteCallback {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    private ImageView settingButton;
    /**
     * The same instances are held in the fragments list, and the receiver, the dialogs and
     * callback reach the pages through these fields.
     */
    private RecorderFragment recorderFragment;
    private PlayFragment playFragment;
    private ImageView rankButton;
    private LinearLayout nativeContainer;
    private TextView confirmButton;
    /**
     * These rank dialog views are reassigned each time showRankDialog runs and stay null until it
     * first does, so the icon update methods below may only run from inside that dialog.
     */
    private ImageView dateButton;
    private ImageView timeButton;
    private ImageView invertedButton;
    private ImageView positiveButton;
    /**
     * Sort key chosen in the rank dialog: 0 is date, 1 is time and 2 is size. The icon methods
     * draw any other value as size.
     */
    private int rankIndex;
    /**
     * Sort order: true selects the positive-order icon and false the inverted-order icon.
     */
    private boolean rankSequence;
    private MyReceiver receiver;
    /**
     * Set in onCreate before any record tap can arrive; acquireWakeLock does nothing while it is
     * null.
     */
    private PowerManager powerManager;
    /**
     * The current lock. It is replaced on each record tap, released in callback and released and
     * cleared in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;
    private ImageView sizeButton;
    /**
     * Read from the SDK extra config key "native_refresh". It stays 0 when the key is missing or
     * the config cannot be parsed as JSON.
     */
    private long nativeRefresh;
    /**
     * Language index stored at creation time. onActivityResult compares it with the index that
     * settings returns to decide whether to recreate.
     */
    private int languageCurrent;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Selects the day drawables (the rank2 and _1 variants) or the night drawables in every dialog
     * and icon method.
     */
    private boolean isDayTheme;
    /**
     * When set, the recorder's waveform is hidden while the play page is shown and restored on the
     * record page.
     */
    private boolean isXiaomi;
    /**
     * All dialogs share this one field. Each dialog's buttons but the update dialog's dismiss
     * whatever dialog the field holds at click time, not necessarily their own.
     */
    private AlertDialog dialog;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Preferences are read before anything else because showUpdateDialog, which can run before
        // initViews, already styles itself by isDayTheme.
        isDayTheme = (boolean) SharedPreferencesUtils.getPreference(this, "is_day", false);
        isXiaomi = (boolean) SharedPreferencesUtils.getPreference(this, "isXiaomi", false);
        languageCurrent = (int) SharedPreferencesUtils.getPreference(this, "language_current", 0);
        CompleteInformer.getInstance().addCallback(this);
        showFullStart("full_loading", "full_loading_interval");
        // The launching intent can ask for the update dialog, which opens the store or simply
        // closes.
        boolean isUpdate = getIntent().getBooleanExtra("isUpdate", false);
        if (isUpdate) {
            showUpdateDialog();
        }

        // Fetched before the fragments exist, so the record listener installed in initViews always
        // finds a power manager.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        initViews();
        setupViewPager();
        // Loads the stored sort key and order so that the first switch to the play page sorts with
        // the saved choice.
        loadRankSettings();


        // disturb_power becomes true only after the user returns from the access screen with
        // access granted. Until then, every start on Android N or later without access shows the
        // DND dialog again.
        boolean disturbPower = (boolean) SharedPreferencesUtils.getPreference(this, "disturb_power", false);
        if (!disturbPower) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    showDoNotDisturbDialog();
                }
            }
        }

        // Registered last, after initViews has created both fragments that the receiver calls
        // into.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.control");
        filter.addAction("action.record");
        // On Android 13 and later the receiver is registered as not exported, so only broadcasts
        // from this app reach it. Older versions register without the flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

    }

    /**
     * Explains why Do Not Disturb access is needed. The sure button opens the system access
     * screen, and closing just hides the dialog without changing disturb_power, so the prompt
     * returns on the next start.
     */
    private void showDoNotDisturbDialog() {
        View inflate = View.inflate(this, R.layout.dialog_dont_disturb, null);
        TextView sure = inflate.findViewById(R.id.sure);
        LinearLayout root = inflate.findViewById(R.id.root);
        ImageView close = inflate.findViewById(R.id.close);
        if (this.isDayTheme) {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1));
        } else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1_2));
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                requestDndAccess();
            }
        });
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is created after the click listeners, but they read the shared field only
        // when clicked, by which time it holds this dialog.
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(false);
        // show comes before setContentView because AlertDialog installs its own layout the first
        // time it is shown, which would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(inflate);
    }

    /**
     * The result returns to onActivityResult under request code 1000, which stores whether access
     * was granted. Below Android N nothing is launched.
     */
    private void requestDndAccess() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (!notificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivityForResult(intent, 1000);
            }
        }
    }

    /**
     * Takes a wake lock whose strength follows the stored luminance_index, 2 by default. Index 0
     * gives a partial lock that keeps only the CPU running, 1 keeps the screen on but dim, and 2
     * keeps it fully bright.
     */
    private void acquireWakeLock() {
        if (powerManager != null) {
            int luminanceIndex = (int) SharedPreferencesUtils.getPreference(this, "luminance_index", 2);
            // Every record tap (start, pause, resume) comes here: the lock it replaces is let go.
            if (wakeLock != null) {
                wakeLock.release();
            }
            // For an index outside 0 to 2 no new lock is made. The previous lock object, just
            // released, is acquired again, or nothing is acquired if there was none.
            if (luminanceIndex == 0) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock");
            } else if (luminanceIndex == 1) {
                wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "WakeLock");
            } else if (luminanceIndex == 2) {
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
            }
            if (wakeLock != null) {
                wakeLock.acquire();
                // With reference counting off, one release call frees the lock regardless of how
                // often acquire ran, so the later releases in callback and onDestroy need no
                // matching count.
                wakeLock.setReferenceCounted(false);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("klt", "onNewIntent: " + intent);
        if (intent != null) {
            int fragment = intent.getIntExtra("fragment", 0);
            if (fragment == 0) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * The update dialog keeps its own final reference, so its three buttons always dismiss this
     * dialog even if the shared field is later reassigned.
     */
    private void showUpdateDialog() {
        View inflate = View.inflate(this, R.layout.dialog_update, null);
        final AlertDialog updateDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        TextView sure = inflate.findViewById(R.id.sure);
        TextView notNow = inflate.findViewById(R.id.not_now);
        LinearLayout root = inflate.findViewById(R.id.root);
        if (this.isDayTheme) {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1));
            notNow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_2));
        } else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1_2));
            notNow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_2_2));
        }
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this app's own store listing by package name, then closes the dialog.
                Tools.openStore(MainActivity.this, getPackageName());
                updateDialog.dismiss();
            }
        });
        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        // Also stored in the shared field, so buttons of other dialogs that read the field would
        // close this one while it is held there.
        dialog = updateDialog;
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(inflate);
    }

    @Override
    public void onBackPressed() {

        showFullStart("full_exit", "full_exit_interval");

        showExitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("klt", "onActivityResult:requestCode ==  " + requestCode + "result code == " + resultCode);
        // Settings was opened with request code 1 and always sets result 1, so the save time is
        // refreshed on every return from it.
        if (requestCode == 1 && resultCode == 1) {

            recorderFragment.updateSaveTime();
        }

        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                // The extra key is "langua", with a default of 0. Settings that return no data
                // leave the activity as it is.
                int language = data.getIntExtra("langua", 0);
                boolean theme = data.getBooleanExtra("theme", false);
                // Example: the activity started with language 0 and settings returns 2, so the
                // indexes differ and the activity is rebuilt. A matching index skips the rebuild.
                if (language != languageCurrent) {
                    Log.e("klt", "onActivityResult:  language change  langua ===" + language + "mLangua ====" + languageCurrent);
                    recreate();
                    recorderFragment.refreshEditName();
                }
                // A theme flip also rebuilds the activity so that every view and dialog picks the
                // matching drawables on the next onCreate.
                if (theme != isDayTheme) {
                    recreate();
                }
            }
        }

        if (requestCode == 1000) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Log.e("klt", "onActivityRe222222222sult: " + !notificationManager.isNotificationPolicyAccessGranted());
            }
            // Access still denied on N or later keeps disturb_power false, so the dialog returns
            // on the next start. Granted access, or an older Android, stores true and stops the
            // prompt.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                    && !notificationManager.isNotificationPolicyAccessGranted()) {
                Log.e("klt", "onActivityResult: true");

                SharedPreferencesUtils.putPreference(this, "disturb_power", false);
            } else {
                Log.e("klt", "onActivityResult: false");
                SharedPreferencesUtils.putPreference(this, "disturb_power", true);
            }
        }
    }

    /**
     * Finds the views, reads the ad refresh setting and builds both fragments in pager order: the
     * recorder at index 0 and the player at index 1.
     */
    private void initViews() {
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tab);
        settingButton = findViewById(R.id.title_setting);
        nativeContainer = findViewById(R.id.main_native);

        try {
            Log.e("extra json", "data=" + AndroidSdk.getExtraConfig());
            JSONObject jsonObject = new JSONObject(AndroidSdk.getExtraConfig());
            // optInt yields 0 when the key is absent, and a parse failure is only logged, so
            // nativeRefresh falls back to 0.
            nativeRefresh = jsonObject.optInt("native_refresh");
            Log.e("extra json", "duration=" + nativeRefresh);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        rankButton = findViewById(R.id.title_rank);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 routes the settings result to the save-time, language and theme
                // handling in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 1);
            }
        });
        fragments = new ArrayList<>();
        recorderFragment = new RecorderFragment();
        recorderFragment.setCompleteClickListener(new RecorderFragment.OnCompleteClickListener() {
            @Override
            public void onComplete() {
                // Called on every record tap (start, pause, resume), not only on completion.
                acquireWakeLock();
            }
        });
        fragments.add(recorderFragment);
        playFragment = new PlayFragment();
        fragments.add(playFragment);

        Log.e("recorderFragment", "" + recorderFragment);
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRankDialog();
            }
        });
    }

    /**
     * The row clicks only change rankIndex and rankSequence in memory and redraw icons. Sure saves
     * both to preferences and re-sorts the play list. Any other dismissal, by back or by touching
     * outside, leaves preferences untouched.
     */
    private void showRankDialog() {
        View rankView = View.inflate(this, R.layout.dialog_rank, null);
        LinearLayout root = rankView.findViewById(R.id.root);

        if (isDayTheme) {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));

        } else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
        }


        dateButton = rankView.findViewById(R.id.iv_button_date);
        timeButton = rankView.findViewById(R.id.iv_button_time);
        sizeButton = rankView.findViewById(R.id.iv_button_size);
        invertedButton = rankView.findViewById(R.id.iv_button_inverted);
        positiveButton = rankView.findViewById(R.id.iv_button_positive);
        confirmButton = rankView.findViewById(R.id.sure);
        // Starts the icons from the in-memory values, which the dismiss listener reloads from
        // preferences after every earlier dialog.
        updateRankIcons(rankIndex, rankSequence);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Saving here is what lets the choice survive the dismiss listener, which reloads
                // the rank settings from preferences.
                SharedPreferencesUtils.putPreference(MainActivity.this, "rank_index", rankIndex);
                SharedPreferencesUtils.putPreference(MainActivity.this, "rank_sequence", rankSequence);

                // Logs an analytics event with the chosen key and order.
                AndroidSdk.logEvent("排序弹窗", "点击确定按钮", "排序方式： " + rankIndex + " 排序顺序： " + rankSequence, 1);
                playFragment.sortFiles(rankIndex, rankSequence);
            }
        });
        rankView.findViewById(R.id.ll_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankIndex = 0;
                updateSortByIcons(rankIndex);
            }
        });
        rankView.findViewById(R.id.ll_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankIndex = 1;
                updateSortByIcons(rankIndex);
            }
        });
        rankView.findViewById(R.id.ll_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankIndex = 2;
                updateSortByIcons(rankIndex);
            }
        });

        rankView.findViewById(R.id.positive_sequence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankSequence = true;
                updateSequenceIcons(rankSequence);
            }
        });
        rankView.findViewById(R.id.inverted_sequence).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rankSequence = false;
                updateSequenceIcons(rankSequence);
            }
        });

        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        // Unsaved selections are discarded by reloading the stored sort settings
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loadRankSettings();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        // Unlike the other dialogs, back and outside touches may close this one. The dismiss
        // listener then restores the stored choice.
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(rankView);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void recreate() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragments) {
                transaction.remove(f);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
        }
        super.recreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Redraws all five option icons at once from the given key and order. It is used when the rank
     * dialog opens, while the two methods below each redraw one group after a click.
     */
    private void updateRankIcons(int rankIndex, boolean rankSequence) {
        if (isDayTheme) {
            if (rankIndex == 0) {
                dateButton.setImageResource(R.mipmap.selected_1);
                timeButton.setImageResource(R.mipmap.unselected_1);
                sizeButton.setImageResource(R.mipmap.unselected_1);

            } else if (rankIndex == 1) {
                dateButton.setImageResource(R.mipmap.unselected_1);
                timeButton.setImageResource(R.mipmap.selected_1);
                sizeButton.setImageResource(R.mipmap.unselected_1);

            } else {
                dateButton.setImageResource(R.mipmap.unselected_1);
                timeButton.setImageResource(R.mipmap.unselected_1);
                sizeButton.setImageResource(R.mipmap.selected_1);

            }
            if (rankSequence) {
                positiveButton.setImageResource(R.mipmap.selected_1);
                invertedButton.setImageResource(R.mipmap.unselected_1);
            } else {
                positiveButton.setImageResource(R.mipmap.unselected_1);
                invertedButton.setImageResource(R.mipmap.selected_1);
            }
        } else {
            if (rankIndex == 0) {
                dateButton.setImageResource(R.mipmap.selected);
                timeButton.setImageResource(R.mipmap.unselected);
                sizeButton.setImageResource(R.mipmap.unselected);

            } else if (rankIndex == 1) {
                dateButton.setImageResource(R.mipmap.unselected);
                timeButton.setImageResource(R.mipmap.selected);
                sizeButton.setImageResource(R.mipmap.unselected);

            } else {
                dateButton.setImageResource(R.mipmap.unselected);
                timeButton.setImageResource(R.mipmap.unselected);
                sizeButton.setImageResource(R.mipmap.selected);

            }
            if (rankSequence) {
                positiveButton.setImageResource(R.mipmap.selected);
                invertedButton.setImageResource(R.mipmap.unselected);
            } else {
                positiveButton.setImageResource(R.mipmap.unselected);
                invertedButton.setImageResource(R.mipmap.selected);
            }
        }

    }

    /**
     * Redraws only the three sort-key icons. As in updateRankIcons, any index other than 0 or 1
     * marks size.
     */
    private void updateSortByIcons(int rankIndex) {
        if (isDayTheme) {
            if (rankIndex == 0) {
                dateButton.setImageResource(R.mipmap.selected_1);
                timeButton.setImageResource(R.mipmap.unselected_1);
                sizeButton.setImageResource(R.mipmap.unselected_1);

            } else if (rankIndex == 1) {
                dateButton.setImageResource(R.mipmap.unselected_1);
                timeButton.setImageResource(R.mipmap.selected_1);
                sizeButton.setImageResource(R.mipmap.unselected_1);

            } else {
                dateButton.setImageResource(R.mipmap.unselected_1);
                timeButton.setImageResource(R.mipmap.unselected_1);
                sizeButton.setImageResource(R.mipmap.selected_1);

            }
        } else {
            if (rankIndex == 0) {
                dateButton.setImageResource(R.mipmap.selected);
                timeButton.setImageResource(R.mipmap.unselected);
                sizeButton.setImageResource(R.mipmap.unselected);

            } else if (rankIndex == 1) {
                dateButton.setImageResource(R.mipmap.unselected);
                timeButton.setImageResource(R.mipmap.selected);
                sizeButton.setImageResource(R.mipmap.unselected);

            } else {
                dateButton.setImageResource(R.mipmap.unselected);
                timeButton.setImageResource(R.mipmap.unselected);
                sizeButton.setImageResource(R.mipmap.selected);

            }
        }
    }

    /**
     * Redraws only the two order icons: true marks positive and false marks inverted.
     */
    private void updateSequenceIcons(boolean rankSequence) {
        if (isDayTheme) {
            if (rankSequence) {
                positiveButton.setImageResource(R.mipmap.selected_1);
                invertedButton.setImageResource(R.mipmap.unselected_1);
            } else {
                positiveButton.setImageResource(R.mipmap.unselected_1);
                invertedButton.setImageResource(R.mipmap.selected_1);
            }
        } else {
            if (rankSequence) {
                positiveButton.setImageResource(R.mipmap.selected);
                invertedButton.setImageResource(R.mipmap.unselected);
            } else {
                positiveButton.setImageResource(R.mipmap.unselected);
                invertedButton.setImageResource(R.mipmap.selected);
            }
        }


    }

    /**
     * The rating prompt. Rating sets prise_not_appear, which stops callback from ever showing it
     * again. Not now and close each add one to prise_close, and once that count reaches 3 the
     * prompt stops too.
     */
    private void showPraiseDialog() {
        View inflate = View.inflate(this, R.layout.dialog_prise, null);
        LinearLayout root = inflate.findViewById(R.id.dialog_root);
        TextView sure = inflate.findViewById(R.id.sure);
        TextView notNowPrise = inflate.findViewById(R.id.not_now_prise);
        if (this.isDayTheme) {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1));
            notNowPrise.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_2));
        } else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1_2));
            notNowPrise.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_2_2));
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.rateApp(MainActivity.this);
                // Marks the prompt as answered before closing, so later recordings skip it.
                SharedPreferencesUtils.putPreference(MainActivity.this, "prise_not_appear", true);
                dialog.dismiss();
            }
        });
        notNowPrise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after the third dismissal the count is 3, and callback's check of
                // prise_close <= 2 then fails for good.
                int priseClose = (int) SharedPreferencesUtils.getPreference(MainActivity.this, "prise_close", 0);
                priseClose += 1;
                SharedPreferencesUtils.putPreference(MainActivity.this, "prise_close", priseClose);
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int priseClose = (int) SharedPreferencesUtils.getPreference(MainActivity.this, "prise_close", 0);
                priseClose += 1;
                SharedPreferencesUtils.putPreference(MainActivity.this, "prise_close", priseClose);
                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().setContentView(inflate);
    }

    /**
     * Page 0 is the recorder and page 1 the player, matching the order of the fragments list and
     * the fixed count of 2.
     */
    private void setupViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On the record page the sort button is hidden, and on Xiaomi devices the waveform
                // is shown again.
                if (position == 0) {
                    if (isXiaomi) {
                        recorderFragment.setWaveformHidden(false);
                    }
                    rankButton.setVisibility(View.INVISIBLE);
                } else {
                    if (isXiaomi) {
                        recorderFragment.setWaveformHidden(true);
                    }
                    rankButton.setVisibility(View.VISIBLE);
                    // Each switch to the play page re-sorts the list with the current in-memory
                    // sort settings.
                    playFragment.sortFiles(rankIndex, rankSequence);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Fixed at 2 to match the two fragments added in initViews; getItem indexes that
                // list directly.
                return 2;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // setupWithViewPager rebuilds the tabs from the adapter, which supplies no page titles, so
        // the texts are set only after it, by position.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.record);
        tabLayout.getTabAt(1).setText(R.string.play);
    }

    /**
     * Defaults are date order (0) and positive order (true). The rank dialog's dismiss listener
     * also calls this to discard unconfirmed choices.
     */
    private void loadRankSettings() {
        rankIndex = (int) SharedPreferencesUtils.getPreference(this, "rank_index", 0);
        rankSequence = (boolean) SharedPreferencesUtils.getPreference(this, "rank_sequence", true);

    }

    /**
     * Asks before leaving. Sure dismisses the dialog and finishes the activity, while not now,
     * close or a touch outside only hide it.
     */
    private void showExitDialog() {
        View inflate = View.inflate(this, R.layout.dialog_exit, null);

        TextView sure = inflate.findViewById(R.id.sure);
        TextView notNow = inflate.findViewById(R.id.not_now);
        TextView descriptionExit = inflate.findViewById(R.id.tv_word);
        // The exit question is a format string filled with the app name.
        descriptionExit.setText(String.format(getString(R.string.ask_for_exit), getString(R.string.app_name)));
        LinearLayout root = inflate.findViewById(R.id.root);
        if (this.isDayTheme) {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1));
            notNow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_2));
        } else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
            sure.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_1_2));
            notNow.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_background_2_2));
        }

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        notNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog = new AlertDialog.Builder(this, R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setContentView(inflate);
    }

    /**
     * Unregisters the receiver and releases the wake lock, clearing both so a repeated call does
     * nothing, then stops listening for completed recordings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        CompleteInformer.getInstance().removeCallback(this);
    }

    @Override
    public void callback(long id) {
        showFullStart("full_playing", "full_playing_interval");
        viewPager.setCurrentItem(1);
        playFragment.refresh(id);
        int success = (int) SharedPreferencesUtils.getPreference(this, "success", 0);
        success += 1;
        SharedPreferencesUtils.putPreference(this, "success", success);
        boolean present = (boolean) SharedPreferencesUtils.getPreference(this, "prise_not_appear", false);
        if (!present) {
            int priseClose = (int) SharedPreferencesUtils.getPreference(this, "prise_close", 0);
            // The praise dialog appears only while it has not been rated, has been dismissed at
            // most twice and the success count is even. Example: successes 1 to 4 prompt at 2 and
            // 4. After three dismissals it stops.
            if (priseClose <= 2) {
                if (success != 0 && success % 2 == 0) {
                    showPraiseDialog();

                }
            }
        }
        // Ends the lock taken on the record tap. The object stays in the field, and
        // acquireWakeLock releases it again harmlessly before making a new one.
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Turns the two app-internal broadcasts into UI actions. "action.control" toggles playback in
     * the play fragment, and "action.record" acts as a tap on the record button, which also takes
     * a wake lock through the listener set in initViews. The isplaying extra is only logged.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                boolean isplaying = intent.getBooleanExtra("isplaying", false);
                Log.e("klt", "onReceive: isplaying ==== " + isplaying);
                if (intent.getAction().equals("action.control")) {
                    playFragment.togglePlayback();
                }
                if (intent.getAction().equals("action.record")) {
                    recorderFragment.clickRecordButton();
                }
            }

        }
    }

    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };
}
