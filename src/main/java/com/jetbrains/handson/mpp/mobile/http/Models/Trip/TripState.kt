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
