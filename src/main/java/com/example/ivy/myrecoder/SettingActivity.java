/*
 * Shows the app's settings screen and keeps each choice in shared preferences: screen brightness
 * mode, audio quality, language and day or night theme. onCreate wires the rows through initViews,
 * reads the stored values in loadSettings and refreshes the row labels. Each row click then opens
 * a dialog built from an inflated layout. While a dialog is open, its index lives in a field, and
 * a dismiss listener stores that field, so the saved value is whatever the field holds when the
 * dialog closes. Theme and language picks recreate the activity, which reruns onCreate and reloads
 * everything from preferences.
 */
package com.example.ivy.myrecoder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.client.AndroidSdk;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.UsayShare;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles every row click itself through onClick, dispatching on the view ids registered in
 * initViews.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout euPolicyLayout, contactUsLayout,dontDisturbLayout,advancedSettingLayout,audioQualityLayout,languageLayout,themeStyleLayout;
    /**
     * Defaults to 2 when nothing is stored; it is only read and written by the brightness dialog
     * and the "luminance_index" key.
     */
    private int luminanceIndex;//0关闭屏幕 1降低亮度 2保持亮度
    private TextView audioQualityText,languageText,themeStyleText;
    /**
     * Defaults to 1 when nothing is stored and is kept under "audio_quality_index"; a value
     * outside 0 to 2 marks no option and leaves the label untouched.
     */
    private int audioQualityIndex;//0高质量 1标准质量 2流畅
    /**
     * Filled in loadSettings and read by languageAdapter, so the language dialog can only be shown
     * after loadSettings has run.
     */
    private List<String> languageNames;//0默认 1英语 2阿拉伯语 3西班牙语 4印尼语 5日语 6韩语 7葡萄牙语
