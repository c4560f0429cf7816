package com.velsavio.oneringandroid.network

import android.util.Log
import java.io.File
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlinx.serialization.encodeToString

/**
 * Model to represent an HTTP request
 */
class HttpRequest private constructor(

    /**
     * Request id
     */
    val requestId: String?,

    /**
     * HTTP Header to be sent
     */
    internal val httpHeader: HttpHeader,

    /**
     * Url to submit the request
     */
    internal val url: String?,

    /**
     * Body of the request
     */
    internal val body: String?,

    /**
     * File to be uploaded
     */
    internal val file: File?,

    /**
     * Query parameters for the URL
     */
    internal val queryParams: HttpRequestUrlParams?,

    internal val requestMethod: HttpHandler.HttpRequestMethod

) {

    companion object {
        /**
         * Parses the given object (as String when configured) into a String
         *
         * @param body object to be converted
         * @return String representation of the object
         */
        inline fun <reified T> getBodyString(body: T): String? {
            // Stays null when serialization fails, so a bad object yields no body rather than an
            // exception.
            var bodyStr: String? = null
            // A String is passed through as is, since JSON-encoding it would wrap it in quotes.
            if (T::class == String::class) bodyStr = body as String
            else {
                try {
                    bodyStr = HttpHandler.JsonFormat.encodeToString(body)
                } catch (exception: Exception) {
                    Log.e("OneRing", "HttpRequest - Invalid body object. The serialization has failed. - Object: $body")
                }
            }
            return bodyStr
        }
    }

    val bodyString: String?
        get() = body

    internal val URLWithQueryParams: URL?
        get() {
            return if (url == null) {
                Log.e("OneRing", "HttpRequest - Unable to create the URL instance with the given information.")
                null
            } else {
                // With no query params the base URL is used untouched.
                val queryParams = queryParams ?: return URL(url)
                var urlPath = ""
                // Form encoding writes a space as "+", which a path keeps literally, so path segments take "%20".
                if (queryParams.values.isNotEmpty()) urlPath += "/" + queryParams.values.joinToString("/") { it.urlEncode().replace("+", "%20") }
                // Params are appended after the path segments; an addParam call with an existing
                // name replaces its earlier value.
                if (queryParams.params.isNotEmpty()) urlPath += "?" + queryParams.params.entries.joinToString("&") { "${it.key.urlEncode()}=${it.value.urlEncode()}" }
                URL("$url$urlPath")
            }
        }

    /**
     * URL-encodes the string using UTF-8
     */
    private fun String.urlEncode(): String = URLEncoder.encode(this, StandardCharsets.UTF_8.name())

    /**
     * Class to Build the requests
     */
    class Builder {
        private var httpHeader: HttpHeader = HttpHeader()
        private var url: String? = null
        private var body: String? = null
        private var file: File? = null
        private var queryParams: HttpRequestUrlParams? = null
        private var requestMethod: HttpHandler.HttpRequestMethod? = null
        private var requestId: String? = null

        fun addAuthenticationBasicHeader(username: String, password: String) = apply {
            httpHeader.addAuthenticationBasic(username, password)
        }

        /**
         * Adds a header to be added to the request
         */
        fun addHeader(name: String, value: String) = apply { httpHeader.addHeader(name, value) }

        /**
         * Adds the Content-Type: application/json header to the request
         */
        fun addJsonContentTypeHeader() = apply { httpHeader.addJsonContentType() }

        /**
         * Builds the request object
         */
        fun build(): HttpRequest {
            // With no method set and no body or file, the request defaults to GET.
            return HttpRequest(
                requestId = requestId,
                httpHeader = httpHeader,
                url = url,
                body = body,
                file = file,
                queryParams = queryParams,
                requestMethod = requestMethod ?: HttpHandler.HttpRequestMethod.GET
            )
        }

        @Suppress("USELESS_CAST")
        inline fun <reified T> setBody(body: T): Builder {
            // Same conversion as getBodyString; on failure setBody(null) is called, which clears
            // any earlier body but leaves the method and file unchanged.
            var bodyStr: String? = null
            if (T::class == String::class) bodyStr = body as String
            else {
                try {
                    bodyStr = HttpHandler.JsonFormat.encodeToString(body)
                } catch (exception: Exception) {
                    Log.e("OneRing", "HttpRequest - Invalid body object. The serialization has failed. - Object: $body")
                }
            }
            return setBody(bodyStr)
        }

        /**
         * Sets a body nullable can be string, json, etc
         */
        fun setBody(body: String?) = apply {
            this.body = body
            // Body and file are mutually exclusive: the last one set wins, and setting it
            // overrides the method to POST.
            if (body != null) {
                file = null
                setRequestMethod(HttpHandler.HttpRequestMethod.POST)
            }
        }

        fun setFile(file: File?) = apply {
            this.file = file
            // A file clears the body and forces PUT; call setRequestMethod afterwards to use
            // another method.
            if (file != null) {
                body = null
                setRequestMethod(HttpHandler.HttpRequestMethod.PUT)
            }
        }

        fun setHttpHeader(httpHeader: HttpHeader) = apply {
            this.httpHeader = httpHeader
        }

        /**
         * Sets the queryParams
         */
        fun setQueryParams(queryParams: HttpRequestUrlParams) = apply {
            this.queryParams = queryParams
        }

        fun setRequestId(requestId: String) = apply {
            this.requestId = requestId
        }

        // Calling this after setBody or setFile overrides the method they chose.
        fun setRequestMethod(requestMethod: HttpHandler.HttpRequestMethod) = apply {
            this.requestMethod = requestMethod
        }

        /**
         * REQUIRED!
         * Sets the base url for the request to be made
         *
         * @param url String url
         * @return Builder
         */
        fun setUrl(url: String) = apply {
            this.url = url
        }
    }

    class HttpRequestUrlParams private constructor(
        internal val values: List<String>,
        internal val params: Map<String, String>
    ) {
        class Builder {
            private val params: MutableMap<String, String> = mutableMapOf()
            private val values: MutableList<String> = mutableListOf()

            /**
             * This is for appending the following in the request
             * url?key=param
             *
             * @param name String key representation on server
             * @param value String value representation on server
             *
             * @return Builder
             */
            fun addParam(name: String, value: String) = apply { params[name] = value }

            /**
             * This is for appending the following in the request
             * url/value
             *
             * @param value String url param value to be added to the request
             *
             * @return Builder
             */
            fun addValue(value: String) = apply { values.add(value) }

            fun build(): HttpRequestUrlParams {
                // The builder's own collections are handed over, so later addParam or addValue
                // calls on this builder also change the built params.
                return HttpRequestUrlParams(values, params)
            }
        }
    }
}
