package com.lanleza.androidmobility

import androidx.recyclerview.widget.RecyclerView
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DMessage
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.Trip
import com.jetbrains.handson.mpp.mobile.http.TripAPI
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.mqtt.MQTTClient
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Driver [user] (password the same) signs in through the web app, as TransitLoginTest does, until the trip list shows and MQTT is up. */
fun Host.signIn(user: String): Host {
    start()
    runUntil { dialogs().forEach { answer(it) }; webView()?.url != null }
    browserSignIn(user, user)
    runUntil { dialogs().forEach { answer(it) }; (tripIds()?.size ?: 0) > 0 && MQTTClient.instance?.client?.isConnected == true }
    return this
}

/** The ids of the trips the list shows. */
fun Host.tripIds(): List<Int>? = (activity.findViewById<RecyclerView?>(R.id.rv_tripcontainer_list)?.adapter as TripItemAdapterView?)
    ?.let { a -> (0 until a.itemCount).map { a.getItem(it).id } }

/** The dispatcher on the stand-in broker: publishes to driver [driver]'s topic and keeps what the app sends back. */
class Dispatcher(private val driver: Int) : AutoCloseable {
    private val client = MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), MemoryPersistence()).apply { connect() }
    val answers = CopyOnWriteArrayList<String>()

    init {
        client.subscribe("Drivers/out/$driver") { _, m -> if (!m.isRetained) answers.add(String(m.payload)) }
    }

    fun send(json: String) = client.publish("Drivers/in/$driver", json.toByteArray(), 0, false)

    /** Waits until the app in [host] hears the driver's topic: it acknowledges a packet that asks for it. */
    fun reach(host: Host): Dispatcher {
        val id = "ping-${System.nanoTime()}"
        var tries = 0
        host.runUntil(20000) {
            if (tries++ % 10 == 0) send("""{"packetType":"Ping","clientID":"","sender":0,"needAck":true,"id":"$id"}""")
            answers.any { it.contains(id) }
        }
        return this
    }

    /** A trip offer of trip [id], for client [name], picked up in ten minutes. */
    fun offer(id: Int, name: String, secs: Int = 30, extra: String = "") {
        val now = System.currentTimeMillis() / 1000
        send("""{"packetType":"TripRequest","clientID":"","sender":0,"secsToWaitResponse":$secs$extra,"tripData":{"ID":$id,"Trip_Num":"$id",""" +
            """"Mileage":3.0,"Trip_State":1,"PUSchedule":${now + 600},"End_Date":${now + 1800},"Cust_SurName":"$name","provider_ordering":"MAS","Start_Address":"1 Centre St, New York, NY",""" +
            """"Start_Lat":40.7127,"Start_Lon":-74.0042,"End_Address":"350 5th Ave, New York, NY","End_Lat":40.7484,"End_Lon":-73.9857}}""")
    }

    /** Waits, the app's looper standing still, until the back end lists for the signed-in driver a trip that is [stored]. The dispatcher
     *  stores before the app hears of it; the stand-in stores as it follows the broker, so the app's fetch could come first. */
    fun awaitTrip(stored: (Trip) -> Boolean) = await({ put -> TripAPI().getTrips { put(it?.result?.trips ?: emptyList()) } }, stored)

    /** The same for a control-center message that is [stored]. */
    fun awaitMessage(stored: (DMessage) -> Boolean) = await({ put -> DriverAPI().getAllMessages(null, null) { put(it?.result?.messages ?: emptyList()) } }, stored)

    private fun <T> await(fetch: ((List<T>) -> Unit) -> Unit, stored: (T) -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < end) {
            val listed = LinkedBlockingQueue<List<T>>()
            fetch { listed.put(it) }
            if (listed.poll(20, TimeUnit.SECONDS)?.any(stored) == true) return
            Thread.sleep(100)
        }
    }

    override fun close() = client.disconnect()
}

/** The user taps the mail icon; the message list, once loaded. */
fun Host.openMessages(): RecyclerView {
    activity.findViewById<android.view.View>(R.id.imgview_mail).performClick()
    val list = activity.findViewById<RecyclerView>(R.id.rv_messageList)
    runUntil { list.adapter != null && dialogs().isEmpty() }
    return list
}

/** Row [position] of the message list, scrolled into view (a frame drawn). */
fun Host.messageRow(list: RecyclerView, position: Int): com.lanleza.androidmobility.adapters.MessageItemAdapter.MessageItemViewHolder {
    list.scrollToPosition(position)
    runUntil(5000) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(position) != null
    }
    return list.findViewHolderForAdapterPosition(position) as com.lanleza.androidmobility.adapters.MessageItemAdapter.MessageItemViewHolder
}
