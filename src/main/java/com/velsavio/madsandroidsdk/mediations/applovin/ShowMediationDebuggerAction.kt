/*
 * Opens AppLovin's mediation debugger, and does nothing when the manager's SDK is null.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

class ShowMediationDebuggerAction {
    fun run() {
        AppLovinMediationManager.appLovinSdk?.showMediationDebugger()
    }
}
