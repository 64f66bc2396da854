/*
 * STAND-IN for com.google.android.gms.auth.GooglePlayServicesAvailabilityException
 * (play-services-auth): the served GoogleAccountCredential (google-api-client-android 2.9.0)
 * catches it and calls getConnectionStatusCode. The GoogleAuthUtil stand-in never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
