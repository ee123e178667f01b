/*
 * Static front of the SDK, called by the host app from its Application and Activity lifecycle.
 * onApplicationCreate must run first: it loads the config, sets up the cache, consent, MoPub and
 * Unity, builds the banner and full-screen modules into the shared modules list, and starts
 * analytics. The activity callbacks then store the current activity in SdkEnv and fan pause,
 * resume and activity results out to every module in that list. The show, banner, native-close,
 * consent and logging methods use the modules, config and activity left by these calls, and return
 * early or null while any of them is missing.
 */
package com.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.EventBus;
import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.sdk.R;
import com.android.sdk.a.Properties;
import com.android.sdk.base.BannerModule;
import com.android.sdk.base.BannerViewModel;
import com.android.sdk.base.BaseAdModule;
import com.android.sdk.base.BaseNativeAdView;
import com.android.sdk.base.InterstitialModule;
import com.android.sdk.facade.AnalyseFacade;
import com.android.sdk.utils.Gdpr;
import com.mopub.common.MoPub;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The SDK's entry point: reads the config (Properties.CONFIG_FILE), starts the networks, the ad
 * modules and the analytics, and follows the app's activities.
 */
public final class AndroidSdk {

    /**
     * Set by onApplicationCreate and null before it, which is why showFullAd and getBannerView
     * check for null.
     */
    private static BannerModule bannerModule;
    private static InterstitialModule fullModule;
    /**
     * Every module built, banner first and then full; the lifecycle fan-out walks this list, so a
     * module that is not added here never gets pause, resume or activity results.
     */
    private static final ArrayList<BaseAdModule> modules = new ArrayList<>();

    private AndroidSdk() {
    }

