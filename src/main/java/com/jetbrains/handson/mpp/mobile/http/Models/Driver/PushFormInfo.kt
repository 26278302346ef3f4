/*
 * Form payload carrying car number and PushFormData; DriverID defaults -1, IsStart false.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Driver

data class PushFormInfo(
    var FormType : Int? ,
    var DriverID :Int? = -1,
    var IsStart: Boolean? = false,
    var CarNo :String,
    var values: List<PushFormData> = emptyList()
)
