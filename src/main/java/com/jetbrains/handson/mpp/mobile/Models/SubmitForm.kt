package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so keys missing from input decode to these values.
 */
@Serializable
class SubmitForm{
    var FormType=0
    var DriverID:Long=0
  var IsStart = true
    var CarNo = ""
    var values = ArrayList<ValueObjectPost>()
}
