package com.velsavio.oneringandroid.network

import java.io.File
import java.net.HttpURLConnection
import java.net.MalformedURLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Makes the requests with HttpURLConnection on the IO dispatcher; the callback runs back in the
 * caller's coroutine context.
 */
class HttpHandler {

    companion object {
        /**
         * Json format of request bodies and responses
         */
        val JsonFormat = Json(builderAction = JsonFormatConfigurer)
    }

    enum class HttpRequestMethod { GET, POST, PUT }

    /**
     * Sends the request with its body, if any
     */
    suspend fun makeHttpRequest(request: HttpRequest, callback: (HttpResponse) -> Unit) =
        callback(send(request) { request.body?.toByteArray() })

    /**
     * Sends the file's bytes as the request body
     */
    suspend fun makeRequestToUploadFile(request: HttpRequest, file: File, callback: (HttpResponse) -> Unit) =
        callback(send(request) { file.readBytes() })

    /**
     * A request that could not be made gives the exception and no code
     */
    private suspend fun send(request: HttpRequest, payload: () -> ByteArray?) = withContext(Dispatchers.IO) {
        // Every outcome, success or failure, becomes exactly one HttpResponse, so the callback
        // runs once per call.
        try {
            // A missing URL becomes a MalformedURLException, which the catch turns into a response
            // with no code.
            val url = request.URLWithQueryParams ?: throw MalformedURLException("No url")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = request.requestMethod.name
            request.httpHeader.headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // A null payload leaves doOutput off, so no body is sent.
            payload()?.let { bytes ->
                connection.doOutput = true
                connection.outputStream.use { it.write(bytes) }
            }
            // Reading responseCode performs the exchange if it has not happened yet. A network
            // failure throws here and goes to the catch.
            val code = connection.responseCode
            // Error codes carry their content on the error stream.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            // errorStream can be null. In that case the content is null but the code is still set.
            HttpResponse(request, stream?.bufferedReader()?.use { it.readText() }, code)
        } catch (exception: Exception) {
            HttpResponse(request, null, null, exception)
        }
    }
}
