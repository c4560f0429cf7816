/*
 * Patterns handed to Logger.logFromProperty. AMediationAdBanner.invalidRefreshTimer uses
 * InvalidRefreshTime, so a refresh time of 5 on banner "home" logs "Refresh time 5 s of banner
 * home is outside 10..120 s".
 */
package com.velsavio.madsandroidsdk.utils

/**
 * The managers' log lines, each a String.format pattern.
 */
enum class LoggerProperties(val property: String) {
    Initialize("Initializing %s mediation with app key %s, adapter %s"),
    IsInitialized("%s mediation initialized: %s"),
    OnMediationInitialized("%s mediation initialized"),
    OnMediationFailedToInitialized("%s mediation failed to initialize: %s"),
    SetDataProtectionPolicy("Data protection policy set: %s"),
    SetLoggingDebug("Debug logging set on %s mediation"),
    SetSegment("Segment %s set on %s mediation"),
    SetTestNetwork("Test network %s set on %s mediation"),
    SetUserId("User id set: %s"),
    InvalidRefreshTime("Refresh time %s s of banner %s is outside 10..120 s")
}
