package telbetor.powertuner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /key/, written by Gson: {"key": the app's RSA public key, Base64 PKCS#1}.
 * The key name mirrors the reply (CommDataKeyPostResponse reads "key").
 */
public class CommDataKeyPostRequest {
    @SerializedName("key")
    private final String publicKey;

    public CommDataKeyPostRequest(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
