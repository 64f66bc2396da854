package telbetor.powertuner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the CCU's POST /ecu/pass/ (the older request without a Checksum), read by Gson: {"LockStatus": 0|1}.
 * A missing key stays null, which CommDataCommon decodes as Unknown.
 */
public class CommDataECUPassPostResponseOld implements Parcelable {
    @SerializedName("LockStatus")
    private Integer lockStatus;

    public CommDataECUPassPostResponseOld() {
    }

    protected CommDataECUPassPostResponseOld(Parcel in) {
        lockStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getLockStatus() {
        return lockStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lockStatus);
    }

    public static final Creator<CommDataECUPassPostResponseOld> CREATOR = new Creator<CommDataECUPassPostResponseOld>() {
        @Override
        public CommDataECUPassPostResponseOld createFromParcel(Parcel in) {
            return new CommDataECUPassPostResponseOld(in);
        }

        @Override
        public CommDataECUPassPostResponseOld[] newArray(int size) {
            return new CommDataECUPassPostResponseOld[size];
        }
    };
}
