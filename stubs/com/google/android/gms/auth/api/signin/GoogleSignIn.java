/*
 * STAND-IN for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignIn from
 * play-services-auth), a sign-in service that is not served here. Written from the app's calls
 * alone (General/DriveHelper.kt). GoogleSignInOptions and GoogleSignInAccount are the served ones
 * from play-services-base.
 *
 * It answers with one local account: the system property "powertuner.googleAccount", default
 * "powertuner.user@example.com" (type "com.google").
 *  - GoogleSignInClient.getSignInIntent() returns an Intent (action ACTION_SIGN_IN) that carries
 *    that account name in the extra "authAccount" and the requested scopes in "scopes". A run
 *    answers it with RESULT_OK and any non-null Intent (the same one will do).
 *  - getSignedInAccountFromIntent(non-null) succeeds with the account named in "authAccount" (or
 *    the local one) and records it as signed in; null fails with ApiException(CANCELED).
 *  - GoogleSignInClient.silentSignIn() succeeds at once (an already-completed Task) when an
 *    account is recorded, and fails at once with ApiException(SIGN_IN_REQUIRED) otherwise.
 * The signed-in account is kept in the app's SharedPreferences file "standin_google_signin",
 * key "account_name" (scopes under "scopes", space-separated), so a run may also preset it there.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public final class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "powertuner.googleAccount";
    public static final String DEFAULT_ACCOUNT = "powertuner.user@example.com";
    public static final String ACTION_SIGN_IN = "standin.google.signin.SIGN_IN";
    static final String EXTRA_ACCOUNT = "authAccount";
    static final String EXTRA_SCOPES = "scopes";
    static final String ACCOUNT_TYPE = "com.google";
    private static final String PREFS = "standin_google_signin";
    private static final String KEY_ACCOUNT = "account_name";
    private static final String KEY_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "sign-in cancelled")));
        }
        String name = data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null || name.isEmpty()) name = localAccountName();
        String[] scopes = data.getStringArrayExtra(EXTRA_SCOPES);
        String joined = scopes == null ? "" : String.join(" ", scopes);
        Context app = android.app.ActivityThread.currentApplication();
        if (app != null) {
            prefs(app).edit().putString(KEY_ACCOUNT, name).putString(KEY_SCOPES, joined).commit();
        }
        return Tasks.forResult(account(name, joined));
    }

    static String localAccountName() {
        return System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
    }

    /** The recorded account, or null when nobody has signed in. */
    static GoogleSignInAccount signedInAccount(Context context) {
        SharedPreferences p = prefs(context);
        String name = p.getString(KEY_ACCOUNT, null);
        if (name == null || name.isEmpty()) return null;
        return account(name, p.getString(KEY_SCOPES, ""));
    }

    private static GoogleSignInAccount account(String name, String scopes) {
        List<Scope> list = new ArrayList<>();
        for (String s : scopes.split(" ")) {
            if (!s.isEmpty()) list.add(new Scope(s));
        }
        if (list.isEmpty()) list.add(new Scope("email"));
        return GoogleSignInAccount.fromAccountAndScopes(new Account(name, ACCOUNT_TYPE),
                list.get(0), list.subList(1, list.size()).toArray(new Scope[0]));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
