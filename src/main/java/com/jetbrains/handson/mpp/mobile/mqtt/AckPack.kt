/*
 * Defines an acknowledgement pack that copies the answered pack's id and stamps its own creation
 * time.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import com.soywiz.klock.DateTime
import kotlinx.serialization.Serializable

@Serializable
class AckPack() : MqttPack("AckPack") {
    val timeReceived = DateTime.nowUnixLong()
    var ackId = ""

    constructor(pack: MqttPack?) : this() {
        // A null pack leaves ackId as the empty string.
        pack?.let{
            ackId = it.id
        }
    }
}
