/*
 * Tests a JSON fetch against an HTTP server on a loopback port: one test reads a multi-line object
 * served at /ui, the other requests an unregistered path and expects a JSONException.
 */
package com.evromex.lib

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlinx.coroutines.runBlocking
import org.json.JSONException

class NetworkInterfaceTest {

    /**
     * Port 0 lets the OS pick a free port, and each test instance starts its own server, which is
     * stopped after each test.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/ui") { exchange ->
            val body = "{\n  \"title\": \"Home\",\n  \"items\": [1, 2, 3]\n}".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * Reads the port actually bound, which is only known once the server exists.
     */
    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    @AfterTest
    fun stop() = server.stop(0)

    @Test
    fun fetchesJsonSpreadOverLines() {
        val json = runBlocking { NetworkInterface().fetchCustomUI(url("/ui")) }!!
        assertEquals("Home", json.getString("title"))
        assertEquals(listOf<Any>(1, 2, 3), json.getJSONArray("items").toList())
    }

    @Test
    fun missingPageEndsInJsonException() {
        assertFailsWith<JSONException> {
            // No context matches /missing, so the JDK server answers with a 404.
            runBlocking { NetworkInterface().fetchCustomUI(url("/missing")) }
        }
    }
}
