package com.velsavio.oneringandroid.logger

import android.util.Log
import java.util.Locale

/**
 * Writes to android.util.Log under one tag; messages below the level threshold are dropped.
 */
class Logger(private val tag: String, var level: LogLevel = LogLevel.INFO) {

    fun log(level: LogLevel, message: String) {
        // Levels are compared by enum order, not by priority. At level INFO, DEBUG is dropped
        // while INFO and ERROR pass.
        if (level >= this.level) Log.println(level.priority, tag, message)
    }

    /**
     * Formats the property (a String.format pattern) with the args, then logs it.
     */
    fun logFromProperty(level: LogLevel, property: String, args: Array<String>) {
        // The message is formatted even when the level will drop the line.
        log(level, String.format(Locale.ROOT, property, *args))
    }
}
