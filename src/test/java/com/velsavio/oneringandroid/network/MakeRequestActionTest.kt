/*
 * Tests MakeRequestAction end to end against a JDK HttpServer on a free loopback port, which logs
 * each request into received and answers every one with the same JSON body. make() builds the
 * request, runs the action inside runBlocking and keeps the HttpResponse given to its callback, so
 * each test sees status, content, exception and parsed body. Path and query encoding, method
 * choice, failure reporting and empty-body parsing are covered.
 */
package com.velsavio.oneringandroid.network

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.Serializable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Target for parsing replies and source for JSON request bodies.
 */
@Serializable
data class Score(val name: String, val points: Int)

@RunWith(RobolectricTestRunner::class)
class MakeRequestActionTest {
    /** Carries a key that Score lacks, which the JSON format ignores. */
    private val reply = "{\"name\":\"ann\",\"points\":7,\"rank\":1}"
    private val received = mutableListOf<String>()
    /**
     * Port 0 lets the system pick a free port, and backlog 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private lateinit var base: String

    /** Records each request as "method uri authorization content-type body"; /missing answers 404. */
    @Before
    fun startServer() {
        server.createContext("/") { exchange ->
            val headers = exchange.requestHeaders
            // A missing header is logged as "null" and an empty body as nothing, hence the
            // trailing space in the expected GET line.
            received += "${exchange.requestMethod} ${exchange.requestURI} ${headers.getFirst("Authorization")} " +
                "${headers.getFirst("Content-Type")} ${exchange.requestBody.readBytes().decodeToString()}"
            val bytes = reply.toByteArray()
            // Only /missing gets 404, and the same body is sent either way, so an error response
            // still carries content.
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/missing") 404 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        base = "http://${server.address.address.hostAddress}:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    private fun make(request: HttpRequest.Builder): HttpResponse {
        var response: HttpResponse? = null
        // runBlocking waits for work started in its scope, so response is set by the time it
        // returns, or !! fails.
        runBlocking { MakeRequestAction(request.build(), HttpHandler()) { response = it }(this) }
        return response!!
    }

    @Test
    fun getPostAndPutReachTheServerWithTheirHeaders() {
        val params = HttpRequest.HttpRequestUrlParams.Builder()
            .addValue("top").addValue("a b").addParam("limit", "10").addParam("q", "x&y").build()
        val get = make(HttpRequest.Builder().setUrl("$base/scores").setQueryParams(params)
            .addAuthenticationBasicHeader("ann", "secret"))
        assertEquals(200, get.responseCode)
        // The same reply parses into Score with the extra key ignored, or comes back verbatim as a
        // String.
        assertEquals(Score("ann", 7), get.getResponse<Score>())
        assertEquals(reply, get.getResponse<String>())
        // The Basic header is built from the name and password, no Content-Type is sent, and the
        // GET body is empty.
        assertEquals("GET /scores/top/a%20b?limit=10&q=x%26y Basic YW5uOnNlY3JldA== null ", received[0])

        // A body makes the request a POST serialized as JSON.
        make(HttpRequest.Builder().setUrl("$base/scores").setBody(Score("bob", 3)).addJsonContentTypeHeader())
        assertEquals("POST /scores null application/json {\"name\":\"bob\",\"points\":3}", received[1])

        val file = File.createTempFile("level", ".txt").apply { writeText("level data"); deleteOnExit() }
        // A file makes it a PUT whose body is the file's bytes.
        make(HttpRequest.Builder().setUrl("$base/upload").setFile(file))
        assertEquals("PUT /upload null null level data", received[2])
    }

    @Test
    fun failuresGiveTheErrorCodeOrTheException() {
        val missing = make(HttpRequest.Builder().setUrl("$base/missing"))
        assertEquals(404, missing.responseCode)
        assertEquals(reply, missing.content)
        assertFalse(missing.isSuccessful())

        // With the server stopped the connection fails, so the response holds the exception and
        // neither a code nor content.
        server.stop(0)
        val refused = make(HttpRequest.Builder().setUrl("$base/scores"))
        assertNotNull(refused.exception)
        assertNull(refused.responseCode)
        assertNull(refused.content)
    }

    @Test
    fun emptyContentGivesNoObjectButAnEmptyString() {
        // Empty content parses to null as an object but stays "" as a String.
        val empty = HttpResponse(HttpRequest.Builder().setUrl(base).build(), "", 204)
        assertNull(empty.getResponse<Score>())
        assertEquals("", empty.getResponse<String>())
    }
}
