package com.velsavio.oneringandroid.network

import android.util.Base64

/**
 * Headers sent with a request; adding a name again replaces its value.
 */
class HttpHeader {
    /**
     * Headers are sent in the order their names were first added, and replacing a value keeps its
     * place.
     */
    internal val headers = linkedMapOf<String, String>()

    fun addAuthenticationBasic(username: String, password: String) =
        addHeader("Authorization", "Basic " + Base64.encodeToString("$username:$password".toByteArray(), Base64.NO_WRAP))

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    fun addJsonContentType() = addHeader("Content-Type", "application/json")
}