//    8俄语 9繁体 10简体

    private int languageIndex;
    /**
     * Holds only the most recently opened dialog; each show method overwrites it, and the row
     * listeners and onDestroy act on whatever it holds at that moment.
     */
    private AlertDialog dialog;
    /**
     * Both are read from the same "is_day" key, but only selectedDayTheme changes when the user
     * picks. isDayStyle keeps the theme the screen was created with and chooses dialog backgrounds
     * and icon sets until the next recreate.
     */
    private boolean isDayStyle,selectedDayTheme;//true为日间模式 false为夜间模式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initViews must run first because loadSettings calls the update methods, which write into
        // the TextViews that initViews looks up.
        initViews();loadSettings();

        // The result carries the theme and language as loaded just above, under result code 1.
        // Theme and language changes recreate the activity, so onCreate runs again and rebuilds
        // this result from the values stored at that time.
        Intent intent = new Intent();
        intent.putExtra("theme",selectedDayTheme);
        intent.putExtra("langua",languageIndex);
        setResult(1,intent);

    }

    /**
     * Fallbacks when a key is absent are brightness 2, audio quality 1, night theme and language
     * 0. The casts need the stored value to have the same type as the default passed in.
     */
    private void loadSettings() {
        luminanceIndex = (int) SharedPreferencesUtils.getPreference(this,"luminance_index",2);
        audioQualityIndex = (int) SharedPreferencesUtils.getPreference(this,"audio_quality_index",1);
        selectedDayTheme = (boolean) SharedPreferencesUtils.getPreference(this,"is_day",false);
        languageIndex = (int)SharedPreferencesUtils.getPreference(this,"language_current",0);
        isDayStyle = (boolean) SharedPreferencesUtils.getPreference(this,"is_day",false);
        // The labels are refreshed before languageNames is built; updateLanguageText reads string
        // resources directly rather than the list, so this order works. updateAudioQualityText
        // also applies the quality as a side effect.
        updateAudioQualityText();
        updateLanguageText();
        updateThemeText();
        // The order must match the index table on languageNames and the cases in applyLanguage.
        languageNames = new ArrayList<>();
        languageNames.add(getString(R.string.default_lang));
        languageNames.add(getString(R.string.en));
        languageNames.add(getString(R.string.ar));
        languageNames.add(getString(R.string.es));
        languageNames.add(getString(R.string.id));
        languageNames.add(getString(R.string.ja));
        languageNames.add(getString(R.string.ko));
        languageNames.add(getString(R.string.pt));
        languageNames.add(getString(R.string.ru));
        languageNames.add(getString(R.string.zh));
        languageNames.add(getString(R.string.zh_rCN));
    }

    /**
     * Builds the language label followed by the chosen name in parentheses; for example, index 5
     * appends the ja string. An index outside 0 to 10 leaves the text as the layout set it.
     */
    private void updateLanguageText(){
        if (languageIndex == 0){
            languageText.setText(getString(R.string.language)+ "("+ getString(R.string.default_lang)+")");
        }else if (languageIndex == 1){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.en)+")");
        }else if (languageIndex == 2){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.ar)+")");
        }else if (languageIndex == 3){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.es)+")");
        }else if (languageIndex == 4){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.id)+")");
        }else if (languageIndex == 5){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.ja)+")");
        }else if (languageIndex == 6){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.ko)+")");
        }else if (languageIndex == 7){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.pt)+")");
        }else if (languageIndex == 8){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.ru)+")");
        }else if (languageIndex == 9){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.zh)+")");
        }else if (languageIndex == 10){
            languageText.setText(getString(R.string.language)+ "("+getString(R.string.zh_rCN)+")");
        }
    }

    /**
     * Looks up the views and registers this activity as the click listener on the back button and
     * all seven rows.
     */
    private void initViews() {
        euPolicyLayout = findViewById(R.id.eu_policy);
        contactUsLayout = findViewById(R.id.contact_us);
        dontDisturbLayout = findViewById(R.id.dont_disturb);
        advancedSettingLayout = findViewById(R.id.advanced_setting);
        audioQualityLayout = findViewById(R.id.audio_quality);
        languageLayout = findViewById(R.id.language);
        languageText = findViewById(R.id.tv_language);
        themeStyleLayout = findViewById(R.id.theme_style);
        View euPolicyLine = findViewById(R.id.eu_policy_line);
        audioQualityText = findViewById(R.id.tv_audio_quality);
        themeStyleText = findViewById(R.id.tv_theme_style);
        findViewById(R.id.back).setOnClickListener(this);
        themeStyleLayout.setOnClickListener(this);
        contactUsLayout.setOnClickListener(this);
        dontDisturbLayout.setOnClickListener(this);
        euPolicyLayout.setOnClickListener(this);
        advancedSettingLayout.setOnClickListener(this);
        audioQualityLayout.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        // The EU policy row and its divider are made visible only when AndroidSdk reports that EU
        // consent applies; otherwise they keep the visibility the layout gives them.
        if (AndroidSdk.isEuConsentApplicable()){
            euPolicyLine.setVisibility(View.VISIBLE);
            euPolicyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case either opens another screen or dialog, or, for the back button, finishes the
        // activity.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.eu_policy:
              // Opens the consent dialog from AndroidSdk; nothing here stores its outcome.
              AndroidSdk.showConsentDialog();
                break;
            case R.id.contact_us:
                if (!TextUtils.isEmpty("feedback@recorder.example")) {
                    // Hands a fixed feedback recipient to UsayShare.sendEmail, with this activity
                    // as the context.
                    UsayShare.sendEmail("feedback@recorder.example", this);
                }
                break;
            case R.id.dont_disturb:
               // Starts DontDisturbActivity on top of this one, so this screen stays on the back
               // stack.
               Intent intent = new Intent(this,DontDisturbActivity.class);
               startActivity(intent);
                break;
            case R.id.advanced_setting:
                showLuminanceDialog();
                break;
            case R.id.audio_quality:
                showAudioQualityDialog();
                break;
            case R.id.language:
                showLanguageDialog();
                break;
            case R.id.theme_style:
                showThemeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the day or night picker. Picking either row dismisses the dialog at once. The dismiss
     * listener then saves selectedDayTheme, refreshes the label and recreates the activity so the
     * new theme takes effect.
     */
    private void showThemeDialog() {
        View view = View.inflate(this,R.layout.dialog_theme_style,null);
        LinearLayout root = view.findViewById(R.id.root);
        // The background follows isDayStyle, the theme the screen was created with, not the
        // pending selection.
        if (isDayStyle){
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
        }else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
        }
        ImageView ivDaySelect = view.findViewById(R.id.iv_day);
        ImageView ivNightSelect = view.findViewById(R.id.iv_night);
        // Each branch uses its own icon set: selected_1 and unselected_1 when day is chosen, the
        // plain icons when night is.
        if (selectedDayTheme){
            ivDaySelect.setImageResource(R.mipmap.selected_1);
            ivNightSelect.setImageResource(R.mipmap.unselected_1);
        }else {
            ivDaySelect.setImageResource(R.mipmap.unselected);
            ivNightSelect.setImageResource(R.mipmap.selected);
        }
        view.findViewById(R.id.ll_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedDayTheme = true;
            }
        });


        view.findViewById(R.id.ll_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedDayTheme = false;
            }
        });

        // A tap outside also closes the dialog, which runs the same listener and so recreates the
        // screen even when the theme is unchanged.
        dialog = new AlertDialog.Builder(this,R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
       dialog.setContentView(view);
       dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               // Saving before recreate() lets the new instance read the choice back in
               // loadSettings.
               SharedPreferencesUtils.putPreference(SettingActivity.this,"is_day",selectedDayTheme);
               updateThemeText();
               Log.e("klt", "setting: "+selectedDayTheme);
               recreate();
           }
       });
    }

    /**
     * Day and night map to the two theme label strings; the boolean allows no third state.
     */
    private void updateThemeText(){
        if (selectedDayTheme){
            themeStyleText.setText(getString(R.string.theme_style)+"("+getString(R.string.day)+")");
        }else {
            themeStyleText.setText(getString(R.string.theme_style)+"("+getString(R.string.night)+")");
        }
    }

    /**
     * Only defers to the default back handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Shows the language list. Tapping a row closes the dialog, records the position as
     * languageIndex and applies it through selectLanguage. The dismiss listener saves the index
     * under "language_current" and refreshes the label.
     */
    private void showLanguageDialog() {
     View view = View.inflate(this,R.layout.dialog_language,null);
     LinearLayout root = view.findViewById(R.id.root);
     if (isDayStyle){
         root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
     }else {
         root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
     }
     ListView listView = view.findViewById(R.id.list_language);
     // The list position doubles as the language index, so languageNames, updateLanguageText and
     // applyLanguage must all keep the same order, 0 to 10. Adding a language means adding it at
     // the same index in all three.
     listView.setAdapter(languageAdapter);
     listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             dialog.dismiss();
             // Setting the field here is what lets the dismiss listener save this position rather
             // than the previous one.
             languageIndex = position;
             selectLanguage(SettingActivity.this,position);

         }
     });
     dialog = new AlertDialog.Builder(this,R.style.dialog).create();
     dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
     // A tap outside closes the dialog without a pick, so the listener stores the unchanged index.
     dialog.setCanceledOnTouchOutside(true);
     dialog.show();
     // Same order as the theme dialog: the custom view must be set after show().
     dialog.setContentView(view);
     dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
             SharedPreferencesUtils.putPreference(SettingActivity.this,"language_current",languageIndex);
             Log.e("klt", "onDismiss: "+languageIndex );
             updateLanguageText();
         }
     });
    }

    /**
     * Shows the three audio quality options. Row taps only move the selection mark and set
     * audioQualityIndex, and the dialog stays open. The value is stored, and applied through
     * updateAudioQualityText, only when the dialog closes.
     */
    private void showAudioQualityDialog() {
        View view = View.inflate(this,R.layout.dialog_voice_quality,null);
        LinearLayout root = view.findViewById(R.id.root);
        if (isDayStyle){
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
        }else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
        }
        ImageView highQualitySelect = view.findViewById(R.id.iv_quality_high);
        ImageView standardQualitySelect = view.findViewById(R.id.iv_standard);
        ImageView fluencySelect = view.findViewById(R.id.iv_fluency);
        // Marks the stored choice before any tap; with the default index 1, for example, only the
        // standard row shows the selected icon.
        if (audioQualityIndex == 0){//1.高质量状态
            if (isDayStyle){
                highQualitySelect.setImageResource(R.mipmap.selected_1);
                standardQualitySelect.setImageResource(R.mipmap.unselected_1);
                fluencySelect.setImageResource(R.mipmap.unselected_1);
            }else {
                highQualitySelect.setImageResource(R.mipmap.selected);
                standardQualitySelect.setImageResource(R.mipmap.unselected);
                fluencySelect.setImageResource(R.mipmap.unselected);
            }
        }else if (audioQualityIndex == 1){//2.标准质量状态
            if (isDayStyle){
                highQualitySelect.setImageResource(R.mipmap.unselected_1);
                standardQualitySelect.setImageResource(R.mipmap.selected_1);
                fluencySelect.setImageResource(R.mipmap.unselected_1);
            }else {
                highQualitySelect.setImageResource(R.mipmap.unselected);
                standardQualitySelect.setImageResource(R.mipmap.selected);
                fluencySelect.setImageResource(R.mipmap.unselected);
            }
        }else if (audioQualityIndex == 2){//3.流畅状态
            if (isDayStyle){
                highQualitySelect.setImageResource(R.mipmap.unselected_1);
                standardQualitySelect.setImageResource(R.mipmap.unselected_1);
                fluencySelect.setImageResource(R.mipmap.selected_1);
            }else {
                highQualitySelect.setImageResource(R.mipmap.unselected);
                standardQualitySelect.setImageResource(R.mipmap.unselected);
                fluencySelect.setImageResource(R.mipmap.selected);
            }
        }
        // Each row listener repeats the same icon pattern as the initial marking, using the day
        // icon set when isDayStyle is true.
        view.findViewById(R.id.ll_high).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioQualityIndex = 0;
                if (isDayStyle){
                    highQualitySelect.setImageResource(R.mipmap.selected_1);
                    standardQualitySelect.setImageResource(R.mipmap.unselected_1);
                    fluencySelect.setImageResource(R.mipmap.unselected_1);
                }else {
                    highQualitySelect.setImageResource(R.mipmap.selected);
                    standardQualitySelect.setImageResource(R.mipmap.unselected);
                    fluencySelect.setImageResource(R.mipmap.unselected);
                }

            }
        });
        view.findViewById(R.id.ll_standard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioQualityIndex = 1;
                if (isDayStyle){
                    highQualitySelect.setImageResource(R.mipmap.unselected_1);
                    standardQualitySelect.setImageResource(R.mipmap.selected_1);
                    fluencySelect.setImageResource(R.mipmap.unselected_1);
                }else {
                    highQualitySelect.setImageResource(R.mipmap.unselected);
                    standardQualitySelect.setImageResource(R.mipmap.selected);
                    fluencySelect.setImageResource(R.mipmap.unselected);
                }


            }
        });

        view.findViewById(R.id.ll_fluency).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioQualityIndex = 2;
                if (isDayStyle){
                    highQualitySelect.setImageResource(R.mipmap.unselected_1);
                    standardQualitySelect.setImageResource(R.mipmap.unselected_1);
                    fluencySelect.setImageResource(R.mipmap.selected_1);
                }else {
                    highQualitySelect.setImageResource(R.mipmap.unselected);
                    standardQualitySelect.setImageResource(R.mipmap.unselected);
                    fluencySelect.setImageResource(R.mipmap.selected);
                }

            }
        });

        dialog = new AlertDialog.Builder(this,R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        // Cancelling, for example with the back key, still runs the dismiss listener, so the last
        // tapped option is kept rather than discarded.
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(view);

        //保存音质设置
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
             SharedPreferencesUtils.putPreference(SettingActivity.this,"audio_quality_index",audioQualityIndex);
             updateAudioQualityText();
            }
        });
    }

    /**
     * Maps 0, 1 and 2 to the high, standard and fluency labels.
     */
    private void updateAudioQualityText(){
        if (audioQualityIndex == 0){//1.高质量状态
            audioQualityText.setText(getString(R.string.audio_quality)+"("+getString(R.string.high_Q)+")");
        }else if (audioQualityIndex == 1){//2.标准质量状态
            audioQualityText.setText(getString(R.string.audio_quality)+"("+getString(R.string.standard)+")");
        }else if (audioQualityIndex == 2){//3.流畅状态
            audioQualityText.setText(getString(R.string.audio_quality)+"("+getString(R.string.fluency_set)+")");
        }
        // The sample rate is set whenever the label is refreshed, including on load, as
        // BaseActivity sets it when each screen is created. Any other index leaves both the label
        // and the rate unchanged.
        applyAudioQuality(audioQualityIndex);
    }

    /**
     * Shows the three brightness choices, indices 0 to 2 as listed beside luminanceIndex. Taps
     * only move the mark. The dismiss listener stores the index under "luminance_index", and on
     * this screen only this dialog reads it back.
     */
    private void showLuminanceDialog() {
        View view = View.inflate(this,R.layout.dialog_record_mode,null);
        LinearLayout root = view.findViewById(R.id.root);
        if (isDayStyle){
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank2));
        }else {
            root.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dialog_rank));
        }
        ImageView closeSelect = view.findViewById(R.id.iv_close_screen);
        ImageView downSelect = view.findViewById(R.id.iv_down_luminance);
        ImageView keepSelect = view.findViewById(R.id.iv_keep_luminance);
        // An index outside 0 to 2 leaves all three icons as the layout set them.
        if (luminanceIndex == 0){
            if (isDayStyle){
                closeSelect.setImageResource(R.mipmap.selected_1);
                downSelect.setImageResource(R.mipmap.unselected_1);
                keepSelect.setImageResource(R.mipmap.unselected_1);
            }else {
                closeSelect.setImageResource(R.mipmap.selected);
                downSelect.setImageResource(R.mipmap.unselected);
                keepSelect.setImageResource(R.mipmap.unselected);
            }
        }else if (luminanceIndex == 1){
            if (isDayStyle){
                closeSelect.setImageResource(R.mipmap.unselected_1);
                downSelect.setImageResource(R.mipmap.selected_1);
                keepSelect.setImageResource(R.mipmap.unselected_1);
            }else {
                closeSelect.setImageResource(R.mipmap.unselected);
                downSelect.setImageResource(R.mipmap.selected);
                keepSelect.setImageResource(R.mipmap.unselected);
            }

        }else if (luminanceIndex == 2){
            if (isDayStyle){
                closeSelect.setImageResource(R.mipmap.unselected_1);
                downSelect.setImageResource(R.mipmap.unselected_1);
                keepSelect.setImageResource(R.mipmap.selected_1);
            }else {
                closeSelect.setImageResource(R.mipmap.unselected);
                downSelect.setImageResource(R.mipmap.unselected);
                keepSelect.setImageResource(R.mipmap.selected);
            }
        }
        // Like the audio rows, these listeners change only the field and the icons; nothing is
        // saved until the dialog closes.
        view.findViewById(R.id.ll_close_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luminanceIndex = 0;
                if (isDayStyle){
                    closeSelect.setImageResource(R.mipmap.selected_1);
                    downSelect.setImageResource(R.mipmap.unselected_1);
                    keepSelect.setImageResource(R.mipmap.unselected_1);
                }else {
                    closeSelect.setImageResource(R.mipmap.selected);
                    downSelect.setImageResource(R.mipmap.unselected);
                    keepSelect.setImageResource(R.mipmap.unselected);
                }

            }
        });
        view.findViewById(R.id.ll_down_luminance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luminanceIndex = 1;
                if (isDayStyle){
                    closeSelect.setImageResource(R.mipmap.unselected_1);
                    downSelect.setImageResource(R.mipmap.selected_1);
                    keepSelect.setImageResource(R.mipmap.unselected_1);
                }else {
                    closeSelect.setImageResource(R.mipmap.unselected);
                    downSelect.setImageResource(R.mipmap.selected);
                    keepSelect.setImageResource(R.mipmap.unselected);
                }

            }
        });
        view.findViewById(R.id.ll_keep_luminance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luminanceIndex = 2;
                if (isDayStyle){
                    closeSelect.setImageResource(R.mipmap.unselected_1);
                    downSelect.setImageResource(R.mipmap.unselected_1);
                    keepSelect.setImageResource(R.mipmap.selected_1);
                }else {
                    closeSelect.setImageResource(R.mipmap.unselected);
                    downSelect.setImageResource(R.mipmap.unselected);
                    keepSelect.setImageResource(R.mipmap.selected);
                }

            }
        });

        dialog = new AlertDialog.Builder(this,R.style.dialog).create();
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Unlike the other dialogs, no label refresh or recreate follows; the value is
                // only persisted.
                SharedPreferencesUtils.putPreference(SettingActivity.this,"luminance_index",luminanceIndex);
            }
        });
    }

   //更换语言 0默认 1英语 2阿拉伯语 3西班牙语 4印尼语 5日语 6韩语 7葡萄牙语 8俄语 9繁体 10简体
    public void selectLanguage(Activity activity, int which) {
        // Passes the index to applyLanguage and then recreates the given activity, so its views
        // and strings are rebuilt.
        applyLanguage(activity, which);
       // recreate() reruns onCreate, so loadSettings and setResult pick up the stored values
       // again.
       activity.recreate();
    }


    /**
     * Created with the activity but reads languageNames only when the list asks for rows, so it
     * works once loadSettings has filled the list. Positions 0 to 10 line up with the language
     * indices.
     */
    BaseAdapter languageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return languageNames.size();
        }

        @Override
        public Object getItem(int position) {
            return languageNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

           String languageName = languageNames.get(position);
           View view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.item_language,parent,false);
           TextView tvName = view.findViewById(R.id.tv_language);
           ImageView ivSelect = view.findViewById(R.id.iv_check);
           tvName.setText(languageName);
           // Only the row whose position equals languageIndex gets the selected icon; when the
           // dialog opens this is the stored language, so index 0, for example, marks the default
           // entry.
           if (position == languageIndex){
               if (isDayStyle){
                  ivSelect.setImageResource(R.mipmap.selected_1);
               }else {
                  ivSelect.setImageResource(R.mipmap.selected);
               }
           }else {
              if (isDayStyle){
                  ivSelect.setImageResource(R.mipmap.unselected_1);
              }else {
                  ivSelect.setImageResource(R.mipmap.unselected);
              }
           }
            return view;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is closed, so its dismiss listener stores the pending pick.
        if (dialog != null) dialog.dismiss();
    }
}
