package com.velsavio.madsandroidsdk.mediation

import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.mediations.applovin.AppLovinMediationManager

/**
 * Gives the manager of a mediation's adapter; null when the SDK has none for it.
 */
object MediationFactory {
    fun createManager(mediation: Mediations): AMediationManager? {
        // The when has no else branch. Adding an entry to Mediations fails to compile until that
        // entry is mapped here.
        return when (mediation) {
            Mediations.AppLovin -> AppLovinMediationManager
        }
    }
}
