// Stand-in for Facebook SDK 3's GraphUser (the real SDK is not served here): a Facebook user as a
// JSON object holding id, name and whichever of email, gender and birthday are known.
package com.facebook.model;

import org.json.JSONObject;

public final class GraphUser {
    private final JSONObject json;

    public GraphUser(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getName() {
        return json.optString("name", null);
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }
}
