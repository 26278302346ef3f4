/*
 * TripModel holds one trip's addresses, times, coordinates, contact names, money amounts, stops
 * and state. It can be built empty, from explicit values, or from a network Trip record. The
 * second constructor and the Trip constructor both pass through initValues, which also derives
 * toTripState from tripState. After construction, callers can shift the times with offset, order
 * trips with getSortTime, and list the differences between two versions of a trip with
 * compareTrips.
 */
package com.jetbrains.handson.mpp.mobile.Models

import com.jetbrains.handson.mpp.mobile.http.Models.Trip.Trip
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState

/**
 * The empty primary constructor leaves a usable placeholder: id -1, every state CONFIRM,
 * coordinates 0.0 and empty strings, so the secondary constructors only overwrite what they
 * receive.
 */
open class TripModel() {
    var id: Int = -1
    var pickAddress: String = ""
    var dropAddress: String = ""
    /**
     * Coordinates are nullable because the Trip constructor copies them as given; they are 0.0,
     * not null, unless a constructor passes null.
     */
    var startLat: Double? = 0.0
    var startLng: Double? = 0.0
    var endLat: Double? = 0.0
    var endLng: Double? = 0.0
    /**
     * Only the Trip constructor fills both LOS values from the record; the explicit-value
     * constructor that uses initValues passes empty strings for them.
     */
    var clientLOS: String? = ""
    var insuranceLOS: String? = ""
    var clientName: String = ""
    var clientPhone: String = ""
    var insuranceName: String = ""
    var insurancePhone: String = ""
    var provider_ordering: String = ""
    var tripStops: List<TripStop> = emptyList()
    var tripState: TripState = TripState.CONFIRM
    var fromTripState: TripState = TripState.CONFIRM
    /**
     * initValues recomputes this from tripState; the first explicit-value constructor skips
     * initValues, so it stays CONFIRM there.
     */
    var toTripState: TripState = TripState.CONFIRM
    var tripComments: String = ""
    var showArriveProximity: Boolean = true
    var showDropOffProximity: Boolean = true
    /**
     * Both times stay null until a constructor sets them; the Trip constructor stores the record's
     * values multiplied by 1000. offset throws if either is null.
     */
    var pickDatetime: Long? = null
    var dropDatetime: Long? = null
    var driverMoneyAmt: Float = 0f
    var showMoneyToDriver: Boolean = false
    var driverCollectMoney: Float = 0f
    var driverTollsAmount: Float = 0f
    var showDriverCollectMoney: Boolean = false
    var tollsFlag: Boolean = false
    var blackCarFund: Float = 0f
    var extrasMoney: Float = 0f
    var tollMoney: Float = 0f
    var congestionMoney: Float = 0f
    var salesTaxMoney: Float = 0f
    var subTotalMoney: Float = 0f
    var totalMoney: Float = 0f
    var totalPrice: Float = 0f
    var selected: Boolean = false
    var assignedTrip: Boolean = false

    /**
     * Assigns fields directly instead of calling initValues, so tripState, toTripState,
     * coordinates, phones, LOS values, comments and assignedTrip keep their defaults.
     */
    constructor(
        id: Int,
        pickAddress: String,
        dropAddress: String,
        pickDatetime: Long,
        dropDatetime: Long,
        clientName: String,
        insuranceName: String,
        provider_ordering: String,
        driverMoneyAmt: Float,
        showMoneyToDriver: Boolean,
        driverCollectMoney: Float,
        driverTollsAmount: Float,
        showDriverCollectMoney: Boolean,
        tollsFlag: Boolean,
        blackCarFund: Float,
        extrasMoney: Float,
        tollMoney: Float,
        congestionMoney: Float,
        salesTaxMoney: Float,
        subTotalMoney: Float,
        totalMoney: Float,
        totalPrice: Float,
        tripStops: List<TripStop>
    ) : this() {
        this.id = id
        this.pickAddress = pickAddress
        this.dropAddress = dropAddress
        this.pickDatetime = pickDatetime
        this.dropDatetime = dropDatetime
        this.clientName = clientName
        this.insuranceName = insuranceName
        this.provider_ordering = provider_ordering
        this.driverMoneyAmt = driverMoneyAmt
        this.showMoneyToDriver = showMoneyToDriver
        this.driverCollectMoney = driverCollectMoney
        this.driverTollsAmount = driverTollsAmount
        this.showDriverCollectMoney = showDriverCollectMoney
        this.tollsFlag = tollsFlag
        this.blackCarFund = blackCarFund
        this.extrasMoney = extrasMoney
        this.tollMoney = tollMoney
        this.congestionMoney = congestionMoney
        this.salesTaxMoney = salesTaxMoney
        this.subTotalMoney = subTotalMoney
        this.totalMoney = totalMoney
        this.totalPrice = totalPrice
        this.tripStops = tripStops
    }

