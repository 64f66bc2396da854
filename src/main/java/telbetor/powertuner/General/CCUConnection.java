package telbetor.powertuner.General;

import android.content.Context;
import android.net.Network;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Opens CCU connections through the Wi-Fi network that AppNetworkManager is watching, so a request
 * to the CCU goes out over its Wi-Fi even when the system's default network is mobile data (the
 * CCU's Wi-Fi has no internet, and Android may route around it).
 */
public class CCUConnection {

    private final Context mContext;

    public CCUConnection(Context context) {
        mContext = context;
    }

    /**
     * Opens the URL on the first Wi-Fi network AppNetworkManager reports. Returns null when it
     * reports none, and the caller then opens the URL itself (HttpComm.openConnection).
     */
    public URLConnection openConnection(URL url) throws IOException {
        List<Network> networks = AppNetworkManager.Companion.getInstance().getNetworks();
        if (networks.isEmpty()) {
            return null;
        }
        return networks.get(0).openConnection(url);
    }
}
