package telbetor.powertuner.model

/**
 * One GPS reading as LocationDataManager posts it.
 * latitude / longitude stay null until the first location arrives; vehicleSpeed is in km/h.
 * locationResultFlag tells whether the reading is valid (a location arrived and is available).
 */
class LocationData : Cloneable {
    var latitude: Double? = null

    var longitude: Double? = null

    /** Horizontal accuracy in metres. */
    var accuracy: Float = 0f

    /** Speed over ground in km/h. */
    var vehicleSpeed: Float = 0f

    var locationResultFlag: Boolean = false

    // Every field is immutable or primitive, so a shallow copy is a full copy.
    public override fun clone(): LocationData {
        return super.clone() as LocationData
    }
}