    /**
     * Unlike the first explicit-value constructor, this one sets state, phones, coordinates and
     * assignedTrip, and derives toTripState through initValues; both LOS values and the comments
     * are passed as empty strings.
     */
    constructor(
        id: Int,
        tripState: TripState,
        pickAddress: String,
        dropAddress: String,
        pickDatetime: Long,
        dropDatetime: Long,
        clientName: String,
        clientPhone: String,
        insuranceName: String,
        insurancePhone: String,
        provider_ordering: String,
        startLat: Double?,
        startLng: Double?,
        endLat: Double?,
        endLng: Double?,
        driverMoneyAmt: Float,
        showMoneyToDriver: Boolean,
        driverCollectMoney: Float,
        driverTollsAmount: Float,
        showDriverCollectMoney: Boolean,
        tollsFlag: Boolean,
        blackCarFund: Float,
        extrasMoney: Float,
        tollMoney: Float,
        congestionMoney: Float,
        salesTaxMoney: Float,
        subTotalMoney: Float,
        totalMoney: Float,
        totalPrice: Float,
        tripStops: List<TripStop>,
        assignedTrip: Boolean
    ) : this() {
        initValues(
            id,
            tripState,
            pickAddress,
            dropAddress,
            pickDatetime,
            dropDatetime,
            clientName,
            clientPhone,
            insuranceName,
            insurancePhone,
            provider_ordering,
            startLat,
            startLng,
            endLat,
            endLng,
            "",
            "",
            driverMoneyAmt,
            showMoneyToDriver,
            driverCollectMoney,
            driverTollsAmount,
            showDriverCollectMoney,
            tollsFlag,
            blackCarFund,
            extrasMoney,
            tollMoney,
            congestionMoney,
            salesTaxMoney,
            subTotalMoney,
            totalMoney,
            totalPrice,
            "",
            tripStops,
            assignedTrip
        )
    }

    /**
     * Each `!!` here throws a NullPointerException when trip_State, puSchedule, end_Date or
     * provider_ordering is null, or when the state code matches no TripState, so a partial record
     * cannot build a model.
     */
    constructor(currentTrip: Trip) : this() {
        val stops = ArrayList<TripStop>()
        // Copies every stop field by field into a new TripStop, so the model's list is a fresh
        // ArrayList with its own stop objects, in the record's order.
        for (i in 0 until currentTrip.tripStops.size step 1) {
            val tripStop = currentTrip.tripStops[i]
            stops.add(
                TripStop(
                    tripStop.id,
                    tripStop.tripID, tripStop.address, tripStop.latitude, tripStop.longitude,
                    tripStop.pickUpTime, tripStop.dropOffTime, tripStop.waitingTime,
                    tripStop.description, tripStop.comment, tripStop.tripStopType,
                    tripStop.realPickUpTime, tripStop.realDropOffTime, tripStop.orderNum
                )
            )
        }

        // A trip counts as assigned exactly when it has at least one stop; with an empty stop list
        // assignedTrip is false.
        val isAssigned = currentTrip.tripStops.isNotEmpty()

        // Missing money amounts fall back to 0f and missing flags to false. The four note fields
        // are joined in order with no separator, and a null or empty field adds nothing; for
        // example, "Gate 4", null, "" and "Call first" give "Gate 4Call first".
        initValues(
            currentTrip.id.toInt(),
            getTripState(currentTrip.trip_State!!)!!,
            currentTrip.start_Address,
            currentTrip.end_Address,
            currentTrip.puSchedule!! * 1000,
            currentTrip.end_Date!! * 1000,
            currentTrip.cust_SurName,
            currentTrip.cust_Phone,
            currentTrip.carrier,
            currentTrip.customer_phone,
            currentTrip.provider_ordering!!,
            currentTrip.start_Lat,
            currentTrip.start_Lon,
            currentTrip.end_Lat,
            currentTrip.end_Lon,
            currentTrip.client_LOS,
            currentTrip.logisticCode,

            currentTrip.driverMoneyAmt ?: 0f,
            currentTrip.showMoneyToDriver ?: false,
            currentTrip.driverCollectMoney ?: 0f,
            currentTrip.driverTollsAmount ?: 0f,
            currentTrip.showDriverCollectMoney ?: false,
            currentTrip.tollsFlag ?: false,
            currentTrip.blackCarFundMoney ?: 0f,
            currentTrip.extrasMoney ?: 0f,
            currentTrip.tollMoney ?: 0f,
            currentTrip.congestionMoney ?: 0f,
            currentTrip.salesTaxMoney ?: 0f,
            currentTrip.subTotalMoney ?: 0f,
            currentTrip.totalMoney ?: 0f,
            currentTrip.totalAmount ?: 0f,
            StringBuilder().append(currentTrip.trip_Comments?.let{ if (it.isNotEmpty()) {it} else {""}} ?: "")
            .append(currentTrip.driver_Notes?.let{ if (it.isNotEmpty()) {it} else {""}} ?: "")
            .append(currentTrip.spRemarks?.let{ if (it.isNotEmpty()) {it} else {""}} ?: "")
            .append(currentTrip.notes?.let{ if (it.isNotEmpty()) {it} else {""}} ?: "")
                .toString(),

            stops,
            isAssigned
        )
    }

