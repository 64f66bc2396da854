/*
 * Carries the CCU's serial number, software version and Wi-Fi network name from a GET /info/ reply
 * and passes them between Android components as a Parcelable. Gson fills the fields through the
 * no-argument constructor.
 */
package telbetor.powertuner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the CCU's GET /info/, read by Gson: {"SerialNumber": ..., "SoftwareVersion": ..., "SSID": ...}.
 * A key the reply lacks stays null.
 */
public class CommDataInfoGetResponse implements Parcelable {
    @SerializedName("SerialNumber")
    private String serialNumber;

    @SerializedName("SoftwareVersion")
    private String softwareVersion;

    @SerializedName("SSID")
    private String ssid;

    public CommDataInfoGetResponse() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: serial number, software
     * version, SSID. Changing one side alone would shift every value into the wrong field, and
     * readString gives back null for a null that was written.
     */
    protected CommDataInfoGetResponse(Parcel in) {
        serialNumber = in.readString();
        softwareVersion = in.readString();
        ssid = in.readString();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSSID() {
        return ssid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNumber);
        dest.writeString(softwareVersion);
        dest.writeString(ssid);
    }

    public static final Creator<CommDataInfoGetResponse> CREATOR = new Creator<CommDataInfoGetResponse>() {
        @Override
        public CommDataInfoGetResponse createFromParcel(Parcel in) {
            return new CommDataInfoGetResponse(in);
        }

        @Override
        public CommDataInfoGetResponse[] newArray(int size) {
            return new CommDataInfoGetResponse[size];
        }
    };
}
