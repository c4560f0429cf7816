package com.velsavio.oneringandroid.network

import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

object JsonFormatConfigurer : (JsonBuilder) -> Unit {

    /**
     * Configuration callback for the json format to be used by http requests
     */
    override fun invoke(jsonConfig: JsonBuilder) {
        jsonConfig.apply {
            // Lets responses carry fields the model classes don't declare without failing
            // decoding.
            ignoreUnknownKeys = true
            serializersModule = SerializersModule {
                // Add serializer modules here
            }
        }
    }
}