    /**
     * Both paths that call this set every field they pass; tripState is assigned before
     * toTripState so that nextToTripState reads the new state and not the CONFIRM default.
     */
    private fun initValues(
        id: Int,
        tripState: TripState,
        pickAddress: String,
        dropAddress: String,
        pickDatetime: Long,
        dropDatetime: Long,
        clientName: String,
        clientPhone: String,
        insuranceName: String,
        insurancePhone: String,
        provider_ordering: String,
        startLat: Double?,
        startLng: Double?,
        endLat: Double?,
        endLng: Double?,
        clientLOS: String?,
        insuranceLOS: String?,
        driverMoneyAmt: Float,
        showMoneyToDriver: Boolean,
        driverCollectMoney: Float,
        driverTollsAmount: Float,
        showDriverCollectMoney: Boolean,
        tollsFlag: Boolean,
        blackCarFund: Float,
        extrasMoney: Float,
        tollMoney: Float,
        congestionMoney: Float,
        salesTaxMoney: Float,
        subTotalMoney: Float,
        totalMoney: Float,
        totalPrice: Float,
        tripComments: String,
        tripStops: List<TripStop>,
        assignedTrip: Boolean
    ) {
        this.id = id
        this.tripState = tripState
        // Must follow the tripState assignment; with the two lines swapped, toTripState would be
        // derived from the old state.
        this.toTripState = nextToTripState()
        this.pickAddress = pickAddress
        this.dropAddress = dropAddress
        this.pickDatetime = pickDatetime
        this.dropDatetime = dropDatetime
        this.startLat = startLat
        this.startLng = startLng
        this.endLat = endLat
        this.endLng = endLng
        this.clientLOS = clientLOS
        this.insuranceLOS = insuranceLOS
        this.clientName = clientName
        this.clientPhone = clientPhone
        this.insuranceName = insuranceName
        this.insurancePhone = insurancePhone
        this.provider_ordering = provider_ordering

        this.driverMoneyAmt = driverMoneyAmt
        this.showMoneyToDriver = showMoneyToDriver
        this.driverCollectMoney = driverCollectMoney
        this.driverTollsAmount = driverTollsAmount
        this.showDriverCollectMoney = showDriverCollectMoney
        this.tollsFlag = tollsFlag
        this.blackCarFund = blackCarFund
        this.extrasMoney = extrasMoney
        this.tollMoney = tollMoney
        this.congestionMoney = congestionMoney
        this.salesTaxMoney = salesTaxMoney
        this.subTotalMoney = subTotalMoney
        this.totalMoney = totalMoney
        this.totalPrice = totalPrice

        this.tripComments = tripComments
        this.tripStops = tripStops
        this.assignedTrip = assignedTrip
    }

