/*
 * Runs the app's API classes against servers on the loopback address and checks the BaseResult
 * each one hands its callback. A JDK HttpServer on a free port plays the back end. Before each
 * test, LanleZaServerInfo.api_url points at it, and a test that needs a closed port or a raw
 * socket points it there instead. Callbacks arrive on other threads, so each call is awaited
 * through a latch or a future with a 20 s limit. The last test speaks HTTP by hand to see whether
 * the client closes its connection once the answer is in.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.Dispatcher.ServerSettingsResponse
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverLoginInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.smartaxi_gr
import com.sun.net.httpserver.HttpServer
import io.ktor.http.Url
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.SocketTimeoutException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The result envelope as the app's callers see it, through the API classes against a local server. */
@RunWith(RobolectricTestRunner::class)
class ApiResultTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun start() {
        // Logs in only for a POST whose form body has password=right and whose URL query has no
        // password; anything else gets the error envelope with code 20.
        server.createContext("/api/IQ_Driver/Login") { ex ->
            // The password comes in a POST's form body, never in the URL.
            val body = if (ex.requestMethod == "POST" && ex.requestBody.readBytes().decodeToString().contains("password=right") &&
                !ex.requestURI.query.contains("password"))
                """{"Status":"OK","Code":10,"Description":"","Result":{"driver":{"DriverID":230,"CarNo":"C1"},"token":"t-1"}}"""
            else """{"Status":"ERROR","Code":20,"Description":"Wrong user name or password","Result":null}"""
            // A length of 0 makes HttpServer send the body chunked, so no byte count is needed.
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        LanleZaServerInfo.api_url = "http://127.0.0.1:${server.address.port}/api"
    }

    @After
    fun stop() = server.stop(0)

    private fun login(password: String): BaseResult<DriverLoginInfo>? {
        var answer: BaseResult<DriverLoginInfo>? = null
        val done = CountDownLatch(1)
        DriverAPI().login("230", password, "", "test") { answer = it; done.countDown() }
        // await returns after 20 s even without an answer; answer then stays null and the tests'
        // !! fails.
        done.await(20, TimeUnit.SECONDS)
        return answer
    }

    @Test
    fun successCarriesTheResult() {
        val result = login("right")!!
        assertEquals(10, result.code)
        assertEquals("t-1", result.result!!.token)
        assertEquals(230, result.result!!.driver!!.driverID)
    }

    @Test
    fun appErrorCarriesTheDescription() {
        val result = login("wrong")!!
        assertEquals(20, result.code)
        assertEquals("Wrong user name or password", result.description)
        assertNull(result.result)
    }

    @Test
    fun connectionFailureGivesAnEmptyResult() {
        // Binds a free port and closes it at once, so nothing listens there and the connection is
        // refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        LanleZaServerInfo.api_url = "http://127.0.0.1:$closedPort/api"
        val result = login("right")!!
        assertEquals("CONNECTION_FAILURE", result.status)
        assertNull(result.result)
        val about = smartaxi_gr().apply { address = Url("http://127.0.0.1:$closedPort/about") }
        // about() hands its callback an empty string when the server can't be reached.
        assertEquals("", answerOf<String> { about.about(it) })
    }

    @Test
    fun oneDispatcherAPIAsksForTheSettingsTwice() {
        server.createContext("/api/IQ_Dispatch/GetSettings") { ex ->
            ex.sendResponseHeaders(if (ex.requestURI.path == "/api/IQ_Dispatch/GetSettings") 200 else 404, 0)
            ex.responseBody.use { it.write("""{"Status":"OK","Code":10,"Result":{"Settings":{"VOLUME":"5"}}}""".toByteArray()) }
        }
        val api = DispatcherAPI()
        // Two calls on the same instance must both get the settings.
        repeat(2) {
            val result = answerOf<BaseResult<ServerSettingsResponse>?> { api.getSettings(it) }
            assertEquals("5", result!!.result!!.settings!!["VOLUME"])
        }
    }

    @Test
    fun tripCallsCloseTheirConnectionAfterTheAnswer() {
        loggedInInfo.token = "t-1"
        val report = GPSReport(-1, 7, 2, 3, 0, 40.7, -74.0, 0)
        assertTrue(closedAfterAnswer("""{"Total":0,"Trips":[]}""") { TripAPI().getTrips(it) })
        assertTrue(closedAfterAnswer("""{"Reports":[]}""") { TripAPI().updateRoute(report, 3, false, it) })
        assertTrue(closedAfterAnswer("true") { TripAPI().updateTripStop("5", 1, null, it) })
    }

    /** Makes the call and gives what it hands its callback. */
    private fun <T> answerOf(call: ((T) -> Unit) -> Unit): T {
        val answer = CompletableFuture<T>()
        call { answer.complete(it) }
        // get throws a TimeoutException if the callback hasn't run within 20 s.
        return answer.get(20, TimeUnit.SECONDS)
    }

    /** Answers the call's request on a kept-alive connection; true when the app then closes it. */
    private fun closedAfterAnswer(result: String, call: ((Any?) -> Unit) -> Unit): Boolean =
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { listener ->
            LanleZaServerInfo.api_url = "http://127.0.0.1:${listener.localPort}/api"
            val answered = CountDownLatch(1)
            call { answered.countDown() }
            listener.accept().use { socket ->
                socket.soTimeout = 5000
                val input = socket.getInputStream().bufferedReader()
                // Reads the request's header lines up to the blank line that ends them; any body
                // is left for the final drain.
                while (input.readLine()?.isNotEmpty() == true) { }
                val body = """{"Status":"OK","Code":10,"Description":"","Result":$result}"""
                // No Connection: close is sent, so under HTTP/1.1 the connection stays open by
                // default. Content-Length uses the character count, which equals the byte count
                // for these ASCII bodies.
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${body.length}\r\n\r\n$body".toByteArray())
                assertTrue(answered.await(20, TimeUnit.SECONDS))
                // Reading to -1 means the client closed the connection; if it stays open, the 5 s
                // socket timeout ends the read and gives false.
                try { while (input.read() != -1) { }; true } catch (e: SocketTimeoutException) { false }
            }
        }
}
