/*
 * Carries the lock flag of a POST /ecu/lock/ reply as a Parcelable. Gson fills it through the
 * no-argument constructor, and the Parcel constructor rebuilds it from writeToParcel's output.
 */
package telbetor.powertuner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the CCU's POST /ecu/lock/, read by Gson: {"LockStatus": 0|1}.
 * A missing key stays null, which CommDataCommon decodes as Unknown.
 */
public class CommDataECULockPostResponse implements Parcelable {
    @SerializedName("LockStatus")
    private Integer lockStatus;

    public CommDataECULockPostResponse() {
    }

    protected CommDataECULockPostResponse(Parcel in) {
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
        // writeValue tags the value with its type, so a null lock status survives the trip and
        // readValue in the Parcel constructor returns it as null rather than 0.
        dest.writeValue(lockStatus);
    }

    public static final Creator<CommDataECULockPostResponse> CREATOR = new Creator<CommDataECULockPostResponse>() {
        @Override
        public CommDataECULockPostResponse createFromParcel(Parcel in) {
            return new CommDataECULockPostResponse(in);
        }

        @Override
        public CommDataECULockPostResponse[] newArray(int size) {
            return new CommDataECULockPostResponse[size];
        }
    };
}