    /**
     * Shifts both times by the same dt in their stored unit, keeping the trip's length; for
     * example, pick 1000 and drop 5000 with dt 500 become 1500 and 5500.
     */
    fun offset(dt: Long) {
        this.pickDatetime = pickDatetime!! + dt
        this.dropDatetime = dropDatetime!! + dt
    }

    /**
     * States whose code is below SIGN's code sort by pickup time, and all others by drop-off time;
     * the result is null when the chosen time was never set.
     */
    fun getSortTime(): Long? {
        return when (tripState.state < (TripState.SIGN.state)) {
            true -> pickDatetime
            else -> dropDatetime
        }
    }

    /**
     * Linear search of the enum by numeric state code; returns the first match, or null when no
     * constant has that code.
     */
    private fun getTripState(code: Int): TripState? {
        val tripStates: Array<TripState> = enumValues()
        for (tripState in tripStates) {
            if (tripState.state == code) {
                return tripState
            }
        }
        return null
    }

    /**
     * Proposes the state after tripState in enum declaration order, wrapping from the last
     * constant to the first.
     */
    private fun nextToTripState(): TripState {
        val tripStates: Array<TripState> = enumValues()
        // The modulo makes the last constant wrap to index 0; for example, with 10 constants,
        // ordinal 9 gives (9 + 1) % 10 = 0.
        var returnTripState = tripStates[(tripState.ordinal + 1) % tripStates.size]
        // CALL_OUT, AUTO_ARRIVE and AUTO_DROPPED_OFF are skipped by one more step, and the step's
        // result is not checked again. CANCEL_REQUEST, CANCELLED_AT_DOOR and CANCEL reset the
        // result to CONFIRM, and any other state is returned as proposed.
        when (returnTripState) {
            TripState.CALL_OUT -> {
                returnTripState = tripStates[(returnTripState.ordinal + 1) % tripStates.size]
            }
            TripState.CANCEL_REQUEST -> {
                returnTripState = TripState.CONFIRM
            }
            TripState.CANCELLED_AT_DOOR -> {
                returnTripState = TripState.CONFIRM
            }
            TripState.AUTO_ARRIVE -> {
                returnTripState = tripStates[(returnTripState.ordinal + 1) % tripStates.size]
            }
            TripState.AUTO_DROPPED_OFF -> {
                returnTripState = tripStates[(returnTripState.ordinal + 1) % tripStates.size]
            }
            TripState.CANCEL -> {
                returnTripState = TripState.CONFIRM
            }
            else -> {
            }
        }
        return returnTripState
    }

    companion object {
        /**
         * Checks seven fields and records the new value for each one that differs, under a fixed
         * key. Stops, coordinates and money are not compared, and an empty map means none of the
         * seven changed.
         */
        fun compareTrips(oldTrip: TripModel, newTrip: TripModel) : HashMap<String, String> {
            val changedData = HashMap<String, String>()
            if (oldTrip.clientName != newTrip.clientName)
                changedData.put("CLIENT_NAME", newTrip.clientName)
            if (oldTrip.pickAddress != newTrip.pickAddress)
                changedData.put("START_ADDRESS", newTrip.pickAddress)
            if (oldTrip.dropAddress != newTrip.dropAddress)
                changedData.put("END_ADDRESS", newTrip.dropAddress)
            if (oldTrip.pickDatetime != newTrip.pickDatetime)
                // A null time is written as the text "null", because toString is called on the
                // nullable Long.
                changedData.put("START_TIME", newTrip.pickDatetime.toString())
            if (oldTrip.dropDatetime != newTrip.dropDatetime)
                changedData.put("END_TIME", newTrip.dropDatetime.toString())
            if (oldTrip.tripComments != newTrip.tripComments)
                changedData.put("NOTES", newTrip.tripComments)
            // States are compared by numeric code, but the stored value is the enum constant's
            // toString.
            if (oldTrip.tripState.state != newTrip.tripState.state)
                changedData.put("TRIP_STATE", newTrip.tripState.toString())

            return changedData
        }
    }
}
