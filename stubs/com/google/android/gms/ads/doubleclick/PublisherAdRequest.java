// Stand-in for Google Mobile Ads' PublisherAdRequest (the real SDK is not served here): holds the
// location and publisher id the app asks with; no request is ever sent.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;

public final class PublisherAdRequest {
    private final Location location;
    private final String publisherProvidedId;

    private PublisherAdRequest(Builder builder) {
        this.location = builder.location;
        this.publisherProvidedId = builder.publisherProvidedId;
    }

    public static class Builder {
        private Location location;
        private String publisherProvidedId;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setPublisherProvidedId(String publisherProvidedId) {
            this.publisherProvidedId = publisherProvidedId;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
