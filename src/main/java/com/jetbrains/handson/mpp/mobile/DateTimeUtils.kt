/*
 * Turns pickup timestamps, read by klock as epoch milliseconds, into display strings relative to
 * now, and builds a date picker for the nine days from yesterday onward. placeDataOnHMap fills
 * datesForPicker with labels and maps each label in availDates to that day's timestamp plus its
 * trips from globalTripList. getSpecificTrips resumes each day's scan at lastPlacedTripIndex, so
 * the days must be built in order and the list is expected to be sorted by pickup time.
 * placeDataOnHMap has to run after globalTripList is filled and before fromKeyFindLong or
 * getDayOfWeekTrips look up a label.
 */
package com.jetbrains.handson.mpp.mobile

import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.soywiz.klock.DateFormat
import com.soywiz.klock.DateTime
import com.soywiz.klock.DayOfWeek
import com.soywiz.klock.days

/**
 * Index in globalTripList where the next day's scan starts; getSpecificTrips moves it forward and
 * placeDataOnHMap resets it to 0.
 */
var lastPlacedTripIndex = 0
/**
 * Maps a picker label to the timestamp for that day, which keeps the current time of day, and to
 * the trips picked up on that day.
 */
var availDates : HashMap<String, Pair<Long, ArrayList<TripModel>>> = hashMapOf()
/**
 * These starting labels are replaced by the nine labels that placeDataOnHMap builds.
 */
var datesForPicker : List<String> = arrayListOf("Yesterday", "Today")


/**
 * Gives "HH:MM " with a trailing space, and "-" for null. An earlier day of the month adds the gap
 * as a prefix, e.g. day 3 against today's 5 gives "(-2) 09:05 "; the next day gives "(+1) 09:05 ".
 */
fun epochToString(timeToConvert: Long?) : String {
    if (timeToConvert != null) {

        val timeOfPickUp = DateTime.fromUnix(timeToConvert)
        val strHours = zeroBeforeNumber(timeOfPickUp.hours)
        val strMinutes = zeroBeforeNumber(timeOfPickUp.minutes)
        if (timeOfPickUp.dayOfMonth == DateTime.now().dayOfMonth) return "$strHours:$strMinutes "
        if (timeOfPickUp.dayOfMonth < DateTime.now().dayOfMonth) return "(${timeOfPickUp.dayOfMonth - DateTime.now().dayOfMonth}) $strHours:$strMinutes "

        if (timeOfPickUp.dayOfMonth > DateTime.now().dayOfMonth && timeOfPickUp.dayOfMonth - DateTime.now().dayOfMonth == -1 ||
                timeOfPickUp.dayOfMonth - DateTime.now().dayOfMonth == 1) return "(+1) $strHours:$strMinutes "
    } else return "-"
    return "-"
}

/**
 * Formats with a klock pattern string, and gives an empty string if either argument is null.
 */
fun unixToDateString(timeToConvert: Long?, dtFormat: String?) : String {
    if (timeToConvert != null && dtFormat != null) {
        val formatted = DateFormat(dtFormat)
        return DateTime.fromUnix(timeToConvert).format(formatted)
    } else return ""
}
/**
 * Compares only the day of the month, so a wanted 7th against a compared 5th gives "(+2) 09 : 05",
 * while an earlier day drops the offset.
 */
fun epochToStringForEachDay(wantedDate: Long?, comparedDate: Long?) : String {
    if (wantedDate != null && comparedDate != null) {
        val objectDate = DateTime.fromUnix(wantedDate)
        val comparingDate = DateTime.fromUnix(comparedDate)
        val strHours = zeroBeforeNumber(objectDate.hours)
        val strMinutes = zeroBeforeNumber(objectDate.minutes)

        //If day is the same then hour:minute other(+x) hour:minute
        if (objectDate.dayOfMonth == comparingDate.dayOfMonth) return "$strHours : $strMinutes" // same day
        if (objectDate.dayOfMonth - comparingDate.dayOfMonth > 0) return "(+${objectDate.dayOfMonth - comparingDate.dayOfMonth}) $strHours : $strMinutes" // +1, +2,...

        return "$strHours : $strMinutes" // -1, -2, ...
    } else return "-"
}

/**
 * True when the pickup's date is today or yesterday. Null is locked.
 */
fun isTripUnlocked(pUDate: Long?) : Boolean {
if(pUDate != null) {
    val dateOfPickUp = DateTime.fromUnix(pUDate)
    if(dateOfPickUp.date == DateTime.now().date || dateOfPickUp.date == DateTime.now().minus(1.days).date) return true
}

    return false
}

/**
 * Pads single digits, so 7 gives "07" and 12 stays "12".
 */
private fun zeroBeforeNumber(numberToCheck: Int) : String {
    if (numberToCheck < 10) return "0$numberToCheck"
    else return "$numberToCheck"
}

/**
 * Gives "#Error" when the pickup is not strictly after startDate, and otherwise gives the same
 * string as epochToString.
 */
fun epochToStringForListMainFrame(timeToConvert: Long?, startDate: Long?) : String {
    if (timeToConvert != null && startDate != null) {
        val timeOfPickUp = DateTime.fromUnix(timeToConvert)
        val startingLastLocationDate = DateTime.fromUnix(startDate)
        if(timeOfPickUp > startingLastLocationDate) return epochToString(timeToConvert) else return "#Error"
    } else return "-"
}

