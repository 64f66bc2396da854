/*
 * STAND-IN for Google Play services' GoogleAuthUtil (com.google.android.gms.auth, from
 * play-services-auth), the token service behind the served GoogleAccountCredential
 * (google-api-client-android 2.9.0), which calls getToken(Context, String, String) for each Drive
 * request and clearToken(Context, String) after a 401. Written from those calls alone.
 *
 * getToken answers every selected account with one fixed bearer token: the system property
 * "powertuner.googleToken", default "powertuner-standin-drive-token" (TOKEN_PROPERTY /
 * DEFAULT_TOKEN). The Drive replacement accepts that token ("Authorization: Bearer <token>").
 * With no account selected it throws GoogleAuthException. clearToken does nothing.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static final String TOKEN_PROPERTY = "powertuner.googleToken";
    public static final String DEFAULT_TOKEN = "powertuner-standin-drive-token";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("no account selected");
        }
        return System.getProperty(TOKEN_PROPERTY, DEFAULT_TOKEN);
    }

    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
        // one fixed token: nothing to clear
    }
}
