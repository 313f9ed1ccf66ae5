// Stand-in for Google Analytics' Tracker (the real SDK is not served here): sends nothing. It keeps
// the current screen name and records every hit it is given, so tests can read what was tracked with
// getScreenName() and getHits(). Each recorded hit is the given map plus "screenName" (when one is set
// at send time) and "trackingId".
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> recorded = new HashMap<>(hit);
        if (screenName != null) {
            recorded.put("screenName", screenName);
        }
        if (trackingId != null) {
            recorded.put("trackingId", trackingId);
        }
        hits.add(Collections.unmodifiableMap(recorded));
    }

    public synchronized String getScreenName() {
        return screenName;
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }
}
