package com.lanleza.androidmobility.Sounds

import com.lanleza.androidmobility.R

/**
 * The app's short UI sounds; id is the raw resource that SoundManager plays.
 */
enum class Sounds(val id: Int) {
    BEEP_CALL(R.raw.beep_call),
    TRIP_GIVEN(R.raw.trip_given),
    TRIP_QUEST(R.raw.trip_quest)
}
