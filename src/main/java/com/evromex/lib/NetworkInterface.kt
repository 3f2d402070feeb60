/*
 * Downloads a document with HTTP GET on the IO dispatcher and parses the whole response body as
 * one JSON object.
 */
package com.evromex.lib

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class NetworkInterface {

    suspend fun fetchCustomUI(url: String): JSONObject? = withContext(Dispatchers.IO) {
        val result = StringBuffer("")
        var conn: HttpURLConnection? = null

        try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                // Both timeouts are in milliseconds, so ten seconds to connect and ten seconds per
                // read.
                connectTimeout = 10000
                readTimeout = 10000
            }

            val bufReader = BufferedReader(InputStreamReader(conn.inputStream))

            var line: String? = bufReader.readLine()
            while (line != null) {
                // Lines are joined without separators, which JSON parsing does not need.
                result.append(line)
                line = bufReader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // conn is still null if opening the connection failed before it was assigned.
            conn?.disconnect()
        }

        JSONObject(result.toString())
    }
}
