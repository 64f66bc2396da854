/*
 * STAND-IN for com.google.android.gms.auth.GoogleAuthException (play-services-auth), named by the
 * served GoogleAccountCredential (google-api-client-android 2.9.0) and thrown by the GoogleAuthUtil
 * stand-in in this folder.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
