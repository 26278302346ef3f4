/*
 * Serializable form submission whose values list holds ValueObjectPost entries.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class SubmitForm{
    var FormType=0
    /**
     * SerialName maps this to the key DriverID; unannotated fields keep their property names.
     */
    @SerialName("DriverID") var driverID:Long=0
  var IsStart = true
    @SerialName("CarNo") var carNo = ""
    var values = ArrayList<ValueObjectPost>()
}
