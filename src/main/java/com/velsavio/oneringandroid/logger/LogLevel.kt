package com.velsavio.oneringandroid.logger

import android.util.Log

/**
 * Log levels, lowest first; each maps to the android.util.Log priority it is written with.
 */
enum class LogLevel(val priority: Int) {
    /**
     * Logger compares levels by the order of these entries, so keep them lowest first.
     */
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    ERROR(Log.ERROR)
}
