// Stand-in for Google Mobile Ads' PublisherAdRequest (the real SDK is not served here): holds the
// builder the app asks with; no request is ever sent.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

public final class PublisherAdRequest {
    private PublisherAdRequest() {
    }

    public static class Builder {
        /**
         * Both setters ignore their value in this stub; the real builder keeps each one on the
         * request it builds.
         */
        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
