package com.jetbrains.handson.mpp.mobile.http.Models.Trip

// Returns the following enum constant, wrapping around to the first one.
inline fun <reified T: Enum<T>> T.next(): T {
    val values = enumValues<T>()
    return values[(ordinal + 1) % values.size]
}

/**
 * Returns the first constant whose state equals mState, or null if none matches.
 */
fun getEnumFromValue(mState: Int): TripState? {
    for (s in TripState.values()) {
        if (s.state == mState)
            return s
    }
    return null
}

/**
 * A trip's state; `state` is the code the server sends as Trip_State. The declaration order is the
 * order in which a trip moves on (TripModel.nextToTripState); CANCEL (0) lies below ASSIGNED, so such
 * trips are left out of the list.
 */
enum class TripState(val state: Int) {
    ASSIGNED(1),
    CONFIRM(2),
    START(3),
    CALL_OUT(4),
    ARRIVE(5),
    AUTO_ARRIVE(6),
    PICK(7),
    SIGN(8),
    DROP(9),
    AUTO_DROPPED_OFF(10),
    PAUSED(11),
    CANCEL_REQUEST(12),
    CANCELLED_AT_DOOR(13),
    CANCEL(0)
}
