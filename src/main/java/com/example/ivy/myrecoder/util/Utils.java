package com.example.ivy.myrecoder.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

public class Utils {

    public static boolean isFirstRun;
    public static boolean isAppRated;

    public static void rateApp(Context context) {
        openStore(context, context.getPackageName());
    }

    /**
     * 打开应用市场（market）或谷歌商店网页
     */
    public static void openStore(Context ctx, String package_name) {
        final String PLAY_STORE_INTERNAL = "https://play.google.com/store/apps/details?id=";//谷歌商店网址
        final String PLAY_STORE_APP = "market://details?id=";//应用市场地址
        final String PLAY_STORE_PACKAGE = "com.android.vending";//谷歌包
        Intent intent = new Intent(Intent.ACTION_VIEW); //隐式意图
        String storeUrl = PLAY_STORE_INTERNAL;
        if (package_name.startsWith("http")) {
            // 去掉url的前半段
            package_name = package_name.replace("https://play.google.com/store/apps/details?id=", "");
            if (package_name.startsWith("http")) {//网络地址、设置为直接网页跳转
                Utils.launchIntent(ctx, package_name, intent);
                return;
            }
        }
        // 检查 应用市场是否可用
        try {
            // getApplicationEnabledSetting throws when the package isn't installed; the catch then
            // keeps the web URL and sets no package.
            int playState = ctx.getPackageManager().getApplicationEnabledSetting(PLAY_STORE_PACKAGE);
            if (playState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || playState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                // 设置包名为应用市场的包名 来 跳转到market
                storeUrl = PLAY_STORE_APP;
                intent.setPackage(PLAY_STORE_PACKAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.launchIntent(ctx, storeUrl + package_name, intent);
    }

    public static void launchIntent(Context ctx, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        try {
            // A non-Activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is set
            // for it.
            if (ctx instanceof Activity) {
                ctx.startActivity(intent);
            } else {
                ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
