/*
 * STAND-IN, part of the password-manager stand-in (see LocalPasswordProvider.java): the manifest
 * <service> entry that carries the androidx.credentials.CREDENTIAL_PROVIDER_KEY meta-data naming
 * LocalPasswordProvider. androidx.credentials only reads that meta-data; nothing starts or binds
 * this service.
 */
package standin.credentials;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocalPasswordProviderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
