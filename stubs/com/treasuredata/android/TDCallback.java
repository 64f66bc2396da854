/*
 * STAND-IN for the Treasure Data Android SDK's TDCallback (com.treasuredata.android), which is not
 * served. Written from the app's calls alone (General/treasuredata/TreasurePowerTuner.kt); see
 * TreasureData.java in this folder for what the replacement does.
 */
package com.treasuredata.android;

/** Result of adding or uploading events. */
public interface TDCallback {
    void onSuccess();

    /**
     * @param errorCode a short code of this stand-in: "invalid_param", "network_error",
     *                  "server_response" or "no_endpoint"
     * @param e         the cause, if there is one
     */
    void onError(String errorCode, Exception e);
}
