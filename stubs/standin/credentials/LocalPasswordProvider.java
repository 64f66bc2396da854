/*
 * STAND-IN for the phone's password manager behind androidx.credentials 1.3.0 (a host service that
 * is not here). The app (viewmodel/ECULockViewModel.kt, viewmodel/ECUPasswordViewModel.kt) saves
 * and loads the ECU password through the served CredentialManager; that library finds this class
 * as its provider through a manifest meta-data entry:
 *
 *   <service android:name="standin.credentials.LocalPasswordProviderService"
 *       android:enabled="true" android:exported="false">
 *     <meta-data android:name="androidx.credentials.CREDENTIAL_PROVIDER_KEY"
 *         android:value="standin.credentials.LocalPasswordProvider" />
 *   </service>
 *
 * On API 34+ the library first asks the framework's credential service. Robolectric registers a
 * do-nothing binder for it, so a run must switch it off before the first CredentialManager call:
 *   org.robolectric.shadows.ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false);
 * getSystemService("credential") then answers null and the library falls back to this provider.
 *
 * It keeps each PasswordCredential it is given (id -> password, a later save of the same id
 * replacing the earlier) in the app's SharedPreferences file "standin_password_store", and answers
 * a GetPasswordOption with the most recently saved one (restricted to the option's allowed user
 * ids when it names any), or NoCredentialException when none is kept. Setting the system property
 * "powertuner.passwordManager.cancel" to "true" makes it act as if the user cancelled the dialog.
 * Like a real password manager, which answers only after its own sheet, it answers after the
 * current main-loop turn, never within the call that asks.
 */
package standin.credentials;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CreatePasswordRequest;
import androidx.credentials.CreatePasswordResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.GetPasswordOption;
import androidx.credentials.PasswordCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialCancellationException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Set;
import java.util.concurrent.Executor;

public class LocalPasswordProvider implements CredentialProvider {
    public static final String CANCEL_PROPERTY = "powertuner.passwordManager.cancel";
    private static final String PREFS = "standin_password_store";
    /** JSON array of [id, password] pairs, oldest first. */
    private static final String KEY_ENTRIES = "entries";

    private final Context context;

    /** The served CredentialProviderFactory instantiates the class with this constructor. */
    public LocalPasswordProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        if (userCancels(cancellationSignal)) {
            answerLater(executor, () -> callback.onError(new CreateCredentialCancellationException("cancelled by the user")));
            return;
        }
        if (!(request instanceof CreatePasswordRequest)) {
            answerLater(executor, () -> callback.onError(new CreateCredentialUnsupportedException("only passwords are kept")));
            return;
        }
        CreatePasswordRequest pw = (CreatePasswordRequest) request;
        synchronized (LocalPasswordProvider.class) {
            JSONArray entries = load();
            JSONArray kept = new JSONArray();
            for (int i = 0; i < entries.length(); i++) {
                JSONArray e = entries.optJSONArray(i);
                if (e != null && !pw.getId().equals(e.optString(0))) kept.put(e);
            }
            kept.put(new JSONArray().put(pw.getId()).put(pw.getPassword()));
            prefs().edit().putString(KEY_ENTRIES, kept.toString()).commit();
        }
        answerLater(executor, () -> callback.onResult(new CreatePasswordResponse()));
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        if (userCancels(cancellationSignal)) {
            answerLater(executor, () -> callback.onError(new GetCredentialCancellationException("cancelled by the user")));
            return;
        }
        PasswordCredential found = null;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (!(option instanceof GetPasswordOption)) continue;
            Set<String> allowed = ((GetPasswordOption) option).getAllowedUserIds();
            JSONArray entries;
            synchronized (LocalPasswordProvider.class) {
                entries = load();
            }
            for (int i = entries.length() - 1; i >= 0 && found == null; i--) {
                JSONArray e = entries.optJSONArray(i);
                if (e == null) continue;
                String id = e.optString(0);
                if (allowed.isEmpty() || allowed.contains(id)) {
                    found = new PasswordCredential(id, e.optString(1));
                }
            }
            if (found != null) break;
        }
        final PasswordCredential result = found;
        if (result == null) {
            answerLater(executor, () -> callback.onError(new NoCredentialException("no password kept")));
        } else {
            answerLater(executor, () -> callback.onResult(new GetCredentialResponse(result)));
        }
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        // no sign-in state is kept; the saved passwords stay
        answerLater(executor, () -> callback.onResult(null));
    }

    private static boolean userCancels(CancellationSignal signal) {
        return (signal != null && signal.isCanceled()) || Boolean.getBoolean(CANCEL_PROPERTY);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private JSONArray load() {
        try {
            return new JSONArray(prefs().getString(KEY_ENTRIES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void answerLater(Executor executor, Runnable answer) {
        new Handler(Looper.getMainLooper()).post(() -> executor.execute(answer));
    }
}
