package com.jetbrains.handson.mpp.mobile.http.Models.Trip

import kotlinx.serialization.Serializable

/**
 * The property names are the serialized keys, so renaming one breaks decoding of existing data.
 * Decoding fails if ID, Trip_Num or Mileage is missing, because they have no default. All other
 * fields may be left out and take their defaults: an empty string, null, false, or an empty
 * TripStops list. ShowMoneyToDriver and ShowDriverCollectMoney default to false but still accept
 * an explicit null.
 */
@Serializable
data class Trip(

    var ID: Long,
    var Trip_Num: String,
    var Start_Date: Long? = null,
    var End_Date: Long? = null,
    var PUSchedule: Long? = null,
    var Mileage: Double,
    var Escort: Int? = null,

    var Cancellation_Reason: String = "",
    var Cancellation_Request_Reason:String="",
    var tollsFlag: Boolean? = null,

    var GroupID: Int? = null,
    var Cust_Phone: String = "",
    var ClientID: Int? = null,
    var Cust_SurName: String = "",
    var customer_phone: String = "",
    var End_phone: String = "",
    var Client_LOS: String = "",

    var Start_Address:String = "",
    var Start_Flat: String = "",
    var Start_Area: String = "",
    var Start_Title: String = "",
    var Start_PostalCode: String = "",
    var Start_Lat: Double? = null,
    var Start_Lon: Double? = null,
    var End_Address: String = "",
    var End_Flat: String = "",
    var End_Area: String = "",
    var End_Title: String = "",
    var End_PostalCode: String = "",
    var End_Lat: Double? = null,
    var End_Lon: Double? = null,
    var Trip_State: Int? = null,
    var Cust_Confirm_Status: String? = null,
    var Notes: String? = null,
    var Driver_Notes: String? = null,
    var Dispatcher_Notes: String? = null,
    var Trip_Comments: String? = null,
    var SpRemarks: String? = null,
    var BillingNotes: String? = null,
    var Car: String? = null,
    var DriverID: Int? = null,
    var DriverName: String? = null,
    var DriverLicenceNumber: String? = null,
    var VehiclePlateNumber: String? = null,
    var memberID: String? = null,
    var carrier: String = "",
    var provider_ordering: String? = null,
    var npi_provider: String? = null,
    var LogisticCode: String? = null,
    var ShowMoneyToDriver: Boolean? = false ,
    var DriverMoneyAmt: Float? = null,
    var ShowDriverCollectMoney: Boolean? = false,
    var DriverCollectMoney: Float? = null,
    var DriverTollsAmount: Float? = null,
    var BlackCarFundMoney: Float? = null,
    var ExtrasMoney: Float? = null,
    var TollMoney: Float? = null,
    var CongestionMoney: Float? = null,
    var SalesTaxMoney: Float? = null,

    var SubTotalMoney: Float? = null,
    var TotalMoney: Float? = null,
    var TotalAmount: Float? = null,
    var Balance: Float? = null,

    var TripStops: List<TTripStop> = emptyList()
) {
}
