/*
 * Holds one trip record in serialized form, as a single mutable data class whose constructor
 * properties map to keys through kotlinx.serialization. Most keys are capitalized names set by
 * @SerialName. The few properties without that annotation, such as tollsFlag, customer_phone,
 * memberID, carrier, provider_ordering and npi_provider, use their Kotlin names as keys. The
 * nested TTripStop list is handled by that type's own serializer, so TTripStop must be
 * serializable too.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Trip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id, trip_Num and mileage have no defaults, so decoding fails with a missing-field error
 * when any of their keys is absent. Every other property falls back to its default when its key is
 * missing: an empty string for most address and contact text, false for the two show-money flags,
 * an empty stop list, and null elsewhere. As a data class, its equals, hashCode and copy cover all
 * these properties, including the stop list. Because each property is a var, changing one after a
 * trip is placed in a hashed collection changes its hash.
 */
@Serializable
data class Trip(

    @SerialName("ID") var id: Long,
    @SerialName("Trip_Num") var trip_Num: String,
    @SerialName("Start_Date") var start_Date: Long? = null,
    @SerialName("End_Date") var end_Date: Long? = null,
    @SerialName("PUSchedule") var puSchedule: Long? = null,
    @SerialName("Mileage") var mileage: Double,
    @SerialName("Escort") var escort: Int? = null,

    @SerialName("Cancellation_Reason") var cancellation_Reason: String = "",
    @SerialName("Cancellation_Request_Reason") var cancellation_Request_Reason:String="",
    var tollsFlag: Boolean? = null,

    @SerialName("GroupID") var groupID: Int? = null,
    @SerialName("Cust_Phone") var cust_Phone: String = "",
    @SerialName("ClientID") var clientID: Int? = null,
    @SerialName("Cust_SurName") var cust_SurName: String = "",
    var customer_phone: String = "",
    @SerialName("End_phone") var end_phone: String = "",
    @SerialName("Client_LOS") var client_LOS: String = "",

    @SerialName("Start_Address") var start_Address:String = "",
    @SerialName("Start_Flat") var start_Flat: String = "",
    @SerialName("Start_Area") var start_Area: String = "",
    @SerialName("Start_Title") var start_Title: String = "",
    @SerialName("Start_PostalCode") var start_PostalCode: String = "",
    @SerialName("Start_Lat") var start_Lat: Double? = null,
    @SerialName("Start_Lon") var start_Lon: Double? = null,
    @SerialName("End_Address") var end_Address: String = "",
    @SerialName("End_Flat") var end_Flat: String = "",
    @SerialName("End_Area") var end_Area: String = "",
    @SerialName("End_Title") var end_Title: String = "",
    @SerialName("End_PostalCode") var end_PostalCode: String = "",
    @SerialName("End_Lat") var end_Lat: Double? = null,
    @SerialName("End_Lon") var end_Lon: Double? = null,
    @SerialName("Trip_State") var trip_State: Int? = null,
    @SerialName("Cust_Confirm_Status") var cust_Confirm_Status: String? = null,
    @SerialName("Notes") var notes: String? = null,
    @SerialName("Driver_Notes") var driver_Notes: String? = null,
    @SerialName("Dispatcher_Notes") var dispatcher_Notes: String? = null,
    @SerialName("Trip_Comments") var trip_Comments: String? = null,
    @SerialName("SpRemarks") var spRemarks: String? = null,
    @SerialName("BillingNotes") var billingNotes: String? = null,
    @SerialName("Car") var car: String? = null,
    @SerialName("DriverID") var driverID: Int? = null,
    @SerialName("DriverName") var driverName: String? = null,
    @SerialName("DriverLicenceNumber") var driverLicenceNumber: String? = null,
    @SerialName("VehiclePlateNumber") var vehiclePlateNumber: String? = null,
    var memberID: String? = null,
    var carrier: String = "",
    var provider_ordering: String? = null,
    var npi_provider: String? = null,
    @SerialName("LogisticCode") var logisticCode: String? = null,
    @SerialName("ShowMoneyToDriver") var showMoneyToDriver: Boolean? = false ,
    @SerialName("DriverMoneyAmt") var driverMoneyAmt: Float? = null,
    @SerialName("ShowDriverCollectMoney") var showDriverCollectMoney: Boolean? = false,
    @SerialName("DriverCollectMoney") var driverCollectMoney: Float? = null,
    @SerialName("DriverTollsAmount") var driverTollsAmount: Float? = null,
    @SerialName("BlackCarFundMoney") var blackCarFundMoney: Float? = null,
    @SerialName("ExtrasMoney") var extrasMoney: Float? = null,
    @SerialName("TollMoney") var tollMoney: Float? = null,
    @SerialName("CongestionMoney") var congestionMoney: Float? = null,
    @SerialName("SalesTaxMoney") var salesTaxMoney: Float? = null,

    @SerialName("SubTotalMoney") var subTotalMoney: Float? = null,
    @SerialName("TotalMoney") var totalMoney: Float? = null,
    @SerialName("TotalAmount") var totalAmount: Float? = null,
    @SerialName("Balance") var balance: Float? = null,

    @SerialName("TripStops") var tripStops: List<TTripStop> = emptyList()
) {
}
