// Stand-in for Facebook SDK 3's SessionLoginBehavior (the real SDK is not served here): how a login
// is attempted (Facebook app, web dialog, or either).
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK,
    SSO_ONLY,
    SUPPRESS_SSO
}
