// Stand-in for Facebook SDK 3's SessionDefaultAudience (the real SDK is not served here): who may see
// what the app posts.
package com.facebook;

public enum SessionDefaultAudience {
    NONE,
    ONLY_ME,
    FRIENDS,
    EVERYONE
}
