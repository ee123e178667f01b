/*
 * Acts as the single listener for Unity Ads full-screen and banner callbacks and forwards each one
 * to the ad registered under its placement id. The instance registers with UnityAds and
 * UnityBanners when the class is initialized; unityInterstitial and unityVideo add themselves
 * through addAd, and unityBanner through addBanner, into two separate maps. Error callbacks carry
 * no placement id, so they go to every ad in the matching map. The ready, banner-unload,
 * services-error and monetization callbacks do nothing.
 */
package com.android.sdk.ads;

import android.view.View;

import com.android.common.SdkLog;
import com.android.sdk.base.BaseAd;
import com.android.sdk.base.BaseBanner;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.services.UnityServices;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.Collection;
import java.util.HashMap;

/**
 * unity listener
 */
public final class unityListener implements IUnityAdsExtendedListener, IUnityBannerListener, IUnityMonetizationListener {

    /**
     * Created when the class is initialized, so the first getInstance call also registers both
     * Unity listeners.
     */
    private static final unityListener instance = new unityListener();

    public static unityListener getInstance() {
        return instance;
    }

    private unityListener() {
        UnityAds.setListener(this);
        UnityBanners.setBannerListener(this);
    }

    private HashMap<String, BaseAd> adsByPlacement;
    /**
     * Keyed by placement id; a second ad added under the same id replaces the first. The defaults
     * "video" and "rewardedVideo" keep an interstitial and a rewarded video apart.
     */
    public void addAd(String placement, BaseAd ad) {
        if (adsByPlacement == null) {
            adsByPlacement = new HashMap<>();
        }
        adsByPlacement.put(placement, ad);
    }

    /**
     * Kept apart from adsByPlacement, so a banner and a full-screen ad may use the same placement
     * id.
     */
    private HashMap<String, BaseBanner> bannersByPlacement;
    public void addBanner(String placement, BaseBanner banner) {
        if (bannersByPlacement == null) {
            bannersByPlacement = new HashMap<>();
        }
        bannersByPlacement.put(placement, banner);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (adsByPlacement != null) {
            // Placements with no registered ad are ignored.
            BaseAd ad = adsByPlacement.get(placementId);
            if (ad != null)
                ad.onAdShow();
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(placementId);
            if (ad != null) {
                // An ERROR finish closes the ad. Any other finish counts as a finished video only
                // for ads whose type is "video", in any case. Every finish then reports
                // onAdClosed.
                switch (finishState) {
                    case ERROR:
                        ad.close();
                        break;
                    case COMPLETED:
                    case SKIPPED:
                    default:
                        // The type comparison ignores case, so "Video" also matches; ads of any
                        // other type get no onVideoClosed.
                        if (ad.getAdType().equalsIgnoreCase("video")) {
                            ad.onVideoClosed(false);
                        }
                        break;
                }
                // Reached after every finish state, so an ERROR finish reports close followed by
                // onAdClosed.
                ad.onAdClosed();
            }
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(placementId);
            if (ad != null)
                ad.onAdClicked();
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        SdkLog.log("unity ads error : " + message);
        if (adsByPlacement != null) {
            // The error carries no placement, so every registered ad gets it; with two ads
            // registered, both are told.
            Collection<BaseAd> adCollection = adsByPlacement.values();
            for (BaseAd ad : adCollection) {
                switch (unityAdsError) {
                    // A show error becomes a show failure; every other error kind counts as a load
                    // failure.
                    case SHOW_ERROR:
                        ad.onShowFailed(message);
                        break;
                    default:
                        ad.onLoadFailed(message);
                        break;
                }
            }
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(placementId);
            if (ad != null) {
                // Only these four states are forwarded; any other new state leaves the ad
                // untouched.
                switch (newState) {
                    case READY:
                        ad.onAdLoadSuccess();
                        break;
                    case NOT_AVAILABLE:
                        ad.onLoadFailed("not available");
                        break;
                    case DISABLED:
                        ad.onLoadFailed("disabled");
                        break;
                    case NO_FILL:
                        ad.onLoadFailed("no fill");
                        break;
                }
            }
        }
    }

    @Override
    public void onUnityBannerLoaded(String placementId, View view) {
        if (bannersByPlacement != null) {
            BaseBanner banner = bannersByPlacement.get(placementId);
            if (banner != null) {
                // The Unity view is bound to the banner before onAdLoadSuccess is reported.
                banner.bindView(view);
                // Reported to the banner only after the view has been bound.
                banner.onAdLoadSuccess();
            }
        }
    }

    @Override
    public void onUnityBannerUnloaded(String placementId) {

    }

    @Override
    public void onUnityBannerShow(String placementId) {
        if(bannersByPlacement != null) {
            BaseBanner banner = bannersByPlacement.get(placementId);
            if(banner != null) {
                // Banner display is reported as the ad being shown.
                banner.onAdShow();
            }
        }

    }

    @Override
    public void onUnityBannerClick(String placementId) {
        if(bannersByPlacement != null) {
            BaseBanner banner = bannersByPlacement.get(placementId);
            if(banner != null) {
                banner.onAdClicked();
            }
        }
    }

    @Override
    public void onUnityBannerHide(String placementId) {
        if(bannersByPlacement != null) {
            BaseBanner banner = bannersByPlacement.get(placementId);
            if(banner != null) {
                // Hiding a banner is reported as the ad being closed.
                banner.onAdClosed();
            }
        }

    }

    @Override
    public void onUnityBannerError(String message) {
        SdkLog.log("unity banner error : " + message);
        if(bannersByPlacement != null) {
            // Like onUnityAdsError, every registered banner gets the load failure, since no
            // placement id is given.
            Collection<BaseBanner> adCollection = bannersByPlacement.values();
            for (BaseAd ad : adCollection) {
                ad.onLoadFailed(message);
            }
        }
    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String message) {

    }

    @Override
    public void onPlacementContentReady(String placementId, PlacementContent placementContent) {

    }

    @Override
    public void onPlacementContentStateChange(String placementId, PlacementContent placementContent, UnityMonetization.PlacementContentState previousState, UnityMonetization.PlacementContentState newState) {

    }
}
