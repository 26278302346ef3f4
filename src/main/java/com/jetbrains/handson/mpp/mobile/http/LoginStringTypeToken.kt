package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.call.TypeBase

// Captures the String type for reading the response body
class LoginStringTypeToken : TypeBase<String>()
