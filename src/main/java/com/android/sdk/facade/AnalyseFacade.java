/*
 * Fans analytics calls out to the services built from the config's "analytics" section. init
 * builds a fresh list and swaps it in at the end, so calls made before init, or when there is no
 * section, reach no service. logEventWithValue and trackScreen call each service in the order its
 * key was read.
 */
package com.android.sdk.facade;

import android.app.Activity;
import android.content.Context;

import com.android.sdk.base.BaseAnalyse;
import com.android.sdk.base.BaseObjFactory;
import com.android.sdk.interfaces.IAnalyse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hands every event to each analytics service of the config.
 */
public final class AnalyseFacade {

    private static final AnalyseFacade instance = new AnalyseFacade();
    private ArrayList<IAnalyse> analyses = new ArrayList<>();

    private AnalyseFacade() {
    }

    public static AnalyseFacade getInstance() {
        return instance;
    }

    /**
     * Replaces the services with one per key of config, e.g. {"google":{"key":"UA-1"}}; unknown
     * keys are skipped.
     */
    public void init(Context context, JSONObject config) {
        ArrayList<IAnalyse> list = new ArrayList<>();
        if (config != null) {
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String platform = keys.next();
                JSONObject param = config.optJSONObject(platform);
                // A key whose value is not an object, for example {"google":true}, still reaches
                // the factory, with an empty object.
                BaseAnalyse analyse = BaseObjFactory.getInstance().createAnalyse(context, platform, param != null ? param : new JSONObject());
                if (analyse != null) {
                    list.add(analyse);
                }
            }
        }
        analyses = list;
    }

    public void logEventWithValue(String category, String action, String label, long value) {
        for (IAnalyse analyse : analyses) {
            analyse.logEvent(category, action, label, value);
        }
    }

    public void trackScreen(Activity activity) {
        for (IAnalyse analyse : analyses) {
            analyse.trackScreen(activity);
        }
    }
}
