package telbetor.powertuner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Older body of POST /ecu/pass/, without encryption or checksum:
 * {"Operation": 1 auth|2 set|3 change|4 delete, "Code": [the password's bytes as numbers]}.
 * FormatConvert.convertECUPassPostRequestDataToJsonOld writes it through the getters.
 */
public class CommDataECUPassPostRequestOld {
    @SerializedName("Operation")
    private final int operation;

    @SerializedName("Code")
    private final byte[] code;

    public CommDataECUPassPostRequestOld(int operation, byte[] code) {
        this.operation = operation;
        this.code = code;
    }

    public int getOperation() {
        return operation;
    }

    public byte[] getCode() {
        return code;
    }
}
