package telbetor.powertuner.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of POST /ecu/pass/: {"Operation": 1 auth|2 set|3 change|4 delete,
 * "Code": [hex of the 16-byte IV followed by the AES/CBC ciphertext], "Checksum": n}.
 * FormatConvert.convertECUPassPostRequestDataToJson writes it through the getters.
 */
public class CommDataECUPassPostRequest {
    @SerializedName("Operation")
    private final int operation;

    @SerializedName("Code")
    private final String[] code;

    @SerializedName("Checksum")
    private final int checkSum;

    public CommDataECUPassPostRequest(int operation, String[] code, int checkSum) {
        this.operation = operation;
        this.code = code;
        this.checkSum = checkSum;
    }

    public int getOperation() {
        return operation;
    }

    public String[] getCode() {
        return code;
    }

    public int getCheckSum() {
        return checkSum;
    }
}
