// Stand-in for Google Play services' Status (the real SDK is not served here): the outcome of a call,
// as a status code (0 = success).
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
