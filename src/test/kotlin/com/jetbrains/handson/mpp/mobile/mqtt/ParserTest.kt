/*
 * Feeds JSON packets to Parser.instance as if they came on driver 230's incoming topic and checks
 * which packet object comes back. Each test first logs in driver 230 and installs a listener that
 * records every SendPack, so acknowledgements can be checked. A packet is dropped (null) when its
 * type is unknown, its JSON can't be read, it names another client, or its timeout has passed.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverLoginInfo
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ParserTest {
    private val sent = ArrayList<Pair<String, String>>()

    @Before
    fun logIn() {
        loggedInInfo = DriverLoginInfo(driver = DriverInfo(driverID = 230))
        Parser.instance.listener = object : MqttListener {
            override fun OnNewPack(clientId: String, topic: String, dataStr: String) {}
            override fun SendPack(topic: String, json: String) { sent.add(topic to json) }
        }
    }

    /**
     * The client id is "me", which the clientID checks below compare against.
     */
    private fun parse(json: String) = Parser.instance.Parse("me", json, "Drivers/in/230")

    @Test
    fun dispatchesByPacketType() {
        val generic = parse("""{"packetType":"GenericPacketRequest","sender":0,"MessageID":4,"Message":"hi","URL":"/v/a"}""")
        assertTrue(generic is GenericPacketRequest)
        assertEquals("hi", (generic as GenericPacketRequest).message)
        assertEquals("/v/a", generic.url)
        assertTrue(parse("""{"packetType":"TripResult","sender":0,"tripID":5,"winnerIDs":[230]}""") is TripResult)
        assertTrue(parse("""{"packetType":"TripRequest","sender":0,"secsToWaitResponse":9}""") is TripRequest)
        assertTrue(parse("""{"packetType":"TripReloadRequest","sender":0,"DriverID":230}""") is TripReloadRequest)
        assertNull(parse("""{"packetType":"Other","sender":0}"""))
        assertNull(parse("not json"))
        // None of these packets asked for an acknowledgement, so nothing was sent.
        assertTrue(sent.isEmpty())
    }

    @Test
    fun dropsForeignAndStalePackets() {
        assertNull(parse("""{"packetType":"TripReloadRequest","sender":0,"clientID":"someone-else"}"""))
        assertTrue(parse("""{"packetType":"TripReloadRequest","sender":0,"clientID":"me"}""") is TripReloadRequest)
        val past = System.currentTimeMillis() - 1000
        // packTimeOut is in milliseconds, so a value one second in the past is already stale.
        assertNull(parse("""{"packetType":"TripReloadRequest","sender":0,"packTimeOut":$past}"""))
    }

    @Test
    fun acknowledgesPacketsThatNeedIt() {
        parse("""{"packetType":"TripReloadRequest","sender":0,"needAck":true,"id":"pack-7"}""")
        assertEquals(1, sent.size)
        // The acknowledgement goes to the driver's out topic and carries the packet's id as ackId.
        assertEquals("Drivers/out/230", sent[0].first)
        assertTrue(sent[0].second, sent[0].second.contains("\"ackId\":\"pack-7\""))
    }
}
