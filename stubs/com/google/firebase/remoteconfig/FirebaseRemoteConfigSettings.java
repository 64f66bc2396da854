/*
 * STAND-IN for Firebase Remote Config's FirebaseRemoteConfigSettings
 * (com.google.firebase.remoteconfig). The served SDK can only reach Google's servers, so this
 * project replaces the classes the app calls (View/SplashActivity.java) with stand-ins written from
 * those calls alone; see FirebaseRemoteConfig.java in this folder.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final long fetchTimeoutInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.fetchTimeoutInSeconds = builder.fetchTimeoutInSeconds;
    }

    public static class Builder {
        private long fetchTimeoutInSeconds = 60;

        public Builder() {
        }

        public Builder setFetchTimeoutInSeconds(long duration) {
            if (duration < 0) throw new IllegalArgumentException("fetch timeout must be non-negative: " + duration);
            this.fetchTimeoutInSeconds = duration;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