/**
 * Compares the month only, so the same month of another year still gives false.
 */
fun needToChangeColorOnDateTime(timeToConvert: Long?) : Boolean {
    if (timeToConvert != null) {
        val timeOfPickUp = DateTime.fromUnix(timeToConvert)
        if (DateTime.now().month != timeOfPickUp.month) return true
    }
    return false
}

/**
 * Hours above 12 lose 12, and minutes are not padded, so 15 and 5 give "3 : 5 PM".
 */
private fun changeTimeTo12Hr(mHour: Int, mMinute: Int) : String {
    return if(mHour > 12 && mHour != 0) {
        "${mHour - 12} : $mMinute PM"
    } else {
        if (mHour != 0) "$mHour : $mMinute AM"
        else "12 : $mMinute PM"
    }

}


/**
 * Offset x maps to today plus x minus 1, so x=0 is yesterday, x=2 is tomorrow, and x=3 to 8 get
 * "M/D" labels. The ascending order matters because each getSpecificTrips call continues from
 * where the previous day stopped.
 */
fun placeDataOnHMap() {
    // Clearing both values lets a repeat call rebuild the picker from the start of globalTripList.
    datesForPicker = emptyList()
    lastPlacedTripIndex = 0
    for (x in 0..8) {
        val dateLabel = if (x > 2) fromDateGetString(x)
        else if (x == 2) "Tomorrow"
        else if (x == 1) "Today"
        else "Yesterday"
        datesForPicker = datesForPicker + listOf(dateLabel)
        availDates.put(dateLabel, Pair(convertCustomDateToUnix(x), getSpecificTrips(x)))
    }

}

private fun convertCustomDateToUnix(dayIndex: Int) : Long {

    // x=1 gives the current instant, not midnight.
    return DateTime.now().plus(dayIndex.days).minus(1.days).unixMillisLong
}

/**
 * month1 is 1-based, so March 14 gives "3/14".
 */
private fun fromDateGetString(dayIndex: Int): String = ( DateTime.now().plus(dayIndex.days).minus(1.days).let { date -> "${date.month1}/${date.dayOfMonth}" })

fun fromKeyFindLong(hashKey: String) : Long? {
    val entry : Pair<Long, ArrayList<TripModel>>? = availDates[hashKey]
    return entry?.first
}

/**
 * Skips non-matching trips until the first match, then collects the run of trips on the same day
 * and month, ignoring the year. At the first trip after that run it records the index and stops. A
 * trip with a null pickup time never matches.
 */
private fun getSpecificTrips(indexOfDemandDate: Int): ArrayList<TripModel> {
    val trips : ArrayList<TripModel> = ArrayList()
    var foundTrip = false
    val startingIndex = lastPlacedTripIndex
    for (x in startingIndex until globalTripList.count()) {
        val timeOfPickUp = globalTripList[x].pickDatetime?.let { DateTime.fromUnix(it) }
        if(DateTime.now().plus(indexOfDemandDate.days).minus(1.days).dayOfMonth == timeOfPickUp?.dayOfMonth

                && DateTime.now().plus(indexOfDemandDate.days).minus(1.days).month0 ==  timeOfPickUp?.month0) {
            trips.add(globalTripList[x])
            foundTrip = true
        } else if (foundTrip){
            lastPlacedTripIndex = x
            break
        }
    }
    return trips
}

/**
 * Any label other than "Today" or "Yesterday" counts as tomorrow. A true flag gives "D/M" and
 * false gives "M/D".
 */
fun getDateInString(demandDate: String, changeDateFormat: Boolean) : String {
    val dayOffset = when(demandDate) {
        "Today" -> 0
        "Yesterday" -> -1
        else -> 1
    }

    val date = DateTime.now().plus(dayOffset.days)
    return if(changeDateFormat) {
        "${date.dayOfMonth}/${date.month1}"
    } else "${date.month1}/${date.dayOfMonth}"
}

/**
 * Uses the stored timestamp when the label is in availDates. Otherwise "Yesterday" means one day
 * back and any other label means today. The three fixed labels get the date added, as in "Mon
 * 3/14", and the others get only the day abbreviation.
 */
fun getDayOfWeekTrips(dateKey: String, formatDDMM: Boolean) : String {
    //If key is already in avail
    val dayOfWeek : DayOfWeek = if(availDates[dateKey] != null) {
        // The lookup has just been checked for non-null.
        DateTime.fromUnix(availDates[dateKey]?.first!!).dayOfWeek
    } else {
        val dayOffset = when(dateKey) {
            "Yesterday" -> -1
            else -> 0
        }
        DateTime.fromUnix(DateTime.now().plus(dayOffset.days).unixMillisLong ).dayOfWeek
    }

    return if(dateKey == "Today" || dateKey == "Yesterday" || dateKey == "Tomorrow")
        "${dayOfWeek.name.substring(0, 3)} ${getDateInString(dateKey, formatDDMM)}"
    else dayOfWeek.name.substring(0, 3)
}

fun getUnixNow() : Long {
    return DateTime.now().unixMillisLong
}

/**
 * Gives the remainder after dividing by 86400, so 90000 gives 3600.
 */
fun getResForDefaultDate(mDate: Long) : Long {
    return (mDate % 86400)
}
