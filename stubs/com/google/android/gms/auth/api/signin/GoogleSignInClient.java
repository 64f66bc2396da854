/*
 * STAND-IN for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin, from
 * play-services-auth), a sign-in service that is not served here. Written from the app's calls
 * alone (General/DriveHelper.kt); see GoogleSignIn.java in this folder for how it behaves.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public Intent getSignInIntent() {
        Scope[] scopes = options.getScopeArray();
        String[] names = new String[scopes.length];
        for (int i = 0; i < scopes.length; i++) names[i] = scopes[i].getScopeUri();
        return new Intent(GoogleSignIn.ACTION_SIGN_IN)
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT, GoogleSignIn.localAccountName())
                .putExtra(GoogleSignIn.EXTRA_SCOPES, names);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount(context);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "sign-in required")));
        }
        return Tasks.forResult(account);
    }
}
