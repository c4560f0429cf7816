package com.velsavio.madsandroidsdk.utils

import com.velsavio.oneringandroid.logger.LogLevel

/**
 * MAdsSDK's logging, through the same logger as the managers.
 */
object MediationUtils {
    fun logFromMessages(level: LogLevel, message: LogMessages, vararg args: String) {
        // arrayOf(*args) copies the vararg into the Array<String> that logFromProperty takes.
        LogUtils.logger.logFromProperty(level, message.message, arrayOf(*args))
    }

    fun setLoggerLevel(level: LogLevel) {
        LogUtils.logger.level = level
    }
}
