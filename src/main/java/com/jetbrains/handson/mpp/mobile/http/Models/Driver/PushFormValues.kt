/*
 * Holds the two required strings of one entry in PushFormData.values.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Driver

data class PushFormValues(
    var value0: String,
    var value1: String
)
