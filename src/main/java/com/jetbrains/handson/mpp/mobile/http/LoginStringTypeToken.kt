@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.call.TypeBase

// Captures the String type for reading the response body
class LoginStringTypeToken : TypeBase<String>()
