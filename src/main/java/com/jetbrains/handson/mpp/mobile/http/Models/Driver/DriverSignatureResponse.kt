/*
 * Holds a driver-signature reply: a total, a required path, and string data.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Driver

data class DriverSignatureResponse(

    var Total: Int=0,
    var Path : String,
    var Data : List<String> = emptyList()
)
