package telbetor.powertuner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the CCU's POST /ecu/pass/ (the request with a Checksum), read by Gson: {"LockStatus": 0|1}.
 * A missing key stays null, which CommDataCommon decodes as Unknown.
 */
public class CommDataECUPassPostResponse implements Parcelable {
    @SerializedName("LockStatus")
    private Integer lockStatus;

    public CommDataECUPassPostResponse() {
    }

    protected CommDataECUPassPostResponse(Parcel in) {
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

    public static final Creator<CommDataECUPassPostResponse> CREATOR = new Creator<CommDataECUPassPostResponse>() {
        @Override
        public CommDataECUPassPostResponse createFromParcel(Parcel in) {
            return new CommDataECUPassPostResponse(in);
        }

        @Override
        public CommDataECUPassPostResponse[] newArray(int size) {
            return new CommDataECUPassPostResponse[size];
        }
    };
}
