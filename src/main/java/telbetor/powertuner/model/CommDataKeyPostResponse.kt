/*
 * Parcelable wrapper around one key string; writeToParcel and createFromParcel write and read that
 * single field in the same order.
 */
package telbetor.powertuner.model

import android.os.Parcel
import android.os.Parcelable

data class CommDataKeyPostResponse(val key: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
    }

    companion object CREATOR : Parcelable.Creator<CommDataKeyPostResponse> {
        override fun createFromParcel(parcel: Parcel): CommDataKeyPostResponse {
            // The key is non-null, so a matching write never yields null here.
            return CommDataKeyPostResponse(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CommDataKeyPostResponse?> {
            return arrayOfNulls(size)
        }
    }
}
