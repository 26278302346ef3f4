/*
 * Pairs a form id with its PushFormValues entries, which default to empty.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Driver

data class PushFormData(

    var id: Int,
    var values: List<PushFormValues> = emptyList()
)
