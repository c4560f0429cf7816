/*
 * Patterns for MediationUtils.logFromMessages, formatted with Locale.ROOT. Each %s takes the next
 * argument, so CREATEAD with "Banner" and "home" logs "Create Banner ad for placement home". Too
 * few arguments makes String.format throw; extra ones are ignored.
 */
package com.velsavio.madsandroidsdk.utils

/**
 * MAdsSDK's log lines, each a String.format pattern.
 */
enum class LogMessages(val message: String) {
    STARTMEDIATION("Start %s mediation (%s, MAds SDK %s)"),
    ONMEDIATIONINITIALIZED("%s mediation initialized"),
    ONMEDIATIONFAILEDTOINITIALIZE("%s mediation failed to initialize: %s"),
    ISINITIALIZED("Initialized: %s"),
    GETMEDIATIONNAME("Mediation name: %s"),
    CREATEAD("Create %s ad for placement %s"),
    CREATEADFAILED("Create %s ad failed: %s"),
    SETDATAPROTECTIONPOLICY("Set data protection policy: %s"),
    SETCHILDRENDATAPROTECTIONPOLICY("Set children online privacy protection: %s"),
    SETLOGGINGDEBUG("Debug logging on"),
    SETSEGMENT("Set segment %s: %s"),
    SETTESTDEVICEID("Set test device ids: %s"),
    SETTESTNETWORK("Set test network: %s"),
    SETUSERID("Set user id: %s"),
    SHOWDEBUGGER("Show %s mediation debugger")
}
