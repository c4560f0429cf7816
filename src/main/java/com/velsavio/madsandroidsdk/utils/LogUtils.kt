package com.velsavio.madsandroidsdk.utils

import com.velsavio.oneringandroid.logger.Logger

/**
 * The SDK's one logger, shared by the managers (LoggerProperties) and MAdsSDK (LogMessages).
 */
object LogUtils {
    /**
     * The level is shared too, so setLoggerLevel affects both the managers' lines and MAdsSDK's
     * lines.
     */
    val logger = Logger("MAdsSDK")
}
