// A stand-in for Google Analytics' Tracker (not served): keeps every hit it is sent, in order, instead of uploading it.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** The hits sent so far (each with "&tid", and "&cd" when a screen name is set). */
    public final List<Map<String, String>> hits = new ArrayList<>();
    private final String trackingId;
    private String screenName;
    private boolean adIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null) hit.put("&cd", screenName);
        if (adIdCollection) hit.put("&ate", "1");
        synchronized (hits) {
            hits.add(hit);
        }
    }

    public void setScreenName(String name) {
        screenName = name;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        adIdCollection = enabled;
    }
}
