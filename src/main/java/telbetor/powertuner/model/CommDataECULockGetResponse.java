/*
 * Carries the lock and password-registration flags of a GET /ecu/lock/ reply and passes them
 * between Android components as a Parcelable. Gson fills the fields through the no-argument
 * constructor, and the Parcel constructor and writeToParcel mirror each other, so a parcelled copy
 * keeps both values, including null.
 */
package telbetor.powertuner.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the CCU's GET /ecu/lock/, read by Gson: {"LockStatus": 0|1, "PassRegistration": 0|1}.
 * A missing key stays null, which CommDataCommon decodes as Unknown.
 */
public class CommDataECULockGetResponse implements Parcelable {
    @SerializedName("LockStatus")
    private Integer lockStatus;

    @SerializedName("PassRegistration")
    private Integer passRegistration;

    public CommDataECULockGetResponse() {
    }

    /**
     * Reads the two values in the order writeToParcel wrote them. Swapping either side would
     * exchange lock status and registration, and readValue gives back null where a null was
     * written.
     */
    protected CommDataECULockGetResponse(Parcel in) {
        lockStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        passRegistration = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public Integer getLockStatus() {
        return lockStatus;
    }

    public Integer getPassRegistration() {
        return passRegistration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lockStatus);
        dest.writeValue(passRegistration);
    }

    public static final Creator<CommDataECULockGetResponse> CREATOR = new Creator<CommDataECULockGetResponse>() {
        @Override
        public CommDataECULockGetResponse createFromParcel(Parcel in) {
            return new CommDataECULockGetResponse(in);
        }

        @Override
        public CommDataECULockGetResponse[] newArray(int size) {
            return new CommDataECULockGetResponse[size];
        }
    };
}
