/*
 * Serializable base message whose type tag, expiry, ack flag and clientID Parser checks before
 * decoding a subtype.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.soywiz.klock.DateTime
import kotlinx.serialization.Serializable

@Serializable
open class MqttPack() {


    var id=DateTime.nowUnixLong().toString()
    var packTimeOut:Long?=DateTime.nowUnixLong()+ 1000 * 60
    var packetType:String?="MqttPack"
    var needAck:Boolean=false
    var senderType:Int=1// 1为司机
    /**
     * Requires a logged-in driver with an ID when constructed, else the !! throws.
     */
    var sender:Int= loggedInInfo.driver!!.driverID!!
    var clientID:String=""

    constructor(ptype:String) : this() {
        packetType=ptype
    }

}