    /**
     * Order matters: load sets the config that getExtraConfig reads later, and Gdpr.init opens the
     * preferences that setConsent writes to, so both must run before those calls.
     */
    public static void onApplicationCreate(Application application) {
        JSONObject config = Properties.getInstance().load(application);
        SdkCache.getInstance().init(application);
        // A config without "eu_consent" gives false, so the consent rules do not apply and Gdpr
        // assumes consent.
        Gdpr.init(application, config.optBoolean("eu_consent"));

        // MoPub and Unity start before the modules; ads of a network that is not ready yet wait
        // for it (event 2 for MoPub).
        JSONObject init = config.optJSONObject("init");
        // A missing "init" section becomes an empty object, so the two optString calls below never
        // dereference null.
        if (init == null) {
            init = new JSONObject();
        }
        MoPub.initializeSdk(application, init.optString("mopub"), new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(2);
            }
        });
        UnityAds.initialize(application, init.optString("unity"));
        // Only listeners already registered receive event 1; EventBus keeps no past events for
        // later registrations.
        EventBus.getInstance().post(1);

        // Clearing first keeps a second call from leaving the old modules in the lifecycle list
        // next to the new ones.
        modules.clear();
        bannerModule = new BannerModule();
        fullModule = new InterstitialModule();
        loadAds(application, bannerModule, config, "banner");
        loadAds(application, fullModule, config, "full");
        // Loads now rather than after the 2 s preload, so the ad at launch can be ready.
        fullModule.showAd(null, false);

        // Analytics starts last; until this line the facade's service list is empty, so logEvent
        // and trackScreen reach no service.
        AnalyseFacade.getInstance().init(application, config.optJSONObject("analytics"));
    }

    /**
     * The module is added even when the config has no section under key, so it stays unloaded but
     * still gets every lifecycle call.
     */
    private static void loadAds(Application application, BaseAdModule module, JSONObject config, String key) {
        JSONObject section = config.optJSONObject(key);
        if (section != null) {
            module.loadAds(application, key, section);
        }
        modules.add(module);
    }

    public static void onCreate(Activity activity) {
        SdkEnv.setActivity(activity);
    }

    /**
     * Also refreshes the screen size through SdkEnv, then resumes every module's ads and reports
     * the activity as a screen view.
     */
    public static void onResume(Activity activity) {
        SdkEnv.setActivity(activity);
        for (BaseAdModule module : modules) {
            module.resumeAds();
        }
        AnalyseFacade.getInstance().trackScreen(activity);
    }

    /**
     * Only the modules are paused; the current activity is not cleared, so SdkEnv.getActivity
     * keeps returning it while it is paused.
     */
    public static void onPause() {
        for (BaseAdModule module : modules) {
            module.pauseAds();
        }
    }

    /**
     * This hook and the ones below do nothing, so forwarding them has no effect.
     */
    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onRestart() {
    }

    public static void onBackPressed() {
    }

    /**
     * Every module receives every result, whatever its request code.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAdModule module : modules) {
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
    }

    /**
     * Shows the full-screen ad for tag when one is loaded; otherwise starts a load.
     *
     * @return whether an ad is being shown
     */
    public static boolean showFullAd(String tag) {
        // tag is not read here: the module shows whichever full-screen ad it has loaded.
        if (fullModule != null && fullModule.hasAvailableAd()) {
            fullModule.showAvailableAd(null);
            return true;
        }
        return false;
    }

    /**
     * Removes the native ad shown under tag: the view with that tag in the current activity
     * (a native ad view or a NativeAdScrollView), whose BaseNative carries the same tag so that
     * its close button reaches here.
     */
    public static void closeNativeAd(String tag) {
        Activity activity = SdkEnv.getActivity();
        if (activity == null) {
            return;
        }
        // Searches the whole window from the decor view, so the tagged view is found wherever it
        // was added; findViewWithTag compares tags with equals and returns the first match.
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        // A native ad view detaches itself. Any other tagged view is removed from its parent. A
        // view that is not found, or whose parent is not a ViewGroup, is left alone.
        if (view instanceof BaseNativeAdView) {
            ((BaseNativeAdView) view).detach();
        } else if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * The config's "extra" object as JSON text.
     */
    public static String getExtraConfig() {
        // Gives "{}" both before the config is loaded and when the config has no "extra" object,
        // so the result always parses as a JSON object.
        JSONObject config = Properties.getInstance().getConfig();
        JSONObject extra = config != null ? config.optJSONObject("extra") : null;
        return extra != null ? extra.toString() : "{}";
    }

    /**
     * The banner to show now, taken off any earlier parent, or null when none is loaded. There is
     * one banner module, so every tag gets its banners.
     */
    public static View getBannerView(String tag) {
        // A banner still attached elsewhere is detached first, because Android throws when a view
        // that already has a parent is added; each call therefore moves the one banner to the new
        // caller.
        if (bannerModule == null) {
            return null;
        }
        BannerViewModel model = bannerModule.getViewModel();
        View view = model != null ? model.getView() : null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Sends the event to every analytics service.
     */
    public static void logEvent(String category, String action, String label, long value) {
        AnalyseFacade.getInstance().logEventWithValue(category, action, label, value);
    }

    /**
     * Whether the EU consent row applies (the config's "eu_consent").
     */
    public static boolean isEuConsentApplicable() {
        return Gdpr.applies();
    }

    /**
     * Asks on the current activity whether ads may be personalised; the answer is kept by Gdpr.
     */
    public static void showConsentDialog() {
        // With no current activity there is no dialog and no stored answer, so hasConsent keeps
        // its earlier result.
        Activity activity = SdkEnv.getActivity();
        if (activity == null) {
            return;
        }
        // Cancelling the dialog, for example with back, stores nothing, so hasConsent keeps
        // falling back to whether the rules apply.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.consent_title)
                .setMessage(R.string.consent_message)
                .setPositiveButton(R.string.consent_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Gdpr.setConsent(true);
                    }
                })
                .setNegativeButton(R.string.consent_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Gdpr.setConsent(false);
                    }
                })
                .show();
    }
}
