/*
 * Base activity that forwards each lifecycle callback, back press and activity result to the
 * matching static AndroidSdk hook, so subclasses get SDK handling just by extending it. Every hook
 * runs after the framework's super call except onDestroy; onCreate and onResume also pass the
 * activity itself.
 */
package com.android.sdk.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.android.client.AndroidSdk;

public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSdk.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AndroidSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidSdk.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidSdk.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AndroidSdk.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndroidSdk.onRestart();
    }

    @Override
    public void onBackPressed() {
        // super runs first and may already finish the activity before the SDK hears of the back
        // press.
        super.onBackPressed();
        AndroidSdk.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, so its teardown runs while the activity is not
        // yet destroyed.
        AndroidSdk.onDestroy();
        super.onDestroy();
    }

}
